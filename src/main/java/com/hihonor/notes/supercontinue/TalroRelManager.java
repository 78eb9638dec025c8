/*
 * Wraps TalroRelClient behind a lazily created singleton. The public entry points activate,
 * deactivate or release sharing for an activity, and each first checks that the activity is a list
 * or editor screen and that sharing is enabled and supported. Activation reuses one
 * OneTouchCallback, which remembers the most recently activated activity. When data arrives, the
 * callback clears the stored app status and forwards the event to that activity's
 * oneTouchPrepareContent. Failures from the client are only logged through logErrorCode.
 */
package com.hihonor.notes.supercontinue;

import android.net.Uri;

import com.hihonor.android.onetouchsharesdk.OneTouchCallback;
import com.hihonor.android.onetouchsharesdk.TalroRelClient;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

public class TalroRelManager {
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still produce one instance.
     */
    private static TalroRelManager instance;

    private OneTouchCallback oneTouchCallback;
    /**
     * Overwritten on every initOneTouchCallback call. The shared callback reads it when an event
     * arrives, so events go to whichever activity activated last, and that activity stays
     * referenced here.
     */
    private BaseBlurActivity blurActivity;

    /**
     * Holds the last status passed to updateAppStatus; clearAppStatus resets it to an empty
     * string, not null.
     */
    private String appStatus;

    /**
     * share complete
     */
    public interface ShareCompleteCallback {
        void onShareComplete();
    }

    /**
     * Returns the shared manager instance.
     */
    public static synchronized TalroRelManager getInstance() {
        if (instance == null) {
            instance = new TalroRelManager();
        }
        return instance;
    }

    /**
     * Any BaseBlurActivity other than the editor or the list screen is ignored without logging.
     */
    private void prepareContent(BaseBlurActivity activity, int event) {
        if (activity == null) {
            return;
        }
        if (activity instanceof NoteEditorActivity) {
            NoteEditorActivity editorActivity = (NoteEditorActivity) activity;
            editorActivity.oneTouchPrepareContent(event);
        } else if (activity instanceof NotePadActivity) {
            NotePadActivity notePadActivity = (NotePadActivity) activity;
            notePadActivity.oneTouchPrepareContent(event);
        }
    }

    private void onTalroRelAnimationStop(BaseBlurActivity activity) {
        NotePadLog.info("TalroRelManager", "onTalroRelAnimationStop " + appStatus);
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        clearAppStatus();
    }

    public void activateShareIntention(BaseBlurActivity activity) {
        if (!isSupportedActivity(activity)) {
            return;
        }
        if (!isOneTouchAvailable()) {
            return;
        }
        initOneTouchCallback(activity);
    }

    /**
     * init onetouch callback
     */
    public OneTouchCallback initOneTouchCallback(BaseBlurActivity activity) {
        // Unlike the public entry points, this method does not check isSupportedActivity or
        // isOneTouchAvailable.
        blurActivity = activity;
        // The callback is created once and reused for every later activation, so state kept inside
        // it would be shared across activities.
        if (oneTouchCallback == null) {
            oneTouchCallback = new OneTouchCallback() {

                @Override
                public void onStateChanged(int sdkVersion, int state, String args) {
                    NotePadLog.info(
                            "TalroRelManager", "initOneTouchCallback onStateChange: " + state);
                }

                @Override
                public void onDataReceived(int event, String constant) {
                    NotePadLog.info(
                            "TalroRelManager", "initOneTouchCallback onOneTouchEvent: " + event);
                    // Status is cleared before dispatch, so the activity handles the event with an
                    // empty app status.
                    clearAppStatus();
                    prepareContent(blurActivity, event);
                }
            };
        }

        // The current blurActivity and the shared callback are passed with the argument 1 on every
        // activation.
        int result = TalroRelClient.getInstance().activate(blurActivity, 1, oneTouchCallback);
        // Negative results are logged except -5, which is skipped. The callback is returned
        // whether or not activation succeeded.
        if (result < 0 && result != -5) {
            logErrorCode("activateShareIntention", result);
        }
        return oneTouchCallback;
    }

    public void deactivateShareIntention(BaseBlurActivity activity) {
        if (!isSupportedActivity(activity)) {
            return;
        }
        if (!isOneTouchAvailable()) {
            return;
        }
        int result = TalroRelClient.getInstance().deactivate(activity);
        if (result < 0) {
            logErrorCode("deactivateShareIntention", result);
        }
    }

    /**
     * judge whether oneTouch is supported.
     * @param activity activity
     * @return boolean
     */
    public boolean isSupportedActivity(BaseBlurActivity activity) {
        return (activity instanceof NotePadActivity || activity instanceof NoteEditorActivity);
    }

    /**
     * judge whether oneTouch is available.
     * @return boolean
     */
    public boolean isOneTouchAvailable() {
        // Both checks must pass: the share setting must be enabled for the app context, and the
        // client must report support.
        return (TalroRelClient.getInstance().isShareSettingEnabled(HnNotePadApplication.getAppContext())
                &&  TalroRelClient.getInstance().isSupported());
    }

    public void logErrorCode(String method, int errorCode) {
        NotePadLog.info("TalroRelManager", "method: "
                + method + " , errorCode: " + errorCode);
    }

    public void clearAppStatus() {
        appStatus = "";
    }

    /**
     * send oneTouch data.
     */
    public void sendShareData(Uri uriArrayList) {
        // Despite the parameter name, a single Uri is wrapped into a one-element list before
        // sharing with type 2.
        List<Uri> list = new ArrayList<Uri>();
        TalroRelClient.ShareData shareData = new TalroRelClient.ShareData();
        list.add(uriArrayList);
        shareData.setUris(list);
        shareData.setType(2);
        NotePadLog.info("TalroRelManager", "sendTalroRelData: ");
        // start share
        int result = TalroRelClient.getInstance().share(shareData);
        // Only a result of exactly 0 counts as success; any other value is logged as an error
        // code.
        if (result == 0) {
            NotePadLog.info("TalroRelManager", "one touch share sucess");
        } else {
            logErrorCode("share", result);
        }
    }

    public void updateAppStatus(String status) {
        appStatus = status;
        // The field is updated before the call, so it keeps the new status even when the client
        // returns a non-zero result.
        int result = TalroRelClient.getInstance().onAppStatus(
                -1, appStatus);
        if (result != 0) {
            logErrorCode("onAppStatus", result);
        }
    }

    public void releaseOneTouchCallback(BaseBlurActivity activity) {
        if (!isSupportedActivity(activity)) {
            return;
        }
        if (!isOneTouchAvailable()) {
            return;
        }
        int result = TalroRelClient.getInstance().release(activity);
        if (result < 0) {
            logErrorCode("release", result);
        }
    }
}
