/*
 * Gives client code a synchronous way to reach a remote NLU service. Each operation is a service
 * name string plus a params string. init stores the connection callback, sets isInit and hands the
 * binding to the singleton NluAnalyzerServiceClientManager. Every operation then goes through
 * executeNluService, which checks the connection and params, attaches the SDK version and the
 * calling package, and makes the remote call. Any failure it handles comes back as an empty
 * string. destroy disconnects through the manager and clears both fields. A null callback field
 * marks the client as destroyed, and destroy and releaseResources check it.
 */
package com.hihonor.aipluginengine.nlu.analyzer;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.nlu.analyzer.callback.NluAnalyzerCallback;
import com.hihonor.aipluginengine.nlu.analyzer.callback.NluAnalyzerCallbackAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nlu analyzer service client,
 * use it to connect nlu analyzer service
 * and you can run nlu function.
 */
public class NluAnalyzerServiceClient {
    /**
     * 失败的返回
     */
    private static final String EMPTY_STRING = "";

    /**
     * tag name
     */
    private static final String TAG = "NluAnalyzerServiceClient";

    /**
     * client is not init
     */
    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    /**
     * key of sdk version
     */
    private static final String NLU_SDK_VERSION_KEY = "nlu-sdk-version";

    /**
     * version of nlu analyzer sdk
     */
    private static final String NLU_SDK_VERSION = "1.1.8";

    /**
     * sdk init
     */
    private boolean isInit;

    /**
     * 服务连接回调
     */
    private NluAnalyzerServiceConnectCallback nluServiceConnectCallback;

