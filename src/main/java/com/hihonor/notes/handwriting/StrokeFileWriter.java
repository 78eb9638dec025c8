/*
 * Serialises strokes into a binary file made of a 64-byte header, an index of per-stroke byte
 * offsets and a run of length-prefixed stroke records, all big-endian through DataOutputStream.
 * call filters the strokes and builds header, index and records in memory buffers. It appends
 * index and records to the header buffer in that order, then writes the whole buffer to the file
 * at once. writeStroke encodes the body of one record, and I/O or illegal-argument failures are
 * logged by exception type and make call return false.
 */
package com.hihonor.notes.handwriting;

import android.graphics.Color;

import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;

import geometry.spline.Vector3;
import logging2.NotePadLog;
import model.TaskRecord;
import model.TaskBundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class StrokeFileWriter implements Callable<Boolean> {
    public static int ELEMENT_KIND_A = 0x07;
    public static int ELEMENT_KIND_B = 0x08;
    public static int ELEMENT_KIND_C = 0x09;
    public static int ELEMENT_KIND_D = 0x0b;
    // From this version on a stroke stores its colour value (read with ELEMENT_KIND_D); older files
    // hold a palette index that the reader maps.
    public static int COLOR_VALUE_VERSION = ELEMENT_KIND_D;
    /**
     * Written into the header in place of the flags when header.getFlags() returns -1.
     */
    public static int DEFAULT_HEADER_VALUE = ELEMENT_KIND_D;

    private final GraffitiPresentor.GraffitiHeader header;
    /**
     * First position in strokes to consider; strokes before it are never written.
     */
    private int startIndex;
    /**
     * Holds the caller's list until call replaces it with the filtered copy.
     */
    private ArrayList<StrokeItem> strokes;
    private File outputFile;

    /**
     * 用于保存手写数据到磁盘文件的类
     * <p>
     * 作为 Callable 执行，调用call()方法写入文件
     *
     * @param header    写入文件头的信息
     * @param aFile     需要写入的目标文件
     * @param strokes   需要写入的数据
     * @param beginIdex 从strokes的第index个数据开始写入
     */
    public StrokeFileWriter(GraffitiPresentor.GraffitiHeader header, File aFile, ArrayList<StrokeItem> strokes,
            int beginIdex) {
        this.header = header;
        outputFile = aFile;
        this.strokes = strokes;
        this.startIndex = beginIdex;
    }

    /**
     * Writes a 28-byte style block, then 28 bytes per point, then 6 more bytes when syncId is set;
     * a two-point stroke without a sync id gives 28 + 56 = 84 bytes. A null stroke or a missing
     * record writes nothing.
     */
    private void writeStroke(StrokeItem stroke, DataOutputStream halfOutput) throws IOException {
        if (null == stroke) {
            return;
        }

        TaskRecord style = stroke.getPath().getRecord();
        if (null == style) {
            return;
        }

        // PEN_CHANGED(1)
        halfOutput.writeByte(style.priority);
        // PM(1)
        halfOutput.writeByte(style.state);

        // COLOR_KEY(4)
        if (style.sortOrder == -1) {
            // -1 marks an unset colour key; the nearest palette key for the pen colour is looked
            // up and stored back into the record, so writing changes the record.
            style.sortOrder = PaletteColors.findNearestKey(style.index);
        }
        halfOutput.writeInt(style.sortOrder);
        // ENDPOINT_DELTA(4)
        halfOutput.writeFloat(stroke.getPath().getRecord().score);

        // PEN_NO(2)
        halfOutput.writeShort(style.flags);
        // PEN_RATIO(4)
        halfOutput.writeFloat(style.progress);
        // PEN_INK_ALPHA(4)
        if (style.reminderId == -1) {
            // Without a stored alpha, the alpha byte of the pen colour is written, a value from 0
            // to 255.
            halfOutput.writeInt(Color.alpha(style.index));
        } else {
            halfOutput.writeInt(style.reminderId);
        }
        // PEN_SHAPE(4)
        halfOutput.writeInt(style.repeatCount);
        // PEN_COLOR(4)
        halfOutput.writeInt(style.index);

        TaskBundle currentStrokePath = stroke.getPath();

        // The points are copied to a new list before the loop reads them.
        ArrayList<Vector3> points = new ArrayList<Vector3>(currentStrokePath.items);
        for (Vector3 point : points) {
            halfOutput.writeFloat(point.x);
            halfOutput.writeFloat(point.y);
            if (point.pendingValue == -1) {
                // Without a stored ratio, the raw pressure is scaled by the endpoint delta
                float endpointDelta = style.score;
                // For z 0.6 and a score of 2 this writes 0.3; a score of 0 writes 1.
                halfOutput.writeFloat(endpointDelta != 0 ? (point.z / endpointDelta) : 1);
            } else {
                halfOutput.writeFloat(point.pendingValue);
            }
            halfOutput.writeFloat(point.weight);
            if (point.timestamp == -1) {
                // A point without its own time takes the style's timestamp.
                halfOutput.writeLong(style.getTimeStamp());
            } else {
                halfOutput.writeLong(point.timestamp);
            }
            halfOutput.writeFloat(point.offset);
        }
        // Only records with a sync id get these 6 extra bytes, so record lengths differ by that
        // amount.
        if (style.syncId != -1) {
            halfOutput.writeInt(style.syncId);
            halfOutput.writeShort(style.retries);
        }
    }

    @Override
    public Boolean call() {
        OutputStream fileOutputStream = null;
        DataOutputStream headerAndConstStrokeOutput = null;
        boolean result = false;
        try {
            // Keeps only non-null, drawable strokes with a style record from startIndex on. The
            // index count and the offsets below depend on this filtered list.
            ArrayList<StrokeItem> strokesToWrite = new ArrayList<StrokeItem>();
            // A startIndex at or past the list size leaves no strokes, but the header and an index
            // with count 0 are still written.
            for (int i = startIndex; i < strokes.size(); i++) {
                StrokeItem stroke = strokes.get(i);
                if (null != stroke && stroke.isDrawable() && null != stroke.getPath().getRecord()) {
                    strokesToWrite.add(stroke);
                }
            }
            // Replaces only this object's reference, so the caller's list is unchanged, but a
            // second call would filter the filtered list again from startIndex.
            strokes = strokesToWrite;

            // Opening the stream truncates an existing file, while no bytes reach it until the
            // final writeTo, so a failure in between leaves it empty.
            fileOutputStream = new FileOutputStream(outputFile);

            ByteArrayOutputStream headerAndConstStrokeBuffer = new ByteArrayOutputStream();
            headerAndConstStrokeOutput = new DataOutputStream(headerAndConstStrokeBuffer);
            GraffitiPresentor.GraffitiHeader header = this.header;
            byte[] tag = new byte[12];
            // The tag is cut or zero-padded to exactly 12 bytes and encoded with the platform
            // default charset.
            byte[] bys = header.getTag().getBytes();
            System.arraycopy(bys, 0, tag, 0, Math.min(bys.length, 12));
            headerAndConstStrokeOutput.write(tag);
            headerAndConstStrokeOutput.writeInt(24);
            if (header.getFlags() != -1) {
                headerAndConstStrokeOutput.writeInt(header.getFlags());
            } else {
                headerAndConstStrokeOutput.writeInt(DEFAULT_HEADER_VALUE);
            }
            // Write time in milliseconds since the epoch.
            headerAndConstStrokeOutput.writeLong(System.currentTimeMillis());

            headerAndConstStrokeOutput.writeInt(header.getWidth2());
            headerAndConstStrokeOutput.writeInt(header.getHeight2());

            headerAndConstStrokeOutput.writeInt(16);
            headerAndConstStrokeOutput.writeInt(28);
            headerAndConstStrokeOutput.writeInt(28);
            headerAndConstStrokeOutput.writeInt(6);
            headerAndConstStrokeOutput.writeInt(12);
            headerAndConstStrokeOutput.writeInt(1);
            headerAndConstStrokeOutput.writeInt(64);

            ByteArrayOutputStream indexPartBuffer = new ByteArrayOutputStream();
            DataOutputStream indexPartOutput = new DataOutputStream(indexPartBuffer);
            int contentLength = strokes.size() * 4;
            // Size of the index part: the two 4-byte ints plus 4 bytes per stroke offset, which is
            // 20 for 3 strokes.
            indexPartOutput.writeInt(contentLength + 8);
            indexPartOutput.writeInt(strokes.size());
            ByteArrayOutputStream contentPartBuffer = new ByteArrayOutputStream();
            DataOutputStream contentDataOutput = new DataOutputStream(contentPartBuffer);
            // Offset of the first record: the 64-byte header plus the 8 + 4n byte index, which is
            // 84 for 3 strokes.
            int pos = 4 * strokes.size() + 72;
            for (int i = 0; i < strokes.size(); i++) {
                StrokeItem stroke = strokes.get(i);
                // These checks always pass on the filtered list.
                if (null != stroke && stroke.isDrawable()) {
                    TaskRecord style = stroke.getPath().getRecord();
                    if (null == style) {
                        // Strokes without a style record are filtered out above, so none is
                        // skipped here.
                        continue;
                    }
                    // Each offset points at that record's 4-byte length prefix.
                    indexPartOutput.writeInt(pos);
                    ByteArrayOutputStream strokeContent = new ByteArrayOutputStream();
                    DataOutputStream strokeContentOutput = new DataOutputStream(strokeContent);
                    // Each record starts with the version and the short code, ahead of the style
                    // body.
                    strokeContentOutput.writeShort(style.version);
                    strokeContentOutput.writeShort(style.shortCode);
                    writeStroke(stroke, strokeContentOutput);

                    byte[] strokeContnetArray = strokeContent.toByteArray();
                    int strokeContentLen = strokeContnetArray.length;
                    strokeContentOutput.close();
                    // The stored length leaves out the 2-byte version field, while pos moves past
                    // both the 4-byte prefix and the full record; an 88-byte record stores 86 and
                    // advances pos by 92.
                    contentDataOutput.writeInt(strokeContentLen - 2);
                    contentDataOutput.write(strokeContnetArray);
                    pos += strokeContentLen + 4;
                }
            }
            // The index must follow the header and come before the records, matching the offsets
            // computed above.
            indexPartBuffer.writeTo(headerAndConstStrokeOutput);
            indexPartOutput.close();
            contentPartBuffer.writeTo(headerAndConstStrokeOutput);
            contentDataOutput.close();
            // The whole file content goes to disk in one write.
            headerAndConstStrokeBuffer.writeTo(fileOutputStream);
            headerAndConstStrokeBuffer.close();
            headerAndConstStrokeOutput.close();
            result = true;
            fileOutputStream.close();
        } catch (ClosedChannelException e) {
            NotePadLog.error("DealFileThreadForEnt", "ClosedChannelException");
        } catch (FileNotFoundException e) {
            NotePadLog.error("DealFileThreadForEnt", "FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error("DealFileThreadForEnt", "IOException");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("DealFileThreadForEnt", "IllegalArgumentException");
        } finally {
            // On success these streams are already closed and closing them again has no effect; on
            // failure this releases the file handle.
            if (null != headerAndConstStrokeOutput) {
                try {
                    headerAndConstStrokeOutput.close();
                } catch (IOException e) {
                    NotePadLog.error("DealFileThreadForEnt", "finally -> IOException");
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    NotePadLog.error("DealFileThreadForEnt", "finally -> IOException");
                }
            }
        }
        return result;
    }
}
