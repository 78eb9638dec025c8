/*
 * Linear layout registered as a target of the shared HwBlurEngine while its window is visible, so
 * the engine can draw a blurred backdrop behind its children. The blur type and overlay color are
 * read only when the view registers, so setBlurType and setBlurColor take effect on the next
 * visibility change. setBlurEnable forces that change immediately, and detaching unregisters the
 * view.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hweffect.engine.HwBlurEngine;

public class BlurLinearLayout extends LinearLayout {
    private HwBlurEngine mBlurEngine;

    private boolean isBlurEnable;

    private int mBlurType;

    private String mBlurColor;

    /**
     * Constructor
     *
     * @param context Content
     */
    public BlurLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Content
     */
    public BlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  Content
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public BlurLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isBlurEnable = true;
        mBlurType = 4;
        mBlurColor = null;
        mBlurEngine = HwBlurEngine.getInstance();
        setBackgroundColor(context.getColor(R.color.share_image_bottom_color));
    }

    /**
     * Set blur flag
     *
     * @param blurEnable blurFlag
     */
    public void setBlurEnable(boolean blurEnable) {
        isBlurEnable = blurEnable;
        // Tells the engine about the new flag, then replays the current visibility so the view
        // re-registers with its current type, color and flag.
        mBlurEngine.onWindowVisibilityChanged(this, getVisibility() == View.VISIBLE,
                isBlurEnable());
        onWindowVisibilityChanged(getVisibility());
    }

    public boolean isBlurEnable() {
        return isBlurEnable;
    }

    public void setBlurType(int blurType) {
        mBlurType = blurType;
    }

    public void setBlurColor(String blurColor) {
        mBlurColor = blurColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the engine shows blur, it paints the backdrop and only the children are drawn,
        // which skips the view's own background.
        if (mBlurEngine.isShowHwBlur(this)) {
            mBlurEngine.draw(canvas, this);
            super.dispatchDraw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Removes the view first, so repeated visibility events re-register it instead of adding
        // it again.
        mBlurEngine.removeBlurTargetView(this);
        if (visibility == View.VISIBLE) {

            mBlurEngine.addBlurTargetView(this, mBlurType);

            // A null color leaves the engine's overlay unchanged; any other value must be a string
            // Color.parseColor accepts, such as #RRGGBB, or it throws.
            if (mBlurColor != null) {
                mBlurEngine.setTargetViewOverlayColor(this, Color.parseColor(mBlurColor));
            }
            mBlurEngine.setTargetViewBlurEnable(this, isBlurEnable());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so the engine no longer targets a view that has left the window.
        mBlurEngine.removeBlurTargetView(this);
    }
}
