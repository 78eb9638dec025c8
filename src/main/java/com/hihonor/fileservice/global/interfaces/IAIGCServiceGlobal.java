package com.hihonor.fileservice.global.interfaces;

import android.os.Bundle;

/**
 * The in-process AIGC service (AIGCService.getService()): the same calls as the bound file
 * service, taken directly when no binding is needed. Requests carry their fields in a Bundle and
 * answer through the registered IAIGCCallBackGlobal.
 */
public interface IAIGCServiceGlobal {
    void addCallback(Bundle data, IAIGCCallBackGlobal callback);

    int cancelRequest(Bundle data);

    void clearConversation(Bundle data);

    void getHistoryQA(Bundle data);

    int getVersion();

    void initAIGC(Bundle data);

    void saveQA(Bundle data);

    void startLLMQA(Bundle data, boolean isIntent);

    void startTextTranslation(Bundle data);

    void unInitAIGC(Bundle data);

    void unRregisterCallback(String uniqueId, IAIGCCallBackGlobal callback);

    void uploadMultiModeFile(Bundle data);
}
