package com.hihonor.notes.note.edit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.locked.view.LockMaskView;

import logging2.NotePadLog;

/**
 * The lock screen a locked note shows in place of its content: the padlock and an unlock button
 * that hands the tap to the note's unlock listener.
 */
public class LockViewWrapper {
    private static final String TAG = "LockViewWrapper";

    private static final int LOCK_SIZE_DP = 72;

    private final LinearLayout mRootView;

    private final LockMaskView mLockMaskView;

    private AnimatorSet mUnlockAnimation;

    public LockViewWrapper(Context context, UnLockClkListener listener) {
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.CENTER);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Taps on the lock screen do not reach the note beneath it.
        mRootView.setClickable(true);
        int lockSize = (int) (LOCK_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mLockMaskView = new LockMaskView(context);
        mRootView.addView(mLockMaskView, new LinearLayout.LayoutParams(lockSize, lockSize));
        Button unlockButton = new Button(context);
        unlockButton.setText(R.string.notepad_menu_unlock);
        unlockButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUnLockClick();
            }
        });
        mRootView.addView(unlockButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mRootView.setVisibility(View.GONE);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * A locked note shows the closed padlock. Leaving the lock after the user passed the check plays
     * the unlock animation before the lock screen goes; otherwise it goes at once.
     */
    public void showView(boolean isLocked, boolean isAuthPassed, Activity activity) {
        if (mUnlockAnimation != null) {
            mUnlockAnimation.cancel();
            mUnlockAnimation = null;
        }
        if (isLocked) {
            mLockMaskView.resetToLocked();
            mRootView.setVisibility(View.VISIBLE);
            return;
        }
        if (isAuthPassed && mRootView.getVisibility() == View.VISIBLE && activity != null
                && !activity.isFinishing()) {
            mUnlockAnimation = mLockMaskView.getUnlockAnimation();
            mUnlockAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRootView.setVisibility(View.GONE);
                }
            });
            mUnlockAnimation.start();
            return;
        }
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Keeps the lock clear of the status and navigation bars of the activity's window.
     */
    public void setLockViewPadding(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            NotePadLog.info(TAG, "setLockViewPadding: window not attached");
            return;
        }
        Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        mRootView.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    }

    /**
     * Told when the user taps unlock on the lock screen.
     */
    public interface UnLockClkListener {
        void onUnLockClick();
    }
}
