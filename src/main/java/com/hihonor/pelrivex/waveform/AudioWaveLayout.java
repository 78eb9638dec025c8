package com.hihonor.pelrivex.waveform;

import app.lyrics.LyricCache;
import app.recorder.AnimationUtils2;
import app.recorder.AudioWaveAnimHelper;
import app.recorder.PlayRecordFabHelper;
import app.recorder.RecorderUtils;
import app.report.ReporterHolder;
import app.threading.MainHandler;
import app.qualanex.VoiceLogger;
import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;
import app.asr.ui.ItemStyle;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.UiUtils2;
import app.audio.edit.AudioWaveEditManager;
import app.audio.edit.RecordStateManager;
import fenvabex.DialogUtils2;
import audio.format.AudioType2;
import audio.format.FileInfo;
import audio.playback.AudioPlayer;
import audio.playback.AudioPlayerController;
import audio.sampler.AudioSampler;
import audio.sampler.SamplerFactory;
import audio.settings.AudioSettingsManager;
import drawable.tint.CutSupportChecker;
import drawable.tint.TagRefreshListener;
import app.pelrivex.util.ToastUtil;
import waveform.WaveformCache;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.audio.entity.AudioInfo;
import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;
import com.hihonor.pelrivex.audio.entity.RecordJsAsrContent;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.layout.IVoiceLayout;
import com.hihonor.pelrivex.manager.layout.VoiceLayout;
import com.hihonor.pelrivex.waveform.view.WavLinearLayout;
import com.hihonor.pelrivex.waveform.view.WaveScrollView;
import com.hihonor.pelrivex.waveform.view.WaveformBaseSurfaceView;
import com.hihonor.pelrivex.waveform.view.WaveformPlayAndEditorSurfaceView;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 语音波形自定义布局
 *
 */
