/*
 * Playback contract for the controller and the two-player implementation: loading a playlist or
 * single file, prepare, start, pause, seek, speed, release and progress callbacks. The methods
 * that add and remove callbacks do nothing by default.
 */
package audio.playback;

import java.util.List;

/**
 * 语音播放器接口
 */
public interface AudioPlayer {

    default void addPlayCallback(PlayCallback playCallback) {

    }

    default void setPlayCallbackAndSpeed(PlayCallback playCallback,int progressIntervalMs){

    }

    void setSpeed(float speed);

    void setPlaylist(List<String> files);

    void startPlayback(Runnable runnable);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void pause();

    void prepare();

    void release();

    default void removePlayCallback(PlayCallback playCallback) {

    }

    void seekTo(int msec);

    void setAudioFile(String path);

    void setPlayCallback(PlayCallback playCallback);

    void start();
}
