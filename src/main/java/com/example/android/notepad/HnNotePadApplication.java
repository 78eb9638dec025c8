/*
 * Process-wide application object that sets up shared state at startup and holds it for the rest
 * of the app. attachBaseContext publishes the static instance, and onCreate then fills the palette
 * colour map, reads display density and wide-colour support, creates the upload and download task
 * managers, and starts the background SyncInitTask. It also initialises helpers such as shortcuts,
 * the pen engine and lifecycle hooks. It keeps some state between screens: the lasso selection and
 * the selected note ids. It also exposes capability flags read from system properties or other
 * packages' metadata, and the cloud sync temp directories plus helpers to create or delete them.
 */
package com.example.android.notepad;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.CloudSyncUtils;
import com.example.android.notepad.data.NoteDataContract;
import com.example.android.notepad.handwriting.palette.PaletteUtils;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.provider.QuickNoteUris;
import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.reminder.GeofenceInterfaceCompat;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.support.stylus.SpanMarker;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ShortcutHelper;
import com.example.android.notepad.util.TaskManager;
import com.example.android.notepad.widget.IntentHandler;
import com.hihonor.android.notepad.alerts.NotePadAlertIntentService;
import com.hihonor.android.notepad.cloud.CloudSyncSwitchReceiver;
import com.hihonor.android.notepad.cloud.BraneTixManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: NotePadApplication<br>
 */

public class HnNotePadApplication extends Application {

    private static final String TAG = "HnNotePadApplication";

    /**
     * Read once when the class loads, with false as the default when the property is absent; later
     * property changes are not seen.
     */
    private static final boolean padPcMode = SystemPropertiesEx.getBoolean("msc.config.pad_pc_mode", false);
    private static boolean supportExtraExcludeComponents = false;
    ContentResolver mContentResolver;

    @SuppressLint("StaticFieldLeak")
    private static HnNotePadApplication  sInstance;

    private static boolean wideColorSupported;

    /**
     * Volatile so a value written by loadShareVersionMetadata on one thread is seen by readers on
     * other threads.
     */
    private static volatile boolean supportVersionNegotiation = false;
    private float density = 1.0f;

    // 上传任务管理类
    private TaskManager uploadManager = null;

    // 下载任务管理类
    private TaskManager downloadManager = null;

    // Cloud监听器
    private CloudSyncSwitchReceiver cloudSyncSwitchReceiver;
    private IHnSelectionData selectionData;

    /**
     * sync observer
     */
    ContentObserver mObserver = new SyncContentObserver(this, null);

    /**
     * quick note observer
     */
    ContentObserver quickNoteObserver = new QuickNoteContentObserver(this, null);
    private List<Long> selectedNoteIds;

    /**
     * 是否支持宽色域
     *
     * @return 支持返回true
     */
    public static boolean isSupportWideColor() {
        return wideColorSupported;
    }

    /**
     * 注册笔记和快捷笔记的内容监听
     *
     * @param application application
     */
    static void registerContentObservers(HnNotePadApplication application) {
        // Filled in onCreate, so a call made before then registers nothing.
        ContentResolver resolver = application.mContentResolver;
        if (resolver != null) {
            // A SecurityException from any registration skips the ones after it, so a failure on
            // the first URI leaves all three unregistered.
            try {
                resolver.registerContentObserver(NoteDataContract.CONTENT_URI, true, application.mObserver);
                application.mContentResolver.registerContentObserver(
                        NoteDataContract.SYNC_CONTENT_URI, true, application.mObserver);
                application.mContentResolver.registerContentObserver(
                        QuickNoteUris.QUICK_NOTE_URI, true, application.mObserver);
                // The quick note URI gets both observers: the sync observer and the quick-note
                // observer.
                application.mContentResolver.registerContentObserver(
                        QuickNoteUris.QUICK_NOTE_URI, true, application.quickNoteObserver);
            } catch (SecurityException e) {
                AppLogger.e(TAG, "initCloudSync: SecurityException.");
            }
        }
    }

    /**
     * sync service
     *
     * @param dataType dataType
     */
    final void requestSync(String dataType) {
        AppLogger.i(TAG, "start Sync.");
        Bundle extras = new Bundle();
        extras.putString("EXTRA_DATA_TYPE", dataType);
        // Defaults to 20000 when offline and drops to 0 when a network is connected; the value is
        // passed unchanged in the "delaytime" extra to the sync job controller.
        int delayTime = 20000;
        if (IntentUtils.isNetworkConnected(getApplicationContext())) {
            delayTime = 0;
        }
        extras.putInt("delaytime", delayTime);
        CloudSyncJobController.getsInstance(getApplicationContext()).requestSyncJob(extras);
    }

