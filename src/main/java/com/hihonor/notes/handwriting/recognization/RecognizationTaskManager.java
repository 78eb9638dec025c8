/*
 * Runs handwriting recognition on a background thread. Callers queue RecognizeTask objects, and a
 * single worker loop drains the shared priority queue and recognizes each task's strokes with the
 * engine held by RecognizeEngineHolder. Text tasks have their result saved and an automatic note
 * title set, while lasso tasks have the recognized text copied to the clipboard. The recognizing
 * flag, guarded by the synchronized start and finish methods, lets only one loop run at a time.
 * Each loop's finally block calls its finish method, which restarts the loop while tasks remain or
 * notifies and clears the callback once the queue is empty.
 */
package com.hihonor.notes.handwriting.recognization;

import static logging2.NotePadLog.debug;
import static logging2.NotePadLog.error;
import static logging2.NotePadLog.warn;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.views.LassoHelper.EditStateListener;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import notes.database.NoteDbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 公用手写识别任务管理器 管理识别任务和像素转换
 * */
public class RecognizationTaskManager {

    private static final String TAG = "RecognizationTaskManager";

    /**
     * Message codes handled by mainHandler, so that worker threads can show the failure toast or
     * return edit focus on the main thread.
     */
    private static final int LASSO_FAIL_TOAST = 1;
    private static final int LASSO_FINISH = 2;

    private Context context;

    private RecognizeCallback callback;

    private EditStateListener lassoCallback;

    /**
     * Shared by the text and lasso loops, and polled in the order defined by RecognizeTask's own
     * ordering.
     */
    private PriorityBlockingQueue<RecognizeTask> taskQueue;

    private RecognizeEngineHolder engineHolder;

    /**
     * File paths of tasks currently in the queue, used by addRecognizationTask to drop a second
     * task for the same file; pollTask removes the path when the task is taken.
     */
    private CopyOnWriteArraySet<String> pendingTitles;

    private static RecognizationTaskManager instance;

    /**
     * Runs on the main looper, so the toast and requestEditFocus are invoked on the UI thread even
     * though the lasso loop runs on a pool thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LASSO_FAIL_TOAST:
                    ToastUtil.getInstance().showToastById(context,
                            R.string.lasso_toast_copy_fail);
                    break;
                case LASSO_FINISH:
                    if (lassoCallback != null) {
                        lassoCallback.requestEditFocus();
                    }
                    break;
                default:
                    // 无其他情况
            }
        }
    };

    /**
     * True while a text or lasso loop is scheduled or running. It is only read and written inside
     * synchronized methods, so a second start request made while it is set does nothing.
     */
    private boolean recognizing = false;

    private RecognizationTaskManager(Context ctx, RecognizeCallback callback) {
        this.context = ctx;
        this.callback = callback;
        taskQueue = new PriorityBlockingQueue<>();
        pendingTitles = new CopyOnWriteArraySet<>();
        engineHolder = new RecognizeEngineHolder();
        setupExceptionHandlers();
    }

    /**
     * Installs a logging handler on the thread constructing the singleton only if that thread has
     * none, and that handler forwards to the process default handler when one exists. A default
     * handler that only logs is installed when none is set.
     */
    private void setupExceptionHandlers() {
        Thread currentThread = Thread.currentThread();
        if (currentThread.getUncaughtExceptionHandler() == null) {
            currentThread.setUncaughtExceptionHandler((handlerThread, handlerThrown) -> {
                error(TAG, "UnCaughtException : " + handlerThread.getName());
                Thread.UncaughtExceptionHandler fallback = Thread.getDefaultUncaughtExceptionHandler();
                if (fallback != null) {
                    fallback.uncaughtException(handlerThread, handlerThrown);
                }
            });
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((handlerThread, handlerThrown) ->
                    error(TAG, "DefaultUnCaughtException: " + handlerThread.getName()));
        }
    }

    /**
     * A null context returns the existing instance, which is null before the first call with a
     * context. A non-null callback replaces the current one, and the replaced callback first
     * receives onRecognizationFinished.
     */
    public static synchronized RecognizationTaskManager getInstance(Context ctx,
                                                                    RecognizeCallback cbk) {
        if (ctx == null) {
            return instance;
        }
        if (instance == null) {
            instance = new RecognizationTaskManager(ctx.getApplicationContext(), cbk);
        }
        if (cbk != null) {
            if (instance.callback != null) {
                instance.callback.onRecognizationFinished();
            }
            instance.callback = cbk;
        }
        return instance;
    }

