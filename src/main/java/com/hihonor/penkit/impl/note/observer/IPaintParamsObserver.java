/*
 * Callback through which ParamsObservable pushes changed PaintParams to each registered listener.
 */
package com.hihonor.penkit.impl.note.observer;

import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;

/**
 * 画笔变化通知接口
 */
public interface IPaintParamsObserver {
    void upDataPaintParams(PaintParams params);
}
