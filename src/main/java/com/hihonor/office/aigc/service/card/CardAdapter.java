/*
 * Keeps per-card state for a set of web-view answer cards and decides what each card loads when it
 * appears. Requests are registered under a bridge identity code by onAcceptRequest. They are
 * loaded only after onJsLoadFinish has marked that code ready, in either order, and loadData then
 * routes them to history, document or presentation loading. Per-web-view status, cached answers,
 * word count and history live in WebViewInfo entries that every get/put helper creates lazily.
 * Streamed answers arrive through cacheData and document content arrives separately through
 * updateFileInfo; if the content is late, a 10-second timeout turns the waiting card into an
 * error.
 */
package com.hihonor.office.aigc.service.card;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.receiver.ExtractFileContentReceiver;
import com.hihonor.office.aigc.service.FileUploadResult;
import com.hihonor.office.aigc.service.JsDataUtils;
import com.hihonor.office.aigc.ui.FeedbackModuleCard;
import com.hihonor.office.aigc.util.AIServiceResponseUtil;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.JsonUtils;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.MindDataHolder;
import com.hihonor.office.aigc.util.Threads;
import com.hihonor.office.aigc.web.AndroidJsInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps are keyed either by web-view id (statuses, cached card data, PPT caches) or by bridge
 * identity code (bound requests, script-ready flags). The two key spaces are linked only through
 * CardRequest.
 */
public class CardAdapter {
    private static final String TAG = "DocAgent_CardAdapter";

    /**
     * Delay in milliseconds (10 000) that loadLastData waits for document content before the
     * timeout runnable reports an error.
     */
    private static final long FILE_CONTENT_EXTRACT_TIMEOUT = 10 * 1000L;

    /**
     * Document currently attached. It is replaced on each setCurrentFileUri and filled with
     * extracted text by updateFileInfo. While it is null, getCurrentFilePath returns an empty
     * string and isNoFile is true.
     */
    private FileInfo currentFileInfo;

    /**
     * Fires when document content has not arrived in time. It drops every pending reload flag and
     * does nothing more unless a card is still waiting. It uses the damaged-or-encrypted error key
     * only when the upload result for the current path carries the message READ_FAILED, and the
     * generic key otherwise.
     */
    private final Runnable fileContentExtractTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clearNeedRequestOnGetFileInfo();
            if (TextUtils.isEmpty(waitFileWebViewId)) {
                return;
            }

            String filePath = getCurrentFilePath();
            FileUploadResult fileUploadResult = getFileUploadResult(filePath);
            String errorKey = "otherError";
            if (fileUploadResult != null && "READ_FAILED".equals(
                fileUploadResult.getMessage())) {
                errorKey = "damagedOrEncryptedDocError";
            }
            // Recording a failed end first sets the request status to 4, so later stream chunks
            // for this card hit cacheData's early return.
            cacheData(waitFileWebViewId, false, true, -1, "end", 2, "",
                errorKey, false);
            CardRequest cardRequest = getCardRequestByWebViewId(waitFileWebViewId);
            // The wait id is cleared before the null check, so the wait ends even when no bound
            // request matches.
            waitFileWebViewId = "";
            if (cardRequest == null) {
                return;
            }

