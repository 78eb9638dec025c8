/*
 * Drives the collection card built from a copied link and builds gesture-share tasks, handing both
 * to the OfflineCollectManager queues. A refresh reads the clipboard off the main thread and falls
 * back to a saved url younger than 15 minutes; showCard then creates the card's task. A preloaded
 * url is reported at once, and any other url is risk-checked, after which onRiskChecked preloads
 * the page and refreshes the UI. A click, or an accepted privacy dialog, queues the task and
 * clears it. The task, url, sourceKey, showStartTime and preloadEnabled fields are shared across
 * these steps, and loadCallback turns load results into toasts and float windows.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.collect.CollectError;
import app.collect.CollectPhase;
import app.collect.ShareChannel;
import app.mht.CollectUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.offlinecollect.view.CollectFloatWindow;
import com.hihonor.notes.offlinecollect.view.CollectionCallback;
import com.hihonor.notes.offlinecollect.view.CollectionTaskLoader;
import com.hihonor.notes.offlinecollect.view.ScreenshotFloatWindow;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import logging2.NotePadLog;
import app.collect2.CollectTask;
import picdownload.PicsDownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CollectionSession extends CollectionManager implements ServicePrivacyManager.OfflineCallback {
    private static final String TAG = "MultiCollectionManager";

    private ScreenshotFloatWindow screenshotFloatWindow;

    private NotePadNewFragment.OfflineCollectInterface offlineCollectInterface;

    /**
     * When false, a gesture-share result with the collect center package enabled gets no
     * float-window feedback here; set through setShowSnackBar.
     */
    private boolean isShowSnackBar;

    private ClipboardManager clipboardManager;

    /**
     * Gesture tasks awaiting a risk result; onRiskChecked queues and removes each one whose origin
     * url equals its sourcePkg argument.
     */
    private List<CollectTask> pendingTasks = new ArrayList<>();

    private ServicePrivacyManager serviceHelper;

    /**
     * When the current card was shown, reported with the task's exposure.
     */
    private long showStartTime;

    /**
     * Source of the shown url, for the reports.
     */
    private String sourceKey = "";

    /**
     * A card's task is preloaded at most once; loading any task turns this off.
     */
    private boolean preloadEnabled = true;

    /**
     * Receives load results from the task loader; OfflineCollectManager also fetches it through
     * getLoadCallback and passes it to the save step.
     */
    private CollectionCallback loadCallback = new CollectionCallback() {

        @Override
        public void onCollectResult(CollectError error, String folderUuid, String content, int calcHeight,
                                    String packageName, ShareChannel shareChannel) {
            // Results are dropped when there is no context or the error is anything but DEFAULT,
            // so only successful collects give feedback.
            if (null == context) {
                return;
            }
            if (error != CollectError.DEFAULT) {
                return;
            }
            // The copy toast appears only when the result went to a folder other than the one the
            // list shows, and the list is not on "all_note"; with no interface set it is skipped.
            if (null != offlineCollectInterface
                    && !TextUtils.equals(folderUuid, offlineCollectInterface.getCurFolderUuid())
                    && !TextUtils.equals(offlineCollectInterface.getCurFolderUuid(), "all_note")) {
                ThreadManager.getInstance().postToMain(() -> showCopyToast(content));
            }
            NotePadLog.info(TAG, "onLoadedOfflineCollect: mIsShowSnackBar = " + isShowSnackBar);
            // With snack bars off, a gesture share defers to the collect center when its package
            // is enabled. Example: isShowSnackBar false, GESTURE_SHARE and package enabled returns
            // here; the same case with isShowSnackBar true reaches the gesture branch below and
            // shows the toast with its last flag true.
            if (!isShowSnackBar
                    && (shareChannel == ShareChannel.GESTURE_SHARE)
                    && CommonUtils2.isPackageEnabled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                NotePadLog.info(TAG, "onLoadedOfflineCollect, collectcenter should show snackbar");
                return;
            }
            ThreadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    NotePadLog.info(TAG, "onLoadedOfflineCollect show");
                    if (screenshotFloatWindow != null) {
                        screenshotFloatWindow.collect();
                    }

                    // 手势分享时仅在收藏中心就绪时展示
                    if (shareChannel == ShareChannel.GESTURE_SHARE) {
                        // The package is checked again on the main thread; if it is no longer
                        // enabled, a gesture result shows no toast.
                        if (CommonUtils2.isPackageEnabled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                            CollectFloatWindow.getInstance().showCollectionToast(folderUuid, calcHeight, packageName, true);
                        }
                    } else {
                        // Every other channel always shows the toast, with false as the last flag.
                        CollectFloatWindow.getInstance().showCollectionToast(folderUuid, calcHeight, packageName, false);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            if (null != offlineCollectInterface) {
                offlineCollectInterface.updateUi();
            }
        }

        // Fills the copy-toast string with the collected content; Locale.ROOT keeps the formatting
        // independent of the device locale.
        private void showCopyToast(String content) {
            Toast.makeText(context, String.format(Locale.ROOT, context.getString(
                    R.string.offline_collection_toast_content_copy), content), Toast.LENGTH_SHORT).show();
        }
    };

    public CollectionSession(Context context) {
        NotePadLog.debug(TAG, "new MultiCollectionManager");
        this.context = context;
        // Only a ClipboardManager is kept; otherwise the field stays null and the clipboard read
        // yields no url.
        if (context.getSystemService(Context.CLIPBOARD_SERVICE) instanceof ClipboardManager) {
            clipboardManager =
                    (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    /**
     * 使用url显示collection卡片
     */
    private void showCard(String url) {
        NotePadLog.info(TAG, "showCard");

        // The start time and source key are set before the user-closed check, so they hold this
        // url even when its card is not loaded.
        showStartTime = System.currentTimeMillis();
        // 获取来源标识，做统计用
        sourceKey = CollectUtils.getReportUrl(url);
        if (isUserClosed(url)) {
            NotePadLog.info(TAG, "user canceled this url. do not load url.");
            return;
        }
        CollectUtils.logStep(ShareChannel.COPY_URL_SHARE, "copy link - show card");
        // The default folder uuid is looked up off the caller's thread; the task is built only
        // when that lookup returns.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>(new Void[0]) {
            @Override
            protected String doInBackground(Void[] voids) {
                return getDefaultFolderUuid();
            }

            @Override
            protected void onPostExecute(String resultUrl) {
                super.onPostExecute(resultUrl);
                ShareChannel shareChannel = ShareChannel.COPY_URL_SHARE;
                // Each showCard replaces the current task, and resetting preloadEnabled lets this
                // new card's task be preloaded once.
                task = new CollectTask(url, resultUrl, shareChannel);
                preloadEnabled = true;
                task.setParseRuleKey(sourceKey);
                // A url that was already preloaded skips the risk check: its display time is set
                // and its exposure is reported right away. Any other url goes through checkUrlRisk
                // first.
                if (isPreloaded(url)) {
                    NotePadLog.debug(TAG, "this url has preloaded.");
                    task.setDisplayTime(showStartTime);
                    NotePadReporter.reportOfflineCollectUiExposure(context, shareChannel.getIndex(), sourceKey);
                } else {
                    checkUrlRisk(url, task.getOriginUrl(), task.getCollectEnter());
                }
            }
        });
    }

    /**
     * 显示离线采集card
     */
    private void showOfflineCollectCard() {
        NotePadLog.info(TAG, "showOfflineCollectCard");

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, String>(new Void[0]) {

            @Override
            protected String doInBackground(Void... voids) {
                // Without a clipboard service there is no url, and onPostExecute falls back to the
                // saved one.
                if (clipboardManager == null) {
                    return null;
                }
                String clipboardUrl = null;
                ClipData clipData = clipboardManager.getPrimaryClip();
                // Only the first clip item's text is read; extractUrl pulls the url out of it.
                if (clipData != null && clipData.getItemAt(0) != null
                        && clipData.getItemAt(0).getText() != null) {
                    clipboardUrl = clipData.getItemAt(0).getText().toString();
                }
                return CollectUtils.extractUrl(clipboardUrl);
            }

            @Override
            protected void onPostExecute(String clipboardUrl) {
                super.onPostExecute(clipboardUrl);
                NotePadLog.info(TAG, "showOfflineCollectCard onPostExecute");
                // The url field takes the clipboard result even when it is empty, before any
                // fallback to the saved url.
                url = clipboardUrl;
                if (TextUtils.isEmpty(clipboardUrl)) {
                    clipboardUrl = OfflineCollectSp.getInstance().getString("offline_collect_url", "");
                    if (TextUtils.isEmpty(clipboardUrl)) {
                        NotePadLog.info(TAG, "User never use collection.");
                        return;
                    } else {
                        long urlTime = OfflineCollectSp.getInstance().getLong("offline_collect_url_time");
                        // A saved url older than 900000 ms is dropped. Saved 16 minutes ago gives
                        // 960000 > 900000, so the saved info is cleared, the UI is refreshed and
                        // no card is shown; at 10 minutes (600000) the saved url is shown again.
                        if (System.currentTimeMillis() - urlTime > 900000L) {
                            // 超过15分钟，清空保存的url
                            updateCollectInfo("", "");
                            if (offlineCollectInterface != null) {
                                offlineCollectInterface.updateUi();
                            }
                            return;
                        }
                    }
                } else {
                    // A fresh clipboard url gets the web view set up before its card is shown.
                    if (offlineCollectInterface != null) {
                        offlineCollectInterface.initWebView();
                    }
                }
                showCard(clipboardUrl);
            }
        });
    }

    /**
     * 开始离线采集
     */
    private void startCollecting() {
        CollectUtils.logStep(ShareChannel.COPY_URL_SHARE, "copy link - user click saving");
        // The tips view is hidden and any pending load is stopped, even when there is no task to
        // collect.
        recyclerInterface.setIsOfflineCollectTipsViewShow(false);
        cancelPending();
        if (task == null) {
            return;
        }

        // Marked COLLECTING before queueing, so OfflineCollectManager.countCollecting counts it
        // and the UI refresh sees the new phase.
        task.setCollectStatus(CollectPhase.COLLECTING);
        if (offlineCollectInterface != null) {
            offlineCollectInterface.updateUi();
        }

        // A task whose page already loaded goes straight to saving; any other task waits for the
        // loader.
        if (task.isLoaded()) { // 已采集完成
            OfflineCollectManager.getInstance().addLoadFinishTask(task);
        } else {
            OfflineCollectManager.getInstance().addTask(task);
        }
        NotePadLog.info(TAG, "startOfflineCollect set mCollectingTask null");
        // Clearing the task ends the card; the next showCard builds a new one.
        task = null;
    }

    /**
     * 预加载当前卡片对应的任务
     */
    public void loadPreTask() {
        // Preloads only a card task that is not yet loaded, at most once per card, and only after
        // the offline agreement is granted.
        if (task != null && !task.isLoaded() && preloadEnabled
                && SettingsUtils.isOfflineAgreementGranted(context)) {
            NotePadLog.info(TAG, "loadPreTask");
            // Cleared before loading, so repeated calls, such as each empty wait queue in
            // handleWaitLoadQueue, start no second load until showCard resets it.
            preloadEnabled = false;
            // taskLoader is read once into a local, so the null check and the call use the same
            // loader.
            CollectionTaskLoader loader = taskLoader;
            if (loader != null) {
                loader.loadTask(task, loadCallback);
            }
        }
    }

    /**
     * 设置是否展示吐司等控件
     *
     * @param isShowSnackBar 是否展示吐司等控件
     */
    public void setShowSnackBar(boolean isShowSnackBar) {
        this.isShowSnackBar = isShowSnackBar;
    }

    @Override
    protected void onRiskChecked(String url, int riskLevel, String sourcePkg, ShareChannel from) {
        // The url is stored before the loader check, so it is kept even when the method returns
        // early.
        this.url = url;
        if (taskLoader == null) {
            NotePadLog.error(TAG, "checkRiskDone, but collection task loader is null, return");
            return;
        }

        if (task != null && from == ShareChannel.COPY_URL_SHARE) {
            updateCollectInfo("", url);
            if (offlineCollectInterface != null) {
                // Without an interface, the card's times, the preload, the exposure report and the
                // UI refresh are all skipped.
                task.setDisplayTime(showStartTime);
                task.setClickableTime(System.currentTimeMillis());
                NotePadLog.info(TAG, "checkUrl risk done loadPreTask");
                loadPreTask();
                NotePadReporter.reportOfflineCollectUiExposure(context, 1, sourceKey);
                offlineCollectInterface.updateUi();
            }
        } else if (from == ShareChannel.GESTURE_SHARE) {
            // 1.筛选url相等的task
            // 2.开始加载
            NotePadLog.info(TAG, "check risk done and load task");
            // Each pending gesture task whose origin url equals sourcePkg is queued for loading
            // and removed through the iterator, which avoids a ConcurrentModificationException on
            // the ArrayList. Tasks that do not match stay pending.
            Iterator<CollectTask> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                CollectTask task = iterator.next();
                if (task.getOriginUrl().equals(sourcePkg)) {
                    task.setClickableTime(System.currentTimeMillis());
                    OfflineCollectManager.getInstance().addTask(task);
                    // 删除已处理过的url task
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 加载任务
     *
     * @param task task
     */
    public void loadTask(CollectTask task) {
        NotePadLog.info(TAG, "loadTask");
        // Any direct load turns preloading off, so loadPreTask does nothing until showCard builds
        // the next card.
        preloadEnabled = false;
        CollectionTaskLoader loader = taskLoader;
        if (loader != null) {
            loader.loadTask(task, loadCallback);
        }
    }

    @Override
    public void onOfflineCancelCallback() {
        // 用户取消
    }

    @Override
    public void onOfflineClickCallback() {
        // The privacy dialog opened by startOfflineCollect lands here when the user accepts, and
        // the collect goes on.
        startCollecting();
    }

    public void setOfflineInterface(NotePadNewFragment.OfflineCollectInterface offlineCollectInterface) {
        this.offlineCollectInterface = offlineCollectInterface;
    }

    public void setScreenshotFloatWindow(ScreenshotFloatWindow screenshotFloatWindow) {
        this.screenshotFloatWindow = screenshotFloatWindow;
    }

    /**
     * 开始离线采集，未同意时先弹出服务提示
     *
     * @param hostContext 用于弹窗的Activity
     */
    public void startOfflineCollect(Context hostContext) {
        // Without the offline agreement nothing is collected yet: a dialog is posted to the main
        // thread, and only its click callback starts the collect.
        if (!SettingsUtils.isOfflineAgreementGranted(context)) {
            ThreadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    Context activityContext = hostContext;
                    // The dialog needs an Activity, and any other context only logs an error. When
                    // the helper reports that no dialog is needed, nothing happens and the task
                    // stays on the card.
                    if (activityContext != null && activityContext instanceof Activity) {
                        serviceHelper = new ServicePrivacyManager((Activity) activityContext);
                        if (serviceHelper != null && serviceHelper.isNeedShowDialog()) {
                            serviceHelper.setOfflineListener(CollectionSession.this);
                            serviceHelper.showOfflineDialog();
                        }
                        return;
                    }
                    NotePadLog.error(TAG, "startOfflineCollect context is null or not is Activity");
                }
            });
            return;
        }
        startCollecting();
    }

    /**
     * 构建手势分享的采集任务并加入等待加载队列
     */
    public CollectTask buildTask(String url, String title, String pageId, String packageName, String appName,
                          String summary, String activityName, int shareType, String extraInfo) {
        ShareChannel shareChannel = ShareChannel.GESTURE_SHARE;
        CollectUtils.logStep(shareChannel, "gesture - init task");
        // The folder comes from preferences, with a fixed uuid as the default when none is saved.
        String folderUuid = OfflineCollectSp.getInstance()
                .getString("offline_collect_folder_uuid", "57673149$72fd$48b3$a511$047c9d320a1b");
        CollectTask task = new CollectTask(url, folderUuid, shareChannel);
        // The display time and the clickable time are both the build time, since a gesture task
        // does not wait on a card.
        task.setDisplayTime(System.currentTimeMillis());
        if (!TextUtils.isEmpty(title)) {
            task.setTitle(title);
        }
        task.setSourcePackageName(packageName);
        task.setSourceActivity(activityName);
        task.setShareType(shareType);
        task.setSourceAppName(appName);
        task.setExtraInfo(extraInfo);
        // This overwrites the session-wide sourceKey that the card reports also use.
        sourceKey = CollectUtils.getReportUrl(url);
        // COLLECTING at once, so the task counts in countCollecting while it is queued.
        task.setCollectStatus(CollectPhase.COLLECTING);
        if (!TextUtils.isEmpty(summary)) {
            task.setSummary(summary);
        }
        BraneTixHelper.getInstance().initBraneTixConnection(context);
        NotePadLog.info(TAG, "buildTask, init power kit connection");
        task.setClickableTime(System.currentTimeMillis());
        // Content uris use the page id alone as the parse rule key, while other urls prefix the
        // source key; for example, sourceKey "k" and pageId "p" give "k#p".
        if (url.startsWith("content://")) {
            task.setParseRuleKey(pageId);
        } else {
            task.setParseRuleKey(sourceKey + "#" + pageId);
        }
        // Without a loader the task is built and returned but never queued.
        if (taskLoader == null) {
            NotePadLog.error(TAG, "buildTask, collection task loader is null, return");
            return task;
        }
        OfflineCollectManager.getInstance().addTask(task);
        return task;
    }

    /**
     * Collects the page that a gesture handed over (its address, or the uri of its local copy at filePath): a
     * gesture task is built and queued for loading; the local copy is deleted once the collect fails.
     */
    public void startCollection(String url, String title, String activityName, String appName, String filePath,
                                String packageName, String noteUuid, int type, String originUrl) {
        // setFilePath acts on the same object that buildTask just queued.
        buildTask(url, title, activityName, packageName, appName, null, activityName, type, originUrl)
                .setFilePath(filePath);
    }

    /**
     * 取消预加载任务
     */
    public void cancelPreLoadingTask() {
        NotePadLog.info(TAG, "cancelPreLoadingTask set mCollectingTask null");
        // Dropping the card task and stopping the loader's timer abandons any preload; the cancel
        // is reported with the copy-link channel index.
        task = null;
        cancelPending();
        NotePadReporter.reportUserCancelCollect(context, ShareChannel.COPY_URL_SHARE.getIndex(), sourceKey);
    }

    /**
     * 根据剪贴板刷新离线采集卡片，并重新检查图片下载
     */
    public void refreshCollectCard() {
        showOfflineCollectCard();
        PicsDownloadManager.reCheckPicDownLoad(context);
    }

    /**
     * Stops the loader's page load in progress, if any.
     */
    private void cancelPending() {
        CollectionTaskLoader loader = taskLoader;
        if (loader != null) {
            loader.stopTimer();
        }
    }

    public CollectionCallback getLoadCallback() {
        return loadCallback;
    }

    public ScreenshotFloatWindow getScreenshotFloatWindow() {
        return screenshotFloatWindow;
    }

    /**
     * 判断url是否已预加载
     *
     * @param url url
     * @return 是否已预加载
     */
    public boolean isPreloaded(String url) {
        // True only when the saved url equals the given one and the preload flag is set.
        String savedUrl = OfflineCollectSp.getInstance().getString("offline_collect_url", "");
        boolean isPreload = OfflineCollectSp.getInstance().getBoolean("offline_collect_is_preload", false);
        return savedUrl.equals(url) && isPreload;
    }

    /**
     * 是否存在保存的url且用户未关闭
     *
     * @return 是否展示采集卡片
     */
    public boolean shouldShowCollectCard() {
        String savedUrl = OfflineCollectSp.getInstance().getString("offline_collect_url", "");
        boolean isUserClose = OfflineCollectSp.getInstance().getBoolean("offline_collect_is_user_close", false);
        // A card is due when a url is saved and the user has not closed it.
        return !TextUtils.isEmpty(savedUrl) && !isUserClose;
    }
}