    /**
     * set nluAnalyzer method name, parameter, and getResult
     *
     * @param serviceName serviceName
     * @param params params
     * @param callback callback
     * @return result of the service, empty on failure
     */
    private String executeNluService(String serviceName, String params, NluAnalyzerCallback callback) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "executeNluService start, serviceName is %s.", serviceName));
        // When the client is not connected or params is empty, the method returns "" without any
        // remote call. A RemoteException also returns "", so callers get the same empty string for
        // each of these failures.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(params)) {
            return EMPTY_STRING;
        }
        // The callback is null for every public method except the two-argument analyzeAssistant,
        // and it is passed to the adapter as is.
        NluAnalyzerCallbackAdapter analyzerCallback = new NluAnalyzerCallbackAdapter(callback);
        Map<String, String> reserved = new HashMap<>();
        // Each request carries the SDK version under nlu-sdk-version in a new reserved map.
        reserved.put(NLU_SDK_VERSION_KEY, NLU_SDK_VERSION);
        try {
            // The calling package and the service API both come from the process-wide manager, so
            // connection state lives there and not in this instance.
            String callingPkg = NluAnalyzerServiceClientManager.getInstance().getCallingPkgFromContext();
            String result = NluAnalyzerServiceClientManager.getInstance().getNluServiceApi().
                    executeNluServiceWithCallback(serviceName, params, callingPkg, reserved, analyzerCallback);
            LogUtil.info(TAG, String.format(Locale.ENGLISH,
                    "executeNluService end, serviceName is %s.", serviceName));
            return result;
        } catch (RemoteException remoteException) {
            LogUtil.error(TAG, "executeNluService error: " + remoteException);
            return EMPTY_STRING;
        }
    }

    /**
     * Parses the text as a JSON object and replaces itemValue with "***" in each contentArr entry
     * whose itemKey is in the list. For example,
     * {"contentArr":[{"itemKey":"flightnum","itemValue":"X1"}]} comes back with itemValue "***".
     * Any RuntimeException returns "", for example on input that is not a JSON object, a
     * contentArr that is not an array, or an entry with no itemKey.
     */
    private String hidePersonalInformation(String originalContent) {
        try {
            JsonObject jsonObject = JsonParser.parseString(originalContent).getAsJsonObject();
            List<String> list = new ArrayList<>(Arrays.asList("name_arr", "seat_arr",
                    "flightnum", "seat_train_arr"));
            if (jsonObject.has("contentArr")) {
                for (JsonElement contentArr : (JsonArray) jsonObject.get("contentArr")) {
                    JsonObject object = (JsonObject) contentArr;
                    if (list.contains(object.get("itemKey").getAsString())) {
                        object.addProperty("itemValue", "***");
                    }
                }
            }
            return jsonObject.toString();
        } catch (RuntimeException e) {
            return EMPTY_STRING;
        }
    }

    /**
     * 分析得到数据中的意图
     *
     * @param params params
     * @return string
     */
    public String analyzeAssistant(String params) {
        return executeNluService("ANALYZE_ASSISTANT", params, null);
    }

    /**
     * 分析对话
     *
     * @param params params
     * @return string
     */
    public String analyzeDialog(String params) {
        LogUtil.debug(TAG, "start analyzeDialog.");
        return executeNluService("ANALYZE_DIALOG", params, null);
    }

    /**
     * 图库获取意图
     *
     * @param params params
     * @return string
     */
    public String analyzeGalleryIntention(String params) {
        LogUtil.debug(TAG, "analyzeGalleryIntention start.");
        return executeNluService("ANALYZE_GALLERY", params, null);
    }

    /**
     * 解绑服务端
     */
    public void destroy() {
        //此处先判断是否已经解绑，若解绑了直接返回，避免次次解绑
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        LogUtil.info(TAG, "start disconnectService");
        // The manager disconnects first, then the fields are cleared. After that, hasConnected is
        // false, and a later init can set both fields again.
        NluAnalyzerServiceClientManager.getInstance().disconnectService(this);
        isInit = false;
        nluServiceConnectCallback = null;
    }

    /**
     * 获取规范实体
     *
     * @param params params
     * @return string
     */
    public String getNormalizedExtendEntity(String params) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        // These checks match the ones in executeNluService. Returning here also skips logging the
        // result.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(params)) {
            return EMPTY_STRING;
        }
        String result;
        result = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", params, null);
        // The result is logged at info level with personal entity values masked.
        LogUtil.info(TAG, "getNormalizedExtendEntity result: " + hidePersonalInformation(result));
        // The caller gets the original result, and only the logged copy is masked.
        return result;
    }

    /**
     * 获取当前的服务链接回调
     *
     * @return Callback
     */
    public NluAnalyzerServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    /**
     * 获取符合说话方式的文本
     *
     * @param params params
     * @return string
     */
    public String getSmoothText(String params) {
        LogUtil.info(TAG, "getSmoothText start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(params)) {
            return EMPTY_STRING;
        }
        String result;
        result = executeNluService("GET_SMOOTH_TEXT", params, null);
        // Only the first third of the text shows in the log, and the rest is starred by secureLog.
        LogUtil.debug(TAG,
                "getSmoothText result: " + LogUtil.secureLog(TAG, result));
        return result;
    }

    /**
     * 是否链接了服务端
     *
     * @return 已初始化且已连接服务端返回true
     */
    public boolean hasConnected() {
        // Both conditions are needed. isInit is set in init before connectService returns, so it
        // alone does not prove the service is bound.
        return isInit && NluAnalyzerServiceClientManager.getInstance().hasConnected();
    }

    /**
     * init client, connect service
     *
     * @param context               context
     * @param serviceConnectCallback serviceConnectCallback
     * @return boolean
     */
    public boolean init(Context context, NluAnalyzerServiceConnectCallback serviceConnectCallback) {
        LogUtil.info(TAG, "init nlu analyzer sdk");
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Both fields are set even if connectService then returns false. In that case,
        // hasConnected still depends on the manager's state.
        nluServiceConnectCallback = serviceConnectCallback;
        isInit = true;
        return NluAnalyzerServiceClientManager.getInstance().connectService(this, context);
    }

    /**
     * init assistant
     *
     * @return string
     */
    public String initAssistant() {
        // The fixed non-empty params "init" lets the request pass the empty-params check in
        // executeNluService.
        return executeNluService("INIT_ASSISTANT", "init", null);
    }

    /**
     * 规范化中文
     *
     * @param params params
     * @return string
     */
    public String normalizeChinese(String params) {
        LogUtil.info(TAG, "start normalizeChinese.");
        return executeNluService("GET_NORMALIZECHINESE", params, null);
    }

    /**
     * 对联系人名称进行分词
     *
     * @param parms parms
     * @return string
     */
    public String participleContact(String parms) {
        return executeNluService("PARTICIPLE_CONTACT", parms, null);
    }

    /**
     * 预启动NLU服务
     *
     * @param parms parms
     */
    public void preStartService(String parms) {
        LogUtil.debug(TAG, "start preStartService");
        // The service's reply is discarded, so a failure shows only in the log.
        executeNluService("INIT_SOURCE", parms, null);
    }

    /**
     * 释放服务端资源
     *
     * @param params params
     */
    public void releaseResources(String params) {
        //此处先判断是否已经解绑，若解绑了直接返回
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        LogUtil.info(TAG, "start releaseResources");
        // This sends a DESTROY request but keeps the binding and the local state. The connection
        // check happens inside executeNluService.
        executeNluService("DESTROY", params, null);
    }

    /**
     * stop big model infer
     *
     * @return string
     */
    public String stopBigModelInfer() {
        // The fixed params "stop" keeps the request from being rejected as empty.
        return executeNluService("STOP_BIG_MODEL", "stop", null);
    }

    /**
     * get result by time
     *
     * @param params params
     * @return string
     */
    public String timeInferring(String params) {
        LogUtil.info(TAG, "timeInferring start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(params)) {
            return EMPTY_STRING;
        }
        String ret;
        ret = executeNluService("TIME_INFERRING", params, null);
        // The result is logged as is at debug level, which is enabled only on debuggable devices.
        LogUtil.debug(TAG, "timeInferring result: " + ret);
        return ret;
    }

    /**
     * 分析得到数据中的意图
     *
     * @param params params
     * @param callback callback
     * @return string
     */
    public String analyzeAssistant(String params, NluAnalyzerCallback callback) {
        // This is the only overload that forwards a caller-supplied callback, and every other
        // operation passes null.
        return executeNluService("ANALYZE_ASSISTANT", params, callback);
    }
}