    /**
     * isnew is passed through to the loop and decides in resolveTitle whether an existing
     * non-default note title is kept.
     */
    public void addTask(boolean isnew, RecognizeTask task) {
        debug(TAG, "add recognize tasks");
        addRecognizationTask(task);
        startRecognize(isnew);
    }

    public void addTasks(boolean isnew, RecognizeTask[] tasks) {
        debug(TAG, "add recognize tasks length = " + tasks.length);
        for (int i = 0; i < tasks.length; i++) {
            addRecognizationTask(tasks[i]);
        }
        startRecognize(isnew);
    }

    /**
     * Schedules engine loading on the thread pool when it is not loaded yet; isEngineReady keeps
     * returning false until that load completes.
     */
    public void initEngineAsync() {
        if (!isEngineReady()) {
            ThreadPoolManager.getInstance().execute(this::initEngine3);
        }
    }

    private void initEngine3() {
        engineHolder.initEngine(context);
    }

    public boolean isEngineReady() {
        return engineHolder.isEngineLoaded();
    }

    /**
     * Returns null while the engine is not loaded rather than triggering a load, so callers need
     * initEngineAsync first; otherwise it converts the rectangles through RecognitionUtil with the
     * text engine.
     */
    public List<RectF> getRects(List<RectF> rectFList) {
        debug(TAG, "get rects pixel " + rectFList);
        if (!isEngineReady()) {
            return null;
        }
        IHnRecognizeEngine engine = engineHolder.ensureTextEngine(context);
        return RecognitionUtil.toPixelRects(rectFList, engine);
    }

    /**
     * Removing the path lets the same file be queued again while its task is being processed;
     * processTextTasks relies on this to skip saving when a newer task for that file has arrived.
     */
    public RecognizeTask pollTask() {
        debug(TAG, "get next task");
        RecognizeTask task = taskQueue.poll();
        if (task != null) {
            pendingTitles.remove(task.getFilePath());
        }
        return task;
    }

    /**
     * The flag is set after execute, and the loop's finish method, synchronized on the same
     * instance, cannot clear it until this method returns.
     */
    private synchronized void startRecognize(boolean isnew) {
        debug(TAG, "startRecognize ");
        if (!recognizing) {
            ThreadPoolManager.getInstance().execute(() -> runRecognitionLoopTask(isnew));
            recognizing = true;
        }
    }

    private void runRecognitionLoopTask(boolean isnew) {
        runRecognitionLoop(isnew);
    }

    /**
     * Shares the recognizing flag with startRecognize, so a lasso request made while a text loop
     * is running only queues its task, and both loops take tasks from the same queue.
     */
    private synchronized void startLassoRecognize(List<List<MotionEvent.PointerCoords>> strokes) {
        debug(TAG, "startRecognize ");
        if (!recognizing) {
            ThreadPoolManager.getInstance().execute(() -> runLassoTask(strokes));
            recognizing = true;
        }
    }

    /**
     * Null tasks are logged and ignored, and a task whose file path is already pending is dropped,
     * so at most one queued task exists per path.
     */
    private void addRecognizationTask(RecognizeTask task) {
        if (task == null) {
            warn(TAG, "addRecognizationTask task is null,so return");
            return;
        }
        if (!pendingTitles.contains(task.getFilePath())) {
            pendingTitles.add(task.getFilePath());
            taskQueue.put(task);
        }
    }

    /**
     * The listener is stored before the task starts so that LASSO_FINISH can reach it; a later
     * call replaces it.
     */
    public void addLassoTask(RecognizeTask task, EditStateListener callback) {
        debug(TAG, "add recognize tasks");
        lassoCallback = callback;
        addLassoRecognitionTask(task);
        startLassoRecognize(task.getStrokes());
    }

    /**
     * Unlike addRecognizationTask, this makes no pending-path check, so identical lasso tasks can
     * be queued more than once.
     */
    private void addLassoRecognitionTask(RecognizeTask task) {
        if (task == null) {
            warn(TAG, "addLassoRecognitionTask task is null,so return");
            return;
        }
        taskQueue.put(task);
    }

