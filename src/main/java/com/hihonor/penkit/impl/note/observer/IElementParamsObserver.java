/*
 * Callback through which ParamsObservable reports a new LayerMode to each registered listener.
 */
package com.hihonor.penkit.impl.note.observer;

import com.hihonor.penkit.impl.note.element.layer.LayerMode;

/**
 * 操作模式变化通知接口
 */
public interface IElementParamsObserver {
    void upDataElementParams(LayerMode mode);
}
