package com.hihonor.notes.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Grid of equal square tiles, 5 per row (rowPages) and colPages rows; tile key is row * 5 +
 * column, and bitmapInfos holds each tile's pixel offset under the same key.
 */
public class GraffitiBitmapCache {
    class BitmapOffset {
        int left;
        int top;

        BitmapOffset(int i, int i2) {
            this.left = i;
            this.top = i2;
        }
    }

    private static final String TAG = "HnGraffitiBitmaps";
    private final LinkedBlockingQueue<Integer> taskIds = new LinkedBlockingQueue();
    private final Object lock = new Object();
    int bitmapHeight;
    int bitmapWidth;
    int colPages;
    final int rowPages = 5;
    int realHeight;
    int realWidth;

    static void fillRange(GraffitiBitmapCache graffitiBitmapCache, int i, int i2) {
        graffitiBitmapCache.addBitmaps(i, i2);
    }

    private final ConcurrentHashMap<Integer, BitmapOffset> bitmapInfos = new ConcurrentHashMap();
    private final ConcurrentHashMap<Integer, Bitmap> bitmaps = new ConcurrentHashMap();

    /**
     * Fills tile rows from i up to but not including i2, stopping at colPages, so the last chunk
     * of 100 rows may hold fewer.
     */
    private void addBitmaps(int i, int i2) {
        Log.i(TAG, "begin add hn graffiti bitmap:" + i2);
        try {
            while (i < this.colPages && i < i2) {
                for (int i3 = 0; i3 < 5; i3++) {
                    ConcurrentHashMap<Integer, Bitmap> concurrentHashMap = this.bitmaps;
                    int i4 = (i * 5) + i3;
                    concurrentHashMap.put(i4, Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444));
                    this.bitmapInfos.put(i4, new BitmapOffset(this.bitmapWidth * i3, this.bitmapHeight * i));
                }
                i++;
            }
        } catch (IndexOutOfBoundsException unused) {
            Log.e(TAG, "initBitmap: IndexOutOfBoundsException");
        }
        Log.i(TAG, "end add hn graffiti bitmap");
    }

    /**
     * Width change rebuilds every tile at 20% of the width, so 1000 px wide gives 200 px tiles;
     * when z is set the rebuild is all that happens. Height growth then only adds rows, capped at
     * 500.
     */
    void updateSize(int i, int i2, boolean z) {
        if (i == 0 || i2 == 0) {
            return;
        }
        if (i != this.realWidth) {
            this.realWidth = i;
            this.bitmapHeight = (i * 200) / 1000;
            this.bitmapWidth = (i * 200) / 1000;
            Log.i(TAG, "init mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
            initBitmaps();
            if (z) {
                return;
            }
        }
        if (this.bitmapHeight <= 0 || isAtLimit()) {
            return;
        }
        int i3 = this.colPages;
        // Adds rows only when the content is taller than the rows already held; a shorter height
        // never removes rows.
        if (i2 > this.bitmapHeight * i3) {
            // One row past the covering count, e.g. height 450 with 200 px tiles gives 450/200+1 =
            // 3 rows.
            int i4 = (i2 / this.bitmapHeight) + 1;
            if (i4 > 500) {
                i4 = 500;
            }
            // Rows below the old colPages are kept as they are; only new rows are created.
            for (int i5 = this.colPages; i5 < i4; i5++) {
                for (int i6 = 0; i6 < 5; i6++) {
                    ConcurrentHashMap<Integer, Bitmap> concurrentHashMap = this.bitmaps;
                    int i7 = (i5 * 5) + i6;
                    concurrentHashMap.put(i7, Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444));
                    this.bitmapInfos.put(i7, new BitmapOffset(this.bitmapWidth * i6, this.bitmapHeight * i5));
                }
            }
            // colPages is raised after the loop, so getIndex does not hand out the new rows until
            // their bitmaps exist.
            this.realHeight = i2;
            this.colPages = i4;
            Log.e(TAG, "after adaptiveContentBitmap mColPages:" + this.colPages + "  mRowPages:5 mRealWidth:" + this.realWidth + "  mRealHeight:" + this.realHeight + "  mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
        }
    }

    /**
     * Pending fill tasks are cancelled first so they do not put new bitmaps into the map while it
     * is being recycled and cleared.
     */
    void releaseBitmaps() {
        Iterator<Integer> it = this.taskIds.iterator();
        while (it.hasNext()) {
            ThreadManager.getInstance().cancelTask(it.next().intValue());
        }
        this.taskIds.clear();
        ConcurrentHashMap<Integer, Bitmap> concurrentHashMap = this.bitmaps;
        if (concurrentHashMap != null) {
            // Recycling happens under the shared lock, so drawing that holds getLock() does not
            // touch a bitmap while it is recycled.
            synchronized (this.lock) {
                for (Integer num : this.bitmaps.keySet()) {
                    num.intValue();
                    Bitmap bitmap = this.bitmaps.get(num);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            this.bitmaps.clear();
        }
    }

    public void reset() {
        this.realWidth = 0;
        this.realHeight = 0;
        this.colPages = 0;
        this.bitmapWidth = 0;
        this.bitmapHeight = 0;
    }

    /**
     * Returns -1 for any row or column outside the grid.
     */
    int getIndex(int i, int i2) {
        if (i < 0 || i >= this.colPages || i2 < 0 || i2 >= 5) {
            return -1;
        }
        return (i * 5) + i2;
    }

    /**
     * The bounds test uses the map size, so keys are expected to run without gaps from 0.
     */
    Bitmap getBitmap(int i) {
        if (i < 0 || i >= this.bitmaps.size()) {
            return null;
        }
        return this.bitmaps.get(i);
    }

    BitmapOffset getBitmapInfo(int i) {
        if (i < 0 || i >= this.bitmapInfos.size()) {
            return  null;
        }
        return this.bitmapInfos.get(Integer.valueOf(i));
    }

    public Object getLock() {
        return this.lock;
    }

    int bitmapCount() {
        return this.bitmaps.size();
    }

    /**
     * Drops every tile and offset, then rebuilds colPages rows in parallel chunks of 100 rows per
     * task. The wait is capped at 3 seconds, so the method can return before all tiles exist.
     */
    void initBitmaps() {
        Log.i(TAG, "initBitmap");
        releaseBitmaps();
        this.bitmapInfos.clear();
        Log.e(TAG, "initBitmaps mColPages:" + this.colPages + "  mRowPages:5 mRealWidth:" + this.realWidth + "  mRealHeight:" + this.realHeight + "  mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            // One task per 100 rows, plus one, e.g. 250 rows gives 3 tasks covering 0-100, 100-200
            // and 200-300.
            int i = (this.colPages / 100) + 1;
            final CountDownLatch countDownLatch = new CountDownLatch(i);
            for (int i2 = 1; i2 <= i; i2++) {
                final int i3 = (i2 - 1) * 100;
                final int i4 = i2 * 100;
                int submit = ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        fillRange(GraffitiBitmapCache.this, i3, i4);
                        countDownLatch.countDown();
                    }
                });
                this.taskIds.add(submit);
            }
            try {
                countDownLatch.await(3000L, TimeUnit.MILLISECONDS);
                return;
            } catch (InterruptedException unused) {
                Thread.currentThread().interrupt();
                Log.e(TAG, "ReDraw fail");
                return;
            }
        }
        Log.w(TAG, "initBitmap: width or height is < 0, so return");
    }

    boolean hasBitmaps() {
        return this.bitmaps.size() > 0;
    }

    boolean isAtLimit() {
        return this.colPages >= 500;
    }

    /**
     * Only index 1 of the array is read, as a height. The width is fixed at 1000 with 200 px tiles
     * and rows rounded up to whole tiles, e.g. 450 gives 3 rows and 600 px.
     */
    public void updateFromDimensions(long[] jArr) {
        long j = (long) ((jArr[1] / 200.0d) + 0.9999999999d);
        // Extra round-up in case the near-1 addend leaves a tiny remainder uncovered.
        if (jArr[1] > 200 * j) {
            j++;
        }
        if (j > 500) {
            j = 500;
        }
        this.realWidth = 1000;
        this.realHeight = (int) (j * 200.0d);
        this.bitmapWidth = 200;
        this.bitmapHeight = 200;
        this.colPages = (int) j;
        initBitmaps();
    }
}
