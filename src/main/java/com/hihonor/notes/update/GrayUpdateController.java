/*
 * Runs the gray release update flow for one activity. checkForGrayUpdate asks GrayReleaseTest
 * whether this device is in the release, and the SDK then reports back through installListener. On
 * a hit the listener records the upgrade type and, unless it is silent, shows a notice dialog
 * whose download button starts the update. Download start and progress events then show and fill a
 * progress dialog, and download or install failures close both dialogs with a toast. Dialog work
 * is posted with runOnUiThread, and the activity, dialog, progress view and upgrade type fields
 * are shared between the listener and the dialog builders.
 */
package com.hihonor.notes.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.grayrelease.bean.ExtendConfig;
import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;
import com.hihonor.grayrelease.util.GrayReleaseTest;
import com.hihonor.grayrelease.util.updator.GrayReleaseInstallListener;
import com.hihonor.grayrelease.util.updator.GrayReleaseResultCallback;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;

import logging2.NotePadLog;

/**
 * Checks for a gray release update and drives its download and install dialogs.
 */
public class GrayUpdateController {
    private static final String TAG = "GrayUpdate";
    private Activity activity;
    /**
     * This is the content of the current progress dialog. onDownloadProgress looks up the percent
     * label, bar and title here, so it must be the view inside downloadDialog.
     */
    private View progressView;
    private AlertDialog noticeDialog;
    private AlertDialog downloadDialog;
    private GrayUpdateStateListener callback;
    private boolean grayscaleHit;
    /**
     * A boxed Integer compared by equals with the UpgradeType constants. It starts as
     * NORMAL_UPGRADE, so dialogs are shown unless a hit reports a silent upgrade.
     */
    private Integer upgradeType;

    public GrayUpdateController(Activity activity) {
        this.grayscaleHit = false;
        this.upgradeType = UpgradeType.NORMAL_UPGRADE;
        this.activity = activity;
    }

