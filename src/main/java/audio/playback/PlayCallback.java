/*
 * Receives start, pause and completion events, plus progress as position over total duration.
 */
package audio.playback;

/**
 * 音频播放监听
 */
public interface PlayCallback {
    void onStart();

    void onPlayProgressChanged(float progress);

    void onPause();

    void onCompletion();
}
