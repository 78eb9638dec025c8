/*
 * Receives calls from page script through methods marked @JavascriptInterface. It turns them into
 * request objects or direct calls on an IJsPresenter. Most methods log their arguments, passing
 * question text and paths through LogUtils encoders, and then forward. startQuestion is the
 * involved path: it may divert to the note-meeting flow, report AI screen-write statistics, build
 * a DocumentQARequest, choose a business type, and route to a re-ask, a translation or a normal
 * question. Each request built here is stamped with webViewId, and several presenter calls carry
 * identityUuidCode, a random id fixed for this bridge instance.
 */
package com.hihonor.office.aigc.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.JsonUtil;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.request.CancelRequest;
import com.hihonor.office.aigc.service.bean.request.DocumentQARequest;
import com.hihonor.office.aigc.service.bean.request.HistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.SaveHistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.TranslationRequest;
import com.hihonor.office.aigc.service.bean.request.UploadDocumentRequest;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.JsonUtils;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用Android的"桥"
 */
public class JsAndroidBridge implements JSAndroidInterface {
    public static final String TAG = "JsBridge-down";

    public static final String JS_INTERFACE = "Android";

    /**
     * Receives nearly every call. It is final and set once in the constructor. Only
     * handleNoteRecordQa checks it for null; the other methods call it directly.
     */
    private final IJsPresenter jsPresenter;

    /**
     * Copied into every request object built here. It is null until setWebViewId is called.
     */
    private String webViewId;

    /**
     * A random UUID created once per bridge instance. It is passed to the presenter with the
     * load-finish, error, action, message, report and PPT calls, and returned by
     * getIdentityUuidCode.
     */
    private final String identityUuidCode = UUID.randomUUID().toString();

    /**
     * Returns true only when promptType is JSON whose promptType field is note-summary-call or
     * agi-record-summary. In that case it hands the presenter a business-info JSON with
     * questionTypeSource 1 and the voiceUuid, under action startTask. For example,
     * {"promptType":"agi-record-summary","voiceUuid":"v1"} sends
     * {"questionTypeSource":1,"voiceUuid":"v1"}. A plain string, a missing key, a null presenter
     * or any other type gives false, and startQuestion then carries on normally.
     */
    private boolean handleNoteRecordQa(String promptType) {
        if (!JsonUtils.isJson(promptType) || jsPresenter == null) {
            LogUtils.warn(TAG, "handleNoteRecordQa promptType not json");
            return false;
        }
        try {
            JSONObject promptTypeObject = new JSONObject(promptType);
            if (!promptTypeObject.has("promptType")) {
                LogUtils.warn(TAG, "handleNoteRecordQa promptType not promptType");
                return false;
            }
            String notePromptType = promptTypeObject.getString("promptType");
            if (notePromptType.equals("note-summary-call")
                 || notePromptType.equals("agi-record-summary")) {
                LogUtils.info(TAG, "handleNoteRecordQa notePromptType: " + notePromptType);
                // getString throws if voiceUuid is absent, and the catch below turns that into
                // false without calling the presenter.
                String voiceUuid = promptTypeObject.getString("voiceUuid");
                JSONObject businessInfoObject = new JSONObject();
                businessInfoObject.put("questionTypeSource", 1);
                businessInfoObject.put("voiceUuid", voiceUuid);
                jsPresenter.processNoteMeetingAction(businessInfoObject.toString(), notePromptType, "startTask");
                return true;
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "handleNoteRecordQa JSONException error");
        }
        return false;
    }

    /**
     * Replaces the question with the localized ppt_generate string when promptType is generatePPT,
     * either as a bare string or as the promptType field of a JSON object. A re-ask wrapper is
     * unwrapped first. Only the local promptType is reassigned, so startQuestion still sees the
     * wrapped value afterwards.
     */
    private void handlePptQuestion(DocumentQARequest request, String promptType) {
        if (TemplateIdConstants.isQaAgainType(promptType)) {
            promptType = TemplateIdConstants.parsePromptType(promptType);
        }
        boolean isGeneratePPTPromptType = false;
        try {
            if (JsonUtils.isJson(promptType)) {
                JSONObject promptTypeObject = new JSONObject(promptType);
                if (promptTypeObject.has("promptType")) {
                    isGeneratePPTPromptType = "generatePPT"
                            .equals(promptTypeObject.getString("promptType"));
                }
            } else {
                isGeneratePPTPromptType = "generatePPT".equals(promptType);
            }
            if (isGeneratePPTPromptType) {
                request.setQuestion(AigcApplication.getAppContext().getString(R.string.ppt_generate));
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "handlePptQuestion JSONException error");
        }
    }

