/*
 * Hosts a floating text dialog child that the user can drag by a handle at its top centre or
 * resize from any of its four corners, keeping it inside this layout. Construction posts
 * layoutDialog, which resolves the child views, fixes the dialog's base size, places it beside the
 * lasso rectangle if one is set, and reveals it 200 ms later. dispatchTouchEvent routes a gesture
 * through handleActionDown, which picks touchState, and handleActionMove, which edits the dialog's
 * margin layout params. When the gesture ends, the resulting top margin and container size are
 * saved. onSizeChanged rescales the saved position through updateContentLayout, and
 * onKeyBoardChange2 shrinks and lifts the dialog for the soft keyboard and later restores
 * savedTopMargin.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import pdf.thumbnail.DragBarUtils;
import logging2.NotePadLog;

public class LassoTextContainer extends FrameLayout {
    // 小圆圈点击状态 0,无操作
    private int touchState = 0;
    // 小圈范围
    private int editMaxWidth, editMaxHeight;
    private RectF lassoLocation;

    //小圈控件
    private HwEditText editText;
    /**
     * Icon passed to DragBarUtils.setFlatState each time the drag bars are shown or hidden.
     */
    private HwImageView flatIconView;
    /**
     * The movable, resizable dialog; every position and size change goes through its FrameLayout
     * params (width, height, leftMargin, topMargin, rightMargin).
     */
    private View dialogView;
    /**
     * Top bar of the dialog; its measured height plus 8 dp sets how tall the drag handle area is.
     */
    private View toolBarView;
    /**
     * Pointer position at which the last accepted move was applied; move offsets are measured from
     * here.
     */
    private float touchX, touchY;
    /**
     * Container size when the dialog position was last recorded; updateContentLayout scales the
     * dialog centre by the ratio of the new size to this one.
     */
    private int lastContainerWidth, lastContainerHeight;
    /**
     * Top margin to return to when the keyboard hides; -1 until layoutDialog first runs, then
     * updated after placements and finished gestures.
     */
    private int savedTopMargin = -1;
    private int keyboardHeight;
    private boolean keyboardShowing = false;
    /**
     * Stays false until a drag or resize gesture ends; while false, a size change redoes the
     * initial placement instead of scaling the old one.
     */
    private boolean layoutSaved = false;
    /**
     * Dialog height recorded just before the keyboard first appears, used to restore the height
     * when it hides.
     */
    private int savedEditHeight = 0;

    public LassoTextContainer(@NonNull Context context) {
        super(context);
        setupView();
    }

    public LassoTextContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public LassoTextContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public interface LassoDismissListener {
    }

    public void setOnDismissListener(LassoDismissListener listener) {
    }

    /**
     * Stored by reference and used as-is in this container's coordinates; only layoutDialog reads
     * it, so it must be set before that posted call runs to affect placement.
     */
    public void setLassoLocationRectF(RectF lassoLocation) {
        this.lassoLocation = lassoLocation;
    }

    private void setupView() {
        // Posting defers layoutDialog to a later turn of the UI message queue, so the measured
        // sizes it reads are taken after the view has had a chance to be laid out.
        setFocusable(true);
        post(this::layoutDialog);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NotePadLog.debug("LassoTextContainer", "onTouchEvent, action = " + ev.getAction());
        // Uses getAction rather than the masked action, so pointer-down and pointer-up events of a
        // second finger carry index bits and land in the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A hit on the drag handle or a corner starts a gesture: the bars are shown and
                // the event is consumed here, so children do not see it.
                if (handleActionDown(ev)) {
                    DragBarUtils.getInstance().setFlatState(getContext(), true, flatIconView);
                    return true;
                }
                // Within 32 dp of the dialog but off the handles, the bars are shown and the event
                // falls through to super, so the edit text and toolbar still receive it.
                if (isTouchNearDialog(ev)) {
                    DragBarUtils.getInstance().setFlatState(getContext(), true, flatIconView);
                    break;
                } else {
                    // Outside that area the down event is consumed, so nothing in this container
                    // reacts to it; the bars are hidden only when the edit text is not focused.
                    if (!editText.hasFocus()) {
                        // 点击空白处，隐藏上下小横条
                        DragBarUtils.getInstance().setFlatState(getContext(), false, flatIconView);
                    }
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // handleActionMove returns true for every move while a gesture is active, even
                // when the move was rejected, so those moves never reach children.
                if (handleActionMove(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending an active gesture records the dialog's top margin and the container size
                // as the new baseline for keyboard and resize handling, and marks the layout as
                // saved.
                if (touchState != 0) {
                    touchState = 0;
                    savedTopMargin = ((LayoutParams) dialogView.getLayoutParams()).topMargin;
                    lastContainerWidth = getMeasuredWidth();
                    lastContainerHeight = getMeasuredHeight();
                    layoutSaved = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps the down point to touchState: 1 drag handle, 2 top-left, 4 top-right, 3 bottom-left, 5
     * bottom-right corner. Checks run in that order, so where areas overlap the handle wins, then
     * the top corners.
     */
    private boolean handleActionDown(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        //软键盘处于弹出状态，上下横条暂不支持弹出
        if (keyboardShowing) {
            return false;
        }
        // touchX/touchY keep the float position; the hit tests below use truncated ints.
        touchX = ev.getX();
        touchY = ev.getY();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        final int editLeft = dialogView.getLeft();
        final int editRight = dialogView.getRight();
        final int editTop = dialogView.getTop();
        final int editBottom = dialogView.getBottom();
        final int toolHeight = toolBarView.getMeasuredHeight() + CommonUtils2.dpToPx(getContext(), 8);
        int topToBarWidth = CommonUtils2.dpToPx(getContext(), 20);
        final int touchOffset = CommonUtils2.dpToPx(getContext(), 32);
        // Handle area: 20 dp either side of the dialog's horizontal centre, from its top down
        // through the toolbar plus 8 dp. E.g. with 20 dp = 40 px and the dialog spanning x
        // 100..500, x must fall in 261..339.
        if ((x > (editLeft + editRight) / 2 - topToBarWidth) && x < ((editLeft + editRight) / 2 + topToBarWidth)
                && y > editTop && y < (editTop + toolHeight)) {
            touchState = 1;
            return true;
        }
        // Each corner area is a square reaching 32 dp in every direction from that corner, so it
        // extends outside the dialog too.
        if (x > editLeft - touchOffset && x < editLeft + touchOffset
                && y > editTop - touchOffset && y < editTop + touchOffset) {
            touchState = 2;
            return true;
        }
        if (x > editRight - touchOffset && x < editRight + touchOffset
                && y > editTop - touchOffset && y < editTop + touchOffset) {
            touchState = 4;
            return true;
        }

        if (x > editLeft - touchOffset && x < editLeft + touchOffset
                && y > editBottom - touchOffset && y < editBottom + touchOffset) {
            touchState = 3;
            return true;
        }

        if (x > editRight - touchOffset && x < editRight + touchOffset
                && y > editBottom - touchOffset && y < editBottom + touchOffset) {
            touchState = 5;
            return true;
        }
        return false;
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        DragBarUtils.getInstance().setFlatState(getContext(), hasFocus, flatIconView);
    }

    /**
     * Applies the pointer delta since the last accepted move to the dialog according to
     * touchState; returns false only when no gesture is active.
     */
    private boolean handleActionMove(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        int left = dialogView.getLeft();
        int right = dialogView.getRight();
        int top = dialogView.getTop();
        int bottom = dialogView.getBottom();

        // touchX/touchY advance only when a change is applied, so a rejected move's delta carries
        // over and is retried on the next event.
        int xOffset = (int) (x - touchX);
        int yOffset = (int) (y - touchY);

        boolean isValid = false;
        // Reads width and height from the params, so this relies on layoutDialog having set
        // explicit pixel sizes there.
        LayoutParams layoutParams = (LayoutParams) dialogView.getLayoutParams();
        int editWidth = layoutParams.width;
        int editHeight = layoutParams.height;
        int leftMargin = layoutParams.leftMargin;
        int topMargin = layoutParams.topMargin;

        switch (touchState) {
            case 1:
                //拖拽
                int newLeft = left + xOffset;
                int newTop = top + yOffset;
                // Drag: each axis is accepted on its own, so reaching a side edge still lets the
                // dialog move vertically; both edges must stay strictly inside the container.
                if (newLeft > 0 && (newLeft + editWidth) < getMeasuredWidth()) {
                    layoutParams.leftMargin = newLeft;
                    layoutParams.rightMargin = getMeasuredWidth() - newLeft - editWidth;
                }
                if ((newTop > 0) & ((newTop + editHeight) < getMeasuredHeight())) {
                    layoutParams.topMargin = newTop;
                }
                dialogView.setLayoutParams(layoutParams);
                isValid = true;
                break;
            case 2:
                // 左上
                editWidth = editWidth - xOffset;
                editHeight = editHeight - yOffset;
                leftMargin = right - editWidth;
                topMargin = bottom - editHeight;
                // A resize is accepted only while the dialog stays inside the container and both
                // sides stay larger than editMaxWidth/editMaxHeight, so the size from layoutDialog
                // acts as a lower limit.
                if (leftMargin > 0 && topMargin > 0 && editWidth > editMaxWidth && editHeight > editMaxHeight) {
                    layoutParams.width = editWidth;
                    layoutParams.height = editHeight;
                    layoutParams.leftMargin = leftMargin;
                    // rightMargin is kept equal to the space right of the dialog, so it stays
                    // consistent with leftMargin and width.
                    layoutParams.rightMargin = getMeasuredWidth() - leftMargin - editWidth;
                    layoutParams.topMargin = topMargin;
                    dialogView.setLayoutParams(layoutParams);
                    isValid = true;
                }
                break;
            case 3:
                //左下
                editWidth = editWidth - xOffset;
                editHeight = editHeight + yOffset;
                leftMargin = right - editWidth;
                if (leftMargin > 0 && (topMargin + editHeight < getMeasuredHeight()) && editWidth > editMaxWidth && editHeight > editMaxHeight) {
                    layoutParams.width = editWidth;
                    layoutParams.height = editHeight;
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = getMeasuredWidth() - leftMargin - editWidth;
                    layoutParams.topMargin = topMargin;
                    dialogView.setLayoutParams(layoutParams);
                    isValid = true;
                }
                break;
            case 4:
                //右上
                editWidth = editWidth + xOffset;
                editHeight = editHeight - yOffset;
                topMargin = bottom - editHeight;
                if ((leftMargin + editWidth) < getMeasuredWidth() && topMargin > 0 && editWidth > editMaxWidth && editHeight > editMaxHeight) {
                    layoutParams.width = editWidth;
                    layoutParams.height = editHeight;
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = getMeasuredWidth() - leftMargin - editWidth;
                    layoutParams.topMargin = topMargin;
                    dialogView.setLayoutParams(layoutParams);
                    isValid = true;
                }
                break;
            case 5:
                //右下
                editWidth = editWidth + xOffset;
                editHeight = editHeight + yOffset;
                if ((leftMargin + editWidth) < getMeasuredWidth() && (topMargin + editHeight) < getMeasuredHeight() && editWidth > editMaxWidth && editHeight > editMaxHeight) {
                    layoutParams.width = editWidth;
                    layoutParams.height = editHeight;
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = getMeasuredWidth() - leftMargin - editWidth;
                    layoutParams.topMargin = topMargin;
                    dialogView.setLayoutParams(layoutParams);
                    isValid = true;
                }
                break;
            default:
                NotePadLog.info("LassoTextContainer", "handleActionMove, mTouchState = " + touchState);
                return false;
        }

        if (isValid) {
            touchX = x;
            touchY = y;
        }

        // 尺寸小于下限时结束当前操作
        float minWidthBoundsError = 32f;
        // The proposed size is checked even when it was rejected: if either side is more than 32
        // dp below editMaxWidth/editMaxHeight, the gesture ends and the layout is saved. E.g.
        // editMaxWidth 720 with 32 dp = 64 px gives a bound of 656, so a proposed width of 650
        // ends it, and later moves pass through to children.
        final int minWidthBounds = editMaxWidth - CommonUtils2.dpToPx(getContext(), minWidthBoundsError);
        final int minHeightBounds = editMaxHeight - CommonUtils2.dpToPx(getContext(), minWidthBoundsError);
        if (editWidth < minWidthBounds || editHeight < minHeightBounds) {
            touchState = 0;
            //进行位置保存
            savedTopMargin = layoutParams.topMargin;
            lastContainerWidth = getMeasuredWidth();
            lastContainerHeight = getMeasuredHeight();
            layoutSaved = true;
        }
        return true;
    }

    /**
     * True when the down point lies inside the dialog's bounds widened by 32 dp on every side.
     */
    private boolean isTouchNearDialog(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        int left = dialogView.getLeft();
        int right = dialogView.getRight();
        int top = dialogView.getTop();
        int bottom = dialogView.getBottom();

        int touchOffset = CommonUtils2.dpToPx(getContext(), 32);
        return x > left - touchOffset && x < right + touchOffset && y > top - touchOffset && y < bottom + touchOffset;
    }

    /**
     * The child views are resolved here; touch handling reads dialogView, toolBarView and editText
     * without null checks, so it depends on this having run.
     */
    private void layoutDialog() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        dialogView = findViewById(R.id.lasso_text_dialog);
        toolBarView = findViewById(R.id.lasso_text_tool_bar);
        editText = findViewById(R.id.lasso_text_edit_text);
        editText.setOnFocusChangeListener(this::onEditFocusChanged);
        flatIconView = findViewById(R.id.ic_flat);
        int editWidth = dialogView.getMeasuredWidth();
        int editHeight = dialogView.getMeasuredHeight();
        int dialogWidth = 360;
        int maxWidth = CommonUtils2.dpToPx(dialogView.getContext(), dialogWidth);
        // Base width: the container width if the dialog is wider than the container; otherwise the
        // dialog's own width if above 360 dp; otherwise the smaller of the container width and 360
        // dp. E.g. with 360 dp = 900 px, a 1080 px container and an 800 px dialog give 900.
        if (width < dialogView.getMeasuredWidth()) {
            editMaxWidth = width;
        } else if (editWidth > maxWidth) {
            editMaxWidth = editWidth;
        } else {
            if (width < maxWidth) {
                editMaxWidth = width;
            } else {
                editMaxWidth = maxWidth;
            }
        }

        // Base height is the dialog's measured height capped at the container height.
        if (editHeight > height) {
            editMaxHeight = height;
        } else {
            editMaxHeight = editHeight;
        }
        LayoutParams layoutParams = new LayoutParams(editMaxWidth, editMaxHeight);

        // Without a lasso rectangle the dialog sits against the right edge and is centred
        // vertically.
        int originLeft = width - editMaxWidth;
        int originTop = (height - editMaxHeight) / 2;
        if (lassoLocation != null) {
            int ocrLeft = (int) lassoLocation.left;
            int ocrRight = (int) lassoLocation.right;
            int ocrTop = (int) lassoLocation.top;
            int ocrBottom = (int) lassoLocation.bottom;
            // Prefer the space right of the lasso; if it does not fit, the space left of it;
            // failing both, the edge away from the lasso's centre. E.g. width 1080, base width
            // 900, lasso x 100..300: 1200 exceeds 1080, 100 - 900 is negative, and the centre 200
            // is in the left half, so left becomes 180.
            if (width <= ocrRight + editMaxWidth) {
                if (ocrLeft - editMaxWidth > 0) {
                    ocrRight = ocrLeft - editMaxWidth;
                } else if ((int) lassoLocation.centerX() < width / 2) {
                    ocrRight = width - editMaxWidth;
                } else {
                    ocrRight = 0;
                }
            }
            originLeft = Math.max(ocrRight, 0);
            // Vertical placement follows the same rule: below the lasso, else above it, else
            // against the top or bottom edge away from the lasso's centre.
            if (height <= ocrBottom + editMaxHeight) {
                if (ocrTop - editMaxHeight > 0) {
                    ocrBottom = ocrTop - editMaxHeight;
                } else if ((int) lassoLocation.centerY() < height / 2) {
                    ocrBottom = height - editMaxHeight;
                } else {
                    ocrBottom = 0;
                }
            }
            originTop = Math.max(ocrBottom, 0);
        }

        // Pulls the dialog up so its bottom edge stays inside the container.
        if (originTop + editMaxHeight >= height) {
            originTop = height - editMaxHeight;
        }
        layoutParams.leftMargin = originLeft;
        layoutParams.topMargin = originTop;
        dialogView.setLayoutParams(layoutParams);
        // Records the baseline, but layoutSaved stays false, so the next size change repeats this
        // placement.
        lastContainerWidth = width;
        lastContainerHeight = height;
        savedTopMargin = layoutParams.topMargin;
        // The dialog is made visible 200 ms after the new params are set.
        postDelayed(this::showDialog, 200);
    }

    private void showDialog() {
        dialogView.setVisibility(View.VISIBLE);
    }

    public void hideDialog() {
        if (dialogView != null) {
            // INVISIBLE keeps the dialog's space and measured size, which updateContentLayout
            // reads.
            dialogView.setVisibility(View.INVISIBLE);
        }
    }

    public void showDialogIfHidden() {
        // Only undoes the INVISIBLE state; a GONE dialog is left as is.
        if (null != dialogView && dialogView.getVisibility() == View.INVISIBLE) {
            dialogView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateContentLayout();
    }

    private void updateContentLayout() {
        NotePadLog.info("LassoTextContainer", "updateContentLayout");
        // Before any gesture has been saved this re-posts the initial placement. Afterwards it
        // resizes the dialog by the same width rules as layoutDialog and keeps its centre at the
        // same relative position.
        if (!layoutSaved) {
            setupView();
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int editWidth = dialogView.getMeasuredWidth();
        int editHeight = dialogView.getMeasuredHeight();
        int defaultLimit = CommonUtils2.dpToPx(dialogView.getContext(), 360);
        int newWidth;
        if (width < dialogView.getMeasuredWidth()) {
            newWidth = width;
        } else if (editWidth > defaultLimit) {
            newWidth = editWidth;
        } else if (width < defaultLimit) {
            newWidth = width;
        } else {
            newWidth = defaultLimit;
        }

        int newHeight = editHeight;
        if (editHeight > height) {
            newHeight = height;
        }
        LayoutParams layoutParams = (LayoutParams) dialogView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;

        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;

        // 按容器尺寸变化比例保持对话框中心位置
        left = (left + editWidth / 2) * width / lastContainerWidth - newWidth / 2;
        top = (top + editHeight / 2) * height / lastContainerHeight - newHeight / 2;

        // Clamps the rectangle into the container, shifting it back from the right or bottom edge
        // if it would overflow.
        left = left < 0 ? 0 : left;
        left = left + newWidth > width ? width - newWidth : left;

        top = top < 0 ? 0 : top;
        top = top + newHeight > height ? height - newHeight : top;

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = width - left - newWidth;

        dialogView.setLayoutParams(layoutParams);
        lastContainerWidth = width;
        lastContainerHeight = height;
        savedTopMargin = layoutParams.topMargin;

        // The same params object is applied again after 200 ms if the measured width still
        // differs, and then the dialog is made visible.
        LayoutParams finalLayoutParams = layoutParams;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDialogView() != null) {
                    if (getDialogView().getMeasuredWidth() != finalLayoutParams.width) {
                        getDialogView().setLayoutParams(finalLayoutParams);
                    }
                    getDialogView().setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    private View getDialogView() {
        return dialogView;
    }

    /**
     * onKeyBoardChange
     *
     * @param isKeyBoardShow  软键盘是否显示
     * @param KeyBoardHeight  软键盘高度
     */
    public void onKeyBoardChange2(boolean isKeyBoardShow, int KeyBoardHeight) {
        NotePadLog.info("LassoTextContainer", "onKeyBoardChange()  isKeyBoardShow = " + isKeyBoardShow + ", KeyBoardHeight = " + KeyBoardHeight);
        // Repeated calls with the same visibility and height, and calls before layoutDialog has
        // resolved the dialog, change nothing.
        if (keyboardShowing == isKeyBoardShow && keyboardHeight == KeyBoardHeight) {
            return;
        }
        if (dialogView == null) {
            return;
        }
        //弹出和收起键盘时纠正位置
        int containerHeight = getMeasuredHeight() - KeyBoardHeight;
        LayoutParams layoutParams = (LayoutParams) dialogView.getLayoutParams();
        int newEditHeight = dialogView.getMeasuredHeight();
        int topMarginEdit = layoutParams.topMargin;
        if (isKeyBoardShow) {
            //软键盘弹出时，高度不超过可用高度，超出底部时上移
            if (!keyboardShowing) {
                // Only the first show event records the height, so a later change in keyboard
                // height still restores the pre-keyboard size.
                savedEditHeight = newEditHeight;
            }
            newEditHeight = Math.min(newEditHeight, containerHeight);
            // E.g. container 2000 and keyboard 800 leave 1200; a dialog at top 900 with height 500
            // ends at 1400, so it is lifted to top 700.
            if (topMarginEdit + newEditHeight > containerHeight) {
                topMarginEdit = containerHeight - newEditHeight;
            }
        } else {
            //软键盘收起时，视情况移动到原始位置
            newEditHeight = Math.max(Math.max(newEditHeight, savedEditHeight), editMaxHeight);
            newEditHeight = Math.min(newEditHeight, containerHeight);
            topMarginEdit = savedTopMargin;
            if (topMarginEdit + newEditHeight >= containerHeight) {
                topMarginEdit = containerHeight - newEditHeight;
            }
        }
        layoutParams.topMargin = topMarginEdit;
        layoutParams.height = newEditHeight;
        dialogView.setLayoutParams(layoutParams);
        // The state is stored after the move so the next call can tell a first show apart and skip
        // duplicates.
        keyboardShowing = isKeyBoardShow;
        keyboardHeight = KeyBoardHeight;
    }
}
