package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the kit's snack bar (kit code missing from this copy): a bar shown at the bottom of a parent view for a
 * while. Its root view holds the content as its first child. SnackBarManager queues the bars so one shows at a time and
 * times them out: show() asks the manager, which calls back to add the bar to the parent; a dismissal, by timeout,
 * action or call, removes it and lets the next bar show. Callbacks hear each bar shown and dismissed.
 *
 * @param <B> the bar's own type
 */
public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    /** Shown until dismissed. */
    public static final int LENGTH_INDEFINITE = -2;

    /** Shown for the manager's short time. */
    public static final int LENGTH_SHORT = -1;

    /** Shown for the manager's long time. */
    public static final int LENGTH_LONG = 0;

    protected final Context mContext;

    /** The bar's root view; the content is its first child. */
    protected final FrameLayout view;

    protected int mFixWidth;

    protected float mWidthRadio;

    protected int mMarginBottom;

    protected int mMarginLeft;

    protected boolean mIsSetMargin;

    protected boolean mIsSwipeDismissEnable = true;

    private final ViewGroup targetParent;

    private final List<BaseCallback<B>> callbacks = new ArrayList<>();

    private int duration = LENGTH_SHORT;

    private final SnackBarManager.SnackBarCallback managerCallback = new SnackBarManager.SnackBarCallback() {
        @Override
        public void onShown() {
            showView();
        }

        @Override
        public void onDismissed(int event) {
            hideView(event);
        }
    };

    /** Told when a bar is shown and when it is dismissed (with the DISMISS_EVENT_... cause). */
    public abstract static class BaseCallback<B> {
        public void onShown(B transientBottomBar) {
        }

        public void onDismissed(B transientBottomBar, int event) {
        }
    }

    protected BaseTransientBottomBar(Context context, ViewGroup parent, View content) {
        if (parent == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null parent");
        }
        if (content == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null content");
        }
        mContext = context;
        targetParent = parent;
        view = new FrameLayout(context);
        view.addView(content);
    }

    /** The width of the bar's content in pixels. */
    protected abstract int getContentWidth();

    protected View getTargetParent() {
        return targetParent;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public B setDuration(int duration) {
        this.duration = duration;
        return (B) this;
    }

    public int getDuration() {
        return duration;
    }

    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B removeCallback(BaseCallback<B> callback) {
        callbacks.remove(callback);
        return (B) this;
    }

    public void show() {
        SnackBarManager.getInstance().show(duration, managerCallback);
    }

    public void dismiss() {
        dispatchDismiss(3);
    }

    /** Dismisses the bar for {@code event} (one of the callback's DISMISS_EVENT_... values). */
    protected void dispatchDismiss(int event) {
        SnackBarManager.getInstance().dismiss(managerCallback, event);
    }

    public boolean isShown() {
        return SnackBarManager.getInstance().isShowing(managerCallback);
    }

    public boolean isShownOrQueued() {
        return SnackBarManager.getInstance().isCurrentOrNext(managerCallback);
    }

    @SuppressWarnings("unchecked")
    private void showView() {
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getContentWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = Math.max(0, mMarginBottom);
            if (mIsSetMargin) {
                params.gravity = Gravity.BOTTOM | Gravity.START;
                params.leftMargin = Math.max(0, mMarginLeft);
            }
            targetParent.addView(view, params);
        }
        SnackBarManager.getInstance().restartTimeout(managerCallback);
        for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
            callback.onShown((B) this);
        }
    }

    @SuppressWarnings("unchecked")
    private void hideView(int event) {
        SnackBarManager.getInstance().dismiss(managerCallback);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
            callback.onDismissed((B) this, event);
        }
    }
}
