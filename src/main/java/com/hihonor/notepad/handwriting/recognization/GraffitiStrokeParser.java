/*
 * Reads a binary graffiti file and turns it into lists of touch points for handwriting
 * recognition. loadStrokes checks the magic header, reads a big-endian int table of stroke start
 * offsets and types, then the float payload, and buildStrokes cuts the floats into strokes,
 * sorting each into mark strokes (type 4) or normal strokes. parseStrokes drives the whole run. It
 * then compares bounding boxes and appends to the normal strokes only those mark strokes whose
 * area overlaps the normal strokes by at most 15%. All lists are instance fields filled in this
 * order, so the stroke lists must be loaded before any bounds are computed.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.WindowManager;

import com.hihonor.baselib.util.IoUtils2;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
   Parses the strokes of a graffiti file for handwriting recognition.
 */
public class GraffitiStrokeParser {
    /**
     * Strokes whose type entry is not 4; parseStrokes returns this list itself, with the selected
     * mark strokes appended.
     */
    private List<List<MotionEvent.PointerCoords>> normalStrokes = new ArrayList<>(0);
    /**
     * Strokes whose type entry in the info table equals 4.
     */
    private List<List<PointerCoords>> markStrokes = new ArrayList<>(0);
    /**
     * Mark strokes that passed the overlap test in addSelectedStroke, in mark order.
     */
    private List<List<PointerCoords>> selectedStrokes = new ArrayList<>(0);
    /**
     * Filled in markStrokes order, so index i here is the bounds of markStrokes.get(i).
     */
    private List<RectF> markBounds = new ArrayList<>(0);
    /**
     * Filled in normalStrokes order; addSelectedStroke tests each mark against every entry.
     */
    private List<RectF> normalBounds = new ArrayList<>(0);
    /**
     * Set by readHeader and read by loadStrokes to pick the header length and the table stride.
     */
    private boolean isOldFormat;
    /**
     * Raw bits of -0.0f, used by maxF and minF to tell negative zero apart from positive zero.
     */
    private static final long negativeZeroBits = Float.floatToRawIntBits(-0.0f);
    private Context context;

    /**
     * Constructor
     * @param context Context
     */
    public GraffitiStrokeParser(Context context) {
        this.context = context;
    }

    /**
     * Header flag values: 1 sets both isEdited and is120Hz in loadStrokes, 2 sets only isEdited,
     * and any other value sets neither.
     */
    private static final int FLAG_RECALCULATE_COORDINATE = 0x1;
    private static final int FLAG_GRAFFITI_EDITED = 0x2;

    /**
     * Rejects files over 1 GiB (1024^3 bytes), which also keeps the later int cast of the file
     * size in range. It then reads the 8-byte magic as UTF-8 and sets isOldFormat, leaving the
     * file pointer just past the magic.
     */
    private boolean readHeader(RandomAccessFile raf, File graffitiFile) throws IOException {
        if (raf.length() > 1024 * 1024 * 1024) {
            NotePadLog.error("RecognizeAllGraffitiThread", "graffiti file is too large");
            return false;
        }
        byte[] hwGraffITilicense = new byte[8];

        if (raf.read(hwGraffITilicense, 0, 8) != 8) {
            return false;
        }
        String temp = new String(hwGraffITilicense, "utf-8");
        if (temp.equals("HWGRAFFI")) {
            isOldFormat = false;
            return true;
        }
        if (temp.equals("GRAFFITI")) {
            isOldFormat = true;
            return true;
        }
        NotePadLog.error("RecognizeAllGraffitiThread", "invalid graffiti file");
        return false;
    }

