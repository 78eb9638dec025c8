package com.hihonor.office.aigc.note;

/**
 * 智能体预加载回调接口
 */
public interface AgentPreloadCallback {

    /**
     * 当windowJsBridge加载完毕时回调。
     */
    void windowJsBridgeLoadFinish();
}
