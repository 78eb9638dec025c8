/*
 * Splits a drawing board into a grid of square ARGB_4444 tiles, five across and up to 500 down,
 * and keeps each tile's bitmap and its board offset in two parallel lists indexed by col *
 * rowPages + row. adaptiveContentBitmap sizes the tiles from the content width and appends whole
 * tile rows as the content grows taller. setRealSize instead fixes a 1000-wide layout of 200-pixel
 * tiles for a known note height. A width change and setRealSize both rebuild through initBitmaps,
 * which builds blocks of 100 tile rows on pool threads, waits up to three seconds and keeps only
 * the leading blocks that finished. Callers map a grid position to an index with getBitmapIndex
 * and read the tile and its offset by that index.
 */
package com.hihonor.notepad.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.baselib.util.ThreadPoolManager2;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 画板位图缓存
 *
 */
public class GraffitiBitmapCache {

    private static final String TAG = "HnGraffitiBitmaps";

    /**
     * 内容宽高
     * 内容宽度
     */
    int realWidth;
    /**
     * 内容宽高
     * 内容高度
     */
    int realHeight;
    /**
     * 每个cache bitmap 宽度
     */
    int bitmapWidth;

    /**
     * 每个cache bitmap 高度
     */
    int bitmapHeight;

    /**
     * cacheBitmap 列数
     */
    int colPages;
    /**
     * cacheBitmap 行数
     */
    final int rowPages;
    /**
     * 每个cache bitmap的坐标（在画板上x_offset,y_offset）
     */
    private final ArrayList<BitmapCoordinate> bitmapCoordinates = new ArrayList<>();
    /**
     * 缓存bitmap
     */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * 已提交到线程池的初始化任务
     */
    private LinkedBlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<>();

    /**
     * 行数固定为5
     */
    public GraffitiBitmapCache() {
        // The grid is always five tiles across; because bitmapWidth is a fifth of the content
        // width, these five tiles span it.
        rowPages = 5;
    }

    /**
     * 根据内容宽高适配缓存位图
     * isOnlyRedraw 宽度变化重建后是否直接返回
     */
    void adaptiveContentBitmap(int width, int height, boolean isOnlyRedraw) {
        // A zero width would make the tile size zero, and the later height / bitmapHeight would
        // divide by it, so the call changes nothing.
        if (width == 0 || height == 0) {
            return;
        }

        if (width != realWidth) {
            realWidth = width;
            // Tiles are a fifth of the width and square: a width of 1080 gives 216 x 216 tiles.
            bitmapWidth = realWidth * 200 / 1000;
            bitmapHeight = bitmapWidth;
            Log.i(TAG, "init mBitmapWidth:" + bitmapWidth
                    + "  mBitmapHeight:" + bitmapHeight);
            // The rebuild keeps the current colPages, so the same number of tile rows is recreated
            // at the new size, or fewer if not all blocks finish in time.
            initBitmaps();
            // When only a redraw is wanted, growth to the new height is left for a later call.
            if (isOnlyRedraw) {
                return;
            }
        }

        // At the cap of 500 tile rows no more rows are added, whatever the height.
        if (isPagesFull()) {
            return;
        }

        // Growth happens only when the content passes the bottom of the last tile row, and this
        // method never removes tiles when the height shrinks.
        if (height > colPages * bitmapHeight) {
            // 调整行列数量
            int newColPages = height / bitmapHeight + 1;
            // One extra row is added beyond the content: with 216-pixel tiles, a height of 1000
            // gives 1000 / 216 + 1 = 5 rows, covering 1080 pixels.
            if (newColPages > 500) {
                newColPages = 500;
            }

            // 新增cacheBitmap
            for (int col = colPages; col < newColPages; col++) {
                // New tiles are appended row by row, left to right, which keeps the list order
                // equal to col * rowPages + row.
                for (int row = 0; row < rowPages; row++) {
                    int width0 = bitmapWidth;
                    int height0 = bitmapHeight;
                    if ((width0 > 0) && (height0 > 0)) {
                        bitmaps.add(Bitmap.createBitmap(width0, height0, Bitmap.Config.ARGB_4444));
                        // row gives the x offset and col the y offset, so with 216-pixel tiles the
                        // tile at col 2, row 3 sits at (648, 432).
                        bitmapCoordinates.add(new BitmapCoordinate(width0 * row, height0 * col));
                    }
                }
            }
            // 更新内容大小，行列数量
            realHeight = height;
            colPages = newColPages;
            Log.e(TAG, "after adaptiveContentBitmap mColPages:" + colPages
                    + "  mRowPages:" + rowPages + " mRealWidth:" + realWidth
                    + "  mRealHeight:" + realHeight + "  mBitmapWidth:" + bitmapWidth
                    + "  mBitmapHeight:" + bitmapHeight);
        }
    }

