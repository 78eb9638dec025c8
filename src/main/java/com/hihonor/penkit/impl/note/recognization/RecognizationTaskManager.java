/*
 * Runs lasso handwriting recognition on a background pool thread and delivers results on the main
 * thread. addLassoRecognizeTask stores the callback, enqueues the task and starts a worker unless
 * one is already running. The worker fetches the engine and drains the priority queue; on exit it
 * clears the running flag and starts another worker if tasks remain. Each recognised JSON reply is
 * posted to a main-looper Handler, which extracts the cleaned text and average line height for the
 * callback; empty results are retried up to three attempts.
 */
package com.hihonor.penkit.impl.note.recognization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.penkit.impl.NotePadThreadPool;
import com.hihonor.penkit.impl.note.recognization.engine.IHnRecognizeEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

public class RecognizationTaskManager {
    private static final int LASSO_SEND_RESULT = 1;
    private static final String TAG = "RecognizationTaskManager";
    private static final int TASK_RECONG_MAX_COUNT = 3;
    /**
     * Process-wide instance, built lazily by getInstance.
     */
    private static RecognizationTaskManager sInstance;
    private Context mContext;
    private PriorityBlockingQueue<RecognizationTask> mQueue;
    private RecognizationEngine mRecognizationEngine;
    /**
     * Graffiti file paths of tasks queued through the retry path. It keeps the same file from
     * waiting twice, and getNextTask removes each path as its task is polled.
     */
    private CopyOnWriteArraySet<String> mTaskFileSet;
    /**
     * Shared by all tasks; each addLassoRecognizeTask call replaces it, so results for earlier
     * queued tasks also go to the latest callback.
     */
    private LassoCallBack mLassoCallBack;
    /**
     * Bound to the main looper, so the callback runs on the UI thread; messages that arrive while
     * no callback is set are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == LASSO_SEND_RESULT && RecognizationTaskManager.this.mLassoCallBack != null) {
                String resultJson = (String) message.obj;
                String text = RecognizationTaskManager.getLassoText(resultJson);
                // For the empty-string message sent after the final attempt, text becomes "" and
                // lineHeight becomes the -10 sentinel.
                float lineHeight = RecognitionUtil.getLineHeightFromJson(resultJson);
                RecognizationTaskManager.this.mLassoCallBack.onLassoRecognizeResult(text, lineHeight);
            }
        }
    };
    /**
     * True while a worker is submitted or running; it is read and written only inside the
     * synchronized start and finish methods.
     */
    private boolean mIsRunning = false;


    private RecognizationTaskManager(Context context) {
        this.mContext = context;
        this.mQueue = new PriorityBlockingQueue<>();
        this.mTaskFileSet = new CopyOnWriteArraySet<>();
        this.mRecognizationEngine = new RecognizationEngine();
        // Sets the factory context and builds the engine up front; getEngine rebuilds it later if
        // it has been closed.
        this.mRecognizationEngine.initEngine(this.mContext);
    }

    private void runLassoRecognize(List list) {
        handleStartLassoRecognize(list);
    }

    private void addLassoRecognitionTask(RecognizationTask recognizationTask) {
        if (recognizationTask == null) {
            Log.w(TAG, "addLassoRecognitionTask task is null,so return");
        } else {
            // Lasso tasks go straight into the queue without recording their path in mTaskFileSet.
            this.mQueue.put(recognizationTask);
        }
    }

    private void addRecognizationTask(RecognizationTask recognizationTask) {
        if (recognizationTask == null) {
            Log.w(TAG, "addRecognizationTask task is null,so return");
        } else if (!this.mTaskFileSet.contains(recognizationTask.getGraffitiFilePath())) {
            this.mTaskFileSet.add(recognizationTask.getGraffitiFilePath());
            this.mQueue.put(recognizationTask);
        }
    }

    public static synchronized RecognizationTaskManager getInstance(Context context) {
        RecognizationTaskManager recognizationTaskManager;
        synchronized (RecognizationTaskManager.class) {
            // A null context returns the existing instance, which is null if none has been created
            // yet.
            if (context == null) {
                recognizationTaskManager = sInstance;
            } else {
                if (sInstance == null) {
                    // Keeps the application context, so the singleton does not hold the caller's
                    // own context.
                    sInstance = new RecognizationTaskManager(context.getApplicationContext());
                }
                recognizationTaskManager = sInstance;
            }
        }
        return recognizationTaskManager;
    }

    private static String getLassoText(String resultJson) {
        String recognitionResultFromJson = RecognitionUtil.getRecognitionResultFromJson(resultJson);
        if (!TextUtils.isEmpty(recognitionResultFromJson)) {
            // Strips the check and dash prefixes, every remaining check mark, and soft hyphens.
            return recognitionResultFromJson.replace(RecognitionUtil.SHARE_PREFREX_CHECKED, "").replace(RecognitionUtil.SHARE_PREFREX_UNCHECKED, "").replace("\u221a", "").replaceAll(RecognitionUtil.UNEXPECTED_RECOGNIZE, "").replaceAll(RecognitionUtil.UNEXPECTED_RECOGNIZE, "").trim();
        }
        // An empty or missing label yields an empty string rather than null.
        return "";
    }

