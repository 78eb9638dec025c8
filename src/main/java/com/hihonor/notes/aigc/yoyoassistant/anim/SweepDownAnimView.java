/*
 * A custom view that animates a sweep across a snapshot of note content in one of three stages
 * held in `stage`: SHOW draws downBitmap as is, DOWN runs a ripple-warped reveal of downBitmap and
 * replaceBitmap, and UP moves a white band upward over upScanColorBitmap. Callers supply bitmaps
 * through the setters and build the background band with prepareBackground before starting an
 * animation; each start method reports onFinish at once if its bitmaps are missing. Each
 * animator's value is copied into downProgress or upProgress, and onDraw derives every band,
 * ripple radius and overlay position from those numbers. When the down animation ends or is
 * cancelled, the view hides itself and reset clears the per-run bitmaps and progress.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.FeaturedThemesColorUtil;

import notes.background.BackgroundItem;

public class SweepDownAnimView extends View {
    private static final String TAG = "SweepDownAnimView";

    /**
     * Two-stop colour pairs for the GradientDrawables, which run top to bottom by default:
     * transparent to white, all white, and white to transparent.
     */
    private static final int[] COLORS_FADE_IN = { Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFFFF") };
    private static final int[] COLORS_SOLID_WHITE = { Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF") };
    private static final int[] COLORS_FADE_OUT = { Color.parseColor("#FFFFFFFF"), Color.parseColor("#00FFFFFF") };

    private static final int MAX_ALPHA = 255;
    private static final int MID_ALPHA = 128;
    private static final int STATE_SHOW = 0;
    private static final int STATE_UP = 1;
    private static final int STATE_DOWN = 2;
    /**
     * The bitmap meshes have 100 x 100 cells, so each array holds 101 * 101 vertices as x,y pairs
     * (20402 floats); the drawBitmapMesh calls pass 100 literally, so these must agree.
     */
    private static final int MESH_UNIT = 100;

    private final float[] downSourceMesh = new float[(MESH_UNIT + 1) * (MESH_UNIT + 1) * 2];
    private final float[] downTargetMesh = new float[(MESH_UNIT + 1) * (MESH_UNIT + 1) * 2];
    private final float[] upSourceMesh = new float[(MESH_UNIT + 1) * (MESH_UNIT + 1) * 2];
    private final float[] upTargetMesh = new float[(MESH_UNIT + 1) * (MESH_UNIT + 1) * 2];

    /**
     * Centre of the ripple circle, placed above the view (negative y); startSweepDownAnimation
     * replaces it.
     */
    private Point sweepCenter = new Point(0, -500);
    private Paint multiplyPaint;
    private Paint alphaPaint;
    private Bitmap downBitmap;
    private Bitmap upScanColorBitmap;
    private Bitmap blurredBackground;
    private Bitmap replaceBitmap;
    /**
     * downProgress runs 0 to replaceBitmap height + 800; upProgress runs from upScanColorBitmap
     * height + 1000 down to 0.
     */
    private int downProgress;
    private int upProgress;
    /**
     * Ripple radius, recomputed on each down frame in drawDownFrame.
     */
    private int radius;

    private ValueAnimator downAnimator;
    private GradientDrawable sweepBottomGradient;
    private GradientDrawable sweepMiddleGradient;
    private GradientDrawable sweepTopGradient;
    private ValueAnimator upAnimator;
    private EliminationStarView meshRenderer;

    private GradientDrawable bandTop;
    private GradientDrawable bandMiddle;
    private GradientDrawable bandBottom;
    private GradientDrawable glowFirst;
    private GradientDrawable glowSecond;
    private int backgroundId = -1;
    private int stage;
    /**
     * maskBitmap and whiteMaskBitmap are both width x 600, built by prepareBackground.
     */
    private Bitmap maskBitmap;
    private Bitmap whiteMaskBitmap;

    /**
     * onUpdate receives the current animator value each frame; onFinish comes from the end and
     * cancel callbacks, or directly when a start method lacks its bitmaps.
     */
    public interface SweepAnimListener {
        void onUpdate(int progress);

        void onFinish();
    }

    public SweepDownAnimView(Context context) {
        // The two-argument constructor already runs initPaints; the drawable helpers are
        // null-guarded, so only the two paints are built again.
        this(context, null);
        initPaints();
    }

    public SweepDownAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SweepDownAnimView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initPaints();
    }

    private void initPaints() {
        multiplyPaint = new Paint();
        // MULTIPLY keeps a source pixel only where the layer beneath is opaque, so the gradients
        // drawn first act as a reveal mask for the bitmap drawn over them.
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        alphaPaint = new Paint();
        initBandDrawables();
        initGlowDrawables();
        initUpGradients();
    }

    /**
     * Lays a uniform grid over the bitmap and writes it to both arrays, so an unrippled target
     * matches the source. For example, width 1080 gives columns every 10.8 px.
     */
    private void initDownMesh(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        int vertex = 0;
        for (int row = 0; row <= MESH_UNIT; row++) {
            float y = (row * height) / MESH_UNIT;
            for (int col = 0; col <= MESH_UNIT; col++) {
                float x = (col * width) / MESH_UNIT;
                int xIndex = vertex * 2;
                downTargetMesh[xIndex] = x;
                downSourceMesh[xIndex] = x;
                int yIndex = xIndex + 1;
                downTargetMesh[yIndex] = y;
                downSourceMesh[yIndex] = y;
                vertex++;
            }
        }
    }

    /**
     * Builds the three bands that drawUpMesh stacks into a fade-in, solid and fade-out reveal
     * mask.
     */
    private void initBandDrawables() {
        if (bandTop == null) {
            bandTop = new GradientDrawable();
            bandTop.setShape(GradientDrawable.RECTANGLE);
            bandTop.setColors(COLORS_FADE_IN);
            bandTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (bandMiddle == null) {
            bandMiddle = new GradientDrawable();
            bandMiddle.setShape(GradientDrawable.RECTANGLE);
            bandMiddle.setColors(COLORS_SOLID_WHITE);
            bandMiddle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (bandBottom == null) {
            bandBottom = new GradientDrawable();
            bandBottom.setShape(GradientDrawable.RECTANGLE);
            bandBottom.setColors(COLORS_FADE_OUT);
            bandBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    private void initGlowDrawables() {
        if (glowFirst == null) {
            glowFirst = new GradientDrawable();
            glowFirst.setShape(GradientDrawable.RECTANGLE);
            glowFirst.setColors(COLORS_FADE_IN);
            glowFirst.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (glowSecond == null) {
            glowSecond = new GradientDrawable();
            glowSecond.setShape(GradientDrawable.RECTANGLE);
            glowSecond.setColors(COLORS_SOLID_WHITE);
            glowSecond.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    private void initUpMesh(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        int vertex = 0;
        for (int row = 0; row <= MESH_UNIT; row++) {
            float y = (row * height) / MESH_UNIT;
            for (int col = 0; col <= MESH_UNIT; col++) {
                float x = (col * width) / MESH_UNIT;
                int xIndex = vertex * 2;
                upTargetMesh[xIndex] = x;
                upSourceMesh[xIndex] = x;
                int yIndex = xIndex + 1;
                upTargetMesh[yIndex] = y;
                upSourceMesh[yIndex] = y;
                vertex++;
            }
        }
    }

    private void initUpGradients() {
        if (sweepTopGradient == null) {
            sweepTopGradient = new GradientDrawable();
            sweepTopGradient.setShape(GradientDrawable.RECTANGLE);
            sweepTopGradient.setColors(COLORS_FADE_IN);
            sweepTopGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (sweepMiddleGradient == null) {
            sweepMiddleGradient = new GradientDrawable();
            sweepMiddleGradient.setShape(GradientDrawable.RECTANGLE);
            sweepMiddleGradient.setColors(COLORS_SOLID_WHITE);
            sweepMiddleGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (sweepBottomGradient == null) {
            sweepBottomGradient = new GradientDrawable();
            sweepBottomGradient.setShape(GradientDrawable.RECTANGLE);
            sweepBottomGradient.setColors(COLORS_FADE_OUT);
            sweepBottomGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    // Shifts mesh points lying in a ring of +-300 around the current radius to create a ripple.
    private void applyRippleUp(int px, int py) {
        System.currentTimeMillis();
        // Squared ring bounds let points outside the ring skip the square root. When radius < 300,
        // the inner bound mirrors; for example, radius 100 still excludes points within 200 of the
        // centre.
        float inSq = (radius - 300.0f) * (radius - 300.0f);
        float outSq = (radius + 300.0f) * (radius + 300.0f);
        for (int i = 0; i < upSourceMesh.length; i += 2) {
            float x = upSourceMesh[i];
            float y = upSourceMesh[i + 1];
            float px2 = x - px;
            float py2 = y - py;
            float distSq = (px2 * px2) + (py2 * py2);
            if (distSq > inSq && distSq < outSq) {
                float dist = (float) Math.sqrt(distSq);
                // The offset peaks at 30 px on the radius and falls to 0 at the ring edges. For
                // example, 150 px off the radius gives sin 45° * 30 ≈ 21.2. Both x and y move by
                // the same amount, toward the upper left.
                float offset = (float) (Math.sin(Math.toRadians(((300.0f - Math.abs(dist - radius)) * 90.0f) / 300.0f)) * 30.0d);
                upTargetMesh[i] = x - offset;
                upTargetMesh[i + 1] = y - offset;
            } else {
                // Vertices outside the ring return to their source position, so no warp is left
                // over from the previous frame.
                upTargetMesh[i] = x;
                upTargetMesh[i + 1] = upSourceMesh[i + 1];
            }
        }
    }

    // Shifts mesh points lying in a ring of +-300 around the current radius to create a ripple.
    private void applyRippleDown(int px, int py) {
        System.currentTimeMillis();
        float inSq = (radius - 300.0f) * (radius - 300.0f);
        float outSq = (radius + 300.0f) * (radius + 300.0f);
        for (int i = 0; i < downSourceMesh.length; i += 2) {
            float x = downSourceMesh[i];
            float y = downSourceMesh[i + 1];
            float px2 = x - px;
            float py2 = y - py;
            float distSq = (px2 * px2) + (py2 * py2);
            if (distSq > inSq && distSq < outSq) {
                float dist = (float) Math.sqrt(distSq);
                // Same profile and offset as applyRippleUp, applied to the downBitmap grid.
                float offset = (float) (Math.sin(Math.toRadians(((300.0f - Math.abs(dist - radius)) * 90.0f) / 300.0f)) * 30.0d);
                downTargetMesh[i] = x - offset;
                downTargetMesh[i + 1] = y - offset;
            } else {
                downTargetMesh[i] = x;
                downTargetMesh[i + 1] = downSourceMesh[i + 1];
            }
        }
    }

    /**
     * Returns the fraction of a band of backgroundHeight rows at `top` that lies between
     * halfHeight and fadeStart = upHeight - halfHeight. It returns 1 when either bitmap is
     * missing. For example, background 600 and upHeight 2000 give halfHeight 300 and fadeStart
     * 1700. At top 1500 the result is 200/600 ≈ 0.33; at top 200 it is (600 - 100)/600 ≈ 0.83; at
     * top 1700 or more it is 0.
     */
    private float computeAlpha(int top) {
        if (blurredBackground == null || upScanColorBitmap == null) {
            return 1.0f;
        }
        int backgroundHeight = blurredBackground.getHeight();
        int upHeight = upScanColorBitmap.getHeight();
        int halfHeight = backgroundHeight / 2;
        int fadeStart = upHeight - halfHeight;
        int visible;
        if (top >= fadeStart) {
            visible = 0;
        } else if (top >= fadeStart - backgroundHeight) {
            visible = fadeStart - top;
        } else {
            visible = backgroundHeight;
        }
        if (top <= halfHeight) {
            visible -= halfHeight - top;
        }
        return Math.max(0, visible) * 1.0f / backgroundHeight;
    }

    private void drawDownFrame(Canvas canvas) {
        if (canvas == null || downBitmap == null || replaceBitmap == null) {
            return;
        }
        // This makes radius + sweepCenter.y equal downProgress - 200, the sweep's lowest point on
        // the centre line. For example, centre y -500 and progress 1000 give radius 1300. The
        // layers draw in order: old content, new content, stars, and the mask band on top.
        radius = downProgress - 200 - sweepCenter.y;
        drawDownMesh(canvas);
        drawUpMesh(canvas);
        drawMeshRenderer(canvas);
        drawMaskLayer(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stage == STATE_SHOW) {
            if (downBitmap != null) {
                canvas.drawBitmap(downBitmap, 0.0f, 0.0f, null);
            }
        } else if (stage == STATE_UP) {
            drawUpFrame(canvas);
        } else {
            drawDownFrame(canvas);
        }
    }

    /**
     * Once a snapshot is set, the view takes exactly its size regardless of the parent's measure
     * specs.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (downBitmap != null) {
            setMeasuredDimension(downBitmap.getWidth(), downBitmap.getHeight());
        }
    }

    public void setDownBitmap(Bitmap bitmap) {
        Log.i(TAG, "setDownBitmap");
        if (bitmap == null) {
            return;
        }
        downBitmap = bitmap;
        // Any stage falls back to SHOW, so the next draw is the plain snapshot.
        stage = STATE_SHOW;
        invalidate();
    }

    public void setReplaceBitmap(Bitmap bitmap) {
        // The first non-null bitmap wins; later calls are ignored until reset clears the field.
        if (bitmap == null || replaceBitmap != null) {
            return;
        }
        replaceBitmap = bitmap;
    }

    public void setUpScanColorBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        upScanColorBitmap = bitmap;
    }

    public void cancelAnimations() {
        // Each running animator is cancelled independently; listeners
        // are removed first so that cancel does not fire onFinish.
        if (downAnimator != null || upAnimator != null) {
            if (downAnimator != null && downAnimator.isRunning()) {
                Log.i(TAG, "cancelAnimation down");
                downAnimator.removeAllListeners();
                downAnimator.cancel();
            }
            if (upAnimator != null && upAnimator.isRunning()) {
                Log.i(TAG, "cancelAnimation up");
                upAnimator.removeAllListeners();
                upAnimator.cancel();
            }
        }
    }

    /**
     * Runs upProgress from upScanColorBitmap height + 1000 down to 0 over 1200 ms. For example,
     * height 2000 starts the band at 2000 to 3000, below the bitmap, and ends at -1000 to 0, above
     * it. A previous upAnimator loses its listeners but is not cancelled.
     */
    void startSweepUpAnimation(SweepAnimListener listener) {
        if (upScanColorBitmap == null) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        stage = STATE_UP;
        if (upAnimator != null) {
            upAnimator.removeAllListeners();
        }
        upAnimator = ValueAnimator.ofInt(upScanColorBitmap.getHeight() + 1000, 0);
        upAnimator.setDuration(1200L);
        upAnimator.setInterpolator(new interpolator.SmoothInterpolator());
        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                upProgress = (int) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onUpdate(upProgress);
                }
            }
        });
        upAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        upAnimator.start();
    }

    /**
     * Requires both replaceBitmap and downBitmap. A replace bitmap at least as wide as it is tall
     * puts the ripple centre at y -2000, giving a flatter arc; taller ones use -500. getWidth is
     * read for the centre, so the view should already be laid out.
     */
    public void startSweepDownAnimation(SweepAnimListener listener) {
        if (replaceBitmap == null || downBitmap == null) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        stage = STATE_DOWN;
        setVisibility(VISIBLE);
        // Both meshes must exist before the first animated frame, which warps them from the source
        // grids.
        initUpMesh(replaceBitmap);
        initDownMesh(downBitmap);
        if (replaceBitmap.getWidth() >= replaceBitmap.getHeight()) {
            sweepCenter = new Point(getWidth() / 2, -2000);
        } else {
            sweepCenter = new Point(getWidth() / 2, -500);
        }
        // For example, a 2000-row replace bitmap animates 0 to 2800, so the sweep runs 800 px past
        // its bottom.
        int maxProgress = replaceBitmap.getHeight() + 800;
        if (downAnimator != null) {
            downAnimator.removeAllListeners();
        }
        downAnimator = ValueAnimator.ofInt(0, maxProgress);
        downAnimator.setDuration(1500L);
        downAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078724));
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                downProgress = (int) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onUpdate(downProgress);
                }
            }
        });
        downAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i(TAG, "onAnimationEnd");
                setVisibility(GONE);
                // reset nulls the bitmaps, so later draws in STATE_DOWN return early until new
                // bitmaps are set.
                reset();
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Log.i(TAG, "onAnimationCancel");
                setVisibility(GONE);
                reset();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        downAnimator.start();
        // The star view gets 80 stars over the full replaceBitmap area, reseeded on each run.
        updateMeshRenderer();
    }

    /**
     * Clears only the per-run bitmaps and progress; stage, the prepared mask bitmaps and
     * backgroundId are kept.
     */
    void reset() {
        downProgress = 0;
        upProgress = 0;
        replaceBitmap = null;
        downBitmap = null;
        upScanColorBitmap = null;
    }

    /**
     * Builds a width x 600 band from the background for bgId. Id -22 is plain white, other
     * positive or solid-colour ids use their resource drawable, and everything else uses the dark
     * or light plain colour. blurredBackground is then faded at both ends, and maskBitmap receives
     * an optional white tint and an alpha cut-out.
     */
    public void prepareBackground(int bgId, int width) {
        backgroundId = bgId;
        maskBitmap = Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        if (bgId > 0 || FeaturedThemesColorUtil.isSolidColor(bgId)) {
            if (-22 == bgId) {
                canvas.drawColor(Color.WHITE);
            } else {
                int resId = BackgroundItem.getDrawableResByName(BackgroundItem.getNameByIndex(bgId));
                Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                    drawable.draw(canvas);
                }
            }
        } else {
            canvas.drawColor(CommonUtils2.isDarkMode(getContext()) ? Color.BLACK : Color.WHITE);
        }
        blurredBackground = Bitmap.createBitmap(maskBitmap);
        // Each fade covers 300 rows, so on 600 rows the top half ramps in and the bottom half
        // ramps out.
        AnimUtils.applyFadeBottom(blurredBackground, 300);
        AnimUtils.applyFadeTop(blurredBackground, 300);
        Context context = HnNotePadApplication.getAppContext();
        // For light-text backgrounds, a scaled white overlay is kept for the up phase, and the
        // mask is lightened with translucent white.
        if (NotesUtils.shouldUseLightText(context, bgId)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ai_sweep_white_mask);
            whiteMaskBitmap = Bitmap.createScaledBitmap(bitmap, width, 600, false);
            bitmap.recycle();
            canvas.drawColor(Color.parseColor("#99FFFFFF"));
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ai_sweep_down_alpha_mask);
        Bitmap alphaMask = Bitmap.createScaledBitmap(bitmap, width, 600, false);
        bitmap.recycle();
        Paint maskPaint = new Paint();
        // DST_OUT removes mask alpha wherever the alpha-mask bitmap is opaque, carving the band's
        // shape out of maskBitmap.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(alphaMask, 0.0f, 0.0f, maskPaint);
    }

    /**
     * Reveals downBitmap only below startY, which trails the sweep by 400 px; for example,
     * progress 1000 reveals rows 600 and down. The white rectangle stops 50 px short of the right
     * edge, so MULTIPLY leaves that strip empty.
     */
    private void drawDownMesh(Canvas canvas) {
        if (downBitmap == null) {
            return;
        }
        int startY = 0;
        if (downProgress >= 400) {
            startY = downProgress - 400;
        }
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (glowSecond != null) {
            glowSecond.setBounds(0, startY, getWidth() - 50, downBitmap.getHeight());
            glowSecond.draw(canvas);
        }
        applyRippleDown(sweepCenter.x, sweepCenter.y);
        // meshWidth and meshHeight of 100 must match MESH_UNIT for downTargetMesh's length.
        canvas.drawBitmapMesh(downBitmap, 100, 100, downTargetMesh, 0, null, 0, multiplyPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Reveals replaceBitmap in a window of at most 800 px ending at downProgress. For example,
     * progress 1000 gives a fade-in from 200 to 600, solid from 600 to 800 and a fade-out from 800
     * to 1000. Progress 300 gives no fade-in, solid from 0 to 150 and a fade-out from 150 to 300.
     */
    private void drawUpMesh(Canvas canvas) {
        if (downProgress == 0 || replaceBitmap == null) {
            return;
        }
        int startY = 0;
        int downOffset = 0;
        int totalHeight = downProgress;
        if (totalHeight >= 800) {
            startY = totalHeight - 800;
            totalHeight = 800;
        }
        int bottomBand = Math.min(totalHeight / 2, 200);
        if (totalHeight > 400) {
            downOffset = Math.min(totalHeight - 400, 400);
        }
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (bandTop != null) {
            bandTop.setBounds(0, startY, getWidth() - 50, startY + downOffset);
            bandTop.draw(canvas);
        }
        if (bandMiddle != null) {
            bandMiddle.setBounds(0, startY + downOffset, getWidth() - 50, downProgress - bottomBand);
            bandMiddle.draw(canvas);
        }
        if (bandBottom != null) {
            bandBottom.setBounds(0, downProgress - bottomBand, getWidth() - 50, downProgress);
            bandBottom.draw(canvas);
        }
        applyRippleUp(sweepCenter.x, sweepCenter.y);
        canvas.drawBitmapMesh(replaceBitmap, 100, 100, upTargetMesh, 0, null, 0, multiplyPaint);
        canvas.restoreToCount(saveCount);
    }

    private void drawMeshRenderer(Canvas canvas) {
        // The stars are clipped to a band up to 500 px tall ending at downProgress - 200. For
        // example, progress 1000 shows rows 300 to 800, while progress 400 gives -300 to -100,
        // above the view.
        int sweepBottom = radius + sweepCenter.y;
        int visibleHeight = sweepBottom < 500 ? sweepBottom : 500;
        int scanHeight = sweepBottom - 500;
        if (meshRenderer != null && replaceBitmap != null) {
            RectF rect = new RectF(0.0f, scanHeight, replaceBitmap.getWidth(), scanHeight + visibleHeight);
            meshRenderer.setVisibleRect(rect);
            meshRenderer.draw(canvas);
        }
    }

    Bitmap getmReplaceBitmap() {
        return replaceBitmap;
    }

    /**
     * Draws the snapshot, then the moving colour band, then the faded background band on top.
     */
    private void drawUpFrame(Canvas canvas) {
        if (downBitmap == null || upScanColorBitmap == null) {
            return;
        }
        canvas.drawBitmap(downBitmap, 0.0f, 0.0f, null);
        drawUpGradients(canvas);
        drawBlurredLayer(canvas);
    }

    /**
     * The band spans upProgress - 1000 to upProgress: a 200 px fade-in, 600 px solid and 200 px
     * fade-out. upScanColorBitmap shows only where this band is opaque.
     */
    private void drawUpGradients(Canvas canvas) {
        if (downBitmap == null || upScanColorBitmap == null) {
            return;
        }
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        int upOffset = upProgress - 1000;
        if (sweepTopGradient != null) {
            sweepTopGradient.setBounds(0, upOffset, getWidth(), upProgress - 800);
            sweepTopGradient.draw(canvas);
        }
        if (sweepMiddleGradient != null) {
            sweepMiddleGradient.setBounds(0, upProgress - 800, getWidth(), upProgress - 200);
            sweepMiddleGradient.draw(canvas);
        }
        if (sweepBottomGradient != null) {
            sweepBottomGradient.setBounds(0, upProgress - 200, getWidth(), upProgress);
            sweepBottomGradient.draw(canvas);
        }
        canvas.drawBitmap(upScanColorBitmap, 0.0f, 0.0f, multiplyPaint);
        canvas.restoreToCount(saveCount);
    }

    private void updateMeshRenderer() {
        if (replaceBitmap == null) {
            return;
        }
        if (meshRenderer == null) {
            meshRenderer = new EliminationStarView(getContext());
        }
        RectF rect = new RectF(0.0f, 0.0f, replaceBitmap.getWidth(), replaceBitmap.getHeight());
        meshRenderer.reset();
        meshRenderer.addStars(80, rect);
        meshRenderer.start();
    }

    private void drawBlurredLayer(Canvas canvas) {
        if (blurredBackground == null || alphaPaint == null) {
            return;
        }
        // With the 600-row band, this is upProgress - 800, the top of the solid gradient section.
        int alignedTop = upProgress - 500 - blurredBackground.getHeight() / 2;
        float alpha = computeAlpha(alignedTop);
        alphaPaint.setAlpha((int) (MAX_ALPHA * alpha));
        // Drawing twice compounds coverage; for an opaque pixel, two passes at alpha 0.5 leave
        // about 75%.
        canvas.drawBitmap(blurredBackground, 0.0f, alignedTop, alphaPaint);
        canvas.drawBitmap(blurredBackground, 0.0f, alignedTop, alphaPaint);
        // The white overlay uses half the strength of the band's alpha and appears only for
        // light-text backgrounds.
        alphaPaint.setAlpha((int) (MID_ALPHA * alpha));
        if (whiteMaskBitmap != null && NotesUtils.shouldUseLightText(getContext(), backgroundId)) {
            canvas.drawBitmap(whiteMaskBitmap, 0.0f, alignedTop, alphaPaint);
        }
    }

    /**
     * alignedTop equals downProgress - 400, the same row where drawDownMesh begins revealing
     * downBitmap. When upScanColorBitmap is null, computeAlpha returns 1, so the band draws at
     * full alpha.
     */
    private void drawMaskLayer(Canvas canvas) {
        if (maskBitmap == null || alphaPaint == null) {
            return;
        }
        int alignedTop = radius + sweepCenter.y - 200;
        float alpha = computeAlpha(alignedTop);
        alphaPaint.setAlpha((int) (MAX_ALPHA * alpha));
        canvas.drawBitmap(maskBitmap, 0.0f, alignedTop, alphaPaint);
        canvas.drawBitmap(maskBitmap, 0.0f, alignedTop, alphaPaint);
    }
}
