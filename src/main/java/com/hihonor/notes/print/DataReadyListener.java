package com.hihonor.notes.print;

/**
 * data ready listener
 */
public interface DataReadyListener {
    /**
     * call which start ready
     * @param isStartReady isStartReady
     */
    void onStart(boolean isStartReady);

    /**
     * call which data ready
     * @param isDataReady isDataReady
     */
    void onDataReady(boolean isDataReady);
}
