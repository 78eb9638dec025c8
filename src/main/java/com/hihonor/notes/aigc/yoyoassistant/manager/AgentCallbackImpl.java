/*
 * Connects the agent panel's callbacks to a YoYoAssistantManager, reading and writing its state
 * through the manager's static accessors. Work that touches views (closing the fragment, hiding
 * the panel, inserting content, marking the JS bridge loaded) is posted to the manager's handler.
 * Queries such as error text, the voice list and the navigation bar height are answered at once.
 * onUiReady stores the agent WebView, builds the bridges and registers the JS interfaces, and the
 * paths that reach the WebView through the manager use what it stored. A mind-map insert waits for
 * the panel animation to end through ContentInsertCallback, which then hands the content to
 * NoteImageManager as an image URI.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.graphics.Insets;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import app.webbridge.AiNoteJsInterface;
import app.webbridge.JsWebBridge2;
import app.webbridge.UpJsBridge;
import app.webbridge.VoiceCardWebBridge;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.ExtendFieldUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.NoteImageManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.MindDataHolder;
import logging2.NotePadLog;
import notes.voice.AgentFinishListener;
import notes.voice.summary.MeetingSummaryBean;

import java.util.ArrayList;
import java.util.List;

class AgentCallbackImpl implements AgentCallback {
    private static final String TAG = "YoYoAssistantManager";

    /**
     * Shared with the nested listener and callback classes, which reach the manager through
     * callback.manager.
     */
    final YoYoAssistantManager manager;

    AgentCallbackImpl(YoYoAssistantManager manager) {
        this.manager = manager;
    }

    @Override
    public void cancelRequest() {
        manager.handleCancel(true);
    }

    @Override
    public void fragmentBack() {
        // fragment的返回
        YoYoAssistantManager.getHandler(manager).post(this::dismissFragment);
    }

    @Override
    public String getErrorMsgByIntentCode(String intentCode) {
        // Without an activity there is nothing to resolve strings with, so every intent code
        // yields an empty string here.
        if (YoYoAssistantManager.getActivity(manager) == null) {
            return "";
        }
        // Meeting minutes gets the manager's own error text only when the summary check fails.
        // Translate, polish and mind map fill the min-words format with 1, 2 and 100;
        // "doc_polish", for example, formats it with 2. Any other code, null included, falls back
        // to generate_format_less_zh.
        if (TextUtils.equals(intentCode, "meeting_minutes")) {
            if (!manager.checkAiMeetingSummaryValid(false)) {
                return YoYoAssistantManager.getMeetingMinutesErrorMsg(manager);
            } else {
                return YoYoAssistantManager.getActivity(manager).getString(R.string.generate_format_less_zh);
            }
        } else if (TextUtils.equals(intentCode, "doc_translate")) {
            // 文档翻译最小字数
            return String.format(YoYoAssistantManager.getActivity(manager).getString(R.string.generate_format_min_words)
                    , 1);
        } else if (TextUtils.equals(intentCode, "doc_polish")) {
            // 文档润色最小字数
            return String.format(YoYoAssistantManager.getActivity(manager).getString(R.string.generate_format_min_words)
                    , 2);
        } else if (TextUtils.equals(intentCode, "doc_mindmap")) {
            // 文档思维导图最小字数
            return String.format(YoYoAssistantManager.getActivity(manager).getString(R.string.generate_format_min_words)
                    , 100);
        } else {
            return YoYoAssistantManager.getActivity(manager).getString(R.string.generate_format_less_zh);
        }
    }

    @Override
    public int getNavigationBarHeight() {
        return CommonUtils2.getNavigationBarHeight(YoYoAssistantManager.getActivity(manager));
    }

    @Override
    public String getVoiceList() {
        List<MeetingSummaryBean> beans = manager.getMeetingSummaryList();
        // Null and empty lists both give an empty string and an error log. Otherwise the caller
        // gets the beans serialized as JSON.
        if (beans == null || beans.isEmpty()) {
            NotePadLog.error(TAG, "getVoiceList meetingSummaryBeans is null");
            return "";
        } else {
            return JsonUtil2.toJson(beans);
        }
    }

    @Override
    public void hidePanelAnimation() {
        NotePadLog.info(TAG, "hidePanelAnimation");
        YoYoAssistantManager.getHandler(manager).post(this::animateHideBottomSheet);
    }

    @Override
    public boolean isSwitchPanelShowState() {
        // True only while the panel is showing and the current agent mode differs from the last
        // recorded one.
        return YoYoAssistantManager.isPanelShowing(manager) && YoYoAssistantManager.getAgentModeOf(manager)
                != YoYoAssistantManager.getLastAgentMode(manager);
    }

    @Override
    public void onApplyDecorViewWindowInsets(View view, WindowInsets insets) {
        // Only the bottom insets are kept. The navigation bar and IME heights are stored first and
        // then compared with the previous call's values, which are saved at the end of this
        // method.
        Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        YoYoAssistantManager.setNavBarHeight(manager, navInsets.bottom);
        Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
        YoYoAssistantManager.setImeHeight(manager, imeInsets.bottom);
        // 导航栏或键盘高度变化时触发
        if (YoYoAssistantManager.getLastNavBarHeight(manager) != YoYoAssistantManager.getNavBarHeight(manager)
                || YoYoAssistantManager.getImeHeight(manager) != YoYoAssistantManager.getLastImeHeight(manager)
                || CommonUtils2.needForceUpdateInsets()) {
            // With the keyboard hidden (IME height 0), the padding is the nav bar height passed
            // through Dimensions.px2dp. Any nonzero IME height makes it 0, because the keyboard
            // already sits above the navigation bar.
            YoYoAssistantManager.setBottomPaddingDp(manager, YoYoAssistantManager.getImeHeight(manager) == 0
                    ? (int) Dimensions.px2dp(YoYoAssistantManager.getNavBarHeight(manager))
                    : 0);
            // 全屏模式下更新语音卡片状态
            if (YoYoAssistantManager.getAgentWebView(manager) != null
                    && YoYoAssistantManager.isPanelShowing(manager)
                    && manager.getScreenMode() == 2) {
                YoYoAssistantManager.getAgentWebView(manager)
                        .setVoiceCardStatus(YoYoAssistantManager.getBottomPaddingDp(manager));
            }
        }

        // 键盘高度变化时更新面板高度
        if (!YoYoAssistantManager.isPanelHidden(manager) && YoYoAssistantManager.getBottomSheetLayoutOf(manager) != null
                && YoYoAssistantManager.getLastImeHeight(manager) != YoYoAssistantManager.getImeHeight(manager)) {
            YoYoAssistantManager.getBottomSheetLayoutOf(manager).post(this::updatePanelHeight);
        }
        // Both last values must be saved after the two comparisons above; saving them earlier
        // would make every comparison equal and nothing would update.
        YoYoAssistantManager.setLastImeHeight(manager, YoYoAssistantManager.getImeHeight(manager));
        YoYoAssistantManager.setLastNavBarHeight(manager, YoYoAssistantManager.getNavBarHeight(manager));
    }

    /**
     * Only the "mindMap" model is handled. "insert" treats content as an image URI, while
     * "insert_voice" turns it into JSON along with the theme; any other model or interaction does
     * nothing. The theme is read on every call but used only by the voice branch.
     */
    @Override
    public void onContentCallback(String content, String modelName, String interaction) {
        // 思维导图插入
        String theme = MindDataHolder.getMindData(YoYoAssistantManager.getActivity(manager));
        String json = "";
        if ("mindMap".equals(modelName) && "insert".equals(interaction)) {
            // Returns before posting, so no animation starts when there is no note editor to
            // insert into.
            if (YoYoAssistantManager.getEditFragment(manager) == null) {
                NotePadLog.error(TAG, "onContentCallback mFragment is null.");
                return;
            }
            // mind map content转为uri
            YoYoAssistantManager.getHandler(manager).post(() -> insertMindMap(content));
        } else if ("mindMap".equals(modelName) && "insert_voice".equals(interaction)) {
            // 创建思维导图 json
            json = ExtendFieldUtils.createMindMapJson(content, theme);
            if (!TextUtils.isEmpty(json)) {
                // The lambda needs an effectively final copy, since json is assigned twice in this
                // method.
                String finalJson = json;

                YoYoAssistantManager.getHandler(manager)
                        .post(() -> insertVoiceContent(finalJson, modelName));
            }
        }
    }

    @Override
    public void onPanelHeightChanged(int panelHeight) {
        // The accessibility state is refreshed after the height is applied, using the manager's
        // expanded flag, and only when an editor fragment exists.
        manager.adjustPanelHeight(panelHeight);
        if (YoYoAssistantManager.getEditFragment(manager) != null) {
            YoYoAssistantManager.getEditFragment(manager).
                    setAccessibilityForAIPanel(true, YoYoAssistantManager.accessPanelExpanded(manager));
        }
    }

    /**
     * The agent WebView is stored first, and the message station is given it. The three bridges
     * wrap the manager's WebView; the voice bridge goes to the voice controller only if one
     * exists, and the other two go into the AgentWebViewWrapper. Page scripts then see
     * AiNoteJsInterface as "hinoteAndroid" and the ASR manager as "hinoteAndroidVoice".
     */
    @Override
    public void onUiReady() {
        // 开始初始化
        YoYoAssistantManager.setAgentWebView(manager, manager.yoYoFragment.getWebView());
        YoYoAssistantManager.getWebView(manager).setOnFocusChangeListener(new WebViewFocusListener(this));
        JsWebBridge2 askAiWebBridge = new JsWebBridge2(YoYoAssistantManager.getWebView(manager));
        UpJsBridge upBridge = new UpJsBridge(YoYoAssistantManager.getWebView(manager));
        VoiceCardWebBridge voiceWebBridge = new VoiceCardWebBridge(YoYoAssistantManager.getWebView(manager));
        if (YoYoAssistantManager.getVoiceController(manager) != null) {
            YoYoAssistantManager.getVoiceController(manager).setVoiceWebBridge(voiceWebBridge);
        }
        YoYoAssistantManager.setAgentWebViewWrapper(manager, new AgentWebViewWrapper(askAiWebBridge, upBridge,
                YoYoAssistantManager.getEditFragment(manager)));
        YoYoAssistantManager.getMessageStation(manager).setWebView(YoYoAssistantManager.getAgentWebView(manager));
        // 增加JS桥
        AiNoteJsInterface aiNoteJsInterface = new AiNoteJsInterface(manager);
        YoYoAssistantManager.getWebView(manager).addJavascriptInterface(aiNoteJsInterface, "hinoteAndroid");
        YoYoAssistantManager.getWebView(manager).addJavascriptInterface(
                YoYoAssistantManager.getAsrManager(manager), "hinoteAndroidVoice");
    }

    @Override
    public void processNoteMeetingAction(String actionId, String format, String style) {
        manager.processMessageNoteAction(actionId, format, style);
    }

    @Override
    public void updateLoadingStatus(int type) {
        // Acts only in agent mode 2, with an editor whose current voice id is non-empty; type 1
        // passes true and any other type passes false.
        if (YoYoAssistantManager.getAgentModeOf(manager) == 2 && YoYoAssistantManager.getEditFragment(manager) != null
                && !TextUtils.isEmpty(YoYoAssistantManager.getEditFragment(manager).getCurrentVoiceId())) {
            YoYoAssistantManager.getEditFragment(manager).updateVoiceCardButton(type == 1);
        }
    }

    @Override
    public void windowJsBridgeLoadFinish() {
        NotePadLog.info(TAG, "windowJsBridgeLoadFinish");
        YoYoAssistantManager.getHandler(manager).post(this::finishJsBridgeLoad);
    }

    /**
     * Runs on the handler through the post in fragmentBack.
     */
    private void dismissFragment() {
        NotePadLog.info(TAG, "fragmentBack");
        manager.yoYoFragment.finishFragment();
    }

    private void animateHideBottomSheet() {
        // Its needFinishAgentNow returns true and its onAnimationFinish does nothing, so the hide
        // animation is the whole effect.
        AgentAnimationCallback agentAnimationCallback = new AgentAnimationCallback(this);
        manager.startHiddenBottomSheetAnimation(agentAnimationCallback);
    }

    private void updatePanelHeight() {
        // The bottom sheet is checked again, since it may be gone by the time this posted task
        // runs.
        if (YoYoAssistantManager.getBottomSheetLayoutOf(manager) != null) {
            int panelHeight = YoYoAssistantManager.getBottomSheetLayoutOf(manager).getHeight();
            manager.adjustPanelHeight(panelHeight);
        }
    }

    private void insertMindMap(String content) {
        ContentInsertCallback insertCallback = new ContentInsertCallback(this, content);
        // In screen mode 2 the insert waits for runAnimation; otherwise it waits for the bottom
        // sheet to hide. Both paths finish in ContentInsertCallback.onAnimationFinish.
        if (manager.getScreenMode() == 2) {
            manager.runAnimation(insertCallback, false);
        } else {
            manager.startHiddenBottomSheetAnimation(insertCallback);
        }
    }

    private void insertVoiceContent(String json, String model) {
        manager.processActionConfirm(json, model);
    }

    private void finishJsBridgeLoad() {
        // The flag is set before onJsBridgeLoaded runs, so anything it checks already sees the
        // bridge as loaded.
        YoYoAssistantManager.setJsBridgeLoaded(manager, true);
        YoYoAssistantManager.onJsBridgeLoaded(manager);
    }

    /**
     * WebView焦点变化监听
     */
    class WebViewFocusListener implements View.OnFocusChangeListener {
        final AgentCallbackImpl callback;

        WebViewFocusListener(AgentCallbackImpl callback) {
            this.callback = callback;
        }

        /**
         * Format data is refreshed on both gaining and losing focus. On gaining focus, the focus
         * state is updated right away and again 100 ms later through the handler.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            callback.manager.refreshAbstractFormatData();
            NotePadLog.info(TAG, "mAgentWebView onFocusChange hasFocus:" + hasFocus);
            if (hasFocus) {
                YoYoAssistantManager.updateFocusState(callback.manager);
                YoYoAssistantManager.getHandler(callback.manager)
                        .postDelayed(() -> YoYoAssistantManager.updateFocusState(callback.manager), 100L);
            }
        }
    }

    /**
     * 思维导图插入回调
     */
    class ContentInsertCallback implements AgentFinishListener {
        /**
         * content is the mind-map URI string taken from onContentCallback's "insert" path.
         */
        final AgentCallbackImpl callback;
        final String content;

        ContentInsertCallback(AgentCallbackImpl callback, String content) {
            this.callback = callback;
            this.content = content;
        }

        @Override
        public boolean needFinishAgentNow() {
            // Returning false keeps the agent running during the animation, unlike
            // AgentAnimationCallback.
            return false;
        }

        @Override
        public void onAnimationFinish() {
            // The edit fragment may be gone when the animation ends. The show state is still reset.
            if (YoYoAssistantManager.getEditFragment(callback.manager) == null) {
                // The show state is reset to 0 on this path as well, so a missing editor does not
                // leave it set.
                NotePadLog.error(TAG, "onAnimationFinish mFragment is null.");
                callback.manager.setShowState(0);
                return;
            }
            String noteId = YoYoAssistantManager.getEditFragment(callback.manager).getNoteUuid();
            JsWebBridge jsWebBridge = YoYoAssistantManager.getEditFragment(callback.manager).getWebBridge();
            NoteWebViewManager webViewManager = YoYoAssistantManager.getEditFragment(callback.manager).getNoteWebViewManager();
            // The note editor is made editable before NoteImageManager inserts into it.
            jsWebBridge.setEditable(true, true);
            NoteImageManager noteImageManager = new NoteImageManager(YoYoAssistantManager.getActivity(callback.manager)
                    , noteId, jsWebBridge, webViewManager);
            noteImageManager.setReplace(false);
            // The content is parsed as one URI and passed as a single-item list. setReplace(false)
            // and setOfficeMindMap(true) are applied before the async resize starts.
            Uri uri = Uri.parse(content);
            ArrayList<Uri> list = new ArrayList<>();
            list.add(uri);
            noteImageManager.setImageList(list, null, false);
            noteImageManager.setOfficeMindMap(true);
            noteImageManager.resizeImageAsync(YoYoAssistantManager.getActivity(callback.manager), this::requestFocusAfterResize);
            // Runs straight after resizeImageAsync is called, so the show state resets without
            // waiting for the resize callback.
            callback.manager.setShowState(0);
        }

        /**
         * Called when the async resize ends. The editor is checked again because it may have
         * closed in the meantime.
         */
        private void requestFocusAfterResize() {
            NotePadLog.info(TAG, "onContentCallback resizeImageAsync end");
            YoYoAssistantManager.updateFocusState(callback.manager);
            if (YoYoAssistantManager.getEditFragment(callback.manager) != null) {
                YoYoAssistantManager.getEditFragment(callback.manager).requestWebViewFocus();
            }
        }
    }

    /**
     * Static, unlike the other two nested classes, since it needs no access to the outer instance.
     */
    static class AgentAnimationCallback implements AgentFinishListener {
        final AgentCallbackImpl callback;

        AgentAnimationCallback(AgentCallbackImpl callback) {
            this.callback = callback;
        }

        @Override
        public boolean needFinishAgentNow() {
            return true;
        }

        @Override
        public void onAnimationFinish() {
        }
    }
}
