package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

/**
 * AI智能模式
 *
 */
public interface IAiBaiduIntelligentOperator {
    /**
     * 该接口回调函数
     */
    interface IntelligentAssociationCallback {
        /**
         * 该方法回调函数
         *
         * @param result 返回字符串
         */
        void onResult(String result);
    }

    /**
     * 获取厂家名称
     *
     * @return 返回String类型的厂家名称
     */
    String getServiceManu();

    /**
     * 绑定服务
     */
    void bindService();

    /**
     * 解绑定服务
     */
    void unbindService();

    /**
     * 将笔迹传入Ai进行识别
     *
     * @param params 参数组合的字符串
     * @param sessionId session会话id
     * @param curSessionPageCount 当前session下第几页ink
     * @param waitCommitTime idle时间
     * @return 返回值字符串
     */
    String performIntelligentAssociation(String params, int sessionId, long curSessionPageCount, int waitCommitTime);

    /**
     * 将笔迹传入Ai进行异步识别
     *
     * @param params 传参的字符串
     * @param sessionId session会话id
     * @param curSessionPageCount 当前session下第几页ink
     * @param waitCommitTime idle时间
     * @param intelligentAssociationCallback 回调接口
     */
    void performAsyncIntelligentAssociation(String params, int sessionId, long curSessionPageCount,
        int waitCommitTime, IntelligentAssociationCallback intelligentAssociationCallback);
}
