/*
 * Process-wide queue that recognizes stroke lists with the math-language engine on a worker pool
 * and posts each label to a MathCallback on the main thread. addRecognizeTask enqueues a task,
 * then schedules a worker. The processing flag, checked and set under the instance monitor, keeps
 * at most one worker draining the queue. When a worker ends, finishProcessing clears the flag and
 * starts a new worker if tasks remain. Results cross to the main thread as message 2 with the
 * label, or message 1 on an empty result, which is reported as "".
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notes.pdfviewer.math.MathCallback;

import logging2.NotePadLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

public class RecognizeTaskQueue {
    private static RecognizeTaskQueue instance;
    private IHnRecognizeEngine engine;
    private Context context;
    private RecognizeEngineHolder engineHolder;
    private PriorityBlockingQueue<RecognizeTask> taskQueue;
    private CopyOnWriteArraySet<String> queuedTaskIds;

    private MathCallback mathListener;

    /**
     * A null context returns the existing instance, which may still be null. The first call with a
     * context creates the singleton from the application context.
     */
    public static synchronized RecognizeTaskQueue getInstance(Context context) {
        if (context == null) return instance;
        if (instance == null) instance = new RecognizeTaskQueue(context.getApplicationContext());
        return instance;
    }

    private RecognizeTaskQueue(Context context) {
        this.context = context;
        this.taskQueue = new PriorityBlockingQueue<>();
        queuedTaskIds = new CopyOnWriteArraySet<>();
        engineHolder = new RecognizeEngineHolder();
        // This sets up the engine with the locale language; recognizeStrokes switches it to math
        // on every call.
        engineHolder.initEngine(this.context);
    }

    private void addTask(RecognizeTask task) {
        if (task == null) {
            NotePadLog.error("RecognizationMath", "addLassoRecognitionTask task is null,so return");
            return;
        }
        // put on the unbounded PriorityBlockingQueue never blocks.
        taskQueue.put(task);
    }

    /**
     * Stays true from scheduling until finishProcessing. It is read and written only while holding
     * this instance's monitor.
     */
    private boolean processing = false;

    /**
     * A worker is submitted only when none is active. The strokes argument is just forwarded,
     * because processTasks replaces it with each task's own strokes.
     */
    private void scheduleProcessing(List<List<MotionEvent.PointerCoords>> mStrokes) {
        synchronized (this) {
            if (!processing) {
                ThreadPoolManager.getInstance().execute(() -> {
                    runProcessing(mStrokes);
                });
                processing = true;
            }
        }
    }

    private void runProcessing(List<List<MotionEvent.PointerCoords>> mStrokes) {
        runTasks(mStrokes);
    }

    private void runTasks(List<List<MotionEvent.PointerCoords>> mStrokes) {
        try {
            processTasks(mStrokes);
        } finally {
            // Runs even if processing throws, so the flag is always cleared and leftover tasks are
            // rescheduled.
            finishProcessing(mStrokes);
        }
    }

    /**
     * Every polled task is recognized with its own strokes. An empty
     * result reports "" once and ends the loop, leaving any remaining tasks for finishProcessing
     * to reschedule.
     */
    private void processTasks(List<List<MotionEvent.PointerCoords>> mStrokes) {
        while (true) {
            RecognizeTask task = pollTask();
            if (task == null) break;
            // Counted before recognition, so failed attempts are included.
            task.incrementAttempts();
            mStrokes = task.getStrokes();
            String result = recognizeStrokes(mStrokes);
            if (TextUtils.isEmpty(result)) {
                NotePadLog.error("RecognizationMath", "handleTask: result is empty ");
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                return;
            }
            if (mStrokes == null || mStrokes.isEmpty()) {
                NotePadLog.error("RecognizationMath", "strokes is empty");
                continue;
            }
            sendResult(result);
        }
    }

    public void addRecognizeTask(RecognizeTask task) {
        addTask(task);
        scheduleProcessing(task.getStrokes());
    }

    /**
     * Returns null at once when the queue is empty instead of waiting.
     */
    public RecognizeTask pollTask() {
        RecognizeTask task = taskQueue.poll();
        if (task != null) {
            queuedTaskIds.remove(task.getFilePath());
        }
        return task;
    }

    /**
     * Shares the monitor with scheduleProcessing. A task added while a worker is ending either
     * sees processing true and is picked up by the reschedule here, since the queue is non-empty,
     * or sees false and starts its own worker.
     */
    public synchronized void finishProcessing(List<List<MotionEvent.PointerCoords>> mStrokes) {
        processing = false;
        if (!taskQueue.isEmpty()) {
            scheduleProcessing(mStrokes);
        }
    }

    /**
     * Returns null when the context, engine or strokes are missing, or when the engine output or
     * the label parsed from it is empty. Otherwise it returns the label taken from the engine's
     * JSON via RecognitionUtil. The holder is recreated if it is null.
     */
    public String recognizeStrokes(List<List<MotionEvent.PointerCoords>> mStrokes) {
        if (context == null) return null;
        if (engineHolder == null) {
            engineHolder = new RecognizeEngineHolder();
            engineHolder.initEngine(context);
        }
        // Called on every recognition so the shared engine is switched back to the math language,
        // even if a text caller changed it.
        engine = engineHolder.ensureMathEngine(this.context);
        if (engine == null) return null;
        if (mStrokes == null || mStrokes.isEmpty()) return null;
        String recognitionResult = RecognitionUtil.recognizeGraffiti(engine, mStrokes);
        if (TextUtils.isEmpty(recognitionResult)) {
            NotePadLog.error("RecognizationMath", "recognizeGraffiti: result is empty ");
            return null;
        }
        String resultFromJson = RecognitionUtil.getLabelFromJson(recognitionResult);
        if (TextUtils.isEmpty(resultFromJson)) {
            NotePadLog.error("RecognizationMath", "getRecognitionResultFromJson: resultFromJson is empty ");
            return null;
        }
        return resultFromJson;
    }

    private void sendResult(String resultFromJson) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = resultFromJson;
        handler.sendMessage(msg);
    }

    /**
     * The listener is read when a message is handled, so replacing it also affects results already
     * posted.
     */
    public void setIMathListener(MathCallback mathListener) {
        this.mathListener = mathListener;
    }

    /**
     * Bound to the main looper so mathListener runs on the UI thread. While the listener is null,
     * results are dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mathListener != null) {
                        mathListener.onResult("");
                    }
                    break;
                case 2:
                    if (mathListener != null) {
                        mathListener.onResult((String) msg.obj);
                    }
                    break;
            }
        }
    };
}