    /**
     * Parses a JSON string array such as ["a","b"] into a two-element list. Gson returns null for
     * null or empty input, which gives an empty list here. Malformed JSON makes Gson throw, and
     * nothing in this method catches that.
     */
    private ArrayList<String> parseStringListFromJson(String pathList) {
        Gson gson = new Gson();
        String[] stringArray = gson.fromJson(pathList, String[].class);
        if (stringArray == null) {
            LogUtils.warn(TAG, "parseStringListFromJson array is null");
            return new ArrayList<>();
        }
        List<String> stringList = Arrays.asList(stringArray);
        // Arrays.asList gives a fixed-size view of the array, so it is copied into a resizable
        // ArrayList.
        return new ArrayList<>(stringList);
    }

    /**
     * Sends a statistics event only for a fresh ai_screen_write prompt. Each of these returns
     * without reporting: a re-ask prompt, a non-JSON promptType, any other promptType value, or a
     * from other than requestion or adjuststyle. Style, emoji, textLength and userInput are read
     * from question when it is JSON, each defaulting to an empty string. A null callingPackage is
     * sent as an empty string.
     */
    private void reportAiScreenWrite(String question, String promptType, String from, String callingPackage) {
        // AI写屏信息收集上报
        String uPromptType;
        // -1 means no recognized source. requestion maps to 1 and adjuststyle to 0, and the check
        // below returns on any negative value.
        int from2 = -1;
        if (TemplateIdConstants.isQaAgainType(promptType)) {
            LogUtils.info(TAG, "reportAiScreenWrite():promptType is QaAgainType");
            return;
        } else if (!JsonUtils.isJson(promptType)) {
            LogUtils.info(TAG, "reportAiScreenWrite():promptType is not json");
            return;
        } else {
            try {
                JSONObject promptTypeObject = new JSONObject(promptType);
                if (promptTypeObject.has("promptType")) {
                    uPromptType = promptTypeObject.getString("promptType");
                } else {
                    uPromptType = "";
                }
            } catch (JSONException e) {
                LogUtils.error(TAG, "reportAiScreenWrite():" + "JSONException");
                // An empty type fails the ai_screen_write test below, so a parse error ends in no
                // report.
                uPromptType = "";
            }
            if (!TextUtils.equals(uPromptType, "ai_screen_write")) {
                LogUtils.info(TAG, "reportAiScreenWrite():promptType is not ai_screen_write");
                return;
            }
            if (TextUtils.equals(from, "requestion")) {
                from2 = 1;
            } else if (TextUtils.equals(from, "adjuststyle")) {
                from2 = 0;
            }
            if (from2 < 0) {
                LogUtils.info(TAG, "reportAiScreenWrite():from is not requestion or adjuststyle");
                return;
            }
            String callingPackageReplace = Optional.ofNullable(callingPackage).orElse("");
            String style = "";
            String emoji = "";
            String textLength = "";
            String userInput = "";
            if (JsonUtils.isJson(question)) {
                Map<String, String> questionMap = JsonUtil.parseMap(question);
                if (questionMap != null) {
                    style = Optional.ofNullable(questionMap.get("style")).orElse("");
                    emoji = Optional.ofNullable(questionMap.get("emoji")).orElse("");
                    textLength = Optional.ofNullable(questionMap.get("textLength")).orElse("");
                    userInput = Optional.ofNullable(questionMap.get("userInput")).orElse("");
                }
            }
            DataReportUtil.reportAiScreenWrite(AigcApplication.getAppContext(), style,
                    emoji, textLength, userInput, callingPackageReplace, from2);
        }
    }

