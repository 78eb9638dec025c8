package app.voice.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs the tasks posted through HandlerThreadManager on the recognizer's worker thread. A task
 * that reaches a handler the manager no longer uses (the worker was released) is dropped.
 */
public class RecognizerTaskHandler extends Handler {
    private static final String TAG = "AsrRecognizerHandler";

    private final HandlerThreadManager manager;

    public RecognizerTaskHandler(HandlerThreadManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (manager != null && manager.handler != this) {
            Log.w(TAG, "asr drop task " + msg.what + " of a released handler");
            return;
        }
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
