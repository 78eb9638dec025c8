/*
 * Turns raw touches on an image view into shutter callbacks for a listener and into animation
 * calls on a ShutterDrawable2. A press counts only if it starts inside the bounds, the view is
 * enabled and the drawable accepts it. That result, isPressValid, gates how the later move, up and
 * cancel events are handled and whether the base view sees them at all. Sliding out of the bounds
 * ends or cancels the press once, and lifting the finger releases the drawable. Until both
 * setDrawable and setOnStateChangedListener have been called, touches get plain view behavior.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterDrawable2;

/**
 * Shutter button
 *
 */
public class ShutterButton extends AppCompatImageView {
    private static final String TAG = "ShutterButton";

    // current scale
    private float scale = 1.0f;
    // backgroud flag , has been longclickd or not
    private boolean hasBeenLongClicked;
    // has been cancelled
    private boolean hasCancelled;
    // the drawable of shutter
    private ShutterDrawable2 currentDrawable;
    // the flag of press valid
    private boolean isPressValid;
    /**
     * Null until setOnStateChangedListener is called; while null, onTouchEvent falls back to the
     * base view.
     */
    private OnStateChangedListener mListener = null;

    public ShutterButton(final Context context) {
        super(context, null, 0);
    }

    public ShutterButton(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ShutterButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * action cancel
     *
     * @param motionEvent motionEvent
     */
    private void doActionCancel(final MotionEvent motionEvent) {
        AppLogger.debug(TAG, "[schedule] shutterbutton released, "
            + "mIsHasCancelled: " + hasCancelled);
        // A press rejected at down (outside the bounds, view disabled, or drawable busy) gets no
        // release handling.
        if (!isPressValid) {
            AppLogger.error(TAG, "doActionCancel failed, in loading state.");
        } else {
            // The drawable is shown again only if the press was not already cancelled by sliding
            // out.
            if (!hasCancelled) {
                AppLogger.debug(TAG, "mCurrentDrawableNew.show");
                currentDrawable.show();
            }
            AppLogger.debug(TAG, "[schedule] shutterbutton released");
            currentDrawable.onRelease();
            // Clearing the flag here means a long press is reported released just once, not again
            // from the move or focus paths.
            if (hasBeenLongClicked) {
                mListener.onShutterReleased();
                hasBeenLongClicked = false;
            }
        }
    }

    /**
     * action move
     *
     * @param motionEvent motionEvent
     */
    private void doActionMove(final MotionEvent motionEvent) {
        // Leaving the bounds ends a held long press, or else cancels a normal press; hasCancelled
        // keeps the cancel from repeating on later moves outside.
        if (isPressValid && (isOutsideWidth(motionEvent.getX()) || isOutsideHeight(motionEvent.getY()))) {
            AppLogger.debug(TAG, "[schedule] shutterbutton touchOutside");
            if (hasBeenLongClicked) {
                setPressed(false);
                mListener.onShutterReleased();
                hasBeenLongClicked = false;
            } else if (!hasCancelled) {
                AppLogger.debug(TAG, "mCurrentDrawableNew.onCancel");
                currentDrawable.onCancel();
                hasCancelled = true;
                setPressed(false);
                mListener.onCancelled();
            } else {
                AppLogger.info(TAG, "invalid branch");
            }
        }
    }

    /**
     * is outside of width
     *
     * @param x x of screen
     * @return result
     */
    private boolean isOutsideWidth(final float x) {
        return x < 0 || x > getWidth();
    }

    /**
     * is outside of height
     *
     * @param y y of screen
     * @return result
     */
    private boolean isOutsideHeight(final float y) {
        return y < 0 || y > getHeight();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (mListener == null || currentDrawable == null) {
            return super.onTouchEvent(motionEvent);
        }
        boolean isValid;
        // 3 is the value of MotionEvent.ACTION_CANCEL, so a cancelled gesture is released the same
        // way as a lift.
        final int actionIndex = 3;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.debug(TAG, "[schedule] shutterbutton pressed");
                isValid = !isOutsideWidth(motionEvent.getX())
                    && !isOutsideHeight(motionEvent.getY())
                    && isEnabled();
                if (isValid) {
                    mListener.onShutterPressed();
                    hasBeenLongClicked = false;
                    hasCancelled = false;
                    AppLogger.debug(TAG, "mCurrentDrawableNew.onPressed");
                    // A false result means the drawable refused the press, so the gesture is
                    // marked invalid even though onShutterPressed has already been sent.
                    if (!currentDrawable.onPressed()) {
                        AppLogger.warn(TAG, "doActionDown failed, in loading state.");
                        isValid = false;
                    }
                }
                isPressValid = isValid;
                break;

            case MotionEvent.ACTION_UP:
            case actionIndex:
                doActionCancel(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                doActionMove(motionEvent);
                break;

            default:
                AppLogger.info(TAG, "onTouchEvent: invalid brance");
                break;
        }
        // Only valid presses reach the base view, where click handling runs; invalid ones are
        // swallowed, so no click fires for them.
        if (isPressValid) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A long press still held when the window loses focus is reported as released here, and
        // its flag is cleared.
        if (!hasFocus && hasBeenLongClicked) {
            AppLogger.debug(TAG, "[schedule] shutterbutton onWindowFocusChanged "
                + "and mIsHasBeenLongClicked.");
            mListener.onShutterReleased();
            hasBeenLongClicked = false;
        }
    }

    /**
     * set drawable
     *
     * @param newDrawable new drawable
     */
    public void setDrawable(final ShutterDrawable2 newDrawable) {
        if (newDrawable != null) {
            currentDrawable = newDrawable;
            AppLogger.debug(TAG, "currentDrawableNew.reset");
            // The drawable is reset on every assignment; it becomes the displayed image only if it
            // is also a Drawable, and the stored scale is then reapplied.
            currentDrawable.reset();
            if (currentDrawable instanceof Drawable) {
                setImageDrawable((Drawable) currentDrawable);
            }
            setScale(scale);
            AppLogger.debug(TAG, "setImageDrawable drawable = " + newDrawable);
        } else {
            AppLogger.warn(TAG, "setDrawable ignored");
        }
    }

    /**
     * set onStateChangedListener
     *
     * @param listener the listener of StateChanged
     */
    public void setOnStateChangedListener(final OnStateChangedListener listener) {
        AppLogger.debug(TAG, "setOnStateChangedListener " + listener);
        mListener = listener;

        // Clicks from the base view are forwarded as onClick unless the press was a long press.
        setOnClickListener(view -> {
            if (!hasBeenLongClicked && mListener != null) {
                mListener.onClick();
            }
        });
    }

    @Override
    public void setPressed(final boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * set scale to operation of shutter zoom
     *
     * @param scale shutter scale
     */
    public void setScale(final float scale) {
        // Only stores the value; setDrawable passes the stored value back through here when a
        // drawable is assigned.
        this.scale = scale;
    }

    /**
     * set onPressChangedListener, currently ignored
     *
     * @param listener the listener of press changes
     */
    public void setOnPressChangedListener(final OnPressChangedListener listener) {
    }

    /**
     * OnPressChangedListener
     */
    public interface OnPressChangedListener {
    }

    /**
     * StateChangedListener
     */
    public interface OnStateChangedListener {
        /**
         * onShutterPressed
         */
        void onShutterPressed();

        /**
         * onShutterReleased
         */
        void onShutterReleased();

        /**
         * onCancelled
         */
        void onCancelled();

        /**
         * onClick
         */
        void onClick();
    }
}
