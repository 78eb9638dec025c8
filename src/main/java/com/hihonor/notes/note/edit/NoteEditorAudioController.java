/*
 * Records a note's voice with live speech recognition and plays the recording back through a
 * single reused MediaPlayer. RecordingPresenter runs the recorder and ASR and reports into
 * mRecordAndAsrCallBack. That callback builds the recognized text, totals the length and merges
 * each new WAV segment into one file at mFirstAudioUri. Timer ticks, playback position and
 * preparation requests go through MyHandler to the registered INoteEditorAudioCallBack. The
 * expected order is init or initRecordView, then onRecordingPrepare and onRecordingStart, then
 * onRecordingPasue or onRecordingSava to end a session, then onMediaPrepare or onResume before
 * onPlayStart, and onDestroy last.
 */
package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import quicknote.recording.RecordingPresenter;

import app.asr.agent.AsrAgent;

import app.notes.util.WavMerger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One MediaPlayer serves both to probe durations and to play, so probing a file always replaces
 * whatever the player had loaded.
 */
public class NoteEditorAudioController {
    private static final String TAG = "NoteEditorAudioControllor";

    public static final String START_PLAY_TIME = "00:00";

    /**
     * Polling interval in milliseconds for runnablePlay, about ten playback position updates per
     * second.
     */
    private static final int DELAY_TIME = 100;

    /**
     * The message codes below are the msg.what values MyHandler switches on, so each must stay
     * distinct.
     */
    private static final int UPDATE_RECORDING_TIME = 0;

    private static final int UPDATE_PLAYING_TIME = 2;

    private static final int PREPARE_PLAY_MEDIE = 3;

    private static final int ERROR_AUDIO_TIME_TOO_SHORT = 4;

    private static final int ASR_PARTIAL_END = 5;

    private static final String LOADING_POINT = ".";

    private static final int LOADING_TIME = 400;

    private static final int MAX_POINT_NUM = 3;

    private Context mContext;

    private MediaPlayer mMediaPlayer;

    // 音频总时长
    private int mAudioTime = 0;

    /**
     * Seconds of the current recording session only, as reported by onRecordingTimeSecond; unlike
     * mAudioTime it excludes mBeforeTime.
     */
    private int mRecordingTime = 0;

    // 保存asr之前的文本
    private String mBeforeText = "";

    // 保存asr之前的音频时长
    private int mBeforeTime = 0;

    /**
     * Path of the newest segment or of the merged output; playback and preparation use
     * mFirstAudioUri instead.
     */
    private String mAudioUri = "";

    /**
     * Recognized text so far: mBeforeText plus the latest partial or final ASR result.
     */
    private String mText = "";

    // 播放时间
    private int mPlayTime = 0;

    /**
     * Applied by onPlayStart through speedPlay; it starts at 0, which speedPlay rejects, so the
     * player keeps its current speed until setSpeed gives a positive value.
     */
    private float mSpeed;

    // 音频uuid
    private String mUuid = "";

    // 第一段音频文件路径
    private String mFirstAudioUri = "";

    // 是否录音开始，用于区分本次点击了录音还是暂停
    private boolean mIsStartRecording = false;

    // 录音是否点击了暂停
    private boolean mIsRecordingPaused = true;

    // 录音识别结果是否为空
    private boolean mIsEmpty = true;

    /**
     * Set by startRecording after the ASR listener check and cleared by endRecording, so that
     * check runs once per recording session.
     */
    private boolean mLoadingState = false;

    // 是否为用户手动触发
    private boolean mIsUserTouch;

    /**
     * Cleared whenever playback is stopped here; speedPlay reads it to decide whether to pause
     * after changing the speed.
     */
    private boolean mIsMediaPaly = false;

    /**
     * Only stored and returned by the accessors below.
     */
    private boolean mIsDeleted;

    private INoteEditorAudioCallBack mINoteEditorAudioCallBack;

    /**
     * Note object from the latest onRecordingStart; it is only stored here.
     */
    private Object mNoteData;

    // 音频文件列表
    private ArrayList<File> mFileList = new ArrayList<File>();

    // 录音是否正在进行
    private volatile AtomicBoolean mIsRecording = new AtomicBoolean(false);

    /**
     * Used only as the context for the maximum-duration toast.
     */
    private Context mFragmentContext;

    /**
     * startRecording compares this with AsrAgent's current listener and reinitializes ASR when
     * they differ.
     */
    private AsrAgent.AsrListener mHnAsrListener;

