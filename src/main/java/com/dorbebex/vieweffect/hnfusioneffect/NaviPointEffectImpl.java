/*
 * Keeps the state of up to two large (selected) balls and twenty small (unselected) balls and
 * turns it into a RuntimeShader applied to the host view as a RenderEffect. Mutators only change
 * lists, flat position arrays, radii, colors and the tag-to-index map; nothing reaches the screen
 * until draw() copies that state into shader uniforms, so callers must draw after each change.
 * Small balls use indices 0 to 19 and large balls 20 and 21, and tagIndexMap lets tag-based calls
 * reuse the index-based ones.
 */
package com.dorbebex.vieweffect.hnfusioneffect;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.dorbebex.vieweffect.hnvisualeffect.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import resource.ChangedPageHelper;

/**
 * 类功能描述：融合控制器实现类
 */

public class NaviPointEffectImpl implements FusionEffectController {
    // 小球最大个数，同时是大球索引的偏移量
    private static final int CURRENT_BALL_MAX_NUM = 20;

    /**
     * Shader text read once from a raw resource in the constructor; compiled only when draw()
     * first finds no shader.
     */
    private final String shaderSource;

    private RuntimeShader shader;

    /**
     * Held weakly so the controller does not keep the view alive; draw() returns early once the
     * view is gone.
     */
    private final WeakReference<View> hostView;

    /**
     * Small balls in creation order; a ball's place in this list is its index and its slot in
     * unselectedPositions.
     */
    private final List<Ball> unselectedBalls;

    /**
     * At most two large balls; list position p corresponds to external index CURRENT_BALL_MAX_NUM
     * + p and to slot p in selectedPositions.
     */
    private final List<Ball> selectedBalls;

    // vec2[20] ===> float[40]
    private final float[] unselectedPositions;

    // vec2[2] ===> float[4]
    private final float[] selectedPositions;

    private float selectedRadius1;

    private float selectedRadius2;

    /**
     * One radius shared by every small ball in the shader; each small-ball createDot and each
     * setUnselectedColor overwrites it.
     */
    private float unselectedRadius;

    /**
     * Passed as uK. Starts at 0.0001, is set to 0 by closeAnimation() and is recomputed from the
     * radii by recoverAnimation().
     */
    private float animationFactor;

    /**
     * Filled by findNearestDistance() with the second-smallest distance from the first large-ball
     * slot to the small balls, or Float.MAX_VALUE with fewer than two small balls; sent as uSDist.
     */
    private float minSelectedDistance;

    /**
     * -1, 0 or 1: the side, along axis directionIndex, on which the nearest small ball lies
     * relative to the first large-ball slot.
     */
    private float direction;

    private boolean shouldRtl;

    /**
     * 0 selects the x coordinate and 1 the y coordinate; chosen by the last large-ball move and
     * starts at 0.
     */
    private int directionIndex;

    private int unselectedCount;

    private int selectedCount;

    // 选中球颜色，未设置时该值为null
    private Color selectedColor;

    // 最近一次设置的选中球颜色，未设置时该值为null
    private Color lastSelectedColor;

    // 未选选点颜色，当值为null时表示未设置，这时未选选点颜色默认为白色
    private Color unselectedColor;

    // 球标签到索引的映射
    private final Map<String, Integer> tagIndexMap;

    private boolean active;


    public NaviPointEffectImpl(View hostView) {
        // Non-zero initial factor, used until closeAnimation() or recoverAnimation() replaces it.
        this.animationFactor = 0.0001f;
        this.hostView = new WeakReference<>(hostView);
        this.shaderSource = ChangedPageHelper.readRawText(
                hostView.getContext(), R.raw.navi_point_shader);
        this.unselectedBalls = new ArrayList<>();
        this.selectedBalls = new ArrayList<>();
        this.unselectedPositions = new float[CURRENT_BALL_MAX_NUM * 2];
        this.selectedPositions = new float[2 * 2];
        this.tagIndexMap = new HashMap<>();
        this.active = true;
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        return length(x1 - x2, y1 - y2);
    }

