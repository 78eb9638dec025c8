package com.hihonor.penkit.impl.note.view;

/**
 * <p>
 * 监听圆形进度条的变化
 * <p>
 */
public interface CircleProgressListener {
    /**
     * 没到最大值
     */
    void currentProgress();

    /**
     * 到达最大值
     */
    void maxProgress();
}
