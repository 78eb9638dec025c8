package com.hihonor.pelrivex.manager.callback;

/**
 * Get result from multiple objects
 *
 */
public interface ResultCallback<R> {

    /**
     * success
     */
    int SUCCESS = 0;

    /**
     * error
     */
    int ERROR = -1;

    /**
     * return result
     *
     * @param resultCode engine result code
     * @param result     engine result
     */
    void onResult(int resultCode, R result);
}
