/*
 * Coordinates quick-note audio: a single shared controller starts and stops recording with speech
 * recognition through a RecordingPresenter, passes recognizer events to a RecordingCallback, and
 * plays the saved file with MediaPlayer while a timer reports progress to a PlayCallback. There
 * are two recording modes: press-to-talk (mode 1) and long recording (mode 2). Each finished
 * segment is merged on a background task with any earlier file, so a long recording can be paused
 * and resumed into one WAV. While the volatile recording flag is true, a pool thread shows partial
 * recognition text with animated dots. Call initRecordAndAsr or initRecord before recording: with
 * no presenter, startRecordAndAsr returns 1003 and nothing is recorded.
 */
package com.hihonor.notes.quicknote;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.asr.agent.AsrAgent;
import app.notes.util.NoteLog;
import app.notes.util.WavMerger;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import quicknote.recording.RecordingPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class QuickNoteRecorderController {

    /**
     * Guards creation and teardown of the singleton and the scheduling of progress tasks on the
     * shared timer.
     */
    private static final Object INSTANCE_LOCK = new Object();

    private static QuickNoteRecorderController instance;

    private RecordingCallback recordingCallback;

    private PlayCallback playCallback;

    private Context context;

    /**
     * Playback state: 0 stopped, 1 playing, 2 paused, as set by the start, resume, pause and stop
     * methods.
     */
    private int playStatus;

    /**
     * Created by initRecord or initRecordAndAsr, then released and cleared by destroy; a recording
     * start does nothing while it is null.
     */
    private RecordingPresenter speechRecognizer;

    private MediaPlayer mediaPlayer;

    /**
     * Volatile because the partial-result poller reads it on a pool thread to decide when to stop
     * looping.
     */
    private volatile boolean recording = false;

    private boolean playing = false;

    /**
     * Path of the current recording; set when a cached file is loaded or a new segment is merged,
     * and cleared by reset and deleteRecordFiles.
     */
    private String mediaFilePath;

    /**
     * Last value measured by computeMediaDuration, in MediaPlayer milliseconds;
     * onRecordingTimeSecond also adds new recording time to it.
     */
    private int mediaDuration;

    /**
     * Latest partial recognition text; the ASR listener writes it and the poller reads it.
     */
    private String recognizedText = "";

    /**
     * Final recognition text from onAsrResult; cleared whenever a partial result arrives.
     */
    private String asrResult = "";

    /**
     * Holds the animated dots appended to the partial text, and is also the lock used by the
     * poller and by stopRecordAndAsr.
     */
    private StringBuilder partialBuilder = new StringBuilder(50);

    /**
     * One timer shared by every progress task; its cancelled flag stops new tasks from being
     * scheduled once release has cancelled it.
     */
    private MediaTimer mediaTimer = new MediaTimer();

    /**
     * Every scheduled progress task, kept so release can cancel them all; only release removes
     * entries.
     */
    private List<TimerTask> timerTasks = new ArrayList<>();

    /**
     * 0 idle, 1 press-to-talk, 2 long recording; chooses how stopRecordByMode and destroy end a
     * recording.
     */
    private int recordMode;

    /**
     * Set to 1.0 for press-to-talk and 2.0 for long recording and never cleared, so it holds the
     * mode of the latest start; updateMediaFileName uses 1.0 to find short press recordings to
     * discard.
     */
    private double recordModeScale = 0.0d;

    private boolean keepRecord;

    /**
     * When non-empty, it replaces the generated record name at each start and is passed to the
     * merger as the output path.
     */
    private String customRecordPath;

    /**
     * Opened lazily by the first saveAudioPath call and then reused together with its editor.
     */
    private SharedPreferences preferences;

    private SharedPreferences.Editor preferencesEditor;

    /**
     * Only reached through getInstance, so the context kept is the one from the first call after
     * creation.
     */
    private QuickNoteRecorderController(Context context) {
        this.context = context;
    }

    /**
     * Formats milliseconds as minutes and seconds, for example 75000 gives 01:15; minutes wrap
     * past 59 and the result is formatted in UTC, so the device time zone does not shift the
     * minutes.
     */
    public static String formatTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeFormat = simpleDateFormat.format(new Date(millis));
        NoteLog.debug("QuickNoteRecorderController", "milliseconds = " + millis + " timeFormat:" + timeFormat);
        return timeFormat;
    }

    /**
     * Lazily creates the singleton under INSTANCE_LOCK; later calls return the same object and
     * ignore their context until release clears it.
     */
    public static QuickNoteRecorderController getInstance(Context context) {
        QuickNoteRecorderController agreementDialog;
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new QuickNoteRecorderController(context);
            }
            agreementDialog = instance;
        }
        return agreementDialog;
    }

    /**
     * True only for a non-null path that names an existing file or directory; null gives false.
     */
    public static boolean fileExists(String path) {
        File file;
        if (path == null) {
            file = null;
        } else {
            file = new File(path);
        }
        return file != null && file.exists();
    }

    /**
     * Completion listener target: a finished player is released by the same path as a manual stop.
     */
    private void onPlayCompleted(MediaPlayer mediaPlayer) {
        stopMediaPlay();
    }

    /**
     * Stops and releases any player, resets the state to 0 and notifies the play callback, even
     * when no player existed.
     */
    private void stopMediaPlay() {
        NoteLog.info("QuickNoteRecorderController", "mediaPlayStop");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playing = false;
        this.playStatus = 0;
        PlayCallback playCallback = this.playCallback;
        if (playCallback != null) {
            playCallback.onPlayStopped();
        }
    }

    /**
     * Schedules a progress task that fires at once and then every 200 ms; skipped once the timer
     * is cancelled, because java.util.Timer throws IllegalStateException when scheduling on a
     * cancelled timer.
     */
    private void startProgressTimer() {
        synchronized (INSTANCE_LOCK) {
            if (!this.mediaTimer.cancelled) {
                PlayProgressTask playProgressTask = new PlayProgressTask();
                this.timerTasks.add(playProgressTask);
                this.mediaTimer.schedule(playProgressTask, 0L, 200L);
            }
        }
    }

    /**
     * Clears the old partial text before the poller starts, so its first output does not repeat
     * it; the poller loops on a pool thread until recording turns false.
     */
    private void startPartialPolling() {
        this.recognizedText = "";
        ThreadPoolManager.getInstance().execute(this.partialResultPoller);
    }

    /**
     * Ends a long-recording segment and returns the mode to idle; the paused callbacks fire only
     * when recording is false afterwards.
     */
    private void pauseLongRecord() {
        NoteLog.info("QuickNoteRecorderController", "recordLongPaused");
        this.recordMode = 0;
        stopRecordAndAsr();
        RecordingCallback recordingCallback = this.recordingCallback;
        if (recordingCallback != null && !this.recording) {
            recordingCallback.onRecordPaused();
            this.recordingCallback.onRecordingStateChanged(this.recording);
        }
    }

    /**
     * Used at the time limit: mode 1 ends a press recording, mode 2 pauses the long one, and mode
     * 0 does nothing.
     */
    private void stopRecordByMode() {
        int i = this.recordMode;
        if (i != 1) {
            if (i != 2) {
                return;
            }
            pauseLongRecord();
        } else {
            stopLongPressRecord();
        }
    }

    /**
     * Returns the presenter's start result, which callers treat as success only when it is 1000;
     * 1003 comes back when already recording or when there is no presenter, and callers then reset
     * recording to false.
     */
    private int startRecordAndAsr() {
        NoteLog.info("QuickNoteRecorderController", "startRecordAndAsr");
        // Recording and playback do not run together, so any playing or paused audio is stopped
        // first.
        if (this.playing || this.playStatus == 2) {
            stopMediaPlay();
        }
        if (!this.recording) {
            // Set before the presenter call, so the flag is already true when the callers and the
            // poller check it.
            this.recording = true;
            // Recognizer settings are applied only when the voice-to-text privacy check passes,
            // and the same result is passed on to the presenter.
            boolean checkVoiceToTextPrivacy = SettingsUtils.checkVoiceToTextPrivacy(this.context);
            if (checkVoiceToTextPrivacy) {
                AsrAgent.getInstance().setNoteType("quick");
                AsrAgent.getInstance().setNoteMode(true);
                AsrAgent.getInstance().setOpenCtsFlag(false);
                AsrAgent.getInstance().setLanguageSafe(Language.CN, null);
            }
            // Each recording gets a fresh UUID name unless a custom path is set.
            String recordName = NotesUtils.generateNoteUuid();
            if (!TextUtils.isEmpty(this.customRecordPath)) {
                recordName = this.customRecordPath;
            }
            RecordingPresenter recordingPresenter = this.speechRecognizer;
            if (recordingPresenter != null) {
                return recordingPresenter.startRecordingWithAsrDefault(this.context, recordName, checkVoiceToTextPrivacy);
            }
        }
        return 1003;
    }

    /**
     * Does nothing unless recording. The dots are cleared under their lock so the next session
     * starts without them.
     */
    private void stopRecordAndAsr() {
        NoteLog.info("QuickNoteRecorderController", "stopRecordAndAsr");
        if (this.recording) {
            this.recording = false;
            RecordingPresenter recordingPresenter = this.speechRecognizer;
            if (recordingPresenter != null) {
                recordingPresenter.stopRecordAndAsr(null);
            }
            AsrAgent.getInstance().setNoteType("quick");
            AsrAgent.getInstance().setNoteMode(false);
            StringBuilder sb = this.partialBuilder;
            synchronized (sb) {
                sb.delete(0, sb.length());
            }
        }
    }

    /**
     * Prepares a throwaway MediaPlayer only to read the duration; returns 0 for a missing file or
     * on IOException, and always resets and releases the player in finally.
     */
    private long computeMediaDuration(String path) {
        int duration = 0;
        if (fileExists(path)) {
            NotePadLog.info("QuickNoteRecorderController", "computeMediaDuration start");
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
                // Stored only on success, so a failed read keeps the previous duration.
                this.mediaDuration = duration;
            } catch (IOException e) {
                NoteLog.error("QuickNoteRecorderController", "computeMediaDuration: IOException: " + e.getMessage());
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }
            NotePadLog.info("QuickNoteRecorderController", "computeMediaDuration end");
        }
        return duration;
    }

    /**
     * Deletes the paths only when more than one was given, which after a merge means both inputs;
     * a single-entry list is left on disk.
     */
    private void deleteResultFiles(List<String> list) {
        if (list != null) {
            int size = list.size();
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    String path = list.get(i);
                    if (path != null) {
                        NoteLog.info("QuickNoteRecorderController", "deleteResult: " + new File(path).delete());
                    }
                }
            }
        }
    }

    /**
     * Detaches both callbacks, cancels every progress task and the shared timer, and drops the
     * singleton, so the next getInstance builds a new controller with a new timer. Recording and
     * playback are ended by destroy, not here.
     */
    public static void release() {
        synchronized (INSTANCE_LOCK) {
            QuickNoteRecorderController agreementDialog = instance;
            if (agreementDialog != null) {
                agreementDialog.recordingCallback = null;
                instance.playCallback = null;
                for (TimerTask timerTask : instance.timerTasks) {
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                }
                instance.timerTasks.clear();
                instance.mediaTimer.cancel();
                instance = null;
            }
        }
    }

    /**
     * Ends whichever recording mode is active, stops playback, then releases the recognizer;
     * initRecord or initRecordAndAsr must run again before the next recording.
     */
    public void destroy() {
        if (this.recordMode == 2) {
            pauseLongRecord();
        }
        if (this.recordMode == 1) {
            stopLongPressRecord();
        }
        if (this.playing || this.playStatus == 2) {
            stopMediaPlay();
        }
        RecordingPresenter recordingPresenter = this.speechRecognizer;
        if (recordingPresenter != null) {
            recordingPresenter.releaseAsr();
            this.speechRecognizer = null;
        }
    }

    public boolean isRecording() {
        return this.recording;
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public int getRecordMode() {
        return this.recordMode;
    }

    /**
     * Milliseconds of the last measured file; 0 after reset or deletion.
     */
    public int getRecordedDuration() {
        return this.mediaDuration;
    }

    /**
     * For example, a 75000 ms recording gives 01:15.
     */
    public String getFormattedDuration() {
        return formatTime(this.mediaDuration);
    }

    public void resetPlayer() {
        PlayCallback playCallback = this.playCallback;
        if (playCallback != null) {
            playCallback.initPlayStatus();
        }
    }

    public boolean isRecordingNow() {
        return this.recording;
    }

    public boolean isKeepRecord() {
        return this.keepRecord;
    }

    /**
     * Acts only while playing; the player keeps its position, and the progress task cancels itself
     * on its next tick because playing is now false.
     */
    public void pauseMediaPlay() {
        NoteLog.info("QuickNoteRecorderController", "mediaPlayPause");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && this.playing) {
            this.playing = false;
            this.playStatus = 2;
            mediaPlayer.pause();
            PlayCallback playCallback = this.playCallback;
            if (playCallback != null) {
                playCallback.onPlayPaused();
            }
        }
    }

    /**
     * Resumes a paused player and schedules a new progress task, since the earlier one cancelled
     * itself when playback paused.
     */
    public void resumeMediaPlay() {
        NoteLog.info("QuickNoteRecorderController", "mediaPlayResume");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && !this.playing) {
            this.playing = true;
            this.playStatus = 1;
            mediaPlayer.start();
            startProgressTimer();
            PlayCallback playCallback = this.playCallback;
            if (playCallback != null) {
                playCallback.onPlayResumed();
            }
        }
    }

    /**
     * Press-to-talk start. On result 1000 the poller starts and the callbacks fire; any other
     * result rolls back the recording flag and turns the recognizer's note mode off.
     */
    public void onRecordPressStart() {
        NoteLog.info("QuickNoteRecorderController", "recordPressStart");
        if (!this.recording) {
            this.recordMode = 1;
            this.recordModeScale = 1.0d;
            int startRecordAndAsr = startRecordAndAsr();
            NoteLog.info("QuickNoteRecorderController", "recordLongPressStart: startRecordResult = " + startRecordAndAsr);
            if (startRecordAndAsr == 1000) {
                startPartialPolling();
                RecordingCallback recordingCallback = this.recordingCallback;
                if (recordingCallback != null && this.recording) {
                    recordingCallback.onRecordStart();
                    this.recordingCallback.onRecordingStateChanged(this.recording);
                    return;
                }
                return;
            }
            this.recording = false;
            AsrAgent.getInstance().setNoteType("quick");
            AsrAgent.getInstance().setNoteMode(false);
        }
    }

    /**
     * Stops recording and returns to idle; callbacks fire only when recording is false afterwards.
     */
    public void stopLongPressRecord() {
        NoteLog.info("QuickNoteRecorderController", "recordLongPressStop");
        stopRecordAndAsr();
        this.recordMode = 0;
        RecordingCallback recordingCallback = this.recordingCallback;
        if (recordingCallback != null && !this.recording) {
            recordingCallback.onRecordStop();
            this.recordingCallback.onRecordingStateChanged(this.recording);
        }
    }

    /**
     * Works like the press-to-talk start but in mode 2, and also tells the callback that
     * long-record mode is on.
     */
    public void startLongRecord() {
        NoteLog.info("QuickNoteRecorderController", "recordLongStart");
        if (!this.recording) {
            this.recordMode = 2;
            this.recordModeScale = 2.0d;
            int startRecordAndAsr = startRecordAndAsr();
            NoteLog.info("QuickNoteRecorderController", "recordLongStart: startRecordResult = " + startRecordAndAsr);
            if (startRecordAndAsr == 1000) {
                startPartialPolling();
                RecordingCallback recordingCallback = this.recordingCallback;
                if (recordingCallback != null && this.recording) {
                    recordingCallback.onRecordLongStart();
                    this.recordingCallback.onRecordingStateChanged(this.recording);
                    this.recordingCallback.setLongRecordMode(true);
                    return;
                }
                return;
            }
            this.recording = false;
            AsrAgent.getInstance().setNoteType("quick");
            AsrAgent.getInstance().setNoteMode(false);
        }
    }

    /**
     * Pauses first if still recording, so onRecordLongStop fires whenever a callback is set; the
     * stop is reported in every case.
     */
    public void stopLongRecord() {
        NoteLog.info("QuickNoteRecorderController", "recordLongStop");
        if (this.recording) {
            pauseLongRecord();
        }
        this.recordMode = 0;
        RecordingCallback recordingCallback = this.recordingCallback;
        if (recordingCallback != null && !this.recording) {
            recordingCallback.onRecordLongStop();
        }
        NotePadReporter.reportSuRecordLongStop(this.context);
    }

    /**
     * Stops playback and forgets the path, duration and text, but leaves the file on disk;
     * deleteRecordFiles removes it.
     */
    public void reset() {
        stopMediaPlay();
        this.mediaFilePath = null;
        this.mediaDuration = 0;
        this.recognizedText = "";
    }

    /**
     * Ignored when no player exists.
     */
    public void seekTo(int position) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void setKeepRecord(boolean keepRecord) {
        this.keepRecord = keepRecord;
    }

    /**
     * Takes effect at the next recording start and the next merge.
     */
    public void setCustomRecordPath(String customRecordPath) {
        this.customRecordPath = customRecordPath;
    }

    public void notifyPlayedTime(int playedTime) {
        PlayCallback playCallback = this.playCallback;
        if (playCallback != null) {
            playCallback.updatePlayedTime(playedTime);
        }
    }

    public void notifySeekBar(int progress) {
        PlayCallback playCallback = this.playCallback;
        if (playCallback != null) {
            playCallback.updateSeekBar(progress);
        }
    }

    /**
     * Keeps any existing callback and presenter; unlike initRecordAndAsr, it neither initializes
     * ASR nor attaches the listener.
     */
    public void initRecord(RecordingCallback recordingCallback) {
        if (this.recordingCallback == null) {
            this.recordingCallback = recordingCallback;
        }
        if (this.speechRecognizer == null) {
            this.speechRecognizer = new RecordingPresenter();
        }
    }

    /**
     * Replaces the callback and presenter and initializes ASR on the application context with
     * asrListener, which carries recognizer and file events back to this controller. A null
     * context leaves the presenter uninitialized.
     */
    public void initRecordAndAsr(RecordingCallback recordingCallback) {
        this.recordingCallback = recordingCallback;
        this.speechRecognizer = new RecordingPresenter();
        if (this.context != null) {
            this.speechRecognizer.initAsr(this.context.getApplicationContext(), false, this.asrListener);
        } else {
            NotePadLog.error("QuickNoteRecorderController", "initRecordAndAsr mContext is null.");
        }
    }

    /**
     * Passes the saved content to the callback. If the saved recording still exists, it becomes
     * the current file, its duration is measured and it is reported. A null callback does nothing.
     */
    public void loadCacheData(CacheCallback cacheCallback) {
        NoteLog.info("QuickNoteRecorderController", "loadCacheData");
        if (cacheCallback != null) {
            cacheCallback.onCacheNameLoaded(QuickNoteManager.getInstance(this.context).getContent());
            String recordPath = QuickNoteManager.getInstance(this.context).getRecordPath();
            if (fileExists(recordPath)) {
                this.mediaFilePath = recordPath;
                // computeMediaDuration runs inside the log message, so mediaDuration is updated as
                // a side effect.
                NoteLog.info("QuickNoteRecorderController", "onRecordFileCreated, mMediaDuration = " + computeMediaDuration(recordPath));
                cacheCallback.onMediaFileLoaded(this.mediaFilePath);
            }
        }
    }

    /**
     * Ignored when there is no file or playback is already running. A player left over after a
     * pause is reset and given the data source again; an IOException releases the player and
     * clears the playing state.
     */
    public void mediaPlayStart(PlayCallback playCallback) {
        NoteLog.info("QuickNoteRecorderController", "mediaPlayStart");
        if (!TextUtils.isEmpty(this.mediaFilePath)) {
            this.playCallback = playCallback;
            if (!this.playing) {
                this.playing = true;
                this.playStatus = 1;
                try {
                    // One player is reused across starts; the completion listener is attached only
                    // when the player is created.
                    if (this.mediaPlayer == null) {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        this.mediaPlayer = mediaPlayer;
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public final void onCompletion(MediaPlayer mediaPlayer2) {
                                QuickNoteRecorderController.this.onPlayCompleted(mediaPlayer2);
                            }
                        });
                    } else {
                        this.mediaPlayer.reset();
                    }
                    this.mediaPlayer.setDataSource(this.mediaFilePath);
                    this.mediaPlayer.prepare();
                    PlayCallback playCallback2 = this.playCallback;
                    // Starts from the callback's seek position when it is greater than 0;
                    // otherwise playback starts at the beginning.
                    if (playCallback2 != null && playCallback2.getSeekPosition() > 0) {
                        this.mediaPlayer.seekTo(this.playCallback.getSeekPosition());
                    }
                    this.mediaPlayer.start();
                    startProgressTimer();
                    PlayCallback playCallback3 = this.playCallback;
                    if (playCallback3 != null) {
                        playCallback3.onPlayStarted();
                    }
                } catch (IOException e) {
                    NoteLog.error("QuickNoteRecorderController", "startPlayWavFile: " + e.getMessage());
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    this.playing = false;
                    this.playStatus = 0;
                }
            }
        }
    }

    /**
     * Refused while recording. Otherwise it stops playback, deletes the current file if present,
     * and clears path and duration before notifying.
     */
    public void deleteRecordFiles() {
        NoteLog.info("QuickNoteRecorderController", "deleteRecordFiles: mIsPlaying: " + this.playing + " mIsRecording:" + this.recording);
        if (!this.recording) {
            stopMediaPlay();
            if (fileExists(this.mediaFilePath)) {
                NoteLog.info("QuickNoteRecorderController", "delete: " + new File(this.mediaFilePath).delete());
            }
            this.mediaFilePath = null;
            this.mediaDuration = 0;
            RecordingCallback recordingCallback = this.recordingCallback;
            if (recordingCallback != null) {
                recordingCallback.onAudioDeleted();
            }
        }
    }

    /**
     * Timer that remembers whether it was cancelled, since java.util.Timer offers no such query;
     * each schedule call resets the flag.
     */
    private static class MediaTimer extends Timer {

        private volatile boolean cancelled;

        private MediaTimer() {
            this.cancelled = false;
        }

        @Override
        public void cancel() {
            super.cancel();
            NotePadLog.info("QuickNoteRecorderController", "MediaTimer  cancel");
            this.cancelled = true;
        }

        @Override
        public void schedule(TimerTask timerTask, long delay, long period) {
            super.schedule(timerTask, delay, period);
            NotePadLog.info("QuickNoteRecorderController", "schedule  cancel");
            this.cancelled = false;
        }
    }

    // While recording, repeatedly shows the partial text followed by up to three animated dots.
    private Runnable partialResultPoller = new Runnable() {
        @Override
        public void run() {
            // Every 400 ms it sends the partial text plus the current dots, then adds one dot,
            // clearing them once there are more than three; outputs run text, text., text..,
            // text..., then text again.
            while (recording) {
                String partialText;
                // Holding the lock keeps stopRecordAndAsr from clearing the dots between the read
                // and the append.
                synchronized (partialBuilder) {
                    partialText = recognizedText + partialBuilder;
                    if (partialBuilder.append(".").length() > 3) {
                        partialBuilder.delete(0, partialBuilder.length());
                    }
                }
                if (recordingCallback != null) {
                    recordingCallback.onAsrPartialResult(partialText);
                }
                try {
                    // An interrupt is only logged; the loop keeps going until recording is false.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    NoteLog.error("QuickNoteRecorderController", "InterruptedException: " + e.getMessage());
                }
            }
            // Once recording stops, the text is sent one last time without dots; it is cleared
            // only when a callback exists, while the dots are always cleared.
            String lastText = recognizedText;
            if (recordingCallback != null) {
                recordingCallback.onAsrPartialResult(lastText);
                recognizedText = "";
            }
            synchronized (partialBuilder) {
                partialBuilder.delete(0, partialBuilder.length());
            }
        }
    };

    /**
     * Receives RecordingPresenter events and forwards them to the recording callback, updating the
     * shared text, path and duration on the way; the empty overrides ignore their events.
     */
    class AsrResultListener implements RecordingPresenter.RecordingAsrCallback {
        AsrResultListener() {
        }

        @Override
        public void onAsrInit(boolean isSuccess) {
            NotePadLog.info("QuickNoteRecorderController", "onAsrInit isAsrInitSuccess: " + isSuccess);
            if (recordingCallback == null) {
                NotePadLog.error("QuickNoteRecorderController", "onAsrInit mRecordingCallBack is null");
                return;
            }
            recordingCallback.onAsrInit(isSuccess);
        }

        @Override
        public void onAsrResult(String result) {
            NotePadLog.info("QuickNoteRecorderController", "onAsrResult");
            // A final result clears the partial text, so the poller's last output does not repeat
            // it.
            asrResult = result;
            recognizedText = "";
            if (recordingCallback != null) {
                recordingCallback.onAsrResult(result);
            } else {
                NotePadLog.error("QuickNoteRecorderController", "onAsrResult mRecordingCallBack is null");
            }
        }

        @Override
        public void onAsrPartialResult(String partialResult) {
            // A new partial result invalidates the earlier final one; the partial is stored only
            // while a callback is set.
            asrResult = "";
            if (recordingCallback != null) {
                recognizedText = partialResult;
            } else {
                NotePadLog.error("QuickNoteRecorderController", "onAsrPartialResult mRecordingCallBack is null");
            }
        }

        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult speechRecognizerResult) {
        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult speechRecognizerResult) {
        }

        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult speechRecognizerResult) {
        }

        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult speechRecognizerResult) {
        }

        @Override
        public void onAsrStart() {
        }

        @Override
        public void onAsrStop() {
        }

        @Override
        public void onRecordingRms(float rms) {
            if (recordingCallback != null) {
                recordingCallback.onRecordingRms(rms);
            }
        }

        @Override
        public void onRecordFileCreated(final String filePath) {
            // Missing files are ignored; an existing one is checked and merged through
            // updateMediaFileName.
            boolean fileExists = QuickNoteRecorderController.fileExists(filePath);
            NoteLog.info("QuickNoteRecorderController", "onRecordFileCreated, fileExists = " + fileExists);
            if (fileExists) {
                updateMediaFileName(filePath);
            }
        }

        @Override
        public void onRecordingTimeSecond(int second) {
            NoteLog.debug("QuickNoteRecorderController", "onRecordingTimeSecond, second = " + second);
            // Adds the already saved duration, so a resumed long recording counts toward the same
            // limit. For example, 240000 saved plus 60000 new gives 300000, which stops recording
            // at the limit; second > 0 keeps a zero tick from retriggering.
            int recordedDuration = getRecordedDuration() + second;
            if (recordingCallback != null) {
                recordingCallback.onRecordingTimeSecond(recordedDuration);
            }
            if (recordedDuration >= 300000 && second > 0) {
                // Ends whichever mode is active before reporting the limit to the callback.
                stopRecordByMode();
                if (recordingCallback != null) {
                    recordingCallback.onRecordTimeLimit();
                }
            }
        }

        /**
         * Merges in the background. When it finishes, the result becomes the current file, is
         * stored in QuickNoteManager and the preferences, is measured and is reported as saved.
         */
        private void dealExitMediaFile(String newFilePath) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>(new Void[0]) {
                @Override
                protected String doInBackground(Void... voidArr) {
                    return mergeExistWaveFile(newFilePath, customRecordPath);
                }

                @Override
                protected void onPostExecute(String mergedPath) {
                    super.onPostExecute(mergedPath);
                    mediaFilePath = mergedPath;
                    // loadCacheData reads this path back through getRecordPath.
                    QuickNoteManager.getInstance(context).setRecordPath(mergedPath);
                    // Measuring here refreshes mediaDuration, which the next segment's time-limit
                    // count adds to.
                    NoteLog.info("QuickNoteRecorderController", "dealExitMediaFile, mMediaDuration = " + computeMediaDuration(mergedPath));
                    if (recordingCallback != null) {
                        recordingCallback.onRecordFileSaved(mergedPath);
                    }
                    saveAudioPath(mergedPath);
                }
            });
        }

        /**
         * Posts to the main thread, where the new file is checked before it is handed to the
         * merge.
         */
        private void updateMediaFileName(final String filePath) {
            ThreadManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String resultPath = filePath;
                    // A press-to-talk recording shorter than one second is discarded.
                    if (recordModeScale == 1.0d && computeMediaDuration(resultPath) < 1000) {
                        NoteLog.info("QuickNoteRecorderController", "updateMediaFileName: fileDeleteResult = " + new File(resultPath).delete());
                        if (recordingCallback != null) {
                            recordingCallback.onRecordDeleted();
                        }
                        // Null makes the merge use only the earlier file, or yield null when none
                        // exists.
                        resultPath = null;
                    }
                    dealExitMediaFile(resultPath);
                }
            });
        }

        /**
         * Stores the path under AudioPath in the QuickNoteManager preferences file; skipped when
         * there is no context.
         */
        private void saveAudioPath(String audioPath) {
            if (context != null) {
                if (preferencesEditor == null) {
                    preferences = context.getSharedPreferences("QuickNoteManager", Context.MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                }
                preferencesEditor.putString("AudioPath", audioPath);
                preferencesEditor.apply();
            }
        }

        /**
         * Returns the new file when no earlier file exists, and the earlier file when the merge
         * produces nothing. Otherwise it returns the merged file after deleteResultFiles; for
         * example, an existing a.wav plus a new b.wav merged successfully yields the merged path,
         * and both inputs are deleted.
         */
        private String mergeExistWaveFile(String newFilePath, String customPath) {
            String existingPath = mediaFilePath;
            boolean fileExists = QuickNoteRecorderController.fileExists(existingPath);
            NoteLog.info("QuickNoteRecorderController", "mergeExistWaveFile,mediaFileExist = " + fileExists);
            if (!fileExists) {
                return newFilePath;
            }
            ArrayList<String> paths = new ArrayList<>(2);
            // The earlier segment goes first, so the new audio follows it in the merged file.
            paths.add(existingPath);
            if (newFilePath != null) {
                paths.add(newFilePath);
            }
            String mergeWaveFile = WavMerger.mergeWaveFile(context, paths, customPath);
            if (!QuickNoteRecorderController.fileExists(mergeWaveFile)) {
                return existingPath;
            }
            deleteResultFiles(paths);
            return mergeWaveFile;
        }

        @Override
        public void onError(int errorCode) {
            NotePadLog.info("QuickNoteRecorderController", "onError error: " + errorCode);
            if (recordingCallback != null) {
                recordingCallback.onError(errorCode);
            } else {
                NotePadLog.error("QuickNoteRecorderController", "onError mRecordingCallBack is null");
            }
        }

        @Override
        public void onStopRecording() {
            if (recordingCallback != null) {
                recordingCallback.onStopRecording();
            } else {
                NotePadLog.error("QuickNoteRecorderController", "onStopRecording mRecordingCallBack is null");
            }
        }

        @Override
        public void onRecordUpdate(byte[] bArr) {
        }

        @Override
        public void onRecognizerConnected() {
        }

        @Override
        public void onRecognizerUpdate() {
        }
    }

    /**
     * Attached to the presenter by initRecordAndAsr; as an inner instance it reaches this
     * controller's fields directly.
     */
    private RecordingPresenter.RecordingAsrCallback asrListener = new AsrResultListener();

    /**
     * Runs on the timer thread and reports the play position, capped at the duration. It cancels
     * itself once the player is gone or paused, playing is false, or the callback is null.
     */
    public class PlayProgressTask extends TimerTask {
        public PlayProgressTask() {
        }

        @Override
        public void run() {
            int duration;
            NotePadLog.debug("QuickNoteRecorderController", "TimerTaskMediaPlay run");
            try {
                MediaPlayer mediaPlayer = QuickNoteRecorderController.this.mediaPlayer;
                boolean isPlaying = true;
                if (mediaPlayer == null || !mediaPlayer.isPlaying() || !playing) {
                    isPlaying = false;
                }
                if (playCallback == null || !isPlaying) {
                    cancel();
                    return;
                }
                duration = mediaPlayer.getDuration();
                int currentPosition = 0;
                // A zero duration reports 0 without asking for the position.
                if (duration != 0) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    NotePadLog.debug("QuickNoteRecorderController", "onPlaying: " + currentPosition);
                }
                // Report the position, never beyond the total duration.
                if (currentPosition < duration) {
                    // For example, position 1200 of 5000 reports 1200, and a position of 5000 or
                    // more reports 5000.
                    duration = currentPosition;
                }
                playCallback.onPlayProgress(duration);
            } catch (IllegalStateException unused) {
                NotePadLog.error("QuickNoteRecorderController", "TimerTaskMediaPlay mMediaPlayer.getCurrentPosition IllegalStateException.");
                cancel();
            }
        }
    }

    /**
     * Receives recording, recognition and file events; calls come from the controller's methods,
     * the ASR listener and the poller's pool thread.
     */
    public interface RecordingCallback {
        void onAsrInit(boolean isSuccess);

        void onAsrPartialResult(String partialResult);

        void onAsrResult(String result);

        void onAudioDeleted();

        void onError(int errorCode);

        void onRecordDeleted();

        void onRecordFileSaved(String filePath);

        void onRecordLongStart();

        void onRecordLongStop();

        void onRecordPaused();

        void onRecordStart();

        void onRecordStop();

        void onRecordTimeLimit();

        void onRecordingRms(float rms);

        void onRecordingStateChanged(boolean isRecording);

        void onRecordingTimeSecond(int second);

        void onStopRecording();

        void setLongRecordMode(boolean isLongRecordMode);
    }

    /**
     * Receives playback events; getSeekPosition supplies the start offset for mediaPlayStart, and
     * progress arrives on the timer thread.
     */
    public interface PlayCallback {
        int getSeekPosition();

        void initPlayStatus();

        void onPlayPaused();

        void onPlayProgress(int position);

        void onPlayResumed();

        void onPlayStarted();

        void onPlayStopped();

        void updatePlayedTime(int playedTime);

        void updateSeekBar(int progress);
    }

    /**
     * Receives the saved content and, when it exists, the saved recording path from loadCacheData.
     */
    public interface CacheCallback {
        void onCacheNameLoaded(String cacheName);

        void onMediaFileLoaded(String filePath);
    }
}
