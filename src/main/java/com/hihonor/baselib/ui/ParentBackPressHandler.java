package com.hihonor.baselib.ui;

/**
 * 将向上界面传递键盘返回事件
 */
public interface ParentBackPressHandler {
    /**
     * 向上传递返回
     * <p>
     * Upward return
     */
    void dealParentBackPress();
}