public class AudioWaveLayout extends FrameLayout
        implements
            View.OnClickListener,
            WaveformPlayAndEditorSurfaceView.PlaybackController,
            AudioSettingsManager.EditCallback,
            EditButtonView.ButtonClickListener,
            IVoiceLayout,
            WaveformBaseSurfaceView.RecordingCallback {
    private static final String TAG = "AudioWaveLayout";

    /**
     * These font faces are shared by every instance. initTypefaces fills all four from string
     * resources and runs again on each constructor call, so the faces always come from the context
     * most recently passed in.
     */
    public static Typeface mLightTypeface;

    public static Typeface mRegularTypeface;

    public static Typeface mMediumTypeface;

    public static Typeface mDemiboldTypeface;

    /**
     * This flag is static, so it is one value for all instances. onEditCallback and
     * setEnterOrExitEditMode set it, the save paths clear it through
     * setEnterOrExitEditMode(false), and release clears it. While it is true, isEditing reports
     * edit mode, ScrollViewLayoutListener skips height refreshes, and updateSurfaceViewShowStatus
     * leaves the watch button visibility untouched.
     */
    private static boolean mIsEditorModeAnimator;

    private File mAudioFile;

    /**
     * The player comes from showPlayingWavePage or setAudioPlayer, or enterEditMode creates it
     * when it is missing. reloadPlayingFile and setWaveformAndExit call it without a null check,
     * so it must be set before they run.
     */
    private AudioPlayer mAudioPlayer;

    /**
     * This is a copy of the file info taken on edit entry by backupCurrentFileInfo.
     * mCurrentFileInfo is replaced with a fresh createFileInfo whenever the file changes, so
     * isFileEqual on the two tells whether the file on disk differs from the one editing started
     * with.
     */
    private FileInfo mOriginalFileInfo;

    private FileInfo mCurrentFileInfo;

    private Context mContext;

    private VoiceLayout mVoiceLayoutPlay;

    private String mVoiceId;

    private WaveformBaseSurfaceView mWaveformRecordingView;

    private RecordStateManager mRecordStateManager;

    private HwFloatingActionButton mStartButton;

    private EditButtonView mEditButtonView;

    private AlertDialog mRemoveSpeechDialog;

    private AlertDialog mCutBackDialog;

    private View mVoiceLayoutCard;

    private AudioSettingsManager mAudioSettingsManager;

    private View mContentView;

    private WaveScrollView mWaveScrollView;

    /**
     * This live sampler is created lazily by initRecorder. stopRecording stops and clears it, so
     * the next prepareRecording builds a new one with the same settings.
     */
    private AudioSampler mRecorder;

    private RecordStateListener2 mRecordStateListener;

    private HwToolbar mToolBar;

    private ImageView mToolBarMoreView;

    /**
     * The cursor position arrives through setCursorTime. cutAudio compares it with handle times
     * divided by 1000, so there it is handled as whole seconds.
     */
    private long mCursorTime;

    /**
     * This is the cursor position on the shortened timeline, written only by cutAudio. In the
     * delete case it keeps its earlier value when the cursor lies strictly inside the removed
     * span, because neither branch there writes it.
     */
    private long mAdjustedCursorTime;

    private ScrollViewLayoutListener mLayoutChangeListener;

    private WaveMarkListener mWaveMarkListener;

    private HwButton mAsrWatchContentButton;

    private WavLinearLayout mWaveLinearLayout;

    private View mLayoutToolBar;

    private ToolbarCallback mToolbarCallback;

    private AudioWaveEditManager mEditVoiceView;

    private RenderConfig mRenderConfig;

    private HwFloatingActionButton mTagButton;

    private HwFloatingActionButton mCompleteButton;

    private WaveformPlayAndEditorSurfaceView mWaveformPlayingView;

    /**
     * This sampler over the current file feeds the playing waveform. Every reload stops the
     * previous sampler first, and in several paths the replacement is assigned from a background
     * task rather than the main thread.
     */
    private AudioSampler mVolumes;

    private String mVoiceFileRootPath;

    /**
     * This is the playback position as a fraction of the file duration, handed to onPlayVoice when
     * play starts. seek and seekToPercent update it, and resetToStopState puts it back to 0.
     */
    private float mCurrentPlayPercent = 0.0F;

    /**
     * The field is volatile because a runnable posted by updateVoiceLayoutHeight writes it.
     * updateSurfaceViewShowStatus then uses it as the voice card height when the waveform is
     * expanded.
     */
    private volatile int mVoiceCardMinHeight = 0;

    /**
     * This is true while the content panel is shown and the waveform is collapsed.
     * updateSurfaceViewShowStatus stores the inverse of its isExpand argument here, and showPanel
     * sets the value directly.
     */
    private boolean mShowContented = true;

    private final WaveformCache mWaveformVisualizationCache = WaveformCache.getInstance();

    private boolean mSupportRecording = true;

    /**
     * handleButtonClick compares this limit with the current file duration before it starts
     * recording. A value of 0 or below turns the check off.
     */
    private long mRecordLimitTime = 0L;

    /**
     * 页面是否忙碌，是（true）则状态不能单击，否（false）则状态可以单击
     */
    private volatile boolean mIsBusy = false;

    /**
     * startVoiceEditView sets this and only release clears it. While it is true, isEditing reports
     * edit mode even before the playing view enters editor mode.
     */
    private boolean mIsVoiceEditing = false;

    private ProgressListener mProgressListener = new SaveResultListener(this);

    /**
     * These are ASR entries with second offsets. setAsrContent replaces the whole list, and
     * cutAsrList rewrites each entry's second in place and flags removed ones. A non-empty list
     * makes saveCutAudio ask the user whether to keep cut-off speech.
     */
    private List<RecordJsAsrContent> mRecordJsAsrContent = new CopyOnWriteArrayList<>();

    /**
     * The handler is built with the no-argument Handler constructor, so it posts to the looper of
     * the thread that created this view. release removes every pending callback and message.
     */
    private Handler mHandler = new Handler();

    // play states are 1 (playing), 2 (paused) and 3 (stopped); record states are 5 (recording) and 6 (paused)
    private int mState = 0;

    /**
     * updateMarkList copies the playing view's marks here on edit entry. quitEditMode and
     * setWaveformAndExit put this copy back into the view, so mark changes made while editing are
     * dropped on a plain exit.
     */
    private List<VoiceMarkEntity> mMarkList = new CopyOnWriteArrayList<>();

    /**
     * When this is true, updateSurfaceViewExpand forces the expanded layout and the watch button
     * stays invisible. updateRecordStatusAndStart clears it once network use is allowed.
     */
    private boolean mIsShowEmptyCard = false;

    /**
     * This is an instance with no overrides, so calls on it such as isPlaying or
     * getCurrentPlayPosition need no null check. setVoiceLayoutCallback only ever replaces it with
     * a non-null callback.
     */
    private VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };

    private SplitCallback mSplitCallback = new CutResultListener(this);

    /**
     * Play, pause, stop, seek and start-recording requests go through this listener.
     * setFunctionClickListener replaces it only with a non-null value.
     */
    private FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    /**
     * 语音波形自定义布局
     *
     * @param context context
     */
    public AudioWaveLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Two infos match only when both are non-null and their create time, duration, path and name
     * are equal; file size is not compared. Because createFileInfo takes the create time from
     * lastModified, a file rewritten in place at the same path normally no longer matches.
     * exitEditMode and quitEditMode use the result to decide whether a cut took place.
     */
    private boolean isFileEqual(FileInfo currentFileInfo, FileInfo fileInfo) {
        return currentFileInfo != null && fileInfo != null
                && currentFileInfo.getCreateTime() == fileInfo.getCreateTime()
                && currentFileInfo.getDuration() == fileInfo.getDuration()
                && TextUtils.equals(currentFileInfo.getFilePath(), fileInfo.getFilePath()) && TextUtils
                .equals(currentFileInfo.getFileName(), fileInfo.getFileName());
    }

    /**
     * This switches the toolbar's save button between its enabled and disabled icons while also
     * toggling its enabled state. The icon swap needs a context, but the enable toggle does not.
     */
    private void setSaveButtonEnabled(boolean enabled) {
        if (this.mToolBarMoreView != null) {
            this.mToolBarMoreView.setEnabled(enabled);
        }
        if (this.mContext != null) {
            Drawable drawable = enabled ? this.mContext.getDrawable(R.drawable.ic_save_btn_enable)
                    : this.mContext.getDrawable(R.drawable.ic_save_btn_disable);
            if (this.mToolBarMoreView != null) {
                this.mToolBarMoreView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * The status string goes to the voice card, and the complete button's accessibility text is
     * refreshed. When there is no card, even the description update is skipped.
     */
    private void updatePlaybackStatus(String status) {
        if (mVoiceLayoutPlay != null) {
            mVoiceLayoutPlay.updatePlayStatus(status);
            updateCompleteDescription();
        }
    }

    /**
     * This tells the record-state listener first, then puts the voice card into recording mode
     * with the "recording" status. The state and the buttons are left to the caller.
     */
    private void startRecordingUi() {
        if (this.mRecordStateListener != null) {
            this.mRecordStateListener.onRecordStarted();
        }
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.startRecord();
        }
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.updatePlayStatus("recording");
        }
    }

    /**
     * This pushes mVolumes into the playing view and then hands the settings manager the view's
     * own volume data and frame time, so the edit logic samples the same data the waveform draws.
     */
    private void refreshVolumes() {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setVolumes(this.mVolumes);
        }
        if (this.mAudioSettingsManager != null && this.mWaveformPlayingView != null) {
            this.mAudioSettingsManager.updateVolumes(this.mVoiceId, this.mCurrentFileInfo,
                    this.mWaveformPlayingView.getVolumes(), this.mWaveformPlayingView.getVolumeFrameTime());
        }
    }

    private void stopRecordingUi() {
        if (this.mRecordStateListener != null) {
            this.mRecordStateListener.onRecordStopped();
        }
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.stopRecord();
        }
    }

    /**
     * This runs only while the playing view is visible and a current file is known. It points
     * everything back at that file, prepares the player again, reloads volumes in the background
     * and puts the view back into editor mode.
     */
    final void reloadPlayingFile() {
        if (this.mWaveformPlayingView != null && this.mWaveformPlayingView.getVisibility() == View.VISIBLE
                && this.mCurrentFileInfo != null) {
            // setAudioFile rebuilds mCurrentFileInfo from disk, so the duration passed to
            // setRecordTime comes from the file as it is now.
            setAudioFile(new File(this.mCurrentFileInfo.getFilePath()));
            this.mAudioPlayer.setAudioFile(this.mAudioFile.getPath());
            this.mAudioPlayer.prepare();
            setRecordTime(this.mCurrentFileInfo.getDuration());
            loadVolumesAsync();
            this.mWaveformPlayingView.enterEditorMode();
        }
    }

    /**
     * When there is ASR content, the choice between keeping and dropping cut-off speech is left to
     * a dialog. Otherwise the save goes straight to the mark listener with the full ASR JSON, and
     * the editor animation flag is cleared. Without a mark listener, nothing happens.
     */
    private void saveCutAudio() {
        if (!CommonUtils2.isEmpty(this.mRecordJsAsrContent)) {
            showRemoveSpeechDialog();
            return;
        }
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onSaveCut(this.mVoiceId, getMergedFilePath(), getSavedMergedFile(),
                    getAsrContent(), getSavedMarkList(), this.mProgressListener);
            setEnterOrExitEditMode(false);
        }
    }

    /**
     * Static accessors like this one give other code reads and writes of private state. Each takes
     * the instance as its first argument.
     */
    public static Context getLayoutContext(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mContext;
    }

    /**
     * Handle times and duration are milliseconds, as the ×1000 conversion to microseconds shows.
     * Save keeps only [start, end], while delete keeps everything outside it. Example with
     * duration 10000, start 3000 and end 5000: save gives ms [(3000,5000)], us [(3000000,5000000)]
     * and s [(3,5)]; delete gives ms [(0,3000),(5000,10000)] and s [(0,3),(5,10)]. The method
     * returns true when it showed a toast or started a split.
     */
    private boolean cutAudio(boolean isSaveSelected) {
        Long zero = 0L;
        Activity activity = (Activity) getContext();
        stopPlayback();
        long startHandleTime = this.mWaveformPlayingView.getStartHandleTime();
        long endHandleTime = this.mWaveformPlayingView.getEndHandleTime();
        long duration = this.mCurrentFileInfo.getDuration();
        // The report is sent before validation, so rejected attempts are reported too. Type 1
        // marks a save and type 2 a delete.
        reportAudioEditAsync(isSaveSelected ? 1 : 2);
        long keptDuration = endHandleTime - startHandleTime;
        // A selection spanning the whole file changes nothing. For example, handles at 0 and 10000
        // on a 10000 ms file give 10000 ≥ 10000, which produces the "no change" toast.
        if (keptDuration >= duration) {
            ToastUtil.getInstance().showToast(activity, R.string.no_change_no_cut);
            return true;
        }
        List<Pair<Long, Long>> keptRangesUs = new ArrayList<>();
        List<Pair<Long, Long>> keptRangesMs = new ArrayList<>();
        long headDuration = 0L;
        List<Pair<Long, Long>> keptRangesSec = new ArrayList<>();
        Log.i(TAG, "durationUs" + duration + ", startTime" + startHandleTime + ", endTime" + endHandleTime);
        if (isSaveSelected) {
            // A selection shorter than one second cannot be saved. For example, handles at 3000
            // and 3800 keep only 800 ms.
            if (keptDuration < 1000L) {
                ToastUtil.getInstance().showToast(activity, R.string.file_too_short);
                return true;
            }
            keptRangesMs.add(new Pair<>(startHandleTime, endHandleTime));
            keptRangesUs.add(new Pair<>(startHandleTime * 1000L, endHandleTime * 1000L));
            long startSecond = startHandleTime / 1000L;
            keptRangesSec.add(new Pair<>(startSecond, endHandleTime / 1000L));
            // Save keeps only the selection, so the cursor shifts left by the start second. A
            // cursor at 4 with a start handle at 3000 ms becomes 1.
            this.mAdjustedCursorTime = this.mCursorTime - startSecond;
        } else {
            long tailDuration = duration - endHandleTime;
            // Delete keeps the head plus the tail. With duration 10000, start 400 and end 9800
            // that is 400 + 200 = 600 ms, which is rejected.
            if (tailDuration + startHandleTime < 1000L) {
                ToastUtil.getInstance().showToast(activity, R.string.file_too_short);
                return true;
            }
            // A head range exists only when the start handle is past 0. A cursor inside the head
            // keeps its position.
            if (startHandleTime > 0L) {
                keptRangesMs.add(new Pair<>(zero, startHandleTime));
                keptRangesUs.add(new Pair<>(zero, startHandleTime * 1000L));
                long startSecond = startHandleTime / 1000L;
                keptRangesSec.add(new Pair<>(zero, startSecond));
                long cursorTime = this.mCursorTime;
                if (cursorTime <= startSecond) {
                    this.mAdjustedCursorTime = cursorTime;
                }
                headDuration = startHandleTime;
            }
            // A tail range exists only when the end handle is before the end of the file.
            if (endHandleTime < duration) {
                long cursorTime = this.mCursorTime;
                long endSecond = endHandleTime / 1000L;
                // A cursor in the tail moves back by the removed span. In the example, with a
                // cursor at 7 s and endSecond 5, it becomes 2 + 2. The head is converted to
                // seconds to match the cursor offset.
                if (cursorTime >= endSecond) {
                    this.mAdjustedCursorTime = headDuration / 1000L + (cursorTime - endSecond);
                }
                // keptDuration now means head plus tail rather than the selection. With duration
                // 10000, start 3000 and end 5000 that is 3000 + 5000 = 8000 ms.
                keptDuration = headDuration + tailDuration;
                keptRangesMs.add(new Pair<>(endHandleTime, duration));
                keptRangesUs.add(new Pair<>(endHandleTime * 1000L, duration * 1000L));
                keptRangesSec.add(new Pair<>(endSecond, duration / 1000L));
            } else {
                keptDuration = headDuration;
            }
        }
        // The checks above always leave at least one range here, so false only comes back when no
        // settings manager is bound. Marks are remapped on the millisecond ranges and ASR entries
        // on the second ranges before the split is requested with microsecond ranges.
        if (!keptRangesUs.isEmpty() && this.mAudioSettingsManager != null) {
            cutMarkList(keptRangesMs);
            cutAsrList(keptRangesSec, keptDuration / 1000L);
            this.mAudioSettingsManager.splitAudio(this.mContext, this.mVoiceId, keptRangesUs, keptRangesMs,
                    this.mEditButtonView.getAudioSplitFileList(), this.mSplitCallback);
            return true;
        }
        return false;
    }

    public static boolean isEditorModeAnimator() {
        return mIsEditorModeAnimator;
    }

    public static WavLinearLayout getWaveLinearLayout(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mWaveLinearLayout;
    }

    /**
     * The argument is returned so the call can be used as an expression. Because the field is
     * static, this changes the flag for every instance.
     */
    public static boolean setEditorModeAnimator(boolean isEditorModeAnimator) {
        mIsEditorModeAnimator = isEditorModeAnimator;
        return isEditorModeAnimator;
    }

    public static Handler getLayoutHandler(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mHandler;
    }

    public static WaveformCache getWaveformCache(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mWaveformVisualizationCache;
    }

    public static WaveformBaseSurfaceView getRecordingView(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mWaveformRecordingView;
    }

    /**
     * This stops the waveform drawing, records state 2 and publishes the pause event. Redrawing
     * the buttons is left to the caller.
     */
    private void pausePlaying() {
        Log.i(TAG, "pausePlaying");
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.stopDrawing();
        }
        this.mState = 2;
        onPlayStateChanged(2);
    }

    public static AudioSampler getRecorder(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mRecorder;
    }

    public static RecordStateManager getRecordStateManager(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mRecordStateManager;
    }

    public static RecordStateManager setRecordStateManager(AudioWaveLayout audioWaveLayout,
            RecordStateManager recordStateManager) {
        audioWaveLayout.mRecordStateManager = recordStateManager;
        return recordStateManager;
    }

    /**
     * This only redraws; it never writes mState, so callers set the state first. It rebuilds the
     * options menu, resets the tag icon and then, per state, sets the start and complete button
     * icons, their alpha and their enabled flags. When recording is not supported, the complete
     * button always gets editIconState. States 2, 3 and 7 give the same result.
     */
    private void setStateAndRefresh(int state) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).invalidateOptionsMenu();
        }
        // Every refresh first puts the tag button back to icon mode 6. updateTagButtonState then
        // only decides whether the tag button is enabled.
        PlayRecordFabHelper.applyRecordState(this.mTagButton, 6, this.mContext);
        // icon used on the complete button when recording is not supported
        int editIconState = 5;
        switch (state) {
            // In the idle state the start button is disabled and re-enabled 100 ms later through
            // mHandler, and the complete button stays disabled.
            case 0:
                updateTagButtonState(state);
                PlayRecordFabHelper.applyPlayState(this.mStartButton, 0, this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 0 : editIconState,
                        this.mContext);
                this.mCompleteButton.setEnabled(false);
                this.mStartButton.setAlpha(1.0F);
                this.mStartButton.setEnabled(false);
                this.mHandler.postDelayed(() -> this.mStartButton.setEnabled(true), 100L);
                updatePlaybackStatus("default");
                return;
            case 1:
                PlayRecordFabHelper.applyPlayState(this.mStartButton, 2, this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 2 : editIconState,
                        this.mContext);
                this.mCompleteButton.setSoundEffectsEnabled(false);
                this.mStartButton.setAlpha(1.0F);
                updateTagButtonState(state);
                this.mCompleteButton.setEnabled(true);
                this.mStartButton.setEnabled(true);
                updatePlaybackStatus("playing");
                return;
            case 2:
                // The idle play icon is 1 in right-to-left layouts and 0 otherwise.
                PlayRecordFabHelper.applyPlayState(this.mStartButton, CommonUtils2.isRtlLayout() ? 1 : 0,
                        this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 0 : editIconState,
                        this.mContext);
                this.mCompleteButton.setSoundEffectsEnabled(false);
                this.mStartButton.setAlpha(1.0F);
                this.mCompleteButton.setEnabled(true);
                this.mStartButton.setEnabled(true);
                updateTagButtonState(state);
                updatePlaybackStatus("default");
                return;
            case 3:
                PlayRecordFabHelper.applyPlayState(this.mStartButton, CommonUtils2.isRtlLayout() ? 1 : 0,
                        this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 0 : editIconState,
                        this.mContext);
                this.mStartButton.setAlpha(1.0F);
                updateTagButtonState(state);
                this.mStartButton.setEnabled(true);
                this.mCompleteButton.setEnabled(true);
                updatePlaybackStatus("default");
                return;
            case 5:
                // While recording, the start button is dimmed to 0.38 alpha and disabled, and the
                // complete button stays enabled so recording can be stopped.
                PlayRecordFabHelper.applyPlayState(this.mStartButton, 8, this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 3 : editIconState,
                        this.mContext);
                this.mStartButton.setAlpha(0.38F);
                updateTagButtonState(state);
                this.mCompleteButton.setEnabled(true);
                this.mStartButton.setEnabled(false);
                updatePlaybackStatus("recording");
                return;
            case 6:
                // In recording-paused state the start button's enabled flag is left as it was.
                PlayRecordFabHelper.applyPlayState(this.mStartButton, 4, this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 4 : editIconState,
                        this.mContext);
                this.mStartButton.setAlpha(1.0F);
                updateTagButtonState(state);
                this.mCompleteButton.setEnabled(true);
                updatePlaybackStatus("default");
                return;
            case 7:
                PlayRecordFabHelper.applyPlayState(this.mStartButton, CommonUtils2.isRtlLayout() ? 1 : 0,
                        this.mContext);
                PlayRecordFabHelper.applyRecordState(this.mCompleteButton, this.mSupportRecording ? 0 : editIconState,
                        this.mContext);
                this.mStartButton.setAlpha(1.0F);
                updateTagButtonState(state);
                this.mCompleteButton.setEnabled(true);
                this.mStartButton.setEnabled(true);
                updatePlaybackStatus("default");
                return;
            // State 4 and unknown values change nothing beyond the menu refresh and the tag icon
            // reset done above.
            default:
                return;
        }
    }

    public static AudioSettingsManager getAudioSettingsManager(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mAudioSettingsManager;
    }

    public static long getCursorTime(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mCursorTime;
    }

    public static long updateCursorTime(AudioWaveLayout audioWaveLayout, long cursorTime) {
        audioWaveLayout.mCursorTime = cursorTime;
        return cursorTime;
    }

    /**
     * This runs on the common pool because reportAudioEditClick parses the audio header and reads
     * the file size.
     */
    private void reportAudioEditAsync(int type) {
        CompletableFuture.runAsync(() -> reportAudioEditClick(this, type));
    }

    public static long getAdjustedCursorTime(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mAdjustedCursorTime;
    }

    /**
     * This resumes after a recording pause and needs mRecordStateManager to be set. The click
     * handler calls updateRecordStatusAndStart before this and setStateAndRefresh after it.
     */
    private void resumeRecording() {
        this.mRecordStateManager.startStandbyCountdown();
        this.mWaveformVisualizationCache.pause();
        startRecordingUi();
    }

    public static FileInfo updateCurrentFileInfo(AudioWaveLayout audioWaveLayout, FileInfo fileInfo) {
        audioWaveLayout.mCurrentFileInfo = fileInfo;
        return fileInfo;
    }

    /**
     * initRecorder
     */
    private void initRecorder() {
        // The sampler is mono, 16000 Hz and 2 bytes per sample, which is 32000 bytes per second.
        // It is built once and reused until stopRecording clears it.
        if (this.mRecorder == null) {
            this.mRecorder = SamplerFactory.createForType(AudioType2.REALTIME)
                    .setChannel(AudioSampler.ChannelLayout.MONO).setSampleRate(16000).setByteDepth(2);
        }
    }

    public static EditButtonView getEditButtonView(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mEditButtonView;
    }

    /**
     * The check is posted to this view's queue so it runs after the current work. The complete
     * button is disabled when the callback reports a non-empty offline-recognizing type for this
     * voice id.
     */
    private void disableCompleteIfRecognizing() {
        post(() -> {
            if (this.mVoiceLayoutCallback != null && !TextUtils.isEmpty(this.mVoiceId)
                    && !TextUtils.isEmpty(this.mVoiceLayoutCallback.getOfflineRecognizingType(this.mVoiceId))) {
                setRecordCompleteBtnEnable(false);
            }
        });
    }

    public static void updateSaveButtonEnabled(AudioWaveLayout audioWaveLayout, boolean enabled) {
        audioWaveLayout.setSaveButtonEnabled(enabled);
    }

    public static WaveScrollView getWaveScrollView(AudioWaveLayout audioWaveLayout) {
        return audioWaveLayout.mWaveScrollView;
    }

    /**
     * The marks are copied before the file info is backed up, so both copies describe the state at
     * edit entry. A null or empty mark list leaves mMarkList empty, because it is cleared first.
     */
    private void updateMarkList() {
        if (this.mWaveformPlayingView != null) {
            List<VoiceMarkEntity> markList = this.mWaveformPlayingView.getMarkList();
            this.mMarkList.clear();
            if (!CommonUtils2.isEmpty(markList)) {
                this.mMarkList.addAll(markList);
                Log.i(TAG, "original tag size is: " + this.mMarkList.size());
            }
        }
        backupCurrentFileInfo();
    }

    /**
     * The old sampler is stopped on the calling thread. The new one is built on the common pool
     * from the values that mCurrentFileInfo and mAudioFile hold at that moment, so set both before
     * calling.
     */
    private void loadVolumesAsync() {
        if (this.mVolumes != null) {
            this.mVolumes.stop();
        }
        CompletableFuture.runAsync(() -> {
            if (this.mWaveformPlayingView != null) {
                this.mVolumes = SamplerFactory.createForFiles(
                        Collections.singletonList(this.mCurrentFileInfo.getFilePath()));
                // The bits-per-sample value becomes the waveform's volume ceiling. If the header
                // cannot be parsed, the earlier ceiling stays.
                AudioInfo audioInfo = MediaUtils.parseAudioInfo(this.mAudioFile);
                if (audioInfo != null) {
                    this.mWaveformPlayingView.setVolumeMax(audioInfo.getBitsPerSample());
                }
                this.mWaveformPlayingView.setVolumes(this.mVolumes);
                if (this.mAudioSettingsManager != null) {
                    this.mAudioSettingsManager.updateVolumes(this.mVoiceId, this.mCurrentFileInfo,
                            this.mWaveformPlayingView.getVolumes(), this.mWaveformPlayingView.getVolumeFrameTime());
                }
            }
        });
    }

    /**
     * Playing states read the time and marks from the playing view, and recording states read them
     * from the recording view. The tag button is enabled only when calculateMarkCount allows a new
     * mark at that time. States 0, 4, 7 and unknown values disable it.
     */
    private void updateTagButtonState(int state) {
        switch (state) {
            case 0:
            case 4:
            case 7:
                setTagButtonEnabled(false);
                return;
            case 1:
            case 2:
            case 3:
                if (mWaveformPlayingView != null) {
                    setTagButtonEnabled(calculateMarkCount(mWaveformPlayingView.getCurrentTime(),
                            mWaveformPlayingView.getMarkList()) > 0);
                    return;
                }
                setTagButtonEnabled(false);
                return;
            case 5:
            case 6:
                if (mWaveformRecordingView != null) {
                    setTagButtonEnabled(calculateMarkCount(mWaveformRecordingView.getCurrentTime(),
                            mWaveformRecordingView.getMarkList()) > 0);
                    return;
                }
                setTagButtonEnabled(false);
                return;
            default:
                setTagButtonEnabled(false);
                return;
        }
    }

    /**
     * A new dialog is built only when none is showing, and only for an Activity context that is
     * not finishing. Save runs saveCutAudio. Discard either tells the mark listener to exit
     * without animation or runs quitEditMode.
     */
    private void showCutBackDialog(boolean isNoAnimate) {
        Log.i(TAG, "on cut back");
        if (this.mCutBackDialog == null || !this.mCutBackDialog.isShowing()) {
            if (this.mContext instanceof Activity) {
                Activity activity = (Activity) this.mContext;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.save_edited_file);
                builder.setPositiveButton(R.string.record_complete_btn, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    saveCutAudio();
                });
                builder.setNegativeButton(R.string.hvc_discard_change, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (isNoAnimate) {
                        this.mWaveMarkListener.onExitEditModeNoAnimate();
                        return;
                    }
                    quitEditMode();
                });
                this.mCutBackDialog = builder.create();
                if (!activity.isFinishing()) {
                    this.mCutBackDialog.show();
                    DialogUtils2.setButtonColors(activity, this.mCutBackDialog, false);
                }
            }
        }
    }

    private void showCutFailedToast() {
        if (this.mContext != null) {
            ToastUtil.getInstance().showToast(this.mContext, R.string.cut_failed);
        }
    }

    private void sendRecordStopEvent() {
        LyricCache.getInstance().publish("record_on_stop");
    }

    /**
     * Both buttons save the cut. Save keeps the full ASR JSON, while Delete passes
     * getCutOffAsrContent, which drops entries that cutAsrList flagged as cut off. Either way the
     * editor animation flag is cleared afterwards.
     */
    private void showRemoveSpeechDialog() {
        if ((this.mRemoveSpeechDialog == null || !this.mRemoveSpeechDialog.isShowing())
                && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.dialog_remove_speech_text);
            builder.setPositiveButton(R.string.btn_dialog_save, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                if (this.mWaveMarkListener != null) {
                    this.mWaveMarkListener.onSaveCut(this.mVoiceId, getMergedFilePath(), getSavedMergedFile(),
                            getAsrContent(), getSavedMarkList(), this.mProgressListener);
                }
                setEnterOrExitEditMode(false);
            });
            builder.setNegativeButton(R.string.Delete_466, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                if (this.mWaveMarkListener != null) {
                    this.mWaveMarkListener.onSaveCut(this.mVoiceId, getMergedFilePath(), getSavedMergedFile(),
                            getCutOffAsrContent(), getSavedMarkList(), this.mProgressListener);
                }
                setEnterOrExitEditMode(false);
            });
            this.mRemoveSpeechDialog = builder.create();
            if (!activity.isFinishing()) {
                this.mRemoveSpeechDialog.show();
                DialogUtils2.setButtonColors(activity, this.mRemoveSpeechDialog, false);
            }
        }
    }

    /**
     * This picks the current time from whichever waveform view is visible, checking the recording
     * view first, and returns what calculateMarkCount gives for it. When neither view is visible,
     * the time is 0 and the result is 0.
     */
    private int getAddedMarkCount() {
        long currentTime;
        List<VoiceMarkEntity> markList;
        if (this.mWaveformRecordingView != null && this.mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            currentTime = this.mWaveformRecordingView.getCurrentTime();
            markList = this.mWaveformPlayingView.getMarkList();
        } else if (this.mWaveformPlayingView != null
                && this.mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            currentTime = this.mWaveformPlayingView.getCurrentTime();
            markList = this.mWaveformPlayingView.getMarkList();
        } else {
            currentTime = 0L;
            markList = null;
        }
        return calculateMarkCount(currentTime, markList);
    }

    private float getLayoutButtonViewHeight() {
        View view = findViewById(R.id.record_button_layout);
        if (view != null) {
            return view.getHeight();
        }
        return 0.0F;
    }

    private float getLayoutButtonViewMargin() {
        return getVerticalMargin(findViewById(R.id.record_button_layout));
    }

    /**
     * This adds the heights and vertical margins of the waveform card, the button row, the voice
     * card and the toolbar, plus the minimum waveform height.
     */
    private float getOtherTotalMinHeight() {
        return getWavFormViewMargin() + getLayoutButtonViewHeight() + getVoiceLayoutMargin()
                + getLayoutButtonViewMargin() + getWavFormToolBarHeight() + getWavFormViewMinHeight();
    }

    private int getReportSource() {
        if (this.mRenderConfig == null) {
            return -1;
        }
        return this.mRenderConfig.getReportSource();
    }

    /**
     * The map carries one key, SOURCE, which is -1 when no render config is bound.
     */
    private JsonObject getReportSourceData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SOURCE", getReportSource());
        return JsonUtils2.toJsonObject(map);
    }

    private float getTotalHeight() {
        return getHeight();
    }

    /**
     * The configured root is used when it exists or can be created. A null or empty path, or a
     * failed mkdirs, falls back to the context's cache directory.
     */
    private File getVoiceFileRootPath() {
        if (!TextUtils.isEmpty(this.mVoiceFileRootPath)) {
            File file = new File(this.mVoiceFileRootPath);
            if (!file.exists() && !file.mkdirs()) {
                Log.e("FileUtils", "getDestFilePath destParentFile.mkdirs() fail");
                file = null;
            }
            if (file != null) {
                return file;
            }
        }
        Log.w(TAG, "use cache dir, get file root path fail: " + this.mVoiceFileRootPath);
        return this.mContext.getCacheDir();
    }

    private float getVoiceLayoutMargin() {
        return getVerticalMargin(this.mVoiceLayoutCard);
    }

    /**
     * Scroll view heights of 360 dp or less are replaced by 360 dp before the waveform margin, the
     * voice card margin and the 82 dp minimum waveform height are subtracted. For example, at
     * density 3 with a 300 dp view and margins of 36 and 24 px: 1080 − 36 − 24 − 246 = 774 px.
     */
    private int getVoiceLayoutMaxHeightScrollView() {
        int height = this.mWaveScrollView.getHeight();
        return (int) ((CommonUtils2.pxToDp(getContext(), height) <= 360
                ? CommonUtils2.dpToPx(getContext(), 360.0) : height)
                - getWavFormViewMargin() - getVoiceLayoutMargin() - getWavFormViewMinHeight());
    }

    private float getWavFormToolBarHeight() {
        View view = findViewById(R.id.wave_tool_bar_layout);
        if (view != null) {
            return view.getHeight();
        }
        return 0.0F;
    }

    private float getWavFormViewMargin() {
        return getVerticalMargin(findViewById(R.id.waveform_container));
    }

    private int getWavFormViewMinHeight() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_82dp);
    }

    /**
     * Nothing is bound unless the scroll view, the voice card and the wave layout all exist. The
     * three listeners keep the waveform surface out of the top z order while content moves over
     * it, and they switch wave-area clicks off on short scroll views.
     */
    private void bindWaveViewListeners() {
        if (this.mWaveScrollView == null || this.mVoiceLayoutPlay == null || this.mWaveLinearLayout == null) {
            return;
        }
        this.mWaveScrollView.setVoiceLayout(this.mVoiceLayoutPlay);

        // set listener for playing wave view & recording wave view z order
        this.mWaveScrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll drops the visible waveform surface out of the top z order, so window
                // content can draw over it while scrolling.
                WaveformBaseSurfaceView surfaceView = getSurfaceView();
                if (surfaceView != null) {
                    surfaceView.setZOrderOnTop(false);
                }
            }
        });

        this.mWaveScrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                if (getWaveScrollView(AudioWaveLayout.this) != null) {
                    // Below 360 dp, the same threshold getVoiceLayoutMaxHeightScrollView uses,
                    // clicks on the wave area are switched off.
                    int dpHeight = CommonUtils2.pxToDp(getContext(), getWaveScrollView(AudioWaveLayout.this).getHeight());
                    setCanNoteClickSurfaceView(dpHeight < 360);
                }
            }
        });

        // move the surface view out of the top z order when the wave area overlaps the record buttons
        this.mWaveLinearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Both views are compared in screen coordinates. For example, a wave rect
                // (0,100,1080,900) and a button rect (0,850,1080,1050) intersect because 850 <
                // 900, so the surface leaves the top z order.
                View buttonLayout = findViewById(R.id.record_button_layout);

                View wavLinearLayout = getWaveLinearLayout(AudioWaveLayout.this);
                int[] waveLocation = new int[2];
                wavLinearLayout.getLocationOnScreen(waveLocation);
                int waveLeft = waveLocation[0];
                int waveTop = waveLocation[1];
                int waveRight = waveLeft + wavLinearLayout.getWidth();
                int waveBottom = waveTop + wavLinearLayout.getHeight();

                int[] buttonLocation = new int[2];
                buttonLayout.getLocationOnScreen(buttonLocation);
                int buttonLeft = buttonLocation[0];
                int buttonTop = buttonLocation[1];
                int buttonRight = buttonLayout.getWidth() + buttonLeft;
                int buttonBottom = buttonLayout.getHeight() + buttonTop;

                Rect waveRect = new Rect(waveLeft, waveTop, waveRight, waveBottom);
                Rect buttonRect = new Rect(buttonLeft, buttonTop, buttonRight, buttonBottom);
                boolean isIntersect = Rect.intersects(waveRect, buttonRect);
                if (isIntersect) {
                    WaveformBaseSurfaceView surfaceView = getSurfaceView();
                    if (surfaceView != null) {
                        surfaceView.setZOrderOnTop(false);
                    }
                }
            }
        });
    }

    /**
     * This copies path, name, size, create time and duration field by field into the existing
     * target object. It does nothing when either side is null.
     */
    private void copyFileInfo(FileInfo source, FileInfo target) {
        if (source != null && target != null) {
            target.setFilePath(source.getFilePath());
            target.setFileName(source.getFileName());
            target.setFileSize(source.getFileSize());
            target.setCreateTime(source.getCreateTime());
            target.setDuration(source.getDuration());
        }
    }

    /**
     * The view lookups only work after the layout is inflated into this view. Both waveform views
     * start hidden so the show and change methods decide which one appears. The listeners are
     * bound last because they need those views.
     */
    private void init(Context context) {
        this.mContext = context;

        // init all fonts
        initTypefaces(context);

        LayoutInflater.from(context).inflate(R.layout.wave_detail_record_play_layout, this, true);
        this.mStartButton = (HwFloatingActionButton) findViewById(R.id.record_start_button_img);
        this.mVoiceLayoutPlay = (VoiceLayout) findViewById(R.id.voice_layout_play);
        this.mTagButton = (HwFloatingActionButton) findViewById(R.id.record_tag_button_layout);
        this.mCompleteButton = (HwFloatingActionButton) findViewById(R.id.record_complete_button_layout);
        this.mWaveformPlayingView = (WaveformPlayAndEditorSurfaceView) findViewById(R.id.waveform_playing_view);
        this.mWaveformPlayingView.setVisibility(View.GONE);
        // The initial state 3 makes the start button act as play until a show method or
        // updateState changes it.
        this.mState = 3;
        this.mWaveformRecordingView = (WaveformBaseSurfaceView) findViewById(R.id.waveform_recording_view);
        this.mWaveformRecordingView.setVisibility(View.GONE);
        this.mWaveformRecordingView.setRecordingCallback(this);
        this.mWaveformPlayingView.setIsHighRecord(false);
        this.mAsrWatchContentButton = (HwButton) findViewById(R.id.asr_watch_content_btn);
        this.mAsrWatchContentButton.setOnClickListener(this);
        this.mWaveLinearLayout = (WavLinearLayout) findViewById(R.id.waveform_linearlayout);
        this.mWaveLinearLayout.setOnClickListener(this);
        this.mCurrentPlayPercent = 0.0F;
        RecordStateManager.getInstance().setContext(this.mContext);
        this.mEditButtonView = (EditButtonView) findViewById(R.id.voice_edit_btn);
        this.mVoiceLayoutCard = findViewById(R.id.voice_container_card);
        this.mEditButtonView.setOnButtonClickListener(this);
        this.mLayoutToolBar = findViewById(R.id.wave_tool_bar_layout);
        this.mToolBar = (HwToolbar) this.mLayoutToolBar.findViewById(R.id.wave_detail_toolbar);
        this.mToolBarMoreView = (ImageView) this.mLayoutToolBar.findViewById(R.id.wave_action_bar_more);
        this.mContentView = findViewById(R.id.wave_scroll_content);
        this.mWaveScrollView = (WaveScrollView) findViewById(R.id.wave_scroll_view);

        bindWaveViewListeners();
    }

    /**
     * Style 0 is Typeface.NORMAL, and the family names come from string resources. A null context
     * leaves the previous faces in place.
     */
    public static void initTypefaces(Context context) {
        if (context == null) {
            Log.w(TAG, "initTypefaces: context is null");
            return;
        }
        mLightTypeface = Typeface.create(context.getString(R.string.magic_text_font_family_light), 0);
        mRegularTypeface = Typeface.create(context.getString(R.string.magic_text_font_family_regular), 0);
        mMediumTypeface = Typeface.create(context.getString(R.string.magic_text_font_family_medium), 0);
        mDemiboldTypeface = Typeface.create(context.getString(R.string.magic_text_font_family_demibold), 0);
    }

    /**
     * The original info is copied into mCurrentFileInfo in place, and an empty info is created
     * first if needed. A null original makes the copy a no-op.
     */
    private void restoreCurrentFileInfo() {
        if (this.mCurrentFileInfo == null) {
            this.mCurrentFileInfo = new FileInfo();
        }
        copyFileInfo(this.mOriginalFileInfo, this.mCurrentFileInfo);
    }

    /**
     * If the audio header cannot be parsed, nothing is reported. Event 922 carries the click type
     * (1 save, 2 delete from cutAudio), the format, size, channel count and sample rate of the
     * current file.
     */
    public static void reportAudioEditClick(AudioWaveLayout audioWaveLayout, int editButtonClickStatus) {
        AudioInfo parseAudioInfo = MediaUtils.parseAudioInfo(audioWaveLayout.mAudioFile);
        if (parseAudioInfo == null) {
            VoiceLogger.logError(TAG, "parse audio info failed");
            return;
        }
        Context context = audioWaveLayout.getContext();
        int fileSize = (int) FileUtils2.getFileSize(audioWaveLayout.mAudioFile);
        String type = parseAudioInfo.getType() == null ? "" : parseAudioInfo.getType().toString();
        int channelCount = parseAudioInfo.getChannelCount();
        int sampleRate = parseAudioInfo.getSampleRate();
        Range<Integer> reportRange = EventReporter.VALID_RANGE;
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportOfflineRecognizeStatus context null.");
            return;
        }
        VoiceLogger.logInfo("NoteReporterUtils", "reportAudioEditClick.");
        // A LinkedHashMap keeps the keys in the order they are inserted below.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TYPE", editButtonClickStatus);
        map.put("AUDIO_TYPE", type);
        map.put("AUDIO_SIZE", fileSize);
        map.put("CHANNEL", channelCount);
        map.put("SAMPLE_RATE", sampleRate);
        EventReporter.reportOnceEventWithMap(context, 922, map, true);
    }

    /**
     * Every field is read from disk at call time. The size is stored as a decimal string,
     * lastModified serves as the create time, and the duration comes from RecorderUtils.
     */
    private FileInfo createFileInfo(File audioFile) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilePath(FileUtils2.getCanonicalPathOrEmpty(audioFile));
        fileInfo.setFileName(audioFile.getName());
        fileInfo.setFileSize("" + audioFile.length());
        fileInfo.setCreateTime(audioFile.lastModified());
        fileInfo.setDuration(RecorderUtils.getFileDuration(FileUtils2.getCanonicalPathOrEmpty(audioFile)));
        return fileInfo;
    }

    /**
     * This is the mirror of restoreCurrentFileInfo. It copies the current info into a reused
     * original object, so later changes to mCurrentFileInfo's object do not leak into it.
     */
    private void backupCurrentFileInfo() {
        if (this.mOriginalFileInfo == null) {
            this.mOriginalFileInfo = new FileInfo();
        }
        copyFileInfo(this.mCurrentFileInfo, this.mOriginalFileInfo);
    }

    /**
     * The voice card gets the playing status, then startPlayingWave starts drawing, sets state 1
     * and publishes play_on_start.
     */
    private void startPlaying() {
        Log.i(TAG, "startPlaying");
        if (mVoiceLayoutPlay != null) {
            mVoiceLayoutPlay.updatePlayStatus("playing");
        }
        startPlayingWave();
    }

    /**
     * The ranges are in seconds and in time order, as cutAudio builds them. An entry inside a
     * range moves to its offset on the joined timeline. An entry outside every range is flagged as
     * cut off and pinned. With ranges (0,3),(5,10): an entry at 7 becomes 7−5+3 = 5, and an entry
     * at 4 sees range (0,3) before it and (5,10) after it, so it is pinned to 3, the length of
     * that earlier range.
     */
    private void cutAsrList(List<Pair<Long, Long>> keptRanges, float totalDuration) {
        Log.i(TAG, "cut asr list: " + totalDuration);
        List<RecordJsAsrContent> asrContents = this.mRecordJsAsrContent;
        if (asrContents == null) {
            return;
        }
        for (RecordJsAsrContent content : asrContents) {
            if (content == null) {
                continue;
            }
            float second = content.getSecond();
            float keptDuration = 0.0F;
            float lastRangeDuration = 0.0F;
            boolean hasRangeBefore = false;
            boolean hasRangeAfter = false;
            boolean isInRange = false;
            for (Pair<Long, Long> pair : keptRanges) {
                float start = pair.first.longValue();
                float end = pair.second.longValue();
                // Both ends are inclusive, so an entry exactly at a range boundary is kept.
                if (second >= start && second <= end) {
                    content.setSecond(second - start + keptDuration);
                    isInRange = true;
                    break;
                }
                float rangeDuration = end - start;
                keptDuration += rangeDuration;
                if (second >= end) {
                    lastRangeDuration = rangeDuration;
                    hasRangeBefore = true;
                }
                if (second <= start) {
                    hasRangeAfter = true;
                }
            }
            Log.i(TAG, "cut asr, is left: " + hasRangeBefore + " , is right: " + hasRangeAfter
                    + " , first second: " + lastRangeDuration + " , duration: " + totalDuration + " , "
                    + keptDuration + " , " + isInRange);
            // If no range comes before the entry, it is pinned to 0. If ranges come only before
            // it, it is pinned to totalDuration. If it sits between ranges, it gets
            // lastRangeDuration.
            if (!isInRange) {
                content.setCutOff(true);
                if (hasRangeBefore && hasRangeAfter) {
                    content.setSecond(lastRangeDuration);
                } else if (hasRangeAfter) {
                    content.setSecond(0.0F);
                } else if (hasRangeBefore) {
                    content.setSecond(totalDuration);
                } else {
                    content.setSecond(0.0F);
                }
            }
        }
    }

    /**
     * The steps run in order: stop playback, set state 3, put back the saved marks, refresh the
     * buttons, release the settings manager, and compare the file infos before restoring them.
     * Comparing after the restore would always give a match. The waveform and player are then
     * reset to the restored file, and the exit animation is told whether a cut happened.
     */
    private void quitEditMode() {
        Log.i(TAG, "exit edit mode");
        stopPlayback();
        this.mState = 3;
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setMarkList(this.mMarkList);
        }
        setButtonClickable(true);
        if (this.mStartButton != null && this.mCompleteButton != null) {
            setStateAndRefresh(this.mState);
            Log.i(TAG, "exit edit mode, refresh button: " + this.mState);
            this.mStartButton.setLightColors(null);
        }
        if (this.mAudioSettingsManager != null) {
            this.mAudioSettingsManager.release();
        }
        boolean isSameFile = isFileEqual(this.mCurrentFileInfo, this.mOriginalFileInfo);
        boolean isCutOff = !isSameFile;
        Log.i(TAG, "exit edit mode, is cut off: " + isCutOff);
        restoreCurrentFileInfo();
        this.mAudioFile = new File(this.mCurrentFileInfo.getFilePath());
        setWaveformAndExit(this.mCurrentFileInfo.getDuration());
        // The existing sampler is reused only when the file did not change. Otherwise a new
        // sampler for the restored path is built on the common pool before the views are
        // refreshed.
        if (isSameFile && this.mVolumes != null) {
            refreshVolumes();
        } else {
            CompletableFuture.runAsync(() -> {
                this.mVolumes = SamplerFactory.createForFiles(
                        Collections.singletonList(this.mCurrentFileInfo.getFilePath()));
                refreshVolumes();
            });
        }
        if (this.mEditVoiceView != null) {
            this.mEditVoiceView.startExitEditModeAnimation(isCutOff);
        }
        Log.i(TAG, "exit edit mode, show contented:" + this.mShowContented);
    }

    /**
     * The result is 0 when a new mark is not allowed and otherwise the count for the new mark. A
     * time of 0 or less gives 0, and an empty or null list gives 1. Example with marks at 1000 and
     * 8000 ms with counts 1 and 3: at 5000 the result is 3 + 1 = 4, and at 9500 it is 0 because
     * |8000 − 9500| = 1500.
     */
    private int calculateMarkCount(long currentTime, List<VoiceMarkEntity> markList) {
        if (currentTime <= 0L) {
            Log.e(TAG, "params is invalid: " + currentTime);
            return 0;
        }
        if (CommonUtils2.isEmpty(markList)) {
            return 1;
        }
        int maxCount = 0;
        for (VoiceMarkEntity entity : markList) {
            // no new mark within two seconds of an existing one
            if (Math.abs(entity.getAbsoluteTime() - currentTime) <= 2000.0F) {
                return 0;
            }
            // The highest count is used rather than the list size, so numbering continues after
            // deletions. Counts 1 and 3 lead to 4, not 3.
            maxCount = Math.max(entity.getCount(), maxCount);
        }
        return maxCount + 1;
    }

    /**
     * This returns the top plus bottom margin, or 0 when the view or its layout params are null.
     */
    private float getVerticalMargin(View view) {
        if (view == null) {
            return 0.0F;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return 0.0F;
        }
        return layoutParams.topMargin + layoutParams.bottomMargin;
    }

    /**
     * This stops drawing and resets the playing view, but it does not change mState or touch the
     * player.
     */
    private void stopAndResetPlaying() {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.stopDrawing();
        }
        WaveformBaseSurfaceView playingView = this.mWaveformPlayingView;
        if (playingView != null) {
            playingView.reset();
        }
    }

    /**
     * The waveform stops drawing at once. The stop request goes to the function listener with no
     * completion, so nothing runs after the player stops.
     */
    private void stopPlayback() {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.stopDrawing();
        }
        this.mFunctionClickListener.onStopVoice(null);
    }

    private void setPlayTime(long duration) {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setDuration(duration);
        }
    }

    /**
     * When recording is not supported, the complete button opens settings instead, so this method
     * leaves it alone.
     */
    private void setRecordCompleteBtnEnable(boolean enabled) {
        if (this.mCompleteButton != null && this.mSupportRecording) {
            this.mCompleteButton.setClickable(enabled);
            this.mCompleteButton.setEnabled(enabled);
            this.mCompleteButton.setAlpha(enabled ? 1.0F : 0.38F);
        }
    }

    /**
     * This needs mCurrentFileInfo and mWaveformPlayingView to be set. The duration is applied
     * before the file.
     */
    private void setRecordTime(long duration) {
        File file = new File(this.mCurrentFileInfo.getFilePath());
        this.mWaveformPlayingView.setDuration(duration);
        this.mWaveformPlayingView.setFile(file);
    }

    /**
     * The change is posted to mHandler, so it lands after any refresh already queued there.
     * Enabling also brings back icon mode 6 if another mode, such as the 7 that addMark sets, was
     * applied last.
     */
    private void setTagButtonEnabled(boolean enabled) {
        this.mHandler.post(() -> {
            if (this.mTagButton != null) {
                this.mTagButton.setEnabled(enabled);
                this.mTagButton.setAlpha(enabled ? 1.0F : 0.38F);
            }
            if (enabled && PlayRecordFabHelper.getLastMode() != 6) {
                PlayRecordFabHelper.applyRecordState(this.mTagButton, 6, this.mContext);
            }
        });
    }

    /**
     * Disabled or null views are ignored. Each branch reads mState at click time. Where the play
     * listener is involved, the view and state updates run only in its completion, on the main
     * thread.
     */
    private void handleButtonClick(View view) {
        VoiceLogger.logInfo(TAG, "handleButtonClick");
        if (view == null || !view.isEnabled()) {
            return;
        }
        int id = view.getId();
        VoiceLogger.logInfo(TAG, "Current state: " + this.mState);
        if (id == R.id.record_complete_button_layout) {
            // Without recording support, the complete button opens the card's settings and only
            // redraws the buttons.
            if (!this.mSupportRecording) {
                this.mVoiceLayoutPlay.clickSettingBtn();
                setStateAndRefresh(this.mState);
                return;
            }
            long duration = this.mCurrentFileInfo != null ? this.mCurrentFileInfo.getDuration() : 0L;
            VoiceLogger.logInfo(TAG, "currentState:" + this.mState + " , current duration: " + duration);
            // When the limit is reached, the click stops here after notifying the record-state
            // listener. For example, with a limit of 3600000 and a current duration of 3600000, no
            // recording starts.
            if (this.mRecordLimitTime > 0L && duration >= this.mRecordLimitTime) {
                if (this.mRecordStateListener != null) {
                    this.mRecordStateListener.onRecordStarted();
                }
                Log.w(TAG, "Recording length limit reached");
                return;
            }
            // Except while recording, the function listener gets the first chance at the click. A
            // true return means it handled the click, and nothing more happens here.
            if (this.mState != 5 && this.mFunctionClickListener.waveStartRecording()) {
                VoiceLogger.logWarning(TAG, "waveStartRecording use handled!");
                return;
            }
            int state = this.mState;
            // From recording-paused state the click resumes recording, and from recording state it
            // stops recording. Each path redraws the buttons with the resulting state.
            if (state == 6) {
                updateRecordStatusAndStart();
                resumeRecording();
                setStateAndRefresh(this.mState);
                return;
            }
            if (state == 5) {
                stopVoiceRecord();
                stopRecording();
                setStateAndRefresh(this.mState);
                return;
            }
            // From any play state, playback is stopped through the listener first. Only in its
            // completion are the waveform reset and recording started. States 0 and 7 do nothing
            // here.
            if (state == 3 || state == 2 || state == 1) {
                this.mFunctionClickListener.onStopVoice(() -> MainHandler.runOnMainThread(() -> {
                    stopAndResetPlaying();
                    updateRecordStatusAndStart();
                    startRecordingUi();
                    setStateAndRefresh(this.mState);
                }));
            }
        } else if (id == R.id.record_start_button_img) {
            int state = this.mState;
            // The start button starts recording from state 0, plays from mCurrentPlayPercent in
            // states 2 and 3, and pauses in state 1. The play and pause effects wait for the
            // listener's completion.
            if (state == 0) {
                updateRecordStatusAndStart();
                startRecordingUi();
                setStateAndRefresh(this.mState);
                return;
            }
            if (state == 3 || state == 2) {
                this.mFunctionClickListener.onPlayVoice(this.mCurrentPlayPercent,
                        () -> MainHandler.runOnMainThread(() -> {
                            if (this.mWaveformPlayingView != null) {
                                this.mWaveformPlayingView.stopDrawing();
                            }
                            startPlaying();
                            setStateAndRefresh(this.mState);
                        }));
                return;
            }
            if (state == 1) {
                this.mFunctionClickListener.onPauseVoice(() -> MainHandler.runOnMainThread(() -> {
                    pausePlaying();
                    setStateAndRefresh(this.mState);
                }));
            }
        } else if (id == R.id.record_tag_button_layout) {
            VoiceLogger.logInfo(TAG, "tag click");
            addMark();
        } else if (id == R.id.asr_watch_content_btn) {
            // This opens the content panel and reports the event with the render config's source
            // value.
            showPanel(true, 1.0F, null);
            JsonObject reportSourceData = getReportSourceData();
            ReporterHolder.reporter.onReport("asr_control_show_asr_content", reportSourceData);
        } else if (id == R.id.waveform_linearlayout && this.mShowContented) {
            if (UiUtils2.getKeyboardHeight(this) > 0) {
                UiUtils2.hideSoftInput(getContext(), this);
                postDelayed(() -> showPanel(false, 1.0F, null), 100L);
            } else {
                showPanel(false, 1.0F, null);
            }
            if (this.mVoiceLayoutPlay != null) {
                this.mVoiceLayoutPlay.clearFocus();
            }
        }
    }

    /**
     * The time source is the same as in getAddedMarkCount. A count of 0 means a mark is too close
     * or the time is invalid, and nothing is added. Otherwise the new mark is drawn in both views,
     * reported to the mark listener, and the tag button is disabled until the position moves on.
     */
    private void addMark() {
        Log.i(TAG, "handle add mark.");
        if (this.mWaveformPlayingView == null && this.mWaveformRecordingView == null) {
            Log.e(TAG, "waveform view is null.");
            return;
        }
        long currentTime;
        List<VoiceMarkEntity> markList;
        if (this.mWaveformRecordingView != null && this.mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            currentTime = this.mWaveformRecordingView.getCurrentTime();
            markList = this.mWaveformPlayingView.getMarkList();
        } else if (this.mWaveformPlayingView != null
                && this.mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            currentTime = this.mWaveformPlayingView.getCurrentTime();
            markList = this.mWaveformPlayingView.getMarkList();
        } else {
            currentTime = 0L;
            markList = null;
        }
        int markCount = calculateMarkCount(currentTime, markList);
        if (markCount == 0) {
            Log.e(TAG, "mark is invalid.");
            return;
        }
        VoiceMarkEntity entity = new VoiceMarkEntity();
        entity.setCount(markCount);
        entity.setAbsoluteTime(currentTime);
        entity.setGroupIndex(0);
        // The count is zero-padded to three digits, so count 4 becomes "004" in the tag name
        // resource.
        entity.setDisplayName(this.mContext.getString(R.string.new_default_text_tag,
                String.format("%03d", entity.getCount())));
        entity.setType(0);
        // Type 0 is the add case; removal uses 1 and rename uses 2.
        notifyMarkChanged(0, entity);
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onAddMark(this.mVoiceId, entity);
        }
        setTagButtonEnabled(false);
        // After 300 ms the tag button switches to icon mode 7, unless that mode is already the
        // last applied one.
        if (PlayRecordFabHelper.getLastMode() != 7) {
            this.mHandler.postDelayed(() -> PlayRecordFabHelper.applyRecordState(this.mTagButton, 7, this.mContext),
                    300L);
        }
    }

    /**
     * The watch button takes its text colour from the checkbox tint of the card's pop-up style. If
     * no style is available, the colour is unchanged.
     */
    private void applyWatchButtonStyle() {
        if (this.mAsrWatchContentButton != null && this.mVoiceLayoutPlay != null) {
            ItemStyle asrPopStyle = this.mVoiceLayoutPlay.getPopWindowStyle();
            if (asrPopStyle != null) {
                this.mAsrWatchContentButton.setTextColor(asrPopStyle.getCheckboxTint());
            }
        }
    }

    /**
     * This is the accessibility text of the complete button. It describes editing when recording
     * is not supported and recording otherwise.
     */
    private void updateCompleteDescription() {
        if (this.mCompleteButton != null && this.mContext != null) {
            if (!this.mSupportRecording) {
                this.mCompleteButton.setContentDescription(this.mContext.getString(R.string.audio_edit));
                return;
            }
            this.mCompleteButton.setContentDescription(this.mContext.getString(R.string.hvc_subtab_recording));
            return;
        }
        Log.e(TAG, "mCompleteLayout or mContext is null");
    }

    /**
     * This registers a tag-list listener whose refreshTagList does nothing.
     */
    private void initTagListCallback() {
        if (this.mWaveformPlayingView == null) {
            Log.i(TAG, "initWaveformViewTagListCallBack mWaveformView is null");
            return;
        }
        this.mWaveformPlayingView.setTagListCallBack(new TagRefreshListener() {
            @Override
            public void refreshTagList(long position) {
            }
        });
    }

    /**
     * Expanded means a large waveform with the content panel hidden. The method stores that in
     * mShowContented, resizes the voice card, changes the card padding and the surface's sizes and
     * text alphas, and redraws. Drawing is restarted when playing or recording, states 1 and 5.
     */
    private void updateSurfaceViewShowStatus(WaveformBaseSurfaceView surfaceView, boolean isExpand) {
        VoiceLogger.logInfo(TAG, "updateSurfaceViewShowStatus " + isExpand);
        if (surfaceView == null || this.mContext == null) {
            return;
        }
        this.mShowContented = !isExpand;
        showContentVisible(this.mShowContented);
        // While the editor animation flag is set, the watch button keeps its visibility. Otherwise
        // it is shown only when expanded, outside edit mode and without the empty card, and in
        // edit mode or with the empty card it is invisible rather than gone.
        if (this.mAsrWatchContentButton != null && !mIsEditorModeAnimator) {
            this.mAsrWatchContentButton.setVisibility(!isEditing() && !this.mIsShowEmptyCard
                    ? (isExpand ? View.VISIBLE : View.GONE) : View.INVISIBLE);
        }
        surfaceView.setIsExpand(isExpand);
        View voiceCardView = getVoiceCardView();
        if (voiceCardView != null) {
            // An expanded waveform shrinks the card to its stored minimum height, and a collapsed
            // one lets it grow to the maximum that getVoiceLayoutMaxHeight computes.
            voiceCardView.getLayoutParams().height = isExpand ? getVoiceCardMinHeight() : getVoiceLayoutMaxHeight();
        }
        HwCardView wavFormCardView = getWavFormCardView();
        // Horizontal padding is 16 dp on large screens or 42 dp otherwise when expanded, and 12 dp
        // when collapsed. Bottom padding is 24 dp when expanded and 0 when collapsed.
        int paddingHorizontal = this.mContext.getResources().getDimensionPixelSize(isExpand
                ? (com.hihonor.baselib.utils.CommonUtils2.isLargeScreen(this.mContext) ? R.dimen.dimen_16dp : R.dimen.dimen_42dp)
                : R.dimen.dimen_12dp);
        int paddingBottom = this.mContext.getResources()
                .getDimensionPixelSize(isExpand ? R.dimen.dimen_24dp : R.dimen.dimen_0dp);
        wavFormCardView.setContentPadding(wavFormCardView.getContentPaddingLeft(),
                wavFormCardView.getContentPaddingTop(), wavFormCardView.getContentPaddingRight(), paddingBottom);
        // A factor of 0 scales the scale, time and explanation text alphas to zero in the
        // collapsed view, and a factor of 1 keeps the current alphas.
        float alphaFactor = isExpand ? 1.0F : 0.0F;
        int graduationTimeColorAlpha = surfaceView.getGraduationTimeColorAlpha();
        int graduationLineColorAlpha = surfaceView.getGraduationLineColorAlpha();
        int graduationLineShortColorAlpha = surfaceView.getGraduationLineShortColorAlpha();
        int explainTextColorAlpha = surfaceView.getExplainTextColorAlpha();
        surfaceView.setGraduationTimeColorAlpha((int) (graduationTimeColorAlpha * alphaFactor));
        surfaceView.setGraduationLineColorAlpha((int) (graduationLineColorAlpha * alphaFactor));
        surfaceView.setTimerExplainTextAlpha((int) (explainTextColorAlpha * alphaFactor));
        surfaceView.setGraduationShortLineColorAlpha((int) (alphaFactor * graduationLineShortColorAlpha));
        int paddingTop = this.mContext.getResources()
                .getDimensionPixelSize(isExpand ? R.dimen.wave_view_padding_top : R.dimen.wave_view_padding_top_small);
        int timeTextSize = this.mContext.getResources().getDimensionPixelSize(isExpand
                ? R.dimen.custom_wave_view_time_text_size : R.dimen.custom_wave_view_time_text_size_small);
        int timeTextMargin = this.mContext.getResources()
                .getDimensionPixelSize(isExpand ? R.dimen.dimen_14dp : R.dimen.dimen_0dp);
        int markMargin = this.mContext.getResources()
                .getDimensionPixelSize(isExpand ? R.dimen.margin_xs : R.dimen.dimen_0dp);
        int bottomMargin = this.mContext.getResources()
                .getDimensionPixelSize(isExpand ? R.dimen.dimen_16dp : R.dimen.dimen_2dp);
        surfaceView.updateLayoutSizes(paddingHorizontal, paddingTop,
                this.mContext.getResources().getDimensionPixelSize(
                        isExpand ? R.dimen.dimen_0dp : R.dimen.magic_corner_radius_card),
                timeTextSize, timeTextMargin, markMargin, bottomMargin);
        getSurfaceView();
        surfaceView.refresh();
        int state = this.mState;
        if (state == 1 || state == 5) {
            surfaceView.startDrawing();
        }
    }

    /**
     * Showing the empty card forces the expanded layout whatever the caller asks for.
     */
    public void updateSurfaceViewExpand(boolean isExpand) {
        updateSurfaceViewShowStatus(getSurfaceView(), isExpand || this.mIsShowEmptyCard);
    }

    public boolean isShowContented() {
        return this.mShowContented;
    }

    public boolean isShowEmptyCard() {
        return this.mIsShowEmptyCard;
    }

    /**
     * Only state 3 writes mState and redraws the buttons. The other states only publish their
     * event string, and unknown states are logged.
     */
    public void onPlayStateChanged(int state) {
        VoiceLogger.logInfo(TAG, "onPlayStateChanged state:" + state);
        switch (state) {
            case 1:
                LyricCache.getInstance().publish("play_on_start");
                return;
            case 2:
                LyricCache.getInstance().publish("play_on_pause");
                return;
            case 3:
                mState = state;
                setStateAndRefresh(state);
                LyricCache.getInstance().publish("play_on_stop");
                LyricCache.getInstance().publish("scroll_to_top");
                return;
            case 5:
                LyricCache.getInstance().publish("record_on_start");
                return;
            case 6:
                LyricCache.getInstance().publish("record_on_pause");
                return;
            default:
                VoiceLogger.logWarning(TAG, "invalid state do nothing. state : " + state);
                return;
        }
    }

    public void setContentVisible(boolean isVisible) {
        showContentVisible(isVisible);
    }

    /**
     * The height is read after the card's next layout pass through post. The card is resized only
     * when its minimum height changed and the content panel is hidden, but the new minimum is
     * stored either way.
     */
    public void updateVoiceLayoutHeight(String asrDisplayName) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.post(() -> {
            if (this.mVoiceLayoutPlay == null) {
                Log.e(TAG, "mVoiceLayoutPlay is null inside post");
                return;
            }
            ViewGroup.LayoutParams layoutParams = this.mVoiceLayoutPlay.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            int minHeight = (int) this.mVoiceLayoutPlay.getVoiceLayoutMinHeight(asrDisplayName);
            if (minHeight != this.mVoiceCardMinHeight && !this.mShowContented) {
                layoutParams.height = minHeight;
                this.mVoiceLayoutPlay.setLayoutParams(layoutParams);
            }
            this.mVoiceCardMinHeight = minHeight;
        });
    }

    public void showContent() {
        showContentVisible(true);
    }

    /**
     * The busy flag also feeds setCanNoteClickSurfaceView, so wave-area clicks stay off until the
     * flag is cleared. The back icon is tinted tertiary when busy and primary otherwise, and its
     * click listener is restored only if a toolbar callback is set.
     */
    public void disableAllEvent(boolean isDisableEvent) {
        this.mIsBusy = isDisableEvent;
        setCanNoteClickSurfaceView(isDisableEvent);
        if (this.mToolBarMoreView != null) {
            this.mToolBarMoreView.setEnabled(!isDisableEvent);
            this.mToolBarMoreView.setAlpha(isDisableEvent ? 0.38F : 1.0F);
        }
        if (this.mVoiceLayoutPlay != null) {
            VoiceLayout.disableEvent(this.mVoiceLayoutPlay, isDisableEvent);
        }

        if (this.mToolBar != null) {
            Drawable drawable = this.mToolBar.getNavigationIcon();
            if (drawable != null && this.mContext != null) {
                int color = this.mContext.getColor(isDisableEvent ? R.color.magic_color_tertiary : R.color.magic_color_primary);
                // mutate gives this drawable its own state, so the colour filter does not change
                // other users of the same resource.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawable.setTint(color);
                this.mToolBar.setNavigationIcon(drawable);
            }
            if (isDisableEvent) {
                this.mToolBar.setNavigationOnClickListener(null);
            } else if (mToolbarCallback != null) {
                this.mToolBar.setNavigationOnClickListener(view -> mToolbarCallback.onClickBackIcon());
            }
        }
    }

    /**
     * The editor animation flag is set only when the mark listener invokes the callback passed
     * here.
     */
    public void enterEditModeAnimate(String voiceId) {
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onEnterEditModeAnimate(voiceId, value -> this.setEnterOrExitEditMode(true));
        }
    }

    public void exitEditModeAnimate(String voiceId) {
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onExitEditModeAnimate(voiceId, null);
        }
    }

    /**
     * The seek time is duration × percent. For example, 0.25 of 80000 gives 20000. Nothing happens
     * without a playing view or file info.
     */
    public void seekToPercent(float percent) {
        if (this.mWaveformPlayingView != null && this.mCurrentFileInfo != null) {
            long time = (long) (this.mCurrentFileInfo.getDuration() * percent);
            this.mWaveformPlayingView.setCurrentTime(time);
            this.mCurrentPlayPercent = percent;
        }
    }

    /**
     * This writes state 3 and zero progress, redraws the buttons, and publishes the stop and
     * scroll-to-top events through onPlayStateChanged.
     */
    public void resetToStopState() {
        this.mState = 3;
        this.mCurrentPlayPercent = 0.0F;
        setStateAndRefresh(3);
        onPlayStateChanged(this.mState);
    }

    /**
     * Drawing restarts only when the player reports that it is playing. The current state's event
     * is published either way.
     */
    public void refreshPlayState() {
        if (this.mAudioPlayer != null && this.mAudioPlayer.isPlaying() && this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.startDrawing();
        }
        onPlayStateChanged(this.mState);
    }

    /**
     * Both paths make sure the live recorder exists. With a file, the file is sampled and the
     * method returns, and MergeCompletionListener receives the completion. Without a file, the
     * recording view is reset, the shared cache and the record-state manager start, and the
     * recording wave is shown in state 5.
     */
    public void prepareRecording(File file, boolean isResume) {
        Log.i(TAG, "prepareRecording");
        initRecorder();
        if (file != null) {
            AudioSampler sampler = SamplerFactory.createForFiles(Collections.singletonList(file.getPath()));
            this.mCurrentFileInfo = createFileInfo(file);
            this.mAudioFile = file;
            int frameWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.wave_view_frame_width);
            int cellWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.wave_view_cell_width);
            int cellTimeLength = this.mContext.getResources().getInteger(R.integer.wave_cell_time_length);
            // The sample period is frameWidth × cellTimeLength × 1000 / cellWidth. For example, 3
            // × 2 × 1000 / 30 = 200. A cell width of 0 falls back to 200000.
            sampler.setSamplePeriod(cellWidth != 0
                    ? (float) (frameWidth * cellTimeLength * TimeUnit.SECONDS.toMillis(1L)) / cellWidth
                    : 200000.0F).startWithCallback(new MergeCompletionListener(this, file, sampler));
            return;
        }
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.setDuration(0L);
            this.mWaveformRecordingView.setVolumeData(this.mWaveformVisualizationCache.getSamples(), this.mRecorder);
        }
        this.mWaveformVisualizationCache.start();
        this.mRecordStateManager = RecordStateManager.getInstance();
        this.mRecordStateManager.prepareRecording();
        this.mRecordStateManager.startMonitoring();
        showRecordingWave();
    }

    /**
     * When neither file info exists, only the exit animation runs, unless no animation is
     * requested. An unchanged file exits at once. A changed file asks whether to save or discard
     * first.
     */
    public void exitEditMode(boolean isNoAnimate) {
        if (this.mCurrentFileInfo == null && this.mOriginalFileInfo == null) {
            if (this.mWaveMarkListener != null && !isNoAnimate) {
                this.mWaveMarkListener.onExitEditModeAnimate(this.mVoiceId, null);
            }
            Log.e(TAG, "quit fail, all file info is null");
            return;
        }
        boolean isNotCutOff = isFileEqual(this.mCurrentFileInfo, this.mOriginalFileInfo);
        Log.i(TAG, "exit btn click, is not cut off: " + isNotCutOff);
        if (isNotCutOff) {
            if (isNoAnimate) {
                if (this.mWaveMarkListener != null) {
                    this.mWaveMarkListener.onExitEditModeNoAnimate();
                }
                return;
            }
            quitEditMode();
            return;
        }
        showCutBackDialog(isNoAnimate);
    }

    public void updateState(int state) {
        this.mState = state;
        setStateAndRefresh(state);
        onPlayStateChanged(this.mState);
    }

    /**
     * This releases the views and dialogs, drops the references, stops the sampler, removes
     * pending handler work and the layout listener, and clears the static editor animation flag.
     * That flag is shared, so other instances see the cleared value too.
     */
    public void release() {
        if (this.mRecordStateManager != null) {
            this.mRecordStateManager.stopRecording();
            this.mRecordStateManager = null;
        }
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.release();
            this.mVoiceLayoutPlay.onDestroy();
        }
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.release();
            this.mWaveformPlayingView.setmIsEditorModeAnimator(false);
        }
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.release();
        }
        this.mWaveformPlayingView = null;
        this.mWaveformRecordingView = null;
        this.mVoiceLayoutPlay = null;
        this.mAudioFile = null;
        this.mCurrentFileInfo = null;
        this.mOriginalFileInfo = null;
        this.mIsVoiceEditing = false;
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mLayoutChangeListener != null) {
            if (this.mWaveScrollView != null) {
                this.mWaveScrollView.removeOnLayoutChangeListener(this.mLayoutChangeListener);
            }
            this.mLayoutChangeListener = null;
        }
        if (this.mRemoveSpeechDialog != null && this.mRemoveSpeechDialog.isShowing()) {
            this.mRemoveSpeechDialog.dismiss();
        }
        this.mRemoveSpeechDialog = null;
        if (this.mCutBackDialog != null && this.mCutBackDialog.isShowing()) {
            this.mCutBackDialog.dismiss();
        }
        if (this.mVolumes != null) {
            this.mVolumes.stop();
            this.mVolumes = null;
        }
        mIsEditorModeAnimator = false;
        this.mCutBackDialog = null;
    }

    /**
     * This shows the playing view, wires the three buttons to this class and redraws with the
     * current state. With a file and a player, the player is bound to this view and the settings
     * manager, the duration and volumes are loaded, and the tag callback is set. Without them, the
     * duration is set to 0.
     */
    public void showPlayingWavePage(File file, AudioPlayer audioPlayer) {
        this.mWaveformPlayingView.setVisibility(View.VISIBLE);
        this.mWaveformRecordingView.setVisibility(View.GONE);
        setButtonClickable(true);
        this.mStartButton.setOnClickListener(this);
        this.mTagButton.setOnClickListener(this);
        this.mCompleteButton.setOnClickListener(this);
        setStateAndRefresh(this.mState);
        this.mStartButton.setLightColors(null);
        setWaveOrderOnTop(false);
        if (file != null && audioPlayer != null) {
            setAudioFile(file);
            this.mAudioPlayer = audioPlayer;
            if (this.mAudioSettingsManager != null) {
                this.mAudioSettingsManager.setAudioPlayer(audioPlayer);
            }
            this.mWaveformPlayingView.setMediaController(this);
            this.mCurrentFileInfo = createFileInfo(this.mAudioFile);
            setPlayTime(RecorderUtils.getFileDuration(this.mAudioFile.getPath()));
            loadVolumesAsync();
            sendRecordStopEvent();
            initTagListCallback();
        } else if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setDuration(0L);
        }
        // The waveform is expanded in edit mode, when content is hidden, or when the empty card is
        // shown.
        updateSurfaceViewShowStatus(this.mWaveformPlayingView,
                isEditing() || !this.mShowContented || this.mIsShowEmptyCard);
    }

    /**
     * This writes state 5 and publishes the record start event, but it does not redraw the
     * buttons.
     */
    public void showRecordingWave() {
        setButtonClickable(true);
        if (this.mWaveformRecordingView != null) {
            updateSurfaceViewShowStatus(this.mWaveformRecordingView,
                    isEditing() || !this.mShowContented || this.mIsShowEmptyCard);
            this.mWaveformRecordingView.setVisibility(View.VISIBLE);
        }
        this.mState = 5;
        onPlayStateChanged(5);
    }

    /**
     * ScrollViewLayoutListener calls this when the scroll view's bounds change. It recomputes the
     * card's maximum height and reapplies the expand state.
     */
    public void refreshVoiceLayoutMaxHeight() {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.setVoiceLayoutMaxHeight(getVoiceLayoutMaxHeight());
        updateSurfaceViewExpand(isEditing() || !this.mShowContented);
    }

    /**
     * Registering this as the edit listener routes onEditCallback, onChange and setCursorTime from
     * the settings manager back here.
     */
    public void bindAudioSettingsManager(AudioSettingsManager audioSettingsManager) {
        this.mAudioSettingsManager = audioSettingsManager;
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.bindAudioSettingsManager(audioSettingsManager);
        }
        if (this.mAudioSettingsManager != null) {
            this.mAudioSettingsManager.setVoiceEditListener(this);
        }
    }

    /**
     * Only touches inside the wave scroll view are considered, and the scroll view decides whether
     * it can scroll in that direction.
     */
    public boolean dispatchScrollTouch(MotionEvent event, int action) {
        if (event == null) {
            return false;
        }
        if (this.mWaveScrollView != null && UiUtils2.isTouchInsideView(this.mWaveScrollView, event)) {
            return this.mWaveScrollView.canScrollInDirection(event, action);
        }
        return false;
    }

    @Override
    public void changeSelectSpeaker(List<String> speakers) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.changeSelectSpeaker(speakers);
    }

    @Override
    public void closeAsrToJs() {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.closeAsrToJs();
        }
    }

    public void showAiAnimTextBg(boolean isShow, String text) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.showAiAnimTextBg(isShow, text);
        }
    }

    @Override
    public void deleteImage(String image) {
        VoiceLogger.logInfo(TAG, "deleteImage: " + image);
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.deleteImage(image);
        }
    }

    /**
     * This is the playing-page switch that follows a recording. The file duration and a new
     * sampler are loaded on the common pool, and the shared visualization cache's duration is
     * adjusted to match.
     */
    public void changeToPlayingWavePage(File file) {
        Log.i(TAG, "changePlayingWavePage");

        this.mWaveformPlayingView.setVisibility(View.VISIBLE);
        this.mWaveformRecordingView.setVisibility(View.GONE);
        this.mStartButton.setOnClickListener(this);
        this.mTagButton.setOnClickListener(this);
        this.mCompleteButton.setOnClickListener(this);

        setButtonClickable(true);

        setStateAndRefresh(this.mState);

        this.mStartButton.setLightColors(null);

        if (this.mWaveformPlayingView == null) {
            this.mWaveformPlayingView = (WaveformPlayAndEditorSurfaceView) findViewById(R.id.waveform_playing_view);
        }
        this.mAudioFile = file;
        this.mCurrentFileInfo = createFileInfo(file);
        this.mWaveformPlayingView.setMediaController(this);

        if (this.mWaveformPlayingView != null && this.mWaveformVisualizationCache != null) {
            CompletableFuture.runAsync(() -> {
                if (this.mWaveformPlayingView != null) {
                    long fileDuration = RecorderUtils.getFileDuration(this.mAudioFile.getPath());
                    setPlayTime(fileDuration);
                    this.mWaveformVisualizationCache.adjustDuration(fileDuration);
                    this.mWaveformPlayingView.setDuration(fileDuration);
                    if (this.mVolumes != null) {
                        this.mVolumes.stop();
                    }
                    this.mVolumes = SamplerFactory.createForFiles(Collections.singletonList(
                            FileUtils2.getCanonicalPathOrEmpty(file)));
                    this.mWaveformPlayingView.setVolumes(this.mVolumes);
                    if (this.mAudioSettingsManager != null) {
                        this.mAudioSettingsManager.updateVolumes(this.mVoiceId, this.mCurrentFileInfo,
                                this.mWaveformPlayingView.getVolumes(), this.mWaveformPlayingView.getVolumeFrameTime());
                    }
                }
            });
        }
        sendRecordStopEvent();
        updateSurfaceViewShowStatus(this.mWaveformPlayingView,
                isEditing() || !this.mShowContented || this.mIsShowEmptyCard);
    }

    /**
     * State 5 is written before the redraw, so the buttons show the recording layout. The
     * record-state manager is the shared instance.
     */
    public void changeToRecordingWavePage(File file) {
        Log.i(TAG, "changeToRecordingWavePage");
        this.mState = 5;
        this.mWaveformPlayingView.setVisibility(View.GONE);
        if (this.mWaveformRecordingView == null) {
            this.mWaveformRecordingView = (WaveformBaseSurfaceView) findViewById(R.id.waveform_recording_view);
        }
        this.mWaveformRecordingView.setExplainText(" ");
        this.mStartButton.setOnClickListener(this);
        this.mTagButton.setOnClickListener(this);
        this.mCompleteButton.setOnClickListener(this);
        this.mRecordStateManager = RecordStateManager.getInstance();
        setStateAndRefresh(this.mState);
        this.mStartButton.setLightColors(null);
        onPlayStateChanged(this.mState);
        showRecordingWave();
    }

    /**
     * This returns an empty string for a null or empty list, and otherwise the whole list as JSON,
     * including entries that are cut off.
     */
    public String getAsrContent() {
        if (CommonUtils2.isEmpty(this.mRecordJsAsrContent)) {
            return "";
        }
        return JsonUtils2.toJsonString(this.mRecordJsAsrContent);
    }

    @Override
    public void getAsrMap(ValueCallback<String> callback) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.getAsrMap(callback);
    }

    @Override
    public void getAsrMapCache(ValueCallback<String> callback) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.getAsrMapCache(callback);
    }

    @Override
    public void getAsrText(ValueCallback<String> callback) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.getAsrText(callback);
    }

    public File getAudioFile() {
        return this.mAudioFile;
    }

    public long getCurrentTime() {
        if (this.mWaveformPlayingView != null) {
            return this.mWaveformPlayingView.getCurrentTime();
        }
        return 0L;
    }

    /**
     * Only entries not flagged by cutAsrList are serialized. If every entry was cut off, the
     * result is an empty string.
     */
    public String getCutOffAsrContent() {
        if (CommonUtils2.isEmpty(this.mRecordJsAsrContent)) {
            return "";
        }
        List<RecordJsAsrContent> keptContents = new ArrayList<>();
        for (RecordJsAsrContent recordJsAsrContent : this.mRecordJsAsrContent) {
            if (recordJsAsrContent != null && !recordJsAsrContent.isCutOff()) {
                keptContents.add(recordJsAsrContent);
            }
        }
        if (keptContents.isEmpty()) {
            return "";
        }
        return JsonUtils2.toJsonString(keptContents);
    }

    public long getDuration() {
        WaveformBaseSurfaceView playingView = this.mWaveformPlayingView;
        if (playingView != null) {
            return playingView.getDuration();
        }
        return 0L;
    }

    /**
     * A hidden content panel counts as expanded. Otherwise the visible waveform view decides,
     * checking the playing view first.
     */
    public boolean getIsExpanded() {
        if (mWaveformPlayingView != null && mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            return !mShowContented || mWaveformPlayingView.isExpanded();
        }
        if (mWaveformRecordingView != null && mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            return !mShowContented || mWaveformRecordingView.isExpanded();
        }
        return false;
    }

    /**
     * This returns the marks of the visible view, checking the playing view first, or a new empty
     * list when neither is visible.
     */
    public List<VoiceMarkEntity> getMarkList() {
        if (this.mWaveformPlayingView != null && this.mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            return this.mWaveformPlayingView.getMarkList();
        }
        if (this.mWaveformRecordingView != null && this.mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            return this.mWaveformRecordingView.getMarkList();
        }
        return new ArrayList<>();
    }

    public String getMergedFilePath() {
        if (this.mCurrentFileInfo != null) {
            return this.mCurrentFileInfo.getFilePath();
        }
        return "";
    }

    /**
     * Saved marks come from the edit button bar, which cutMarkList keeps up to date, and not from
     * the waveform views.
     */
    public List<VoiceMarkEntity> getSavedMarkList() {
        if (this.mEditButtonView != null) {
            return this.mEditButtonView.getMarkList();
        }
        return new ArrayList<>();
    }

    public List<AudioSplitMergedFileInfo> getSavedMergedFile() {
        if (this.mEditButtonView != null) {
            return this.mEditButtonView.getAudioSplitFileList();
        }
        return new ArrayList<>();
    }

    @Override
    public void getSpeakerList(ValueCallback<SpeakerInfo> callback) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.getSpeakerList(callback);
    }

    /**
     * The recording view is chosen only when it is visible and isShown, meaning all its ancestors
     * are visible too. Otherwise the playing view is returned, which may be null after release.
     */
    public WaveformBaseSurfaceView getSurfaceView() {
        if (this.mWaveformRecordingView != null && this.mWaveformRecordingView.getVisibility() == View.VISIBLE
                && this.mWaveformRecordingView.isShown()) {
            return this.mWaveformRecordingView;
        }
        return this.mWaveformPlayingView;
    }

    /**
     * The toolbar is looked up again on every call and the field is refreshed, so a replaced
     * toolbar view is picked up.
     */
    public HwToolbar getToolBar() {
        if (this.mLayoutToolBar != null) {
            this.mToolBar = (HwToolbar) this.mLayoutToolBar.findViewById(R.id.wave_detail_toolbar);
            return this.mToolBar;
        }
        return null;
    }

    public ImageView getToolBarMoreButton() {
        if (this.mLayoutToolBar != null) {
            this.mToolBarMoreView = (ImageView) this.mLayoutToolBar.findViewById(R.id.wave_action_bar_more);
            return this.mToolBarMoreView;
        }
        return null;
    }

    public int getVoiceCardMinHeight() {
        return this.mVoiceCardMinHeight;
    }

    public float getVoiceCardTabsHeight() {
        if (this.mVoiceLayoutPlay != null) {
            return this.mVoiceLayoutPlay.getVoiceLayoutTabsHeight();
        }
        return 0.0F;
    }

    public VoiceLayout getVoiceCardView() {
        return this.mVoiceLayoutPlay;
    }

    public String getVoiceFileRootPathString() {
        return this.mVoiceFileRootPath;
    }

    /**
     * This delegates to getVoiceLayoutMaxHeightScrollView, which needs the wave scroll view to
     * exist.
     */
    public int getVoiceLayoutMaxHeight() {
        return getVoiceLayoutMaxHeightScrollView();
    }

    public HwCardView getWavFormCardView() {
        return (HwCardView) findViewById(R.id.waveform_container);
    }

    public View getWaveLayoutToolBar() {
        return this.mLayoutToolBar;
    }

    public void setSurfaceZOrderOnTop(boolean onTop) {
        WaveformBaseSurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
        }
    }

    /**
     * Only the visible waveform views are faded, over 200 ms with a spring interpolator. Fading in
     * starts at alpha 0.1 and ends at 1, and fading out ends at 0.
     */
    public void animateWaveViews(boolean isShow) {
        SpringInterpolator interpolator = new SpringInterpolator(275.0F, 32.0F, 1.0F, 0.0F, 0.001F);
        if (isShow) {
            if (this.mWaveformPlayingView != null
                    && this.mWaveformPlayingView.getVisibility() == View.VISIBLE) {
                AnimationUtils2.fadeInView(this.mWaveformPlayingView, 200, interpolator, null, 0.1F, 1.0F);
            }
            if (this.mWaveformRecordingView != null
                    && this.mWaveformRecordingView.getVisibility() == View.VISIBLE) {
                AnimationUtils2.fadeInView(this.mWaveformRecordingView, 200, interpolator, null, 0.1F, 1.0F);
            }
            return;
        }
        if (this.mWaveformPlayingView != null
                && this.mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            AnimationUtils2.fadeOutView(this.mWaveformPlayingView, 200, interpolator, null, 0.0F);
        }
        if (this.mWaveformRecordingView != null
                && this.mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            AnimationUtils2.fadeOutView(this.mWaveformRecordingView, 200, interpolator, null, 0.0F);
        }
    }

    @Override
    public boolean isContentsEdited() {
        if (this.mVoiceLayoutPlay == null) {
            return false;
        }
        return this.mVoiceLayoutPlay.isContentsEdited();
    }

    /**
     * The callback is never null, because the field starts with a default instance and
     * setVoiceLayoutCallback rejects null.
     */
    @Override
    public boolean isPlaying() {
        return this.mVoiceLayoutCallback.isPlaying();
    }

    /**
     * The state and the content visibility change at once, but the wave animation starts only when
     * the keyboard-hide callback fires. This overload does not keep the wave.
     */
    public void showPanel(boolean isShow, float animFraction, Animator.AnimatorListener listener) {
        AudioWaveAnimHelper.showCoverView(this);
        setShowContented(isShow);
        AudioWaveAnimHelper.setDurationScale(animFraction);
        showContentVisible(isShow);
        CommonUtils2.hideKeyboard(this.mContext, new Handler(),
                result -> AudioWaveAnimHelper.playWaveAnimation(this, isShow, false, listener));
    }

    public void showPanel(boolean isShow, float animFraction, boolean isKeepWave, Animator.AnimatorListener listener) {
        AudioWaveAnimHelper.showCoverView(this);
        setShowContented(isShow);
        AudioWaveAnimHelper.setDurationScale(animFraction);
        showContentVisible(isShow);
        CommonUtils2.hideKeyboard(this.mContext, new Handler(),
                result -> AudioWaveAnimHelper.playWaveAnimation(this, isShow, isKeepWave, listener));
    }

    /**
     * Unlike startPlaying, this leaves the voice card's status alone.
     */
    public void startPlayingWave() {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.startDrawing();
        }
        this.mState = 1;
        onPlayStateChanged(1);
    }

    /**
     * The ranges are in milliseconds, with inclusive ends. The mark objects are changed in place
     * and dropped from the result when outside every range. With (0,3000),(5000,10000): a mark at
     * 6000 becomes 6000 − 5000 + 3000 = 4000, and a mark at 4000 is dropped. Both the playing view
     * and the edit bar receive the kept list.
     */
    public List<VoiceMarkEntity> cutMarkList(List<Pair<Long, Long>> keptRanges) {
        List<VoiceMarkEntity> markList = new ArrayList<>(this.mEditButtonView.getMarkList());
        if (markList.size() == 0) {
            return markList;
        }
        List<VoiceMarkEntity> keptMarks = new ArrayList<>();
        for (VoiceMarkEntity entity : markList) {
            long markTime = (long) entity.getAbsoluteTime();
            long offset = 0L;
            for (Pair<Long, Long> pair : keptRanges) {
                if (markTime >= pair.first.longValue() && markTime <= pair.second.longValue()) {
                    entity.setAbsoluteTime(markTime - pair.first.longValue() + offset);
                    keptMarks.add(entity);
                    break;
                }
                offset += pair.second.longValue() - pair.first.longValue();
            }
        }
        this.mWaveformPlayingView.setMarkList(keptMarks);
        this.mEditButtonView.setMaskList(keptMarks);
        VoiceLogger.logInfo(TAG, "cut mark, cut size: " + keptMarks.size() + " , left size: " + markList.size());
        return keptMarks;
    }

    public void startRecordingDraw() {
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.startDrawing();
        }
    }

    /**
     * The return value is prepareEdit's result, or −1 without a settings manager. Any non-zero
     * value shows a toast and changes nothing. On success the marks and file info are saved first,
     * the player is created if missing, the file and volumes are bound, and the enter animation
     * runs only when the call did not come from the edit view.
     */
    public int enterEditMode(boolean isFromEditView) {
        int result;
        if (this.mAudioSettingsManager != null) {
            result = this.mAudioSettingsManager.prepareEdit(this.mVoiceId, getVoiceFileRootPath(), this.mCurrentFileInfo);
        } else {
            result = -1;
        }
        if (result != 0) {
            Log.e(TAG, "enter edit fail: " + result);
            ToastUtil.getInstance().showToast(this.mContext, R.string.no_change_no_cut);
            return result;
        }
        // The file info is backed up here, before createFileInfo replaces it below, so the backup
        // matches the file at edit entry.
        updateMarkList();
        this.mState = 3;
        if (this.mAudioPlayer == null) {
            this.mAudioPlayer = new AudioPlayerController(this.mContext);
            this.mAudioPlayer.setAudioFile(this.mAudioFile.getPath());
        }
        if (this.mAudioFile != null && this.mAudioPlayer != null) {
            setAudioFile(this.mAudioFile);
            if (this.mAudioSettingsManager != null) {
                this.mAudioSettingsManager.setAudioPlayer(this.mAudioPlayer);
            }
            this.mWaveformPlayingView.setMediaController(this);
            this.mCurrentFileInfo = createFileInfo(this.mAudioFile);
            setPlayTime(RecorderUtils.getFileDuration(this.mAudioFile.getPath()));
            if (this.mWaveformPlayingView != null && this.mVolumes != null) {
                this.mWaveformPlayingView.setVolumes(this.mVolumes);
                if (this.mAudioSettingsManager != null) {
                    this.mAudioSettingsManager.updateVolumes(this.mVoiceId, this.mCurrentFileInfo,
                            this.mWaveformPlayingView.getVolumes(), this.mWaveformPlayingView.getVolumeFrameTime());
                }
            }
            sendRecordStopEvent();
            initTagListCallback();
        }
        if (this.mEditVoiceView != null && !isFromEditView) {
            this.mEditVoiceView.startEnterEditModeAnimation(this.mShowContented);
        }
        return 0;
    }

    /**
     * This needs the file, the player and all listed views, and otherwise only logs. It switches
     * the layout to edit mode at once: buttons hidden, card gone, edit toolbar and edit bar shown,
     * and playback stopped.
     */
    public void startVoiceEditView(File file, AudioPlayer audioPlayer) {
        if (file != null && audioPlayer != null && this.mWaveformPlayingView != null) {
            if (this.mWaveformRecordingView != null && this.mStartButton != null && this.mTagButton != null
                    && this.mCompleteButton != null && this.mAsrWatchContentButton != null
                    && this.mEditButtonView != null) {
                this.mWaveformPlayingView.setVisibility(View.VISIBLE);
                this.mWaveformPlayingView.setAlpha(0.0F);
                this.mWaveformPlayingView.animate().alpha(1.0F).setDuration(10L)
                        .setInterpolator(AudioWaveEditManager.interpolator).start();
                this.mWaveformPlayingView.startDrawing();
                this.mWaveformRecordingView.setVisibility(View.GONE);
                setButtonClickable(true);
                this.mStartButton.setOnClickListener(this);
                this.mTagButton.setVisibility(View.GONE);
                this.mCompleteButton.setVisibility(View.GONE);
                setStateAndRefresh(this.mState);
                this.mStartButton.setLightColors(null);
                setWaveOrderOnTop(true);
                this.mIsVoiceEditing = true;
                this.mAsrWatchContentButton.setVisibility(View.GONE);
                this.mAsrWatchContentButton.setOnClickListener(null);
                this.mAudioFile = file;
                setAudioFile(file);
                this.mCurrentFileInfo = createFileInfo(this.mAudioFile);
                stopPlayback();
                loadVolumesAsync();
                if (this.mVoiceLayoutCard != null) {
                    this.mVoiceLayoutCard.setVisibility(View.GONE);
                }
                String title = this.mContext.getResources().getString(R.string.tag_edit);
                this.mLayoutToolBar.setVisibility(View.VISIBLE);
                showEditToolbar(title, true, true);
                this.mEditButtonView.setVisibility(View.VISIBLE);
                this.mEditButtonView.setMaskList(this.mWaveformPlayingView.getMarkList());
                // The real edit entry runs 5 ms later on mHandler. If it fails, or recording is
                // active, the layout stays as set above without editor mode.
                this.mHandler.postDelayed(() -> {
                    if (enterEditMode(true) != 0) {
                        return;
                    }
                    if (this.mWaveformPlayingView != null && this.mState != 5) {
                        this.mWaveformPlayingView.enterEditorMode();
                        this.mWaveformPlayingView.refresh();
                        updateSurfaceViewShowStatus(this.mWaveformPlayingView, true);
                        return;
                    }
                    Log.w(TAG, "current mode is: " + this.mState + " , can not edit.");
                    showCutFailedToast();
                }, 5L);
                return;
            }
            Log.e(TAG, "startVoiceEditView error some view is null");
            return;
        }
        Log.e(TAG, "startVoiceEditView error");
    }

    @Override
    public void onAsrResult(String result) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.onAsrResult(result);
    }

    @Override
    public void onAsrResults(List<AsrDataBean> asrDataList, List<SaveAsrBean.AsrContentBean> asrContentList) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.onAsrResults(asrDataList, asrContentList);
    }

    /**
     * The listener is created on attach and removed on detach or release, so it is registered only
     * while this view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mLayoutChangeListener = new ScrollViewLayoutListener(this);
        if (this.mWaveScrollView != null) {
            this.mWaveScrollView.addOnLayoutChangeListener(this.mLayoutChangeListener);
        }
    }

    @Override
    public void onChange() {
        // The tag button state is recomputed on mHandler with the state current at that moment.
        this.mHandler.post(() -> updateTagButtonState(this.mState));
    }

    @Override
    public void onClick(View view) {
        handleButtonClick(view);
    }

    @Override
    public void onClickButton(int buttonId, Consumer<Integer> consumer) {
        // The button id is passed straight to the consumer.
        consumer.accept(buttonId);
    }

    @Override
    public void onDeleteSelectedAudio() {
        // Delete keeps the audio outside the selection, and save keeps only the selection; both
        // paths go through cutAudio.
        cutAudio(false);
    }

    @Override
    public void onDestroy() {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mLayoutChangeListener != null) {
            if (this.mWaveScrollView != null) {
                this.mWaveScrollView.removeOnLayoutChangeListener(this.mLayoutChangeListener);
            }
            this.mLayoutChangeListener = null;
        }
    }

    @Override
    public void onEditCallback() {
        // Editing needs a current file whose name passes the cut support check and a state other
        // than recording. The editor animation flags are set before enterEditMode(false) runs its
        // enter animation. Any failure shows the cut-failed toast.
        if (this.mCurrentFileInfo != null && CutSupportChecker.isCutSupported(this.mCurrentFileInfo.getFileName())) {
            stopPlayback();
            WaveformBaseSurfaceView playingView = this.mWaveformPlayingView;
            if (playingView != null && this.mState != 5) {
                mIsEditorModeAnimator = true;
                playingView.setmIsEditorModeAnimator(true);
                int result = enterEditMode(false);
                Log.i(TAG, "enter edit mode: " + result);
                if (result != 0) {
                    showCutFailedToast();
                    Log.w(TAG, "enter edit mode fail.");
                }
                return;
            }
            Log.w(TAG, "current mode is: " + this.mState + " , can not edit.");
            showCutFailedToast();
            return;
        }
        Log.w(TAG, "cut fail, not support."
                + (this.mCurrentFileInfo != null ? this.mCurrentFileInfo.getFileName() : "file is null"));
        showCutFailedToast();
    }

    @Override
    public void onMarkListItemClick(VoiceMarkEntity entity) {
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onClickMark(this.mVoiceId, entity);
        }
    }

    /**
     * In edit mode only the views change and the mark listener is not told, so the change reaches
     * storage only through a later save.
     */
    @Override
    public void onRemoveVoiceMarkInfo(VoiceMarkEntity entity) {
        notifyMarkChanged(1, entity);
        if (isEditing()) {
            Log.i(TAG, "delete mark, is edit mode.");
            return;
        }
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onDeleteMark(this.mVoiceId, Collections.singletonList(entity));
        }
    }

    /**
     * A rename in edit mode is handled like a removal: the views change, but the mark listener is
     * not notified.
     */
    @Override
    public void onRenameVoiceMarkInfo(VoiceMarkEntity entity) {
        notifyMarkChanged(2, entity);
        if (isEditing()) {
            Log.i(TAG, "rename mark, is edit mode.");
            return;
        }
        if (this.mWaveMarkListener != null) {
            this.mWaveMarkListener.onRenameMark(this.mVoiceId, Collections.singletonList(entity));
        }
    }

    @Override
    public void onSaveSelectedAudio() {
        cutAudio(true);
    }

    /**
     * Online ASR is enabled only when the render config supports it and network use is allowed.
     * When the empty card was showing and network is allowed, it is dropped and the content panel
     * opens if hidden.
     */
    public void updateRecordStatusAndStart() {
        if (this.mVoiceLayoutPlay != null) {
            boolean supportAsrAbility = this.mRenderConfig != null && this.mRenderConfig.isSupportAsrAbility();
            this.mVoiceLayoutPlay.updateAsrStatus(supportAsrAbility && NetworkUtils.isAllowConnectNetwork(this.mContext), true);
            this.mVoiceLayoutPlay.updateOfflineStatus(false);
            this.mVoiceLayoutPlay.startRecord();
            this.mVoiceLayoutPlay.updateRecordStatus(true);
            updateVoiceLayoutHeight(this.mVoiceLayoutPlay.getAsrDisplayName());
            if (NetworkUtils.isAllowConnectNetwork(this.mContext) && this.mIsShowEmptyCard) {
                this.mIsShowEmptyCard = false;
                if (!this.mShowContented) {
                    showPanel(true, 1.0F, null);
                }
            }
        }
    }

    @Override
    public void pause() {
        // Only the waveform pause runs after the listener's completion. The buttons are not
        // redrawn here.
        this.mFunctionClickListener.onPauseVoice(() -> MainHandler.runOnMainThread(() -> pausePlaying()));
    }

    /**
     * The callback's position is used by default. A paused player's own position wins when both
     * are non-zero and more than 10 from the end. The result is clamped to the duration, and
     * values within 30 of the end snap to it. For example, with duration 60000, 59980 becomes
     * 60000. The clamp's early return skips skipMuteWhilePlaying.
     */
    @Override
    public long position() {
        long position;
        if (this.mVoiceLayoutCallback != null) {
            position = this.mVoiceLayoutCallback.getCurrentPlayPosition();
        } else {
            VoiceLogger.logError(TAG, "mVoiceLayoutCallback is null");
            position = 0L;
        }
        long duration = this.mCurrentFileInfo != null ? this.mCurrentFileInfo.getDuration() : 0L;
        if (this.mAudioPlayer != null && !this.mAudioPlayer.isPlaying() && position != 0L
                && duration - this.mAudioPlayer.getCurrentPosition() > 10L
                && this.mAudioPlayer.getCurrentPosition() != 0) {
            position = this.mAudioPlayer.getCurrentPosition();
        }
        // Without a known duration, the elapsed time of the shared visualization cache is used
        // instead.
        if (duration <= 0L) {
            duration = Math.max(duration, this.mWaveformVisualizationCache.computeElapsedMillis());
        }
        if (position > duration) {
            return duration;
        }
        if (duration - position < 30L) {
            position = duration;
        }
        if (this.mAudioSettingsManager != null) {
            this.mAudioSettingsManager.skipMuteWhilePlaying(position);
        }
        return position;
    }

    /**
     * This turns off the card's ASR status and sets offline status, the same pair of calls
     * stopVoiceRecord makes.
     */
    public void switchToTorveNix() {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.updateAsrStatus(false, false);
            this.mVoiceLayoutPlay.updateOfflineStatus(true);
        }
    }

    @Override
    public void restoreAsrData() {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.restoreAsrData();
    }

    public float getVoiceLayoutMinHeight(String asrDisplayName) {
        if (this.mVoiceLayoutPlay != null) {
            return this.mVoiceLayoutPlay.getVoiceLayoutMinHeight(asrDisplayName);
        }
        return 0.0F;
    }

    /**
     * The time is clamped to [0, duration] and stored as a fraction. A target less than 1000 from
     * the end stops playback and seeks to the end. For example, with duration 60000, a seek to
     * 59500 resets to stop and seeks to 60000, and a seek to −5 goes to 0.
     */
    @Override
    public void seek(long time) {
        long duration = this.mCurrentFileInfo != null ? this.mCurrentFileInfo.getDuration() : 0L;
        if (time < 0L) {
            time = 0L;
        } else if (time > duration) {
            time = duration;
        }
        this.mCurrentPlayPercent = (float) time / duration;
        long seekPosition;
        if (duration - time < 1000L) {
            resetToStopState();
            seekPosition = duration;
        } else {
            seekPosition = time;
        }
        this.mFunctionClickListener.seekToPosition(seekPosition);
    }

    /**
     * The JSON is parsed into a list with Gson's TypeToken, and the result replaces the whole
     * list.
     */
    public void setAsrContent(String asrContent) {
        this.mRecordJsAsrContent = (List<RecordJsAsrContent>) JsonUtils2.fromJsonToType(asrContent,
                new TypeToken<List<RecordJsAsrContent>>() {}.getType());
    }

    /**
     * An IOException from getCanonicalPath is only logged. The file and its info are still stored
     * after it.
     */
    public void setAudioFile(File file) {
        try {
            if (this.mVoiceLayoutPlay != null && file != null) {
                this.mVoiceLayoutPlay.setAudioFile(file.getCanonicalPath());
            }
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "setAudioFile getCanonicalPath is error ");
        }
        this.mAudioFile = file;
        this.mCurrentFileInfo = createFileInfo(file);
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        if (audioPlayer == null) {
            Log.w(TAG, "setAudioPlayer: player is null");
            return;
        }
        this.mAudioPlayer = audioPlayer;
    }

    /**
     * The change is posted to mHandler, so it lands after earlier queued button updates and
     * overrides their enabled flags.
     */
    public void setButtonClickable(boolean isClickable) {
        this.mHandler.post(() -> {
            if (this.mTagButton != null) {
                this.mTagButton.setClickable(isClickable);
                this.mTagButton.setEnabled(isClickable);
            }
            if (this.mStartButton != null) {
                this.mStartButton.setClickable(isClickable);
                this.mStartButton.setEnabled(isClickable);
            }
            if (this.mCompleteButton != null) {
                this.mCompleteButton.setClickable(isClickable);
                this.mCompleteButton.setEnabled(isClickable);
            }
        });
    }

    /**
     * The busy flag wins: while it is set, wave-area clicks stay off whatever the argument says.
     */
    public void setCanNoteClickSurfaceView(boolean isCanNotClick) {
        boolean isDisabled = isCanNotClick || this.mIsBusy;
        if (this.mWaveLinearLayout != null) {
            if (isDisabled) {
                this.mWaveLinearLayout.setOnClickListener(null);
                return;
            }
            this.mWaveLinearLayout.setOnClickListener(this);
        }
    }

    public void setCurrentState(int state) {
        this.mState = state;
    }

    @Override
    public void setCursorTime(long cursorTime) {
        // The cursor is stored at once, and the tag button state is recomputed on mHandler.
        this.mCursorTime = cursorTime;
        this.mHandler.post(() -> updateTagButtonState(this.mState));
    }

    /**
     * The edit manager receives mVoiceId, mShowContented and the views as they are at this call.
     * Later changes to those fields do not reach it.
     */
    public void setEditVoiceCallback(WaveMarkListener waveMarkListener) {
        this.mWaveMarkListener = waveMarkListener;
        this.mEditVoiceView = new AudioWaveEditManager(this.mContext, this, this.mCompleteButton, this.mTagButton,
                this.mWaveformRecordingView, this.mVoiceLayoutCard, this.mAsrWatchContentButton, this.mLayoutToolBar,
                this.mEditButtonView, this.mWaveformPlayingView, this.mVoiceId, this.mShowContented);
    }

    /**
     * This sets the shared static flag and mirrors it into the playing view.
     */
    public void setEnterOrExitEditMode(boolean isEditorModeAnimator) {
        mIsEditorModeAnimator = isEditorModeAnimator;
        WaveformBaseSurfaceView playingView = this.mWaveformPlayingView;
        if (playingView != null) {
            playingView.setmIsEditorModeAnimator(isEditorModeAnimator);
        }
    }

    /**
     * Without a voice card nothing is stored at all. A null listener keeps the current one here,
     * but it is still forwarded to the card.
     */
    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        if (this.mVoiceLayoutPlay == null) {
            VoiceLogger.logWarning(TAG, "mVoiceLayoutPlay is null");
            return;
        }
        if (functionClickListener != null) {
            this.mFunctionClickListener = functionClickListener;
        }
        this.mVoiceLayoutPlay.setFunctionClickListener(functionClickListener);
    }

    public void setIsShowEmptyCard(boolean isShowEmptyCard) {
        this.mIsShowEmptyCard = isShowEmptyCard;
    }

    /**
     * Both views receive the same list object.
     */
    public void setMarkList(List<VoiceMarkEntity> markList) {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setMarkList(markList);
        }
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.setMarkList(markList);
        }
    }

    public void setMergedFileList(List<AudioSplitMergedFileInfo> mergedFileList) {
        if (this.mEditButtonView != null) {
            this.mEditButtonView.setMergedFileList(mergedFileList);
        }
    }

    public void setOnRecordStateChangeListener(RecordStateListener2 listener) {
        if (listener == null) {
            Log.w(TAG, "setOnRecordStateChangeListener: listener is null");
            return;
        }
        this.mRecordStateListener = listener;
    }

    public void setRecordLimitTime(long recordLimitTime) {
        this.mRecordLimitTime = recordLimitTime;
    }

    /**
     * This shows the recording view for a recording started elsewhere and redraws with the given
     * state. Note that the state is not stored in mState.
     */
    public void setRecordingViewByOther(int state) {
        this.mWaveformPlayingView.setVisibility(View.GONE);
        this.mWaveformRecordingView.setVisibility(View.VISIBLE);
        this.mWaveformRecordingView.setExplainText(" ");
        setWaveOrderOnTop(false);
        this.mStartButton.setOnClickListener(this);
        this.mTagButton.setOnClickListener(this);
        this.mCompleteButton.setOnClickListener(this);
        setStateAndRefresh(state);
        this.mStartButton.setLightColors(null);
        RecordStateManager.getInstance().setContext(this.mContext);
        this.mRecordStateManager = RecordStateManager.getInstance();
        updateSurfaceViewShowStatus(this.mWaveformRecordingView,
                isEditing() || !this.mShowContented || this.mIsShowEmptyCard);
    }

    public void setSupportRecording(boolean supportRecording) {
        this.mSupportRecording = supportRecording;
    }

    public void setVoiceCardLocalWav(boolean isLocal) {
        VoiceLogger.logInfo(TAG, "setVoiceCardLocalWav: isLocal = " + isLocal);
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.setVoiceCardLocalWav(isLocal);
        }
    }

    public void setVoiceFileRootPath(String voiceFileRootPath) {
        this.mVoiceFileRootPath = voiceFileRootPath;
    }

    /**
     * The settings manager's id is updated only when the voice card exists.
     */
    @Override
    public void setVoiceId(String voiceId) {
        this.mVoiceId = voiceId;
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.setVoiceId(voiceId);
            if (this.mAudioSettingsManager != null) {
                this.mAudioSettingsManager.setUuid(voiceId);
            }
        }
    }

    @Override
    public void setVoiceLayoutCallback(VoiceLayoutCallback callback) {
        if (callback == null) {
            VoiceLogger.logWarning(TAG, "setVoiceLayoutCallback null!");
            return;
        }
        this.mVoiceLayoutCallback = callback;
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.setVoiceLayoutCallback(callback);
        }
    }

    /**
     * A non-null config needs the voice card, which is used without a check.
     */
    public void setVoiceLayoutPlayRender(RenderConfig renderConfig) {
        if (renderConfig == null) {
            Log.w(TAG, "setVoiceLayoutPlayRender: config is null");
            return;
        }
        this.mRenderConfig = renderConfig;
        this.mVoiceLayoutPlay.renderView(renderConfig);
        applyWatchButtonStyle();
        disableCompleteIfRecognizing();
    }

    /**
     * This applies the same order flag to both waveform views.
     */
    public void setWaveOrderOnTop(boolean onTop) {
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setOrderOnTop(onTop);
        }
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.setOrderOnTop(onTop);
        }
    }

    public void setWaveToolBarCallBack(ToolbarCallback toolbarCallback) {
        this.mToolbarCallback = toolbarCallback;
    }

    /**
     * This mirrors the first half of quitEditMode. It then resets the playing view and the shared
     * cache to the given duration, points the player back at the restored file and prepares it,
     * and stops the current sampler.
     */
    public void setWaveformAndExit(long duration) {
        stopPlayback();
        this.mState = 3;
        if (this.mWaveformPlayingView != null) {
            this.mWaveformPlayingView.setMarkList(this.mMarkList);
        }
        setButtonClickable(true);
        if (this.mStartButton != null && this.mCompleteButton != null) {
            setStateAndRefresh(this.mState);
            Log.i(TAG, "exit edit mode, refresh button: " + this.mState);
            this.mStartButton.setLightColors(null);
        }
        if (this.mAudioSettingsManager != null) {
            this.mAudioSettingsManager.release();
        }
        restoreCurrentFileInfo();
        if (this.mCurrentFileInfo != null) {
            this.mAudioFile = new File(this.mCurrentFileInfo.getFilePath());
        }
        if (this.mWaveformPlayingView == null) {
            Log.e(TAG, "setWaveformAndExit: mWaveformPlayingView is null");
            return;
        }
        setPlayTime(duration);
        this.mWaveformVisualizationCache.adjustDuration(duration);
        this.mWaveformPlayingView.setDuration(duration);
        this.mAudioPlayer.setAudioFile(this.mAudioFile.getPath());
        this.mAudioPlayer.prepare();
        if (this.mVolumes != null) {
            this.mVolumes.stop();
        }
    }

    /**
     * The call is forwarded to the voice card and does nothing without one.
     */
    @Override
    public void showContentVisible(boolean isVisible) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.showContentVisible(isVisible);
        }
    }

    @Override
    public void switchTab(String tab, boolean isAnimate) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.switchTab(tab, isAnimate);
        }
    }

    /**
     * at playing state or recording state, sync asrResultList which has speaker role to js
     *
     * @param asrResultList asrResultList
     */
    @Override
    public void syncAsrMap(String asrResultList) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.syncAsrMap(asrResultList);
    }

    @Override
    public void syncAsrState(String asrState) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncAsrState(asrState);
        }
    }

    @Override
    public void syncCoherence(String coherence, boolean isFinish) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncCoherence(coherence, isFinish);
        }
    }

    @Override
    public void syncMarkInfo(String markInfo) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncMarkInfo(markInfo);
        }
    }

    @Override
    public void syncMind(String mind, String mindType, boolean isFinish) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncMind(mind, mindType, isFinish);
        }
    }

    @Override
    public void syncOverview(String overview, boolean isFinish) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncOverview(overview, isFinish);
        }
    }

    @Override
    public void syncSpeakerInfo(String speakerInfo) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.syncSpeakerInfo(speakerInfo);
    }

    @Override
    public void syncSummary(String summary, boolean isFinish) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncSummary(summary, isFinish);
        }
    }

    /**
     * The live recorder is stopped and dropped, the buttons are disabled, the shared cache is
     * reset and stopped, and state 3 is written. The stop event for that state is published
     * through the main thread.
     */
    public void stopRecording() {
        Log.i(TAG, "stopRecording");
        if (this.mRecorder != null) {
            this.mRecorder.stop();
            this.mRecorder = null;
        }
        setButtonClickable(false);
        if (this.mWaveformVisualizationCache != null) {
            this.mWaveformVisualizationCache.reset();
            this.mWaveformVisualizationCache.stop();
        }
        this.mState = 3;
        if (this.mRecordStateManager != null) {
            this.mRecordStateManager.stopRecording();
        }
        sendRecordStopEvent();
        stopRecordingUi();
        if (this.mWaveformRecordingView != null) {
            this.mWaveformRecordingView.stopDrawing();
        }
        MainHandler.runOnMainThread(() -> onPlayStateChanged(this.mState));
    }

    /**
     * This turns off the card's ASR status and recording mode, and recomputes its height with an
     * empty display name.
     */
    public void stopVoiceRecord() {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.updateAsrStatus(false, false);
            this.mVoiceLayoutPlay.updateOfflineStatus(true);
            this.mVoiceLayoutPlay.stopRecord();
            this.mVoiceLayoutPlay.updateRecordStatus(false);
            updateVoiceLayoutHeight("");
        }
    }

    /**
     * While ASR is loading, the complete button is disabled and dimmed, but only when recording is
     * supported. When loading ends, the card is switched to offline status.
     */
    @Override
    public void updateAsrLoading(boolean isLoading, String loadingType, String loadingText, String loadingExtra) {
        if (this.mVoiceLayoutPlay != null) {
            if (this.mCompleteButton != null && this.mSupportRecording) {
                boolean isEnabled = !isLoading;
                this.mCompleteButton.setClickable(isEnabled);
                this.mCompleteButton.setEnabled(isEnabled);
                this.mCompleteButton.setAlpha(!isLoading ? 1.0F : 0.38F);
            }
            this.mVoiceLayoutPlay.updateAsrLoading(isLoading, loadingType, loadingText, loadingExtra);
            if (!isLoading) {
                switchToTorveNix();
            }
        }
    }

    @Override
    public void updateRecordStatus(boolean isRecording) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.updateRecordStatus(isRecording);
        }
    }

    /**
     * Only the non-edit toolbar is set up here. The more button passes the voice id given here to
     * the toolbar callback, and a call with isEditMode true only makes the toolbar visible.
     */
    public void showToolbar(String voiceId, String title, boolean isEditMode) {
        if (this.mLayoutToolBar != null && this.mToolBar != null && this.mToolBarMoreView != null) {
            this.mLayoutToolBar.setVisibility(View.VISIBLE);
            if (!isEditMode) {
                this.mToolBar.setTitle(title);
                this.mToolBar.setNavigationIcon(ContextCompat.getDrawable(this.mContext, R.drawable.ic_back));
                this.mToolBar.setNavigationOnClickListener(view -> mToolbarCallback.onClickBackIcon());
                this.mToolBarMoreView.setImageDrawable(
                        ContextCompat.getDrawable(this.mContext, R.drawable.ic_list_menu_more_tool_bar));
                this.mToolBarMoreView.setEnabled(true);
                this.mToolBarMoreView.setOnClickListener(view -> mToolbarCallback.onMoreButtonClick(voiceId));
            }
        }
    }

    /**
     * In edit mode the close icon exits edit mode, and the save button starts disabled but stays
     * wired to saveCutAudio.
     */
    public void showEditToolbar(String title, boolean isShow, boolean isNoAnimate) {
        if (this.mLayoutToolBar != null) {
            if (this.mToolBar != null && this.mToolBarMoreView != null && isShow) {
                this.mToolBar.setTitle(title);
                this.mToolBar.setNavigationIcon(ContextCompat.getDrawable(this.mContext, R.drawable.ic_close_btn));
                this.mToolBar.setNavigationOnClickListener(view -> exitEditMode(isNoAnimate));
                if (this.mToolBarMoreView != null) {
                    setSaveButtonEnabled(false);
                    this.mToolBarMoreView.setOnClickListener(view -> saveCutAudio());
                }
            }
        }
    }

    /**
     * The visible view applies the change and redraws, and the hidden one only updates its flags.
     * When neither view is visible, nothing changes.
     */
    public void notifyMarkChanged(int type, VoiceMarkEntity voiceMarkEntity) {
        if (mWaveformRecordingView != null && mWaveformRecordingView.getVisibility() == View.VISIBLE) {
            mWaveformRecordingView.applyMarkFlagAndRefresh(type, voiceMarkEntity);
            mWaveformPlayingView.applyMarkFlag(type, voiceMarkEntity);
            return;
        }
        if (mWaveformPlayingView != null && mWaveformPlayingView.getVisibility() == View.VISIBLE) {
            mWaveformRecordingView.applyMarkFlag(type, voiceMarkEntity);
            mWaveformPlayingView.applyMarkFlagAndRefresh(type, voiceMarkEntity);
        }
    }

    /**
     * 是否是编辑状态
     */
    public boolean isEditing() {
        // Edit mode means the playing view is visible and in editor mode, or the static animation
        // flag is set, or a voice edit is running. Without a playing view the result is false.
        if (this.mWaveformPlayingView != null) {
            return this.mWaveformPlayingView.getVisibility() == View.VISIBLE
                    && this.mWaveformPlayingView.isEditorMode() || mIsEditorModeAnimator
                    || this.mIsVoiceEditing;
        }
        return false;
    }

    public void setShowContented(boolean showContented) {
        this.mShowContented = showContented;
    }

    public boolean isRecordingViewVisible() {
        return this.mWaveformRecordingView != null && this.mWaveformRecordingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void syncAsrMap(String asrResultList, long time) {
        if (this.mVoiceLayoutPlay == null) {
            return;
        }
        this.mVoiceLayoutPlay.syncAsrMap(asrResultList, time);
    }

    public void syncSpeakerInfo(SpeakerInfo speakerInfo) {
        if (this.mVoiceLayoutPlay != null) {
            this.mVoiceLayoutPlay.syncSpeakerInfo(speakerInfo);
        }
    }

    /**
     * 语音波形自定义布局
     *
     * @param context context
     * @param attrs attrs
     */
    public AudioWaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 语音波形自定义布局
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public AudioWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ProgressListener {
        void onProgress(int progress);

        void onFinish();
    }

    public interface EditModeListener {
        void onEditModeChanged(boolean result);
    }

    /**
     * The layout is held weakly, so a listener left on the scroll view does not keep it alive.
     * Only real bound changes trigger a refresh, and none happens while the editor animation flag
     * is set.
     */
    public static class ScrollViewLayoutListener implements View.OnLayoutChangeListener {
        public WeakReference<AudioWaveLayout> layoutRef;

        public ScrollViewLayoutListener(AudioWaveLayout audioWaveLayout) {
            layoutRef = new WeakReference<>(audioWaveLayout);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if ((oldBottom != bottom || top != oldTop || left != oldLeft || oldRight != right) && layoutRef != null
                    && !AudioWaveLayout.isEditorModeAnimator()) {
                AudioWaveLayout audioWaveLayout = layoutRef.get();
                if (audioWaveLayout != null) {
                    audioWaveLayout.refreshVoiceLayoutMaxHeight();
                }
            }
        }
    }

    /**
     * startRecordingUi and stopRecordingUi notify this listener. The record limit check in
     * handleButtonClick also calls onRecordStarted.
     */
    public interface RecordStateListener2 {
        void onRecordStarted();

        void onRecordStopped();
    }

    /**
     * This is the callback that cutAudio hands to splitAudio through mSplitCallback, with the
     * voice id, a FileInfo and the merged split file list.
     */
    public interface SplitCallback {
        void onSplit(String voiceId, FileInfo fileInfo, List<AudioSplitMergedFileInfo> list);
    }

    /**
     * The back icon and the more button in the non-edit toolbar call this. disableAllEvent
     * restores the back handler only when a callback is set.
     */
    public interface ToolbarCallback {
        void onClickBackIcon();

        void onMoreButtonClick(String voiceId);
    }
}
