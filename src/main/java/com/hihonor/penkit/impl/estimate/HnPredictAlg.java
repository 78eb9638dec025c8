/*
 * Predicts where a stylus stroke will go next from its recent samples and appends the predicted
 * points to a list the caller supplies. predictPoint is the entry point: loadData copies up to 120
 * of the newest samples from an HnRecycleQueueImpl into static arrays, calcMaxPredictTime caps how
 * far ahead to predict, and checkPossible backtests a linear extrapolation at growing offsets.
 * penLiftUp, quickSlowProcess and straightOrCurve then choose between two paths: the 20-point
 * resample-and-velocity path in trajectoryPrediction, or a single linear point from writeAns. All
 * working data and tuning live in static fields shared across calls, so both public methods are
 * synchronized on the class. setRefreshRate retunes the thresholds for the display rate and device
 * type; until it runs, the field initializers apply, and curVels, degreeGroup, quickStop and
 * curPreNum carry over from one call to the next.
 */
package com.hihonor.penkit.impl.estimate;

import android.content.Context;

import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.Utils;
import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;
import com.hihonor.stylus.penengine.estimate.IHnRecycleQueue;

import java.util.List;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * 预测算法核心类
 */
public final class HnPredictAlg {
    /**
     * Largest allowed spread, in timestamp units, between the longest and shortest gap among the
     * six newest samples; above it trajectoryPrediction and writeAns stop without adding a point.
     * Example: gaps ranging from 2 to 12 give a spread of 10, which exceeds 8.
     */
    private static final int ABNORMAL_TIME_INTERVAL_THRESH = 8;
    private static final float CALC_HALF = 2.0f;
    private static final int CHECK_NUM_INIT = 2;
    private static final int INDEX_INIT = -1;
    /**
     * Default for initialMaxPredictTime, used until setRefreshRate picks a value from
     * MAX_PREDICT_TIMES.
     */
    private static final float INITIAL_MAX_PREDICT_TIME = 27.0f;
    private static final float LEAST_PREDICT_RATIO = 0.6f;
    /**
     * Stroke span at which the duration ramp in calcMaxPredictTime reaches full scale; a span of
     * 60 gives half the initial maximum.
     */
    private static final float LIMIT_TIME_START = 120.0f;
    /**
     * Divisor for the stroke-span ratio in predictPoint; spans under 200 (ratio below 0.8) shrink
     * the straight-path prediction time.
     */
    private static final float LIMIT_TIME_START_SLOW = 250.0f;
    /**
     * Cap on the chord of the six newest points, which getMaxPossiblePredictNum uses as its
     * distance limit for predicted points.
     */
    private static final float MAX_PRE_PIXEL_LENGTH = 60.0f;
    private static final float SLOW_FIRST_MAX_PREDICT_TIME = 2.0f;
    private static final float SLOW_SECOND_MAX_PREDICT_TIME = 4.0f;
    /**
     * Fractions of the peak smoothed speed that velocityShifting compares the newest speed
     * against: below 0.35 of the peak it predicts one point, and below 0.7 it drops one point with
     * a floor of two.
     */
    private static final float[] SLOW_DOWN_RATIO = new float[] {
        0.35f, 0.7f, 0.9f
    };
    /**
     * Refresh-rate tiers; setRefreshRate snaps the given rate to the nearest one and uses that
     * index into LIMIT_ERRORS and the first three MAX_PREDICT_TIMES entries.
     */
    private static final float[] REFRESH_RATES = new float[] {
        60.0f, 90.0f, 120.0f
    };
    /**
     * Per-tier backtest error limits: checkPossible fails once the largest perpendicular error
     * reaches this value.
     */
    private static final float[] LIMIT_ERRORS = new float[] {
        5.5f, 6.0f, 6.5f
    };
    /**
     * Per-tier initial maximum predict times; entry 3 replaces entry 2 only for the 120 tier with
     * device type 1.
     */
    private static final float[] MAX_PREDICT_TIMES = new float[] {
        27f, 21.5f, 27f, 22f
    };
    /**
     * 慢开始时最大预测时间限制
     */
    private static final float WAVE_MAX_PREDICT_TIME = SLOW_SECOND_MAX_PREDICT_TIME;
    /**
     * Failure result of checkPossible, and also its starting value for the largest interval seen.
     */
    private static final int REAL_PREDICT_TIME_INIT = -1;
    private static final float MAX_PRESS_SLOW_DOWN = 0.9f;
    private static final float LIMIT_ERROR_INIT = 5.5f;
    private static final float INIT_LOW_SPEED = 1.5f;
    private static final float INIT_WRITE_SPEEDS = 1.2f;
    private static final int JUDGE_WRITE_BY_FRAMES = 5;
    private static final float PRESS_MAX_VALUE = 0.6f;
    /**
     * Size of the short history window (the six newest points) used for linear extrapolation, the
     * pressure checks and the cap on predicted points.
     */
    private static final int USED_NUM = 6;
    private static final int USED_PREDICT_NUM = USED_NUM;
    private static final int PREDICT_NUM = USED_NUM;
    /**
     * 轨迹预测用的历史点数
     */
    private static final int USED_NUM_CURVE = 20;
    /**
     * Stroke length, taken from the queue's sum distance, at which calcMaxPredictTime stops
     * damping the prediction time.
     */
    private static final int LIMIT_PIXEL_MOVE = 90;
    private static final int ERROR_CODE = -1;
    private static final float RATIO_PRE_TIME_MIN_VALUE = 0.2f;
    private static final float RATIO_PRE_TIME_MAX = 2f;
    private static final float RATIO_PRE_TIME_MIN = 1.6f;
    private static final float PRESS_MIN = 0.4f;
    private static final float SPEED_PRE_TIME_MIN_VALUE = 0.2f;
    private static final float PRESS_MAX = 0.85f;
    private static final float SPEED_PRE_TIME_MAX = 4f;
    private static final float SPEED_PRE_TIME_MIN = 3f;
    private static final int ERROR_LENGTH = -1;
    private static final float WAVE_RATIO = 1.2f;
    private static final float STOP_RATE_MIN = 0.1f;
    private static final float STOP_RATE_MAX = 0.4f;
    private static final float WRITING_RATIO = 1.7f;
    private static final float LITTLE_WAVE_RATIO = 1.02f;
    /**
     * straightOrCurve forces the straight path when more than five backtest shifts succeeded in
     * predictPoint.
     */
    private static final int PREDICT_STRAIGHT_THRESH = USED_PREDICT_NUM - 1;
    /**
     * Minimum loaded point count for predictPoint to take the curve path.
     */
    private static final int AVG_NUM = 20;
    private static final float NOW_SPEED_MIN = 0.4f;
    private static final float NOW_SPEED_MAX = 0.8f;
    private static final float AVA_SPEED_MIN = 0.2f;
    private static final float AVA_SPEED_MAX = 0.3f;
    /**
     * Window of the ten newest points of the 20-point history, used for speeds and curvature and
     * as the length of the rolling histories curVels and degreeGroup.
     */
    private static final int VEL_NUM = 10;
    private static final float MAX_SPEED_THRESHOLD = 4f;
    /**
     * Difference in step length between consecutive samples that quickSlowProcess treats as a
     * sudden speed change.
     */
    private static final float QUICK_SLOW_FLAG = 3.5f;
    private static final float EPS = 0.000001f;
    /**
     * Upper bound on how many queue samples loadData copies; older samples beyond it are skipped.
     */
    private static final int MAX_LIST_SIZE = 120;
    private static final float LIMIT_MAX_SPEED = 0.3f;
    private static final float LIMIT_MIN_SPEED = 0.2f;
    private static final int MAX_USED_TIME = 100;
    /**
     * CHECK_NUMS, WRITE_SPEEDS, PRESS_SLOW_RATIO and LOW_SPEEDS are all indexed by device class in
     * setRefreshRate: index 0 when phoneOrPad is true, index 1 otherwise.
     */
    private static final int[] CHECK_NUMS = new int[] {
        2, 6
    };
    private static final float[] WRITE_SPEEDS = new float[] {
        INIT_WRITE_SPEEDS, INIT_LOW_SPEED
    };
    private static final float[] PRESS_SLOW_RATIO = new float[] {
        0.7f, 0.9f
    };
    private static final float[] LOW_SPEEDS = new float[] {
        1.0f, 1.8f
    };
    /**
     * lowSpeed through limitError are retuned by setRefreshRate; until then the initializers here
     * apply.
     */
    private static float lowSpeed = INIT_LOW_SPEED;
    private static float writeSpeed = INIT_WRITE_SPEEDS;
    /**
     * Predicted point count chosen by bendingShifting. trajectoryPrediction passes it into
     * getMaxPossiblePredictNum before that call updates it, so each curve prediction starts from
     * the value the previous call left.
     */
    private static int curPreNum = 2;
    /**
     * 抬笔判断的压力比例阈值
     */
    private static float MAX_PRESS_SLOW_DOWN_CURVE = 0.7f;
    private static int checkNum = CHECK_NUM_INIT;
    private static float initialMaxPredictTime = INITIAL_MAX_PREDICT_TIME;
    /**
     * Latch for quickSlowProcess: it holds the last quick-stroke flag, so one further call still
     * reports 1 after the flag clears.
     */
    private static int quickStop = 0;
    private static float limitError = LIMIT_ERROR_INIT;
    /**
     * 是否是慢开始
     */
    private static boolean isNeedSlowStart = false;
    /**
     * 设备类型
     */
    private static boolean phoneOrPad = false;
    private static final float REFRESH_RATE_INIT = 60f;
    /**
     * Stored as the snapped tier value, so the early return in setRefreshRate compares a new rate
     * with the tier rather than with the raw rate last passed.
     */
    private static float refreshRate = REFRESH_RATE_INIT;
    private static final String TAG = "HnPredictAlg";
    /**
     * 采样率
     */
    private static float SAMPLE_RATE = 2.7f;

