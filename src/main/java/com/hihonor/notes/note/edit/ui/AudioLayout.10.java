package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.text.Layout;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.notification.PlayNotificationHelper;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import event.EventListener2;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    private AudioLayoutCallBack mAudioLayoutCallBack;

    public ImageView mMediaPlayBtn;

    private TagSeekBar mMediaSeekBar;

    private HwTextView mMediaDuration;

    private HwTextView mMediaPlayedTime;

    private HwTextView mMediaTotalTime;

    private Activity mActivity;

    private String mNoteId;

    private View mPlayAudioView;

    private View mMediaPlayerView;

    private View mAudioFlagView;

    private NoteWebViewManager mNoteWebViewManager;

    private boolean mIsAddFlagBtnEnable = true;

    private EntityAttach mEntityAttach;

    private AudioWaveDrawer mRecordAudioWaveView;

    private AudioFocusManager2 mAudioFocusManager;

    public NoteEditorAudioController mNoteEditorAudioController;

    private View mAsrContentView;

    private ImageView mMediaPauseBtn;

    private AudioEditText mAsrContentEditText;

    private TextView mAsrContentEditTextOfPartResult;

    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;

    private View mAsrContentSwitchBtn;

    private View mAsrContentExpandBtn;

    private ScrollView mAsrContentScrollView;

    private OnViewGlobalLayoutListener mAsrContentGlobalLayoutListener;

    private SpeechRecognizerResult mSpeechRecognizerPartialResult;

    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private RelativeLayout mMediaInfoView;

    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();

    private final ArrayList<String> mSpeakersList = new ArrayList<>();

    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();

    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;

    private final Deque<String> mRecentUsedNames = new LinkedList<>();

    private EventListener2 mPlayNotificationCallback;

    private String mAsrResult = "";
    private int mAudioSource;

    private static class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AudioLayout mAudioLayout;

        public OnViewGlobalLayoutListener(AudioLayout audioLayout) {
            mAudioLayout = audioLayout;
        }

        @Override
        public void onGlobalLayout() {
            // Null after release(), and then layout callbacks do nothing.
            if (mAudioLayout != null) {
                mAudioLayout.onAsrContentScrollViewGlobalLayout();
            }
        }

        public void release() {
            mAudioLayout = null;
        }
    }

    private int mStartTrackingProgress;

    private PointF mStartDownPoint = new PointF();

    //当前是否处于正在录音的状态
    private boolean mIsPerformRecord = true;

    //广播接受者实例
    private BroadcastReceiver mActionReceiver = null;

    //标签锁定，每当有新标签产生，置该值为标签的时间戳
    //每次产生新标签时，结算该值，如果距上次时间戳够短，则不生成新标签，否则生成
    private int lastTagTime = 0;
    /**
     * State 2 marks an ASR change that recoveryASR can roll back, and 0 is idle. Always update it
     * with compareAndSet.
     */
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    private static final Object SYNC_LOCK = new Object();

    private void onPlayDelete(boolean isLast) {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onPlayDelete(false);
        }
        setViewVisibility(mMediaPauseBtn, GONE);
        setViewVisibility(mMediaPlayBtn, VISIBLE);
        mRecordAudioWaveView.clearVolumeDatas();
        setViewVisibility(mPlayAudioView, GONE);
        setViewVisibility(mAsrContentView, GONE);
        setScreenAutoPower(true);
        // The player view is hidden and the attachment cleared only when not in recording mode. In
        // recording mode the attachment is kept.
        if (!mIsPerformRecord) {
            setViewVisibility(mMediaPlayerView, GONE);
            setViewVisibility(mMediaInfoView, VISIBLE);
            mEntityAttach = null;
        }

        // mAudioLayoutCallBack is used without a null check, so it must be set before a delete can
        // happen.
        mAudioLayoutCallBack.onPlayDelete(isLast);
        Optional.ofNullable(mNoteEditorAudioController)
                .ifPresent(e -> e.onResume(""));
        // The merged recording file for this note is deleted last, after the callbacks have run.
        File mergedFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        FileUtils2.deleteFileQuietly(mergedFile);
    }

    private void openAsrOrTranslateBySP() {
        NotePadLog.debug("AudioLayout", "openAsrOrTranslateBySP");
        // When the oversea translator is not closed, ASR runs with type 100 and the saved popup
        // choice is skipped.
        if (!PreferenceUtil2.isOverseaTranslatorClosed()) {
            doAsr(100);
            return;
        }

        int popWindowTypeId = PreferenceUtil2.getAsrClickedPopWindow();
        // When collection is enabled, the saved popup choice is replaced by the default ASR id.
        if (OfflineCollectConfig.getInstance().isCollectEnabled()) {
            popWindowTypeId = AsrItem.getAsrDefaultId(mActivity);
        }
        changeVoiceToTextTitle(popWindowTypeId);
        // Type 1 only updates the title and does not start ASR.
        if (popWindowTypeId == 1) {
            return;
        }
        doAsr(popWindowTypeId);
    }

    private void promptCurrentAudioSource() {
        // The prompt is shown only in the China region, with an activity, and where system
        // recording is supported.
        if (mActivity == null || !CommonUtils2.isChinaRegion()) {
            return;
        }
        int source = 0;
        if (!QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported()) {
            return;
        }
        String promptContext = "";
        switch (mAudioSource) {
            case 1:
                source = R.string.audio_source_mic;
                break;
            case 2:
                source = R.string.audio_source_sys;
                break;
            case 3:
                source = R.string.audio_source_all;
                break;
            default:
                NotePadLog.error("AudioLayout", "Unknown audio source :" + mAudioSource);
                break;
        }
        // An unknown source leaves source at 0, so only a log line is written and no toast
        // appears.
        if (source != 0) {
            promptContext = mActivity.getString(source);
            promptContext = mActivity.getString(R.string.prompt_audio_source, promptContext);
            ToastUtil.getInstance().showToastText(mActivity, promptContext);
        }
    }

    private void reOrderAudioFile(List<File> audioFiles) {
        // Lists that are null, empty or hold one file are left untouched, so no timestamps are
        // read.
        if (audioFiles == null || audioFiles.isEmpty() || audioFiles.size() == 1) {
            return;
        }
        // Files that are missing, named as merged output, or not ending in ".wav" compare equal.
        // List.sort is stable, so they keep their relative order, and only eligible recordings are
        // ordered by the timestamp taken from their names.
        audioFiles.sort(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (!o1.exists() || !o2.exists()) {
                    return 0;
                }
                String path1 = o1.getName();
                String path2 = o2.getName();
                if (path1.startsWith("record_merge_") || path2.startsWith("record_merge_")
                        || !path1.endsWith(".wav") || !path2.endsWith(".wav")) {
                    return 0;
                }
                long time1 = callGetTimeStampOfAudioFile(AudioLayout.this, path1);
                long time2 = callGetTimeStampOfAudioFile(AudioLayout.this, path2);
                return Long.compare(time1, time2);
            }
        });
    }

    private void recordAsrEnd() {
        // Without a handler, such as when the view is detached, the event is silently skipped.
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> sendAsrEnd(handler));
    }

    private void recordAsrStart() {
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> sendAsrStart(handler));
    }

    private void recordTranslateEnd() {
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> sendTranslateEnd(handler));
    }

    private void recordTranslateStart() {
        // Nothing is sent unless translate collection is enabled and translation mode is not
        // active.
        if (!OfflineCollectConfig.getInstance().isTranslateCollectEnabled() || isInTranMode()) {
            return;
        }
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> sendTranslateStart(handler));
    }

    private synchronized void recoveryASR() {
        // Runs only when the state is exactly 2 and atomically resets it to 0. A second caller, or
        // a call in any other state, returns without repeating the teardown or the report.
        if (!stateOfChangeAsr.compareAndSet(2, 0)) {
            return;
        }
        NotePadLog.debug("AudioLayout", "recoveryASR");
        changePartAsrLineToOne();
        stopScrollInTimeByCallbacks();
        hideKeyboardAndCursor();
        cancleRecoveryASRCallbacks();
        // 上报asr落点  0-未完成分角色切换上报为0，1-完成分角色切换上报为1
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        // Reports 0 because this path restores the transcript without finishing the switch to
        // per-speaker display.
        reportMap.put("IS_DIS_SPEAKERS", 0);
        NotePadReporter.reportOnceEventWithMap(getContext(), 782, reportMap);
    }

    /**
     * 注册广播接受者
     *
     */
    private void registerActionBroadcastReceiver() {
        // Notification callbacks are registered on every call. The receiver itself is created and
        // registered only once, while mActionReceiver is null.
        PlayNotificationHelper.getInstance().registerNotificationCallbacks(mPlayNotificationCallback);
        if (mActionReceiver != null) {
            return;
        }
        NotePadLog.debug("AudioLayout", " registerActionBroadcastReceiver.");
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) {
                    return;
                }
                // An ArrayIndexOutOfBoundsException while handling the intent is logged and
                // dropped, so it does not escape onReceive.
                try {
                    String action = intent.getAction();
                    NotePadLog.debug("AudioLayout", " BroadcastReceiver onReceive action:" + action);
                    // Of the filtered actions, only stop and flag are handled here. The pause,
                    // play and disappear actions fall through to the log branch.
                    if (TextUtils.equals("notification_record_stop", action)) {
                        stopAudioRecordAndPlay();
                    } else if (TextUtils.equals("notification_record_flag", action)) {
                        controlNotificationTagStates();
                        createAudioTag();
                    } else {
                        NotePadLog.debug("AudioLayout", "BroadcastReceiver other case.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    NotePadLog.error("AudioLayout", "receive intent data occur error");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.notepad.record.audio.action.pause");
        intentFilter.addAction("com.hihonor.notepad.record.audio.action.play");
        intentFilter.addAction("com.hihonor.notepad.record.audio.disappear_notification");
        intentFilter.addAction("notification_record_stop");
        intentFilter.addAction("notification_record_flag");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        mActivity.registerReceiver(mActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private final AudioEditBroadCastReceiver mAudioEditReceiver = new AudioEditBroadCastReceiver(this);

    private void registerAudioEditReceiver() {
        NotePadLog.debug("AudioLayout", "registerAudioEditReceiver");
        IntentFilter audioEditFilter = new IntentFilter();
        mAudioEditReceiver.getActions().forEach(audioEditFilter::addAction);
        x.LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mAudioEditReceiver, audioEditFilter);
    }

    private void removeAsrGlobalLayoutListener() {
        if (mAsrContentScrollView == null) {
            return;
        }
        if (mAsrContentGlobalLayoutListener == null) {
            return;
        }
        // The listener is released first so that a layout pass already queued cannot call back
        // into this view. The field is then cleared, so a second call returns early.
        mAsrContentGlobalLayoutListener.release();
        mAsrContentScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mAsrContentGlobalLayoutListener);
        mAsrContentGlobalLayoutListener = null;
    }

    //语音转写中打开说话人开关的埋点
    private void reportOpenCtsDuringAsr() {
        // The start time with the speaker switch is always recorded. Usage is reported only if an
        // ASR start time exists, since -1 means none was taken.
        mAsrStartTimeWithCts = System.currentTimeMillis();
        if (mAsrStartTime == -1) {
            return;
        }
        NotePadReporter.reportAsrUsageDuration(mActivity,
                (mAsrStartTimeWithCts - mAsrStartTime), 1,
                false);
    }

    private long mAsrStartTime = -1;
    private long mAsrStartTimeWithCts = -1;
    private boolean isPlayInterruptedByPhone = false;
    private boolean isRecordInterruptedByPhone = false;

    /**
     * 重置播放进度和状态
     *
     */
    private void resetPlayAllStatus() {
        // The seek bar max is reset to 0 together with the progress, and all tag markers are
        // cleared.
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setProgress(0);
            mMediaSeekBar.setMax(0);
            mMediaSeekBar.resetMarkers();
            mMediaSeekBar.invalidate();
        }
        if (mMediaDuration != null) {
            mMediaDuration.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.setTimeTextDescription(mActivity, mMediaDuration, 0);
        }
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.setTimeTextDescription(mActivity, mMediaPlayedTime, 0);
        }

        if (mMediaTotalTime != null) {
            mMediaTotalTime.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.setTimeTextDescription(mActivity, mMediaTotalTime, 0);
        }
        // After a reset, tagging stays off and the phone-interruption flags are cleared until
        // playback updates them.
        setAudioTagEnabled(false);
        isPlayInterruptedByPhone = false;
        isRecordInterruptedByPhone = false;
        NotePadLog.debug("AudioLayout", "resetPlayAllStatus end.");
    }

    private void saveEditNameDeque() {
        File cacheFile = NotesUtils.getRecentNameCacheFile(getContext(), mNoteId);
        if (cacheFile == null) {
            NotePadLog.error("AudioLayout", "Get cache file null error.");
            return;
        }

        if (!mRecentUsedNames.isEmpty()) {
            // Keeps at most the 10 entries at the head of the deque and drops from the tail. An
            // empty deque writes nothing, so an earlier cache file is left as it is.
            while (mRecentUsedNames.size() > 10) {
                mRecentUsedNames.removeLast();
            }
            String result = FileUtils2.saveStringToFile(JsonUtils2.toJson2(mRecentUsedNames),
                    cacheFile.getPath());
            // A null result from the save only logs an error; the names stay in memory.
            if (result == null) {
                NotePadLog.error("AudioLayout", "Save edit name data failed.");
            }
        }
    }

    private void scrollToAsrContentPartShowBottom() {
        if (mAsrContentEditTextOfPartResult == null) {
            return;
        }
        Layout asrContentTextLayout = mAsrContentEditTextOfPartResult.getLayout();
        if (asrContentTextLayout == null) {
            return;
        }
        int asrContentTextLayoutLines = asrContentTextLayout.getLineCount();
        // Only text longer than two lines scrolls, so that the last two lines show. For 5 lines,
        // the view scrolls to the top of line index 3.
        if (asrContentTextLayoutLines > 2) {
            int lineTop = asrContentTextLayout.getLineTop(asrContentTextLayoutLines - 2);
            if (lineTop > 0) {
                mAsrContentEditTextOfPartResult.scrollTo(0, lineTop);
            } else {
                mAsrContentEditTextOfPartResult.scrollTo(0, 0);
            }
        }
    }

    private void scrollToBottom(ScrollView scrollView, View contentView) {
        if (contentView == null) {
            return;
        }
        // Deferred with post so the scroll runs after the content has been laid out.
        contentView.post(() -> scrollToBottomNow(scrollView, contentView));
    }

    private void scrollToSpecialText(ScrollView scrollView, View contentView, int cursorOffset) {
        if (contentView == null) {
            return;
        }
        contentView.post(() -> scrollToSpecialTextNow(scrollView, contentView, cursorOffset));
    }

    private void setAsrContentExpandBtnDark(int pxBgColor, boolean isSelected) {
        if (mAsrContentExpandBtn != null) {
            mAsrContentExpandBtn.setBackgroundResource(isSelected ? R.drawable.ic_hnbottomsheet_indicate_up_with_anim
                    : R.drawable.ic_hnbottomsheet_indicate_down_with_anim);
        }
        // The background tint is applied even when the button is null, and the call receives that
        // null.
        ChangeViewColorController.changeViewBgResourceColor(mAsrContentExpandBtn, pxBgColor);
    }

    private void setAsrEditTextFocus(boolean isEnable) {
        NotePadLog.debug("AudioLayout", "setAsrEditTextFocus isEnable:" + isEnable);
        // When the keyboard should be hidden, focus flags are not changed at all.
        if (CommonUtils2.shouldHideKeyboard()) {
            hideKeyboardAndCursor();
            return;
        }
        // The keyboard is hidden only when disabling while the field still has focus.
        if (!isEnable && mAsrContentEditText.hasFocus()) {
            KeyBoardUtils.hideSoftInput(mActivity);
        }
        ((TextView) mAsrContentEditText).setShowSoftInputOnFocus(isEnable);
        ((TextView) mAsrContentEditText).setCursorVisible(isEnable);
        // A deleted audio note keeps the field unfocusable whatever isEnable is, and the
        // touch-mode setting is left unchanged.
        if (mNoteEditorAudioController != null && mNoteEditorAudioController.getIsDeleted()) {
            NotePadLog.debug("AudioLayout", "Note audio is deleted.");
            mAsrContentEditText.setFocusable(false);
            return;
        }
        mAsrContentEditText.setFocusable(isEnable);
        mAsrContentEditText.setFocusableInTouchMode(isEnable);
    }

    private void setAudioFocusListener() {
        if (mAudioFocusManager == null) {
            return;
        }
        mAudioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
            @Override
            public void musicPause() {
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.onPlayPause();
                }
            }

            @Override
            public void musicPlay() {
                if (mNoteEditorAudioController == null) {
                    return;
                }
                // Playback resumes after regaining audio focus only when the controller reports
                // media playback.
                if (mNoteEditorAudioController.isMediaPaly()) {
                    mNoteEditorAudioController.onPlayStart();
                }
            }
        });
    }

    private void setAudioTagEnabled(boolean enable) {
        mIsAddFlagBtnEnable = enable;
        if (mAudioFlagView != null) {
            mAudioFlagView.setEnabled(enable);
            // The disabled state is shown at 0.38 alpha. The external screen layout mirrors the
            // same state.
            mAudioFlagView.setAlpha(enable ? 1 : 0.38f);
        }
        if (mAudioExternalScreenBottomLayout != null) {
            mAudioExternalScreenBottomLayout.setAudioTagEnabled(enable);
        }
    }

    /**
     * 音频播放时，标签按钮的操作处理，如果当前想添加标签的时间距上一个标签的时间过近，设置按钮不可用，否则设置为可用
     *
     * @param time 当前的时间
     */
    private void setAudioTagStatus(int time) {
        // A tag may be added only more than 1000 ms after the start and more than 1000 ms before
        // the end. For a 10000 ms clip, times from 1001 to 8999 qualify, and the web view must
        // also accept a new tag at that time. A clip of 2000 ms or less never enables the button.
        boolean enable =
                time > 1000 && time < (getAudioTime() - 1000)
                        && mNoteWebViewManager.checkNewTagEnable(time);
        setAudioTagEnabled(enable);
    }

    /**
     * 音频再录制时，标签按钮的操作处理，如果当前想添加标签的时间距上一个标签的时间过近，设置按钮不可用,否则设置为可用
     *
     * @param time 当前的时间
     */
    private void setAudioTagStatusWhileRecording(int time) {
        // While recording, the gap is measured only from the last tag's time. With lastTagTime
        // 5000, the button turns on again from 6001.
        setAudioTagEnabled(time - lastTagTime > 1000);
    }

    //设置键盘光标到点击处
    private void setClickArsTextCursor(int offsets) {
        // Placing the cursor is ignored while audio plays or records, so the transcript cannot be
        // edited while it is still changing.
        if (getIsPlaying() || isRecording()) {
            return;
        }
        mAsrContentEditText.requestFocus();
        // 显示文本光标的控制
        setAsrEditTextFocus(true);

        // Clamps the tap offset to the range 0 to length - 1 before placing the cursor. For text
        // "abc" the index is 2, so an offset of 5 becomes 2 and -3 becomes 0. On empty text the
        // index is -1, and the second check then lifts the offset to 0.
        int index = ((EditText) mAsrContentEditText).getText().length() - 1;
        if (offsets >= index) {
            offsets = index;
        }
        if (offsets <= 0) {
            offsets = 0;
        }
        ((EditText) mAsrContentEditText).setSelection(offsets);
    }
}
