/*
 * Plays a one-shot transition over its own bounds: a soft band sweeps from top to bottom while
 * small tinted stars pop up behind it, drift upward, spin and fade. startAnimation sizes the band,
 * paints a colour-wheel bitmap used only for sampling, and scatters the stars with colours taken
 * from that bitmap. It then drives one ValueAnimator whose updates work out the visible stars and
 * rebuild the band shader before asking for a redraw. onDraw paints the visible stars and then the
 * band rectangle, which is composited beneath them. The view hides itself and resets progress when
 * a run ends or is cancelled, and a new run is refused while one is active.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Needs a measured size before startAnimation; while width or height is still zero, that call only
 * hides the view.
 */
public class AigcCompletionTransitionView extends View {

    /** 动画执行时长（毫秒） */
    private static final int ANIMATION_DURATION = 1200;

    /** 五角星最大飘飞时长（毫秒） */
    private static final int STAR_MAX_ANIM_TIME = 350;
    
    /** 时间插值器 */
    private static final PathInterpolator SMOOTH_INTERPOLATOR = new PathInterpolator(0.33f, 0, 0.67f, 1);

    // 扫光渐变参数
    private float progress = 0;              // 当前动画进度（从上到下滑动）
    /**
     * Height of the transparent-to-opaque ramp, a sixth of the height in startAnimation or an
     * eighth after a size change; the animator runs this far past the bottom so the ramp fully
     * leaves the view.
     */
    private int bandWidth;                   // 渐变带宽度
    /**
     * Distance a star rises over its lifetime, e.g. 240 px for a 1200 px tall view at a fifth of
     * the height.
     */
    private int travelDistance;              // 五角星最大飘飞距离
    private ValueAnimator animator;          // 动画控制器
    private Paint gradientPaint;             // 扫光渐变画笔
    /**
     * Colour-wheel bitmap read by sampleBackgroundColor to tint stars; it is never drawn to the
     * screen.
     */
    private Bitmap sweepBitmap;              // 缓存扫光背景图，用于采样颜色
    // 五角星
    /** 五角星数量 */
    private static final int STAR_COUNT = 160;
    /** 五角星 bitmap */
    private Bitmap starBitmap;
    /** 所有“原始”星星（含位置、旋转、颜色） */
    private final List<StarParticle> stars = new ArrayList<>();
    /** 当前帧可见星星集合（经过动画裁剪后） */
    private final List<StarParticle> visibleStars = new ArrayList<>();
    /** 五角星画笔（带 tint） */
    private Paint starPaint;
    /** 动画是否正在进行 */
    private boolean isRunning = false;

    // 控件尺寸
    private int viewWidth;                   // 控件宽度
    private int viewHeight;                  // 控件高度

    // 渐变色配置（透明 -> 白）
    private final int[] lightColors = {
        0x00FFFFFF,    // 透明白
        0x00FFFFFF,    // 透明白开始渐变
        0xFFFFFFFF,    // 纯白最亮区域
        0xFFFFFFFF     // 纯白
    };
    
    // 暗色模式渐变色（灰黑色）
    private final int[] darkColors = {
        0x002E2E2E,    // 透明灰黑色
        0x002E2E2E,    // 透明灰黑色开始渐变
        0xFF2E2E2E,    // 纯灰黑色最亮区域
        0xFF2E2E2E     // 纯灰黑色
    };

    private final Paint strokePaint = new Paint();

    public AigcCompletionTransitionView(Context context) {
        super(context);
        init();
    }

    public AigcCompletionTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AigcCompletionTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 五角星随机分布于整个屏幕
    private static class StarParticle {
        /**
         * x stays at the spawn column, while y is recomputed each frame from startY.
         */
        int x, y;                    // 当前显示坐标（动画更新）
        int size;                     // 当前显示大小（动画更新）
        int rotation;                 // 当前显示旋转角度（动画更新）
        /**
         * Spawn row in view pixels; the star becomes active once progress plus half the band
         * reaches it, and y rises from here.
         */
        int startY;                   // 出发进度点
        int tintColor;                // 采样后的动态 tint 颜色
        int baseSize;                 // 初始大小
        int baseRotation;             // 初始旋转
        int alpha;                    // 当前显示透明度（动画更新）

        /**
         * Set once the lifetime has run out; a finished star is skipped until createStars rebuilds
         * the list.
         */
        boolean finished;             // 是否完成动画（消失）

        /**
         * Animator play time at the first frame the star became active; 0 means not started yet,
         * and new particles begin at 0 because createStars builds fresh objects on each run.
         */
        long startTime;              // 开始出现时的动画播放时间
        
