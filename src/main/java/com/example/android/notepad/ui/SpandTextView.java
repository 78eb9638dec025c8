/*
 * An EditText that, when linkable, rebuilds its text with clickable spans for times, phone
 * numbers, email addresses and web URLs. setLinkeable switches the auto-link mask and movement
 * method, then re-sets the current text so the setText override runs the span pass. Turning it off
 * strips ClickableSpan and URLSpan instead. Touches go to the movement method first, and the
 * consumingTouch flag blocks focus requests while super handles a consumed touch. bindElement
 * supplies the NoteElement and deleted flag that every created span receives, and span touches are
 * forwarded to touchMonitor.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.span.SpanHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.StringUtil;
import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.android.widget.EditText;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpandTextView extends EditText implements SpandMovementMethod.SpandTouchMonitor {
    private static final String TAG = "SpandTextView";
    boolean mIsDeleted = false;
    NoteElement mElement;
    ActionMode.Callback2 actionModeCallback;

    private View.OnLongClickListener longClickListener;
    SpandMovementMethod.SpandTouchMonitor touchMonitor;
    boolean linkable = false;
    private boolean consumingTouch;

    /**
     * Used as a character set of Chinese numerals. A character found here counts toward the digit
     * run in setText, the same as an ASCII digit.
     */
    private static final HashMap<Character, Boolean> chineseNumerals = new HashMap<>(11);
    /**
     * Separator characters that neither count toward nor reset the digit run in setText. This lets
     * a string like "12:30" or a Chinese date keep one continuous run.
     */
    private static final HashMap<Character, Boolean> timeSeparators =new HashMap<>(11);

    static {
        chineseNumerals.put('零',true);
        chineseNumerals.put('一',true);
        chineseNumerals.put('二',true);
        chineseNumerals.put('三',true);
        chineseNumerals.put('四',true);
        chineseNumerals.put('五',true);
        chineseNumerals.put('六',true);
        chineseNumerals.put('七',true);
        chineseNumerals.put('八',true);
        chineseNumerals.put('九',true);
        chineseNumerals.put('十',true);
        timeSeparators.put(':',true);
        timeSeparators.put('.',true);
        timeSeparators.put('/',true);
        timeSeparators.put('-',true);
        timeSeparators.put('：',true);
        timeSeparators.put('年',true);
        timeSeparators.put('月',true);
        timeSeparators.put('日',true);
        timeSeparators.put('时',true);
        timeSeparators.put('分',true);
        timeSeparators.put('秒',true);
    }


    public SpandTextView(Context context) {
        this(context, null);
    }

    public SpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        actionModeCallback = new SpandActionModeCallback(this);
        longClickListener = new SpandLongClickListener(this);
        touchMonitor = new SpandTouchForwarder(this);

        setOnLongClickListener(longClickListener);

        // Starts from a theme color and lets a non-zero control color from DeviceUtils override it
        // for link text.
        int linkColor = DeviceUtils.getThemeColor(context, 33620227);
        int customColor = DeviceUtils.getControlColor(context);
        if (customColor != 0) {
            linkColor = customColor;
        }
        setLinkTextColor(linkColor);
    }

    /**
     * Forwards to the touchMonitor set by setSpandTouchMonitor(SpandTouchMonitor touchMonitor).
     */
    @Override
    public void onSpandTouched() {
        // A null monitor is allowed; span touches are then dropped silently.
        if (touchMonitor != null) {
            touchMonitor.onSpandTouched();
        }
    }

    @Override
    public void onSpandStateChanged(boolean highlighted) {

    }

    public boolean isLinkable() {
        return linkable;
    }

    /**
     * Does nothing until bindElement has supplied an element.
     */
    void refreshElement() {
        if (mElement != null) {
            mElement.isDeleteAllowed();
            mElement.onAttached();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Plain text, or a view that is not linkable, gets normal EditText handling. If that
            // throws, the error is logged and the event falls through to the movement method
            // below.
            if (!isLinkable() || TextUtils.isEmpty(getText()))
                return super.onTouchEvent(ev);
        } catch (Exception e) {
            AppLogger.error(TAG, "super.onTouchEvent, error");
        }

        MovementMethod method = getMovementMethod();
        if (method == null)
            return false;

        try {
            // When the movement method claims the touch, super still sees the event so editing
            // state stays consistent. consumingTouch is set around that call so requestFocus
            // returns true without actually taking focus.
            if (method.onTouchEvent(this, getText(), ev)) {
                consumingTouch = true;
                super.onTouchEvent(ev);
                consumingTouch = false;
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            AppLogger.error(TAG, "method.onTouchEvent, error");
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is only really requested when no consumed span touch is in progress; during one
        // this always returns true.
        if (consumingTouch == false) {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
        return consumingTouch;
    }

    public void setLinkeable(boolean linkeable) {
        linkable = linkeable;

        // Input on the bound element is disabled while the spans and movement method change, and
        // enabled again at the end.
        if (mElement != null) {
            mElement.disableInput();
        }

        if (linkeable) {
            setAutoLinkMask(Linkify.WEB_URLS);
            setMovementMethod(new SpandMovementMethod(this));
            // Re-setting the same text routes through the setText override, so the new auto-link
            // mask and span pass apply to existing content.
            setText(getText());
        } else {
            setAutoLinkMask(0);
            Editable et = getText();
            // Both span kinds are removed because auto-linking adds URLSpans and setText adds
            // ClickableSpan-based spans.
            SpanHelper.removeSpans(et, ClickableSpan.class);
            SpanHelper.removeSpans(et, URLSpan.class);
            setMovementMethod(getDefaultMovementMethod());
        }

        if (mElement != null) {
            mElement.enableInput();
        }
    }

    /*
     * [Attention Point]: set SpandTouchMonitor on highlighted span was touched
     */
    public void setSpandTouchMonitor(
        SpandMovementMethod.SpandTouchMonitor touchMonitor) {
        this.touchMonitor = touchMonitor;
    }

    public void setOnSelectionDone(SelectionDoneListener l) {

    }

    public interface SelectionDoneListener{}

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Setting the text first lets the auto-link mask attach URLSpans, which the copy below
        // picks up.
        super.setText(text, type);
        if (!isLinkable()) {
            return;
        }

        Editable editable = getText();
        if (TextUtils.isEmpty(editable)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        int textLength = ssb.length();
        //check existing URLSpan
        URLSpan[] urlSpans = ssb.getSpans(0, textLength, URLSpan.class);

        if (text != null) {
            String ts = text.toString();
            int len = ts.length();
            int n = 0;
            int countNum = 0;
            // Counts the current run of digits or Chinese numerals, with separators not breaking
            // it. A run reaching 1000 sets n to 1, which skips time and phone detection. Any other
            // character resets the count, so "123abc456" peaks at 3.
            for (int i = 0; i < len; i++) {
                char c = ts.charAt(i);
                if (c >= '0' && c <= '9') {
                    countNum++;
                    if (countNum >= 1000) {
                        n = 1;
                        break;
                    }
                } else if(chineseNumerals.getOrDefault(c,false)){
                    countNum++;
                    if (countNum >= 1000) {
                        n = 1;
                        break;
                    }
                } else {
                    if (timeSeparators.getOrDefault(c,false)) {
                        AppLogger.debug(TAG, "char is time character ");
                    } else {
                        countNum = 0;
                    }
                }
            }
            // Time and phone detection run only when no long digit run was found.
            if (n == 0) {
                int[] timePositions = DeviceUtils.findTimeRanges(ts);
                int[] matchedNumbers = TMRManagerProxy.getMatchedPhoneNumber(ts, Locale.getDefault().getCountry());
                boolean isSelection = false;
                if (mElement != null) {
                    NoteElement.BasicTextWatcher tw = mElement.getTextWatcher();
                    NoteElement.ElementListener listener = tw.getListener();
                    if (listener != null) {
                        isSelection = listener.isSelectionActive();
                    }
                }
                // Time spans are not added while the bound element's listener reports an active
                // selection.
                if (timePositions != null && !isSelection) {
                    for (int i = 0; i < timePositions.length; i++) {
                        if (i == 0) {
                            continue;
                        }
                        // The loop skips index 0 and reads the rest as triples (preNum, start,
                        // end) with an inclusive end. For example, i=2 takes preNum from [1],
                        // start from [2] and end from [3]+1. An entry whose text gives no times is
                        // skipped.
                        if (i % 3 == 2) {
                            int start = timePositions[i];
                            int end = timePositions[i + 1] + 1;
                            String timeStr = ssb.toString().substring(start, end);
                            long[] times = DeviceUtils.getTime(timeStr);
                            if (times.length <= 0) {
                                continue;
                            }
                            int preNum = timePositions[i - 1];
                            String source = "";
                            // The trimmed, normalized text after the time becomes the span's
                            // source; it stays empty when nothing follows.
                            if (!TextUtils.isEmpty(ts) && end < ts.length()) {
                                String originText = StringUtil.substring(ts, end, ts.length()).trim();
                                originText = NoteManager.normalize(originText).trim();
                                if (originText.length() != 0) {
                                    source = originText;
                                }
                            }
                            ssb.setSpan(new TimeSpan(timeStr, getContext(), times, source, preNum, mIsDeleted), start, end, 33);
                        }
                    }
                }
                if (matchedNumbers != null) {
                    // matchedNumbers[0] holds the match count, followed by start/end pairs. With a
                    // count of 2, the pairs are [1],[2] and [3],[4].
                    for(int i=0;i<matchedNumbers[0];++i){
                        int start=matchedNumbers[2*i+1];
                        int end=matchedNumbers[2*i+2];
                        String urlStr = ssb.toString().substring(start, end);
                        boolean needAddPhoneSpan = false;
                        // In the China region, a match gets a tel: span only if it fits one of the
                        // four mobile, landline, 0086 or 400-service patterns.
                        if(DeviceUtils.isChinaRegion()) {
                            boolean isOnlyChinaNumber = Pattern.matches(
                                    "^(0|\\+86|86|0086)?(13[0-9]|15[012356789]|17[135678]|18[0-9]|14[579]|19[012356789])[0-9]{8}$", urlStr);
                            boolean isTel = Pattern.matches(
                                    "^(0[1-9]\\d{8})|(0[1-9]\\d{9})|(0[1-9]\\d{10})$", urlStr);
                            boolean isTelPlus = Pattern.matches(
                                    "^(0086)(([1-9]\\d{8})|([1-9]\\d{9})|([1-9]\\d{10}))$", urlStr);
                            boolean isService = Pattern.matches("^400\\d{7}$", urlStr);
                            needAddPhoneSpan = isOnlyChinaNumber || isTel || isTelPlus || isService;
                        }else{
                            // Outside the China region, every matched number becomes a phone span.
                            needAddPhoneSpan=true;
                        }
                        if(needAddPhoneSpan) {
                            String url = "tel:" + urlStr;
                            ssb.setSpan(new PhoneSpan(getContext(), url, mIsDeleted), start, end, 33);
                        }
                    }
                }
            }
        }

        //match from original text
        if (text != null) {
            // Email offsets come from the original text and are applied to ssb, so positions line
            // up only while the two hold the same characters.
            String textSrc = text.toString();
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Matcher isEmail = emailPattern.matcher(textSrc);
            while (isEmail.find()) {
                AppLogger.info(TAG, "text find email type.");
                int start = isEmail.start();
                int end = isEmail.end();
                String url = "mailto:" + ssb.toString().substring(start, end);
                ssb.setSpan(new EmailSpan(getContext(), url, text, mIsDeleted), start, end, 33);
            }
        }

        if (urlSpans != null && urlSpans.length != 0) {
            for (URLSpan urlSpan : urlSpans) {
                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                UrlSpan newSpan = null;
                // Only link type 2 gets wrapped in UrlSpan. Types 0 and 1 keep the original
                // URLSpan found in ssb.
                int urlType = IntentLauncher.getLinkType(urlSpan.getURL());
                if (0 == urlType) {

                } else if (1 == urlType) {
                    AppLogger.info(TAG, "span type is email.");
                } else if (2 == urlType) {
                    newSpan = new UrlSpan(getContext(), urlSpan.getURL(), editable, mIsDeleted);
                }
                if (null != newSpan) {
                    ssb.setSpan(newSpan, start, end, 33);
                }
            }
        }
        // This calls super directly, so the span pass does not run again on its own output.
        super.setText(ssb, type);
    }

    /**
     * Must be called before setText for the element's selection state and deleted flag to reach
     * new spans.
     */
    public void bindElement(NoteElement noteElement, boolean mIsDeleted) {
        this.mElement = noteElement;
        this.mIsDeleted = mIsDeleted;
    }
}
