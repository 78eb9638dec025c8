/*
 * Wraps calls to a remote NLU service behind one string-in, string-out method per operation. Each
 * method names a service operation and forwards a JSON array string. init or initSpecifiedMethod
 * registers a connection callback and asks the shared NluServiceClientManager to bind; the manager
 * reports the outcome through that callback, and destroy unregisters the client. Every operation
 * goes through executeNluService, which returns an empty string when this client is not
 * initialised, the binding is not up, the payload is empty or the remote call throws
 * RemoteException. The binding is shared by all clients in the process, while isInit and the
 * callback belong to each instance.
 */
package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 负责connect/destroy service和调用nlu service api接口
 */
@SuppressWarnings({"AbbreviationAsWordInName", "checkstyle:TypeName", "PMD"})
public class NluServiceClient {
    private static final int REQUEST_GATEWAY = 3;

    private static final String TAG = NluServiceClient.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    // Set by init or initSpecifiedMethod and cleared by destroy. The manager reads it through
    // getServiceConnectCallback to deliver connect and disconnect events, and a null value marks a
    // destroyed or never-initialised client.
    private NluServiceConnectCallback nluServiceConnectCallback;

    // This is the per-client half of hasConnected: even while the shared binding is up, a client
    // with this flag false gets empty results.
    private boolean isInit = false;

