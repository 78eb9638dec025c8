/*
 * Callback through which ParamsObservable forwards an integer operation code when drawing starts.
 */
package com.hihonor.penkit.impl.note.observer;

/**
 * 画线命令通知接口
 */
public interface IStartDrawObserver {
    void onStartDraw(int value);
}
