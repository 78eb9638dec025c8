package com.hihonor.notes.note.edit.ui;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import app.asr.agent.AsrAgent;

/**
 * Layout holding the recorded audio of a note together with its speech recognition
 * and speaker distinction views.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final Object SYNC_LOCK = new Object();
    private boolean mIsTurnOffPlayback = false;

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    private int mRecordAttachGroup = 1;
    private List<EntityAttach> mPerformAudioAttachs;
    public NoteEditorAudioController mNoteEditorAudioController;
    private final AudioTextManager mAudioTextManager;
    private boolean mIsRecording = false;
    private String mNoteId;
    private NoteWebViewManager mNoteWebViewManager;
    private boolean mIsDistinguishSpeakersOpen = false;
    private boolean mIsSelectShowSpeakersOpen = false;
    private AudioEditText mAsrContentEditText;
    private ScrollView mAsrContentScrollView;
    private View mAsrContentSwitchBtn;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private EntityAttach mAsrMapAttach;
    private int mBackgroundId;
    private EntityAttach mDisSpeakersAsrResAttach;
    private Fragment mFragment;
    private View mGenerateSummaryButton;
    private int mInsertPartialResultIndex;
    private EntityAttach mPerformMapAttach;
    private LinearLayout mSelectSpeakersShowControl;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final ArrayList<String> mSpeakersList = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mLastAsrResult = "";

    /**
     * Defers the relayout to the view's message queue so it runs after the current layout pass
     * instead of re-entering it.
     */
    public void changeChildLayoutParams() {
        post(() -> doChangeChildLayoutParams());
    }

    /**
     * Rebuilds stop steps and the merged recording from mPerformAudioAttachs; the list must be
     * non-null here, and after a non-empty run mRecordAttachGroup is one past the highest group
     * seen, so the next recording opens a fresh group.
     */
    public void updateAudioPerformData() {
        int size = mPerformAudioAttachs.size();
        NotePadLog.info("AudioLayout", "updateAudioPerformData attachSize = " + size);
        // With no attachments left, the stale merged file is deleted so playback cannot replay
        // removed audio.
        if (size == 0) {
            FileUtils2.deleteFile(WaveRecorder.createMergedFile(getContext(), mNoteId));
            return;
        }

        // Grouping below relies on attachments of one group being adjacent; a group change is
        // detected only by comparing with the previous valid file.
        sortAudioData();
        mRecordAttachGroup = 1;
        ArrayList<File> items = new ArrayList<>();
        String leastGroupPath = "";
        String greatestGroupPath = "";
        int attachDuration = 0;
        int newGroupIndex = 1;
        int leastGroupIndex = 0;
        long timeMillis = 0;
        // Example: groups 1,1,2 give one stop step for group 1 with the summed duration of its two
        // files when the first group-2 file is met, then one for group 2 at the last index.
        for (int attachIndex = 0; attachIndex < size; ++attachIndex) {
            EntityAttach newAttach = mPerformAudioAttachs.get(attachIndex);
            if (TextUtils.isEmpty(newAttach.attachGroup)) {
                // An attach without a group joins the group of the last valid attach
                newAttach.attachGroup = Integer.toString(newGroupIndex);
            }
            // Missing or empty files are skipped entirely: they add no duration, do not update
            // newGroupIndex, and are left out of the merge.
            File tempFile = new File(getRecordRootPath(newAttach.parentUuid), newAttach.fileName);
            if (tempFile.exists() && tempFile.length() != 0) {
                // Only a readable file moves the current group, so an ungrouped attach after a
                // skipped one still inherits the group of the last valid file.
                newGroupIndex = CommonUtils2.parseIntSafe(newAttach.attachGroup);
                try {
                    leastGroupPath = tempFile.getCanonicalPath();
                } catch (IOException e) {
                    NotePadLog.error("AudioLayout", "updateAudioPerformData, IOException.");
                }
                // Index 0 seeds the first group; if the first file is invalid nothing is seeded
                // here, leaving leastGroupIndex at 0 so the next valid file closes an empty step
                // for the previous attach.
                if (attachIndex == 0) {
                    leastGroupIndex = newGroupIndex;
                    greatestGroupPath = leastGroupPath;
                }
                // Tracks the highest group seen, never below 1.
                mRecordAttachGroup = Math.max(newGroupIndex, mRecordAttachGroup);
                // A new group closes the previous one: its stop step uses the previous attach's
                // name, group and last createTime, plus the duration summed so far, which is then
                // reset.
                if (attachIndex > 0 && newGroupIndex != leastGroupIndex) {
                    addStopSteps(greatestGroupPath, mPerformAudioAttachs.get(attachIndex - 1).displayName,
                            timeMillis, attachDuration,
                            CommonUtils2.parseIntSafe(mPerformAudioAttachs.get(attachIndex - 1).attachGroup));
                    if (mAudioTextManager != null) {
                        // Keeps the sentence counter in step with the group just closed.
                        mAudioTextManager.setSentenceCounter(CommonUtils2.parseIntSafe(mPerformAudioAttachs.get(attachIndex - 1).attachGroup));
                    }
                    leastGroupIndex = newGroupIndex;
                    greatestGroupPath = leastGroupPath;
                    attachDuration = 0;
                }

                items.add(tempFile);
                if (mNoteEditorAudioController != null) {
                    // Duration is accumulated only when a controller exists, so a missing
                    // controller yields steps with zero duration.
                    attachDuration += VoiceCardUtils.getMediaDuration(tempFile);
                }
                timeMillis = newAttach.createTime;
                // The last index closes the final group; if the last file is invalid, that group
                // gets no stop step here.
                if (attachIndex == size - 1) {
                    addStopSteps(leastGroupPath, newAttach.displayName, timeMillis, attachDuration,
                            CommonUtils2.parseIntSafe(newAttach.attachGroup));
                }
            } else {
                NotePadLog.error("AudioLayout", "updateAudioPerformData file not exits or is empty:"
                        + tempFile.getName() + " group:" + newAttach.attachGroup + " parentUuid:" + newAttach.parentUuid);
            }
        }
        // Files are reordered before merging so the merged audio follows the intended order.
        reOrderAudioFile(items);
        mergeRecordAudioFile(items);
        // Moves past the highest existing group so new recordings do not join an old one.
        mRecordAttachGroup += 1;
        NotePadLog.info("AudioLayout", "updateAudioPerformData end mRecordAttachGroup:" + mRecordAttachGroup);
    }

    public void updateDataByDisSpeakersEdit(int position, Editable editable) {
        NotePadLog.info("AudioLayout", "updateDataByDisSpeakersEdit isEditByUser = " + (2 == stateOfChangeAsr.get()) + "isRecording = " + mIsRecording);
        // Adapter positions are mapped to data indexes; out-of-range results are ignored.
        int trueIndex = getTrueIndex(position);
        if (trueIndex >= 0 && trueIndex < mSpeakersDataList.size() && editable != null && mAsrContentEditText != null) {
            if (mAudioTextManager != null) {
                mSpeakersDataList.get(trueIndex).setSpeakerName(editable.toString());
                // Speaker data and the text manager's items share indexes, so both are updated at
                // the same index.
                mAudioTextManager.getSpeakerTextItems().get(trueIndex).setText(editable.toString());
                mLastAsrResult = "";
                for (int index = 0; index < mSpeakersDataList.size(); ++index) {
                    RecordSegment recordSegment = mSpeakersDataList.get(index);
                    // While the user is editing (state 2), a segment that is playing is left out
                    // of the joined text.
                    if (recordSegment.isPlaying() && 2 == stateOfChangeAsr.get()) {
                        continue;
                    }
                    // Segments are joined with newlines and no leading separator, e.g. "a", "b"
                    // gives "a\nb".
                    if (index == 0) {
                        mLastAsrResult += recordSegment.getSpeakerName();
                    } else {
                        mLastAsrResult += "\n" + recordSegment.getSpeakerName();
                    }
                }
                ((TextView) mAsrContentEditText).setText(mLastAsrResult);
                // mNoteWebViewManager must already be set; updateNoteWebViewManager assigns it.
                mNoteWebViewManager.changeAsrRegContent(mLastAsrResult);
            }
        }
    }

    public void updateDataOfSelectSpeakersIfNeed() {
        if (mSpeakersSetOfSelected == null || mAudioTextManager == null) {
            return;
        }
        // With nothing selected and no recording running, every speaker is selected; the
        // LinkedHashSet drops duplicate names while keeping first-seen order.
        if (mSpeakersSetOfSelected.isEmpty() && !isRecording()) {
            mSpeakersSetOfSelected.addAll(new LinkedHashSet<>(mSpeakersList));
            mAudioTextManager.setSelectSpeakers(mSpeakersSetOfSelected);
        }
    }

    public void updateDistinguishSpeakersShowData(int position) {
        if (mHandler != null) {
            // Always posted to the main looper so view updates happen on the UI thread whatever
            // thread calls this.
            mHandler.post(() -> doUpdateDistinguishSpeakersShowData(position));
        }
    }

    public void updateNoteWebViewManager(NoteWebViewManager noteWebViewManager) {
        NotePadLog.info("AudioLayout", "updateNoteWebViewManager.");
        // Playback and the old controller are stopped and discarded before the new manager is
        // stored, so no callback from the old note reaches the new one.
        onStop();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onDestroy();
            mNoteEditorAudioController = null;
        }
        // Stop steps are cleared on the old manager, before it is replaced.
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> manager.clearStopSteps());
        resetPlayAllStatus();
        mNoteWebViewManager = noteWebViewManager;
        mNoteEditorAudioController = new NoteEditorAudioController();
        initRecordView();
        mPerformMapAttach = null;
        mAsrMapAttach = null;
        mDisSpeakersAsrResAttach = null;
        // The attachment list is cleared under SYNC_LOCK so other holders of the lock never see it
        // half-cleared.
        synchronized (SYNC_LOCK) {
            NotePadLog.info("AudioLayout", "updateNoteWebViewManager get lock.");
            if (CollectionUtils.isNotEmpty(mPerformAudioAttachs)) {
                mPerformAudioAttachs.clear();
            }
            NotePadLog.info("AudioLayout", "updateNoteWebViewManager release lock.");
        }
        mRecordAttachGroup = 1;
        // Playback is turned off when the platform reports it is not needed.
        mIsTurnOffPlayback = !CommonUtils2.isRecordPlaybackNeeded();

        controlAsrContentView(false);
        Optional.ofNullable(mAsrContentScrollView).ifPresent(view ->
                view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
        Optional.ofNullable(mAudioTextManager).ifPresent(manager -> manager.initData(this));
        Optional.ofNullable(mAsrContentEditText).ifPresent(editText -> editText.setProgress(0));
        NotePadLog.info("AudioLayout", "updateNoteWebViewManager end clear all.");
    }

    public void updateSpeakersDataListFromJson() {
        NotePadLog.info("AudioLayout", "updateSpeakersDataListFromJson");
        if (mSpeakersDataList == null || mSpeakersList == null || mSpeakersSetOfSelected == null || mAudioTextManager == null) {
            NotePadLog.error("AudioLayout", "updateSpeakersDataListFromJson mSpeakersDataList = null, or mSpeakersSet = null, or mSpeakersSetOfSelected = null");
            return;
        }

        ArrayList<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> speakerTextItemBeanList = mAudioTextManager.getSpeakerTextItems();
        if (speakerTextItemBeanList == null) {
            NotePadLog.error("AudioLayout", "updateSpeakersDataListFromJson speakerTextItemBeanList == null");
            return;
        }
        Context context = getContext();
        String defaultSpeakerName = "";
        if (context != null && context.getResources() != null) {
            defaultSpeakerName = context.getResources().getString(R.string.default_speaker_man);
        }
        // All four speaker collections are rebuilt together so their contents stay consistent with
        // the text manager's items.
        mSpeakersDataList.clear();
        mSpeakersList.clear();
        mSpeakersSetOfSelected.clear();
        mSpeakerChangedMap.clear();
        for (AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean : speakerTextItemBeanList) {
            // Null items are skipped, so indexes in mSpeakersDataList can fall out of line with
            // the text manager's items when nulls are present.
            if (speakerTextItemBean == null) {
                continue;
            }
            String speaker = speakerTextItemBean.getSpeaker();
            // Null or empty speakers fall back to the localized default name, or to "" if no
            // resources are available.
            boolean isSpeakerInvalid = speaker == null || TextUtils.equals(speaker, "");
            if (isSpeakerInvalid) {
                speaker = defaultSpeakerName;
            }
            RecordSegment recordSegment = new RecordSegment(
                    speaker, speaker,
                    speakerTextItemBean.getStartOffsetTime(),
                    speakerTextItemBean.getDuration(),
                    speakerTextItemBean.getText(),
                    speakerTextItemBean.getIndex(),
                    true);
            mSpeakersDataList.add(recordSegment);
            mSpeakersList.add(speaker);
        }
        ArrayList<AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean> selectSpeakersItemBeanList = mAudioTextManager.getSelectSpeakersItems();
        if (selectSpeakersItemBeanList != null) {
            for (AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean selectSpeakersItemBean : selectSpeakersItemBeanList) {
                String selectSpeaker = selectSpeakersItemBean.getSpeaker();
                // Selected speakers get the same fallback so they still match names in
                // mSpeakersList.
                if (selectSpeaker == null || TextUtils.equals(selectSpeaker, "")) {
                    selectSpeaker = defaultSpeakerName;
                }
                mSpeakersSetOfSelected.add(selectSpeaker);
            }
        }

        initCtsOption();
        initDistinguishSpeakersButtonStatus();
        setSelectSpeakersShowControl();
        initEditNameDeque();
        // The partial-result insert point is set to the end of the last segment's speaker name,
        // e.g. name length 12 gives index 12.
        if (!mSpeakersDataList.isEmpty()) {
            mInsertPartialResultIndex = mSpeakersDataList.get(mSpeakersDataList.size() - 1).getSpeakerName().length();
        }
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.notifyDataSetChanged();
        }
    }

    public void updateSummaryTipUi() {
        // The summary button is only hidden here, never shown again.
        if (!CommonUtils2.canShowTranButton()) {
            if (mGenerateSummaryButton != null) {
                mGenerateSummaryButton.setVisibility(View.GONE);
            }
        }
    }

    public void setOnFocusChangeListenerOfDisSpeakers(HwEditText editView) {
        if (editView != null && mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setOnFocusChangeListenerOfDisSpeakers(editView);
        }
    }

    private void changeVoiceToTextTitle(AsrItem asrItem) {
        // Translation items and id 100 are replaced by the overseas item before the title is
        // chosen.
        if (AsrItem.isShow() && (AsrItem.isTransChild(asrItem.mId) || asrItem.mId == 100)) {
            asrItem = getOverSeaAsrItem();
        }
        if (mAsrContentSwitchBtn == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle mAsrContentSwitchBtn is Null");
            return;
        }
        TextView asrContentSwitchDes = (TextView) mAsrContentSwitchBtn.findViewById(R.id.asr_control_voice_to_text_des);
        if (asrContentSwitchDes == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle asrContentSwitchDes is Null");
            return;
        }
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle context is Null");
            return;
        }
        NotePadLog.info("AudioLayout", "changeVoiceToTextTitle mId = " + asrItem.mId);
        int voiceToTextSubTitle = getVoiceToTextSubTitle(asrItem);
        // Overseas translation shows "source → target" instead of the single subtitle.
        if (asrItem.mId == 100 && AsrItem.isOverSea()) {
            // Show the source and the target language of the translation
            asrContentSwitchDes.setText(new StringBuilder(context.getString(asrItem.mTitle)).append(" \u2192 ")
                    .append(context.getString(asrItem.mOverTitle)));
            return;
        }
        asrContentSwitchDes.setText(context.getString(voiceToTextSubTitle));
    }

    private void setSelectSpeakersShowControl() {
        if (mSelectSpeakersShowControl == null) {
            return;
        }
        android.widget.ImageView icon = (ImageView) mSelectSpeakersShowControl.findViewById(R.id.control_select_show_speakers_icon);
        HwTextView description = (HwTextView) mSelectSpeakersShowControl.findViewById(R.id.control_select_show_speakers_description);
        // The control is drawn as off only when the selected-show switch is off and the selection
        // does not call for highlighting; a HashSet of names removes duplicates before the check.
        if (!mIsSelectShowSpeakersOpen
                && !isSelectSpeakersShouldHighLight(new ArrayList<>(new HashSet<>(mSpeakersList)), mSpeakersSetOfSelected)) {
            mSelectSpeakersShowControl.setSelected(false);
            ChangeViewColorController.changeViewBgPressed1ResourceColor(mSelectSpeakersShowControl, mBackgroundId);
            icon.setImageResource(R.drawable.ic_select_show_speakers_close);
            ChangeViewColorController.changeImageViewSecondaryResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextSecondaryColor(description, mBackgroundId);
            return;
        }
        mSelectSpeakersShowControl.setSelected(true);
        ChangeViewColorController.changeViewBgPressedResourceColor(mSelectSpeakersShowControl, mBackgroundId, 5,
                true);
        icon.setImageResource(R.drawable.ic_select_show_speakers_open);
        ChangeTextColorController.changeTextHighBlueColor(description, mBackgroundId);
    }

    private void doAsr(AsrItem asrItem, boolean isPlaCallback) {
        // Recognition needs a language; without one nothing is changed.
        if (asrItem.language == null) {
            NotePadLog.error("AudioLayout", "doAsr item.language is null");
            return;
        }
        // Recognition settings are applied only while recording.
        if (this.getIsRecoding()) {
            this.handlePartialResultIfNeed(asrItem);

            if (isPlaCallback) {
                this.callInit();
            }

            // The current language is read before it is replaced so controlAsrSwitch learns
            // whether the language actually changed.
            Language language = AsrAgent.getInstance().getLanguage();
            AsrAgent.getInstance().setOpenCtsFlag(this.mIsDistinguishSpeakersOpen);
            AsrAgent.getInstance().setLanguageSafe(asrItem.language, asrItem.translateLan);
            this.controlAsrSwitch(true, language != asrItem.language);
        }
    }
}
