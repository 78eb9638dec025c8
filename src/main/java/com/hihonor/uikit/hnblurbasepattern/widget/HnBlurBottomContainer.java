/*
 * Hosts a bottom bar that clips its children to a rounded shape when a corner radius is set. It
 * draws a divider strip when a blur controller asks for one, and swaps in a transparent background
 * when NavBarBlurHelper reports transparent navigation. Owners must call setBlurControllers before
 * the first layout or draw, because onLayout and dispatchDraw use the primary controller directly,
 * while the secondary one may be null. onLayout picks the primary controller's blur mask color and
 * lets the helper recompute child state.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

public class HnBlurBottomContainer extends FrameLayout {
    private static final int DEFAULT_VALUE = 0;

    /**
     * A shared drawable applied in place of any requested background while transparent navigation
     * holds.
     */
    protected final Drawable mTransparentBackground = new ColorDrawable(Color.TRANSPARENT);

    protected int mCountableBlurState = DEFAULT_VALUE;

    protected Drawable mOriginalBackground;

    protected Drawable mBlurredBackground;

    private HnBlurController primaryBlurController;

    private HnBlurController secondaryBlurController;

    private float bottomCornerRadius;

    private int cardBlurMaskColor;

    private int toolbarBlurMaskColor;

    private Drawable divider;

    private Path clipPath = new Path();

    private RectF clipRect = new RectF();

    private Rect dividerBounds = new Rect();

    private NavBarBlurHelper sideHelper;

    private boolean addToolbarMenu;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.HnBlurBottomContainer,
                defStyleAttr,
                0);
        boolean isTransparent = typedArray.getBoolean(R.styleable.HnBlurBottomContainer_hnTransparentNav, true);
        addToolbarMenu = typedArray.getBoolean(R.styleable.HnBlurBottomContainer_hnAddToolbarMenu, true);
        typedArray.recycle();

        // The XML background was set during the super constructor, while sideHelper was still
        // null, so it was applied unchanged.
        mOriginalBackground = getBackground();
        mBlurredBackground = new ColorDrawable(0);

        if (mOriginalBackground == null) {
            // Since sideHelper is assigned only at the end of this constructor, this default is
            // applied even when navigation is transparent.
            mOriginalBackground = new ColorDrawable(getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }

        setClickable(true);

        cardBlurMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        toolbarBlurMaskColor = getResources().getColor(R.color.magic_toolbar_bg);
        sideHelper = new NavBarBlurHelper(context, isTransparent);
    }

    @Override
    @SuppressLint("NewApi")
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        // A radius of exactly zero skips both the clip and the outline setup, leaving any earlier
        // outline in place.
        if (Float.compare(bottomCornerRadius, 0.0f) != 0) {
            float round = bottomCornerRadius;
            float[] rids = {round, round, round, round, 0, 0, 0, 0};
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            clipRect.set(0, 0, width, height);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                    HnCurvatureRoundUtils.getWidgetsRoundType(this), clipRect, rids);
            // The provider reads clipPath, which is reset and rebuilt on each draw, so the outline
            // tracks the latest clip shape.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        // Children draw inside the clipped canvas, and the divider after them, so it sits on top.
        super.dispatchDraw(canvas);
        if (null == secondaryBlurController) {
            // With no secondary controller only the primary decides; otherwise either one can
            // request the divider.
            if (primaryBlurController.isDrawBottomDivider()) {
                drawBottomDivider(canvas);
            }
        } else {
            if (primaryBlurController.isDrawBottomDivider() || secondaryBlurController.isDrawBottomDivider()) {
                drawBottomDivider(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * get View name.
     * @return View Name.
     */
    public String getHonorWidgetName() {
        return HnBlurBottomContainer.class.getName();
    }

    Drawable getOriginalBackground() {
        return mOriginalBackground;
    }

    NavBarBlurHelper getYoYoBysideHelper() {
        return sideHelper;
    }

    protected void invalidateDivider() {
        // Only the divider strip at the top is redrawn; unlike drawBottomDivider this needs
        // divider to be non-null.
        invalidate(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
    }

    public boolean isAddToolbarMenu() {
        return addToolbarMenu;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: with top and bottom padding of 8 and a height of 16, the bar counts as empty
        // and gets the card mask color.
        if (getChildCount() != 0 && getHeight() != (getPaddingTop() + getPaddingBottom())) {
            primaryBlurController.setBottomBlurMaskColor(toolbarBlurMaskColor, false);
        } else {
            primaryBlurController.setBottomBlurMaskColor(cardBlurMaskColor, false);
        }

        sideHelper.calculateChildState(this);
    }

    @Override
    public void setBackground(Drawable background) {
        // Once transparent navigation applies, callers cannot replace the background; sideHelper
        // is null while the super constructor runs, hence the check.
        if (sideHelper != null && sideHelper.isSatisfyTransparentNav()) {
            super.setBackground(mTransparentBackground);
        } else {
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (sideHelper != null && sideHelper.isSatisfyTransparentNav()) {
            super.setBackgroundColor(Color.TRANSPARENT);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /**
     * Must be called before layout or drawing; secondary may be null.
     */
    protected void setBlurControllers(HnBlurController primary, HnBlurController secondary) {
        primaryBlurController = primary;
        secondaryBlurController = secondary;
    }

    protected void setBottomCornerRadius(float radius) {
        bottomCornerRadius = radius;
    }

    protected void setDivider(Drawable divider) {
        this.divider = divider;
    }

    void setOriginalBackground(Drawable originalBackground) {
        mOriginalBackground = originalBackground;
    }

    private void drawBottomDivider(Canvas canvas) {
        if (divider == null) {
            return;
        }

        // Example: width 1080 and radius 24 give bounds 24 to 1056 across and 0 to the divider's
        // intrinsic height down, keeping the strip clear of the rounded corners; the radius is
        // truncated to an int.
        dividerBounds.left = (int) bottomCornerRadius;
        dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
        dividerBounds.top = 0;
        dividerBounds.bottom = divider.getIntrinsicHeight();
        divider.setBounds(dividerBounds);
        divider.draw(canvas);
    }
}
