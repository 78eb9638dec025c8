/*
 * Forwards touches that land outside a dialog's content area to that dialog as outside events. The
 * constructor stores the offset of the dialog's frame. Each touch is tested against the content
 * bounds shifted by that offset: touches inside fall through untouched, and touches outside are
 * copied and passed to the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect frame) {
        this.dialog = dialog;
        this.left = frame.left;
        this.top = frame.top;
        touchSlop = ViewConfiguration.get(dialog.getContext())
                .getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View decor = view.findViewById(android.R.id.content);
        // Content bounds are the content view's position plus the frame offset; for example, frame
        // left 100 with content left 20 and width 300 gives l=120 and r=420.
        final int l = left + decor.getLeft();
        final int r = l + decor.getWidth();
        final int t = top + decor.getTop();
        final int b = t + decor.getHeight();

        // Returning false leaves touches inside the content to normal view handling.
        if (new RectF(l, t, r, b).contains(event.getX(), event.getY())) {
            return false;
        }
        // touches outside the content reach the dialog as outside events
        MotionEvent temp = MotionEvent.obtain(event);
        // Only the lift becomes ACTION_OUTSIDE, while down and move events keep their own action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            temp.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        view.performClick();
        boolean handled = dialog.onTouchEvent(temp);
        // Only the copy is recycled, because the original event still belongs to the caller.
        temp.recycle();
        return handled;
    }
}