    /**
     * Strokeinfo is column-major: the first count ints are float offsets where each stroke starts,
     * and the last count ints are stroke types. Each stroke's floats are one leading value
     * followed by x, y, pressure triplets.
     */
    private void buildStrokes(float[] shortStrokes, int[] Strokeinfo, int Len,
        boolean isEdited, boolean is120Hz) {
        if (shortStrokes == null || Strokeinfo == null) {
            return;
        }
        int[] starts = Strokeinfo;
        // With a stride of 3 and 30 table ints, count is 10 strokes, one row per column.
        int count = starts.length / Len;

        float scale = computeScale(shortStrokes, 1.0f, starts, count, is120Hz);

        int i = 0;

        while (i < count) {
            int start = starts[i];
            // A stroke runs up to the next stroke's start, and the last stroke runs to the end of
            // the float array.
            int end = i + 1 < count ? starts[i + 1] : shortStrokes.length;

            // Skips offsets outside the float array and strokes with no floats, so a bad entry
            // drops that stroke only.
            if (start < 0 || end > shortStrokes.length || end - start < 1) {
                i++;
                continue;
            }

            // Reads the last column: with count 10 and Len 3, the type of stroke i sits at index i
            // + 20.
            boolean isMark = starts[i + (count * (Len - 1))] == 4;
            List<MotionEvent.PointerCoords> stroke = new ArrayList<>(end - start);
            // The stroke's leading float; it divides the pressure values of edited files.
            float startTime = shortStrokes[start];

            // Runs only while a full x, y, pressure triplet remains, so a trailing partial triplet
            // is ignored.
            for (int j = start + 1; end > j + 2; ) {
                MotionEvent.PointerCoords points = new MotionEvent.PointerCoords();
                points.x = shortStrokes[j++] * scale;
                points.y = shortStrokes[j++] * scale;
                if (isEdited) {
                    // For example, a stored 1024 with a leading float of 2048 gives 0.5, and any
                    // quotient above 1 is clamped to 1.0.
                    float pressure = shortStrokes[j++] / startTime;
                    if (pressure > 1.0f) {
                        points.pressure = 1.0f;
                    } else {
                        points.pressure = pressure;
                    }
                } else {
                    points.pressure = shortStrokes[j++];
                }
                stroke.add(points);
            }

            if (isMark) {
                markStrokes.add(stroke);
            } else {
                normalStrokes.add(stroke);
            }
            i++;
        }
    }

    /**
     * Returns the number of int values stored per stroke in the stroke info table:
     * 2 for the old format, 3 otherwise.
     *
     * @param isOldFormat flag indicates if the stroke data is in old format.
     * @return the number of int values per stroke.
     */
    private int getPointStride(boolean isOldFormat) {
        int poinLen = 2;
        if (!isOldFormat) {
            poinLen = 3;
        }
        return poinLen;
    }

    /**
     * Scans every point for the min and max x and y. An empty stroke leaves left above right,
     * which RectF.isEmpty reports as empty.
     */
    private RectF computeBounds(List<PointerCoords> strokes) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;

        for (MotionEvent.PointerCoords point : strokes) {
            left = minF(left, point.x);
            top = minF(top, point.y);
            right = maxF(right, point.x);
            bottom = maxF(bottom, point.y);
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns 1000 divided by the long screen side when any x coordinate exceeds the
     * short screen side, otherwise the given scale.
     */
    private float computeScale(float[] shortStrokes, float scale, int[] startInfo, int strokeNum,
        boolean is120Hz) {
        float deviceScale = scale;
        if (!is120Hz || context == null || shortStrokes == null || startInfo == null) {
            return deviceScale;
        }

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display == null) {
            return deviceScale;
        }

        int resolutionX;
        int resolutionY;
        Point pt = new Point();
        display.getRealSize(pt);
        resolutionX = pt.x;
        resolutionY = pt.y;

        // Make landscape or portrait coordinate unified
        if (resolutionX > resolutionY) {
            int tmp = resolutionX;
            resolutionX = resolutionY;
            resolutionY = tmp;
        }

        int totalLen = shortStrokes.length;
        for (int m = 0; m < strokeNum; ++m) {
            int start = startInfo[m];
            int end = m + 1 < strokeNum ? startInfo[m + 1] : totalLen;
            if (start < 0 || end > totalLen) {
                continue;
            }

            boolean largeThanDeviceResolution = false;
            // Starts one past the leading float and steps by 3, so only x values are tested.
            int n = start + 1;
            while (n < end) {
                if (shortStrokes[n] > resolutionX) {
                    largeThanDeviceResolution = true;
                    break;
                }
                n += 3;
            }
            if (largeThanDeviceResolution) {
                // For example, on a 1080x2400 display an x of 1200 exceeds 1080, giving 1000/2400
                // ≈ 0.4167 for all strokes.
                deviceScale = 1000.0f / (float) resolutionY;
                break;
            }
        }
        return deviceScale;
    }

