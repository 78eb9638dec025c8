/*
 * Runs handwriting recognition for notes on a background worker. Callers enqueue RecognizeTask
 * objects, and a note is dropped while a task for it is still waiting. startRecognize launches the
 * worker on the shared thread pool when none is running. The worker obtains an engine and drains
 * the queue in handleTask, which fills in a missing note title from the strokes and saves the
 * recognition result. On an empty result it destroys the engines and requeues the task up to a
 * retry limit. When the worker ends, onRecognizeFinished restarts it for tasks still queued or
 * notifies the listener once and drops it.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

public class RecognizeTaskManager {

    private static final String TAG = "RecognizationTaskManager";

    /**
     * Caps the strokes sent to the engine for title recognition only; handleTask sends every
     * parsed stroke for full recognition.
     */
    private static final int MAX_STROKE_NUM = 150;

    /**
     * retryCount is incremented before this check, and requeueing happens while it is at most 3,
     * so a failing task gets four attempts: counts 1, 2 and 3 requeue, and count 4 gives up.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Recognized titles are cut to this many characters after cleanup.
     */
    private static final int TITLE_LIMIT_LENGTH = 20;

    private static RecognizeTaskManager instance;

    private RecognizationListener callback;

    private Context context;

    private RecognizationEngine engineHolder;

    /**
     * Holds the identifiers of tasks now in the queue: added beside put and removed in nextTask,
     * so a second task for the same note is ignored until the first is polled.
     */
    private CopyOnWriteArraySet<String> pendingNoteUuids;
    private PriorityBlockingQueue<RecognizeTask> recognizationTaskQueue;

    /**
     * Read and written only inside synchronized startRecognize and onRecognizeFinished, which
     * keeps a second worker from starting while one runs.
     */
    private boolean recognizing = false;

    private RecognizeTaskManager(Context context, RecognizationListener listener) {
        this.context = context;
        callback = listener;
        recognizationTaskQueue = new PriorityBlockingQueue<>();
        pendingNoteUuids = new CopyOnWriteArraySet<>();
        engineHolder = new RecognizationEngine();
        installExceptionHandlers();
    }

    /**
     * The identifier set and the queue are updated together so nextTask can remove the identifier
     * when the task leaves the queue.
     */
    private void addRecognizationTask(RecognizeTask recognizeTask) {
        if (null == recognizeTask) {
            NotePadLog.warn(TAG, "addRecognizationTask task is null,so return");
        } else if (!pendingNoteUuids.contains(recognizeTask.getNoteUuid())) {
            pendingNoteUuids.add(recognizeTask.getNoteUuid());
            recognizationTaskQueue.put(recognizeTask);
        }
    }

    /**
     * A null context returns the existing instance, possibly null, and leaves the listener alone.
     * A non-null listener replaces the current one, and the replaced listener first receives
     * onRecognizationFinished.
     */
    public static synchronized RecognizeTaskManager getInstance(Context context,
            RecognizationListener listener) {
        if (context == null) {
            return instance;
        }
        if (instance == null) {
            instance = new RecognizeTaskManager(context.getApplicationContext(), listener);
        }
        if (listener != null) {
            if (instance.callback != null) {
                instance.callback.onRecognizationFinished();
            }
            instance.callback = listener;
        }
        return instance;
    }

    /**
     * Keeps strokes in their order and stops at MAX_STROKE_NUM; 200 strokes give the first 150,
     * while 40 strokes give all 40.
     */
    private List<List<MotionEvent.PointerCoords>> limitStrokes(
            List<List<MotionEvent.PointerCoords>> strokes) {
        List<List<MotionEvent.PointerCoords>> limitedStrokes = new ArrayList<>(strokes.size());
        for (List<MotionEvent.PointerCoords> stroke : strokes) {
            limitedStrokes.add(stroke);
            if (limitedStrokes.size() >= MAX_STROKE_NUM) {
                return limitedStrokes;
            }
        }
        return limitedStrokes;
    }

    /**
     * Loops until nextTask returns null. Any failure that requeues or abandons a task returns at
     * once and ends this worker run, and onRecognizeFinished then restarts the worker if tasks
     * remain, including a requeued one.
     */
    private void handleTask(IHnRecognizeEngine engine) {
        while (true) {
            RecognizeTask task = nextTask();
            if (task == null) {
                return;
            }
            task.incrementRetryCount();
            // A language-change task does no recognition: it replaces the engine holder, loads the
            // language, and the new engine is used for the tasks that follow.
            if (task.isLanguageChanged()) {
                NotePadLog.info(TAG, "language is changed , init engine");
                // 删除旧的识别引擎
                engineHolder.destroyEngines();
                // 创建新的识别引擎
                engineHolder = new RecognizationEngine();
                // 加载新的语言包
                engineHolder.initEngine(context);
                // 调用新的引擎
                engine = engineHolder.obtainEngine(context);
            } else {
                String noteUuid = task.getNoteUuid();
                AudioAdjustSizeEditText adjustSizeEditText = task.getAdjustSizeEditText();
                // Recognition of the body waits until the note has a title, either stored or
                // recognized from the strokes; an empty title is handled like a failed
                // recognition.
                String titleFromJson = resolveNoteTitle(noteUuid, adjustSizeEditText);
                if (TextUtils.isEmpty(titleFromJson)) {
                    NotePadLog.info(TAG, "the result of recognize handwriting title is empty ");
                    engineHolder.destroyEngines();
                    // 识别失败，多试三次
                    if (task.getRetryCount() > MAX_RETRY_COUNT) {
                        return;
                    }
                    addRecognizationTask(task);
                    return;
                }

                final List<List<MotionEvent.PointerCoords>> strokes =
                        new GraffitiStrokeParser(context).parseStrokes(noteUuid);
                // A note without strokes is skipped without a retry.
                if (strokes == null || strokes.isEmpty()) {
                    NotePadLog.error(TAG, "strokes is empty");
                    continue;
                }
                final String resultJsonToRecognize =
                        RecognitionUtil.recognizeGraffiti(engine, strokes);
                if (TextUtils.isEmpty(resultJsonToRecognize)) {
                    NotePadLog.info(TAG, "the result of recognize handwriting text is empty ");
                    engineHolder.destroyEngines();
                    // 识别失败，多试三次
                    if (task.getRetryCount() > MAX_RETRY_COUNT) {
                        return;
                    }
                    addRecognizationTask(task);
                    return;
                }
                // A task for this note was queued while it was being recognized, so this result is
                // discarded and the queued task recognizes the strokes again.
                if (pendingNoteUuids.contains(noteUuid)) {
                    continue;
                }
                RecognitionUtil.saveRecognitionResult(resultJsonToRecognize, noteUuid, context);
            }
        }
    }

    /**
     * The task's raw noteUuid is used for stroke parsing, while getNoteUuidFromPath extracts the
     * database uuid. It returns "" when that uuid is empty, the note is missing, or no title can
     * be recognized. Otherwise the stored title wins. Failing that, the recognized title is shown,
     * written into the title, the content text and the data5 JSON with data2 set to "auto", and
     * saved.
     */
    private String resolveNoteTitle(String noteUuid, AudioAdjustSizeEditText adjustSizeEditText) {
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        String uuid = RecognitionUtil.getNoteUuidFromPath(noteUuid);
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "noteUuid is null");
            return "";
        }
        Noteable noteable = notesDataHelper.queryNoteByUuid(uuid, true);
        if (noteable == null) {
            NotePadLog.error(TAG, "noteable is null");
            return "";
        }
        // Maps a null title to "" so the emptiness check covers both.
        String title = java.util.Objects.toString(noteable.getTitle(), "");
        if (!TextUtils.isEmpty(title)) {
            NotePadLog.info(TAG, "title is not null");
            return title;
        }
        String titleFromJson = recognizeTitle(noteUuid);
        if (!TextUtils.isEmpty(titleFromJson)) {
            try {
                // 展示list title
                showTitle(adjustSizeEditText, titleFromJson);
                String data5 = noteable.getData5();
                Data5Entrty data5Entrty;
                if (TextUtils.isEmpty(data5)) {
                    data5Entrty = new Data5Entrty();
                } else {
                    Gson gson = new Gson();
                    data5Entrty = gson.fromJson(data5, Data5Entrty.class);
                }
                data5Entrty.setData1(titleFromJson);
                data5Entrty.setData2("auto");
                noteable.setData5(new Gson().toJson(data5Entrty));
                noteable.setTitle(titleFromJson);
                noteable.setContentText(titleFromJson);
                // 更新note
                notesDataHelper.insertOrUpdateNote(noteable);
                return titleFromJson;
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "JsonSyntaxException : data5 is format failed");
                return titleFromJson;
            }
        }
        return "";
    }

    /**
     * The finally block runs onRecognizeFinished on every exit, including a null context, a null
     * engine or an exception, so the recognizing flag is always cleared and queued tasks can start
     * a new worker.
     */
    private void runRecognition() {
        IHnRecognizeEngine obtainEngine = null;
        try {
            if (context == null) {
                return;
            }
            obtainEngine = engineHolder.obtainEngine(context);
            NotePadLog.info(TAG, "RecognitionThread start");
            if (obtainEngine == null) {
                return;
            }
            handleTask(obtainEngine);
            NotePadLog.info(TAG, "RecognitionThread finished");
        } finally {
            onRecognizeFinished(obtainEngine);
        }
    }

    private void initEngine2() {
        engineHolder.initEngine(context);
    }

    private void runRecognitionTask() {
        runRecognition();
    }

    private void showTitle(AudioAdjustSizeEditText adjustSizeEditText, String title) {
        if (adjustSizeEditText != null) {
            // post runs setText on the view's UI thread, since this method is called from the pool
            // worker.
            adjustSizeEditText.post(() -> {
                if (adjustSizeEditText == null) {
                    return;
                }
                adjustSizeEditText.setText(title);
            });
        }
    }

    /**
     * Each handler is installed only when the matching getter returns null. The per-thread handler
     * logs the thread name and forwards to the default handler. The default handler installed here
     * only logs.
     */
    private void installExceptionHandlers() {
        if (Thread.currentThread().getUncaughtExceptionHandler() == null) {
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
                NotePadLog.error(TAG, "UnCaughtException : " + t.getName());
                Thread.UncaughtExceptionHandler fallback = Thread.getDefaultUncaughtExceptionHandler();
                if (fallback != null) {
                    fallback.uncaughtException(t, e);
                }
            });
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                NotePadLog.error(TAG, "DefaultUnCaughtException: " + t.getName());
            });
        }
    }

    /**
     * The check and the set happen under the same lock as onRecognizeFinished, so two quick calls
     * launch one worker.
     */
    private synchronized void startRecognize() {
        NotePadLog.info(TAG, "startRecognize ");
        if (!recognizing) {
            ThreadPoolManager.getInstance().execute(this::runRecognitionTask);
            recognizing = true;
        }
    }

    public void addRecognizeTask(RecognizeTask task) {
        NotePadLog.info(TAG, "add recognize tasks");
        addRecognizationTask(task);
        startRecognize();
    }

    /**
     * All tasks are queued before a single startRecognize call.
     */
    public void addRecognizeTasks(RecognizeTask[] tasks) {
        NotePadLog.info(TAG, "add recognize tasks length = " + tasks.length);
        for (RecognizeTask task : tasks) {
            addRecognizationTask(task);
        }
        startRecognize();
    }

    /**
     * Removing the identifier on poll lets the same note be queued again while its task is
     * running, which handleTask detects before saving.
     */
    public RecognizeTask nextTask() {
        NotePadLog.info(TAG, "get next task");
        RecognizeTask poll = recognizationTaskQueue.poll();
        if (poll != null) {
            pendingNoteUuids.remove(poll.getNoteUuid());
        }
        return poll;
    }

    /**
     * Returns null while the engine is not ready; otherwise the engine converts the rectangles.
     */
    public List<RectF> getPixelRects(List<RectF> rects) {
        NotePadLog.info(TAG, "get rects pixel " + rects);
        if (!isEngineReady()) {
            return null;
        }
        return RecognitionUtil.toPixelRects(rects, engineHolder.obtainEngine(context));
    }

    /**
     * Initialization runs on a pool thread and the caller does not wait, so isEngineReady can
     * still be false right after this call.
     */
    public void ensureEngineReady() {
        if (!isEngineReady()) {
            ThreadPoolManager.getInstance().execute(this::initEngine2);
        }
    }

    public boolean isEngineReady() {
        return engineHolder.isEngineReady();
    }

    /**
     * The flag is cleared first so that startRecognize can launch a new worker for tasks added
     * after the last poll. With an empty queue the listener is notified once and set to null, so
     * later runs notify only a listener registered again through getInstance.
     */
    public synchronized void onRecognizeFinished(IHnRecognizeEngine engine) {
        NotePadLog.info(TAG, "Recognize Finished");
        recognizing = false;
        if (recognizationTaskQueue.isEmpty()) {
            if (callback != null) {
                callback.onRecognizationFinished();
                callback = null;
            }
        } else {
            startRecognize();
        }
    }

    /**
     * Returns null when the identifier is empty, the engine or context is missing, there are no
     * strokes, or the engine result or its label is empty.
     */
    public String recognizeTitle(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            return null;
        }
        NotePadLog.info(TAG, "start recognize title");
        IHnRecognizeEngine engine = engineHolder.obtainEngine(context);
        if (engine == null || context == null) {
            return null;
        }
        final List<List<MotionEvent.PointerCoords>> strokes =
                new GraffitiStrokeParser(context).parseStrokes(noteUuid);
        if (strokes == null || strokes.isEmpty()) {
            return null;
        }
        final List<List<MotionEvent.PointerCoords>> limitStrokes = limitStrokes(strokes);
        NotePadLog.info(TAG, "strokes num = " + limitStrokes.size());
        final String resultJsonToRecognize = RecognitionUtil.recognizeGraffiti(engine,
                limitStrokes);
        if (TextUtils.isEmpty(resultJsonToRecognize)) {
            NotePadLog.info(TAG, "the result of recognize handwriting title is empty ");
            return null;
        }
        // 获取title
        String title = RecognitionUtil.getLabelFromJson(resultJsonToRecognize);
        if (TextUtils.isEmpty(title)) {
            NotePadLog.error(TAG, "handwriting title is empty");
            return null;
        }
        // 去除识别出来title的空格和回车
        title = title.replaceAll("\\s*", "").replace("\u221a ", "").replace("- ", "").replace("\u221a","")
                .replace("-","").replaceAll("\u00ad","").replaceAll("\u00ad","").trim();
        return title.length() > TITLE_LIMIT_LENGTH ? title.substring(0,
                TITLE_LIMIT_LENGTH) : title;
    }
}