    /**
     * 当前点离第一个点的真实曲线长度
     */
    private static float sumDistance = 0;
    /**
     * Oldest-to-newest copies of the loaded samples; only the first trueLength slots belong to the
     * current call, and later slots keep older data.
     */
    private static float[] xInputs = new float[MAX_LIST_SIZE];
    private static float[] yInputs = new float[MAX_LIST_SIZE];
    private static long[] tInputs = new long[MAX_LIST_SIZE];
    /**
     * The six newest samples, oldest first, refilled by loadData on every successful call.
     */
    private static float[] xToCalcAns = new float[USED_PREDICT_NUM];
    /**
     * The twenty newest samples, filled only when at least 20 points load; otherwise they keep the
     * previous call's contents, which getSampleRate, calcScalarSpeed and shortLineRecognition
     * still read.
     */
    private static float[] xToCalcAns2 = new float[USED_NUM_CURVE];
    /**
     * Newest ten of the 20-point window, copied by calcScalarSpeed and read by bendingShifting and
     * getMaxPossiblePredictNum.
     */
    private static float[] xCToCalcAns = new float[VEL_NUM];
    private static float[] yToCalcAns = new float[USED_PREDICT_NUM];
    private static float[] yToCalcAns2 = new float[USED_NUM_CURVE];
    private static float[] yCToCalcAns = new float[VEL_NUM];
    private static long[] tToCalcAns = new long[USED_PREDICT_NUM];
    private static long[] tToCalcAns2 = new long[USED_NUM_CURVE];
    /**
     * Time axis for the ten-point window: real timestamps, or multiples of SAMPLE_RATE when
     * phoneOrPad is true.
     */
    private static float[] tCToCalcAns = new float[VEL_NUM];
    private static float[] pToCalcAns = new float[USED_PREDICT_NUM];
    private static float[] pToCalcAns2 = new float[USED_NUM_CURVE];
    private static float[] pInputs = new float[MAX_LIST_SIZE];
    /**
     * Filled with six predicted positions by trajectoryPrediction; getMaxPossiblePredictNum
     * measures their distance from the newest point.
     */
    private static float[] xPosPre = new float[PREDICT_NUM]; // 预测轨迹x轴点
    private static float[] yPosPre = new float[PREDICT_NUM]; // 预测轨迹y轴点
    /**
     * 总速度平滑后
     */
    private static float[] scalarSmoothVels = new float[VEL_NUM];
    /**
     * Rolling history of the newest smoothed speed, shifted once per straightOrCurve call; it
     * spans calls and strokes alike.
     */
    private static float[] curVels = new float[VEL_NUM];
    private static float[] avgVels = new float[AVG_NUM];
    /**
     * 存放最近的曲率值,做统计用
     */
    private static float[] degreeGroup = new float[VEL_NUM];
    private static int[] slowProcess = new int[3];
    /**
     * Multiplier on every extrapolation time in predictByTime, so both the backtests and the
     * straight predictions reach 1.2 times the requested time ahead.
     */
    private static float predictScale = 1.2f;

    private HnPredictAlg() {
    }

    /**
     * 分析曲线预测曲线的速度，避免突兀停笔
     *
     * @param speeds 平滑后的速度数据
     * @param count  当前预测点数
     * @return 采用的有效速度数据个数
     */
    private static int velocityShifting(float[] speeds, int count) {
        // Example with count 4 and speeds peaking at 5 before the end: a newest speed of 1.5 is
        // under 1.75 and returns 1; a newest speed of 3 is under 3.5 and returns 3; a newest speed
        // of 4 also returns 3, through the floor of three.
        int endIndex = speeds.length - 1;
        int maxIndex = 0;
        float maxVel = 0;
        float curVel = speeds[endIndex];
        int trueLength = speeds.length;
        int startIndex = 0;

        // 寻找最大值及其位置
        for (int index1 = startIndex; index1 < trueLength; ++index1) {
            maxVel = (maxVel > speeds[index1]) ? maxVel : speeds[index1];
            // This compares against the already updated maxVel, so the index also moves on a tie
            // and ends on the last position holding the peak.
            maxIndex = (maxVel > speeds[index1]) ? maxIndex : index1;
        }
        // A peak at the newest sample, or a newest speed under 1, adds a point, up to the cap of
        // six.
        if (maxIndex == endIndex) {
            return count + 1 > USED_NUM ? USED_NUM : count + 1;
        } else if (curVel < 1) {
            return count + 1 > USED_NUM ? USED_NUM : count + 1;
        } else if (curVel < maxVel * SLOW_DOWN_RATIO[0]) {
            return 1;
        } else if (curVel < maxVel * SLOW_DOWN_RATIO[1]) {
            count -= 1;
            return count >= 2 ? count : 2;
        } else {
            count -= 1;
            return count >= 3 ? count : 3;
        }
    }

