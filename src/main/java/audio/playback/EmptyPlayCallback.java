/*
 * Implements every playback event as a no-op. The wrapper uses it as its starting default
 * callback.
 */
package audio.playback;

/**
 * 音频播放监听
 */
public class EmptyPlayCallback implements PlayCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onPlayProgressChanged(float progress) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCompletion() {

    }
}
