package com.hihonor.brain;

/**
 * Brain服务连接监听器
 */
public interface BrainConnectListener {

    /**
     * 连接成功时回调
     */
    void onConnect();

    /**
     *  连接断开时回调
     */
    default void onDisconnect() {

    }
}