        /**
         * 构造五角星
         * @param x 初始位置
         * @param startY 出发进度点
         * @param baseRotation 初始角度
         * @param baseSize 初始大小
         */
        public StarParticle(int x, int startY, int baseRotation, int baseSize) {
            this.x = x;
            this.startY = startY;
            
            this.baseRotation = baseRotation;
            this.baseSize = baseSize;
        }
    }
    
    /**
     * 初始化 View：设置图层类型、初始化绘制资源，加载五角星位图
     */
    private void init() {
        // A hardware layer gives the view its own offscreen buffer, so the DST_OVER band blends
        // with this view's star pixels rather than with what lies behind the view.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // 初始化扫光画笔（使用渐变色）
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 使用 DST_OVER 模式，让扫光绘制在内容下方
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));


        starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPaint.setAntiAlias(true); // 抗锯齿

        strokePaint.setStrokeWidth(5f);
        strokePaint.setColor(Color.BLUE);

        // Rasterises the star drawable once at its intrinsic size, and every star reuses this
        // bitmap scaled per frame; if the drawable is missing, starBitmap stays null and onDraw
        // draws no stars, though the band still runs.
        Drawable starDrawable = getContext().getDrawable(R.drawable.icsvg_star_small);
        if (starDrawable == null) {
            NotePadLog.error("AigcCompletionTransitionView", "init : Failed to get drawable");
            return;
        }
        int width = starDrawable.getIntrinsicWidth();
        int height = starDrawable.getIntrinsicHeight();
        // A drawable with no intrinsic size cannot be rasterised, so the view is hidden instead.
        if (width <= 0 || height <= 0) {
            NotePadLog.error("AigcCompletionTransitionView", "init : Failed to get drawable size");
            setVisibility(INVISIBLE);
            return;
        }
        starBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(starBitmap);
        starDrawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        starDrawable.draw(bitmapCanvas);
    }

    // 停止动画：取消动画，恢复默认状态，重置进度到初始位置
    private void cancelAnimation() {
        // Cancelling fires the cancel and end listeners registered in startAnimation, which hide
        // the view; the resets below also cover the case where no animator is running.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.animator.cancel();
        }

        // 恢复绘制默认状态
        isRunning = false;
        progress = 0;
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Refuses a restart mid-run; isRunning is cleared only by the end and cancel listeners, by
        // cancelAnimation, or by the size check below.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // 尺寸未就绪时不启动动画
        if (viewWidth <= 0 || viewHeight <= 0) {
            setVisibility(INVISIBLE);
            isRunning = false;
            progress = 0;
            return;
        }

        // Overrides the divisors from onSizeChanged: for a 1200 px tall view the band is 200 px
        // and stars rise 240 px.
        bandWidth = viewHeight/6;
        travelDistance = viewHeight / 5;
        // Rebuilt on every run so star colours match the current size; it must exist before
        // createStars samples from it.
        sweepBitmap = createSweepBitmap(viewWidth, viewHeight);

        createStars();

        setVisibility(VISIBLE);
        // Runs from 0 to viewHeight + bandWidth, e.g. 0 to 1400 for the 1200 px view, so the
        // ramp's trailing edge passes the bottom before the run ends.
        animator = ValueAnimator.ofFloat(0f, viewHeight + bandWidth);
        if (animator == null) {
            return;
        }

        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(SMOOTH_INTERPOLATOR);
        // Each frame stores progress, updates star states from the play time, rebuilds the band
        // shader and then asks for one redraw; both calculations read progress, so it must be
        // stored first.
        animator.addUpdateListener((updateListener) -> {
            progress = (float) updateListener.getAnimatedValue();
            // 计算当前帧可见的五角星
            calculateVisibleStarRect(updateListener.getCurrentPlayTime());
            // 扫光
            updateGradient();
            // 统一刷新
            postInvalidate();
        });
        // End and cancel both hide the view and clear isRunning, which lets startAnimation run
        // again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setVisibility(INVISIBLE);
                isRunning = false;
                progress = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                isRunning = false;
                progress = 0;
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a run in progress when the view leaves the window; the cancel listener then hides
        // the view and resets its state.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Clips to the view bounds, because the band rectangle extends bandWidth above and below
        // the view.
        canvas.clipRect(0,0, viewWidth, viewHeight);
        // 一直修改一个Matrix对象
        Matrix tempMatrix = new Matrix();
        canvas.save();
        for (StarParticle s : visibleStars) {
            if (starBitmap == null) {
                continue;
            }
            // Matrix steps: scale the bitmap to an s.size square, rotate about the centre of that
            // square, then translate so the centre lands on (s.x, s.y); size 20 at (100, 300)
            // covers 90..110 by 290..310.
            tempMatrix.reset();
            // 根据动画的size缩放
            tempMatrix.postScale(s.size / (float) starBitmap.getWidth(),
                    s.size / (float) starBitmap.getHeight());
            tempMatrix.postRotate(s.rotation, s.size / 2f, s.size / 2f);
            tempMatrix.postTranslate(s.x - s.size / 2f, s.y - s.size / 2f);
            // 设置根据动画的透明度
            starPaint.setAlpha(s.alpha);
            // SRC_IN keeps the star bitmap's alpha shape but replaces its colour with the sampled
            // tint, and the paint alpha then fades it.
            starPaint.setColorFilter(new PorterDuffColorFilter(s.tintColor,
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(starBitmap, tempMatrix, starPaint);
        }
        canvas.restore();
        // 绘制扫光（矩形覆盖，颜色在 Shader 中定义）
        // 上下各预留扫光带空间
        canvas.drawRect(0, -bandWidth, viewWidth, viewHeight + bandWidth, gradientPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only records the size; stars and the sweep bitmap from an earlier run keep their old
        // layout until startAnimation runs again.
        viewWidth = w;
        viewHeight = h;
        
        // 根据view大小设置渐变带宽度和飘飞距离
        bandWidth = (int) (viewHeight / 8f);
        // Both values are replaced by startAnimation's own divisors before the next run uses them.
        travelDistance = (int) (viewHeight / 6f);
    }

    /**
     * 更新渐变位置：颜色数组固定，动态调整 Shader 的 positions
     * 实现渐变带从上往下滑动（透明 -> 透明 -> 白 -> 白）
     */
    private void updateGradient() {
        // progress 范围 [0, viewHeight + bandWidth]
        // 渐变范围从 -bandWidth 到 viewHeight + bandWidth * 2
        float totalRange = viewHeight + bandWidth * 2f;
        
        // Stops are fractions of the shader span and stay in rising order: with viewHeight 1200,
        // bandWidth 200 and progress 600, totalRange is 1600 and the stops are 0, 0.375, 0.5, 1;
        // progress never goes past viewHeight + bandWidth, so the third stop reaches at most 1.
        float[] positions = new float[] {
            0f,                                // 透明开始
            progress / totalRange,             // 渐变开始（透明，位置随 progress 移动）
            (progress + bandWidth) / totalRange,    // 最亮位置（位置随 progress 移动）
            1.0f                               // 渐变结束
        };

        // 根据暗色模式选择渐变色
        boolean isDarkMode = CommonUtils2.isDarkMode(getContext());
        // Dark mode is checked again on every frame, so the band colour follows a theme change
        // mid-run; both palettes go from transparent above the ramp to opaque below it.
        int[] colors = isDarkMode ? darkColors : lightColors;

        // 创建线性渐变 Shader，颜色数组保持不变，只移动 positions
        LinearGradient shader = new LinearGradient(
            0,  -this.bandWidth,                    // 起点
            0,  totalRange,       // 终点
            colors, // 颜色数组
            positions,                 // 动态调整的位置数组
            Shader.TileMode.CLAMP      // Shader 平铺模式
        );
        // A new LinearGradient with the moved stops is built each frame and swapped into the
        // paint.
        gradientPaint.setShader(shader);

    }

    /**
     * 根据视图尺寸创建彩色扫光渐变位图
     * @param width  视图宽度
     * @param height 视图高度
     * @return 扫光背景位图
     */
    private Bitmap createSweepBitmap(int width, int height) {
        // 1) 准备位图与画布
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setAntiAlias(true);

        // 2) 定义颜色序列（10 段）
        //    0: #FFFFD073  1: #FFFF8FA3  2: #FFCD8FFF  3: #FF8CCAFF  4: #FF8CCAFF  5: #FF8CCAFF  6: #FF8CCAFF  7: #FFCD8FFF  8: #FFFF8FA3  9: #FFFFD073
        int c1 = Color.argb(0xFF, 0xFF, 0xD0, 0x73);
        int c2 = Color.argb(0xFF, 0xFF, 0x8F, 0xA3);
        int c3 = Color.argb(0xFF, 0xCD, 0x8F, 0xFF);
        // With null positions the ten colours are spread evenly around the centre; the list is
        // symmetric and starts and ends with c1, so there is no seam where the sweep wraps round.
        int c4 = Color.argb(0xFF, 0x8C, 0xCA, 0xFF);

        // 3) 构造 SweepGradient，中心固定为视图中心
        SweepGradient sg = new SweepGradient(
                width / 2f, height / 2f,
                new int[] {c1, c2, c3, c4, c4, c4, c4, c3, c2, c1},
                null
        );

        // 4) 绘制背景并返回
        p.setShader(sg);
        c.drawRect(0, 0, width, height, p);
        return bmp;
    }

    /**
     * Replaces all stars with STAR_COUNT new ones at random points in [0, viewWidth] x [0,
     * viewHeight], with rotation 0..89 and size 4..33, each tinted from the sweep bitmap at its
     * spawn point.
     */
    private void createStars() {
        stars.clear();
        Random random = new Random();
        for (int i = 0; i < STAR_COUNT; i++) {
            int startX = random.nextInt(viewWidth + 1);
            int startY = random.nextInt(viewHeight + 1);
            int randomRotation = random.nextInt(90);
            int randomSize = random.nextInt(30) + 4;
            StarParticle s = new StarParticle(startX, startY, randomRotation, randomSize);
            // 采样当前背景颜色
            s.tintColor = sampleBackgroundColor(startX, startY);
            stars.add(s);
        }
    }

    /**
     * 判断当前帧哪些五角星在视口内，计算轨迹和 alpha 与缩小系数。
     * 角度旋转顺时针（角度）
     */
    private void calculateVisibleStarRect(long currentPlayTime) {
        visibleStars.clear();
        for (int i = 0; i < stars.size(); i++) {
            StarParticle s = stars.get(i);
            
            // The star's y is measured from its spawn row as startY - travelDistance * fraction,
            // so with travelDistance 240 it has risen 120 px halfway through its life.
            int clampProgress = s.startY;
            // A star waits until the band reaches it: with bandWidth 200 and progress 500, stars
            // whose startY is up to 600 are active.
            if (s.startY > progress + bandWidth / 2f) {
                continue;
            }
            // 1) 记录星星开始出现的时间
            if (s.startTime == 0) {
                s.startTime = currentPlayTime;
            }
            // Lifetime fraction: 175 ms after the start gives 0.5; past 350 ms the fraction is
            // capped at 1 and the star is marked finished.
            long starAnimTime = currentPlayTime - s.startTime;
            if (starAnimTime < 0) {
                continue;
            }
            float currentAnimProgress = starAnimTime / (float) STAR_MAX_ANIM_TIME;
            if (currentAnimProgress > 1) {
                currentAnimProgress = 1f;
                s.finished = true;
            }
            if (s.finished) {
                continue;
            }
            // 使用反向透明度，让五角星逐渐消失
            s.alpha = (int) (255 * (1f - currentAnimProgress));
            // 旋转
            s.rotation = (int) (90 * currentAnimProgress) + s.baseRotation;
            // 按阶段更新
            if (currentAnimProgress <= 0.5f) {
                // 第一阶段：从原始大小逐渐增大到最大大小
                float phase = currentAnimProgress / 0.5f; // 0到1
                // Size grows linearly to twice the base over the first half, then shrinks toward
                // 0: for base 10, fraction 0.25 gives 15, 0.5 gives 20 and 0.75 gives 10, while
                // alpha at 0.25 is 191.
                s.size = (int) (s.baseSize + (s.baseSize * 2f - s.baseSize) * phase);
            } else {
                // 第二阶段：从最大大小逐渐缩小到接近0
                s.size = (int) ((1f - currentAnimProgress) / 0.5f * (s.baseSize * 2f));
            }
            // 向上飘飞
            s.y = (int)(clampProgress - travelDistance * currentAnimProgress);
            if (currentAnimProgress >= 0 && currentAnimProgress <= 1f) {
                visibleStars.add(s);
            }
        }
    }

    private int sampleBackgroundColor(float centerX, float centerY) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            // Without a size there is no bitmap to read, so the first colour of the sweep is
            // returned.
            return Color.argb(0xFF, 0xFF, 0xD0, 0x73);
        }
        if (sweepBitmap == null) {
            sweepBitmap = createSweepBitmap(viewWidth, viewHeight);
        }
        // Clamps to the last pixel, because createStars can pass x = viewWidth or y = viewHeight,
        // one past the bitmap edge.
        int px = Math.max(0, Math.min((int) centerX, sweepBitmap.getWidth() - 1));
        int py = Math.max(0, Math.min((int) centerY, sweepBitmap.getHeight() - 1));
        return sweepBitmap.getPixel(px, py);
    }
}
