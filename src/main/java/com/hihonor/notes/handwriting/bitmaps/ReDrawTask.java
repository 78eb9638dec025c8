/*
 * Spreads page-row redraws over 2, 4, 8 or 16 worker tasks and signals the owner once all of them
 * finish. The caller picks a level with chooseLevel, creates the latch with newLatch, assigns rows
 * with enqueueRow and then calls dispatch. The latch count, the row split and the task count all
 * read the shared threadLevel, so it must not change between these calls. Each worker's rows and
 * load live in static arrays that every task shares.
 */
package com.hihonor.notes.handwriting.bitmaps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.hihonor.notepad.handwriting.ReDrawThreadPool;

import drawing.PaintUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

class ReDrawTask extends Thread {
    private static final int[] threadCounts = {2, 4, 8, 16};
    private static final int[] loadThresholds = {10000, 20000, 80000, 160000};
    private static final ArrayList<Integer>[] pendingRows = new ArrayList[16];
    private static final int[] pendingLoads = new int[16];
    private static int threadLevel = 0;
    private final GraffitiBitmapManager owner;
    private final int index;
    private final CountDownLatch latch;
    private final Paint paint;

    static {
        for (int i = 0; i < 16; i++) {
            pendingRows[i] = new ArrayList<>();
            pendingLoads[i] = 0;
        }
    }

    ReDrawTask(GraffitiBitmapManager graffitiBitmapManager, int index, CountDownLatch countDownLatch, Paint paint) {
        this.owner = graffitiBitmapManager;
        this.index = index;
        this.latch = countDownLatch;
        this.paint = paint;
    }

    static CountDownLatch newLatch() {
        return new CountDownLatch(threadCounts[threadLevel]);
    }

    static void enqueueRow(int row, int load) {
        int minLoad = -1;
        int target = 0;
        for (int worker = 0; worker < threadCounts[threadLevel]; worker++) {
            // Greedy balancing sends the row to the worker with the least pending load, with ties
            // going to the lowest index; -1 marks that no worker has been checked yet.
            if (pendingLoads[worker] < minLoad || minLoad == -1) {
                minLoad = pendingLoads[worker];
                target = worker;
            }
        }
        pendingLoads[target] += load;
        pendingRows[target].add(Integer.valueOf(row));
    }

    static void chooseLevel(int load) {
        threadLevel = 0;
        // Takes the highest level whose threshold is met: a load of 50000 gives level 1 and 4
        // workers, and anything under 10000 stays at level 0 with 2.
        for (int level = 3; level >= 0; level--) {
            if (load >= loadThresholds[level]) {
                threadLevel = level;
                return;
            }
        }
    }

    static void dispatch(GraffitiBitmapManager graffitiBitmapManager, CountDownLatch countDownLatch, PaintUtil paintUtil) {
        ReDrawThreadPool.getInstance().clearQueue();
        for (int i = 0; i < threadCounts[threadLevel]; i++) {
            ReDrawThreadPool.getInstance().enqueue(new ReDrawTask(graffitiBitmapManager, i, countDownLatch, paintUtil.createPaint()));
        }
    }

    @Override
    public void run() {
        Log.i("ReDrawTask", "ReDrawTask(" + this.index + ")  begin drawing " + pendingLoads[this.index]);
        ArrayList rows = new ArrayList();
        rows.addAll(pendingRows[this.index]);
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            this.owner.redrawPage(((Integer) it.next()).intValue(), new Canvas(), this.paint);
        }
        // Empties the slot so the next round starts this worker with no rows and zero load.
        pendingRows[this.index].clear();
        pendingLoads[this.index] = 0;
        boolean isLast;
        // Counting down and reading the count under one monitor lets exactly one task see zero and
        // call notifyRedraw.
        synchronized (this.latch) {
            this.latch.countDown();
            isLast = this.latch.getCount() == 0;
        }
        if (isLast) {
            this.owner.notifyRedraw();
        }
        Log.i("ReDrawTask", "ReDrawTask(" + this.index + ")  end drawing");
    }
}
