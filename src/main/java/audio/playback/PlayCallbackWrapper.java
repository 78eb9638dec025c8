/*
 * Sends each playback event first to one default callback and then to a list of added callbacks.
 * The default starts as an empty implementation, so it can be called without a null check, and
 * setPlayCallback on the player replaces it. The list is guarded by synchronizing on itself, both
 * here and where MixMediaPlayer adds and removes entries. Null entries are skipped during
 * dispatch.
 */
package audio.playback;

import java.util.ArrayList;
import java.util.List;

public class PlayCallbackWrapper implements PlayCallback {

    public PlayCallback defaultCallback = new EmptyPlayCallback();
    public final List<PlayCallback> callbacks = new ArrayList<>();


    @Override
    public void onCompletion() {
        defaultCallback.onCompletion();
        synchronized (callbacks) {
            for (PlayCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onCompletion();
            }
        }
    }

    @Override
    public void onPause() {
        defaultCallback.onPause();
        synchronized (callbacks) {
            for (PlayCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onPause();
            }
        }
    }

    @Override
    public void onPlayProgressChanged(float progress) {
        defaultCallback.onPlayProgressChanged(progress);
        synchronized (callbacks) {
            for (PlayCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onPlayProgressChanged(progress);
            }
        }
    }

    @Override
    public void onStart() {
        defaultCallback.onStart();
        synchronized (callbacks) {
            for (PlayCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }
                callback.onStart();
            }
        }
    }
}