    /**
     * 分析曲率
     *
     * @param count 预测点数
     * @return 按曲率调整后的预测点数
     */
    private static int bendingShifting(float[] speeds, int count) {
        // degree is the chord over the path length of the ten newest points, 1 for a straight run.
        // The thresholds add up to two points on near-straight runs and cut the count to 2 or 1 as
        // the bend grows.
        float degree = calcCurveDegree(xCToCalcAns, yCToCalcAns, 10);
        if (degree > 0.995) {
            count = count > 2 ? count + 2 : count;
        } else if (degree > 0.99) {
            count = count > 2 ? count + 1 : count;
        } else if (degree > 0.98) {
            count = 2;
        } else {
            count = 1;
        }

        count = count >= USED_NUM ? USED_NUM : count;
        // A slow newest speed (below 2) earns one more point, then the cap of six applies again.
        // Example: count 4 with degree 0.996 becomes 6, and with a newest speed of 1.5 becomes 7,
        // which is clamped to 6.
        count = speeds[speeds.length - 1] < 2.0f ? count + 1 : count;
        count = count < USED_NUM ? count : USED_NUM;
        // degreeGroup shifts left so it holds the degrees of the last ten calls, newest last.
        for (int i = 0; i < VEL_NUM - 1; ++i) {
            degreeGroup[i] = degreeGroup[i + 1];
        }
        degreeGroup[VEL_NUM - 1] = degree;
        int littleInDegreeGroup = statisticDegreeStrategy(degreeGroup);
        int preNum;
        // The more of those ten degrees fall below 0.98, the lower the cap on preNum. preNum goes
        // only to curPreNum, while the uncapped count is returned. Example: six low degrees with
        // count 6 store 2 and return 6.
        if (littleInDegreeGroup >= 8) {
            // 80%的点都是曲率大的点
            preNum = count > 1 ? 1 : count;
        } else if (littleInDegreeGroup >= 5) {
            // 50%的点都是曲率大的点
            preNum = count > 2 ? 2 : count;
        } else if (littleInDegreeGroup >= 3) {
            // 30%的点都是曲率大的点
            preNum = count > 3 ? 3 : count;
        } else {
            preNum = count;
        }
        curPreNum = preNum;
        return count;
    }

    /**
     * 计算曲率大小：首尾两点直线距离与折线总长度之比
     *
     * @param xData 点x坐标值
     * @param yData 点y坐标值
     * @param bias  参与计算的点数
     * @return 曲率大小
     */
    private static float calcCurveDegree(float[] xData, float[] yData, int bias) {
        // The result is at most 1 apart from rounding. If every point coincides, both lengths are
        // 0 and the result is NaN, which fails every comparison in bendingShifting (giving count
        // 1) and is not counted by statisticDegreeStrategy.
        int endIndex = bias - 1;
        float endVector = (float) Math.sqrt((xData[endIndex] - xData[0]) * (xData[endIndex] - xData[0]) + (yData[endIndex]
                - yData[0]) * (yData[endIndex] - yData[0]));
        float startVector = 0;
        for (int index1 = 1; index1 < bias; ++index1) {
            startVector += (float) Math.sqrt((xData[index1] - xData[index1 - 1]) * (xData[index1] - xData[index1 - 1]) + (yData[index1]
                    - yData[index1 - 1]) * (yData[index1] - yData[index1 - 1]));
        }
        return endVector / startVector;
    }

