/*
 * Serializes handwriting strokes into one binary file, running as a Callable that returns false
 * when writing fails. call() filters the strokes and builds three in-memory buffers: a 64-byte
 * header, a curve table of offsets, and the curve records. writeCuvr fills each record from a
 * stroke's PaintInfo and its point list. The buffers are appended in the order header, table,
 * curves, then copied to the file in a single write. All multi-byte values are big-endian, as
 * DataOutputStream writes them.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import android.graphics.Color;
import android.util.Log;

import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.presentor.GraffitiPresentorInfo;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DealFileThreadForEnt implements Callable<Boolean>, HnGraffitiCommonContent {
    /**
     * Bytes per point written by writeCuvr: four floats for x, y, pressure and angle, a long
     * timestamp and a float orientation, so 4*4 + 8 + 4 = 28.
     */
    private static final int EACH_POINT_SIZE = 28;
    /**
     * Matches the 28 bytes writeCuvr writes before the points: two single bytes, one short and six
     * four-byte values.
     */
    private static final int ITEM_CURV_PRO_SIZE = 28;
    /**
     * Size of the optional table entry at the end of a curve record: an int table id plus a short
     * table type.
     */
    private static final int ITEM_TABLE_SIZE = 6;
    private static final String TAG = "DealFileThreadForEnt";
    // record version number
    public static int DATA_FORMAT_CURRENT_VERSION = 11;
    public static int DATA_FORMAT_VERSION_05 = 5;
    public static int DATA_FORMAT_VERSION_06 = 6;
    public static int DATA_FORMAT_VERSION_07 = 7;
    public static int DATA_FORMAT_VERSION_08 = 8;
    public static int DATA_FORMAT_VERSION_09 = 9;
    public static int DATA_FORMAT_VERSION_10 = 10;
    public static int DATA_FORMAT_VERSION_11 = 11;

    private GraffitiPresentorInfo mGraffitiPresentorInfo;

    private ArrayList<StrokeAction> mNeedSaveList;

    private File file;

    /**
     * Index into mNeedSaveList of the first stroke to save; earlier entries are never written.
     */
    private int mBeginIndex;

    public DealFileThreadForEnt(GraffitiPresentorInfo info, File file, ArrayList<StrokeAction> needSaveList,
                                int beginIndex) {
        this.mGraffitiPresentorInfo = info;
        this.file = file;
        this.mNeedSaveList = needSaveList;
        this.mBeginIndex = beginIndex;
    }

    /**
     * Appends one stroke's fixed properties and then its points to os; a null stroke or null
     * PaintInfo writes nothing. When mColorIndex is -1, it is derived from mColor and stored back
     * into the PaintInfo, so later saves reuse that value.
     */
    private void writeCuvr(StrokeAction strokeAction, DataOutputStream os)
        throws IOException {
        if (strokeAction == null) {
            return;
        }
        PaintInfo info = strokeAction.getPointPath().getPaintInfo();
        if (info == null) {
            return;
        }
        os.writeByte(info.mReserveByte);
        os.writeByte(info.mShape2);
        if (info.mColorIndex == -1) {
            info.mColorIndex = PaletteUtils.getOldVersionColorIndex(info.mColor);
        }
        os.writeInt(info.mColorIndex);
        os.writeFloat(strokeAction.getPointPath().getPaintInfo().mPaintStroke);
        os.writeShort(info.mTableFlag);
        os.writeFloat(info.mRotateAngle);

        // use alpha when writing to file
        if (info.mAlpha == -1) {
            // An alpha of -1 means none was set, so the alpha channel of mColor is written
            // instead.
            os.writeInt(Color.alpha(info.mColor));
        } else {
            os.writeInt(info.mAlpha);
        }

        os.writeInt(info.mId);
        os.writeInt(info.mColor);

        // add the corresponding point to the file
        PaintState pointPath = strokeAction.getPointPath();
        // Iterates over a copy of the point list, so the loop works on a fixed set of points.
        ArrayList<HnGraffitiControllerPoint> controllerationPaths = new ArrayList<>(pointPath.mPointList);
        for (HnGraffitiControllerPoint p : controllerationPaths) {
            os.writeFloat(p.x);
            os.writeFloat(p.y);
            // A pressure of -1 means none was recorded, so point width divided by stroke width is
            // written instead; for example, width 6 with stroke 4 gives 1.5.
            if (p.pressure == -1) {
                os.writeFloat(p.width / info.mPaintStroke);
            } else {
                os.writeFloat(p.pressure);
            }
            os.writeFloat(p.angle);
            // A point without its own timestamp (-1) takes the stroke's timestamp.
            if (p.timeStamp == -1) {
                os.writeLong(info.getTimeStamp());
            } else {
                os.writeLong(p.timeStamp);
            }
            os.writeFloat(p.orientation);
        }

        // write table_info
        if (info.mTableId != -1) {
            // Only strokes with a table id get this 6-byte entry, so record lengths differ by it.
            os.writeInt(info.mTableId);
            os.writeShort(info.mTableType);
        }
    }

    /**
     * Returns true unless one of the exceptions below is caught. All output goes to byte buffers
     * first and reaches the file in one writeTo call.
     */
    @Override
    public Boolean call() {
        boolean result = true;
        DataOutputStream os = null;
        FileOutputStream fs = null;
        try {
            ArrayList<StrokeAction> processNeedList = new ArrayList<>();
            // Only strokes from mBeginIndex on that report shouldBeWritten are saved. Nulls and
            // strokes without paint info are dropped here, so the table count below matches this
            // filtered list.
            for (int i = mBeginIndex, size = mNeedSaveList.size(); i < size; i++) {
                StrokeAction cur_StrokeAction = mNeedSaveList.get(i);
                if (cur_StrokeAction != null
                    && cur_StrokeAction.shouldBeWritten()
                    && cur_StrokeAction.getPointPath().getPaintInfo() != null) {
                    processNeedList.add(cur_StrokeAction);
                }
            }
            mNeedSaveList = processNeedList;
            // Opening the stream creates the file, or truncates an existing one, before any data
            // is built.
            fs = new FileOutputStream(file);

            // The operation of writing records is buffered to generate files
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream mainOS = new DataOutputStream(byteArrayOutputStream);
            os = mainOS;
            // write the format information and version number of the record --16bytes
            byte[] format = new byte[12];
            byte[] bytes = mGraffitiPresentorInfo.getFormat().getBytes();
            System.arraycopy(bytes, 0, format, 0, Math.min(bytes.length, format.length));
            mainOS.write(format);
            mainOS.writeInt(24);
            if (mGraffitiPresentorInfo.getVersion() != -1) {
                mainOS.writeInt(mGraffitiPresentorInfo.getVersion());
            } else {
                // write currentVersion
                mainOS.writeInt(DATA_FORMAT_CURRENT_VERSION);
            }
            mainOS.writeLong(System.currentTimeMillis());
            mainOS.writeInt(mGraffitiPresentorInfo.getWidth());
            mainOS.writeInt(mGraffitiPresentorInfo.getHeight());

            // write offset info -- 16bytes
            mainOS.writeInt(16);
            // write per point size
            mainOS.writeInt(EACH_POINT_SIZE);
            // write per curve size
            mainOS.writeInt(ITEM_CURV_PRO_SIZE);
            // write per table size
            mainOS.writeInt(ITEM_TABLE_SIZE);
            // write table info offset
            mainOS.writeInt(12);
            // write control sequence id
            mainOS.writeInt(1);
            // write curve offset
            mainOS.writeInt(64);

            // the operation of generating curve table
            ByteArrayOutputStream tableByte = new ByteArrayOutputStream();
            DataOutputStream table = new DataOutputStream(tableByte);
            // The table holds its own start value, the curve count and one int offset per curve,
            // so its length is 8 + 4 bytes per curve; with 3 curves it is 20 bytes.
            int tableStart = mNeedSaveList.size() * 4 + 8;
            table.writeInt(tableStart);
            table.writeInt(mNeedSaveList.size());

            // the generating curve attribute and the operation of curve point
            ByteArrayOutputStream curbyte = new ByteArrayOutputStream();
            DataOutputStream curve = new DataOutputStream(curbyte);

            // set the storage offset of a single curve
            int storeOffset = 64 + tableStart;
            for (int i = 0, size = mNeedSaveList.size(); i < size; i++) {
                StrokeAction cur_StrokeAction = mNeedSaveList.get(i);
                if (cur_StrokeAction != null
                    && cur_StrokeAction.shouldBeWritten()) {
                    PaintInfo info = cur_StrokeAction.getPointPath().getPaintInfo();
                    if (info == null) {
                        continue;
                    }

                    // write the offset of curve
                    table.writeInt(storeOffset);

                    // write per curve
                    ByteArrayOutputStream cp = new ByteArrayOutputStream();
                    DataOutputStream curPro = new DataOutputStream(cp);

                    // write pencolor type & pen type
                    curPro.writeShort(info.mPenType);
                    curPro.writeShort(info.mPenSubType);

                    writeCuvr(cur_StrokeAction, curPro);
                    byte[] bt = cp.toByteArray();
                    // Each record is a 4-byte length followed by bt, so size1 is the full record
                    // size and moves storeOffset to the next record; the length field itself
                    // stores bt.length - 2.
                    int size1 = bt.length + 4;
                    curPro.close();

                    // write once curve size
                    curve.writeInt(size1 - 6);
                    // Write comprehensive data
                    curve.write(bt);
                    storeOffset += size1;
                }
            }
            // append the table and curve data, then write everything to the file
            tableByte.writeTo(mainOS);
            table.close();
            curbyte.writeTo(mainOS);
            curve.close();
            byteArrayOutputStream.writeTo(fs);
            byteArrayOutputStream.close();
            mainOS.close();
            fs.close();
        } catch (ClosedChannelException e) {
            result = false;
            Log.e(TAG, "ClosedChannelException");
        } catch (IllegalArgumentException e) {
            result = false;
            Log.e(TAG, "IllegalArgumentException");
        } catch (FileNotFoundException e) {
            result = false;
            Log.e(TAG, "FileNotFoundException");
        } catch (IOException e) {
            result = false;
            Log.e(TAG, "IOException");
        } finally {
            // Closing here covers the failure paths; on success the streams were already closed
            // above.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "finally -> IOException");
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    Log.e(TAG, "finally -> IOException");
                }
            }
        }
        return result;
    }
}