    /**
     * connect nlu service
     *
     * @param context application context，避免引起内存泄漏
     * @param nluServiceConnectCallback callback to notify connection status
     * @return 是否连接成功（连接成功不代表服务可用，最终结果以connectionCallback为准）
     */
    public boolean init(Context context, NluServiceConnectCallback nluServiceConnectCallback) {
        // Fails before touching any state, so a rejected call leaves the callback and isInit
        // unchanged.
        if (context == null || nluServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.nluServiceConnectCallback = nluServiceConnectCallback;
        // The flag is set before the bind result is known. A true return only means the bind was
        // triggered, is already pending or is already done; the callback delivers the final status
        // code.
        isInit = true;
        // Passing "common" makes the manager skip the INIT_SOURCE call it otherwise makes once the
        // binding completes.
        return NluServiceClientManager.getInstance()
                .connectService(this, "common", context);
    }

    /**
     * 初始化参数methodName，用于输入文本初始化词库入口才需要调用
     * @param context application context
     * @param methodName 初始化参数
     * @param nluServiceConnectCallback 初始化回调
     * @return true 表示连接成功 false 表示连接失败
     */
    public boolean initSpecifiedMethod(Context context, String methodName
        , NluServiceConnectCallback nluServiceConnectCallback) {
        if (context == null || nluServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Unlike init, isInit follows the connectService result, so this client stays
        // uninitialised when the bind cannot be triggered. methodName is kept by the manager and
        // sent as the INIT_SOURCE payload after the service connects.
        this.nluServiceConnectCallback = nluServiceConnectCallback;
        // 连接成功后，会触发INIT_SOURCE接口调用
        isInit = NluServiceClientManager.getInstance().connectService(this, methodName, context);
        return isInit;
    }

    /**
     * destroy nlu service client
     */
    public void destroy() {
        // A null callback means destroy already ran or no init succeeded, so repeated calls do
        // nothing.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        // The manager unbinds only when this was the last registered client. Otherwise the binding
        // stays up for the others, and this client stops answering because isInit is cleared.
        NluServiceClientManager.getInstance().disconnectService(this);
        isInit = false;
        nluServiceConnectCallback = null;
    }


    /**
     * 获取XY版本号
     *
     * @return xy version
     */
    public String getXYVersion() {
        LogUtil.info(TAG, "start getXYVersion.");
        // The service name doubles as the payload because executeNluService returns an empty
        // string for an empty payload without calling the service.
        return executeNluService("GET_XY_VERSION", "GET_XY_VERSION");
    }

    /**
     * 根据输入文本意图分析
     *
     * @param arrayJson 解析文本插件请求体字符串
     * @return assistant attach result
     */
    public String analyzeAssistant(String arrayJson) {
        return executeNluService("ANALYZE_ASSISTANT", arrayJson);
    }

    /**
     * 切词（带词性）
     *
     * @param arrayJson 需要解析的文本，"[[str_input：xx]]"格式的字符串
     * @return 返回切词的json字符串
     */
    public String getWordPos(String arrayJson) {
        return executeNluService("GET_WORDPOS", arrayJson);
    }

    /**
     * 切词（带词性；使用用户定制词库）
     *
     * @param arrayJson 需要解析的文本，"[[str_input：xx]]"格式的字符串
     * @return 返回切词的json字符串
     */
    public String getWordPosWithCust(String arrayJson) {
        return executeNluService("GET_WORDPOS_WITH_CUST", arrayJson);
    }

    /**
     * 智能助手意图识别接口
     *
     * @param arrayJson [str_input, request.textjson]
     * @return 返回json字符串
     */
    public String analyzeDialog(String arrayJson) {
        LogUtil.debug(TAG, "start analyzeDialog.");
        return executeNluService("ANALYZE_DIALOG", arrayJson);
    }

    /**
     * 根据输入的query抽取相应的实体信息
     *
     * @param arrayJson 输入文本实体的json字符串格式的字符串
     * @return 返回实体信息，json字符串格式
     **/
    public String getEntity(String arrayJson) {
        LogUtil.debug(TAG, "start getEntity.");
        return executeNluService("GET_ENTITY", arrayJson);
    }

    /**
     * 根据输入的query抽取相应的实体信息
     *
     * @param arrayJson 输入文本实体的json字符串格式的字符串
     * @return 返回实体信息，json字符串格式
     */
    public String getEntityForMagicText(String arrayJson) {
        LogUtil.info(TAG, "start getEntityForMagicText");
        return executeNluService("GET_ENTITY_FOR_MAGIC_TEXT", arrayJson);
    }

    /**
     * 调用预处理
     *
     * @param arrayJson 初始化参数
     */
    public void preStartService(String arrayJson) {
        LogUtil.debug(TAG, "start preStartService");
        // The remote result is discarded.
        executeNluService("INIT_SOURCE", arrayJson);
    }

    /**
     *  数字、英文、标点符号 归一化调 调用接口
     *
     * @param arrayJson [value]
     * @return 返回归一化结果
     */
    public String normalizeChinese(String arrayJson) {
        LogUtil.info(TAG, "start normalizeChinese.");
        return executeNluService("GET_NORMALIZECHINESE", arrayJson);
    }

    /**
     * 通讯录匹配-切词
     * @param arrayJson
     * @return String
     */
    public String participleContact(String arrayJson) {
        return executeNluService("PARTICIPLE_CONTACT", arrayJson);
    }

    /**
     * 初始化助手
     */
    public void initAssistant() {
        // Sends the fixed payload "init" so that the empty-payload check in executeNluService
        // passes.
        executeNluService("INIT_ASSISTANT", "init");
    }

    /**
     * 文本垂直域分类接口
     *
     * @param arrayJson [text]
     * @return 返回结果
     */
    public String getVerticalDomain(String arrayJson) {
        LogUtil.info(TAG, "getVerticalDomain start.");
        return executeNluService("GET_VERTICAL_DOMAIN", arrayJson);
    }

    /**
     * 基于文本内容得到文本词的困惑度信息
     *
     * @param arrayJson 需要解析的文本json串，"[[str_input:xx]]"，和文本需要解析的位数，默认为1
     * @return 返回文本词的信息列表，形式为"[[stc_model, cur_model, cur_index, cur_word, perp_top]]"
     */
    public String getWordPerplexity(String arrayJson) {
        LogUtil.debug(TAG, "start getWordPerplexity.");
        return executeNluService("GET_WORD_PPL", arrayJson);
    }

    /**
     * 文本分词接口
     *
     * @param arrayJson [text]
     * @return 返回结果*/
    public String getWordSegment(String arrayJson) {
        LogUtil.debug(TAG, "start getWordSegment.");
        return executeNluService("GET_WORDSEGMENT", arrayJson);
    }

    /**
     * 对文本进行特征抽取
     *
     * @param arrayJson query文本
     * @return 返回各种相关的特征信息
     */
    public String getCommand(String arrayJson) {
        LogUtil.debug(TAG, "start getCommand.");
        return executeNluService("GET_COMMAND", arrayJson);
    }

    /**
     * nlu分析图库意图接口
     *
     * @param arrayJson 输入文本
     * @return 返回分析结果
     */
    public String analyzeGalleryIntention(String arrayJson) {
        LogUtil.debug(TAG, "analyzeGalleryIntention start.");
        return executeNluService("ANALYZE_GALLERY", arrayJson);
    }

    /**
     * 图库定制化接口
     */
    @Deprecated
    public String extractGallerySlot(String arrayJson) {
        LogUtil.debug(TAG, "start extractGallerySlot.");
        return executeNluService("EXTRACT_GALLERY_SLOT", arrayJson);
    }

    /**
     * 校验图库自定义词库是否可用接口
     *
     * @return true or false
     */
    public boolean checkGalleryCustomData() {
        LogUtil.info(TAG, "checkGalleryCustomData start.");
        // Returns true only for the exact reply "SUCCESS". A disconnected client, a remote
        // failure, a null reply or any other text gives false.
        return "SUCCESS".equals(executeNluService("CHECK_GALLERY_CUSTOM_DATA",
                "CHECK_GALLERY_CUSTOM_DATA"));
    }

    /**
     * 导入图库自定义词库接口
     *
     * @param arrayJson
     */
    public void importGalleryCustomData(String arrayJson) {
        LogUtil.info(TAG, "start importGalleryCustomData.");
        executeNluService("IMPORT_GALLERY_CUSTOM_DATA", arrayJson);
    }

    /**
     * nlpapi服务-短信类文本意图识别接口
     *
     * @param arrayJson [parms]
     * @return 返回nlu结果
     */
    public String analyzeMessageText(String arrayJson) {
        LogUtil.info(TAG, "start analyzeMessageText.");
        return executeNluService("ANALYZE_SMS", arrayJson);
    }

    /**
     * nlu抽取短语通用解析结果接口
     *
     * @param arrayJson [parms]
     * @return 返回结果
     */
    public String extractInformation(String arrayJson) {
        LogUtil.info(TAG, "start extractInformation.");
        return executeNluService("EXTRACT_INFORMATION", arrayJson);
    }

    /**
     * 调用词库是否命中接口
     *
     * @param arrayJson [parms]
     * @return 返回结果
     */
    public String isVocabMatch(String arrayJson) {
        LogUtil.info(TAG, "start isVocabMatch.");
        return executeNluService("MATCH_VOCAB", arrayJson);
    }

    /**
     * 获取日程语义标注结果接口
     * @param arrayJson [text]
     * @return 返回语义标注结果
     */
    public String getSchedule(String arrayJson) {
        LogUtil.info(TAG, "start getSchedule.");
        return executeNluService("GET_SCHEDULE", arrayJson);
    }

    /**
     * 新日程通用解析接口
     * @param arrayJson [text]
     * @return 返回语义标注结果
     */
    public String getLLMSchedule(String arrayJson) {
        LogUtil.info(TAG, "getLLMSchedule start.");
        return executeNluService("GET_LLM_SCHEDULE", arrayJson);
    }

    /**
     * 拓展类型实体归一化接口
     * @param arrayJson [input_str]
     * @return 返回归一化结果
     */
    public String getNormalizedExtendEntity(String arrayJson) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        // These checks repeat the ones in executeNluService so that an unconnected or empty call
        // returns early and skips the result log below.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(arrayJson)) {
            return EMPTY_STRING;
        }
        String ret = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", arrayJson);
        // The result is logged at info level with personal entity values masked.
        LogUtil.info(TAG, "getNormalizedExtendEntity result: " + hidePersonalInformation(ret));
        // The caller gets the unmasked result; only the logged copy is masked.
        return ret;
    }

