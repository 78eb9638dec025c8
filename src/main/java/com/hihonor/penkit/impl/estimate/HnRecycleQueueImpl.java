/*
 * Keeps the most recent stylus samples (x, y, pressure, event time) in a fixed 120-slot ring
 * buffer that a prediction algorithm reads through the protected getters. `fill` appends each
 * sample of a batch at `end`. Before each append it resets the buffer if the sample is more than
 * 17 ms after the newest stored one, then drops head samples older than 250 ms. It also adds up
 * the distance between consecutive stored points and sets a slow-start flag when a new stroke
 * begins within 800 ms of the previous batch's last event. Readers start at `getStart()`, take
 * `getQueueSize()` slots and wrap with `calcNext`.
 */
package com.hihonor.penkit.impl.estimate;

import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;
import com.hihonor.stylus.penengine.estimate.IHnRecycleQueue;
import com.hihonor.stylus.penengine.feature.IFeature;

import java.util.List;

public class HnRecycleQueueImpl implements IHnRecycleQueue, IFeature {

    private static final String TAG = HnRecycleQueueImpl.class.getSimpleName();

    /**
     * The four arrays are parallel: one slot index addresses the x, y, pressure and time of the
     * same sample.
     */
    private final float[] mAxisXs = new float[120];

    private final float[] mAxisYs = new float[120];

    private final float[] mPressures = new float[120];

    private final long[] mTimes = new long[120];

    /**
     * `start` is the oldest live slot and `end` the next slot to write; they are equal both when
     * empty and when full, so `queueSize` tells the two apart.
     */
    private int start = 0;

    private int end = 0;

    private int queueSize = 0;

    /**
     * Grows by each step between stored points since the last `clear`; trimming old samples from
     * the head does not reduce it.
     */
    private float sumDistance = 0.0F;

    // 队列保留的时间窗口，与当前点时间差大于该值的点移出队列
    private static final long POINTER_TIME_INTERVAL = 250L;

    // 连续的两点数据间隔大于这个值则清空队列
    private static final long MAX_POINT_INTERVAL = (long) 17;

    // 限制采点之间最小距离
    private static final float LIMIT_MIN_DIFF = 0.5F;

    private long lastTime = 0L;

    // 慢速书写判断
    private static final int WRITING_INTERVAL = 800;

    // 是否快速启笔
    private boolean isNeedSlowStart = false;

    // 是否是第一个点
    private boolean isFirstTime = true;

    private static final int ERROR_CODE = -1;

    private static final int MAX_LIST_SIZE = 120;

    /**
     * Wraps forward, for example 119 becomes 0.
     */
    protected static int calcNext(int index) {
        return (index + 1) % 120;
    }

    private static int calcPre(int index) {
        // Adding 120 keeps the result non-negative, so `calcPre(0)` gives 119, the slot before the
        // ring's start.
        return ((index - 1) + 120) % 120;
    }

    private void dump() {
        int idx = start;
        for (int i = 0; i < queueSize; i++) {
            Logger.i(TAG, "i:" + (i + 1) + ", X:" + mAxisXs[idx] + ", Y:" + mAxisYs[idx]
                    + ", time:" + mTimes[idx] + ", press:" + mPressures[idx]);
            idx = calcNext(idx);
        }
    }

    @Override
    public void clear() {
        start = 0;
        end = 0;
        queueSize = 0;
        sumDistance = 0.0F;
        isFirstTime = true;
    }

    @Override
    public int fill(List<HnMotionEventInfo> motionEvents) {
        // An empty batch stores nothing and returns -1.
        if (motionEvents.isEmpty()) {
            return ERROR_CODE;
        }
        long motionEventNewTime = motionEvents.get(0).getEventTime();
        if (queueSize > 0) {
            // `calcPre(end)` is the newest stored sample; a gap over 17 ms to the batch's first
            // event starts a fresh stroke.
            if ((motionEventNewTime - mTimes[calcPre(end)]) > MAX_POINT_INTERVAL) {
                clear();
            }
        }

        // 记录连笔之前的启笔点与第一个采点时间
        if (isFirstTime) {
            // Evaluated only once per stroke, since `clear` re-arms `isFirstTime`; for example a
            // previous batch ending at 1000 and a new stroke at 1500 gives 500 < 800, so the flag
            // is set.
            isNeedSlowStart = (motionEventNewTime - lastTime) < WRITING_INTERVAL;
            isFirstTime = false;
        }

        // 记录最后一个点的时间，判断连笔时间
        lastTime = motionEvents.get(motionEvents.size() - 1).getEventTime();
        for (HnMotionEventInfo motionEventInfo : motionEvents) {
            if (queueSize > 0) {
                long motionEventTime = mTimes[calcPre(end)];

                // 与上一个点的时间间隔过大则清空算法队列
                if ((motionEventInfo.getEventTime() - motionEventTime) > MAX_POINT_INTERVAL) {
                    clear();
                }
            }

            // 最末尾的数据，用于判断是否起笔
            if (queueSize > 0) {
                int calPre = calcPre(end);
                // The distance is measured from the newest stored point before the new point
                // overwrites nothing, so it is skipped for a stroke's first sample.
                sumDistance += HnPredictAlg
                        .distance(motionEventInfo.getX(), motionEventInfo.getY(),
                                mAxisXs[calPre], mAxisYs[calPre]);
            }

            // When full, the write slot is the oldest sample, so the head advances first to keep
            // `start` and `queueSize` consistent with the overwrite.
            if (start == end && queueSize == 120) {
                // 判断是否时间过长,溢出了
                start = calcNext(start);
                queueSize--;
            }
            // Removes samples more than 250 ms older than the incoming one; for example an
            // incoming time of 1300 drops a head at 1040 (260 ms) but keeps one at 1060.
            while (queueSize > 0
                    && (motionEventInfo.getEventTime() - mTimes[start]) > POINTER_TIME_INTERVAL) {
                // 时间超过采点间隔的数据都拉掉
                start = calcNext(start);
                queueSize--;
            }

            // 数据放在队列尾部
            mAxisXs[end] = motionEventInfo.getX();
            mAxisYs[end] = motionEventInfo.getY();
            mPressures[end] = motionEventInfo.getPress();
            mTimes[end] = motionEventInfo.getEventTime();

            end = calcNext(end);
            queueSize++;
        }

        // Returns 0 once every sample of the batch is stored.
        return 0;
    }

    /**
     * These getters hand out the live arrays, so callers see later `fill` writes and must index
     * from `getStart()` with wrap-around.
     */
    protected float[] getPress() {
        return mPressures;
    }

    protected int getQueueSize() {
        return queueSize;
    }

    protected int getStart() {
        return start;
    }

    protected float getSumDistance() {
        return sumDistance;
    }

    protected long[] getT() {
        return mTimes;
    }

    protected float[] getX() {
        return mAxisXs;
    }

    protected float[] getY() {
        return mAxisYs;
    }

    protected boolean isIsNeedSlowStart() {
        return isNeedSlowStart;
    }
}
