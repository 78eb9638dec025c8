/*
 * Stand-in for the doc AI kit's MeetingSummaryTaskAbility (outside code, not in the tree): the meeting summary task calls of WelreVikLlmAbilityImpl (start a workflow task, query its result). The meeting and
 * summary services behind it are cloud services that are not here, so each call reports "not available" to the
 * caller's listener as an ErrorInfo of type 1 (no response) under a new request id, and returns that id.
 */
package com.dorbebex.docaikit.impl;

import android.os.Bundle;

import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingWorkflowResult;

import okhttp3.Headers;

public class MeetingSummaryTaskAbility {
    private static final String NOT_AVAILABLE = "meeting summary task service not available";

    private final WelreVikLlmAbilityImpl owner;

    private final Headers.Builder headerBuild;

    public MeetingSummaryTaskAbility(WelreVikLlmAbilityImpl owner, Headers.Builder headerBuild) {
        this.owner = owner;
        this.headerBuild = headerBuild;
    }

    public String executeMeetingSummaryWorkflowByTask(String meetingId, String businessTag, String templateId,
            String workFlow, Bundle bundle, EventListener<MeetingWorkflowResult> eventListener) {
        return MeetingSummaryAbility.notAvailable(eventListener, NOT_AVAILABLE);
    }

    public void queryTaskResult(String meetingId, EventListener<MeetingWorkflowResult> eventListener) {
        MeetingSummaryAbility.notAvailable(eventListener, NOT_AVAILABLE);
    }
}