    private void runLassoTask(List<List<MotionEvent.PointerCoords>> strokes) {
        processLassoTasks(strokes);
    }

    /**
     * onLassoRecognitionFinished in the finally block clears the recognizing flag even after the
     * early returns or an exception, so later requests can start a new loop.
     */
    private void processLassoTasks(List<List<MotionEvent.PointerCoords>> strokes) {
        try {
            if (context == null) {
                return;
            }
            IHnRecognizeEngine textEngine = engineHolder.ensureTextEngine(context);
            debug(TAG, "RecognitionThread start");
            if (textEngine == null) {
                return;
            }
            processLassoLoop(strokes);
            debug(TAG, "RecognitionThread finished");
        } finally {
            onLassoRecognitionFinished(strokes);
        }
    }

    /**
     * Each polled task is recognized from the strokes captured when the lasso started, not from
     * the task itself. The while loop ends normally only when the queue is empty, so a non-null
     * task afterwards means the loop broke on an empty result.
     */
    private void processLassoLoop(List<List<MotionEvent.PointerCoords>> strokes) {
        RecognizeTask task;
        while ((task = pollTask()) != null) {
            // Attempts are counted before anything else, so a task requeued after two failures is
            // on attempt 3 when it fails again.
            task.incrementAttempts();
            if (task.isRecognized()) {
                debug(TAG, "language is changed , init engine");
                // The holder is replaced and initialized synchronously on this thread before the
                // next task, and the task itself is not requeued.
                engineHolder.destroyEngines();
                engineHolder = new RecognizeEngineHolder();
                initEngine3();
                continue;
            }
            String title = recognizeLassoTitle(strokes);
            if (TextUtils.isEmpty(title)) {
                break;
            }
            if (strokes == null || strokes.isEmpty()) {
                error(TAG, "strokes is empty");
            } else {
                copyToClipboard(title);
                NotePadReporter.reportLassoCopyAsTextResult(context, true);
                notifyRecognitionDone();
            }
        }

        // Worked case: attempts 1 and 2 fail and are requeued, while attempt 3 posts the failure
        // toast, reports a failed copy and is not requeued. Engines are destroyed on every
        // failure, so the next run reloads them through ensureTextEngine.
        if (task != null) {
            debug(TAG, "the result of recognize lasso handwriting result is empty ");
            if (task.getAttempts() == 3) {
                Message msg = Message.obtain();
                msg.what = LASSO_FAIL_TOAST;
                mainHandler.sendMessage(msg);
                NotePadReporter.reportLassoCopyAsTextResult(context, false);
            }
            engineHolder.destroyEngines();
            if (task.getAttempts() < 3) {
                addRecognizationTask(task);
            }
        }
    }

    private void notifyRecognitionDone() {
        Message msg = Message.obtain();
        msg.what = LASSO_FINISH;
        mainHandler.sendMessage(msg);
    }

    /**
     * The label given to the clip is fixed; only the recognized text varies.
     */
    private void copyToClipboard(String title) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("simple text", title);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * textEngine is declared outside the try so the finally block can pass whatever was obtained,
     * possibly null, to onRecognitionFinished, which restarts the loop if tasks remain.
     */
    private void runRecognitionLoop(boolean isnew) {
        IHnRecognizeEngine textEngine = null;
        try {
            if (context == null) {
                return;
            }
            textEngine = engineHolder.ensureTextEngine(context);
            debug(TAG, "RecognitionThread start");
            if (textEngine == null) {
                return;
            }
            processTextTasks(isnew, textEngine);
            debug(TAG, "RecognitionThread finished");
        } finally {
            onRecognitionFinished(isnew, textEngine);
        }
    }

