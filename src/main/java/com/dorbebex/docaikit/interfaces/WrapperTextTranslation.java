package com.dorbebex.docaikit.interfaces;

import android.os.Bundle;

import com.dorbebex.docaikit.request.DetectRequest;
import com.dorbebex.docaikit.request.TextDetectRequest;
import com.dorbebex.docaikit.request.TextDetectResult;
import com.dorbebex.docaikit.request.TextTranslateRequest;
import com.dorbebex.docaikit.result.SupportLanguageResult;
import com.dorbebex.docaikit.result.TextTranslateResult;
import com.dorbebex.docaikit.result.ZhDetectResult;

/**
 * 翻译kit的服务提供者
 */
public interface WrapperTextTranslation {
    /**
     * 文本识别
     *
     * @param request 请求体
     * @param options 可选参数
     * @param listener 结果监听器
     */
    void detect(TextDetectRequest request, Bundle options, EventListener<TextDetectResult> listener);

    /**
     * 翻译文本
     */
    void translate(TextTranslateRequest request, Bundle options,
                   EventListener<TextTranslateResult> handler);

    /**
     * 检测文本是否是中文
     */
    void zhDetect(DetectRequest request, Bundle options, EventListener<ZhDetectResult> handler);

    /**
     * 获取支持的语种列表
     */
    void getSupportLanguage(EventListener<SupportLanguageResult> handler);
}
