/*
 * Declares the operations a multimodal model ability offers: starting a conversation, clearing
 * context, uploading a document and checking its status, document question answering, and template
 * completion. Each operation pairs one request bean with an EventListener typed to the matching
 * result class, plus an Android Bundle for extra parameters. Four operations return a String to
 * the caller, and the others return nothing, so their outcome arrives only through the listener.
 */
package com.hihonor.intelligent.mlm.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mlm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.mlm.request.ClearContextRequest;
import com.hihonor.intelligent.mlm.request.MlmCompletionTemplateRequest;
import com.hihonor.intelligent.mlm.request.StartConversationRequest;
import com.hihonor.intelligent.mlm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.mlm.request.StartDocumentQARequest;
import com.hihonor.intelligent.mlm.request.UploadDocumentRequest;
import com.hihonor.intelligent.mlm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.mlm.result.ClearContextResult;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResponse;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResult;
import com.hihonor.intelligent.mlm.result.StartConversationResult;
import com.hihonor.intelligent.mlm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.mlm.result.StartDocumentQAResult;
import com.hihonor.intelligent.mlm.result.UploadDocumentResult;

public interface MlmAbility {
    int cancelRequest(String requestId);

    void startConversation(StartConversationRequest request, Bundle param,EventListener<StartConversationResult> listener);

    void clearContext(ClearContextRequest request, Bundle param,EventListener<ClearContextResult> listener);

    String uploadDocument(UploadDocumentRequest request, Bundle param,EventListener<UploadDocumentResult> listener);

    void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle param,EventListener<CheckDocumentStatusResult> listener);

    String startDocumentQA(StartDocumentQARequest request, Bundle param,EventListener<StartDocumentQAResult> listener);

    String startDocumentQAAgain(StartDocumentQAAgainRequest request, Bundle param,EventListener<StartDocumentQAAgainResult> listener);

    String completionTemplate(MlmCompletionTemplateRequest params, Bundle param, EventListener<CompletionTemplateResult> listener);
    /**
     * This overload has no listener and returns the CompletionTemplateResponse itself, so the
     * caller gets the result from the call instead of through a callback.
     */
    CompletionTemplateResponse completionTemplate(MlmCompletionTemplateRequest params, Bundle param);
}
