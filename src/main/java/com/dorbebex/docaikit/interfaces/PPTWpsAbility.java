package com.dorbebex.docaikit.interfaces;

import com.dorbebex.docaikit.request.PPTTemplatesRequest;
import com.dorbebex.docaikit.request.PPTTemplatesResponse;
import com.dorbebex.docaikit.request.PPTUrlResponse;
import com.dorbebex.docaikit.request.WpsPPTKitRequest;
import com.dorbebex.docaikit.result.WpsPPTKitResult;

/**
 * PPT能力接口
 */
public interface PPTWpsAbility {
    /**
     * 取消指定请求id的网络请求
     *
     * @param requestId 请求id
     * @return 取消结果
     */
    int cancelRequest(String requestId);

    /**
     * 生成ppt
     */
    String generatePPT(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener);

    /**
     * 获取PPT大纲
     */
    String getPPTOutline(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener);


    /**
     * 获取PPT章节
     */
    String getPPTChapter(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener);


    /**
     * 上传模板
     */
    String uploadTemplate(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener);

    /**
     * 导出PPT
     */
    void exportPPT(WpsPPTKitRequest request, EventListener<PPTUrlResponse> listener);

    /**
     * 获取模板列表
     */
    void getPPTTemplates(PPTTemplatesRequest request, EventListener<PPTTemplatesResponse> listener);
}
