/*
 * Drives setup of the AI service through a ServiceState and a shared QuestionCache. start() looks
 * at the current state and makes the matching proxy call: register the callback, upload the front
 * file, initialise the conversation, or bind the service. ServiceState reports each outcome to the
 * listener. On success, the listener runs the queued questions; on failure, it shows an error for
 * them and empties the queue. isReady maps a prompt type to the lowest state a request needs, and
 * reset() returns to IDLE and drops everything queued.
 */
package com.hihonor.office.aigc.service;

import android.text.TextUtils;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.List;

public class ServiceStateMachine {

    private static final String TAG = "ServiceState";

    private ServiceState mServiceState;
    private AIGCServiceProxy mAIProxy;
    private QuestionCache mQuestionCache;

    private ServiceState.IStateListener mServiceStateListener = new ServiceState.IStateListener() {
        @Override
        public void onSuccess(ServiceState.State state) {
            // Runs the cached questions against the machine's current state, not against the state
            // passed to the callback.
            mQuestionCache.execute(mServiceState.getState());
        }

        @Override
        public void onFail(ServiceState.State state) {
            // An error is shown only when requests are waiting, but the cache is cleared in every
            // failure case.
            if (!mQuestionCache.isEmpty()) {
                LogUtils.warn(TAG, "mServiceStateListener showError");
                mAIProxy.showOtherError(mQuestionCache.getWebViewIdSet(), mQuestionCache.getTargetId());
            }
            mQuestionCache.clearAll();
            // The enum ordinal of the failed state is reported, so reordering ServiceState.State
            // changes the reported numbers.
            DataReportUtil.reportInitializeFailYoYoData(AigcApplication.getAppContext(), state.ordinal());
        }
    };

    public ServiceStateMachine(AIGCServiceProxy aigcServiceProxy, QuestionCache questionCache) {
        mServiceState = new ServiceState(mServiceStateListener);
        mAIProxy = aigcServiceProxy;
        mQuestionCache = questionCache;
    }

    /**
     * True for TextHelper whatever the list holds, or when exactly one file is listed and it is
     * rightFileName; a null list counts as not matching.
     */
    private boolean isFrontFileAsk(String feature, List<String> fileNameList, String rightFileName) {
        return TextUtils.equals(feature, "TextHelper") || (fileNameList != null && fileNameList.size() == 1
                && fileNameList.contains(rightFileName));
    }

    public ServiceState getServiceState() {
        return mServiceState;
    }

    /**
     * Starts from INIT, so an unrecognised feature only needs the callback registered. DocHelper
     * needs UPLOAD when the single file matches rightFileName on a China build, and CONVERSATION
     * otherwise. TextHelper needs CONVERSATION. A PPT prompt overrides both and needs
     * CONVERSATION.
     */
    public boolean isReady(String promptType, List<String> fileNameList, String rightFileName) {
        ServiceState.State state = ServiceState.State.INIT;
        String feature = TemplateIdConstants.getFeatureByPromptType(promptType);
        if (TextUtils.equals("DocHelper", feature)) {
            boolean needUpload = isFrontFileAsk(feature, fileNameList, rightFileName) && CommonUtils.isChinaVersion();
            state = needUpload ? ServiceState.State.UPLOAD : ServiceState.State.CONVERSATION;
        }
        if (TextUtils.equals("TextHelper", feature)) {
            state = ServiceState.State.CONVERSATION;
        }
        // PPT相关请求只需要会话初始化完成
        if (TextUtils.equals("generatePPT", promptType)
                || TextUtils.equals("ppt_wps_outline", feature)) {
            state = ServiceState.State.CONVERSATION;
        }
        return mServiceState.isMeetCondition(state);
    }

    public void reset() {
        mServiceState.transTo(ServiceState.State.IDLE);
        mQuestionCache.clearAll();
        LogUtils.info(TAG, "reset state, current state = " + mServiceState);
    }

    public void start() {
        // Acts only on a fresh or failed state, so a start() during progress or after success just
        // logs.
        if (mServiceState.isFail() || mServiceState.isNew()) {
            switch (mServiceState.getState()) {
                case INIT:
                    mAIProxy.registerCallback();
                    break;
                case UPLOAD:
                    mAIProxy.uploadFrontFile();
                    break;
                case CONVERSATION:
                    mAIProxy.initAIGC();
                    break;
                // Any other state, such as IDLE after reset(), begins again by binding the
                // service.
                default:
                    mAIProxy.bindService();
                    break;
            }
        } else {
            LogUtils.warn(TAG, " no need to start service again, current state = "
                    + mServiceState);
        }
    }
}
