/*
 * Runs a repeating background timer that calls a listener every two minutes while auto-save is
 * active. startAutoSave and stopAutoSave bracket one run, and the flag timerScheduled stops a
 * second start from creating a second timer.
 */
package com.hihonor.notes.pdfviewer.impl;

import logging2.NotePadLog;

import java.util.Timer;
import java.util.TimerTask;

public class NoteDataAutoSaveManager {
    /**
     * 120000 ms, two minutes, used for both the first delay and the repeat period.
     */
    private static final long DELAY_SAVE_TIME = 120000;

    private Timer saveTimer;
    private TimerTask saveTimerTask;
    private AutoSaveListener autoSaveListener;
    /**
     * True between startAutoSave and stopAutoSave; a start call made while it is true returns
     * early.
     */
    private boolean timerScheduled = false;

    public interface AutoSaveListener {
        void onAutoSave();
    }

    public NoteDataAutoSaveManager() {
        initSaveTimerTask();
    }

    /**
     * The task reads the listener each time it fires, so a listener set or replaced after start
     * takes effect on the next tick.
     */
    private void initSaveTimerTask() {
        saveTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the Android main thread.
                if (autoSaveListener != null) {
                    autoSaveListener.onAutoSave();
                }
            }
        };
    }

    public void startAutoSave() {
        NotePadLog.info("NoteDataAutoSaveManager", "NoteDataAutoSaveManager: startAutoSave isTimerScheduled = " + timerScheduled);
        // Keeps repeated starts from creating a second Timer and firing saves twice.
        if (timerScheduled) {
            return;
        }
        // stopAutoSave nulls the cancelled task and a java.util.Timer will not schedule a
        // cancelled task, so a fresh one is built here after a stop.
        if (saveTimerTask == null) {
            initSaveTimerTask();
        }
        saveTimer = new Timer();
        // The first save fires two minutes after the start, not immediately.
        saveTimer.schedule(saveTimerTask, DELAY_SAVE_TIME, DELAY_SAVE_TIME);
        timerScheduled = true;
    }

    /**
     * Cancels the timer and the task and clears the flag, so a later startAutoSave builds a new
     * timer and task.
     */
    public void stopAutoSave() {
        NotePadLog.info("NoteDataAutoSaveManager", "NoteDataAutoSaveManager: stopAutoSave");
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }
        if (saveTimerTask != null) {
            saveTimerTask.cancel();
            saveTimerTask = null;
        }
        timerScheduled = false;
    }

    public void setAutoSaveListener(AutoSaveListener autoSaveListener) {
        this.autoSaveListener = autoSaveListener;
    }
}
