/*
 * An editable text view that, when linkable, turns web URLs, phone numbers and email addresses in
 * its text into clickable spans. Turning links on sets a web-URL auto-link mask and a
 * SpandLinkMovementMethod, then re-sets the text. That re-set goes through the overridden setText,
 * which copies the text into a builder, adds phone and email spans, re-applies the URL spans and
 * sets the result again. While linkable, touches go to the movement method first. Touches outside
 * spans are forwarded to a monitor that callers can replace.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析  URLSpan
 */
public class SpandTextView extends EditText implements SpandLinkMovementMethod.SpandTouchMonitor {

    private static final String TAG = "SpandTextView";

    /**
     * Mobile-number pattern. Only buildPhoneNumberSpan uses it, together with the landline,
     * 0086-landline and 400-number patterns below, and only when CommonUtils2.isChinaRegion() is
     * true.
     */
    private static final String PHONE_NUMBER_MATCH_STR =
            "^(0|\\+86|86|0086)?(13[0-9]|15[012356789]|17[135678]|18[0-9]|14[579]|19[012356789])[0-9]{8}$";
    /**
     * 座机
     */
    private static final String FIX_PATTERN = "^(0[1-9]\\d{8})|(0[1-9]\\d{9})|(0[1-9]\\d{10})$";
    /**
     * 附加 0086 的座机
     */
    private static final String FIX_PATTERN0 =
            "^(0086)(([1-9]\\d{8})|([1-9]\\d{9})|([1-9]\\d{10}))$";
    // 400 电话
    private static final String SPECIAL_NUMBER = "^400\\d{7}$";

    /**
     * These constants describe the array from getMatchedPhoneNumber: element 0 is the match count,
     * then each match takes SETP (2) slots. For example, match 0 reads start at index 1 and end at
     * index 2, and match 1 reads indexes 3 and 4.
     */
    private static final int START = 1;

    private static final int END = START + 1;

    private static final int SETP = END;

    /**
     * Used by handleText to pick from the findNumberRanges array only the positions where pos % 3
     * == 2 (2, 5, 8, ...).
     */
    private static final int ONE_TIME_VALUE_COUNT = 3;

    private static final int TIME_VALUE_STEP = 2;

    /**
     * The longest continuous pure digit input exceeds the set value,
     * Do not provide dial capability
     */
    private static final int PURE_NUMERIC_WORD_LIMIT = 1000;
    /**
     * Both maps act as character sets; a character counts as a member when getOrDefault returns
     * true.
     */
    private static final HashMap<Character, Boolean> CHINESE_NUMBER_MAP = new HashMap<>(11);
    private static final HashMap<Character, Boolean> TIME_CHARACTERS_MAP = new HashMap<>(11);

    static {
        CHINESE_NUMBER_MAP.put('零', true);
        CHINESE_NUMBER_MAP.put('一', true);
        CHINESE_NUMBER_MAP.put('二', true);
        CHINESE_NUMBER_MAP.put('三', true);
        CHINESE_NUMBER_MAP.put('四', true);
        CHINESE_NUMBER_MAP.put('五', true);
        CHINESE_NUMBER_MAP.put('六', true);
        CHINESE_NUMBER_MAP.put('七', true);
        CHINESE_NUMBER_MAP.put('八', true);
        CHINESE_NUMBER_MAP.put('九', true);
        CHINESE_NUMBER_MAP.put('十', true);

        TIME_CHARACTERS_MAP.put(':', true);
        TIME_CHARACTERS_MAP.put('.', true);
        TIME_CHARACTERS_MAP.put('/', true);
        TIME_CHARACTERS_MAP.put('-', true);
        TIME_CHARACTERS_MAP.put('：', true);
        TIME_CHARACTERS_MAP.put('年', true);
        TIME_CHARACTERS_MAP.put('月', true);
        TIME_CHARACTERS_MAP.put('日', true);
        TIME_CHARACTERS_MAP.put('时', true);
        TIME_CHARACTERS_MAP.put('分', true);
        TIME_CHARACTERS_MAP.put('秒', true);
    }

    private boolean mIsLinkable = false;

    private NoteElement mElement;

    /**
     * This default monitor only logs. setSpandTouchMonitor replaces it, and onTouchOutsideSpanText
     * forwards to whichever monitor is set.
     */
    SpandLinkMovementMethod.SpandTouchMonitor mSpanTouchMonitor =
            new SpandLinkMovementMethod.SpandTouchMonitor() {
                @Override
                public void onTouchOutsideSpanText() {
                    NotePadLog.debug("SpandTextView","mIsLinkable "+mIsLinkable);
                }

                @Override
                public void onSpanTextPressed(boolean isPressed) {
                }

                @Override
                public boolean isEditTextClickable() {
                    return true;
                }
            };

