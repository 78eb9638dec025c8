package com.hihonor.pelrivex.aigc.listener;

import annotation.RemoteMethod;

import java.util.function.Consumer;

/**
 * Callbacks used while a generated summary is being saved.
 */
@RemoteMethod
public interface SaveSummaryListener {
    /**
     * 保存摘要内容
     *
     * @param templateId 模版信息
     * @param result     结果
     */
    void onSaveSummary(String result, String templateId);

    /**
     * 准备动画View
     */
    void onStartAnimation(Consumer<Boolean> consumer);
}
