/*
 * Editable note text view that drops its background, rescales its padding and measures itself to
 * its text layout height with a floor. Its input connection is wrapped in a dynamic proxy that
 * sends explicit delete key events for a one-character backward delete with no text before the
 * cursor, and returns false when a boolean-returning call throws. Touches are ignored during the
 * speech agent's note scene, and a double tap selects all text in cast mode. Focus search is
 * blocked, and only plain-text drops are accepted.
 */
package com.hihonor.notepad.notes.ui;

import android.content.ClipDescription;
import android.content.Context;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.asr.agent.AsrAgent;

import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class NoteTextView extends SpandTextView {
    private static final int PADDING_ADD = 10;

    private static final String TAG = "NoteTextView";

    private GestureDetector mGesture;

    private int mMinHeight = 0;

    private boolean mIsNeedCutomMeasure = true;

    public NoteTextView(Context context) {
        this(context, null);
    }

    public NoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackground(null);

        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        // Keeps half of each vertical padding plus PADDING_ADD; a top padding of 40 becomes 30.
        // Horizontal padding is zeroed.
        this.setPaddingRelative(0, paddingTop / 2 + PADDING_ADD, 0,
                paddingBottom / 2 + PADDING_ADD);
        this.setLinksClickable(false);
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.setIncludeFontPadding(false);
        this.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        int inputType = this.getInputType();
        // ORs one more flag bit into the existing input type, keeping the others.
        this.setInputType(inputType | 0x4000);
        this.setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        if (this.getContext() != null) {
            mGesture =
                    new GestureDetector(
                            this.getContext(),
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onDoubleTap(MotionEvent event) {
                                    if (HwPCManagerEx.isInWindowsCastMode()) {
                                        NoteTextView.this.selectAll();
                                    }
                                    return true;
                                }
                            });
        }
        // Arabic input in an RTL layout is returned with one extra character appended; returning
        // null keeps other input unchanged.
        this.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean isArabic = CommonUtils2.isArabicText(source.toString());
                boolean isLayoutRtl = CommonUtils2.isRtlLayout();
                if (isArabic && isLayoutRtl) {
                    return source.toString() + '\u202A';
                }
                return null;
            }
        }});
    }

    /**
     * The focus directional search is disabled between components.
     *
     * @param direction direction
     * @return View
     */
    @Override
    public View focusSearch(int direction) {
        NotePadLog.info(TAG, "Disabling cursor movement across components for note.");
        return null;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // With no connection from the superclass there is nothing to wrap.
        if (ic == null) {
            return null;
        }

        if (outAttrs != null) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // Reports the current selection and caps mode to the input method.
            outAttrs.initialSelStart = start;
            outAttrs.initialSelEnd = end;
            outAttrs.initialCapsMode = ic.getCursorCapsMode(getInputType());
        }

        InvocationHandler handler = new InputConnectionProxy(ic);
        // The proxy exposes only the InputConnection interface; if the result is not one, the
        // unwrapped connection is returned.
        Object newInstanceProxy = Proxy.newProxyInstance(ic
                .getClass().getClassLoader(), new Class[] {InputConnection.class}, handler);
        if (newInstanceProxy instanceof InputConnection) {
            return (InputConnection) newInstanceProxy;
        }
        return ic;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // A drop with no clip description or no plain-text type is refused; all other drag actions
        // go to the superclass.
        if (event.getAction() == DragEvent.ACTION_DROP
                && (event.getClipDescription() == null || !event
                .getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return false;
        }
        return super.onDragEvent(event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes the layout height plus extended top and bottom padding, raised to the
        // minimum (the value from setMinHeight, or the dimension when it is 0). For example, 80 +
        // 15 + 15 = 110 rises to a minimum of 120; the measured width is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIsNeedCutomMeasure) {
            Layout layout = this.getLayout();
            if (layout != null) {
                int height = layout.getHeight() + this.getExtendedPaddingBottom() + this.getExtendedPaddingTop();
                int minHeight = mMinHeight == 0 ? this.getResources().getDimensionPixelSize(R.dimen.notecontent_textview_min_height) : mMinHeight;
                NotePadLog.verbose(TAG, this.getMinHeight() + "  " + minHeight);
                if (height < minHeight) {
                    height = minHeight;
                }
                setMeasuredDimension(this.getMeasuredWidth(), height);
            }

        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During the note scene the event is not consumed, and the gesture detector is not fed.
        if (AsrAgent.getInstance().isNoteScene()) {
            return false;
        }
        boolean ret = super.onTouchEvent(event);
        // ACTION_UP is always reported as consumed, whatever the superclass returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ret = true;
        }
        if (mGesture != null) {
            mGesture.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void setMinHeight(int minHeight) {
        super.setMinHeight(minHeight);
        this.mMinHeight = minHeight;
    }

    /**
     * With false, onMeasure keeps the superclass measurement unchanged.
     */
    public void setNeedCutomMeasure(boolean need) {
        this.mIsNeedCutomMeasure = need;
    }

    /**
     * Forwards each call to the wrapped connection, adding behaviour for backward deletes and for
     * failures.
     */
    static class InputConnectionProxy implements InvocationHandler {
        private InputConnection mInputConnection;

        public InputConnectionProxy(InputConnection inputConnection) {
            mInputConnection = inputConnection;
        }

        @Override
        public Object invoke(Object object, Method method, Object[] args) throws Throwable {
            if (method == null) {
                return null;
            }

            // For deleteSurroundingText(1, 0) with zero characters before the cursor, a DEL
            // down/up pair is sent first and the original call is still forwarded; a null result
            // gives -1, so no key events are sent.
            if ("deleteSurroundingText".equals(method.getName()) && args.length > 1) {
                int beforeLength = CommonUtils2.parseIntSafe(args[0].toString());
                int afterLength = CommonUtils2.parseIntSafe(args[1].toString());
                if (beforeLength == 1 && afterLength == 0) {
                    CharSequence sequence = mInputConnection.getTextBeforeCursor(1, 0);
                    int length = sequence != null ? sequence.length() : -1;
                    if (length == 0) {
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
            }

            try {
                return method.invoke(mInputConnection, args);
            } catch (InvocationTargetException e) {
                NotePadLog.warn(TAG, e.getCause().toString());
                Type type = method.getGenericReturnType();
                if (type != boolean.class) {
                    throw e.getCause();
                }
                return Boolean.FALSE;
            }
        }
    }
}
