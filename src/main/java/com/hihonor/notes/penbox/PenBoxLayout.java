/*
 * A linear layout that draws its content through a RoundClipDrawer, which masks it with a rounded
 * rectangle sized in onLayout. It also works out where the selected pen's pivot sits, both in
 * layout coordinates and on screen, correcting for the parent's horizontal scale. selectedPen is
 * assigned only in onLayout and setSelectedPen, and the shrink-center methods need it to be set
 * first.
 */
package com.hihonor.notes.penbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class PenBoxLayout extends LinearLayout {
    /**
     * Created in every constructor, before any layout or draw call uses it.
     */
    private RoundClipDrawer clipHelper;

    private View selectedPen;

    public PenBoxLayout(Context context) {
        super(context);
        if(clipHelper == null) {
            clipHelper = new RoundClipDrawer(this, getContext());
        }
    }

    public PenBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(clipHelper == null) {
            clipHelper = new RoundClipDrawer(this, getContext());
        }
    }

    public PenBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(clipHelper == null){
            clipHelper = new RoundClipDrawer(this, getContext());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // clipHelper.draw saves a layer, fills a rounded rectangle, then saves a second layer with
        // an SRC_IN paint. super.draw paints the content into that second layer, and restore()
        // pops it so only pixels inside the rounded fill are kept.
        clipHelper.draw(canvas);
        super.draw(canvas);
        canvas.restore();
    }

    public PointF getOffset() {
        PointF shrinkCenter = getShrinkCenter();
        float scale = 1;
        ViewParent parent = getParent();
        if (parent instanceof View) {
            scale = ((View) parent).getScaleX();
        }
        int[] location = {0, 0};
        getLocationOnScreen(location);
        // Example: a layout at screen (100, 50) with shrink center (40, 20) and parent scale 0.5
        // gives (120, 60).
        float siX = shrinkCenter.x * scale;
        float siY = shrinkCenter.y * scale;
        return new PointF(location[0] + siX, location[1] + siY);
    }

    /**
     * get the scaled offset of the shrink center from the layout center
     *
     * @return offset
     */
    public PointF getScaleOffset() {
        PointF shrinkCenter = getShrinkCenter();
        float scale = 1;
        ViewParent parent = getParent();
        if (parent instanceof View) {
            scale = ((View) parent).getScaleX();
        }
        int displayX = getWidth() / 2;
        int displayY = getHeight() / 2;
        float offsetX = (displayX - shrinkCenter.x) * scale;
        // Example: a 200 by 100 layout with shrink center (40, 20) and scale 0.5 gives offsetX =
        // (100 - 40) * 0.5 = 30 and offsetY = (50 - 20) * 0.5 - 50 * 0.5 = -10.
        float offsetY = (displayY - shrinkCenter.y) * scale - displayY * (1 - scale);
        return new PointF(offsetX, offsetY);
    }


    public PointF getShrinkCenter() {
        // Rotation is cleared while measuring so getLocationOnScreen reports the unrotated
        // position, and it is restored before returning. selectedPen is null until onLayout or
        // setSelectedPen has run.
        float rotation = selectedPen.getRotation();
        selectedPen.setRotation(0);
        // 将缩放后的pen的左上角的x,y坐标转换为绝对定位中的x,y坐标
        int[] location = {0, 0};
        selectedPen.getLocationOnScreen(location);
        float fromX = location[0];
        float fromY = location[1];
        int[] anotherLocation = {0, 0};
        getLocationOnScreen(anotherLocation);
        float anotherFromX = anotherLocation[0];
        float anotherFromY = anotherLocation[1];
        float scale = 1;
        ViewParent parent = getParent();
        if (parent instanceof View) {
            scale = ((View) parent).getScaleX();
        }
        // The screen distance between the pen and the layout is divided by the parent's scaleX,
        // which is also used for Y, to convert it back to layout units, and then the pen's pivot
        // is added.
        PointF point = new PointF(selectedPen.getPivotX() + (fromX - anotherFromX) / scale,
                selectedPen.getPivotY() + (fromY - anotherFromY) / scale);
        selectedPen.setRotation(rotation);
        return point;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        clipHelper.setSize(width, height);
        // Every layout pass passes the current size to the clip helper and resets selectedPen to
        // this layout.
        selectedPen = this;
    }

    public void setSelectedPen(View child) {
        // Points selectedPen at this layout itself and clears the layout's rotation.
        selectedPen = this;
        setRotation(0);
    }

}