    /**
     * 时间推断接口
     * @param arrayJson [input_str]
     * @return 返回时间推断结果
     */
    public String timeInferring(String arrayJson) {
        LogUtil.info(TAG, "timeInferring start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(arrayJson)) {
            return EMPTY_STRING;
        }
        String ret = executeNluService("TIME_INFERRING", arrayJson);
        // The full result is written to the debug log as returned.
        LogUtil.debug(TAG, "timeInferring result: " + ret);
        return ret;
    }

    /**
     * 文本平滑接口
     * @param arrayJson
     * @return 返回平滑结果
     */
    public String getSmoothText(String arrayJson) {
        LogUtil.info(TAG, "getSmoothText start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(arrayJson)) {
            return EMPTY_STRING;
        }
        String ret = executeNluService("GET_SMOOTH_TEXT", arrayJson);
        LogUtil.debug(TAG, "getSmoothText result: " + ret);
        return ret;
    }

    /**
     * 调用服务
     *
     * @param serviceName api接口名称
     * @param arrayJson   接口的json串数组，按照接口约定的需要传递正确的参数
     * @return 服务返回的结果
     */

    private String executeNluService(String serviceName, String arrayJson) {
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceName));
        // Checks both this client's isInit flag and the shared binding status. If either is false,
        // the method returns an empty string, which is the same value callers get on a remote
        // failure.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(arrayJson)) {
            return EMPTY_STRING;
        }
        // Metadata sent with every call; the manager builds the same map for the INIT_SOURCE call
        // it makes after connecting.
        Map<String, String> serviceInfo = new HashMap<>();
        serviceInfo.put("nlu-sdk-version", "1.2.3");
        String resultJson;
        try {
            // The caller package comes from the context the manager stored when binding, or the
            // manager's unknown-package marker if no context is stored.
            String callerPkgName = NluServiceClientManager.getInstance().getCallingPkgFromContext();
            // This is a binder call that returns a String, so it blocks this thread until the
            // service replies.
            resultJson = NluServiceClientManager.getInstance().getNluServiceApi()
                    .executeNluService(serviceName, arrayJson, callerPkgName, serviceInfo);
        } catch (RemoteException remoteException) {
            // A RemoteException, for example when the service process has died, becomes an empty
            // result instead of propagating.
            LogUtil.error(TAG, "executeNluService error: " + remoteException);
            return EMPTY_STRING;
        }
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
        return resultJson;
    }

    /**
     * 对识别结果中的个人信息脱敏
     *
     * @param galleryAnalyzeResultJson 识别后返回的json字符串
     * @return 脱敏后的结果json
     */
    private String hidePersonalInformation(String galleryAnalyzeResultJson) {
        // Input must parse to a JSON object. Malformed text, other JSON or a null input returns "".
        try {
            // Example:
            // {"contentArr":[{"itemKey":"flightnum","itemValue":"X"},{"itemKey":"date","itemValue":"Y"}]}
            // comes back as the same object, with the first itemValue replaced by "***" and the
            // second left as is.
            JsonObject jsonObject = JsonParser.parseString(galleryAnalyzeResultJson).getAsJsonObject();
            // 所有需要过滤的字段列表
            List<String> filterFieldList = new ArrayList<>(
                    Arrays.asList("name_arr", "seat_arr", "flightnum", "seat_train_arr"));
            // 覆盖内层信息
            if (jsonObject.has("contentArr")) {
                // If contentArr is not an array, or an element is not an object or has no itemKey,
                // the cast or lookup throws a RuntimeException and the whole method returns an
                // empty string.
                JsonArray contentArr = (JsonArray) jsonObject.get("contentArr");
                for (JsonElement jsonElement : contentArr) {
                    JsonObject content = (JsonObject) jsonElement;
                    // 获取当前信息key
                    String curInfoKey = content.get("itemKey").getAsString();
                    // Matching on the key is exact and case-sensitive; a match adds or overwrites
                    // itemValue.
                    if (filterFieldList.contains(curInfoKey)) {
                        // 包含的情况直接使用替代字符串进行覆盖
                        content.addProperty("itemValue", "***");
                    }
                }
            }
            // An object without contentArr comes back re-serialised but otherwise unchanged.
            return jsonObject.toString();
        } catch (RuntimeException exception) {
            return EMPTY_STRING;
        }
    }

    // Read by the manager when it dispatches status. After destroy this returns null, and
    // notifications to this client are skipped.
    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    // Example: after destroy on one of two clients, the binding stays IS_CONNECTED, but the
    // destroyed client's isInit is false, so it returns false here and its calls return empty
    // strings.
    public boolean hasConnected() {
        return isInit && NluServiceClientManager.getInstance().hasConnected();
    }
}
