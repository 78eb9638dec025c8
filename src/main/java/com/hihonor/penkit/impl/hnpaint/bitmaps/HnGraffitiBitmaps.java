/*
 * Covers a drawing surface with a grid of bitmap tiles, five per row and `mColPages` rows. Each
 * tile is square, a fifth of the real width, and scaled by the zoom. A parallel list holds each
 * tile's pixel offset. Tiles are stored row after row, so tile (col, row) sits at index col * 5 +
 * row. `initBitmap` rebuilds everything on thread-pool tasks of up to 100 rows each and waits at
 * most 3 s. `adaptiveContentBitmap` rebuilds on a width change and otherwise appends rows as the
 * height grows, capped at 500. `deleteEmptyBitmap` trims whole rows from the end.
 */
package com.hihonor.penkit.impl.hnpaint.bitmaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.penkit.impl.hnpaint.handwriting.ThreadpoolManager;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class HnGraffitiBitmaps implements HnGraffitiCommonContent {
    private static final int BITMAP_ROW_CNT = 5;

    private static final int HEIGHT = 1;

    private static final int ONE_BITMAP_HEIGHT = 200;

    private static final int ONE_BITMAP_WIDTH = 200;

    private static final int ONE_THREAD_MAX_COLNUMS = 100;

    private static final String TAG = "HnGraffitiBitmaps";

    private static final long TIME_OUT_MILLINS = 3000L;

    private final ArrayList<BitmapCoordinate> mBitmapCoordinate = new ArrayList<>();

    private final ArrayList<Bitmap> mBitmaps = new ArrayList<>();

    int mBitmapHeight;

    int mBitmapWidth;

    int mColPages;

    private LinkedBlockingQueue<Runnable> mLink = new LinkedBlockingQueue<>();

    int mRealHeight;

    int mRealWidth;

    final int mRowPages = 5;

    private float mZoom = 1;

    /**
     * A zero width or height leaves the grid untouched.
     */
    void adaptiveContentBitmap(int width, int height, boolean init, float paintZoom) {
        if (width == 0 || height == 0) {
            return;
        }
        mZoom = paintZoom;
        if (width != mRealWidth) {
            mRealWidth = width;
            // A 1000 px width gives 200 px tiles, five across; the height is set equal so tiles
            // are square.
            mBitmapWidth = mRealWidth * ONE_BITMAP_WIDTH / 1000;
            mBitmapHeight = mBitmapWidth;
            Log.i(TAG, "init mBitmapWidth:" + mBitmapWidth + "  mBitmapHeight:" + mBitmapHeight);
            initBitmap();
            // With `init` set, a width change only rebuilds the current row count and does not
            // grow to `height`.
            if (init) {
                return;
            }
        }
        if (isMaxPages()) {
            return;
        }
        // For example, with height 1050, tile height 200 and 3 rows: 1050 > 600, so the target is
        // 1050 / 200 + 1 = 6 and rows 3 to 5 are added (15 tiles).
        if (height > mColPages * mBitmapHeight) {
            int tempColNum = height / mBitmapHeight + 1;
            if (tempColNum > 500) {
                tempColNum = 500;
            }
            for (int i = mColPages; i < tempColNum; i++) {
                for (int j = 0; j < 5; j++) {
                    // Tile size is rounded up while offsets are truncated, for example 200 * 1.5
                    // gives 300 for both, but 201 * 1.5 gives 302 wide at offset steps of 301.
                    mBitmaps.add(Bitmap.createBitmap((int) Math.ceil(mBitmapWidth * mZoom),
                            (int) Math.ceil(mBitmapHeight * mZoom), Bitmap.Config.ARGB_4444));
                    mBitmapCoordinate
                            .add(new BitmapCoordinate((int) (mBitmapWidth * mZoom) * j, (int) (mBitmapHeight * mZoom) * i));
                }
            }
            mRealHeight = height;
            mColPages = tempColNum;
            Log.e(TAG, "after adaptiveContentBitmap mColPages:" + mColPages + "  mRowPages:" + 5 + " mRealWidth:"
                    + this.mRealWidth + "  mRealHeight:" + this.mRealHeight + "  mBitmapWidth:" + this.mBitmapWidth
                    + "  mBitmapHeight:" + mBitmapHeight);
        }

    }

    /**
     * Empties only the tile list; coordinates and `mColPages` stay as they are.
     */
    void clearBitmap() {
        if (mBitmaps != null) {
            mBitmaps.clear();
        }
    }

    void deleteEmptyBitmap(int moveY) {
        // Keeps rows up to and including the one containing `moveY`: with `moveY` 450 and tile
        // height 200, rows 0 to 2 stay and each loop pass drops five tiles from the end.
        int startCol = moveY / mBitmapHeight + 1;
        while (startCol < mColPages) {
            for (int j = 0; j < 5; j++) {
                mBitmaps.remove(mBitmaps.size() - 1);
                mBitmapCoordinate.remove(mBitmapCoordinate.size() - 1);
            }
            mColPages--;
        }
    }

    /**
     * Zeroing the width makes the next `adaptiveContentBitmap` call with a non-zero width rebuild,
     * since the width then differs.
     */
    public void destroy() {
        mRealWidth = 0;
        mRealHeight = 0;
        mColPages = 0;
        mBitmapWidth = 0;
        mBitmapHeight = 0;
    }

    /**
     * Out-of-range input gives -1, which `getDrawBitmap` and `getDrawBitmapCoordinate` map to
     * null.
     */
    int getBitmapIndex(int col, int row) {
        if (col >= 0 && col < mColPages && row >= 0 && row < 5) {
            return col * 5 + row;
        }
        return -1;
    }

    Bitmap getDrawBitmap(int index) {
        if (index < 0 || index >= mBitmaps.size()) {
            return null;
        }
        return mBitmaps.get(index);
    }

    BitmapCoordinate getDrawBitmapCoordinate(int index) {
        if (index < 0 || index >= mBitmapCoordinate.size()) {
            return null;
        }
        return mBitmapCoordinate.get(index);
    }

    int getSize() {
        return mBitmaps.size();
    }

    void initBitmap() {
        mBitmaps.clear();
        mBitmapCoordinate.clear();
        ThreadpoolManager.getInstance().removeRunnableInfo(mLink);
        Log.e(TAG, "initBitmaps mColPages:" + mColPages + "  mRowPages:" + 5 + " mRealWidth:" + this.mRealWidth
                + "  mRealHeight:" + this.mRealHeight + "  mBitmapWidth:" + this.mBitmapWidth + "  mBitmapHeight:"
                + mBitmapHeight);
        // One task per 100 rows, for example 250 rows give 3 tasks for rows 0-99, 100-199 and
        // 200-249; 200 rows also give 3, the last adding nothing.
        int taskCnt = mColPages / 100 + 1;
        final CountDownLatch cnt = new CountDownLatch(taskCnt);
        ArrayList<ArrayList<Bitmap>> blockBitmaps = new ArrayList<>();
        ArrayList<ArrayList<BitmapCoordinate>> blockCoordinates = new ArrayList<>();
        // Set to 1 by each task when its block is complete, read below to decide which blocks to
        // keep.
        AtomicIntegerArray blockDone = new AtomicIntegerArray(taskCnt);

        for (int i = 1; i <= taskCnt; i++) {
            final int startCol = 100 * (i - 1);
            final int maxCol = 100 * i;
            final int block = i - 1;
            ArrayList<Bitmap> localBitmaps = new ArrayList<>();
            ArrayList<BitmapCoordinate> localCoordinates = new ArrayList<>();
            blockBitmaps.add(localBitmaps);
            blockCoordinates.add(localCoordinates);
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    for (int col = startCol; col < mColPages && col < maxCol; col++) {
                        for (int row = 0; row < 5; row++) {
                            // Each task fills its own block lists in order.
                            localBitmaps.add(
                                    Bitmap.createBitmap((int) Math.ceil(mBitmapWidth * mZoom),
                                            (int) Math.ceil(mBitmapHeight * mZoom), Bitmap.Config.ARGB_4444));
                            localCoordinates
                                    .add(new BitmapCoordinate((int) (mBitmapWidth * mZoom) * row,
                                            (int) (mBitmapHeight * mZoom) * col));
                        }
                    }

                    blockDone.set(block, 1);
                    cnt.countDown();
                }
            };
            mLink.add(runnable);
            ThreadpoolManager.getInstance().execute(runnable);
        }

        try {
            // Waits at most 3 s; after a timeout only the leading blocks that have finished are
            // added, and tasks still running touch only their own lists.
            if (!cnt.await(TIME_OUT_MILLINS, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "ReDraw timeout");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "ReDraw fail");
        }
        int builtCols = 0;
        // Stops at the first unfinished block so the kept tiles form a gap-free prefix and col * 5
        // + row still points at the right tile; for example with 250 rows and only block 0 done,
        // `builtCols` is 100.
        for (int k = 0; k < taskCnt && blockDone.get(k) == 1; k++) {
            mBitmaps.addAll(blockBitmaps.get(k));
            mBitmapCoordinate.addAll(blockCoordinates.get(k));
            builtCols = Math.min(mColPages, 100 * (k + 1));
        }
        // Only the rows actually built are counted, so a later growth adds the missing ones.
        mColPages = builtCols;
    }

    boolean isHaveBitmap() {
        return mBitmaps.size() > 0;
    }

    boolean isMaxPages() {
        return mColPages >= 500;
    }

    public void setDrawBitmapParams(long[] nParam) {
        // Rounds `nParam[1] / 200` up, for example 450 gives 2.25 and then 3 rows; the check below
        // adds one more if rounding still leaves the height uncovered, and the result is capped at
        // 500.
        long tempColNum = (long) (nParam[1] / (double) ONE_BITMAP_HEIGHT + 0.9999999999);
        if (nParam[1] > ONE_BITMAP_HEIGHT * tempColNum) {
            tempColNum += 1;
        }
        tempColNum = (tempColNum > 500L ? 500L : tempColNum);
        // Uses a fixed 1000 px width with 200 px tiles, independent of any earlier
        // `adaptiveContentBitmap` size.
        this.mRealWidth = 1000;
        this.mRealHeight = (int) tempColNum * ONE_BITMAP_HEIGHT;
        this.mBitmapWidth = ONE_BITMAP_WIDTH;
        this.mBitmapHeight = ONE_BITMAP_HEIGHT;
        this.mColPages = (int) tempColNum;
        initBitmap();
    }

    /**
     * Top-left pixel offset of one tile within the whole surface.
     */
    class BitmapCoordinate {
        int offsetX;

        int offsetY;

        BitmapCoordinate(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
