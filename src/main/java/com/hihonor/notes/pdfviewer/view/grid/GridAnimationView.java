/*
 * Draws the transition from a grid thumbnail to the full page around the content that
 * PdfContentView draws. While the manager holds live snapshots, dispatchDraw paints the
 * background, the shrinking and dimming screen snapshot, and then the view's own children clipped
 * and scaled down to the item's size and moving toward their full-screen place, followed by a
 * turning face. startAnimation runs three 800 ms animators together. One drives position, scale
 * and dimming; one builds the Y-rotation matrices; one shrinks the screen snapshot. Each frame,
 * dispatchDraw reads the fields they write. When the set ends or is cancelled, finished is set,
 * the manager releases its bitmaps and drawing falls back to the parent.
 */
package com.hihonor.notes.pdfviewer.view.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.view.PdfContentView;

/**
 * grid animation view
 *
 */
public class GridAnimationView extends PdfContentView {

    private GridAnimationManager manager;

    /**
     * Y-rotation matrix built by scaleAnimator. Its axis is at the content's left edge, at half
     * its height.
     */
    private final Matrix frontMatrix = new Matrix();

    /**
     * Rotation kept 180 degrees behind frontMatrix. In landscape it turns the live content's other
     * side.
     */
    private final Matrix backMatrix = new Matrix();

    private final Camera camera = new Camera();

    /**
     * True while the front rotation is 270 degrees or more. Then the content snapshot is drawn;
     * otherwise the reverse face is drawn.
     */
    private boolean showBack = false;

    /**
     * Offset added to the item's location, moving from 0 to startX as transAnimator runs; currentY
     * does the same toward startY.
     */
    private float currentX;

    private float currentY;

    /**
     * Interpolated from 1 toward targetScale by transAnimator.
     */
    private float currentScale;

    /**
     * Tells whether targetScale came from widths or heights. dispatchDraw uses the same choice to
     * pick the dimension for proportion.
     */
    private boolean fitWidth;

    /**
     * Offset that moves the item's corner to the top of the screen: to x 0 in portrait and to half
     * the screen width in landscape.
     */
    private float startX;

    private float startY;

    /**
     * Final scale of the item, matching one dimension of the content to the screen snapshot.
     */
    private float targetScale;

    /**
     * Once true, every draw and update path falls through to the parent or returns. Nothing here
     * resets it, so each view runs its transition once.
     */
    private boolean finished = false;

    private final Matrix scaleMatrix = new Matrix();

    /**
     * Scale of the screen snapshot about its centre, going from 1.0 down to 0.93.
     */
    private float itemScale = 1.0f;

    /**
     * Strength of the black dim over the snapshot, going from 0 up to 0.38.
     */
    private float overlayAlpha = 0.0f;

    Paint backgroundPaint = new Paint();

    Paint overlayPaint = new Paint();

    public GridAnimationView(Context context) {
        super(context);
    }

