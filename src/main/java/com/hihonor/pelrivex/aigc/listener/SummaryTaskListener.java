/*
 * Two callbacks: onFinish hands over a TaskResult, and onSaveDataEnd reports that saving has
 * finished.
 */
package com.hihonor.pelrivex.aigc.listener;

import com.hihonor.pelrivex.aigc.entity.TaskResult;

import annotation.RemoteMethod;

@RemoteMethod
public interface SummaryTaskListener {
    /**
     * 任务执行完毕
     */
    void onFinish(TaskResult taskResult);

    /**
     * 保存数据完毕
     */
    void onSaveDataEnd();
}
