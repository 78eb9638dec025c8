/*
 * Turns raw touches into shutter press, cancel, release and click callbacks while keeping a
 * ShutterDrawable's visual state in step. Nothing custom happens until both an
 * OnStateChangedListener and a drawable are set. After that, ACTION_DOWN decides through isReady
 * whether the gesture is accepted, ACTION_MOVE cancels it once the finger leaves the bounds, and
 * ACTION_UP or ACTION_CANCEL releases the drawable. Accepted gestures fall through to the View's
 * own click handling, which setOnStateChangedListener routes to onClick unless a long press is
 * flagged. The isCancelled and isLongPressed flags are cleared on each accepted down and stop
 * cancel and long-press release from firing twice in one gesture.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.notes.scandocument.ui.base.ShutterDrawable;

import selbetra.AppLogger;

/**
 * the shuterbutton class of app
 *
 */
public class ShutterButton extends com.hihonor.android.widget.ImageView {
    private static final String TAG = "ShutterButton";
    private OnStateChangedListener stateListener = null;
    private ShutterDrawable drawable;
    /**
     * Result of the last ACTION_DOWN; while false, move and release handling do nothing and
     * onTouchEvent consumes events without the default click handling.
     */
    private boolean isReady;
    /**
     * Set once the finger leaves the bounds during a gesture, so onPressCancel fires only once and
     * the release skips drawable.show().
     */
    private boolean isCancelled;
    /**
     * While true, clicks are suppressed, and leaving the bounds, releasing or losing window focus
     * reports onLongPressRelease once and clears it.
     */
    private boolean isLongPressed;
    private float pressedAlpha = 1f;
    private OnPressChangedListener pressListener;

    public ShutterButton(Context context) {
        super(context);
    }
    
    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the alpha value
     * @param fp alpha value
     */
    public void setPressedAlpha(float fp) {
        this.pressedAlpha = fp;
    }

    /**
     * Rejects a press that starts outside the bounds or while disabled (isCanPress is true for
     * rejection) without calling any listener. Otherwise it reports onPressDown before asking the
     * drawable, so the listener hears the press even when drawable.onPressed() refuses it and the
     * gesture is then rejected.
     */
    private boolean onActionDown(MotionEvent motionEvent) {
        AppLogger.debug(TAG, "[schedule] shutterbutton pressed");
        boolean isCanPress = isOutsideX(motionEvent.getX())
            || isOutsideY(motionEvent.getY())
            || !isEnabled();
        if (isCanPress) {
            return false;
        }
        stateListener.onPressDown();
        isLongPressed = false;
        isCancelled = false;
        AppLogger.debug(TAG, "mCurrentDrawableNew.onPressed");
        if (!drawable.onPressed()) {
            AppLogger.info(TAG, "doActionDown failed, in loading state.");
            return false;
        }
        return true;
    }

    /**
     * The edges count as inside: an x of exactly 0 or exactly the width is accepted.
     */
    private boolean isOutsideX(float x) {
        return x < 0 || x > getWidth();
    }

    private boolean isOutsideY(float y) {
        return y < 0 || y > getHeight();
    }

    /**
     * Handles both ACTION_UP and ACTION_CANCEL. A gesture whose down was rejected is ignored.
     * Otherwise the drawable is shown first unless the press was already cancelled, is then
     * released, and an active long press is reported as ended.
     */
    private void doActionCancel(MotionEvent motionEvent) {
        AppLogger.debug(TAG, "[schedule] shutterbutton released, mIsHasCancelled: " + isCancelled);
        if (!isReady) {
            AppLogger.error(TAG, "doActionCancel failed, in loading state.");
            return;
        }
        if (!isCancelled) {
            AppLogger.debug(TAG, "mCurrentDrawableNew.show");
            drawable.show();
        }
        AppLogger.debug(TAG, "[schedule] shutterbutton released");
        drawable.onReleased();
        if (isLongPressed) {
            stateListener.onLongPressRelease();
            isLongPressed = false;
        }
    }

