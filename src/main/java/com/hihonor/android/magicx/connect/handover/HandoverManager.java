/*
 * Lazily created process-wide singleton that passes send, sendFile, register and unregister
 * straight to one HandoverSdkDelegate. All callers therefore share its binding, reference count
 * and app callback.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class HandoverManager {
    private static volatile HandoverManager handoverManager;
    private HandoverSdkDelegate handoverSdkDelegate = new HandoverSdkDelegate();

    /**
     * CONTINUITY_FILE's name is the only msgType that sendFile accepts.
     */
    public enum HandoverMsgType {
        CONTINUITY_BROADCAST,
        CONTINUITY_REQUEST,
        CONTINUITY_MSG,
        CONTINUITY_FILE,
        CONTINUITY_SEND_FILE_RESULT,
        NORMAL_MSG,
        CONTINUITY_STOP_BROADCAST,
        CONTINUITY_RESULT_FEEDBACK,
        CONTINUITY_FAILED,
        CONTINUITY_DEVICE_EVENT
    }

    public enum HandoverResult {
        SUCCESS,
        FAILED
    }

    /**
     * The class lock is held around the null check and creation, so getInstance builds only one
     * instance.
     */
    public static synchronized HandoverManager getInstance() {
        synchronized (HandoverManager.class) {
            if (handoverManager == null) {
                handoverManager = new HandoverManager();
            }
            return handoverManager;
        }
    }

    public int send(Context context, JSONObject msg) {
        return this.handoverSdkDelegate.send(context, msg);
    }

    public int sendFile(Context context, JSONObject paraJson, Uri uri) {
        return this.handoverSdkDelegate.sendFile(context, paraJson, uri);
    }

    public int register(Context context, AppCallback appCallback) {
        return this.handoverSdkDelegate.register(context, appCallback);
    }

    public int unregister(Context context) {
        return this.handoverSdkDelegate.unregister(context);
    }
}