    public SpandTextView(Context context) {
        this(context, null);
    }

    public SpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme's textColorLink is preferred, and the resource colour is used only when that
        // attribute resolves to 0.
        int defaultLinkColor = context.getColor(R.color.notepad_magic_functional);
        int color = CommonUtils2.getAttrColor(context, android.R.attr.textColorLink);
        if (color == 0) {
            color = defaultLinkColor;
        }
        setLinkTextColor(color);
    }

    public void setNoteElement(NoteElement ele, boolean needReport) {
        mElement = ele;
    }

    /**
     * set the instance of SpandTouchMonitor
     *
     * @param spanTouchMonitor spanTouchMonitor
     */
    public void setSpandTouchMonitor(SpandLinkMovementMethod.SpandTouchMonitor spanTouchMonitor) {
        mSpanTouchMonitor = spanTouchMonitor;
    }

    /**
     * set the Linkable property of SpandTextView
     *
     * @param linkable True means the view is links enable.
     */
    public void setLinkeable(boolean linkable) {
        mIsLinkable = linkable;
        // Span changes are made after disableElementReportTransient and before enableElementReport
        // are called on the element; both calls are skipped when no element is set.
        if (mElement != null) {
            mElement.disableElementReportTransient();
        }
        if (linkable) {
            setAutoLinkMask(Linkify.WEB_URLS);
            setMovementMethod(new SpandLinkMovementMethod(this));
            // Re-setting the current text runs the overridden setText, so the new auto-link mask
            // and phone/email scanning apply to existing content.
            setText(getText());
        } else {
            // Clearing the mask alone leaves earlier spans in place, so both ClickableSpan and
            // URLSpan instances are removed from the live Editable.
            setAutoLinkMask(0);
            Editable editable = getText();
            TabSpanHelper.removeSpans(editable, ClickableSpan.class);
            TabSpanHelper.removeSpans(editable, URLSpan.class);
            setMovementMethod(getDefaultMovementMethod());
        }
        if (mElement != null) {
            mElement.enableElementReport();
        }
    }

    /**
     * get the Linkable property of SpandTextView
     *
     * @return True means the view is links enable.
     */
    public boolean isLinkable() {
        return mIsLinkable;
    }

    /**
     * Override the setText method to scan the content
     *
     * @param text set TextView content
     * @param type The content of the TextView is stored in the buffer type
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The first super call lets the auto-link mask create URLSpans, which are collected from
        // the copied builder before the phone and email spans are added.
        super.setText(text, type);
        if (isLinkable()) {
            Editable editable = getText();
            if (TextUtils.isEmpty(editable)) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(editable);
            int builderLength = builder.length();
            // URL spans are read before handleText and handleEmailText run, and then set again at
            // their own start and end in the builder with EXCLUSIVE_EXCLUSIVE flags.
            URLSpan[] links = builder.getSpans(0, builderLength, URLSpan.class);
            handleText(text, builder);
            handleEmailText(text, builder);
            if (links != null && links.length != 0) {
                for (URLSpan link : links) {
                    builder.setSpan(link, builder.getSpanStart(link),
                            builder.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The builder now carries URL, phone and email spans and replaces the displayed text
            // with the same buffer type.
            super.setText(builder, type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Non-linkable or empty text uses the default touch handling. If that call throws, the
            // exception is logged and handling falls through to the movement method.
            if (!isLinkable() || TextUtils.isEmpty(getText())) {
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "super.onTouchEvent, error");
        }
        MovementMethod method = getMovementMethod();
        if (method == null) {
            return false;
        }
        try {
            // When the movement method consumes the event, super still receives it so normal
            // text-view touch handling runs, and true is returned. Any exception here yields
            // false.
            if (method.onTouchEvent(this, getText(), event)) {
                super.onTouchEvent(event);
                return true;
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            NotePadLog.error(TAG, "method.onTouchEvent, error");
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returns false without calling super, so focus requests through this overload are not
        // passed on.
        return false;
    }

    @Override
    public boolean isEditTextClickable() {
        return true;
    }

    @Override
    public void onSpanTextPressed(boolean isPressed) {
    }

    @Override
    public void onTouchOutsideSpanText() {
        if (mSpanTouchMonitor != null) {
            mSpanTouchMonitor.onTouchOutsideSpanText();
        }
    }

    /**
     * handle span text
     *
     * @param text    Input data
     * @param builder spannable string builder instance
     */
    private void handleText(final CharSequence text, SpannableStringBuilder builder) {
        if (text == null) {
            return;
        }
        String content = text.toString();
        // Phone detection is skipped for text with a very long digit run, but email spans are
        // still added afterwards by handleEmailText.
        if (hasTooMuchNumbers(content)) {
            return;
        }
        int[] phoneNumberIndex = CommonUtils2.findNumberRanges(content);
        int[] specialNumberIndex = TMRManagerProxy.getMatchedPhoneNumber(content, Locale.getDefault().getCountry());
        if (phoneNumberIndex != null) {
            for (int pos = 0; pos < phoneNumberIndex.length; pos++) {
                // For pos = 2 the range is content[arr[2], arr[3] + 1), because the end element is
                // treated as inclusive. A span is added only if the substring still yields at
                // least one number through extractNumbers.
                if (pos != 0 && pos % ONE_TIME_VALUE_COUNT == TIME_VALUE_STEP) {
                    int start = phoneNumberIndex[pos];
                    int end = phoneNumberIndex[pos + 1] + 1;
                    String value = builder.toString().substring(start, end);
                    int len = CommonUtils2.extractNumbers(value).length;
                    if (len > 0) {
                        HnClickableSpan span = new HnClickableSpan();
                        builder.setSpan(span, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Spans from the region-aware matcher are added after the findNumberRanges spans, so both
        // sets are applied.
        buildPhoneNumberSpan(builder, specialNumberIndex);
    }

    /**
     * handle matched phone
     *
     * @param spannableStringBuilder spannable string builder instance
     * @param phoneNumbers input data
     */
    private void buildPhoneNumberSpan(SpannableStringBuilder spannableStringBuilder, int[] phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        // The loop bound is the count in element 0, so a null array adds nothing, and a count of 0
        // also adds nothing.
        for (int pos = 0; pos < phoneNumbers[0]; pos++) {
            int start = phoneNumbers[START + pos * SETP];
            int end = phoneNumbers[END + pos * SETP];
            String value = spannableStringBuilder.toString().substring(start, end);
            // Inside the China region, a match becomes clickable only if it fits one of the four
            // number patterns. Outside that region every match gets a span.
            if (CommonUtils2.isChinaRegion() && !Pattern.matches(PHONE_NUMBER_MATCH_STR, value)
                    && !Pattern.matches(FIX_PATTERN, value) && !Pattern.matches(FIX_PATTERN0, value)
                    && !Pattern.matches(SPECIAL_NUMBER, value)) {
                continue;
            }
            HnClickableSpan span = new HnClickableSpan();
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void handleEmailText(final CharSequence text, SpannableStringBuilder builder) {
        if (text == null) {
            return;
        }
        String content = text.toString();
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(content);
        // Every Patterns.EMAIL_ADDRESS match in the original text gets its own span at the same
        // offsets in the builder.
        while (matcher.find()) {
            NotePadLog.info(TAG, "text find email type.");
            int start = matcher.start();
            int end = matcher.end();
            builder.setSpan(new HnClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private boolean hasTooMuchNumbers(String content) {
        int continuousDigits = 0;
        int contentLength = content.length();
        char contentValue;
        for (int pos = 0; pos < contentLength; ++pos) {
            contentValue = content.charAt(pos);
            // ASCII digits and the Chinese numerals in the map extend the run, and time separators
            // neither extend nor reset it. For example, "12:30" counts as 4 and "12a30" ends with
            // a run of 2. A run reaching 1000 returns true.
            if ((contentValue >= '0' && contentValue <= '9') || isChineseNumber(contentValue)) {
                ++continuousDigits;
                if (continuousDigits >= PURE_NUMERIC_WORD_LIMIT) {
                    return true;
                }
            } else if (isTimeCharacter(contentValue)) {
                //23:00-23点00分  斜杠 ： . - 分割数值
                NotePadLog.debug(TAG, "char is time character ");
            } else {
                // Any other character resets the count, so only an unbroken run can reach the
                // limit.
                continuousDigits = 0;
            }
        }
        return false;
    }

    private boolean isChineseNumber(char contentValue) {
        return CHINESE_NUMBER_MAP.getOrDefault(contentValue, false);
    }

    private boolean isTimeCharacter(char contentValue) {
        return TIME_CHARACTERS_MAP.getOrDefault(contentValue, false);
    }
}