    /**
     * Drains the queue, recognising each task's own strokes.
     */
    private void handleLassoTask(List<List<MotionEvent.PointerCoords>> list) {
        while (true) {
            RecognizationTask nextTask = getNextTask();
            if (nextTask == null) {
                return;
            }
            // Counted before the attempt, so the first try sees 1 and the third sees
            // TASK_RECONG_MAX_COUNT.
            nextTask.updateRecognizationCount();
            if (nextTask.getIsLanguageChange()) {
                Log.i(TAG, "language is changed , init engine");
                // A language-change task only swaps in a fresh engine initialised with the current
                // default locale; no message is posted and the loop moves on.
                this.mRecognizationEngine.closeEngine();
                this.mRecognizationEngine = new RecognizationEngine();
                this.mRecognizationEngine.initEngine(this.mContext);
            } else {
                String recognizeLassoText = recognizeLassoText(nextTask.getStrokes());
                String recognitionResultFromJson;
                if (!TextUtils.isEmpty(recognizeLassoText)) {
                    // Only the label is checked here; the full JSON is what gets posted, so the
                    // handler can also read the line heights.
                    recognitionResultFromJson = RecognitionUtil.getRecognitionResultFromJson(recognizeLassoText);
                } else {
                    Log.i(TAG, "the result of recognize handwriting title is empty ");
                    recognitionResultFromJson = "";
                }
                if (TextUtils.isEmpty(recognitionResultFromJson)) {
                    Log.i(TAG, "the result of recognize lasso handwriting result is empty ");
                    // After the last attempt, report an empty result; otherwise re-queue the task for a retry.
                    if (nextTask.getRecognizationCount() == TASK_RECONG_MAX_COUNT) {
                        Message emptyResultMessage = Message.obtain();
                        emptyResultMessage.what = LASSO_SEND_RESULT;
                        emptyResultMessage.obj = "";
                        this.mHandler.sendMessage(emptyResultMessage);
                    }
                    // Closing the engine nulls it, so the next worker's getEngine call builds a
                    // new one. Returning ends this drain early; the finally block in
                    // handleStartLassoRecognize then sees the non-empty queue and starts another
                    // worker. For example, attempts 1 and 2 re-queue the task, and attempt 3 posts
                    // the empty result and drops it.
                    this.mRecognizationEngine.closeEngine();
                    if (nextTask.getRecognizationCount() < TASK_RECONG_MAX_COUNT) {
                        addRecognizationTask(nextTask);
                    }
                    return;
                }
                if (nextTask.getStrokes() == null || nextTask.getStrokes().isEmpty()) {
                    Log.e(TAG, "strokes is empty");
                } else {
                    Message resultMessage = Message.obtain();
                    resultMessage.what = LASSO_SEND_RESULT;
                    resultMessage.obj = recognizeLassoText;
                    this.mHandler.sendMessage(resultMessage);
                }
            }
        }
    }

    private void handleStartLassoRecognize(List<List<MotionEvent.PointerCoords>> list) {
        try {
            if (this.mContext == null) {
                return;
            }
            IHnRecognizeEngine engine = this.mRecognizationEngine.getEngine(this.mContext);
            Log.i(TAG, "RecognitionThread start");
            if (engine == null) {
                // Without an engine, every waiting task is discarded along with its recorded path.
                this.mQueue.clear();
                this.mTaskFileSet.clear();
                return;
            }
            handleLassoTask(list);
            Log.i(TAG, "RecognitionThread finished");
        } finally {
            // Runs on every exit path, including early returns and exceptions, so the running flag
            // is reset.
            onLassRecognizeFinished(list);
        }
    }

    /**
     * Submits at most one worker at a time; the flag is set inside the same lock as the
     * submission, so concurrent callers see it before they can submit again.
     */
    private synchronized void startLassoRecognize(List<List<MotionEvent.PointerCoords>> list) {
        Log.i(TAG, "startRecognize ");
        if (!this.mIsRunning) {
            NotePadThreadPool.getInstance().execute(() -> {
                runLassoRecognize(list);
            });
            this.mIsRunning = true;
        }
    }

    public void addLassoRecognizeTask(RecognizationTask recognizationTask, LassoCallBack lassoCallBack) {
        Log.i(TAG, "add recognize tasks");
        this.mLassoCallBack = lassoCallBack;
        addLassoRecognitionTask(recognizationTask);
        startLassoRecognize(recognizationTask.getStrokes());
    }

    public void closeEngine() {
        this.mRecognizationEngine.closeEngine();
    }

    public RecognizationTask getNextTask() {
        Log.i(TAG, "get next task");
        // Non-blocking poll that returns the smallest-file task, or null when the queue is empty.
        // It frees the task's path so the same file can be queued again.
        RecognizationTask poll = this.mQueue.poll();
        if (poll != null) {
            this.mTaskFileSet.remove(poll.getGraffitiFilePath());
        }
        return poll;
    }

    public boolean isEngineEnable() {
        return this.mRecognizationEngine.isEngineEnable();
    }

    public synchronized void onLassRecognizeFinished(List<List<MotionEvent.PointerCoords>> list) {
        Log.i(TAG, "Lasso Recognize Finished");
        this.mIsRunning = false;
        // Checks the queue again under the lock, so a task added while the worker was finishing,
        // when start saw the flag still set, is not left waiting.
        if (!this.mQueue.isEmpty()) {
            startLassoRecognize(list);
        }
    }

    public String recognizeLassoText(List<List<MotionEvent.PointerCoords>> list) {
        IHnRecognizeEngine engine = this.mRecognizationEngine.getEngine(this.mContext);
        // Returns null for a missing engine or context or an empty stroke list; handleLassoTask
        // treats that like an empty result and retries.
        if (engine == null || this.mContext == null || list == null || list.isEmpty()) {
            return null;
        }
        Log.i(TAG, "strokes num = " + list.size());
        return RecognitionUtil.recognizeGraffiti(engine, list);
    }
}
