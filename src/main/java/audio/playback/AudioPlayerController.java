/*
 * Puts a MixMediaPlayer behind the AudioPlayer interface and ties it to the shared audio focus
 * manager. The constructor registers focusCallback on the singleton, so gaining focus restarts
 * playback and losing it pauses playback. The manager keeps only one callback, so the most
 * recently built controller receives focus events. Most calls forward to the player and return
 * zero, false or nothing once release has cleared it.
 */
package audio.playback;

import android.content.Context;

import java.util.List;

import app.qualanex.VoiceLogger;

/**
 * 音频播放器控制
 */
public class AudioPlayerController implements AudioPlayer {
    private static final String TAG = "AudioPlayerController";
    public AudioPlayer player;
    public Context context;
    public AudioFocusManager2 focusManager;

    /**
     * focusCallback is assigned by its field initializer before this body runs, so setCallback
     * receives a non-null callback.
     */
    public AudioPlayerController(Context ctx) {
        context = ctx;
        focusManager = AudioFocusManager2.getInstance(context);
        focusManager.setCallback(focusCallback);
        player = new MixMediaPlayer(context);
    }

    public AudioFocusManager2.FocusCallback focusCallback = new AudioFocusManager2.FocusCallback() {
        @Override
        public void onFocusGained() {
            // The isPlaying check makes repeated gain events harmless. start goes through
            // startPlayback on the player.
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        }

        @Override
        public void onFocusLost() {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    };

    @Override
    public void addPlayCallback(PlayCallback playCallback) {
        if (player == null) {
            return;
        }
        player.addPlayCallback(playCallback);
    }

    @Override
    public void setSpeed(float speed) {
        VoiceLogger.logInfo(TAG, "setSpeed--" + speed);
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void setPlaylist(List<String> files) {
        if (player != null) {
            player.setPlaylist(files);
        }
    }


    @Override
    public void startPlayback(Runnable runnable) {
        VoiceLogger.logInfo(TAG, "onPlayStart--");
        player.startPlayback(runnable);
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * Focus is given up only after a playing player has actually paused; a player that is already
     * paused or released leaves focus as it is. getInstance returns the same singleton that is
     * held in focusManager.
     */
    @Override
    public void pause() {
        VoiceLogger.logInfo(TAG, "onPlayPause--");
        if (player != null && player.isPlaying()) {
            player.pause();
            if (context != null) {
                AudioFocusManager2 manager = AudioFocusManager2.getInstance(context);
                if (manager.hasFocus && manager.audioManager != null && manager.focusListener != null) {
                    manager.abandonFocus();
                    manager.audioManager.abandonAudioFocus(manager.focusListener);
                }
            }
        }
    }

    @Override
    public void prepare() {
        if (player != null) {
            player.prepare();
        }
    }

    /**
     * After release the player reference is null, so the guarded methods do nothing and this
     * controller cannot play again.
     */
    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void removePlayCallback(PlayCallback playCallback) {
        if (player == null) {
            return;
        }
        player.removePlayCallback(playCallback);
    }

    @Override
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public void setAudioFile(String path) {
        if (player != null) {
            player.setAudioFile(path);
        }

    }

    @Override
    public void setPlayCallback(PlayCallback playCallback) {
        player.setPlayCallback(playCallback);

    }

    @Override
    public void start() {
        startPlayback(null);
    }

}
