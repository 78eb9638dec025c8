/*
 * Places a floating handwriting-adjustment dialog inside a full-area overlay and lets the user
 * drag it by a strip at its top. On creation, layoutDialog is posted. It sizes the dialog from its
 * label text, places it beside the optional anchor rectangle and shows it after a delay through
 * ShowContentRunnable. dispatchTouchEvent turns a down on the strip into a drag that
 * handleActionMove carries out, and it consumes downs well outside the dialog. On a size change,
 * updateContentLayout reruns the first placement, or, once a drag has ended, scales the dialog's
 * position to the new size.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import pdf.thumbnail.DragBarUtils;
import logging2.NotePadLog;

class LassoHandWritingAdjustmentContainer extends FrameLayout {

    /**
     * Delay before the dialog is made visible and the tips listener fires; used both after the
     * first placement and after each rescale.
     */
    private static final long SHOW_CONTENT_DELAY_TIME_MS = 200L;

    /**
     * Half-width in dp of the drag strip, centred on the dialog, where a down starts a drag.
     */
    private static final int TOUCH_DISTANCE = 20;

    /**
     * Extra dp below the toolbar that still counts as part of the drag strip.
     */
    private static final int FREE_TOUCH_DISTANCE = 8;

    /**
     * Serves two purposes: the dp slack around the dialog for inside-hit tests, and the shrink
     * threshold that ends a drag in handleActionMove.
     */
    private static final int MARGIN_32 = 32;

    /**
     * Base dialog width in dp, before widening for text that overflows.
     */
    private static final int DIALOG_WIDTH = 372;

    /**
     * Upper bound in dp on the width returned by calculateDialogWidth.
     */
    private static final int DIALOG_MAX_WIDTH = 400;

    /**
     * Bounds compared directly against this view's size in layoutDialog; when null, the dialog is
     * right-aligned and vertically centred.
     */
    private RectF anchorRect;

    private LassoHandWritingAdjustmentPopupWindow.OnTipsShowListener tipsShowListener;

    /**
     * Container size when the dialog was last placed; updateContentLayout divides by it to scale
     * the old position to the new size.
     */
    private int lastViewWidth;

    private int lastViewHeight;

    /**
     * Size chosen by layoutDialog; handleActionMove compares the dialog's current layout size
     * against it.
     */
    private int dialogWidth;

    private int dialogHeight;

    private View dialogView;

    private View toolBarView;

    private HwImageView flatIcon;

    /**
     * Pointer position of the last down or move; the next move's delta is measured from here.
     */
    private float lastTouchX;

    private float lastTouchY;

    /**
     * TOUCH_STATE_DIALOG while a drag is in progress, otherwise TOUCH_STATE_IDLE.
     */
    private int touchState = TOUCH_STATE_IDLE;

    /**
     * Once true, size changes scale the current position instead of recomputing it from the
     * anchor.
     */
    private boolean pendingLayout = false;

    public LassoHandWritingAdjustmentContainer(Context context) {
        super(context);
        initView();
    }

    public LassoHandWritingAdjustmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Static accessors that let ShowContentRunnable read these private fields.
     */
    static View getDialogView(LassoHandWritingAdjustmentContainer container) {
        return container.dialogView;
    }

    static LassoHandWritingAdjustmentPopupWindow.OnTipsShowListener getTipsShowListener(
        LassoHandWritingAdjustmentContainer container
    ) {
        return container.tipsShowListener;
    }

    public void setAnchorRect(RectF anchorRect) {
        this.anchorRect = anchorRect;
    }

    public void setOnDismissListener(LassoHandWritingDismissListener listener) {}

    public void setOnTipsShowListener(
        LassoHandWritingAdjustmentPopupWindow.OnTipsShowListener listener
    ) {
        this.tipsShowListener = listener;
    }

    private static final int TOUCH_STATE_IDLE = 0;

    private static final int TOUCH_STATE_DIALOG = 1;

    /**
     * The five gear labels measured by calculateDialogWidth so that the widest one fits.
     */
    private final int[] gearLabelIds = {
        R.string.adjust_gear_0,
        R.string.adjust_gear_1,
        R.string.adjust_gear_2,
        R.string.adjust_gear_3,
        R.string.adjust_gear_4,
    };

    /**
     * Placement is posted because it reads measured sizes, which are zero until the first layout
     * pass.
     */
    private void initView() {
        setFocusable(true);
        post(this::layoutDialog);
    }

    /**
     * Only ACTION_DOWN counts. The dialog bounds grow by 32 dp on every side: with left 100, right
     * 500 and 96 px of slack, x values from 5 to 595 are inside.
     */
    private boolean isTouchInsideDialog(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int width = (int) event.getX();
        int height = (int) event.getY();
        int left = dialogView.getLeft();
        int right = dialogView.getRight();
        int top = dialogView.getTop();
        int bottom = dialogView.getBottom();
        int margin = CommonUtils2.dpToPx(getContext(), MARGIN_32);
        return (
            width > (left - margin) &&
            width < (right + margin) &&
            height > (top - margin) &&
            height < (bottom + margin)
        );
    }

    private void layoutDialog() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        dialogView = findViewById(R.id.lasso_hand_writing_dialog);
        toolBarView = findViewById(R.id.lasso_hand_writing_tool_bar);
        flatIcon = findViewById(R.id.ic_flat);
        // The width is capped by the container: in a 900 px container, a computed 1116 px becomes
        // 900.
        int width2 = calculateDialogWidth();
        if (width < width2) {
            dialogWidth = width;
        } else {
            dialogWidth = width2;
        }
        dialogHeight = dialogView.getMeasuredHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            dialogWidth,
            dialogHeight
        );

        // Default placement when there is no anchor: flush right and vertically centred.
        int left = width - dialogWidth;
        int top = (height - dialogHeight) / 2;

        if (anchorRect != null) {
            int startX = (int) anchorRect.left;
            int stopX = (int) anchorRect.right;
            int startY = (int) anchorRect.top;
            int stopY = (int) anchorRect.bottom;

            int xLimit = width;
            // If the dialog would reach the right edge beside the anchor, it goes left of the
            // anchor when there is room. Otherwise it goes flush right when the anchor's centre is
            // in the left half, else at x 0. Example: container 1000, dialog 400, anchor 100..700
            // with centre 400; 1100 ≥ 1000 and 100 - 400 ≤ 0, so left = 600.
            if (xLimit <= stopX + dialogWidth) {
                if (startX - dialogWidth > 0) {
                    stopX = startX - dialogWidth;
                    left = stopX;
                } else if ((int) anchorRect.centerX() < (xLimit / 2)) {
                    stopX = xLimit - dialogWidth;
                    left = stopX;
                } else {
                    left = 0;
                }
            } else {
                left = stopX;
            }
            int stopX2 = Math.max(left, 0);
            left = stopX2;
            int xLimit2 = height;
            // Vertically, the dialog starts at the anchor's bottom. If it would reach the bottom
            // edge, it goes above the anchor when there is room; otherwise it is bottom-aligned
            // when the anchor's centre is in the upper half, else at y 0. The result is clamped at
            // 0.
            if (xLimit2 <= stopY + dialogHeight) {
                if (startY - dialogHeight > 0) {
                    stopY = startY - dialogHeight;
                } else if ((int) anchorRect.centerY() < (xLimit2 / 2)) {
                    stopY = xLimit2 - dialogHeight;
                } else {
                    stopY = 0;
                }
            }
            top = Math.max(stopY, 0);
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        dialogView.setLayoutParams(layoutParams);
        lastViewWidth = width;
        lastViewHeight = height;
        // These sizes become the divisor base for the next rescale, and the dialog is revealed
        // only after the delay.
        postDelayed(new ShowContentRunnable(this), SHOW_CONTENT_DELAY_TIME_MS);
    }

    private void updateContentLayout() {
        NotePadLog.info("LassoHandWritingAdjustmentContainer", "updateContentLayout");
        // Until a drag has ended, a size change only repeats the first placement: initView posts
        // layoutDialog again.
        if (!pendingLayout) {
            initView();
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        int measuredDialogWidth = dialogView.getMeasuredWidth();
        int measuredDialogHeight = dialogView.getMeasuredHeight();
        int newDialogWidth = calculateDialogWidth();
        if (measuredWidth < newDialogWidth) {
            newDialogWidth = measuredWidth;
        }
        int newDialogHeight = Math.min(height, measuredDialogHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        layoutParams.width = newDialogWidth;
        layoutParams.height = newDialogHeight;
        // Keeps the dialog's centre at the same fraction of the width. Example: leftMargin 200,
        // measured dialog 400, container growing from 1000 to 2000, new width 400: (200 + 200) *
        // 2000 / 1000 - 200 = 600. The result is then clamped into the container.
        int left =
            (layoutParams.leftMargin + (measuredDialogWidth / 2)) *
            measuredWidth /
            lastViewWidth -
            (newDialogWidth / 2);
        if (left < 0) {
            left = 0;
        }
        if (left + newDialogWidth > measuredWidth) {
            left = measuredWidth - newDialogWidth;
        }
        int top =
            (layoutParams.topMargin + (measuredDialogHeight / 2)) * height / lastViewHeight -
            (newDialogHeight / 2);
        if (top < 0) {
            top = 0;
        }
        if (top + newDialogHeight > height) {
            top = height - newDialogHeight;
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // rightMargin is kept consistent with left and the width, in the same way as
        // handleActionMove sets it.
        layoutParams.rightMargin = measuredWidth - left - newDialogWidth;
        dialogView.setLayoutParams(layoutParams);
        lastViewWidth = measuredWidth;
        lastViewHeight = height;

        // After the delay, the params are applied again if the measured width has not yet caught
        // up; then the dialog is shown and the listener is notified, as ShowContentRunnable does.
        postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    if (dialogView != null) {
                        if (dialogView.getMeasuredWidth() != layoutParams.width) {
                            dialogView.setLayoutParams(layoutParams);
                        }
                        dialogView.setVisibility(View.VISIBLE);
                        if (tipsShowListener != null) {
                            tipsShowListener.onTipsShow();
                        }
                    }
                }
            },
            SHOW_CONTENT_DELAY_TIME_MS
        );
    }

    /**
     * Starts from 372 dp and widens by twice the larger text overflow: the widest gear label
     * against text_type's measured width, or the intensity title against target_font_title's
     * width. Example at 3x density: 1116 px base, a 300 px label in a 260 px view gives diff 40,
     * so 1196 px, under the 1200 px cap.
     */
    private int calculateDialogWidth() {
        int width = CommonUtils2.dpToPx(dialogView.getContext(), DIALOG_WIDTH);
        HwTextView textView = findViewById(R.id.text_type);
        HwTextView textView2 = findViewById(R.id.target_font_title);
        Paint textPaint = textView.getPaint();
        int maxTextWidth = 0;
        for (int i = 0; i < gearLabelIds.length; i++) {
            int textSize = (int) textPaint.measureText(
                getContext().getResources().getString(gearLabelIds[i])
            );
            if (maxTextWidth < textSize) {
                maxTextWidth = textSize;
            }
        }
        int diff = Math.max(
            maxTextWidth - textView.getMeasuredWidth(),
            ((int) textView2.getPaint().measureText(
                getContext().getResources().getString(R.string.adjust_intensity)
            )) -
            textView2.getMeasuredWidth()
        );

        // A diff of zero or less means all text already fits, so the base width stands.
        if (diff > 0) {
            width += diff * 2;
        }
        int diff2 = CommonUtils2.dpToPx(dialogView.getContext(), DIALOG_MAX_WIDTH);
        return diff2 > width ? width : diff2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NotePadLog.debug(
            "LassoHandWritingAdjustmentContainer",
            "onTouchEvent, action = " + event.getAction()
        );
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the drag strip is consumed, so the dialog's children never receive it.
                if (tryStartDrag(event)) {
                    DragBarUtils.getInstance().setFlatState(getContext(), true, flatIcon);
                    return true;
                }

                // A down beyond the dialog's 32 dp slack is consumed as well, with flat state
                // false; a down inside passes on to the children with flat state true.
                if (!isTouchInsideDialog(event)) {
                    boolean hasListener = false;
                    NotePadLog.info(
                        "LassoHandWritingAdjustmentContainer",
                        "onTouchEvent, mListener != null = " + hasListener
                    );
                    DragBarUtils.getInstance().setFlatState(getContext(), false, flatIcon);
                    return true;
                } else {
                    DragBarUtils.getInstance().setFlatState(getContext(), true, flatIcon);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending a drag consumes the up, records the current size as the scaling base and
                // switches later size changes to the rescale path.
                if (touchState != TOUCH_STATE_IDLE) {
                    touchState = TOUCH_STATE_IDLE;
                    lastViewWidth = getMeasuredWidth();
                    lastViewHeight = getMeasuredHeight();
                    pendingLayout = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // handleActionMove returns true only during a drag, so ordinary moves still reach
                // the children.
                if (handleActionMove(event)) {
                    return true;
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * lastTouch is recorded on every down before the hit test, so a drag's first delta is measured
     * from the down point. Hits use strict bounds: with the dialog at 100..500 the centre is 300,
     * and 20 dp at 3x is 60, so x must be 241..359.
     */
    private boolean tryStartDrag(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();

        int touchLocX = (int) event.getX();
        int touchLocY = (int) event.getY();
        int dialogViewLocLX = dialogView.getLeft();
        int dialogViewLocRX = dialogView.getRight();
        int dialogViewLocY = dialogView.getTop();
        int dialogViewLocBottomY =
            dialogViewLocY +
            (toolBarView.getMeasuredHeight() + CommonUtils2.dpToPx(getContext(), FREE_TOUCH_DISTANCE));
        int extTouchOffset = CommonUtils2.dpToPx(getContext(), TOUCH_DISTANCE);
        int padlocX = (dialogViewLocLX + dialogViewLocRX) / 2;
        if (
            touchLocX > padlocX - extTouchOffset &&
            touchLocX < padlocX + extTouchOffset &&
            touchLocY > dialogViewLocY &&
            touchLocY < dialogViewLocBottomY
        ) {
            touchState = TOUCH_STATE_DIALOG;
            return true;
        }

        return false;
    }

    private boolean handleActionMove(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        int dialogViewLocLX = dialogView.getLeft();
        int dialogViewLocY = dialogView.getTop();
        // Delta from the previous event, truncated to whole pixels.
        int offsetX = (int) (currentX - lastTouchX);
        int offsetY = (int) (currentY - lastTouchY);
        int newLeft = dialogViewLocLX + offsetX;
        int newTop = dialogViewLocY + offsetY;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        // A move that is not part of a drag is not handled here and goes on to super.
        if (touchState != TOUCH_STATE_DIALOG) {
            NotePadLog.info(
                "LassoHandWritingAdjustmentContainer",
                "handleActionMove, mTouchState = " + touchState
            );
            return false;
        }
        // Each axis moves only if the dialog stays strictly inside on that axis; otherwise that
        // axis holds, so the dialog stops at the edges rather than overshooting.
        if (newLeft > 0 && newLeft + width < this.getMeasuredWidth()) {
            layoutParams.leftMargin = newLeft;
            layoutParams.rightMargin = getMeasuredWidth() - newLeft - width;
        }
        if (newTop > 0 && newTop + height < getMeasuredHeight()) {
            layoutParams.topMargin = newTop;
        }
        dialogView.setLayoutParams(layoutParams);
        lastTouchX = currentX;
        lastTouchY = currentY;
        int margin = CommonUtils2.dpToPx(getContext(), MARGIN_32);
        // If the layout size has fallen more than 32 dp below the size layoutDialog chose, the
        // drag ends here as it would on ACTION_UP; this move is still consumed.
        if (width < dialogWidth - margin || height < dialogHeight - margin) {
            touchState = TOUCH_STATE_IDLE;
            lastViewWidth = getMeasuredWidth();
            lastViewHeight = getMeasuredHeight();
            pendingLayout = true;
        }

        return true;
    }

    public void hideDialog() {
        // INVISIBLE keeps the dialog's layout space, and showDialog only undoes INVISIBLE, so a
        // GONE dialog stays GONE.
        if (dialogView != null) {
            dialogView.setVisibility(View.INVISIBLE);
        }
    }

    public void showDialog() {
        if (dialogView != null && dialogView.getVisibility() == View.INVISIBLE) {
            dialogView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called directly rather than posted; the measured size already matches the new w and h at
        // this point.
        updateContentLayout();
    }

    public interface LassoHandWritingDismissListener {}


}
