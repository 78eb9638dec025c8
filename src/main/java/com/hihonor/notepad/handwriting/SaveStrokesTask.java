/*
 * Serializes the drawable strokes of a list, from a start index on, into one binary file and
 * reports whether every write finished. call makes two passes over the list: the first counts the
 * drawable strokes and the floats they need, the second fills a metadata table, an attribute table
 * and a flat float array. The header goes through RandomAccessFile and the tables through its
 * FileChannel, both big-endian, and the channel continues at the file pointer the header left. The
 * strokes must not change while call runs, since the arrays are sized from the first pass.
 */
package com.hihonor.notepad.handwriting;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;
import palette.PaletteColors;
import visionmodel.Range2;
import visionmodel.ResultGroup;
import app.smoothing.Point3D;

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
 * Writes the strokes from startIndex on into the file in the HWGRAFFI format.
 */
public class SaveStrokesTask implements Callable<Boolean> {
    private File file;
    private ArrayList<StrokeRecord> strokes;
    private int startIndex;

    /**
     * SaveStrokesTask.
     *
     * @param file        file
     * @param strokes     strokes
     * @param startIndex  startIndex
     */
    public SaveStrokesTask(File file, ArrayList<StrokeRecord> strokes, int startIndex) {
        this.file = file;
        this.strokes = strokes;
        this.startIndex = startIndex;
    }

    /**
     * Adjust width.
     *
     * @param width  width
     * @param t      t
     * @return float
     */
    private float adjustWidth(float width, int t) {
        float w = width;
        float scale = 1;
        // Type 1 raises widths below 3 to 3 and type 2 divides by 2.5, other types pass through: 2
        // with type 1 gives 3, and 5 with type 2 gives 2.0.
        switch (t) {
            case 1:
                if (w < 3) {
                    w = 3;
                }
                break;
            case 2:
                scale = 2.5f;
                break;
            default:
                break;
        }
        return w / scale;
    }

    @Override
    public Boolean call() {
        boolean dealWriteFile = false;
        FileChannel channel = null;
        RandomAccessFile file = null;

        int layoutType;
        int c;
        int s;
        int p;
        try {
            file = new RandomAccessFile(this.file, "rw");
            // An eight-byte ASCII signature, then three ints: the constant 6, the stroke count c
            // and the total float count.
            file.write("HWGRAFFI".getBytes("utf-8"));
            c = 0;
            layoutType = 0;
            StrokeRecord r;
            for (s = this.startIndex; s < this.strokes.size(); ++s) {
                r = this.strokes.get(s);
                // Null strokes and those failing canDraw are skipped in both passes, so c can be
                // smaller than the number of entries from startIndex on.
                if (r != null && r.canDraw()) {
                    p = r.getPath().items.size();
                    // Each stroke takes one ratio float plus x, y and width per point: strokes of
                    // 4 and 2 points need 13 + 7 = 20 floats.
                    layoutType += 3 * p + 1;
                    ++c;
                }
            }
            file.writeInt(6);
            file.writeInt(c);
            file.writeInt(layoutType);
            // meta holds three columns of c ints: data offsets, nearest palette keys and range.end
            // values.
            int[] meta = new int[c + c + c];
            int[] attributeTable = new int[c];
            // Stored offsets count from c + 1, so two strokes of 4 and 2 points get offsets 3 and
            // 16.
            int dataIndex = c + 1;
            float[] points = new float[layoutType];
            s = this.startIndex;
            p = 0;
            int offset = 0;
            while (s < this.strokes.size()) {
                r = this.strokes.get(s);
                if (r != null && r.canDraw()) {
                    ResultGroup group = r.getPath();
                    Range2 range = group.getHeader();
                    meta[p] = offset + dataIndex;
                    attributeTable[p] = range.start;
                    // The palette key is PaletteColors.findNearestKey applied to range.start,
                    // which itself goes into attributeTable.
                    meta[p + c] = PaletteColors.findNearestKey(attributeTable[p]);
                    meta[p + c + c] = range.end;
                    ++p;
                    // range.end also selects the width adjustment applied to every point of this
                    // stroke.
                    int mapType = range.end;
                    points[offset++] = range.ratio;
                    int size = group.items.size();
                    for (int i = 0; i < size; ++i) {
                        Point3D pp = group.items.get(i);
                        points[offset++] = pp.x;
                        points[offset++] = pp.y;
                        points[offset++] = adjustWidth(pp.z, mapType);
                    }
                }
                ++s;
            }
            channel = file.getChannel();
            // c * 4 + c * 8 bytes is exactly the 3c ints of meta.
            ByteBuffer metaBytes = ByteBuffer.allocate(c * 4 + c * 8);
            metaBytes.clear();
            metaBytes.asIntBuffer().put(meta);
            channel.write(metaBytes);
            metaBytes.rewind();
            ByteBuffer idBytes = ByteBuffer.allocate(4);
            idBytes.clear();
            // A second copy of the constant 6 sits between meta and the attribute table.
            idBytes.asIntBuffer().put(6);
            channel.write(idBytes);
            idBytes.rewind();
            ByteBuffer atByte = ByteBuffer.allocate(c * 4);
            atByte.clear();
            atByte.asIntBuffer().put(attributeTable);
            channel.write(atByte);
            atByte.rewind();
            ByteBuffer pointByte = ByteBuffer.allocate(layoutType * 4);
            pointByte.clear();
            pointByte.asFloatBuffer().put(points);
            channel.write(pointByte);
            pointByte.rewind();
            dealWriteFile = true;
        } catch (ClosedChannelException e) {
            NotePadLog.error("DealFileThread", "ClosedChannelException");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("DealFileThread", "IllegalArgumentException");
        } catch (FileNotFoundException e) {
            NotePadLog.error("DealFileThread", "FileNotFoundException");
            // File errors pass the file to NotesUtils.deleteEmptyFile before call returns false.
            NotesUtils.deleteEmptyFile(this.file);
        } catch (IOException e) {
            NotePadLog.error("DealFileThread", "IOException");
            NotesUtils.deleteEmptyFile(this.file);
        } finally {
            // The channel is closed before the RandomAccessFile, and a failed close is logged
            // without changing the result.
            IoUtils2.closeQuietly(channel);
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    NotePadLog.error("DealFileThread", "finally -> IOException");
                }
            }
        }

        return dealWriteFile;
    }
}
