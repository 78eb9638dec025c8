/*
 * A rich-text note editor view that tells a listener what formatting sits at the caret or across
 * the selection, and that replaces the copy, paste and checklist context-menu actions. Focus gain
 * and selection changes both run updateSelectionStyle, which builds a FontStyleConfig from
 * underline, bold/italic, relative-size and foreground-color spans and hands it to the
 * SelectionChangeListener; blockReport silences both triggers. Copy serializes the selection's
 * spans into clipboard text, and paste trims the first clip item in PasteTextTask and writes it
 * into the text on the main thread. The IME connection is wrapped in a proxy, and onMeasure
 * stretches the height up to a minimum.
 */
package com.example.android.notepad.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.support.style.SpanHelper;
import com.example.android.notepad.support.style.StyleDefaults;
import com.example.android.notepad.support.text.SpannedTextSerializer;
import com.example.android.notepad.quicknote.asragent.HnAIAgent;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.richedit.ForegroudColorSearchSpan;
import com.hihonor.notepad.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class NoteTextView extends SpandTextView {

    /**
     * Serves as the one-character count that deleteSurroundingText is compared with, as the index
     * of that call's second argument, and as the state value passed to setStyleState in the
     * per-character pass.
     */
    private static final int DELETE_COUNT = 1;
    /**
     * Upper bound on characters inserted by one paste; clipboard text of this length or longer is
     * cut to exactly this many characters.
     */
    private static final int MAX_PASTE_TEXT_LENGTH = 8000;
    private static final String TAG = "NoteTextView";

    /**
     * While true, neither focus gain nor selection changes rebuild the style config, so the
     * listener is not called from those paths.
     */
    private boolean blockReport = false;  //屏蔽掉对父组件的通知
    private GestureDetector gestureDetector;
    /**
     * Zero means onMeasure uses the dimension resource; any other value stored by setMinHeight
     * replaces it.
     */
    private int customMinHeight = 0;
    /**
     * When false, onMeasure keeps the height the superclass measured.
     */
    private boolean needCustomMeasure = true;
    private SelectionChangeListener selectionListener;

    /**
     * Receives a freshly built config on every run of updateSelectionStyle, including runs where
     * only start and end could be set.
     */
    public interface SelectionChangeListener {
        /**
         * 通知选择文本变化
         */
        void onSelectionChanged(StyleDefaults.FontStyleConfig config);
    }

    /**
     * Forwards every InputConnection call to the wrapped connection by reflection. A
     * deleteSurroundingText(1, 0) while nothing precedes the cursor also sends a DEL key down/up
     * pair first, so a backspace at the very start of the text still reaches the view as a key
     * event.
     */
    static class InputConnectionProxyHandler implements InvocationHandler {
        private InputConnection connection;

        public InputConnectionProxyHandler(InputConnection connection) {
            this.connection = connection;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method == null) {
                return null;
            }
            // Only calls with at least two arguments are inspected; args[0] is the count before
            // the cursor and args[1] the count after.
            if ("deleteSurroundingText".equals(method.getName()) && args.length > DELETE_COUNT) {
                int leftLength = DeviceUtils.parseInt(args[0].toString());
                int rightLength = DeviceUtils.parseInt(args[DELETE_COUNT].toString());
                if (leftLength == DELETE_COUNT && rightLength == 0) {
                    CharSequence leftChar = connection.getTextBeforeCursor(DELETE_COUNT, 0);
                    // An empty result means the cursor is at offset 0; a null result becomes -1,
                    // and then no key is sent.
                    int leftNum = leftChar != null ? leftChar.length() : -1;
                    if (leftNum == 0) {
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
            }
            // The original call still runs after any synthetic DEL keys.
            try {
                return method.invoke(connection, args);
            } catch (InvocationTargetException targetException) {
                AppLogger.w(TAG, targetException.getCause().toString());
                // For methods returning boolean, the failure is logged and reported as false; any
                // other method rethrows the underlying cause rather than the reflection wrapper.
                if (method.getGenericReturnType() == boolean.class) {
                    return false;
                }
                throw targetException.getCause();
            }
        }
    }
    public NoteTextView(Context context) {
        this(context, null);
    }

    /**
     * Halves the inherited vertical padding and adds 10 px to each side, so a top padding of 24
     * becomes 22. It also turns off the extracted and fullscreen IME UI, adds sentence
     * capitalization to the current input type, and follows the locale for text and layout
     * direction.
     */
    public NoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setPaddingRelative(0, (getPaddingTop() / 2) + 10,
                0, (getPaddingBottom() / 2) + 10);
        setLinksClickable(false);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        setIncludeFontPadding(false);
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
        setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        // The detector reports double taps as handled; onTouchEvent feeds it every touch event
        // that is not refused.
        if (getContext() != null) {
            gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        return true;
                    }
                });
        }
        // Replaces any filters set from attributes with a single NoteTextInputFilter bound to this
        // view.
        setFilters(new InputFilter[] {
            new NoteTextInputFilter(this)
        });
    }

    @Override
    public View focusSearch(int direction) {
        AppLogger.i(TAG, "Disabling cursor movement across components for note.");
        return null;
    }

    /**
     * Drops ForegroudColorSearchSpan instances so that search highlighting is never reported as
     * the text's color; a null array gives an empty list.
     */
    private ArrayList<ForegroundColorSpan> withoutSearchSpans(ForegroundColorSpan[] foregroundColorSpans) {
        if (foregroundColorSpans == null) {
            return new ArrayList<>(0);
        }
        ArrayList<ForegroundColorSpan> result = new ArrayList<>(0);

        for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {
            if (!(foregroundColorSpan instanceof ForegroudColorSearchSpan)) {
                result.add(foregroundColorSpan);
            }
        }
        return result;
    }

    /**
     * Works in two passes. The first probes one character next to the caret to set style states,
     * font size and color. The second walks each selected character and sets states to
     * DELETE_COUNT where a character lacks underline, bold or italic, keeps the largest size, and
     * picks a selection color. The bounds are ordered first, so start <= end.
     */
    private void updateSelectionStyle(int selStart, int selEnd) {
        StyleDefaults.FontStyleConfig config = new StyleDefaults.FontStyleConfig();
        int start = selStart < selEnd ? selStart : selEnd;
        int end = selStart > selEnd ? selStart : selEnd;
        config.setStart(start);
        config.setEnd(end);
        Editable editable = getText();

        if (editable != null) {
            // Picks the single character to probe. At offset 0 of non-empty text it is the first
            // character. When the caret starts a line, as at 3 in "ab\ncd", it is the character
            // after the caret ('c'). Otherwise it is the character before the caret, stepping back
            // one more when that character is a newline: in "ab\n\n" with the caret at 3, the
            // probe becomes [1,2), 'b'.
            int checkStart = 0;
            int checkEnd = 0;
            if (start == 0 && editable.length() != 0) {
                checkStart = 0;
                checkEnd = start + 1;
            }
            if (start > 0 && start < editable.length() && (editable.charAt(start - 1) == '\n'
                && editable.charAt(start) != '\n')) {
                checkStart = start;
                checkEnd = start + 1;
            }
            if (checkEnd == 0) {
                checkStart = start - 1;
                checkEnd = start;
                if (checkStart > 0 && checkStart < editable.length()
                    && ('\n' == editable.charAt(checkStart))) {
                    checkStart = checkStart - 1;
                    checkEnd = checkEnd - 1;
                }
            }
            // Probing is skipped when checkStart is -1, which happens for empty text with the
            // caret at 0.
            if (!(checkStart < 0 || checkEnd > editable.length())) {
                // 若下表线长度大于0，添加下划线样式
                UnderlineSpan[] underlineSpans = editable.getSpans(checkStart, checkEnd, UnderlineSpan.class);
                if (underlineSpans != null && underlineSpans.length > 0) {
                    config.setStyleState(16, 0);
                }
                // 若样式样式长度大于0，添加加粗/斜体样式
                StyleSpan[] styleSpans = editable.getSpans(checkStart, checkEnd, StyleSpan.class);
                if (styleSpans != null) {
                    for (StyleSpan s : styleSpans) {
                        if ((s.getStyle() & Typeface.BOLD) != 0) {
                            config.setStyleState(1, 0);
                        }
                        if ((s.getStyle() & Typeface.ITALIC) != 0) {
                            config.setStyleState(4, 0);
                        }
                    }
                }
                // 若字号样式长度大于0，添加字号样式
                RelativeSizeSpan[] relativeSizeSpans = editable.getSpans(checkStart, checkEnd, RelativeSizeSpan.class);
                if (relativeSizeSpans != null && relativeSizeSpans.length > 0) {
                    // When several size spans overlap the probe, the last one returned sets the
                    // size.
                    config.setFontSize(relativeSizeSpans[relativeSizeSpans.length - 1].getSizeChange());
                }
                // 若前景色颜色大于0，添加前景色颜色样式
                ArrayList<ForegroundColorSpan> foregroundSpans =
                    withoutSearchSpans(editable.getSpans(checkStart, checkEnd, ForegroundColorSpan.class));
                if (foregroundSpans.size() > 0) {
                    config.setFontColor(foregroundSpans.get(foregroundSpans.size() - 1).getForegroundColor());
                }
            }
        }

        // The per-character pass starts from reset states, the first default size and entry 6 of
        // the default colors. An empty selection (start == end) leaves these defaults in place.
        if (editable != null) {
            config.setStyleState(8, 0);
            config.setStyleState(2, 0);
            config.setStyleState(32, 0);
            config.setSelectionFontSize(StyleDefaults.getFontSizes()[0]);
            config.setSelectionFontColor(StyleDefaults.getFontColors()[6]);
            // The loop is bounded by the text length, so an end beyond the text cannot index past
            // it.
            for (int index = start; index < Math.min(end, editable.length()); index++) {
                int checkStart = index;
                int checkEnd = checkStart + 1;

                // Newlines skip the underline, style and size checks but still take part in the
                // color check below.
                if (editable.charAt(index) != '\n') {
                    UnderlineSpan[] underlineSpans = editable.getSpans(checkStart, checkEnd, UnderlineSpan.class);
                    boolean underlineSpan = false;
                    for (int j = 0; j < underlineSpans.length; j++) {
                        if (underlineSpans.length > 0) {
                            underlineSpan = true;
                        }
                    }
                    if (!underlineSpan) {
                        // A single character without underline is enough to set this state, and
                        // nothing in the loop resets it.
                        config.setStyleState(32, DELETE_COUNT);
                    }
                    StyleSpan[] styleSpans = editable.getSpans(checkStart, checkEnd, StyleSpan.class);
                    boolean styleSpanBold = false;
                    boolean styleSpanItalic = false;
                    for (int j = 0; j < styleSpans.length; j++) {
                        if ((styleSpans[j].getStyle() & Typeface.BOLD) != 0) {
                            styleSpanBold = true;
                        }
                        if ((styleSpans[j].getStyle() & Typeface.ITALIC) != 0) {
                            styleSpanItalic = true;
                        }
                    }
                    if (!styleSpanBold) {
                        config.setStyleState(2, DELETE_COUNT);
                    }
                    if (!styleSpanItalic) {
                        config.setStyleState(8, DELETE_COUNT);
                    }
                    // 若字号样式长度大于0，添加字号样式
                    RelativeSizeSpan[] relativeSizeSpans = editable.getSpans(checkStart, checkEnd, RelativeSizeSpan.class);
                    if (relativeSizeSpans != null && relativeSizeSpans.length > 0) {
                        float sizeChange = relativeSizeSpans[0].getSizeChange();
                        // Keeps the largest first-span size, and a character with no size span
                        // counts as 1.0. Sizes 0.8 followed by an unsized character end at 1.0.
                        if (sizeChange > config.getSelectionFontSize()) {
                            config.setSelectionFontSize(sizeChange);
                        }
                    } else if (config.getSelectionFontSize() < 1.0F) {
                        config.setSelectionFontSize(1.0F);
                    }
                }

                // 若前景色颜色大于0，添加前景色颜色样式
                ArrayList<ForegroundColorSpan> foregroundSpans
                    = withoutSearchSpans(editable.getSpans(checkStart, checkEnd, ForegroundColorSpan.class));
                if (foregroundSpans.size() > 0) {
                    // 起始位置在End之前认为非当前选中模式
                    if (editable.getSpanEnd(foregroundSpans.get(foregroundSpans.size() - 1)) < end) {
                        config.setSelectionFontColor(StyleDefaults.getFontColors()[6]);
                    } else {
                        config.setSelectionFontColor(foregroundSpans.get(foregroundSpans.size() - 1).getForegroundColor());
                    }
                } else {
                    config.setSelectionFontColor(StyleDefaults.getFontColors()[6]);
                }
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(config);
        }
    }

    /**
     * Rebuilds the config for the current selection regardless of focus or blockReport, then
     * passes this view to AppContextHolder.notifyView.
     */
    public void refreshSelectionStyle() {
        updateSelectionStyle(getSelectionStart(), getSelectionEnd());
        AppContextHolder.notifyView(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection == null) {
            return null;
        }
        if (outAttrs != null) {
            outAttrs.initialSelStart = getSelectionStart();
            outAttrs.initialSelEnd = getSelectionEnd();
            outAttrs.initialCapsMode = inputConnection.getCursorCapsMode(getInputType());
        }

        InputConnectionProxyHandler handler = new InputConnectionProxyHandler(inputConnection);

        Object obj = Proxy.newProxyInstance(inputConnection.getClass().getClassLoader(),
            new Class[]{InputConnection.class}, handler);
        if (obj instanceof InputConnection) {
            return (InputConnection) obj;
        } else {
            return inputConnection;
        }
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            if (null == event.getClipDescription()
                || !event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return false;
            }
        }

        return super.onDragEvent(event);
    }

    /**
     * Cuts pasted text to at most MAX_PASTE_TEXT_LENGTH characters off the main thread, then
     * replaces [startOffset, endOffset) and puts the caret after the pasted text on the main looper.
     */
    class PasteTextTask extends AsyncTask {
        CharSequence mText;
        int startOffset;
        int endOffset;
        /**
         * AsyncTask already runs onPostExecute on the main thread, so posting through this handler
         * pushes the replacement to a later main-looper message.
         */
        Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        protected Object doInBackground(Object[] params) {
            mText = (CharSequence) params[0];
            startOffset = (int) params[1];
            endOffset = (int) params[2];
            CharSequence ret = "";
            if (TextUtils.isEmpty(mText)) {
                ret = "";
            } else if (mText.length() >= MAX_PASTE_TEXT_LENGTH) {
                ret = mText.subSequence(0, MAX_PASTE_TEXT_LENGTH);
            } else {
                ret = mText;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Object o) {
            CharSequence result = (CharSequence) o;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Editable editable = getText();
                    // The caret goes after the inserted text by keeping the untouched tail length:
                    // with length 20 and end 12 the tail is 8, and if the length becomes 25 the
                    // caret goes to 17.
                    int tailLength = editable.length() - endOffset;
                    editable.replace(startOffset, endOffset, result);
                    int caret = editable.length() - tailLength;
                    setSelection(caret, caret);
                }
            });
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && !blockReport) {
            updateSelectionStyle(getSelectionStart(), getSelectionEnd());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!needCustomMeasure) {
            return;
        }

        Layout layout = getLayout();
        if (layout != null) {
            int textRectHeight = layout.getHeight();
            int totalHeight = textRectHeight + getExtendedPaddingBottom() + getExtendedPaddingTop();
            int finalMinHeight = getResources().getDimensionPixelSize(R.dimen.notecontent_textview_min_height);
            if (customMinHeight != 0) {
                finalMinHeight = customMinHeight;
            }
            AppLogger.v(TAG, getMinHeight() + "  " + finalMinHeight);
            if (totalHeight < finalMinHeight) {
                totalHeight = finalMinHeight;
            }
            setMeasuredDimension(getMeasuredWidth(), totalHeight);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (hasFocus() && !blockReport) {
            updateSelectionStyle(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        AppLogger.i(TAG, " text menu item click " + id);
        // 0: not handled, 1: copy, 2: paste, 3: checklist mark/unmark
        int clickType = 0;
        int tempMin = getSelectionStart();
        int tempMax = getSelectionEnd();
        Editable editable = getText();
        CharSequence text = "";
        if (editable == null) {
            text = "";
        } else {
            text = getText();
        }
        if (!isFocused()) {
            tempMin = text.length();
            tempMax = text.length();
        }
        // Orders and clamps the selection so that 0 <= min <= max, whichever way it was dragged.
        int min = tempMin < tempMax ? tempMin : tempMax;
        int max = tempMin > tempMax ? tempMin : tempMax;
        if (min < 0) {
            min = 0;
        }
        if (max < 0) {
            max = 0;
        }
        AppLogger.i(TAG, "CharSequence sel min" + min + " max " + max);
        ClipboardManager clipboardManager;
        ClipData primaryClip;
        switch (id) {
            case R.id.uncheck_all:
                AppLogger.i(TAG, " checklist unmark");
                // The checklist actions only take effect when the context is a NoteEditor;
                // afterwards focus is cleared and the keyboard hidden below.
                if (getContext() instanceof NoteEditor) {
                    ((NoteEditor) getContext()).getEditorFragment().setAllChecked(false);
                }
                clickType = 3;
                break;
            case R.id.check_all:
                AppLogger.i(TAG, " checklist mark");
                if (getContext() instanceof NoteEditor) {
                    ((NoteEditor) getContext()).getEditorFragment().setAllChecked(true);
                }
                clickType = 3;
                break;
            case android.R.id.copy:
                // When the selection starts mid-line, the text up to its first line separator is
                // copied as plain text plus a separator, and only the rest is serialized with
                // spans. For "abc\ndef" with min 1 and max 7, "bc\n" stays plain and "def" is
                // serialized. With no separator past position 0, the whole selection is copied
                // plain.
                int deleteLength = 1;
                if (!TextUtils.isEmpty(getText())) {
                    CharSequence pastedText = getText();
                    if (pastedText != null) {
                        if (min < 0) {
                            min = 0;
                        }
                        if (max > pastedText.length()) {
                            max = pastedText.length();
                        }
                        CharSequence selText = pastedText.subSequence(min, max);
                        CharSequence extraText = "";
                        if (min > 0 && !pastedText.subSequence(min - deleteLength, min).toString()
                            .equals(System.lineSeparator())) {
                            int startIndex = selText.toString().indexOf(System.lineSeparator());
                            if (startIndex > 0 && selText.length() >= startIndex + deleteLength) {
                                extraText = selText.subSequence(0, startIndex) + System.lineSeparator();
                                selText = selText.subSequence(startIndex + deleteLength, selText.length());
                            } else {
                                extraText = selText;
                                selText = "";
                            }
                        }

                        String styleTextData = "";
                        if (!TextUtils.isEmpty(selText)) {
                            // Colors and links are removed from a copy before serialization; the
                            // spans in the editable are not touched.
                            SpannableStringBuilder builder = new SpannableStringBuilder(selText);
                            SpanHelper.removeSpans(builder, ForegroundColorSpan.class);
                            SpanHelper.removeSpans(builder, URLSpan.class);
                            styleTextData = SpannedTextSerializer.serialize(builder);
                        }
                        selText = extraText + styleTextData;
                        try {
                            ClipboardManager cbm = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clipboard gets one string made of the plain part and the
                            // serialized part. A SecurityException is only logged, and the caret
                            // still collapses to the selection end.
                            cbm.setText(selText.toString());
                        } catch (SecurityException e) {
                            AppLogger.e(TAG, "security exception, permission denied");
                        }

                        setSelection(max, max);
                    }
                    IntentUtils.reportEvent(getContext(), 543, "type", 1);
                    clickType = 1;
                }
                break;
            case android.R.id.pasteAsPlainText:
            case android.R.id.paste:
                // Only the first clip item is read, coerced to text. Text and a URI can both be
                // present, in which case the text is pasted and the whole clip is also offered for
                // image insertion. The keyboard is shown for every paste.
                clipboardManager = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence pasteBoardString = null;
                Uri uriClipBoard = null;
                primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    pasteBoardString = primaryClip.getItemAt(0)
                        .coerceToText(getContext());
                    uriClipBoard = primaryClip.getItemAt(0).getUri();
                }

                if (!TextUtils.isEmpty(pasteBoardString)) {
                    // The bounds are captured now, so the later main-thread replacement targets
                    // this selection even if it changes in between.
                    new PasteTextTask().execute(pasteBoardString, min, max);
                    IntentUtils.reportEvent(getContext(), 544, "type", 1);
                }

                if (uriClipBoard != null && getContext() instanceof NoteEditor) {
                    ((NoteEditor) getContext()).getEditorFragment().insertCopyImageData(primaryClip);
                }

                InputMethodManager inputMethodManager = (InputMethodManager)
                    getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(NoteTextView.this, 0);

                clickType = 2;

                break;
            default:
                break;
        }
        AppLogger.i(TAG, "process click event" + clickType);
        // Copy and paste return true and keep focus; only the checklist actions clear focus and
        // hide the keyboard.
        if (clickType == 0) {
            return super.onTextContextMenuItem(id);
        } else {
            if (clickType == 1 || clickType == 2) {
                return true;
            }
            clearFocus();
            Object objInputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (objInputMethodManager instanceof InputMethodManager) {
                InputMethodManager inputManager = (InputMethodManager) objInputMethodManager;
                inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (HnAIAgent.getInstance().getNoteRecording()) {
            return false;
        } else {
            boolean isConsum = super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isConsum = true;
            }

            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return isConsum;
        }
    }

    public void setIsNeedBlockReport(boolean isNeedBlock) {
        blockReport = isNeedBlock;
    }

    @Override
    public void setMinHeight(int minHeight) {
        super.setMinHeight(minHeight);
        customMinHeight = minHeight;
    }

    public void setNeedCutomMeasure(boolean isNeedCutomMeasure) {
        needCustomMeasure = isNeedCutomMeasure;
    }

    public void setSelectionListener(SelectionChangeListener listener) {
        selectionListener = listener;
    }

}
