/*
 * Redraws tiles in parallel while spreading the work by point count. `setCurrentLevel` picks 2, 4,
 * 8 or 16 workers from the total points. `insertNextDrawTaskIdx` gives each tile index to the
 * worker with the fewest points queued so far. `startTask` submits one `ReDrawTask` per worker to
 * `ReDrawThreadPool`, each with its own paint. The workers share static lists, so the level is set
 * and indices inserted before `getCountDown` and `startTask`, and the level stays fixed until they
 * finish. The worker that brings the latch to zero calls `onReDrawEnd`.
 */
package com.hihonor.penkit.impl.hnpaint.bitmaps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.hihonor.penkit.impl.hnpaint.handwriting.ReDrawThreadPool;
import com.hihonor.penkit.impl.hnpaint.paint.PaintUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class ReDrawTask extends Thread {
    public static final int LIMIT = 20000;

    private static final int MAX_LEVEL = 3;

    private static final int MAX_THREAD_COUNT = 16;

    private static final String TAG = "ReDrawTask";

    private static final int[] THREAD_COUNT = {2, 4, 8, 16};

    private static final int[] DRAW_LIMIT = {10000, LIMIT, 80000, 160000};

    /**
     * Per-worker queues of tile indices and their point totals, shared across all instances.
     */
    private static final ArrayList<Integer>[] DRAW_TASK_LIST = new ArrayList[MAX_THREAD_COUNT];

    private static final int[] DRAW_TASK_POINTS = new int[MAX_THREAD_COUNT];

    private static int CURRENT_LEVEL = 0;

    private final HnGraffitBitmapsUtil mHnGraffitBitmapsUtil;

    private final CountDownLatch mCountDown;

    private final Paint mDrawPaint;

    private final int mTaskIndex;

    static {
        for (int i = 0; i < MAX_THREAD_COUNT; i++) {
            DRAW_TASK_LIST[i] = new ArrayList<>();
            DRAW_TASK_POINTS[i] = 0;
        }
    }

    ReDrawTask(HnGraffitBitmapsUtil mHnGraffitBitmapsUtil, int task, CountDownLatch countDownLatch, Paint paint) {
        this.mHnGraffitBitmapsUtil = mHnGraffitBitmapsUtil;
        this.mTaskIndex = task;
        this.mCountDown = countDownLatch;
        this.mDrawPaint = paint;
    }

    static CountDownLatch getCountDown() {
        // The latch count matches the number of workers `startTask` will launch at the same level.
        return new CountDownLatch(THREAD_COUNT[CURRENT_LEVEL]);
    }

    static void insertNextDrawTaskIdx(int drawIdx, int points) {
        int min = -1;
        int threadIdx = 0;
        for (int i = 0; i < THREAD_COUNT[CURRENT_LEVEL]; i++) {
            // `min == -1` takes the first slot, and ties go to the lowest index; for example
            // totals {300, 100, 100} pick worker 1.
            if (DRAW_TASK_POINTS[i] < min || min == -1) {
                min = DRAW_TASK_POINTS[i];
                threadIdx = i;
            }
        }
        DRAW_TASK_POINTS[threadIdx] += points;
        DRAW_TASK_LIST[threadIdx].add(drawIdx);
    }

    static void setCurrentLevel(int pts) {
        // For example 50000 points select level 1 (≥ 20000, < 80000) and 4 workers; anything under
        // 10000 stays at level 0 with 2 workers.
        CURRENT_LEVEL = 0;
        for (int level = MAX_LEVEL; level >= 0; --level) {
            if (pts >= DRAW_LIMIT[level]) {
                CURRENT_LEVEL = level;
                break;
            }
        }
    }

    static void startTask(HnGraffitBitmapsUtil byteBufferUtil, CountDownLatch countDownLatch, PaintUtil paintUtil) {
        ReDrawThreadPool.getInstance().reset();
        for (int i = 0; i < THREAD_COUNT[CURRENT_LEVEL]; i++) {
            ReDrawTask task = new ReDrawTask(byteBufferUtil, i, countDownLatch, paintUtil.createNewPaint());
            ReDrawThreadPool.getInstance().execute(task);
        }
    }

    @Override
    public void run() {
        Log.i(TAG, "ReDrawTask(" + mTaskIndex + ")  begin drawing " + DRAW_TASK_POINTS[mTaskIndex]);
        ArrayList<Integer> list = new ArrayList<>();
        // Works on a copy, then clears its shared slot and points so the next redraw starts empty.
        list.addAll(DRAW_TASK_LIST[mTaskIndex]);
        for (Integer i : list) {
            mHnGraffitBitmapsUtil.reDrawBitmap(i, new Canvas(), mDrawPaint);
        }
        DRAW_TASK_LIST[mTaskIndex].clear();
        DRAW_TASK_POINTS[mTaskIndex] = 0;
        boolean isLast;
        // Counting down and reading the count under one lock on the shared latch lets only one
        // worker see zero.
        synchronized (mCountDown) {
            mCountDown.countDown();
            isLast = mCountDown.getCount() == 0L;
        }
        if (isLast) {
            mHnGraffitBitmapsUtil.onReDrawEnd();
        }
        Log.i(TAG, "ReDrawTask(" + mTaskIndex + ")  end drawing");
    }
}
