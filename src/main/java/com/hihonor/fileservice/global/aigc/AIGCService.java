/*
 * Exposes the IAIGCServiceGlobal binder interface and routes each call to the per-caller agent
 * held by AIGCManager. Every request method builds its request object from the Bundle and resolves
 * the agent through a private helper. That helper rejects empty ids and callers that fail the
 * package check; the method then forwards the request to the agent. When no agent is found the
 * method logs and returns, and only cancelRequest reports a result code. addCallback is the call
 * that creates an agent, so the other request methods find none until it has succeeded for the
 * same uniqueId. The constructor must run first so that the manager holds the application context.
 */
package com.hihonor.fileservice.global.aigc;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.Utils.ProviderCallPermission;
import com.hihonor.fileservice.global.aigc.bean.UserFileIntent;
import com.hihonor.fileservice.global.aigc.bean.request.CancelRequest;
import com.hihonor.fileservice.global.aigc.bean.request.ClearRequest;
import com.hihonor.fileservice.global.aigc.bean.request.DocumentQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.HistoryQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.InitRequest;
import com.hihonor.fileservice.global.aigc.bean.request.SaveHistoryQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.TranslationRequest;
import com.hihonor.fileservice.global.aigc.bean.request.UploadMultiModeFileRequest;
import com.hihonor.fileservice.global.interfaces.IAIGCCallBackGlobal;
import com.hihonor.fileservice.global.interfaces.IAIGCServiceGlobal;
import com.hihonor.office.aigc.AigcApplication;

public class AIGCService {
    private static final String TAG = "AIGCService";

    /**
     * Read once when the class loads; when the property is true, isNoPermission returns false at
     * once and no caller package is checked.
     */
    private static final boolean NOT_CHECK_PERMISSION = SystemPropertiesEx.getBoolean("Is_Not_Check_AIGC_Permission", false);

