/*
 * Gives a LinearLayout a fixed background colour and hands its drawing and registration to the a_2
 * instance held in blurManager. onWindowVisibilityChanged removes the view from blurManager and,
 * when visible, registers it again with the current blur type and enable flag. draw asks
 * blurManager whether to draw it, and if so draws only the children after blurManager's drawing.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hweffect.engine.a_2;

/**
 * Add blur effect to this LinearLayout.
 *
 */
public class BlurLinearLayout extends LinearLayout {
    private a_2 blurManager;
    /**
     * Read only when the view becomes visible, so setBlurType takes effect at the next visibility
     * change or setBlurEnable call.
     */
    private int blurType = 4;
    private boolean blurEnable = true;

    public BlurLinearLayout(Context context) {
        this(context, null);
    }
    public BlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        blurManager = a_2.getInstance();
        int backgroundColor = context.getColor(R.color.share_image_bottom_color);
        this.setBackgroundColor(backgroundColor);
    }

    /**
     * Set the blur type passed to the blur engine for this view.
     *
     * @param type blur type
     */
    public void setBlurType(int type) {
        this.blurType = type;
    }

    public boolean isBlurEnable() {
        return blurEnable;
    }

    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
        // Reports the current visibility and flag, then repeats the registration step so the
        // enable flag is applied again.
        blurManager.onWindowVisibilityChanged(this, getVisibility() == View.VISIBLE,
                isBlurEnable());
        onWindowVisibilityChanged(getVisibility());
    }

    @Override
    public void draw(Canvas canvas) {
        // On this path the view's own background is not drawn by super.draw; blurManager draws
        // first and only the children are dispatched on top.
        if (blurManager.isShowHwBlur(this)) {
            blurManager.draw(canvas, BlurLinearLayout.this);
            super.dispatchDraw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Removing before registering means repeated visibility events leave at most one
        // registration from this method.
        blurManager.removeBlurTargetView(this);

        if (visibility == View.VISIBLE) {
            blurManager.v(this, blurType);
            blurManager.setTargetViewBlurEnable(this, isBlurEnable());
        }
    }
}