    /**
     * @param x1 x1
     * @param x2 x2
     * @param y1 y1
     * @param y2 y2
     * @return 两点间像素距离
     */
    private static float calcMaxDist(float x1, float x2, float y1, float y2) {
        // Same formula as distance, but the arguments take both x coordinates first, then both y
        // coordinates.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 由队列中有效速度点推出最大预测时间
     *
     * @param trueLength 有效点数
     */
    private static float calcMaxPredictTime(int trueLength) {
        float superTime = initialMaxPredictTime;
        int startIndex = 0;
        int endIndex = trueLength - 1;

        // Duration covered by the loaded points; trueLength must be at least 1.
        float timeInterval = tInputs[endIndex] - tInputs[startIndex];
        float maxPredictTime;
        // Short slow-start strokes get a fixed limit of at most 4. Otherwise the limit grows
        // linearly with duration, e.g. 27 at a span of 60 gives 13.5, and it reaches the full
        // value from 120 on.
        if (!isNeedSlowStart || timeInterval >= LIMIT_TIME_START) {
            maxPredictTime = superTime * customInterpolator(0f, 0f, LIMIT_TIME_START,
                    1f, timeInterval);
        } else {
            maxPredictTime = Math.min(superTime, WAVE_MAX_PREDICT_TIME);
        }

        if (Utils.getPredictSwitchValue()) {
            Logger.i(TAG, " maxPredictTime:"
                    + maxPredictTime
                    + ", timeInterval:"
                    + timeInterval
                    + ", isNeedSlowStart:"
                    + isNeedSlowStart);
        }
        float limitSumDistance = LIMIT_PIXEL_MOVE;
        float startSlowScale = 1f;
        // Damps by stroke length: a sumDistance of 45 against the limit of 90 halves the time.
        maxPredictTime *= customInterpolator(0f, 0f, limitSumDistance,
                startSlowScale, sumDistance);
        // 计算全部输入点的真实轨迹长度
        float accSumDistance = 0;
        // Path length over all loaded points, walked from newest back to oldest. Divided by their
        // span it gives the average speed, which scales the time from 0 at 0.2 up to 1 at 0.3.
        for (int index1 = endIndex; index1 > startIndex; --index1) {
            accSumDistance += distance(xInputs[index1], yInputs[index1], xInputs[index1 - 1], yInputs[index1
                    - 1]);
        }
        float avaTimeSpeed = accSumDistance / (tInputs[endIndex] - tInputs[startIndex] + EPS);

        maxPredictTime *= customInterpolator(AVA_SPEED_MIN, 0f, AVA_SPEED_MAX,
                1f, avaTimeSpeed);
        // 计算最近几个点的速度
        float nowSumDistance = 0;
        // Speed over the six newest points. Its ratio to the average speed scales the time from 0
        // at 0.4 to 1 at 0.8, so a stroke that has slowed sharply gets little prediction.
        for (int index1 = startIndex + 1; index1 < USED_PREDICT_NUM; ++index1) {
            nowSumDistance += distance(xToCalcAns[index1], yToCalcAns[index1], xToCalcAns[index1
                    - 1], yToCalcAns[index1 - 1]);
        }
        float nowTimeSpeed = nowSumDistance / (tToCalcAns[USED_PREDICT_NUM - 1] - tToCalcAns[0] + EPS);
        float errorLengthByVelocity = nowTimeSpeed / (avaTimeSpeed + EPS);
        errorLengthByVelocity = customInterpolator(NOW_SPEED_MIN, 0f, NOW_SPEED_MAX,
                1f, errorLengthByVelocity);
        maxPredictTime = maxPredictTime * errorLengthByVelocity;
        // Peak pressure of the six newest samples; it is never below 0, since it starts from the
        // clamped newest pressure.
        float maxPress = Math.max(0, pToCalcAns[USED_PREDICT_NUM - 1]);
        for (int index2 = 0; index2 < USED_PREDICT_NUM; ++index2) {
            maxPress = Math.max(maxPress, pToCalcAns[index2]);
        }
        // 根据压力减速
        float pressSlowScale = MAX_PRESS_SLOW_DOWN;
        float realAccSumDistance = (distance(xInputs[endIndex], yInputs[endIndex],
                xInputs[startIndex], yInputs[startIndex]) + EPS);
        // Path over chord of the whole loaded stroke: 1 for straight, larger as it bends. EPS
        // keeps a closed loop from dividing by zero.
        float straightRatio = accSumDistance / realAccSumDistance;

        float lastPress = Math.max(0, pToCalcAns[USED_PREDICT_NUM - 1]);
        float realPressRatio = (lastPress + EPS) / (maxPress + EPS);
        // Pressure falling under 0.9 of its recent peak scales the time from 0 at a ratio of 0.4
        // up to 0.6 at 0.9; at 0.9 or above, no scaling applies.
        if (realPressRatio < pressSlowScale) {
            maxPredictTime = maxPredictTime * customInterpolator(PRESS_MIN, 0f, pressSlowScale,
                    LEAST_PREDICT_RATIO, realPressRatio);
        }
        // 轨迹弯曲时根据速度和弯曲比例一起降速
        if (straightRatio > LITTLE_WAVE_RATIO) {
            maxPredictTime = maxPredictTime
                    * customInterpolator(SPEED_PRE_TIME_MIN, 1f, SPEED_PRE_TIME_MAX,
                    SPEED_PRE_TIME_MIN_VALUE, nowTimeSpeed)
                    * customInterpolator(RATIO_PRE_TIME_MIN, 1f, RATIO_PRE_TIME_MAX,
                    RATIO_PRE_TIME_MIN_VALUE, straightRatio);
        }
        if (Utils.getPredictSwitchValue()) {
            String msgForMaxt = "nowSpeed:"
                    + nowTimeSpeed
                    + ",avaSpeed:"
                    + avaTimeSpeed
                    + ",ratio:"
                    + straightRatio
                    + ",maxPress:"
                    + maxPress
                    + ",maxScale:"
                    + realPressRatio
                    + ",accSumDistance:"
                    + accSumDistance
                    + ",maxPredictTime:"
                    + maxPredictTime;
            Logger.i(TAG, msgForMaxt);
        }
        return maxPredictTime;
    }

    /**
     * Derives smoothed speed magnitudes for the ten newest points of the 20-point window into
     * scalarSmoothVels, using HnEstimateTools.avgSmooth and calcSpeed on x, y and time before and
     * after taking the magnitude.
     */
    private static void calcScalarSpeed() {
        for (int i = 0; i < VEL_NUM; i++) {
            xCToCalcAns[i] = xToCalcAns2[i + VEL_NUM];
            yCToCalcAns[i] = yToCalcAns2[i + VEL_NUM];
            // On phoneOrPad devices the time axis is even steps of SAMPLE_RATE instead of real
            // timestamps, so speeds are per step of that size.
            tCToCalcAns[i] = phoneOrPad ? SAMPLE_RATE * i : tToCalcAns2[i + VEL_NUM];
        }
        float[] tAxis = new float[VEL_NUM];
        for (int index1 = 0; index1 < VEL_NUM; ++index1) {
            tAxis[index1] = (tCToCalcAns[index1] - tCToCalcAns[0]);
        }
        float[] avgX = HnEstimateTools.avgSmooth(xCToCalcAns, 1);
        float[] avgY = HnEstimateTools.avgSmooth(yCToCalcAns, 1);
        float[] avgT = HnEstimateTools.avgSmooth(tAxis, 1);
        float[] velX = HnEstimateTools.calcSpeed(avgX, avgT);
        float[] velY = HnEstimateTools.calcSpeed(avgY, avgT);
        float[] normVel = new float[VEL_NUM];
        for (int i = 0; i < VEL_NUM; i++) {
            normVel[i] = (float) Math.sqrt(velX[i] * velX[i] + velY[i] * velY[i]);
        }
        scalarSmoothVels = HnEstimateTools.avgSmooth(normVel, 1);
    }

    /**
     * calculate the maximum available time to predict (unit ms)
     *
     * @param count valid point count
     * @param shift number of points shifted back
     * @return returns -1 if fails; returns the maximum available time to predict otherwise
     */
    private static long checkPossible(int count, int shift) {
        float x1Value;
        float y1Value;
        float x2Value;
        float y2Value;
        long checkInterval = REAL_PREDICT_TIME_INIT;
        float error;
        // Backtests the last checkNum samples: for each target index flag, a line is fitted
        // through the six samples ending shift positions earlier and extrapolated to the target's
        // time.
        int flag = count - checkNum;
        float maxError = 0.0f;
        float[] calXInputs = new float[PREDICT_NUM];
        float[] calYInputs = new float[PREDICT_NUM];
        long[] calTInputs = new long[PREDICT_NUM];
        while (flag < count) {
            // Example with count 30, checkNum 2 and shift 1: target 28 uses samples 22 to 27, and
            // target 29 uses samples 23 to 28. A window reaching before index 0 ends the backtest
            // with -1, which also bounds the loop in predictPoint.
            int startIndex = flag - PREDICT_NUM - shift + 1;
            int endIndex = flag - shift;
            if (startIndex < 0) {
                return ERROR_LENGTH;
            }
            for (int index1 = startIndex; index1 <= endIndex; ++index1) {
                calXInputs[index1 - startIndex] = xInputs[index1];
                calYInputs[index1 - startIndex] = yInputs[index1];
                calTInputs[index1 - startIndex] = tInputs[index1];
            }
            // The largest gap from window end to target becomes the result, i.e. how far ahead
            // this shift predicted.
            long interval = tInputs[flag] - tInputs[endIndex];
            if (checkInterval < interval) {
                checkInterval = interval;
            }
            float predictInterval = interval;
            x1Value = predictByTime(calXInputs, calTInputs, predictInterval);
            y1Value = predictByTime(calYInputs, calTInputs, predictInterval);
            // 上述获知预测点

            x2Value = xInputs[startIndex];
            y2Value = yInputs[startIndex];
            // The error is the height of the predicted point above the line from the window's
            // first sample to the actual target, found with Heron's formula as twice the triangle
            // area divided by the base.
            float pointToPointS = distance(x2Value, y2Value, xInputs[flag], yInputs[flag]);
            float prePointsToPointS1 = distance(x1Value, y1Value, xInputs[startIndex], yInputs[startIndex]);
            float prePointsToPointS2 = distance(x1Value, y1Value, xInputs[flag], yInputs[flag]);
            if (pointToPointS < EPS) { // 两点几乎重合，用平均长度
                error = (prePointsToPointS1 + prePointsToPointS2) / 2.0f;
            } else {
                float p = (pointToPointS + prePointsToPointS1 + prePointsToPointS2) / 2.0f;
                error = 2.0f * (float) Math.sqrt(p * (p - pointToPointS) * (p - prePointsToPointS1) * (p - prePointsToPointS2))
                        / pointToPointS;
            }
            maxError = error > maxError ? error : maxError;
            flag++;
        }
        // Only when every target stayed under limitError does the shift count as usable.
        return maxError < limitError ? checkInterval : REAL_PREDICT_TIME_INIT;
    }

    /**
     * Clamped linear ramp. Every caller here passes x1 below x2, so inputs below x1 give y1,
     * inputs above x2 give y2, and values between them follow the straight line. Example: (0, 0,
     * 120, 1) at 60 gives 0.5.
     */
    private static float customInterpolator(float x1, float y1, float x2, float y2, float xHere) {
        float maxx = x1 > x2 ? x1 : x2;
        float minx = x1 > x2 ? x2 : x1;
        if (xHere < minx) {
            return y1;
        } else if (xHere > maxx) {
            return y2;
        }

        return linearInterpolator(x1, y1, x2, y2, xHere);
    }

    /**
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return 两点间距离
     */
    protected static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 三重策略组合:速度衰退变化,曲线拐点,预测距离限制
     *
     * @return 最终计算的预测点个数
     */
    private static int getMaxPossiblePredictNum(float[] speeds, int count) {
        // 速度特征
        count = velocityShifting(speeds, count);
        // 曲率特征
        count = bendingShifting(speeds, count);
        // 距离特征,预测距离不超过历史线段长度
        float distance = calcMaxDist(xCToCalcAns[VEL_NUM - 1], xPosPre[count - 1], yCToCalcAns[VEL_NUM - 1],
                yPosPre[count - 1]);
        // The limit is the chord of the six newest samples, capped at 60; the negated test also
        // replaces NaN with 60.
        float disLine = (float) Math.sqrt(
                Math.pow((xToCalcAns[USED_PREDICT_NUM - 1] - xToCalcAns[0]), 2)
                        + Math.pow((yToCalcAns[USED_PREDICT_NUM - 1] - yToCalcAns[0]), 2));
        if (!(disLine < MAX_PRE_PIXEL_LENGTH)) {
            disLine = MAX_PRE_PIXEL_LENGTH;
        }
        // Drops predicted points from the far end until the farthest one kept lies within the
        // limit of the newest sample. The count entering here is 1 to 6, so the indexes stay in
        // range.
        while (distance > disLine && --count >= 1) {
            distance = calcMaxDist(xCToCalcAns[VEL_NUM - 1], xPosPre[count - 1], yCToCalcAns[VEL_NUM - 1],
                    yPosPre[count - 1]);
        }
        // The result is never below 2, even when the nearest predicted points are still too far.
        if (count <= 1) {
            return 2;
        }
        return count;
    }

    /**
     * Mean timestamp gap over the 20-point window, rounded to a step of 3 below a mean of 3 and to
     * 4 otherwise. Example: gaps averaging 2.5 give 3.
     */
    private static int getSampleRate() {
        float rate = 0.0f;
        for (int i = 1; i < USED_NUM_CURVE; i++) {
            rate = rate + (tToCalcAns2[i] - tToCalcAns2[i - 1]);
        }
        rate = rate / (USED_NUM_CURVE - 1);
        if (rate < 3.0f) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Evaluates the line through (x1, y1) and (x2, y2) at xHere, extrapolating beyond both points;
     * when x1 and x2 coincide it returns the mean of y1 and y2.
     */
    private static float linearInterpolator(float x1, float y1, float x2, float y2, float xHere) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        if (Math.abs(dx) < EPS) {
            return (y2 + y1) / 2;
        }
        return dy / dx * (xHere - x1) + y1;
    }

    /**
     * 从队列载入数据
     *
     * @param data 输入队列
     * @return 有效点数，失败返回-1
     */
    private static int loadData(IHnRecycleQueue data) {
        // Only HnRecycleQueueImpl exposes the raw arrays read here; any other queue type, or fewer
        // than six samples, gives -1.
        HnRecycleQueueImpl queue;
        if (data instanceof HnRecycleQueueImpl) {
            queue = (HnRecycleQueueImpl) data;
        } else {
            queue = null;
        }
        if (queue == null) {
            return ERROR_LENGTH;
        }
        int queueLength = queue.getQueueSize();
        int trueLength = queueLength > MAX_LIST_SIZE ? MAX_LIST_SIZE : queueLength;
        if (trueLength < USED_PREDICT_NUM) {
            return ERROR_LENGTH;
        }
        // Stroke length and the slow-start flag come from the queue for use in calcMaxPredictTime.
        sumDistance = queue.getSumDistance();
        isNeedSlowStart = queue.isIsNeedSlowStart();
        float[] queX = queue.getX();
        float[] queY = queue.getY();
        long[] queT = queue.getT();
        float[] queP = queue.getPress();

        // Walks the ring from its start, skipping the oldest entries beyond 120. Example: 150
        // queued samples skip 30 and fill slots 0 to 119, oldest first.
        int curpos = queue.getStart();
        // 各个数据弹出到有效范围内
        int index;
        for (index = 0; index < queueLength; ++index) {
            if (index >= queueLength - trueLength) {
                xInputs[index - queueLength + trueLength] = queX[curpos];
                yInputs[index - queueLength + trueLength] = queY[curpos];
                tInputs[index - queueLength + trueLength] = queT[curpos];
                pInputs[index - queueLength + trueLength] = queP[curpos];
            }
            curpos = HnRecycleQueueImpl.calcNext(curpos);
        }

        // 取最近的点用于计算
        for (index = trueLength - 1; index >= trueLength - USED_PREDICT_NUM; --index) {
            xToCalcAns[index - trueLength + USED_PREDICT_NUM] = xInputs[index];
            yToCalcAns[index - trueLength + USED_PREDICT_NUM] = yInputs[index];
            tToCalcAns[index - trueLength + USED_PREDICT_NUM] = tInputs[index];
            pToCalcAns[index - trueLength + USED_PREDICT_NUM] = pInputs[index];
        }

        if (trueLength >= USED_NUM_CURVE) {
            for (index = trueLength - 1; index >= trueLength - USED_NUM_CURVE; --index) {
                xToCalcAns2[index - trueLength + USED_NUM_CURVE] = xInputs[index];
                yToCalcAns2[index - trueLength + USED_NUM_CURVE] = yInputs[index];
                tToCalcAns2[index - trueLength + USED_NUM_CURVE] = tInputs[index];
                pToCalcAns2[index - trueLength + USED_NUM_CURVE] = pInputs[index];
            }
        }
        return trueLength;
    }

    /**
     * Returns 1 when any smoothed speed exceeds 4, which straightOrCurve treats as too fast for
     * the curve path; only the peak is examined.
     */
    private static int minMaxVelocityRatio(float[] speeds) {
        int trueLength = speeds.length;
        float max = speeds[0];
        for (int index1 = 0; index1 < trueLength; ++index1) {
            max = Math.max(speeds[index1], max);
        }
        return max > MAX_SPEED_THRESHOLD ? 1 : 0;
    }

    /**
     * 分析当前笔画是否为抬笔
     */
    private static boolean penLiftUp() {
        // Compares the newest pressure with the peak of the six newest; EPS keeps all-zero
        // pressure at a ratio of 1, which is not a lift. Example: a peak of 0.5 and a newest value
        // of 0.3 give 0.6, below the default 0.7, so predictPoint returns -1 without output.
        float lastPress = Math.max(0, pToCalcAns[USED_NUM - 1]);
        float press = 0;
        for (int index = 0; index < USED_NUM; ++index) {
            press = Math.max(press, pToCalcAns[index]);
        }

        return (lastPress + EPS) / (press + EPS) < MAX_PRESS_SLOW_DOWN_CURVE;
    }

    /**
     * 算法预测用线性时间计算函数
     *
     * @param ys
     * @param ts
     * @param t0
     * @return
     */
    private static float predictByTime(float[] ys, long[] ts, float t0) {
        // Uses only the first and newest of the six samples: the line through (0, ys[0]) and
        // (deltaT, ys[5]) is evaluated t0 times 1.2 past the newest. Example: values 10 and 20
        // over a deltaT of 10 with t0 5 give 26; a zero deltaT gives 15.
        float deltaT = (ts[USED_PREDICT_NUM - 1] - ts[0]);
        return linearInterpolator(deltaT, ys[USED_PREDICT_NUM - 1], 0, ys[0], deltaT + t0 * predictScale);
    }

    /**
     * 点预测
     *
     * @param data   输入队列
     * @param output 输出列表(调用者new)
     * @return 成功返回0, 失败返回-1
     */
    public static synchronized int predictPoint(IHnRecycleQueue data, List<HnMotionEventInfo> output) {
        int trueLength = loadData(data);
        if (Utils.getPredictSwitchValue()) {
            Logger.i(TAG, "loadData trueLength is  " + trueLength);
        }
        // -1 means nothing was written. 0 is returned after either path, even when the curve path
        // adds no point.
        if (trueLength == ERROR_LENGTH) {
            return ERROR_LENGTH;
        }
        if (trueLength >= USED_NUM) {
            for (int i = 0; i < USED_NUM; i = i + 1) {
                Logger.d(TAG, "history points:"
                        + xToCalcAns[i]
                        + ", "
                        + yToCalcAns[i]
                        + ", "
                        + pToCalcAns[i]
                        + ", "
                        + tToCalcAns[i]);
            }
        }

        float maxPredictTime = calcMaxPredictTime(trueLength);

        // 记录maxPredictTime上一次的值
        float lastPredictTime = 0;
        int index = 0;
        // Grows the backtest shift from 1 until a shift fails or its interval passes the time
        // limit. Example: intervals 4, 8, 12 with a limit of 10 end at index 3 and keep the limit
        // at 10; if the third shift fails instead, index is 2 and the limit becomes 8.
        while (true) {
            long totalInterval = checkPossible(trueLength, index + 1);
            if (totalInterval < 0) {
                // A failure replaces the limit with the last successful interval, or with 0 when
                // the first shift failed.
                maxPredictTime = lastPredictTime;
                break;
            }

            lastPredictTime = (float) totalInterval;
            index++;
            if (lastPredictTime > maxPredictTime) {
                break;
            }
        }
        if (Utils.getPredictSwitchValue()) {
            Logger.i(TAG, "nowPredictNum is "
                    + index
                    + " maxPredictTime is "
                    + maxPredictTime);
        }

        // The lift test runs after the backtest but before anything is written.
        if (penLiftUp()) {
            return ERROR_LENGTH;
        }
        // This must come before straightOrCurve, whose calcScalarSpeed uses this step on
        // phoneOrPad devices.
        SAMPLE_RATE = getSampleRate();
        int quickSlow = quickSlowProcess(trueLength);
        boolean isStraight = straightOrCurve(index);
        String msgForMaxCurve = "straight or curve:" + isStraight;
        Logger.d(TAG, msgForMaxCurve);
        float ratio = (tInputs[trueLength - 1] - tInputs[0]) / LIMIT_TIME_START_SLOW;
        // The curve path needs a bent stroke, at least 20 points so that the 20-point window is
        // current, and no quick-stroke flag; trajectoryPrediction overwrites the backtest index it
        // receives.
        if (!isStraight && trueLength >= AVG_NUM && quickSlow != 1) {
            trajectoryPrediction(output, index);
        } else {
            if (maxPredictTime < EPS || index == 0) {
                return ERROR_LENGTH;
            }
            // For quick strokes with a short span, the time becomes the mean gap of the six newest
            // samples (their span over 5).
            if (quickSlow == 1 && ratio < 0.8) {
                maxPredictTime = (tToCalcAns[USED_PREDICT_NUM - 1] - tToCalcAns[0])
                        / 5;
            }
            // A time that exactly equals initialMaxPredictTime is scaled by the span ratio, e.g.
            // 27 at a ratio of 0.5 gives 13.5.
            if (maxPredictTime == initialMaxPredictTime && ratio < 0.8) {
                maxPredictTime *= ratio;
            }
            // The straight path writes a single point at the full time.
            writeAns(maxPredictTime, output, 1);
            String msgForPreTime = "predict time scale:"
                    + ratio
                    + " maxPredictTime:"
                    + maxPredictTime;
            Logger.d(TAG, msgForPreTime);
        }
        return 0;
    }

    /**
     * 快速笔锋判断：比较最近点间距的首尾与最大值
     *
     * @param count 有效点数
     * @return 1表示快速笔锋，否则0
     */
    private static int quickSlowProcess(int count) {
        // Only non-phoneOrPad devices check for quick strokes.
        if (phoneOrPad) {
            return 0;
        }

        int flag = 0;
        double[] estimateZoneVelocity = new double[VEL_NUM];
        double head = 0;
        double tail = 0;
        double max = 0;
        // Step lengths of the ten newest moves; with ten or fewer points they stay 0 and the flag
        // stays clear.
        if (count > VEL_NUM) {
            for (int index1 = count - VEL_NUM; index1 < count; ++index1) {
                estimateZoneVelocity[index1 - count + VEL_NUM] = (Math.sqrt(Math.pow(xInputs[index1] - xInputs[index1 - 1], 2) + Math.pow(yInputs[index1]
                        - yInputs[index1 - 1], 2)));
            }
        }
        max = estimateZoneVelocity[0];
        for (int i = 0; i < VEL_NUM; i = i + 1) {
            if (estimateZoneVelocity[i] > max) {
                max = estimateZoneVelocity[i];
            }
        }
        // head is the shorter of the two newest steps and tail the longer of the two oldest; a gap
        // over 3.5 between them, or from the longest step to either, sets the flag. Example:
        // oldest steps 2, 2 and newest 6, 7 give head 6, tail 2 and a gap of 4.
        head = estimateZoneVelocity[VEL_NUM - 1] < estimateZoneVelocity[VEL_NUM - 2] ? estimateZoneVelocity[VEL_NUM
                - 1] : estimateZoneVelocity[VEL_NUM - 2];
        tail = estimateZoneVelocity[0] > estimateZoneVelocity[1] ? estimateZoneVelocity[0] : estimateZoneVelocity[1];
        flag = (Math.abs(tail - head) > QUICK_SLOW_FLAG || max - head > QUICK_SLOW_FLAG || max
                - tail > QUICK_SLOW_FLAG) ? 1 : 0;
        Logger.d(TAG, "quick slow head: " + head + " tail: " + tail + " max: " + max + " result:" + flag);
        // A raised flag returns 1 and latches. The next clear call still returns 1 while resetting
        // the latch, and only the call after that returns 0.
        if (flag == 0 && quickStop == 0) {
            return 0;
        }
        quickStop = flag;
        return 1;
    }

    public static synchronized void setRefreshRate(float refreshRate, Context context) {
        // An unchanged tier skips retuning, so the device type is not re-read. The stored rate
        // starts at 60, so a first call with 60 keeps the initializers.
        if (Math.abs(refreshRate - HnPredictAlg.refreshRate) < EPS) {
            return;
        }

        // Without a context the type defaults to 2, which sets phoneOrPad to false.
        int type = 2;
        if (context != null) {
            type = Utils.isPhoneOrPadorFold(context);
        }

        Logger.d(TAG, "machine getType:"
                + type);

        int index = INDEX_INIT;
        float minDifference = 0;
        int index1;

        // 选择最接近的刷新率档位
        for (index1 = 0; index1 < REFRESH_RATES.length; ++index1) {
            // Picks the nearest tier; ties keep the earlier one, so 75 maps to 60 and 144 maps to
            // 120.
            if (index == INDEX_INIT || minDifference > Math.abs(REFRESH_RATES[index1]
                    - refreshRate)) {
                minDifference = Math.abs(REFRESH_RATES[index1] - refreshRate);
                index = index1;
            }
        }
        phoneOrPad = type == 2 ? false : true;

        // Device class picks index 0 when phoneOrPad is true and 1 otherwise across the four
        // per-device arrays. Example: 90 on type 1 gives limitError 6.0, an initial maximum of
        // 21.5, checkNum 2 and writeSpeed 1.2.
        index1 = phoneOrPad ? 0 : 1;
        checkNum = CHECK_NUMS[index1];
        lowSpeed = LOW_SPEEDS[index1];
        writeSpeed = WRITE_SPEEDS[index1];
        MAX_PRESS_SLOW_DOWN_CURVE = PRESS_SLOW_RATIO[index1];
        HnPredictAlg.refreshRate = REFRESH_RATES[index];
        limitError = LIMIT_ERRORS[index];
        initialMaxPredictTime = MAX_PREDICT_TIMES[index];
        if ((int) HnPredictAlg.refreshRate == 120 && type == 1) {
            initialMaxPredictTime = MAX_PREDICT_TIMES[3];
        }
        if (Utils.getPredictSwitchValue()) {
            Logger.i(TAG, "initialMaxPredictTime="
                    + initialMaxPredictTime
                    + ",refreshRate="
                    + HnPredictAlg.refreshRate
                    + ",limitError="
                    + limitError
                    + ",phoneOrPad="
                    + phoneOrPad
                    + ",idx="
                    + index1);
        }
    }

    /**
     * 根据平滑后速度的最大、最小值位置识别短线
     *
     * @return 最大、最小值都不在两端时返回1，否则0
     */
    private static int shortLineRecognition() {
        // Smoothed speeds over the 20-point window are smoothed again with a three-point mean,
        // with both end values copied as they are.
        float[] curveSmoothX2 = HnEstimateTools.avgSmooth(xToCalcAns2, 1);
        float[] curveSmoothY2 = HnEstimateTools.avgSmooth(yToCalcAns2, 1);
        float[] curveSmoothT2 = HnEstimateTools.avgSmooth(tToCalcAns2, 1);
        float[] velX2 = HnEstimateTools.calcSpeed(curveSmoothX2, curveSmoothT2);
        float[] velY2 = HnEstimateTools.calcSpeed(curveSmoothY2, curveSmoothT2);
        float[] tmpNormVel = new float[USED_NUM_CURVE];
        for (int index1 = 0; index1 < USED_NUM_CURVE; ++index1) {
            tmpNormVel[index1] = (float) Math.sqrt(velX2[index1] * velX2[index1] + velY2[index1] * velY2[index1]);
        }

        float[] velCurveSmooth = new float[USED_NUM_CURVE];
        for (int index = 1; index < USED_NUM_CURVE - 1; ++index) {
            velCurveSmooth[index] = (tmpNormVel[index - 1] + tmpNormVel[index] + tmpNormVel[index + 1])
                    / 3;
        }
        velCurveSmooth[0] = tmpNormVel[0];
        velCurveSmooth[USED_NUM_CURVE - 1] = tmpNormVel[USED_NUM_CURVE - 1];
        float max = tmpNormVel[0];
        int maxPos = 0;
        float min = tmpNormVel[0];
        int minPos = 0;
        // Each pair of tests uses the negated form, so ties move the position to the later index;
        // the second test of each pair reads the value just updated.
        for (int i = 0; i < USED_NUM_CURVE; ++i) {
            if (!(max > velCurveSmooth[i])) {
                max = velCurveSmooth[i];
            }
            if (!(max > velCurveSmooth[i])) {
                maxPos = i;
            }
            if (!(min < velCurveSmooth[i])) {
                min = velCurveSmooth[i];
            }
            if (!(min < velCurveSmooth[i])) {
                minPos = i;
            }
        }
        // Returns 1 only when both extremes sit at positions 2 to 17, away from both ends;
        // straightOrCurve then avoids the curve path.
        boolean isShortLine = minPos > 1 && minPos < 18 && maxPos > 1 && maxPos < 18;
        return isShortLine ? 1 : 0;
    }

    /**
     * @param statisticDegree
     * @return 统计点中曲率小于0.98的个数
     */
    private static int statisticDegreeStrategy(float[] statisticDegree) {
        // Zeros left in degreeGroup before ten calls have filled it count as below 0.98, while NaN
        // entries do not.
        int strategy = 0;
        for (float f : statisticDegree) {
            strategy = f < 0.98 ? strategy + 1 : strategy;
        }
        return strategy;
    }

    private static boolean straightOrCurve(int preCount) {
        // 计算合速度
        calcScalarSpeed();
        float line = (float) Math.sqrt(
                Math.pow((xToCalcAns[USED_PREDICT_NUM - 1] - xToCalcAns[0]), 2)
                        + Math.pow((yToCalcAns[USED_PREDICT_NUM - 1] - yToCalcAns[0]), 2));
        float nowSpeed = scalarSmoothVels[VEL_NUM - 1];
        float t = tToCalcAns[USED_PREDICT_NUM - 1] - tToCalcAns[0];
        // Average speed over the six newest samples, as chord over time; equal first and last
        // timestamps give infinity or NaN, neither of which is below lowSpeed.
        float avgNowSpeed = line / t;

        for (int i = 0; i < VEL_NUM - 1; i = i + 1) {
            curVels[i] = curVels[i + 1];
        }
        curVels[VEL_NUM - 1] = nowSpeed;
        // Counts how many of the last ten calls had a smoothed speed below writeSpeed; five or
        // more means straight.
        int nowStop = 0;
        for (int i = 0; i < VEL_NUM; i = i + 1) {
            if (curVels[i] < writeSpeed) {
                nowStop = nowStop + 1;
            }
        }
        int checkVel = phoneOrPad ? 0 : minMaxVelocityRatio(scalarSmoothVels);
        int falseTouch = phoneOrPad ? 0 : shortLineRecognition();
        String msgForCurve = "thz low speed:" + nowSpeed + ", avgSpeed:" + avgNowSpeed;
        Logger.d(TAG, msgForCurve);
        // Any one condition picks the straight path: a slow average, frequent slow calls, more
        // than five good backtest shifts, a speed over 4, or the short-line test. The last two
        // apply only to non-phoneOrPad devices.
        return avgNowSpeed < lowSpeed || nowStop >= JUDGE_WRITE_BY_FRAMES || preCount > PREDICT_STRAIGHT_THRESH
                || checkVel == 1 || falseTouch == 1;
    }

    /**
     * @param output
     * @param prePredictNumByVel
     */
    private static void trajectoryPrediction(List<HnMotionEventInfo> output, int prePredictNumByVel) {
        Logger.d(TAG, "trajectory prediction V 6.5");
        // Builds a 20 by 3 matrix of x, y and time from the 20-point window.
        RealMatrix dataMat = new Array2DRowRealMatrix(USED_NUM_CURVE, 3);
        double[] curCurveX = new double[USED_NUM_CURVE];
        double[] curCurveY = new double[USED_NUM_CURVE];
        double[] curCurveT = new double[USED_NUM_CURVE];
        int i = 0;
        for (i = 0; i < USED_NUM_CURVE; i++) {
            curCurveX[i] = xToCalcAns2[i];
            curCurveY[i] = yToCalcAns2[i];
            curCurveT[i] = tToCalcAns2[i];
        }
        // The span is divided by 20 rather than 19, less 0.1, and the result is used as the
        // resample interval.
        double averageInterval = (curCurveT[USED_NUM_CURVE - 1] - curCurveT[0]) / USED_NUM_CURVE
                - 0.1;

        dataMat.setColumn(0, curCurveX);
        dataMat.setColumn(1, curCurveY);
        dataMat.setColumn(2, curCurveT);

        // 重采样
        Map<String, Object> curveMap = null;
        RealMatrix resStroke = null;
        RealMatrix subStroke;
        // With a 20-row matrix this loop body runs once over the whole window: the rows are
        // reversed, resampled on the time column, and reversed back only when the flag says
        // resampling happened.
        for (i = USED_NUM_CURVE - 1; i < dataMat.getRowDimension(); ++i) {
            subStroke = dataMat.getSubMatrix(i - USED_NUM_CURVE + 1, i, 0, dataMat.getColumnDimension()
                    - 1);
            subStroke = HnEstimateTools.inverseRows(subStroke);
            curveMap = HnEstimateTools.resample(subStroke, new int[]{2}, averageInterval,
                    USED_NUM_CURVE);
            Object flagValue = curveMap.get("flag");
            // instanceof Object is false only for null, so a missing flag counts as not resampled
            // and a missing stroke leaves resStroke as it was.
            boolean isSampled = flagValue instanceof Object ? (Boolean) flagValue : false;
            Object strokeValue = curveMap.get("resStroke");
            if (strokeValue instanceof Object) {
                resStroke = (RealMatrix) strokeValue;
            }
            resStroke = isSampled ? HnEstimateTools.inverseRows(resStroke) : resStroke;
        }
        // A null stroke, or a last timestamp near 0 below, ends without output.
        if (resStroke == null) {
            return;
        }
        double lastT = (float) resStroke.getRow(USED_NUM_CURVE - 1)[2];
        if (Utils.getPredictSwitchValue()) {
            Logger.i(TAG, "Average time interval:"
                    + averageInterval
                    + " Last time stamp:"
                    + lastT);
        }
        if (Math.abs(lastT) < EPS) {
            return;
        }

        // 变成以0起始的时间轴
        subStroke = resStroke.getSubMatrix(0, USED_NUM_CURVE - 1, 2, 2);
        // Shifts the time column so that row 0 starts at 0.
        HnEstimateTools.newAssign(
                resStroke, 0, 2, HnEstimateTools.minus(subStroke, resStroke.getEntry(0, 2)));

        // 计算运动信息并逐点预测
        subStroke = HnEstimateTools.predictByVelocity(HnEstimateTools.calculateKinematicProperties(resStroke),
                (int) (SAMPLE_RATE + 0.5), PREDICT_NUM, USED_NUM_CURVE);
        // Rows 20 to 25 of the returned matrix are read as the six predicted positions, spaced by
        // SAMPLE_RATE rounded to 3 or 4.
        for (i = 0; i < PREDICT_NUM; ++i) {
            double[] xes = subStroke.getRow(i + USED_NUM_CURVE);
            xPosPre[i] = (float) xes[0];
            yPosPre[i] = (float) xes[1];
        }

        // 获取预测点个数
        prePredictNumByVel = getMaxPossiblePredictNum(scalarSmoothVels, curPreNum);
        // 速度过快时少一个预测点
        if (scalarSmoothVels[VEL_NUM - 1] > 5.0f && prePredictNumByVel >= 1) {
            // A newest speed over 5 drops one point; since the count is at least 2 beforehand, at
            // least one remains and the index below stays valid.
            prePredictNumByVel = prePredictNumByVel - 1;
        }
        // 重新计算预测长度
        float preX = xPosPre[prePredictNumByVel - 1];
        float preY = yPosPre[prePredictNumByVel - 1];
        float line = (float) Math.sqrt(
                Math.pow((xToCalcAns[USED_PREDICT_NUM - 1] - xToCalcAns[0]), 2)
                        + Math.pow((yToCalcAns[USED_PREDICT_NUM - 1] - yToCalcAns[0]), 2));

        float predictLength = (float) Math.sqrt(
                Math.pow(preX - xToCalcAns[USED_PREDICT_NUM - 1], 2)
                        + Math.pow(preY - yToCalcAns[USED_PREDICT_NUM - 1], 2));
        float t = tToCalcAns[USED_PREDICT_NUM - 1] - tToCalcAns[0];
        float avgNowSpeed = line / t;
        String msgForCurve = "curve history length:"
                + line
                + ", predict length:"
                + predictLength
                + ", average speed:"
                + avgNowSpeed
                + ", predict level:"
                + prePredictNumByVel;
        Logger.d(TAG, msgForCurve);

        // Spread of the five gaps among the six newest timestamps; a spread over 8 ends without
        // writing anything.
        long maxTimeInterval = tToCalcAns[1] - tToCalcAns[0];
        long minTimeInterval = tToCalcAns[1] - tToCalcAns[0];
        for (i = 1; i < USED_PREDICT_NUM; i = i + 1) {
            long timeInterval = tToCalcAns[i] - tToCalcAns[i - 1];
            maxTimeInterval = maxTimeInterval > timeInterval ? maxTimeInterval : timeInterval;
            minTimeInterval = minTimeInterval < timeInterval ? minTimeInterval : timeInterval;
        }
        long timeStampError = maxTimeInterval - minTimeInterval;
        // 时间戳过于离谱则直接停笔
        if (timeStampError > ABNORMAL_TIME_INTERVAL_THRESH) {
            String msgForCurveTimeStampError = "abnormal predict time stamp:"
                    + timeStampError
                    + ", history length:"
                    + line
                    + ", predict length:"
                    + predictLength;
            Logger.i(TAG, msgForCurveTimeStampError);
            return;
        }

        // 写结果
        for (i = 0; i < prePredictNumByVel; i = i + 1) {
            // Each point takes the newest pressure and a time equal to the newest timestamp plus
            // the rounded step times its position, e.g. +3, +6, +9 for a step of 3.
            HnMotionEventInfo data = new HnMotionEventInfo(0f, 0f, 0f, 0f, 0L);
            data.setX(xPosPre[i]);
            data.setY(yPosPre[i]);
            data.setPress(pToCalcAns[USED_PREDICT_NUM - 1]);
            data.setTilt(0f);
            data.setEventTime(tToCalcAns[USED_PREDICT_NUM - 1]
                    + (int) (SAMPLE_RATE + 0.5) * (i + 1));
            output.add(data);
        }
    }

    /**
     * Writes preNum points spread evenly over maxPredictTime. predictPoint passes 1, giving a
     * single point at the full time, which predictByTime stretches further by 1.2.
     */
    private static void writeAns(float maxPredictTime, List<HnMotionEventInfo> output, int preNum) {
        long recordT = tToCalcAns[USED_PREDICT_NUM - 1];
        for (int index = 0; index < preNum; ++index) {
            float floatT = maxPredictTime / preNum * (index + 1);
            float predictX = predictByTime(xToCalcAns, tToCalcAns, floatT);
            float predictY = predictByTime(yToCalcAns, tToCalcAns, floatT);
            float line = (float) Math.sqrt(
                    Math.pow((xToCalcAns[USED_PREDICT_NUM - 1] - xToCalcAns[0]), 2)
                            + Math.pow((yToCalcAns[USED_PREDICT_NUM - 1] - yToCalcAns[0]), 2));

            float predictLength = (float) Math.sqrt(
                    Math.pow(predictX - xToCalcAns[USED_PREDICT_NUM - 1], 2)
                            + Math.pow(predictY - yToCalcAns[USED_PREDICT_NUM - 1], 2));
            float t = tToCalcAns[USED_PREDICT_NUM - 1] - tToCalcAns[0];
            float avgNowSpeed = line / t;
            long recordT2 = recordT + (long) floatT;
            // 预测长度不超过历史长度的1.5倍
            if (predictLength >= line * 1.5) {
                // Pulls the point back toward the newest sample to 1.5 times the chord of the six
                // newest samples, scaling its time by the same rate. Example: a chord of 10 and a
                // predicted length of 20 give a rate of 0.75 and a length of 15.
                float correctRate = (float) ((line * 1.5) / predictLength);
                predictX = (predictX - xToCalcAns[USED_PREDICT_NUM
                        - 1]) * correctRate + xToCalcAns[USED_PREDICT_NUM - 1];
                predictY = (predictY - yToCalcAns[USED_PREDICT_NUM
                        - 1]) * correctRate + yToCalcAns[USED_PREDICT_NUM - 1];
                recordT2 = recordT + (long) (floatT * correctRate);
            }
            long maxTimeInterval = tToCalcAns[1] - tToCalcAns[0];
            long minTimeInterval = tToCalcAns[1] - tToCalcAns[0];
            for (int i = 1; i < USED_PREDICT_NUM; i = i + 1) {
                long timeInterval = tToCalcAns[i] - tToCalcAns[i - 1];
                maxTimeInterval = maxTimeInterval > timeInterval ? maxTimeInterval : timeInterval;
                minTimeInterval = minTimeInterval < timeInterval ? minTimeInterval : timeInterval;
            }
            String msg = "straight history length:"
                    + line
                    + ", predict length:"
                    + predictLength
                    + ", average speed:"
                    + avgNowSpeed;
            Logger.d(TAG, msg);
            // 时间戳过于离谱则直接停笔
            long timeStampError = maxTimeInterval - minTimeInterval;
            // The timestamp check sits inside the loop, so an irregular history returns before any
            // point is added.
            if (timeStampError > ABNORMAL_TIME_INTERVAL_THRESH) {
                String msgForTimeStampError = "abnormal predict time stamp:"
                        + timeStampError
                        + ", history length:"
                        + line
                        + ", predict length:"
                        + predictLength;
                Logger.i(TAG, msgForTimeStampError);
                return;
            }

            HnMotionEventInfo data = new HnMotionEventInfo(predictX, predictY, 0f, 0f, recordT2);
            output.add(data);
        }
        // The debug log reads the last list element, which is present here because the loop added
        // at least one point when preNum is 1 or more.
        if (Utils.getPredictSwitchValue()) {
            float interplationDisX = output.get(output.size() - 1).getX()
                    - xToCalcAns[USED_PREDICT_NUM - 1];
            float interplationDisY = output.get(output.size() - 1).getY()
                    - yToCalcAns[USED_PREDICT_NUM - 1];
            String msgForWriteAns = "writeAns preX:"
                    + output.get(output.size() - 1).getX()
                    + ","
                    + "preY:"
                    + output.get(output.size() - 1).getY()
                    + ",dx:"
                    + interplationDisX
                    + ",dy:"
                    + interplationDisY
                    + " ,dist:"
                    + Math.sqrt(interplationDisX * interplationDisX + interplationDisY * interplationDisY);
            Logger.i(TAG, msgForWriteAns);
        }
    }

}
