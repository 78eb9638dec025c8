/*
 * Decides whether smart handwriting may be turned on and collects the user's consent when it is
 * needed. Both check methods store a callback. They return without calling it if the device lacks
 * support; otherwise they either accept at once or show a dialog. SmartHandwritingNoticeDialog is
 * shown when full-model consent already exists, ServicesModelDialog otherwise. Whichever dialog
 * answers, the result handlers mark the service dialog as shown, open or close the smart
 * handwriting switch with the stored mode, and pass the outcome to the callback. destroy releases
 * both dialogs and drops the callback but keeps the activity.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;

import logging2.NotePadLog;

public class SmartHandwritingServiceManager implements SmartHandwritingNoticeDialog.Listener,
        ServicesModelDialog.ServicesResultListener {

    private static final String TAG = "SmartHandwritingServiceManager";

    private Activity activity;

    private ServicesModelDialog fullServiceDialog;

    /**
     * Rebuilt on each showSmartHandwritingDialog call after the previous one is released.
     */
    private SmartHandwritingNoticeDialog shDialog;

    private Consumer<Boolean> resultCallback;

    /**
     * Passed to openSmartHandwritingSwitch. Only checkShServiceWithMode changes it, so
     * checkShService reuses whatever value was set last, or 0.
     */
    private int mode = 0;

    public SmartHandwritingServiceManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Releases any earlier instance before building a new one, so at most one services dialog is
     * held at a time.
     */
    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        if (null != fullServiceDialog) {
            fullServiceDialog.release();
            fullServiceDialog = null;
        }
        fullServiceDialog = new ServicesModelDialog(activity);
        fullServiceDialog.setListener(this);
        fullServiceDialog.show();
    }

    private void showSmartHandwritingDialog() {
        if (null != shDialog) {
            shDialog.release();
            shDialog = null;
        }
        shDialog = new SmartHandwritingNoticeDialog(activity);
        shDialog.setListener(this);
        shDialog.showDialog(this);
    }

    /**
     * check is smart handwriting service's dialog shown, if not, show smart handwriting dialog.
     *
     * @param resultCallback the result of agree smart handwriting service
     */
    public void checkShService(Consumer<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
        // On unsupported devices the callback is stored but never called.
        if (!CommonUtils2.isSmartHandwritingSupported(activity.getApplicationContext())) {
            return;
        }
        // This check uses the dialog-shown flag, while checkShServiceWithMode uses the allowed
        // flag.
        if (!SettingsUtils.isSmartHandwritingShown(activity)) {
            if (SettingsUtils.isFullModelAllowed(activity)) {
                showSmartHandwritingDialog();
            } else {
                showFullServiceDialog();
            }
        } else {
            this.resultCallback.accept(true);
        }
    }

    /**
     * Checks whether smart handwriting is allowed; the mode is passed on when the switch is opened.
     */
    public void checkShServiceWithMode(Consumer<Boolean> resultCallback, int techPopupForce) {
        this.resultCallback = resultCallback;
        this.mode = techPopupForce;
        if (!CommonUtils2.isSmartHandwritingSupported(activity.getApplicationContext())) {
            return;
        }
        // Example: allowed false with the full model allowed leads to the notice dialog; allowed
        // false without it leads to the services dialog; allowed true answers true at once.
        if (!SettingsUtils.isSmartHandwritingAllowed(activity)) {
            if (SettingsUtils.isFullModelAllowed(activity)) {
                showSmartHandwritingDialog();
            } else {
                showFullServiceDialog();
            }
        } else {
            this.resultCallback.accept(true);
        }
    }

    public void destroy() {
        if (null != fullServiceDialog) {
            fullServiceDialog.release();
            fullServiceDialog = null;
        }
        if (null != shDialog) {
            shDialog.release();
            shDialog = null;
        }
        resultCallback = null;
    }

    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.debug(TAG, "result, is agree: " + isAgree + " , is full:" + isFull);
        SettingsUtils.setShServiceDialogShown(activity);
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            CommonUtils2.openSmartHandwritingSwitch(activity, mode);
        } else {
            CommonUtils2.closeSmartHandwritingSwitch(activity);
        }

        if (null != resultCallback) {
            resultCallback.accept(isAgree && isFull);
        }
    }

    @Override
    public void onPrivacyAgreed() {
        SettingsUtils.setSmartHandwritingAllowed(activity, true);
        SettingsUtils.setShServiceDialogShown(activity);
        CommonUtils2.openSmartHandwritingSwitch(activity, mode);

        if (null != resultCallback) {
            resultCallback.accept(true);
        }
    }

    @Override
    public void onPrivacyDisagreed() {
        SettingsUtils.setSmartHandwritingAllowed(activity, false);
        SettingsUtils.setShServiceDialogShown(activity);
        CommonUtils2.closeSmartHandwritingSwitch(activity);

        if (null != resultCallback) {
            resultCallback.accept(false);
        }
    }
}
