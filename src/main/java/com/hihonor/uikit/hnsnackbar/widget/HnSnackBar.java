package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;

/**
 * HnSnackBar Widget
 */
public class HnSnackBar extends BaseTransientBottomBar<HnSnackBar> {
    private boolean hasColumnLayout = false;

    /**
     * Constructor for callers
     *
     * @param context The Context the view is running in. Should be the owner's context
     * @param parent parent The container target to add snackbar
     * @param content contentViewCallback The view
     */
    protected HnSnackBar(Context context, ViewGroup parent, HnSnackBarContentLayout content) {
        super(context, parent, content);
    }

    /**
     * Creates a snackbar attached to a suitable parent of the given view.
     *
     * @param view view
     * @param text text
     * @param duration durations
     * @return HnSnackBar SnackBar
     */
    public static HnSnackBar make(View view, CharSequence text, int duration) {
        return makeInstance(null, view, text, duration);
    }

    /**
     * Creates a snackbar attached to a suitable parent of the given view.
     *
     * @param context context, the parent's context is used if null
     * @param view view
     * @param text text
     * @param duration durations
     * @return HnSnackBar SnackBar
     */
    public static HnSnackBar make(Context context, View view, CharSequence text, int duration) {
        return makeInstance(context, view, text, duration);
    }