    /**
     * Keeps mark stroke markIndex unless more than 15% of its bounds overlap the normal strokes.
     */
    private void addSelectedStroke(RectF markB, int markIndex) {
        // Gathers the normal bounds that intersect the mark, unions them, and measures how much of
        // the mark's area that union covers.
        List<RectF> normalboundsTmp = new ArrayList<>(0);
        for (RectF normalBou : normalBounds) {
            // A fresh copy per loop is needed because RectF.intersect overwrites the rectangle it
            // is called on.
            RectF mark = new RectF(markB);
            boolean mathched = false;

            if (!normalBou.isEmpty() && !mark.isEmpty()) {
                mathched = mark.intersect(normalBou);
            }

            if (mathched) {
                normalboundsTmp.add(normalBou);
            }
        }
        if (normalboundsTmp.isEmpty()) { // not matched, it is mark stroke.
            if (markIndex >= 0 && markIndex < markStrokes.size()) {
                selectedStrokes.add(markStrokes.get(markIndex));
            }
            return;
        }
        RectF normalTotal = new RectF();
        int size = normalboundsTmp.size();
        for (int j = 0; j < size; j++) {
            RectF bra = normalboundsTmp.get(j);
            normalTotal.union(bra);
        }
        RectF intersection = new RectF(markB);
        intersection.intersect(normalTotal);
        float markArea = markB.width() * markB.height();
        if (markArea == 0.0f) {
            return;
        }
        // For example, a 100x100 mark covered by a 20x50 overlap gives 1000/10000 = 0.10, which is
        // kept; a zero-area mark is dropped above.
        float t = (intersection.width() * intersection.height()) / markArea;
        double threshold = 0.15;
        if (t > threshold) {
            // estimate areas ratio overlapping
            return;
        }

        if (markIndex >= 0 && markIndex < markStrokes.size()) {
            selectedStrokes.add(markStrokes.get(markIndex));
        }
    }

    private boolean isFlagOneOrTwo(int flag) {
        return flag == FLAG_RECALCULATE_COORDINATE || flag == FLAG_GRAFFITI_EDITED;
    }

    private boolean isFlagOne(int flag) {
        return flag == FLAG_RECALCULATE_COORDINATE;
    }

    /**
     * If a is NaN it is returned, and a NaN b also wins because a >= b is false; otherwise the
     * larger value is returned.
     */
    private float maxF(float a, float b) {
        return a != a ? a : ((a != 0.0f || b != 0.0f
            || Float.floatToRawIntBits(b) != negativeZeroBits) && a >= b) ? a : b;
    }

    /**
     * Same NaN rule as maxF. When both are zero and b is -0.0f, b is returned.
     */
    private float minF(float a, float b) {
        return a != a ? a : ((a != 0.0f || b != 0.0f
            || Float.floatToRawIntBits(b) != negativeZeroBits) && a <= b) ? a : b;
    }

    /**
     * IOExceptions are logged and swallowed, so on a bad file the stroke lists simply stay as they
     * were.
     */
    private void loadStrokes(String filename) {
        File file = new File(filename);
        RandomAccessFile input = null;
        FileChannel data = null;
        try {
            input = new RandomAccessFile(file, "r");
            if (readHeader(input, file)) {
                boolean isEdited = false;
                boolean is120Hz = false;
                // Header length is 8 + 4 = 12 bytes for the old format, and 8 + 4 + 4 + 4 = 20
                // bytes for the new one.
                int headLen = 8; // header length, starting with the 8 byte magic
                if (!isOldFormat) {
                    // The flag int exists only in the new format and must be read before the
                    // count, because the reads are sequential.
                    int flag = input.readInt();
                    isEdited = isFlagOneOrTwo(flag);
                    is120Hz = isFlagOne(flag);
                    headLen += 4; // head flag's length is 4 byte
                }
                headLen += 4; // loop len
                int commLen = input.readInt();
                // the new format has a second head part, which is skipped
                if (!isOldFormat) {
                    headLen += 4;
                    input.readInt();
                }

                int pointInfoLen = getPointStride(isOldFormat);
                // Uses long math so a large commLen cannot overflow before being compared with the
                // file length.
                if (commLen < 0 || headLen + (long) commLen * 4 * pointInfoLen > input.length()) {
                    NotePadLog.error("RecognizeAllGraffitiThread", "invalid graffiti file");
                    return;
                }
                // The channel shares the file pointer, so readInts starts right after the header
                // ints.
                data = input.getChannel();
                int[] Strokeinfo = readInts(data, commLen, pointInfoLen);
                // Only sizes the float read: for the new format with commLen 10, the floats start
                // at 20 + 10*4*3 = 140 bytes.
                float[] shortStrokes = readFloats(data, headLen
                    + commLen * 4 * pointInfoLen);
                buildStrokes(shortStrokes, Strokeinfo, pointInfoLen, isEdited, is120Hz);
            }
        } catch (IOException e) {
            NotePadLog.error("RecognizeAllGraffitiThread", "analysisGraffiti IOException ");
        } finally {
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(data);
        }
    }

