/*
 * Runs a star-particle effect that a host draws onto its own canvas, since the class is not a
 * View. addStars fills the stars list inside a spawn area. While the ValueAnimator runs, each tick
 * calls updateParticles, which moves and spins stars by the real elapsed time. Each draw call
 * renders the stars, ages each one by a fixed 15 ms, grows and then shrinks its scale, and
 * respawns it when the scale reaches zero. When the animator ends, all stars are cleared, and
 * visibleRect limits which stars are drawn and fades those near its top.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.hihonor.notepad.R;

import java.util.ArrayList;

public class EliminationStarView {
    private static final String TAG = "EliminationStarView";
    private Paint paint;
    private Matrix matrix;
    private int starCount = 0;
    private Context context;
    private long lastDrawTime;
    private long lastUpdateTime;
    private RectF spawnArea;
    private int frameIndex = 0;
    private ValueAnimator animator;
    private long startTime;
    private RectF visibleRect;
    /**
     * stars and starCount must change together, because updateParticles and draw index stars from
     * 0 to starCount - 1.
     */
    private ArrayList<StarParticle> stars = new ArrayList<StarParticle>();
    private int[] starDrawables = new int[]{R.drawable.ai_anim_star};

    public EliminationStarView(Context context) {
        this.context = context;
        this.matrix = new Matrix();

        //仅用作逐帧刷新粒子的计时器
        animator = ValueAnimator.ofInt(255, 255);
        // The update listener only calls updateParticles and never redraws, so the host still has
        // to call draw for frames to appear.
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            updateParticles();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing both the list and the count here ends the effect 1500 ms after start,
                // and resetting the timestamps keeps the next first delta small.
                stars.clear();
                starCount = 0;
                animator.cancel();
                startTime = System.currentTimeMillis();
                lastUpdateTime = startTime;
            }
        });

        paint = new Paint();
    }

    /**
     * Alpha is 255 for stars 200 px or more below visibleRect.top and fades linearly above that,
     * e.g. a star 50 px below the top gets 50 * 255 / 200 = 63.
     */
    private int computeAlpha(StarParticle star) {

        if (visibleRect == null || star == null) {
            return 255;
        }

        int maxHeight = 200;
        float cursorToTop = star.positionY - visibleRect.top;

        if (cursorToTop >= maxHeight) {
            return 255;
        }

        return (int) cursorToTop * 255 / maxHeight;

    }

    /**
     * A missing rect or star counts as visible, and both bounds are inclusive.
     */
    private boolean isInView(StarParticle star) {
        if (visibleRect == null || star == null) {
            return true;
        }

        return star.positionY >= visibleRect.top && star.positionY <= visibleRect.bottom;
    }

    private void updateParticles() {
        //按实际经过的时间更新，速度不随刷新率变化
        long currentTime = System.currentTimeMillis();
        // The delta is measured in seconds, e.g. 16 ms gives 0.016 s, so a fallSpeed of 400 px/s
        // moves a star 6.4 px up on that tick.
        float deltaTime = (currentTime - lastUpdateTime) / 1000f;
        lastUpdateTime = currentTime;

        for (int i = 0; i < starCount; i++) {
            StarParticle particle = stars.get(i);
            // A star whose livedTime is still 0 stays put until draw has aged it at least once.
            if (particle.livedTime > 0) {
                // 沿着固定方向飞行
                particle.rotation += particle.rotationSpeed * deltaTime;
                // Subtracting moves the star toward the top, and once it passes y = 0 it wraps to
                // the bottom of the last spawn area.
                particle.positionY -= particle.fallSpeed * deltaTime * particle.speedFactor;
                if (particle.positionY < 0 && spawnArea != null) {
                    particle.positionY = spawnArea.bottom;
                }
            }
        }
    }

    /**
     * The 800 limit is checked before adding, so a single batch can push starCount past 800; the
     * area is kept for respawns in draw and wraps in updateParticles.
     */
    public void addStars(int count, RectF area) {
        this.spawnArea = area;
        if (starCount > 800) return;
        for (int i = 0; i < count; i++) {
            StarParticle particle = new StarParticle();
            // starDrawables holds one entry, so the index is always 0.
            int index = i % starDrawables.length;
            particle.reset(area, starDrawables[index], context, true);
            stars.add(particle);
        }
        starCount += count;
    }

    /**
     * Stars that are skipped because their scale is zero or they are out of view still age and can
     * respawn on every call.
     */
    public void draw(Canvas canvas) {
        if (canvas == null) return;
        canvas.save();
        for (int i = 0; i < starCount; i++) {
            StarParticle particle = stars.get(i);
            if (particle.scale > 0 && isInView(particle)) {
                // The drawn size factor is scale / maxScale, so scale 15 draws the bitmap at its
                // own size and scale 1 at one fifteenth of it.
                matrix.setTranslate(-particle.width / 2f, -particle.height / 2f); // 将图片中心移动到原点
                matrix.postRotate(particle.rotation); // 围绕原点旋转
                // 缩放  particle.scale 当前放大倍数
                matrix.postScale(particle.scale / StarParticle.maxScale, particle.scale / StarParticle.maxScale);
                matrix.postTranslate(particle.width / 2f + particle.positionX, particle.height / 2f + particle.positionY); // 将图片中心移回指定位置

                paint.setAlpha(computeAlpha(particle));
                canvas.drawBitmap(particle.bitmap, matrix, paint);
            }

            long currentTime = System.currentTimeMillis();
            long targetDuration = 15;
            // Lifetime counts draw calls, not wall time: 134 draws bring livedTime to 2010 ms.
            particle.livedTime += targetDuration;//每次绘制固定增加15ms
            lastDrawTime = currentTime;

            long timeStep = 1000;
            // Scale rises linearly to 15 over the first 1000 ms and then falls to 0 by 2000 ms,
            // e.g. 300 ms gives 300 * 15 / 1000 = 4.5 and 1500 ms gives 15 - 500 * 15 / 1000 =
            // 7.5.
            if (particle.livedTime < 0) {
                Log.d(TAG, "livedTime < 0");
            } else if (particle.livedTime <= timeStep) {
                particle.scale = Math.min((particle.livedTime * StarParticle.maxScale * 1f / timeStep), StarParticle.maxScale);
            } else if (particle.livedTime <= timeStep) {
                particle.scale = StarParticle.maxScale;
            } else {
                particle.scale = Math.max(StarParticle.maxScale - (particle.livedTime - timeStep) * StarParticle.maxScale * 1f / timeStep, 0);
            }

            // A respawned star gets a new position and size with livedTime 0 but keeps its
            // existing bitmap.
            if (particle.scale == 0 && spawnArea != null) {
                int index = i % starDrawables.length;
                particle.reset(spawnArea, starDrawables[index], context, false);
            }

        }
        canvas.restore();
    }

    /**
     * Clears the stars at once, unlike the end listener, which waits for the animator to finish;
     * the timestamps are reset the same way.
     */
    public void reset() {
        stars.clear();
        starCount = 0;
        animator.cancel();
        startTime = System.currentTimeMillis();
        lastUpdateTime = startTime;
    }

    /**
     * The timestamps are reset even when the animator is already running, so the first delta never
     * covers idle time; a running animator is not restarted.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        lastUpdateTime = startTime;
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * The RectF reference itself is stored, so later changes to it affect the next draw.
     */
    public void setVisibleRect(RectF visibleRect) {
        this.visibleRect = visibleRect;
    }
}
