package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.share.VoiceAIShareHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.quicknote.soundrecorder.RecordSceneManager;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import app.pelrivex.util.PopupWindowUtils;
import audio.settings.AudioSettingsManager;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public class VoiceCardControlManager {
    public interface WaveCardCallBack {
        void syncBigVoiceCardMarkInfo(String s);

        void updateRecordSource(String s, String s2, String s3);

        void updateMarkChange(int i, VoiceMarkEntity voiceMarkEntity);

        void onVoiceCardDeleted(String s);

        void onSubVoiceDeleted(String s);

        void onRenameTitle(String s, String s2);

        void onAudioDeleteClick(String s, VoiceStopSubRecord voiceStopSubRecord, boolean z, Runnable runnable);
    }
    private final WeakReference<Activity> mActivityRef;

    private final EditWebFragment mFragment;

    private String mLongPressVoiceUuid;

    private FrameLayout mWebContainer;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    private final VoiceCardPlayerManager mPlayVoiceManager;

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;

    private WaveCardCallBack mWaveViewCallback;

    private final VoiceEditBroadCastReceiver mVoiceEditReceiver = new VoiceEditBroadCastReceiver(this);

    private VoiceAIShareHelper mVoiceAIShareHelper;

    private AudioSettingsManager mAudioSettingsManager;

    private HnBubblePop mVoiceCardTips;

    private HwPopupWindow voiceEditPopupWindow;

    private ServicePrivacyManager mPrivacyBaseDialog;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BaseWebView mWebView;

    private JsVoiceInterface mJsVoiceInterface;

    private AsrPopupWindowControl mPopWindowControl;

    /**
     * The receiver is unregistered through the activity's broadcast helper, so this must run while
     * getActivity() can still supply the same context used at registration.
     */
    private void unregisterAudioEditReceiver() {
        NotePadLog.info("VoiceCardControlManager", "unregisterAudioEditReceiver");
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(this.mVoiceEditReceiver);
    }

    void addMarkData(String str, List<RecordVoiceMarkEntity> list, Runnable runnable) {
        // Nothing happens when the uuid or the list is empty. The runnable is not run either, so
        // callers must not rely on it running.
        if (TextUtils.isEmpty(str) || CollectionUtils.isEmpty(list)) {
            NotePadLog.warn("VoiceCardControlManager", "syncRenameData error for voiceUuid is null");
            return;
        }
        // The marks are copied into a set, so duplicate entries in the list are passed on only
        // once, provided the entity defines equality.
        HashSet hashSet = new HashSet(list);
        VoiceCardFileManager voiceCardFileManager = this.mVoiceCardFileManager;
        if (voiceCardFileManager != null) {
            voiceCardFileManager.syncAddMarkData(str, hashSet, () -> onMarkDataAdded(str, runnable));
        }
    }

    public void bindAudioSettingManager(AudioSettingsManager audioSettingsManager) {
        this.mAudioSettingsManager = audioSettingsManager;
    }

    public void cancelDelete(String str, List<String> list) {
        // setStop(true) with reserveAsrText(false) marks a pending delete as cancelled. The work
        // is posted to the main handler because it touches UI state.
        VoiceCardWillDeleteData voiceCardWillDeleteData = new VoiceCardWillDeleteData();
        voiceCardWillDeleteData.setStop(true);
        voiceCardWillDeleteData.setReserveAsrText(false);
        Handler handler = this.mMainHandler;
        if (handler != null) {
            handler.post(() -> onCancelDeleteRun(str, voiceCardWillDeleteData));
        }
    }

    public void cancelVoiceAiGenerate(String str, String str2, String str3) {
        NotePadLog.info("VoiceCardControlManager", "cancelVoiceAiGenerate");
        // All three ids are required. Any empty value, or a tab key matching none of the four
        // tabs, makes this a no-op.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
            // Only the summary tab also cancels a workflow task. Every tab cancels its meeting
            // task by the id built from the card uuid and the task key, then restores the latest
            // stored result for that tab.
            if (RenderConfig.ETabKey.SUMMARY.getValue().equals(str2)) {
                WorkflowSummaryManager.getInstance().cancelTask(str, str3);
                MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskId(str, str3));
                restoreLatestSummary(str);
            } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(str2)) {
                MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskId(str, str3));
                restoreLatestOverView(str);
            } else if (RenderConfig.ETabKey.MIND.getValue().equals(str2)) {
                MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskId(str, str3));
                restoreLatestMindMap(str);
            } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(str2)) {
                MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskId(str, str3));
                restoreLatestCoherence(str);
            }
        }
    }

    void changeSelectSpeaker(String str, SpeakerInfo speakerInfo) {
        if (speakerInfo != null && str != null) {
            VoiceCardFileManager voiceCardFileManager = this.mVoiceCardFileManager;
            if (!(voiceCardFileManager == null || voiceCardFileManager.getVoiceMap() == null)) {
                RecordVoiceCardEntity recordVoiceCardEntity = (RecordVoiceCardEntity) this.mVoiceCardFileManager.getVoiceMap().get(str);
                if (recordVoiceCardEntity != null) {
                    recordVoiceCardEntity.setChangeSelectSpeakerInfo(speakerInfo);
                }
            }
            VoiceCardFileManager voiceCardFileManager2 = this.mVoiceCardFileManager;
            if (!(voiceCardFileManager2 == null || voiceCardFileManager2.getVoiceMap() == null)) {
                RecordVoiceCardEntity recordVoiceCardEntity2 = (RecordVoiceCardEntity) this.mVoiceCardFileManager.getVoiceMap().get(str);
                if (recordVoiceCardEntity2 != null) {
                    recordVoiceCardEntity2.setChangeSelectSpeakerInfo(speakerInfo);
                }
            }
            // Both speaker lists are turned into sets so duplicates are removed before counting.
            // The last argument is true when every distinct speaker is selected, for example 3
            // selected out of 3 gives true.
            ArraySet arraySet = new ArraySet<>(speakerInfo.getSelected());
            ArraySet arraySet2 = new ArraySet<>(speakerInfo.getAll());
            JsVoiceInterface jsVoiceInterface = this.mJsVoiceInterface;
            if (jsVoiceInterface != null) {
                List arrayList = new ArrayList(arraySet);
                jsVoiceInterface.changeSelectSpeaker(str, arrayList, arraySet2.size() == arrayList.size());
            }
            if (getActivity() != null) {
                NotePadReporter.reportAsrSpeakerFilter(getActivity());
            }
        }
    }

    public boolean checkCoherenceContent(String str, String str2) {
        if (getActivity() == null) {
            return false;
        }
        return VoiceCardUtils.checkAsrContent(getActivity(), this.mFragment.getNoteUuid(), str, str2, getActivity().getTaskId(),
                tips -> showSimpleErrorTips(tips));
    }

    public void clickLoadingCancel(String str) {
        VoiceCardRecorderManager voiceCardRecorderManager = this.mVoiceCardRecorderManager;
        if (voiceCardRecorderManager != null) {
            voiceCardRecorderManager.clickLoadingCancel(str);
        }
    }

    public void clickVoiceAiReGenerate(String str, String str2, String str3) {
        NotePadLog.info("VoiceCardControlManager", "clickVoiceAiReGenerate called " + str + "," + str2 + "," + str3);
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            if (this.mActivityRef != null && this.mActivityRef.get() != null) {
                destroyPrivacyBaseDialog();
                Activity activity = this.mActivityRef.get();
                this.mPrivacyBaseDialog = new ServicePrivacyManager(activity);
                // Regeneration runs only after the AIGC privacy check passes. Any dialog still
                // showing is destroyed first, so only one privacy dialog is held at a time.
                this.mPrivacyBaseDialog.runAfterAigcPrivacy(1, () -> regenerateVoiceAi(activity, str, str2, str3));
            }
        }
    }

    public void clickVoiceAiReport(String str, String str2, String str3) {
        VoiceCardPositionEntity voiceCardPositionEntity = JsonUtils2.fromJson2(str3, VoiceCardPositionEntity.class);
        if (voiceCardPositionEntity == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiReport error for position is null");
            return;
        }
        // The popup anchor is built from the position JSON. If the JSON does not parse, nothing is
        // shown.
        View anchorView = VoiceCardUtils.createAnchorView(convertToPopLocation(voiceCardPositionEntity), this.mActivityRef.get());
        if (anchorView != null && this.mMainHandler != null) {
            this.mMainHandler.post(() -> reportVoiceAi(anchorView, str, str2));
        }
    }

    public void clickVoiceAiShare(String str, String str2, String str3, String str4) {
        VoiceCardPositionEntity voiceCardPositionEntity = JsonUtils2.fromJson2(str3, VoiceCardPositionEntity.class);
        if (voiceCardPositionEntity == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiShare error for position is null");
            return;
        }
        EditWebFragment editWebFragment = this.mFragment;
        if (editWebFragment == null || this.mActivityRef == null || this.mActivityRef.get() == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiShare error for fragment is null");
            return;
        }
        PopLocation convertToPopLocation = convertToPopLocation(voiceCardPositionEntity);
        // The share helper is created lazily and then reused. It stays bound to the first activity
        // and note uuid it was created with.
        if (this.mVoiceAIShareHelper == null) {
            this.mVoiceAIShareHelper = new VoiceAIShareHelper(this.mActivityRef.get(), editWebFragment.getNoteUuid());
        }
        this.mMainHandler.post(() -> shareVoiceAi(str, str2, convertToPopLocation, str4));
    }

    public void deleteMediaFile(String str, boolean z, int i, int i2) {
        int i3;
        // The event code is fixed once here and reused by both buttons, so the cancel report and
        // the confirm handler always agree on the delete type.
        if (i == 1) {
            i3 = 613;
        } else {
            i3 = 479;
        }
        if (getActivity() != null) {
            // Type 0 reports a save-audio event carrying i2. Every other type counts the generic
            // event 612 once, so i2 is only used when i is 0.
            if (i == 0) {
                NotePadReporter.reportSaveAudio(HnNotePadApplication.getInstance().getApplicationContext(), i2);
            } else {
                NotePadReporter.reportOnceEventCount(HnNotePadApplication.getInstance().getApplicationContext(), 612);
            }
            try {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getActivity().getString(R.string.Dialog_NoteDetail_Delete));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getColor(33882523)), 0, spannableStringBuilder.length(), 33);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View inflate = View.inflate(getActivity(), R.layout.delete_all_record_dialog, null);
                final HwCheckBox hwCheckBox = (HwCheckBox) inflate.findViewById(R.id.asr_content_checkbox);
                // With ASR content the custom view carries the checkbox, and tapping its label
                // text toggles it as well. Without ASR content a plain message is shown and the
                // box is forced unchecked, so confirming never reports or deletes ASR text.
                if (z) {
                    hwCheckBox.setContentDescription(getActivity().getResources().getString(R.string.dialog_delete_include_asr_content));
                    ((HwTextView) inflate.findViewById(R.id.asr_content_textview)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hwCheckBox.setChecked(!hwCheckBox.isChecked());
                        }
                    });
                    ((HwTextView) inflate.findViewById(R.id.delete_record_dialog_textview)).setText(R.string.dialog_delete_record_audio);
                    builder.setView(inflate);
                } else {
                    hwCheckBox.setChecked(false);
                    builder.setMessage(R.string.dialog_delete_record_audio);
                }
                int i4 = i3;
                // The lambda reads i4, a copy of i3, because i3 is assigned on two branches and so
                // is not effectively final. The value 613 marks a type-1 delete; any other type
                // reports 479.
                AlertDialog create = builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (dialogInterface, which) -> {
                    // A type-1 cancel goes to a dedicated report that records whether the
                    // ASR-content box was checked. Every other type sends the generic event 479
                    // with type=1.
                    if (i4 == 613) {
                        NotePadReporter.reportDeleteAudioCancel(HnNotePadApplication.getInstance().getApplicationContext(), 1,
                                hwCheckBox.isChecked() ? 1 : 0);
                        return;
                    }
                    NotePadReporter.reportEventWithParam(HnNotePadApplication.getInstance().getApplicationContext(), i4, "type", 1);
                }).setPositiveButton(spannableStringBuilder,
                        (dialogInterface, which) -> onDeleteMediaConfirmed(str, hwCheckBox, i4, dialogInterface, which)).create();
                // The activity is checked again right before showing, because it may have started
                // finishing while the dialog was being built. Showing a dialog on a finishing
                // activity would leak its window.
                if (getActivity() != null && !getActivity().isFinishing() && create != null) {
                    NotesUtils.hideSoftKeyboard(getActivity());
                    create.show();
                    // Button colors are applied after show(), because the dialog's buttons only
                    // exist once it has been shown.
                    ChangeViewColorController.updateAlertDialogButtonColor(getActivity(), create, true);
                }
            } catch (Resources.NotFoundException unused) {
                NotePadLog.error("VoiceCardControlManager", "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
            }
        }
    }

    /**
     * The dialog's text depends on z, choosing between the save variant and the cut-out variant.
     * Its checkbox state is handed to the confirm handler, which can honor "do not show again".
     */
    private void showCutOutAudioDialog(final Context context, final String str, final String str2, final ArrayList<ArrayList<Long>> arrayList, final String str3, final boolean z, final String str4) {
        if (context != null) {
            View inflate = View.inflate(context, R.layout.layout_cutout_dis_speakers_audio_dialog, null);
            if (inflate != null) {
                final HwCheckBox hwCheckBox = (HwCheckBox) inflate.findViewById(R.id.tips_not_show);
                HwTextView hwTextView = (HwTextView) inflate.findViewById(R.id.tips_content);
                if (hwCheckBox != null && hwTextView != null) {
                    if (z) {
                        hwTextView.setText(context.getResources().getString(R.string.save_tips_of_not_select_all_speakers));
                    } else {
                        hwTextView.setText(context.getResources().getString(R.string.tips_of_not_select_all_speakers));
                    }
                    new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.notepad_version_note)).setView(inflate).setPositiveButton(android.R.string.ok,
                            (dialogInterface, which) -> onCutOutAudioConfirmed(context, str, str2, arrayList, str3, str4, hwCheckBox, dialogInterface, which))
                            .setNegativeButton(android.R.string.cancel, null).create().show();
                }
            }
        }
    }

    private void showMorePopupInternal(final String str, PopLocation popLocation, View view, ViewGroup viewGroup, final int i, final String str2, List<PopupWindowUtils.PopupItem> list, final Consumer<Boolean> consumer, final List<VoiceCardShowMoreInfo.Speaker> list2) {
        // With no items, only a warning is logged and no popup is shown, so the consumer is never
        // called.
        if (CollectionUtils.isEmpty(list)) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceCardMorePupUpWindow no item!");
        } else {
            this.mPopWindowControl.showSpeakerPopupDelayed(viewGroup, list, popLocation, view,
                    (clickedView, item) -> onMorePopupItemClick(consumer, str, i, str2, list2, clickedView, item), true);
        }
    }

    private void showVoiceMorePopupWindowSimple(String str, View view, VoiceJsPopData voiceJsPopData) {
        if (getActivity() == null || str == null || view == null) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceMorePopupWindowSimple params invalid.");
            return;
        }
        AsrMoreStatus asrMoreStatus = getAsrMoreStatus(voiceJsPopData, str);
        boolean isShowSpeaker = voiceJsPopData.isShowSpeaker();
        List<VoiceJsPopData.SpeakerListItem> speakerListInfo = voiceJsPopData.getSpeakerListInfo();
        List<String> selectSpeakerList = voiceJsPopData.getSelectSpeakerList();
        boolean z = false;
        // The Coherence entry decides whether the coherence option appears in the more menu. If
        // there is no such entry, the option stays hidden.
        Iterator<VoiceJsPopData.MoreItem> it = voiceJsPopData.getMoreItems().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            VoiceJsPopData.MoreItem next = it.next();
            if ("Coherence".equals(next.getKey())) {
                z = next.isShow();
                break;
            }
        }
        // While recording on a device that supports high definition, the enhance status is 1 when
        // HD recording is on and 2 when it is off. Otherwise the value from getAsrMoreStatus is
        // kept.
        if (asrMoreStatus.isRecording() && RecordSceneManager.getInstance().isHighDefinitionSupported()) {
            asrMoreStatus.setVoiceEnhanceStatus(PreferenceUtil2.isHighDefinitionRecordOn() ? 1 : 2);
        }
        this.mPopWindowControl.showMoreWindowInGroup(this.mWebContainer, asrMoreStatus, null, view, z, createOnAsrShareCallback(str, voiceJsPopData, isShowSpeaker, speakerListInfo, selectSpeakerList, 2));
    }

    private void syncAudioMethod(String str, JsAudioMethodData jsAudioMethodData) {
        // The audio method is applied on the main thread. A null uuid or null data drops the call.
        if (str != null && jsAudioMethodData != null && this.mMainHandler != null) {
            this.mMainHandler.post(() -> applyAudioMethod(str, jsAudioMethodData));
        }
    }

    private void showVoiceCardTips(Context context, View view, HnBubbleStyle.ArrowDirection arrowDirection, final String str,
            com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener onBubbleDismissListener,
            com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleShowListener onBubbleShowListener) {
        NotePadLog.info("VoiceCardControlManager", "showVoiceCardTips called");
        // An existing bubble is dismissed before a new one replaces it, so only one tip is ever on
        // screen.
        HnBubblePop hnBubblePop = this.mVoiceCardTips;
        if (hnBubblePop != null && hnBubblePop.isShowing()) {
            this.mVoiceCardTips.dismiss();
        }
        this.mVoiceCardTips = new HnBubblePop(context, 258);
        this.mVoiceCardTips.setOnClickListener(clickedView -> onVoiceCardTipsClick(clickedView));
        this.mVoiceCardTips.setBubbleFocusable(false);
        this.mVoiceCardTips.setBubbleTouchable(true);
        this.mVoiceCardTips.setOutsideTouchable(true);
        this.mVoiceCardTips.setArrowDirection(arrowDirection);
        this.mVoiceCardTips.setOnBubbleDismissListener(onBubbleDismissListener);
        this.mVoiceCardTips.setOnBubbleShowListener(onBubbleShowListener);
        // Showing is posted to the anchor view, so the bubble is placed only after the view has
        // been laid out.
        view.post(() -> showVoiceCardTipsAnchored(str, view));
    }

    private void showSimpleErrorTips(String str) {
        if (this.mMainHandler != null) {
            this.mMainHandler.post(() -> showErrorTipsOnMain(str));
        }
    }

    private void showVoiceCardAiSharePupUpWindow(String str, PopLocation popLocation, View view, ViewGroup viewGroup, int i, String str2) {
        List<PopupWindowUtils.PopupItem> createVoiceCardAiShareListDataNew = VoiceCardUtils.createVoiceCardAiShareListDataNew(viewGroup.getContext(), i);
        if (CollectionUtils.isEmpty(createVoiceCardAiShareListDataNew)) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceCardAiMorePupUpWindow no item!");
            return;
        }
        // A new popup control is created on each call, using the current offline-collect state. It
        // is separate from mPopWindowControl.
        new AsrPopupWindowControl(this.mActivityRef.get(), OfflineCollectConfig.getInstance().getCollectState()).showSpeakerPopupDelayed(viewGroup, createVoiceCardAiShareListDataNew, popLocation, view,
                (clickedView, item) -> onAiShareItemClick(str, i, str2, clickedView, item), true);
    }

    private void unRegisterPlayCallback() {
        VoiceCardPlayerManager voiceCardPlayerManager = this.mPlayVoiceManager;
        if (voiceCardPlayerManager != null) {
            voiceCardPlayerManager.unRegisterPlayingStepDataCallback();
        }
    }
}
