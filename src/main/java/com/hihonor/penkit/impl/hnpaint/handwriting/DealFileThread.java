/*
 * Writes the drawable strokes from a start position onward into one binary file and reports
 * success as a Boolean, so it can run as a Callable task. call first walks the list to count
 * strokes and floats, then writes an 8-byte text header and three big-endian ints. It then fills
 * arrays in a second walk and writes them through the file's channel, which continues at the file
 * position after the header. After the counts, the file holds three per-stroke int tables, the
 * version number again, the raw colours, and then the float data.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import android.util.Log;

import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.penkit.impl.hnpaint.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 将笔迹数据保存到文件的任务
 */
public class DealFileThread implements Callable<Boolean>, HnGraffitiCommonContent {
    private static final String TAG = "DealFileThread";
    private ArrayList<StrokeAction> mNeedSaveList;
    /**
     * Both passes in call skip the actions before this index.
     */
    private int mBeginIndex;
    private File file;
    public static final int DATA_VERSION_CODE = 6;
    public static final int BYTES_FILE_IDENTIFICATION = 8;

    /**
     * 构造函数
     *
     * @param file       保存的目标文件
     * @param needSave   需要保存的集合内容
     * @param beginIndex 开始位置
     */
    public DealFileThread(File file, ArrayList<StrokeAction> needSave, int beginIndex) {
        this.file = file;
        mNeedSaveList = needSave;
        mBeginIndex = beginIndex;
    }

    @Override
    public Boolean call() {
        RandomAccessFile randomFile = null;
        FileChannel channel = null;
        try {
            randomFile = new RandomAccessFile(file, "rw");
            randomFile.write(new String("HWGRAFFI").getBytes("utf-8")); // 写文件头 "HWGRAFFI"
            int strokeCount = 0;
            int dataCount = 0;
            for (int i = mBeginIndex, size = mNeedSaveList.size(); i < size; i++) {
                StrokeAction element = mNeedSaveList.get(i);
                if (element != null && element.shouldBeWritten()) {
                    PaintState pointPath = element.getPointPath();
                    // Each stroke takes one float for its paint stroke width plus x, y and width
                    // for every point; for example, 3 points take 10 floats.
                    int eachSize = pointPath.mPointList.size() * 3 + 1;
                    dataCount += eachSize;
                    strokeCount++;
                }
            }
            randomFile.writeInt(DATA_VERSION_CODE);
            randomFile.writeInt(strokeCount);
            randomFile.writeInt(dataCount);
            // Three tables of strokeCount ints each hold the start offsets, then the old-version
            // colour indices, then the paint types. Both passes must select the same actions and
            // see the same point counts, because these arrays are sized from the first pass.
            int[] intContent = new int[strokeCount + strokeCount + strokeCount];
            int[] colorList = new int[strokeCount];
            float[] floatContent = new float[dataCount];
            int j = strokeCount + 1;
            int index = 0;
            int strokeIndex = 0;
            for (int i = mBeginIndex, size = mNeedSaveList.size(); i < size; i++) {
                StrokeAction element = mNeedSaveList.get(i);
                if (element != null && element.shouldBeWritten()) {
                    PaintState pointPath = element.getPointPath();
                    PaintInfo paintInfo = pointPath.getPaintInfo();
                    // The offset is strokeCount + 1 plus the stroke's first float position.
                    // Example: two strokes, the first with 3 points, give offsets 3 and 13.
                    intContent[strokeIndex] = j + index;
                    colorList[strokeIndex] = paintInfo.mColor;
                    intContent[strokeCount + strokeIndex] =
                            PaletteUtils.getOldVersionColorIndex(colorList[strokeIndex]);
                    intContent[strokeCount + strokeCount + strokeIndex] = paintInfo.mPaintType;
                    strokeIndex++;
                    floatContent[index] = paintInfo.mPaintStroke;
                    int pathPointSize = pointPath.mPointList.size();
                    index += 1;
                    for (int n = 0; n < pathPointSize; n++) {
                        HnGraffitiControllerPoint point = pointPath.mPointList.get(n);
                        floatContent[index++] = point.x;
                        floatContent[index++] = point.y;
                        floatContent[index++] = reducePaintWith(point.width,
                                paintInfo.mPaintType);
                    }
                }
            }
            // 开始写入笔迹数据
            channel = randomFile.getChannel();
            ByteBuffer fileContent = ByteBuffer.allocate(intContent.length * 4);
            fileContent.clear();
            fileContent.asIntBuffer().put(intContent);
            channel.write(fileContent);
            fileContent.rewind();
            ByteBuffer intSize = ByteBuffer.allocate(4);
            intSize.clear();
            // The version number is written a second time here, between the int tables and the
            // colour list.
            intSize.asIntBuffer().put(DATA_VERSION_CODE);
            channel.write(intSize);
            intSize.rewind();
            ByteBuffer colorBuffer = ByteBuffer.allocate(colorList.length * 4);
            colorBuffer.clear();
            colorBuffer.asIntBuffer().put(colorList);
            channel.write(colorBuffer);
            colorBuffer.rewind();
            ByteBuffer floatContentBuffer = ByteBuffer.allocate(floatContent.length * 4);
            floatContentBuffer.clear();
            floatContentBuffer.asFloatBuffer().put(floatContent);
            channel.write(floatContentBuffer);
            floatContentBuffer.rewind();
            return true;
        } catch (ClosedChannelException channelExc) {
            Log.e(TAG, "ClosedChannelException");

        } catch (IllegalArgumentException illExc) {
            Log.e(TAG, "IllegalArgumentException");

        } catch (FileNotFoundException fileNotFoundExc) {
            Utils.deleteEmptyFile(file);
            Log.e(TAG, "FileNotFoundException");
        } catch (IOException fileIOExc) {
            Utils.deleteEmptyFile(file);
            Log.e(TAG, "IOException");

        } finally {
            // Runs on success and failure alike. Uncaught runtime exceptions still propagate after
            // the channel and file are closed.
            IoUtils2.closeQuietly(channel);
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "finally -> IOException");
                }
            }

        }
        return false;
    }

    /**
     * 笔迹粗细调整
     *
     * @param oldPaintWith 原始输入粗细
     * @param paintType    画笔类型
     * @return 保存入文件的粗细
     */
    private float reducePaintWith(float oldPaintWith, int paintType) {
        float resultPaintWith = oldPaintWith;
        float reduceCoff = 1.0f;
        if (paintType == 2) {
            reduceCoff = 2.5f;
        } else if (paintType == 1) {
            if (oldPaintWith < 3) {
                resultPaintWith = 3;
            }
        }
        return resultPaintWith / reduceCoff;
    }
}
