/*
 * Shows the app-update prompt and carries the user's choice through to either the app market or an
 * in-app download. showUpdateDialog builds the prompt with buildRemindDialog. Its confirm action
 * either opens the market or checks the network type, then calls showMobileNetworkDialog on mobile
 * data or startDownload otherwise. startDownload passes a wrapping InteractionCallback to
 * FeatureSwitch.checkUpdate; the wrapper stores a status code through
 * UpdateSdkImpl.setUpdateStatus and then forwards each event to the caller's callback. Each way an
 * interaction ends is reported with a numeric code through UpdateSdkImpl.notifyInteractionEnd.
 * Button handlers close dialogs through dismissDialog, which detaches the dismiss listener so that
 * only the handler's own end code is reported.
 */
package app.update.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbebex.updater.upsdk.R;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;
import com.hihonor.baselib.utils.CommonUtils2;

import app.image.loader.ImageLoader;
import app.util3.MainThreadRunner;

import java.lang.ref.WeakReference;

import app.update.CheckResult;
import app.update.DownloadStatus;
import app.update.FeatureSwitch;
import app.update.InteractionCallback;
import app.update.UpdateListener;
import appinfo.AppDetailInfo;

public class DialogManager {

    private static final String TAG = "DialogManager";

    /**
     * Returns a dialog that is already on screen, because buildRemindDialog calls show() itself.
     * The positive label and the download tip both depend on isInAppMarket, and a forced update
     * gets a dialog that cannot be cancelled and has no negative button.
     */
    public static Dialog showUpdateDialog(final Context context, final AppDetailInfo appInfo,
                                          final boolean isManual, final UpdateListener updateListener, final InteractionCallback callback) {
        // Resource strings come from the application context, but the original context still goes
        // to the dialog builders, because applyDialogWindow picks the window type by checking
        // whether that context is an Activity.
        Context appContext = context.getApplicationContext();
        String title = appContext.getString(R.string.update_new_version_found);
        String negativeText = appContext.getString(R.string.update_btn_cancel);
        String notifyUpdate = appContext.getString(R.string.update_btn_notify_update);
        String positiveText = appInfo.isInAppMarket() ? appContext
                .getString(R.string.update_btn_go_to_update) : notifyUpdate;
        final String appName = appInfo.getAppName();
        String appVersion = appContext.getString(R.string.update_app_version) + "：" + appInfo.getVersionName();
        SpannableStringBuilder appInfoBuilder = new SpannableStringBuilder();
        String size = appContext.getString(R.string.update_app_size);
        appInfoBuilder.append(AppUtil2.getStyledLabel(appContext, size + "："));
        appInfoBuilder.append(AppInfoUtils.getAppSizeText(appContext, appInfo));
        // A null URL makes loadIcon skip the image loader and show only the local application
        // icon.
        String appIconUrl = (appInfo.isUseLocalIcon() || TextUtils.isEmpty(appInfo.getIconAddr())) ? null : appInfo.getIconAddr();
        String message = TextUtils.isEmpty(appInfo.getDesc()) ? "" : appInfo.getDesc();
        // The positive button text is placed into the tip's format string, so the tip names the
        // button the user is asked to press.
        String downloadTip = !appInfo.isInAppMarket() ? appContext.getString(R.string.update_dialog_download_tip,
                positiveText) : appContext.getString(R.string.update_dialog_tip, positiveText);

        //设置弹窗点击事件
        DialogActionListener actionListener = new DialogActionListener() {
            // dismissDialog removes the dismiss listener before closing the dialog, so a cancel
            // click reports 3009 and not the 3011 of the dismiss listener. The end code is sent
            // only when a listener exists.
            @Override
            public void onCancel(Dialog dialog) {
                dismissDialog(dialog);
                if (updateListener != null) {
                    updateListener.onUpdateDialogCancelClick(dialog);
                    UpdateSdkImpl.notifyInteractionEnd(updateListener, 3009);
                }
            }

            //确定：前往应用市场或开始下载
            @Override
            public void onConfirm(Dialog dialog) {
                if (updateListener != null) {
                    updateListener.onUpdateDialogConfirmClick(dialog);
                }
                boolean isSkipAppMarket = appInfo.isInAppMarket();
                Logger2.logInfo(TAG, "inAppMarket=" + isSkipAppMarket);
                if (isSkipAppMarket) {
                    String packageName = appInfo.getPkgName();
                    boolean hasGoToUpdate = AppUtil2.goToAppMarket(appContext, packageName, appName, appInfo.getMarketParam());
                    // On failure the dialog is left open so the user can press confirm again or
                    // cancel. 3008 is sent even when updateListener is null.
                    if (!hasGoToUpdate) {
                        Logger2.logWarning(TAG, "failed to skip app market");
                        String failMsg = appContext.getString(R.string.update_message_update_fail);
                        UpdateSdkImpl.showResult(appContext, failMsg, isManual, updateListener);
                        UpdateSdkImpl.notifyInteractionEnd(updateListener, 3008);
                    } else {
                        Logger2.logInfo(TAG, "successfully skip app market");
                        dismissDialog(dialog);
                        if (updateListener != null) {
                            updateListener.onAppStorePageStart();
                            UpdateSdkImpl.notifyInteractionEnd(updateListener, 3007);
                        }
                    }
                    return;
                }
                // The existing note marks type 0 as no connection; in that case the dialog closes
                // with 3003 and no download is attempted.
                int networkType = NetworkUtil2.getNetworkType(appContext);
                // 0 表示无网络连接
                if (networkType == 0) {
                    String failMsg = appContext.getString(R.string.app_list_net_not_connect_des);
                    UpdateSdkImpl.showResult(appContext, failMsg, isManual, updateListener);
                    dismissDialog(dialog);
                    UpdateSdkImpl.notifyInteractionEnd(updateListener, 3003);
                    //网络不可用时直接返回
                    return;
                }
                boolean isMobileNetwork = NetworkUtil2.isMobileNetwork(networkType);
                // The prompt is closed before the next step, so the mobile-data dialog never
                // appears over it.
                dismissDialog(dialog);
                if (isMobileNetwork) {
                    showMobileNetworkDialog(context, isManual, appInfo, updateListener, callback);
                } else {
                    startDownload(context, isManual, appInfo, false, updateListener, callback);
                }
            }
        };

        //弹窗显示
        boolean isForce = AppInfoUtils.isForceUpdate(appInfo);
        // The show callback runs after the dialog is visible, since buildRemindDialog has already
        // shown it.
        Dialog dialog = buildRemindDialog(context, isForce, title, appName, appInfoBuilder, appVersion,
                appIconUrl, message, positiveText, negativeText, downloadTip, actionListener);
        if (updateListener != null) {
            updateListener.onUpdateDialogShow(dialog);
        }
        UpdateSdkImpl.setLoading(false);
        // Together with the missing negative button for forced updates, this leaves the positive
        // button as the only way out of a forced prompt.
        dialog.setCancelable(!isForce);
        // This listener is set after show(), and it fires only for dismissals that do not go
        // through dismissDialog, such as the back key on a cancelable prompt. Those report 3011.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onUpdateDialogDismiss(updateListener, dialog, dialogInterface);
            }
        });

        return dialog;
    }

    /**
     * The builder gets null button listeners, and the real listeners are put on the Button views
     * after show(). Android's AlertDialog closes itself automatically after a builder-registered
     * click, but a listener set directly on the button replaces that behaviour. This lets
     * DialogActionListener decide when to dismiss, for example leaving the prompt open after a
     * failed market launch.
     */
    private static AlertDialog buildRemindDialog(final Context context, final boolean isForce, final String title,
                                                 final String appName, CharSequence appInfo,
                                                 final CharSequence appVersion, final String appIconUrl, final String message,
                                                 final String positive, final String negative, final String downloadTip,
                                                 final DialogActionListener listener) {
        Context appContext = context.getApplicationContext();
        // 弹窗主题资源 id：强制更新与普通更新
        int themeResId = isForce ? 33947691 : 33948078;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
        builder.setView(R.layout.update_sdk_layout_update_remind);
        if (!isForce) {
            builder.setNegativeButton(negative, null);
        }
        builder.setPositiveButton(positive, null);

        final AlertDialog dialog = builder.create();
        // The window type has to be set before show() adds the window, which is why this call
        // comes first.
        applyDialogWindow(context, dialog);
        dialog.show();
        final Button negativeButton, positiveButton;
        TextView messageTv, downloadTip2;
        ImageView appIconImg;
        TextView titleTv, appNameTv, appVersionTv, appInfoTv;

        // Failures while finding or filling the views are logged only. The dialog is still
        // returned and its buttons are still wired below.
        try {
            // The layout passed to setView is inflated during show(), so these lookups work only
            // because show() has already run.
            View view = dialog.getWindow().getDecorView();
            messageTv = (TextView) view.findViewById(R.id.tv_message);
            downloadTip2 = (TextView) view.findViewById(R.id.tv_download_tip);
            appIconImg = (ImageView) view.findViewById(R.id.iv_update_app_icon);
            titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
            appNameTv = (TextView) view.findViewById(R.id.tv_content_title);
            appVersionTv = (TextView) view.findViewById(R.id.tv_app_version);
            appInfoTv = (TextView) view.findViewById(R.id.tv_app_info);

            //更新提示信息
            messageTv.setText(TextUtils.isEmpty(message) ? "" : message);

            //下载提示信息
            if (TextUtils.isEmpty(downloadTip)) {
                downloadTip2.setVisibility(View.GONE);
            } else {
                downloadTip2.setVisibility(View.VISIBLE);
                downloadTip2.setText(downloadTip);
            }

            //APP名称
            titleTv.setText(TextUtils.isEmpty(appName) ? "" : appName);

            appNameTv.setText(TextUtils.isEmpty(title) ? "" : title);//更新标题

            //APP版本
            appVersionTv.setText(TextUtils.isEmpty(appVersion) ? "" : appVersion);

            //APP包大小
            appInfoTv.setText(TextUtils.isEmpty(appInfo) ? "" : appInfo);

            AppUtil2.setRoundCorner(appIconImg, (int) CommonUtils2.dpToPxF(appContext, 12.0F));
            // The weak reference lets the background icon task run without keeping the image view,
            // and through it the dialog, reachable.
            WeakReference<ImageView> appImageView = new WeakReference<>(appIconImg);

            //APP图标，首先尝试从远端获取，若无则取本地
            loadAppIcon(appContext, appIconUrl, appImageView);
        } catch (Exception e) {
            Logger2.logError(TAG, "set dialog view error " + e);
        }

        // getButton returns null for the negative button when isForce skipped it, which is why
        // both buttons are null-checked before wiring.
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // A single listener serves both buttons and routes a click by comparing the clicked view's
        // identity with each button.
        OnClickCallback clickListener = new OnClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (listener == null) {
                    return;
                }
                if (negativeButton == v) {
                    listener.onCancel(dialog);
                } else if (positiveButton == v) {
                    listener.onConfirm(dialog);
                }
            }
        };
        if (negativeButton != null) {
            negativeButton.setAllCaps(false);
            negativeButton.setOnClickListener(clickListener);
        }
        if (positiveButton != null) {
            positiveButton.setAllCaps(false);
            positiveButton.setOnClickListener(clickListener);
        }
        return dialog;
    }

    /**
     * A non-Activity context has no activity window to attach to, so the dialog becomes an
     * application overlay window. startDownload checks Settings.canDrawOverlays for the same case
     * before showing a dialog again.
     */
    private static void applyDialogWindow(Context context, Dialog dialog) {
        if (context instanceof Activity) {
            Logger2.logInfo(TAG, "context type is activity");
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * loadIcon runs on BackgroundExecutor, and it posts any view update back to the main thread
     * itself.
     */
    private static void loadAppIcon(final Context context, final String appIconUrl, final WeakReference<ImageView> appImageView) {
        Runnable task = () -> loadIcon(appIconUrl, context, appImageView);
        BackgroundExecutor.execute(task);
    }

    /**
     * 重写InteractionCallback接口全部回调方法，实现根据APP检测结果页面预期展示
     */
    public static void startDownload(Context context, boolean isManual, AppDetailInfo appInfo, boolean isMobileNet,
                                     final UpdateListener updateListener, final InteractionCallback interaction) {
        Logger2.logInfo(TAG, "doDownload");
        // 3013 is sent before the check starts, and it is sent even when updateListener is null.
        UpdateSdkImpl.notifyInteractionEnd(updateListener, 3013);
        // The isMobileNet flag is passed through to the check. Every download and install callback
        // below first stores its own status code with setUpdateStatus and then forwards the same
        // object, so the stored status follows the latest event even when interaction is null.
        FeatureSwitch.checkUpdate(context, true, isMobileNet, new InteractionCallback() {

            //服务返回的检测结果回调，解析检查结果并获得控制码，最终展现的页面由控制码决定
            @Override
            public void onCall(CheckResult userResult) {
                // Replacing a null result with code -1 sends it into the failure-message branch
                // instead of throwing on getResultCode.
                if (userResult == null) {
                    Logger2.logWarning(TAG, "updateAndMonitorProgress responseInfo is null");
                    userResult = new CheckResult(-1);
                }
                int code = userResult.getResultCode();
                Logger2.logInfo(TAG, "onCall resultCode=" + code);
                // Code 7 shows the mobile-data dialog again, but only if the Activity is not
                // finishing or, for other contexts, overlays are permitted. When that condition
                // fails, code 7 falls to the else branch, gets the failure message and is
                // forwarded to interaction.
                if (code == 7 && (context instanceof Activity ? !((Activity) context)
                        .isFinishing() : Settings.canDrawOverlays(context))) {
                    // The work is posted to the main thread because it creates and shows a dialog.
                    MainThreadRunner.post(() -> showMobileNetworkDialog(context, isManual, appInfo, updateListener, interaction));
                } else {
                    String msg;
                    // Only codes 0 and 3 count as success: they record the app's version code as
                    // the version being updated and show the "updating" message. Every other code
                    // shows the failure message.
                    if (code == 0 || 3 == code) {
                        UpdateSdkImpl.setUpdatingVersion(appInfo.getVersionCode());
                        msg = context.getApplicationContext().getString(R.string.update_message_updating);
                    } else {
                        msg = context.getApplicationContext().getString(R.string.update_message_update_fail);
                    }
                    UpdateSdkImpl.showResult(context.getApplicationContext(), msg, isManual, updateListener);
                    if (interaction != null) {
                        interaction.onCall(userResult);
                    }
                }
            }

            @Override
            public void onDownloadFail(DownloadStatus userDownloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2006);
                Logger2.logInfo(TAG, "onDownloadFail");
                if (interaction != null) {
                    interaction.onDownloadFail(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadInstallCancel(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onDownloadInstallCancel");
                UpdateSdkImpl.setUpdateStatus(2008);
                if (interaction != null) {
                    interaction.onDownloadInstallCancel(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadPause(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onDownloadPause");
                UpdateSdkImpl.setUpdateStatus(2007);
                if (interaction != null) {
                    interaction.onDownloadPause(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadProgress(DownloadStatus userDownloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2004);
                if (interaction != null) {
                    interaction.onDownloadProgress(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadStart(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onDownloadStart");
                UpdateSdkImpl.setUpdateStatus(2003);
                if (interaction != null) {
                    interaction.onDownloadStart(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadSuccess(DownloadStatus userDownloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2005);
                Logger2.logInfo(TAG, "onDownloadSuccess");
                if (interaction != null) {
                    interaction.onDownloadSuccess(userDownloadInfo);
                }
            }

            @Override
            public void onDownloadWaiting(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onDownloadWaiting");
                UpdateSdkImpl.setUpdateStatus(2009);
                if (interaction != null) {
                    interaction.onDownloadWaiting(userDownloadInfo);
                }
            }

            @Override
            public void onInstallFail(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onInstallFail");
                UpdateSdkImpl.setUpdateStatus(2013);
                if (interaction != null) {
                    interaction.onInstallFail(userDownloadInfo);
                }
            }

            @Override
            public void onInstallStart(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onInstallStart");
                UpdateSdkImpl.setUpdateStatus(2011);
                if (interaction != null) {
                    interaction.onInstallStart(userDownloadInfo);
                }
            }

            @Override
            public void onInstallSuccess(DownloadStatus userDownloadInfo) {
                Logger2.logInfo(TAG, "onInstallSuccess");
                UpdateSdkImpl.setUpdateStatus(2012);
                if (interaction != null) {
                    interaction.onInstallSuccess(userDownloadInfo);
                }
            }

            // A service shutdown stores -1, the only negative status this wrapper sets.
            @Override
            public void onServiceShutdown() {
                Logger2.logInfo(TAG, "onServiceShutdown");
                UpdateSdkImpl.setUpdateStatus(-1);
                if (interaction != null) {
                    interaction.onServiceShutdown();
                }
            }
        });
    }

    /**
     * On a cache hit for a non-empty URL, the cached image is shown and nothing else runs.
     * Otherwise the host application's own icon, taken from context.getApplicationInfo() and not
     * from the updated app, is posted as a placeholder. The network load at the end then starts
     * for any non-empty URL, even after an exception in the try block.
     */
    private static void loadIcon(String url, Context context, WeakReference imageViewRef) {
        try {
            // The weak reference may already be cleared, in which case a null view is passed to
            // the image loader.
            if (!TextUtils.isEmpty(url) && ImageLoader.getInstance(context).hasCache2(url, (ImageView) imageViewRef.get())) {
                ImageLoader.getInstance(context).display(url, (ImageView) imageViewRef.get());
                return;
            }
            Logger2.logInfo(TAG, "get app icon");
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            if (drawable == null) {
                Logger2.logError(TAG, "get drawable is null");
            } else {
                // The drawable is posted to the main thread because it is applied to a view.
                MainThreadRunner.post(() -> setIconDrawable(imageViewRef, drawable));
            }
        } catch (Throwable t) {
            Logger2.logError(TAG, "load icon error " + t);
        }
        if (!TextUtils.isEmpty(url)) {
            Logger2.logInfo(TAG, "get network app icon");
            ImageLoader.getInstance(context).display(url, (ImageView) imageViewRef.get());
        }
    }

    /**
     * A cleared reference is only logged, and any exception thrown by setImageDrawable is caught
     * so the posted task cannot throw on the main thread.
     */
    private static void setIconDrawable(final WeakReference reference, final Drawable localIconDrawable) {
        try {
            if (reference.get() == null) {
                Logger2.logError(TAG, "image view is null");
            } else {
                ((ImageView) reference.get()).setImageDrawable(localIconDrawable);
            }
        } catch (Throwable t) {
            Logger2.logError(TAG, "setImageDrawable catch error, " + t);
        }
    }

    /**
     * The message is built from the app_package_dialog_tip format, with the byte count turned into
     * a readable size by Formatter.formatFileSize. Both buttons are always present, and they use
     * the same show-then-wire pattern as buildRemindDialog so the dialog does not close on its own
     * after a click.
     */
    private static Dialog buildMobileNetworkDialog(final Context context, long size,
                                                   final DialogActionListener callback) {
        Context appContext = context.getApplicationContext();
        String cancelText = appContext.getString(R.string.app_download_cancel);
        String continueText = appContext.getString(R.string.app_download_continue);
        String title = appContext.getString(R.string.mobile_network_remind_title);
        String content = String.format(appContext.getString(R.string.app_package_dialog_tip),
                Formatter.formatFileSize(context, size));
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                33947691);
        builder.setTitle(title);
        builder.setMessage(content);
        final Button negativeButton, positiveButton;
        builder.setNegativeButton(cancelText, null);
        builder.setPositiveButton(continueText, null);
        final AlertDialog dialog = builder.create();
        applyDialogWindow(context, dialog);
        dialog.show();
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        OnClickCallback clickListener = new OnClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (positiveButton == v) {
                    if (callback != null) {
                        callback.onConfirm(dialog);
                    }
                } else if (negativeButton == v) {
                    if (callback != null) {
                        callback.onCancel(dialog);
                    }
                }
            }
        };

        if (negativeButton != null) {
            negativeButton.setAllCaps(false);
            negativeButton.setOnClickListener(clickListener);
        }
        if (positiveButton != null) {
            positiveButton.setAllCaps(false);
            positiveButton.setOnClickListener(clickListener);
        }

        return dialog;
    }

    /**
     * Reports 3012 only for dismissals that bypass dismissDialog, because the button handlers
     * detach this listener first.
     */
    private static void onMobileDialogDismiss(UpdateListener updateListener, Dialog dialog2, DialogInterface dialog) {
        if (updateListener != null) {
            updateListener.onNetTipDialogDismiss(dialog2);
            UpdateSdkImpl.notifyInteractionEnd(updateListener, 3012);
        }
    }

    private static void onUpdateDialogDismiss(UpdateListener updateListener, Dialog dialog2, DialogInterface dialog) {
        if (updateListener != null) {
            updateListener.onUpdateDialogDismiss(dialog2);
            UpdateSdkImpl.notifyInteractionEnd(updateListener, 3011);
        }
    }

    /**
     * Does nothing for a null dialog or one that is not showing. Clearing the listener before
     * dismiss() stops the dismiss callback and its end code, so the caller's own code is the only
     * one reported for that dismissal.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * The dialog is already visible when buildMobileNetworkDialog returns, so the show callback,
     * the dismiss listener and the cancelable flag are all applied after it appears.
     */
    private static void showMobileNetworkDialog(Context context, boolean isManual, AppDetailInfo appInfo,
                                                UpdateListener updateListener, InteractionCallback callback) {
        long size = AppInfoUtils.getDownloadSize(appInfo);
        Dialog downloadDialog = buildMobileNetworkDialog(context, size, new DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dismissDialog(dialog);
                if (updateListener != null) {
                    updateListener.onNetTipDialogCancelClick(dialog);
                    UpdateSdkImpl.notifyInteractionEnd(updateListener, 3010);
                }
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dismissDialog(dialog);
                if (updateListener != null) {
                    updateListener.onNetTipDialogConfirmClick(dialog);
                }
                // The download restarts with isMobileNet set to true. If the check answers code 7
                // again, onCall shows this dialog once more.
                startDownload(context, isManual, appInfo, true, updateListener, callback);
            }
        });

        if (updateListener != null) {
            updateListener.onNetTipDialogShow(downloadDialog);
        }
        downloadDialog.setOnDismissListener(dialog -> onMobileDialogDismiss(updateListener, downloadDialog, dialog));
        downloadDialog.setCancelable(!AppInfoUtils.isForceUpdate(appInfo));
    }

    /**
     * Each implementation handles its own dismissal and end-code reporting; the click listeners
     * only route a button press to onCancel or onConfirm.
     */
    private interface DialogActionListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);

    }
}