    /**
     * For each task it resets the engines when isRecognized is set, resolves the title unless the
     * note type is 6, parses strokes from the file, recognizes them and saves the JSON result. A
     * missing stroke list skips the task without requeueing it, and an empty recognition result
     * breaks to the requeue step below.
     */
    private void processTextTasks(boolean isnew, IHnRecognizeEngine textEngine) {
        RecognizeTask task;
        while ((task = pollTask()) != null) {
            task.incrementAttempts();

            if (task.isRecognized()) {
                debug(TAG, "language is changed , init engine");
                engineHolder.destroyEngines();
                engineHolder = new RecognizeEngineHolder();
                initEngine3();
                // The local engine reference is refreshed here; otherwise later tasks would be
                // recognized with the destroyed engine.
                textEngine = engineHolder.ensureTextEngine(context);
                continue;
            }

            String filePath = task.getFilePath();
            // The note type is read from the database on this worker thread for every task. Type 6
            // skips title resolution, and types 5 and 6 skip the stale-file deletion below.
            int noteType = AppDatabase.getDatabase().noteDao().getNoteType(task.getParentUuid());
            if (noteType != 6
                    && TextUtils.isEmpty(resolveTitle(
                    isnew, filePath, task.getAdjustSizeEditText(), task.getParentUuid()))) {
                debug(TAG, "the result of recognize handwriting title is empty ");
                engineHolder.destroyEngines();
                // Returning here skips the requeue at the end of the method, and any tasks still
                // queued are picked up when the finally block in runRecognitionLoop restarts the
                // loop. Because the check is <= 3, a task gets at most four attempts.
                if (task.getAttempts() <= 3) {
                    addRecognizationTask(task);
                }
                return;
            }

            StrokeParser parser = new StrokeParser(context);
            List<List<MotionEvent.PointerCoords>> strokes = parser.parseStrokes(filePath);
            if (strokes == null || strokes.isEmpty()) {
                error(TAG, "strokes is empty");
                continue;
            }

            String json = RecognitionUtil.recognizeGraffiti(textEngine, strokes);
            if (TextUtils.isEmpty(json)) {
                break;
            }

            // pollTask removed this path, so finding it again means a newer task for the same file
            // was queued during recognition, and saving is left to that task.
            if (!pendingTitles.contains(filePath)) {
                if (noteType != 6 && noteType != 5) {
                    RecognizeHelper.deleteStaleRecognizeFiles(task.getParentUuid(), context);
                }
                RecognitionUtil.saveRecognitionResult(json, filePath, context, task.getParentUuid(),
                        task.getPageUuid(), task.getDataFileUuid());
            }
        }

        if (task != null) {
            debug(TAG, "the result of recognize handwriting text is empty ");
            engineHolder.destroyEngines();
            if (task.getAttempts() <= 3) {
                addRecognizationTask(task);
            }
        }
    }

    /**
     * When isnew is set and the note already has a title other than the default handwriting title,
     * that title is returned without recognition, and a missing note returns an empty string.
     * Otherwise the title is recognized from the file and, when non-empty, pushed to the UI and
     * stored.
     */
    private String resolveTitle(boolean isnew, String filePath, AudioAdjustSizeEditText editText,
                                String parentUuid) {
        EntityNote entityNote = NoteDbUtils.getNote(parentUuid, "handleTitle");
        if (isnew) {
            if (entityNote == null) {
                error(TAG, "note is null");
                return "";
            }

            String title = entityNote.getTitle();
            if (!TextUtils.isEmpty(title) && context != null && !TextUtils.equals(title,
                    context.getResources().getString(R.string.text_title_default_handwriting))) {
                debug(TAG, "title is not null");
                return title;
            }
        }

        String result = recognizeTitle(filePath);
        if (!TextUtils.isEmpty(result)) {
            try {
                // The callback is notified through editText.post so it runs on the edit text's UI
                // thread; a null editText skips the notification but not the database update.
                postTitleUpdate(editText, result);
                if (entityNote != null) {
                    // The recognized text is written as the title, tagged "auto", and the search
                    // index is refreshed.
                    AppDatabase.getDatabase().noteDao().updateTitle(parentUuid, result, "auto");
                    MagicSearchDispatcher.getInstance().getIndexManager().update(parentUuid);
                }
            } catch (JsonSyntaxException e) {
                error(TAG, "JsonSyntaxException : data5 is format failed");
            }
            return result;
        }
        return "";
    }

    private void postTitleUpdate(AudioAdjustSizeEditText editText, String result) { if (editText != null) { editText.post(() -> notifyNoteTitleChanged(result)); } }

    private void notifyNoteTitleChanged(String title) { if (callback != null) { callback.onNoteTitleChanged(title); } }

