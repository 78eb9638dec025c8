package com.hihonor.pelrivex.manager.callback;

/**
 * Get split result from multiple objects
 *
 */
public abstract class SplitResultCallback<R> implements ResultCallback<R> {
    /**
     * The two-argument result is ignored, so subclasses receive results only through the
     * three-argument form with a path.
     */
    @Override
    public void onResult(int resultCode, R result) {
    }

    /**
     * return split result
     *
     * @param resultCode engine result code
     * @param result     engine result
     * @param resultPath path returned to the application
     */
    public abstract void onResult(int resultCode, R result, String resultPath);
}
