package com.dorbebex.docaikit.interfaces;

import com.dorbebex.docaikit.request.DetectRequest;
import com.dorbebex.docaikit.request.TextDetectRequest;
import com.dorbebex.docaikit.request.TextDetectResult;
import com.dorbebex.docaikit.request.TextTranslateRequest;
import com.dorbebex.docaikit.result.TextTranslateResult;
import com.dorbebex.docaikit.result.ZhDetectResult;

import java.util.Map;

/**
 * 文本翻译接口。提供识别、检测、翻译等功能
 */
public interface TextTranslation {
    /**
     * 文本识别
     *
     * @param request
     *     识别请求
     * @param headers
     *     请求头
     * @param handler
     *     回调方法
     */
    void detect(TextDetectRequest request, Map<String, String> headers, EventListener<TextDetectResult> handler);

    /**
     * 翻译文本
     */
    void translate(TextTranslateRequest request, Map<String, String> headers, EventListener<TextTranslateResult> handler);

    /**
     * 检测用户输入文本是否是中文
     */
    void zhDetect(DetectRequest request, Map<String, String> headers, EventListener<ZhDetectResult> handler);
}