    /**
     * Called from the loop's finally block. When tasks remain, including one the loop just
     * requeued, the loop restarts with the same isnew value; otherwise the callback is told once
     * and cleared, so later finishes do not call it again.
     */
    public synchronized void onRecognitionFinished(boolean isnew, IHnRecognizeEngine textEngine) {
        debug(TAG, "Recognize Finished");
        recognizing = false;
        if (taskQueue.isEmpty()) {
            if (callback != null) {
                callback.onRecognizationFinished();
                callback = null;
            }
        } else {
            startRecognize(isnew);
        }
    }

    /**
     * Mirrors onRecognitionFinished, restarting the lasso loop with the same strokes while the
     * queue is not empty.
     */
    public synchronized void onLassoRecognitionFinished(
            List<List<MotionEvent.PointerCoords>> strokes) {
        debug(TAG, "Lasso Recognize Finished");
        recognizing = false;
        if (taskQueue.isEmpty()) {
            if (callback != null) {
                callback.onRecognizationFinished();
                callback = null;
            }
        } else {
            startLassoRecognize(strokes);
        }
    }

    /**
     * Returns null, not an empty string, when the path is empty, the engine or context is missing,
     * parsing yields no strokes, or the engine returns no JSON or label.
     */
    public String recognizeTitle(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        debug(TAG, "start recognize title");
        IHnRecognizeEngine textEngine = engineHolder.ensureTextEngine(context);
        if (textEngine == null || context == null) {
            return null;
        }

        StrokeParser parser = new StrokeParser(context);
        List<List<MotionEvent.PointerCoords>> initialStrokes = parser.parseStrokes(filePath);
        if (initialStrokes == null || initialStrokes.isEmpty()) {
            return null;
        }

        // Only the first 150 strokes are recognized for a title.
        List<List<MotionEvent.PointerCoords>> strokes = limitStrokes(initialStrokes);
        debug(TAG, "strokes num = " + strokes.size());
        String json = RecognitionUtil.recognizeGraffiti(textEngine, strokes);
        if (TextUtils.isEmpty(json)) {
            debug(TAG, "the result of recognize handwriting title is empty ");
            return null;
        }

        String result = RecognitionUtil.getLabelFromJson(json);
        if (TextUtils.isEmpty(result)) {
            error(TAG, "handwriting title is empty");
            return null;
        }
        // Removes all whitespace, then check marks, hyphens and soft hyphens (U+00AD). Worked
        // case: a label 25 characters long after cleaning returns its first 20 characters.
        String title = result.replaceAll("\\s*", "")
                .replace("√ ", "").replace("- ", "")
                .replace("√", "").replace("-", "")
                .replaceAll("\u00ad", "").replaceAll("\u00ad", "").trim();
        // titles are capped at 20 characters
        return title.length() > 20 ? title.substring(0, 20) : title;
    }

    /**
     * For 200 parsed strokes the loop adds them in order and stops after the 150th, while lists of
     * 150 or fewer are copied whole. The individual stroke lists are shared with the input, not
     * copied.
     */
    private List<List<MotionEvent.PointerCoords>> limitStrokes(
            List<List<MotionEvent.PointerCoords>> initialStrokes) {
        List<List<MotionEvent.PointerCoords>> strokes = new ArrayList<>(initialStrokes.size());
        for (List<MotionEvent.PointerCoords> stroke : initialStrokes) {
            strokes.add(stroke);
            if (strokes.size() >= 150) {
                break;
            }
        }
        return strokes;
    }

    /**
     * Unlike recognizeTitle, this does not cap the strokes at 150, keeps whitespace inside the
     * label and does not truncate the result.
     */
    public String recognizeLassoTitle(List<List<MotionEvent.PointerCoords>> strokes) {
        IHnRecognizeEngine textEngine = engineHolder.ensureTextEngine(context);
        if (textEngine == null || context == null) {
            return null;
        }
        if (strokes == null || strokes.isEmpty()) {
            return null;
        }
        debug(TAG, "strokes num = " + strokes.size());
        String json = RecognitionUtil.recognizeGraffiti(textEngine, strokes);
        if (TextUtils.isEmpty(json)) {
            debug(TAG, "the result of recognize handwriting title is empty ");
            return null;
        }

        String result = RecognitionUtil.getLabelFromJson(json);
        if (TextUtils.isEmpty(result)) {
            error(TAG, "handwriting title is empty");
            return null;
        }
        return result.replace("√ ", "").replace("- ", "")
                .replace("√", "")
                .replaceAll("\u00ad", "").replaceAll("\u00ad", "").trim();
    }
}
