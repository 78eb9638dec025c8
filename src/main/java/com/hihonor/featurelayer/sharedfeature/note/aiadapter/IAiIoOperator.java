package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.editor.OnInkRestorationOperatorListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnInkStartAnimationListener;
import com.hihonor.penkit.impl.note.data.ImagePoint;

import java.util.List;

/**
 * ai操作接口操作类
 *
 */
public interface IAiIoOperator {
    /**
     * 转换成ink
     *
     * @param isCanceled 是否需要取消的标记
     * @param context sdk上下文
     * @param strokeColor ink笔画颜色
     * @param strokeName ink笔画名称
     * @param matrix 识别所属的区域
     * @param targetRect 目标区域
     */
    void convertStrToInkDefault(boolean isCanceled, Context context, String strokeColor, String strokeName,
        RectF matrix, RectF targetRect);

    /**
     * 以自定义参数转换成ink
     *
     * @param isCanceled 是否需要取消的标记
     * @param context sdk上下文
     * @param strokeColor ink笔画颜色
     * @param strokeName ink笔画名称
     * @param color 颜色
     * @param penType 笔类型
     * @param penWidth 笔宽
     * @param alpha 透明度
     * @param pressure 压感
     * @param matrix 识别所属的区域
     * @param targetRect 目标区域
     */
    void convertStrToInkCustom(boolean isCanceled, Context context, String strokeColor, String strokeName,
        int color, int penType, float penWidth, int alpha, float pressure, RectF matrix, RectF targetRect);

    /**
     * 以自定义颜色转换成ink
     *
     * @param isCanceled 是否需要取消的标记
     * @param context sdk上下文
     * @param strokeColor ink笔画颜色
     * @param strokeName ink笔画名称
     * @param color 颜色
     * @param matrix 识别所属的区域
     * @param targetRect 目标区域
     */
    void convertStrToInkCustomColor(boolean isCanceled, Context context, String strokeColor, String strokeName,
        int color, RectF matrix, RectF targetRect);

    /**
     * 以自定义压感转换成ink
     *
     * @param isCanceled 是否需要取消的标记
     * @param context sdk上下文
     * @param strokeColor ink笔画颜色
     * @param strokeName ink笔画名称
     * @param pressure 压感
     * @param matrix 识别所属的区域
     * @param targetRect 目标区域
     */
    void convertStrToInkCustomPressure(boolean isCanceled, Context context, String strokeColor, String strokeName,
        float pressure, RectF matrix, RectF targetRect);

    /**
     * InkBean
     *
     * @param isCanceled 是否取消标记
     * @param context sdk上下文
     * @param strokeColor ink笔画颜色
     * @param matrix 识别所属的区域
     * @param targetRect 目标区域
     * @param inkView inkView
     */
    void convertStrToInkDefaultNew(boolean isCanceled, Context context, String strokeColor,
        RectF matrix, RectF targetRect, View inkView);
    /**
     * ink输出结果
     *
     * @param remark 标记
     * @param resultPointList 结果点列表
     * @param restoreListener 笔迹复原结果监听器
     * @param animationListener 动画开始监听器
     */
    void goInkResultToScreen(String remark, List<List<ImagePoint>> resultPointList,
        OnInkRestorationOperatorListener restoreListener, OnInkStartAnimationListener animationListener);

    /**
     * 判断是否可执行笔迹转文字
     *
     * @param isLasso 是否选择区域
     * @param sceneId 场景id
     * @return 成功或者失败
     */
    boolean checkStrToInkSupport(boolean isLasso, String sceneId);

    /**
     * 注册笔迹监听到google小白笔哪里
     *
     * @param handWritingViewListener 笔迹监听
     */
    void addHandWritingViewListener(OnHandWritingViewListener handWritingViewListener);

    /**
     * 从google小白笔哪里移除笔迹监听
     *
     * @param handWritingViewListener 笔迹监听
     */
    void removeHandWritingViewListener(OnHandWritingViewListener handWritingViewListener);

    /**
     * 刷新google小白笔画布
     *
     * @param scanId scanId
     */
    void refreshHandWritingView(String scanId);

    /**
     * 销毁google小白笔监听;防止没走完AI流程就退出了
     *
     * @param scanSessionId scanSessionId
     */
    void removeOnInkListener(String scanSessionId);

    /**
     * 获取google小白笔画布的放大倍数
     *
     * @param scanId scanId
     * @return 获取google小白笔画布的放大倍数
     */
    float getHandWritingViewScale(String scanId);

    /**
     * 获取概念化的笔画平均压感
     *
     * @param scanSessionId scanSessionId
     * @param rectF 图像有效区域
     * @return 压感
     */
    float getAveragePressureByRect(String scanSessionId, RectF rectF);

    /**
     * 根据缩放布局转换区域
     *
     * @param scanId 扫描ID
     * @param scaleRectF 图像有效区域Rect
     */
    void getRectByTransZoomLayout(String scanId, RectF scaleRectF);

    /**
     * 将扫描图像插入google小白笔notelayer对应scan的element中
     *
     * @param savedImage 保存的图片
     * @param imageSize 图片参数信息
     */
    void insertImageToElementLayer(Bitmap savedImage, PointF imageSize);

    /**
     * 联想纠错获取曲线压感支持回调
     *
     * @return 联想纠错获取曲线压感回调函数
     */
    AssociateCorrectGetCurvesPressureCallBack getAssociateCorrectPressureCallBack();
}
