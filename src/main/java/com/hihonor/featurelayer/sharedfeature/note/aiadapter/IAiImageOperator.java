package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

import android.graphics.Bitmap;

import com.hihonor.featurelayer.sharedfeature.note.editor.OnInkRestorationResultListener;

/**
 * ai操作接口操作类
 *
 */
public interface IAiImageOperator {
    /**
     * 笔迹复原
     *
     * @param resource 源图像
     * @param matrixParam 矩阵参数
     * @param strokeColor 笔画颜色
     * @param strokeWidth 笔画宽度
     * @param resultListener 复原结果监听器
     */
    void imageToSkeleton(Bitmap resource, float[] matrixParam, String strokeColor, float strokeWidth,
        OnInkRestorationResultListener resultListener);
}
