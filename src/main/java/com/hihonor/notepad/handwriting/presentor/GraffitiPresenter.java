/*
 * Keeps the in-memory list of handwriting strokes for a note, loads it from a binary graffiti file
 * and saves it back through a background task. loadGraffiti reads the header, index block and
 * vertex block on the thread pool, and buildStrokes turns them into StrokeRecord entries. A
 * handler message then enables drawing and starts rebuildPointMap, which indexes each point of
 * each loaded stroke by grid key. addStroke and eraseStrokes change strokeSteps and pointMap under
 * the presenter's lock, notify the listener and clear redo history. collectErasedStrokes hands the
 * view either the whole list after a reload or the pending records.
 */
package com.hihonor.notepad.handwriting.presentor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.handwriting.SaveStrokesTask;
import com.hihonor.notepad.handwriting.StrokeRecord;
import com.hihonor.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.notepad.handwriting.views.PalmRejector;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import logging2.NotePadLog;
import palette.PaletteColors;
import app.smoothing.Point3D;
import visionmodel.Range2;
import visionmodel.ResultGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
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

public class GraffitiPresenter {
    /**
     * Set by loadGraffiti for version 1 files; computeScaleFactor clears it and then sets it from
     * the coordinates it checks.
     */
    private boolean needScale = false;

    private HandWritingLayout graffitiView = null;

    private PalmRejector strokeTouchHandler = new PalmRejector();

    /**
     * Ordered stroke and erase records. A stroke's index is the list size when it was added, which
     * collectErasedStrokes sorts by.
     */
    private ArrayList<StrokeRecord> strokeSteps = new ArrayList();

    /**
     * Records the view still has to redraw: erased strokes queued by eraseStrokes, or the single
     * record from onCancel. collectErasedStrokes empties it.
     */
    private ArrayList<StrokeRecord> pendingSteps = new ArrayList();

    private LinkedList<StrokeRecord> stepHistory = new LinkedList<>();

    private JsUndoRedoTaskManager undoRedoManager;

    private NoteWebViewManager.WvNoteManagerEventListener stepChangeListener;

    private File graffitiFile;

    /**
     * Set by loadBitmapData so that the next collectErasedStrokes call returns the whole stroke
     * list once and resets it.
     */
    private boolean fullRedraw = false;

    private boolean graffitiLoaded = false;