    /**
     * 缓存位图在画板上的偏移坐标
     */
    class BitmapCoordinate {
        int offsetX;
        int offsetY;

        BitmapCoordinate(int ox, int oy) {
            offsetX = ox;
            offsetY = oy;
        }
    }

    /**
     * 是否存在缓存bitmap
     *
     * @return 存在的情况
     */
    boolean hasBitmaps() {
        return bitmaps.size() > 0;
    }

    /**
     * 清除缓存bitmap
     */
    void clearBitmaps() {
        // Only the bitmap list is emptied; coordinates and colPages stay, so getBitmapIndex can
        // still return an index for which getBitmap gives null until the next rebuild.
        if (bitmaps != null) {
            bitmaps.clear();
        }
    }

    /**
     * 获取缓存bitmapIndex
     */
    int getBitmapIndex(int col, int row) {
        if (col >= 0 && col < colPages &&
                row >= 0 && row < rowPages) {
            // Indices run row-major with five tiles per tile row: col 2, row 3 gives 2 * 5 + 3 =
            // 13, and any position outside the grid gives -1.
            return col * rowPages + row;
        }
        return -1;
    }

    /**
     * 是否满行了
     */
    boolean isPagesFull() {
        // 500 tile rows is the cap that adaptiveContentBitmap and setRealSize both apply.
        return colPages >= 500;
    }

    /**
     * 通过索引获取缓存位图
     */
    Bitmap getBitmap(int index) {
        // Out-of-range indices, including -1 from getBitmapIndex, give null instead of throwing.
        if (index >= 0 && index < bitmaps.size()) {
            return bitmaps.get(index);
        }
        return null;
    }

    /**
     * 通过索引获取缓存位图偏移
     */
    BitmapCoordinate getBitmapCoordinate(int index) {
        if (index >= 0 && index < bitmapCoordinates.size()) {
            return bitmapCoordinates.get(index);
        }
        return null;
    }

    /**
     * 获取缓存位图数量
     */
    int getBitmapCount() {
        return bitmaps.size();
    }

