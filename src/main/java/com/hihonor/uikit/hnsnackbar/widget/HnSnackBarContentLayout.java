/*
 * Builds the snackbar's inner view by inflating a layout that holds a message, two action buttons
 * and two close icons. Each horizontal measure pass decides whether the actions sit beside the
 * message or stack below it. When the message wraps or is cut off and the actions are wide, it
 * switches the content container to vertical. Margins, padding and orientation are changed through
 * helpers that report whether anything differed, and onMeasure remeasures only when they did.
 * Touches, swipes, close clicks and configuration changes go to one optional Callback. The nested
 * ActionContainer splits its width between two buttons whose labels are ellipsized.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Inner view of HnSnackBar.
 */
public class HnSnackBarContentLayout extends HnShadowLayout {
    private static final int SHADOW_BASE_TYPE = 1;
    private static final int SHADOW_LEVEL = 2;
    private static final int MAX_MESSAGE_LINES = 2;
    private static final int DOUBLE_ACTION_COUNT = 2;
    /**
     * With a single visible action, a wrapped or ellipsized message stacks the action when the
     * action container is wider than availableWidth divided by this value.
     */
    private static final int THREE_ACTIONS_DIVISOR = 3;
    private static final int ACTION_LINE_COUNT = 2;
    /**
     * Passed to VelocityTracker.computeCurrentVelocity, so velocities are in pixels per second.
     */
    private static final int VELOCITY_UNITS = 1000;
    // Close icon
    private boolean showCloseIcon = false;
    // Listener for close icon is clicked
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        // Does nothing when no callback has been set; otherwise it reports the click whichever of
        // the two close icons was tapped.
        @Override
        public void onClick(final View view) {
            if (callback != null) {
                callback.onCloseClick();
            }
        }
    };

    /**
     * Kept for resource lookups after construction, such as the corner radius in
     * applyCornerShadow.
     */
    private final Context context;

    // View
    private View closeButtonBehindMessage;

    /**
     * Made visible by setShowCloseIcon(true); when the layout turns vertical,
     * setOrientationAndPadding hides it in favour of closeButtonBehindMessage.
     */
    private View closeButtonBehindActions;

    private final HwTextView messageText;

    private final HwButton firstActionButton;

    private final HwButton secondActionButton;

    /**
     * Set to GONE by updateActionsVisibility when neither button is visible, and its measured
     * width drives the stacking decision in updateLayout.
     */
    private final ActionContainer actionContainer;

    /**
     * Its orientation is the stacked state: VERTICAL puts the actions below the message. Once it
     * is VERTICAL, onMeasure skips all adjustment logic.
     */
    private final LinearLayout contentContainer;

    /**
     * Read once at construction; any value other than 1.0 makes updateMessageLayout use
     * wrap-content height even for a single line.
     */
    private final float fontScale;

    // Layout change whether or not
    private boolean layoutChanged;

    // Whether or not the action button is displayed in a vertical arrangement
    private boolean actionsStacked;

    // actionContainer width
    private int actionContainerWidth;

    /**
     * Window width minus the horizontal content margin on both sides, set in onMeasure; for
     * example 1000 px with a 24 px margin gives 952.
     */
    private int availableWidth;

    // Window Width
    private int windowWidth;

    // Number of message text lines
    private int messageLineCount;

    // Content margin
    private final int verticalLargePadding;

    /**
     * Bottom margin given to the action container when the actions are stacked below the message.
     */
    private final int basicMargin;

    private final int doubleButtonMargin;

    private final int closeIconMarginTop;

    /**
     * Used as the message's end margin when not stacked, as the first button's end margin when
     * both buttons show, and as the start margin of the close icon next to the message.
     */
    private final int multiActionMargin;

    // Content
    private final int verticalLargeOffset;

    /**
     * Bottom padding of the message in the stacked layout, where the top keeps
     * verticalLargeOffset.
     */
    private final int verticalMiddleOffset;

    // onTouch
    private final int touchSlop;

    private final int maxFlingVelocity;

    /**
     * A released swipe must be faster than this horizontal velocity to be reported.
     */
    private final int minFlingVelocity;

    /**
     * Obtained lazily on the first event of a gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;

    /**
     * X of the last ACTION_DOWN, compared with the release X to get the swipe distance and
     * direction.
     */
    private int touchDownX;

    // Callback
    private Callback callback;

    public HnSnackBarContentLayout(Context context) {
        this(context, null);
    }

    /**
     * Returns true only when the width actually changed, so the caller knows another measure pass
     * is needed.
     */
    private static boolean setMaxWidthIfChanged(TextView view, int newMaxWidth) {
        if (view.getMaxWidth() != newMaxWidth) {
            view.setMaxWidth(newMaxWidth);
            return true;
        } else {
            return false;
        }
    }

    // Apply the corner radius and shadow
    private void applyCornerShadow() {
        // Corner radius comes from the dimension resource; the shadow type and level are fixed
        // constants.
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        setCornerRadius(cornerRadius);
        setShadowBaseType(SHADOW_BASE_TYPE);
        setShadowLevel(SHADOW_LEVEL);
    }

    /**
     * Must run after a measure pass, because it reads the measured width of actionContainer and
     * the message's text layout. That layout is only present once the text has been measured. It
     * sets actionsStacked and ORs every change into layoutChanged, which onMeasure then reads to
     * decide whether to remeasure.
     */
    private void updateLayout() {
        // Bottom margin
        int layoutBottomMarginVertical;
        // Reset on every pass so a previous stacked result does not carry over.
        actionsStacked = false;
        actionContainerWidth = actionContainer.getMeasuredWidth();
        messageLineCount = messageText.getLayout().getLineCount();
        boolean canStackActions;
        if (firstActionButton.getVisibility() == View.VISIBLE || secondActionButton.getVisibility() == View.VISIBLE) {
            // One button
            if (firstActionButton.getVisibility() != View.VISIBLE || secondActionButton.getVisibility() != View.VISIBLE) {
                // A multi-line or ellipsized message stacks the button when it is wider than a third of the space
                if (messageLineCount > 1 || isTextEllipsized(messageText)) {
                    // For example, with availableWidth 900 and a 320 px action, 320 > 300 stacks
                    // the action; a 280 px action stays beside the message.
                    canStackActions = actionContainerWidth > availableWidth / THREE_ACTIONS_DIVISOR;
                } else {
                    canStackActions = false;
                }
                if (canStackActions) {
                    actionsStacked = true;
                }

                if (actionsStacked) {
                    // Only the stacked arrangement gets a bottom margin under the actions.
                    layoutBottomMarginVertical = basicMargin;
                    // From top to bottom in a vertical layout
                    layoutChanged |= setMargins(actionContainer, 0, 0, 0, layoutBottomMarginVertical);
                }
                // Whether or not the action button is displayed in a vertical arrangement, its margin needs to be adjusted
                layoutChanged |= setMargins(messageText, 0, actionsStacked ? 0 : multiActionMargin, 0, 0);
                // Switches the container to vertical with large top and middle bottom padding when
                // stacked, or to horizontal with large padding on both sides otherwise.
                layoutChanged |= updateVerticalLayout(layoutChanged, actionsStacked,
                        verticalLargeOffset, verticalMiddleOffset);
            } else {
                // Double button
                if (messageLineCount > 1 || isTextEllipsized(messageText)) {
                    // Two buttons stack only when the pair is wider than half the space; for
                    // example with 900 px available, 460 stacks and 420 does not.
                    canStackActions = actionContainerWidth > availableWidth / DOUBLE_ACTION_COUNT;
                } else {
                    canStackActions = false;
                }
                if (canStackActions) {
                    actionsStacked = true;
                }
                if (actionsStacked) {
                    layoutBottomMarginVertical = basicMargin;
                    layoutChanged |= setMargins(actionContainer, 0, 0, 0, layoutBottomMarginVertical);
                }
                // Whether or not the action button is displayed in a vertical arrangement, its margin needs to be adjusted
                layoutChanged |= setMargins(messageText,
                        0, actionsStacked ? 0 : multiActionMargin,
                        0, 0);

                layoutChanged |= updateVerticalLayout(layoutChanged, actionsStacked,
                        verticalLargeOffset, verticalMiddleOffset);
            }
        } else {
            // No action buttons
            layoutChanged |= setOrientationAndPadding(LinearLayout.HORIZONTAL, verticalLargeOffset, verticalLargeOffset);
        }
        // The close icon is repositioned only in the stacked layout, where it moves next to the
        // message.
        if (actionsStacked && showCloseIcon) {
            layoutChanged |= updateCloseIconLayout();
        }
    }

    // Consume all touch events
    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so the later MOVE, UP and CANCEL events keep reaching
        // this view even when no child handles them. That lets dispatchTouchEvent see the release.
        return true;
    }

    // Track touches for swipe detection and notify the callback
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tracker is missing at the start of each gesture, because the previous one is recycled
        // on release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                if (callback != null) {
                    callback.onTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A swipe needs three things: displacement beyond touchSlop, speed above
                // minFlingVelocity, and a velocity sign matching the displacement. For example,
                // down at 100 and up at 180 with velocity +1200 calls onSwipe(1200). With velocity
                // -1200 the swipe is ignored.
                if (Math.abs(ev.getX() - touchDownX) > touchSlop) {
                    velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                    float xVelocity = velocityTracker.getXVelocity();
                    if (Math.abs(xVelocity) > minFlingVelocity) {
                        if ((ev.getX() - touchDownX > 0 && xVelocity > 0)
                                || (ev.getX() - touchDownX < 0 && xVelocity < 0)) {
                            if (callback != null) {
                                callback.onSwipe(xVelocity);
                            }
                        }
                    }
                }
                // Recycled on every release, swipe or not; onReleaseTouch follows after any
                // onSwipe.
                velocityTracker.recycle();
                velocityTracker = null;
                if (callback != null) {
                    callback.onReleaseTouch();
                }
                break;
            default:
                break;
        }
        // Events still go to the children, so the action and close buttons keep receiving clicks.
        return super.dispatchTouchEvent(ev);
    }

    public HwButton getFirstActionView() {
        return firstActionButton;
    }

    @Override
    public String getHonorWidgetName() {
        return HnSnackBarContentLayout.class.getName();
    }

    public TextView getMessageView() {
        return messageText;
    }

    public HwButton getSecondActionView() {
        return secondActionButton;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        // The change is only forwarded; nothing here re-lays out the view.
        if (callback != null) {
            callback.onConfigurationChange(configuration);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adjustments run only while the container is horizontal; after it has been switched to
        // vertical, measuring just uses the superclass result.
        if (this.contentContainer.getOrientation() != LinearLayout.VERTICAL) {
            windowWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            availableWidth= windowWidth - getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal) * 2;
            // The field is cleared before updateActionsVisibility ORs its changes into it and
            // returns the total.
            layoutChanged = false;
            layoutChanged = updateActionsVisibility();
            // Make sure the icon is displayed to avoid impact evaluation of text
            if (showCloseIcon && actionContainer.getVisibility() == View.GONE) {
                // With no actions, the close icon next to the message is shown before measuring,
                // so the message width already leaves room for it.
                closeButtonBehindMessage.setVisibility(View.VISIBLE);
            }
            // Measures again so updateLayout reads widths and line counts that reflect the
            // visibility and margin changes made just above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            updateLayout();
            // A third measure happens only if updateLayout changed orientation, padding, margins
            // or max lines.
            if (layoutChanged) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                layoutChanged = false;
            }
            // Read again because the previous remeasure may have changed the wrapping.
            this.messageLineCount = this.messageText.getLayout().getLineCount();
            if (!actionsStacked) {
                // Adjust the message height and padding when the actions are not stacked
                layoutChanged |= updateMessageLayout(this.messageLineCount == 1);
            }
            if (layoutChanged) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Message text setting maximum number of lines affects actual number of lines
                if (this.messageText.getLayout().getLineCount() > this.messageLineCount && messageLineCount == 1) {
                    // Case: the fixed one-line height was applied, but after remeasuring the
                    // message wrapped to two lines. It is then switched to the wrap-content layout
                    // and measured once more.
                    if (updateMessageLayout(false)) {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }

    @Override
    public void setBackgroundColor(final int color) {
        // The colour goes to the inner content container rather than to this view itself.
        this.contentContainer.setBackgroundColor(color);
    }

    /**
     * Only one callback is held; a new call replaces it and null stops all notifications.
     */
    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Showing the icon always starts with the one behind the actions; the stacked layout later
     * swaps it for the one behind the message.
     */
    public void setShowCloseIcon(final boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
        if (showCloseIcon) {
            closeButtonBehindActions.setVisibility(View.VISIBLE);
            closeButtonBehindMessage.setVisibility(View.GONE);
        } else {
            closeButtonBehindMessage.setVisibility(View.GONE);
            closeButtonBehindActions.setVisibility(View.GONE);
        }
    }

    /**
     * All view fields come from the inflated layout by id, so the layout must contain every one of
     * these ids before the rest of the class can work.
     */
    public HnSnackBarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.hn_layout_snackbar_include, this);
        this.closeButtonBehindMessage = findViewById(R.id.btn_close_behind_message);
        this.closeButtonBehindActions = findViewById(R.id.btn_close_behind_actions);
        this.messageText = findViewById(R.id.snackbar_text);
        this.firstActionButton = findViewById(R.id.snackbar_action_first);
        this.secondActionButton = findViewById(R.id.snackbar_action_second);
        this.actionContainer = findViewById(R.id.action_container);
        this.contentContainer = findViewById(R.id.view_container);
        this.fontScale = context.getResources().getConfiguration().fontScale;
        verticalLargePadding = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        basicMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_basic_margin);
        doubleButtonMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_double_button_margin);
        closeIconMarginTop = contentContainer.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_close_icon_vertical_margin_top);
        multiActionMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin);
        this.verticalLargeOffset = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        this.verticalMiddleOffset = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
        // Slop and fling thresholds are the platform values scaled for the display density.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        applyCornerShadow();
        closeButtonBehindMessage.setOnClickListener(closeClickListener);
        closeButtonBehindActions.setOnClickListener(closeClickListener);
    }

    /**
     * With both buttons visible, the first gets an end margin to separate it from the second; with
     * one visible, the margin is cleared. With none visible, the container is hidden and the
     * message margins are reset. It returns the accumulated layoutChanged field, not only this
     * call's changes.
     */
    private boolean updateActionsVisibility() {
        if (firstActionButton.getVisibility() == View.VISIBLE || secondActionButton.getVisibility() == View.VISIBLE) {
            if (firstActionButton.getVisibility() == View.VISIBLE && secondActionButton.getVisibility() == View.VISIBLE) {
                layoutChanged |= setViewVisibility(actionContainer, View.VISIBLE);
                layoutChanged |= setMargins(getFirstActionView(), 0, multiActionMargin, 0, 0);
            } else {
                layoutChanged |= setViewVisibility(actionContainer, View.VISIBLE);
                layoutChanged |= setMargins(getFirstActionView(), 0, 0, 0, 0);
            }
        } else {
            layoutChanged |= setViewVisibility(actionContainer, View.GONE);
            layoutChanged |= setMargins(this.messageText, 0, 0, 0, 0);
        }
        return layoutChanged;
    }

    /**
     * Left and right become start and end margins, so RTL layouts mirror them. Views whose params
     * are not MarginLayoutParams are left alone and report no change. The params are edited in
     * place and the caller's next measure picks them up.
     */
    private static boolean setMargins(View view, int left, int right, int top, int bottom) {
        boolean changed = false;
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            final MarginLayoutParams marginLp = (MarginLayoutParams) lp;
            if (marginLp.getMarginStart() != left) {
                marginLp.setMarginStart(left);
                changed = true;
            }
            if (marginLp.getMarginEnd() != right) {
                marginLp.setMarginEnd(right);
                changed = true;
            }
            if (marginLp.topMargin != top) {
                marginLp.topMargin = top;
                changed = true;
            }
            if (marginLp.bottomMargin != bottom) {
                marginLp.bottomMargin = bottom;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only the last line is checked, since that is where a maxLines limit puts the ellipsis. A
     * view that has not been measured yet has no layout and counts as not ellipsized.
     */
    private static boolean isTextEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set view corresponding visibility if necessary.
     *
     * @return true if non match and has been set new else false
     */
    private boolean setViewVisibility(View view, int visibility) {
        boolean changed = false;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            changed = true;
        }
        return changed;
    }

    /**
     * Pins the close icon beside the message to the top-start corner, with multiActionMargin at
     * the start and closeIconMarginTop on top; the local flag shadows the field of the same name.
     */
    private boolean updateCloseIconLayout() {
        boolean layoutChanged = false;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeButtonBehindMessage.getLayoutParams();
        if (layoutParams.gravity != (Gravity.START | Gravity.TOP)) {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            closeButtonBehindMessage.setLayoutParams(layoutParams);
            layoutChanged = true;
        }
        layoutChanged |= setMargins(closeButtonBehindMessage, multiActionMargin, 0, closeIconMarginTop, 0);
        return layoutChanged;
    }

    /**
     * Multi-line text, or any non-default font scale, gets wrap-content height with the horizontal
     * margin used as vertical padding. A single line at default scale that is not stacked gets a
     * fixed line height with no vertical padding. Both branches return true whatever the previous
     * values were, so the caller remeasures whenever one runs.
     */
    private boolean updateMessageLayout(final boolean oneMessageLine) {
        if (fontScale != 1.0f || !oneMessageLine) {
            int internalPadding = getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal);
            ViewGroup.LayoutParams textParams = messageText.getLayoutParams();
            textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            messageText.setLayoutParams(textParams);
            setVerticalPadding(messageText, internalPadding, internalPadding);
            messageText.setGravity(Gravity.CENTER_VERTICAL);
            return true;
        } else if (!actionsStacked) {
            int textVerticalFixedHeight = getResources().getDimensionPixelSize(R.dimen.hnsnackbar_text_one_line_height);
            ViewGroup.LayoutParams textParams = messageText.getLayoutParams();
            textParams.height = textVerticalFixedHeight;
            messageText.setLayoutParams(textParams);
            setVerticalPadding(messageText, 0, 0);
            messageText.setGravity(Gravity.CENTER_VERTICAL);
            return true;
        }
        return false;
    }

    // Set layout based on action arrangement
    private boolean updateVerticalLayout(boolean isChanged, boolean stack, int largePadding, int middlePadding) {
        // The incoming flag is carried through, so the result is true if either the caller or this
        // call changed something.
        boolean changed = isChanged;
        if (stack) {
            if (setOrientationAndPadding(LinearLayout.VERTICAL, largePadding, middlePadding)) {
                changed = true;
            }
        } else {
            if (setOrientationAndPadding(LinearLayout.HORIZONTAL, largePadding, largePadding)) {
                changed = true;
            }
        }
        return changed;
    }

    // Set layout direction and content vertical padding
    private boolean setOrientationAndPadding(int orientation, int top, int bottom) {
        boolean changed = false;
        // Set close icon visibility according to the alignment of component
        if (orientation == LinearLayout.VERTICAL) {
            if (showCloseIcon) {
                changed = setViewVisibility(closeButtonBehindMessage, View.VISIBLE);
                if (setViewVisibility(closeButtonBehindActions, View.GONE)) {
                    changed = true;
                }
            }
        }

        if (orientation != contentContainer.getOrientation()) {
            contentContainer.setOrientation(orientation);
            changed = true;
        }
        if (messageText.getPaddingTop() != top || messageText.getPaddingBottom() != bottom) {
            setVerticalPadding(messageText, top, bottom);
            changed = true;
        }
        // The two-line limit is applied on every call, in both orientations.
        if (messageText.getMaxLines() != MAX_MESSAGE_LINES) {
            messageText.setMaxLines(MAX_MESSAGE_LINES);
            changed = true;
        }
        return changed;
    }

    /**
     * Only top and bottom are replaced; the existing horizontal padding is kept, in relative or
     * absolute form depending on how it was set.
     */
    private void setVerticalPadding(View view, final int top, final int bottom) {
        if (view.isPaddingRelative()) {
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), bottom);
        } else {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        }
    }

    /**
     * An interface monitoring the status of the parent view.
     */
    public interface Callback {

        /**
         * Called when the view configuration is changed.
         *
         * @param configuration The configuration.
         */
        void onConfigurationChange(Configuration configuration);

        /**
         * Called when click on close.
         */
        void onCloseClick();

        /**
         * Called when the view is touched.
         */
        void onTouch();

        /**
         * Called when the view is released.
         */
        void onReleaseTouch();

        /**
         * Called when the view is swiped.
         *
         * @param xVelocity The velocity on x direction.
         */
        void onSwipe(float xVelocity);
    }

    /**
     * A container for snackBar action.
     */
    public static class ActionContainer extends LinearLayout {

        /**
         * {@inheritDoc}
         */
        public ActionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * {@inheritDoc}
         */
        public ActionContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public ActionContainer(Context context) {
            super(context);
        }

        /**
         * Taken from the first child in onFinishInflate; onMeasure dereferences it, so the
         * inflated layout must put TextViews in the first two child slots.
         */
        private TextView firstText;

        private TextView secondText;

        /**
         * Width at which the last adjustment ran; a measure at the same width is skipped.
         */
        private int lastMeasuredWidth = 0;

        /**
         * Returns true, meaning do nothing, in several cases. The parent lays out horizontally,
         * fewer than two buttons show, or the width is unchanged. It also skips when either label
         * has no text layout yet, the width is zero, or either label already carries a max width
         * other than 0 or Integer.MAX_VALUE. So the split is applied once, and only in the stacked
         * layout.
         */
        private boolean shouldSkipAdjust(final boolean hasTwoButtons) {
            if (getParent() instanceof LinearLayout && ((LinearLayout) getParent()).getOrientation() != LinearLayout.VERTICAL) {
                return true;
            }
            if (!hasTwoButtons) {
                return true;
            }
            final int currentWidth = getMeasuredWidth();
            if (currentWidth == lastMeasuredWidth) {
                return true;
            }
            // Adjust only when both texts are laid out and no max width has been applied yet
            if (firstText.getLayout() != null && secondText.getLayout() != null && currentWidth > 0) {
                return (firstText.getMaxWidth() > 0 && firstText.getMaxWidth() != Integer.MAX_VALUE)
                        || (secondText.getMaxWidth() > 0 && secondText.getMaxWidth() != Integer.MAX_VALUE);
            }
            return true;
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            // The child checks keep a non-TextView child from being cast; such a slot stays null.
            if (getChildAt(0) instanceof TextView) {
                firstText = (TextView) getChildAt(0);
            }
            if (getChildAt(1) instanceof TextView) {
                secondText = (TextView) getChildAt(1);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (shouldSkipAdjust(firstText.getVisibility() == View.VISIBLE && secondText.getVisibility() == View.VISIBLE)) {
                return;
            }
            final int currentWidth = getMeasuredWidth();
            boolean measureChanged = false;
            // Widths are rebalanced only when at least one label is cut off.
            if (isTextEllipsized(firstText) || isTextEllipsized(secondText)) {
                // The first label's width is taken with both labels present. The second label's
                // width is then taken with the first hidden, so it can use the full width.
                // Visibility is restored afterwards.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                final int firstTextWidth = firstText.getMeasuredWidth();
                firstText.setVisibility(GONE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                final int secondTextWidth = secondText.getMeasuredWidth();
                firstText.setVisibility(VISIBLE);
                final int availableWidth = currentWidth - getResources().getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin)
                        ;
                // If both labels want at least half, each is capped at half. Otherwise the
                // narrower label keeps its width and the wider one gets the rest. For example, 600
                // px minus a 24 px margin leaves 576: labels of 200 and 400 give the second a cap
                // of 376.
                if (firstTextWidth >= availableWidth / DOUBLE_ACTION_COUNT
                        && secondTextWidth >= availableWidth / DOUBLE_ACTION_COUNT) {
                    measureChanged = setMaxWidthIfChanged(firstText, availableWidth / DOUBLE_ACTION_COUNT)
                            || measureChanged;
                    measureChanged = setMaxWidthIfChanged(secondText, availableWidth / DOUBLE_ACTION_COUNT)
                            || measureChanged;
                } else if (firstTextWidth < secondTextWidth) {
                    measureChanged = setMaxWidthIfChanged(secondText, availableWidth - firstTextWidth) || measureChanged;
                } else {
                    measureChanged = setMaxWidthIfChanged(firstText, availableWidth - secondTextWidth) || measureChanged;
                }
            }
            // Recorded whether or not a cap was set, so the same width is not reprocessed.
            lastMeasuredWidth = currentWidth;
            if (measureChanged) {
                // Remeasures so the new max widths take effect in this pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
