/*
 * Maps cloud template ids and AI task error types to small integer codes used by the summary card,
 * and turns local card error codes into localized tip strings. It also shows a toast for a failed
 * task and stores card state in the background. The methods are independent static helpers with no
 * shared state, so they can be called in any order.
 */
package fenvabex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.aigc.view.Constants;
import com.hihonor.intelligent.util.NetworkUtil;

import app.ai.AiTask;
import app.ai.ErrorType;
import app.ai.TaskStatus;
import app.datasource.DataSource;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.ToastUtil;
import app.threading.MainHandler;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

import java.util.concurrent.CompletableFuture;

/**
 * AIgc ui 展示工具类
 */
public class AIgcUtils {

    /**
     * 获取场景
     *
     * @param templateId 模板id
     * @return 场景
     */
    public static int getAigcScenes(String templateId) {
        // Returns -1 for an empty or unrecognised template id and logs a warning. It returns 5 for
        // the call-summary id and 2 for any id in the meeting-summary set; for example
        // "call-summary-normal" gives 5.
        int result;
        if (TextUtils.isEmpty(templateId)) {
            result = -1;
            VoiceLogger.logWarning("AIgcUtils", "getAigcScenes templateId is empty");
        } else {
            // The exact call-summary id is tested before the meeting set, so it yields 5 even if
            // that set also held it.
            if ("call-summary-normal".equals(templateId)) {
                result = 5;
            } else if (Constants.CloudTemplateId.MEETING_SUMMARY_TEMPLATES.contains(templateId)) {
                result = 2;
            } else {
                result = -1;
                VoiceLogger.logWarning("AIgcUtils", "getAigcScenes templateId unknown" + templateId);
            }
        }
        return result;
    }

    /**
     * 通过云侧错误类型转化为卡片内使用类型
     */
    public static int getSceneFromErrorType(ErrorType llmErrorType, int defaultValue) {
        // The default is kept for a null type and for any constant without a case. For example,
        // NET_ERROR gives 4, while null gives defaultValue.
        int scene = defaultValue;
        if (llmErrorType != null) {
            switch (llmErrorType) {
                case LAW_ERROR:
                    scene = 3;
                    break;
                case NET_ERROR:
                    scene = 4;
                    break;
                case SERVICE_ERROR:
                    scene = 2;
                    break;
                default:
                    break;
            }
        }
        return scene;
    }

    /**
     * 获取卡片错误提示
     */
    public static String getErrorTipsByCode(int errorCode) {
        // Codes outside 1 to 4 return an empty string, never null. For example, 3 gives the
        // network tip and 7 gives "".
        String result = "";
        switch (errorCode) {
            case 1:
                result = ContextUtils.getAppString(R.string.hvc_ai_summary_error_tips_insufficient_words);
                break;
            case 2:
                result = ContextUtils.getAppString(R.string.hvc_ai_summary_error_tips_law);
                break;
            case 3:
                result = ContextUtils.getAppString(R.string.hvc_ai_summary_error_tips_network);
                break;
            case 4:
                result = ContextUtils.getAppString(R.string.hvc_ai_summary_error_tips_server);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 弹出错误提示
     */
    public static void postErrorRemind(Context context, AiTask task) {
        // Only a FAILED task produces a toast, and a null context returns silently. The task
        // itself is dereferenced here, so callers must pass one.
        if (null == context || task.getStatus() != TaskStatus.FAILED) {
            return;
        }
        String message = null;
        //对应到实际的场景
        ErrorType llmErrorType = task.getErrorType();
        VoiceLogger.logWarning("AIgcUtils", "postErrorRemind llmErrorType = " + llmErrorType);
        // Law errors pick one of two strings, chosen by whether the task tip equals the
        // call-summary template id.
        if (llmErrorType == ErrorType.LAW_ERROR) {
            boolean aigcCall = TextUtils.equals(task.getTip(), "call-summary-normal");
            message = context.getString(aigcCall ? R.string.toast_summary_law_error : R.string.hvc_ai_summary_toast_law_error);
        } else if (llmErrorType == ErrorType.NET_ERROR || !NetworkUtil.isNetworkConnected(context)) {
            message = context.getString(R.string.toast_network_error);
        } else {
            message = context.getString(R.string.toast_server_error);
        }
        if (message != null) {
            // Copied into a final local so the lambda below can capture it.
            String text = message;
            // The toast is posted to the main thread, so this method may be called from a worker
            // thread.
            MainHandler.runOnMainThread(() -> ToastUtil.getInstance().showTextToast(context, text, Toast.LENGTH_LONG));
        }
    }

    /**
     * 存储卡片状态数据
     *
     * @param content  - 卡片对应生成结果
     * @param errorCode - 卡片本地错误码
     * @param dataSource - DataSource
     */
    public static void saveCardState(String content, int errorCode, DataSource dataSource) {
        VoiceLogger.logInfo("AIgcUtils", "saveCardState");
        // runAsync without an executor runs on the common ForkJoinPool and returns at once. The
        // future is not kept, so callers cannot wait for or observe the save.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                AiBlockData aiBlockData = new AiBlockData(content);
                aiBlockData.setBackgroundErrorCode(errorCode);
                // The content and the error code are serialized together as one JSON value under
                // the fixed "type_ai_summary_block" key.
                dataSource.saveData("type_ai_summary_block", JsonUtils2.toJsonString(aiBlockData));
            }
        });
    }
}
