/*
 * Runs an app-store update check and decides whether to show the store's update dialog.
 * checkUpdateFromAppMarket records whether the check is automatic or manual. If all agreements are
 * accepted, it starts the check through FeatureSwitch.init with marketCallback; otherwise it just
 * reports no update. marketCallback reads the result, hides versions the user has already been
 * shown in automatic mode, sets the has-new-version preference and tells the caller's
 * AppUpdateCallback. When the dialog is shown, interactionCallback saves the shown version code on
 * confirm or cancel, using lastResponse, which ties the two callbacks together.
 */
package com.hihonor.notes.update;

import android.app.Activity;
import android.app.Dialog;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;

import logging2.NotePadLog;

import app.update.CheckResult;
import app.update.FeatureSwitch;
import app.update.ResultCallback2;
import app.update.UpdateListener;

public class AppMarketUpdater {
    private static final String TAG = "MarketUpdate";

    private Activity activity;

    /**
     * Set on every check call that has an activity; true hides versions already alerted and shows
     * the dialog only for a new version, false (manual) shows it for any non-null result.
     */
    private boolean autoCheckEnabled = true;

    /**
     * Set by marketCallback only for result codes 0 and 1 and read by the dialog click handlers;
     * while null, extractVersionCode gives 0, which is the value stored.
     */
    private CheckResult lastResponse;

    private AppUpdateCallback callback;

