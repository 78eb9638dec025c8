/*
 * Continues or aborts setup of an AgentProxy, based on a broadcast saying whether the user
 * accepted one of two privacy agreements. On acceptance, it marks which broadcast the consent came
 * from and calls init with the stored ServiceConfig. On refusal, it sends an error status to the
 * config's listener and unregisters itself through the agent. When both extras are present, only
 * the file-service one is handled.
 */
package com.hihonor.office.aigc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.office.aigc.service.AgentProxy;
import com.hihonor.office.aigc.util.LogUtils;

import app.context.ServiceConfig;
import report.StatusReport;

public class YoYoConversationReceiver extends BroadcastReceiver {
    public static final String YOYO_CONVERSATION_FILESERVICE_PRIVACY = "YoYoConversation_Fileservice_Privacy";
    public static final String YOYO_CONVERSATION_AI_DOC_PRIVACY = "YoYoConversation_Ai_Doc_Privacy";
    public static final boolean YOYO_CONVERSATION_VALUE = false;

    private static final String TAG = "YoYoConversationReceiver";
    private AgentProxy mYoYoAgent;
    private ServiceConfig mYoYoUploadRequest;

    /**
     * Leaves mYoYoAgent and mYoYoUploadRequest null, while onReceive uses both whenever either
     * privacy extra is present.
     */
    public YoYoConversationReceiver() {
    }

    public YoYoConversationReceiver(AgentProxy aiAgentProxy, ServiceConfig mClusterKitFileUploadRequest) {
        this.mYoYoAgent = aiAgentProxy;
        this.mYoYoUploadRequest = mClusterKitFileUploadRequest;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "YoYoConversationReceiver onReceive()");

        if (intent != null) {
            if (intent.hasExtra(YOYO_CONVERSATION_FILESERVICE_PRIVACY)) {
                // hasExtra was already checked, so the false default applies only when the extra
                // is not a boolean.
                boolean privacyStatus = intent.getBooleanExtra(YOYO_CONVERSATION_FILESERVICE_PRIVACY,
                        YOYO_CONVERSATION_VALUE);
                LogUtils.info(TAG, "YoYoConversationReceiver FileService privacy ：" + privacyStatus);
                if (privacyStatus) {
                    mYoYoAgent.setIsFromFileServiceBroadcast(true);
                    mYoYoAgent.init(mYoYoUploadRequest);
                } else {
                    // Code -2 marks a refused file-service agreement and -3 a refused AI doc
                    // agreement, so the listener can tell them apart.
                    mYoYoUploadRequest.getListener()
                            .onError(new StatusReport(-2,
                                    "Did not agree to the document service agreement"));
                    mYoYoAgent.unregisterYoYoConversationReceiver(context);
                }
            } else if (intent.hasExtra(YOYO_CONVERSATION_AI_DOC_PRIVACY)) {
                boolean privacyStatus = intent.getBooleanExtra(YOYO_CONVERSATION_AI_DOC_PRIVACY,
                        YOYO_CONVERSATION_VALUE);
                LogUtils.info(TAG, "YoYoConversationReceiver AI DOC privacy ：" + privacyStatus);
                if (privacyStatus) {
                    mYoYoAgent.setFromAIDocBroadcast(true);
                    mYoYoAgent.init(mYoYoUploadRequest);
                } else {
                    mYoYoUploadRequest.getListener()
                            .onError(new StatusReport(-3,
                                    "Did not agree to the AI writingTools agreement"));
                    mYoYoAgent.unregisterYoYoConversationReceiver(context);
                }
            }
        } else {
            // Reached only for a null intent; a non-null intent with neither extra does nothing
            // and logs nothing more.
            LogUtils.info(TAG, "YoYoConversationReceiver intent null or extra not found");
        }
    }
}
