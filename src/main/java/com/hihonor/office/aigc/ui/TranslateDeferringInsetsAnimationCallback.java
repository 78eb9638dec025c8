package com.hihonor.office.aigc.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

/**
 * Tracks the bottom inset of the deferred inset types during an insets animation
 * and reports it to the listener when the animation ends.
 */
public class TranslateDeferringInsetsAnimationCallback extends WindowInsetsAnimation.Callback {

    private int mBottom;

    private Context mContext;

    private int mPersistentInsetTypes;

    private int mDeferredInsetTypes;

    private View mView;

    private InsetsAnimationListener mInsetsAnimationListener;

    /**
     * Listener for insets animation events.
     */
    public interface InsetsAnimationListener {
        /**
         * Called before the animation is prepared.
         */
        void onAnimationPrePare();

        /**
         * Called when the animation ends.
         *
         * @param bottom int
         */
        void onAnimationEnd(int bottom);
    }

    /**
     * TranslateDeferringInsetsAnimationCallback
     *
     * @param dispatchMode int
     */
    public TranslateDeferringInsetsAnimationCallback(int dispatchMode) {
        super(dispatchMode);
    }

    /**
     * TranslateDeferringInsetsAnimationCallback
     *
     * @param view View
     * @param persistentInsetTypes int
     * @param deferredInsetTypes int
     * @param dispatchMode int
     * @param insetsAnimationListener InsetsAnimationListener
     */

    public TranslateDeferringInsetsAnimationCallback(
        View view,
        int persistentInsetTypes,
        int deferredInsetTypes,
        int dispatchMode,
        InsetsAnimationListener insetsAnimationListener) {
        super(dispatchMode);
        mView = view;
        mPersistentInsetTypes = persistentInsetTypes;
        mDeferredInsetTypes = deferredInsetTypes;
        mInsetsAnimationListener = insetsAnimationListener;
        mContext = view.getContext();
    }

    /**
     * TranslateDeferringInsetsAnimationCallback
     *
     * @param view View
     * @param persistentInsetTypes int
     * @param deferredInsetTypes int
     * @param dispatchMode int
     */
    public TranslateDeferringInsetsAnimationCallback(View view, int persistentInsetTypes,
        int deferredInsetTypes, int dispatchMode) {
        super(dispatchMode);
        mView = view;
        mPersistentInsetTypes = persistentInsetTypes;
        mDeferredInsetTypes = deferredInsetTypes;
        mContext = view.getContext();
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation){
        super.onPrepare(animation);
    }
    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        super.onEnd(animation);
        if (mInsetsAnimationListener != null) {
            mInsetsAnimationListener.onAnimationEnd(mBottom);
        }
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets,
        List<android.view.WindowInsetsAnimation> runningAnimations) {
        android.graphics.Insets typeInsets = insets.getInsets(mDeferredInsetTypes);
        mBottom = typeInsets.bottom;
        return insets;
    }

}
