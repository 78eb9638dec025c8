/*
 * Executor that runs each task later on the Android main thread by posting it to a Handler on the
 * main Looper; its constructor is private, so only the shared instance exists.
 */
package app.asr;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    public static final MainThreadExecutor instance = new MainThreadExecutor();
    public Handler handler = new Handler(Looper.getMainLooper());
    private MainThreadExecutor(){}
    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
