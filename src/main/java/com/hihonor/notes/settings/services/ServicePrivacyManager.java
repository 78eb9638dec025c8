/*
 * Serves as the entry point for the app's privacy notices. Callers register result callbacks and
 * then call a show or run method. This class builds the matching notice dialog, often with itself
 * as listener, and forwards each answer to the registered callback. The voice path also reports an
 * event, saves the agreement or refusal with a timestamp and updates ASR settings. The run methods
 * execute a Runnable at once when consent is already stored, otherwise only after the user agrees.
 * The click guards throttle repeated taps per feature, and destroy closes the dialogs and drops
 * the activity.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

/**
 * Call back privacy event.
 */
public class ServicePrivacyManager
        implements PrivacyNoticeDialog.PrivacyResultListener, OfflineNoticeDialog.OfflineDialogListener,
        VideoCollectNoticeDialog.VideoCollectResultListener,
        CloseVideoCollectDialog.CloseVideoCollectListener,
        SmartCoverNoticeDialog.SmartCoverDialogListener,
        SmartHandwritingNoticeDialog.Listener, SmartBookmarkNoticeDialog.PrivacyListener {
    private static final String TAG = "BasePrivacyDialog";

    /**
     * Each dialog field holds the latest instance its show method created; destroy() acts on
     * whichever instance is held at that time.
     */
    private PrivacyNoticeDialog voicePrivacyDialog;

    private PrivacyUpdateDialog smartPrivacyDialog;

    private OfflineNoticeDialog offlineNoticeDialog;

    private SmartCoverNoticeDialog smartCoverDialog;

    /**
     * Holds the SmartBookmarkNoticeDialog created by showVideoCollectDialog.
     */
    private SmartBookmarkNoticeDialog videoCollectDialog;

    /**
     * Holds the SmartHandwritingNoticeDialog created by showSmartBookmarkDialog; destroy()
     * releases it.
     */
    private SmartHandwritingNoticeDialog smartBookmarkDialog;

    /**
     * Holds the VideoCollectNoticeDialog created by showHandwritingDialog; destroy() calls its
     * destroy.
     */
    private VideoCollectNoticeDialog handwritingDialog;

    private CloseVideoCollectDialog closeVideoCollectDialog;

    private AigcNoticeDialog aigcPrivacyDialog;

    private VoiceCallback voiceCallback;

    private OfflineCallback offlineCallback;

    private VideoCollectListener videoCollectListener;

    private CloseVideoCollectListener closeVideoCollectListener;

    private SmartCoverListener smartCoverListener;

    private SmartHandwritingListener smartHandwritingListener;

    private LocationCallback locationCallback;

    /**
     * Created by showLocationDialog, checked by canShowLocationDialog and dismissed by destroy().
     */
    private AlertDialog locationDialog;

    /**
     * Set to null by destroy(); each show method then returns early, and the voice result handlers
     * save and report nothing.
     */
    private Activity activity;

    /**
     * The click-time fields start at -1, so the first check always passes: now minus -1 is far
     * above 1000 ms.
     */
    private long lastAsrClickTime = -1;

    private long lastAsrRadioClickTime = -1;

    private long lastVideoCollectClickTime = -1;

    private long lastSmartCoverClickTime = -1;

    /**
     * Read and written only by isSmartHandwritingClickAllowed2.
     */
    private long lastSmartHandwritingClickTime = -1;

    /**
     * Read and written only by isSmartHandwritingClickAllowed.
     */
    private long lastSmartBookmarkClickTime = -1;

    /**
     * Checked only on the already-accepted path of showVoicePrivacyOrCallback;
     * onVoiceClickWithSetting and onPrivacyAgreed(int) call the voice callback regardless.
     */
    private boolean isCallbackSuppressed = false;

    /**
     * Entry type from the last onVoiceClick or onVoiceClickWithSetting call, sent with the agree
     * and disagree reports; -1 until one of them runs.
     */
    private int voiceType = -1;

    /**
     * Passed to PrivacyNoticeDialog and AigcNoticeDialog, and used as the AlertDialog theme
     * argument in showLocationDialog; the one-argument constructor sets it to 0.
     */
    private int dialogMode;

    public ServicePrivacyManager(Activity activity) {
        this(activity, 0);
        this.activity = activity;
    }

    public ServicePrivacyManager(Activity activity, int dialogMode) {
        this.activity = activity;
        this.dialogMode = dialogMode;
    }

    /**
     * This pair forwards to smartHandwritingListener and does nothing when it is unset.
     */
    @Override
    public void onPrivacyAgreed() {
        if (smartHandwritingListener != null) {
            smartHandwritingListener.onSmartHandwritingAgree();
        }
    }

    @Override
    public void onPrivacyDisagreed() {
        if (smartHandwritingListener != null) {
            smartHandwritingListener.onSmartHandwritingClose();
        }
    }

    /**
     * This pair forwards to closeVideoCollectListener and does nothing when it is unset.
     */
    @Override
    public void onConfirm() {
        if (closeVideoCollectListener != null) {
            closeVideoCollectListener.onCloseVideoCollectAgree();
        }
    }

    @Override
    public void onCancel() {
        if (closeVideoCollectListener != null) {
            closeVideoCollectListener.onCloseVideoCollectDisagree();
        }
    }

    /**
     * when accept smart cover, callback this
     */
    @Override
    public void onPrivacyAgree2() {
        if (smartCoverListener != null) {
            smartCoverListener.onSmartCoverAgree();
        }
    }

    /**
     * when not accept smart cover, callback this
     */
    @Override
    public void onPrivacyDisagree2() {
        if (smartCoverListener != null) {
            smartCoverListener.onSmartCoverClose();
        }
    }

    /**
     * video collect agree privacy (the video-collect notice answers here)
     */
    @Override
    public void onAgreed() {
        if (videoCollectListener != null) {
            videoCollectListener.onVideoCollectAgree();
        }
    }

    /**
     * video collect disagree privacy
     */
    @Override
    public void onDisagreed() {
        if (videoCollectListener != null) {
            videoCollectListener.onVideoCollectDisagree();
        }
    }

    /**
     * When not accepted, a new voice notice is built with this class as listener and the entry
     * type as its mode. When accepted, the voice callback runs unless callbacks are suppressed.
     */
    private void showVoicePrivacyOrCallback(boolean isAccept, int mode) {
        if (!isAccept) {
            voicePrivacyDialog = new PrivacyNoticeDialog(activity, dialogMode);
            voicePrivacyDialog.setListener(this);
            voicePrivacyDialog.setMode(mode);
            voicePrivacyDialog.showVoiceNoticeDialog();
        } else {
            if (voiceCallback != null && !isCallbackSuppressed) {
                voiceCallback.onVoiceClickCallback();
            }
        }
    }

    public void showVideoCollectDialog() {
        if (null == activity) {
            return;
        }

        // The new SmartBookmarkNoticeDialog gets this class both as its listener and as the
        // argument to showDialog.
        videoCollectDialog = new SmartBookmarkNoticeDialog(activity);
        videoCollectDialog.setListener(this);
        videoCollectDialog.showDialog(this);
    }

    /**
     * The offline collect dialog needs a live activity to show on.
     */
    public boolean isNeedShowDialog() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A new OfflineNoticeDialog reports to onOfflineClick or onOfflineCancel, which forward to
     * offlineCallback. This holds whether the answer comes from the notice or from its full
     * service dialog. showOfflineNoticeDialog does the same.
     */
    public void showOfflineDialog() {
        if (null == activity) {
            return;
        }
        offlineNoticeDialog = new OfflineNoticeDialog(activity);
        offlineNoticeDialog.setListener(this);
        offlineNoticeDialog.showOfflineNoticeDialog();
    }

    public void showSmartCoverDialog() {
        if (null == activity) {
            return;
        }
        // SmartCoverNoticeDialog.showDialog stores its argument as listener, so this class hears
        // the answer through onPrivacyAgree2 or onPrivacyDisagree2, also after a full service
        // dialog, and passes it to smartCoverListener.
        smartCoverDialog = new SmartCoverNoticeDialog(activity);
        smartCoverDialog.setListener(this);
        smartCoverDialog.showDialog(this);
    }

    public void showSmartBookmarkDialog() {
        if (null == activity) {
            return;
        }
        smartBookmarkDialog = new SmartHandwritingNoticeDialog(activity);
        smartBookmarkDialog.setListener(this);
        smartBookmarkDialog.showDialog(this);
    }

    public void showHandwritingDialog() {
        if (activity == null) {
            return;
        }
        handwritingDialog = new VideoCollectNoticeDialog(activity);
        handwritingDialog.setListener(this);
        handwritingDialog.showDialog();
    }

    /**
     * Shows the voice privacy dialog if not yet accepted, otherwise runs the voice callback.
     *
     * @param type voice entry type
     */
    public void onVoiceClick(int type) {
        if (activity == null) {
            return;
        }
        this.voiceType = type;
        // The privacy check runs on the caller's thread and its result is captured; only the
        // dialog or callback is posted to the UI thread, and runOnUiThread runs it at once if
        // already there.
        boolean isAccept = SettingsUtils.checkVoiceToTextPrivacy(activity);
        activity.runOnUiThread(() -> showVoicePrivacyOrCallback(isAccept, type));
    }

    /**
     * Shows the voice privacy dialog once for the given preference key, otherwise runs the voice callback.
     *
     * @param type voice entry type
     * @param key preference key marking that the dialog was shown
     */
    public void onVoiceClickWithSetting(int type, String key) {
        if (activity == null) {
            return;
        }
        this.voiceType = type;
        boolean isAccept = SettingsUtils.checkVoiceToTextPrivacy(activity);
        boolean isShow = SettingsUtils.getPrefBoolean(key);
        // The key makes the notice a one-time offer. The first call, with neither flag set, shows
        // the notice; any later call goes straight to onVoiceClickCallback even if privacy was
        // never accepted. Unlike onVoiceClick, this runs on the caller's thread and ignores
        // isCallbackSuppressed.
        if (!isAccept && !isShow) {
            voicePrivacyDialog = new PrivacyNoticeDialog(activity, dialogMode);
            voicePrivacyDialog.setListener(this);
            voicePrivacyDialog.setMode(type);
            voicePrivacyDialog.showVoiceNoticeDialog();
            // The key is set as soon as the notice is shown, before the user answers.
            SettingsUtils.setPrefBoolean(key, true);
        } else {
            if (voiceCallback != null) {
                voiceCallback.onVoiceClickCallback();
            }
        }
    }

    public void runAfterAigcPrivacy(int type, Runnable runnable) {
        // A demo version runs the runnable at once, before the activity check. Otherwise it runs
        // when the yoyo AIGC choice is already stored, or after the user agrees in a new
        // AigcNoticeDialog; declining only logs.
        if (SettingsUtils.isDemoVersion()) {
            runnable.run();
            return;
        }
        if (activity == null) {
            return;
        }
        if (SettingsUtils.isAigcYoyoChecked(activity)) {
            runnable.run();
            return;
        }

        // Stored so destroy() can close it if it is still open.
        aigcPrivacyDialog = new AigcNoticeDialog(activity, dialogMode);
        aigcPrivacyDialog.showDialog(new AigcNoticeDialog.AigcNoticeListener() {
            @Override
            public void onAgree() {
                NotePadLog.info(TAG, "user agree aigc privacy for yoyo");
                runnable.run();
            }

            @Override
            public void onDisagree() {
                NotePadLog.info(TAG, "user disagree aigc privacy for yoyo");
            }
        });
    }

    public void runAfterSmartCoverPrivacy(Runnable runnable) {
        if (activity == null) {
            return;
        }
        // Runs at once when smart cover is already allowed. Otherwise the anonymous listener
        // becomes the dialog's listener, so the runnable runs after agreement in the notice or in
        // the full service dialog that may come first. Either way, agreement also stores smart
        // cover as allowed through processPrivacyAgree.
        if (SettingsUtils.isSmartCoverAllowed(activity, false)) {
            runnable.run();
            return;
        }
        smartCoverDialog = new SmartCoverNoticeDialog(activity);
        smartCoverDialog.showDialog(new SmartCoverNoticeDialog.SmartCoverDialogListener() {
            @Override
            public void onPrivacyAgree2() {
                NotePadLog.info(TAG, "user agree smart cover privacy");
                runnable.run();
            }

            @Override
            public void onPrivacyDisagree2() {
                NotePadLog.info(TAG, "user disagree smart cover privacy");
            }
        });
    }

    public void setCallbackSuppressed(boolean isCallbackSuppressed) {
        this.isCallbackSuppressed = isCallbackSuppressed;
    }

    public void setCloseVideoCollectListener(CloseVideoCollectListener closeVideoCollectListener) {
        this.closeVideoCollectListener = closeVideoCollectListener;
    }

    /**
     * Receives onVoiceClickCallback from onVoiceClick, onVoiceClickWithSetting and
     * onPrivacyAgreed(int), and onVoiceCancelCallback from onPrivacyDisagreed(int).
     */
    public void setListener(VoiceCallback listener) {
        voiceCallback = listener;
    }

    public void setOfflineListener(OfflineCallback offlineListener) {
        offlineCallback = offlineListener;
    }

    public void setVideoCollectListener(VideoCollectListener videoCollectListener) {
        this.videoCollectListener = videoCollectListener;
    }

    public void setSmartCoverListener(SmartCoverListener smartCoverListener) {
        this.smartCoverListener = smartCoverListener;
    }

    public void setSmartHandwritingListener(SmartHandwritingListener smartHandwritingListener) {
        this.smartHandwritingListener = smartHandwritingListener;
    }

    /**
     * bookmark privacy callback.
     */
    private SmartBookmarkListener smartBookmarkListener;

    public void setSmartBookmarkListener(SmartBookmarkListener listener) {
        smartBookmarkListener = listener;
    }

    /**
     * This pair forwards to smartBookmarkListener and does nothing when it is unset.
     */
    @Override
    public void onPrivacyDisagree() {
        if (smartBookmarkListener != null) {
            smartBookmarkListener.onSmartBookmarkClose();
        }
    }

    @Override
    public void onPrivacyAgree() {
        if (smartBookmarkListener != null) {
            smartBookmarkListener.onSmartBookmarkAgree();
        }
    }

    @Override
    public void onPrivacyAgreed(int isSettings) {
        NotePadLog.info(TAG, "onAgree");
        if (null != activity) {
            // An isSettings of 0 picks report event 496, any other value 499, each sent with
            // voiceType. The agreement flag and its time are saved with apply(), which writes
            // asynchronously, before the privacy version and the ASR default are set and the
            // callback runs. With a null activity nothing is saved and no callback fires.
            if (isSettings == 0) {
                NotePadReporter.reportOnceEventWithIntValue(activity, 496, "type", voiceType);
            } else {
                NotePadReporter.reportOnceEventWithIntValue(activity, 499, "type", voiceType);
            }
            PreferenceUtil2.getCommonPreferences(activity).edit().putInt("voice_to_text_agreement_new",
                    1).apply();
            PreferenceUtil2.getCommonPreferences(activity).edit().putLong("voice_to_text_agreement_time",
                    System.currentTimeMillis()).apply();
            SettingsUtils.setVoiceToTextPrivacyVersion(activity);
            SettingsUtils.setAsrClickedPopWindow(AsrItem.getAsrDefaultId(activity));
            if (null != voiceCallback) {
                voiceCallback.onVoiceClickCallback();
            }
        }
    }

    @Override
    public void onPrivacyDisagreed(int isSettings) {
        NotePadLog.warn(TAG, "onDisagree");
        if (null != activity) {
            // Mirrors the agree path: event 497 or 500, the refusal and its time stored, then
            // onVoiceCancelCallback.
            if (isSettings == 0) {
                NotePadReporter.reportOnceEventWithIntValue(activity, 497, "type", voiceType);
            } else {
                NotePadReporter.reportOnceEventWithIntValue(activity, 500, "type", voiceType);
            }
            SettingsUtils.setVoicePrivacyDisagree(activity);
            SettingsUtils.setAsrClickedPopWindow(1);
            PreferenceUtil2.getCommonPreferences(activity).edit().putLong(
                    "voice_to_text_disagreement_time", System.currentTimeMillis()).apply();
            if (null != voiceCallback) {
                voiceCallback.onVoiceCancelCallback();
            }
        }
    }

    @Override
    public void onOfflineClick() {
        if (null != offlineCallback) {
            offlineCallback.onOfflineClickCallback();
        }
    }

    @Override
    public void onOfflineCancel() {
        if (null != offlineCallback) {
            offlineCallback.onOfflineCancelCallback();
        }
    }

    public boolean isAsrClickAllowed() {
        long nowTime = System.currentTimeMillis();
        // Returns true and moves the timestamp only when more than 1000 ms passed since the last
        // accepted call; a rejected call leaves the timestamp alone. For example, accepted at
        // 5000, then 5600 is rejected, 6000 is rejected (not more than 1000), and 6001 is
        // accepted.
        if (nowTime - lastAsrClickTime > 1000L) {
            lastAsrClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "asr click radio button.");
            return false;
        }
    }

    public boolean isAsrRadioClickAllowed() {
        long nowTime = System.currentTimeMillis();
        // Same 1000 ms rule with its own timestamp, so ASR taps and radio taps are throttled
        // separately.
        if (nowTime - lastAsrRadioClickTime > 1000L) {
            lastAsrRadioClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "asr click radio button.");
            return false;
        }
    }

    public boolean isVideoCollectClickAllowed() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastVideoCollectClickTime > 1000L) {
            lastVideoCollectClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "click video collect.");
            return false;
        }
    }

    public boolean isSmartCoverClickAllowed() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastSmartCoverClickTime > 1000L) {
            lastSmartCoverClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "click smart cover.");
            return false;
        }
    }

    public boolean isSmartHandwritingClickAllowed() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastSmartBookmarkClickTime > 1000L) {
            lastSmartBookmarkClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "click smart handwriting.");
            return false;
        }
    }

    public boolean isSmartHandwritingClickAllowed2() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastSmartHandwritingClickTime > 1000L) {
            lastSmartHandwritingClickTime = nowTime;
            return true;
        } else {
            NotePadLog.info(TAG, "click smart handwriting.");
            return false;
        }
    }

    /**
     * Callback for the voice privacy result.
     */
    public interface VoiceCallback {
        void onVoiceCancelCallback();

        void onVoiceClickCallback();
    }

    /**
     * Callback for the location privacy result.
     */
    public interface LocationCallback {
        void onLocationClickCallback();

        void onLocationCancelCallback();
    }

    /**
     * Offline notice answer, forwarded by onOfflineClick and onOfflineCancel.
     */
    public interface OfflineCallback {
        void onOfflineClickCallback();

        void onOfflineCancelCallback();
    }

    /**
     * Filled by onPrivacyAgree2 and onPrivacyDisagree2.
     */
    public interface SmartCoverListener {
        void onSmartCoverAgree();

        void onSmartCoverClose();
    }

    /**
     * Filled by onPrivacyAgreed() and onPrivacyDisagreed().
     */
    public interface SmartHandwritingListener {

        void onSmartHandwritingAgree();

        void onSmartHandwritingClose();
    }

    /**
     * Filled by onAgreed and onDisagreed.
     */
    public interface VideoCollectListener {
        void onVideoCollectAgree();

        void onVideoCollectDisagree();
    }

    /**
     * Filled by onConfirm and onCancel.
     */
    public interface CloseVideoCollectListener {
        void onCloseVideoCollectAgree();

        void onCloseVideoCollectDisagree();
    }

    /**
     * Filled by onPrivacyAgree and onPrivacyDisagree.
     */
    public interface SmartBookmarkListener {
        /**
         * bookmark agree privacy.
         */
        void onSmartBookmarkAgree();

        /**
         * bookmark reject privacy.
         */
        void onSmartBookmarkClose();
    }

    /**
     * Call when the host goes away; the dialogs are closed first, since they were built with the
     * activity that is cleared last.
     */
    public void destroy() {
        if (voicePrivacyDialog != null) {
            voicePrivacyDialog.destroy();
        }
        if (smartPrivacyDialog != null) {
            smartPrivacyDialog.destroy();
        }
        if (offlineNoticeDialog != null) {
            offlineNoticeDialog.destroy();
        }
        if (handwritingDialog != null) {
            handwritingDialog.destroy();
        }
        if (closeVideoCollectDialog != null) {
            closeVideoCollectDialog.destroyDialog();
        }
        if (null != aigcPrivacyDialog) {
            aigcPrivacyDialog.destroyDialog();
            aigcPrivacyDialog = null;
        }
        if (smartCoverDialog != null) {
            smartCoverDialog.destroy();
            smartCoverDialog = null;
        }
        if (smartBookmarkDialog != null) {
            smartBookmarkDialog.release();
            smartBookmarkDialog = null;
        }
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        activity = null;
    }

    /**
     * show aigc privacy dialog
     */
    public void showAigcPrivacyDialog(int isSettings, AigcNoticeDialog.AigcNoticeListener listener) {
        if (activity == null) {
            return;
        }
        // Unlike runAfterAigcPrivacy, this shows the notice without checking stored consent and
        // hands the caller's listener straight to it.
        aigcPrivacyDialog = new AigcNoticeDialog(activity, dialogMode);
        aigcPrivacyDialog.showDialog(listener);
    }

    public void showCloseVideoCollectDialog() {
        if (activity == null) {
            // Unlike the other show methods, a null activity is logged here.
            NotePadLog.error(TAG, "onCloseVideoCollect mActivity == null");
            return;
        }

        closeVideoCollectDialog = new CloseVideoCollectDialog(activity);
        closeVideoCollectDialog.setListener(this);
        closeVideoCollectDialog.showDialog();
    }

    public void showOfflineNoticeDialog() {
        if (activity == null) {
            return;
        }

        offlineNoticeDialog = new OfflineNoticeDialog(activity);
        offlineNoticeDialog.setListener(this);
        offlineNoticeDialog.showOfflineNoticeDialog();
    }

    public void setLocationListener(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    /**
     * The location notice can show while the activity lives and it is not already up.
     */
    public boolean canShowLocationDialog() {
        return isNeedShowDialog() && (locationDialog == null || !locationDialog.isShowing());
    }

    /**
     * Asks for the location privacy; the answer goes to the location callback. The dialog cannot
     * be cancelled, so one of the two answers is always given.
     *
     * @param mode location entry type
     */
    public void showLocationDialog(int mode) {
        if (activity == null) {
            return;
        }
        NotePadLog.info(TAG, "showLocationDialog mode: " + mode);
        // The message takes four substituted strings: the Internet keyword, location text, the
        // location user agreement and the privacy title.
        Resources res = activity.getResources();
        String message = res.getString(R.string.dialog_todo_location_userAgreement,
                res.getString(R.string.notice_text_Internet),
                res.getString(R.string.dialog_todo_location_2),
                res.getString(R.string.notepad_privacy_location_user_agreement),
                res.getString(R.string.location_service_privacy_title));
        // dialogMode is the theme argument here. The buttons close the dialog on their own, and
        // each handler reports to locationCallback only when one is set.
        locationDialog = new AlertDialog.Builder(activity, dialogMode)
                .setTitle(R.string.dialog_Location_service_title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (locationCallback != null) {
                        locationCallback.onLocationCancelCallback();
                    }
                })
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    if (locationCallback != null) {
                        locationCallback.onLocationClickCallback();
                    }
                })
                .setCancelable(false)
                .create();
        // canShowLocationDialog tells callers whether a location dialog is already showing.
        locationDialog.show();
    }
}
