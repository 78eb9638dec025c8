/*
 * Reads saved handwriting strokes from one of two binary layouts into an undo list of StrokeAction
 * objects, tracks undo, redo and redraw state for the attached HnGraffitiView, and indexes strokes
 * by point key so the eraser can find them. setBitmapData picks a loader from the file name. The
 * legacy loader runs on NotePadThreadPool, while the structured ("ent") loader runs on the calling
 * thread. Both fill mUndoList and post LOAD_GRAFFITI_FINISH to the main looper, whose handler
 * refreshes the view and builds mPointMap on a worker. addPath, erase, onUndo and onRedo move
 * actions between the lists, queueing changed strokes in mDrawList, which getDrawList drains for
 * repainting. saveGraffiti hands mUndoList to DealFileThreadForEnt and waits a bounded time for
 * the result.
 */
package com.hihonor.penkit.impl.hnpaint.presentor;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.penkit.impl.NotePadThreadPool;
import com.hihonor.penkit.impl.hnpaint.handwriting.AccidentalTouchChecker;
import com.hihonor.penkit.impl.hnpaint.handwriting.DealFileThreadForEnt;
import com.hihonor.penkit.impl.hnpaint.handwriting.HnGraffitiView;
import com.hihonor.penkit.impl.hnpaint.handwriting.IPathChangeListener;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;
import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GraffitiPresentor implements HnGraffitiCommonContent, IGraffitiPresentor {
    /**
     * When the HWGRAFFI header tag equals this value, the float region begins with stroke colors
     * stored as ints. With any other tag, colors come from palette indexes converted by
     * PaletteUtils.getOldColor.
     */
    public static final int DATA_VERSION_CODE = 6;

    /**
     * An 8-byte head with this text marks the two-int-per-stroke layout: it has no tag word and no
     * stroke type block.
     */
    public static final String GRAFFITI_HEAD = "GRAFFITI";

    /**
     * An 8-byte head with this text marks the three-int-per-stroke layout, which carries a tag
     * word and one extra header int after the stroke count.
     */
    public static final String HNGRAFFI_HEAD = "HWGRAFFI";

    private static final String TAG = "GraffitiPresentor";

    private static final int LOAD_GRAFFITI_FINISH = 1001;

    /**
     * Milliseconds saveGraffiti waits for the writer before it reports failure.
     */
    private static final int MAX_WAIT_TIME_OUT = 1000;

    /**
     * Called by addPath and by erase when something was erased, with no null check, so it has to
     * be set before either runs.
     */
    private IPathChangeListener pathChangeListener;

    /**
     * Set to true by a legacy header tag of 1. getScale then recomputes it while scanning
     * coordinates.
     */
    private boolean mIsNeedScale = false;

    private HnGraffitiView mGraffitiView = null;

    /**
     * Set by both setBitmapData and saveGraffiti. The loaders read it, and checkBlockSize uses its
     * length as the upper limit for block sizes.
     */
    private File mPointFile;

    private AccidentalTouchChecker mAccidentalTouchChecker = new AccidentalTouchChecker();

    /**
     * Paint strokes and erase actions in the order they happened. A paint stroke's index here is
     * the order value that erase and setDrawList compare against.
     */
    private ArrayList<StrokeAction> mUndoList = new ArrayList<StrokeAction>();
    /**
     * Strokes whose appearance changed and that need repainting. getDrawList empties it.
     */
    private ArrayList<StrokeAction> mDrawList = new ArrayList<StrokeAction>();
    /**
     * Used as a stack: onUndo pushes to the front and onRedo pops from the front.
     */
    private LinkedList<StrokeAction> mRedoList = new LinkedList<StrokeAction>();

    // 是否第一次读取数据
    private boolean mIsFirstLoad = false;

    // 是否笔迹读取完成
    private boolean mIsLoaded = false;

    // 撤销后是否重新读取数据
    private boolean mIsReLoad = false;

    // gra文件flag
    public String mFormate = "ASAPENKIT";

    // 手写图层宽度
    public int mWidth = 0;

    // 手写图层高度
    public int mHeight = 0;

    /**
     * Stays -1 until the ent loader reads a version. saveGraffiti passes it on to the writer.
     */
    public int mVersion = -1;

    private static final int ONE_STEP = 1;

    /**
     * Legacy files larger than this (1 GiB) are refused before any buffer is allocated.
     */
    private static final int MAX_BUFF_SIZE = 1024 * 1024 * 1024;

    // 坐标点对加锁
    private synchronized void addStrokeToPointMap(StrokeAction strokeAction) {
        // Actions without a PaintState, such as erase actions built in erase, are not indexed.
        PaintState paintState = strokeAction.getPointPath();
        if (paintState == null) {
            return;
        }
        List<HnGraffitiControllerPoint> pointsList = paintState.mPointList;
        int size = pointsList.size();
        for (int i = 0; i < size; i++) {
            HnGraffitiControllerPoint point = pointsList.get(i);
            int key = point.getKey();
            // A LinkedHashSet per key means a stroke with several points under the same key is
            // stored once for that key.
            LinkedHashSet<StrokeAction> set = mPointMap.get(key);
            if (set == null) {
                set = new LinkedHashSet<>();
            } else {
                // if key exists,need to remove then put again,or it will not move to the end
                mPointMap.remove(key);
            }
            // 如果字符连续写到不同格子里，那么关联多个坐标对
            set.add(strokeAction);
            mPointMap.put(point.getKey(), set);
        }
    }

    /**
     * This reads mUndoList on a worker thread while holding the presenter lock, which addPath and
     * erase also take; onUndo, onRedo, destroy, loadBlob and the file loaders change mUndoList
     * without it.
     */
    private void constructPointMapAsync() {
        NotePadThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "start to construct point map");
                synchronized (GraffitiPresentor.this) {
                    // Entries already in the map are not cleared first. Because each key holds a
                    // set, adding the same StrokeAction object again leaves a single entry.
                    int size = mUndoList.size();
                    for (int i = 0; i < size; i++) {
                        StrokeAction strokeAction = mUndoList.get(i);
                        addStrokeToPointMap(strokeAction);
                    }
                }
            }
        });
    }

    /**
     * Bound to the main looper, so the view refresh below runs on the UI thread whichever thread
     * sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_GRAFFITI_FINISH) {
                // mIsLoaded is only set when a view is attached. The point map is built either
                // way.
                if (mGraffitiView != null) {
                    mIsLoaded = true;
                    mGraffitiView.refreshView(true);
                }
                constructPointMapAsync();
            }
        }
    };

    /**
     * Turns parsed arrays into StrokeActions. pointIntegers holds integerSize stroke start offsets
     * into pointFloats, then integerSize palette indexes, then, for dimension 3, integerSize
     * stroke types. Each stroke's floats are one stroke width followed by x, y, width triples.
     */
    private void findPoints(float[] pointFloats, int[] pointIntegers, int pointIntegerDimension,
            int[] colorIntegers, int tag) {
        if (pointFloats == null || pointIntegers == null || mGraffitiView == null) {
            return;
        }
        Log.i(TAG, "findPoints version = " + tag);
        // The dimension is 3 for HWGRAFFI files and 2 for GRAFFITI files, so this is the stroke
        // count.
        int integerSize = pointIntegers.length / pointIntegerDimension;
        // Works out a single scale for the whole file before any point is built.
        float scale = getScale(pointFloats, 1.f, pointIntegers, integerSize);
        for (int i = 0; i < integerSize; i++) {
            int pos = pointIntegers[i];
            int len;
            // A stroke ends where the next one starts. The last stroke runs to the end of
            // pointFloats.
            if (i + 1 < integerSize) {
                len = pointIntegers[i + 1];
            } else {
                len = pointFloats.length;
            }
            len -= pos;
            if (len < 1) {
                continue;
            }
            // Skips ranges that start outside the array or run past its end. For example, pos 10
            // with len 5 in a 12-float array is skipped, so the reads below never go out of
            // bounds.
            if (pos < 0 || pos >= pointFloats.length || len > pointFloats.length - pos) {
                continue;
            }
            ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>(len);
            float strokeWidth;
            int type;
            // The type is read from the third block only when it exists. With dimension 2 this
            // index is always past the end, so the type defaults to 1.
            if (i + integerSize + integerSize < integerSize * pointIntegerDimension) {
                type = pointIntegers[i + integerSize + integerSize];
            } else {
                type = 1;
            }
            strokeWidth = pointFloats[pos++];
            if (mGraffitiView != null) {
                mGraffitiView.setPaintStroke(strokeWidth);
            }
            float x;
            float y;
            float width;
            // Needs three floats left before the stroke's end. Example: start 7, array length 13.
            // The width is at index 7 and one triple is read at 8..10. At pos 11, 13 < 13 fails,
            // so floats 11 and 12 are left unread.
            while (pos + 2 < len + pointIntegers[i]) {
                HnGraffitiControllerPoint p = new HnGraffitiControllerPoint();
                x = pointFloats[pos++];
                y = pointFloats[pos++];
                width = pointFloats[pos++];
                // Only coordinates are scaled; the point width is kept as stored.
                p.x = x * scale;
                p.y = y * scale;
                p.width = width;
                points.add(p);
            }

            int color = Color.TRANSPARENT;
            // files of DATA_VERSION_CODE store colors directly, older ones store palette indexes
            if (tag == DATA_VERSION_CODE) {
                if (colorIntegers.length > i + 1) {
                    color = colorIntegers[i + 1];
                }
            } else {
                // Files of other tags, including every GRAFFITI file (tag 0), look up the palette
                // index in the second block.
                color = PaletteUtils.getOldColor(pointIntegers[i + integerSize]);
            }
            PaintInfo paintInfo = new PaintInfo(type, color, strokeWidth);
            if (mGraffitiView != null) {
                mGraffitiView.getPaint().setStrokeWidth(mGraffitiView.getPaintStroke());
            }
            PaintState paintPath = new PaintState(points, paintInfo);
            StrokeAction strokeAction = new StrokeAction(true, null, false, paintPath);
            // The order equals the stroke's index in mUndoList, which erase and setDrawList depend
            // on.
            strokeAction.setOrder(mUndoList.size());
            mUndoList.add(strokeAction);
        }
    }

    /**
     * Returns the given scale unchanged unless a legacy header tag of 1 set mIsNeedScale.
     * Otherwise it orients the screen size as portrait and scans each stroke's x values (index pos
     * + 1, then every third float). If any x exceeds the portrait width, the scale becomes 1000
     * divided by the portrait height. Example: a 1080 by 2340 screen and an x of 1500 give about
     * 0.427.
     */
    private float getScale(float[] pointFloats, float scale, int[] pointIntegers, int integerSize) {
        if (!mIsNeedScale || mGraffitiView == null) {
            return scale;
        }
        WindowManager wm = (WindowManager) mGraffitiView.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        if (screenWidth > screenHeight) {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
        // Cleared before the scan, so after the loop the flag holds the result of the last
        // comparison made, while the returned scale stays set once any stroke matched.
        mIsNeedScale = false;
        int length = pointFloats.length;
        for (int i = 0; i < integerSize; i++) {
            int pos = pointIntegers[i];
            int len;
            if (i + 1 < integerSize) {
                len = pointIntegers[i + 1];
            } else {
                len = length;
            }
            if (pos < 0 || pos >= length) {
                continue;
            }
            for (int j = pos + 1; j < Math.min(len, length); j += 3) {
                mIsNeedScale = pointFloats[j] > screenWidth;
                if (mIsNeedScale) {
                    scale = 1000f / screenHeight;
                    if (mGraffitiView != null) {
                        mGraffitiView.setIsChanged(true);
                    }
                    break;
                }
            }
        }
        return scale;
    }

    /**
     * The match is on a substring, so any file name containing it, wherever it appears, selects
     * the structured loader.
     */
    private boolean isEnt(String path) {
        return new File(path).getName().contains("ent");
    }

    /**
     * load graffiti
     */
    private void loadGraffitiTask() {
        Log.i("LoadGraffiti", "start:" + System.currentTimeMillis());
        // All parsing runs on the pool. LOAD_GRAFFITI_FINISH is sent only after a full parse, so
        // the early returns below leave mIsLoaded as it was and do not refresh the view.
        NotePadThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raf = null;
                FileChannel inChannel = null;
                try {
                    raf = new RandomAccessFile(mPointFile, "rw");
                    long size = raf.length();
                    if (size > MAX_BUFF_SIZE) {
                        Log.e(TAG, "graffiti file is too large");
                        return;
                    }
                    /**
                     * read file header
                     */
                    int isNewRawFileData = 0;
                    // Counts header bytes consumed: 8 + 4 + 4 + 4 = 20 for HWGRAFFI and 8 + 4 = 12
                    // for GRAFFITI. This is where the stroke index block begins.
                    int offset = 0;
                    byte[] header = new byte[8];
                    if (raf.read(header, 0, header.length) != header.length) {
                        return;
                    }
                    String head = new String(header, "utf-8");
                    if (head.equals(HNGRAFFI_HEAD)) {
                        isNewRawFileData = 0;
                        offset += 8;
                    } else if (head.equals(GRAFFITI_HEAD)) {
                        isNewRawFileData = 1;
                        offset += 8;
                    } else {
                        Log.e(TAG, "invalid graffiti file");
                        return;
                    }
                    int tag = 0;
                    if (isNewRawFileData == 0) {
                        // A tag of 1 asks for the coordinate scaling check in getScale. A tag
                        // equal to DATA_VERSION_CODE switches color handling to direct colors.
                        tag = raf.readInt(); // readInt() offset is 4 byte
                        if (tag == 1) {
                            mIsNeedScale = true;
                        } else {
                            mIsNeedScale = false;
                        }
                        offset += 4;
                    }
                    int integerSize = raf.readInt();
                    offset += 4;

                    if (isNewRawFileData == 0) {
                        // The extra HWGRAFFI header int is read only to advance past it.
                        raf.readInt(); // readInt() offset is 4 byte
                        offset += 4;
                    }

                    // The channel shares the file position, so the reads below continue directly
                    // after the header ints.
                    FileChannel inChannelTmp = raf.getChannel();
                    inChannel = inChannelTmp;
                    if (inChannel == null) {
                        Log.e(TAG, "inChannel is null");
                        return;
                    }

                    int pointIntegerDimension = isNewRawFileData == 0 ? 3 : 2;
                    // Computed as long so an oversized count cannot overflow before the bounds
                    // check. For example, 200,000,000 strokes × 4 × 3 bytes is 2.4 billion, which
                    // is beyond int range.
                    long pointIntegerBytes = (long) integerSize * (Integer.SIZE / Byte.SIZE)
                            * pointIntegerDimension;
                    if (integerSize < 0 || pointIntegerBytes > size - offset) {
                        Log.e(TAG, "invalid graffiti file");
                        return;
                    }
                    // Fits in an int once the check passes, because it is at most size - offset
                    // and the file is under MAX_BUFF_SIZE.
                    int pointIntegerSize = integerSize * Integer.SIZE / Byte.SIZE
                            * pointIntegerDimension;
                    int pointFloatStart = offset + pointIntegerSize;
                    ByteBuffer pointByteBuffer = ByteBuffer.allocate(pointIntegerSize);
                    int[] pointIntegers = new int[integerSize * pointIntegerDimension];
                    pointByteBuffer.clear();
                    inChannel.read(pointByteBuffer); /** read point index Integer array */
                    pointByteBuffer.rewind();
                    pointByteBuffer.asIntBuffer().get(pointIntegers);
                    // The float region is the rest of the file after the index block.
                    pointByteBuffer = ByteBuffer.allocate(((int) inChannel.size() - pointFloatStart));
                    // Trailing bytes that do not fill a whole float are dropped. For example, 10
                    // remaining bytes give 2 floats.
                    float[] pointFloats = new float[((int) (inChannel.size() - pointFloatStart))
                            / (Float.SIZE / Byte.SIZE)];
                    pointByteBuffer.clear();
                    inChannel.read(pointByteBuffer); /** read point info Float array */
                    pointByteBuffer.rewind();
                    // Version 6 files must hold integerSize + 1 color ints at the start of the
                    // float region.
                    if (tag == DATA_VERSION_CODE && ((long) integerSize + 1)
                            * (Integer.SIZE / Byte.SIZE) > pointByteBuffer.remaining()) {
                        Log.e(TAG, "invalid graffiti file");
                        return;
                    }
                    // Always allocated, but filled only for version 6. For other tags findPoints
                    // never reads it.
                    int[] colorIntegers = new int[integerSize + 1];
                    Log.i(TAG, "loadGraffitiTask version = " + tag);
                    if (tag == DATA_VERSION_CODE) {
                        // Both the int view and the float view start at buffer position 0. The
                        // color ints therefore also appear as the first integerSize + 1 entries of
                        // pointFloats, and the stroke offsets decide which floats are read as
                        // points.
                        pointByteBuffer.asIntBuffer().get(colorIntegers);
                    }
                    pointByteBuffer.asFloatBuffer().get(pointFloats);

                    // Cleared only after the whole file has been parsed, so a rejected file leaves
                    // the previous strokes in place.
                    mUndoList.clear();
                    findPoints(pointFloats, pointIntegers, pointIntegerDimension, colorIntegers,
                            tag);
                    mHandler.sendEmptyMessage(LOAD_GRAFFITI_FINISH);

                } catch (FileNotFoundException e) {
                    Log.e(TAG, "FileNotFoundException");
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                } finally {
                    if (inChannel != null) {
                        try {
                            inChannel.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close inChannel occur error");
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close raf occur error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the structured layout on the calling thread. It reads a 12-byte format string, then a
     * sequence of blocks, each prefixed by an int size that counts those 4 bytes too. curReaderPos
     * tracks the absolute file position so that the stored absolute offsets can be reached by
     * skipping forward. The view is refreshed through LOAD_GRAFFITI_FINISH on success and on
     * IOException alike.
     */
    private void loadGraffitiTaskForEnt() {
        Log.i(TAG, "start:" + System.currentTimeMillis());
        /**
         * 1.read rawfile information
         */
        try (DataInputStream dis = new DataInputStream(new FileInputStream(mPointFile))) {
            final int formateHeaderSize = 12;
            byte[] fhBuf = new byte[formateHeaderSize];
            int readLen = dis.read(fhBuf);
            if (readLen != formateHeaderSize) {
                throw new IOException("read FORMATE_HEARDER err, read len = " + readLen);
            }
            String formate = new String(fhBuf, StandardCharsets.UTF_8);
            // Stored trimmed so saveGraffiti writes the same format string back.
            mFormate = formate.trim();
            int headSize = dis.readInt();
            // The header size includes its own size int, which is why the position is 12 plus the
            // whole headSize.
            int curReaderPos = formateHeaderSize + headSize;
            /**
             * HEARD_SIZE sub struct read START
             */
            int heardSize = headSize - 4;
            byte[] heardSizeSubStructBuf = new byte[checkBlockSize(heardSize)];
            readLen = dis.read(heardSizeSubStructBuf);
            // read may return fewer bytes than asked for. Any short read aborts the load as an
            // IOException.
            if (readLen != heardSize) {
                throw new IOException("read HEARD_SIZE err, read len = " + readLen);
            }
            int version;
            try (DataInputStream heardSizeSubStructStream =
                    new DataInputStream(new ByteArrayInputStream(heardSizeSubStructBuf))) {
                version = heardSizeSubStructStream.readInt();
                mVersion = version;
                heardSizeSubStructStream.readLong(); // mtime, not necessary
                mWidth = heardSizeSubStructStream.readInt();
                mHeight = heardSizeSubStructStream.readInt();
            }

            /**
             * HEARD_SIZE sub struct read END
             */
            /**
             * PUBLIC_PRO_SIZE sub struct read START
             */
            int publicProTotalSize = dis.readInt();
            curReaderPos += publicProTotalSize;
            int publicProSize = publicProTotalSize - 4;
            byte[] publicProSizeSubStructBuf = new byte[checkBlockSize(publicProSize)];
            readLen = dis.read(publicProSizeSubStructBuf);
            if (readLen != publicProSize) {
                throw new IOException("read PUBLIC_PRO_SIZE err, read len = " + readLen);
            }
            int pointSize = 0;
            int itemProSize = 0;
            int tableSize = 0;
            try (DataInputStream publicProSizeSubStructStream = new DataInputStream(
                    new ByteArrayInputStream(publicProSizeSubStructBuf))) {
                pointSize = publicProSizeSubStructStream.readInt();
                itemProSize = publicProSizeSubStructStream.readInt();
                tableSize = publicProSizeSubStructStream.readInt();
            }
            /**
             * PUBLIC_PRO_SIZE sub struct read END
             */
            /**
             * GROUP_HEARD_SIZE sub struct read START
             */
            int groupHeardSize = dis.readInt();
            curReaderPos += groupHeardSize;
            groupHeardSize -= 4;
            byte[] groupHeardSizeStructBuf = new byte[checkBlockSize(groupHeardSize)];
            readLen = dis.read(groupHeardSizeStructBuf);
            if (readLen != groupHeardSize) {
                throw new IOException("read GROUP_HEARD_SIZE err, read len = " + readLen);
            }
            int dataOffsize = 0;
            try (DataInputStream groupHeardSizeStructStream = new DataInputStream(
                    new ByteArrayInputStream(groupHeardSizeStructBuf))) {
                groupHeardSizeStructStream.readInt();
                dataOffsize = groupHeardSizeStructStream.readInt();
            }
            /**
             * GROUP_HEARD_SIZE sub struct read END
             */

            /**
             * MORETEM_INS_SIZE sub struct read START
             */
            if (dataOffsize > curReaderPos) {
                dis.skipBytes(dataOffsize - curReaderPos);
                curReaderPos = dataOffsize;
            }
            /**
             * MORETEM_INS_SIZE sub struct read END
             */
            /**
             * TEM_HEAD_SIZE sub struct read START
             */
            int heardSizeStart = dis.readInt();
            curReaderPos += heardSizeStart;
            int temHeardSize = heardSizeStart - 4;
            byte[] temHeardSizeStructBuf = new byte[checkBlockSize(temHeardSize)];
            readLen = dis.read(temHeardSizeStructBuf);
            if (readLen != temHeardSize) {
                throw new IOException("read TEM_HEAD_SIZE err, read len = " + readLen);
            }
            try (DataInputStream temHeardSizeStructStream = new DataInputStream(
                    new ByteArrayInputStream(temHeardSizeStructBuf))) {
                // The item offsets come from this buffered block, while item data is read from
                // dis, so the two streams advance in step, one item at a time.
                int itemCounts = temHeardSizeStructStream.readInt();

                /**
                 * ITEM_LEN_SIZE sub struct read START
                 */
                mUndoList.clear();
                for (int i = 0; i < itemCounts; i++) {
                    // offset of this item in the file
                    int itemOffset = temHeardSizeStructStream.readInt();
                    PaintInfo paintInfo = new PaintInfo(0, 0, 0);

                    // Each item's stored offset is honored by skipping forward past any gap.
                    if (itemOffset > curReaderPos) {
                        dis.skipBytes(itemOffset - curReaderPos);
                        curReaderPos = itemOffset;
                    }

                    // The item size counts from its own size int, so itemOffset + pointDataSize is
                    // the item's end. The size int and the two shorts take the 8 bytes that the
                    // skip branch subtracts.
                    int pointDataSize = dis.readInt();
                    curReaderPos += 4;
                    short mpenId = dis.readShort();
                    paintInfo.mPenType = mpenId;
                    paintInfo.mPenSubType = dis.readShort();
                    int pointDataStart = curReaderPos + 2 + 2;
                    ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>();
                    // Only pen id 1 items are parsed into points. Every other item is skipped by
                    // its size.
                    if (mpenId == 1) {
                        int myPointSize = readCurv(version, points, paintInfo,
                                pointDataStart, itemOffset + pointDataSize, pointSize, itemProSize,
                                tableSize, dis);
                        curReaderPos = pointDataStart + myPointSize;
                    } else {
                        // skip may skip fewer bytes than requested, so the position advances by
                        // the count actually skipped.
                        long skipIts = dis.skip(pointDataSize - 8);
                        curReaderPos = (int) (pointDataStart + skipIts);
                    }
                    // Items without points are dropped, but the order still uses the item index i,
                    // so the orders can have gaps.
                    if (points.size() > 0) {
                        PaintState paintspath = new PaintState(points, paintInfo);
                        StrokeAction strokeAction = new StrokeAction(true, null, false, paintspath);
                        strokeAction.setOrder(i);
                        mUndoList.add(strokeAction);
                    }
                    // Restores the paint width from the view's stroke value after readCurv changed
                    // it.
                    if (mGraffitiView != null) {
                        mGraffitiView.getPaint().setStrokeWidth(mGraffitiView.getPaintStroke());
                    }
                }
                /**
                 * ITEM_LEN_SIZE sub struct read END
                 */
            }
            /**
             * TEM_HEAD_SIZE sub struct read END
             */
            mHandler.sendEmptyMessage(LOAD_GRAFFITI_FINISH);
        } catch (IOException e) {
            // Strokes parsed before the error stay in mUndoList. The finish message still
            // refreshes the view and indexes them.
            Log.i(TAG, "loadGraffitiTaskForEnt IOException");
            mHandler.sendEmptyMessage(LOAD_GRAFFITI_FINISH);
        }
    }

    /**
     * Rejects negative sizes and sizes larger than the whole file before a buffer is allocated.
     * For example, a corrupted size of 2,000,000,000 in a 50 KB file throws instead of allocating,
     * and the caller's IOException handling takes over.
     */
    private int checkBlockSize(int blockSize) throws IOException {
        if (blockSize < 0 || blockSize > mPointFile.length()) {
            throw new IOException("invalid block size = " + blockSize);
        }
        return blockSize;
    }

    /**
     * Reads one pen item: a fixed-size property block whose fields depend on version, then point
     * records of pointSize bytes until itemDataEnd, then a table block when the table flag is 1.
     * Returns the bytes consumed from pointDataStart, which the caller uses to update its
     * position.
     */
    private int readCurv(int version, ArrayList<HnGraffitiControllerPoint> points,
            PaintInfo paintInfo, int pointDataStart, int itemDataEnd, int pointSize,
            int itemProSize, int tableSize, DataInputStream dis) throws IOException {
        // read ITEM_PRO_SIZE
        byte[] itemProSizeBuf = new byte[checkBlockSize(itemProSize)];
        int readLen = dis.read(itemProSizeBuf);
        if (readLen != itemProSize) {
            throw new IOException("read ITEM_PRO_SIZE err, read len = " + readLen);
        }
        // The absolute position of the first point record, right after the property block.
        int curItemStart = pointDataStart + itemProSize;
        try (DataInputStream itemProSizeStream = new DataInputStream(
                new ByteArrayInputStream(itemProSizeBuf))) {
            paintInfo.mReserveByte = itemProSizeStream.readByte(); // mIndex
            paintInfo.mShape2 = itemProSizeStream.readByte(); // mPenStroke
            int colorIndex = itemProSizeStream.readInt(); // mColor
            // 旧版本数据保存的是调色板索引, 需要通过 PaletteUtils 转换为颜色值
            paintInfo.mColorIndex = colorIndex;
            // For older files the stored value is a palette index and is converted here. From
            // DATA_FORMAT_VERSION_11 on, a direct color read later overwrites mColor.
            if (version < DealFileThreadForEnt.DATA_FORMAT_CURRENT_VERSION) {
                paintInfo.mColor = PaletteUtils.getOldColor(colorIndex);
            }

            float paintStroke = itemProSizeStream.readFloat();
            paintInfo.mPaintStroke = paintStroke;

            if (mGraffitiView != null) {
                mGraffitiView.setPaintStroke(paintStroke);
            }

            // Only the table flag read checks the remaining length. A property block too short for
            // the later version fields throws EOFException, which ends the whole load.
            if (itemProSizeStream.available() >= 2
                    && version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_07) {
                short tableFlag = itemProSizeStream.readShort();
                paintInfo.mTableFlag = tableFlag;
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_08) {
                float rotateAngle = itemProSizeStream.readFloat();
                paintInfo.mRotateAngle = rotateAngle;
                int alpha = itemProSizeStream.readInt();
                paintInfo.mAlpha = alpha;
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_09) {
                int id = itemProSizeStream.readInt(); //id
                paintInfo.mId = id;
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_11) {
                int color = itemProSizeStream.readInt(); //color
                paintInfo.mColor = color;
            }
        }
        // read EACH POINT
        checkBlockSize(pointSize);
        int curPos;
        // One record per pointSize bytes. For example, start 100, end 172 and pointSize 24 read
        // records at 100, 124 and 148, giving 3 points. A 24-byte record is four floats plus a
        // long; versions from DATA_FORMAT_VERSION_07 on add a 4-byte orientation.
        for (curPos = curItemStart; curPos < itemDataEnd; curPos += pointSize) {
            byte[] pointBuf = new byte[pointSize];
            readLen = dis.read(pointBuf);
            if (readLen != pointSize) {
                throw new IOException("read EACH POINT err, read len = " + readLen);
            }
            try (DataInputStream eachPointStream =
                    new DataInputStream(new ByteArrayInputStream(pointBuf))) {
                float x = eachPointStream.readFloat();
                float y = eachPointStream.readFloat();
                float width = eachPointStream.readFloat();
                float angle = eachPointStream.readFloat();
                long timeStamp = eachPointStream.readLong();
                // The default used when the record has no orientation field.
                float orientation = 1.5707964F;
                if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_07) {
                    orientation = eachPointStream.readFloat(); // orientation
                }
                // The item's timestamp is that of its first point.
                if (curItemStart == curPos) {
                    paintInfo.setTimeStamp(timeStamp);
                }
                HnGraffitiControllerPoint temp = new HnGraffitiControllerPoint(x, y);
                // The stored value is kept as pressure. The drawn width multiplies it by the
                // stroke width, for example 0.5 × 4.0 gives 2.0.
                temp.pressure = width;

                /**
                 * set point width
                 */
                temp.width = width * paintInfo.mPaintStroke;
                temp.angle = angle;
                temp.timeStamp = timeStamp;
                temp.orientation = orientation;
                points.add(temp);
            }
        }
        // table
        if (paintInfo.mTableFlag == 1) {
            // Counting the table bytes in curPos makes the returned length include the table
            // block.
            curPos += tableSize;
            // read ITEM_TABLE_SIZE
            byte[] tableBuf = new byte[checkBlockSize(tableSize)];
            readLen = dis.read(tableBuf);
            if (readLen != tableSize) {
                throw new IOException("read ITEM_TABLE_SIZE err, read len = " + readLen);
            }
            try (DataInputStream tableStream = new DataInputStream(new ByteArrayInputStream(tableBuf))) {
                paintInfo.mTableId = tableStream.readInt(); // mTableId
                paintInfo.mTableType = tableStream.readShort(); // mTableGridType
            }
        }
        return curPos - pointDataStart;
    }

    @Override
    public synchronized int addPath(PaintState pointpath) {
        StrokeAction strokeAction = new StrokeAction(true, null, false, pointpath);
        strokeAction.setOrder(mUndoList.size());
        mUndoList.add(strokeAction);
        pathChangeListener.onPathChange();
        addStrokeToPointMap(strokeAction);
        return strokeAction.mDrawOrder;

    }

    @Override
    public boolean canRedo() {
        return mRedoList != null && mRedoList.size() > 0;

    }

    @Override
    public boolean canUndo() {
        // mUndoList also holds erase actions, so this is true right after an erase as well.
        return mUndoList != null && mUndoList.size() > 0;

    }

    @Override
    public void destroy() {
        if (mUndoList != null) {
            mUndoList.clear();
        }
        if (mRedoList != null) {
            mRedoList.clear();
        }
        if (mDrawList != null) {
            mDrawList.clear();
        }
        if (mPointMap != null) {
            mPointMap.clear();
        }
    }

    @Override
    public int drawListSize() {
        return mDrawList.size();
    }

    /**
     * Keyed by HnGraffitiControllerPoint.getKey(). Each value is the set of strokes with a point
     * under that key. Entries are only removed by destroy, so erase relies on mErased and the
     * order check to skip strokes that no longer apply.
     */
    private SparseArray<LinkedHashSet<StrokeAction>> mPointMap =
            new SparseArray<LinkedHashSet<StrokeAction>>();

    @Override
    public synchronized void erase(HnGraffitiControllerPoint point, int order) {
        if (point == null) {
            return;
        }
        Log.i(TAG, "erase...start, current map.size: " + mPointMap.size()
                + ", erase point: " + point);
        int key = point.getKey();
        Set<StrokeAction> set = mPointMap.get(key);
        if (set == null) {
            return;
        }
        Set<StrokeAction> pathSet = new LinkedHashSet<StrokeAction>();
        // Iterates over a snapshot of the set.
        Object[] arrays = set.toArray();
        for (int i = 0; i < arrays.length; i++) {
            StrokeAction strokeAction = (StrokeAction) arrays[i];
            if (mUndoList.indexOf(strokeAction) >= order && !strokeAction.mErased) {
                strokeAction.mErased = true;
                pathSet.add(strokeAction);
            }
        }

        if (!pathSet.isEmpty()) {
            StrokeAction eraseStrokeAction = new StrokeAction(false, pathSet, false, null);
            // The erase action gets no setOrder call; only paint strokes carry a meaningful order.
            mUndoList.add(eraseStrokeAction);
            pathChangeListener.onPathChange();
            StrokeAction[] array = pathSet.toArray(new StrokeAction[0]);
            for (StrokeAction pathEach : array) {
                // Inserting each stroke at index 0 reverses their set order at the front of the
                // draw list.
                mDrawList.add(0, pathEach);
            }
            if (mGraffitiView != null) {
                mGraffitiView.invalidateView(true);
            }

        }
    }

    @Override
    public ArrayList<StrokeAction> getDrawList() {
        if (mIsFirstLoad || mIsReLoad) {
            mIsFirstLoad = false;
            mIsReLoad = false;
            return mUndoList;
        }

        ArrayList<StrokeAction> result = new ArrayList<StrokeAction>();
        if (mDrawList.size() == 0) {
            return result;
        }

        for (int i = 0; i < mDrawList.size(); i++) {
            if (mDrawList.get(i).mErased) {
                result.add(mDrawList.get(i));
            }
        }
        mDrawList.removeAll(result);

        Comparator comparator = new Comparator<StrokeAction>() {
            @Override
            public int compare(StrokeAction lhs, StrokeAction rhs) {
                if (lhs.mDrawOrder > rhs.mDrawOrder) {
                    return ONE_STEP;
                } else if (lhs.mDrawOrder < rhs.mDrawOrder) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
        StrokeAction[] array = new StrokeAction[mDrawList.size()];
        mDrawList.toArray(array);
        Arrays.sort(array, comparator);
        result.addAll(Arrays.asList(array));
        mDrawList.clear();
        return result;
    }

    @Override
    public boolean getIsFirstLoad() {
        return mIsFirstLoad;
    }

    @Override
    public boolean getIsLoaded() {
        return mIsLoaded;
    }

    @Override
    public boolean getIsReLoad() {
        return mIsReLoad;
    }

    @Override
    public PaintState getPath(int index) {
        StrokeAction path;
        if (index < 0 || index >= mUndoList.size()) {
            return null;
        } else {
            path = mUndoList.get(index);
        }
        if (path == null || path.mErased) {
            return null;
        } else {
            return path.getPointPath();
        }
    }

    @Override
    public LinkedList<StrokeAction> getRedoList() {
        return mRedoList;
    }

    @Override
    public ArrayList<StrokeAction> getUndoList() {
        return mUndoList;
    }

    @Override
    public void loadBlob(PathInfo pathInfo) {
        if (pathInfo == null) {
            return;
        }
        if (mUndoList != null) {
            Log.d(TAG, "loadBlob: " + pathInfo);
            mIsFirstLoad = true;
            mUndoList.clear();
            mUndoList.addAll(pathInfo.mUndoList);
            constructPointMapAsync();
        }
        if (mRedoList != null) {
            mRedoList.clear();
            mRedoList.addAll(pathInfo.mRedoList);
        }
        if (mDrawList != null) {
            mDrawList.clear();
            mDrawList.addAll(pathInfo.mDrawList);
        }
    }

    @Override
    public void onCancel(StrokeAction pathStroke) {
        mDrawList.clear();
        mDrawList.add(pathStroke);
    }

    @Override
    public void onRedo(int order) {
        if (mRedoList.isEmpty()) {
            return;
        }

        StrokeAction redoAction = mRedoList.pop();
        mUndoList.add(redoAction);
        // mPaintOrErase is false for the actions built in erase.
        if (!redoAction.mPaintOrErase) {
            StrokeAction[] redoErasedPaths =
                    redoAction.mErasePathIndexSet.toArray(new StrokeAction[0]);
            for (StrokeAction redoErasedPath : redoErasedPaths) {
                if (mDrawList.contains(redoErasedPath)) {
                    mDrawList.remove(redoErasedPath);
                }
                redoErasedPath.mErased = true;
                mDrawList.add(0, redoErasedPath);
            }
        } else {
            redoAction.mErased = false;
            mDrawList.add(redoAction);
        }
    }

    @Override
    public void onUndo(int order) {
        int size = mUndoList.size();
        if (size <= 0) {
            return;
        }
        StrokeAction undoAction = mUndoList.get(size - 1);
        mRedoList.push(undoAction);
        mUndoList.remove(undoAction);
        if (!undoAction.mPaintOrErase) {
            StrokeAction[] paths = undoAction.mErasePathIndexSet.toArray(new StrokeAction[0]);
            for (StrokeAction eachPath : paths) {
                eachPath.mErased = false;
                mDrawList.add(eachPath);
            }
        } else {
            if (mDrawList.contains(undoAction)) {
                mDrawList.remove(undoAction);
            }
            undoAction.mErased = true;
            mDrawList.add(0, undoAction);
        }
    }

    @Override
    public PathInfo saveBlob() {
        ArrayList<StrokeAction> undoList = new ArrayList<StrokeAction>();
        LinkedList<StrokeAction> redoList = new LinkedList<StrokeAction>();
        ArrayList<StrokeAction> drawList = new ArrayList<StrokeAction>();

        if (mUndoList != null) {
            undoList.addAll(mUndoList);
        }

        if (mRedoList != null) {
            redoList.addAll(mRedoList);
        }

        if (mDrawList != null) {
            drawList.addAll(mDrawList);
        }

        return new PathInfo(undoList, redoList, drawList);
    }

    @Override
    public boolean saveGraffiti(String pointFileName) {
        mPointFile = new File(pointFileName);
        boolean isCreate = mPointFile.exists();
        if (!isCreate) {
            try {
                isCreate = mPointFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "saveGraffiti -> IOException");
            }
        }
        boolean isSuccess = false;
        if (isCreate) {
            GraffitiPresentorInfo info =
                    new GraffitiPresentorInfo(mFormate, mVersion, mWidth, mHeight);
            DealFileThreadForEnt dealFile =
                    new DealFileThreadForEnt(info, mPointFile, mUndoList, 0);
            // An empty Optional leaves isSuccess false.
            Optional<Future<Boolean>> optionalBooleanFuture =
                    NotePadThreadPool.getInstance().submit(dealFile);
            try {
                if (optionalBooleanFuture.isPresent()) {
                    Future<Boolean> booleanFuture = optionalBooleanFuture.get();
                    isSuccess = booleanFuture.get(MAX_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException");
            } catch (ExecutionException e) {
                Log.e(TAG, "ExecutionException");
            } catch (TimeoutException e) {
                Log.e(TAG, "TimeoutException");
            }
        }
        Log.i(TAG, "saveGraffiti isSuccess:" + isSuccess);
        return isSuccess;
    }

    @Override
    public void setBitmapData(String filePath) {
        if (filePath == null || "".equals(filePath)) {
            Log.e(TAG, "The data is not expected ,data = " + filePath);
            return;
        }
        mIsFirstLoad = true;
        if (mGraffitiView != null) {
            mGraffitiView.clearAllEnable();
        }
        mPointFile = new File(filePath);
        if (!mPointFile.exists()) {
            try {
                mPointFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "setBitmapData -> IOException");
            }
        }
        long[] realSize = NotesUtils.resolvImageFileName(mPointFile.getName());
        // Nothing is loaded when the file name cannot be resolved into sizes.
        if (realSize != null) {
            if (mGraffitiView != null) {
                mGraffitiView.setDrawBitmapParams(realSize);
            }
            if (isEnt(mPointFile.getPath())) {
                loadGraffitiTaskForEnt();
            } else {
                loadGraffitiTask();
            }
        }
    }

    @Override
    public void setDrawList(int order) {
        for (int i = order; i < mUndoList.size(); i++) {
            mDrawList.add(mUndoList.get(i));
        }
    }

    @Override
    public void setGraffitiView(HnGraffitiView graffitiView) {
        // May be null; every use of the view in this class checks for null first.
        mGraffitiView = graffitiView;
    }

    @Override
    public void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    @Override
    public void setPathChangeListener(IPathChangeListener listener) {
        pathChangeListener = listener;
    }

    @Override
    public void setStylusOnlyMode() {
        mAccidentalTouchChecker.setStylusOnlyMode();
    }

    @Override
    public boolean shouldAvoidAccidentalTouch(MotionEvent event) {
        return mAccidentalTouchChecker.shouldAvoidAccidentalTouch(event);
    }

}
