/*
 * Stand-in for the doc AI kit's MeetingSummaryAbility (outside code, not in the tree): the meeting summary calls of WelreVikLlmAbilityImpl (semantic chunks, single and streamed summaries, workflows, titles). The meeting and
 * summary services behind it are cloud services that are not here, so each call reports "not available" to the
 * caller's listener as an ErrorInfo of type 1 (no response) under a new request id, and returns that id.
 */
package com.dorbebex.docaikit.impl;

import android.os.Bundle;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingExecuteResult;
import com.dorbebex.docaikit.result.MeetingSemanticChunkResult;
import com.dorbebex.docaikit.result.MeetingWorkflowResult;

import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;

public class MeetingSummaryAbility {
    private static final String NOT_AVAILABLE = "meeting summary service not available";

    private final WelreVikLlmAbilityImpl owner;

    private final Headers.Builder headerBuild;

    private final Endpoint endpoint;

    public MeetingSummaryAbility(WelreVikLlmAbilityImpl owner, Headers.Builder headerBuild, Endpoint endpoint) {
        this.owner = owner;
        this.headerBuild = headerBuild;
        this.endpoint = endpoint;
    }

    static <T extends com.dorbebex.docaikit.bean.ExecuteResult> String notAvailable(EventListener<T> listener,
            String message) {
        String requestId = UUID.randomUUID().toString();
        if (listener != null) {
            listener.onError(new ErrorInfo(requestId, 1, "", "", message));
        }
        return requestId;
    }

    public void executeMeetingSemanticChunk(String meetingText, String businessTag,
            EventListener<MeetingSemanticChunkResult> eventListener) {
        notAvailable(eventListener, NOT_AVAILABLE);
    }

    public String executeMeetingSummarySingle(String meetingId, Map<String, String> semantics, String businessTag,
            String templateId, Bundle bundle, EventListener<MeetingExecuteResult> eventListener) {
        return notAvailable(eventListener, NOT_AVAILABLE);
    }

    public String executeMeetingSummarySingleStream(String meetingId, Map<String, String> semantics,
            String businessTag, String templateId, Bundle bundle, EventListener<MeetingExecuteResult> eventListener) {
        return notAvailable(eventListener, NOT_AVAILABLE);
    }

    public String executeMeetingSummaryWorkflow(String meetingId, String businessTag, String templateId,
            String workFlow, Bundle bundle, EventListener<MeetingWorkflowResult> eventListener) {
        return notAvailable(eventListener, NOT_AVAILABLE);
    }

    public String getMeetingTitle(Map<String, String> semantics, String businessTag, String templateId, Bundle bundle,
            EventListener<MeetingExecuteResult> eventListener) {
        return notAvailable(eventListener, NOT_AVAILABLE);
    }
}
