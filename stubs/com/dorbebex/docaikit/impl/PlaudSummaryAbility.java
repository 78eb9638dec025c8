/*
 * Stand-in for the doc AI kit's PlaudSummaryAbility (outside code, not in the tree): the recording summary calls of
 * WelreVikLlmAbilityImpl (template list, summary task). The service behind them is a cloud service that is not here,
 * so each call reports "not available" to the caller's listener as an ErrorInfo of type 1 (no response).
 */
package com.dorbebex.docaikit.impl;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.PlaudEventListener;
import com.dorbebex.docaikit.request.PlaudSubmitTaskRequest;
import com.dorbebex.docaikit.result.PlaudSummaryResult;
import com.dorbebex.docaikit.result.PlaudTemplateListResult;

import java.util.UUID;

import okhttp3.Headers;

public class PlaudSummaryAbility {
    private static final String NOT_AVAILABLE = "summary service not available";

    private final WelreVikLlmAbilityImpl owner;

    private final Headers.Builder headerBuild;

    private final Endpoint endpoint;

    public PlaudSummaryAbility(WelreVikLlmAbilityImpl owner, Headers.Builder headerBuild, Endpoint endpoint) {
        this.owner = owner;
        this.headerBuild = headerBuild;
        this.endpoint = endpoint;
    }

    public void getPlaudTemplateList(PlaudEventListener<PlaudTemplateListResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(new ErrorInfo(UUID.randomUUID().toString(), 1, "", "", NOT_AVAILABLE));
        }
    }

    public void plaudSummarySubmit(PlaudSubmitTaskRequest plaudSubmitTaskRequest,
            PlaudEventListener<PlaudSummaryResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(new ErrorInfo(UUID.randomUUID().toString(), 1, "", "", NOT_AVAILABLE));
        }
    }
}
