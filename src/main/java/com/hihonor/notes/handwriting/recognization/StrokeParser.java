/*
 * Turns a stored handwriting file into lists of pointer coordinates for the recognizer.
 * parseStrokes chooses a parser from the path: parseDrawFile walks a sectioned item file, while
 * parseGraffitiFile checks an 8-byte mark, reads an int index table and a float block, and hands
 * them to buildStrokes, which sorts strokes into normal and mark lists. When both lists are
 * filled, a mark stroke is kept only if its box overlaps the normal strokes' boxes by at most 15%
 * of its area, and kept marks are appended after the normal ones. The lists are instance fields
 * that are never cleared, so a second call on one instance adds to the first call's strokes.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notes.handwriting.HandwritingConstants;

import com.hihonor.penkit.impl.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class StrokeParser {
    private Context context;
    /**
     * Set by checkHeader: false for the HWGRAFFI mark, true for GRAFFITI; it picks the header
     * length and the index-table width.
     */
    private boolean isNewFormat;
    /**
     * Raw bit pattern of -0.0f, used by minValue and maxValue to tell negative zero from positive
     * zero.
     */
    private static final long negativeZeroBits = Float.floatToRawIntBits(-0.0f);
    /**
     * Strokes from drawn items and non-mark graffiti strokes; also the returned list once filtered
     * marks are appended.
     */
    private List<List<MotionEvent.PointerCoords>> normalStrokes = new ArrayList(0);
    /**
     * Graffiti strokes whose type column is 4; markBounds holds their boxes at the same indexes,
     * as normalBounds does for normalStrokes.
     */
    private List<List<MotionEvent.PointerCoords>> markStrokes = new ArrayList(0);
    private List<RectF> markBounds = new ArrayList(0);
    /**
     * Mark strokes that addIfOverlapping keeps; parseStrokes appends them to normalStrokes.
     */
    private List<List<MotionEvent.PointerCoords>> filteredStrokes = new ArrayList(0);
    private List<RectF> normalBounds = new ArrayList(0);

    public StrokeParser(Context context) {
        this.context = context;
    }

    /**
     * Reads the 8-byte format mark at the file's current position, leaving it just after the mark
     * for the header ints that parseGraffitiFile reads next; files over 1 GiB are rejected before
     * reading.
     */
    private boolean checkHeader(RandomAccessFile randomAccessFile, File file) throws IOException {
        if (randomAccessFile.length() > 1073741824) {
            Logger.e("RecognizeAllGraffitiThread","graffiti file is too large");
            return false;
        }
        byte[] markBytes = new byte[8];
        if (randomAccessFile.read(markBytes, 0, markBytes.length) != markBytes.length) {
            return false;
        }
        String formatMark = new String(markBytes, "utf-8");
        if (formatMark.equals("HWGRAFFI")) {
            this.isNewFormat = false;
            return true;
        } else if (formatMark.equals("GRAFFITI")) {
            this.isNewFormat = true;
            return true;
        } else {
            Logger.e("RecognizeAllGraffitiThread","invalid graffiti file");
            return false;
        }
    }

    /**
     * Returns the given scale unless the display check is on and a display is available; then any
     * x value larger than the screen's short side switches to a smaller scale. Example: a 1080 by
     * 2340 screen and an x of 1200 give 1000 / 2340, about 0.427.
     */
    private float computeScale(float[] points, float scale, int[] indexes, int strokeCount, boolean areDisplaySizesMisMatch) {
        Display display;
        if (!areDisplaySizesMisMatch || this.context == null || points == null || indexes == null) {
            return scale;
        }
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = null;
        }
        if (display == null) {
            return scale;
        }
        Point size = new Point();
        display.getRealSize(size);
        int shortSide = size.x > size.y ? size.y : size.x;
        int longSide = size.x > size.y ? size.x : size.y;
        int length = points.length;
        for (int stroke = 0; stroke < strokeCount; stroke++) {
            int start = indexes[stroke];
            // Only the first strokeCount entries of the index table are treated as start offsets;
            // the last stroke runs to the end of the points.
            int end = stroke + 1 < strokeCount ? indexes[stroke + 1] : length;
            // A stroke with offsets outside the points array is ignored rather than failing.
            if (start < 0 || end > length) {
                continue;
            }
            // x values follow the stroke's leading value and repeat every 3 floats
            for (int index = start + 1; index < end; index += 3) {
                if (((float) shortSide) < points[index]) {
                    // any x beyond the screen's short side switches to a scale of 1000 over the long side
                    return 1000.0f / ((float) longSide);
                }
            }
        }
        return scale;
    }

    /**
     * Decides whether one mark stroke survives: it is kept when its box touches no non-empty
     * normal box, or when its overlap with the union of touched normal boxes covers at most 15% of
     * its area. Example: a 100 by 20 mark box overlapping 10 by 20 gives 0.10 and is kept; 40 by
     * 20 gives 0.40 and is dropped. A mark box that is itself empty, such as a flat line, touches
     * nothing and is kept.
     */
    private void addIfOverlapping(RectF markBox, int index) {
        List<RectF> touchedNormals = new ArrayList<>(0);
        for (RectF normalRect : this.normalBounds) {
            // A fresh copy each pass, because RectF.intersect overwrites the rectangle it is
            // called on.
            RectF markRect = new RectF(markBox);
            if (!normalRect.isEmpty() && !markRect.isEmpty() && markRect.intersect(normalRect)) {
                touchedNormals.add(normalRect);
            }
        }
        if (touchedNormals.isEmpty() && index >= 0 && index < this.markStrokes.size()) {
            this.filteredStrokes.add(this.markStrokes.get(index));
            return;
        }
        // An empty RectF takes the first union operand as is, so the union starts from the first
        // touched box.
        RectF unionRect = new RectF();
        for (RectF overlapping : touchedNormals) {
            unionRect.union(overlapping);
        }
        RectF intersection = new RectF(markBox);
        intersection.intersect(unionRect);
        if (markBox.width() * markBox.height() != 0.0f && !(((double) ((intersection.width() * intersection.height()) / (markBox.width() * markBox.height()))) > 0.15) && index >= 0 && index < this.markStrokes.size()) {
            this.filteredStrokes.add(this.markStrokes.get(index));
        }
    }

    /**
     * Splits the flat float array into strokes using the index table, laid out column by column:
     * the first strokeCount ints are start offsets and the last column holds each stroke's type.
     * Every stroke begins with one float used as its pressure base, followed by x, y, pressure
     * triples; x and y are multiplied by the scale from computeScale.
     */
    private void buildStrokes(float[] points, int[] indexes, int stride, boolean normalizePressure, boolean checkDisplaySize) {
        if (points != null && indexes != null) {
            // indexes holds stride ints per stroke, so a table of 30 ints with stride 3 describes
            // 10 strokes.
            int strokeCount = indexes.length / stride;
            float computeScale = computeScale(points, 1.0f, indexes, strokeCount, checkDisplaySize);
            int stroke = 0;
            while (stroke < strokeCount) {
                int start = indexes[stroke];
                int next = stroke + 1;
                int end = next < strokeCount ? indexes[next] : points.length;
                int count = end - start;
                // Empty strokes and strokes whose offsets fall outside the points array are
                // skipped.
                if (count >= 1 && start >= 0 && end <= points.length) {
                    // strokes whose value in the last index column is 4 are collected as mark strokes
                    boolean isMark = indexes[(stride - 1) * strokeCount + stroke] == 4;
                    int index = start + 1;
                    float pressureBase = points[start];
                    ArrayList strokePoints = new ArrayList(count);
                    // Only complete triples are read: a stroke from 0 to 7 yields points at 1..3
                    // and 4..6, and a trailing partial triple is dropped.
                    while (end > index + 2) {
                        MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                        pointerCoords.x = points[index] * computeScale;
                        int pressureIndex = index + 2;
                        pointerCoords.y = points[index + 1] * computeScale;
                        if (normalizePressure) {
                            // Pressure is made relative to the stroke's base and capped at 1, so a
                            // raw 2048 over a base of 4096 gives 0.5.
                            float pressure = points[pressureIndex] / pressureBase;
                            if (pressure > 1.0f) {
                                pointerCoords.pressure = 1.0f;
                            } else {
                                pointerCoords.pressure = pressure;
                            }
                        } else {
                            pointerCoords.pressure = points[pressureIndex];
                        }
                        index = pressureIndex + 1;
                        strokePoints.add(pointerCoords);
                    }
                    if (isMark) {
                        this.markStrokes.add(strokePoints);
                    } else {
                        this.normalStrokes.add(strokePoints);
                    }
                }
                stroke = next;
            }
        }
    }

    /**
     * Number of int columns per stroke in the index table: 2 for the new format, 3 for the old
     * one, whose middle column this class does not read.
     */
    private int getPointStride(boolean newFormat) {
        return newFormat ? 2 : 3;
    }

    /**
     * Flag values 1 and 2 turn on pressure normalization; together with isFlagSet, 1 enables both
     * options and 2 only normalization.
     */
    private boolean hasExtendedData(int flag) {
        return flag == 1 || flag == 2;
    }

    private boolean isFlagSet(int flag) {
        return flag == 1;
    }

    /**
     * Returns a if it is NaN, b if both are zero and b is negative zero, and otherwise the larger;
     * a NaN b fails the comparison and is returned too.
     */
    private float maxValue(float a, float b) {
        if (a != a) {
            return a;
        }
        if (a == 0.0f && b == 0.0f && Float.floatToRawIntBits(b) == negativeZeroBits) {
            return b;
        }
        if (a >= b) {
            return a;
        }
        return b;
    }

    /**
     * Same rules as maxValue with the comparison reversed, so negative zero wins over positive
     * zero.
     */
    private float minValue(float a, float b) {
        if (a != a) {
            return a;
        }
        if (a == 0.0f && b == 0.0f && Float.floatToRawIntBits(b) == negativeZeroBits) {
            return b;
        }
        if (a <= b) {
            return a;
        }
        return b;
    }

    /**
     * Old-format files hold the mark, a flags int, the stroke count and one more int, 20 bytes,
     * before the index table; new-format files hold only the mark and the count, 12 bytes. The
     * float block follows the table and runs to the end of the file. A read failure is logged, and
     * since buildStrokes runs last, no strokes are added.
     */
    private void parseGraffitiFile(String path) {
        File file = new File(path);
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            if (checkHeader(randomAccessFile, file)) {
                int headerLength;
                boolean normalizePressure;
                boolean checkDisplaySize;
                if (!this.isNewFormat) {
                    int flags = randomAccessFile.readInt();
                    checkDisplaySize = isFlagSet(flags);
                    normalizePressure = hasExtendedData(flags);
                    headerLength = 12;
                } else {
                    headerLength = 8;
                    normalizePressure = false;
                    checkDisplaySize = false;
                }
                // dataOffset is where the index table starts: 12 for the new format, raised to 20
                // for the old one below.
                int dataOffset = headerLength + 4;
                int strokeCount = randomAccessFile.readInt();
                if (!this.isNewFormat) {
                    randomAccessFile.readInt();
                    dataOffset = headerLength + 8;
                }
                fileChannel = randomAccessFile.getChannel();
                int stride = getPointStride(this.isNewFormat);
                // The index table must fit in the bytes after the header; the count is widened to
                // long so a large count cannot overflow the check.
                if (strokeCount < 0 || (long) strokeCount * 4L * stride > randomAccessFile.length() - dataOffset) {
                    throw new IOException("invalid stroke count " + strokeCount);
                }
                // readIntData must run first: both reads use the channel's shared position, so the
                // floats are read from where the int table ends. Example: old format with 10
                // strokes reads 120 bytes from offset 20, then floats from 140.
                int[] readIntData = readIntData(fileChannel, strokeCount, stride);
                buildStrokes(readFloatData(fileChannel, dataOffset + strokeCount * 4 * stride), readIntData, stride, normalizePressure, checkDisplaySize);
            }
        } catch (IOException e) {
            Logger.e("RecognizeAllGraffitiThread","analysisGraffiti IOException ");
        } finally {
            IoUtils2.closeQuietly(randomAccessFile);
            IoUtils2.closeQuietly(fileChannel);
        }
    }

    /**
     * Walks a sectioned file: a 12-byte format header, then head, public, group and item-head
     * sections whose leading int counts itself, followed by items at the offsets listed in the
     * item head. position tracks bytes consumed so forward offsets can be reached with skipBytes;
     * an offset at or before position is read from where the stream stands. Strokes added before
     * an IOException are kept.
     */
    private void parseDrawFile(String path) {
        DataInputStream dataInputStream = null;
        long fileLength = new File(path).length();
        try {
            dataInputStream = new DataInputStream(new FileInputStream(path));
            byte[] formatHeader = new byte[12];
            int read = dataInputStream.read(formatHeader);
            if (read != 12) {
                throw new IOException("read FORMATE_HEARDER err, read len = " + read);
            }
            new String(formatHeader, "UTF-8");
            int headSize = dataInputStream.readInt();
            int headLength = headSize - 4;
            // checkSize rejects negative lengths or lengths beyond the file size before an array
            // is allocated from them.
            byte[] headBytes = new byte[checkSize(headLength, fileLength)];
            int headRead = dataInputStream.read(headBytes);
            if (headRead != headLength) {
                throw new IOException("read HEARD_SIZE err, read len = " + headRead);
            }
            int position = 12 + headSize;
            DataInputStream headStream = new DataInputStream(new ByteArrayInputStream(headBytes));
            int version = headStream.readInt();
            headStream.readLong();
            headStream.readInt();
            headStream.readInt();
            headStream.close();
            int publicSize = dataInputStream.readInt();
            int publicLength = publicSize - 4;
            byte[] publicBytes = new byte[checkSize(publicLength, fileLength)];
            int publicRead = dataInputStream.read(publicBytes);
            if (publicRead != publicLength) {
                throw new IOException("read PUBLIC_PRO_SIZE err, read len = " + publicRead);
            }
            position += publicSize;
            DataInputStream publicStream = new DataInputStream(new ByteArrayInputStream(publicBytes));
            // Per-record sizes used by readItemPoints: bytes per point, per item property block
            // and per item table.
            int pointSize = publicStream.readInt();
            int propertySize = publicStream.readInt();
            int tableSize = publicStream.readInt();
            publicStream.close();
            checkSize(pointSize, fileLength);
            checkSize(propertySize, fileLength);
            checkSize(tableSize, fileLength);
            int groupSize = dataInputStream.readInt();
            int groupLength = groupSize - 4;
            byte[] groupBytes = new byte[checkSize(groupLength, fileLength)];
            int groupRead = dataInputStream.read(groupBytes);
            if (groupRead != groupLength) {
                throw new IOException("read GROUP_HEARD_SIZE err, read len = " + groupRead);
            }
            position += groupSize;
            DataInputStream groupStream = new DataInputStream(new ByteArrayInputStream(groupBytes));
            groupStream.readInt();
            int itemsOffset = groupStream.readInt();
            // Only forward jumps are made, since the stream cannot move back.
            if (itemsOffset > position) {
                dataInputStream.skipBytes(itemsOffset - position);
                position = itemsOffset;
            }
            int itemHeadSize = dataInputStream.readInt();
            int itemHeadLength = itemHeadSize - 4;
            byte[] itemHeadBytes = new byte[checkSize(itemHeadLength, fileLength)];
            int itemHeadRead = dataInputStream.read(itemHeadBytes);
            if (itemHeadRead != itemHeadLength) {
                throw new IOException("read TEM_HEAD_SIZE err, read len = " + itemHeadRead);
            }
            position += itemHeadSize;
            DataInputStream itemHeadStream = new DataInputStream(new ByteArrayInputStream(itemHeadBytes));
            int itemCount = itemHeadStream.readInt();
            for (int item = 0; item < itemCount; item++) {
                int itemOffset = itemHeadStream.readInt();
                ArrayList<MotionEvent.PointerCoords> strokePoints = new ArrayList<>();
                if (itemOffset > position) {
                    dataInputStream.skipBytes(itemOffset - position);
                    position = itemOffset;
                }
                int itemSize = dataInputStream.readInt();
                short itemType = dataInputStream.readShort();
                short itemSubType = dataInputStream.readShort();
                // The item's size int, type short and subtype short are 8 bytes and count toward
                // itemSize, which is why the skip below uses itemSize - 8.
                position += 8;
                // items of type 1, except subtype 19, are read as strokes; the rest are skipped
                if (itemType == 1 && itemSubType != 19) {
                    // readItemPoints returns bytes consumed after the 8-byte item header, ending
                    // at itemOffset + itemSize.
                    position = readItemPoints(version, strokePoints, position, itemOffset + itemSize, pointSize, propertySize, tableSize, dataInputStream) + position;
                } else {
                    position = (int) (position + dataInputStream.skip(itemSize - 8));
                }
                if (strokePoints.size() > 0) {
                    this.normalStrokes.add(strokePoints);
                }
            }
        } catch (IOException e) {
            Logger.e("RecognizeAllGraffitiThread","IOException");
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    Logger.e("RecognizeAllGraffitiThread","IOException");
                }
            }
        }
    }

    /**
     * Bounds a length read from the file to 0..limit; the value is returned so it can size an
     * array in one expression.
     */
    private static int checkSize(int size, long limit) throws IOException {
        if (size < 0 || size > limit) {
            throw new IOException("invalid size " + size);
        }
        return size;
    }

    /**
     * Reads every remaining byte from the channel's current position into big-endian floats;
     * offset only sizes the buffer, so it must equal the position the channel is at. A trailing
     * partial float is dropped by the division by 4.
     */
    private float[] readFloatData(FileChannel fileChannel, int offset) throws IOException {
        if (fileChannel == null) {
            return null;
        }
        ByteBuffer allocate = ByteBuffer.allocate(((int) fileChannel.size()) - offset);
        float[] values = new float[((int) (fileChannel.size() - ((long) offset))) / 4];
        ((Buffer) allocate).clear();
        fileChannel.read(allocate);
        ((Buffer) allocate).rewind();
        FloatBuffer asFloatBuffer = allocate.asFloatBuffer();
        if (asFloatBuffer != null) {
            asFloatBuffer.get(values);
            return values;
        }
        return null;
    }

    /**
     * Reads one item's property block, then points of pointSize bytes until position reaches
     * endPosition, then a table when the property block's flag is 1; property fields added in
     * later versions are skipped according to version. Returns bytes consumed from startPosition:
     * propertySize 20, pointSize 28 and an end 76 bytes past the start read two points and return
     * 76.
     */
    private int readItemPoints(int version, ArrayList<MotionEvent.PointerCoords> strokePoints, int startPosition, int endPosition, int pointSize, int propertySize, int tableSize, DataInputStream dataInputStream) throws IOException {
        byte[] propertyBytes = new byte[propertySize];
        int read = dataInputStream.read(propertyBytes);
        if (read == propertySize) {
            DataInputStream propertyStream = new DataInputStream(new ByteArrayInputStream(propertyBytes));
            int position = propertySize + startPosition;
            propertyStream.readByte();
            propertyStream.readByte();
            propertyStream.readInt();
            propertyStream.readFloat();
            short tableFlag = propertyStream.available() >= 2 && version >= HandwritingConstants.SIZE_ITEM_PROPERTY ? propertyStream.readShort() : (short) 0;
            if (version >= HandwritingConstants.SIZE_ITEM_PROPERTY_EXPAND_FULL) {
                propertyStream.readFloat();
                propertyStream.readInt();
            }
            if (version >= HandwritingConstants.SIZE_ITEM_PROPERTY_EXPAND_INFO) {
                propertyStream.readInt();
            }
            if (version >= HandwritingConstants.SIZE_ITEM_PROPERTY_EXPAND_CURSOR) {
                propertyStream.readInt();
            }
            while (position < endPosition) {
                byte[] pointBytes = new byte[pointSize];
                int pointRead = dataInputStream.read(pointBytes);
                if (pointRead == pointSize) {
                    DataInputStream pointStream = new DataInputStream(new ByteArrayInputStream(pointBytes));
                    float x = pointStream.readFloat();
                    float y = pointStream.readFloat();
                    float pressure = pointStream.readFloat();
                    pointStream.readFloat();
                    pointStream.readLong();
                    // Versions below SIZE_ITEM_PROPERTY store no orientation, so a fixed value
                    // equal to pi/2 is used.
                    float orientation = version >= HandwritingConstants.SIZE_ITEM_PROPERTY ? pointStream.readFloat() : 1.5707964f;
                    MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                    pointerCoords.x = x;
                    pointerCoords.y = y;
                    // Pressure above 1 is clamped to 1; lower values pass unchanged.
                    pointerCoords.pressure = Math.min(pressure, 1.0f);
                    pointerCoords.orientation = orientation;
                    strokePoints.add(pointerCoords);
                    position += pointSize;
                } else {
                    throw new IOException("read EACH POINT err, read len = " + pointRead);
                }
            }
            if (tableFlag == 1) {
                int tableEnd = position + tableSize;
                byte[] tableBytes = new byte[tableSize];
                int tableRead = dataInputStream.read(tableBytes);
                if (tableRead == tableSize) {
                    new DataInputStream(new ByteArrayInputStream(tableBytes));
                    position = tableEnd;
                } else {
                    throw new IOException("read ITEM_TABLE_SIZE err, read len = " + tableRead);
                }
            }
            return position - startPosition;
        }
        throw new IOException("read ITEM_PRO_SIZE err, read len = " + read);
    }

    /**
     * Reads count * stride big-endian ints from the channel's current position; parseGraffitiFile
     * calls it right after the header so the table starts at dataOffset.
     */
    private int[] readIntData(FileChannel fileChannel, int count, int stride) throws IOException {
        if (fileChannel == null) {
            return null;
        }
        ByteBuffer allocate = ByteBuffer.allocate(count * 4 * stride);
        int[] values = new int[(count * stride)];
        ((Buffer) allocate).clear();
        fileChannel.read(allocate);
        ((Buffer) allocate).rewind();
        IntBuffer asIntBuffer = allocate.asIntBuffer();
        if (asIntBuffer != null) {
            asIntBuffer.get(values);
            return values;
        }
        return null;
    }

    /**
     * Returns null for an empty path or a missing file. Paths containing ent.txt or ending in
     * ent.draw go to the draw parser; all others go to the graffiti parser. The returned list is
     * one of this instance's own lists, not a copy.
     */
    public List<List<MotionEvent.PointerCoords>> parseStrokes(String path) {
        Logger.d("RecognizeAllGraffitiThread","start parse strokes need to recognize");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            if (!file.exists() || TextUtils.isEmpty(file.getCanonicalPath())) {
                Logger.e("RecognizeAllGraffitiThread","file is not exists");
                return null;
            }
        } catch (IOException e) {
            Logger.e("RecognizeAllGraffitiThread","exception: file is not exists");
            return null;
        }
        if (path.contains("ent.txt") || path.endsWith("ent.draw")) {
            parseDrawFile(path);
        } else {
            parseGraffitiFile(path);
        }
        if (this.normalStrokes.isEmpty()) {
            Logger.d("RecognizeAllGraffitiThread","Normal strokes is empty");
            // With no normal strokes every mark stroke is returned unfiltered; this list may
            // itself be empty.
            return this.markStrokes;
        }
        Logger.d("RecognizeAllGraffitiThread","Normal strokes size is " + this.normalStrokes.size());
        if (this.markStrokes.isEmpty()) {
            Logger.d("RecognizeAllGraffitiThread","Mark strokes is empty");
            return this.normalStrokes;
        }
        Logger.d("RecognizeAllGraffitiThread","Mark strokes size is " + this.markStrokes.size());
        for (List<MotionEvent.PointerCoords> list : this.markStrokes) {
            this.markBounds.add(computeBounds(list));
        }
        for (List<MotionEvent.PointerCoords> list2 : this.normalStrokes) {
            this.normalBounds.add(computeBounds(list2));
        }
        int i = 0;
        for (RectF rectF : this.markBounds) {
            addIfOverlapping(rectF, i);
            i++;
        }
        // Filtered marks come after all normal strokes, in mark order.
        this.normalStrokes.addAll(this.filteredStrokes);
        Logger.d("RecognizeAllGraffitiThread","parse strokes finished");
        return this.normalStrokes;
    }

    /**
     * Starts with left and top at Float.MAX_VALUE and right and bottom at Float.MIN_VALUE, the
     * smallest positive float, so an empty stroke yields a box with left past right, which
     * RectF.isEmpty reports as empty and addIfOverlapping ignores.
     */
    private RectF computeBounds(List<MotionEvent.PointerCoords> list) {
        RectF rectF = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
        for (MotionEvent.PointerCoords pointerCoords : list) {
            rectF.left = minValue(rectF.left, pointerCoords.x);
            rectF.top = minValue(rectF.top, pointerCoords.y);
            rectF.right = maxValue(rectF.right, pointerCoords.x);
            rectF.bottom = maxValue(rectF.bottom, pointerCoords.y);
        }
        return rectF;
    }
}