    /**
     * Creates a snackbar with a new content layout.
     *
     * @param context {@link Context}
     * @param view {@link View}
     * @param text {@link #setText(CharSequence)}
     * @param duration {@link #setShowTime(int)}
     * @return a {@link HnSnackBar}
     */
    private static HnSnackBar makeInstance(Context context, View view, CharSequence text, int duration) {

        // The view must be attached to a hierarchy that contains a FrameLayout; otherwise no
        // parent is found and creation fails with IllegalArgumentException rather than returning
        // null.
        ViewGroup parentView = findSuitableParent(view);
        if (parentView == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide one valid view.");
        }

        // A caller-supplied context takes precedence, so a themed context can differ from the
        // parent's; with null, the parent's own context is used for both the content layout and
        // the bar.
        Context usedContext = context;
        if (usedContext == null) {
            usedContext = parentView.getContext();
        }
        HnSnackBarContentLayout content =
                new HnSnackBarContentLayout(usedContext);
        HnSnackBar snackbar = new HnSnackBar(usedContext, parentView, content);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    /**
     * Walks up from the view itself through every ViewParent that is a View. The window content
     * frame wins at once; otherwise the last FrameLayout met, which is the outermost one, is kept
     * as the fallback.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }

            // A null start view skips the walk and the method returns null.
            if (view != null) {
                final ViewParent parent = view.getParent();
                // A parent that is not a View, such as the view root, ends the walk.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        return fallback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Gets the current snackbar's duration.
     *
     * @return int duration
     */
    @Override
    public int getDuration() {
        return super.getDuration();
    }

    /**
     * isShown
     *
     * @return boolean isShown
     */
    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Sets the text color of the action.
     *
     * @param colors The ColorStateList to use for the button.
     * @return this snackbar
     */
    public HnSnackBar setActionTextColor(ColorStateList colors) {
        // Applies the same colors to both actions, whether or not they are currently visible.
        setFirstActionColor(colors);
        setSecondActionColor(colors);
        return this;
    }

    /**
     * Sets the background color of the snackbar.
     *
     * @param color The new background color
     * @return this snackbar
     */
    public HnSnackBar setBackgroundTint(int color) {
        getContentLayout().setBackgroundColor(color);
        return this;
    }

    /**
     * HnSnackBar in foldable state.
     *
     * @param number int column layout number
     * @return the HnSnackBar
     */
    public HnSnackBar setColumnNumber(int number) {
        // The stored flag is whatever the helper returns, and it only takes effect in the default
        // width branch of getContentWidth.
        hasColumnLayout = HnSnackBarUtil.setColumn(number);
        return this;
    }

    /**
     * Set action content and click action
     *
     * @param text first text
     * @param listener first listener
     * @return the HnSnackBar
     */
    public HnSnackBar setFirstAction(CharSequence text, final View.OnClickListener listener) {
        HwButton firstAction = getFirstAction();
        // Both a non-empty text and a listener are required; missing either hides the button and
        // drops any earlier listener, so passing null clears a previous action.
        if (TextUtils.isEmpty(text) || listener == null) {
            firstAction.setVisibility(View.GONE);
            firstAction.setOnClickListener(null);
        } else {
            firstAction.setVisibility(View.VISIBLE);
            firstAction.setText(text);
            // The user listener runs before the dismiss, so it still sees the bar as shown when it
            // is called.
            firstAction.setOnClickListener(view -> {
                listener.onClick(view);
                // Now dismiss the Snackbar
                dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
            });
        }
        // Hides any button whose text is empty, including the other action that may never have
        // been set.
        updateActionVisibility();
        return this;
    }

    /**
     * Sets a fixed width for the HnSnackBar. This is useful for preventing the HnSnackBar from filling the
     * whole screen.
     *
     * @param fixWidth width, will be ignored if smaller than 1.
     * @return the HnSnackBar
     */
    public HnSnackBar setFixWidth(int fixWidth) {
        // Values below 1 make getContentWidth fall through to the ratio or default width.
        mFixWidth = fixWidth;
        return this;
    }

    /**
     * Set the margin bottom.
     *
     * @param margin must be bigger than padding vertical
     * @return the HnSnackBar
     */
    public HnSnackBar setMarginBottom(int margin) {
        // The content padding is subtracted, so a margin below the vertical padding gives a
        // negative stored value; for example 40 with padding 16 stores 24.
        mMarginBottom = margin - HnSnackBarUtil.getContentPaddingVertical(mContext);
        return this;
    }

    /**
     * Set the margin. Parameter is only for left to right,
     * right margin is calculated automatically by the ratio of the width to the screen.
     *
     * @param margin must be bigger than padding horizontal
     * @return the HnSnackBar
     */
    public HnSnackBar setMarginLeft(int margin) {
        // Works like setMarginBottom but with horizontal padding, and also marks the margin as set
        // explicitly.
        mMarginLeft = margin - HnSnackBarUtil.getContentPaddingHorizontal(mContext);
        mIsSetMargin = true;
        return this;
    }

    /**
     * Set action content and click action
     *
     * @param text Text to display for the action
     * @param listener callback to be invoked when the action is clicked
     * @return the HnSnackBar
     */
    public HnSnackBar setSecondAction(CharSequence text, final View.OnClickListener listener) {
        HwButton secondAction = getSecondAction();
        if (TextUtils.isEmpty(text) || listener == null) {
            secondAction.setVisibility(View.GONE);
            secondAction.setOnClickListener(null);
        } else {
            secondAction.setVisibility(View.VISIBLE);
            secondAction.setText(text);
            secondAction.setOnClickListener(view -> {
                listener.onClick(view);
                // Now dismiss the Snackbar
                dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
            });
        }
        updateActionVisibility();
        return this;
    }

    /**
     * Sets the text color of the first action.
     *
     * @param color The color to set
     * @return this snackbar
     */
    public HnSnackBar setFirstActionColor(int color) {
        getFirstAction().setTextColor(color);
        return this;
    }
    
    /**
     * Set first action content color
     *
     * @param colorStateList text color
     * @return the HnSnackBar
     */
    public HnSnackBar setFirstActionColor(ColorStateList colorStateList) {
        getFirstAction().setTextColor(colorStateList);
        return this;
    }

    /**
     * Sets the text color of the second action.
     *
     * @param color The color to set
     * @return this snackbar
     */
    public HnSnackBar setSecondActionColor(int color) {
        getSecondAction().setTextColor(color);
        return this;
    }

    /**
     * Sets the text color of the second action.
     *
     * @param colors The ColorStateList to use for the button.
     * @return this snackbar
     */
    public HnSnackBar setSecondActionColor(ColorStateList colors) {
        getSecondAction().setTextColor(colors);
        return this;
    }

    /**
     * Sets the text color of the action.
     *
     * @param color The color to set
     * @return this snackbar
     */
    public HnSnackBar setActionTextColor(int color) {
        setFirstActionColor(color);
        setSecondActionColor(color);
        return this;
    }

    /**
     * Set shown close icon button
     *
     * @param showCloseIcon whether to display the close icon
     * @return the HnSnackBar
     */
    public HnSnackBar setShowCloseIcon(boolean showCloseIcon) {
        getContentLayout().setShowCloseIcon(showCloseIcon);
        return this;
    }

    /**
     * Set snackbar show time
     *
     * @param showTime set show time
     * @return the HnSnackBar
     */
    public HnSnackBar setShowTime(int showTime) {
        // Same as setDuration but returns this snackbar for chaining.
        setDuration(showTime);
        return this;
    }

    /**
     * Set judging whether slide to dismiss is enable
     *
     * @param isSwipeDismissEnable Declare whether slide to dismiss is enable
     * @return the HnSnackBar
     */
    public HnSnackBar setSwipeDismissEnable(boolean isSwipeDismissEnable) {
        mIsSwipeDismissEnable = isSwipeDismissEnable;
        return this;
    }

    /**
     * set show content text view
     *
     * @param text text content
     * @return the HnSnackBar
     */
    public HnSnackBar setText(CharSequence text) {
        getMessageTextView().setText(text);
        return this;
    }

    /**
     * Set first text color
     *
     * @param color text color
     * @return the HnSnackBar
     */
    public HnSnackBar setTextColor(int color) {
        getMessageTextView().setTextColor(color);
        return this;
    }

    /**
     * Set the width of HnSnackBar
     *
     * @param widthRadio ratio of the parent width, will be ignored if not positive.
     * @return the HnSnackBar
     */
    public HnSnackBar setWidthRadio(float widthRadio) {
        mWidthRadio = widthRadio;
        return this;
    }

    /**
     * Show snackbar
     */
    @Override
    public void show() {
        super.show();
        // Reporting happens only after super.show() has run, and only when the helper allows it.
        if (HnHieventUtil.isNeedReportEnable(mContext)) {
            HnHieventUtil.reportWindowTypeWidgets(mContext, getClass().getName());
        }
    }
    
    /**
     * Only hides buttons; it never makes one visible, so visibility decided by setFirstAction or
     * setSecondAction stands unless the text is empty.
     */
    private void updateActionVisibility() {
        HwButton firstAction = getFirstAction();
        if (TextUtils.isEmpty(firstAction.getText())) {
            firstAction.setVisibility(View.GONE);
        }
        HwButton secondAction = getSecondAction();
        if (TextUtils.isEmpty(secondAction.getText())) {
            secondAction.setVisibility(View.GONE);
        }
    }

    private HnSnackBarContentLayout getContentLayout() {
        // Depends on the content layout being the first child of the bar's root view, as it is
        // added by the base class constructor.
        return ((HnSnackBarContentLayout) view.getChildAt(0));
    }
    
    private HwButton getFirstAction() {
        return getContentLayout().getFirstActionView();
    }
    
    private TextView getMessageTextView() {
        return getContentLayout().getMessageView();
    }
    
    private HwButton getSecondAction() {
        return getContentLayout().getSecondActionView();
    }    
    
    private boolean hasVisibleAction() {
        return getFirstAction().getVisibility() == View.VISIBLE
                || getSecondAction().getVisibility() == View.VISIBLE;
    }

    /**
     * Priority is fixed width, then a ratio of the parent width, then the suggested default. For
     * example, a parent 1080 px wide with ratio 0.8 gives 864 px.
     */
    @Override
    protected int getContentWidth() {
        // Fixed width
        if (mFixWidth > 0) {
            return mFixWidth;
        }

        // Width percent
        final View itemView = getTargetParent();
        // Before the parent has been measured its width is 0, so the ratio is skipped and the
        // default width is used.
        final int windowWidth = (itemView == null) ? 0 : itemView.getMeasuredWidth();
        if (windowWidth > 0 && mWidthRadio > 0) {
            return (int) (windowWidth * mWidthRadio);
        }

        // Default
        return HnSnackBarUtil.calculateSuggestWidth(mContext, hasColumnLayout);
    }

    /**
     * A callback class for BaseTransientBottomBar.
     */
    public static class Callback extends BaseTransientBottomBar.BaseCallback<HnSnackBar> {

        /**
         * Indicates that the Snackbar was dismissed via a swipe.
         */
        public static final int DISMISS_EVENT_SWIPE = 0;
        /**
         * Indicates that the Snackbar was dismissed via an action click.
         */
        public static final int DISMISS_EVENT_ACTION = 1;
        /**
         * Indicates that the Snackbar was dismissed via a timeout.
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        /**
         * Indicates that the Snackbar was dismissed via a call to {@link HnSnackBar#dismiss()}.
         */
        public static final int DISMISS_EVENT_MANUAL = 3;
        /**
         * Indicates that the Snackbar was dismissed from a new Snackbar being shown.
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        @Override
        public void onShown(HnSnackBar sb) {
        }

        @Override
        public void onDismissed(HnSnackBar transientBottomBar, int event) {
        }
    }
}
