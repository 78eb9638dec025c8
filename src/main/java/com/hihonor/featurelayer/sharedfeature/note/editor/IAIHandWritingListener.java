package com.hihonor.featurelayer.sharedfeature.note.editor;

/**
 * AI类使用的接口
 *
 */
public interface IAIHandWritingListener {
    /**
     * 开启套索的回调接口
     */
    void onSelectLassoStart();

    /**
     * 提供非手写笔迹回调函数
     */
    void onSelectNonHandwrittenText();
}
