package com.dorbebex.docaikit.ability.docaillm.interfaces;

import android.os.Bundle;

import com.dorbebex.docaikit.ability.docaillm.request.CheckDocumentStatusRequest;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartConversationRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQAIntentRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQARequest;
import com.dorbebex.docaikit.ability.docaillm.request.UploadDocumentRequest;
import com.dorbebex.docaikit.ability.docaillm.result.CheckDocumentStatusResult;
import com.dorbebex.docaikit.ability.docaillm.result.ClearContextResult;
import com.dorbebex.docaikit.ability.docaillm.result.CompletionTemplateResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartConversationResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAIntentResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAResult;
import com.dorbebex.docaikit.ability.docaillm.result.UploadDocumentResult;
import com.dorbebex.docaikit.interfaces.EventListener;

/**
 * Mirrors the method set of IWelreVikLlmAbility but does not extend IBasicAbility. A method added to
 * or changed in one of the two interfaces must be matched in the other, or the signatures drift
 * apart.
 */
public interface IWelreVikLlmAbilityImpl {
    /**
     * start conversation
     *
     * @param request  request
     * @param listener listener
     */
    void startConversation(StartConversationRequest request, Bundle header, EventListener<StartConversationResult> listener);

    /**
     * start document question and answer
     *
     * @param request  request
     * @param listener listener
     * @return result
     */
    String startDocumentQA(StartDocumentQARequest request, Bundle header, EventListener<StartDocumentQAResult> listener);


    /**
     * start document question and answer
     *
     * @param request  request
     * @param listener listener
     * @return result
     */
    String startDocumentQAAgain(StartDocumentQARequest request, Bundle header, EventListener<StartDocumentQAResult> listener);


    /**
     * start intent-based document question and answer
     */
    String startDocumentIntentQA(StartDocumentQAIntentRequest request, Bundle header, EventListener<StartDocumentQAIntentResult> listener);

    /**
     * start intent-based document question and answer again
     */
    String startDocumentIntentQAAgain(StartDocumentQAIntentRequest request, Bundle header, EventListener<StartDocumentQAIntentResult> listener);

    /**
     * upload document
     *
     * @param request  request
     * @param listener listener
     * @return result
     */
    String uploadDocument(UploadDocumentRequest request, Bundle header, EventListener<UploadDocumentResult> listener);

    /**
     * cancel ability request
     *
     * @param requestId the id of the request to be canceled
     */
    int cancelRequest(String requestId);

    /**
     * Checks the processing status of a document. There is no returned id, so the outcome is
     * delivered only to the listener.
     */
    void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle header, EventListener<CheckDocumentStatusResult> listener);

    /**
     * completion template
     */
    String completionTemplate(CompletionTemplateRequest request, Bundle header, EventListener<CompletionTemplateResult> listener);

    /**
     * clear context
     */
    void clearContext(ClearContextRequest request, Bundle header, EventListener<ClearContextResult> listener);

}
