/*
 * Moves a view vertically while an IME insets animation runs, following the gap between two inset
 * types. onProgress picks the IME animation from those running, subtracts the persistent-type
 * insets from the deferred-type insets, clamps the result at zero, and sets the view's
 * translationY to that difference's top minus bottom. onPrepare and onEnd notify the listener only
 * for IME animations. onEnd passes the last recorded deferred bottom inset, clears the running
 * animation and resets the show type.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import logging2.NotePadLog;

import java.util.Iterator;
import java.util.List;

public class TranslateDeferringInsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    private static final String TAG = "TranslateDeferringInsetsAnimationCallback";

    private Context mContext;

    private View mView;

    /**
     * Set in onProgress and cleared in onEnd. While it is set, onProgress keeps translating even
     * if the current list holds no IME animation.
     */
    private WindowInsetsAnimation mRunningAnimation;

    private int mPersistentInsetTypes;

    private int mDeferredInsetTypes;

    /**
     * Bottom of the deferred-type insets from the latest progress frame, handed to onAnimationEnd.
     */
    private int mBottom;

    private InsetsAnimationListener mInsetsAnimationListener;

    private static final int DEFAULT_TYPE = -1;

    /**
     * Set by callers; every IME animation end resets it to DEFAULT_TYPE (-1).
     */
    private int mShowType = DEFAULT_TYPE;

    private int mPreProgress;

    public TranslateDeferringInsetsAnimationCallback(int dispatchMode) {
        super(dispatchMode);
    }

    /**
     * Requires the type mask to equal ime() exactly, so an animation whose mask combines IME with
     * other types does not match.
     */
    private boolean isImeWindowInsetsAnimation(WindowInsetsAnimation runningAnimation) {
        return runningAnimation != null && runningAnimation.getTypeMask() == WindowInsets.Type.ime();
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * Non-IME animations end without touching any state.
     */
    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        super.onEnd(animation);
        if (!isImeWindowInsetsAnimation(animation)) {
            return;
        }
        mRunningAnimation = null;
        setShowType(DEFAULT_TYPE);
        if (mInsetsAnimationListener != null) {
            mInsetsAnimationListener.onAnimationEnd(mBottom);
        }
        if (mView != null) {
            NotePadLog.error(TAG, "onEnd moveY = " + mView.getTranslationY());
        } else {
            NotePadLog.error(TAG, "onEnd mView is null.");
        }
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation) {
        super.onPrepare(animation);
        if (isImeWindowInsetsAnimation(animation) && mInsetsAnimationListener != null) {
            mInsetsAnimationListener.onAnimationPrePare();
        }
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets,
                                   List<WindowInsetsAnimation> runningAnimations) {
        // Find the IME animation...
        if (runningAnimations.size() != 0) {
            for (WindowInsetsAnimation animation : runningAnimations) {
                if (isImeWindowInsetsAnimation(animation)) {
                    this.mRunningAnimation = animation;
                    break;
                }
            }
        }

        // If there is no running IME animation, do nothing.
        if (mRunningAnimation == null) {
            return insets;
        }
        final Insets typeInsetsInner = insets.getInsets(mDeferredInsetTypes);
        final Insets typeInsetsOuter = insets.getInsets(mPersistentInsetTypes);
        Insets diff = Insets.subtract(typeInsetsInner, typeInsetsOuter);
        diff = Insets.max(diff, Insets.NONE);
        // Example: deferred bottom 800 and persistent bottom 100 give a diff bottom of 700 and a
        // top of 0, so the view translates to -700, up by 700.
        int progressTemp = (diff.top - diff.bottom);
        mPreProgress = progressTemp;
        mBottom = typeInsetsInner.bottom;
        // 按插入区域差值在 Y 方向平移 view
        mView.setTranslationY(progressTemp);
        return insets;
    }

    public interface InsetsAnimationListener {
        void onAnimationEnd(int bottom);

        void onAnimationPrePare();
    }

    /**
     * view must be non-null because its context is read here.
     */
    public TranslateDeferringInsetsAnimationCallback(View view,
                                                     int persistentInsetTypes,
                                                     int deferredInsetTypes,
                                                     int dispatchMode,
                                                     InsetsAnimationListener listener) {
        super(dispatchMode);
        mView = view;
        mPersistentInsetTypes = persistentInsetTypes;
        mDeferredInsetTypes = deferredInsetTypes;
        mInsetsAnimationListener = listener;
        mContext = view.getContext();
    }

    /**
     * No listener is set, so prepare and end run without notifying anyone.
     */
    public TranslateDeferringInsetsAnimationCallback(View view,
                                                     int persistentInsetTypes,
                                                     int deferredInsetTypes,
                                                     int dispatchMode) {
        super(dispatchMode);
        mView = view;
        mPersistentInsetTypes = persistentInsetTypes;
        mDeferredInsetTypes = deferredInsetTypes;
        mContext = view.getContext();
    }
}
