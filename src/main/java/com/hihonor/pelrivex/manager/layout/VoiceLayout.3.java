package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Range;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.webview.VoiceWebView;

import audio.settings.AudioSettingsManager;
import webbridge.VoicePanelJsBridge;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import aigc.summary.AiSummaryManager;

import app.datasource.DelegatingDataSource;

import app.asr.agent.AsrAgent;
import app.asr.agent.AsrCallback;

import app.qualanex.VoiceLogger;

import app.voice.util.CommonUtils2;
import util.JsonUtils2;
import app.voice.util.EventReporter;
import app.voice.util.AsrCache;

import app.asr.ui.StyleFactory;
import app.asr.ui.TagListPopWindow;

import app.pelrivex.util.PackageUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.StringUtils2;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {

    /**
     * Starts as an empty callback so that calls on it work before a real callback is set.
     */
    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };

    private long mTranStartTime = -1;

    private VoiceWebView mWebview;
    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    private AsrPopupWindowControl mPopWindowControl;


    private TagListPopWindow audioInfoPopWindow;

    private RenderConfig mRenderConfig;
    private ActionModeInterceptor mActionModeInterceptor;

    AudioSettingsManager mAudioSettingsManager;
    private AudioSettingsLayout mAudioSettingsView;

    /**
     * Volatile because the recording flag is read from threads other than the one that sets it.
     */
    volatile boolean isRecording;

    private VoiceJsAndroidInterface mJsAndroidInterface;


    /**
     * When true, the ASR settings popup is shown. When false, a fixed item is picked
     * automatically.
     */
    private boolean mShowAsrWindow = true;

    VoicePanelJsBridge mJsBridge;

    /**
     * Routes popup choices back to this layout's start and close ASR handling.
     */
    public class AsrChangeListener implements AsrCallback {

        private AsrChangeListener() {
        }

        @Override
        public void closeAsr(AsrStatus status) {
            closeAsrInner(status);
        }

        @Override
        public void dismissPopWindow() {

        }

        @Override
        public void clickAsrItem(AsrStatus status) {
            startAsrInner(status);
        }
    }

    private void handleAsrSettingsPopWindow(AsrResultBean asrResultBean, boolean showClose) {
        // With the window turned off, the popup is skipped and child item 2 is chosen directly. It
        // then goes through the same clickAsrItem path as a user selection.
        if (mShowAsrWindow) {
            mPopWindowControl.showAsrSettings(asrResultBean, new AsrChangeListener(), showClose,
                    isRecording);
        } else {
            AsrItem item = AsrItem.getChildItem(2);
            AsrStatus status = new AsrStatus(true, String.valueOf(item.mId),
                    CommonUtils2.getString2(getContext(), item.mTitle));
            status.setSrcLanguage(item.language);
            status.setAsrItem(item);
            new AsrChangeListener().clickAsrItem(status);
        }
    }

    private SpeakerInfo getSavedSpeakerInfo() {
        // Returns null when no callback or no speaker file is available.
        if (mVoiceLayoutCallback == null || mVoiceLayoutCallback.getAsrSpeakFile() == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "getSavedSpeakerInfo null");
            return null;
        }
        String json = CommonUtils2.readStringFromFile(mVoiceLayoutCallback.getAsrSpeakFile().getPath());
        // Empty file contents are logged but still handed to the parser.
        if (TextUtils.isEmpty(json)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "getSavedSpeakerInfo empty");
        }
        return JsonUtils2.fromJsonToObject(json, SpeakerInfo.class);
    }

    private float getSingleIconHeight() {
        float speakHeight = CommonUtils2.dpToPx(getContext(), 24);
        float speakPaddingHeight = CommonUtils2.dpToPx(getContext(), 16);
        // The icon block is the sum of fixed dp parts: 24 + 2 + 16 + 16 = 58dp, converted to
        // pixels.
        float speakSingleHeight = speakHeight + CommonUtils2.dpToPx(getContext(), 2) + CommonUtils2.dpToPx(getContext(), 16) + speakPaddingHeight;
        return speakSingleHeight;
    }

    private float getSingleTextHeight(String content, int itemTextWidth2) {
        // Empty text or zero width counts as no text, so the item height then comes from the icon
        // part alone.
        if (TextUtils.isEmpty(content) || itemTextWidth2 == 0) {
            VoiceLogger.logInfo("SmartVoiceLayout", "getSingleTextHeight content is empty or single is less than 0");
            return 0;
        }
        TextPaint textPaint;
        Paint paint;
        paint = new Paint();
        paint.setTextSize(CommonUtils2.dpToPx(getContext(), 10));
        textPaint = new TextPaint(paint);
        // This measurement must match how the labels are drawn, at 10dp text with 1.4x line
        // spacing. Changing either value here without changing the rendering gives a wrong menu
        // height.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, itemTextWidth2).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0, 1.4f).build();
        float height = staticLayout.getHeight();

        return height;
    }

    private float getSingleItemHeight(String content, int singleWidth) {
        return getSingleTextHeight(content, singleWidth) + getSingleIconHeight();
    }

    private float getVoiceCardTabsHeight() {
        float voiceCardTabsHeight = 0;
        if (mRenderConfig == null) {
            return voiceCardTabsHeight;
        }
        List<RenderConfig.TabConfig> tabs = mRenderConfig.getTabs();
        // The 56dp tab strip is counted only when at least one tab is configured.
        if (tabs != null && !tabs.isEmpty()) {
            voiceCardTabsHeight = CommonUtils2.dpToPx(getContext(), 56);
            VoiceLogger.logInfo("SmartVoiceLayout", "voiceCardTabsHeight = " + voiceCardTabsHeight);
        }
        return voiceCardTabsHeight;
    }

    private float getVoiceBottomMenuHeight(String curLongestContent) {
        float voiceBottomMenuHeight;
        String[] contents = getControlButtonTexts();
        // Without any button labels, the menu falls back to a fixed 72dp.
        if (contents == null || contents.length == 0) {
            voiceBottomMenuHeight = CommonUtils2.dpToPx(getContext(), 72);
            return voiceBottomMenuHeight;
        }

        VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  contents.length = " + contents.length);
        float lineWidth = 1.0f * getWidth();
        // Each control button gets an equal share of the view width. Before the first layout pass,
        // getWidth() is 0, so singleWidth is 0 and the 72dp fallback below is used.
        float singleFloatWidth = lineWidth / contents.length;
        int singleWidth = (int) singleFloatWidth;
        VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  singleWidth = " + singleWidth);
        // This guard also keeps a zero width out of StaticLayout, which cannot wrap text into a
        // zero-wide column.
        if (singleWidth <= 0) {
            return CommonUtils2.dpToPx(getContext(), 72);
        }
        float widthRecordText = 0;
        if (!TextUtils.isEmpty(curLongestContent)) {
            widthRecordText = getSingleItemHeight(curLongestContent, singleWidth - (int) CommonUtils2.dpToPx(getContext(), 0));
            VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  curTextHeight = " + widthRecordText);
        }

        // Every button label is measured, not just the current one, so the menu height does not
        // jump when the label changes to a longer text.
        float allContentMaxHeight = getAllItemsMaxHeight(contents, singleWidth);
        // The larger of the two heights is truncated to whole pixels before the 1dp is subtracted,
        // so a result such as 137.8 becomes 137.0 first.
        float maxHeight = (int) Math.max(widthRecordText, allContentMaxHeight);
        float menuOpacityHeight = CommonUtils2.dpToPx(getContext(), 1);
        // The reported menu height is always 1dp less than the tallest item, so it depends on this
        // offset staying in step with the menu layout.
        voiceBottomMenuHeight = maxHeight - menuOpacityHeight;
        return voiceBottomMenuHeight;
    }

    private String getSpeakDisplayText(boolean isShowSpeaker, int saveSpeakers, int speakerCount) {
        String showAllSpeaker = getContext().getString(R.string.hvc_show_all_speaker);
        if (isShowSpeaker) {
            // Zero saved speakers, some saved speakers, and all saved speakers each produce a
            // different text. The plural form uses saveSpeakers as both the quantity and the
            // number shown.
            if (saveSpeakers == 0) {
                return getContext().getResources().getString(R.string.hvc_show_zero_speaker);
            }
            if (saveSpeakers != speakerCount) {
                return getContext().getResources()
                        .getQuantityString(R.plurals.hvc_show_count_speaker, saveSpeakers, saveSpeakers);
            }
            return showAllSpeaker;
        } else {
            return getContext().getString(R.string.hvc_hidden_speaker);
        }
    }

    private void initAudioSettings() {
        if (mAudioSettingsView == null) {
            mAudioSettingsView = new AudioSettingsLayout(getContext(), this);
        }

        // The settings view can exist before any manager is set, and it is bound only once a
        // manager is present.
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.bindSettingsView(mAudioSettingsView);
        }
    }

    private void initAudioInfoPopWindow() {
        // The pop window is created once and reused on later calls.
        if (audioInfoPopWindow != null) {
            return;
        }
        audioInfoPopWindow = new TagListPopWindow(getContext(), this);

        audioInfoPopWindow.setTagOperationCallback(new TagListPopWindow.TagOperationCallback() {
            @Override
            public void onItemClick(VoiceMarkEntity markEntity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onItemClick");
                // Null entities from the pop window are logged and ignored, so the listener never
                // receives null.
                if (markEntity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onItemClick markEntity is null");
                    return;
                }
                mFunctionClickListener.onMarkListItemClick(markEntity);
            }

            @Override
            public void onRename(VoiceMarkEntity entity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onRename");
                if (entity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onRename markEntity is null");
                    return;
                }
                // A listener that returns true has handled the rename itself. Otherwise the layout
                // callback renames the mark by its count.
                if (mFunctionClickListener.onMarkListItemRename(entity)) {
                    VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onRename handled");
                    return;
                }
                mVoiceLayoutCallback.renameVoiceMarkInfo(entity.getCount(), entity.getDisplayName(), null);
            }

            @Override
            public void onDelete(VoiceMarkEntity entity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onDelete");
                if (entity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onDelete markEntity is null");
                    return;
                }
                // Same rule as rename: a true return skips the callback's removal of this single
                // mark.
                if (mFunctionClickListener.onMarkListItemDelete(entity)) {
                    VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onDelete handled");
                    return;
                }
                mVoiceLayoutCallback.removeVoiceMarkInfo(Collections.singletonList(entity.getCount()), null);
            }

        });
    }

    private void initWebview(Context context) {
        ContextUtils.setAppContext(context);

        // Any earlier web view is torn down before a new one is created and added.
        onFinishWebView();
        // Only the notepad package gets the custom web view theme. Every other caller uses its own
        // context unchanged.
        if (context != null && "com.hihonor.notepad".equals(context.getPackageName())) {
            context = new ContextThemeWrapper(context, R.style.hvc_custom_webview_style);
        }

        mWebview = new VoiceWebView(context);
        setClipChildren(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setClipChildren(true);
        params.gravity = Gravity.BOTTOM;
        addView(mWebview, params);


        // The bridge is attached before init() so that initialisation can already use it.
        mJsBridge = new VoicePanelJsBridge(mWebview);
        mWebview.setJsBridge(mJsBridge);
        mWebview.init();
        mActionModeInterceptor = new ActionModeInterceptor(mWebview, mJsBridge);
        mWebview.setUserActionModeInterceptor(mActionModeInterceptor);

        mJsAndroidInterface = new VoiceJsAndroidInterface(mJsBridge);
        mJsAndroidInterface.setVoiceLayout(this);
        // The page calls native code through the name "appVoiceBridge", so this name must match
        // the script side.
        mWebview.addJavascriptInterface(mJsAndroidInterface, "appVoiceBridge");

    }

    /**
     * Every config check below returns false when no render config is set.
     */
    private boolean isAiMemo() {
        if (mRenderConfig == null) {
            return false;
        }
        return TextUtils.equals(mRenderConfig.getType(), "aiMemo");
    }

    private boolean isEnableRenameSpeaker() {
        if (mRenderConfig == null) {
            return false;
        }
        // The speaker-rename and marks flags come from the "text" item config. Without that item,
        // both are false.
        RenderConfig.ItemConfig item = mRenderConfig.getItemByType("text");
        if (item == null) {
            return false;
        }
        return item.isEnableRenameSpeaker();
    }

    private boolean isShowSpeaker() {
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.isShowSpeaker();
    }

    private boolean isShowMarks() {
        if (mRenderConfig == null) {
            return false;
        }
        RenderConfig.ItemConfig item = mRenderConfig.getItemByType("text");
        if (item == null) {
            return false;
        }
        return item.isShowMarks();
    }

    private boolean isAsrEditable() {
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.isAsrEditable();
    }

    private boolean isSupportRecordCard() {
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.getStyleType() == StyleFactory.SECOND_STYLE;
    }

    public static void saveCacheSpeakerInfo(Object value) {
        // A value whose text is "null" is skipped like a real null, so a missing result coming
        // back from the page never replaces the cache.
        if (value != null && !TextUtils.isEmpty(value.toString()) && !"null".equals(value)) {

            AsrCache.InstanceHolder.instance.saveCacheSpeakerInfo(value.toString());
            VoiceLogger.logInfo("SmartVoiceLayout", "saveCacheSpeakerInfo value = ");
        }
    }

    public static void syncCoherence2(VoiceLayout l, String value, boolean forSave) {
        if (l.mJsBridge == null) {
            return;
        }
        // Value is spliced into the script as is, so it must already be a valid JavaScript
        // expression such as a JSON literal. The empty string literal sits between it and the save
        // flag.
        l.mJsBridge.callVoiceBridge("syncCoherence", value + ",''," + forSave, null);
    }

    public static void loadAsrMapCache(VoiceLayout l) {
        l.mJsBridge.evaluateScript("getAsrMapCache(false)", "voiceBridge.", VoiceLayout::cacheAsrMapData);
        l.mJsBridge.getSpeakerList2(VoiceLayout::saveCacheSpeakerInfo);
    }

    public static void startRecordingViaBridge(VoiceLayout l) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "startRecording");
        l.mJsBridge.evaluateScript("startRecording()", "voiceBridge.", null);
    }

    public static void endVoiceAiPreview(VoiceLayout l, String json) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "endVoiceAIPreview");
        l.mJsBridge.evaluateScript("endVoiceAIPreview(" + l.mJsBridge.toJsString(json) + ")", "voiceBridge.", null);
    }

    public static void queryAsrMapReducedUnfiltered(VoiceLayout l, ValueCallback callback) {
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + false + ")", "voiceBridge.", callback);
    }

    public static void syncOverview2(VoiceLayout l, String contentJson, boolean isSave) {
        if (l.mJsBridge == null) {
            return;
        }
        // ContentJson is inserted raw into the script, so it must be valid JSON or JavaScript. The
        // argument order is content, empty string, save flag.
        l.mJsBridge.callVoiceBridge("syncOverview", contentJson + ",''," + isSave, null);
    }

    public static void syncAiSummary(VoiceLayout l, String contentJson, boolean isSave) {
        if (l.mJsBridge == null) {
            return;
        }
        // Unlike syncOverview, this call takes only two arguments: content and save flag.
        l.mJsBridge.callVoiceBridge("syncAISummary", contentJson + "," + isSave, null);
    }

    public static void updateMarkList2(VoiceLayout l, String jsonArray) {
        if (l.mJsBridge == null) {
            return;
        }
        // JsonArray is inserted unquoted and must be a valid array literal.
        l.mJsBridge.evaluateScript("updateMarkList(" + jsonArray + ")", "voiceBridge.", null);
    }

    public static void deleteImage2(VoiceLayout l, String picName) {
        if (l.mJsBridge == null) {
            return;
        }
        VoiceLogger.logDebug("VoicePanelJsBridge", "deleteImage:" + picName);
        // The name goes through toJsString so it is passed as a quoted string literal, not spliced
        // as raw code.
        l.mJsBridge.evaluateScript("deleteImage(" + l.mJsBridge.toJsString(picName) + ")", "voiceBridge.", null);
    }

    public static void switchControlTool2(VoiceLayout l, boolean enable) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchControlTool, isShow:" + enable);
        // The page receives the flag as 1 or 0, not as true or false.
        l.mJsBridge.evaluateScript("switchControlTool(" + (enable ? 1 : 0) + ")", "voiceBridge.", null);
    }

    public static void scrollAsrList2(VoiceLayout l, boolean smooth) {
        String behavior = smooth ? "smooth" : "auto";
        l.mJsBridge.evaluateScript("scrollAsrList(1,'" + behavior + "')", "voiceBridge.", null);
    }

    public static void setHighlightByTime(VoiceLayout l, int[][] asrResult, String time, String timeStamp, boolean shouldSeek, boolean keepPlayer) {
        VoicePanelJsBridge jsBridge = l.mJsBridge;
        // Arrays.deepToString turns {{1,2},{3,4}} into "[[1, 2], [3, 4]]", which is also a valid
        // JavaScript array literal. Null or empty input is sent as "[]".
        jsBridge.callVoiceBridge("setHighlightByTime",
                (asrResult != null && asrResult.length != 0 ? Arrays.deepToString(asrResult) : "[]") + ","
                        + jsBridge.toJsString(time) + "," + jsBridge.toJsString(timeStamp) + "," + shouldSeek + ","
                        + keepPlayer, null);
    }

    public static void nextSearchWithTime2(VoiceLayout l) {
        l.mJsBridge.evaluateScript("nextSearchWithTime(1)", "voiceBridge.", null);
    }

    public static void queryAsrMapReducedWithCallback(VoiceLayout l, boolean searchAll, String keyword, ValueCallback callback) {
        // The keyword is quoted through toJsString, and the two flags are written as the literals
        // true and false.
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + searchAll + "," + l.mJsBridge.toJsString(keyword) + ")",
                "voiceBridge.", callback);
    }

    public static void queryAsrMapReducedWithTime(VoiceLayout l, boolean filterAgent, String keyword, boolean filterSpeaker, ValueCallback callback) {
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + filterAgent + "," + l.mJsBridge.toJsString(keyword) + ","
                        + filterSpeaker + ")",
                "voiceBridge.", callback);
    }

    public static void switchSpeakerViaBridge(VoiceLayout l, boolean show) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchSpeaker:" + show);
        l.mJsBridge.evaluateScript("switchSpeaker(" + show + ")", "voiceBridge.", null);
    }

    public static void setVoiceCardLocalWav2(VoiceLayout l, boolean hasLocalWav) {
        l.mJsBridge.evaluateScript("setVoiceCardLocalWav(" + hasLocalWav + ")", "voiceBridge.", null);
    }

    public static void saveAiSummaryBlock(VoiceLayout l, String contentJson) {
        if (l.mVoiceLayoutCallback == null || l.mVoiceLayoutCallback.getAiSummaryManager() == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onFinish saveData null");
            return;
        }
        AiSummaryManager summaryManager = l.mVoiceLayoutCallback.getAiSummaryManager();
        JsonObject jsonObject = JsonUtils2.parseJsonObject(contentJson);
        if (jsonObject == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onFinish saveData json is null");
            return;
        }
        AiBlockData aiBlockData = new AiBlockData("call-summary-normal");
        String slateJson = "";
        aiBlockData.setMarkDown(JsonUtils2.getString(jsonObject, "content", ""));
        JsonElement jsonElement = jsonObject.get("slateJson");
        if (jsonElement != null) {
            slateJson = JsonUtils2.toJsonString(jsonElement);
        }
        VoiceLogger.logInfo("SmartVoiceLayout", "saveTodoBlockData slateJson:" + StringUtils2.safeLength(slateJson));
        // The slate JSON is only attached when it parses to a non-empty array. Otherwise the block
        // keeps just the markdown.
        if (!JsonUtils2.isEmpty(JsonUtils2.parseJsonArray(slateJson))) {
            aiBlockData.setSlateJson(slateJson);
        }
        DelegatingDataSource dataSource = summaryManager.getDataSource();
        String blockJson = JsonUtils2.toJsonString(aiBlockData);
        dataSource.delegate.saveData("type_ai_summary_todo_block", blockJson);
    }

    final void recordTranslateEnd() {
        Object targetLanguage = AsrAgent.getInstance().getTargetLanguage();
        Object sourceLanguage = AsrAgent.getInstance().getSourceLanguage();
        // -1 means no translation timing is running. Reporting needs both a start time and a
        // target language.
        if (mTranStartTime != -1 && targetLanguage != null) {
            long sTranDuration = System.currentTimeMillis() - mTranStartTime;
            Context context = getContext();
            String language = targetLanguage.toString();
            String sourceLang = sourceLanguage.toString();
            String duration = String.valueOf(sTranDuration);
            Range<Integer> reportRange = EventReporter.REPORT_RANGE;
            if (context == null) {
                VoiceLogger.logDebug("NoteReporterUtils", "reportTranslateUsageDuration context null.");
            } else {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("TRANSLATE_LANGUAGE", language);
                params.put("INPUT_LANGUAGE", sourceLang);
                params.put("TRANSLATE_TIME", duration);
                params.put("USERPACKAGE", PackageUtils.getCallerPackage(context));
                // The event is sent only when a context exists. The reset below happens either
                // way.
                EventReporter.reportEvent(context, 804, params, true);
            }
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "Report translate usage duration : " + sTranDuration);
            // Resetting to -1 makes each started translation report at most once.
            mTranStartTime = -1;
        }
    }
}
