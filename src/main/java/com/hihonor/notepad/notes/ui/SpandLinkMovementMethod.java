/*
 * Handles link clicks in a text view directly and reports the press state to a monitor. Every
 * non-touch callback is forwarded to LinkMovementMethod's instance, but its result is discarded
 * and false is returned. onTouchEvent converts the event to a line and a character offset. On down
 * it marks the text as pressed and records the time. On up it opens the first ClickableSpan at
 * that offset if released before the long-press timeout, unless the tap lies past the end of the
 * line or, in right-to-left languages, on a line-start offset. When a timely tap does not open a
 * link, the monitor is told the touch fell outside a span. Because the monitor is used without a
 * null check, it must not be null.
 */
package com.hihonor.notepad.notes.ui;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Locale;

/**
 * Movement method that delegates to LinkMovementMethod but handles touch events itself
 * to intercept clicks on links.
 */
public class SpandLinkMovementMethod implements MovementMethod {
    private static final String TAG = "SpandLinkMovementMethod";
    /**
     * Time of the last ACTION_DOWN, in milliseconds.
     */
    long mTickClickDown = 0;
    SpandTouchMonitor mSpanTouchMonitor = null;
    /**
     * Receives every callback except touch events.
     */
    MovementMethod target = LinkMovementMethod.getInstance();

    public SpandLinkMovementMethod(SpandTouchMonitor touchMonitor) {
        mSpanTouchMonitor = touchMonitor;
    }

    private int getEventX(TextView widget, MotionEvent event) {
        // Converts to layout coordinates by removing padding and adding scroll. Example: x 100,
        // left padding 16, scrollX 40 gives 124.
        return ((int) event.getX() - widget.getTotalPaddingLeft()) + widget.getScrollX();
    }

    private int getEventY(TextView widget, MotionEvent event) {
        return ((int) event.getY() - widget.getTotalPaddingTop()) + widget.getScrollY();
    }

    /**
     * get line last offset
     *
     * @param widget widget
     * @param layout layout
     * @param y      y such as line index
     * @return int last offset
     */
    private int getLastOffset(TextView widget, Layout layout, int y) {
        // Offset at the widget's full width on line y, which is the line end for left-to-right
        // text. For locale text direction with a right-to-left language, getLineEnd is used
        // instead.
        int lastOffset = layout.getOffsetForHorizontal(y, widget.getWidth());
        if (widget.getTextDirection() == View.TEXT_DIRECTION_LOCALE && isArabicLanguage()) {
            lastOffset = layout.getLineEnd(y);
        }
        return lastOffset;
    }

    /**
     * get up line last offset
     *
     * @param widget   widget
     * @param layout   layout
     * @param lineCurr current line index
     * @return int last offset
     */
    private int getUpLineLastOffset(TextView widget, Layout layout, int lineCurr) {
        if (lineCurr > 0) {
            // Offset at the right edge of the previous line; 0 on the first line.
            return layout.getOffsetForHorizontal(lineCurr - 1, widget.getWidth());
        }
        return 0;
    }

    private boolean isArabicLanguage() {
        // Java reports Hebrew with the legacy code "iw", so that code is the one tested.
        String language = Locale.getDefault().getLanguage();
        return "ar".equals(language) || "fa".equals(language) || "iw".equals(language)
                || "ur".equals(language) || "ug".equals(language);
    }

    @Override
    public boolean canSelectArbitrarily() {
        // Arbitrary selection is always reported unsupported, whatever the delegate says.
        target.canSelectArbitrarily();
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        target.initialize(widget, text);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        // The delegate still sees the event, but the event is reported as not handled.
        target.onGenericMotionEvent(widget, text, event);
        return false;
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        target.onKeyDown(widget, text, keyCode, event);
        return false;
    }

    @Override
    public boolean onKeyOther(TextView widget, Spannable text, KeyEvent event) {
        target.onKeyOther(widget, text, event);
        return false;
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        target.onKeyUp(widget, text, keyCode, event);
        return false;
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        target.onTakeFocus(widget, text, direction);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null || event == null) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(getEventY(widget, event));
        if (line >= layout.getLineCount()) {
            return false;
        }
        int eventX = getEventX(widget, event);
        // A tap to the right of the text maps to the line's last offset; the end-of-line checks
        // below tell such taps apart from taps on the link itself.
        int offset = layout.getOffsetForHorizontal(line, (float) eventX);
        int upLineLastOffset = getUpLineLastOffset(widget, layout, line);
        int lastOffset = getLastOffset(widget, layout, line);
        // An empty range returns spans covering the offset; if several overlap, only the first is
        // clicked.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        boolean result = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mSpanTouchMonitor.onSpanTextPressed(true);
            mTickClickDown = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            mSpanTouchMonitor.onSpanTextPressed(false);
            boolean isValidClick = false;
            // Example: with a 500 ms timeout, an up 300 ms after the down is a click, while one
            // after 600 ms only clears the pressed state.
            if (System.currentTimeMillis() < mTickClickDown + ViewConfiguration.getLongPressTimeout()) {
                isValidClick = true;
            }
            if (links.length > 0 && isValidClick && offset <= lastOffset) {
                boolean isLastClick = false;
                if (isArabicLanguage()) {
                    // Right-to-left text is drawn from the right edge, so blank space is measured
                    // from the right. Example: widget 400, line width 150, eventX 100 gives 300 >
                    // 150, so the tap is outside. In left-to-right text, eventX 200 > 150 is
                    // likewise outside.
                    if (offset == lastOffset && (widget.getWidth() - eventX) > layout.getLineWidth(line)) {
                        isLastClick = true;
                    }
                } else if (offset == lastOffset && eventX > layout.getLineWidth(line)) {
                    isLastClick = true;
                }
                // In right-to-left languages, offset 0 or the offset just after the previous
                // line's last offset also counts as a miss.
                boolean isAribicPoint = isArabicLanguage() && (offset == 0 || offset == upLineLastOffset + 1);
                if (isAribicPoint || isLastClick) {
                    Log.i(TAG, "onTouchEvent: click outside the link");
                } else { // 当前java文本状态下，点击到行尾也会判定为点击到链接上，要加上行尾判断，否则会串行跳转
                    result = true;
                    links[0].onClick(widget);
                }
            }
            // Any timely tap that opened no link, including taps rejected above, is reported as
            // outside a span.
            if (!result && isValidClick) {
                mSpanTouchMonitor.onTouchOutsideSpanText();
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            mSpanTouchMonitor.onSpanTextPressed(false);
        }
        // True only when a link's onClick ran.
        return result;
    }

    @Override
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
        target.onTrackballEvent(widget, text, event);
        return false;
    }

    /**
     * 回调用于外部触摸条目控制EditTExt是否可点击
     */
    public interface SpandTouchMonitor {
        void onSpanTextPressed(boolean value);

        void onTouchOutsideSpanText();

        /**
         * Not called by this class.
         */
        boolean isEditTextClickable();
    }
}
