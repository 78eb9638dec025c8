package com.hihonor.penkit.impl.note.recognization.engine;

import android.content.Context;
import android.graphics.RectF;

import java.util.List;

/**
 * Engine Interface
 *
 */
public interface IHnRecognizeEngine {
    /**
     * destory
     *
     */
    void destory();

    /**
     * 获取手写点矩阵
     *
     * @param strokelist 笔画集合
     */
    List<RectF> getPixelRects(List<RectF> strokelist);

    /**
     * 获取支持识别的语言列表
     *
     */
    List<String> getSupportLanguages();

    /**
     * 初始化识别引擎
     *
     * @param context context
     * @param jsonFilePath jsonFilePath
     */
    void init(Context context, String jsonFilePath);

    /**
     * @param x 手写点的x坐标
     * @param y 手写点的y坐标
     * @param nPointCountList 一个笔画list内点的个数
     */
    String recognize(float[] x, float[] y, int[] nPointCountList);

    /**
     * @param lang 识别语言
     */
    int setEngineLanguage(String lang);
}
