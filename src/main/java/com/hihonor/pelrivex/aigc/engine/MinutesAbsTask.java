package com.hihonor.pelrivex.aigc.engine;

import app.ai.BaseAiTask;

import app.annotation.RemoteMethod;

/**
 * 纪要摘要任务
 *
 */
@RemoteMethod
public class MinutesAbsTask extends BaseAiTask {

    /**
     * The "abstract" scene is one of the scenes CallNoteSummaryRequestHandler.isSupport accepts.
     */
    private static final String BUSINESS_SCENE = "abstract";

    private static final String COMPLETION_TYPE = "common";

    private static final String TYPE = "minutes";

    public final String cardId;

    /**
     * 构造函数
     *
     * @param noteUuid  对象 id
     * @param content   摘要内容
     * @param cardId    卡片id
     * @param templateId 摘要模版
     * @param usingModelType 使用的模型类型
     */
    public MinutesAbsTask(String noteUuid, String content, String cardId,String templateId,int usingModelType) {
        // The key is built from noteUuid, "minutes" and cardId, so each card of one note gets its
        // own key for results and cancellation.
        super(noteUuid, BaseAiTask.toKey(noteUuid, TYPE, cardId),
                templateId,
                BUSINESS_SCENE,
                COMPLETION_TYPE,
                content,
                usingModelType);
        this.cardId = cardId;
        // reportScene 0 is passed to parseErrorInfo and jsonToEntity when results and errors are
        // handled.
        this.reportScene = 0;
    }

}
