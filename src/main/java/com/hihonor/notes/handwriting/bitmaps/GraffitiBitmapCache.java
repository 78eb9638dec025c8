/*
 * Keeps a grid of equal ARGB_4444 bitmap tiles, five across and at most 500 rows deep, each stored
 * under key row*5+column together with its pixel origin. updateSize or updateFromDimensions set
 * the tile size and row count, and initBitmaps then recycles the old tiles and refills the grid on
 * background tasks in chunks of 100 rows. updateSize can also append rows on the calling thread
 * when the height grows. The maps are concurrent because filling happens off the caller's thread,
 * and releaseBitmaps cancels pending fill tasks before recycling under the shared lock.
 */
package com.hihonor.notes.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GraffitiBitmapCache {
    /**
     * Pixel origin of one tile within the whole surface: key 17 is row 3, column 2, so with 200 px
     * tiles it sits at left 400, top 600.
     */
    class BitmapOffset {
        int left;
        int top;

        BitmapOffset(int left, int top) {
            this.left = left;
            this.top = top;
        }
    }

    private static final String TAG = "HnGraffitiBitmaps";
    /**
     * Holds the ids returned by ThreadManager.submit for fill tasks, so releaseBitmaps can cancel
     * any that are still pending.
     */
    private final LinkedBlockingQueue<Integer> taskIds = new LinkedBlockingQueue();
    /**
     * Tiles are recycled while holding this monitor, and getLock hands it out so other code can
     * hold it too.
     */
    private final Object lock = new Object();
    int bitmapHeight;
    int bitmapWidth;
    /**
     * Number of tile rows in the grid; rowPages is the number of tiles in each row, so keys run
     * from 0 to colPages*5-1.
     */
    int colPages;
    final int rowPages = 5;
    int realHeight;
    int realWidth;

    /**
     * Static entry point that the fill tasks in initBitmaps call to populate their row range.
     */
    static void fillRange(GraffitiBitmapCache graffitiBitmapCache, int fromRow, int toRow) {
        graffitiBitmapCache.addBitmaps(fromRow, toRow);
    }

    private final ConcurrentHashMap<Integer, BitmapOffset> bitmapInfos = new ConcurrentHashMap();
    private final ConcurrentHashMap<Integer, Bitmap> bitmaps = new ConcurrentHashMap();

    /**
     * Fills tile rows from row up to but not including toRow, stopping at colPages, so the last
     * chunk of 100 rows may hold fewer.
     */
    private void addBitmaps(int row, int toRow) {
        Log.i(TAG, "begin add hn graffiti bitmap:" + toRow);
        try {
            while (row < this.colPages && row < toRow) {
                for (int column = 0; column < rowPages; column++) {
                    int key = (row * rowPages) + column;
                    this.bitmaps.put(key, Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444));
                    this.bitmapInfos.put(key, new BitmapOffset(this.bitmapWidth * column, this.bitmapHeight * row));
                }
                row++;
            }
        } catch (IndexOutOfBoundsException unused) {
            Log.e(TAG, "initBitmap: IndexOutOfBoundsException");
        }
        Log.i(TAG, "end add hn graffiti bitmap");
    }

    /**
     * Width change rebuilds every tile at 20% of the width, so 1000 px wide gives 200 px tiles;
     * when skipGrowthAfterRebuild is set the rebuild is all that happens. Height growth then only
     * adds rows, capped at 500.
     */
    void updateSize(int width, int height, boolean skipGrowthAfterRebuild) {
        if (width == 0 || height == 0) {
            return;
        }
        if (width != this.realWidth) {
            this.realWidth = width;
            // Tiles are square, with both sides taken from the width.
            this.bitmapHeight = (width * 200) / 1000;
            this.bitmapWidth = (width * 200) / 1000;
            Log.i(TAG, "init mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
            // The rebuild uses the old colPages, so after reset the row count is 0 and no tiles
            // exist until the growth step below adds them.
            initBitmaps();
            if (skipGrowthAfterRebuild) {
                return;
            }
        }
        // A tile height of zero would divide by zero below, and at 500 rows no more rows are
        // added.
        if (this.bitmapHeight <= 0 || isAtLimit()) {
            return;
        }
        if (height > this.bitmapHeight * this.colPages) {
            // One spare row is always added: height 1050 with 200 px tiles gives 6 rows, and an
            // exact 1000 also gives 6.
            int newRowCount = (height / this.bitmapHeight) + 1;
            if (newRowCount > 500) {
                newRowCount = 500;
            }
            // Only rows from the old count upward are created, so existing tiles and their
            // contents are kept.
            for (int row = this.colPages; row < newRowCount; row++) {
                for (int column = 0; column < rowPages; column++) {
                    int key = (row * rowPages) + column;
                    this.bitmaps.put(key, Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444));
                    this.bitmapInfos.put(key, new BitmapOffset(this.bitmapWidth * column, this.bitmapHeight * row));
                }
            }
            // realHeight changes only when rows are appended.
            this.realHeight = height;
            this.colPages = newRowCount;
            Log.e(TAG, "after adaptiveContentBitmap mColPages:" + this.colPages + "  mRowPages:5 mRealWidth:" + this.realWidth + "  mRealHeight:" + this.realHeight + "  mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
        }
    }

    void releaseBitmaps() {
        // Pending fill tasks are cancelled first so they do not add tiles after the maps are
        // emptied.
        Iterator<Integer> it = this.taskIds.iterator();
        while (it.hasNext()) {
            ThreadManager.getInstance().cancelTask(it.next().intValue());
        }
        this.taskIds.clear();
        if (this.bitmaps != null) {
            // Recycling happens under the lock, and the map is cleared after the lock is released;
            // bitmapInfos is left for initBitmaps to clear.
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

    int getIndex(int row, int column) {
        // Returns -1 outside the grid, which getBitmap and getBitmapInfo then treat as missing.
        if (row < 0 || row >= this.colPages || column < 0 || column >= rowPages) {
            return -1;
        }
        return (row * rowPages) + column;
    }

    Bitmap getBitmap(int key) {
        // The bound is the current map size, so while fill tasks are still running, a key beyond
        // the tiles made so far returns null.
        if (key < 0 || key >= this.bitmaps.size()) {
            return null;
        }
        return this.bitmaps.get(key);
    }

    BitmapOffset getBitmapInfo(int key) {
        if (key < 0 || key >= this.bitmapInfos.size()) {
            return  null;
        }
        return this.bitmapInfos.get(Integer.valueOf(key));
    }

    public Object getLock() {
        return this.lock;
    }

    int bitmapCount() {
        return this.bitmaps.size();
    }

    void initBitmaps() {
        Log.i(TAG, "initBitmap");
        releaseBitmaps();
        this.bitmapInfos.clear();
        Log.e(TAG, "initBitmaps mColPages:" + this.colPages + "  mRowPages:5 mRealWidth:" + this.realWidth + "  mRealHeight:" + this.realHeight + "  mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            // Starts one task per started block of 100 rows: 250 rows give 3 tasks covering 0-99,
            // 100-199 and 200-299, and the last stops at row 250 inside addBitmaps. With 0 rows
            // there is still one task, and it adds nothing.
            int taskCount = (this.colPages / 100) + 1;
            final CountDownLatch countDownLatch = new CountDownLatch(taskCount);
            for (int task = 1; task <= taskCount; task++) {
                final int fromRow = (task - 1) * 100;
                final int toRow = task * 100;
                int taskId = ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        fillRange(GraffitiBitmapCache.this, fromRow, toRow);
                        countDownLatch.countDown();
                    }
                });
                this.taskIds.add(taskId);
            }
            try {
                // The wait is bounded: after 3000 ms the method returns even if some tasks have
                // not counted down, so the grid may still be filling.
                countDownLatch.await(3000L, TimeUnit.MILLISECONDS);
                return;
            } catch (InterruptedException unused) {
                // Restores the interrupt flag so callers further up the stack can still see it.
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

    public void updateFromDimensions(long[] dimensions) {
        // Rounds the height up to whole 200 px rows: 1050 gives 6.2499… and so 6 rows, while 1000
        // gives 5.9999… and so 5 rows. The check below adds a row if the rounding fell short.
        long rows = (long) ((dimensions[1] / 200.0d) + 0.9999999999d);
        if (dimensions[1] > 200 * rows) {
            rows++;
        }
        if (rows > 500) {
            rows = 500;
        }
        // Uses fixed geometry: five 200 px tiles make a 1000 px wide surface, and realHeight
        // becomes the row count times 200.
        this.realWidth = 1000;
        this.realHeight = (int) (rows * 200.0d);
        this.bitmapWidth = 200;
        this.bitmapHeight = 200;
        this.colPages = (int) rows;
        initBitmaps();
    }
}
