package com.hihonor.notes.aigc;

/**
 * 任务状态
 */
public enum TaskStatus {
    SUCCESS, // 成功
    NONE,
    FAILED, // 失败
    /**
     * Every streamed intermediate chunk is delivered with this status.
     */
    PROCESSING, // 进行中
    BUSY,
    LOADING
}
