/*
 * Splits a redraw of tile bitmaps across 2, 4, 8 or 16 pool tasks, balanced by a per-tile load
 * figure. setThreadLevel picks the task count, dispatch assigns tiles, newLatch sizes the latch
 * and startTasks queues the tasks. All four share the static threadLevel, taskLists and loadSums,
 * so the latch count matches the task count only if the level is unchanged between newLatch and
 * startTasks. Each task redraws its own list through the owner and resets its slot, and the last
 * one to finish calls notifyCallback.
 */
package com.hihonor.notepad.handwriting.bitmaps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.hihonor.notepad.handwriting.ReDrawThreadPool;
import app.paint.PaintUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 重绘任务
 * 任务量负载均衡
 */
class ReDrawTask extends Thread {
    private static final String TAG = "ReDrawTask";

    private static final int[] THREAD_COUNTS = new int[]{2, 4, 8, 16};
    private static final int[] THREAD_THRESHOLDS = new int[]{10000, 20000, 80000, 160000};

    private static final ArrayList<Integer>[] taskLists = new ArrayList[16];
    private static final int[] loadSums = new int[16];

    private final HandwritingBitmapsManager owner;
    private final int threadIndex;
    private final CountDownLatch doneLatch;
    private final Paint paint;

    private static int threadLevel = 0;

    static {
        for (int i = 0; i < 16; i++) {
            taskLists[i] = new ArrayList<>();
            loadSums[i] = 0;
        }
    }

    ReDrawTask(HandwritingBitmapsManager owner0, int threadIndex0,
            CountDownLatch latch0, Paint paint0) {
        owner = owner0;
        threadIndex = threadIndex0;
        doneLatch = latch0;
        paint = paint0;
    }

    static CountDownLatch newLatch() {
        return new CountDownLatch(THREAD_COUNTS[threadLevel]);
    }

    static void dispatch(int bitmapIndex, int load) {
        int minIndex = 0;
        int minLoad = -1;
        for (int i = 0; i < THREAD_COUNTS[threadLevel]; i++) {
            // Greedy least-loaded choice: with loads [5, 3] a new tile goes to task 1, and on a
            // tie the lowest index wins because the comparison is strict.
            if (loadSums[i] < minLoad || minLoad == -1) {
                minIndex = i;
                minLoad = loadSums[i];
            }
        }

        loadSums[minIndex] += load;
        taskLists[minIndex].add(bitmapIndex);
    }

    static void setThreadLevel(int totalLoad) {
        threadLevel = 0;
        // Picks the highest threshold reached: a load of 25000 gives level 1, four tasks, and
        // anything under 20000 gives level 0, two tasks.
        for (int i = 3; i >= 0; i--) {
            if (totalLoad >= THREAD_THRESHOLDS[i]) {
                threadLevel = i;
                break;
            }
        }
    }

    static void startTasks(HandwritingBitmapsManager owner, CountDownLatch latch0, PaintUtil paintUtil) {
        // 需要清除所有任务
        ReDrawThreadPool.getInstance().clearQueue();
        for (int i = 0; i < THREAD_COUNTS[threadLevel]; i++) {
            Paint paint0 = paintUtil.createPaint();
            ReDrawTask task = new ReDrawTask(owner, i, latch0, paint0);
            ReDrawThreadPool.getInstance().enqueue(task);
        }
    }

    @Override
    public void run() {
        Log.i(TAG, "ReDrawTask(" + threadIndex + ")  begin drawing " + loadSums[threadIndex]);
        ArrayList<Integer> list = new ArrayList<>();
        // Works on a copy, then clears its slot and load so the next round starts from zero.
        list.addAll(taskLists[threadIndex]);
        for (Integer value : list) {
            owner.redrawBitmap(value, new Canvas(), paint);
        }

        taskLists[threadIndex].clear();
        loadSums[threadIndex] = 0;
        boolean isLast;
        // Counting down and reading the count under one lock lets exactly one task see zero, so
        // notifyCallback runs once.
        synchronized (doneLatch) {
            doneLatch.countDown();
            isLast = doneLatch.getCount() == 0;
        }
        if (isLast) {
            owner.notifyCallback();
        }
        Log.i(TAG, "ReDrawTask(" + threadIndex + ")  end drawing");
    }
}