    /**
     * Maps a point's gridKey to every stroke with a point in that cell, so eraseStrokes can find
     * candidates without scanning all strokes.
     */
    private SparseArray<LinkedHashSet<StrokeRecord>> pointMap = new SparseArray<>();

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the presenter; loadGraffiti posts here from a pool thread.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the code posted at the end of loadGraffiti is handled; other messages are
            // ignored.
            if (msg.what != 1001) {
                return;
            }
            if (graffitiView != null) {
                graffitiLoaded = true;
                graffitiView.setDrawingEnabled(true);
            }
            // Indexing starts only after the strokes are built, so eraseStrokes finds no loaded
            // strokes until rebuildPointMap has run.
            GraffitiPresenter.this.rebuildPointMap();
        }
    };

    /**
     * Adds the stroke to the set for the grid cell of each of its points; several points in one
     * cell add it once because the set ignores duplicates. Records without a path, such as erase
     * records, are skipped.
     */
    private void addStrokeToPointMap(StrokeRecord result) {
        ResultGroup path = result.getPath();
        if (path != null) {
            List<Point3D> copy = path.items;
            int s = copy.size();
            for (int j = 0; j < s; j++) {
                Point3D p = copy.get(j);
                int key = p.gridKey();
                LinkedHashSet<StrokeRecord> strokes = pointMap.get(key);
                if (strokes == null) {
                    strokes = new LinkedHashSet();
                } else {
                    // The existing set is removed and put back under the same key, so the stroke
                    // joins the strokes already recorded for that cell.
                    pointMap.remove(key);
                }
                strokes.add(result);
                pointMap.put(p.gridKey(), strokes);
            }
        }
    }

    /**
     * Runs on the thread pool after a load and walks strokeSteps while holding the presenter lock.
     */
    private void rebuildPointMap() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotePadLog.info("GraffitiPresentor", "start to construct point map");
                // Locking on the presenter keeps the synchronized addStroke and eraseStrokes from
                // changing strokeSteps or pointMap during the walk.
                synchronized (GraffitiPresenter.this) {
                    int num = strokeSteps.size();
                    for (int n = 0; n < num; n++) {
                        StrokeRecord step = strokeSteps.get(n);
                        addStrokeToPointMap(step);
                    }
                }
            }
        });
    }

    /**
     * Decodes strokes from flat arrays: the first count entries of indexArr are start offsets into
     * vertexArr, the second block is a palette index per stroke, and an optional third block holds
     * types. Each vertex run starts with a width followed by x, y, z triples.
     */
    private void buildStrokes(float[] vertexArr, int[] indexArr, int dimension, int[] offset, int version) {
        int color;
        if (vertexArr == null || indexArr == null || graffitiView == null) {
            return;
        }
        NotePadLog.info("GraffitiPresentor", "findPoints version = " + version);
        // count is the number of strokes, because indexArr holds dimension ints per stroke.
        int count = indexArr.length / dimension;
        float scale = computeScaleFactor(vertexArr, 1.0f, indexArr, count);
        int i = 0;
        while (i < count) {
            int start = indexArr[i];
            // A run ends where the next stroke starts; the last run goes to the end of vertexArr.
            int end = i + 1 < count ? indexArr[i + 1] : vertexArr.length;
            int pointsNum = end - start;
            // Empty or out-of-range runs are skipped without adding a record, so later indexes
            // stay consecutive.
            if (pointsNum < 1 || start < 0 || end > vertexArr.length) {
                i++;
            } else {
                ArrayList<Point3D> points = new ArrayList<>(pointsNum);
                // the optional third index block holds a per-stroke type
                int strokeType = count * 2 < count * dimension ? indexArr[count * 2 + i] : 1;
                int p = start + 1;
                // The first float of a run is the stroke width, set on the view's paint before the
                // points are read.
                float stroke = vertexArr[start];
                graffitiView.setPaintStroke(stroke);
                // Only whole triples are read and a trailing partial one is dropped. Example:
                // start 0, end 7 gives width at 0 and points from 1 to 3 and 4 to 6.
                while (p + 2 < end) {
                    Point3D point = new Point3D();
                    // Scaling applies to x and y only; z is copied unchanged.
                    point.x = vertexArr[p] * scale;
                    point.y = vertexArr[p + 1] * scale;
                    point.z = vertexArr[p + 2];
                    points.add(point);
                    p += 3;
                }
                graffitiView.getPaint().setStrokeWidth(graffitiView.getPaintStroke());
                int nextIndex = i + 1;
                // Version 6 takes the colour from the int table read after the index block, at
                // position i + 1, or 0 if the table is too short; other versions look the index up
                // in the palette.
                if (version == 6) {
                    if (offset.length > nextIndex) {
                        color = offset[nextIndex];
                    } else {
                        color = 0;
                    }
                } else {
                    color = PaletteColors.getColor(indexArr[count + i]);
                }
                ResultGroup path = new ResultGroup(points, new Range2(strokeType, color, stroke));
                StrokeRecord step = new StrokeRecord(true, null, false, path);
                // The index is the stroke's position in strokeSteps at the moment it is appended.
                step.setIndex(strokeSteps.size());
                strokeSteps.add(step);
                i++;
            }
        }
    }

    /**
     * Returns the passed scale unless needScale is set. In that case x coordinates are compared
     * against the shorter screen side, and an overflow switches to 1000 divided by the longer
     * side.
     */
    private float computeScaleFactor(float[] vertexArr, float scale, int[] indexArr, int count) {
        if (needScale) {
            WindowManager manager = (WindowManager) graffitiView.getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = manager.getDefaultDisplay().getWidth();
            int screenHeight = manager.getDefaultDisplay().getHeight();
            // use portrait orientation: width is the shorter side
            if (screenWidth > screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
            needScale = false;
            int arrayLength = vertexArr.length;
            int i = 0;
            while (i < count) {
                int start = indexArr[i];
                int end = i + 1 < count ? indexArr[i + 1] : arrayLength;
                if (start >= 0 && end <= arrayLength) {
                    // p starts after the width and steps by 3, so only x values are compared.
                    for (int p = start + 1; p < end; p += 3) {
                        boolean outOfScreen = vertexArr[p] > ((float) screenWidth);
                        needScale = outOfScreen;
                        if (outOfScreen) {
                            // Example: on a 1080 by 2340 screen, an x above 1080 gives a scale of
                            // 1000 / 2340, about 0.427, and marks the view changed.
                            scale = 1000.0f / screenHeight;
                            graffitiView.setIsChanged(true);
                            break;
                        }
                    }
                }
                i++;
            }
        }
        return scale;
    }

    /**
     * Reads the file on a pool thread, rebuilds strokeSteps from it and then posts to loadHandler.
     * Any header, size or IO failure logs and returns without posting, so drawing stays disabled.
     */
    private void loadGraffiti() {
        NotePadLog.info("LoadGraffiti", "start:" + System.currentTimeMillis());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileChannel inChannel = null;
                RandomAccessFile file = null;
                try {
                    file = new RandomAccessFile(graffitiFile, "rw");
                    // Files over 1 GiB (2^30 bytes) are refused before anything is allocated.
                    if (file.length() > 1073741824L) {
                        NotePadLog.error("GraffitiPresentor", "graffiti file is too large");
                        return;
                    }
                    byte[] header_data = new byte[8];
                    int length = file.read(header_data, 0, 8);
                    if (length != 8) {
                        return;
                    }
                    String header = new String(header_data, "utf-8");
                    int type;
                    if (header.equals("HWGRAFFI")) {
                        type = 0;
                    } else if (header.equals("GRAFFITI")) {
                        type = 1;
                    } else {
                        NotePadLog.error("GraffitiPresentor", "invalid graffiti file");
                        return;
                    }
                    int version;
                    int headerSize;
                    // "HWGRAFFI" files carry a version int at byte 8 and a count at byte 12;
                    // "GRAFFITI" files have no version, and their count is at byte 8.
                    if (type == 0) {
                        version = file.readInt();
                        if (version == 1) {
                            needScale = true;
                        } else {
                            needScale = false;
                        }
                        headerSize = 12;
                    } else {
                        version = 0;
                        headerSize = 8;
                    }
                    int count = file.readInt();
                    // Example: the newer header ends at byte 20 (8 magic + version + count + one
                    // more int), the older one at byte 12.
                    int headerEnd = headerSize + 4;
                    if (type == 0) {
                        // skip one more header int
                        file.readInt();
                        headerEnd = headerSize + 8;
                    }
                    inChannel = file.getChannel();
                    int itemcount = type != 0 ? 2 : 3;
                    // The index block needs count * 4 * itemcount bytes after the header; the long
                    // cast keeps a large count from overflowing the check.
                    if (count < 0 || headerEnd + (long) count * 4 * itemcount > inChannel.size()) {
                        NotePadLog.error("GraffitiPresentor", "invalid graffiti file");
                        return;
                    }
                    int indexSize = count * 4 * itemcount;
                    int vertexStart = headerEnd + indexSize;
                    ByteBuffer index_data = ByteBuffer.allocate(indexSize);
                    int[] indexArr = new int[(itemcount * count)];
                    index_data.clear();
                    // The channel shares its position with the RandomAccessFile pointer, so this
                    // read starts right after the header ints already consumed.
                    inChannel.read(index_data);
                    index_data.rewind();
                    // ByteBuffer is big-endian by default, matching the byte order of readInt.
                    index_data.asIntBuffer().get(indexArr);
                    // Everything after the index block is the vertex block, sized from the channel
                    // size.
                    ByteBuffer vertex_data = ByteBuffer.allocate(((int) inChannel.size()) - vertexStart);
                    float[] vertexArr = new float[(((int) (inChannel.size() - vertexStart)) / 4)];
                    vertex_data.clear();
                    inChannel.read(vertex_data);
                    vertex_data.rewind();
                    int[] offset = new int[(count + 1)];
                    NotePadLog.info("GraffitiPresentor", "loadGraffitiTask version = " + version);
                    if (version == 6) {
                        if ((long) offset.length * 4 > vertex_data.remaining()) {
                            NotePadLog.error("GraffitiPresentor", "invalid graffiti file");
                            return;
                        }
                        // The int view does not move vertex_data's position, so the float view
                        // below reads the same bytes again, and vertexArr also covers the offset
                        // table.
                        vertex_data.asIntBuffer().get(offset);
                    }
                    vertex_data.asFloatBuffer().get(vertexArr);
                    // Cleared just before building so a failed load leaves the earlier strokes in
                    // place.
                    strokeSteps.clear();
                    buildStrokes(vertexArr, indexArr, itemcount, offset, version);
                    loadHandler.sendEmptyMessage(1001);
                } catch (FileNotFoundException e) {
                    NotePadLog.error("GraffitiPresentor", "FileNotFoundException");
                } catch (IOException e) {
                    NotePadLog.error("GraffitiPresentor", "IOException");
                } finally {
                    // The channel and the file are closed on every path, including the early
                    // returns.
                    if (inChannel != null) {
                        try {
                            inChannel.close();
                        } catch (IOException e) {
                            NotePadLog.error("GraffitiPresentor", "close inChannel occur error");
                        }
                    }
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            NotePadLog.error("GraffitiPresentor", "close raf occur error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to the palm rejector's recordTouch.
     */
    public void resetTouchState() {
        this.strokeTouchHandler.recordTouch();
    }

    /**
     * Returns the palm rejector's shouldReject result for the event.
     */
    public boolean handleTouch(MotionEvent event) {
        return this.strokeTouchHandler.shouldReject(event);
    }

    /**
     * Does nothing when no undo/redo manager has been set.
     */
    public void clearRedoStack() {
        JsUndoRedoTaskManager jsUndoRedoTaskManager = this.undoRedoManager;
        if (jsUndoRedoTaskManager != null) {
            jsUndoRedoTaskManager.clearRedoTask();
        }
    }

    /**
     * Appends a new stroke, drops redo history, notifies the listener and indexes its points, then
     * returns its position in strokeSteps.
     */
    public synchronized int addStroke(ResultGroup stroke) {
        StrokeRecord add = new StrokeRecord(true, null, false, stroke);
        add.setIndex(this.strokeSteps.size());
        this.strokeSteps.add(add);
        clearRedoStack();
        notifyStepChanged();
        addStrokeToPointMap(add);
        return add.index;
    }

    public int getPendingCount() {
        return this.pendingSteps.size();
    }

    /**
     * Marks as erased each stroke in the erase point's grid cell whose position in strokeSteps is
     * at least currentStep. When any were marked, it appends one erase record holding them and
     * queues them for redraw.
     */
    public synchronized void eraseStrokes(Point3D erasePoint, int currentStep) {
        if (erasePoint == null) {
            return;
        }
        NotePadLog.info("GraffitiPresentor", "erase...start, current map.size: " + this.pointMap.size() + ", erase point: " + erasePoint);
        int gridPoint = erasePoint.gridKey();
        Set<StrokeRecord> set = this.pointMap.get(gridPoint);
        if (set != null) {
            Set<StrokeRecord> erasedSteps = new LinkedHashSet<>();
            // Iterates over an array copy of the cell's set.
            for (Object entry : set.toArray()) {
                StrokeRecord stroke = (StrokeRecord) entry;
                // indexOf is a linear search; a stroke not found gives -1 and is never erased.
                int indexs = this.strokeSteps.indexOf(stroke);
                if (indexs >= currentStep && !stroke.erased) {
                    stroke.erased = true;
                    erasedSteps.add(stroke);
                }
            }
            if (!erasedSteps.isEmpty()) {
                // The erase record has no path, so it never enters pointMap.
                StrokeRecord eraseStep = new StrokeRecord(false, erasedSteps, false, null);
                this.strokeSteps.add(eraseStep);
                clearRedoStack();
                notifyStepChanged();
                // Each stroke is inserted at the front, so the newly erased strokes end up in
                // reverse set order, ahead of anything already pending.
                for (StrokeRecord erasedStroke : erasedSteps.toArray(new StrokeRecord[0])) {
                    this.pendingSteps.add(0, erasedStroke);
                }
                this.graffitiView.setShowLasso(true);
            }
        }
    }

    /**
     * Replaces whatever is pending with the single given record.
     */
    public void onCancel(StrokeRecord result) {
        this.pendingSteps.clear();
        this.pendingSteps.add(result);
    }

    /**
     * Returns erased pending records first, then the remaining pending records sorted by index,
     * and empties pendingSteps. Example: pending [s5 erased, s2, s7 erased, s1] gives [s5, s7, s1,
     * s2].
     */
    public ArrayList<StrokeRecord> collectErasedStrokes() {
        if (this.fullRedraw) {
            this.fullRedraw = false;
            // After a reload this returns the live strokeSteps list itself.
            return this.strokeSteps;
        }
        ArrayList<StrokeRecord> erasedSteps = new ArrayList<>();
        if (this.pendingSteps.size() == 0) {
            return erasedSteps;
        }
        int c = this.pendingSteps.size();
        for (int i = 0; i < c; i++) {
            if (this.pendingSteps.get(i).erased) {
                erasedSteps.add(this.pendingSteps.get(i));
            }
        }
        this.pendingSteps.removeAll(erasedSteps);
        // Orders records by ascending index.
        Comparator<StrokeRecord> comparator = new Comparator<StrokeRecord>() {
            @Override
            public int compare(StrokeRecord object1, StrokeRecord object2) {
                if (object1.index > object2.index) {
                    return 1;
                }
                if (object1.index < object2.index) {
                    return -1;
                }
                return 0;
            }
        };
        StrokeRecord[] remainingSteps = new StrokeRecord[this.pendingSteps.size()];
        this.pendingSteps.toArray(remainingSteps);
        Arrays.sort(remainingSteps, comparator);
        erasedSteps.addAll(Arrays.asList(remainingSteps));
        this.pendingSteps.clear();
        return erasedSteps;
    }

    public boolean isFullRedraw() {
        return this.fullRedraw;
    }

    public boolean isGraffitiLoaded() {
        return this.graffitiLoaded;
    }

    public LinkedList<StrokeRecord> getStepHistory() {
        return this.stepHistory;
    }

    public void setGraffitiView(HandWritingLayout graffitiView) {
        this.graffitiView = graffitiView;
    }

    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }

    public void setUndoRedoTaskManager(JsUndoRedoTaskManager undoRedoManager) {
        this.undoRedoManager = undoRedoManager;
    }

    public ArrayList<StrokeRecord> getStrokes() {
        return this.strokeSteps;
    }

    public void notifyStepChanged() {
        NotePadLog.info("GraffitiPresentor", "onStepChanged");
        NoteWebViewManager.WvNoteManagerEventListener wvNoteManagerEventListener = this.stepChangeListener;
        if (wvNoteManagerEventListener != null) {
            wvNoteManagerEventListener.onNoteChange();
        }
    }

    /**
     * Creates the file if needed and runs SaveStrokesTask on the thread pool, blocking the caller
     * until it finishes. Returns false when the file cannot be opened, no view is set, or the task
     * fails, is interrupted or takes longer than one second.
     */
    public boolean saveGraffiti(String path) {
        boolean isOpen;
        this.graffitiFile = new File(path);
        if (this.graffitiFile.exists()) {
            isOpen = true;
        } else {
            try {
                isOpen = this.graffitiFile.createNewFile();
            } catch (IOException e) {
                NotePadLog.error("GraffitiPresentor", "saveGraffiti -> IOException");
                isOpen = false;
            }
        }
        boolean isSuccess = false;
        if (!(this.graffitiView == null || !isOpen)) {
            SaveStrokesTask task = new SaveStrokesTask(this.graffitiFile, this.strokeSteps, this.graffitiView.getDrawBeginIndex());
            Optional<Future<Boolean>> optional = ThreadPoolManager.getInstance().submit(task);
            try {
                if (optional.isPresent()) {
                    isSuccess = optional.get().get(1000L, TimeUnit.MILLISECONDS).booleanValue();
                }
            } catch (InterruptedException e) {
                NotePadLog.error("GraffitiPresentor", "InterruptedException");
            } catch (ExecutionException e) {
                NotePadLog.error("GraffitiPresentor", "ExecutionException");
            } catch (TimeoutException e) {
                NotePadLog.error("GraffitiPresentor", "TimeoutException");
            }
        }
        NotePadLog.info("GraffitiPresentor", "saveGraffiti isSuccess:" + isSuccess);
        return isSuccess;
    }

    /**
     * Marks the next collect as a full redraw, clears the view and makes sure the file exists. It
     * loads strokes only when the file name parses to times, which are passed to the view first.
     */
    public void loadBitmapData(String path) {
        this.fullRedraw = true;
        HandWritingLayout handWritingLayout = this.graffitiView;
        if (handWritingLayout != null) {
            handWritingLayout.clearGraffiti();
        }
        this.graffitiFile = new File(path);
        if (!this.graffitiFile.exists()) {
            try {
                this.graffitiFile.createNewFile();
            } catch (IOException e) {
                NotePadLog.error("GraffitiPresentor", "setBitmapData -> IOException");
            }
        }
        // When parseFileTimes returns null no load starts, so graffitiLoaded stays as it was and
        // drawing is not re-enabled here.
        long[] times = NotesUtils.parseFileTimes(this.graffitiFile.getName());
        if (times != null) {
            HandWritingLayout layout = this.graffitiView;
            if (layout != null) {
                layout.setDrawBitmapParams(times);
            }
            loadGraffiti();
        }
    }

    /**
     * Lets callers reset the flag that loadHandler sets after a load.
     */
    public void setGraffitiLoaded(boolean graffitiLoaded) {
        this.graffitiLoaded = graffitiLoaded;
    }
}
