/*
 * Loads handwriting strokes from files and saves them back through a pool task. loadEntFile
 * returns an empty list unless the path exists and NotesUtils.resolvImageFileName gives a non-null
 * result for its name. It then picks a parser by whether the path contains "ent".
 * loadGraffitiTaskForEnt walks a sectioned format with DataInputStream, and readCurv decodes each
 * pen-type-1 item. loadGraffitiTask reads a "HWGRAFFI"/"GRAFFITI" file made of an offset table
 * plus float data, which findPoints and getScale turn into strokes. The ent parser stores format,
 * version, width and height in fields that saveEntFile later hands to DealFileThreadForEnt.
 */
package com.hihonor.penkit.impl.hnpaint.paint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.hihonor.penkit.impl.NotePadThreadPool;
import com.hihonor.penkit.impl.hnpaint.handwriting.DealFileThreadForEnt;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.presentor.GraffitiPresentorInfo;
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
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EmptyPenEngine implements HnGraffitiCommonContent {
    private static final String TAG = "EmptyPenEngine";
    private static final String GRAFFITI_HEAD = "GRAFFITI";
    private static final String HNGRAFFI_HEAD = "HWGRAFFI";
    /**
     * Upper bound in bytes (2^30) on the file length that loadGraffitiTask accepts; longer files
     * give an empty list.
     */
    private static final int MAX_BUFF_SIZE = 1073741824;
    /**
     * Byte length of the format string at the start of an ent file; the bytes are decoded as UTF-8
     * and trimmed into mFormat.
     */
    private static final int FORMATE_HEARDER = 12;
    /**
     * Legacy version whose data region starts with a block of len + 1 color ints, read by
     * loadGraffitiTask and indexed by findPoints.
     */
    private static final int DATA_VERSION_CODE = 6;

    /**
     * Milliseconds saveEntFile waits for the save task's Future before giving up.
     */
    private static final int MAX_WAIT_TIME_OUT = 1000;

    private final Context mContext;
    /**
     * mWidth, mHeight, mVersion and mFormat are set by loadGraffitiTaskForEnt and read by
     * saveEntFile, so a save after an ent load writes the loaded header values; without such a
     * load the initial values here are used.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mVersion = -1;
    private String mFormat = "ASAPENKIT";

    /**
     * 获取context
     *
     * @param context 用于获取系统服务
     */
    public EmptyPenEngine(Context context) {
        mContext = context;
    }

    /**
     * Returns scale unchanged unless needScale is set and some point's x exceeds the display's
     * shorter side; the result is then 1000 divided by the longer side. Example: on a 1080x2340
     * display, an x of 1500 gives 1000 / 2340 ≈ 0.427, and the scan stops at that first hit.
     */
    private float getScale(float[] pointsData, float scale, int[] indexList, int indexLength, boolean needScale) {
        if (needScale) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // Orders the two sides so the check uses the short side and the scale uses the long
            // side, whatever the current rotation.
            if (screenWidth > screenHeight) {
                int tmp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp;
            }
            int pointsLength = pointsData.length;
            for (int i = 0; i < indexLength; i++) {
                int offset = indexList[i];
                int curOffset = pointsLength;
                // A stroke's x values end where the next stroke starts; the last stroke runs to
                // the end of the data.
                if ((i + 1) < indexLength) {
                    curOffset = Math.min(indexList[i + 1], pointsLength);
                }
                // Steps over the paint value at the stroke start so offset lands on the first x;
                // the += 3 below then moves from x to x across (x, y, width) triples.
                offset++;
                boolean isFind = false;
                while (offset >= 0 && offset < curOffset) {
                    if (pointsData[offset] > screenWidth) {
                        isFind = true;
                        break;
                    }
                    offset += 3;
                }
                if (isFind) {
                    scale = 1000.0f / screenHeight;
                    break;
                }
            }
        }
        return scale;
    }

    /**
     * splitDataOffset holds `group` blocks of strokeLen ints each: stroke start offsets into
     * pointsData, then old color codes, then pen types when group is 3. Each stroke becomes one
     * StrokeAction whose order is its table index. Strokes whose start is out of range or whose
     * span is empty are skipped, so the list can hold fewer entries than strokeLen.
     */
    private ArrayList<StrokeAction> findPoints(float[] pointsData, int[] splitDataOffset, int group,
            int[] colorData, int dataVersion, boolean needScale) {
        ArrayList<StrokeAction> pointsList = new ArrayList<>();
        // the first value of a stroke is its paint value,
        // followed by x, y and width of each point
        if (pointsData == null || splitDataOffset == null) {
            return pointsList;
        }
        Log.i(TAG, "findPoints version = " + dataVersion);
        // Example: 12 table ints with group 3 give 4 strokes; with group 2 they give 6.
        int strokeLen = splitDataOffset.length / group;

        float scale = 1.0f;
        scale = getScale(pointsData, scale, splitDataOffset, strokeLen, needScale);

        for (int i = 0; i < strokeLen; i++) {
            int strokeIndex = i;
            int offset = splitDataOffset[strokeIndex];
            int currentStrokeIndex = offset;
            // The stroke's end is the next stroke's start, capped at the data length; the last
            // stroke ends at the data length.
            int nextStrokeIndex = (strokeIndex + 1) < strokeLen
                    ? splitDataOffset[strokeIndex + 1]
                    : pointsData.length;
            nextStrokeIndex = Math.min(nextStrokeIndex, pointsData.length);
            if (currentStrokeIndex < 0 || currentStrokeIndex >= pointsData.length) {
                continue;
            }
            int pointSize = nextStrokeIndex - currentStrokeIndex;
            if (pointSize <= 0) {
                continue;
            }
            ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>(pointSize);
            // tmpIndex is the start of the third block. With group 2 it equals strokeLen * group,
            // so the test fails and pen stays 1.
            int tmpIndex = strokeLen + strokeLen;
            int pen = 1;
            if ((tmpIndex < (strokeLen * group))) {
                pen = splitDataOffset[tmpIndex + strokeIndex];
            }
            offset += 1;
            float paint = pointsData[currentStrokeIndex];
            // Only whole (x, y, width) triples are read. Example: start 0 and end 7 hold the paint
            // value at 0, points from 1–3 and 4–6, and the loop stops at offset 7. Scaling applies
            // to x and y, not to width.
            while ((offset + 2) < nextStrokeIndex) {
                HnGraffitiControllerPoint point =
                        new HnGraffitiControllerPoint();
                point.x = pointsData[offset++] * scale;
                point.y = pointsData[offset++] * scale;
                point.width = pointsData[offset++];
                points.add(point);
            }
            int color = 0;
            // Version 6 colors come from colorData at strokeIndex + 1. Other versions map the old
            // color code in the second table block through PaletteUtils.
            if (dataVersion == DATA_VERSION_CODE) {
                if (colorData.length > strokeIndex + 1) {
                    color = colorData[strokeIndex + 1];
                }
            } else {
                color = PaletteUtils.getOldColor(splitDataOffset[strokeLen + strokeIndex]);
            }
            PaintState paintState =
                    new PaintState(points, new PaintInfo(pen, color, paint));
            StrokeAction tmpPoint = new StrokeAction(true, null, false, paintState);
            tmpPoint.setOrder(strokeIndex);
            pointsList.add(tmpPoint);
        }

        return pointsList;
    }

    private boolean isEnt(String graffitiPath) {
        // Plain substring test on the whole path, so "ent" in any directory name also selects the
        // ent parser.
        return graffitiPath.contains("ent");
    }

    /**
     * Layout: an 8-byte magic; for HWGRAFFI an int version (1 turns on scaling); an int count len;
     * for HWGRAFFI one more int that is read and ignored; then len * dimension big-endian ints;
     * then floats to the end of the file. formatLen counts the header bytes consumed. Example:
     * HWGRAFFI with len 4 gives 8+4+4+4 = 20 header bytes plus a 48-byte table, so the floats
     * start at byte 68. Any IOException returns an empty list, because pointsList is only assigned
     * at the end.
     */
    private ArrayList<StrokeAction> loadGraffitiTask(File file) {
        Log.i("LoadGraffiti", "start:" + System.currentTimeMillis());
        ArrayList<StrokeAction> pointsList = new ArrayList<>();
        RandomAccessFile raf = null;
        FileChannel inChannel = null;
        int[] splitDataOffset;
        float[] pointsData;
        int[] colorData;
        ByteBuffer byteBuffer;
        ByteBuffer intBuffer;
        int intDataLen;
        int floatDataLen;
        int dimension;
        int version = 0;
        try {
            raf = new RandomAccessFile(file, "rw");
            if (raf.length() > MAX_BUFF_SIZE) {
                Log.e(TAG, "graffiti file is too large");
                return pointsList;
            }
            byte[] headLen = new byte[8];
            int len = raf.read(headLen, 0, 8);
            if (len != 8) {
                return pointsList;
            }
            String stringHeadLen = new String(headLen, StandardCharsets.UTF_8);
            boolean isHnGraffi;
            boolean needScale = false;
            if (stringHeadLen.equals(HNGRAFFI_HEAD)) {
                isHnGraffi = true;
            } else if (stringHeadLen.equals(GRAFFITI_HEAD)) {
                isHnGraffi = false;
            } else {
                Log.e(TAG, "invalid graffiti file");
                return pointsList;
            }
            int formatLen = len;
            if (isHnGraffi) {
                version = raf.readInt();
                if (version == 1) {
                    needScale = true;
                }
                formatLen = len + 4;
            }
            len = raf.readInt();
            formatLen += 4;
            if (isHnGraffi) {
                raf.readInt();
                formatLen += 4;
            }
            inChannel = raf.getChannel();
            dimension = 3;
            // The new-style table has three blocks (offsets, colors, pens); the old-style one
            // lacks the pen block.
            if (!isHnGraffi) {
                dimension--;
            }
            // The product is computed as a long so a large len cannot overflow before it is
            // compared with the bytes left after the header.
            if (len < 0 || 4L * len * dimension > inChannel.size() - formatLen) {
                Log.e(TAG, "invalid graffiti file");
                return pointsList;
            }
            intDataLen = 4 * len * dimension;
            formatLen += intDataLen;
            intBuffer = ByteBuffer.allocate(intDataLen);
            splitDataOffset = new int[len * dimension];
            intBuffer.clear();
            // The channel shares the file position with raf, so this read continues right after
            // the header ints read above.
            inChannel.read(intBuffer);
            intBuffer.rewind();
            intBuffer.asIntBuffer().get(splitDataOffset);

            // Every remaining byte is treated as data; a trailing remainder under 4 bytes is
            // dropped by the division below.
            floatDataLen = (int) (inChannel.size() - formatLen);
            byteBuffer = ByteBuffer.allocate(floatDataLen);
            floatDataLen = (int) (inChannel.size() - formatLen);
            pointsData = new float[floatDataLen / 4];
            byteBuffer.clear();
            inChannel.read(byteBuffer);
            byteBuffer.rewind();
            // 读取颜色信息
            if (version == DATA_VERSION_CODE && floatDataLen < 4L * (len + 1)) {
                Log.e(TAG, "invalid graffiti file");
                return pointsList;
            }
            // Allocated for every version but filled only for version 6; findPoints reads it only
            // in that case.
            colorData = new int[len + 1];
            Log.i(TAG, "loadGraffitiTask version = " + version);
            if (version == DATA_VERSION_CODE) {
                // Both the int view and the float view below start at position 0 of the data
                // region, so the color ints and the floats are read from the same bytes, and the
                // table offsets index floats from that start.
                byteBuffer.asIntBuffer().get(colorData);
            }
            byteBuffer.asFloatBuffer().get(pointsData);
            pointsList = findPoints(pointsData, splitDataOffset, dimension, colorData, version, needScale);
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
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close raf occur error");
            }
        }
        return pointsList;
    }

    /**
     * Reads sections in order: a 12-byte format string, a file head (version, a long that is
     * skipped, width, height), public properties (point, item and table record sizes), a group
     * head, then an item head listing each item's absolute position. fileCount tracks the absolute
     * stream offset so that stored positions can be reached with forward skips. Any IOException,
     * including EOF from a short read, ends parsing and returns the strokes gathered so far. The
     * header fields may already be updated when that happens.
     */
    private ArrayList<StrokeAction> loadGraffitiTaskForEnt(File file) {
        Log.i(TAG, "start:" + System.currentTimeMillis());
        ArrayList<StrokeAction> strokeActions = new ArrayList<>();
        long fileLength = file.length();
        try (DataInputStream fis = new DataInputStream(new FileInputStream(file))) { // 文件开头的信息
            byte[] buffer = new byte[FORMATE_HEARDER];
            int readLen = fis.read(buffer);
            if (readLen == FORMATE_HEARDER) {
                mFormat = new String(buffer, StandardCharsets.UTF_8).trim();
            } else {
                throw new IOException("read FORMATE_HEARDER err, read len = " + readLen);
            }
            int fileHeadLen = fis.readInt();
            // Each section's size includes its own 4-byte size field, hence the minimum of 4 and
            // the buffer of size - 4. The file-length bound keeps the buffer no larger than the
            // file.
            checkSize(fileHeadLen, 4, fileLength);
            // Starts at the end of the format string. The fileHeadLen field itself is counted when
            // fileHeadLen is added below.
            int fileCount = FORMATE_HEARDER;

            // 文件信息
            buffer = new byte[fileHeadLen - 4];
            readLen = fis.read(buffer);
            if (readLen != fileHeadLen - 4) {
                throw new IOException("read HEARD_SIZE err, read len = " + readLen);
            }
            fileCount += fileHeadLen;
            int version;
            try (DataInputStream disHenad = new DataInputStream(new ByteArrayInputStream(buffer))) {
                version = disHenad.readInt();
                mVersion = version;
                disHenad.readLong();
                mWidth = disHenad.readInt();
                mHeight = disHenad.readInt();
            }

            // 公共属性
            int publicProSize = fis.readInt();
            checkSize(publicProSize, 4, fileLength);
            buffer = new byte[publicProSize - 4];
            readLen = fis.read(buffer);
            if (readLen != publicProSize - 4) {
                throw new IOException("read PUBLIC_PRO_SIZE err, read len = " + readLen);
            }
            fileCount += publicProSize;
            int pointProSize;
            int itemProSize;
            int itemTableSize;
            try (DataInputStream disPublic = new DataInputStream(new ByteArrayInputStream(buffer))) {
                pointProSize = disPublic.readInt();
                itemProSize = disPublic.readInt();
                itemTableSize = disPublic.readInt();
            }
            checkSize(pointProSize, 1, fileLength);
            checkSize(itemProSize, 0, fileLength);
            checkSize(itemTableSize, 0, fileLength);

            // 组头
            int grantHeadSize = fis.readInt();
            checkSize(grantHeadSize, 4, fileLength);
            buffer = new byte[grantHeadSize - 4];
            readLen = fis.read(buffer);
            if (readLen != grantHeadSize - 4) {
                throw new IOException("read GROUP_HEARD_SIZE err, read len = " + readLen);
            }
            fileCount += grantHeadSize;
            int nextGrantPos;
            try (DataInputStream disPublic = new DataInputStream(new ByteArrayInputStream(buffer))) {
                disPublic.readInt();
                nextGrantPos = disPublic.readInt();
            }
            // Only forward jumps happen; a position at or before the current offset leaves the
            // stream where it is.
            if (nextGrantPos > fileCount) {
                fis.skipBytes(nextGrantPos - fileCount);
                fileCount = nextGrantPos;
            }

            // 笔迹头
            int itemHeadSize = fis.readInt();
            checkSize(itemHeadSize, 4, fileLength);
            buffer = new byte[itemHeadSize - 4];
            readLen = fis.read(buffer);
            if (readLen != itemHeadSize - 4) {
                throw new IOException("read TEM_HEAD_SIZE err, read len = " + readLen);
            }
            fileCount += itemHeadSize;
            try (DataInputStream disHead = new DataInputStream(new ByteArrayInputStream(buffer))) {
                int itemCount = disHead.readInt();
                for (int i = 0; i < itemCount; i++) {
                    // Absolute offset of this item; the item's end is this value plus itemSize.
                    int nextItemPos = disHead.readInt();
                    PaintInfo info = new PaintInfo(0, 0, 0.0f);
                    if (nextItemPos > fileCount) {
                        fis.skipBytes(nextItemPos - fileCount);
                        fileCount = nextItemPos;
                    }
                    // itemSize counts from the item's start and includes these 8 bytes (size plus
                    // two shorts), which is why other pen types skip itemSize - 8.
                    int itemSize = fis.readInt();
                    fileCount += 4;
                    info.mPenType = fis.readShort();
                    info.mPenSubType = fis.readShort();
                    fileCount += 4;
                    ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>();
                    // Only pen type 1 is decoded; other items have the rest of their declared size
                    // skipped and produce no stroke.
                    if (info.mPenType == 1) {
                        fileCount += readCurv(version, points, info, fileCount, nextItemPos + itemSize,
                                pointProSize, itemProSize, itemTableSize, fis);
                    } else {
                        // skip returns the number of bytes actually skipped, so fileCount stays
                        // equal to the real stream offset.
                        fileCount += fis.skip(itemSize - 8);
                    }
                    if (points.size() > 0) {
                        PaintState paintState =
                                new PaintState(points, info);
                        StrokeAction tmpPoint = new StrokeAction(true, null, false, paintState);
                        tmpPoint.setOrder(i);
                        strokeActions.add(tmpPoint);
                    }
                }
            }

        } catch (IOException e) {
            Log.i(TAG, "loadGraffitiTaskForEnt IOException");
        }
        return strokeActions;
    }

    /**
     * Throws IOException for a size outside [minSize, maxSize]. Callers use it so that section
     * lengths cover at least their own header and never exceed the file length.
     */
    private static void checkSize(int size, int minSize, long maxSize) throws IOException {
        if (size < minSize || size > maxSize) {
            throw new IOException("invalid size = " + size);
        }
    }

    /**
     * Reads one pen item: itemProSize bytes of properties, then pointProSize-byte point records
     * until the offset reaches nextItemPos, then a table record when the table flag is 1. It fills
     * info and points and returns the bytes consumed from itemProPos, which the caller adds to its
     * own offset. Fields beyond the first in a property or point record are version-gated, and any
     * bytes in a record past the fields read are ignored.
     */
    private int readCurv(int version, ArrayList<HnGraffitiControllerPoint> points, PaintInfo info, int itemProPos,
            int nextItemPos, int pointProSize, int itemProSize, int itemTableSize,
            DataInputStream fis) throws IOException {
        // 笔迹属性
        byte[] buffer = new byte[itemProSize];
        int readLen = fis.read(buffer);
        int fileCount = itemProPos;
        if (readLen != itemProSize) {
            throw new IOException("read ITEM_PRO_SIZE err, read len = " + readLen);
        }
        fileCount += itemProSize;
        try (DataInputStream disHead = new DataInputStream(new ByteArrayInputStream(buffer))) {
            info.mReserveByte = disHead.readByte();
            info.mShape2 = disHead.readByte();
            int color = disHead.readInt();
            info.mColorIndex = color;
            // Older versions map the stored color through the old palette. Version 11 and above
            // replace mColor with the stored render color below; versions in between leave mColor
            // as it is.
            if (version < DealFileThreadForEnt.DATA_FORMAT_CURRENT_VERSION) {
                info.mColor = PaletteUtils.getOldColor(color);
            }
            float penWidth = disHead.readFloat();
            info.mPaintStroke = penWidth;
            // The table flag is read only when at least 2 property bytes remain, so a shorter
            // property record from a version-7 file still parses.
            if (disHead.available() >= 2 && version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_07) {
                info.mTableFlag = disHead.readShort();
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_08) {
                info.mRotateAngle = disHead.readFloat();
                info.mAlpha = disHead.readInt();
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_09) {
                info.mId = disHead.readInt();
            }
            if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_11) {
                int renderColor = disHead.readInt();
                info.mColor = renderColor;
            }
        }
        // 读取点集
        int count = fileCount;
        // pointProSize is checked to be at least 1 before this call, so count always advances and
        // the loop ends.
        while (count < nextItemPos) {
            buffer = new byte[pointProSize];
            readLen = fis.read(buffer);
            if (readLen != pointProSize) {
                throw new IOException("read EACH POINT err, read len = " + readLen);
            }
            fileCount += pointProSize;
            try (DataInputStream disHead = new DataInputStream(new ByteArrayInputStream(buffer))) {
                float cPointPosX = disHead.readFloat();
                float cPointPosY = disHead.readFloat();
                float curvPressure = disHead.readFloat();
                float curvTilt = disHead.readFloat();
                long timeStamp = disHead.readLong();
                // Files older than version 7 store no orientation, so every point gets π/2.
                float orientation = (float) Math.PI / 2.0f;
                if (version >= DealFileThreadForEnt.DATA_FORMAT_VERSION_07) {
                    orientation = disHead.readFloat();
                }
                // True only for the first record, whose timestamp becomes the item's timestamp.
                if (count == itemProPos + itemProSize) {
                    info.setTimeStamp(timeStamp);
                }
                HnGraffitiControllerPoint tmpPoint =
                        new HnGraffitiControllerPoint(cPointPosX, cPointPosY);
                tmpPoint.pressure = curvPressure;
                // Rendered width is pressure times the pen width; for example, pressure 0.5 with
                // pen width 4 gives 2.
                tmpPoint.width = curvPressure * info.mPaintStroke;
                tmpPoint.angle = curvTilt;
                tmpPoint.timeStamp = timeStamp;
                tmpPoint.orientation = orientation;
                points.add(tmpPoint);
            }
            count += pointProSize;
        }
        // The table record is read after all points and is counted in the returned byte total.
        if (info.mTableFlag == 1) {
            buffer = new byte[itemTableSize];
            readLen = fis.read(buffer);
            if (readLen != itemTableSize) {
                throw new IOException("read ITEM_TABLE_SIZE err, read len = " + readLen);
            }
            fileCount += itemTableSize;
            try (DataInputStream disHead = new DataInputStream(new ByteArrayInputStream(buffer))) {
                info.mTableId = disHead.readInt();
                info.mTableType = disHead.readShort();
            }
        }
        return fileCount - itemProPos;
    }

    /**
     * 读取点数据(老format的ent及画笔数据的解析格式)
     *
     * @param entFile 要读取的数据文件
     * @return 读取的数据
     */
    public ArrayList<StrokeAction> loadEntFile(String entFile) {
        ArrayList<StrokeAction> pointsList = new ArrayList<>();
        if (TextUtils.isEmpty(entFile)) {
            Log.e(TAG, "The data is not expected ,data = " + entFile);
            return pointsList;
        }

        File file = new File(entFile);
        if (!file.exists()) {
            return pointsList;
        }
        String fileName = file.getName();
        long[] imgFileName = NotesUtils.resolvImageFileName(fileName);

        if (imgFileName != null) {
            if (isEnt(file.getPath())) { // 新版的画笔数据文件
                pointsList = loadGraffitiTaskForEnt(file);
            } else {
                pointsList = loadGraffitiTask(file);
            }
        } else {
            return pointsList;
        }

        return pointsList;
    }

    /**
     * 存储点数据（老format的ent格式）
     *
     * @param entFile   要存储的数据文件
     * @param listData 要存储的数据
     * @return 总是返回true
     */
    public boolean saveEntFile(String entFile, ArrayList<StrokeAction> listData) {
        File saveFile = new File(entFile);
        boolean isSuccess = saveFile.exists();
        if (!isSuccess) {
            try {
                isSuccess = saveFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "saveGraffiti -> IOException");
            }
        }
        if (isSuccess) {
            GraffitiPresentorInfo graffitiPresenterInfo = new GraffitiPresentorInfo(mFormat, mVersion, mWidth, mHeight);
            DealFileThreadForEnt saveFileThread
                    = new DealFileThreadForEnt(graffitiPresenterInfo, saveFile, listData, 0);
            Optional<Future<Boolean>> res =
                    NotePadThreadPool.getInstance().submit(saveFileThread);
            try {
                // Reset so that an empty Optional or any caught exception logs false instead of
                // the earlier file-exists result.
                isSuccess = false;
                if (res.isPresent()) {
                    Future<Boolean> isSave = res.get();
                    isSuccess = isSave.get(MAX_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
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
        return true;
    }
}