            LogUtils.error(TAG, "fileContentExtractTimeoutRunnable");
            AIServiceResponseUtil.showErrorInWebView(cardRequest.getWebView(),
                "", errorKey, -1);
        }
    };

    /**
     * Upload outcome per file path, written by putFileUploadStatus and read by the timeout
     * runnable to pick its error key.
     */
    private final HashMap<String, FileUploadResult> fileUploadStatus = new HashMap<>();

    /**
     * Cards currently bound, keyed by bridge identity code. onViewRecycled removes entries and
     * destroy clears them.
     */
    private final HashMap<String, CardRequest> requestMap = new HashMap<>();

    /**
     * Whether the page script of each identity code has finished loading; loadData runs for a
     * request only after this is true.
     */
    private final HashMap<String, Boolean> webViewStatus = new HashMap<>();

    /**
     * Per-web-view state. The helpers use computeIfAbsent, so even a plain read adds an empty
     * entry for an unknown id.
     */
    private final HashMap<String, WebViewInfo> webViewInfoHashMap = new HashMap<>();

    /**
     * Raw presentation result JSON per web-view id, set by cachePptData. While an entry exists,
     * loading replays it instead of asking again.
     */
    private final Map<String, String> pptCacheData = new HashMap<>();

    /**
     * Prebuilt link message per web-view id that loadPPTCache may append to the cached array. An
     * empty link content clears every entry.
     */
    private final Map<String, JSONObject> pptUrlCacheData = new HashMap<>();

    /**
     * Identity code of the latest bound request flagged as last item; updateFileInfo reloads only
     * this request.
     */
    private String lastIdentityCode = "";

    /**
     * Web-view id of the card waiting for document content, empty when none. Only one card waits
     * at a time.
     */
    private String waitFileWebViewId = "";

    private final ICardCallback cardCallback;

    private final Context mContext;

    private final ExtractFileContentReceiver extractReceiver;
    // 存储最后一次mind卡片数据，用户互动后刷新cache
    private String lastMindCardIdentityCode = "";

    private String lastMindData = "";

    /**
     * The receiver is registered on the application context rather than the given context, so it
     * stays registered until destroy unregisters it. RECEIVER_EXPORTED lets broadcasts from other
     * apps reach it.
     */
    public CardAdapter(ICardCallback callback, Context context) {
        this.cardCallback = callback;
        this.mContext = context;
        this.extractReceiver = new ExtractFileContentReceiver(this);
        IntentFilter filter = new IntentFilter("com.hihonor.hnoffice.extract_file_content_result");
        int exported = Context.RECEIVER_EXPORTED;
        AigcApplication.getAppContext().registerReceiver(extractReceiver, filter, exported);
    }

    /**
     * Clears the wait-for-file flag on every known web view. Setting one flag after calling this
     * leaves at most one card to be reloaded when content arrives.
     */
    private void clearNeedRequestOnGetFileInfo() {
        for (WebViewInfo webViewInfo : webViewInfoHashMap.values()) {
            webViewInfo.setNeedRequestOnGetFileInfo(false);
        }
    }

    /**
     * Like the other per-web-view getters, an unknown id yields whatever a fresh WebViewInfo
     * holds.
     */
    private int getAnswerStreamStatus(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getAnswerStreamStatus();
    }

    private CardInfo getWebViewCardInfo(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getCardInfo();
    }

    private String getWebViewHistoryData(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getHistoryData();
    }

    private int getWordCount(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getWordCount();
    }

    /**
     * True when there is no file path, or a file is set but isLegal reports false. A null
     * currentFileInfo counts as not ready through isNoFile.
     */
    private boolean isFileNotReady() {
        return isNoFile() || (currentFileInfo != null && !currentFileInfo.isLegal());
    }

    private boolean isNeedRequestOnGetFileInfo(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.isNeedRequestOnGetFileInfo();
    }

    /**
     * Routing works as follows. A last item that does not come from the database, has no document
     * of its own and has a current file replays the presentation cache if one exists, and
     * otherwise loads the document. A last item carrying a document goes to presentation loading.
     * Every other item goes to history loading.
     */
    private void loadData(CardRequest request) {
        // 卡片跳转加载
        if (request.isLastItem() && !request.isFromDb()) {
            if ((request.getDocument() == null || request.getDocument().isEmpty())
                && getCurrentFilePath() != null
                && !getCurrentFilePath().isEmpty()) {
                if (pptCacheData.containsKey(request.getWebViewId())) {
                    loadPPTCache(request);
                } else {
                    loadLastData(request);
                }
            } else {
                loadPPTData(request);
            }
        } else {
            // 历史会话加载
            loadHistoryData(request);
        }
    }

    /**
     * Shows an empty file path and a completed upload report before any content. In-memory history
     * saved by saveHistoryData is preferred; only database-backed requests fall back to sending
     * action code 3 to the page.
     */
    private void loadHistoryData(CardRequest request) {
        final String webViewId = request.getWebViewId();
        final AndroidJsInterface webView = request.getWebView();
        webView.setFrontFilePath("", "1", false);
        webView.reportFileUploadStatus("", "succeed",
            10, "100", "", false);
        // 若历史会话数据仍在内存中，则直接从内存加载
        String historyMem = getWebViewHistoryData(webViewId);
        if (!TextUtils.isEmpty(historyMem)) {
            int wordCount = getWordCount(webViewId);
            // A stored count of 0 is not sent, so the page keeps whatever count it has.
            if (wordCount > 0) {
                webView.getDocWordsNum(wordCount);
            }
            webView.loadHistory(historyMem);
            LogUtils.info(TAG, "loadHistoryData(): load history data from memory. request = " + request);
            return;
        }

        // A request without memory history that is not from the database leaves the card
        // unchanged.
        if (!request.isFromDb()) {
            LogUtils.warn(TAG, "loadHistoryData(): There is no history data in memory. request = " + request);
            return;
        }

        String actionStr = JsDataUtils.getActionJsonData(3);
        if (TextUtils.isEmpty(actionStr)) {
            return;
        }

        webView.onAndroidProcessAction(actionStr);
        LogUtils.info(TAG, "loadHistoryData(): load data from Db. request = " + request);
    }

    /**
     * Shows the current document card. If the file is not ready, it parks the card until content
     * or the timeout arrives. Otherwise it replays the cached answer, or asks the agent when
     * nothing was asked yet.
     */
    private void loadLastData(CardRequest request) {
        final String webViewId = request.getWebViewId();
        final AndroidJsInterface webView = request.getWebView();
        String filePath = getCurrentFilePath();
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.info(TAG, "loadLastData(): currentFilePath is empty. request = " + request);
            return;
        }

        // The file path and size are pushed before the readiness check, so the page shows the file
        // even while waiting.
        if (currentFileInfo != null) {
            webView.setFrontFilePath(filePath, String.valueOf(currentFileInfo.getFileSize()), false);
        }

        // 当文件状态未完成，需要记录下webViewID
        if (isFileNotReady()) {
            LogUtils.info(TAG, "loadLastData(): load last data, but the file not ready. request = "
                + request);
            // Only this card keeps the flag; any earlier waiting card loses it and will not be
            // reloaded by updateFileInfo.
            clearNeedRequestOnGetFileInfo();
            putNeedRequestOnGetFileInfo(webViewId, true);
            waitFileWebViewId = webViewId;

            // 开始等待获取文档信息
            Threads.removeCallbacks(fileContentExtractTimeoutRunnable);
            Threads.postDelayed(fileContentExtractTimeoutRunnable, FILE_CONTENT_EXTRACT_TIMEOUT);
            return;
        }

        String question = request.getQuestion();
        // Past the readiness check currentFileInfo is non-null, since a null one makes isNoFile
        // true.
        String fileContent = currentFileInfo.getFileContent();
        int fileWordCount = currentFileInfo.getFileWordCount();
        putWordCount(webViewId, fileWordCount);
        webView.getDocWordsNum(fileWordCount);

        int status = getRequestStatus(webViewId);
        CardInfo cardInfo = getWebViewCardInfo(webViewId);
        if (cardInfo != null && cardInfo.getParams() != null) {
            LogUtils.info(TAG, "cardInfo != null && cardInfo.getParams() != null");
            // 已经有缓存的情况，设置问题，设置引用
            cardInfo.setQuestion(question);
            cardInfo.setQuote(fileContent);
            // Status 2 is the value onCancelRequest writes; the cached card is closed off before
            // it is shown.
            if (status == 2) {
                cardInfo.onEnd();
            }
            cardInfo.clearIllegalItem();

            int len = cardInfo.getParams().size();
            if (len == 0) {
                LogUtils.warn(TAG, "loadLastData(): there is no item, request = " + request);
                return;
            }

            // Index choice with 3 cached items: a stored index of 5 is out of range and becomes 2;
            // a stored index of 1 stays 1; a card that must clear non-last items keeps only one
            // item and uses index 0.
            int index;
            int cardInfoIndex = cardInfo.getIndex();
            boolean isTargetIndexInvalid = cardInfoIndex < 0 || cardInfoIndex >= len;
            if (cardInfo.isShouldClearNonLastItem()) {
                LogUtils.info(TAG, "loadLastData(): clear non last item data from memory. "
                    + ", request = " + request);
                cardInfo.clearNonLastParam();
                index = 0;
            } else if (isTargetIndexInvalid) {
                index = len - 1;
            } else {
                index = cardInfoIndex;
            }

            // While the request is in progress (status 1) and the card is not loading, the index
            // becomes the item count, one past the last stored item, e.g. 3 for 3 items.
            if (status == 1 && !cardInfo.isLoading()) {
                // 提问多次时，直接显示最后一个
                index = cardInfo.getParams().size();
            }
            cardInfo.setIndex(index);

            // The whole CardInfo is serialised to JSON and sent as action code 8.
            String actionStr = JsDataUtils.getParamsJsonData(
                8, JsonUtils.toJson(cardInfo));

            if (TextUtils.isEmpty(actionStr)) {
                LogUtils.warn(TAG, "loadLastData(): actionStr is null , request = " + request);
                return;
            }

            webView.onAndroidProcessAction(actionStr);
            LogUtils.info(TAG, "loadLastData(): load last data from memory. The size of cache data is "
                + len + ", request = " + request);
        } else if (status == 0) {
            // 未曾有缓存情况下，设置问题和引用
            putAnswerStreamStatus(webViewId, 0);
            putRequestStatus(webViewId, 1);

            String actionStr = JsDataUtils.getQuestionJsonData(1,
                question, fileContent, currentFileInfo != null && currentFileInfo.isBySide());

            if (TextUtils.isEmpty(actionStr)) {
                return;
            }

            webView.onAndroidProcessAction(actionStr);
            LogUtils.info(TAG, "loadLastData(): load last data from agent. request = " + request);
        } else {
            LogUtils.info(TAG, "loadLastData(): This request status is " + status
                + ", request = " + request);
        }
    }

    /**
     * Replays cached presentation JSON as action code 9. The link message is appended only when
     * all of these hold: the cache has neither the exported nor the abort marker, a link message
     * exists for this web view, and the array has fewer than 3 entries. For example, a 2-entry
     * array is sent with 3. On a parse failure the cache is sent unchanged.
     */
    private void loadPPTCache(CardRequest request) {
        LogUtils.info(TAG, "loadPPTCache()");
        String webViewId = request.getWebViewId();
        String cacheData = pptCacheData.get(webViewId);
        if (cacheData != null && !cacheData.contains("ppt_wps_be_exported") &&
            !cacheData.contains("isAbort") && pptUrlCacheData.containsKey(webViewId)) {
            LogUtils.info(TAG, "cachePptUrlData");
            try {
                JSONArray array = new JSONArray(cacheData);
                if (array.length() < 3) {
                    array.put(pptUrlCacheData.get(webViewId));
                    cacheData = array.toString();
                }
            } catch (JSONException e) {
                LogUtils.info(TAG, "cachePptUrlData error" + e.getMessage());
            }
        }
        String actionStr = JsDataUtils.getPptParamsJsonData(
            9, cacheData);
        AndroidJsInterface webView = request.getWebView();
        webView.onAndroidProcessAction(actionStr);
    }

    /**
     * Loading for cards that carry their own document text. Status 0 is moved to 1 before the
     * cache check, so a replay from the presentation cache also marks the request started.
     */
    private void loadPPTData(CardRequest request) {
        final String webViewId = request.getWebViewId();
        final AndroidJsInterface webView = request.getWebView();
        int status = getRequestStatus(webViewId);
        LogUtils.info(TAG, "loadPPTData() requestStatus:" + status);
        String filePath = getCurrentFilePath();
        if (currentFileInfo != null) {
            LogUtils.info(TAG, "loadLastData" + filePath);
            webView.setFrontFilePath(filePath, String.valueOf(currentFileInfo.getFileSize()),
                false);
        }
        if (status == 0) {
            putAnswerStreamStatus(webViewId, 0);
            putRequestStatus(webViewId, 1);
        }

        String question = request.getQuestion();
        // The quote is the request's document rather than the extracted file text used by
        // loadLastData.
        String fileContent = request.getDocument();
        if (pptCacheData.containsKey(request.getWebViewId())) {
            loadPPTCache(request);
            return;
        }

        // Same cached-card handling and index choice as in loadLastData.
        CardInfo cardInfo = getWebViewCardInfo(webViewId);
        if (cardInfo != null && cardInfo.getParams() != null) {
            LogUtils.info(TAG, "loadPPTData() cardInfo:");
            // 已经有缓存的情况，设置问题，设置引用
            cardInfo.setQuestion(question);
            cardInfo.setQuote(fileContent);
            if (status == 2) {
                cardInfo.onEnd();
            }
            cardInfo.clearIllegalItem();

            int len = cardInfo.getParams().size();
            if (len == 0) {
                LogUtils.warn(TAG, "loadPPTData(): there is no item, request = " + request);
                return;
            }

            int index;
            int cardInfoIndex = cardInfo.getIndex();
            boolean isTargetIndexInvalid = cardInfoIndex < 0 || cardInfoIndex >= len;
            if (cardInfo.isShouldClearNonLastItem()) {
                LogUtils.info(TAG, "loadPPTData(): clear non last item data from memory. "
                    + ", request = " + request);
                cardInfo.clearNonLastParam();
                index = 0;
            } else if (isTargetIndexInvalid) {
                index = len - 1;
            } else {
                index = cardInfoIndex;
            }

            if (status == 1 && !cardInfo.isLoading()) {
                // 提问多次时，直接显示最后一个
                index = cardInfo.getParams().size();
            }
            cardInfo.setIndex(index);

            String actionStr = JsDataUtils.getParamsJsonData(
                8, JsonUtils.toJson(cardInfo));

            if (TextUtils.isEmpty(actionStr)) {
                LogUtils.warn(TAG, "loadPPTData(): actionStr is null , request = " + request);
                return;
            }

            webView.onAndroidProcessAction(actionStr);
            LogUtils.info(TAG, "loadPPTData(): load last data from memory. The size of cache data is "
                + len + ", request = " + request);
        } else {
            // 未曾有缓存情况下，设置问题和引用
            String actionStr = JsDataUtils.getPPTQuestionJsonData(1,
                question, fileContent);
            if (TextUtils.isEmpty(actionStr)) {
                return;
            }
            webView.onAndroidProcessAction(actionStr);
            LogUtils.info(TAG, "loadPPTData from agent. request = " + request);
        }
    }

    private void putNeedRequestOnGetFileInfo(String webViewId, boolean isNeedRequestOnGetFileInfo) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setNeedRequestOnGetFileInfo(isNeedRequestOnGetFileInfo);
    }

    private void putWebViewAiRequestId(String webViewId, String aiRequestId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setAiRequestId(aiRequestId);
    }

    private void putWebViewCardInfo(String webViewId, CardInfo cardInfo) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setCardInfo(cardInfo);
    }

    private void putWebViewHistoryData(String webViewId, String historyData) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setHistoryData(historyData);
    }

    private void putWordCount(String webViewId, int wordCount) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setWordCount(wordCount);
    }

    /**
     * Overwrites the content of the item at the card's index, or of the last item when the index
     * is out of range. For example, index 3 on 3 items edits item 2. A later replay of the cached
     * card then shows the new mind data.
     */
    private void refreshMemoryMindData(String webViewId, String mindData) {
        CardInfo cardInfo = getWebViewCardInfo(webViewId);
        if (cardInfo == null) {
            LogUtils.info(TAG, "refreshMemoryMindData(): refresh memory mind data failure, Not Found CardInfo. "
                + "webViewId = " + webViewId + ", content = " + LogUtils.encodeValueForPrivacyProtect(mindData));
            return;
        }

        List<CardInfo.ParamsBean> paramsBeanList = cardInfo.getParams();
        if (paramsBeanList == null || paramsBeanList.isEmpty()) {
            LogUtils.info(TAG, "refreshMemoryMindData(): refresh memory mind data failure, paramsBeanList is null. "
                + "webViewId = " + webViewId + ", content = " + mindData);
            return;
        }

        int index = cardInfo.getIndex();
        CardInfo.ParamsBean item;
        if (index >= 0 && index < paramsBeanList.size()) {
            item = paramsBeanList.get(index);
        } else {
            item = paramsBeanList.get(paramsBeanList.size() - 1);
        }
        item.setContent(mindData);
        LogUtils.info(TAG, "refreshMemoryMindData(): refresh memory mind data successfully. "
            + "webViewId = " + webViewId + ", content = " + mindData);
    }

    /**
     * Both fields become null rather than empty; tryToRefreshMindMessage uses TextUtils.isEmpty,
     * which treats either as nothing to refresh.
     */
    private void resetMindData() {
        lastMindCardIdentityCode = null;
        lastMindData = null;
    }

    /**
     * Appends one streamed chunk to the card's cache, and ignores chunks once the status is 2, 3
     * or 4. An end chunk sets status 3 on success or 4 on failure. If no bound request shows this
     * web view, the callback is told the request finished. The answer-stream status becomes 2 on
     * end and 1 otherwise.
     */
    public void cacheData(String webViewId, boolean success, boolean end, int startIndex,
        String pos, int age, String param, String content, boolean searching) {
        int status = getRequestStatus(webViewId);
        if (status == 3 || status == 4) {
            // 请求已结束
            return;
        }

        if (status == 2) {
            // 已取消请求
            return;
        }

        if (end) {
            putRequestStatus(webViewId, success ? 3 : 4);
            if (getCardRequestByWebViewId(webViewId) == null) {
                cardCallback.onRequestFinished("end");
            }
        }

        putAnswerStreamStatus(webViewId, end ? 2 : 1);

        CardInfo cardInfo = getWebViewCardInfo(webViewId);
        // For age 5 only the status updates and an optional end mark apply; no content is stored.
        if (age == 5) {
            if (end && cardInfo != null) {
                cardInfo.onEnd();
            }
            return;
        }

        if (cardInfo == null) {
            cardInfo = new CardInfo();
            putWebViewCardInfo(webViewId, cardInfo);
        }

        // The file's side-by-side flag is copied into the card once and then reset on the file.
        // Later cards therefore keep the flag off until setCurrentFileUri builds a new file info.
        if (!cardInfo.isShowFileInfo() && currentFileInfo != null) {
            cardInfo.setShowFileInfo(currentFileInfo.isBySide());
            if (currentFileInfo.isBySide()) {
                currentFileInfo.setBySide(false);
            }
        }

        cardInfo.setWebViewId(webViewId);
        cardInfo.setIsSucceed(success);
        cardInfo.setTargetId(startIndex);
        cardInfo.setPosition(pos);
        cardInfo.setStreaming(searching);
        cardInfo.appendParams(param, content);
    }

    /**
     * Replaces any earlier presentation cache for the same web-view id.
     */
    public void cachePptData(String webViewId, String ppts) {
        LogUtils.info(TAG, "cachePptData, webViewId = " + webViewId + ", content = " + ppts);
        pptCacheData.put(webViewId, ppts);
    }

    /**
     * Builds {content:[{type:id, content:parsed}], sender:"received", type:id} from the link JSON.
     * Content that is not valid JSON leaves the map unchanged.
     */
    public void cachePptUrlData(String webViewId, String content, String contentId) {
        LogUtils.info(TAG, "cachePptUrlData, webViewId = " + webViewId + ", content = " + content);
        if (TextUtils.isEmpty(content)) {
            pptUrlCacheData.clear();
            return;
        }
        try {
            JSONArray contentArray = new JSONArray();
            JSONObject contentObject = new JSONObject();
            contentObject.put("type", contentId);
            contentObject.put("content", new JSONObject(content));
            contentArray.put(contentObject);

            JSONObject actionObject = new JSONObject();
            actionObject.put("content", contentArray);
            actionObject.put("sender", "received");
            actionObject.put("type", contentId);

            pptUrlCacheData.put(webViewId, actionObject);
            LogUtils.info(TAG, "cachePptUrlData, object = " + actionObject.toString());
        } catch (JSONException e) {
            LogUtils.info(TAG, "cachePptUrlData, error = " + e.getMessage());
        }
    }


    /**
     * Cancels a pending timeout and drops request, upload and per-web-view state; webViewStatus
     * and both PPT caches are not cleared. Unregistering pairs with the constructor's
     * registration, so this belongs once per adapter.
     */
    public void destroy() {
        Threads.removeCallbacks(fileContentExtractTimeoutRunnable);
        webViewInfoHashMap.clear(); // 缓存
        fileUploadStatus.clear(); // 缓存
        requestMap.clear(); // 缓存

        if (extractReceiver != null) {
            AigcApplication.getAppContext().unregisterReceiver(extractReceiver);
        }
    }

    public CardRequest getCardRequest(String identityCode) {
        return requestMap.get(identityCode);
    }

    /**
     * Linear scan over bound requests that returns the first one whose web-view id matches, or
     * null.
     */
    public CardRequest getCardRequestByWebViewId(String webViewId) {
        for (CardRequest value : requestMap.values()) {
            if (value.getWebViewId().equals(webViewId)) {
                return value;
            }
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the path component of the file Uri, or "" when no file or no Uri is set.
     */
    public String getCurrentFilePath() {
        if (currentFileInfo == null || currentFileInfo.getFileUri() == null) {
            return "";
        } else {
            return currentFileInfo.getFileUri().getPath();
        }
    }

    public Uri getCurrentFileUri() {
        if (currentFileInfo == null) {
            return null;
        }

        return currentFileInfo.getFileUri();
    }

    public FileUploadResult getFileUploadResult(String filePath) {
        return fileUploadStatus.get(filePath);
    }

    /**
     * Values written in this class are 1 when a question is sent, 2 on cancel, and 3 or 4 when a
     * stream ends with or without success. loadLastData treats 0 as not yet asked.
     */
    public int getRequestStatus(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getRequestStatus();
    }

    public String getWebViewAiRequestId(String webViewId) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        return webViewInfo.getAiRequestId();
    }

    /**
     * Acts only on a last item, and only once. The flag is cleared before action code 4 is sent,
     * so later calls return early and loadData sends that card to history loading.
     */
    public void hideToolbar(String webViewId) {
        CardRequest request = getCardRequestByWebViewId(webViewId);
        if (request == null) {
            return;
        }

        if (!request.isLastItem()) {
            return;
        }

        request.setLastItem(false);
        String actionStr = JsDataUtils.getActionJsonData(4);
        if (TextUtils.isEmpty(actionStr)) {
            return;
        }

        AndroidJsInterface webView = request.getWebView();
        webView.onAndroidProcessAction(actionStr);
    }

    public boolean isNoFile() {
        return TextUtils.isEmpty(getCurrentFilePath());
    }

    /**
     * Stores the request and resumes its view after sending action code 6. It loads at once if the
     * page script already finished; otherwise onJsLoadFinish does the loading.
     */
    public void onAcceptRequest(CardRequest request) {
        LogUtils.info(TAG, "onAcceptRequest(), request: " + request);
        CardWebView webView = request.getWebView();
        String identityCode = request.getJsAndroidBridgeIdentityCode();

        if (request.isLastItem()) {
            this.lastIdentityCode = identityCode;
        }

        String actionStr = JsDataUtils.getActionJsonData(6);

        if (!TextUtils.isEmpty(actionStr)) {
            webView.onAndroidProcessAction(actionStr);
        }
        requestMap.put(identityCode, request);
        webView.onResume();

        // 只有当Js加载完成后会开始加载数据
        Boolean status = webViewStatus.get(identityCode);
        if (status != null && status) {
            loadData(request);
        }
    }

    public void onAiRequestAccept(String webViewId, String aiRequestId) {
        putWebViewAiRequestId(webViewId, aiRequestId);
    }

    /**
     * Marks both statuses as 2 and reports what the answer stream was doing. If a card exists and
     * is not streaming, the result is 0 when the request was in progress (status 1) and 2
     * otherwise, e.g. 2 after a finished status 3. With no card or a streaming card, the prior
     * answer-stream status is returned.
     */
    public int onCancelRequest(String webViewId) {
        int answerStreamStatus = getAnswerStreamStatus(webViewId);
        int requestStatus = getRequestStatus(webViewId);
        putAnswerStreamStatus(webViewId, 2);
        putRequestStatus(webViewId, 2);

        CardInfo webViewCardInfo = getWebViewCardInfo(webViewId);
        if ((webViewCardInfo != null) && !webViewCardInfo.isStreaming()) {
            if (requestStatus == 1) {
                answerStreamStatus = 0;
            } else {
                answerStreamStatus = 2;
            }
        }
        LogUtils.info(TAG, "cancelRequest(), webViewId: " + webViewId + ", result = " + answerStreamStatus);
        return answerStreamStatus;
    }

    /**
     * 用户点赞、点踩、取消点赞、取消点踩事件回调处理
     *
     * @param identityCode 请求标识
     * @param eventType 事件类型
     */
    public void onEvent(String identityCode, String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }

        CardRequest request = getCardRequest(identityCode);
        if (request == null) {
            return;
        }

        CardInfo cardInfo = getWebViewCardInfo(request.getWebViewId());
        if (cardInfo == null) {
            return;
        }

        CardInfo.ParamsBean paramBean = cardInfo.getCurrentItem();
        if (paramBean == null) {
            return;
        }

        // Like and dislike exclude each other, cancel events clear only their own flag, and
        // unknown types change nothing.
        switch (eventType) {
            case "like":
                paramBean.setLike(true);
                paramBean.setDislike(false);
                break;
            case "cancel_like":
                paramBean.setLike(false);
                break;
            case "dislike":
                paramBean.setDislike(true);
                paramBean.setLike(false);
                break;
            case "cancel_dislike":
                paramBean.setDislike(false);
                break;
        }
    }

    public void onJsLoadFinish(String identityCode) {
        LogUtils.info(TAG, "onJsLoadFinish(), identityUuidCode: " + identityCode);
        // 当Js加载完毕后，认为本次请求可用
        webViewStatus.put(identityCode, true);
        CardRequest request = requestMap.get(identityCode);
        if (request == null) {
            return;
        }
        loadData(request);
    }

    /**
     * Stores the page the user moved to. The next load resumes there if it is in range.
     */
    public void onPageChanged(String webViewId, int index) {
        CardInfo cardInfo = getWebViewCardInfo(webViewId);
        if (cardInfo == null) {
            return;
        }

        cardInfo.setIndex(index);
    }

    public void onScreenSizeChanged() {
        for (CardRequest cardRequest : requestMap.values()) {
            if (cardRequest == null) {
                break;
            }

            // Sends web-view state 4 to each bound request in map order.
            cardRequest.getWebView().notifyWebViewState(4);
        }
    }

    /**
     * The code stays in webViewStatus as false rather than being removed, so a reused code must
     * finish loading again before data loads. Per-web-view state is kept.
     */
    public void onViewRecycled(String identityCode) {
        webViewStatus.put(identityCode, false);
        requestMap.remove(identityCode);
    }

    public void putAnswerStreamStatus(String webViewId, int status) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setAnswerStreamStatus(status);
    }

    public void putFileUploadStatus(String filePath, boolean status, String message) {
        LogUtils.info(TAG, "putFileUploadStatus(), " + "file upload status, "
            + "isSuccess = " + status + ", filePath = " + LogUtils.encodeFilePath(filePath)
            + "message = " + message);
        // Overwrites any earlier result for the same path.
        fileUploadStatus.put(filePath, new FileUploadResult(status, message));
    }

    public void putRequestStatus(String webViewId, int status) {
        WebViewInfo webViewInfo = webViewInfoHashMap.computeIfAbsent(webViewId, key -> new WebViewInfo());
        webViewInfo.setRequestStatus(status);
    }

    /**
     * Remembers the card and the mind data it showed, so tryToRefreshMindMessage can tell whether
     * the stored data changed.
     */
    public void recordLastMindCard(String identityCode, String lastModelData) {
        lastMindCardIdentityCode = identityCode;
        lastMindData = lastModelData;
    }

    /**
     * Sends a dislike report with the message type and id parsed from data; unknown identity codes
     * are ignored.
     */
    public void responseDisLike(String identityCode, String data) {
        CardRequest request = requestMap.get(identityCode);
        if (request == null) {
            return;
        }

        String messageType = FeedbackModuleCard.parseMessageTypeByData(data);
        String msgId = FeedbackModuleCard.parseMsgIdByData(data);
        request.getWebView().responseBigData(messageType, msgId, "dislike");
    }

    /**
     * The stored string is what loadHistoryData replays from memory.
     */
    public void saveHistoryData(String webViewId, String action) {
        LogUtils.info(TAG, "saveHistoryData(), webViewId = " + webViewId
            + ", jsonData = " + LogUtils.encodeValueForPrivacyProtect(action));
        putWebViewHistoryData(webViewId, action);
    }

    /**
     * Replaces the file info, dropping any earlier extracted text, with size in MB and the
     * side-by-side flag, then starts extraction for the new Uri.
     */
    public void setCurrentFileUri(Uri fileUri, boolean isByView, Activity activity) {
        currentFileInfo = new FileInfo(fileUri, CommonUtils.getFileSizeMb(fileUri), isByView);
        ExtractFileContentReceiver.getFileContentFromHnOffice(getCurrentFileUri(), activity);
    }

    /**
     * Records a failed end, with the error code and message type as the cached item, before
     * showing the error. The card therefore replays the same error later unless it had already
     * ended or been cancelled.
     */
    public void showError(CardRequest request, String errorCode, String messageType) {
        cacheData(request.getWebViewId(), false, true, -1, "end", 2,
            errorCode, messageType, false);
        AIServiceResponseUtil.showErrorInWebView(request.getWebView(), errorCode, messageType, -1);
    }

    /**
     * Pushes changed mind data to the card recorded by recordLastMindCard. Every path ends in
     * resetMindData, so each recording triggers at most one refresh.
     */
    public void tryToRefreshMindMessage() {
        if (TextUtils.isEmpty(lastMindData) || TextUtils.isEmpty(lastMindCardIdentityCode)) {
            resetMindData();
            return;
        }
        String currentData = MindDataHolder.getMindData(AigcApplication.getAppContext());
        if (lastMindData.equals(currentData)) {
            resetMindData();
            return;
        }
        // Expects a 36-character id, a comma, then the content. For example, a 36-character id
        // followed by ",abc" gives content "abc". Any other shape resets and throws
        // IllegalArgumentException to the caller.
        int index = currentData.indexOf(",");
        if (index != 36) { // 36为UUID的长度
            resetMindData();
            throw new IllegalArgumentException("msgId data is error.");
        }
        String msgId = currentData.substring(0, index);
        String content = currentData.substring(index + 1);
        CardRequest request = requestMap.get(lastMindCardIdentityCode);
        if (request == null) {
            resetMindData();
            return;
        }
        // Memory is updated before the page, so a later replay matches what the page now shows.
        refreshMemoryMindData(request.getWebViewId(), content);
        request.getWebView().refreshMessageContentByMsgId(msgId, "mind", content);
        resetMindData();
    }

    /**
     * Receives extracted document text: it ends any wait and cancels the timeout. Content and
     * count are stored only when both the content and the file info exist.
     */
    public void updateFileInfo(String fileContent, int wordCount) {
        LogUtils.info(TAG, "updateFileInfo(), file info from yozo, wordCount = " + wordCount
            + ", fileContent = " + LogUtils.encodeValueForPrivacyProtect(fileContent));
        waitFileWebViewId = "";
        Threads.removeCallbacks(fileContentExtractTimeoutRunnable);
        if (fileContent != null && currentFileInfo != null) {
            currentFileInfo.setFileContent(fileContent);
            currentFileInfo.setFileWordCount(wordCount);
        }

        CardRequest request = getCardRequest(lastIdentityCode);
        if (request == null) {
            return;
        }

        // Reloads the latest last-item request only if its web view was flagged as waiting. Flags
        // are cleared first, so a repeated delivery does not reload the card again.
        boolean isNeedRequest = isNeedRequestOnGetFileInfo(request.getWebViewId());
        clearNeedRequestOnGetFileInfo();
        if (!isNeedRequest) {
            return;
        }

        loadData(request);
    }
}