    private float length(float x, float y) {
        return (float) Math.sqrt(squaredLength(x, y));
    }

    private float squaredLength(float x, float y) {
        return x * x + y * y;
    }

    /**
     * Returns without a shader below API 33, so draw() still sees null; on newer systems it calls
     * the warm-up hook, then compiles shaderSource.
     */
    private void initShader() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        ShaderWarmup.warmUp();
        shader = RuntimeShaderFactory.createShader(shaderSource);
    }

    /**
     * Returns the smallest distance from the first large-ball slot to any small ball, and as side
     * effects sets minSelectedDistance to the second-smallest such distance and direction for the
     * nearest ball. With no small balls it returns Float.MAX_VALUE and the fields stay at
     * MAX_VALUE and 0.
     */
    private float findNearestDistance() {
        float distance = Float.MAX_VALUE;
        minSelectedDistance = Float.MAX_VALUE;
        direction = 0;
        if (selectedPositions == null || unselectedPositions == null) {
            Log.e("NaviPointEffect", "mMainPos or mMinorPos is null");
            return Float.MAX_VALUE;
        }
        if (selectedPositions.length < selectedCount * 2
            || unselectedPositions.length < unselectedCount * 2) {
            Log.e("NaviPointEffect", "mMainPos or mMinorPos length is not enough");
            return Float.MAX_VALUE;
        }
        // 保留最小的两个距离，队首为其中较大者
        PriorityQueue<Float> mPriorityQueue = new PriorityQueue<>(2, Collections.reverseOrder());
        // Two MAX_VALUE sentinels fill the queue, so each smaller distance swaps out the current
        // largest. Example distances 5, 3, 8: after 5 the queue is {MAX,5}, after 3 it is {5,3},
        // and 8 is not below 5, so the method returns 3 and minSelectedDistance becomes 5.
        mPriorityQueue.offer(Float.MAX_VALUE);
        mPriorityQueue.offer(minSelectedDistance);
        Float minDistance = mPriorityQueue.peek();
        for (int i = 0; i < unselectedCount; i++) {
            float tmpDistance = distanceBetween(
                    selectedPositions[0],
                    selectedPositions[1],
                    unselectedPositions[2 * i],
                    unselectedPositions[2 * i + 1]
            );
            // Strict comparison keeps the first ball found when two are equally near.
            if (tmpDistance < distance) {
                distance = tmpDistance;
                // The sign is taken on one axis only, so with directionIndex 0 only x decides the
                // side.
                if (unselectedPositions[2 * i + directionIndex]
                    < selectedPositions[directionIndex]) {
                    direction = -1;
                } else if (unselectedPositions[2 * i + directionIndex]
                           == selectedPositions[directionIndex]) {
                    direction = 0;
                } else {
                    direction = 1;
                }
            }
            if (minDistance != null && tmpDistance < minDistance) {
                mPriorityQueue.poll();
                mPriorityQueue.offer(tmpDistance);
            }
            minDistance = mPriorityQueue.peek();
        }
        if (minDistance != null) {
            minSelectedDistance = minDistance;
        }
        return distance;
    }

    @Override
    public void show() {
        if (active) {
            return;
        }
        active = true;
    }

    @Override
    public void draw() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.e("NaviPointEffect", "draw: sdk version: "
                    + Build.VERSION.SDK_INT + ", minimum version: " + Build.VERSION_CODES.TIRAMISU);
            return;
        }
        if (hostView == null || hostView.get() == null) {
            Log.e("NaviPointEffect", "mHostView or mHostView.get() is null");
            return;
        }
        if (shader == null) {
            initShader();
        }
        // Must run before the uniforms are set, because it also updates minSelectedDistance and
        // direction.
        float minUnsDist = findNearestDistance();
        if (shader != null && hostView.get() != null) {
            int width = hostView.get().getWidth();
            int height = hostView.get().getHeight();
            int shouldRTL = shouldRtl ? 1 : -1;

            Color selectColor1 = Color.valueOf(0xffffff);
            Color selectColor2 = Color.valueOf(0xffffff);
            float selectRadius1 = 0;
            float selectRadius2 = 0;
            // Colors and radii of the large balls come from the Ball records, not from
            // selectedRadius1/2; a copy of the list is read here.
            List<Ball> ballList = selectedBalls == null
                    ? new ArrayList<>() : new ArrayList<>(selectedBalls);

            // With one large ball both uniform pairs get its radius and color, so the shader sees
            // the same ball twice; with none the radii stay 0.
            boolean num1ColorNull = ballList.size() == 1 && ballList.get(0) != null;
            if (num1ColorNull) {
                selectRadius1 = ballList.get(0).radius;
                selectRadius2 = selectRadius1;
                // Ball.color is null when no selected color was set before creation; the default
                // is then used below.
                selectColor1 = ballList.get(0).color;
                selectColor2 = ballList.get(0).color;
            }
            if (ballList.size() == 2 && ballList.get(0) != null && ballList.get(1) != null) {
                selectRadius1 = ballList.get(0).radius;
                selectRadius2 = ballList.get(1).radius;
                selectColor1 = ballList.get(0).color;
                selectColor2 = ballList.get(1).color;
            }
            if (selectColor1 == null) {
                selectColor1 = Color.valueOf(0xffffff);
            }
            if (selectColor2 == null) {
                selectColor2 = Color.valueOf(0xffffff);
            }
            // Small balls all share this one color; the colors stored on their Ball records are
            // not read here.
            Color unselectColor = Color.valueOf(0xffffff);
            if (this.unselectedColor != null) {
                unselectColor = this.unselectedColor;
            }

            shader.setFloatUniform("uResolution", width, height);
            shader.setFloatUniform("uSelectRadius1", selectRadius1);
            shader.setFloatUniform("uSelectRadius2", selectRadius2);
            shader.setFloatUniform("uUnselectRadius", unselectedRadius);
            shader.setFloatUniform("uSelectedColor1",
                    selectColor1.red(),
                    selectColor1.green(),
                    selectColor1.blue(),
                    selectColor1.alpha());
            shader.setFloatUniform("uSelectedColor2",
                    selectColor2.red(),
                    selectColor2.green(),
                    selectColor2.blue(),
                    selectColor2.alpha());
            shader.setFloatUniform("uUnselectedColor",
                    unselectColor.red(),
                    unselectColor.green(),
                    unselectColor.blue(),
                    unselectColor.alpha());
            shader.setFloatUniform("uUnselectedPos", unselectedPositions);
            shader.setIntUniform("uUnselectedNum", unselectedCount);
            shader.setFloatUniform("uSelectedPos", selectedPositions);
            shader.setIntUniform("uSelectedNum", selectedCount);
            shader.setFloatUniform("uShouldRTL", shouldRTL);
            // setUniform float uK
            shader.setFloatUniform("uK", animationFactor);
            // setUniform float uDist
            shader.setFloatUniform("uDist", minUnsDist);
            // setUniform float uSDist
            shader.setFloatUniform("uSDist", minSelectedDistance);
            shader.setFloatUniform("uDirect", direction);
            shader.setFloatUniform("uOri", directionIndex);
            // The host view's drawn content is bound to the shader's uContent input; each draw
            // replaces the previous effect with a new one.
            RenderEffect renderEffect =
                    RenderEffect.createRuntimeShaderEffect(shader, "uContent");
            hostView.get().setRenderEffect(renderEffect);
        }
    }

    @Override
    public void closeAnimation() {
        animationFactor = 0.0f;
        Log.i("NaviPointEffect", "closeMinorBallAnimation, mK: " + animationFactor);
    }

    @Override
    public void cancel() {
        if (!active) {
            return;
        }
        active = false;
    }

    @Override
    public void setSelectedColor(int color, float radius) {
        selectedColor = Color.valueOf(color);
        selectedRadius1 = radius;
        lastSelectedColor = Color.valueOf(color);
        selectedRadius2 = radius;
        if (selectedBalls == null) {
            Log.e("NaviPointEffect", "mMainBallList is null");
            return;
        }
        // Updates every existing large ball; balls created later pick up selectedColor but keep
        // the radius passed to createDot.
        for (int i = 0; i < selectedBalls.size(); i++) {
            if (selectedBalls.get(i) == null) {
                continue;
            }
            selectedBalls.get(i).color = Color.valueOf(color);
            selectedBalls.get(i).radius = radius;
        }
    }

    @Override
    public int createDot(float posX, float posY, float radius, float translationX, String tag) {
        // 1、获取大球/小球(大球id格式："current_number"， 其余为小球)
        if (tag == null || tag.isEmpty()) {
            Log.e("NaviPointEffect","createDot failed: tag is null or empty");
            return -1;
        }
        // Only the part before the first underscore is checked: "current_1" and "current" make
        // large balls, anything else a small ball. A tag made only of underscores, such as "_",
        // splits into an empty array.
        String[] split = tag.split("_");
        if (split.length == 0) {
            Log.e("NaviPointEffect", "createDot failed: invalid tag format");
            return -1;
        }
        // 2、大球
        if ("current".equals(split[0])) {
            if (selectedBalls.size() >= 2) { // 最多只有2个大球
                Log.e("NaviPointEffect", "createDot failed, max selected ball count reached");
                return -1;
            }
            // The count before adding decides which radius field is set: 0 fills selectedRadius1,
            // 1 fills selectedRadius2.
            boolean radius1 = selectedBalls.size() == 0;
            boolean radius2 = selectedBalls.size() == 1;
            if (radius1) {
                // 第一个大球，默认为1号大球
                selectedRadius1 = radius;
                Log.i("NaviPointEffect", "mSelectRadius1, radius: " + selectedRadius1);
            }
            if (radius2) {
                // 第二个大球，默认为2号大球
                selectedRadius2 = radius;
                Log.i("NaviPointEffect", "mSelectRadius2, radius: " + selectedRadius2);
            }
            Ball mainBall = new Ball(tag, new PointF(posX, posY),
                    radius, selectedColor);
            selectedBalls.add(mainBall);
            selectedCount = selectedBalls.size();
            // The new ball goes into the next free slot, so the second large ball gets slot 1 and
            // external index 21.
            selectedPositions[2 * (selectedCount - 1)] = posX;
            selectedPositions[2 * (selectedCount - 1) + 1] = posY;

            // 该ball tag-索引(+CURRENT_BALL_MAX_NUM)
            tagIndexMap.put(tag, CURRENT_BALL_MAX_NUM + selectedCount - 1);
            return CURRENT_BALL_MAX_NUM + selectedCount - 1;
        }
        if (unselectedBalls.size() >= CURRENT_BALL_MAX_NUM) {
            Log.e("NaviPointEffect", "createDot failed, max unselected ball count reached");
            return -1;
        }
        // Every small ball shares one radius in the shader, so the latest created small ball sets
        // it for all.
        unselectedRadius = radius;
        Log.i("NaviPointEffect", "mUnselectRadius, radius: " + unselectedRadius);
        // 小球
        Ball minorBall = new Ball(tag, new PointF(posX, posY),
                unselectedRadius, unselectedColor);
        unselectedBalls.add(minorBall);
        unselectedCount = unselectedBalls.size();
        int ballIndex = unselectedBalls.size() - 1;
        unselectedPositions[2 * ballIndex] = posX;
        unselectedPositions[2 * ballIndex + 1] = posY;
        // Reusing a tag repoints the map to the newest ball; the older ball keeps its place but
        // can then only be reached by index. The same holds for large balls.
        tagIndexMap.put(tag, ballIndex);
        return ballIndex;
    }

    @Override
    public void recoverAnimation() {
        // With a single large ball its radius stands in for the second. The factor is the smallest
        // relevant radius times 0.08 / 12.5; e.g. large radius 25 with small balls of radius 10
        // gives 10 × 0.0064 = 0.064. With no small balls only the large radii count.
        float radius2 = selectedCount == 1 ? selectedRadius1 : selectedRadius2;
        float minorRadius = unselectedCount == 0
                ? Math.min(selectedRadius1, radius2) : unselectedRadius;
        animationFactor = Math.min(Math.min(selectedRadius1, radius2),
                minorRadius) * 0.08f / 12.5f;
        Log.i("NaviPointEffect", "recoverMinorBallAnimation, mK: " + animationFactor);
    }

    @Override
    public boolean removeMinorBallByTag(String tag) {
        if (tagIndexMap == null || !tagIndexMap.containsKey(tag)) {
            Log.e("NaviPointEffect", "removeMinorBall failed, tag not exist");
            return false;
        }
        Integer ballIndex = tagIndexMap.get(tag);
        if (ballIndex == null) {
            tagIndexMap.remove(tag);
            Log.e("NaviPointEffect", "removeMinorBall failed, tag's index is null");
            return false;
        }
        return removeMinorBallByIndex(ballIndex);
    }

    @Override
    public boolean updateMinorBallPositionByIndex(float posX, float posY, int index) {
        // Valid indices are 0 to 19 for small balls and 20 to 21 for large ones; 20 and 21 still
        // fail if that many large balls do not exist.
        if (index < 0 || index >= CURRENT_BALL_MAX_NUM + 2) {
            Log.e("NaviPointEffect", "updateMinorBallPosition, index out of range");
            return false;
        }
        // 更新小球
        if (unselectedBalls != null && index < unselectedBalls.size()
                && unselectedBalls.get(index) != null) {
            unselectedBalls.get(index).position = new PointF(posX, posY);
            unselectedPositions[2 * index] = posX;
            unselectedPositions[2 * index + 1] = posY;
            return true;
        }
        if (selectedBalls != null
                && index >= CURRENT_BALL_MAX_NUM && index < CURRENT_BALL_MAX_NUM
                + selectedBalls.size() && selectedBalls.get(index - CURRENT_BALL_MAX_NUM) != null) {
            if (selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM)] == posX
                    && selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM) + 1] == posY) {
                return true;
            }
            selectedBalls.get(index - CURRENT_BALL_MAX_NUM).position = new PointF(posX, posY);
            // The axis comes from the kind of move: same y means a horizontal move and selects x
            // (0); same x means vertical and selects y (1). E.g. (100,50) to (140,50) gives 0; a
            // diagonal move leaves it unchanged.
            if (selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM) + 1] - posY == 0f) {
                directionIndex = 0;
            } else if (selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM)] - posX == 0f) {
                directionIndex = 1;
            }
            selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM)] = posX;
            selectedPositions[2 * (index - CURRENT_BALL_MAX_NUM) + 1] = posY;
            return true;
        }
        Log.e("NaviPointEffect", "updateMinorBallPosition failed, ball not found");
        return false;
    }

    @Override
    public void setUnselectedColor(int color, float radius) {
        // Applies at once to all small balls, because draw() reads this field rather than each
        // Ball's color.
        unselectedColor = Color.valueOf(color);
        unselectedRadius = radius;
    }

    @Override
    public boolean removeMinorBallByIndex(int index) {
        if (index < 0 || index >= CURRENT_BALL_MAX_NUM + 2) {
            Log.e("NaviPointEffect", "removeMinorBall, index out of range");
            return false;
        }
        // 删除子球
        if (unselectedBalls != null && index < unselectedBalls.size()
                && unselectedBalls.get(index) != null) {
            // Later balls shift down one place, so positions and tag indices are rewritten from
            // index 0. The removed tag is dropped from tagIndexMap.
            tagIndexMap.remove(unselectedBalls.get(index).tag);
            unselectedBalls.remove(index);
            unselectedCount = unselectedBalls.size();
            for (int i = 0; i < unselectedBalls.size(); i++) {
                unselectedPositions[2 * i] = unselectedBalls.get(i).position.x;
                unselectedPositions[2 * i + 1] = unselectedBalls.get(i).position.y;
                tagIndexMap.put(unselectedBalls.get(i).tag, i);
            }
            Log.i("NaviPointEffect", "removeMinorBall index = " + index);
            return true;
        }
        if (selectedBalls != null
                && index >= CURRENT_BALL_MAX_NUM && index < CURRENT_BALL_MAX_NUM
                + selectedBalls.size()) {
            if (selectedBalls.get(index - CURRENT_BALL_MAX_NUM) != null) {
                tagIndexMap.remove(selectedBalls.get(index - CURRENT_BALL_MAX_NUM).tag);
                // Removing index 20 while two large balls exist moves the second one down: its
                // position goes to slot 0 and its tag maps to 20.
                selectedBalls.remove(index - CURRENT_BALL_MAX_NUM);
                selectedCount = selectedBalls.size();
                for (int i = 0; i < selectedBalls.size(); i++) {
                    selectedPositions[2 * i] = selectedBalls.get(i).position.x;
                    selectedPositions[2 * i + 1] = selectedBalls.get(i).position.y;
                    tagIndexMap.put(selectedBalls.get(i).tag, CURRENT_BALL_MAX_NUM + i);
                }
            }
            Log.i("NaviPointEffect", "removeMinorBall index = " + index);
            return true;
        }
        return false;
    }

    @Override
    public void setSelectedColorByTag(int color, float radius, String tag) {
        if (selectedBalls == null || tagIndexMap == null || !tagIndexMap.containsKey(tag)) {
            return;
        }
        Integer ballIndex = tagIndexMap.get(tag);
        if (ballIndex == null) {
            return;
        }
        // Only large-ball tags whose index still exists are changed; small-ball tags are ignored
        // without a log.
        if (ballIndex < CURRENT_BALL_MAX_NUM) {
            return;
        }
        if (ballIndex >= selectedCount + CURRENT_BALL_MAX_NUM) {
            return;
        }
        if (selectedBalls.get(ballIndex - CURRENT_BALL_MAX_NUM) != null) {
            // Changes only this ball's record, so selectedColor and the radius fields used by
            // recoverAnimation() stay as they were.
            selectedBalls.get(ballIndex - CURRENT_BALL_MAX_NUM).color = Color.valueOf(color);
            selectedBalls.get(ballIndex - CURRENT_BALL_MAX_NUM).radius = radius;
        }
    }

    @Override
    public void removeAllBall() {
        // Position arrays keep their old values; the zero counts sent with them mark every slot
        // unused. Radii and colors are kept for the next balls.
        if (unselectedBalls != null) {
            unselectedBalls.clear();
        }
        if (selectedBalls != null) {
            selectedBalls.clear();
        }
        if (tagIndexMap != null) {
            tagIndexMap.clear();
        }
        unselectedCount = 0;
        selectedCount = 0;
        Log.i("NaviPointEffect", "removeAllBall");
    }

    @Override
    public void setShouldRtl(boolean shouldRtl) {
        this.shouldRtl = shouldRtl;
        Log.i("NaviPointEffect", "setShouldRTL, mShouldRtlLayout: " + shouldRtl);
    }

    @Override
    public boolean updateMinorBallPositionByTag(float posX, float posY, String tag) {
        // 检查tag是否存在
        if (tagIndexMap == null) {
            Log.e("NaviPointEffect", "updateMinorBallPosition failed, mTagIndexMap is null");
            return false;
        }
        if (!tagIndexMap.containsKey(tag)) {
            Log.e("NaviPointEffect", "updateMinorBallPosition failed, tag not exist");
            return false;
        }
        Integer ballIndex = tagIndexMap.get(tag);
        if (ballIndex == null) {
            tagIndexMap.remove(tag);
            Log.e("NaviPointEffect", "updateMinorBallPosition failed, tag's index is null");
            return false;
        }
        // Works for large-ball tags too, since their stored indices 20 and 21 fall in the range
        // updateMinorBallPositionByIndex accepts.
        return updateMinorBallPositionByIndex(posX, posY, ballIndex);
    }

    /**
     * 内部类：球记录类
     */
    static class Ball {
        public String tag;

        /**
         * Kept in step with the position arrays so they can be rebuilt from the list after a
         * removal.
         */
        public PointF position;

        public float radius;

        public Color color;

        public Ball(String tag, PointF position, float radius, Color color) {
            this.tag = tag;
            this.position = position;
            this.radius = radius;
            this.color = color;
        }
    }
}