    /**
     * Acts only once the finger of an accepted press is outside the bounds. A long press ends as a
     * long-press release; otherwise the press is cancelled once. isCancelled guards repeats for
     * the rest of the gesture.
     */
    private void doActionMove(MotionEvent motionEvent) {
        boolean isCanPress = isOutsideX(motionEvent.getX()) || isOutsideY(motionEvent.getY());
        if (!isCanPress || !isReady) {
            return;
        }
        AppLogger.debug(TAG, "[schedule] shutterbutton touchOutside");
        if (isLongPressed) {
            setPressed(false);
            stateListener.onLongPressRelease();
            isLongPressed = false;
            return;
        }
        if (!isCancelled) {
            AppLogger.debug(TAG, "mCurrentDrawableNew.onCancel");
            drawable.onCancel();
            isCancelled = true;
            setPressed(false);
            stateListener.onPressCancel();
            return;
        }
        AppLogger.warn(TAG, "invalid branch");
    }

    /**
     * Reached through the click listener installed by setOnStateChangedListener, when
     * super.onTouchEvent recognises a click.
     */
    private void onButtonClick(View view) {
        if (!isLongPressed && stateListener != null) {
            stateListener.onClick();
        }
    }

    /**
     * Without both a listener and a drawable, the button behaves as a plain ImageView.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (stateListener == null || drawable == null) {
            return super.onTouchEvent(motionEvent);
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isReady = onActionDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                doActionMove(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                doActionCancel(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                doActionCancel(motionEvent);
                break;
            default:
                AppLogger.warn(TAG, "onTouchEvent: invalid brance");
                break;
        }
        // Accepted gestures go to super so the View can detect the click; rejected ones are
        // consumed here, so no click follows.
        return isReady ? super.onTouchEvent(motionEvent) : true;
    }

    /**
     * Losing window focus ends an active long press, reporting onLongPressRelease and clearing the
     * flag so a later release does not report it again.
     */
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        if (!focus) {
            if (isLongPressed) {
                AppLogger.debug(TAG, "[schedule] shutterbutton"
                    + " onWindowFocusChanged and mIsHasBeenLongClicked.");
                stateListener.onLongPressRelease();
                isLongPressed = false;
            }
        }
    }

    /**
     * Null is ignored and the current drawable is kept. The new drawable is reset and, when it is
     * also an Android Drawable, set as the image content.
     */
    public void setDrawable(ShutterDrawable shutterDrawable) {
        if (shutterDrawable == null) {
            AppLogger.info(TAG, "setDrawable ignored");
            return;
        }

        drawable = shutterDrawable;
        AppLogger.debug(TAG, "currentDrawableNew.reset");
        drawable.reset();
        if (drawable instanceof Drawable) {
            setImageDrawable((Drawable) drawable);
        }
        setPressedAlpha(pressedAlpha);
        AppLogger.debug(TAG, "setImageDrawable drawable = " + shutterDrawable);
    }

    /**
     * interface ShutterButton.OnPressChangedListener
     *
     */
    public interface OnPressChangedListener {
        /**
         * called when the pressed state changes
         * @param pressed pressed
         */
        void onPressChanged(boolean pressed);
    }

    /**
     * setOnPressChangedListener
     * @param pressChanegdListener OnPressChangedListener
     */
    public void setOnPressChangedListener(OnPressChangedListener pressChanegdListener) {
        this.pressListener = pressChanegdListener;
    }

    /**
     * interface ShutterButton.OnStateChangedListener
     *
     */
    public interface OnStateChangedListener {
        /**
         * called when a press starts inside the button
         */
        void onPressDown();

        /**
         * called when a long press ends
         */
        void onLongPressRelease();

        /**
         * called when the touch moves outside the button
         */
        void onPressCancel();

        /**
         * called on a click that is not a long press
         */
        void onClick();
    }

    /**
     * setOnStateChangedListener
     * @param stateChanegdListener OnStateChangedListener
     */
    public void setOnStateChangedListener(OnStateChangedListener stateChanegdListener) {
        AppLogger.debug(TAG, "setOnStateChangedListener " + stateChanegdListener);
        this.stateListener = stateChanegdListener;
        // Routes View clicks to onButtonClick, which checks for a null listener and the long-press
        // flag before calling onClick.
        setOnClickListener((View view) -> onButtonClick(view));
    }

    /**
     * Every pressed change, whether it comes from super's touch handling or from doActionMove, is
     * forwarded to the press listener if one is set.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressListener != null) {
            pressListener.onPressChanged(pressed);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
