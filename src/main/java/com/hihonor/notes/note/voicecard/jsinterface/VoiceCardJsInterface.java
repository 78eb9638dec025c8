/*
 * Bridges a voice-card web page to native Android code: the WebView calls the methods marked
 * @JavascriptInterface, and each one logs, checks its arguments, parses any JSON strings into
 * entity objects and hands the work to one of the injected managers or to the callback. The
 * player, info, control, recorder and file managers plus the callback are shared fields that
 * release clears and setManager replaces, so most bridge methods null-check the manager they need
 * and do nothing when it is gone. The same shape repeats throughout: a null uuid or an unparsable
 * position stops the call before any manager is touched. startRecording is the one multi-step
 * flow: it stops playback, enforces length and segment limits, then either starts at once through
 * startRecordingCallback or first stops another recording and defers the start to a completion
 * callback. WebView runs these bridge methods on its own background thread rather than the UI
 * thread.
 */
package com.hihonor.notes.note.voicecard.jsinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import audio.settings.AudioSettingsManager;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.manager.VoiceCardControlManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardInfoManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardPlayerManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.note.voicecard.state.VoiceRefreshReceiver;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;


/**
 * 语音卡片
 */
public class VoiceCardJsInterface {
    /**
     * Prefix of a PNG data URL; sendVoiceImage strips it so the callback receives only the base64
     * payload.
     */
    private static final String BASE64_STR_PREFIX = "data:image/png;base64,";

    private static final String TAG = "VoiceCardJsInterface";

    /**
     * Manager references stay nullable for the object's whole life: the constructor and setManager
     * fill them and release sets them back to null.
     */
    private VoiceCardPlayerManager voiceCardPlayerManager;
    private VoiceCardInfoManager voiceCardInfoManager;
    private VoiceCardControlManager voiceCardControlManager;
    private VoiceCardRecorderManager voiceCardRecorderManager;
    private VoiceCardFileManager voiceCardFileManager;
    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    /**
     * Not passed to the constructor and not cleared by release; it is set only through
     * setAudioSettingsManager or setVoiceSettingsManager, and until then playVoice falls back to a
     * speed of 1.0.
     */
    private AudioSettingsManager mAudioSettingsManager;

    /**
     * Stores the five managers and the callback as given; null arguments are allowed, and the
     * bridge methods then skip whatever needs the missing manager.
     */
    public VoiceCardJsInterface(VoiceCardPlayerManager voiceCardPlayerManager,
            VoiceCardInfoManager voiceCardInfoManager, VoiceCardControlManager voiceCardControlManager,
            VoiceCardFileManager voiceCardFileManager, VoiceCardRecorderManager voiceCardRecorderManager,
            VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback) {
        this.voiceCardPlayerManager = voiceCardPlayerManager;
        this.voiceCardInfoManager = voiceCardInfoManager;
        this.voiceCardControlManager = voiceCardControlManager;
        this.voiceCardFileManager = voiceCardFileManager;
        this.voiceCardRecorderManager = voiceCardRecorderManager;
        this.voiceCardJsInterfaceCallback = voiceCardJsInterfaceCallback;
    }

    @JavascriptInterface
    public void beforeDeleteVoice(String uuid) {
        NotePadLog.warn(TAG, "delete voice card:" + uuid);
        // An empty or null uuid is ignored, so the control manager is only told about a deletion
        // that names a card.
        if (!TextUtils.isEmpty(uuid) && voiceCardControlManager != null) {
            voiceCardControlManager.onVoiceCardDelete(uuid);
        }
    }

