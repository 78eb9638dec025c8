/*
 * Lets the user drag a ball view sideways and treats a long enough swipe as a completed gesture.
 * Each touch event first goes to the inflated ball child. Its raw X then drives the ball's
 * translation while dragging. On release, a horizontal distance of at least a quarter of the
 * configured width posts MSG_LOCK_SUCESS to the handler given by setMainHandler and hides the
 * ball. A shorter swipe or a cancel snaps the ball back and restarts its animation after 200 ms.
 */
package com.hihonor.notes.screenreminder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;

import logging2.NotePadLog;

public class BallFrameView extends FrameLayout {
    private static final String TAG = BallFrameView.class.getSimpleName();

    /**
     * Fraction of the width a swipe must cover; with the default width of 1080 the threshold is
     * 270 px.
     */
    private static final float M_WSCALE = 0.25f;

    private static final float M_HSCALE = 0.5f;

    private static final long TIME_DELAY = 200;

    private Handler mMainHandler;

    /**
     * Holds the swipe threshold in pixels, not a width: both the constructor and setCoverViewWidth
     * store width times M_WSCALE here.
     */
    private int mAnimationWidth = 1080;

    private int mAnimationHeight = 210;

    /**
     * The startX of user finger.
     */
    private float mStartX = 0.0f;

    /**
     * Horizontal offset of the finger since ACTION_DOWN.
     */
    private int mOffsetX = 0;

    private BollView mBooView;

    public BallFrameView(Context context) {
        this(context, null);
    }

    public BallFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View fullScreenView = inflater.inflate(R.layout.boll_animation, this, true);
        mBooView = fullScreenView.findViewById(R.id.boll_ani);
        // Turns the default 1080 into the 270 px threshold, which is used until setCoverViewWidth
        // replaces it.
        mAnimationWidth = (int) (mAnimationWidth * M_WSCALE);
    }

    private void handleUpEvent(float x) {
        // Example with a threshold of 270: down at 100 and up at 400 gives 300, which succeeds; up
        // at 300 gives 200, which snaps back. The sign is ignored, so a swipe in either direction
        // works.
        mOffsetX = (int) (x - mStartX);
        if (Math.abs(mOffsetX) >= mAnimationWidth) {
            // Swiped far enough: notify the handler and hide the ball.
            Message message = mMainHandler.obtainMessage(LockUtils.MSG_LOCK_SUCESS);
            message.sendToTarget();
            mBooView.setVisibility(INVISIBLE);
        } else {
            NotePadLog.info(TAG, "the distance of moving is too short");
            updateStart(0);
            restoreAnimal();
        }
    }

    private void updateStart(int how) {
        mBooView.setTranslationX(how);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == event) {
            return false;
        }
        // Raw X is in screen coordinates, so the offset does not depend on where this view sits.
        float x = event.getRawX();
        if (mBooView != null) {
            mBooView.handleTouchEvent(event);
        }

        // The action is not masked, so secondary-pointer actions fall to the default branch and
        // are ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                // The idle animation is stopped while dragging and only restarted by restoreAnimal
                // after a short swipe or a cancelled gesture.
                stopTextViewAnimal();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffsetX = (int) (x - mStartX);
                if (mBooView != null) {
                    updateStart(mOffsetX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mBooView != null && mMainHandler != null) {
                    handleUpEvent(x);
                }
                break;
            // Cancel snaps the ball back and restarts the animation.
            case MotionEvent.ACTION_CANCEL:
                NotePadLog.info(TAG, "receiver touch event = ACTION_CANCEL");
                if (mBooView != null) {
                    updateStart(0);
                }
                restoreAnimal();
                break;
            default:
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public void restoreAnimal() {
        NotePadLog.info(TAG, "restoreAnimal");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startTextViewAnimal();
            }
        }, TIME_DELAY);
    }

    public void setCoverViewHeight(int height) {
        mAnimationHeight = (int) (height * M_HSCALE);
    }

    public void setCoverViewWidth(int width) {
        mAnimationWidth = (int) (width * M_WSCALE);
    }

    public void setMainHandler(Handler handler) {
        mMainHandler = handler;
    }

    public void startTextViewAnimal() {
        if (mBooView != null) {
            NotePadLog.info(TAG, "startTextViewAnimal");
            mBooView.startAnim();
        }
    }

    public void stopTextViewAnimal() {
        if (mBooView != null) {
            NotePadLog.info(TAG, "stopTextViewAnimal");
            mBooView.endAnim();
        }
    }

}