    public JsAndroidBridge(IJsPresenter jsPresenter) {
        this.jsPresenter = jsPresenter;
    }

    @Override
    @JavascriptInterface
    public boolean checkTranslationPermission() {
        return jsPresenter.checkTranslationPermission(false);
    }

    /**
     * Builds one DocumentQARequest from the page's arguments and sends it along exactly one
     * presenter route. The order of steps matters. The note shortcut runs first, so accepted note
     * prompts skip reporting and request building. The screen-write report sees the raw
     * promptType. The PPT question and the business type are set before the re-ask branch, so both
     * the re-ask and the normal routes carry them.
     */
    @Override
    @JavascriptInterface
    public void startQuestion(String question, String pathList, String promptType, int targetId, String quote,
                              String from, String language, String callingPackage) {
        LogUtils.info(TAG, "startQuestion......."
                + ", question = " + LogUtils.strictEncodeString(question)
                + ", pathList = " + LogUtils.encodeFilePath(pathList)
                + ", promptType = " + promptType
                + ", targetId = " + targetId
                + ", quote = " + LogUtils.strictEncodeString(quote)
                + ", from = " + from
                + ", language = " + language
                + ", callingPackage = " + callingPackage);

        // The call ends here only in the note business, and only when handleNoteRecordQa accepted
        // and dispatched the prompt.
        if (GlobalCallUtil.isNoteBusiness() && handleNoteRecordQa(promptType)) {
            LogUtils.info(TAG, "isNoteRecordQa");
            return;
        }

        reportAiScreenWrite(question, promptType, from, callingPackage);

        ArrayList<String> filePathList = new ArrayList<>();
        // A null or empty pathList keeps the empty list, and the file path below then becomes an
        // empty string.
        if (!TextUtils.isEmpty(pathList)) {
            filePathList = parseStringListFromJson(pathList);
        }

        DocumentQARequest documentQARequest = new DocumentQARequest();
        documentQARequest.setQuestion(question);
        documentQARequest.setQuote(CommonUtils.getUnEscapedContent(quote));
        documentQARequest.setSrcContent(CommonUtils.getUnEscapedContent(jsPresenter.getSrcContent()));
        documentQARequest.setFileList(filePathList);
        documentQARequest.setTargetId(targetId);
        documentQARequest.setLanguage(language);
        int responseMode = DocumentQARequest.getResponseMode(from);
        documentQARequest.setResponseMode(responseMode);
        boolean isTranslationAgreed = WelreVikAgentUtils.isTranslationAgreed();
        documentQARequest.setTranslateAgreedStatus(isTranslationAgreed);
        documentQARequest.setWebViewId(webViewId);
        documentQARequest.setSysLanguage(CommonUtils.getSysLang());
        documentQARequest.setCallingPackage(callingPackage);
        documentQARequest.setFrom(from);

        String quoteType = jsPresenter.getQuoteType();
        // Only the first file's size is looked up. With no files, the presenter is asked about an
        // empty path.
        String filePath = filePathList.isEmpty() ? "" : filePathList.get(0);
        long fileSize = jsPresenter.getFileSize(filePath);
        LogUtils.info(TAG, "startQuestion fileSize=" + fileSize + ", quoteType=" + quoteType);
        // May overwrite the question set above with the PPT text.
        handlePptQuestion(documentQARequest, promptType);
        // The note business always gets 1. Otherwise, 2 is set for an autoQuote quote when
        // fileSize is under 10. Outside the China version, that value is then replaced by 4 for a
        // sidebar summary whose quote type is sidebarSummaryUrl, or by 1 for anything else. So in
        // the China version, autoQuote with fileSize 5 ends as 2, while fileSize 10 leaves the
        // value DocumentQARequest starts with.
        if (GlobalCallUtil.isNoteBusiness()) {
            documentQARequest.setBusinessType(1);
        } else {
            if (fileSize < 10 && !TextUtils.isEmpty(quoteType) && quoteType.equals("autoQuote")) {
                documentQARequest.setBusinessType(2);
            }
            if (!CommonUtils.isChinaVersion()) {
                if (jsPresenter.isSidebarSummary() && jsPresenter.getQuoteType().equals("sidebarSummaryUrl")) {
                    LogUtils.info(TAG, "sidebarSummary use url");
                    documentQARequest.setBusinessType(4);
                } else {
                    documentQARequest.setBusinessType(1);
                }
            }
        }
        // Re-ask path. A sidebar summary whose getSidebarError is 13 is flagged as a retry. The
        // prompt is then unwrapped, and the result is either parsed as JSON into request fields or
        // stored as a bare type.
        if (TemplateIdConstants.isQaAgainType(promptType)) {
            if (jsPresenter.isSidebarSummary() && jsPresenter.getSidebarError() == 13) {
                documentQARequest.setTryAgain(true);
            }
            promptType = TemplateIdConstants.parsePromptType(promptType);
            if (JsonUtils.isJson(promptType)) {
                documentQARequest.parsePromptTypeJson(promptType);
            } else {
                documentQARequest.setPromptType(promptType);
            }
            // The feature is looked up from the request's promptType after parsing, so a JSON
            // prompt contributes its parsed type here.
            String feature = TemplateIdConstants.getFeatureByPromptType(documentQARequest.getPromptType());
            // TextHelper类型走startQuestion，其他类型走startQuestionAgain
            if ("TextHelper".equals(feature)) {
                jsPresenter.startQuestion(documentQARequest);
            } else {
                jsPresenter.startQuestionAgain(documentQARequest);
            }
            // Both re-ask routes are reported, and the return that follows skips the normal path
            // below.
            DataReportUtil.reportStartQuestion(AigcApplication.getAppContext(),
                    documentQARequest.getPromptType(), from, quote, question, callingPackage);
            return;
        }

        // Normal path, with the same JSON-or-plain handling as the re-ask branch but without
        // unwrapping.
        if (JsonUtils.isJson(promptType)) {
            documentQARequest.parsePromptTypeJson(promptType);
        } else {
            documentQARequest.setPromptType(promptType);
        }

        // For textqa, the raw question is also sent as the CUS_EXT_QUESTION template placeholder.
        if ("textqa".equals(documentQARequest.getPromptType())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("CUS_EXT_QUESTION", question);
            documentQARequest.setTemplatePlaceholderExt(map);
            LogUtils.info(TAG, "startQuestion templatePlaceholderExt=" + map);
        }

        // When tryToStartTranslate takes the request, it goes to text translation instead of a
        // question. It is still reported under the request's promptType.
        if (tryToStartTranslate(documentQARequest)) {
            DataReportUtil.reportStartQuestion(AigcApplication.getAppContext(),
                    documentQARequest.getPromptType(), from, quote, question, callingPackage);
            return;
        }
        jsPresenter.startQuestion(documentQARequest);
        DataReportUtil.reportStartQuestion(AigcApplication.getAppContext(),
                documentQARequest.getPromptType(), from, quote, question, callingPackage);
    }

