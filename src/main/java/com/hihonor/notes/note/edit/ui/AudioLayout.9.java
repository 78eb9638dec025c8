package com.hihonor.notes.note.edit.ui;
import android.app.Activity;
import android.content.Context;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import logging2.NotePadLog;
import feature.AsrFeatureChecker;
import app.notes.util.WavMerger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AudioLayout";

    private List<EntityAttach> mPerformAudioAttachs;

    private RelativeLayout mRecordLayout;

    public RelativeLayout mRecordAudioStart;

    private RelativeLayout mRecordAudioStop;

    private HwTextView mRecordAllTime;

    private RelativeLayout mRecordingAudioSpinnerDown;

    private AudioWaveDrawer mRecordAudioWaveView;

    private RelativeLayout mMediaInfoView;

    private RelativeLayout mMediaPlayPauseView;

    private RelativeLayout mMultiplyPlaybackView;

    private RelativeLayout mMediaTimeView;

    private RelativeLayout mAudioSpinnerDown;

    private View mAudioDivider;

    private View mMediaPlayerView;

    private View mPlayAudioView;

    private View mAudioViewContainer;

    private View mAsrContentView;

    private View mAsrContentExpandBtn;

    private ImageView mMediaPauseBtn;

    public ImageView mMediaPlayBtn;

    private NoteWebViewManager mNoteWebViewManager;

    private Activity mActivity;

    public NoteEditorAudioController mNoteEditorAudioController;

    private int mBackgroundId;

    private AudioLayoutCallBack mAudioLayoutCallBack;

    private String mNoteId;

    private View mLongPressView;

    private EntityAttach mEntityAttach;

    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private AudioEditText mAsrContentEditText;

    private boolean mIsPerformRecord = true;

    private boolean mIsGuideBubbleAllowShow;

    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();

    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();

    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();

    private final ArrayList<ArrayList<Long>> mSelectSpeakersDurations = new ArrayList<>();

    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();

    private void doShowAudioView(final String uuid) {
        NotePadLog.info(TAG, "showAudioView begin.");
        mNoteId = uuid;
        if (mPlayAudioView == null) {
            NotePadLog.error(TAG, "showAudioView play view is null.");
            return;
        }
        // An empty perform-attachment list hides the view even in perform-record mode. A null
        // mEntityAttach only matters when a saved attachment, not the merged recording, is being
        // played.
        if ((mEntityAttach == null && !mIsPerformRecord) || CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            NotePadLog.error(TAG, "mEntityAttach == null");
            setVisibility(GONE);
            return;
        }
        if (getParent() instanceof View) {
            NotePadLog.info(TAG, "showAudioView parentView is visible:"
                    + ((View) getParent()).getVisibility()
                    + " selfView is visible:" + getVisibility());
        }
        File playAudioFile = null;
        if (mIsPerformRecord) {
            // In perform-record mode the player is given the merged file for this note rather than
            // an attachment file. This relies on mergeRecordAudioFile having written that same
            // path.
            playAudioFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        } else {
            playAudioFile =
                    new File(getRecordRootPath(uuid), mEntityAttach.fileName);
        }
        // A missing or zero-length file hides the layout instead of handing the player an empty
        // source.
        if (playAudioFile == null || !playAudioFile.exists() || playAudioFile.length() <= 0) {
            setVisibility(GONE);
        } else {
            updateAudioViewStatus(true);
            updateAsrContentViewStatus(true, true);
            try {
                if (mNoteEditorAudioController != null) {
                    // The canonical path resolves links and relative parts; on IOException the
                    // player is left without a source and only a log line is written.
                    mNoteEditorAudioController.onResume(playAudioFile.getCanonicalPath());
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "showAudioView, IOException.");
            }

            if (mIsPerformRecord) {
                setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                setViewVisibility(mMediaPauseBtn, View.GONE);
            } else {
                setViewVisibility(mMediaInfoView, View.VISIBLE);
                setViewVisibility(mMediaPlayerView, View.GONE);
            }
        }
        // These steps run whether or not a playable file was found, so the recording state below
        // can switch the view back to recording mode.
        refreshPerformAudioPlayView(false);
        // While recording, the recording controls take priority over the playback view just set
        // up. The ASR panel is shown only if the feature check passes.
        if (getIsRecoding()) {
            updateAudioViewStatus(false);
            setViewVisibility(mAsrContentView, AsrFeatureChecker.isAsrEnabled()
                    ? View.VISIBLE : View.GONE);
        }

        if (isEditFromRestore() && isAndroidAudioEdit()) {
            if (mAudioLayoutCallBack != null) {
                mAudioLayoutCallBack.showAudioSpinnerEditView(true);
            }
        }

        NotePadLog.info(TAG, "showAudioView end uuid:" + uuid);
    }

    private void showSimpleErrorToast(final String simpleErrorInfo) {
        ToastUtil.getInstance()
                .showAutoSizedToast(mActivity.getApplication(), simpleErrorInfo, Toast.LENGTH_LONG);
    }

    private void mergeRecordAudioFile(ArrayList<File> recordFiles) {
        if (CollectionUtils.isEmpty(recordFiles)) {
            NotePadLog.error(TAG, "mergeRecordAudioFile list is empty.");
            return;
        }
        NotePadLog.info(TAG, "mergeRecordAudioFile begin file size:" + recordFiles.size());
        File mergedFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        // Any earlier merged file is deleted first, so the rename below can move the new output
        // onto the same path; if the rename fails, nothing from the previous merge is left behind.
        FileUtils2.deleteFileQuietly(mergedFile);
        String mergedFilePath =
                WavMerger.joinWavFile(getContext(), recordFiles, mNoteId, false);
        if (mergedFilePath != null) {
            File file = new File(mergedFilePath);
            if (file.exists()) {
                // The rename result is ignored. If it fails, or the joiner returns null, the
                // player is still prepared with mergedFile's path, even though no file may exist
                // there.
                file.renameTo(mergedFile);
            }
        }
        NotePadLog.info(TAG, "mergeRecordAudioFile end.");
        try {
            if (mNoteEditorAudioController != null) {
                mNoteEditorAudioController.onMediaPrepare(mergedFile.getCanonicalPath());
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "mergeRecordAudioFile, IOException.");
        }
    }

    private void doShareAudioFile() {
        if (mNoteWebViewManager != null) {
            // When no attachment is set, an empty file name is passed instead of null. The speaker
            // selection and durations let the share cover only the chosen speakers.
            mNoteWebViewManager.shareFile(getContext(), getAudioPath(mNoteId), "audio/*", mNoteId,
                    isSelectAllSpeakers(), mSelectSpeakersDurations,
                    mEntityAttach == null ? "" : mEntityAttach.fileName);
        }
    }

    private void doStartGuideScrollAnimation() {
        LinearLayout asrContentBar = findViewById(R.id.asr_content_bar);
        if (asrContentBar == null) {
            return;
        }

        int showChildViewCount = getShowChildViewCount();
        // showChildViewCount is an int, so "> 4.5f" is true from 5 visible children upward. The
        // guide scroll runs only in portrait and only when the newer translator style is not in
        // use.
        if (isPortraitMode() && showChildViewCount > 4.5f && !PreferenceUtil2.isNewTranslatorStyleUsed()) {
            guideScrollToLeft();
        }
    }

    private void doStopAudioRecordForVoiceCard(Consumer<Boolean> consumer) {
        // The voice-card flags are set before recording is stopped, so code reacting to the stop
        // sees them already in place.
        VoiceCardStateManager.setUseOriginalRecording(true);
        VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(true);
        mIsGuideBubbleAllowShow = true;
        dismissPartEditText();
        if (mAudioLayoutCallBack != null) {
            mAudioLayoutCallBack.controlPerformRecording(false, false);
        }
        // The consumer always receives TRUE here; stopping is not reported as able to fail.
        if (consumer != null) {
            consumer.accept(Boolean.TRUE);
        }
    }

    private void syncPerformAudioAttaches(NoteWebViewManager mNoteWebViewManager) {
        mNoteWebViewManager.syncPerformAudioAttaches(this.mPerformAudioAttachs);
    }

    private void removeRecordingTag(StopStepsData.AudioTimeTag tag) {
        // The tag is detached before it leaves the list, so a tag no longer in the list is never
        // still attached.
        tag.detach();
        recordingTagList.remove(tag);
    }

    private void applyWaveLayoutParams(final boolean isNeedChangeMargin,
                                       RelativeLayout.LayoutParams params) {
        // mRecordAudioWaveView
        if (CommonUtils2.isTabletMode()) {
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_30dp);
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        } else if (isNeedChangeMargin) {
            // In the compact layout the wave ends at the total-time label rather than at the
            // spinner, because that label moves into the same row.
            params.addRule(RelativeLayout.START_OF, R.id.record_all_time);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_26dp);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mRecordAudioWaveView.setLayoutParams(params);
    }

    private void applySpinnerDownParams(final boolean isNeedChangeMargin,
                                        RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = 0;
            // Both branches set the same rules and end margin; only the compact branch also clears
            // the top margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        }
        mRecordingAudioSpinnerDown.setLayoutParams(params);
    }

    private void applyRecordTimeLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        // On a tablet, and on a phone in the normal layout, the time label is centred horizontally
        // under the controls. In the compact layout it joins the single row just before the
        // spinner.
        if (CommonUtils2.isTabletMode()) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.setMarginEnd(0);
        } else if (isNeedChangeMargin) {
            params.topMargin = 0;
            // Any horizontal centring from an earlier call is removed here; otherwise
            // RelativeLayout would apply it together with START_OF.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMarginEnd(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.setMarginEnd(0);
        }
        mRecordAllTime.setLayoutParams(params);
    }

    private void applyRecordStopLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_11dp);
        }
        mRecordAudioStop.setLayoutParams(params);
    }

    private void applyAudioStartLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mRecordAudioStart.setLayoutParams(params);
    }

    private void applyMultiplyPlaybackLayoutParams(final boolean isNeedChangeMargin,
                                                   RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mMultiplyPlaybackView.setLayoutParams(params);
    }

    private void applySpinnerLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mAudioSpinnerDown.setLayoutParams(params);
    }

    private void applyAudioViewContainerParams(ViewGroup.MarginLayoutParams params) {
        // A tablet draws the rounded recording background on the inner container with 12dp insets.
        // Phones draw it on this layout itself, in applyAudioLayoutParams.
        if (CommonUtils2.isTabletMode()) {
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            mAudioViewContainer.setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_background));
        } else {
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp);
            mAudioViewContainer.setBackground(null);
        }
        mAudioViewContainer.setLayoutParams(params);
    }

    private void applyDividerLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            // CENTER_VERTICAL is added or removed explicitly because the same params object is
            // reused across calls, so rules from earlier calls remain.
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.topMargin = 0;
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_26dp);
        }
        mAudioDivider.setLayoutParams(params);
    }

    private void applyPlayTimeLayoutParams(final boolean isNeedChangeMargin,
                                           RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isTabletMode()) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.START_OF);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        } else if (isNeedChangeMargin) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // In the compact layout the play time sits in the row just before the spinner. The
            // other layouts pin it to the top centre.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = 0;
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.START_OF);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        }
        mMediaTimeView.setLayoutParams(params);
    }

    private void applySeekBarLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isTabletMode()) {
            // Negative start and end margins let the seek bar reach past its neighbours' padding.
            // Start and end values are swapped on tablets compared with phones.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.setMarginStart(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            params.setMarginEnd(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (isNeedChangeMargin) {
                // In the compact layout the seek bar stops at the time view, which now shares its
                // row.
                params.addRule(RelativeLayout.START_OF, R.id.media_time_view);
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
                params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            } else {
                params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
                params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
                params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            }
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        mMediaPlayerView.setLayoutParams(params);
    }

    private void applyRecordLayoutParams(final boolean isNeedChangeMargin,
                                         ViewGroup.LayoutParams params) {
        if (CommonUtils2.isTabletMode()) {
            // The bar height is 62dp on a tablet, 56dp in the compact phone layout and 68dp in the
            // normal phone layout. The long-press view uses the same heights so it covers the
            // whole bar.
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else if (isNeedChangeMargin) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_68dp);
        }

        mRecordLayout.setLayoutParams(params);
    }

    private void applyPauseLayoutParams(final boolean isNeedChangeMargin,
                                        RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isTabletMode()) {
            params.setMargins(0, 0, 0, 0);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.bottomMargin = 0;
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
        } else if (isNeedChangeMargin) {
            int topMargin = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_4dp);
            // Only the compact branch sets all four margins from the 4dp value; the other branches
            // reset them first so nothing is left over from an earlier layout.
            params.setMargins(topMargin, topMargin, topMargin, topMargin);
        } else {
            params.setMargins(0, 0, 0, 0);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
        }
        mMediaPlayPauseView.setLayoutParams(params);
    }

    private void applyLongPressViewParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isTabletMode()) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else if (isNeedChangeMargin) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_68dp);
        }
        mLongPressView.setLayoutParams(params);
    }

    private void applyAudioLayoutParams(final LinearLayout.LayoutParams contentViewLayoutParams) {
        if (CommonUtils2.isTabletMode()) {
            // Tablets leave this view without a background, because the container is drawn
            // instead. Phones reapply the colour set by mBackgroundId over the default shape.
            setBackground(null);
        } else {
            setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_background));
            changeBackground(mBackgroundId);
        }
        setLayoutParams(contentViewLayoutParams);
    }

    private void applyAsrContentEditTextParams(final ViewGroup.MarginLayoutParams layoutParams) {
        int paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
        int paddingEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        if (CommonUtils2.isTabletMode()) {
            ((View) mAsrContentEditText).setPaddingRelative(0, 0, paddingEnd, 0);
        } else {
            ((View) mAsrContentEditText).setPaddingRelative(0, paddingTop, paddingEnd, 0);
        }
        ((View) mAsrContentEditText).setLayoutParams(layoutParams);
    }

    private void doUpdateDistinguishSpeakersShowData(final int updateType) {
        // The display list is rebuilt on every call. During recording all segments are shown;
        // afterwards only segments whose file path is in the selected set are shown.
        mSpeakersDataListForShow.clear();
        if (isRecording()) {
            mSpeakersDataListForShow.addAll(mSpeakersDataList);
        } else {
            // mSpeakersDataList is copy-on-write, so this loop sees a snapshot and cannot fail if
            // segments are added while it runs.
            for (RecordSegment speaker : mSpeakersDataList) {
                if (mSpeakersSetOfSelected.contains(speaker.getFilePath())) {
                    mSpeakersDataListForShow.add(speaker);
                }
            }
        }

        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setColorStyle(mBackgroundId);
            // 1: last item changed, 2: last item inserted, 3: last item removed, other: full refresh
            switch (updateType) {
                case 1:
                    // Item notifications target the last index. An empty list would give index -1,
                    // so they are skipped; types 1 to 3 do nothing at all on an empty list.
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1,
                                "update last item");
                    }
                    break;
                case 2:
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        // The inserted row is notified as changed as well, so the adapter rebinds
                        // it with the same payload used by type 1.
                        mAsrDistinguishAdapter.notifyItemInserted(mSpeakersDataListForShow.size() - 1);
                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1,
                                "update last item");
                    }
                    break;
                case 3:
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        // The removal notice is followed by a full refresh, so every row is
                        // rebound anyway.
                        mAsrDistinguishAdapter.notifyItemRemoved(mSpeakersDataListForShow.size() - 1);
                        mAsrDistinguishAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    mAsrDistinguishAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
