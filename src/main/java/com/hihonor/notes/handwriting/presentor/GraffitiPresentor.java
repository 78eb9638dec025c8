/*
 * Keeps the handwriting strokes of one note in memory: loads them from a stroke file on a pool
 * thread, saves them back through StrokeFileWriter, and tracks undo, redo and erasing. Two file
 * layouts are read: a binary layout with an int offset table followed by floats, and a sectioned
 * ent layout with per-item headers; each fills strokes and then posts message 1001, whose handler
 * marks rendering finished, notifies the view and builds pointMap. pointMap indexes strokes by the
 * gridKey of their points so eraseStrokesAt can find strokes under a touch point. The strokes
 * list, redoStack and erasedStrokes are shared by undo, redo, erase and getVisibleStrokes, which
 * drains erasedStrokes for the view. HandWritingLayout is expected to be set through
 * setGraffitiView before loading or erasing, since those paths call into it.
 */
package com.hihonor.notes.handwriting.presentor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.handwriting.StrokeFileWriter;
import com.hihonor.notes.handwriting.StrokeItem;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.PalmRejector;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.GraffitiUndoRedoExecutor;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;


import geometry.spline.Vector3;

import logging2.NotePadLog;

import model.TaskBundle;
import model.TaskRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GraffitiPresentor {

    private final static String TAG = "GraffitiPresentor";

    /**
     * Set by the binary loader when the file's version field is 1, and cleared by calculateScale
     * before it rescans the coordinates.
     */
    private boolean needsScaleDetect = false;

    /**
     * View that supplies the paint width, context and draw begin index, and receives
     * render-finished and edit-mode notices.
     */
    private HandWritingLayout graffitiView = null;

    /**
     * Palm rejection delegate; recordTouch and handleTouch just forward to it.
     */
    private final PalmRejector touchHandler = new PalmRejector();

    /**
     * Ordered edit history: drawn strokes plus the erase records made by eraseStrokesAt, which
     * undo removes from the end. A new stroke's index is its position here when it is added.
     */
    private final ArrayList<StrokeItem> strokes = new ArrayList<>();

    /**
     * Despite its name, a queue of strokes for the view to redraw: undo, redo, erase,
     * queueStrokesFrom and onCancel add to it, and getVisibleStrokes empties it, returning entries
     * whose erased flag is true first.
     */
    private final ArrayList<StrokeItem> erasedStrokes = new ArrayList<>();

    /**
     * Entries undone from strokes, newest at the head: undo pushes and redo pops at the front of
     * the list.
     */
    private final LinkedList<StrokeItem> redoStack = new LinkedList<>();

    private JsUndoRedoTaskManager undoRedoTaskManager;

    private NoteWebViewManager.WvNoteManagerEventListener stepChangeListener;

    /**
     * One-shot flag: getVisibleStrokes returns the whole stroke list once and then clears it.
     */
    private boolean fullRedraw = false;

    /**
     * Becomes true only when message 1001 is handled; nothing here sets it back to false.
     */
    private boolean renderFinished = false;

    /**
     * Amount subtracted from each point's y while offsetEnabled is true during the ent load; that
     * loader resets it to -1 when it finishes.
     */
    private int currentIndex = -1;

    /**
     * Page size read from the ent file header and written into the header by saveGraffiti; zero
     * until an ent file is loaded or the fields are set directly.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Header version of the last ent file loaded; the binary loader keeps its own local version
     * and leaves this field alone.
     */
    public int version = -1;
    /**
     * Replaced by the trimmed 12-byte tag of a loaded ent file.
     */
    public String formatTag = "ASAPENKIT";

    /**
     * Current stroke file, set by setGraffitiFile and saveGraffiti and read by both loaders on
     * pool threads.
     */
    private File graffitiFile;

    private boolean offsetEnabled = false;

    /**
     * Maps a gridKey to the strokes having at least one point with that key, in insertion order;
     * filled by buildPointMap and addStroke, replaced by rebuildPointMap and read by
     * eraseStrokesAt.
     */
    private final SparseArray<LinkedHashSet<StrokeItem>> pointMap = new SparseArray<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this presenter, so
     * results posted from pool threads are handled on that thread.
     */
    private final Handler renderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted by the loaders after reading the file into strokes.
            if (msg.what == 1001) {
                if (graffitiView != null) {
                    renderFinished = true;
                    graffitiView.setSelectable(true);
                    if (graffitiView.graffitiView != null) {
                        graffitiView.graffitiView.onRenderFinished();
                    }
                }
                if (graffitiView != null && graffitiView.getOnGraffitiRenderFinishCallBack() != null) {
                    graffitiView.getOnGraffitiRenderFinishCallBack().onRenderFinished();
                }
                // The point map is built only after loading, so erasing before this finds none of
                // the loaded strokes.
                buildPointMap();
            }
        }
    };

    /**
     * Immutable header values handed to StrokeFileWriter. The constructor takes height before
     * width, and getFlags always returns -1.
     */
    public static class GraffitiHeader {

        private final String tag;

        private final int height;

        private final int width;

        public GraffitiHeader(String tag, int height, int width) {
            this.tag = tag;
            this.height = height;
            this.width = width;
        }

        public String getTag() {
            return this.tag;
        }

        public int getHeight2() {
            return this.height;
        }

        public int getFlags() {
            return -1;
        }

        public int getWidth2() {
            return this.width;
        }

    }

    /**
     * Treats null like an empty list, so callers need no separate null check.
     */
    private boolean isListEmpty(List<StrokeItem> list) {
        return null == list || list.isEmpty();
    }

    /**
     * Matches the three letters anywhere in the file name, so a name such as "recent.dat" also
     * goes to the ent loader.
     */
    private boolean isEntFile(String path) {
        return new File(path).getName().contains("ent");
    }

    /**
     * Reads the binary layout on a pool thread: an 8-byte tag, for the first tag kind a version
     * int, a stroke count, for that kind an unused point-count int, then an int table of stroke
     * count times strokeCount entries, and the rest of the file as point data. Early returns and
     * caught exceptions skip message 1001, so renderFinished and the point map stay unchanged in
     * those cases.
     */
    private void loadBinaryGraffiti() {
        NotePadLog.info("LoadGraffiti", "start:" + System.currentTimeMillis());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raf = null;
                FileChannel inChannel = null;
                try {
                    // Files over 1 GB are refused before any buffer is sized from them, which also
                    // keeps the int casts of file sizes below in range.
                    raf = new RandomAccessFile(graffitiFile, "rw");
                    if (raf.length() > 1073741824L) { // 1 GB
                        NotePadLog.error(TAG, "graffiti file is too large");
                        return;
                    }
                    int offset = 0;
                    byte[] temp = new byte[8];
                    // Fewer than 8 bytes, as in an empty file just created by setGraffitiFile,
                    // ends the load here.
                    int len = raf.read(temp, offset, 8);
                    if (len != 8) {
                        return;
                    }
                    String headerTag = new String(temp, "utf-8");
                    int type;
                    // Type 0 carries a version int and a point-count int that type 1 lacks.
                    if (headerTag.equals("HWGRAFFI")) {
                        type = 0;
                    } else if (headerTag.equals("GRAFFITI")) {
                        type = 1;
                    } else {
                        NotePadLog.error(TAG, "invalid graffiti file");
                        return;
                    }
                    // This local shadows the version field and stays 0 for type 1 files.
                    int version = 0;
                    offset += len;
                    if (type == 0) {
                        version = raf.readInt();
                        // Version 1 asks calculateScale to check whether coordinates exceed the
                        // screen's short side.
                        if (version == 1) {
                            needsScaleDetect = true;
                        } else {
                            needsScaleDetect = false;
                        }
                        offset += 4; // 4 bytes
                    }
                    int numberOfStroke = raf.readInt();
                    offset += 4; // 4 bytes
                    if (type == 0) {
                        raf.readInt(); // points' amount, not used
                        offset += 4; // 4 bytes
                    }
                    int index = 0;
                    // The channel shares its file position with raf, so its reads continue right
                    // after the header ints just read.
                    inChannel = raf.getChannel();
                    // Ints per stroke in the table: start offsets and color values for both types,
                    // plus a shortCode block for type 0.
                    int strokeCount = 3;
                    if (type != 0) {
                        strokeCount = 2;
                    }
                    // Rejects a negative count or a table larger than what follows the header; the
                    // 4L keeps the product in long arithmetic. Example: type 0 with 10 strokes
                    // needs 120 bytes after its 20-byte header.
                    if (numberOfStroke < 0 || 4L * numberOfStroke * strokeCount > raf.length() - offset) {
                        NotePadLog.error(TAG, "invalid graffiti file");
                        return;
                    }
                    // Example: type 0 with 10 strokes gives offset 8 + 4 + 4 + 4 = 20 and indexEnd
                    // 20 + 120 = 140.
                    int indexEnd = offset + 4 * numberOfStroke * strokeCount;

                    ByteBuffer byteBuffer = ByteBuffer.allocate(indexEnd - offset);
                    // Filled from the table bytes and decoded in ByteBuffer's default big-endian
                    // order.
                    int[] strokeIndex = new int[numberOfStroke * strokeCount];
                    {
                        byteBuffer.clear();
                        inChannel.read(byteBuffer);
                        byteBuffer.rewind();
                        byteBuffer.asIntBuffer().get(strokeIndex);
                        index = indexEnd;
                    }

                    // Everything after the table is point data; (size - index) / 4 floats are
                    // decoded, so up to three trailing bytes are ignored.
                    int pointsEnd = (int) inChannel.size();
                    ByteBuffer pointsBuffer = ByteBuffer.allocate(pointsEnd - index);
                    float[] points = new float[(pointsEnd - index) / 4];
                    {
                        pointsBuffer.clear();
                        inChannel.read(pointsBuffer);
                        pointsBuffer.rewind();
                        // Holds numberOfStroke + 1 values; restoreStrokes uses entry i + 1 as the
                        // color of stroke i.
                        int[] pointsColor = new int[numberOfStroke + 1];
                        NotePadLog.info(TAG, "loadGraffitiTask version = " + version);
                        if (version == 6) {
                            // Version 6 stores one color int per stroke plus one more at the start
                            // of the point data.
                            if (pointsBuffer.remaining() < 4L * pointsColor.length) {
                                NotePadLog.error(TAG, "invalid graffiti file");
                                return;
                            }
                            // The int view has its own position, so pointsBuffer is not advanced
                            // and the float decode below starts at the same byte, these color
                            // words included.
                            pointsBuffer.asIntBuffer().get(pointsColor);
                        }
                        pointsBuffer.asFloatBuffer().get(points);
                        // Cleared only now, after every check has passed, so a rejected file
                        // leaves the previous strokes in place.
                        strokes.clear();
                        restoreStrokes(points, strokeIndex, strokeCount, pointsColor, version);
                        renderHandler.sendEmptyMessage(1001);
                    }
                } catch (final FileNotFoundException e) {
                    NotePadLog.error(TAG, "FileNotFoundException");
                } catch (IOException e) {
                    NotePadLog.error(TAG, "IOException");
                } finally {
                    if (inChannel != null) {
                        try {
                            inChannel.close();
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "close inChannel occur error");
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "close raf occur error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds index to the y of every point of each listed stroke; entries without a path, such as
     * erase records, are skipped.
     */
    private void offsetStrokes(int index, List<StrokeItem> list) {
        if (!isListEmpty(list)) {
            for (StrokeItem item : list) {
                TaskBundle path = item.getPath();
                if (path == null) {
                    continue;
                }
                ArrayList<Vector3> items = path.items;
                for (Vector3 p : items) {
                    p.y += index;
                }
            }
        }
    }

    /**
     * Decodes one version-1 item from inStream: a proSize property block whose fields depend on
     * the file's header version, then fixed-size point records from start up to end, then an
     * itemTableSize tail when flags is 1. Returns the bytes consumed counted from offset. Example:
     * offset 100, proSize 20, itemSize 28, end 176: points at 120 and 148, j ends at 176 and 76 is
     * returned. A block shorter than its fields ends in EOFException, which the caller catches as
     * an IOException.
     */
    private int readStrokeItem(int version, ArrayList<Vector3> points, TaskRecord record, int offset, int end,
                               int itemSize, int proSize, int itemTableSize, DataInputStream inStream) throws IOException {
        byte temByte = 0;
        short temShort = 0;
        int temInt = 0;
        float temFloat = 0;
        int len;
        byte[] temByteBuffer = new byte[proSize];
        len = inStream.read(temByteBuffer);
        if (len != proSize) {
            throw new IOException("read ITEM_PRO_SIZE err, read len = " + len);
        }
        int start = offset + proSize;
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
        temByte = stream.readByte();
        record.priority = temByte;

        temByte = stream.readByte();
        record.state = temByte;

        temInt = stream.readInt();
        record.sortOrder = temInt;
        // Older files map this int through PaletteColors.getDefaultColor to get record.index;
        // version ELEMENT_KIND_D and later overwrite it below.
        if (version < StrokeFileWriter.COLOR_VALUE_VERSION) {
            record.index = PaletteColors.getDefaultColor(temInt);
        }

        temFloat = stream.readFloat();
        record.score = temFloat;
        // Each item also sets the view's paint stroke, so after loading the last item's value
        // remains.
        graffitiView.setPaintStroke(temFloat);

        // The available check lets a block too short for this field leave flags as the record had
        // it.
        if (stream.available() >= 2 && version >= StrokeFileWriter.ELEMENT_KIND_A) {
            temShort = stream.readShort();
            record.flags = temShort;
        }
        if (version >= StrokeFileWriter.ELEMENT_KIND_B) {
            temFloat = stream.readFloat();
            record.progress = temFloat;

            temInt = stream.readInt();
            record.reminderId = temInt;
        }
        if (version >= StrokeFileWriter.ELEMENT_KIND_C) {
            temInt = stream.readInt();
            record.repeatCount = temInt;
        }
        if (version >= StrokeFileWriter.ELEMENT_KIND_D) {
            temInt = stream.readInt();
            record.index = temInt;
        }
        int j;
        // Each record is x, y, radius, tilt and timestamp (24 bytes) plus a fourth float from
        // ELEMENT_KIND_A on, so itemSize must cover those bytes.
        for (j = start; j < end; j += itemSize) {
            temByteBuffer = new byte[itemSize];
            int len2 = inStream.read(temByteBuffer);
            if (len2 != itemSize) {
                throw new IOException("read EACH POINT err, read len = " + len2);
            }
            stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
            float x = stream.readFloat();
            float y = stream.readFloat();
            float radius = stream.readFloat();
            float tiltAngel = stream.readFloat();
            long timestamp = stream.readLong();
            // Records before ELEMENT_KIND_A lack this float and get π/2.
            float cosAngel = (float) (Math.PI / 2);
            if (version >= StrokeFileWriter.ELEMENT_KIND_A) {
                cosAngel = stream.readFloat();         //not in version 1
            }
            float newY = y;
            // When offsetEnabled, points are shifted up by currentIndex as they are read; the ent
            // loader resets both after loading.
            if (offsetEnabled) {
                newY = y - currentIndex;
            }
            // Only the first point's timestamp becomes the record's timestamp.
            if (start == j) {
                record.setTimeStamp(timestamp);
            }
            Vector3 point = new Vector3(x, newY);
            // An infinite radius is read as 1, so it does not carry into z.
            if (Double.isInfinite(radius)) {
                radius = 1;
            }
            point.pendingValue = radius;
            point.z = radius * record.score;
            point.weight = tiltAngel;
            point.timestamp = timestamp;
            point.offset = cosAngel;
            points.add(point);

        }
        // j is then at or past end, so the table bytes are counted in the returned length.
        if (record.flags == 1) {
            j += itemTableSize;
            temByteBuffer = new byte[itemTableSize];
            len = inStream.read(temByteBuffer);
            if (len != itemTableSize) {
                throw new IOException("read ITEM_TABLE_SIZE err, read len = " + len);
            }
            stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
            temInt = stream.readInt();
            record.syncId = temInt;

            temShort = stream.readShort();
            record.retries = temShort;
        }
        return j - offset;

    }

    /**
     * Reads the sectioned ent layout on a pool thread. Each section begins with an int size that
     * includes those 4 bytes and is checked against the bytes left. Sections: 12-byte tag, head
     * (version, save time, page size), public properties (item, property and table sizes), group
     * head (group start), then an item table whose offsets point at the items. The stream only
     * moves forward, so offsets are reached by skipping. Message 1001 is posted on success and on
     * IOException, so a partly read file still completes the render flow.
     */
    private void loadEntGraffiti() {
        NotePadLog.info(TAG, "start:" + System.currentTimeMillis());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataInputStream inputStream = null;
                try {
                    inputStream = new DataInputStream(new FileInputStream(graffitiFile));
                    // fileLength bounds every section size and item size read below.
                    long fileLength = graffitiFile.length();

                    int offset = 0; // read bytes index

                    int formateSize = 12;
                    byte[] temByteBuffer = new byte[formateSize];
                    //Read FORMATE_HEARDER according to the length of 12 bytes
                    int len = inputStream.read(temByteBuffer);
                    if (len == formateSize) {
                        String filerTag = new String(temByteBuffer, "UTF-8").trim();
                        // trim removes the spaces and control characters around the tag before it
                        // replaces formatTag.
                        formatTag = filerTag;
                    } else {
                        throw new IOException("read FORMATE_HEARDER err, read len = " + len);
                    }
                    offset += formateSize;

                    int allHeadSize = inputStream.readInt(); //Read the HEARD SIZE
                    // Example: with 1000 bytes and offset 12, a head size of 40 passes while 3 or
                    // 2000 throws.
                    checkSectionSize(allHeadSize, fileLength - offset);
                    // The size counts its own 4-byte field, so only size - 4 bytes remain to read.
                    temByteBuffer = new byte[allHeadSize - 4];
                    len = inputStream.read(temByteBuffer);
                    if (len == allHeadSize - 4) {//4:the length of SIZE
                    } else {
                        throw new IOException("read HEARD_SIZE err, read len = " + len);
                    }
                    offset += allHeadSize;

                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
                    int headerVersion = stream.readInt();
                    version = headerVersion;
                    stream.readLong(); // save time, not used
                    pageWidth = stream.readInt();
                    pageHeight = stream.readInt();
                    stream.close();

                    int PublicProSize = inputStream.readInt();
                    checkSectionSize(PublicProSize, fileLength - offset);
                    temByteBuffer = new byte[PublicProSize - 4];
                    len = inputStream.read(temByteBuffer);
                    if (len == PublicProSize - 4) {//4:the length of SIZE

                    } else {
                        throw new IOException("read PUBLIC_PRO_SIZE err, read len = " + len);
                    }

                    offset += PublicProSize;

                    stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
                    int itemSize = stream.readInt();
                    int proSize = stream.readInt();
                    int itemTableSize = stream.readInt();
                    stream.close();
                    // Each of the three sizes must lie between 0 and the file length.
                    if (itemSize < 0 || proSize < 0 || itemTableSize < 0
                            || itemSize > fileLength || proSize > fileLength || itemTableSize > fileLength) {
                        throw new IOException("read PUBLIC_PRO err, invalid item size");
                    }

                    int groupHeadSize = inputStream.readInt();
                    checkSectionSize(groupHeadSize, fileLength - offset);
                    temByteBuffer = new byte[groupHeadSize - 4];
                    len = inputStream.read(temByteBuffer);
                    if (len == groupHeadSize - 4) {//4 length of SIZE

                    } else {
                        throw new IOException("read GROUP_HEARD_SIZE err, read len = " + len);
                    }
                    offset += groupHeadSize;

                    stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
                    stream.readInt(); // group property size, not used
                    // Bytes between the current offset and groupStartIndex are skipped; a start at
                    // or behind offset changes nothing.
                    int groupStartIndex = stream.readInt();
                    if (groupStartIndex > offset) {
                        int skip = groupStartIndex - offset;
                        //skip the skip of FILER ENT file
                        inputStream.skipBytes(skip);
                        offset = groupStartIndex;
                    }

                    int temHeadSize = inputStream.readInt();
                    checkSectionSize(temHeadSize, fileLength - offset);
                    temByteBuffer = new byte[temHeadSize - 4];
                    len = inputStream.read(temByteBuffer);
                    if (len == temHeadSize - 4) {//4:the length of SIZE

                    } else {
                        throw new IOException("read TEM_HEAD_SIZE err, read len = " + len);
                    }
                    offset += temHeadSize;

                    stream = new DataInputStream(new ByteArrayInputStream(temByteBuffer));
                    // The table holds num followed by one start offset per item, read one at a
                    // time as the items are parsed.
                    int num = stream.readInt();
                    // Strokes are cleared before parsing, so an error mid-way leaves only the
                    // items read so far.
                    strokes.clear();
                    for (int i = 0; i < num; i++) {
                        int itemStart = stream.readInt();
                        ArrayList<Vector3> points = new ArrayList<>();
                        TaskRecord record = new TaskRecord(0, 0, 0);
                        if (itemStart > offset) {
                            int skip = itemStart - offset;
                            //skip the skip of FILER ENT file
                            inputStream.skipBytes(skip);
                            offset = itemStart;
                        }
                        // Each item begins with an 8-byte header (length int, version short,
                        // shortCode short), so its data starts at offset + 8 and itemLength
                        // includes those 8 bytes.
                        int itemLength = inputStream.readInt();
                        short itemVersion = inputStream.readShort();
                        record.version = itemVersion;
                        record.shortCode = inputStream.readShort();
                        record.type = record.shortCode;
                        int dataOffset = offset + 8;
                        if (itemVersion == 1) {
                            // readStrokeItem returns the bytes read from dataOffset, so offset
                            // moves past the item, including its optional table.
                            offset = readStrokeItem(headerVersion, points, record, dataOffset,
                                    itemStart + itemLength, itemSize, proSize, itemTableSize, inputStream)
                                    + dataOffset;
                        } else {//skip the version not equal 1
                            // skip may return fewer bytes than asked, and offset follows what was
                            // actually skipped.
                            offset = (int) (dataOffset + inputStream.skip(itemLength - 8));
                        }
                        // Items with no points add nothing; the stroke index is the item's table
                        // position i, so indices can skip numbers.
                        if (points.size() > 0) {
                            TaskBundle path = new TaskBundle(points, record);
                            StrokeItem stroke = new StrokeItem(true, null, false, path);
                            stroke.setIndex(i);
                            strokes.add(stroke);
                        }

                        // Puts the paint stroke width set by readStrokeItem onto the view's paint
                        // after each item.
                        graffitiView.getPaint().setStrokeWidth(graffitiView.getPaintStroke());
                    }
                    // Resets the y shift so later loads read coordinates unshifted unless it is
                    // enabled again.
                    offsetEnabled = false;
                    currentIndex = -1;
                    renderHandler.sendEmptyMessage(1001);
                } catch (final IOException e) {
                    NotePadLog.error(TAG, "loadGraffitiTaskForEnt IOException");
                    renderHandler.sendEmptyMessage(1001);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            NotePadLog.info(TAG, "loadGraffitiTaskForEnt IOException");
                        }
                    }

                }
            }
        });
    }

    /**
     * Accepts sizes from 4, just the size field, up to the bytes remaining after offset.
     */
    private static void checkSectionSize(int size, long remaining) throws IOException {
        if (size < 4 || size > remaining) {
            throw new IOException("invalid section size = " + size);
        }
    }

    private void addStrokeToPointMap(StrokeItem stroke) {
        mapStrokePoints(pointMap, stroke);
    }

    /**
     * Runs on a pool thread and reads strokes by index while holding the presenter lock, which
     * addStroke and eraseStrokesAt also take; undo, redo, clearStrokes and the file loaders change
     * strokes without it.
     */
    private void buildPointMap() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotePadLog.info(TAG, "start to construct point map");
                synchronized (GraffitiPresentor.this) {
                    // pointMap is not cleared first; adding a stroke already present leaves each
                    // cell's set unchanged.
                    final int size = strokes.size();
                    for (int i = 0; i < size; i++) {
                        StrokeItem item = strokes.get(i);
                        addStrokeToPointMap(item);
                    }
                }
            }
        });
    }

    /**
     * Copies the new cells into pointMap under the presenter lock; an empty map leaves pointMap as
     * it was. The sets are shared with map, not copied.
     */
    private synchronized void restorePointMap(SparseArray<LinkedHashSet<StrokeItem>> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        pointMap.clear();
        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            LinkedHashSet<StrokeItem> items = map.valueAt(i);
            pointMap.put(key, items);
        }
    }

    /**
     * Builds strokes from the binary layout. strokesIndex holds numberOfStroke start offsets into
     * points, then numberOfStroke color values, then, when strokeCount is 3, numberOfStroke
     * shortCodes. At each start is the stroke width, followed by x, y, z triples up to the next
     * start. Strokes are appended, taking their position in strokes as index.
     */
    private void restoreStrokes(float[] points, int[] strokesIndex, int strokeCount, int[] color, int version) {
        if (points == null || strokesIndex == null || graffitiView == null) {
            return;
        }

        NotePadLog.info(TAG, "findPoints version = " + version);

        // Example: 30 table ints with strokeCount 3 give 10 strokes.
        int numberOfStroke = strokesIndex.length / strokeCount;
        float scale = 1;
        scale = calculateScale(points, scale, strokesIndex, numberOfStroke);

        for (int i = 0; i < numberOfStroke; i++) {
            int start = strokesIndex[i];
            int end;
            if (i + 1 < numberOfStroke) {
                end = strokesIndex[i + 1];
            } else {
                end = points.length;
            }
            // end is capped at the points length, and empty or negative ranges are skipped.
            end = Math.min(end, points.length);
            int numOfPoints = end - start;
            if (numOfPoints < 1 || start < 0) {
                continue;
            }
            int shortCode = 1;
            ArrayList<Vector3> list = new ArrayList<>(numOfPoints);
            // The third block begins at 2n and exists only when strokeCount is 3; otherwise
            // shortCode stays 1.
            int shortCodeStart = numberOfStroke + numberOfStroke;
            if (shortCodeStart < numberOfStroke * strokeCount) {
                shortCode = strokesIndex[shortCodeStart + i];
            }

            int index = start + 1;

            float score = points[index - 1];
            graffitiView.setPaintStroke(score);

            // Only whole triples are read. Example: start 0, end 7: width at 0, points from 1 to 3
            // and 4 to 6, then index 7 stops the loop.
            while (index + 2 < end) {
                Vector3 point = new Vector3();
                point.x = points[index] * scale;
                point.y = points[index + 1] * scale;
                point.z = points[index + 2];
                list.add(point);
                index = index + 3;
            }
            graffitiView.getPaint().setStrokeWidth(graffitiView.getPaintStroke());
            int paintColor;
            // Version 6 reads color values shifted by one entry; other versions pass the second
            // table block through PaletteColors.getDefaultColor.
            if (version == 6) {
                if (color.length > i + 1) {
                    paintColor = color[i + 1];
                } else {
                    paintColor = 0;
                }
            } else {
                paintColor = PaletteColors.getDefaultColor(strokesIndex[i + numberOfStroke]);
            }
            TaskBundle path = new TaskBundle(list, new TaskRecord(shortCode, paintColor, score));
            StrokeItem stroke = new StrokeItem(true, null, false, path);
            stroke.setIndex(strokes.size());
            strokes.add(stroke);
        }
    }

    /**
     * Runs only for version-1 files. If any stroke's x value exceeds the screen's shorter side,
     * all coordinates are scaled by 1000 over the longer side and the view is flagged as changed.
     * Example: a 1080 by 2340 screen and an x of 1500 give scale 1000 / 2340, about 0.43.
     */
    private float calculateScale(float[] points, float scale, int[] strokesIndex, int numberOfStroke) {
        if (needsScaleDetect) {
            final Context context = graffitiView.getContext();
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager windowManager = (WindowManager) service;
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();

            // Swapped so width is the short side whatever the orientation.
            if (width > height) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            needsScaleDetect = false;
            int length = points.length;
            for (int i = 0; i < numberOfStroke; i++) {
                int start = strokesIndex[i];
                if (start < 0) {
                    continue;
                }
                int end = (i + 1 < numberOfStroke) ? Math.min(strokesIndex[i + 1], length) : length;
                int index = start + 1;
                while (index < end) {
                    // Only every third value from start + 1, the x coordinates, is checked; a
                    // match ends this stroke's scan, and scale keeps its value for the remaining
                    // strokes.
                    needsScaleDetect = points[index] > width;
                    index = index + 3;
                    if (needsScaleDetect) {
                        scale = 1000f / height;

                        graffitiView.setIsChanged(true);
                        break;
                    }
                }
            }
        }
        return scale;
    }

    /**
     * Adds item to map once per point, under the key from gridKey; strokes without a path are
     * skipped. Synchronized on the presenter, the lock also held by buildPointMap, addStroke and
     * eraseStrokesAt.
     */
    private synchronized void mapStrokePoints(SparseArray<LinkedHashSet<StrokeItem>> map,
                                              StrokeItem item) {
        TaskBundle path = item.getPath();
        if (path == null) {
            return;
        }
        final List<Vector3> list = path.items;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            Vector3 point = list.get(i);
            int key = point.gridKey();
            LinkedHashSet<StrokeItem> items = map.get(key);
            if (items == null) {
                items = new LinkedHashSet<>();
            } else {
                // An existing set is taken out and put back under the key, so each key keeps one
                // set gathering every stroke with a point in that cell.
                map.remove(key);
            }
            items.add(item);
            map.put(point.gridKey(), items);
        }
    }

    /**
     * Returns the live list, not a copy, so callers share the presenter's history.
     */
    public ArrayList<StrokeItem> getStrokeList() {
        return strokes;
    }

    public JsUndoRedoTaskManager getUndoRedoTaskManager() {
        return undoRedoTaskManager;
    }

    /**
     * Shifts every stroke in strokes, redoStack and erasedStrokes by index on y. The identity set
     * keeps a stroke held in more than one collection from being shifted twice. pointMap is left
     * as it was; rebuildPointMap recomputes it.
     */
    public void offsetAllStrokes(int index) {
        Set<StrokeItem> all = Collections.newSetFromMap(new IdentityHashMap<StrokeItem, Boolean>());
        all.addAll(strokes);
        all.addAll(redoStack);
        all.addAll(erasedStrokes);
        offsetStrokes(index, new ArrayList<>(all));
    }

    /**
     * Reapplies the head of redoStack. A drawn stroke returns to strokes and is queued for
     * redrawing with erased false. An erase record returns to strokes, and its related strokes are
     * marked erased again and moved to the queue's front.
     */
    public void redo(int step) {
        if (!redoStack.isEmpty()) {
            StrokeItem stroke = redoStack.pop();
            strokes.add(stroke);
            if (stroke.paintOrErase) {
                stroke.erased = false;
                erasedStrokes.add(stroke);
            } else {
                for (StrokeItem relatedStroke : stroke.relatedStrokes.toArray(new StrokeItem[0])) {
                    if (erasedStrokes.contains(relatedStroke)) {
                        erasedStrokes.remove(relatedStroke);
                    }
                    relatedStroke.erased = true;
                    erasedStrokes.add(0, relatedStroke);
                }
            }
        }
    }

    public void notifyStepChanged() {
        NotePadLog.info(TAG, "onStepChanged");
        if (stepChangeListener != null) {
            stepChangeListener.onNoteChange();
        }
    }

    /**
     * Moves the last entry of strokes onto redoStack. An undone drawn stroke is marked erased and
     * moved to the front of the queue; an undone erase record queues its related strokes with
     * erased false so they are drawn again.
     */
    public void undo(int stepId) {
        final int size = strokes.size();

        if (size > 0) {
            StrokeItem stroke = strokes.get(size - 1);
            redoStack.push(stroke);
            strokes.remove(stroke);
            if (stroke.paintOrErase) {
                if (erasedStrokes.contains(stroke)) {
                    erasedStrokes.remove(stroke);
                }
                stroke.erased = true;
                erasedStrokes.add(0, stroke);
            } else {
                for (StrokeItem relatedStroke : stroke.relatedStrokes.toArray(new StrokeItem[0])) {
                    relatedStroke.erased = false;
                    erasedStrokes.add(relatedStroke);
                }
            }
        }
    }

    /**
     * Ensures the file exists, then runs StrokeFileWriter on the pool with strokes from the view's
     * draw begin index, waiting at most 1000 ms. Returns false without a view, when the file can't
     * be created, when submit gives no future, or on interrupt, failure or timeout; after a
     * timeout the writer may still be running.
     */
    public boolean saveGraffiti(String path) {

        graffitiFile = new File(path);
        boolean isSuccess = false;
        boolean isCreateFile = false;
        if (graffitiFile.exists()) {
            isCreateFile = true;
        } else {
            try {
                isCreateFile = graffitiFile.createNewFile();
            } catch (IOException e) {
                NotePadLog.error(TAG, "saveGraffiti -> IOException");
            }
        }

        if (graffitiView != null && isCreateFile) {
            NotePadLog.info(TAG, "saveGraffiti begin");
            // Argument order matches the constructor: tag, height, width.
            GraffitiHeader header = new GraffitiHeader("ASAPENKIT", pageHeight, pageWidth);
            StrokeFileWriter strokeFileWriter = new StrokeFileWriter(header, graffitiFile, strokes,
                    graffitiView.getDrawBeginIndex());
            Optional<Future<Boolean>> result = ThreadPoolManager.getInstance().submit(strokeFileWriter);

            try {
                if (result.isPresent()) {
                    isSuccess = result.get().get(1000L, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "InterruptedException");
            } catch (ExecutionException e) {
                NotePadLog.error(TAG, "ExecutionException");
            } catch (TimeoutException e) {
                NotePadLog.error(TAG, "TimeoutException");
            }
        }
        NotePadLog.info(TAG, "saveGraffiti isSuccess:" + isSuccess);
        return isSuccess;
    }

    /**
     * Switches to another file: requests a full redraw, creates the file if missing, then starts a
     * loader only when the name parses into times. A null or empty path changes nothing.
     */
    public void setGraffitiFile(String path) {
        if (path == null || "".equals(path)) {
            NotePadLog.error(TAG, "The data is not expected ,data = " + path);
            return;
        }
        setFullRedraw(true);
        if (null != graffitiView) {
            graffitiView.refreshView();
        }
        graffitiFile = new File(path);
        if (!graffitiFile.exists()) {
            try {
                graffitiFile.createNewFile();
            } catch (IOException e) {
                NotePadLog.error(TAG, "setBitmapData -> IOException");
            }
        }
        // Strokes load only when the file name parses into times. Files whose name contains "ent"
        // use the ent loader, and all others use the binary loader.
        long[] values = NotesUtils.parseFileTimes(graffitiFile.getName());
        if (values != null) {
            if (graffitiView != null) {
                graffitiView.setDrawBitmapParams(values);
            }
            if (isEntFile(graffitiFile.getPath())) {
                loadEntGraffiti();
            } else {
                loadBinaryGraffiti();
            }
        }

    }

    public void setGraffitiView(HandWritingLayout view) {
        graffitiView = view;
    }

    /**
     * Queues strokes from position start to the end of the list for redrawing; they keep their
     * erased flags.
     */
    public void queueStrokesFrom(int start) {
        final int size = strokes.size();
        for (int i = start; i < size; i++) {
            erasedStrokes.add(strokes.get(i));
        }
    }

    public void setFullRedraw(boolean full) {
        fullRedraw = full;
    }

    public void setOffsetEnabled(boolean enable) {
        offsetEnabled = enable;
    }

    public void recordTouch() {
        touchHandler.recordTouch();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener listener) {
        this.stepChangeListener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        return touchHandler.isPalmTouch(event);
    }

    /**
     * Rebuilds the index into a new map from a snapshot of strokes, then swaps its cells in under
     * the lock. Does nothing before the first build or when there are no strokes.
     */
    public void rebuildPointMap() {
        if (pointMap.size() == 0 || strokes.isEmpty()) {
            return;
        }
        SparseArray<LinkedHashSet<StrokeItem>> temMap = new SparseArray<>();
        ArrayList<StrokeItem> strokeList = new ArrayList<>(strokes);
        for (StrokeItem item : strokeList) {
            mapStrokePoints(temMap, item);
        }
        restorePointMap(temMap);
    }

    /**
     * Adds an undo task holding the view and drops the task manager's redo tasks; redoStack itself
     * is not cleared here. Without a task manager nothing is recorded.
     */
    public void recordHandUndo() {
        if (undoRedoTaskManager != null) {
            undoRedoTaskManager.addHandUndoTask(new GraffitiUndoRedoExecutor(graffitiView));
            undoRedoTaskManager.clearRedoTask();
        }
    }

    /**
     * Appends a drawn stroke, records an undo task, notifies the listener and indexes its points;
     * returns its position in strokes, which is also its index.
     */
    public synchronized int addStroke(TaskBundle path) {
        StrokeItem stroke = new StrokeItem(true, null, false, path);
        stroke.setIndex(strokes.size());
        strokes.add(stroke);
        recordHandUndo();
        notifyStepChanged();
        addStrokeToPointMap(stroke);
        return stroke.index;
    }

    /**
     * Replaces the redraw queue with this one stroke.
     */
    public void onCancel(StrokeItem stroke) {
        erasedStrokes.clear();
        erasedStrokes.add(stroke);
    }

	public void setUndoRedoTaskManager(JsUndoRedoTaskManager mgr) {
        undoRedoTaskManager = mgr;
    }

    /**
     * Empties the history, redo stack, redraw queue and point map.
     */
    public void clearStrokes() {
        if (strokes != null) {
            strokes.clear();
        }
        if (redoStack != null) {
            redoStack.clear();
        }
        if (erasedStrokes != null) {
            erasedStrokes.clear();
        }
        if (pointMap != null) {
            pointMap.clear();
        }
    }

    /**
     * Size of the pending redraw queue.
     */
    public int getErasedCount() {
        return erasedStrokes.size();
    }

    /**
     * Returns the whole live strokes list once after setFullRedraw(true). Otherwise drains the
     * queue: entries with erased true first, in queue order, then the rest sorted by index.
     * Example: queue [A erased index 5, B index 7, C index 2] gives [A, C, B] and leaves the queue
     * empty.
     */
    public ArrayList<StrokeItem> getVisibleStrokes() {
        if (fullRedraw) {
            fullRedraw = false;
            return strokes;
        }

        ArrayList<StrokeItem> filteredResult = new ArrayList<>();
        if (erasedStrokes.size() == 0) {
            return filteredResult;
        }

        final int size = erasedStrokes.size();
        for (int i = 0; i < size; i++) {
            if (erasedStrokes.get(i).erased) {
                filteredResult.add(erasedStrokes.get(i));
            }
        }

        // removeAll drops every queued occurrence of the first group's strokes, so a stroke queued
        // twice is not returned in both groups.
        erasedStrokes.removeAll(filteredResult);

        Comparator<StrokeItem> comp = new Comparator<StrokeItem>() {
            @Override
            public int compare(StrokeItem s1, StrokeItem s2) {
                if (s1.index > s2.index) {
                    return 1;
                } else if (s1.index < s2.index) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
        StrokeItem[] erasedA = new StrokeItem[erasedStrokes.size()];
        erasedStrokes.toArray(erasedA);
        Arrays.sort(erasedA, comp);
        filteredResult.addAll(Arrays.asList(erasedA));
        erasedStrokes.clear();
        return filteredResult;
    }

    /**
     * Estimates memory for strokes from the draw begin index: 72 bytes base, 12 per drawable
     * stroke and 28 per point, in MB rounded half up to two places. Example: 100 strokes of 50
     * points give 141272 bytes, 0.13 MB.
     */
    public float getStrokeMemoryMb() {
        if (CollectionUtils.isEmpty(strokes) || graffitiView == null) {
            return 0;
        }
        int size = strokes.size();
        long totalSize = 72;
        for (int i = graffitiView.getDrawBeginIndex(); i < size; i++) {
            StrokeItem item = strokes.get(i);
            if (item != null && item.isDrawable()) {
                totalSize += 12;
                if (item.getPath() != null && item.getPath().items != null) {
                    totalSize += item.getPath().items.size() * 28L;
                }
            }
        }
        return new BigDecimal((totalSize) / 1048576f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Marks strokes under point as erased. Candidates come from the point's grid cell; only
     * strokes not yet erased and at position toIndex or later qualify, and indexOf gives -1 for
     * strokes no longer in strokes. If any qualify, an erase record holding them is appended so
     * undo can restore them, and each is pushed onto the queue's front, in reverse order. Example:
     * cell {A, B, C} at positions 0, 3, 5 with toIndex 2 erases B and C, queued as C, B.
     */
    public synchronized void eraseStrokesAt(Vector3 point, int toIndex) {
        if (point == null) {
            return;
        }

        NotePadLog.info(TAG, "erase...start, current map.size: " + pointMap.size() + ", erase point: " + point);

        int key = point.gridKey();
        Set<StrokeItem> set = pointMap.get(key);
        if (set == null) {
            return;
        }

        Set<StrokeItem> erase = new LinkedHashSet<>();
        // Iterates a snapshot array of the cell's set.
        Object[] array = set.toArray();
        for (int i = 0; i < array.length; i++) {
            StrokeItem item = (StrokeItem) array[i];
            int index = strokes.indexOf(item);
            if (index >= toIndex && item.erased == false) {
                item.erased = true;
                erase.add(item);
            }
        }

        if (!erase.isEmpty()) {
            StrokeItem parent = new StrokeItem(false, erase, false, null);

            strokes.add(parent);
            recordHandUndo();
            notifyStepChanged();
            StrokeItem[] itemA = erase.toArray(new StrokeItem[0]);
            for (StrokeItem item : itemA) {
                erasedStrokes.add(0, item);
            }
            graffitiView.onEditModeChanged(true);
        }
    }

    public boolean isFullRedraw() {
        return fullRedraw;
    }

    public boolean isRenderFinished() {
        return renderFinished;
    }

    /**
     * Returns the live stack, not a copy.
     */
    public LinkedList<StrokeItem> getRedoStack() {
        return redoStack;
    }

}