    @Override
    @JavascriptInterface
    public void cancelRequest(String oldRequestId, String path) {
        LogUtils.info(TAG, "cancelRequest......."
                + oldRequestId
                + ", path = " + LogUtils.encodeFilePath(path));

        // Pairs the old request id and file path with this bridge's webViewId for the presenter's
        // cancel call.
        CancelRequest cancelRequest = new CancelRequest();
        cancelRequest.setOldRequestId(oldRequestId);
        cancelRequest.setFilePath(path);
        cancelRequest.setWebViewId(webViewId);
        jsPresenter.cancelRequest(cancelRequest);
    }

    @Override
    @JavascriptInterface
    public void handleExitBtnClick() {
        LogUtils.info(TAG, "handleExitBtnClick.......");
        jsPresenter.handleExitBtnClick();
    }

    @Override
    @JavascriptInterface
    public void startSmartCaptions() {
        jsPresenter.startSmartCaptions();
    }

    @Override
    @JavascriptInterface
    public void startTextTranslation(String srcLanguage, String dstLanguage, String textToTranslate,
                                     int targetId, String from) {
        // Translation uses its own request type rather than a DocumentQARequest. It is reported
        // under the fixed type translate, with the source text as the quote and an empty question
        // and calling package.
        TranslationRequest request = new TranslationRequest();
        request.setSrcLanguage(srcLanguage);
        request.setDstLanguage(dstLanguage);
        request.setTranslateText(textToTranslate);
        request.setTargetId(targetId);
        request.setWebViewId(webViewId);
        jsPresenter.startTextTranslation(request);
        DataReportUtil.reportStartQuestion(AigcApplication.getAppContext(),
                "translate", from, textToTranslate, "", "");
    }

