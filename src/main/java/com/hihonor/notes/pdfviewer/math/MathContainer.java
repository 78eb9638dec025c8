/*
 * Hosts a child card and lets the user move it by its drag bar or resize it from any of its four
 * corners, storing every position in the card's FrameLayout margins. prepareLayout posts
 * initLayout, which reads measured sizes and places the card either centred or beside the point
 * given to setCenterPosition. On a touch down, hitTestDrag picks a drag mode. handleMove then
 * applies each move to the card's layout params, and the touch up saves the position and reports
 * it. When the container's size changes, restoreLayout scales the card's centre into the new size
 * and clamps the card inside it, using the parent size saved by the last layout or drag.
 */
package com.hihonor.notes.pdfviewer.math;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import pdf.thumbnail.DragBarUtils;
import logging2.NotePadLog;

public class MathContainer extends FrameLayout {

    /**
     * Child with id math_dialog_card, looked up in initLayout; it stays null until then, which is
     * why the touch handlers test it first.
     */
    private View card;
    private View dragBar;
    private HwImageView flatIcon;

    /**
     * Last touch point in this container's coordinates. hitTestDrag sets it on ACTION_DOWN and
     * handleMove advances it after each applied change, so each move's delta counts only from the
     * last applied step.
     */
    private float downX;
    private float downY;

    /**
     * One fifteenth of the screen size, used as the growth step in applyMoveConstraints; for
     * example a 1080 px wide screen gives a step of 72 px. Field initialisers run after the super
     * constructor, so getContext() is already set here.
     */
    private final int horizontalStep = CommonUtils2.getScreenWidth(getContext()) / 15;
    private final int verticalStep = CommonUtils2.getScreenHeight(getContext()) / 15;

    /**
     * Container size captured by initLayout and read by getMarginLeft and getMarginTop.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * The card's measured size at initLayout; handleMove uses it to cap the minimum size.
     */
    private int cardWidth;
    private int cardHeight;

    // 0 = none, 1=move, 2=drag top-left, 3=drag bottom-left
    // 4=drag top-right, 5=drag bottom-right
    private int dragMode = 0;

    /**
     * Container size when the position was last saved; restoreLayout divides the old centre by
     * these values to scale it to the new size.
     */
    private int lastParentWidth;
    private int lastParentHeight;
    private int lastTopMargin = -1;
    /**
     * Set once a drag ends; together with needsLayout it decides whether restoreLayout runs a
     * fresh layout or rescales the saved position.
     */
    private boolean hasSavedPosition = false;

    /**
     * When false, a corner drag on that axis only applies deltas that make the card bigger on that
     * axis.
     */
    private boolean widthCanMove = true;
    private boolean heightCanMove = true;
    /**
     * When set, initLayout centres the card on that axis. setCenterPosition, a full-size card, or
     * the fallback in getMarginLeft or getMarginTop sets it.
     */
    private boolean centeredHorizontally = false;
    private boolean centeredVertically = false;

    private int marginLeft;
    private int marginTop;
    /**
     * Anchor point from setCenterPosition. getMarginTop, and getMarginLeft outside RTL, shift it
     * in place from activity coordinates on every call.
     */
    private int centerX;
    private int centerY;
    /**
     * Set only by move mode 1; on ACTION_UP it selects report code 0 (move) rather than 1 (corner
     * resize).
     */
    private boolean resizing = false;
    /**
     * True until initLayout runs; while it is true and nothing has been saved, restoreLayout
     * starts prepareLayout instead of rescaling.
     */
    private boolean needsLayout = true;

    public MathContainer(Context context) {
        super(context);
    }

    public MathContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MathContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Handles only ACTION_MOVE once the card exists. It applies the delta to the card's layout
     * params according to dragMode and returns false when no mode is active, so the event reaches
     * the children.
     */
    private boolean handleMove(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE || this.card == null) {
            return false;
        }

        int currentX = (int) event.getX();
        int currentY = (int) event.getY();

        int cardLeft = this.card.getLeft();
        int cardRight = this.card.getRight();
        int cardTop = this.card.getTop();
        int cardBottom = this.card.getBottom();

        // Deltas are measured from downX and downY, not from the original press point.
        int deltaX = (int) (currentX - this.downX);
        int deltaY = (int) (currentY - this.downY);