    /**
     * The anonymous implementation is built once per AIGCService and is the object getService
     * hands out.
     */
    private final IAIGCServiceGlobal service = new IAIGCServiceGlobal() {
        @Override
        public void addCallback(Bundle data, IAIGCCallBackGlobal callback) {
            // Checks run in the order uniqueId, callback, permission. Any failure returns without
            // touching the callback, so the caller gets no onInitFinished for that attempt.
            InitRequest request = new InitRequest(data);
            if (TextUtils.isEmpty(request.getUniqueId())) {
                LogUtils.warn(TAG, "IAIGCService#addCallback(), failed, uniqueId is null!!!");
                return;
            }
            if (callback == null) {
                LogUtils.warn(TAG, "IAIGCService#addCallback(), failed, callback or bundle is null!!!");
                return;
            }
            if (isNoPermission()) {
                LogUtils.warn(TAG, "IAIGCService#addCallback(), failed, no permission!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#addCallback(), request: " + request);
            // From here the manager creates or resets the agent and reports the kit init result
            // through callback.onInitFinished.
            AIGCManager.getInstance().registerCallback(request.getUniqueId(), request.getBusinessTag(), callback);
        }

        @Override
        public int cancelRequest(Bundle data) {
            CancelRequest request = new CancelRequest(data);
            // A null agent here covers three cases: an empty uniqueId, a failed permission check,
            // or no agent registered for that id. All three log the same warning.
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#cancelRequest(), failed, aigcAgent is null!!!");
                // 1 is returned only for a missing agent; otherwise the agent's own code is passed
                // back unchanged.
                return 1;
            }
            LogUtils.info(TAG, "IAIGCService#cancelRequest(), request: " + request);
            return aigcAgentBase.cancelRequest(request);
        }

        @Override
        public void clearConversation(Bundle data) {
            ClearRequest request = new ClearRequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#clearConversation(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#clearConversation(), request: " + request);
            aigcAgentBase.clearConversation(request.getConversationId());
        }

        @Override
        public void getHistoryQA(Bundle data) {
            HistoryQARequest request = new HistoryQARequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#getHistoryQA(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#getHistoryQA(), request: " + request);
            aigcAgentBase.getHistoryQA(request);
        }

        @Override
        public int getVersion() {
            // Constant version code returned on every call, independent of any request data.
            return 90003155;
        }

        @Override
        public void initAIGC(Bundle data) {
            InitRequest request = new InitRequest(data);
            // Needs an agent already registered through addCallback; before that,
            // startConversation is never reached.
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#initAIGC(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#initAIGC(), request: " + request);
            aigcAgentBase.startConversation(request);
        }

        @Override
        public void saveQA(Bundle data) {
            SaveHistoryQARequest request = new SaveHistoryQARequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#saveQA(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#saveQA(), request: " + request);
            aigcAgentBase.saveQAToDb(request);
        }

        @Override
        public void startLLMQA(Bundle data, boolean isIntent) {
            DocumentQARequest request = new DocumentQARequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#startLLMQA(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#startLLMQA(), request: " + request);
            // isIntent is passed to the agent unchanged, with no check made here.
            aigcAgentBase.startLLMIntentQA(request, isIntent);
        }

        @Override
        public void startTextTranslation(Bundle data) {
            TranslationRequest request = new TranslationRequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#startTextTranslation(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#startTextTranslation(), request: " + request);
            aigcAgentBase.startTextTranslation(request);
        }

        @Override
        @Deprecated
        public void unInitAIGC(Bundle data) {

        }

        @Override
        public void unRregisterCallback(String uniqueId, IAIGCCallBackGlobal callback) {
            // Only the permission check runs here. An empty or unknown uniqueId still reaches the
            // manager, which returns when it finds no agent.
            if (isNoPermission()) {
                LogUtils.warn(TAG, "IAIGCService#unRregisterCallback(), no permission");
                return;
            }
            AIGCManager.getInstance().unRegisterCallback(uniqueId);
        }

        @Override
        public void uploadMultiModeFile(Bundle data) {
            UploadMultiModeFileRequest request = new UploadMultiModeFileRequest(data);
            AIGCAgentBase aigcAgentBase = getAIGCAgent(request.getUniqueId());
            if (aigcAgentBase == null) {
                LogUtils.warn(TAG, "IAIGCService#uploadMultiModeFile(), failed, aigcAgent is null!!!");
                return;
            }
            LogUtils.info(TAG, "IAIGCService#uploadMultiModeFile(), request: " + request);
            aigcAgentBase.uploadMultiModeFileRequest(request);
        }

        private AIGCAgentBase getAIGCAgent(String uniqueId) {
            // The id is checked before permission, so an empty id returns null without querying
            // the package manager.
            if (TextUtils.isEmpty(uniqueId)) {
                LogUtils.warn(TAG, "IAIGCService#getAigcAgent(), uniqueId is null!!!");
                return null;
            }
            if (isNoPermission()) {
                LogUtils.warn(TAG, "IAIGCService#getAigcAgent(), failed, no permission!!!");
                return null;
            }
            return AIGCManager.getInstance().getAIGCAgent(uniqueId);
        }

        // Returns true when the call must be rejected.
        private boolean isNoPermission() {
            if (NOT_CHECK_PERMISSION) {
                return false;
            }
            // A null PackageManager is treated as a rejection, not as a pass.
            PackageManager pckMan = AigcApplication.getAppContext().getPackageManager();
            if (pckMan == null) {
                LogUtils.warn(TAG, "AIGCService#isNoPermission(), no permission, getPackageManager is null.");
                return true;
            }
            // Binder.getCallingUid gives the uid of the process behind the binder call now being
            // handled, so this check must run inside that call, before any switch to another
            // thread.
            String packageName = pckMan.getNameForUid(Binder.getCallingUid());
            // The package name must be non-empty and accepted by
            // ProviderCallPermission.isTrustApp; either failure rejects the call.
            if (TextUtils.isEmpty(packageName) || !ProviderCallPermission.isTrustApp(AigcApplication.getAppContext(), packageName)) {
                LogUtils.warn(TAG, "AIGCService#isNoPermission(), no permission, caller is not trust app, packageName: " + packageName);
                return true;
            }
            return false;
        }

        private boolean isUseIntentQA(DocumentQARequest request) {
            UserFileIntent userIntent = request.getUserIntent();
            boolean isLegalIntent = userIntent != null && userIntent.isLegal();
            return (isLegalIntent || TextUtils.isEmpty(request.getTemplatedId())) && AIGCManager.getInstance().isDocAgentVersion(request.getAarVersionCode());
        }
    };

    /**
     * Hands the application context to the manager; the manager's database and WelreVikKit init
     * depend on it being set before any binder call arrives.
     */
    public AIGCService() {
        AIGCManager.getInstance().setAppContext(AigcApplication.getAppContext());
    }

    /**
     * Returns the same object each time; it is built during field initialisation, before the
     * constructor body runs.
     */
    public IAIGCServiceGlobal getService() {
        return service;
    }
}