    /**
     * Set by onRecordingSava while recording, so preparing playback waits until
     * onRecordFileCreated delivers the final file; volatile so that write is visible to whichever
     * thread delivers that callback.
     */
    private volatile boolean mIsSave = false;

    // 播放定时器，更新播放时间
    private Runnable runnablePlay = new Runnable() {
        @Override
        public void run() {
            // The loop reschedules itself only while the player reports playing, so it ends on its
            // own after a stop; onPlayPause, onCompletion and onDestroy also remove it.
            if (mMediaPlayer == null || mRecordingHandler == null) {
                NotePadLog.error(TAG, "runnablePlay mMediaPlayer or mRecordingHandler is null.");
                return;
            }
            if (!mMediaPlayer.isPlaying()) { // 停止播放，则退出
                NotePadLog.info(TAG, "runnablePlay playing end.");
                return;
            }
            // The position is read here and delivered through the handler, so the UI callback
            // receives it as an UPDATE_PLAYING_TIME message rather than inside this runnable.
            mPlayTime = mMediaPlayer.getCurrentPosition();
            mRecordingHandler.sendEmptyMessage(UPDATE_PLAYING_TIME); // 更新播放的时间
            mRecordingHandler.postDelayed(runnablePlay, DELAY_TIME);
        }
    };

    /**
     * Bound to the looper of the thread that builds this controller; it holds the controller only
     * weakly.
     */
    private MyHandler mRecordingHandler = new MyHandler(this);

    /**
     * Created eagerly; onDestroy releases and nulls it, and init or initRecordView create a new
     * one.
     */
    private RecordingPresenter mRecordingViewPresentor = new RecordingPresenter();

    /**
     * Receives recorder and ASR events. Most are forwarded to mINoteEditorAudioCallBack, text
     * results build mText, and file events maintain mFileList and the merged file.
     */
    private RecordingPresenter.RecordingAsrCallback mRecordAndAsrCallBack = new RecordingPresenter.
            RecordingAsrCallback() {
        @Override
        public void onAsrInit(boolean result) {
            NotePadLog.info(TAG, "onAsrInit");
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onAsrInit(result);
            } else {
                NotePadLog.error(TAG, "onAsrInit mINoteEditorAudioCallBack is null");
            }
        }

        @Override
        public void onAsrStart() {
            mINoteEditorAudioCallBack.onAsrStart();
        }