    @Override
    @JavascriptInterface
    public void jsLoadFinish(String messageType) {
        LogUtils.info(TAG, "jsLoadFinish type = " + messageType);
        jsPresenter.jsLoadFinish(messageType);
    }

    @Override
    @JavascriptInterface
    public void windowJsBridgeLoadFinish() {
        LogUtils.info(TAG, "windowJsBridgeLoadFinish");
        // The instance id goes along, so the presenter receives which bridge finished loading.
        jsPresenter.windowJsBridgeLoadFinish(identityUuidCode);
    }

    @Override
    @JavascriptInterface
    public void selectTranslationLanguage(String defaultSrcLang, String defaultDstLang) {
        LogUtils.info(TAG, "selectTranslationLanguage.......");
        jsPresenter.selectTranslationLanguage(defaultSrcLang, defaultDstLang);
    }

    @Override
    @JavascriptInterface
    public void showErrorMsgInAndroid(String msg) {
        LogUtils.info(TAG, "showErrorMsgInAndroid msg = " + msg);
        // In the note business, the message is shown here as a short Toast, and null or empty
        // messages are dropped. Otherwise it goes to the presenter with identityUuidCode, and the
        // emptiness check is left to the presenter.
        if (GlobalCallUtil.isNoteBusiness()) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(AigcApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            jsPresenter.showErrorMsgInAndroid(msg, identityUuidCode);
        }
    }

    @Override
    @JavascriptInterface
    public void showConfirmDialogInAndroid() {
        LogUtils.info(TAG, "showConfirmDialogInAndroid");
        // The fixed source tag js is the only argument the presenter receives.
        jsPresenter.showConfirmDialogInAndroid("js");
    }

    @Override
    @JavascriptInterface
    public void uploadFileList(String pathList) {
        // Returns early on null or empty input, before any parsing or logging of paths.
        if (TextUtils.isEmpty(pathList)) {
            LogUtils.warn(TAG, "uploadFileList pathListStr is empty," + "return");
            return;
        }
        LogUtils.info(TAG, "uploadFileList......."
                + ", pathList = " + LogUtils.encodeFilePath(pathList));
        ArrayList<String> filePathList = parseStringListFromJson(pathList);
        UploadDocumentRequest request = new UploadDocumentRequest();
        ArrayList<Uri> uriList = new ArrayList<>();
        for (String path : filePathList) {
            Uri uri = Uri.parse(path);
            uriList.add(uri);
        }
        request.setDocumentUriList(uriList);
        request.setWebViewId(webViewId);
        jsPresenter.uploadFileList(request);
    }

    @Override
    @JavascriptInterface
    public void uploadFrontFile(String frontFilePath) {
        LogUtils.info(TAG, "uploadFrontFile......."
                + ", path = " + LogUtils.encodeFilePath(frontFilePath));
        jsPresenter.uploadFrontFile(frontFilePath);
    }

    @Override
    @JavascriptInterface
    public void clearHistory(String fileId) {
        LogUtils.info(TAG, "clearHistory......."
                + ", path = " + LogUtils.encodeFilePath(fileId));
    }

    @Override
    @JavascriptInterface
    public void loadHistory(String fileId, String timeStamp) {
        LogUtils.info(TAG, "loadHistory......."
                + ", path = " + LogUtils.encodeFilePath(fileId)
                + ", timeStamp = " + timeStamp);
        HistoryQARequest request = new HistoryQARequest();
        // The id is stored as the request's file path. The timestamp string is passed on as given,
        // without parsing.
        request.setFilePath(fileId);
        request.setTimeStamp(timeStamp);
        request.setWebViewId(webViewId);
        jsPresenter.loadHistory(request);
    }

