/*
 * Process-wide singleton that holds an integer recording state, a list of state callbacks and a
 * Handler for two delayed message codes. prepareRecording moves the state from 0 to 5, and
 * stopRecording moves any nonzero state to 0 and cancels pending messages. Both notify the
 * callbacks. startStandbyCountdown moves the state from 6 to 5 without notifying. Message 300
 * polls the weakly held sampler every 30 ms while the state is 5.
 */
package app.audio.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import audio.sampler.AudioSampler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordStateManager {
    /**
     * Autoboxed to an Integer holding -1.
     */
    public static final Object INVALID_STATE = -1;
    private static RecordStateManager instance;
    private int state = 0;
    private ArrayList<StateCallback> callbacks = new ArrayList<>();
    /**
     * Handler's no-argument constructor binds to the current thread's Looper and throws without
     * one. The first getInstance call must therefore happen on a looper thread.
     */
    private Handler handler = new StateHandler();
    private WeakReference<AudioSampler> listenerRef;
    private Context context;

    private RecordStateManager() {
    }

    public static WeakReference<AudioSampler> getListenerRef(RecordStateManager manager) {
        return manager.listenerRef;
    }

    public static int getState(RecordStateManager manager) {
        return manager.state;
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized RecordStateManager getInstance() {
        if (instance == null) {
            instance = new RecordStateManager();
        }
        return instance;
    }

    // 状态变化通知
    private synchronized void notifyStateChange(int newState) {
        // Callbacks run in registration order on the caller's thread. A callback must not register
        // or unregister during this loop, or the for-each iterator throws
        // ConcurrentModificationException.
        for (StateCallback callback : callbacks) {
            callback.onStateChange(newState);
        }
    }

    public void startStandbyCountdown() {
        // Acts only from state 6. Removing message 100 before sending keeps at most one pending.
        if (state == 6) {
            state = 5;
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 30);
        }
    }

    public void prepareRecording() {
        if (state == 0) {
            state = 5;
            notifyStateChange(state);
        }
    }

    public void startMonitoring() {
        // The guard keeps a single polling chain: a second call while a poll is pending does
        // nothing.
        if (!handler.hasMessages(300)) {
            handler.sendEmptyMessageDelayed(300, 30);
        }
    }

    public void stopRecording() {
        // For example, from state 5 the state becomes 0 and callbacks receive 0. The pending 300
        // message is then removed, which ends the polling loop.
        if (state != 0) {
            state = 0;
            notifyStateChange(state);
            cancelPendingMessages();
        }
    }

    public void cancelPendingMessages() {
        handler.removeMessages(100);
        if (handler.hasMessages(300)) {
            handler.removeMessages(300);
        }
    }

    public void registerRecordCallback(StateCallback callback) {
        // A duplicate is not added twice, but the current state is still delivered, so
        // re-registering triggers another onStateChange.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        notifyStateChange(state);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void unregisterRecordCallback(StateCallback callback) {
        // Removing a callback that was never registered has no effect.
        callbacks.remove(callback);
    }

    public interface StateCallback {
        void onStateChange(int state);
    }

    public static class StateHandler extends Handler {
        private StateHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                // The static nested class has no outer reference, so it reaches the manager
                // through getInstance.
                RecordStateManager manager = RecordStateManager.getInstance();
                WeakReference<AudioSampler> listenerRef = RecordStateManager.getListenerRef(manager);
                // With no sampler set, or one already collected, the duration read is skipped and
                // polling still continues.
                if (listenerRef != null) {
                    AudioSampler listener = listenerRef.get();
                    if (listener != null) {
                        listener.getDuration();
                    }
                }

                // Keep polling every 30 ms while the state stays at 5
                if (RecordStateManager.getState(RecordStateManager.getInstance()) == 5) {
                    sendEmptyMessageDelayed(300, 30);
                }
            }
        }
    }
}
