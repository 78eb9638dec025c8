/*
 * Draws the bottom sheet's indicator: a short bar whose two ends tilt up or down with the sheet
 * position, capped by two round dots, and keeps its accessibility description in step with the
 * sheet state. Callers pass the position through setOffset, which requests a redraw. onDraw then
 * has drawIndicator turn offset and anchor into a signed bend ratio and a description. drawArrow
 * builds the shape from that ratio, using pixel sizes fixed at construction. When an attached
 * sheet is anchored the bar is drawn flat, and setting userIndicator to true skips both the
 * drawing and the description update.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.uikit.hwbottomsheet.R;

public class IndicateView extends ImageView {
    private static final int COUNT_TWO = 2;

    private static final float DEFAULT_ANCHOR = 0.5f;

    private static final int ARROW_LENGTH_DP = 14;

    private static final int ARROW_HEIGHT_DP = 6;

    /**
     * 半展开点的大小
     */
    private static final float CIRCLE_SIZE_DP = 4.f;

    private static final float SCALE_FACTOR = 2f;

    /**
     * This size and the two arrow sizes below are in pixels, derived in initFromContext from the
     * dp constants and the display density.
     */
    private float dotSize;

    private float arrowLength;

    private float arrowHeight;

    /**
     * 箭头上部圆角半径，与点的大小相同
     */
    private float cornerRadius;

    /**
     * Optional; when it is null, drawIndicator chooses the shape from offset and anchor alone.
     */
    private HwBottomSheet bottomSheet;

    private boolean userIndicator = false;

    private Paint paint;

    private Path path;

    private String foldDescription;

    private String halfDescription;

    private String fullDescription;

    /**
     * Latest value from setOffset; values below anchor bend the ends one way and values above bend
     * them the other way.
     */
    private float offset;

    /**
     * setAnchor keeps this inside the open range (0, 1), so neither divisor in drawIndicator can
     * be zero.
     */
    private float anchor;

    // 没有拿到屏幕密度之前的默认值
    private float density;

    public IndicateView(Context context) {
        this(context, null);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.anchor = DEFAULT_ANCHOR;
        this.paint = new Paint();
        this.path = new Path();
        this.density = 3.f;
        initFromContext(context);
    }

    private void initFromContext(Context context) {
        paint.setColor(getResources().getColor(R.color.bottom_sheet_indicate_view_color));
        paint.setStyle(Paint.Style.FILL);
        // The dp constants become pixels here; with density 3 the dot is 12 px, the arrow 42 px
        // long and 18 px high, and the corner radius 12 px.
        if (context != null) {
            this.density = context.getResources().getDisplayMetrics().density;
        }
        this.dotSize = CIRCLE_SIZE_DP * density;
        this.arrowLength = ARROW_LENGTH_DP * density;
        this.arrowHeight = ARROW_HEIGHT_DP * density;
        this.cornerRadius = this.dotSize;
        this.foldDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_fold);
        this.halfDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_half);
        this.fullDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_full);
    }

    /**
     * A null or empty description leaves the previous content description in place.
     */
    private void setIndicateViewContentDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            setContentDescription(description);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return View.class.getName();
    }

    public float getAnchor() {
        return anchor;
    }

    public String getHonorWidgetName() {
        return IndicateView.class.getName();
    }

    public boolean isUserIndicator() {
        return userIndicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Whatever super draws from the image stays visible; only the arrow and its description
        // update are skipped.
        if (isUserIndicator() || Float.compare(anchor, 1.f) == 0 || Float.compare(anchor, 0.f) == 0) {
            return;
        }
        drawIndicator(canvas);
    }

    public void setAnchor(float anchor) {
        // Float.compare treats NaN as larger than 1, so NaN, 0, 1 and anything outside (0, 1) fall
        // back to 0.5.
        if (Float.compare(anchor, 1.f) < 0 && Float.compare(anchor, 0.f) > 0) {
            this.anchor = anchor;
        } else {
            this.anchor = DEFAULT_ANCHOR;
        }
    }

    void setBottomSheet(HwBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // postInvalidate may be called off the UI thread; the queued redraw reads the new offset
        // in drawIndicator.
        postInvalidate();
    }

    public void setUserIndicator(boolean userIndicator) {
        this.userIndicator = userIndicator;
    }

    private void drawIndicator(Canvas canvas) {
        String description;
        float normalizedHeight;
        float centerX = getWidth() / (float) COUNT_TWO;
        float centerY = getHeight() / (float) COUNT_TWO;

        // The anchored state overrides the offset and gives a flat bar with the half-expanded
        // description.
        if (bottomSheet != null
                && bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED) {
            normalizedHeight = 0.f;
            description = halfDescription;
        } else if (Float.compare(anchor, offset) > 0) {
            normalizedHeight = (anchor - offset) / anchor;
            description = foldDescription;
        } else {
            normalizedHeight = (anchor - offset) / (1 - anchor);
            description = fullDescription;
        }

        drawArrow(canvas, normalizedHeight, centerX, centerY);
        setIndicateViewContentDescription(description);
    }

    private void drawArrow(Canvas canvas, float heightPercent, float centerX, float centerY) {
        float topOffset = heightPercent * arrowHeight;
        // cos2 is the vertical drop over the half length. For |heightPercent| up to 1 it is at
        // most 6/14, so sin2 stays at or above about 0.90 and the division by sin2 stays finite.
        float cos2 = topOffset / arrowLength;
        float sin2 = (float) Math.sqrt(1.f - cos2 * cos2);
        // With density 3 and heightPercent 1: cos2 = 18 / 42 ≈ 0.43, sin2 ≈ 0.90, tilt ≈ 37.9 px
        // of horizontal reach per half, and vSemiAxis ≈ 12 / 1.81 ≈ 6.6 px.
        float tilt = arrowLength * sin2;
        float vSemiAxis = dotSize / (SCALE_FACTOR * sin2);
        float upper = centerY - vSemiAxis;
        float lower = centerY + vSemiAxis;
        float xFullOffset = dotSize * cos2;
        float leftTip = centerX - tilt + xFullOffset / (float) COUNT_TWO;
        float yFullOffset = dotSize * sin2;
        // Each end edge is a dotSize-long segment perpendicular to its half and centred on that
        // half's end; leftTip/indentBottom and indentTop/indentTopY are its corners, and the right
        // side mirrors them about the view width.
        float indentBottom = centerY + topOffset + yFullOffset / (float) COUNT_TWO;
        float indentTop = leftTip - xFullOffset;
        float indentTopY = indentBottom - yFullOffset;
        // The base points sit cornerRadius from the centre vertex; each path's closing quadTo
        // curves between them, with the centre as control point, to round the centre corner.
        float basePointX = centerX - cornerRadius * Math.abs(cos2);
        float basePointUpY = upper + cornerRadius * sin2;
        float basePointDownY = lower - cornerRadius * sin2;
        float rightStartX = centerX + cornerRadius * Math.abs(cos2);
        canvas.save();
        float calcY = (indentTopY + indentBottom) / (float) COUNT_TWO;
        // calcY works out to centerY + topOffset, so the shape moves up by topOffset / 2 and stays
        // roughly centred; at heightPercent 1 and density 3 that is -9 px, and 0 when the bar is
        // flat.
        float moveY = -((calcY - centerY) / (float) COUNT_TWO);
        canvas.translate(0f, moveY);
        path.reset();
        // Positive ratios put the ends below the centre (y grows downward), forming a peak whose
        // lower centre vertex is sharp and whose upper side is the rounded curve. Zero or negative
        // ratios mirror this, with the sharp vertex at upper.
        if (heightPercent > 0.f) {
            path.moveTo(basePointX, basePointDownY);
            path.lineTo(indentTop, indentTopY);
            path.lineTo(leftTip, indentBottom);
            path.lineTo(centerX, lower);
            path.lineTo(getWidth() - leftTip, indentBottom);
            path.lineTo(getWidth() - indentTop, indentTopY);
            path.lineTo(rightStartX, basePointDownY);
            path.quadTo(centerX, lower - cornerRadius, basePointX, basePointDownY);
        } else {
            path.moveTo(basePointX, basePointUpY);
            path.lineTo(leftTip, indentBottom);
            path.lineTo(indentTop, indentTopY);
            path.lineTo(centerX, upper);
            path.lineTo(getWidth() - indentTop, indentTopY);
            path.lineTo(getWidth() - leftTip, indentBottom);
            path.lineTo(rightStartX, basePointUpY);
            path.quadTo(centerX, upper + cornerRadius, basePointX, basePointUpY);
        }
        canvas.drawPath(path, paint);

        // 绘制箭头两端的圆点
        canvas.save();
        // 去除path覆盖的部分，只在path以外的区域绘制圆点
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        // Each dot is centred on the midpoint of an end edge at calcY, with diameter dotSize, so
        // the squared ends look rounded.
        float pointCenterX = (indentTop + leftTip) / (float) COUNT_TWO;
        float pointRadius = dotSize / (float) COUNT_TWO;
        canvas.drawCircle(pointCenterX, calcY, pointRadius, paint);
        canvas.drawCircle(getWidth() - pointCenterX, calcY, pointRadius, paint);
        // Pops the clip first and then the translation, undoing the two saves in reverse order.
        canvas.restore();

        canvas.restore();
    }
}
