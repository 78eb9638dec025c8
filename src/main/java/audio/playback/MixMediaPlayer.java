/*
 * Plays a list of audio files as one continuous track using two MediaPlayer instances: one plays
 * the current file while the other is prepared with the next, and the two swap on completion. The
 * positions and durations given to callers cover the whole playlist and are built from per-file
 * durations that are read lazily into durations. prepare must run after setPlaylist or
 * setAudioFile and before startPlayback. release drops both players, so prepare has to run again
 * afterwards. While playing, progress is polled on the main handler and sent to callbackWrapper as
 * a fraction of the total.
 */
package audio.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.MediaUtils;
import app.threading.MainHandler;
import app.qualanex.VoiceLogger;

/**
 * 音频播放
 */
public class MixMediaPlayer implements AudioPlayer {
    private static final String TAG = "MixMediaPlayer";
    /**
     * currentPlayer and nextPlayer swap on each track completion, so both carry the same
     * completion and error listeners.
     */
    public MediaPlayer currentPlayer;
    public MediaPlayer nextPlayer;
    public List<String> playlist;
    /**
     * Index in playlist of the file loaded in currentPlayer.
     */
    public int currentIndex = 0;
    /**
     * Per-file durations in ms, filled by ensureDurations and set back to null whenever the
     * playlist changes.
     */
    public int[] durations;
    /**
     * True once nextPlayer holds the file at currentIndex + 1, so prepareNextPlayer does not load
     * that file twice.
     */
    public boolean nextPrepared = false;
    public Context context;
    /**
     * Kept even when no player exists, so a speed set before prepare is used by the first
     * applySpeed.
     */
    public volatile float speed = 1.0f; // 默认倍速为1.0

    public final PlayCallbackWrapper callbackWrapper = new PlayCallbackWrapper();

    public int progressIntervalMs = 50; // 默认进度回调时间为50ms

    /**
     * Keeps a second progress loop from starting: it is set before progressRunnable is posted and
     * cleared when the runnable stops.
     */
    private volatile boolean progressScheduled = false;

    /**
     * True when currentIndex is the last playlist entry; with a single file, that is index 0.
     */
    public static boolean isLastTrack(MixMediaPlayer p) {
        return p.currentIndex == p.playlist.size() - 1;
    }

    public MixMediaPlayer(Context context) {
        this.context = context;
    }

    /**
     * Sets the default callback and the progress polling interval in ms; the speed is not changed.
     */
    @Override
    public void setPlayCallbackAndSpeed(PlayCallback playCallback, int progressIntervalMs) {
        setPlayCallback(playCallback);
        this.progressIntervalMs = progressIntervalMs;
    }

    @Override
    public void addPlayCallback(PlayCallback playCallback) {
        if (playCallback == null) {
            VoiceLogger.logWarning("PlayCallbackWrapper", "addPlayCallback callback is null.");
            return;
        }
        synchronized (callbackWrapper.callbacks) {
            callbackWrapper.callbacks.add(playCallback);
        }
    }

    /**
     * A positive speed is stored even when there is no player, and zero or below is ignored. With
     * a player, the new speed takes effect at once only while playing; otherwise the next
     * startPlayback, track switch or seek applies it.
     */
    @Override
    public void setSpeed(float speed) {
        VoiceLogger.logInfo(TAG, "setSpeed--" + speed);
        if (currentPlayer == null) {
            if (speed > 0) {
                this.speed = speed;
            }
            return;
        }
        if (speed <= 0) {
            return;
        }
        try {
            this.speed = speed;
            if (currentPlayer.isPlaying()) {
                applySpeed();
                VoiceLogger.logInfo(TAG, "set speed isPlaying");
            }
        } catch (Exception e) {
            VoiceLogger.logError(TAG, "setSpeed--exception");
        }
    }

    @Override
    public void setPlaylist(List<String> files) {
        playlist = files;
        durations = null;
    }

    @Override
    public void startPlayback(Runnable runnable) {
        // Returns without effect when prepare has not created the players or when playback is
        // already running. Success is checked through isPlaying afterwards, because applySpeed can
        // fail silently.
        if (context == null || currentPlayer == null) {
            VoiceLogger.logError(TAG, "mContext or mMediaPlayer is null.");
            return;
        }
        if (currentPlayer.isPlaying()) {
            VoiceLogger.logError(TAG, "mMediaPlayer is playing.");
            return;
        }
        // 设置播放参数即开始播放
        applySpeed();
        VoiceLogger.logError(TAG, "start");
        // 确认播放成功后再记录状态
        if (currentPlayer.isPlaying()) {
            // The runnable runs before listeners get onStart, and the progress loop is posted only
            // if it is not already running.
            if (runnable != null) {
                runnable.run();
            }
            callbackWrapper.onStart();
            if (!progressScheduled) {
                progressScheduled = true;
                MainHandler.post(progressRunnable);
            }
        } else {
            VoiceLogger.logWarning(TAG, "start not playing");
        }
    }