    public GridAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without live snapshots and a location, or after finishing, drawing is left to the parent.
     * Otherwise the layers are drawn back to front: background, scaled snapshot, dim, clipped live
     * content, then the turning face.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (finished || manager == null || manager.getScreenBitmap() == null || manager.getScreenBitmap().isRecycled()
                || manager.getContentBitmap() == null || manager.getContentBitmap().isRecycled()
                || manager.getLocation() == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.notepad_fragment_background_color));
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Centres the snapshot in this view. postScale then shrinks it about its own centre, in
        // view coordinates, after that translation.
        float translateX = (width - manager.getScreenBitmap().getWidth()) / 2.0f;
        float translateY = (height - manager.getScreenBitmap().getHeight()) / 2.0f;
        scaleMatrix.reset();
        scaleMatrix.postTranslate(translateX, translateY);
        scaleMatrix.postScale(itemScale, itemScale, translateX + manager.getScreenBitmap().getWidth() / 2.0f,
                translateY + manager.getScreenBitmap().getHeight() / 2.0f);
        canvas.drawBitmap(manager.getScreenBitmap(), scaleMatrix, null);
        overlayPaint.setColor(Color.BLACK);
        // Example: overlayAlpha 0.19 gives alpha round(48.45) = 48.
        overlayPaint.setAlpha(Math.round(overlayAlpha * 255));
        canvas.drawRect(0, 0, width, height, overlayPaint);
        float contentWidth;
        float screenWidth;
        // Picks matching dimensions so that proportion maps the full-screen layout down to the
        // item. In landscape with fitWidth, the content width is doubled because the item stands
        // for half of a screen-wide spread.
        if (manager.isLandscape()) {
            if (fitWidth) {
                contentWidth = manager.getContentBitmap().getWidth() * 2;
                screenWidth = manager.getScreenBitmap().getWidth();
            } else {
                contentWidth = manager.getContentBitmap().getHeight();
                screenWidth = manager.getScreenBitmap().getHeight();
            }
        } else {
            if (fitWidth) {
                contentWidth = manager.getContentBitmap().getWidth();
                screenWidth = manager.getScreenBitmap().getWidth();
            } else {
                contentWidth = manager.getContentBitmap().getHeight();
                screenWidth = manager.getScreenBitmap().getHeight();
            }
        }
        // Example: portrait with fitWidth, content 182 wide and screen 1080 wide, gives a
        // proportion of about 0.169.
        float proportion = contentWidth / screenWidth;
        canvas.save();
        // This translation and scale apply to both the live content and the face drawn later. The
        // first save keeps them for the face; the second save is undone right after the live
        // content.
        canvas.translate(currentX, currentY);
        canvas.translate(manager.getLocation()[0], manager.getLocation()[1]);
        canvas.scale(currentScale, currentScale);
        canvas.save();
        canvas.clipRect(0, 0, manager.getContentBitmap().getWidth(), manager.getContentBitmap().getHeight());
        canvas.scale(proportion, proportion, 0, 0);
        // After scaling, this shift brings the right half of the screen-wide layout into the
        // item's area.
        if (manager.isLandscape()) {
            canvas.translate(-manager.getScreenBitmap().getWidth() / 2.0f, 0);
        }
        Path path = new Path();
        float screenHeight = manager.getScreenBitmap().getHeight();
        // When the content is taller, relative to its width, than a half-screen page, the clip
        // height becomes screen width times the content's aspect ratio. Example: a 2000x1000
        // snapshot against 300x400 content gives 1.33 > 1.0, so the height is 2000*400/300 ≈ 2667.
        if ((float) manager.getContentBitmap().getHeight() / manager.getContentBitmap().getWidth()
                > (float) manager.getScreenBitmap().getHeight() / (manager.getScreenBitmap().getWidth() / 2.0f)) {
            screenHeight = (float) manager.getScreenBitmap().getWidth() * manager.getContentBitmap().getHeight()
                    / manager.getContentBitmap().getWidth();
        }
        RectF rectF = new RectF(0, 0, manager.getScreenBitmap().getWidth(), screenHeight);
        // A 12dp radius on the right-hand corners only, matching the rounded content bitmap.
        float radius = CommonUtils2.dpToPx(getContext(), 12.0);
        path.addRoundRect(rectF, new float[]{
                0, 0, radius, radius, radius, radius, 0, 0}, Path.Direction.CW);
        canvas.clipPath(path);
        // Fills behind the children so that transparent areas show the page colour instead of the
        // snapshot.
        if (CommonUtils2.isDarkMode(getContext())) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.save();
        // When showBack is true, the content snapshot is drawn through frontMatrix. Otherwise
        // portrait draws backBitmap, and landscape draws the live content again through
        // backMatrix.
        if (showBack) {
            canvas.drawBitmap(manager.getContentBitmap(), frontMatrix, null);
        } else {
            if (manager.isLandscape()) {
                canvas.concat(backMatrix);
                // After backMatrix, the reverse side lies to the left of the rotation axis, so the
                // clip covers the content-sized area at negative x.
                canvas.clipRect(-manager.getContentBitmap().getWidth(), 0, 0, manager.getContentBitmap().getHeight());
                canvas.scale(proportion, proportion, 0, 0);
                canvas.translate(-manager.getScreenBitmap().getWidth() / 2.0f, 0);
                // The mirror of the front clip, rounding the left-hand corners.
                float[] backPathFloat = new float[]{
                        radius, radius, 0, 0, 0, 0, radius, radius};
                Path backPath = new Path();
                backPath.addRoundRect(new RectF(0, 0, manager.getScreenBitmap().getWidth(), screenHeight),
                        backPathFloat, Path.Direction.CW);
                canvas.clipPath(backPath);
                if (CommonUtils2.isDarkMode(getContext())) {
                    canvas.drawColor(Color.BLACK);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                super.dispatchDraw(canvas);
            } else {
                canvas.drawBitmap(manager.getBackBitmap(), frontMatrix, null);
            }
        }
        canvas.restore();
    }

    /**
     * Must be set before startAnimation. Each draw and update reads the manager and skips its work
     * while it is null.
     */
    public void setManager(GridAnimationManager manager) {
        this.manager = manager;
    }

    /**
     * All three animators start together in one AnimatorSet. The lifecycle listeners are on
     * transAnimator alone, and listener hears of the start only if the start checks pass. It is
     * told of the end but not of a cancel.
     */
    public void startAnimation(GridAnimationListener listener) {
        ValueAnimator transAnimator;
        transAnimator = ValueAnimator.ofFloat(0f, 1f);
        transAnimator.setDuration(800L);
        transAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (finished || manager == null || manager.getContentBitmap() == null) {
                    return;
                }
                float floatValue = (float) animation.getAnimatedValue();
                // At value 0.5, alpha is 0.19, the offset is half of startX and startY, and the
                // scale is 1 + (targetScale - 1) / 2, which is 3.5 for a target of 6.
                overlayAlpha = 0.38f * floatValue;
                currentX = startX * floatValue;
                currentY = startY * floatValue;
                currentScale = 1f + (targetScale - 1f) * floatValue;
                // Only this updater invalidates. The values of the other two animators show up on
                // the redraw it schedules.
                postInvalidate();
            }
        });

        transAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finished = true;
                if (manager != null) {
                    manager.release();
                }
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finished = true;
                if (manager != null) {
                    manager.release();
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                postInvalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Targets are computed once, from the captured sizes. Without live snapshots the
                // method returns before listener is called.
                if (finished || manager == null || manager.getScreenBitmap() == null
                        || manager.getScreenBitmap().isRecycled() || manager.getContentBitmap() == null
                        || manager.getContentBitmap().isRecycled() || manager.getLocation() == null) {
                    return;
                }
                if (listener != null) {
                    listener.onAnimationStart();
                }
                frontMatrix.reset();
                showBack = true;
                // Landscape aims at the screen's right half and compares the screen against a
                // spread two contents wide. Example: a 2000x1200 screen with 182x282 content gives
                // 1.67 > 1.29, so fitWidth is set and the scale is 2000/364 ≈ 5.49.
                if (manager.isLandscape()) {
                    startX = manager.getScreenBitmap().getWidth() / 2.0f - manager.getLocation()[0];
                    startY = -manager.getLocation()[1];
                    if ((float) manager.getScreenBitmap().getWidth() / manager.getScreenBitmap().getHeight()
                            > (float) (2 * manager.getContentBitmap().getWidth()) / manager.getContentBitmap()
                            .getHeight()) {
                        fitWidth = true;
                        targetScale = (float) manager.getScreenBitmap()
                                .getWidth() / (2 * manager.getContentBitmap().getWidth());
                    } else {
                        fitWidth = false;
                        targetScale = (float) manager.getScreenBitmap()
                                .getHeight() / manager.getContentBitmap().getHeight();
                    }
                } else {
                    // Example: a 1080x2340 screen with 182x282 content gives 0.46, which is not
                    // above 0.65, so the scale comes from heights: 2340/282 ≈ 8.30.
                    startX = -manager.getLocation()[0];
                    startY = -manager.getLocation()[1];
                    if ((float) manager.getScreenBitmap().getWidth() / manager.getScreenBitmap().getHeight()
                            > (float) manager.getContentBitmap().getWidth() / manager.getContentBitmap().getHeight()) {
                        fitWidth = true;
                        targetScale = (float) manager.getScreenBitmap()
                                .getWidth() / manager.getContentBitmap().getWidth();
                    } else {
                        fitWidth = false;
                        targetScale = (float) manager.getScreenBitmap()
                                .getHeight() / manager.getContentBitmap().getHeight();
                    }
                }
            }
        });

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setInterpolator(new SpringInterpolator(275f, 32f));
        scaleAnimator.setDuration(800L);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (finished || manager == null || manager.getContentBitmap() == null) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                // Half of the content height, used as the vertical position of the rotation axis.
                float pivotY = manager.getContentBitmap().getHeight() / 2.0f;
                camera.save();
                camera.setLocation(0, 0, -50.0f);
                // Portrait turns 120 degrees in total and landscape 180. Portrait reaches 270
                // degrees after progress 0.75 and landscape after 0.5, and that is when showBack
                // turns false.
                float frontDegree = 360.0f
                        - (manager == null || !manager.isLandscape() ? progress * 120 : progress * 180);
                if (frontDegree >= 270.0f) {
                    showBack = true;
                } else {
                    showBack = false;
                }
                camera.rotateY(frontDegree);
                camera.getMatrix(frontMatrix);
                camera.restore();
                // Moves the rotation axis from the top-left corner to the left edge at mid-height.
                frontMatrix.preTranslate(0, -pivotY);
                frontMatrix.postTranslate(0, pivotY);

                camera.save();
                camera.setLocation(0, 0, -25.0f);
                // Always 180 degrees behind the front. For example, landscape at progress 0.5
                // gives 90.
                float backDegree = 180.0f
                        - (manager == null || !manager.isLandscape() ? progress * 120 : progress * 180);
                camera.rotateY(backDegree);
                camera.getMatrix(backMatrix);
                camera.restore();
                backMatrix.preTranslate(0, -pivotY);
                backMatrix.postTranslate(0, pivotY);
            }
        });

        ValueAnimator originScale = ValueAnimator.ofFloat(0, 1);
        originScale.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                android.R.interpolator.fast_out_slow_in));
        originScale.setDuration(800L);
        originScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Shrinks the screen snapshot to 93% by the end. The change appears on redraws
                // scheduled by transAnimator.
                itemScale = 1.0f - 0.07f * value;
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(transAnimator, scaleAnimator, originScale);
        set.start();
    }
}
