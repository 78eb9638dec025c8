package com.hihonor.notes.note.voicecard.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.utils.AsrDataMerger;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.report.NotePadReporter;
import aigctask.AigcTaskRequest;
import aigctask.ChapterOverviewTaskRequest;
import audio.settings.AudioSettingsManager;
import language.LanguageUtils;
import logging2.NotePadLog;
import notes.voice.summary.MeetingSummaryBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Handles voice-card actions in the note editor. Most flows ask the web layer for a card's ASR map
 * by uuid, then act on the JSON in a callback. A null or empty reply usually ends the flow with no
 * message.
 */
public class VoiceCardControlManager {
    private final HiNoteScrollView mNoteScrollView;

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final EditWebFragment mFragment;

    private JsVoiceInterface mJsVoiceInterface;

    private FrameLayout mWebContainer;

    private AudioSettingsManager mAudioSettingsManager;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AlertDialog mSpeakerDialog;

    /**
     * Builds the speaker filter from the dialog's list: every name goes into "all", checked names
     * into "selected". The JS update is posted to the main thread because the web layer is driven
     * from there.
     */
    private void onSpeakersSelected(List<VoiceCardShowMoreInfo.Speaker> speakers, String uuid,
            DialogInterface dialog, int which) {
        SpeakerInfo info = new SpeakerInfo();
        info.setAll(speakers.stream().map(v -> v.mName).toList().toArray(new String[0]));
        info.setSelected(speakers.stream()
                .filter(v -> v.mIsSelected).map(v -> v.mName).toList().toArray(new String[0]));
        info.setShowSpeaker(true);
        // The display text is worked out from the counts. With 3 speakers and 2 checked, it gets
        // (true, 2, 3).
        info.setDisplayText(VoiceCardUtils.getSpeakDisplayText(true, info.getSelected().length, info.getAll().length));

        if (mMainHandler != null) {
            mMainHandler.post(() -> postSpeakerInfo(uuid, info));
        }
    }

