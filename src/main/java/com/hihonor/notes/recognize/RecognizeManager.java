/*
 * Runs handwriting recognition one request at a time. recognize starts a RecognizeTask when idle
 * and queues the stroke batch otherwise. The task's onPostExecute calls onRecognizeCompleted,
 * which delivers the text and then starts the next queued batch or clears busy. busy, the queue
 * and the callback use no locking, and onRecognizeCompleted runs on the main thread through
 * AsyncTask.
 */
package com.hihonor.notes.recognize;

import android.graphics.PointF;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnRecognizeEngine;
import com.hihonor.notes.HnNotePadApplication;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import logging2.NotePadLog;

public class RecognizeManager {

    /**
     * Each recognize call replaces this, so results for batches queued earlier go to the most
     * recent callback.
     */
    private InputWriteCallback callback;
    /**
     * Set when a task starts and cleared only when a completion finds the queue empty; while set,
     * new batches are queued instead of run.
     */
    private boolean busy;

    private static RecognizeManager instance;
    private Queue<List<List<PointF>>> pendingStrokes;
    private volatile HnRecognizeEngine engine;

    private RecognizeManager() {
    }

    public static RecognizeManager getInstance() {
        if (instance == null) {
            synchronized (RecognizeManager.class) {
                if (instance == null) {
                    instance = new RecognizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * An existing engine is reused and only its language is refreshed, so a locale change applies
     * to the next request; after a null result has dropped the engine, a new one is built and
     * initialized.
     */
    private void initEngine() {
        if (engine == null) {
            engine = HnEngineFactory.getHnRecognizeEngine();
            engine.init(HnNotePadApplication.getAppContext(), CommonUtils2.getLocaleString());
        } else {
            engine.setEngineLanguage(CommonUtils2.getLocaleString());
        }
    }

    public void onRecognizeCompleted(String recognizedText) {
        // A null result means the engine was absent or failed, so it is released and cleared; the
        // next initEngine builds a fresh one.
        if (recognizedText == null) {
            NotePadLog.info("RecognizeManager", "onRecognizeCompleted: text null");
            if (engine != null) {
                engine.destory();
            }
            engine = null;
        } else if (recognizedText.equals("")) {
            NotePadLog.info("RecognizeManager", "onRecognizeCompleted: empty string");
        } else {
            NotePadLog.info("RecognizeManager", "onRecognizeCompleted: success text = " + recognizedText);
            if (callback != null) {
                callback.onRecognizeSuccess(recognizedText);
            }
        }
        // Strokes that arrived while busy are recognized one after another
        if (pendingStrokes != null && pendingStrokes.size() > 0) {
            NotePadLog.info("RecognizeManager", "queue has child");
            // The next task starts without clearing busy, so busy stays set until the whole queue
            // is drained.
            List<List<PointF>> take = pendingStrokes.poll();
            initEngine();
            new RecognizeTask(engine, take).execute();
        } else {
            NotePadLog.info("RecognizeManager", "queue is empty");
            busy = false;
        }
    }

    public void recognize(List<List<PointF>> pointFS, InputWriteCallback pCallback) {
        this.callback = pCallback;
        if (busy) {
            if (pendingStrokes == null) {
                pendingStrokes = new ArrayDeque<>();
            }
            pendingStrokes.offer(pointFS);
        } else {
            busy = true;
            initEngine();
            new RecognizeTask(engine, pointFS).execute();
        }
    }
}
