/*
 * Moves app status updates off the caller's thread and onto a private background thread, where
 * each one is handed to the PageSaverManager singleton. The two post methods queue messages on a
 * handler that is bound to that thread. release stops the thread and drops any queued messages,
 * and ensureStarted rebuilds whatever release cleared.
 */
package com.hihonor.updater.installsdk.callback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;

public class StatusDispatcher {

    private HandlerThread handlerThread;

    private StatusHandler messageHandler;

    public StatusDispatcher() {
        ensureStarted();
    }

    /**
     * Drops pending messages before quitting, so updates already queued are discarded rather than
     * delivered.
     */
    public synchronized void release() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Safe to call repeatedly, for example after release: only the missing pieces are created and
     * started.
     */
    public synchronized void ensureStarted() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("progress msg hander thread");
        }
        // A thread can be started only once, so a live thread is left alone.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        if (messageHandler == null) {
            // getLooper waits until the started thread has prepared its looper, and returns null
            // only if that thread is no longer alive.
            if (handlerThread.getLooper() != null) {
                messageHandler = new StatusHandler(handlerThread.getLooper());
            }
        }
    }

    public void postUninstalled(AppStatusInfo status) {
        // Reads the field once so that a concurrent release cannot null it between the check and
        // the send; while stopped, the status is silently dropped.
        StatusHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = status;
        msg.what = StatusHandler.MSG_UNINSTALLED;
        handler.sendMessage(msg);
    }

    public void postStatusChange(AppStatusInfo status) {
        StatusHandler handler = messageHandler;
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = status;
        msg.what = StatusHandler.MSG_STATUS_CHANGED;
        handler.sendMessage(msg);
    }

    private static class StatusHandler extends Handler {
        public static final int MSG_STATUS_CHANGED = 1;
        public static final int MSG_UNINSTALLED = 2;

        public StatusHandler(Looper looper) {
            super(looper);
        }

        /**
         * Rebuilds the download-install info from the JSON in the status extra, and returns null
         * when there is no extra.
         */
        private DIInfo parseDIInfo(AppStatusInfo status) {
            if (!TextUtils.isEmpty(status.getExtra())) {
                DIInfo info = new DIInfo.Builder(null).build();
                info.readFromJSON(status.getExtra());
                return info;
            }
            return null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_STATUS_CHANGED:
                    if (msg.obj == null) {
                        return;
                    }
                    AppStatusInfo status = (AppStatusInfo) msg.obj;
                    PageSaverManager.getInstance().onStatusChanged(parseDIInfo(status), status);
                    break;
                case MSG_UNINSTALLED:
                    AppStatusInfo uninstallStatus = (AppStatusInfo) msg.obj;
                    PageSaverManager.getInstance().onAppUninstalled(parseDIInfo(uninstallStatus), uninstallStatus);
                    break;
                default:
                    break;
            }
        }
    }
}
