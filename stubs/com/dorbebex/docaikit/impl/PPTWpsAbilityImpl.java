/*
 * Stand-in for the doc AI kit's PPTWpsAbilityImpl (outside code, not in the tree): the presentation calls that
 * PPTWpsAbilityWrapper makes after auth (generate, outline, chapter, template upload, export, template list). The
 * service behind them is a cloud service that is not here, so each call reports "not available" to the caller's
 * listener as an ErrorInfo of type 1 (no response) and returns the request id it used.
 */
package com.dorbebex.docaikit.impl;

import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.ExecuteResult;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.PPTWpsAbility;
import com.dorbebex.docaikit.request.PPTTemplatesRequest;
import com.dorbebex.docaikit.request.PPTTemplatesResponse;
import com.dorbebex.docaikit.request.PPTUrlResponse;
import com.dorbebex.docaikit.request.WpsPPTKitRequest;
import com.dorbebex.docaikit.result.WpsPPTKitResult;

public class PPTWpsAbilityImpl extends BaseLlmAbilityImpl implements PPTWpsAbility {
    private static final String NOT_AVAILABLE = "ppt service not available";

    public PPTWpsAbilityImpl(RequestParams params) {
        if (params != null) {
            endpoint = params.getEndpoint();
        }
    }

    private <T extends ExecuteResult> String notAvailable(EventListener<T> listener) {
        String requestId = randomRequestId();
        if (listener != null) {
            listener.onError(new ErrorInfo(requestId, 1, "", "", NOT_AVAILABLE));
        }
        return requestId;
    }

    @Override
    public int cancelRequest(String requestId) {
        return cancelRequestById(requestId);
    }

    @Override
    public String generatePPT(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener) {
        return notAvailable(listener);
    }

    @Override
    public String getPPTOutline(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener) {
        return notAvailable(listener);
    }

    @Override
    public String getPPTChapter(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener) {
        return notAvailable(listener);
    }

    @Override
    public String uploadTemplate(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> listener) {
        return notAvailable(listener);
    }

    @Override
    public void exportPPT(WpsPPTKitRequest request, EventListener<PPTUrlResponse> listener) {
        notAvailable(listener);
    }

    @Override
    public void getPPTTemplates(PPTTemplatesRequest request, EventListener<PPTTemplatesResponse> listener) {
        notAvailable(listener);
    }
}