    @Override
    @JavascriptInterface
    public void saveHistory(String historyQAJson) {
        LogUtils.info(TAG, "saveHistory......");
        SaveHistoryQARequest request = new SaveHistoryQARequest();
        // The history JSON is passed on as a raw string and is not parsed here.
        request.setHistoryQAJson(historyQAJson);
        request.setWebViewId(webViewId);
        jsPresenter.saveHistory(request);
    }

    @Override
    @JavascriptInterface
    public void onWebViewStateChanged(int newState) {
        LogUtils.info(TAG, "onWebViewStateChanged state = " + newState);
        jsPresenter.onWebViewStateChanged(newState);
    }

    @Override
    @JavascriptInterface
    public void unSelectContent() {
        LogUtils.info(TAG, "unSelectContent.......");
        jsPresenter.unSelectContent();
    }

    @Override
    @JavascriptInterface
    public long getDocWordsNumFromWebView() {
        return jsPresenter.getDocWordsNumFromWebView();
    }

    @Override
    @JavascriptInterface
    public void showDiscardDialogInAndroid(String btnText) {
        LogUtils.info(TAG, "showDiscardDialogInAndroid");
        jsPresenter.showDiscardDialogInAndroid(btnText);
    }

    @Override
    @JavascriptInterface
    public void startDocumentContentForYoYo(String promptType) {
        jsPresenter.getDocumentContentForYoYo(promptType);
    }

    @Override
    @JavascriptInterface
    public void startPolishFromYoYo(String path, String promptType) {
        LogUtils.info(TAG, "startPolishFromYoYo......."
                + " path = " + LogUtils.encodeFilePath(path)
                + ", promptType = " + promptType);
        jsPresenter.startPolishFromYoYo(path, promptType);
    }

    @Override
    @JavascriptInterface
    public void changeBannerLayout(int topHeight) {
        jsPresenter.changeBannerLayout(topHeight);
    }

    @Override
    @JavascriptInterface
    public void onJsProcessAction(String actionName) {
        // Overrides the interface's empty default and adds identityUuidCode.
        jsPresenter.onJsProcessAction(actionName, identityUuidCode);
    }

    @Override
    @JavascriptInterface
    public void processMessageAction(String msg, String messageType, String action) {
        LogUtils.info(TAG, "processMessageAction......."
                + ",messageType=" + messageType
                + ",action=" + action
                + ",messageJson=" + LogUtils.strictEncodeString(msg));
        jsPresenter.processMessageAction(msg, messageType, action, identityUuidCode);
    }

    @Override
    @JavascriptInterface
    public void reportBigData(String data, String eventType) {
        // Only data goes through the strict encoder for the log; eventType is logged as given.
        LogUtils.info(TAG, "Enter reportBigData data:" + LogUtils.strictEncodeString(data) + ",event:" + eventType);
        jsPresenter.reportBigData(data, eventType, identityUuidCode);
    }

    @Override
    @JavascriptInterface
    public void showFileChooser(int maxCount) {
        LogUtils.info(TAG, "showFileChooser.......count:" + maxCount);
        jsPresenter.showFileChooser(maxCount);
    }

    @Override
    @JavascriptInterface
    public int getWindowHeight() {
        return jsPresenter.getWindowHeight();
    }

    @Override
    @JavascriptInterface
    public int getWindowWidth(String msg) {
        return jsPresenter.getWindowWidth(msg);
    }

    @Override
    @JavascriptInterface
    public void hidePanelAnimation() {
        LogUtils.info(TAG, "hidePanelAnimation");
        jsPresenter.hidePanelAnimation();
    }

    @Override
    @JavascriptInterface
    public void startPanelAnimation(int state, int givenHeightDp) {
        LogUtils.info(TAG, "startPanelAnimation state:" + state + " givenHeight:" + givenHeightDp);
        // The page gives the height in dp, and Dimensions.dp2px converts it, so the presenter
        // receives pixels while state passes through unchanged.
        jsPresenter.startPanelAnimation(state, Dimensions.dp2px(givenHeightDp));
    }