    @JavascriptInterface
    public void clickCancelVoiceAiGenerate(String voiceUuid, String tabKey, String templateId) {
        NotePadLog.info(TAG, "clickCancelVoiceAiGenerate voiceUuid: " + voiceUuid
                + " tabKey: " + tabKey + ",templateId:" + templateId);
        // All three arguments are forwarded as received, including nulls; the control manager
        // decides what a cancel with a missing tab key or template id means.
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickCancelVoiceAiGenerate(voiceUuid, tabKey, templateId);
        }
    }

    @JavascriptInterface
    public void clickFullScreenBtn(String voiceUuid) {
        NotePadLog.info(TAG, "clickFullScreenBtn");
        // Opening the detail view while a recording is still stopping is refused, so the wave
        // layout is never built over a recording in the middle of its teardown.
        if (voiceCardRecorderManager != null && voiceCardRecorderManager.isRecordStopping()) {
            NotePadLog.warn(TAG, "clickFullScreenBtn record is stopping");
            return;
        }
        // The file manager returns the card's text tags as a JSON string, which is turned into
        // TextTag objects here; voiceCardFileManager is used without a null check.
        List<VoiceCardFileManager.TextTag> textTags = JsonUtil2.jsonToList(
                voiceCardFileManager.getTextTags(voiceUuid),
                VoiceCardFileManager.TextTag.class);
        List<RenderConfig.TabConfig> tabConfigs = new ArrayList<>();
        // The ASR tab always comes first and is the only one created with the third flag true. For
        // example, two stored tags give three tabs: ASR (true), then each tag's name and key
        // (false), in stored order.
        tabConfigs.add(new RenderConfig.TabConfig(CommonUtils2.getAppContext(
                HnNotePadApplication.getInstance()).getString(R.string.tab_asr),
                RenderConfig.ETabKey.ASR.getValue(), true));
        // Loops over the parsed list directly, so the tab list depends on jsonToList producing a
        // list for every stored value.
        for (VoiceCardFileManager.TextTag textTag : textTags) {
            tabConfigs.add(new RenderConfig.TabConfig(textTag.name, textTag.key, false));
        }
        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.setTabConfigs(tabConfigs);
        }
        // The live recording layout is chosen only when this exact card is the one being recorded;
        // any other card, or no active recording, opens the player's wave detail layout.
        if (voiceCardRecorderManager != null && voiceCardRecorderManager.isRecording()
                && voiceUuid.equals(voiceCardRecorderManager.getCurrentRecordUuid())) {
            voiceCardRecorderManager.openRecordingWaveLayout(voiceUuid);
        } else {
            voiceCardPlayerManager.openWaveDetailLayout(voiceUuid);
        }
        // The full-screen report is sent after either layout opens, but not when the method
        // returned early because a recording was stopping.
        NotePadReporter.reportAudioFullScreenClk(HnNotePadApplication.getInstance().getApplicationContext());
    }

    @JavascriptInterface
    public void clickLoadingCancel(String voiceUuid) {
        NotePadLog.warn(TAG, "clickLoadingCancel " + voiceUuid);
        // Only null is rejected here; an empty uuid still reaches the control manager.
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "clickLoadingCancel error for voiceUuid is null");
            return;
        }
        if (voiceCardControlManager != null) {
            voiceCardControlManager.clickLoadingCancel(voiceUuid);
        }
    }

    @JavascriptInterface
    public void clickSelection(String voiceUuid, String moreStatus, String value) {
        NotePadLog.info(TAG, "clickSelection voiceUuid=" + voiceUuid
                + ", moreStatus=" + moreStatus + ", value=" + value);
        // Both voiceUuid and moreStatus must be non-empty before the switch, because moreStatus
        // selects the action and a Java switch on a null String would throw.
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.warn(TAG, "clickSelection error: voiceUuid is null or empty");
            return;
        }
        if (TextUtils.isEmpty(moreStatus)) {
            NotePadLog.warn(TAG, "clickSelection error: moreStatus is null or empty, voiceUuid="
                    + voiceUuid);
            return;
        }
        switch (moreStatus) {
            // The "speaker" action also needs a non-empty value, which is passed on as the speaker
            // choice; "meeting" ignores value and opens the summary template page.
            case "speaker":
                if (TextUtils.isEmpty(value)) {
                    NotePadLog.warn(TAG, "clickSelection error: value is null or empty, voiceUuid="
                            + voiceUuid);
                    return;
                }
                handleSpeakerSelection(voiceUuid, value);
                break;
            case "meeting":
                if (voiceCardControlManager != null) {
                    voiceCardControlManager.showSummaryTemplatePage(voiceUuid);
                }
                break;
            default:
                NotePadLog.warn(TAG, "clickSelection warn: unsupported moreStatus="
                        + moreStatus + ", voiceUuid=" + voiceUuid);
                break;
        }
    }

    /**
     * Kept separate so the speaker branch logs its own reason when the control manager is gone,
     * while "meeting" skips silently in that case.
     */
    private void handleSpeakerSelection(String voiceUuid, String value) {
        if (voiceCardControlManager == null) {
            NotePadLog.warn(TAG, "clickSelection error: voiceCardControlManager is null");
            return;
        }
        voiceCardControlManager.onClickSpeakerAssistantCard(voiceUuid, value);
    }

    @JavascriptInterface
    public void clickSimpleAsrBtn(String voiceUuid, String positionStr) {
        // positionStr is only logged; the conversion request sends nothing but the uuid.
        NotePadLog.info(TAG, "clickSimpleAsrBtn voiceUuid = " + voiceUuid
                + " positionJson " + positionStr);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onAsrToTextClick(voiceUuid);
        }
    }

    @JavascriptInterface
    public void clickStartVoiceAiGenerate(String voiceUuid, String tabKey) {
        NotePadLog.info(TAG, "clickStartVoiceAiGenerate voiceUuid: " + voiceUuid + " tabKey: " + tabKey);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickStartVoiceAiGenerate(voiceUuid, tabKey);
        }
    }

    @JavascriptInterface
    public void clickVoiceAiReGenerate(String voiceUuid, String tabKey, String templateId) {
        NotePadLog.info(TAG, "clickVoiceAiReGenerate voiceUuid: "
                + voiceUuid + " tabKey: " + tabKey + ",templateId:" + templateId);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.clickVoiceAiReGenerate(voiceUuid, tabKey, templateId);
        }
    }

    /**
     * 反馈
     */
    @JavascriptInterface
    public void clickVoiceAiReport(String voiceUuid, String tabKey, String position) {
        // Forwards the position string without parsing it, unlike the methods that turn positions
        // into VoiceCardPositionEntity.
        NotePadLog.info(TAG, "clickVoiceAiReport voiceUuid: " + voiceUuid + " tabKey: " + tabKey
                + " position " + position);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.clickVoiceAiReport(voiceUuid, tabKey, position);
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void clickVoiceAiShare(String voiceUuid, String tabKey, String position,
            String templateId) {
        NotePadLog.info(TAG, "clickVoiceAiShare voiceUuid: " + voiceUuid + " tabKey: "
                + tabKey + " position " + position + ",templateId:" + templateId);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.clickVoiceAiShare(voiceUuid, tabKey, position, templateId);
        }
    }

    @JavascriptInterface
    public void disableScrollViewTouch(boolean disable) {
        // Forwarded without checks other than the manager itself, so the page can turn scroll-view
        // touch handling on and off at any time.
        NotePadLog.warn(TAG, "disableScrollViewTouch Disable  is " + disable);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.disableScrollViewTouch(disable);
        }
    }

    /**
     * Maps a fixed set of keys to asset URLs that the page can load directly; the keys are
     * compared exactly and case-sensitively.
     */
    @JavascriptInterface
    public String getAndroidImgPath(String key) {
        if ("voice-card-bg".equals(key)) {
            return "file:///android_asset/aianim/voice_card_bg.webp";
        }
        if ("ai-tab-loading".equals(key)) {
            // The loading animation is picked per call from the current dark-mode setting, so the
            // page gets the matching file each time it asks.
            if (CommonUtils2.isDarkMode(
                    HnNotePadApplication.getInstance().getApplicationContext())) {
                return "file:///android_asset/js/yoyo/swdt_waiting_dark.webm";
            } else {
                return "file:///android_asset/js/yoyo/swdt_waiting.webm";
            }
        }
        if (TextUtils.equals("asr_empty_icon", key)) {
            return "file:///android_asset/aianim/asr_empty_icon.webp";
        }
        // An unknown or null key gives an empty string rather than null, so the JavaScript side
        // always receives a string.
        return "";
    }

    /**
     * 是否非横屏状态
     *
     * @return 是否非横屏状态
     */
    @JavascriptInterface
    public boolean isPortraitMode() {
        NotePadLog.info(TAG, "isPortraitMode");
        // Without a recorder manager (before setup or after release) the answer is false, i.e. the
        // page is told it is not in portrait mode.
        if (voiceCardRecorderManager != null) {
            return voiceCardRecorderManager.isPortraitMode();
        }
        return false;
    }

    @JavascriptInterface
    public void notifySaveAsrMap(String voiceUuid) {
        NotePadLog.warn(TAG, "notifySaveAsrMap " + voiceUuid);
        // Null guard before the info manager, which saves the ASR map for this uuid.
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "notifySaveAsrMap error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.notifySaveAsrMap(voiceUuid);
        }
    }

    @JavascriptInterface
    public void notifySaveSpeakerInfo(String voiceUuid) {
        NotePadLog.warn(TAG, "notifySaveSpeakerInfo " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "notifySaveSpeakerInfo error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            // The lambda receives a uuid back from the info manager and opens the recording view
            // for that uuid, not necessarily voiceUuid.
            voiceCardInfoManager.notifySaveSpeakerInfo(voiceUuid, uuid -> {
                NotePadLog.warn(TAG, "notifySaveSpeakerInfo and open cts");
                // Reads the field when the callback runs, not when it was created, so a release
                // that happens first turns the callback into a no-op.
                if (voiceCardRecorderManager == null) {
                    return;
                }
                voiceCardRecorderManager.openRecordingCts(uuid);
            });
        }
    }

    @JavascriptInterface
    public void notifyVoiceCardSwitchTab(String voiceUuid, String tabKey) {
        NotePadLog.warn(TAG, "notifyVoiceCardSwitchTab " + voiceUuid + " " + tabKey);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "notifyVoiceCardSwitchTab error for voiceUuid is null");
            return;
        }
        // tabKey may be null; only voiceUuid is checked.
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.notifyVoiceCardSwitchTab(voiceUuid, tabKey);
        }
    }

    @JavascriptInterface
    public void onClickControlAudioMethodBtn(String voiceUuid, String positionStr, String audioMethod) {
        NotePadLog.warn(TAG, "onClickControlAudioMethodBtn "
                + voiceUuid + positionStr + audioMethod);
        // The null-uuid log reuses the onClickControlMoreBtn text, so both methods log the same
        // message for this case.
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickControlMoreBtn error for voiceUuid is null");
            return;
        }
        // The position must parse; audioMethod is passed through unchecked and may be null.
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        if (position == null) {
            NotePadLog.warn(TAG, "onClickControlAudioMethodBtn error for position is null");
            return;
        }
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickControlAudioMethodBtn(voiceUuid, position, audioMethod);
        }
    }

    @JavascriptInterface
    public void onClickControlMoreBtn(String voiceUuid, String positionStr, String jsPopDataStr) {
        NotePadLog.warn(TAG, "onClickControlMoreBtn " + positionStr);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickControlMoreBtn error for voiceUuid is null");
            return;
        }
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        // The pop data is parsed but never checked, so a null jsPopData still reaches the control
        // manager as long as the position parsed.
        VoiceJsPopData jsPopData = JsonUtils2.fromJson2(jsPopDataStr,
                VoiceJsPopData.class);
        // A missing control manager and an unparsable position are both silent here: no log marks
        // which one stopped the call.
        if (voiceCardControlManager != null && (position != null)) {
            voiceCardControlManager.onClickControlMoreBtn(voiceUuid, position, jsPopData);
        }
    }

    @JavascriptInterface
    public void onClickMind(String voiceUuid) {
        // No uuid check: a null uuid is passed straight to editMind.
        if (voiceCardControlManager != null) {
            voiceCardControlManager.editMind(voiceUuid);
        }
    }

    @JavascriptInterface
    public void onClickPlaySpeed(String voiceUuid, float speed, String positionStr) {
        NotePadLog.warn(TAG, "onClickPlaySpeed positionStr is " + positionStr);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickPlaySpeed error for voiceUuid is null");
            return;
        }
        // Checks the player before parsing the position, so a released bridge never parses JSON
        // for this call.
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "onClickPlaySpeed error for newRecordVoicePlayerManager is null");
            return;
        }
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        if (position == null) {
            NotePadLog.warn(TAG, "onClickPlaySpeed error for position is null");
            return;
        }

        // speed is the float the page sent; unlike playVoice, it is not replaced by a stored
        // per-card speed.
        voiceCardPlayerManager.onClickPlaySpeed(voiceUuid, speed, position);
    }

    /**
     * js跳转播放播放
     *
     * @param audioTime 跳转点
     */
    @JavascriptInterface
    public void onClickPlayingElement(int indexType, int groupIndex, long audioTime) {
        NotePadLog.warn(TAG, "onClickPlayingElement audioTime:"
                + audioTime + " type:" + indexType + " reason:" + groupIndex);
        // The page sends whole seconds and the player expects milliseconds: an audioTime of 12
        // becomes 12000. The conversion happens before the null check but is used only after it.
        long audioTimeMs = audioTime * 1000L;
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "onClickPlayingElement failed for newRecordVoicePlayerManager is null");
            return;
        }
        // indexType and groupIndex are passed unchanged; only the time is scaled.
        voiceCardPlayerManager.syncPlayingForClick(indexType, groupIndex, audioTimeMs);
    }

    @JavascriptInterface
    public void onClickSimpleMoreBtn(String voiceUuid, String positionStr, String moreJson) {
        // All three strings must be non-null even though the log mentions only voiceUuid.
        if (voiceUuid == null || positionStr == null || moreJson == null) {
            NotePadLog.warn(TAG, "onClickSimpleMoreBtn error for voiceUuid is null");
            return;
        }
        NotePadLog.warn(TAG, "onClickSimpleMoreBtn " + voiceUuid
                + " positionJson:" + positionStr + " more " + moreJson);
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        if (position == null) {
            NotePadLog.warn(TAG, "onClickSimpleMoreBtn error for position is null");
            return;
        }
        // 解析更多按钮显示信息
        VoiceCardShowMoreInfo moreInfo = null;
        // moreJson cannot be null here, so this skips only the empty string; a parse failure is
        // caught and leaves moreInfo null, and the menu is still shown with a valid position.
        if (!TextUtils.isEmpty(moreJson)) {
            try {
                moreInfo = JsonUtils2.fromJson2(moreJson,
                        VoiceCardShowMoreInfo.class);
            } catch (Exception e) {
                NotePadLog.warn(TAG, "onClickSimpleMoreBtn parse more error: " + e.getMessage());
            }
        }
        // The fourth argument is always null and the fifth always true from this entry point.
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickSimpleMoreBtn(voiceUuid, position, moreInfo,
                    null, true);
        }
    }

    @JavascriptInterface
    public void onClickSpeakerBtn(String voiceUuid, String extra, int index) {
        NotePadLog.warn(TAG, "onClickSpeakerBtn " + voiceUuid + index + extra);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickSpeakerBtn error for voiceUuid is null");
            return;
        }
        if (voiceCardControlManager != null) {
            // The argument order changes: index comes before extra in the manager call.
            voiceCardControlManager.onClickSpeakerBtn(voiceUuid, index, extra);
        }
    }

    @JavascriptInterface
    public void onClickSpeakerListHeaderBtn2(String voiceUuid, String first, String second,
            String positionStr) {
        NotePadLog.warn(TAG, "onClickSpeakerListHeaderBtn " + voiceUuid + first + second);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickSpeakerListHeaderBtn error "
                    + "for voiceUuid is null");
            return;
        }
        // Both lists and the position may come out null and are forwarded anyway; only voiceUuid
        // is checked, so the control manager must handle missing lists and a missing position.
        List<String> firstList = JsonUtils2.fromJsonType(first,
                new TypeToken<List<String>>() {
                }.getType());
        List<String> secondList = JsonUtils2.fromJsonType(second,
                new TypeToken<List<String>>() {
                }.getType());
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickSpeakerListHeaderBtn(voiceUuid, firstList,
                    secondList, position);
        }
    }

    @JavascriptInterface
    public void onClickVoice(String voiceUuid) {
        NotePadLog.info(TAG, "onClickVoice");
        // Tapping the card body takes the same path as the full-screen button, including the
        // refusal while a recording is stopping.
        clickFullScreenBtn(voiceUuid);
    }

    @JavascriptInterface
    public void onClickVoiceEditBtn(String voiceUuid, String positionStr) {
        NotePadLog.warn(TAG, "onClickVoiceEditBtn " + voiceUuid + positionStr);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "onClickVoiceEditBtn error for voiceUuid is null");
            return;
        }
        // The position may be null here too; only voiceUuid is checked.
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr,
                VoiceCardPositionEntity.class);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.onClickVoiceEditBtn(voiceUuid, position);
        }
    }

    /**
     * The page can call this, but the body is empty, so the call has no effect.
     */
    @JavascriptInterface
    public void onLongPressDragVoiceText(String voiceUuid, String uuid, String positionStr) {
    }

    @JavascriptInterface
    public void onScreenshotLongPress(String voiceUuid, String uuid, String positionStr) {
        NotePadLog.warn(TAG, "onScreenshotLongPress ");
        if (voiceUuid == null || uuid == null || positionStr == null) {
            NotePadLog.warn(TAG, "onScreenshotLongPress error for voiceUuid is null");
            return;
        }
        // voiceCardInfoManager is used without a null check, unlike most info-manager calls in
        // this class.
        voiceCardInfoManager.onScreenshotLongPress(voiceUuid, uuid, positionStr);
    }

    @JavascriptInterface
    public void pauseVoice(String uuid) {
        NotePadLog.warn(TAG, "pauseVoice");
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "pauseVoice error for voiceCardPlayerManager is null");
            return;
        }
        // uuid is not checked; null goes through to the player.
        voiceCardPlayerManager.pauseVoice(uuid);
    }

    @JavascriptInterface
    public void playVoice(String uuid, String percentStr, float playSpeed) {
        NotePadLog.warn(TAG, "playVoice playSpeed is " + playSpeed
                + " percent: " + percentStr);
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "playVoice error for voiceCardPlayerManager is null");
            return;
        }
        if (uuid == null) {
            NotePadLog.warn(TAG, "playVoice error for voiceUuid is null");
            return;
        }
        // The playSpeed argument is only logged: the speed used is the one stored for this uuid in
        // the audio settings manager, or 1.0 when no settings manager has been set.
        float playSpeedTemp = 1.0f;
        if (mAudioSettingsManager != null) {
            playSpeedTemp = mAudioSettingsManager.getPlaySpeed(uuid);
        }
        voiceCardPlayerManager.playVoice(uuid, percentStr, playSpeedTemp);
    }

    @JavascriptInterface
    public void previewScreenShot(String voiceUuid, String uuid) {
        NotePadLog.warn(TAG, "previewScreenShot ");
        if (voiceUuid == null || uuid == null) {
            NotePadLog.warn(TAG, "previewScreenShot error for voiceUuid is null");
            return;
        }
        // Both ids must be non-null; the second one picks the screenshot inside the voice card.
        voiceCardInfoManager.previewScreenShot(voiceUuid, uuid);
    }

    /**
     * 根据uuid到js侧获取转写信息
     *
     * @param voiceUuid 录音uuid
     * @param datasJson 挖空位
     */
    @JavascriptInterface
    public void refreshAsrDataFromJs(String voiceUuid, String datasJson) {
        NotePadLog.warn(TAG, "refreshAsrDataFromJs voiceUuid = " + voiceUuid);
        if (voiceCardControlManager == null) {
            NotePadLog.warn(TAG, "refreshAsrDataFromJs mVoiceCardControlManager is null");
            return;
        }
        // datasJson is not used: the control manager gets only the uuid and refreshes from there.
        voiceCardControlManager.refreshAsrDataFromJs(voiceUuid);
    }

    /**
     * Detaches every manager and the callback so this bridge no longer reaches them; the audio
     * settings manager is kept. Later bridge calls mostly log or return, and setManager makes the
     * bridge live again.
     */
    public void release() {
        voiceCardPlayerManager = null;
        voiceCardInfoManager = null;
        voiceCardControlManager = null;
        voiceCardFileManager = null;
        voiceCardRecorderManager = null;
        voiceCardJsInterfaceCallback = null;
    }

    @JavascriptInterface
    public void reportAudioSyncStatus(String voiceUuid, boolean lockStatus, int audioTime) {
        if (voiceUuid == null) {
            return;
        }
        // voiceCardFileManager is used without a null check here.
        int totalTime = voiceCardFileManager.getCurrentTotalTime(voiceUuid);
        // A report counts as valid only when the sync lock is on and the time is before the card's
        // end. For example, total 60000 and audioTime 30000 with lock on takes the first branch;
        // audioTime 60000, or lock off, takes the error branch.
        if (lockStatus && audioTime < totalTime) {
            NotePadReporter.reportAudioClickContent(HnNotePadApplication.getInstance().getApplicationContext(), 5,
                    audioTime);
        } else {
            NotePadReporter.reportAudioClickContentTimeError(
                    HnNotePadApplication.getInstance().getApplicationContext(), 0, 5);
        }
    }

    @JavascriptInterface
    public void reportEditFocusClear(String voiceUuid) {
        if (voiceCardFileManager == null) {
            return;
        }
        // A null show state is reported as false, so the event is sent even when no state is
        // stored for this uuid.
        RecordVoiceCardShowState showState = voiceCardFileManager.getVoiceCardShowState(voiceUuid);
        // LinkedHashMap keeps insertion order for the reported fields.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("IS_DIS_SPEAKERS", showState != null && showState.isShowSpeaker());
        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext(), 782,
                map);
    }

    @JavascriptInterface
    public void reportRecordingPosition(String voiceUuid, String positionStr) {
        NotePadLog.warn(TAG, "reportRecordingPosition voiceUuid:" + voiceUuid + " positionStr:" + positionStr);
        // Checks the callback up front because the position goes only to it; a missing callback
        // ends the call silently.
        if (voiceUuid == null || positionStr == null || voiceCardJsInterfaceCallback == null) {
            return;
        }
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionStr, VoiceCardPositionEntity.class);
        if (position == null) {
            return;
        }
        voiceCardJsInterfaceCallback.updateRecordingPosition(voiceUuid, position);
    }

    @JavascriptInterface
    public void reportUndoRedoItems(String voiceUuid, String positionStr, boolean canUndo, boolean canRedo) {
    }

    @JavascriptInterface
    public void requestAsrMap(String voiceUuid) {
        NotePadLog.warn(TAG, "requestAsrMap " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestAsrMap error for voiceUuid is null");
            return;
        }
        // ASR map requests go to the control manager, while requests for ASR state, method,
        // coherence, mind and overview go to the info manager.
        if (voiceCardControlManager != null) {
            voiceCardControlManager.requestAsrMap(voiceUuid);
        }
    }

    @JavascriptInterface
    public void requestAsrState(String voiceUuid) {
        NotePadLog.warn(TAG, "requestAsrState voiceUuid is " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestAsrState error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestAsrState(voiceUuid);
        }
    }

    @JavascriptInterface
    public void requestAudioMethod(String voiceUuid) {
        NotePadLog.warn(TAG, "requestAudioMethod voiceUuid is " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestAudioMethod error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestAudioMethod(voiceUuid);
        }
    }

    @JavascriptInterface
    public void requestCoherence(String voiceUuid) {
        NotePadLog.warn(TAG, "requestCoherence " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestCoherence error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestCoherence(voiceUuid);
        }
    }

    /**
     * 请求mark信息
     */
    @JavascriptInterface
    public void requestMarkInfo(String voiceUuid) {
        NotePadLog.warn(TAG, "requestMarkInfo");
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestMarkInfo error for voiceUuid is null");
            return;
        }
        // When the info manager is gone, the call is logged and dropped.
        if (voiceCardInfoManager == null) {
            NotePadLog.warn(TAG, "requestMarkInfo error for newRecordVoiceManager is null");
            return;
        }
        voiceCardInfoManager.requestMarkInfo(voiceUuid);
    }

    @JavascriptInterface
    public void requestMind(String voiceUuid) {
        NotePadLog.warn(TAG, "requestMind " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestMind error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestMind(voiceUuid);
        }
    }

    @JavascriptInterface
    public void requestOverview(String voiceUuid) {
        NotePadLog.warn(TAG, "requestOverview " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestOverview error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestOverview(voiceUuid);
        }
    }

    /**
     * 请求截屏信息
     */
    @JavascriptInterface
    public void requestScreenshotInfo(String voiceUuid) {
        NotePadLog.warn(TAG, "requestScreenshotInfo");
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestScreenshotInfo error for voiceUuid is null");
            return;
        }
        // Uses voiceCardInfoManager without a null check.
        voiceCardInfoManager.requestScreenshotInfo(voiceUuid);
    }

    /**
     * 转写搜索人声映射表
     */
    @JavascriptInterface
    public void requestSpeakerInfo(String voiceId) {
        // The parameter is named voiceId but plays the same role as voiceUuid in the other request
        // methods.
        NotePadLog.warn(TAG, "requestSpeakerInfo voiceUuid:" + voiceId);
        if (voiceId == null) {
            NotePadLog.warn(TAG, "requestSpeakerInfo voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager == null) {
            NotePadLog.warn(TAG, "requestSpeakerInfo mNewRecordVoiceFileManager is null");
            return;
        }
        voiceCardInfoManager.requestSpeakerInfo(voiceId);
    }

    /**
     * 请求摘要
     */
    @JavascriptInterface
    public void requestSummary(String voiceUuid) {
        NotePadLog.warn(TAG, "requestSummary " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestSummary error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestSummary(voiceUuid);
        }
    }

    /**
     * 获取需要生成的VoiceAiTabKey数组
     */
    @JavascriptInterface
    public void requestVoiceAiTypes(String voiceUuid) {
        NotePadLog.warn(TAG, "requestVoiceAiTypes " + voiceUuid);
        if (voiceUuid == null) {
            // The null-uuid log text reuses requestAsrMap's message.
            NotePadLog.warn(TAG, "requestAsrMap error for voiceUuid is null");
            return;
        }
        if (voiceCardInfoManager != null) {
            voiceCardInfoManager.requestVoiceAiTypes(voiceUuid);
        }
    }

    /**
     * 请求录音信息
     */
    @JavascriptInterface
    public void requestVoiceInfo(String voiceUuid) {
        NotePadLog.warn(TAG, "requestVoiceInfo");
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "requestVoiceInfo error for voiceUuid is null");
            return;
        }
        // Uses voiceCardInfoManager without a null check.
        voiceCardInfoManager.requestVoiceInfo(voiceUuid);
    }

    @JavascriptInterface
    public void sendVoiceImage(String voiceUuid, String voiceImageBase64) {
        NotePadLog.warn(TAG, "sendVoiceImage voiceUuid is " + voiceUuid);
        // Empty strings are rejected as well as nulls, so the callback never gets an empty image.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(voiceImageBase64)) {
            NotePadLog.warn(TAG, "sendVoiceImage voiceUuid is null or imgBase64 is null");
            return;
        }
        if (voiceCardJsInterfaceCallback != null) {
            String iconBase64 = voiceImageBase64;
            // String.replace removes every occurrence of the prefix, not only the leading one;
            // startsWith only decides whether replace is called. "data:image/png;base64,AAAA"
            // becomes "AAAA", and a bare "AAAA" is passed on unchanged.
            if (voiceImageBase64.startsWith(BASE64_STR_PREFIX)) {
                iconBase64 = voiceImageBase64.replace(BASE64_STR_PREFIX, "");
            }
            voiceCardJsInterfaceCallback.updateVoiceImageBase64(voiceUuid, iconBase64);
        }
    }

    /**
     * Writes the same field as setVoiceSettingsManager; whichever of the two runs last decides the
     * speed source used by playVoice.
     */
    public void setAudioSettingsManager(AudioSettingsManager manager) {
        mAudioSettingsManager = manager;
    }

    @JavascriptInterface
    public void setContentsFinish() {
        NotePadLog.info(TAG, "setContentsFinish from js");
        if (voiceCardRecorderManager == null) {
            NotePadLog.error(TAG, "setContentsFinish error, voiceCardRecorderManager is null");
            return;
        }
        // The page calls this once it has applied the contents, and the recorder's pending ASR
        // content list is then emptied.
        voiceCardRecorderManager.clearAsrContentsList();
    }

    /**
     * Replaces all five managers and the callback in one go, accepting nulls, and is the way to
     * reattach after release; the audio settings manager is left as it was.
     */
    public void setManager(VoiceCardPlayerManager newRecordVoicePlayerManager,
            VoiceCardInfoManager newRecordVoiceManager,
            VoiceCardControlManager newRecordVoiceControlManager,
            VoiceCardFileManager newRecordVoiceFileManager,
            VoiceCardRecorderManager newRecordVoiceRecorderManager,
            VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback) {
        voiceCardPlayerManager = newRecordVoicePlayerManager;
        voiceCardInfoManager = newRecordVoiceManager;
        voiceCardControlManager = newRecordVoiceControlManager;
        voiceCardFileManager = newRecordVoiceFileManager;
        voiceCardRecorderManager = newRecordVoiceRecorderManager;
        this.voiceCardJsInterfaceCallback = voiceCardJsInterfaceCallback;
    }

    @JavascriptInterface
    public void setPlayProgress(String uuid, String percentStr) {
        NotePadLog.warn(TAG, "setPlayProgress percent is " + percentStr);
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "setPlayProgress error for voiceCardPlayerManager is null");
            return;
        }
        if (uuid == null) {
            NotePadLog.warn(TAG, "setPlayProgress error for voiceUuid is null");
            return;
        }
        // The final false is always passed from this entry point; percentStr goes through as text
        // without parsing.
        voiceCardPlayerManager.setPlayVoiceCardProgress(uuid, percentStr, false);
    }

    public void setVoiceSettingsManager(AudioSettingsManager manager) {
        mAudioSettingsManager = manager;
    }

    @JavascriptInterface
    public void shareVoice(String uuid) {
        NotePadLog.warn(TAG, "shareVoice voiceUuid is " + uuid);
        if (voiceCardControlManager == null) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard mVoiceCardControlManager is null");
            return;
        }
        // The uuid is not checked, and the log text for a missing manager names
        // willDeleteVoiceCard.
        voiceCardControlManager.shareVoiceFile(uuid, true, null);
    }

    @JavascriptInterface
    public void startRecording(String uuid, String jsAsrSelectionStr, String positionStr, String audioMethodStr) {
        // Checks run from cheapest to costliest: manager, null strings, selection JSON, audio
        // method. Each failure returns before any playback or recording is touched.
        NotePadLog.warn(TAG, "startRecording voiceUuid is " + uuid + "  " + jsAsrSelectionStr);
        if (voiceCardRecorderManager == null) {
            NotePadLog.warn(TAG, "startRecording error for voiceCardRecorderManager is null");
            return;
        }
        if (uuid == null || jsAsrSelectionStr == null) {
            NotePadLog.warn(TAG, "startRecording error for voiceUuid or jsAsrSelectionStr is null");
            return;
        }
        JsAsrTransResult jsAsrSelection = JsonUtils2.fromJsonType(jsAsrSelectionStr, JsAsrTransResult.class);
        if (jsAsrSelection == null) {
            NotePadLog.warn(TAG, "startRecording error for parseJsonTo JsAsrSelection");
            return;
        }
        if (audioMethodStr == null) {
            NotePadLog.warn(TAG, "startRecording error for audioMethod is null");
            return;
        }
        // Stops this card's own playback before anything else, so recording never overlaps
        // playback through the same player.
        if (null != voiceCardPlayerManager && voiceCardPlayerManager.isPlaying()) {
            voiceCardPlayerManager.stopPlayVoice();
        }
        // VoiceRefreshReceiver is asked to stop playback belonging to other player managers,
        // identified by this player manager's hashCode.
        if (null != voiceCardPlayerManager) {
            VoiceRefreshReceiver.getInstance().checkOtherVoiceCardPlayingAndStop(voiceCardPlayerManager.hashCode());
        }
        if (null != voiceCardFileManager) {
            // 4 * 60 * 60 * 1000 is 14,400,000, which is four hours if the total is counted in
            // milliseconds. Once the card's total reaches it, the user is told through the
            // callback and nothing is started.
            if (voiceCardFileManager.getCurrentTotalTime(uuid) >= (4 * 60 * 60 * 1000)) {
                NotePadLog.warn(TAG, "recording time limit exceeded, stop and then start");
                if (voiceCardJsInterfaceCallback != null) {
                    voiceCardJsInterfaceCallback.toastMaxLimitAndStop(R.string.dialog_notepad_record_max);
                }
                return;
            }
            // A card that already has 50 or more segments is refused the same way, with its own
            // message; both limits apply only when a file manager is present.
            if (voiceCardFileManager.getSegmentNumberForCurrentUuid(uuid) >= 50) {
                // 录制次数超过最大限制
                NotePadLog.warn(TAG, "recording segment limit exceeded, stop and then start");
                if (voiceCardJsInterfaceCallback != null) {
                    voiceCardJsInterfaceCallback.toastMaxLimitAndStop(R.string.audio_perform_spinner_max_limit);
                }
                return;
            }
        }
        // 停止另一个分屏的录制
        if (VoiceRefreshReceiver.getInstance()
                .checkOtherVoiceCardRecordingAndStop(voiceCardRecorderManager.hashCode(), aBoolean -> {
                    // Runs only when the receiver has taken over stopping a recording that belongs
                    // to another recorder manager. It clears the original-recording flag and then
                    // starts this card through startRecordingCallback.
                    VoiceCardStateManager.setUseOriginalRecording(false);
                    NotePadLog.warn(TAG, "startRecording uuid is " + uuid);
                    startRecordingCallback(uuid, jsAsrSelection, audioMethodStr);
                })) {
            // When the receiver returns true, the start is left entirely to the lambda above and
            // this call ends.
            NotePadLog.warn(TAG, "note is open for two, and another is recording");
            return;
        }
        // voiceCardJsInterfaceCallback is not null-checked here. An original recording is stopped
        // first, and the new one starts in the completion consumer; its Boolean result is ignored.
        if (voiceCardJsInterfaceCallback.getOriginalRecording()) {
            NotePadLog.warn(TAG, "originalRecording exist, stop and then start");
            voiceCardJsInterfaceCallback.stopOriginalRecording(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    NotePadLog.warn(TAG, "stopOriginalRecording uuid is " + uuid);
                    startRecordingOn(VoiceCardJsInterface.this, uuid, jsAsrSelection, audioMethodStr);
                }
            });
            return;
        }
        // With no recording running in this recorder manager the start is immediate. Otherwise the
        // running one, even on another card, is stopped first and the start runs from the
        // completion consumer.
        String recordingUuid = voiceCardRecorderManager.getCurrentRecordUuid();
        if (recordingUuid == null) {
            NotePadLog.warn(TAG, "startRecording uuid is " + uuid);
            startRecordingCallback(uuid, jsAsrSelection, audioMethodStr);
        } else {
            NotePadLog.warn(TAG, "other voice card recording, stop and then start");
            voiceCardRecorderManager.stopCurrentRecordAndWaitForStart(recordingUuid, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    NotePadLog.warn(TAG, "stopCurrentRecordAndWaitForStart uuid is " + uuid);
                    startRecordingOn(VoiceCardJsInterface.this, uuid, jsAsrSelection, audioMethodStr);
                }
            });
        }
    }

    /**
     * The one place recording actually starts. It does nothing if the recorder manager or callback
     * has been released, which also covers callbacks that arrive after release.
     */
    private void startRecordingCallback(String uuid, JsAsrTransResult jsAsrSelection,
            String audioMethodStr) {
        if (voiceCardRecorderManager != null && voiceCardJsInterfaceCallback != null) {
            // The start-new flag is read and then cleared, so it is used for exactly one start:
            // true on the first call after it was set, false after that.
            boolean startNewVoiceCardRecording = voiceCardRecorderManager.getIsStartNewVoiceCardRecording();
            voiceCardRecorderManager.setStartNewVoiceCardRecording(false);
            // The current uuid is set before onVoiceClick, so later getCurrentRecordUuid calls
            // (for example willDeleteVoiceCard's check) already see this card as recording.
            voiceCardRecorderManager.setCurrentRecordUuid(uuid);
            voiceCardJsInterfaceCallback.onVoiceClick(uuid, startNewVoiceCardRecording, jsAsrSelection,
                    audioMethodStr);
        }
    }

    @JavascriptInterface
    public void stopRecording(String uuid) {
        NotePadLog.warn(TAG, "stopRecording");
        if (voiceCardRecorderManager == null) {
            NotePadLog.warn(TAG, "stopRecording error for newRecordVoiceManager is null");
            return;
        }
        if (uuid == null) {
            NotePadLog.warn(TAG, "stopRecording error for voiceUuid is null");
            return;
        }
        // The false argument is fixed for stops that come from the page.
        voiceCardRecorderManager.stopRecordVoice(uuid, false);
    }

    @JavascriptInterface
    public void switchAsrState(String uuid, String jsAsrSelectionStr, String positionStr) {
        NotePadLog.warn(TAG, "switchAsrState " + uuid
                + ", positionStr is " + positionStr + "  " + jsAsrSelectionStr);
        // All three strings must be non-null here, while switchTransState accepts a null
        // positionStr until parsing.
        if (uuid == null || positionStr == null || jsAsrSelectionStr == null) {
            NotePadLog.warn(TAG, "switchAsrState error for voiceUuid or positionStr"
                    + " or currentSelectionStr is null");
            return;
        }
        // The parsed position is used only as a check: an unparsable position stops the call, but
        // it is not passed to either branch below.
        VoiceCardPositionEntity position = JsonUtils2.fromJsonType(positionStr,
                VoiceCardPositionEntity.class);
        if (position == null) {
            NotePadLog.warn(TAG, "switchAsrState error for position is null");
            return;
        }
        JsAsrTransResult jsAsrSelection = JsonUtils2.fromJsonType(
                jsAsrSelectionStr, JsAsrTransResult.class);
        if (jsAsrSelection == null) {
            NotePadLog.warn(TAG, "switchAsrState error for jsAsrSelection is null");
            return;
        }
        // When the callback reports that ASR selection cannot open permission, the callback
        // handles the switch with the selection re-serialized to JSON, and the recorder is not
        // called.
        if (voiceCardRecorderManager != null && voiceCardJsInterfaceCallback != null
                && !voiceCardJsInterfaceCallback.checkAsrSelectCanOpenPermission()) {
            voiceCardJsInterfaceCallback.switchAsrState(uuid, JsonUtils2.toJson2(jsAsrSelection));
            return;
        }
        // Reached when the permission check passes or the callback is null; the recorder then
        // applies the selection itself.
        if (voiceCardRecorderManager != null) {
            voiceCardRecorderManager.clickControlAsrBtn(uuid, jsAsrSelection);
        }
    }

    @JavascriptInterface
    public void switchTransState(String uuid, String jsTransSelectionStr, String positionStr) {
        NotePadLog.warn(TAG, "switchTransState " + uuid);
        if (uuid == null || jsTransSelectionStr == null) {
            NotePadLog.warn(TAG, "switchTransState error for voiceUuid"
                    + " or positionStr or currentSelectionStr is null");
            return;
        }
        // A null positionStr gets past the first check and is decided by the parse result here.
        VoiceCardPositionEntity position = JsonUtils2.fromJsonType(
                positionStr,
                VoiceCardPositionEntity.class);
        if (position == null) {
            NotePadLog.warn(TAG, "switchAsrState error for position is null");
            return;
        }
        JsAsrTransResult jsTransSelection = JsonUtils2.fromJsonType(jsTransSelectionStr,
                JsAsrTransResult.class);
        if (jsTransSelection == null) {
            NotePadLog.warn(TAG, "switchTransState error for jsTransSelection is null");
            return;
        }
        // Only the allowed path exists: when the permission check is false nothing happens, unlike
        // switchAsrState, which hands that case to the callback. The callback is not null-checked.
        if (voiceCardRecorderManager != null && voiceCardJsInterfaceCallback.checkAsrSelectCanOpenPermission()) {
            voiceCardRecorderManager.clickControlTransBtn(uuid, position, jsTransSelection);
        }
    }

    @JavascriptInterface
    public void syncText(String uuid, String percentStr) {
        NotePadLog.warn(TAG, "syncText percent is " + percentStr);
        if (voiceCardPlayerManager == null) {
            NotePadLog.warn(TAG, "syncText error for voiceCardPlayerManager is null");
            return;
        }
        if (uuid == null) {
            NotePadLog.warn(TAG, "syncText error for voiceUuid is null");
            return;
        }
        // percentStr is passed through as text; only the player and uuid are checked.
        voiceCardPlayerManager.syncText(uuid, percentStr);
    }

    @JavascriptInterface
    public void syncVoiceMarkInfo(String voiceUuid, String infoJsonString) {
        NotePadLog.warn(TAG, "syncVoiceMarkInfo infoJsonString is " + voiceUuid);
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "syncVoiceMarkInfo error for voiceUuid is null");
            return;
        }
        if (infoJsonString == null) {
            NotePadLog.warn(TAG, "syncVoiceMarkInfo error for infoJsonString is null");
            return;
        }

        // The JSON must be a list of mark entities; a parse result that is null or empty ends the
        // call before any state changes.
        ArrayList<RecordVoiceMarkEntity> markEntities = JsonUtils2.fromJsonType(
                infoJsonString, new TypeToken<ArrayList<RecordVoiceMarkEntity>>() {
                }.getType());
        if (markEntities == null || markEntities.isEmpty()) {
            NotePadLog.warn(TAG, "syncVoiceMarkInfo error for parse json failed for markEntity is null");
            return;
        }
        // Without a file manager the marks are dropped silently, and neither the callback nor the
        // report runs.
        if (null == voiceCardFileManager) {
            return;
        }
        NotePadLog.warn(TAG, "syncVoiceMarkInfo markEntities is " + markEntities + " , " + voiceUuid);
        // Saving comes first, then the callback is given the original JSON string rather than the
        // parsed list; the callback itself is not null-checked.
        voiceCardFileManager.setMarkInfo(voiceUuid, markEntities);
        voiceCardJsInterfaceCallback.syncVoiceMarkInfo(voiceUuid, infoJsonString);
        // The report carries 0 when the device is folded and 1 otherwise.
        NotePadReporter.reportAsrAddTag(HnNotePadApplication.getInstance().getApplicationContext(),
                CommonUtils2.isFolded(HnNotePadApplication.getInstance()) ? 0 : 1);
    }

    @JavascriptInterface
    public void updateSliderBarStatus(String voiceUuid, boolean isExpand) {
        NotePadLog.info(TAG, "updateSliderBarStatus voiceUuid=" + voiceUuid + ", isExpand= " + isExpand);
        if (voiceCardControlManager != null) {
            // Neither argument is checked; a null uuid reaches the control manager.
            voiceCardControlManager.updateSliderBarStatus(voiceUuid, isExpand);
        }
    }

    /**
     * 播放录音更新position
     */
    @JavascriptInterface
    public void updateTogoElementPosition(String voiceUuid, String positionJson) {
        NotePadLog.info(TAG, "updateTogoElementPosition voiceUuid = " + voiceUuid
                + " positionJson " + positionJson);
        // No uuid or parse check: a null position is forwarded as it is.
        VoiceCardPositionEntity position = JsonUtils2.fromJson2(positionJson,
                VoiceCardPositionEntity.class);
        if (voiceCardControlManager != null) {
            voiceCardControlManager.updateTogoElementPosition(voiceUuid, position);
        }
    }

    @JavascriptInterface
    public void willDeleteVoiceCard(String noteGuid, String jsArrayStr) {
        NotePadLog.warn(TAG, "willDeleteVoiceCard key:" + noteGuid + " ids:" + jsArrayStr);
        // Both the note id and the JSON array must be present; these two early returns are not
        // logged.
        if (noteGuid == null || jsArrayStr == null) {
            return;
        }
        if (voiceCardControlManager == null) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard mVoiceCardControlManager is null");
            return;
        }
        // The array must parse to a non-empty list of voice uuids; otherwise nothing is deleted or
        // cancelled.
        List<String> voiceUuids = JsonUtils2.fromJsonType(jsArrayStr, new TypeToken<List<String>>() {
        }.getType());
        if (voiceUuids == null || voiceUuids.isEmpty()) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard voiceUuids is null or empty");
            return;
        }
        // A card that is currently recording blocks the whole batch: with ids ["a","b"] and "b"
        // recording, cancelDelete runs for both and willDeleteVoiceCard is not called.
        if (voiceCardRecorderManager != null) {
            String recordUuid = voiceCardRecorderManager.getCurrentRecordUuid();
            if (recordUuid != null && voiceUuids.contains(recordUuid)) {
                voiceCardControlManager.cancelDelete(noteGuid, voiceUuids);
                return;
            }
        }
        // Reached when no recorder manager exists, nothing is recording, or the recording card is
        // not in the list.
        voiceCardControlManager.willDeleteVoiceCard(noteGuid, voiceUuids);
    }

    /**
     * Static forwarder used by the anonymous Consumer classes in startRecording; it calls
     * startRecordingCallback on the given instance, so the deferred start goes through the same
     * null checks.
     */
    private static void startRecordingOn(VoiceCardJsInterface jsInterface, String uuid,
            JsAsrTransResult jsonAsr, String audioMethodStr) {
        jsInterface.startRecordingCallback(uuid, jsonAsr, audioMethodStr);
    }
}