        LayoutParams params = (LayoutParams) this.card.getLayoutParams();
        int width = params.width;
        int height = params.height;
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;

        // Minimum size is 360 dp or the initial card width, whichever is smaller; minHeight is
        // taken the same way from cardHeight.
        int minWidth = Math.min(CommonUtils2.dpToPx(getContext(), 360.0f), this.cardWidth);
        // For example, at 3 px per dp, 360 dp is 1080 px, so a card first measured at 900 px can
        // never shrink below 900 px, while a card 1200 px wide can shrink to 1080 px.
        int minHeight = Math.min(CommonUtils2.dpToPx(getContext(), 360.0f), this.cardHeight);
        // Records whether any param was written, so that the reference touch point advances only
        // then.
        boolean parametersChanged = false;

        if (this.dragMode == 1) {
            // move
            this.resizing = true;
            // A move takes the card's current edges plus the delta. Each axis is accepted only if
            // the card stays strictly inside the container: with a 1000 px container and a 400 px
            // card, a newLeft of 650 gives 1050, so the horizontal position stays put while the
            // vertical one may still change.
            int newLeft = cardLeft + deltaX;
            int newTop = cardTop + deltaY;
            if (newLeft > 0 && newLeft + width < getMeasuredWidth()) {
                params.leftMargin = newLeft;
                params.rightMargin = (getMeasuredWidth() - newLeft) - width;
            }
            if (newTop > 0 & (newTop + height < getMeasuredHeight())) {
                params.topMargin = newTop;
            }
            // parametersChanged becomes true even if neither bound check passed, so in move mode
            // the reference point always advances.
            this.card.setLayoutParams(params);
            parametersChanged = true;
        } else if (this.dragMode == 2) {
            // drag top-left
            if (this.widthCanMove || deltaX < 0) {
                // On a top-left drag, dragging left (deltaX < 0) widens the card. The right and
                // bottom edges stay fixed, and the new left edge is cardRight minus the width.
                width -= deltaX;
            }
            if (this.heightCanMove || deltaY < 0) {
                height -= deltaY;
            }
            width = Math.max(width, minWidth);
            height = Math.max(height, minHeight);

            // Example: cardRight 900 and width 500; a delta of -50 gives width 550 and a left
            // margin of 350.
            int leftMargin2 = cardRight - width;
            int newTop = cardBottom - height;
            // The strict > means a width clamped to exactly minWidth is not written, so the card
            // keeps its previous width instead of snapping to the minimum.
            if (leftMargin2 > 0 && width > minWidth) {
                params.width = width;
                params.leftMargin = leftMargin2;
                params.rightMargin = (getMeasuredWidth() - leftMargin2) - width;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
            // Each axis is written and committed on its own, so one axis can change while the
            // other is rejected.
            if (newTop > 0 && height > minHeight) {
                params.height = height;
                params.topMargin = newTop;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
        } else if (this.dragMode == 4) {
            // drag top-right
            if (this.widthCanMove || deltaX > 0) {
                // On a top-right drag, the left margin is kept and the right edge follows the
                // finger. The height grows upward while the bottom edge stays fixed.
                width += deltaX;
            }
            if (this.heightCanMove || deltaY < 0) {
                height -= deltaY;
            }
            width = Math.max(width, minWidth);
            height = Math.max(height, minHeight);

            int newTop2 = cardBottom - height;
            // The right edge must stay strictly inside the container width.
            if (leftMargin + width < getMeasuredWidth() && width > minWidth) {
                params.width = width;
                params.leftMargin = leftMargin;
                params.rightMargin = (getMeasuredWidth() - leftMargin) - width;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
            if (newTop2 > 0 && height > minHeight) {
                params.topMargin = newTop2;
                params.height = height;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
        } else if (this.dragMode == 3) {
            // drag bottom-left
            if (this.widthCanMove || deltaX < 0) {
                // On a bottom-left drag, the left edge moves while the right edge stays fixed. The
                // top margin is kept, so the height grows downward.
                width -= deltaX;
            }
            if (this.heightCanMove || deltaY > 0) {
                height += deltaY;
            }
            width = Math.max(width, minWidth);
            height = Math.max(height, minHeight);

            int newLeftMargin = cardRight - width;
            if (newLeftMargin > 0 && width > minWidth) {
                params.width = width;
                params.leftMargin = newLeftMargin;
                params.rightMargin = (getMeasuredWidth() - newLeftMargin) - width;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
            if (topMargin + height < getMeasuredHeight() && height > minHeight) {
                params.height = height;
                params.topMargin = topMargin;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
        } else if (this.dragMode == 5) {
            // drag bottom-right
            if (this.widthCanMove || deltaX > 0) {
                // On a bottom-right drag, both the left and top margins stay, and only the right
                // and bottom edges follow the finger.
                width += deltaX;
            }
            if (this.heightCanMove || deltaY > 0) {
                height += deltaY;
            }
            width = Math.max(width, minWidth);
            height = Math.max(height, minHeight);

            if (leftMargin + width < getMeasuredWidth() && width > minWidth) {
                params.width = width;
                params.leftMargin = leftMargin;
                params.rightMargin = (getMeasuredWidth() - leftMargin) - width;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
            if (topMargin + height < getMeasuredHeight() && height > minHeight) {
                params.height = height;
                params.topMargin = topMargin;
                this.card.setLayoutParams(params);
                parametersChanged = true;
            }
        } else {
            // With dragMode 0 the move is not consumed and goes to super.
            return false;
        }

        // When nothing was applied, downX and downY stay put, so continued finger motion builds a
        // larger delta until a bound check passes.
        if (parametersChanged) {
            this.downX = currentX;
            this.downY = currentY;
        }
        // If the size is more than 32 dp under the minimum, the gesture ends and the position is
        // saved, as on ACTION_UP but without a report.
        int tolerance = CommonUtils2.dpToPx(getContext(), 32.0f);
        if (width < minWidth - tolerance || height < minHeight - tolerance) {
            this.dragMode = 0;
            this.lastTopMargin = params.topMargin;
            this.lastParentWidth = getMeasuredWidth();
            this.lastParentHeight = getMeasuredHeight();
            this.hasSavedPosition = true;
        }
        return true;
    }

    /**
     * True only on ACTION_DOWN inside the card's bounds widened by 32 dp on every side; at 3 px
     * per dp, a card spanning 100 to 500 accepts x from 5 to 595.
     */
    private boolean isTouchNearCard(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.card != null) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            int left = this.card.getLeft();
            int right = this.card.getRight();
            int top = this.card.getTop();
            int bottom = this.card.getBottom();

            if (touchX > left - CommonUtils2.dpToPx(getContext(), 32.0f)
                    && touchX < right + CommonUtils2.dpToPx(getContext(), 32.0f)
                    && touchY > top - CommonUtils2.dpToPx(getContext(), 32.0f)
                    && touchY < bottom + CommonUtils2.dpToPx(getContext(), 32.0f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Run through post from initLayout, so the card is made visible on a later message, after its
     * new layout params are set.
     */
    private void showCard() {
        if (this.card != null) {
            this.card.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after measurement, which is why prepareLayout posts it. The new LayoutParams fix
     * the card at its measured size.
     */
    private void initLayout() {
        this.needsLayout = false;
        this.parentWidth = getMeasuredWidth();
        this.parentHeight = getMeasuredHeight();
        this.card = findViewById(R.id.math_dialog_card);
        this.dragBar = findViewById(R.id.math_drag_bar);
        this.flatIcon = (HwImageView) findViewById(R.id.ic_flat);
        this.cardWidth = this.card.getMeasuredWidth();
        this.cardHeight = this.card.getMeasuredHeight();

        LayoutParams params = new LayoutParams(this.cardWidth, this.cardHeight);

        // A card that fills the container is centred on both axes.
        if (this.parentWidth == this.cardWidth && this.parentHeight == this.cardHeight) {
            // 全屏显示 -> 中心
            this.centeredHorizontally = true;
            this.centeredVertically = true;
        } else {
            // 非全屏，获取边距
            this.marginLeft = getMarginLeft();
            // getMarginLeft and getMarginTop read parentWidth, parentHeight, cardWidth and
            // cardHeight, so those assignments must come first. Either call may set a centred
            // flag, which the checks below then honour.
            this.marginTop = getMarginTop();
            NotePadLog.info("MathContainer", "mMarginLeft =" + this.marginLeft + " , mMarginTop =" + this.marginTop);
        }

        if (this.centeredHorizontally) {
            // Example: parent 1000 px and card 600 px give margins of 200 px on each side.
            params.leftMargin = (this.parentWidth - this.cardWidth) / 2;
            params.rightMargin = (this.parentWidth - this.cardWidth) / 2;
        } else {
            params.leftMargin = this.marginLeft;
            // The right margin is the complement, so left margin + width + right margin equals the
            // parent width.
            params.rightMargin = (this.parentWidth - this.marginLeft) - this.cardWidth;
        }

        if (this.centeredVertically) {
            params.topMargin = (this.parentHeight - this.cardHeight) / 2;
            params.bottomMargin = (this.parentHeight - this.cardHeight) / 2;
        } else {
            params.topMargin = this.marginTop;
            params.bottomMargin = (this.parentHeight - this.marginTop) - this.cardHeight;
        }

        this.card.setLayoutParams(params);
        // Sets the baseline that restoreLayout scales from on the next size change.
        this.lastTopMargin = params.topMargin;
        this.lastParentWidth = this.parentWidth;
        this.lastParentHeight = this.parentHeight;
        post(() -> showCard());
    }

    /**
     * Called from onSizeChanged. The card is clamped to the container, and its centre is scaled by
     * the ratio of the new to the old parent size, then clamped back inside.
     */
    private void restoreLayout() {
        if (!this.hasSavedPosition && this.needsLayout) {
            prepareLayout();
            return;
        }
        if (this.card == null) {
            return;
        }

        int parentW = getMeasuredWidth();
        int parentH = getMeasuredHeight();
        int cardW = this.card.getMeasuredWidth();
        int cardH = this.card.getMeasuredHeight();

        // A card larger than the new container is shrunk to fit it.
        int maxCardW = Math.min(parentW, cardW);
        int maxCardH = Math.min(parentH, cardH);

        LayoutParams params = (LayoutParams) this.card.getLayoutParams();
        params.width = maxCardW;
        params.height = maxCardH;

        int left = params.leftMargin;
        int top = params.topMargin;

        int cardCenterX = left + (cardW / 2);
        int cardCenterY = top + (cardH / 2);

        // Example: a centre x of 300 in an old width of 1000 scales to 600 in a new width of 2000;
        // with a 400 px card the new left margin is 400.
        int newLeft = (cardCenterX * parentW / this.lastParentWidth) - (maxCardW / 2);
        int newTop = (cardCenterY * parentH / this.lastParentHeight) - (maxCardH / 2);

        // Clamping keeps the whole card inside the container after scaling.
        if (newLeft < 0) newLeft = 0;
        if (newLeft + maxCardW > parentW) newLeft = parentW - maxCardW;
        if (newTop < 0) newTop = 0;
        if (newTop + maxCardH > parentH) newTop = parentH - maxCardH;

        params.leftMargin = newLeft;
        params.topMargin = newTop;
        params.rightMargin = parentW - newLeft - maxCardW;

        NotePadLog.info("MathContainer", "LastLeftMargin=" + newLeft + ",LastTopMargin=" + newTop + ",LastRightMargin=" + params.rightMargin);

        this.card.setLayoutParams(params);
        // Updates the baseline, so the next resize scales from this size.
        this.lastParentWidth = parentW;
        this.lastParentHeight = parentH;
        this.lastTopMargin = newTop;
    }

    /**
     * On ACTION_DOWN it records the down point, even when nothing is hit, and picks a drag mode.
     * The zones are tested in order: drag bar, then the top-left, top-right, bottom-left and
     * bottom-right corners, and the first match wins where zones overlap on a small card.
     */
    private boolean hitTestDrag(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || this.card == null || this.dragBar == null) {
            return false;
        }
        this.downX = event.getX();
        this.downY = event.getY();

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int left = this.card.getLeft();
        int right = this.card.getRight();
        int top = this.card.getTop();
        int bottom = this.card.getBottom();

        // The drag-bar zone is 40 dp wide, centred on the card, and runs from the card top down to
        // the bar height plus 8 dp.
        int dragBarHeight = this.dragBar.getMeasuredHeight() + CommonUtils2.dpToPx(getContext(), 8.0f);
        int dragBarHalfWidth = CommonUtils2.dpToPx(getContext(), 20.0f);
        // 32 dp, half the side of each 64 dp corner hit square.
        int halfCardHeight = CommonUtils2.dpToPx(getContext(), 32.0f);

        int centerX = (left + right) / 2;
        int centerMax = dragBarHalfWidth + centerX;
        int centerMin = centerX - dragBarHalfWidth;

        if (touchX > centerMin && touchX < centerMax && touchY > top && touchY < dragBarHeight + top) {
            this.dragMode = 1;
            return true;
        }
        if (touchX > left - halfCardHeight && touchX < left + halfCardHeight
                && touchY > top - halfCardHeight && touchY < top + halfCardHeight) {
            this.dragMode = 2;
            return true;
        }
        if (touchX > right - halfCardHeight && touchX < right + halfCardHeight
                && touchY > top - halfCardHeight && touchY < top + halfCardHeight) {
            this.dragMode = 4;
            return true;
        }
        if (touchX > left - halfCardHeight && touchX < left + halfCardHeight
                && touchY > bottom - halfCardHeight && touchY < bottom + halfCardHeight) {
            this.dragMode = 3;
            return true;
        }
        if (touchX > right - halfCardHeight && touchX < right + halfCardHeight
                && touchY > bottom - halfCardHeight && touchY < bottom + halfCardHeight) {
            this.dragMode = 5;
            return true;
        }
        return false;
    }

    /**
     * Defers initLayout to a later message on the UI thread, so it reads measured sizes rather
     * than the sizes present now.
     */
    public void prepareLayout() {
        setFocusable(true);
        post(() -> initLayout());
    }

    /**
     * Actions 0 to 3 are down, up, move and cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events whose first pointer has tool type 0 (unknown) are consumed and ignored.
        if (event.getToolType(0) == 0) {
            return true;
        }
        int action = event.getAction();
        // A down in a drag zone is consumed. A down well away from the card is consumed too, so it
        // never reaches the children. A down near the card but outside the zones passes to super
        // for the card's own content.
        if (action == 0) {
            if (hitTestDrag(event)) {
                DragBarUtils.getInstance().setFlatState(getContext(), true, this.flatIcon);
                return true;
            }
            if (!isTouchNearCard(event)) {
                DragBarUtils.getInstance().setFlatState(getContext(), false, this.flatIcon);
                return true;
            }
            DragBarUtils.getInstance().setFlatState(getContext(), true, this.flatIcon);
        } else if (action == 1) {
            // Ends the drag, saves the position for restoreLayout and reports 0 for a move or 1
            // for a corner resize.
            if (this.dragMode != 0 && this.card != null) {
                this.dragMode = 0;
                LayoutParams params = (LayoutParams) this.card.getLayoutParams();
                this.lastTopMargin = params.topMargin;
                this.lastParentWidth = getMeasuredWidth();
                this.lastParentHeight = getMeasuredHeight();
                this.hasSavedPosition = true;
                if (this.resizing) {
                    NotePadReporter.reportMathRecognizeSizeChange(getContext(), 0);
                } else {
                    NotePadReporter.reportMathRecognizeSizeChange(getContext(), 1);
                }
                this.resizing = false;
                return true;
            }
        } else if (action == 3) {
            // Cancel clears the drag without saving the position.
            this.dragMode = 0;
            this.resizing = false;
        } else if (action == 2 && handleMove(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Puts the card 105 dp to one side of centerX if it fits there, otherwise marks the axis as
     * centred and returns 0. RTL tries the left side first; otherwise the right side is preferred.
     */
    public int getMarginLeft() {
        if (this.centeredHorizontally) {
            return 0;
        }
        if (CommonUtils2.isRtlLayout()) {
            if (this.centerX - CommonUtils2.dpToPx(getContext(), 105.0f) > this.cardWidth) {
                this.marginLeft = (this.centerX - CommonUtils2.dpToPx(getContext(), 105.0f)) - this.cardWidth;
                return this.marginLeft;
            } else if ((this.parentWidth - this.centerX) - CommonUtils2.dpToPx(getContext(), 105.0f) > this.cardWidth) {
                this.marginLeft = this.centerX + CommonUtils2.dpToPx(getContext(), 105.0f);
                return this.marginLeft;
            }
        } else {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // convert the activity coordinate into this container's coordinate
                this.centerX -= CommonUtils2.getActivityWidth(activity) - this.parentWidth;
                // Example at 3 px per dp: parent 1000, centerX 300 after conversion and card 300
                // give 1000 - 300 - 315 = 385, which exceeds 300, so marginLeft becomes 615.
                if (this.parentWidth - this.centerX - CommonUtils2.dpToPx(getContext(), 105.0f) > this.cardWidth) {
                    this.marginLeft = this.centerX + CommonUtils2.dpToPx(getContext(), 105.0f);
                    return this.marginLeft;
                } else if (this.centerX - CommonUtils2.dpToPx(getContext(), 105.0f) > this.cardWidth) {
                    this.marginLeft = (this.centerX - CommonUtils2.dpToPx(getContext(), 105.0f)) - this.cardWidth;
                    return this.marginLeft;
                }
            }
            // Reached for a non-Activity context or when neither side fits; initLayout checks the
            // flag after this call and centres the card.
            this.centeredHorizontally = true;
            return 0;
        }
        this.centeredHorizontally = true;
        return 0;
    }

    /**
     * Centres the card vertically on centerY and clamps it to the container. Example: with parent
     * 2000 and card 600, centerY 100 gives 0, centerY 1000 gives 700 and centerY 1900 gives 1400.
     */
    public int getMarginTop() {
        if (this.centeredVertically) {
            return 0;
        }
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Subtracts the height difference between the activity and this container from centerY
            // in place.
            this.centerY -= CommonUtils2.getActivityHeight(activity) - this.parentHeight;
            if (this.centerY < this.cardHeight / 2) {
                this.marginTop = 0;
            } else if (this.centerY < this.parentHeight - (this.cardHeight / 2)) {
                this.marginTop = this.centerY - (this.cardHeight / 2);
            } else {
                this.marginTop = this.parentHeight - this.cardHeight;
            }
            return this.marginTop;
        }
        this.centeredVertically = true;
        return 0;
    }

    /**
     * For each locked axis the card grows by one step if it still fits, and its margins follow the
     * new size. When both axes are locked both growths stay.
     */
    public void applyMoveConstraints(boolean canMoveWidth, boolean canMoveHeight) {
        if (this.card == null) {
            return;
        }
        // handleMove reads these flags to limit corner drags to growth on a locked axis.
        this.widthCanMove = canMoveWidth;
        this.heightCanMove = canMoveHeight;

        // With both axes free, the card's size is left unchanged.
        if (!canMoveWidth || !canMoveHeight) {
            LayoutParams params = (LayoutParams) this.card.getLayoutParams();
            int width = params.width;
            int height = params.height;
            int leftMargin = params.leftMargin;
            int topMargin = params.topMargin;

            // Growth happens only while the right edge plus one step stays strictly inside the
            // container.
            if (!canMoveWidth && (leftMargin + width) + this.horizontalStep < getMeasuredWidth()) {
                width += this.horizontalStep;
                params.width = width;
                params.height = height;
                params.leftMargin = leftMargin;
                params.rightMargin = getMeasuredWidth() - leftMargin - width;
                params.topMargin = topMargin;
                params.bottomMargin = getMeasuredHeight() - topMargin - height;
                this.card.setLayoutParams(params);
            }
            if (!canMoveHeight && (topMargin + height) + this.verticalStep < getMeasuredHeight()) {
                height += this.verticalStep;
                params.width = width;
                params.height = height;
                params.leftMargin = leftMargin;
                params.rightMargin = getMeasuredWidth() - leftMargin - width;
                params.topMargin = topMargin;
                params.bottomMargin = getMeasuredHeight() - topMargin - height;
                this.card.setLayoutParams(params);
            }
        }
    }

    /**
     * Affects placement only if called before initLayout runs. Passing false does not clear
     * centring set earlier.
     */
    public void setCenterPosition(int x, int y, boolean isCentered) {
        this.centerX = x;
        this.centerY = y;
        if (isCentered) {
            this.centeredVertically = true;
            this.centeredHorizontally = true;
        }
        NotePadLog.info("MathContainer", "x=" + x + ",y=" + y + ",center = " + isCentered);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change arrives before any layout, so restoreLayout starts prepareLayout
        // from here.
        restoreLayout();
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the same flag as applyMoveConstraints, but without growing the card.
     */
    public void setIsHeightCanMove(boolean isHeightCanMove) {
        this.heightCanMove = isHeightCanMove;
    }

    public void setIsWidthCanMove(boolean isWidthCanMove) {
        this.widthCanMove = isWidthCanMove;
    }

    public interface DismissListener {
    }

    public void setOnDismissListener(DismissListener dismissListener) {
    }
}