    public AppMarketUpdater(Activity activity, AppUpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Passed to every showUpdateDialog call; most handlers only log, and only the confirm and
     * cancel clicks change state.
     */
    UpdateListener interactionCallback = new UpdateListener() {
        @Override
        public void onAppStorePageStart() {
            NotePadLog.info(TAG, "interactionCallback onAppStorePageStart");
        }

        // 交互结束
        @Override
        public void onInteractionEnd(int code) {
            NotePadLog.info(TAG, "interactionCallback onInteractionEnd");
        }

        @Override
        public void onNetTipDialogCancelClick(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onNetTipDialogCancelClick");
        }

        // 网络提示确认框确认回调
        @Override
        public void onNetTipDialogConfirmClick(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onNetTipDialogConfirmClick");
        }

        // 网络提示消失回调
        @Override
        public void onNetTipDialogDismiss(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onNetTipDialogDismiss");
        }

        // 网络提示开始回调
        @Override
        public void onNetTipDialogShow(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onNetTipDialogShow");
        }

        @Override
        public void onToastShow(String message) {
            NotePadLog.info(TAG, "interactionCallback onToastShow");
        }

        // 升级提示框取消回调
        @Override
        public void onUpdateDialogCancelClick(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onUpdateDialogCancelClick");
            // Storing the code in automatic mode makes a later automatic check with the same or a
            // lower code stop early in marketCallback; for example, cancelling on 120 stores 120,
            // so 120 is then hidden but 121 is shown.
            if (autoCheckEnabled) {
                long versionCode = extractVersionCode(lastResponse);
                NotePadLog.info(TAG, "interactionCallback onUpdateDialogCancelClick setAlertedVersionCode: " + versionCode);
                PreferenceUtil2.setMarketAlertedVersionCode(activity, versionCode);
            }
        }

        // 升级提示框确认回调
        @Override
        public void onUpdateDialogConfirmClick(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onUpdateDialogConfirmClick");
            if (autoCheckEnabled) {
                long versionCode = extractVersionCode(lastResponse);
                NotePadLog.info(TAG, "interactionCallback onUpdateDialogConfirmClick setAlertedVersionCode: " + versionCode);
                PreferenceUtil2.setMarketAlertedVersionCode(activity, versionCode);
            }
        }

        @Override
        public void onUpdateDialogDismiss(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onUpdateDialogDismiss");
        }

        @Override
        public void onUpdateDialogShow(Dialog dialog) {
            NotePadLog.info(TAG, "interactionCallback onUpdateDialogShow");
        }
    };

    ResultCallback2 marketCallback = new ResultCallback2() {
        @Override
        public void onCall(CheckResult appResponseInfo) {
            NotePadLog.info(TAG, "appMarketCallback onCall");
            // onMarketResponse fires before the null check, so the caller hears of a response even
            // when it is null; a null result then returns with no other callback and no preference
            // change.
            if (callback != null) {
                callback.onMarketResponse();
            }
            if (appResponseInfo == null) {
                return;
            }
            NotePadLog.info(TAG, "appMarketCallback appResponseInfo: getResultCode: " +
                appResponseInfo.getResultCode() + " getVersionCode:" + appResponseInfo.getVersionCode() + " getVersionName: " + appResponseInfo.getVersionName());
            if (autoCheckEnabled) {
                long newVersionCode = extractVersionCode(appResponseInfo);
                long alertedVersionCode = PreferenceUtil2.getMarketAlertedVersionCode(activity);
                NotePadLog.info(TAG, "appMarketCallback newVersionCode: " + newVersionCode + " alertedVersionCode: " + alertedVersionCode);
                // A version code of 0 or less is never treated as already alerted; a suppressed
                // result returns before the switch, so neither onNewVersionFound nor
                // onCheckNoUpdate fires and the stored flag is left as it was.
                if (newVersionCode > 0 && newVersionCode <= alertedVersionCode) {
                    NotePadLog.info(TAG, "appMarketCallback appResponseInfo not new version, return");
                    return;
                }
            }
            switch (appResponseInfo.getResultCode()) {
                // -1 and any unknown code count as a failure; lastResponse is not updated, yet
                // manual mode still shows the dialog with this failed result.
                case -1:
                default:
                    // 检查失败
                    NotePadLog.info(TAG, "appMarketCallback check fail");
                    PreferenceUtil2.setMarketHasNewVersion(activity, false);
                    if (callback != null) {
                        callback.onCheckNoUpdate();
                    }
                    if (!autoCheckEnabled) {
                        FeatureSwitch.showUpdateDialog(activity, true, appResponseInfo, interactionCallback);
                    }
                    return;
                case 0:
                    // 有新版本
                    NotePadLog.info(TAG, "appMarketCallback has new version");
                    // Stored before the dialog opens so the click handlers save this result's
                    // version code.
                    lastResponse = appResponseInfo;
                    PreferenceUtil2.setMarketHasNewVersion(activity, true);
                    if (callback != null) {
                        callback.onNewVersionFound();
                    }
                    // Unlike the other cases, the dialog is shown in both automatic and manual
                    // mode.
                    FeatureSwitch.showUpdateDialog(activity, true, appResponseInfo, interactionCallback);
                    return;
                case 1:
                    // 没有查询到新版本号
                    NotePadLog.info(TAG, "appMarketCallback no new version");
                    lastResponse = appResponseInfo;
                    PreferenceUtil2.setMarketHasNewVersion(activity, false);
                    if (callback != null) {
                        callback.onCheckNoUpdate();
                    }
                    if (!autoCheckEnabled) {
                        FeatureSwitch.showUpdateDialog(activity, true, appResponseInfo, interactionCallback);
                    }
                    return;
            }
        }
    };

    /**
     * Null gives 0; otherwise the result's version code goes through CommonUtils2.parseLong.
     */
    private long extractVersionCode(CheckResult appResponseInfo) {
        if (appResponseInfo == null) {
            return 0;
        }
        return CommonUtils2.parseLong(appResponseInfo.getVersionCode());
    }

    public void checkUpdateFromAppMarket(boolean autoCheckUpdate) {
        // Returns before the mode is changed, so autoCheckEnabled keeps its previous value and no
        // caller callback fires.
        if (activity == null) {
            NotePadLog.error(TAG, "checkUpdateFromAppMarket mActivity is null");
            return;
        }
        // Set before FeatureSwitch.init so marketCallback and the dialog handlers act on this
        // check's mode.
        autoCheckEnabled = autoCheckUpdate;
        NotePadLog.info(TAG, "checkUpdateFromAppMarket mAutoCheckUpdate: " + autoCheckEnabled);
        if (PreferenceUtil2.isAllAgreementsAccepted(activity)) {
            // 检查更新
            NotePadLog.info(TAG, "checkUpdateFromAppMarket start");
            if (callback != null) {
                callback.onCheckStart();
            }
            FeatureSwitch.init(activity, marketCallback);
        } else {
            // No check is made: the flag is cleared and only onCheckNoUpdate fires, without
            // onCheckStart or onMarketResponse.
            PreferenceUtil2.setMarketHasNewVersion(activity, false);
            if (callback != null) {
                callback.onCheckNoUpdate();
            }
            NotePadLog.info(TAG, "checkUpdateFromAppMarket not open");
        }
    }

    /**
     * In a started check the caller gets onCheckStart, then onMarketResponse, then
     * onNewVersionFound or onCheckNoUpdate unless the result was null or suppressed.
     */
    public interface AppUpdateCallback {
        void onCheckStart();

        void onNewVersionFound();

        void onCheckNoUpdate();

        void onMarketResponse();
    }
}
