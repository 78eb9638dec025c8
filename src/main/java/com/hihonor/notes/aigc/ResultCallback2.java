/*
 * Receives streamed partial results through onResult, and the final success or failure through
 * onFinish.
 */
package com.hihonor.notes.aigc;

public interface ResultCallback2 {
    void onResult(TaskResult2 result);
    void onFinish(TaskResult2 result);
}
