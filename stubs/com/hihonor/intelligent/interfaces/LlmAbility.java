package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.llm.request.ClearContextRequest;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.request.StartConversationRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQARequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.llm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.llm.result.ClearContextResult;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.llm.result.StartConversationResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAResult;
import com.hihonor.intelligent.llm.result.UploadDocumentResult;

/**
 * The intelligent voice kit's LlmAbility interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (LlmAbilityWrapper) offers and that VoiceKit hands out as LlmAbility.
 */
public interface LlmAbility {
    int cancelRequest(String requestId);

    void checkDocumentStatus(CheckDocumentStatusRequest checkDocumentStatusRequest, Bundle userFields, EventListener<CheckDocumentStatusResult> checkDocumentStatusResponseEventListener);

    void clearContext(ClearContextRequest clearContextRequest, Bundle userFields, EventListener<ClearContextResult> clearContextResponseEventListener);

    String completionTemplate(CompletionTemplateRequest completionTextRequest, Bundle userFields, EventListener<CompletionTemplateResult> completionTextResponseEventListener);

    void startConversation(StartConversationRequest startConversationRequest, Bundle userFields, EventListener<StartConversationResult> startConversationResultEventListener);

    String startDocumentQA(StartDocumentQARequest startDocumentQARequest, Bundle userFields, EventListener<StartDocumentQAResult> startDocumentQAResultEventListener);

    String startDocumentQAAgain(StartDocumentQAAgainRequest startDocumentQAAgainRequest, Bundle userFields, EventListener<StartDocumentQAAgainResult> startDocumentQAAgainResultEventListener);

    String uploadDocument(UploadDocumentRequest uploadDocumentRequest, Bundle userFields, EventListener<UploadDocumentResult> taskResponseListener);
}