    public static HnNotePadApplication getAppContext() {
        return sInstance;
    }

    /**
     * 初始化宽色域
     *
     * @param context 上下文
     */
    private static void initSupportWideColor(Context context) {
        if (context == null) {
            return;
        }
        // Read from the current configuration and only called from onCreate, so the value reflects
        // the display at application start.
        wideColorSupported = context.getResources().getConfiguration().isScreenWideColorGamut();
    }

    final void loadShareVersionMetadata() {
        // If the package is not installed or has no metadata, the flag keeps its previous value,
        // which starts as false; Bundle.getBoolean also gives false when the key is missing.
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    "com.hihonor.android.instantshare", PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                AppLogger.e(TAG, "get hishare metadata fail, info error");
                return;
            }
            supportVersionNegotiation = appInfo.metaData.getBoolean("hwshare.support_version_negotiation");
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "get hishare metadata fail");
        }
    }

    final void loadExtraExcludeMetadata() {
        // Same pattern as loadShareVersionMetadata: a missing package, missing metadata or a
        // missing key leaves the flag false.
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    "com.hihonor.android.internal.app", PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                AppLogger.e(TAG, "get IsSupportNewShare metadata fail, info error");
                return;
            }
            supportExtraExcludeComponents = appInfo.metaData.getBoolean("hwresolver.support_extra_exclude_components");
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "get IsSupportNewShare metadata fail");
        }
    }

    /**
     * 注册cloud同步开关监听器
     */
    final void registerCloudSyncSwitchReceiver() {
        AppLogger.i(TAG, "registerCloudSyncSwitchReceiver");
        // 首先检查cloudSyncSwitchReceiver是否已经初始化
        if (cloudSyncSwitchReceiver == null) {
            cloudSyncSwitchReceiver = new CloudSyncSwitchReceiver();
        }
        try { // 动态注册广播接收者
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.android.hicloud.intent.SWITCH_CHANGED");
            // Only broadcasts from senders holding the given permission reach the receiver. A
            // SecurityException here also skips the status update below.
            getApplicationContext().registerReceiver(
                    cloudSyncSwitchReceiver, intentFilter, "com.huawei.hicloud.permission.hicloudSync", null);

            // 开关当前值
            CloudSyncUtils.setCloudSwitchStatus(this);
        } catch (SecurityException e) {
            AppLogger.e(TAG, "switchState SecurityException");
        }
    }

    /**
     * 判断pad连接pc的时候，pad是不是切换到pc模式下，横屏无导航栏的界面
     *
     * @return true:切换到了,false:没切换
     */
    public static boolean isPadPcMode() {
        return padPcMode;
    }

    public static boolean isSupportVersionNegotiation() {
        return supportVersionNegotiation;
    }

    /**
     * is support extra exclude component or not
     *
     * @return boolean
     */
    public static boolean isSupportExtraExcludeComponents() {
        return supportExtraExcludeComponents;
    }

    /**
     * 判断是否处在外接屏模式
     *
     * @param context 上下文环境
     * @return 外接屏模式返回true，否则返回false
     */
    public static boolean isExternalDisplayMode(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // External display mode requires both conditions: the window manager's default display is
        // not the main display, and the device is not using the pad layout. A null context gives
        // false.
        boolean isExtendDisplayMode = windowManager.getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY
                && !DeviceUtils.isPadLayout(context);
        return isExtendDisplayMode;
    }

    /**
     * get upload temporary dir
     *
     * @return File
     */
    public File getSyncUploadDir() {
        // Creates only the File object, not the directory; initSyncDirs creates it.
        return new File(getApplicationInfo().dataDir, "sync_upload");
    }

    /**
     * 初始化云同步临时文件夹
     */
    public void initSyncDirs() {
        File uploadDir = getSyncUploadDir();
        // mkdir creates a single directory level. A failure is only logged, so callers must not
        // assume the directory exists afterwards.
        if (!uploadDir.exists() && !uploadDir.mkdir()) {
            AppLogger.w(TAG, "init sync temp dir failed");
        }
        File downloadDir = getSyncDownloadDir();
        if (!downloadDir.exists() && !downloadDir.mkdir()) {
            AppLogger.w(TAG, "init sync temp dir failed");
        }
        File audioDir = IntentUtils.getRecordDir(getApplicationContext());
        if (!audioDir.exists() && !audioDir.mkdir()) {
            AppLogger.w(TAG, "init record dir failed");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Published before onCreate runs, so code running during onCreate can already use
        // getAppContext.
        sInstance = this;
    }

    /**
     * 获取屏幕density
     * @return density
     */
    public float getDensity() {
        return density;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Seven entries, keys 0 to 6, are put into the shared palette map on every process start,
        // replacing any earlier values for those keys.
        PaletteUtils.colorMap.put(0, -382419);
        PaletteUtils.colorMap.put(1, -16640);
        PaletteUtils.colorMap.put(2, -12071865);
        PaletteUtils.colorMap.put(3, -16733458);
        PaletteUtils.colorMap.put(4, -12626198);
        PaletteUtils.colorMap.put(5, -7722014);
        PaletteUtils.colorMap.put(6, -15132391);
        if (DeviceUtils.isLbsSupported()) {
            GeofenceInterfaceCompat.binderLBSService(this);    //初始化GeofenceService
        }
        initSupportWideColor(this);
        uploadManager = new TaskManager();
        downloadManager = new TaskManager();
        AppLogger.i(TAG, "init HnNotePadApplication");
        // Taken once at startup; getDensity does not follow later display or density changes.
        density = getResources().getDisplayMetrics().density;
        // Must be set before registerContentObservers is called, otherwise that method finds a
        // null resolver and does nothing.
        mContentResolver = getContentResolver();
        EncryptUtil.getSecretKeyFromFile(getApplicationContext());
        // The task runs on the background executor while the rest of onCreate continues without
        // waiting for it.
        BackgroundExecutor.getInstance().execute(new SyncInitTask(this));
        AppContextHolder.init(getApplicationContext());
        HnEngineFactory.setPenEngineContext(getApplicationContext());
        SpanMarker.initDensity(getApplicationContext());
        IntentUtils.deleteTempFile(getApplicationContext());
        DeviceUtils.initDeviceInfo();
        BraneTixManager.getInstance().initBraneTixConnection(getApplicationContext());
        ShortcutHelper.initShortcut(this);
        NotePadAlertIntentService.resetAllUnNotiAlerts(getApplicationContext());
        PermissionUtils.registerLifeCycle(this);
        IntentHandler.registerLifeCycle(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 删除下载文件
     */
    public void clearDownloadDir() {
        // Deletes through FileUtils.deleteFile on the directory path; initSyncDirs recreates the
        // directory.
        FileUtils.deleteFile(getSyncDownloadDir());
    }

    /**
     * 删除同步产生临时文件
     */
    public void clearSyncDirs() {
        // Clears the upload directory first, then the download directory.
        clearUploadDir();
        clearDownloadDir();
    }

    /**
     * 删除上传文件
     */
    public void clearUploadDir() {
        FileUtils.deleteFile(getSyncUploadDir());
    }


    /**
     * setLassoSelectInfo
     *
     * @param selectInfo selectInfo
     */
    public void setLassoSelectInfo(IHnSelectionData selectInfo) {
        selectionData = selectInfo;
    }

    /**
     * 获取上传任务管理类
     *
     * @return 上传任务管理类
     */
    public TaskManager getUploadManager() {
        return uploadManager;
    }

    /**
     * 添加选中的noteId
     * @param selectedNoteIds noteId
     */
    public void setSelectedNoteIds(List<Long> selectedNoteIds) {
        this.selectedNoteIds = selectedNoteIds;
    }

    /**
     * getSelectInfo
     *
     * @return selectInfo
     */
    public IHnSelectionData getLassoSelectInfo() {
        return selectionData;
    }

    /**
     * 获取下载任务管理类
     *
     * @return 下载任务管理类
     */
    public TaskManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 获取选中的id
     * @return list
     */
    public List<Long> getSelectedNoteIds() {
        // When nothing has been set, a new empty list is returned on each call, so adding to it is
        // not kept.
        return selectedNoteIds == null ? new ArrayList<>() : selectedNoteIds;
    }

    /**
     * get download temporary dir
     *
     * @return File
     */
    public File getSyncDownloadDir() {
        return new File(getApplicationInfo().dataDir, "sync_download");
    }
}