    /**
     * The same listener is passed to the initial check and to startUpdate, so it receives the
     * grayscale result as well as every download and install event.
     */
    private GrayReleaseInstallListener installListener = new GrayReleaseInstallListener() {
        @Override
        public void onGrayscaleNotHit() {
            NotePadLog.info(TAG, "onGrayscaleNotHit");
            grayscaleHit = false;
            // This is the callback stored by the latest checkForGrayUpdate. It is invoked directly
            // on the delivering thread, not posted to the UI thread.
            if (callback != null) {
                callback.onGrayscaleChecked(false);
            }
        }

        @Override
        public void onStartUpdateError(int code, String msg) {
            NotePadLog.error(TAG, "onStartUpdateError");
            // Also called from non-UI callbacks, so the dialogs are dismissed on the main thread.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> dismissDialogs());
        }

        @Override
        public void onDownloadFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.error(TAG, "onDownloadFail");
            // With no activity there is neither a dismissal nor a toast.
            if (activity == null) {
                NotePadLog.error(TAG, "onDownloadFail mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onGrayscaleHit(GrayTestResultDto grayTestResultDto) {
            grayscaleHit = true;
            NotePadLog.info(TAG, "onGrayscaleHit");
            // The callback is told before the upgrade type is read, so it learns of the hit even
            // for silent upgrades.
            if (callback != null) {
                callback.onGrayscaleChecked(true);
            }
            if (grayTestResultDto != null) {
                // A null result keeps the previous type, which is NORMAL_UPGRADE unless an earlier
                // hit changed it.
                upgradeType = grayTestResultDto.getUpgradeType();
                NotePadLog.info(TAG, "onGrayscaleHit mUpgradeType: " + upgradeType);
            }
            // 静默更新时无需弹窗提示
            if (upgradeType.equals(UpgradeType.SILENT_UPGRADE)) {
                return;
            }
            // showGrayUpdateNoticeDialog drops a null result, so only a non-null one produces a
            // dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGrayUpdateNoticeDialog(grayTestResultDto);
                }
            });
        }

        @Override
        public void onAppUninstalled(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onAppUninstalled");
        }

        @Override
        public void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onDownloadInstallCancel");
        }

        @Override
        public void onDownloadPause(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onDownloadPause");
        }

        @Override
        public void onDownloadProgress(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            if (activity == null || appStatusInfo == null) {
                NotePadLog.error(TAG, "onDownloadProgress mActivity or appStatusInfo is null");
                return;
            }
            // 静默更新时无需弹窗提示进度
            if (upgradeType.equals(UpgradeType.SILENT_UPGRADE)) {
                return;
            }
            // The percent is read on the callback thread and captured by the posted runnable.
            int percent = appStatusInfo.getProgress();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress is dropped unless the dialog built by showDownloadingDialog is on
                    // screen. This runnable never creates one.
                    if (progressView == null
                            || downloadDialog == null
                            || !downloadDialog.isShowing()) {
                        NotePadLog.info(TAG, "GrayReleaseTest mGrayUpdateProgressView is null");
                        return;
                    }
                    // 更新弹窗内容
                    HwTextView progressPercent = progressView.findViewById(
                            R.id.progress_bar_percent);
                    progressPercent.setText(percent + "%");
                    HwProgressBar progressBar = progressView.findViewById(
                            R.id.progress_bar);
                    progressBar.setProgress(percent);
                    // Only an exact 100 switches the title to completed and disables Cancel, so a
                    // finished download cannot be cancelled. Lower values update only the bar and
                    // label, for example 40 shows "40%".
                    if (percent == 100) {
                        // 更新进度为完成下载
                        HwTextView progressText = progressView.findViewById(
                                R.id.progress_bar_title);
                        progressText.setText(R.string.download_completed);
                        // 置灰取消按钮
                        Button cancelButton = downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (cancelButton != null) {
                            cancelButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        @Override
        public void onDownloadStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onDownloadStart");
            // 静默更新时无需弹窗提示进度
            if (upgradeType.equals(UpgradeType.SILENT_UPGRADE)) {
                return;
            }
            // showDownloadingDialog returns if a progress dialog is already showing, so repeated
            // start events do not stack dialogs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 下载中无进度，默认传入0
                    showDownloadingDialog(0);
                }
            });
        }

        @Override
        public void onDownloadSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onDownloadSuccess");
        }

        @Override
        public void onDownloadWaiting(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onDownloadWaiting");
        }

        @Override
        public void onInstallFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.error(TAG, "onInstallFail");
            if (activity == null) {
                NotePadLog.error(TAG, "onInstallFail mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    Toast.makeText(activity, R.string.install_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onInstallStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onInstallStart");
        }

        @Override
        public void onInstallSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {
            NotePadLog.info(TAG, "onInstallSuccess");
        }
    };

    /**
     * The constants are boxed Integers so they compare by equals with the SDK's Integer upgrade
     * type. Only SILENT_UPGRADE is tested anywhere in this class.
     */
    private static class UpgradeType {
        public static final Integer SILENT_UPGRADE = 1;
        public static final Integer NORMAL_UPGRADE = 2;
    }

    /**
     * Shared by both cancel buttons. It only logs the status code it receives.
     */
    private GrayReleaseResultCallback resultCallback = new GrayReleaseResultCallback() {
        @Override
        public void onCall(int status, String msg) {
            NotePadLog.info(TAG, "mGrayReleaseResultCallback i: " + status);
        }
    };

    /**
     * The button's default handling closes the progress dialog, and the SDK is asked to cancel the
     * update.
     */
    private void onDownloadCancelClick(DialogInterface dialog, int which) {
        NotePadLog.info(TAG, "showGrayUpdateDownloadDialog cancel");
        GrayReleaseTest.cancelUpdate(activity, resultCallback);
    }

    /**
     * startUpdate reuses installListener, so its download callbacks drive the progress dialog.
     */
    private void onStartUpdateClick(DialogInterface dialog, int which) {
        NotePadLog.info(TAG, "showGrayUpdateNoticeDialog startUpdate");
        GrayReleaseTest.startUpdate(activity,
                installListener);
    }

    private void onNoticeCancelClick(DialogInterface dialog, int which) {
        NotePadLog.info(TAG, "showGrayUpdateNoticeDialog cancel");
        GrayReleaseTest.cancelUpdate(activity, resultCallback);
    }

    /**
     * percent sets the initial bar and label, and onDownloadStart passes 0. A fresh progressView
     * is inflated on every call that gets past the showing check, replacing the view
     * onDownloadProgress reads.
     */
    private void showDownloadingDialog(int percent) {
        NotePadLog.info(TAG, "showGrayUpdateDownloadingDialog");
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }
        progressView = View.inflate(activity, R.layout.layout_gray_update_progress, null);
        if (progressView == null) {
            NotePadLog.error(TAG, "showGrayUpdateDownloadingDialog mGrayUpdateProgressView is null");
            return;
        }
        HwTextView progressPercent = progressView.findViewById(R.id.progress_bar_percent);
        progressPercent.setText(percent + "%");
        HwProgressBar progressBar = progressView.findViewById(R.id.progress_bar);
        progressBar.setProgress(percent);
        downloadDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.find_new_version))
                .setView(progressView)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDownloadCancelClick(dialog, which))
                .create();
        // downloadDialog was just created, so isShowing is false here and the finishing activity
        // is the real gate. If the activity is finishing, the dialog is stored but never shown,
        // and progress updates stop at their isShowing check.
        if (activity.isFinishing() || downloadDialog == null || downloadDialog.isShowing()) {
            return;
        }

        downloadDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, downloadDialog);
    }

    /**
     * The title uses layout style 1, with the fixed new-version string in element 1 and the SDK's
     * dialog title in element 2.
     */
    private void showGrayUpdateNoticeDialog(GrayTestResultDto grayTestResultDto) {
        NotePadLog.info(TAG, "showGrayUpdateNoticeDialog");
        if (grayTestResultDto == null) {
            NotePadLog.error(TAG, "showGrayUpdateNoticeDialog grayTestResultDto is null");
            return;
        }
        View view = View.inflate(activity, R.layout.layout_gray_update_notice_dialog, null);
        HwDialogTitle title = view.findViewById(R.id.dialog_title);
        title.setLayoutStyle(1);
        title.setElementText(activity.getResources().getString(R.string.find_new_version), 1);
        title.setElementText(grayTestResultDto.getDialogTitle(), 2);
        HwTextView contentText = view.findViewById(R.id.content_message);
        contentText.setText(grayTestResultDto.getDialogContent());
        // The movement method lets the body text scroll inside its view when it is longer than the
        // view's height.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        noticeDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.download_and_install,
                        (dialog, which) -> onStartUpdateClick(dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onNoticeCancelClick(dialog, which))
                .create();
        // When the activity is finishing, noticeDialog is stored but not shown; dismissDialogs
        // later clears it.
        if (!activity.isFinishing()) {
            noticeDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, noticeDialog);
        }
    }

    /**
     * The callback is stored before the agreement check. The method returns whatever
     * grayReleaseTest returns. If not all agreements are accepted, no check starts, the callback
     * is never called, and the result is false.
     */
    public boolean checkForGrayUpdate(GrayUpdateStateListener callback) {
        this.callback = callback;
        if (SettingsUtils.isAllAgreementsAccepted(activity)) {
            NotePadLog.info(TAG, "grayReleaseTest checkUpdate start");
            ExtendConfig extendConfig = new ExtendConfig();
            extendConfig.setNeedCustomInterface(true);
            boolean checkUpdateResult = GrayReleaseTest.grayReleaseTest(activity, null,
                    extendConfig, installListener);
            NotePadLog.info(TAG, "grayReleaseTest checkUpdate checkUpdateResult: " + checkUpdateResult);
            return checkUpdateResult;
        } else {
            NotePadLog.info(TAG, "grayReleaseTest checkUpdate not open");
            return false;
        }
    }

    /**
     * Each dialog is dismissed and its field set to null, so a second call does nothing.
     * progressView stays set, but progress updates then stop at the null downloadDialog. The
     * listener calls this from a runnable posted with runOnUiThread.
     */
    public void dismissDialogs() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * The callback is not told about a check that never started because agreements were not
     * accepted.
     */
    public interface GrayUpdateStateListener {
        /**
         * Reports the result of the grayscale check.
         *
         * @param hasChecked true if the device hit the gray release
         */
        void onGrayscaleChecked(boolean hasChecked);
    }
}