    /**
     * Reads each file's length once per playlist, and later calls return at once until setPlaylist
     * sets durations back to null. On an empty or null playlist, durations stays null and the
     * callers report zero.
     */
    public final void ensureDurations() {
        if (CollectionUtils.isEmpty(playlist)) {
            return;
        }
        if (durations != null) {
            return;
        }
        durations = new int[playlist.size()];
        for (int i = 0; i < playlist.size(); i++) {
            durations[i] = MediaUtils.getMediaDuration(new File(playlist.get(i)));
        }
    }

    /**
     * reset first returns the player to the idle state that setDataSource needs. A failure is only
     * logged, and the player stays unprepared.
     */
    public final void prepareCurrentPlayer() {
        try {
            currentPlayer.reset();
            currentPlayer.setDataSource(playlist.get(currentIndex));
            currentPlayer.prepare();
        } catch (IllegalStateException e) {
            VoiceLogger.logWarning(TAG, "getMediaDuration IllegalStateException");
        } catch (IOException e) {
            VoiceLogger.logWarning(TAG, "getMediaDuration IOException");
        }
    }

    /**
     * The playlist position is the sum of the durations of earlier files plus the position in the
     * current file. Example: durations {3000, 5000}, currentIndex 1 and the player at 1200 give
     * 3000 + 1200 = 4200.
     */
    @Override
    public int getCurrentPosition() {
        if (currentPlayer == null) {
            return 0;
        }
        ensureDurations();
        if (durations == null) {
            return 0;
        }
        return Arrays.stream(durations).limit(currentIndex).sum() + currentPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        ensureDurations();
        if (durations == null) {
            return 0;
        }
        return Arrays.stream(durations).sum();
    }

