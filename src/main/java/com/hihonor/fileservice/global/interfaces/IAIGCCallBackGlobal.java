package com.hihonor.fileservice.global.interfaces;

import android.os.Bundle;

/**
 * Results of the in-process AIGC service, one call per finished request; each result is a Bundle
 * the caller reads back into its result bean.
 */
public interface IAIGCCallBackGlobal {
    void onInitFinished(boolean isSuccess);

    void onStartConversationFinished(Bundle bundle);

    void onRequestAccept(Bundle bundle);

    void onStartLLMQAFinished(Bundle bundle);

    void onStartLLMQAFinishedSSE(Bundle bundle);

    void onGetHistoryQAFinished(Bundle bundle);

    void onClearConversationFinished(Bundle bundle);

    void onTextTranslationFinished(Bundle bundle);

    void onFileUpload(Bundle bundle);
}
