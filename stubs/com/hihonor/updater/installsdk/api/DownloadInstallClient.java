/*
 * Stand-in for the updater install SDK's client (outside code, not served). Downloads and installs are done by
 * the device's updater app, which is not present here: every request answers through the caller's callback
 * that the service is unavailable, and no install strategy is supported.
 */
package com.hihonor.updater.installsdk.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadInstallClient {
    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    private static final String MSG_SERVICE_UNAVAILABLE = "download-install service unavailable";

    private static final List<DownloadInstallListener> LISTENERS = new CopyOnWriteArrayList<>();

    private DownloadInstallClient() {
    }

    public static void checkCallSupport(Context context, boolean needAuth, ResultCallback callback) {
        answerUnavailable(callback);
    }

    public static boolean installStrategySupport(Context context) {
        return false;
    }

    public static void start(Context context, DIInfo info, ResultCallback callback) {
        answerUnavailable(callback);
    }

    public static void cancel(Context context, DIInfo info, ResultCallback callback) {
        answerUnavailable(callback);
    }

    public static void registerListener(DownloadInstallListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unRegisterListener(DownloadInstallListener listener) {
        LISTENERS.remove(listener);
    }

    private static void answerUnavailable(ResultCallback callback) {
        if (callback != null) {
            callback.onCall(CODE_SERVICE_UNAVAILABLE, MSG_SERVICE_UNAVAILABLE);
        }
    }
}
