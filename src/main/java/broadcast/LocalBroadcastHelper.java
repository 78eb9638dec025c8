/*
 * Hands out the LocalBroadcastManager for a context, so callers send and receive broadcasts only
 * inside this process.
 */
package broadcast;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Gives the app's in-process broadcast manager.
 */
public final class LocalBroadcastHelper {
    private LocalBroadcastHelper() {
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
