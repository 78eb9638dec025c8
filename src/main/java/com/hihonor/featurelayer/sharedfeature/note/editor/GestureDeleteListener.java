package com.hihonor.featurelayer.sharedfeature.note.editor;

/**
 * 该基类提供显示或者存在“拖动快速删除”浮动按钮界面的API
 *
 */
public class GestureDeleteListener {
    /**
     * 显示删除按钮
     */
    public void showDeleteWaitDialog() {

    }

    /**
     * 隐藏删除按钮
     */
    public void cancelDeleteWaitDialog() {

    }
}