    /**
     * Flips one speaker's check state and redraws the list. Because the item is changed in place,
     * the list later passed to onSpeakersSelected already has the new state.
     */
    private void onSpeakerItemClick(List<VoiceCardShowMoreInfo.Speaker> speakers, MultiChoiceAdapter adapter,
            Context context, AdapterView parent, View view, int position, long id) {
        VoiceCardShowMoreInfo.Speaker speaker = (VoiceCardShowMoreInfo.Speaker) speakers.get(position);
        speaker.mIsSelected = !speaker.mIsSelected;
        adapter.notifyDataSetChanged();
        // mSpeakerDialog must already be set when this runs. The positive button can be null
        // before the dialog is shown, so in that case only the toggle is applied.
        Button button = mSpeakerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }
        // The confirm button is only enabled while at least one speaker is selected.
        boolean hasSelectedSpeaker = speakers.stream().anyMatch(check -> check.mIsSelected);
        if (hasSelectedSpeaker) {
            button.setEnabled(true);
            button.setTextColor(context.getColor(R.color.notepad_magic_functional));
        } else {
            button.setEnabled(false);
            button.setTextColor(context.getColor(R.color.magic_keyword_highlight_notepad));
        }
    }

    private void onLongPressAsrEnabled(String uuid, Boolean checked) {
        changeAsrState(checked, uuid, true);
    }

    /**
     * Builds the long-press "more" popup from the ASR JSON. A null or unparsable map leaves
     * asrList null, and that null is passed on to generateSharedAsrText as is.
     */
    private void showLongPressMoreMenu(String uuid, MotionEvent event, String asrMapJson) {
        ArrayList<RecordJsAsrContent> asrList = null;
        if (asrMapJson != null) {
            RecordJsAsrMapData asrMapData = JsonUtils2.fromJson(asrMapJson.toString(), RecordJsAsrMapData.class);
            if (asrMapData != null) {
                asrList = asrMapData.getList();
            }
        }
        List<String> selectedSpeaker = null;
        // isShowSpeaker falls back to false when there is no file manager or no show state for
        // this uuid. getVoiceCardShowState is called twice, once for the check and once for the
        // value.
        boolean isShowSpeaker = mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceCardShowState(uuid) != null
                ? mVoiceCardFileManager.getVoiceCardShowState(uuid).isShowSpeaker() : false;
        boolean isSelectedSpeaker = isSelectedSpeaker(uuid);
        // The speaker list is read only when a speaker filter is active, so selectedSpeaker stays
        // null when there is no filter.
        if (isSelectedSpeaker) {
            selectedSpeaker = getSelectedSpeaker(uuid);
        }

        // The touch point is converted from pixels to dp before it goes into the popup location,
        // and it is paired with a fixed 10 by 10 value.
        PopLocation pol = new PopLocation(10.0F, 10.0F,
                CommonUtils2.pxToDp(mWebContainer.getContext(), event.getX()),
                CommonUtils2.pxToDp(mWebContainer.getContext(), event.getY()));
        VoiceCardShowMoreInfo showMoreInfo = new VoiceCardShowMoreInfo();
        showMoreInfo.setShowAsr(true);
        showMoreInfo.setIsShowMark(false);
        showMoreInfo.setShowMarkClickable(true);
        showMoreInfo.setShowAsrSwitch(true);
        showVoiceCardMorePupUpWindow(uuid, pol, null, mWebContainer,
                1,
                VoiceCardUtils.generateSharedAsrText(asrList, selectedSpeaker, isShowSpeaker, isSelectedSpeaker),
                showMoreInfo, v -> onLongPressAsrEnabled(uuid, v));
    }

    /**
     * With no JS bridge, a long press opens no menu.
     */
    private void requestLongPressAsr(String uuid, MotionEvent event) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> showLongPressMoreMenu(uuid, event, asr));
    }

    private void onVoiceSettingClicked(String uuid) {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.setUuid(uuid);
        }
        initAudioSettings();
        showAudioSettings(uuid);
    }

    /**
     * Starts a "note-coherence" task. The ASR map is merged first, then flattened to text. Its
     * SHA-256 hash and the task key built from the uuid go with the request, so a task can be told
     * apart by card and content.
     */
    private void onCoherenceAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = AsrDataMerger.merge(
                JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class));
        ArrayList<RecordJsAsrContent> asrList =
                asrMapData != null ? asrMapData.getList() : null;
        String text = VoiceCardUtils.toAsrContentStr(asrList);

        // A null show state counts as "speaker not shown" in the OptionItem below.
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);

        NotePadLog.info("VoiceCardControlManager", "onVoiceOverViewClick textLength: "
                + LanguageUtils.getTextLength(text));
        String hash = CommonUtils2.digestHex("SHA-256", text);
        AigcTaskRequest request = new AigcTaskRequest(
                WorkflowSummaryManager.buildKey(uuid, "note-coherence"),
                "note-coherence", text, hash,
                mVoiceCardFileManager.getNoteUuid(),
                uuid,
                "js_voice_card",
                new OptionItem(
                        uuid,
                        true,
                        asrMapJson,
                        (showState != null) && showState.isShowSpeaker(),
                        text,
                        VoiceCardUtils.extractAsrWithSpeakerText(asrMapData)));

        // A request that fails the check is logged and dropped, and nothing is posted.
        if (!SummaryUtils.checkTaskValid(request, true)) {
            NotePadLog.error("VoiceCardControlManager", "checkVoiceSummaryReGenTaskValid false!");
            return;
        }

        MeetingSummaryManager.getInstance().postTask(request);
    }

    private void requestCoherenceAsr(String uuid) {
        // mJsVoiceInterface is not null-checked here, unlike the long-press and set paths. This
        // must only be called once the bridge is attached.
        mJsVoiceInterface.getAsrMap(uuid, asr -> onCoherenceAsrLoaded(uuid, asr));
    }

    /**
     * The mind map is built straight from the parsed map, with no AsrDataMerger step, unlike
     * coherence and overview.
     */
    private void onMindMapAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson(
                asrMapJson, RecordJsAsrMapData.class);
        SummaryUtils.generateMindMap(mVoiceCardFileManager.getNoteUuid(),
                uuid, asrMapData, true);
    }

    private void requestMindMapAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onMindMapAsrLoaded(uuid, asr));
    }

    /**
     * Does the same as coherence but for "note-chapter-overview-recall-glm". It sends a
     * ChapterOverviewData instead of an OptionItem.
     */
    private void onOverviewAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = AsrDataMerger.merge(
                JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class));
        ArrayList<RecordJsAsrContent> asrList =
                asrMapData != null ? asrMapData.getList() : null;
        String text = VoiceCardUtils.toAsrContentStr(asrList);
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
        NotePadLog.info("VoiceCardControlManager", "onVoiceOverViewClick textLength: "
                + LanguageUtils.getTextLength(text));
        String hash = CommonUtils2.digestHex("SHA-256", text);
        ChapterOverviewTaskRequest request = new ChapterOverviewTaskRequest(
                WorkflowSummaryManager.buildKey(uuid, "note-chapter-overview-recall-glm"),
                "note-chapter-overview-recall-glm", text, hash, mVoiceCardFileManager.getNoteUuid(), uuid,
                "js_voice_card",
                new ChapterOverviewData(uuid, (showState != null)
                        && showState.isShowSpeaker(), asrMapData));

        if (!SummaryUtils.checkTaskValid(request, true)) {
            NotePadLog.error("VoiceCardControlManager", "checkVoiceSummaryReGenTaskValid false!");
            return;
        }

        MeetingSummaryManager.getInstance().postTask(request);
    }

    private void requestOverviewAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onOverviewAsrLoaded(uuid, asr));
    }

    /**
     * Template rule: a stored template id counts only if it is a known summary template, otherwise
     * it becomes empty. A card from memo study always uses "learn-class-notes", whatever is
     * stored.
     */
    private void onSummaryAsrLoaded(String uuid, String asrMapJson) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "onVoiceSummaryClick filemanaer is null!");
            return;
        }
        RecordJsAsrMapData asrMapData
                = JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class);
        String oralFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
        // The returned pair is not used here.
        mVoiceCardFileManager.getSummaryAsrData(asrMapData, uuid, oralFilePath);
        String templateId = PreferenceUtil2.getVoiceSummaryTemplateId();
        if (!YoYoAssistantManager.isSummaryTemplate(templateId)) {
            templateId = "";
        }
        if (mVoiceCardFileManager.isFromMemoStudy(uuid)) {
            templateId = "learn-class-notes";
        }
        NotePadLog.info("VoiceCardControlManager", "onVoiceSummaryClick, templateId:" + templateId);
        // When a template is set, a map that failed to parse shows the too-few-words toast and
        // stops. With no template, the meeting-summary path runs only when the map parsed, and
        // otherwise nothing happens.
        if (!TextUtils.isEmpty(templateId)) {
            if (asrMapData == null) {
                Context context = HnNotePadApplication.getAppContext();
                SummaryUtils.showToast(context,
                        context.getString(R.string.no_ai_generate_minutes_min_words));
                return;
            }
            SummaryUtils.generateSummary(
                    mVoiceCardFileManager.getNoteUuid(),
                    uuid,
                    templateId, List.of(asrMapData), "js_voice_card");
            // The report always sends "learn-class-notes", even when another template was used.
            int type = 1;
            NotePadReporter.reportTemplateClick(
                    type, "learn-class-notes", 1);
        } else if (asrMapData != null) {
            onVoiceRecordPlay(uuid);
            setCurrentClickMeetingSummaryCard(uuid,
                    VoiceCardUtils.toAsrContentStr(asrMapData.getList()),
                    asrMapData);
            onClickMeetingSummary(false, 5);
        }
    }

    private void requestSummaryAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onSummaryAsrLoaded(uuid, asr));
    }

    /**
     * Regenerates only for known summary templates. Empty JSON, an empty list or empty flattened
     * text is logged and stops before any hashing.
     */
    private void onRegenerateAsrLoaded(String templateId, String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        ArrayList<RecordJsAsrContent> asrList = null;
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null) {
            asrList = asrMapData.getList();
        }
        String currentContent = VoiceCardUtils.toAsrContentStr(asrList);
        if (asrMapData == null || CollectionUtils.isEmpty(asrList)
                || TextUtils.isEmpty(currentContent)) {
            NotePadLog.error("VoiceCardControlManager",
                    "reGenerateSummary asr data is empty!");
            return;
        }

        NotePadLog.info("VoiceCardControlManager", "reGenerateSummary textLength: "
                + LanguageUtils.getTextLength(currentContent));
        // asrMapList and hash are built but not used further in this method.
        List<RecordJsAsrMapData> asrMapList = new ArrayList<>();
        asrMapList.add(asrMapData);
        String hash = CommonUtils2.digestHex("SHA-256", currentContent);
        if (YoYoAssistantManager.isSummaryTemplate(templateId)) {
            String oralFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
            // first: the ASR data to summarize, second: whether the merged recording file is usable
            Pair summaryAsrData = mVoiceCardFileManager.getSummaryAsrData(asrMapData, uuid, oralFilePath);
            String noteUuid = mVoiceCardFileManager.getNoteUuid();
            Object first = summaryAsrData.first;
            // When the pair's second value is false, the recording path is sent as an empty
            // string. A null first value sends a null list rather than an empty one.
            String finalOralFilePath = ((Boolean) summaryAsrData.second).booleanValue()
                    ? oralFilePath : "";
            SummaryUtils.regenerateSummary(
                    noteUuid,
                    uuid,
                    templateId,
                    first != null ? List.of((RecordJsAsrMapData) first)
                            : null,
                    finalOralFilePath, "js_voice_card");
        }
    }

    private void requestRegenerateAsr(String uuid, String templateId) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onRegenerateAsrLoaded(templateId, uuid, asr));
    }

    /**
     * The title and thumbnail are refreshed only when the rename succeeded and the person field
     * changed. result is unboxed, so a null Boolean would throw.
     */
    private void onRenameResult(boolean updatePerson, Boolean result) {
        if (mFragment != null && result && updatePerson) {
            mFragment.updateNoteTitleAfterChange();
            mFragment.setThumbnailForcedUpdateAction();
        }
    }

    private void updateVoiceNameInJs(String uuid, String voiceName) {
        mJsVoiceInterface.updateVoiceName(uuid, voiceName);
    }

    /**
     * After a failed coherence task, the web card is reset to the last stored coherence. Empty
     * stored data is only logged and is still synced, so the card is cleared rather than left as
     * it was.
     */
    private void restoreCoherenceOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        if (voiceCardBean == null) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestCoherence error, no recordVoiceCard");
            return;
        }
        String coherenceData = voiceCardBean.getCoherenceJson();
        if (TextUtils.isEmpty(coherenceData)) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestCoherence error, no coherenceData");
        }
        mJsVoiceInterface.syncCoherence(uuid, coherenceData,
                voiceCardBean.getCoherenceTemplateId());
    }

    private void restoreMindMapOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        if (voiceCardBean == null) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestMindMap no voiceCard found!");
            return;
        }
        String mindMapUri = mVoiceCardFileManager.getMindMapImageUri(uuid);
        mJsVoiceInterface.syncMind(uuid, mindMapUri,
                voiceCardBean.getMindMapTemplateId());
    }

    /**
     * Unlike coherence and mind map, a missing entity still syncs empty strings, so the overview
     * area is cleared. The template id is taken from the summary template field.
     */
    private void restoreOverviewOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);

        String overviewData = "";
        String templateId = "";
        if (voiceCardBean != null) {
            overviewData = voiceCardBean.getChapterOverviewJson();
            templateId = voiceCardBean.getSummaryTemplateId();
        }
        mJsVoiceInterface.syncOverview(uuid, overviewData, templateId);
    }

    /**
     * A card with no stored template id gets the auto meeting template and its name. A missing
     * entity syncs empty values, and the learn-mode flag is still read.
     */
    private void restoreSummaryOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        String summaryData = "";
        String summaryTemId = "";
        String name = "";
        if (voiceCardBean != null) {
            summaryData = voiceCardBean.getAiSummaryJson();
            summaryTemId = voiceCardBean.getSummaryTemplateId();
            if (TextUtils.isEmpty(summaryTemId)) {
                summaryTemId = "note-meeting-summary-auto";
                name = HnNotePadApplication.getAppContext()
                        .getString(R.string.meeting_summary_template_auto_name);
            } else {
                name = SummaryUtils.getTemplateName(summaryTemId);
            }
        }
        boolean isFromLearnMode = mVoiceCardFileManager.isFromMemoStudy(uuid);
        mJsVoiceInterface.syncSummary(uuid, summaryData,
                summaryTemId, name, isFromLearnMode);
    }

    private void dispatchFilterMenuActive(int type, String uuid) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.setFilterMenuActive(type, uuid);
        }
    }

    /**
     * The JS reply is a string, so only the exact text "true" marks the bean as local.
     */
    private void onLocalVoiceCardResult(String uuid, String result) {
        NotePadLog.info("VoiceCardControlManager", "getIsLocalVoiceCard result returns case 2:" + result);
        if ("true".equals(result) && mFragment != null) {
            mFragment.changeJsMeetingSummaryBeanLocalStatus(uuid, true);
        }
    }

    /**
     * Keeps the fragment's meeting summary bean for this card. Null list items are skipped and the
     * contents are joined with no separator. For example, "Hi" and "there" become "Hithere".
     */
    private void onAsrMapForSet(String uuid, boolean generateOverview, String asrMapJson) {
        if (asrMapJson == null) {
            return;
        }
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null && mFragment != null && asrMapData.getList() != null) {
            String asrText = asrMapData.getList().stream()
                    .filter(Objects::nonNull)
                    .map(RecordJsAsrContent::getContent)
                    .collect(Collectors.joining());
            mFragment.addJsMeetingSummaryBean(uuid, new MeetingSummaryBean(uuid, asrText, true, asrMapData));

            // The coherence bean is set only when asked for and when a show state exists. A
            // missing state returns early, which also skips the local-card query below.
            if (mVoiceCardFileManager != null && generateOverview) {
                RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
                if (showState == null) {
                    NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
                    return;
                }
                mFragment.setCurrentVoiceCoherenceDataBean(
                        new OptionItem(uuid, true, asrMapJson,
                                showState.isShowSpeaker(), asrText, VoiceCardUtils.extractAsrWithSpeakerText(asrMapData)));
            }
        }
        // The local-card query still runs when the map did not parse or had no list. It is skipped
        // only for a null reply or a missing show state.
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.getIsLocalVoiceCard(uuid, result -> onLocalVoiceCardResult(uuid, result));
        }
    }

    private void requestAsrForSet(String uuid, boolean generateOverview) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> onAsrMapForSet(uuid, generateOverview, asr));
    }

    /**
     * The show state is checked before parsing. mVoiceCardFileManager is dereferenced before its
     * null check in the condition, so that check never protects it.
     */
    private void onOverviewAsrMapLoaded(String uuid, String asrMapJson) {
        if (asrMapJson == null) {
            return;
        }
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
        if (showState == null) {
            NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null && mFragment != null && asrMapData.getList() != null &&
                mVoiceCardFileManager != null) {
            mFragment.setCurrentVoiceOverviewDataBean(
                    new ChapterOverviewData(uuid,
                            showState.isShowSpeaker(),
                            asrMapData));
        }
    }

    private void requestOverviewAsrForSet(String uuid) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> onOverviewAsrMapLoaded(uuid, asr));
    }

    /**
     * Runs after the copy. A null uri skips sharing, but the event is still reported and the wait
     * dialog is still closed.
     */
    private void onShareUriReady(Uri destinationUri, Context context) {
        if (destinationUri != null) {
            ShareUtils.setSpecialUriPermission(destinationUri, context);
            ShareUtils.startHnShareByType(context, "audio/*", destinationUri);
        }

        NotePadReporter.reportEvent(context.getApplicationContext(), 615);
        if (mFragment != null) {
            mFragment.cancelWaitDialogForShare(true);
        }
    }

    private void onShareFileCopied(Context context, File copiedFile, String shareFileName) {
        Uri destinationUri = ShareUtils.copyFile(context,
                Uri.fromFile(copiedFile),
                context.getCacheDir(),
                false, shareFileName);

        // The copy and the share start are done as two steps. The share start is posted through
        // ThreadManager rather than run inline.
        ThreadManager.getInstance().post(() -> onShareUriReady(destinationUri, context));
    }

    /**
     * Clears the anchor's selected look and removes it. Then the scroll view is told that no popup
     * is showing.
     */
    private void onAiPopupDismissed(View v) {
        v.setSelected(false);
        VoiceCardUtils.removeAnchorView(v);
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(false);
        }
    }

}
