/*
 * Turns the clickable spans in a TextView into links that show a highlight while pressed. One
 * shared instance keeps the pressed link's range in selectionStart and selectionEnd. ACTION_DOWN
 * paints that range with the foreground colour and records it. ACTION_UP runs the link's click and
 * paints the link with the background colour. A cancel, or a touch that hits no link, repaints the
 * recorded range and resets it to -1.
 */
package com.hihonor.notes.settings.services;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hihonor.notepad.R;

public class LinkHighlightMovement extends LinkMovementMethod {
    private int foregroundColor;
    private int backgroundColor;
    /**
     * When both fields are -1, no link is held pressed. Any other pair is a start-inclusive,
     * end-exclusive range in the buffer that was last touched.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;

    /**
     * Every TextView that asks for it gets this same object, so the pressed range and the colours
     * are common to all of them.
     */
    private static  LinkHighlightMovement instance;

    private void clearSelection() {
        selectionStart = -1;
        selectionEnd = -1;
    }

    /**
     * 获取LinkHighlightMovement实例
     * @param context context
     * @return LinkHighlightMovement实例
     */
    public static LinkHighlightMovement getInstance(Context context){
        // The instance is created on the first call. Later calls return the same object and reload
        // both colours from the given context's application context.
        if (instance == null){
             instance = new LinkHighlightMovement();
        }
        if (context != null) {
            instance.setForegroundColor(context.getApplicationContext());
        }
        return instance;
    }

    private void  setForegroundColor(Context context){
        if (context != null) {
            this.foregroundColor = context.getResources().getColor(R.color.colorForeground);
            this.backgroundColor = context.getResources().getColor(R.color.transparent);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // On cancel, the pressed highlight is painted over with the background colour. A span that
        // ends exactly at the buffer end is included.
        if (action == MotionEvent.ACTION_CANCEL && selectionStart != -1
        && selectionEnd != -1 && selectionStart < selectionEnd
                && selectionEnd <= buffer.length()) {
            buffer.setSpan(new BackgroundColorSpan(this.backgroundColor), selectionStart, selectionEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.clearSelection();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Touch coordinates are moved into layout space by subtracting padding and adding
            // scroll. For example, x 120 with left padding 16 and scrollX 40 gives 144.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width query returns the clickable spans that cover the offset. When several
            // overlap, only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    int spanStart = buffer.getSpanStart(link[0]);
                    int spanEnd = buffer.getSpanEnd(link[0]);
                    buffer.setSpan(new BackgroundColorSpan(this.backgroundColor), spanStart, spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A range left from an earlier press on a different link is also repainted and
                    // reset. If the stored range shares either end with the released link, it
                    // keeps its values.
                    if (selectionStart != -1 && selectionEnd != -1 && selectionStart != spanStart
                            && selectionEnd != spanEnd && selectionStart < selectionEnd
                            && selectionEnd <= buffer.length()) {
                        buffer.setSpan(new BackgroundColorSpan(this.backgroundColor), selectionStart, selectionEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.clearSelection();
                    }
                } else {
                    // On press, the link's bounds are stored so that a later cancel, release or
                    // outside touch can repaint them.
                    selectionStart = buffer.getSpanStart(link[0]);
                    selectionEnd = buffer.getSpanEnd(link[0]);
                    buffer.setSpan(new BackgroundColorSpan(this.foregroundColor), selectionStart, selectionEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            } else {
                // A touch that hits no link drops the text selection and repaints any held range.
                // The event then goes on to the default handling.
                Selection.removeSelection(buffer);
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart < selectionEnd
                        && selectionEnd <= buffer.length()) {
                    buffer.setSpan(new BackgroundColorSpan(this.backgroundColor), selectionStart, selectionEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.clearSelection();
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