    /**
     * On the last file only the listeners are told. Otherwise the players swap, currentIndex
     * advances, and applySpeed starts the already prepared next file at the current speed; the old
     * player is then reused to load the file after it. nextPrepared must be cleared first, or
     * prepareNextPlayer would return at once.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e(TAG, "onCompletion:" + mp.getCurrentPosition() + "," + mp.getDuration() + "," + mp.isPlaying());
            if (isLastTrack(MixMediaPlayer.this)) {
                callbackWrapper.onCompletion();
                return;
            }
            MediaPlayer mediaPlayer = currentPlayer;
            currentPlayer = nextPlayer;
            nextPlayer = mediaPlayer;
            currentIndex++;
            nextPrepared = false;
            applySpeed();
            prepareNextPlayer();
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
            VoiceLogger.logInfo(TAG, "onError. errorCode = " + errorCode + ", "
                    + "extra = " + extra);
            return true;
        }
    };

    //发送语音进度
    public Runnable progressRunnable = new Runnable() {
        // Clears progressScheduled whenever it stops, so the next successful startPlayback can
        // post it again.
        @Override
        public void run() {
            if (currentPlayer == null) {
                VoiceLogger.logError(TAG, "runnablePlay mMediaPlayer or mRecordingHandler is null.");
                progressScheduled = false;
                return;
            }
            if (!currentPlayer.isPlaying()) {
                VoiceLogger.logInfo(TAG, "runnablePlay playing end.");
                progressScheduled = false;
                return;
            }
            // Example: 4200 ms into an 8000 ms total reports 0.525. A zero total makes the float
            // division give NaN or infinity.
            float currentPosition = 1.0f * getCurrentPosition();
            float lengthOfMusic = getDuration();
            callbackWrapper.onPlayProgressChanged(currentPosition / lengthOfMusic);
            // 每隔 progressIntervalMs 更新一下
            MainHandler.postDelayed(progressRunnable, progressIntervalMs);
        }
    };

    /**
     * Does nothing when the current file is the last one or the next file is already loaded. On
     * failure, nextPrepared stays false.
     */
    public final void prepareNextPlayer() {
        if (currentIndex >= playlist.size() - 1 || nextPrepared) {
            return;
        }
        try {
            VoiceLogger.logError(TAG, "prepareNextMediaPlayer");
            nextPlayer.reset();
            nextPlayer.setDataSource(playlist.get(currentIndex + 1));
            nextPlayer.prepare();
            nextPrepared = true;
        } catch (IllegalStateException e) {
            VoiceLogger.logError(TAG, "getMediaDuration IllegalStateException");
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "getMediaDuration IOException");
        }
    }

    /**
     * Setting params with a non-zero speed on a prepared player also starts it, which is how
     * completion and seekTo resume playback. An IllegalStateException is logged and swallowed.
     */
    public final void applySpeed() {
        try {
            PlaybackParams params = currentPlayer.getPlaybackParams();
            params.setSpeed(speed);
            currentPlayer.setPlaybackParams(params);
        } catch (IllegalStateException e) {
            VoiceLogger.logError(TAG, "applySpeed IllegalStateException");
        }
    }

    @Override
    public boolean isPlaying() {
        if (currentPlayer == null) {
            return false;
        }
        return currentPlayer.isPlaying();
    }

    /**
     * Only a playing player is paused, so listeners get onPause once per real pause. The progress
     * loop stops on its next tick because the player is no longer playing.
     */
    @Override
    public void pause() {
        VoiceLogger.logInfo(TAG, "onPlayPause--");
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.pause();
            callbackWrapper.onPause();
        }
    }

    /**
     * Does nothing unless the playlist is non-empty. Both players are created together, with the
     * same listeners, only when one is missing, and are reused after that. Then the first file
     * loads into currentPlayer and the second into nextPlayer.
     */
    @Override
    public void prepare() {
        if (playlist != null && playlist.size() > 0) {
            currentIndex = 0;
            nextPrepared = false;
            VoiceLogger.logInfo(TAG, "createMediaPlayer.");
            if (currentPlayer == null || nextPlayer == null) {
                currentPlayer = new MediaPlayer();
                currentPlayer.setOnCompletionListener(completionListener);
                currentPlayer.setOnErrorListener(errorListener);
                nextPlayer = new MediaPlayer();
                nextPlayer.setOnCompletionListener(completionListener);
                nextPlayer.setOnErrorListener(errorListener);
            }
            currentIndex = 0;
            prepareCurrentPlayer();
            prepareNextPlayer();

        }
    }

    /**
     * Any player that is playing is stopped and reset before release. Both references and the
     * index are cleared, so prepare must run before playing again; durations and the playlist are
     * kept.
     */
    @Override
    public void release() {
        if (currentPlayer != null) {
            if (currentPlayer.isPlaying()) {
                currentPlayer.stop();
                currentPlayer.reset();
            }
            currentPlayer.release();
        }
        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
                nextPlayer.reset();
            }
            nextPlayer.release();
        }

        currentPlayer = null;
        nextPlayer = null;
        currentIndex = 0;
        nextPrepared = false;
    }

    @Override
    public void removePlayCallback(PlayCallback playCallback) {
        if (playCallback == null) {
            VoiceLogger.logWarning("PlayCallbackWrapper", "removePlayCallback callback is null.");
            return;
        }
        synchronized (callbackWrapper.callbacks) {
            callbackWrapper.callbacks.remove(playCallback);
        }
    }

    /**
     * Maps a playlist-wide position to a file index and an offset within that file. Zero or below
     * goes to the start, no durations means the offset is used in file 0, and a target at or past
     * the total goes to the end of the last file. Example: durations {3000, 5000} and msec 4200
     * give file 1 at 1200, since 4200 lies in [3000, 8000).
     */
    @Override
    public void seekTo(int msec) {
        if (currentPlayer == null) {
            return;
        }
        ensureDurations();
        Pair<Integer, Integer> seekInfo = null;
        if (msec <= 0) {
            seekInfo = new Pair<>(0, 0);
        } else if (durations == null) {
            seekInfo = new Pair<>(0, msec);
        } else if (msec < getDuration()) {
            int durPosition = 0;
            boolean findCurrentDuration = false;
            for (int i = 0; i < durations.length; i++) {
                int next = durations[i] + durPosition;
                if (msec >= durPosition && msec < next) {
                    seekInfo = new Pair<>(i, (msec - durPosition));
                    findCurrentDuration = true;
                    break;
                }
                durPosition = next;
            }
            if (!findCurrentDuration) {
                seekInfo = new Pair<>(0, msec);
            }
        } else {
            seekInfo = new Pair<>(durations.length - 1, durations[durations.length - 1]);
        }
        Log.e(TAG, "seekInfo:" + seekInfo.first + "," + seekInfo.second);
        // For the same file, seek in place. For another file: pause if playing, load that file,
        // seek, and restart through applySpeed only if it was playing before; then nextPlayer is
        // reloaded for the following file.
        if (seekInfo.first == currentIndex) {
            currentPlayer.seekTo(seekInfo.second);
        } else {
            boolean isPlaying = currentPlayer.isPlaying();
            if (isPlaying) {
                currentPlayer.pause();
            }
            currentIndex = seekInfo.first;
            prepareCurrentPlayer();
            currentPlayer.seekTo(seekInfo.second);
            if (isPlaying) {
                applySpeed();
            }
            nextPrepared = false;
            prepareNextPlayer();
        }
    }

    /**
     * A single path becomes a one-item playlist, which also clears the cached durations.
     */
    @Override
    public void setAudioFile(String path) {
        List<String> files = new ArrayList<>();
        files.add(path);
        setPlaylist(files);
    }

    /**
     * Replaces only the default callback; callbacks added with addPlayCallback stay registered.
     */
    @Override
    public void setPlayCallback(PlayCallback playCallback) {
        callbackWrapper.defaultCallback = playCallback;
    }

    @Override
    public void start() {
        startPlayback(null);
    }
}