    /**
     * 通过实际大小初始化位图缓存
     */
    void initBitmaps() {
        // Both lists stay empty until the finished blocks are appended after the wait.
        bitmaps.clear();
        bitmapCoordinates.clear();

        // Jobs from earlier rebuilds are handed to the pool manager through runnableQueue, the
        // same queue that every job below is added to.
        ThreadPoolManager2.getInstance().removeRunnableInfo(runnableQueue);

        Log.e(TAG, "initBitmaps mColPages:" + colPages
                + "  mRowPages:" + rowPages + " mRealWidth:" + realWidth
                + "  mRealHeight:" + realHeight + "  mBitmapWidth:" + bitmapWidth
                + "  mBitmapHeight:" + bitmapHeight);
        int step = 100;
        // Work is split into blocks of 100 tile rows. For example, colPages 250 gives 250 / 100 +
        // 1 = 3 blocks covering rows 0-99, 100-199 and 200-249. A multiple such as 200 adds a last
        // block that builds nothing, and 0 gives one empty block.
        int threadCount = colPages / step + 1;
        CountDownLatch latch = new CountDownLatch(threadCount);
        ArrayList<ArrayList<Bitmap>> blockBitmaps = new ArrayList<>();
        ArrayList<ArrayList<BitmapCoordinate>> blockCoordinates = new ArrayList<>();
        // Each job sets its flag only after its loop, so a flag of 1 means that block's lists are
        // complete.
        AtomicIntegerArray blockDone = new AtomicIntegerArray(threadCount);
        for (int i = 1; i <= threadCount; i++) {
            int start = (i - 1) * step;
            int end = i * step;
            int block = i - 1;
            ArrayList<Bitmap> localBitmaps = new ArrayList<>();
            ArrayList<BitmapCoordinate> localCoordinates = new ArrayList<>();
            blockBitmaps.add(localBitmaps);
            blockCoordinates.add(localCoordinates);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // The job reads colPages, rowPages and the tile size from the fields when it
                    // runs, and stops at end or at colPages, whichever comes first.
                    for (int col = start; col < colPages && col < end; col++) {
                        for (int row = 0; row < rowPages; row++) {
                            // 新建
                            int index = (col - start) * rowPages + row;
                            // An index beyond the current size cannot be inserted at, so that tile
                            // is skipped. Each job fills its own block lists, which are appended
                            // in block order afterwards.
                            if (localBitmaps.size() < index || localCoordinates.size() < index) {
                                Log.w(TAG, "initBitmap run: invalid index: " + index + ","
                                        + "localBitmaps.size: " + localBitmaps.size() + ",localCoordinates.size: "
                                        + localCoordinates.size());
                                continue;
                            }
                            int width = bitmapWidth;
                            int height = bitmapHeight;
                            if ((width > 0) && (height > 0)) {
                                // The index is local to the block, so each job writes only its own
                                // two lists and the blocks share no list while running.
                                localBitmaps.add(index, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
                                localCoordinates.add(index, new BitmapCoordinate(width * row, height * col));
                            }
                        }
                    }
                    blockDone.set(block, 1);
                    latch.countDown();
                }
            };
            runnableQueue.add(run);
            ThreadPoolManager2.getInstance().execute(run);
        }
        try {
            // The wait is capped at three seconds. On timeout or interrupt only the leading blocks
            // that have finished are added; jobs still running touch only their own lists.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "ReDraw timeout");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "ReDraw fail");
        }
        int builtCols = 0;
        // Blocks are taken in order and the loop stops at the first unfinished one, so the lists
        // stay contiguous from the top and indices keep matching col * rowPages + row.
        for (int k = 0; k < threadCount && blockDone.get(k) == 1; k++) {
            bitmaps.addAll(blockBitmaps.get(k));
            bitmapCoordinates.addAll(blockCoordinates.get(k));
            // builtCols counts the tile rows covered by the blocks taken. With colPages 250 and
            // only block 0 done it is 100; with all three done it is min(250, 300) = 250; with
            // none done it stays 0.
            builtCols = Math.min(colPages, step * (k + 1));
        }
        // Only the rows actually built are counted, so a later growth adds the missing ones.
        colPages = builtCols;
    }


    /**
     * 对内容包含完整笔记进行尺寸设置，默认最大页数
     */
    public void setRealSize(long[] sizes) {
        // Only the height, the second element, is read, so the array needs at least two entries.
        long height = sizes[1];
        // Rounds the height up to whole 200-pixel tile rows: 450 gives 2.25 + 0.9999999999,
        // truncated to 3, while 400 gives 2.9999999999, truncated to 2.
        long col = (long) (height / 200.0 + 0.9999999999);
        // Catches heights that the near-one addition leaves short, so that before the 500 cap col
        // * 200 covers the height.
        if (height > (200 * col)) {
            col++;
        }
        col = col > 500 ? 500 : col;
        // Width 1000 with 200-pixel tiles keeps the five-across, fifth-of-width rule, and
        // realHeight becomes whole tile rows, for example 600 for a height of 450.
        realWidth = 1000;
        realHeight = (int) col * 200;
        bitmapWidth = 200;
        bitmapHeight = 200;
        colPages = (int) col;
        // colPages is set before initBitmaps because the rebuild sizes its blocks from it.
        initBitmaps();
    }
}
