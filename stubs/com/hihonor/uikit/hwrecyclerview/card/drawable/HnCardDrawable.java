/* Stand-in for the device UI kit's HnCardDrawable (outside code, not served): the background of a row in a card list,
 * a filled rectangle whose rounded corners follow the row's card type (0 single: all four, 1 top: the top two,
 * 2 middle: none, 3 bottom: the bottom two, 4 none: nothing drawn), with a divider under top and middle rows.
 * The corner animations run the radii from the current ones to those of the target type. */
package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class HnCardDrawable extends Drawable {
    private static final int CORNER_ANIM_DURATION = 250;
    private static final float DEFAULT_RADIUS_DP = 16f;
    private static final int DIVIDER_COLOR = 0x1A000000;

    private static final Property<HnCardDrawable, Float> CORNER_PROGRESS =
            new Property<HnCardDrawable, Float>(Float.class, "cornerProgress") {
                @Override
                public Float get(HnCardDrawable drawable) {
                    return drawable.cornerProgress;
                }

                @Override
                public void set(HnCardDrawable drawable, Float value) {
                    drawable.setCornerProgress(value);
                }
            };

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float[] radii = new float[4];
    private final float[] animFrom = new float[4];
    private final float[] animTo = new float[4];
    private float cornerRadius;
    private float cornerProgress;
    private int cardType = 0;
    private int dividerPaddingStart;
    private int dividerPaddingEnd;
    private int insetStartOffsetByUser;
    private int insetEndOffsetByUser;
    private int safeInsetStartOffset;
    private int safeInsetEndOffset;
    private int cardPaddingStart;
    private int cardPaddingEnd;
    private HnBlurSwitch blurSwitch;

    public HnCardDrawable() {
        fillPaint.setColor(Color.WHITE);
        dividerPaint.setColor(DIVIDER_COLOR);
        cornerRadius = DEFAULT_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density;
        applyTypeRadii(cardType, radii);
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(resources, parser, attrs, theme);
        int[] wanted = {android.R.attr.color, android.R.attr.radius};
        TypedArray array = theme != null ? theme.obtainStyledAttributes(attrs, wanted, 0, 0)
                : resources.obtainAttributes(attrs, wanted);
        fillPaint.setColor(array.getColor(0, fillPaint.getColor()));
        cornerRadius = array.getDimension(1, cornerRadius);
        array.recycle();
        applyTypeRadii(cardType, radii);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public int getCardType() {
        return cardType;
    }

    /** Sets the type and the corners that go with it; -1 (a row being dragged) keeps the current corners. */
    public void setCardType(int type) {
        cardType = type;
        if (type >= 0) {
            applyTypeRadii(type, radii);
        }
        invalidateSelf();
    }

    public void setCardBackground(int type, int dividerStart, int dividerEnd, int insetStartOffset,
            int insetEndOffset) {
        dividerPaddingStart = dividerStart;
        dividerPaddingEnd = dividerEnd;
        insetStartOffsetByUser = insetStartOffset;
        insetEndOffsetByUser = insetEndOffset;
        setCardType(type);
    }

    public void setCardPadding(int paddingStart, int paddingEnd) {
        cardPaddingStart = paddingStart;
        cardPaddingEnd = paddingEnd;
        invalidateSelf();
    }

    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    public int getInsetStartOffsetByUser() {
        return insetStartOffsetByUser;
    }

    public int getInsetEndOffsetByUser() {
        return insetEndOffsetByUser;
    }

    public void setSafeInsetStartOffset(int offset) {
        safeInsetStartOffset = offset;
        invalidateSelf();
    }

    public void setSafeInsetEndOffset(int offset) {
        safeInsetEndOffset = offset;
        invalidateSelf();
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        invalidateSelf();
    }

    /** Sets the radius of the top corners (when {@code isTop}) and of the bottom corners (when {@code isBottom}). */
    public void clipRoundRect(int radius, boolean isTop, boolean isBottom) {
        float value = Math.max(0, radius);
        if (isTop) {
            radii[0] = value;
            radii[1] = value;
        }
        if (isBottom) {
            radii[2] = value;
            radii[3] = value;
        }
        invalidateSelf();
    }

    public void initBlurSwitch(HnBlurSwitch blurSwitch) {
        this.blurSwitch = blurSwitch;
    }

    public HnBlurSwitch getBlurSwitch() {
        return blurSwitch;
    }

    /** The corners animate from the current ones to those of {@code targetType} as a row is picked up. */
    public ObjectAnimator getSelectCornerAnim(int targetType) {
        return createCornerAnim(targetType);
    }

    /** The corners animate from the current ones to those of {@code targetType} as a row is let go. */
    public ObjectAnimator getReleaseCornerAnim(int targetType) {
        return createCornerAnim(targetType);
    }

    private ObjectAnimator createCornerAnim(int targetType) {
        System.arraycopy(radii, 0, animFrom, 0, radii.length);
        applyTypeRadii(targetType, animTo);
        cornerProgress = 0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, CORNER_PROGRESS, 0f, 1f);
        animator.setDuration(CORNER_ANIM_DURATION);
        return animator;
    }

    private void setCornerProgress(float progress) {
        cornerProgress = progress;
        for (int i = 0; i < radii.length; i++) {
            radii[i] = animFrom[i] + (animTo[i] - animFrom[i]) * progress;
        }
        invalidateSelf();
    }

    private void applyTypeRadii(int type, float[] out) {
        boolean isTopRound = type == 0 || type == 1;
        boolean isBottomRound = type == 0 || type == 3;
        out[0] = isTopRound ? cornerRadius : 0f;
        out[1] = isTopRound ? cornerRadius : 0f;
        out[2] = isBottomRound ? cornerRadius : 0f;
        out[3] = isBottomRound ? cornerRadius : 0f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cardType == 4) {
            return;
        }
        Rect bounds = getBounds();
        boolean isRtl = getLayoutDirection() == android.util.LayoutDirection.RTL;
        int start = cardPaddingStart + safeInsetStartOffset;
        int end = cardPaddingEnd + safeInsetEndOffset;
        rect.set(bounds.left + (isRtl ? end : start), bounds.top, bounds.right - (isRtl ? start : end), bounds.bottom);
        path.reset();
        path.addRoundRect(rect, new float[] {radii[0], radii[0], radii[1], radii[1], radii[2], radii[2],
            radii[3], radii[3]}, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        if (cardType == 1 || cardType == 2) {
            float dividerStart = rect.left + Math.max(0, isRtl ? dividerPaddingEnd : dividerPaddingStart);
            float dividerEnd = rect.right - Math.max(0, isRtl ? dividerPaddingStart : dividerPaddingEnd);
            canvas.drawRect(dividerStart, rect.bottom - 1, dividerEnd, rect.bottom, dividerPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        dividerPaint.setAlpha(alpha * Color.alpha(DIVIDER_COLOR) / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