    /**
     * Reads from the channel's current position to its end, with ByteBuffer's default big-endian
     * order. Any trailing bytes beyond a multiple of 4 are left out of the array.
     */
    private float[] readFloats(FileChannel data, int offset) throws IOException {
        if (data == null) {
            return null;
        }
        int fileSize = (int) data.size();
        ByteBuffer bufArray = ByteBuffer.allocate(fileSize - offset);
        int shortStrokeLen = (fileSize - offset) / 4;
        float[] shortStroke = new float[shortStrokeLen];
        bufArray.clear();
        data.read(bufArray);
        bufArray.rewind();
        FloatBuffer floatBuffer = bufArray.asFloatBuffer();
        if (floatBuffer != null) {
            floatBuffer.get(shortStroke);
            return shortStroke;
        }
        return null;
    }

    /**
     * Reads arraySize * typeInfoSize big-endian ints from the current position into one flat
     * array.
     */
    private int[] readInts(FileChannel data, int arraySize, int typeInfoSize) throws IOException {
        if (data == null) {
            return null;
        }
        ByteBuffer bufArray = ByteBuffer.allocate(arraySize * 4 * typeInfoSize);
        int[] arrayInfo = new int[arraySize * typeInfoSize];
        bufArray.clear();
        data.read(bufArray);
        bufArray.rewind();
        IntBuffer intBuffer = bufArray.asIntBuffer();
        if (intBuffer != null) {
            intBuffer.get(arrayInfo);
            return arrayInfo;
        }
        return null;
    }

    /**
     * Parses the graffiti file and returns the strokes to recognize.
     */
    public List<List<PointerCoords>> parseStrokes(String fileName) {
        NotePadLog.info("RecognizeAllGraffitiThread", "start parse strokes need to recognize");
        // Returns null for an empty name or a missing file. If only one kind of stroke exists,
        // that list is returned unfiltered.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Reject missing files
        File file = new File(fileName);
        try {
            if (!file.exists() || TextUtils.isEmpty(file.getCanonicalPath())) {
                NotePadLog.error("RecognizeAllGraffitiThread", "file is not exists");
                return null;
            }
        } catch (IOException e) {
            NotePadLog.error("RecognizeAllGraffitiThread", "exception: file is not exists");
            return null;
        }

        loadStrokes(fileName);

        if (normalStrokes.isEmpty()) {
            NotePadLog.info("RecognizeAllGraffitiThread", "Normal strokes is empty");
            return markStrokes;
        }
        NotePadLog.info("RecognizeAllGraffitiThread",
            "Normal strokes size is " + normalStrokes.size());

        if (markStrokes.isEmpty()) {
            NotePadLog.info("RecognizeAllGraffitiThread", "Mark strokes is empty");
            return normalStrokes;
        }
        NotePadLog.info("RecognizeAllGraffitiThread",
            "Mark strokes size is " + markStrokes.size());

        for (List<PointerCoords> strokes : markStrokes) {
            markBounds.add(computeBounds(strokes));
        }
        for (List<PointerCoords> strokes : normalStrokes) {
            normalBounds.add(computeBounds(strokes));
        }
        // i follows markBounds order, which matches markStrokes order, so each bounds maps back to
        // its own stroke.
        int i = 0;
        for (RectF markB : markBounds) {
            addSelectedStroke(markB, i);
            i++;
        }
        // The filtered mark strokes are appended after all normal strokes, in mark order.
        normalStrokes.addAll(selectedStrokes);
        NotePadLog.info("RecognizeAllGraffitiThread", "parse strokes finished");
        return normalStrokes;
    }
}