        @Override
        public void onAsrPartialResult(String partialResult) {
            // 当前没有发生停止录音，继续往下走
            if (!mIsStartRecording) {
                return;
            }
            // A null result, the literal "null" or one of these markers counts as a failed
            // recognition and ends the session through onRecordingPasue, leaving mText unchanged.
            if (partialResult == null || "null".equals(partialResult) ||
                    partialResult.contains("NO SPEECH DETECTED") ||
                    partialResult.contains("ASR_FAILURE")) {
                onRecordingPasue();
            } else {
                mIsEmpty = TextUtils.isEmpty(partialResult);
                // A partial result does not advance mBeforeText, so each partial replaces the
                // previous one: mBeforeText "Hello " with partial "wor" gives "Hello wor", and the
                // next partial "world" gives "Hello world".
                mText = mBeforeText + partialResult;
            }
            NotePadLog.debug(TAG, "onAsrPartialResult");
        }

        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult partialResult) {
            mINoteEditorAudioCallBack.onAsrPartialResult(partialResult);
        }

        @Override
        public void onAsrResult(String result) {
            // 当前没有发生停止录音，继续往下走
            if (!mIsStartRecording) {
                return;
            }
            if (result == null || "null".equals(result) || result.contains("NO SPEECH DETECTED")
                    || result.contains("ASR_FAILURE")) {
                NotePadLog.warn(TAG, "onAsrResult result error");
                onRecordingPasue();
            } else {
                // A final result is appended, and mBeforeText advances only while not paused, so
                // the next utterance appends after it. Example: mBeforeText "A" and result "B"
                // give mText "AB", and mBeforeText becomes "AB" unless the recording is paused.
                mText = mBeforeText + result;
                NotePadLog.info(TAG, "onAsrResult mIsRecordingPaused: " + mIsRecordingPaused);
                if (!mIsRecordingPaused) {
                    // 非暂停
                    mBeforeText = mText;
                }
            }
            NotePadLog.debug(TAG, "onAsrResult");
        }

        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult result) {
            mINoteEditorAudioCallBack.onAsrRecognizeResult(result);
        }

        @Override
        public void onAsrStop() {

        }

        @Override
        public void onRecognizerConnected() {

        }

        @Override
        public void onError(int error) {
            NotePadLog.info(TAG, "asr onError error: " + error);
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onError(error);
            } else {
                NotePadLog.error(TAG, "asr onError mINoteEditorAudioCallBack is null");
            }
        }

        @Override
        public void onRecordUpdate(byte[] data) {

        }

        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onRecordingRms(float rms) {
            NotePadLog.debug(TAG, "onRecordingRms--" + rms);
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onRecordingRms(rms);
            }
        }

        @Override
        public void onRecordingTimeSecond(int second) {
            // The total adds this session's elapsed seconds to the length captured at
            // onRecordingStart: mBeforeTime 30 and second 5 give mAudioTime 35.
            mRecordingTime = second;
            mAudioTime = mBeforeTime + second;
            NotePadLog.debug(TAG, "onRecordingTimeSecond--" + mAudioTime);
            if (mRecordingHandler != null) {
                // The UI is updated through UPDATE_RECORDING_TIME, which also applies the
                // four-hour limit in updateRecordingTime.
                mRecordingHandler.sendEmptyMessage(UPDATE_RECORDING_TIME);
            }
        }

        @Override
        public void onRecordFileCreated(String filePathName) {
            // Every new segment is appended; a null path adds nothing but still runs the branches
            // below.
            if (filePathName != null) {
                mFileList.add(new File(filePathName));
            }
            // With two or more segments, duplicates by name and missing files are dropped, the
            // rest are joined into one WAV, and the result is renamed to the merged-file path for
            // mUuid. The list then holds that single file, so the next segment merges onto it.
            if (mFileList.size() > 1) {
                mFileList = removeRedundantFile(mFileList);
                // The folder name for the join is derived from the new segment's path.
                String collectName = WaveRecorder.getCollectCenterFolderName(filePathName);
                mAudioUri = WavMerger.joinWavFile(mContext, mFileList, collectName, false);
                try {
                    // On IOException mFirstAudioUri keeps its previous value, and the rename below
                    // targets that value.
                    mFirstAudioUri = WaveRecorder.createMergedFile(mContext, mUuid).getCanonicalPath();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "controler onRecordFileCreated, IOException.");
                }

                if (mAudioUri != null) {
                    File originFile = new File(mAudioUri);
                    if (originFile.exists() && mFirstAudioUri != null) {
                        File targetFile = new File(mFirstAudioUri);
                        // The renameTo result is only logged; the list is reset to the target
                        // whether or not the rename succeeded.
                        NotePadLog.debug(TAG, originFile.renameTo(targetFile) + "");
                        mFileList.clear();
                        mFileList.add(targetFile);
                    }
                }
            } else if (mFileList.size() == 1) {
                // A single segment becomes mAudioUri. With no uuid yet it defines the uuid and
                // becomes mFirstAudioUri; with a uuid already set it is renamed onto
                // mFirstAudioUri.
                mAudioUri = filePathName;

                if (TextUtils.isEmpty(mUuid)) {
                    mUuid = WaveRecorder.getCollectCenterFolderName(mAudioUri);
                    mFirstAudioUri = mAudioUri;
                } else {
                    if (filePathName != null) {
                        File originFile = new File(filePathName);
                        if (originFile.exists() && mFirstAudioUri != null) {
                            File targetFile = new File(mFirstAudioUri);
                            NotePadLog.debug(TAG, originFile.renameTo(targetFile) + "");
                            mFileList.clear();
                            mFileList.add(targetFile);
                        }
                    }
                }
            } else {
                // An empty list after a null path ends the callback without notifying anyone.
                return;
            }
            // A save waiting on this file is prepared once mFirstAudioUri exists; the flag is
            // cleared only when the message is actually sent, so a later segment can still trigger
            // it.
            if (mIsSave) {
                if (mFirstAudioUri != null) {
                    File file = new File(mFirstAudioUri);
                    if (file.exists()) {
                        if (mRecordingHandler != null) {
                            mRecordingHandler.sendEmptyMessage(PREPARE_PLAY_MEDIE);
                            mIsSave = false;
                        }
                    }
                }
            }
            NotePadLog.debug(TAG, "onRecordFileCreated--");
            if (mINoteEditorAudioCallBack != null) {
                // The listener gets the uuid and the raw segment path, not the merged path.
                mINoteEditorAudioCallBack.onRecordFileCreated(mUuid, filePathName);
            }
        }

        @Override
        public void onStopRecording() {
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onStopRecording();
            } else {
                NotePadLog.error(TAG, "onStopRecording mINoteEditorAudioCallBack is null");
            }
        }

        @Override
        public void onRecognizerUpdate() {

        }
    };

    /**
     * Releases playback first, then ends any running recording, then ASR and the presenter;
     * afterwards the callback and context are dropped, so later public calls mostly return early.
     */
    public void onDestroy() {
        if (mRecordingHandler != null) {
            // Pending position polls are removed before the player is released.
            mRecordingHandler.removeCallbacks(runnablePlay);
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                setIsMediaPaly(false);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mRecordingViewPresentor) {
            if (mIsRecording.get()) {
                onRecordingPasue();
                mIsRecording.set(false);
                if (mRecordingHandler != null) {
                    // The ASR end notice is queued on the handler, so it is handled only after
                    // onDestroy returns.
                    mRecordingHandler.sendEmptyMessage(ASR_PARTIAL_END);
                }
            }
            // The ASR initialized flag lives in the AsrAgent singleton, so it is reset here along
            // with releasing ASR.
            if (AsrAgent.getInstance().isAsrInitialized()) {
                mRecordingViewPresentor.releaseAsr();
                AsrAgent.getInstance().setAsrInitialized(false);
            }
            mRecordingViewPresentor.destroy();
            mRecordingViewPresentor = null;
        }

        mINoteEditorAudioCallBack = null;

        if (mContext != null) {
            mContext = null;
        }
    }

    public boolean getIsRecoding() {
        return mIsRecording.get();
    }

    /**
     * Asks the player directly, unlike isMediaPaly, which returns the stored flag.
     */
    public boolean getIsPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    // 根据播放状态设置标识
    public boolean isMediaPaly() {
        return mIsMediaPaly;
    }

    public void setIsMediaPaly(boolean isMediaPaly) {
        mIsMediaPaly = isMediaPaly;
    }

    public boolean isUserTouch() {
        return mIsUserTouch;
    }

    public void setIsUserTouch(boolean isUserTouch) {
        mIsUserTouch = isUserTouch;
    }

    public int getAudioTime() {
        return mAudioTime;
    }

    public int getBeforeTime() {
        return mBeforeTime;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    /**
     * Loads mediaUri into the shared player through getMediaDuration, which leaves it prepared for
     * onPlayStart, and reports the duration in milliseconds.
     */
    public void onMediaPrepare(String mediaUri) {
        NotePadLog.debug(TAG, "onMediaPrepare--");
        if (TextUtils.isEmpty(mediaUri) || mMediaPlayer == null) {
            return;
        }

        try {
            mAudioTime = getMediaDuration(mediaUri);
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onMediaPrepare(mAudioTime);
            }
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "onMediaPrepare IllegalStateException");
        }
    }

    /**
     * The player is created here, so the null checks on mMediaPlayer fail only after onDestroy.
     */
    public NoteEditorAudioController() {
        createMediaPlayer();
    }

    private void createMediaPlayer() {
        NotePadLog.info(TAG, "createMediaPlayer.");
        mMediaPlayer = new MediaPlayer();
        // The flag is cleared, the player rewound to 0 and polling stopped only when a UI callback
        // is registered; audio focus is released in either case once the player is idle and a
        // context is set.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                NotePadLog.info(TAG, "onCompletion.");
                if (mINoteEditorAudioCallBack != null) {
                    mINoteEditorAudioCallBack.onMediaCompletion();
                    setIsMediaPaly(false);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(0);
                    }
                    if (mRecordingHandler != null) {
                        mRecordingHandler.removeCallbacks(runnablePlay);
                    }
                }
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    if (mContext != null) {
                        AudioFocusManager2.releaseAudioFocus(mContext.getApplicationContext());
                    }
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int errorCode, int extra) {
                NotePadLog.info(TAG, "onError. errorCode = " + errorCode + ", extra = " + extra);
                return true;
            }
        });
    }

    /**
     * Static and weakly referenced so queued messages do not keep the controller alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<NoteEditorAudioController> mControllerWf;

        private String mLastAsrText = "";

        MyHandler(NoteEditorAudioController activity) {
            mControllerWf = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the controller was collected are dropped.
            NoteEditorAudioController controller = mControllerWf.get();
            if (controller == null) {
                NotePadLog.info(TAG, "MyHandler handleMessage controllor = null");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_RECORDING_TIME:
                    updateRecordingTime(controller);
                    break;
                case UPDATE_PLAYING_TIME:
                    if (controller.mINoteEditorAudioCallBack != null) {
                        controller.mINoteEditorAudioCallBack.onMediaPlay(controller.mPlayTime);
                    }
                    break;
                case PREPARE_PLAY_MEDIE:
                    // Loads the merged file into the player and reports its length.
                    controller.onMediaPrepare(controller.mFirstAudioUri);
                    break;
                case ERROR_AUDIO_TIME_TOO_SHORT:
                    NotePadLog.debug(TAG, "audio time is too short");
                    // The total length is reset to 0 before the UI is told the recording was too
                    // short.
                    controller.mAudioTime = 0;
                    if (controller.mINoteEditorAudioCallBack != null) {
                        controller.mINoteEditorAudioCallBack.audioTimeTooShortError();
                    }
                    break;
                case ASR_PARTIAL_END:
                    if (controller.mINoteEditorAudioCallBack != null) {
                        controller.mINoteEditorAudioCallBack.onAsrPartialEnd();
                    }
                    NotePadLog.info(TAG, "asr end");
                    break;
                default:
                    break;
            }
        }

        /**
         * Once mAudioTime exceeds 4 * 60 * 60 * 1000 = 14,400,000 while not paused, this ends the
         * recording and alerts the user. The paused flag is set first, so later ticks skip the
         * save, toast, notification and report. The current total is always forwarded afterwards.
         */
        private void updateRecordingTime(NoteEditorAudioController controller) {
            if (controller.mAudioTime > 4 * 60 * 60 * 1000 && !controller.mIsRecordingPaused) { //4h
                controller.mIsRecordingPaused = true;
                controller.onRecordingSava();
                ToastUtil.getInstance().showToastWithDelay(controller.mFragmentContext, R.string.audio_perform_record_max,
                        1);
                // The notification needs an Activity, so it is skipped for any other kind of
                // context.
                if (controller.mContext instanceof Activity) {
                    RecordNotificationHelper.getInstance().
                            showMaxDurationNotification((Activity) controller.mContext);
                }
                
                // The report carries reason 0 and the total at the moment the limit was hit.
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("reason", 0);
                params.put("time", controller.mAudioTime);
                NotePadReporter.reportOnceEventWithMap(controller.mContext, 632, params);
            }
            if (controller.mINoteEditorAudioCallBack != null) {
                controller.mINoteEditorAudioCallBack.onRecordingTimeSecond(controller.mAudioTime);
            }
        }
    }

    /**
     * Only forwards the progress to the UI callback when one is registered.
     */
    public void updatePlayedTime(int progress) {
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.updatePlayedTime(progress);
        }
    }

    public void updateSeekBar(int progress) {
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.updateSeekBar(progress);
        }
    }

    /**
     * Runs reset, setDataSource and a synchronous prepare, so the shared player is left prepared
     * with this file, which later playback depends on. It returns 0 for an empty path, a missing
     * player or a failure. It is synchronized so two calls cannot interleave their steps on the
     * shared player.
     */
    public synchronized int getMediaDuration(String audioUri) {
        if (TextUtils.isEmpty(audioUri)) {
            NotePadLog.error(TAG, "getMediaDuration audioUrl is empty.");
            return 0;
        }
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(audioUri);
                mMediaPlayer.prepare();
                int result = mMediaPlayer.getDuration();
                NotePadLog.info(TAG, "getMediaDuration audioTime:" + result);
                return result;
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "getMediaDuration IllegalStateException");
            } catch (IOException e) {
                NotePadLog.error(TAG, "getMediaDuration IOException");
            }
        }
        NotePadLog.info(TAG, "getMediaDuration mediaPlayer is null.");
        return 0;
    }

    /**
     * 播放音频
     */
    public void onPlayStart() {
        NotePadLog.info(TAG, "onPlayStart--");
        if (mContext == null || mMediaPlayer == null) {
            NotePadLog.error(TAG, "mContext or mMediaPlayer is null.");
            return;
        }
        // Nothing is set up here: playback starts whatever source the player was last prepared
        // with, and a call while already playing is ignored.
        if (TextUtils.isEmpty(mFirstAudioUri) || mMediaPlayer.isPlaying()) {
            NotePadLog.error(TAG, "mFirstAudioUri is empty or mMediaPlayer is playing.");
            return;
        }
        // Unless mIsMediaPaly is set, speedPlay pauses after changing the speed, so the start()
        // below is what begins playback.
        speedPlay(mSpeed);
        mMediaPlayer.start();
        // Audio focus is requested only when start() actually left the player running.
        if (mMediaPlayer.isPlaying()) {
            AudioFocusManager2.setAudioFocus(mContext.getApplicationContext());
        }
        if (mRecordingHandler != null && runnablePlay != null) {
            // Starts the position polling loop.
            mRecordingHandler.post(runnablePlay);
        }

        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.onPlayStart();
        }
    }

    /**
     * 播放音频时seekTo(msec)
     */
    public void seekTo(int msec) {
        if (mMediaPlayer == null) {
            return;
        }
        // The position is read back after the seek and pushed through UPDATE_PLAYING_TIME, so the
        // UI follows the seek even while paused, when runnablePlay is not running.
        mMediaPlayer.seekTo(msec);
        mPlayTime = mMediaPlayer.getCurrentPosition(); // 获得当前播放时间
        mRecordingHandler.sendEmptyMessage(UPDATE_PLAYING_TIME); // 更新播放的时间
    }

    /**
     * 音频输出速度变化时，播放处理
     *
     * @param speed 速度
     */
    public void speedPlay(float speed) {
        // Zero and negative speeds are rejected; an IllegalStateException from a player that is
        // not yet prepared is only logged.
        if (speed <= 0) {
            NotePadLog.error(TAG, "speed should positive");
            return;
        }
        if (mMediaPlayer == null) {
            return;
        }
        try {
            PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
            mMediaPlayer.setPlaybackParams(playbackParams.setSpeed(speed));
            if (!mIsMediaPaly) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException mediaPlayerException) {
            NotePadLog.error(TAG, "internal player engine may has not been initialized.");
        }
    }

    /**
     * 音频播放暂停
     */
    public void onPlayPause() {
        NotePadLog.info(TAG, "onPlayPause--");
        // A no-op unless playing; otherwise it stops polling, notifies the UI and releases audio
        // focus.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            return;
        }
        mMediaPlayer.pause();
        if (mRecordingHandler != null) {
            mRecordingHandler.removeCallbacks(runnablePlay);
        }
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.onPlayPause();
        }
        if (!mMediaPlayer.isPlaying()) {
            if (mContext != null) {
                AudioFocusManager2.releaseAudioFocus(mContext.getApplicationContext());
            }
        }
    }

    /**
     * 开始录音
     */
    public void onRecordingStart(Object noteData, int noteSource) {
        NotePadLog.info(TAG, "asr onRecordingStart");
        // Ignored while a recording is running. Otherwise it clears the text buffers and captures
        // the current total in mBeforeTime, so new seconds add on top: a total of 30 continues as
        // 31, 32 and so on.
        if (mIsRecording.get()) {
            return;
        }
        mIsStartRecording = true;
        mIsRecordingPaused = false;
        mBeforeText = "";
        mBeforeTime = mAudioTime;
        mText = "";
        mNoteData = noteData;
        startRecording(noteData, noteSource);
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.onRecordingStart();
        }
    }

    public void onPauseAsrRegonizer() {
        // Clears only the text buffers; the recorder keeps running.
        mBeforeText = "";
        mText = "";
    }

    /**
     * 录音准备
     */
    public void onRecordingPrepare() {
        if (mMediaPlayer == null) {
            NotePadLog.error(TAG, "mMediaPlayer is null");
            return;
        }
        // Playback must stop before recording; the player is reset only when audio already exists,
        // which leaves it idle for the next getMediaDuration.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            setIsMediaPaly(false);
            RecordNotificationHelper.getInstance().cancelPlayNotification();
        }
        if (!TextUtils.isEmpty(mFirstAudioUri)) {
            mMediaPlayer.reset();
        }
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.onRecordingPrepare();
        }
    }

    public void onRecordingSava() {
        NotePadLog.debug(TAG, "onRecordingSava--");
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.onRecordingSava();
        }
        // While recording, the save only ends the session, and onRecordFileCreated prepares
        // playback once the last segment arrives because of mIsSave. When idle, the existing
        // merged file is prepared at once.
        if (mIsRecording.get()) {
            // 录制时暂停
            mIsRecordingPaused = true;
            mIsSave = true;
            endRecording();
            return;
        }
        File mFilePrepare = new File(mFirstAudioUri);
        if (mFilePrepare.exists()) {
            if (mRecordingHandler != null) {
                mRecordingHandler.sendEmptyMessage(PREPARE_PLAY_MEDIE);
            }
        }
    }

    private void endRecording() {
        NotePadLog.info(TAG, "asr endRecording");
        // Calling this twice is harmless because mIsRecording is checked; clearing mLoadingState
        // makes the next start recheck the ASR listener.
        if (mIsRecording.get()) {
            NotePadLog.info(TAG, "asr endRecording----");
            mIsRecording.set(false);
            mLoadingState = false;
            if (mRecordingViewPresentor != null) {
                mRecordingViewPresentor.stopRecordAndAsr(null);
            }
        }
    }

    /**
     * 停止播放并清空音频文件列表
     */
    public void onPlayDelete(boolean noteDeleted) {
        NotePadLog.debug(TAG, "onPlayDelete--");
        // Playback is stopped and the merged file deleted only when the note itself is deleted.
        // The segment list and total length are always cleared, but mUuid and mFirstAudioUri are
        // kept.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            setIsMediaPaly(false);
        }
        if (noteDeleted) {
            File file = new File(mFirstAudioUri);
            if (file.exists()) {
                boolean delete = file.delete();
                NotePadLog.info(TAG, " FILE_DELETE onPlayDelete delete file " + file.getName() + " success --> " + delete);
            }
        }
        mFileList.clear();
        mAudioTime = 0;
    }

    /**
     * 录音暂停
     */
    public void onRecordingPasue() {
        NotePadLog.info(TAG, "asr onRecordingPasue");
        // Ends the session like a save but without mIsSave, so no playback is prepared; a later
        // onRecordingStart records a new segment that onRecordFileCreated merges onto the existing
        // file.
        if (mIsRecording.get()) {
            mIsRecordingPaused = true;
            endRecording();
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onRecordingPause();
            }
        }
    }

    public void onResume(String audioUri) {
        NotePadLog.info(TAG, "onResume.");
        // With no path or no player, the recording identity is cleared so the next segment starts
        // a fresh uuid.
        if (TextUtils.isEmpty(audioUri) || mMediaPlayer == null) {
            NotePadLog.error(TAG, "onResume audioUri is empty or mMediaPlayer is null.");
            mUuid = "";
            mFileList.clear();
            mAudioTime = 0;
            return;
        }
        mMediaPlayer.reset();
        File file = new File(audioUri);
        // The player has already been reset at this point, so a missing file leaves it idle and
        // the other state unchanged.
        if (!file.exists()) {
            return;
        }
        try {
            mAudioUri = audioUri;
            long audioTime = mAudioTime;
            mAudioTime = getMediaDuration(audioUri);
            // The playback position survives only if the length did not change: an old total of
            // 12000 and a new one of 12000 seek back to mPlayTime, while a new total of 15000 sets
            // mPlayTime to 0.
            boolean change = audioTime != mAudioTime;
            if (!change) {
                mMediaPlayer.seekTo(mPlayTime);
            } else {
                mPlayTime = 0;
            }
            // The file becomes the base segment and defines mUuid and mFirstAudioUri; repeated
            // calls add the same file again, and removeRedundantFile later drops same-name
            // entries.
            mFileList.add(file);
            mUuid = WaveRecorder.getCollectCenterFolderName(audioUri);
            mFirstAudioUri = mAudioUri;
            if (mINoteEditorAudioCallBack != null) {
                mINoteEditorAudioCallBack.onResume(mMediaPlayer.getDuration(), change);
            }
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "onResume IllegalStateException");
        }
    }

    private ArrayList<File> removeRedundantFile(ArrayList<File> pathList) {
        // Keeps the first entry for each file name, in order, and drops null and missing entries.
        // A name is recorded before the existence check, so a missing file also blocks a later
        // existing file with the same name.
        ArrayList<File> result = new ArrayList<>();
        if (pathList != null) {
            HashSet<String> hashSet = new HashSet<>();
            int len = pathList.size();
            for (int i = 0; i < len; i++) {
                File filePath = pathList.get(i);
                if (filePath != null && hashSet.add(filePath.getName()) && filePath.exists()) {
                    result.add(filePath);
                }
            }
        }
        return result;
    }

    private String setPrefixUuid(Noteable noteData) {
        // Reuses the note's prefix uuid or generates one and stores it on the note; a null note
        // gets a fresh uuid that is not stored anywhere.
        if (noteData != null) {
            if (!TextUtils.isEmpty(noteData.getPrefixUuid())) {
                return noteData.getPrefixUuid().toString();
            } else {
                String uuid = NotesUtils.generateNoteUuid();
                noteData.setPrefixUuid(uuid);
                return uuid;
            }
        } else {
            return NotesUtils.generateNoteUuid();
        }
    }

    public void init(Context context, INoteEditorAudioCallBack iNoteEditorAudioCallBack,
                     Context fragmentContext) {
        // Also initializes ASR with the application context; a presenter released by onDestroy is
        // recreated here.
        mContext = context;
        mFragmentContext = fragmentContext;
        if (mRecordingViewPresentor == null) {
            mRecordingViewPresentor = new RecordingPresenter();
        }
        mINoteEditorAudioCallBack = iNoteEditorAudioCallBack;
        if (mContext != null) {
            NotePadLog.info(TAG, "init initAsr");
            mRecordingViewPresentor.initAsr(mContext.getApplicationContext(), false, mRecordAndAsrCallBack);
        }
    }

    public void initRecordView(Context context,
                               INoteEditorAudioCallBack iNoteEditorAudioCallBack, Context fragmentContext) {
        // Unlike init, this does not initialize ASR, and the callback is attached only when a new
        // presenter has to be created.
        mContext = context;
        mFragmentContext = fragmentContext;
        if (mRecordingViewPresentor == null) {
            mRecordingViewPresentor = new RecordingPresenter();
            mRecordingViewPresentor.setRecordAndAsrCallBack(mRecordAndAsrCallBack);
        }
        mINoteEditorAudioCallBack = iNoteEditorAudioCallBack;
    }

    /**
     * Implemented by the editor UI; times arrive as the controller holds them in mAudioTime or
     * mPlayTime.
     */
    public interface INoteEditorAudioCallBack {
        void onRecordingStart();

        void onRecordingPrepare();

        void onMediaPrepare(int isPlayingTime);

        void onRecordingSava();

        void onPlayPause();

        void onRecordingPause();

        void onRecordingTimeSecond(int recordingTime);

        void onMediaPlay(int playingTime);

        void onLockScreenRecordingSava();

        void onMediaCompletion();

        void initPlayStatus();

        void initPlayAllStatus(int audioTime);

        void onPlayStart();

        void onRecordingRms(float volumeDbRms);

        void updatePlayedTime(int progress);

        void updateSeekBar(int progress);

        void onRecordFileCreated(String uuid, String filePathName);

        void onAsrPartialResult(SpeechRecognizerResult partialResult);

        void onAsrPartialEnd();

        void onAsrRecognizeResult(SpeechRecognizerResult mReconitionResult);

        void onStopRecording();

        void onAsrInit(boolean asrInit);

        void onAsrStart();

        void calculateWavRms(ArrayList<Short> audioDataValueList);

        void audioTimeTooShortError();

        void onResume(int receiveDuration, boolean durationChanged);

        void onAsrResult(String text);

        void onError(int cause);
    }

    public void setSpeed(float speed) {
        // Stored until the next onPlayStart applies it.
        mSpeed = speed;
    }

    public void setHnAsrListener(AsrAgent.AsrListener hnAsrListener) {
        // Takes effect at the next startRecording, which reinitializes ASR when this differs from
        // AsrAgent's listener.
        mHnAsrListener = hnAsrListener;
    }

    public void initPlayStatus() {
        if (mINoteEditorAudioCallBack != null) {
            mINoteEditorAudioCallBack.initPlayStatus();
        }
    }

    public void initPlayAllStatus() {
        if (mINoteEditorAudioCallBack != null) {
            // Reports the duration of whatever source the player currently holds.
            mINoteEditorAudioCallBack.initPlayAllStatus(mMediaPlayer.getDuration());
        }
    }

    private void startRecording(Object noteData, int fromNoteSource) {
        // mIsRecording is set before anything else, so a second onRecordingStart is ignored until
        // endRecording. noteData must be a Noteable, a String or null, because any other type
        // fails the cast below.
        if (mRecordingViewPresentor == null) {
            NotePadLog.error(TAG, "startRecording mRecordingViewPresentor is null");
            return;
        }
        mIsRecording.set(true);
        if (!mLoadingState) {
            // 监听对象变化时重新初始化asr
            if (mContext != null && AsrAgent.getInstance().getAsrListener() != mHnAsrListener) {
                if (mContext != null) {
                    NotePadLog.info(TAG, "startRecording mHnAsrListener change, reinitialize asr");
                    mRecordingViewPresentor.initAsr(mContext.getApplicationContext(), false, mRecordAndAsrCallBack);
                }
            }
            mLoadingState = true;
        }
        String uuid = null;
        if (noteData instanceof Noteable) {
            uuid = setPrefixUuid((Noteable) noteData);
        } else {
            uuid = (String) noteData;
        }
        // The uuid names the recording, and the resulting segment paths later give mUuid through
        // onRecordFileCreated.
        mRecordingViewPresentor.startRecordingWithAsr(mContext, uuid, fromNoteSource, false);
    }
}