    @Override
    @JavascriptInterface
    public void setFreeze(String id, boolean isFreeze) {
        LogUtils.info(TAG, "setFreeze position:" + id + " ,needFreeze:" + isFreeze);
        jsPresenter.setFreeze(id, isFreeze);
    }

    @Override
    @JavascriptInterface
    public void updateMessageVisible(boolean visible) {
        LogUtils.info(TAG, "updateMessageVisible visible: " + visible);
        jsPresenter.updateMessageVisible(visible);
    }

    @Override
    @JavascriptInterface
    public void generatePPT(String requestType, String params) {
        // 开始生成PPT
        LogUtils.info(TAG, "generatePPT..requestType:" + requestType + " params:" + params);
        // Non-JSON params are skipped, leaving the request's other fields at their defaults.
        WpsPPTOfficeRequest request = new WpsPPTOfficeRequest();
        if (JsonUtils.isJson(params)) {
            request.setParamByJson(params);
        }
        request.setUuidCode(identityUuidCode);
        // requestType must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException for null, empty or non-numeric text, and that happens after the
        // log but before the presenter is called.
        request.setRequestType(Integer.parseInt(requestType));
        request.setWebViewId(webViewId);
        jsPresenter.generatePPT(request);
    }

    /**
     * Requests built before this call carry a null webViewId. A new value affects only requests
     * built afterwards.
     */
    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }
    public String getIdentityUuidCode() {
        return identityUuidCode;
    }

    @Override
    @JavascriptInterface
    public void startFullTranslationLangSelect() {
        LogUtils.info(TAG, "startFullTranslationLangSelect");
        jsPresenter.startFullTranslationLangSelect();
    }

    @Override
    @JavascriptInterface
    public void setWebviewBackgroundColor(boolean isRead) {
        LogUtils.info(TAG, "setWebviewBackgroundColor show:" + isRead);
        jsPresenter.setWebviewBackgroundColor(isRead);
    }

    @Override
    @JavascriptInterface
    public boolean isFileServiceNew() {
        // Answered from WelreVikAgentUtils, not from the presenter.
        return WelreVikAgentUtils.isAigcServiceWithAgent();
    }

    @Override
    @JavascriptInterface
    public boolean isSupportDeepSeek() {
        return WelreVikAgentUtils.isSupportDeepSeek();
    }

    /**
     * Returns false, leaving the caller to start a normal question, unless isOldAigcService is
     * true and the request's user intent has code doc_translate. In that case it builds a
     * TranslationRequest from the intent's source language and uses the quote as the text. The
     * target is the intent's target language, or the request's dstLanguage when that is empty. For
     * example, target "" with dstLanguage "en" translates to en.
     */
    private boolean tryToStartTranslate(DocumentQARequest documentQARequest) {
        UserIntent userIntent = documentQARequest.getUserIntent();
        if (!WelreVikAgentUtils.isOldAigcService()
                || userIntent == null
                || !"doc_translate".equals(userIntent.getIntentCode())) {
            return false;
        }
        String secondTranslateLang = userIntent.getTargetLanguage();

        TranslationRequest request = new TranslationRequest();
        request.setSrcLanguage(userIntent.getSrcLanguage());
        request.setDstLanguage(TextUtils.isEmpty(secondTranslateLang)
                ? documentQARequest.getDstLanguage() : secondTranslateLang);
        request.setTranslateText(documentQARequest.getQuote());
        request.setTargetId(documentQARequest.getTargetId());
        request.setWebViewId(webViewId);
        jsPresenter.startTextTranslation(request);
        return true;
    }

    @Override
    @JavascriptInterface
    public void updateOpenQAModel(String model) {
        LogUtils.info(TAG, "updateOPenQAModel switch to " + model);
        // The model string goes to the presenter unchanged; only the log here shows the switch.
        jsPresenter.updateOpenQAModel(model);
    }

    @Override
    @JavascriptInterface
    public void updateLoadingStatus(int loadingStatus) {
        jsPresenter.updateLoadingStatus(loadingStatus);
    }
}
