package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.JsAsrSelection;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.I18nMapHelper;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.entity.VoiceSplit;

import webbridge.VoicePanelJsBridge;

import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import aigc.summary.AiSummaryManager;

import fenvabex.AIgcUtils;

import common.CommonUtils;
import common.JsonUtils;

import app.threading.MainHandler;

import app.pelrivex.util.CollectionUtils;
import util.FileUtils;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.ToastUtil;

import events.EventDispatcher;

import voice.tag.TagRepository;

/**
 * Hosts the web-based voice panel and drives it through mJsBridge; most static helpers take the
 * layout explicitly and format their arguments into a JavaScript call string evaluated under the
 * "voiceBridge." object.
 */
public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";
    private static final String JS_OBJECT_NAME_VOICE_BRIDGE = "voiceBridge.";
    private static final long DELAY_SCROLL_CURSOR_POSITION_TO_TOP = 300L;
    private static final long MILLI_SECOND_HOUR = 3600 * 1000;
    private String mAudioFilePath;
    private RenderConfig mRenderConfig;
    VoicePanelJsBridge mJsBridge;
    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };

    private boolean requestSaveSummaryBlockData = false;
    boolean requestSaveTodoBlockData = false;
    private String mSuccessAsrLanguage;
    private int mLastImeBottom = 0;
    private int mVoiceLayoutManHeight = -1;
    private boolean hasPlayed = true;

    /**
     * Pushes the mark infos to the page and then, once per path at a time, rebuilds and saves tags
     * in TagRepository. An empty list, an empty audio path or a sync already in progress ends the
     * method early, in that order.
     */
    public static void syncMarkAndTags(VoiceLayout voiceLayout, List markInfos) {
        VoiceLogger.logWarning(TAG, "requestAllMarkInfo empty");
        if (CollectionUtils.isEmpty(markInfos)) {
            return;
        }
        voiceLayout.syncMarkInfo(JsonUtils.toJson(markInfos));
        TagRepository tagRepository = TagRepository.INSTANCE;
        String audioFilePath = voiceLayout.mAudioFilePath;
        if (TextUtils.isEmpty(audioFilePath)) {
            Log.i("TagRepo", "Tags had synced.");
            return;
        }
        // The syncing flag stops a second caller from rebuilding tags while a sync is running;
        // this method sets it and never clears it.
        if (tagRepository.syncing) {
            Log.i("TagRepo", "Not to sync tags is syncing .");
            return;
        }
        tagRepository.path = audioFilePath;
        tagRepository.syncing = true;
        Log.i("TagRepo", "syncTags mPath: " + tagRepository.path);
        tagRepository.saveTags(tagRepository.buildTags(audioFilePath, markInfos));
        // The in-memory tag list is replaced with syncedTags rather than the freshly built list,
        // and a "refresh_invalidate" event then tells listeners to redraw.
        tagRepository.tags.clear();
        tagRepository.tags.addAll(tagRepository.syncedTags);
        EventDispatcher.getInstance().dispatch("refresh_invalidate");
    }

    public static void notifyAsrTailing(VoiceLayout voiceLayout) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "asrTailing");
        jsBridge.evaluateJs("asrTailing()", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void switchTabJs(VoiceLayout voiceLayout, String tab, boolean isSwitchTabFlag) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        jsBridge.callJsMethod("switchTab", jsBridge.quote(tab) + "," + isSwitchTabFlag, null);
    }

    public static void showAsrLoading(VoiceLayout voiceLayout, boolean show, String content, String cancel, String active) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("show", Boolean.valueOf(show));
        object.addProperty("content", content);
        object.addProperty("cancel", cancel);
        object.addProperty("active", active);
        jsBridge.evaluateJs("asrLoading(" + JsonUtils.toJson(object) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void addTipsWithId(VoiceLayout voiceLayout, String tips, boolean ellipses, String tipsId) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        Map<String, Object> map = new HashMap<>();
        map.put("ellipses", ellipses);
        map.put("tipsId", tipsId);
        String options = JsonUtils.toJson(map);
        // The tip is always sent with the playing flag false and the "primary" style, with its
        // options passed as JSON.
        jsBridge.callJsMethod("addTips",
                jsBridge.quote(tips) + ",false," + jsBridge.quote("primary") + "," + options, null);
    }

    public static void addTipsSimple(VoiceLayout voiceLayout, String tips, boolean isPlaying, String tipStyle) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        jsBridge.evaluateJs("addTips(" + jsBridge.quote(tips) + "," + isPlaying + "," + jsBridge.quote(tipStyle) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void splitVoiceJs(VoiceLayout voiceLayout, String voiceId, VoiceSplit voiceSplit) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "splitVoice voiceId: " + voiceId);
        JsonObject object = JsonUtils.toJsonObject(voiceSplit);
        if (object == null) {
            VoiceLogger.logError("VoicePanelJsBridge", "splitVoice null data");
            return;
        }
        jsBridge.evaluateJs("splitVoice(" + jsBridge.quote(voiceId) + "," + JsonUtils.toJson(object) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void applyDarkMode(VoiceLayout voiceLayout, boolean dark) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "setDarkMode isDarkMode: " + dark);
        jsBridge.evaluateJs("setDarkMode(" + dark + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void syncMindMap(VoiceLayout voiceLayout, String src, String id, boolean isSyncAll) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("src", src);
        map.put("id", id);
        // The second argument is always an empty JavaScript string literal.
        jsBridge.callJsMethod("syncMind", JsonUtils.toJson(map) + ",''," + isSyncAll, null);
    }

    public static void reportVoiceAIPreviewError(VoiceLayout voiceLayout, String itemId, int errorCode, String message) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "errorVoiceAIPreview:" + itemId + "," + errorCode + "," + message);
        jsBridge.evaluateJs("errorVoiceAIPreview(" + jsBridge.quote(itemId) + "," + errorCode + ","
                + jsBridge.quote(message) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void syncAudioMethodInfo(VoiceLayout voiceLayout, String displayName, String methodKey, String details) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncAudioMethod:" + displayName + "," + methodKey + "," + details);
        Map<String, Object> map = new HashMap<>();
        map.put("displayName", displayName);
        map.put("key", methodKey);
        map.put("asrDescription", details);
        jsBridge.evaluateJs("syncAudioMethod(" + JsonUtils.toJson(map) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    private void addRecognizeTask(File file, String voiceEventId, String category) {
        addRecognizeTask(file, voiceEventId, category, null);
    }

    private AsrResultBean asrToAsrAsrResultBean(AsrStatus uiDataBean) {
        return new AsrResultBean(uiDataBean.isOn(), uiDataBean.getAsrLanguage(),
                uiDataBean.getDisplayName(), uiDataBean.getAsrLanguage());
    }

    public static void cancelAsrResultJs(VoiceLayout voiceLayout, String detail) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "cancelAsrResult:" + detail);
        jsBridge.evaluateJs("cancelAsrResult(" + jsBridge.quote(detail) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void getControlClientRect(VoiceLayout voiceLayout, ValueCallback<String> callback) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        jsBridge.evaluateJs("getElementClientRect('" + "control" + "')", JS_OBJECT_NAME_VOICE_BRIDGE, callback);
    }

    /**
     * Without a render config pausing is refused. With record-card support, pausing is allowed
     * only while playing or after something has played; otherwise it is always allowed.
     */
    final boolean canPause() {
        if (mRenderConfig == null) {
            return false;
        }
        if (isSupportRecordCard()) {
            return isPlaying() || hasPlayed;
        }
        return true;
    }

    /**
     * Offline conversion is refused for audio of two hours or more, or for files of 209715200
     * bytes (200 MiB) or more, each with its own toast. The source and target path parameters are
     * not consulted.
     */
    final boolean checkTorveNixConditions(String sourcePath, String targetPath) {
        if (MediaUtils.isDurationAtLeast(new File(mAudioFilePath), 2 * MILLI_SECOND_HOUR)) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaDurationExceed");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_file_duration_exceed);
            return false;
        }
        if (MediaUtils.isFileLengthAtLeast(new File(mAudioFilePath), 209715200L)) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaFileLengthExceed");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_file_length_exceed);
            return false;
        }
        return true;
    }

    final boolean checkTorveNixNetWorkConditions(String sourcePath, String targetPath) {
        TextUtils.isEmpty(targetPath);
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions no network");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_no_network);
            return false;
        }
        return true;
    }

    /**
     * A saved speaker selection takes priority and gets the last successful ASR language applied
     * when one is set. Without a saved selection, a new selection is built from that language
     * alone. If neither exists the result is null.
     */
    private JsAsrSelection createJsAsrSelection() {
        SpeakerInfo speakerInfo = getSavedSpeakerInfo();
        if (speakerInfo != null && speakerInfo.getJsAsrSelection() != null) {
            JsAsrSelection result = speakerInfo.getJsAsrSelection();
            if (TextUtils.isEmpty(mSuccessAsrLanguage)) {
                return result;
            }
            result.setSuccessAsrLanguage(mSuccessAsrLanguage);
            return result;
        }
        if (!TextUtils.isEmpty(mSuccessAsrLanguage)) {
            return new JsAsrSelection(mSuccessAsrLanguage);
        }
        return null;
    }

    private void createPopWindowControl(RenderConfig renderConfig) {
        createPopWindowControl(getContext(), renderConfig.getStyleType(),
                renderConfig.isSupportAllLanguageAbility(), renderConfig.isSupportTorveNix(),
                renderConfig.isOnlySupportChineseAbility(), renderConfig.isOnlySupportChineseAndEnglishAbility());
    }

    /**
     * Builds the main summary block, preferring markdown, then HTML, then a positive background
     * error code; null means there is nothing to render.
     */
    private AIBlockItem createRenderAIBlockItem() {
        AiSummaryManager aiSummaryManager = mVoiceLayoutCallback.getAiSummaryManager();
        if (aiSummaryManager == null) {
            return null;
        }
        AiBlockData data = JsonUtils.fromJsonToType(aiSummaryManager.getDataSource().getSummaryBlock(),
                AiBlockData.class);
        if (data == null) {
            return null;
        }
        String contentId = data.getTemplateId();
        VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + contentId);
        if (!TextUtils.isEmpty(data.getMarkDown())) {
            AIBlockItem itemResult = new AIBlockItem("main", "markdown", contentId, data.getMarkDown());
            itemResult.setStatus("success");
            JsonArray slateJson = JsonUtils.parseJsonArray(data.getSlateJson());
            // An empty or missing slate array marks the summary for saving, so the flag follows
            // the most recent build.
            requestSaveSummaryBlockData = JsonUtils.isEmpty(slateJson);
            VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + requestSaveSummaryBlockData);
            return itemResult;
        } else if (!TextUtils.isEmpty(data.getContentHTML())) {
            return new AIBlockItem("main", "html", contentId, data.getContentHTML());
        } else if (data.getBackgroundErrorCode() > 0) {
            return new AIBlockItem("main",
                    new AIBlockItem.AIError(data.getBackgroundErrorCode(),
                            AIgcUtils.getErrorTipsByCode(data.getBackgroundErrorCode())));
        }
        return null;
    }

    private List<AIBlockItem> createRenderAIBlockItems() {
        List<AIBlockItem> aiBlockItems = new ArrayList<>();
        AIBlockItem summaryBlockItem = createRenderAIBlockItem();
        AIBlockItem todoBlockItem = createRenderTodoBlockItem();
        if (summaryBlockItem != null) {
            aiBlockItems.add(summaryBlockItem);
        }
        if (todoBlockItem != null) {
            aiBlockItems.add(todoBlockItem);
        }
        return aiBlockItems;
    }

    private AIBlockItem createRenderTodoBlockItem() {
        AiSummaryManager aiSummaryManager = mVoiceLayoutCallback.getAiSummaryManager();
        if (aiSummaryManager == null) {
            return null;
        }
        AiBlockData aiTodoBlockResult = JsonUtils.fromJsonToType(
                aiSummaryManager.getDataSource().store.getString("type_ai_summary_todo_block"),
                AiBlockData.class);
        if (aiTodoBlockResult == null) {
            return null;
        }
        AIBlockItem todoBlockItem = null;
        String contentId = aiTodoBlockResult.getTemplateId();
        VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + contentId);
        if (!TextUtils.isEmpty(aiTodoBlockResult.getMarkDown())) {
            todoBlockItem = new AIBlockItem("todo", "markdown", contentId, aiTodoBlockResult.getMarkDown());
            todoBlockItem.setStatus("success");
            JsonArray slateJson = JsonUtils.parseJsonArray(aiTodoBlockResult.getSlateJson());
            requestSaveTodoBlockData = JsonUtils.isEmpty(slateJson);
            VoiceLogger.logInfo(TAG, "createRenderTodoBlockItem," + requestSaveTodoBlockData);
        }
        return todoBlockItem;
    }

    public static void setFilterMenuActiveJs(VoiceLayout voiceLayout, int selectedFilterItem) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "setFilterMenuActive  " + selectedFilterItem);
            jsBridge.evaluateJs("setFilterMenuActive(" + selectedFilterItem + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
        }
    }

    /**
     * Toggles the Chinese-only ASR state. When on, it is switched off and closed; when off, it is
     * switched on with Mandarin (CN) as the source language. Unparsable input does nothing.
     */
    private void dealOnlyChineseAsrAbility(String onlyChineseAsrStatus) {
        AsrStatus result = JsonUtils.fromJsonToObject(onlyChineseAsrStatus, AsrStatus.class);
        if (result != null) {
            if (result.isOn()) {
                result.setOn(false);
                result.setDisplayName(CommonUtils.getString(getContext(), R.string.asr_record_to_text));
                closeAsrInner(result);
            } else {
                result.setOn(true);
                result.setSrcLanguage(Language.CN);
                result.setDisplayName(CommonUtils.getString(getContext(), R.string.asr_language_Chinese_Mandarin));
                startAsrInner(result);
            }
        }
    }

    public static void switchRtlLayout(VoiceLayout voiceLayout, boolean isRtl) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        Map map = I18nMapHelper.getMap();
        jsBridge.evaluateJs("switchRtl(" + isRtl + "," + JsonUtils.toJson(map) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void switchScrollToBottomVisibility(VoiceLayout voiceLayout, boolean visible) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchScrollToBottomButtonVisibility:" + visible);
        jsBridge.evaluateJs("switchScrollToBottomButtonVisibility(" + visible + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    /**
     * Posted to the view's queue so the JavaScript call runs on the UI thread.
     */
    final void endVoiceAIPreview(String voiceId) {
        post(() -> endVoiceAiPreview(this, voiceId));
    }

    final void errorVoiceAIPreview(String itemId, int errorCode, String message) {
        post(() -> reportVoiceAIPreviewError(this, itemId, errorCode, message));
    }

    public static void scrollCursorIntoView(VoiceLayout voiceLayout) {
        voiceLayout.mJsBridge.evaluateJs("scrollCursorIntoView()", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    final void fitAsrEditCursor() {
        // Only a VISIBLE (0) layout adapts to the keyboard; INVISIBLE and GONE return here.
        if (0 != getVisibility()) {
            return;
        }
        // Keyboard fitting applies to the "recorder" type or to an editable ASR view; every other
        // case is left unchanged.
        if (!"recorder".equals(getRenderConfigType()) && !isAsrEditable()) {
            return;
        }
        WindowInsets windowInsets = getRootView().getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }
        Insets insets = windowInsets.getInsets(WindowInsets.Type.ime());
        if (insets == null) {
            return;
        }

        // 键盘高度未变化时不适配
        if (insets.bottom == mLastImeBottom) {
            return;
        }

        // The new inset is stored before the branch so that a later callback with the same height
        // is skipped, whether the keyboard opened or closed.
        mLastImeBottom = insets.bottom;
        // 获取VoiceLayout容器的位置
        if (mLastImeBottom > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int containerTop = location[1];
            int containerHeight = getHeight();
            int screenHeight = 0;
            Context context = getContext();
            if (context != null) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display != null) {
                    Point point = new Point();
                    display.getRealSize(point);
                    screenHeight = point.y;
                }
            }
            // 计算VoiceLayout容器底部到屏幕底部的距离
            int distanceToKeyboard = screenHeight - containerTop - containerHeight;
            VoiceLogger.logInfo(TAG, "fitAsrEditCursor " + ",ime: " + insets.bottom + "," + distanceToKeyboard);
            int controlAreaHeight = 0;

            // The control area is kept above the keyboard only when the render config asks for it;
            // the tab strip adds 56dp when a tab is shown.
            if (null != mRenderConfig && mRenderConfig.isKeyBoardCoverControlBtn()) {
                // 键盘弹起时需要留出控制区高度
                int controlBtnHeight = (int) getVoiceLayoutMinHeight(getAsrDisplayName());
                if (mRenderConfig.isHasTab()) {
                    int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
                    controlAreaHeight = controlBtnHeight + tabHeight;
                } else {
                    controlAreaHeight = controlBtnHeight;
                }
            }
            // Padding is only the part of the keyboard that overlaps the layout beyond the
            // reserved control area, clamped at zero. For example, ime bottom 900, distance to
            // screen bottom 100 and control area 200 give padding 600; if the keyboard sits below
            // the layout the result is 0 rather than negative.
            int padding = Math.max(0, insets.bottom - distanceToKeyboard - controlAreaHeight);
            setPadding(0, 0, 0, padding);
            // The webview height is adjusted only once mVoiceLayoutManHeight has been set to a
            // positive value; at its initial -1 only the padding changes.
            if (mVoiceLayoutManHeight > 0) {
                updateWebviewHeight(mVoiceLayoutManHeight - padding);
            }

            // 适配后需要改变网页滚动高度
            postDelayed(() -> scrollCursorToView(this), DELAY_SCROLL_CURSOR_POSITION_TO_TOP);
        } else {
            // 键盘收起，还原高度
            setPadding(0, 0, 0, 0);
            if (mVoiceLayoutManHeight > 0) {
                updateWebviewHeight(mVoiceLayoutManHeight);
            }
        }
    }

    public static void switchSpeakerDescriptionJs(VoiceLayout voiceLayout, boolean visible) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchSpeaker:" + visible);
        jsBridge.evaluateJs("switchSpeakerDescription(" + visible + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    /**
     * Returns the tallest single-item height among the texts, or 0 for an empty array.
     */
    private float getAllItemsMaxHeight(String[] text, int multipleLineTextSize) {
        float maxHeight = 0;

        for (String item : text) {
            float itemHeight = getSingleItemHeight(item, multipleLineTextSize);
            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }
        }
        return maxHeight;
    }

    private void getAsrTextContent() {
        if (null == mVoiceLayoutCallback) {
            VoiceLogger.logWarning(TAG, "getAsrTextContent is null");
            return;
        }
        getAsrText((String result) -> mVoiceLayoutCallback.getAsrTextContent(result));
    }

    /**
     * Concatenates the "text" member of each object element and skips non-objects. Because the
     * JsonElement itself is appended, string values keep their JSON quotes and a missing member
     * appends "null". An unparsable input returns "".
     */
    private String getBlockContent(String slateJson) {
        JsonArray slateJsonArray = JsonUtils.parseJsonArray(slateJson);
        if (slateJsonArray == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = slateJsonArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = slateJsonArray.get(i);
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject object = (JsonObject) element;
            stringBuilder.append(object.get("text"));
        }
        return stringBuilder.toString();
    }

    /**
     * The block text request goes through the main handler, so the callback fires asynchronously.
     */
    private void getBlockText(ValueCallback<String> callback) {
        MainHandler.post(() -> requestBlockText(this, callback));
    }

    /**
     * Maps the render status to a report value: "recording" gives "recorder", "playing" gives
     * "play", anything else gives "".
     */
    final String getPageReportParam() {
        if (mRenderConfig == null) {
            return "";
        } else if ("recording".equals(mRenderConfig.getStatus())) {
            return "recorder";
        } else if ("playing".equals(mRenderConfig.getStatus())) {
            return "play";
        } else {
            return "";
        }
    }

    /**
     * Returns null only when the callback is absent. A missing file or unparsable content gives an
     * empty deque, and the read names keep their stored order.
     */
    final Deque<String> getRecentEditNameDeque() {
        if (mVoiceLayoutCallback == null) {
            VoiceLogger.logError(TAG, "getRecentEditNameDeque manager is null");
            return null;
        }
        Deque<String> deque = new LinkedList<>();
        File recentNameFile = mVoiceLayoutCallback.getAsrRecentNameFile();
        if (recentNameFile == null || !recentNameFile.exists()) {
            return deque;
        }
        String jsonString = FileUtils.readStringFromFile(recentNameFile.getPath());
        Deque<String> recentNames = JsonUtils.fromJsonToType(jsonString, new TypeToken<Deque<String>>() {
        }.getType());
        if (recentNames != null) {
            deque.addAll(recentNames);
        }
        return deque;
    }

    private String getRenderConfigType() {
        if (mRenderConfig == null) {
            return "";
        }
        return mRenderConfig.getType();
    }

}
