/*
 * Process-wide application object that starts the notes app and holds state that its screens
 * share. onCreate does quick setup on the main thread and hands a long ordered chain of work to a
 * ThreadManager worker: notification channels, sync folders, the cloud switch, the upgrade check
 * and data migration. It then schedules database observers after 1 s and cleanup and reporting
 * after 3 s. The database and content observers turn note, task, folder and common-data changes
 * into cloud sync requests or calendar notices. It also keeps per-run in-memory state (unlocked
 * notes, dirty and recent keys, bitmap caches, lasso selection) and static checks of mode, screen
 * and share support.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.work.Data;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.AttachPointUtil;
import com.hihonor.baselib.util.BitmapLruCache;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ShortcutUtils;
import com.hihonor.baselib.util.StartupUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.AppStatusManager;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.aigc.meeting.BackgroundAiTaskManager;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.cloudsync.honor.PackageManagerProxy;
import com.hihonor.notes.cloudsync.honor.bean.CloudCommonTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudFolderTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudTaskTagBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.cloudsync.other.CloudSyncSwitchReceiver;
import com.hihonor.notes.cloudsync.other.CloudSyncUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.list.NoteThumbnailChecker;
import com.hihonor.notes.magiclink.SessionServerManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.BackgroundResFinder;
import com.hihonor.notes.note.edit.share.ExportNotificationManager;
import com.hihonor.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;
import com.hihonor.notes.note.voicecard.manager.NotePelriVexManager;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.ota.AppRenameReceiver;
import com.hihonor.notes.reminder.GeofenceInterfaceCompat;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.notes.writenote.TemplateResource;

import logging2.NotePadLog;
import talrefen.ExportManager;
import app.mht.OnlineCardUtil;
import share.res.ShareResFinder;
import app.task.NotePadContract;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HnNotePadApplication extends Application {
    private static final String TAG = "HnNotePadApplication";

    /**
     * Read once when the class loads, so a later change to the property is not seen until the
     * process starts again.
     */
    private static final boolean PAD_PC_MODE = SystemPropertiesEx.getBoolean("msc.config.pad_pc_mode", false);

    /**
     * Whether the resolver supports extra exclude components
     */
    private static boolean sIsSupportExcludeComponents = false;

    /**
     * Whether the resolver supports format conversion when sharing documents
     */
    private static boolean sIsSupportNewShareDoc = false;

    /**
     * Global Application object
     */
    private static HnNotePadApplication mApplication;

    /**
     * Whether to support wide color gamut screens
     */
    private static boolean mIsWideColorGamut;

    /**
     * Set by the first initCloudSwitchStatusOnce call, whichever of the startup worker or
     * reportLostAttachments gets there first, so later calls skip the initialisation.
     */
    private volatile boolean mCloudSwitchInit = false;

    /**
     * Created on the first registration and reused after that.
     */
    private CloudSyncSwitchReceiver switchReceiver;
    /**
     * Set by markSyncRequested and never cleared in this class.
     */
    private volatile boolean requestedSyncOnce = false;
    /**
     * Filled by readHiShareMetadata on the startup worker; it stays false until then, and also
     * when the package or the metadata is missing.
     */
    private static volatile boolean versionNegotiationSupported;
    /**
     * Each observer's first emission after observeForever is the current table contents rather
     * than a change, so it only sets its flag here; later emissions request syncs.
     */
    private static boolean mNoteFirst = false;
    private static boolean mTaskFirst = false;
    /**
     * Plays the same role for mCloudContentObserver: its first onChange is swallowed.
     */
    private static boolean mIsCalendarObserverInit = false;
    private static boolean mFolderFirst = false;
    private static boolean mCommonFirst = false;
    /**
     * Row count of the last note list seen by onNotesChanged; a smaller new count is read as a
     * deletion.
     */
    private int mNoteDbCount = 0;
    /**
     * Stays 1.0 until onCreate reads the display metrics.
     */
    private float mDensity = 1.0f;
    /**
     * Both caches are created in onCreate, so their getters return null before that.
     */
    private BitmapLruCache mBitmapCache = null;
    private BitmapLruCache mPreviewBitmapCache = null;
    /**
     * Keys are note uuids; the values put here are always 0 and only membership matters.
     * addDirtyKey also takes a uuid out of this recent map.
     */
    private Map<String, Integer> mRecentKeys = new HashMap<>();
    private final Map<String, Object> mPresetCache = new HashMap<>();
    private Map<String, Integer> mDirtyKeys = new HashMap<>();
    private ContentResolver mContentResolver;

    /**
     * The one field behind both getSelectionData and the lasso getter and setter.
     */
    private IHnSelectionData mSelectionData;
    /**
     * Null until setPendingKeys is called; getPendingKeys hides the null.
     */
    private List<String> mFirstKeys;
    /**
     * Raised by onAppUpgrade, then read and cleared once by consumeUpgradeFlag.
     */
    private volatile boolean isVersionUpdated = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before onCreate, so getInstance already works for code running during
        // base-context attachment, such as the call below.
        mApplication = this;
        // The assistant's library (com.hihonor.office.aigc) binds its services through the app's context.
        com.hihonor.office.aigc.AigcApplication.attachBaseContext(base);
    }

    /**
     * Creates the WebView provider instance through reflection when it has not been created yet.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public void hookWebViewProvider() {
        try {
            // Reads WebViewFactory's cached provider; a non-null value means WebView is already
            // set up in this process, and the method returns without change.
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field providerInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            providerInstanceField.setAccessible(true);
            Object sProviderInstance = providerInstanceField.get(null);
            if (sProviderInstance != null) {
                NotePadLog.info("hook", "sProviderInstance isn't null");
                return;
            }

            // Otherwise the provider is built here: getProviderClass resolves the implementation
            // class, and its static factory is called with a new WebViewDelegate made through the
            // delegate's non-public no-argument constructor.
            Method getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
            chromiumMethodName.setAccessible(true);
            String chromiumMethod = (String) chromiumMethodName.get(null);
            // The factory method's name comes from a framework constant; "create" is used when
            // that constant reads as null.
            if (chromiumMethod == null) {
                chromiumMethod = "create";
            }

            Method staticFactory = providerClass.getMethod(chromiumMethod, delegateClass);
            if (staticFactory != null) {
                sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
            }
            if (sProviderInstance != null) {
                // Field.set ignores its object argument for a static field, so this writes the new
                // provider into WebViewFactory.sProviderInstance.
                providerInstanceField.set("sProviderInstance", sProviderInstance);
                NotePadLog.info("hook", "Hook success!");
            } else {
                NotePadLog.info("hook", "Hook failed!");
            }
        } catch (Throwable e) {
            NotePadLog.warn("hook", "is error");
        }
    }

    private void clearHistoryDir() {

        // Empties the "history" folder under the notes directory; runStartupTasks calls this just
        // before expired history rows are removed.
        String path = NotesUtils.getNotesDir(this) + File.separator + "history";
        File historyDir = new File(path);
        FileUtils2.deleteDirContents(historyDir);
    }

    private void registerCloudSyncSwitchReceiver() {
        NotePadLog.info(TAG, "registerCloudSyncSwitchReceiver");
        // A single receiver object is kept, so repeated calls reuse it rather than building
        // another.
        if (switchReceiver == null) {
            switchReceiver = new CloudSyncSwitchReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.android.hicloud.intent.SWITCH_CHANGED");
            // Only broadcasts from senders holding the given permission are delivered. The null
            // scheduler runs onReceive on the main thread, and the last argument is passed as the
            // registration flags.
            getApplicationContext().registerReceiver(switchReceiver, filter, "com.huawei.hicloud.permission.hicloudSync", null, 2);
            // Reads the switch state once at registration, since the receiver only hears about
            // changes made after this point.
            CloudSyncUtils.setCloudSwitchStatus(this);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "switchState SecurityException");
        }
    }

    private void clearPenkitCache() {
        // Clears the contents of the penkit_img_cache folder inside the app cache folder.
        String penkitCacheDir = getInstance().getCacheDir() + File.separator + "penkit_img_cache";
        File penCacheDir = new File(penkitCacheDir);
        FileUtils2.deleteDirContents(penCacheDir);
    }

    private void deleteStaleAsrCache() {
        // Deletes ASR name-cache files whose file name matches no note name in the database. For
        // example, with cache files "a" and "b" and only a note named "a", file "b" is deleted. A
        // null or empty file list does nothing.
        List<String> availNames = AppDatabase.getDatabase().noteDao().getAllNoteNames();
        List<File> recentFiles = NotesUtils.getAsrNameCacheFiles(getInstance());
        if (recentFiles != null && !recentFiles.isEmpty()) {
            for (File file : recentFiles) {
                if (!availNames.contains(file.getName())) {
                    FileUtils2.deleteFileQuietly(file);
                    NotePadLog.info(TAG, "Delete asr cache file : " + file.getName());
                }
            }
        }
    }

    private void reportLostAttachments() {
        // Makes sure the cloud switch status has been initialised before the sync state is read.
        initCloudSwitchStatusOnce();
        // While cloud sync work is still running, the report is skipped for this run, not queued
        // for later.
        if (!CloudSyncWorkManager.getInstance(getApplicationContext()).checkWorkFinished()) {
            NotePadLog.info(TAG, "is cloud syncing, delayed reporting");
            return;
        }
        AttachPointUtil.reportLostAttachment(CommonUtils2.getAppContext(this));
    }

    private void updateOldFormatGuidePrompt() {
        // Runs only while old_format_guide_prompt (default true) is still true; once cleared, the
        // method returns at once on every later start.
        SharedPreferences sp = getSharedPreferences("com.android.notepad", MODE_PRIVATE);
        if (sp == null || !sp.getBoolean("old_format_guide_prompt", true)) {
            return;
        }

        String uuidFormat = NotesUtils.generateRandomKey();
        // Minimum length of a name made of a random key plus a millisecond timestamp; a 13-digit
        // time adds 13 to the key's length. Any note name at least this long counts as new-format.
        int idLength = uuidFormat.length() + String.valueOf(System.currentTimeMillis()).length();
        List<String> allNoteNames = AppDatabase.getDatabase().noteDao().getAllNoteNames();
        for (String noteName : allNoteNames) {
            if (TextUtils.isEmpty(noteName) || noteName.length() < idLength) {
                continue;
            }

            // One qualifying name is enough: the flag is cleared and the scan stops.
            sp.edit().putBoolean("old_format_guide_prompt", false).apply();
            return;
        }

        NotesDataHelper notesDataHelper = new NotesDataHelper(HnNotePadApplication.getInstance());
        // With no new-format name found, the flag is cleared only if some of these names belong to
        // migrated old notes. Otherwise it stays true and the check repeats at the next start.
        int oldNoteCount = notesDataHelper.queryMigratedNotesSize(allNoteNames);
        if (oldNoteCount > 0) {
            sp.edit().putBoolean("old_format_guide_prompt", false).apply();
        }
    }

    private void setupWebViewProcessPath() {
        // Outside the main process (named after the package), WebView gets a data folder suffix
        // equal to the process name, so each process has its own folder; Android does not let
        // processes share one. In the main process nothing changes.
        String mainProcessName = getPackageName();
        String newProcessName = Application.getProcessName();
        if (!TextUtils.isEmpty(newProcessName) && !TextUtils.equals(mainProcessName, newProcessName)) {
            NotePadLog.error(TAG, "setWebViewProcessPath Using WebView from more than one process");
            WebView.setDataDirectorySuffix(newProcessName);
            return;
        }
        // Fallback when getProcessName gives an empty name: the process is looked up by pid. An
        // empty result here also leaves the path unchanged.
        newProcessName = getCurrentProcessName(this);
        if (!TextUtils.isEmpty(newProcessName) && !TextUtils.equals(mainProcessName, newProcessName)) {
            NotePadLog.error(TAG, "setWebViewProcessPath");
            WebView.setDataDirectorySuffix(newProcessName);
        }
    }

    /**
     * Set in attachBaseContext, so this is null only before the application is attached.
     */
    public static HnNotePadApplication getInstance() {
        return mApplication;
    }

    /**
     * The application context, null before the application is created.
     */
    public static Context getAppContext() {
        return mApplication == null ? null : mApplication.getApplicationContext();
    }

    /**
     * Locked notes the user opened with a password (or, separately, a face) in this run, and
     * notes locked again, keyed by uuid with the time of the change. Nothing is stored: a new run
     * starts with every locked note locked.
     */
    private final Map<String, Long> unlockedNotes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Kept apart from the password marks so that removeVerifiedNote drops only the password one; a
     * note with a face mark still reads as unlocked in isDataUnlocked.
     */
    private final Map<String, Long> faceVerifiedNotes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Filled only by lockNote; either add-verified call takes the uuid out again.
     */
    private final Map<String, Long> lockedNotes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so callers see later changes. Values are the
     * System.currentTimeMillis time of the change.
     */
    public Map<String, ?> getUnlockedNotes() {
        return unlockedNotes;
    }

    public Map<String, ?> getLockedNotes() {
        return lockedNotes;
    }

    public boolean isInUnlockedList(String uuid) {
        // A null uuid gives false here instead of reaching ConcurrentHashMap, which rejects null
        // keys; the other lock methods guard in the same way.
        return uuid != null && unlockedNotes.containsKey(uuid);
    }

    public boolean isInLockedList(String uuid) {
        return uuid != null && lockedNotes.containsKey(uuid);
    }

    /**
     * A note counts as unlocked once verified by password or face in this run.
     */
    public boolean isDataUnlocked(String uuid) {
        // Either mark is enough. For example, after addFaceVerifiedNote then removeVerifiedNote
        // the note is still unlocked, because the face mark remains.
        return uuid != null && (unlockedNotes.containsKey(uuid) || faceVerifiedNotes.containsKey(uuid));
    }

    public void addVerifiedNote(String uuid) {
        // Takes the note off the locked list and stamps the unlock time; calling again only
        // refreshes the time.
        if (uuid != null) {
            lockedNotes.remove(uuid);
            unlockedNotes.put(uuid, System.currentTimeMillis());
        }
    }

    public void removeVerifiedNote(String uuid) {
        // Drops only the password mark; a face mark and the locked list are left as they are.
        if (uuid != null) {
            unlockedNotes.remove(uuid);
        }
    }

    public void addFaceVerifiedNote(String uuid) {
        // Face counterpart of addVerifiedNote: it also takes the note off the locked list.
        if (uuid != null) {
            lockedNotes.remove(uuid);
            faceVerifiedNotes.put(uuid, System.currentTimeMillis());
        }
    }

    public void removeFaceVerifiedNote(String uuid) {
        // Drops only the face mark; a password mark keeps the note unlocked.
        if (uuid != null) {
            faceVerifiedNotes.remove(uuid);
        }
    }

    /**
     * Locks the note again: its verifications are dropped and it is listed as locked.
     */
    public void lockNote(String uuid) {
        if (uuid != null) {
            unlockedNotes.remove(uuid);
            faceVerifiedNotes.remove(uuid);
            // The uuid stays listed as locked until a later add-verified call removes it.
            lockedNotes.put(uuid, System.currentTimeMillis());
        }
    }

    /**
     * In the privacy space a note is locked by dropping its verifications only; it is not listed
     * as locked.
     */
    public void lockNoteInSpace(String uuid) {
        if (uuid != null) {
            unlockedNotes.remove(uuid);
            faceVerifiedNotes.remove(uuid);
        }
    }

    /**
     * The lost-attachment check runs once a run; the first caller marks it done.
     */
    private volatile boolean attachLostChecked = false;

    public boolean isAttachLostChecked() {
        return attachLostChecked;
    }

    public void markAttachLostChecked() {
        // One-way within a run: nothing here sets the flag back to false.
        attachLostChecked = true;
    }


    /**
     * Syncs the notes and the tags, as the app does after its data changed.
     */
    public void startCloudSync() {
        startCloudSync("SYNC_NOTE_AND_TAG");
    }

    private void startCloudSync(String type) {
        // Requests a sync of the given data type through CloudSyncJobController. The delay is 0 ms
        // while the app is in the foreground and 20 * 1000 = 20000 ms otherwise.
        NotePadLog.info(TAG, "start Sync.");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", type);
        bundle.putInt("delaytime", NotesUtils.isAppInForeground(getApplicationContext()) ? 0 : 20 * 1000);
        CloudSyncJobController.getInstance(getApplicationContext()).requestSync(bundle);
    }

    private void triggerDesktopRename() {
        // Disables AppRenameReceiver only while it is in its manifest default state. Once it is
        // disabled, later starts see COMPONENT_ENABLED_STATE_DISABLED and leave it. DONT_KILL_APP
        // keeps this process alive through the change.
        int renameReceiverStatus = getInstance().getPackageManager().getComponentEnabledSetting(
                new ComponentName(getInstance(), AppRenameReceiver.class));
        NotePadLog.info(TAG, "triggerDesktopRename AppRenameReceiver renameReceiverStatus: " + renameReceiverStatus);

        if (renameReceiverStatus == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            NotePadLog.info(TAG, "triggerDesktopRename disable AppRenameReceiver.");
            getInstance().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getInstance(), AppRenameReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static boolean isSecondaryDisplay(Context context) {
        // A null context gives false. Otherwise the result is true only when the window's default
        // display is not the main display and CommonUtils2 does not class it as full screen.
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getDisplayId() != Display.DEFAULT_DISPLAY && !CommonUtils2.isFullScreenDisplay(context);
    }

    /**
     * Whether Tablet PC mode is enabled
     *
     * @param context Context
     * @return true presents tablet's pc mode is on
     */
    public static boolean isPadPcMode(Context context) {
        // The context is ignored; the value is the system property read when the class loaded.
        return PAD_PC_MODE;
    }

    /**
     * The app runs in a PC-style desktop: the tablet's PC mode, or a window on a secondary display.
     */
    public static boolean isPcMode(Context context) {
        return isPadPcMode(context) || isSecondaryDisplay(context);
    }

    /**
     * The camera may be opened for a picture from any window but in PC mode.
     */
    public static boolean isTakePictureAllowed(Activity activity) {
        return activity != null && !isPcMode(activity);
    }


    /**
     * A large (tablet-class) screen: smallest width of 600dp or more.
     */
    public static boolean isLargeScreen(Context context) {
        return CommonUtils2.isLargeScreen(context);
    }

    public static boolean isLandScape(Context context) {
        // A null context gives false.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A hardware keyboard is attached and not hidden.
     */
    public static boolean isKeyboardConnected(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Both conditions are needed: a keyboard type other than none, and a hard keyboard that is
        // not hidden.
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean isVersionNegotiationSupported() {
        // False until readHiShareMetadata has run on the startup worker.
        return versionNegotiationSupported;
    }

    /**
     * Whether the resolver supports excluded components outside freeform mode
     *
     * @return Boolean
     */
    public static boolean isExcludeComponentsSupported() {
        // The flag is set by readSupportNewShare on the startup worker, so this reads false before
        // that.
        return sIsSupportExcludeComponents && !CommonUtils2.isFreeformMode();
    }

    /**
     * Whether documents can be shared in new formats outside freeform mode
     *
     * @return Boolean
     */
    public static boolean isNewShareDocSupported() {
        return sIsSupportNewShareDoc && !CommonUtils2.isFreeformMode();
    }

    /**
     * Maps the page turn setting and the continuous page turn flag to a page mode value.
     * Unknown combinations map to 2.
     *
     * @param pageTurnType type of turn page
     * @param isContinuous type continuously
     * @return int value
     */
    private int computePageMode(int pageTurnType, int isContinuous) {
        // Examples: (0,1) gives 0, (1,1) gives 1, (0,0) gives 2 and (1,0) gives 3. Any other pair,
        // such as (2,1), falls through to 2, the same as (0,0).
        if (pageTurnType == 0 && isContinuous == 1) {
            return 0;
        }
        if (pageTurnType == 1 && isContinuous == 1) {
            return 1;
        }
        if (pageTurnType == 0 && isContinuous == 0) {
            return 2;
        }
        if (pageTurnType == 1 && isContinuous == 0) {
            return 3;
        }
        return 2;
    }

    private String getCurrentProcessName(Context context) {
        // Scans the running processes for this pid's entry. An empty string, with an error log,
        // comes back when no entry matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        int currentPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == currentPid) {
                return processInfo.processName;
            }
        }
        NotePadLog.error(TAG, "get process name failed");
        return "";
    }

    private void reportPenStats() {
        Context context = getApplicationContext();
        // Both settings default to 0, so with nothing saved the page mode is computePageMode(0, 0)
        // = 2.
        int pageMode = computePageMode(
                CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0),
                CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0));

        int favoriteSize = CommonUtils2.getStringListPref(context, "pen_box_favorite_pens").size();
        int lastPenIndex = CommonUtils2.getIntSetting(context, "top_last_pen_index", 0);
        int type;
        int stroke;
        // Pen index 1 picks the marker. Its type is 21 when the view supports the highlighter and
        // top_mark_below (default true) is on, else 4, and its stroke defaults to 50.
        if (lastPenIndex == 1) {
            boolean markBelow = CommonUtils2.getBoolPref(context, "top_mark_below", true);
            if (HandWritingView.isHighlighterSupported() && markBelow) {
                type = 21;
            } else {
                type = 4;
            }
            stroke = CommonUtils2.getIntSetting(context, type + "_top_pen_stoke", 50);
        } else {
            // Any other index reads the current pen type (default 1) with a stroke defaulting to
            // 0. The keys are built from the type, so type 1 reads "1_top_pen_stoke".
            int type2 = CommonUtils2.getIntSetting(context, "top_current_pen_type", 1);
            type = type2;
            stroke = CommonUtils2.getIntSetting(context, type2 + "_top_pen_stoke", 0);
        }
        // The color comes from the "_v2" key, falling back to the older key and then to 0.
        int color = CommonUtils2.getIntSetting(context, type + "_top_pen_color_v2",
                CommonUtils2.getIntSetting(context, type + "_top_pen_color", 0));
        int strength = CommonUtils2.getIntSetting(context, "pen_pressure_sensitivity", 50);
        // With all settings unset and no favorites, the message is "{pageMode:2, num:0, penType:1,
        // color:0, stroke:0, pressure:50}".
        NotePadReporter.reportOnceEventWithMsg(context, 823,
                String.format(Locale.ROOT, "{pageMode:%d, num:%d, penType:%d, color:%d, stroke:%d, pressure:%d}",
                        pageMode, favoriteSize, type, color, stroke, strength));

        // Total and draft attachment counts are reported after the pen event, one query each.
        int count = AppDatabase.getDatabase().attachDao().getAttachCount();
        NotePadReporter.reportDraftQuantityAll(HnNotePadApplication.getInstance(), count);

        int noteCount = AppDatabase.getDatabase().attachDao().getDraftAttachCount();
        NotePadReporter.reportNoteQuantityWithDraft(HnNotePadApplication.getInstance(), noteCount);
    }

    private void initCloudSwitchStatusOnce() {
        // The initialisation runs only when this instance has not done it yet and the switch state
        // is still unknown; the flag is set either way.
        if (!mCloudSwitchInit && !app.cloud.codec.CloudSyncUtils.isSwitchStateKnown()) {
            app.cloud.codec.CloudSyncUtils.initCloudSwitchStatus(this);
        }
        mCloudSwitchInit = true;
    }

    private void initContentObservers() {
        // The resolver is fetched once and kept in mContentResolver.
        if (mContentResolver == null) {
            mContentResolver = getContentResolver();
        }
        try {
            // Notes, tags and tasks are watched with their descendant URIs. A tasks change reaches
            // both observers: one requests a sync, the other notifies the calendar.
            mContentResolver.registerContentObserver(DataContract.NOTES_URI, true, mNoteContentObserve);
            mContentResolver.registerContentObserver(DataContract.TAGS_URI, true, mNoteContentObserve);
            mContentResolver.registerContentObserver(NotePadContract.TASKS_URI, true, mNoteContentObserve);
            mContentResolver.registerContentObserver(NotePadContract.TASKS_URI, true, mCloudContentObserver);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "initCloudSync: SecurityException.");
        }
    }

    private void setExportListener() {
        // ExportManager then passes each created note to TalreFenListener, which queues the work
        // on a background thread.
        ExportManager.getInstance().setExportListener(new TalreFenListener(this));
    }

    private void readHiShareMetadata() {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo("com.hihonor.android.instantshare",
                    PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                // Bundle.getBoolean returns false for a missing key, so an app without the key
                // reads as no support.
                versionNegotiationSupported = app.metaData.getBoolean("hwshare.support_version_negotiation");
            } else {
                NotePadLog.error(TAG, "get hishare metadata fail, info error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "get hishare metadata fail");
        }
    }

    private void scheduleDelayedTasks() {
        // observeForever has to be called on the main thread, so the observers go there after 1000
        // ms; the heavier startup chain runs in the background after 3000 ms.
        ThreadManager.getInstance().postDelayedToMain(this::observeDatabases, 1000L);
        ThreadManager.getInstance().postDelayedToBackground(this::runStartupTasks, 3000L);
    }

    private void readSupportNewShare() {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo("com.hihonor.android.internal.app",
                    PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                // Both flags come from the resolver package's metadata. Missing keys read false,
                // and a missing package leaves both flags false.
                sIsSupportExcludeComponents = app.metaData
                        .getBoolean("hwresolver.support_extra_exclude_components");
                sIsSupportNewShareDoc = app.metaData.getBoolean("hnresolver.support_format_convert");
                NotePadLog.info(TAG, "initSupportNewShare sIsSupportNewShareDoc\uff1a" + sIsSupportNewShareDoc);
            } else {
                NotePadLog.error(TAG, "get IsSupportNewShare metadata fail, info error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "get IsSupportNewShare metadata fail");
        }
    }

    private static void initSupportWideColor(final Context context) {
        if (context == null) {
            return;
        }
        // Whether the screen supports wide color gamut
        Configuration configuration = context.getResources().getConfiguration();
        // Read once in onCreate and kept in the static field that isWideColorGamut returns.
        mIsWideColorGamut = configuration.isScreenWideColorGamut();
    }

    private boolean isLegacyVersion() {
        // Uses the stored version code, which checkAppUpgrade raises to the installed one. Before
        // that runs, it reflects the version of the last run.
        final long versionCode = PreferenceUtil2.getAppVersionCode(this);
        return isLegacyVersionCode(versionCode);
    }

    private boolean isLegacyVersionCode(final long versionCode) {
        // Strictly below the threshold; a code equal to it is not legacy.
        return versionCode < 1_60_000_000L;
    }

    public static boolean isWideColorGamut() {
        return mIsWideColorGamut;
    }

    private void observeDatabases() {
        // These LiveData observers are never removed, so they last as long as the process. The
        // alerts query is bound to the time of registration, and only alerts after it are watched.
        AppDatabase.getDatabase().folderDao().observeAllFolders().observeForever(folderObserver);
        AppDatabase.getDatabase().taskDao().observeAllTasks().observeForever(taskObserver);
        AppDatabase.getDatabase().noteDao().observeAllNotes().observeForever(noteObserver);
        AppDatabase.getDatabase().commonDao().observeCommonData().observeForever(commonObserver);
        AppDatabase.getDatabase().alertsDao()
                .observeAlertsAfter(System.currentTimeMillis())
                .observeForever(alertObserver);
    }

    private void runStartupTasks() {
        // Runs once, about 3 s after onCreate, on one background thread in this order. An
        // exception from any step stops every step after it.
        triggerDesktopRename();
        NotePadLog.info(TAG, "initShortcut start");
        ShortcutUtils.initShortcut(this);
        NotePadLog.info(TAG, "initShortcut end, attachBaseContext blurAbility: "
                + BlurUtils.isDeviceBlurAbilityOn() + ",blurFeature: " + BlurUtils.isBlurFeatureEnabled());
        FolderDataController controller = new FolderDataController();
        controller.fixErrorFolderTask();
        // Merges uncategorised folders that share a name under the default account uuid.
        controller.mergeSameNameUncategoryFolder(this, "default_account_uuid");
        NoteWebViewManager.deleteUnavailableFile(getApplicationContext());
        clearPenkitCache();
        MigrationManager.getInstance().deleteRedundantFiles(getApplicationContext());
        app.cloud.codec.CloudSyncUtils.fixAttachUriIfNeeded();
        NotesUtils.deleteTempFile(getApplicationContext());
        deleteStaleAsrCache();
        AttachPointUtil.check(this);
        AttachPointUtil.reportAllNoteStats(this, false);
        AttachPointUtil.countAllFolder(this);
        // The lost-attachment report is skipped for this run if cloud sync work is still running.
        reportLostAttachments();
        VideoVoiceExtractManager.deletePcmFileOverTime(getApplicationContext());
        deleteDisAudioFiles();
        RecognizeHelper.checkAllUnRecognized();
        MigrationManager.getInstance().automaticMigration(TAG);
        // The history folder is emptied before expired history rows and their folders are removed
        // below.
        clearHistoryDir();
        clearExpiredHistory();
        clearExpiredAigcHistory();
        reportPenStats();
        // Watch files are synced only when no file session is already open.
        if (!SessionServerManager.getInstance().isFileSessionOpened()) {
            SessionServerManager.getInstance().syncWatchFiles(TAG);
        }
        TemplateResource.coverCloudInit(getApplicationContext());
        BackgroundResFinder.getInstance().buildData();
        ShareResFinder.getInstance().reload();
        RecordingNotesTitleUtils.renameRecordingNotesOnce(getInstance());
    }

    private void onFolderChanged(List<CloudFolderTagBean> list) {
        // The first emission only sets the flag; each later folder change asks for a full sync if
        // no sync work is running.
        if (mFolderFirst) {
            AppLogger.getInstance().log(TAG, "info", "folderDao observe onChanged");
            syncAllIfReady();
        } else {
            mFolderFirst = true;
        }
    }

    private void onAlertsChanged(List<EntityAlerts> list) {
        // No first-emission skip here, so registration itself recomputes the alarms from the
        // current alerts.
        AppLogger.getInstance().log(TAG, "info", "alertsDao observe onChanged");
        NotePadAlertManager.getInstance(this).updateAlertAlarm();
    }

    private void onTaskChanged(List<CloudTaskTagBean> list) {
        if (mTaskFirst) {
            AppLogger.getInstance().log(TAG, "info", "taskDao observe onChanged");
            // The calendar is notified outside the China region, in a demo build, or once the user
            // agreement is accepted on a non-legacy version. For example, a non-demo China-region
            // user without the agreement gets the sync but no calendar notice.
            if (!CommonUtils2.isChinaRegion() || CommonUtils2.isDemoVersion()
                    || (SettingsUtils.isUserAgreementAccepted() && !isLegacyVersion())) {
                scheduleCalendarCloseToNotify();
            }
            syncAllIfReady();
        } else {
            mTaskFirst = true;
        }
    }

    private void onNotesChanged(List<CloudNoteTagBean> list) {
        // A null list counts as 0 rows.
        int count = 0;
        if (list != null) {
            count = list.size();
        }
        if (mNoteFirst) {
            if (list != null && list.size() > 0) {
                // A shrinking list means rows were deleted. For example, 5 rows then 4 requests a
                // sync and records 4 before returning.
                if (count < mNoteDbCount) {
                    AppLogger.getInstance().log(TAG, "info", "noteDao observe delete");
                    syncAllIfReady();
                    mNoteDbCount = count;
                    return;
                }
                // Skips the note open in the detail editor while it is being edited. Otherwise the
                // first dirty note found requests a single sync and ends the scan.
                String noteIdInDetail = CloudSyncWorkManager.getInstance(this).getCurrentNoteId();
                boolean isEditing = CloudSyncWorkManager.getInstance(this).getWebViewManager() != null
                        && CloudSyncWorkManager.getInstance(this).getWebViewManager().isEditingStatus();
                for (CloudNoteTagBean note : list) {
                    if (TextUtils.equals(note.uuid, noteIdInDetail) && isEditing) {
                        AppLogger.getInstance().log(TAG, "info", note.uuid + " note is editing return");
                    } else if (note.dirty == 1) {
                        AppLogger.getInstance().log(TAG, "info", "noteDao observe onChanged");
                        syncAllIfReady();
                        break;
                    }
                }
            } else if (mNoteDbCount > 0) {
                AppLogger.getInstance().log(TAG, "info", "noteDao observe empty.");
                syncAllIfReady();
            } else {
                NotePadLog.info(TAG, "note db changed, dirty is 0");
            }
        } else {
            mNoteFirst = true;
        }
        // The count is recorded after every emission, the first included; the deletion branch
        // records it before its early return.
        mNoteDbCount = count;
    }

    private void onCommonChanged(List<CloudCommonTagBean> list) {
        // The first emission only sets the flag; each later change asks for a full sync if no sync
        // work is running.
        if (mCommonFirst) {
            AppLogger.getInstance().log(TAG, "info", "commonDao observe onChanged");
            syncAllIfReady();
        } else {
            mCommonFirst = true;
        }
    }

    private void checkAppUpgrade() {
        // A stored code below the legacy threshold resets the privacy update status and clears the
        // cloud prefs. If the installed code is larger, it replaces the stored one and the upgrade
        // flag is raised; the same or a lower code leaves both alone.
        final long lastVersionCode = PreferenceUtil2.getAppVersionCode(this);
        if (isLegacyVersionCode(lastVersionCode)) {
            SettingsUtils.setPrivacyUpdateStatus(false);
            app.cloud.codec.CloudSyncUtils.clearCloudPrefs();
        }
        long versionCode = CommonUtils2.getVersionCode(this, getPackageName());
        if (versionCode > lastVersionCode) {
            PreferenceUtil2.setAppVersionCode(this, versionCode);
            onAppUpgrade(lastVersionCode, versionCode);
        }
    }

    /**
     * Notifies the calendar about to-do changes on a worker thread
     */
    public void scheduleCalendarCloseToNotify() {
        // Runs on the thread pool, so the cross-process provider call never blocks the caller.
        ThreadPoolManager.getInstance().execute(this::notifyCalendarCloseTo);
    }

    private void notifyCalendarCloseTo() {
        // The calendar is called only when the close-to read permission is granted; otherwise only
        // a warning is logged.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                "com.hihonor.calendar.permission.READ_CALENDAR_CLOSE_TO")
                == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("content://com.hihonor.calendar.closeTo");
            // An unstable client is used so that a crash of the calendar provider does not take
            // this process down. A null client skips the call.
            ContentProviderClient client = getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                try {
                    client.call(uri.getAuthority(), "todoDbChange", "", null);
                } catch (RemoteException e) {
                    NotePadLog.error(TAG, " calendar close to remoteException ");
                } finally {
                    // Closed in finally, so the client is released even when the call fails.
                    client.close();
                }
            }
            NotePadLog.info(TAG, " notify change to calendar");
        } else {
            NotePadLog.warn(TAG, " calendar close to permission failed ");
        }
    }

    private void clearExpiredAigcHistory() {
        // 2592000000 ms is 30 days, so assistant history rows created before that point are
        // deleted and their count is logged.
        long expiredTime = System.currentTimeMillis() - 2592000000L;
        int count = AppDatabase.getDatabase().aigcHistoryDao().deleteHistoryBefore(expiredTime);
        NotePadLog.info(TAG, "clear expired aigc history count : " + count);
    }

    private void deleteDisAudioFiles() {
        List<File> files = NotesUtils.listDisAudioFiles(getInstance());
        // Every file listed is deleted without error on failure; a null or empty list does
        // nothing.
        if (files == null || files.isEmpty()) {
            return;
        }

        for (File file : files) {
            FileUtils2.deleteFileQuietly(file);
        }
    }

    private void onAppUpgrade(long lastVC, long current) {
        NotePadLog.info(TAG, "onAppUpgrade lastVC = " + lastVC + ", current = " + current);
        // Only raises the flag; consumeUpgradeFlag hands it to one reader.
        isVersionUpdated = true;
    }

    private void clearExpiredHistory() {
        List<EntityHistory> historyList = AppDatabase.getDatabase().historyDao().getAllHistory();
        if (historyList == null || historyList.isEmpty()) {
            NotePadLog.error(TAG, "clearHandWritingNoteHistory historyList is null or empty");
            return;
        }

        // One "now" is used for the whole pass, so every row is judged against the same moment.
        long now = System.currentTimeMillis();

        for (EntityHistory history : historyList) {
            if (history == null) {
                continue;
            }
            // 7776000000 ms is 90 days. Rows older than that lose the whole folder holding their
            // PDF, not only the file, and then the database row; null rows are skipped.
            if (now - history.create_time > 7776000000L) {
                File file = new File(history.pdf_uri);
                File folder = file.getParentFile();
                if (folder != null && folder.exists()) {
                    HistoryFileUtils.deleteDirectory(folder);
                }
                AppDatabase.getDatabase().historyDao().delete(history);
                NotePadLog.debug(TAG, "Deleted history: " + history.uuid);
            }
        }
    }

    private void migrateMemoData() {
        SharedPreferences sp = getInstance().getApplicationContext()
                .getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        // Skipped once note_memo_data_update is true. A missing preferences object reads as not
        // yet done.
        boolean isMemoDataUpdated = sp != null && sp.getBoolean("note_memo_data_update", false);
        if (isMemoDataUpdated) {
            return;
        }

        // LIKE patterns, where % matches any text: attachments from the record assistant in the
        // aiMemo or aiStudy category, or paths with ai_meeting_recordings. The matching notes get
        // type 1.
        List<String> uuids = AppDatabase.getDatabase().attachDao()
                .queryUuidsByPatterns(
                        "%\"sourcePackage\":\"com.hihonor.recordassistant\",\"fromCategory\":\"aiMemo\"%",
                        "%\"sourcePackage\":\"com.hihonor.recordassistant\",\"fromCategory\":\"aiStudy\"%",
                        "%ai_meeting_recordings%");

        AppDatabase.getDatabase().noteDao().updateNotesType(uuids, 1);
    }

    public List<String> getPendingKeys() {
        // With no keys set, a fresh empty list is returned and not stored, so adding to it changes
        // nothing here.
        return mFirstKeys != null ? mFirstKeys : new ArrayList<>();
    }

    public boolean containsDirtyKey(String noteId) {
        return mDirtyKeys.containsKey(noteId);
    }

    public void removeDirtyKey(String noteId) {
        mDirtyKeys.remove(noteId);
    }

    public void addDirtyKey(String uuid) {
        // Moves a note from recent to dirty: it is put in the dirty map and taken out of the
        // recent one.
        mDirtyKeys.put(uuid, 0);
        mRecentKeys.remove(uuid);
    }

    public boolean containsRecentKey(String uuid) {
        return mRecentKeys.containsKey(uuid);
    }

    public void addRecentKey(String uuid) {
        mRecentKeys.put(uuid, 0);
    }

    public void clearDirtyKeys() {
        mDirtyKeys.clear();
    }

    public void removeRecentKey(String uuid) {
        mRecentKeys.remove(uuid);
    }

    public void clearRecentKeys() {
        mRecentKeys.clear();
    }

    public File getSyncDownloadDir() {
        // Both sync folders sit directly in the app's data directory.
        return new File(getApplicationInfo().dataDir, "sync_download");
    }

    public File getSyncUploadDir() {
        return new File(getApplicationInfo().dataDir, "sync_upload");
    }

    /**
     * Where files are copied to wait for upload: the sync upload folder.
     */
    public File getUploadFolder() {
        return getSyncUploadDir();
    }

    public File getUploadDir() {
        // Same folder as getUploadFolder and getSyncUploadDir.
        return getSyncUploadDir();
    }

    public void clearSyncDownloadDir() {
        FileUtils2.deleteDirContents(getSyncDownloadDir());
    }

    public void clearSyncUploadDir() {
        FileUtils2.deleteDirContents(getSyncUploadDir());
    }

    public void markSyncRequested() {
        // One-way within a run: nothing here clears the flag.
        requestedSyncOnce = true;
    }

    public boolean isSyncRequested() {
        return requestedSyncOnce;
    }

    public void ensureSyncDirs() {
        File tempDir = getSyncUploadDir();
        // File.mkdir creates only the last folder level. A failure is logged, not thrown, and
        // callers carry on.
        if (!tempDir.exists() && !tempDir.mkdir()) {
            NotePadLog.warn(TAG, "init sync temp dir failed");
        }
        File downloadDir = getSyncDownloadDir();
        if (!downloadDir.exists() && !downloadDir.mkdir()) {
            NotePadLog.warn(TAG, "init sync temp dir failed");
        }
        File recordsDir = NotesUtils.getRecordDir(getApplicationContext());
        if (!recordsDir.exists() && !recordsDir.mkdir()) {
            NotePadLog.warn(TAG, "init record dir failed");
        }
    }

    public void clearSyncDirs() {
        // Upload first, then download; onCreate's worker calls this just after ensureSyncDirs, so
        // leftovers from an earlier run are dropped.
        clearSyncUploadDir();
        clearSyncDownloadDir();
    }

    public BitmapLruCache getPreviewCache() {
        return mPreviewBitmapCache;
    }

    public float getDensity() {
        return mDensity;
    }

    public IHnSelectionData getSelectionData() {
        return mSelectionData;
    }

    public IHnSelectionData getLassoSelectInfo() {
        return mSelectionData;
    }

    public void setLassoSelectInfo(IHnSelectionData info) {
        this.mSelectionData = info;
    }

    public void setPendingKeys(List<String> keys) {
        mFirstKeys = keys;
    }

    public boolean consumeUpgradeFlag() {
        // Read-and-reset: after an upgrade the first call returns true and every later call
        // returns false.
        final boolean flag = isVersionUpdated;
        isVersionUpdated = false;
        return flag;
    }

    public BitmapLruCache getThumbCache() {
        return mBitmapCache;
    }

    /**
     * The list thumbnails: the same cache as {@link #getThumbCache()}.
     */
    public BitmapLruCache getImageCache() {
        return mBitmapCache;
    }

    public Map<String, Integer> getRecentKeys() {
        // Returns the live map, not a copy, so changes made by callers show up here.
        return mRecentKeys;
    }

    public Map<String, Integer> getDirtyKeys() {
        return mDirtyKeys;
    }

    /**
     * Cached data of the preset notes; deleting a preset note clears it so it is built again.
     */
    public Map<String, Object> getPresetCache() {
        return mPresetCache;
    }

    /**
     * Stops the app's queued cloud sync work, as when the sync switch is turned off.
     */
    public void cancelSync() {
        CloudSyncWorkManager.getInstance(getApplicationContext()).cancelWork();
    }

    public void syncAllIfReady() {
        // A request is made only when no sync work is running. Otherwise it is dropped, not
        // queued, and the running work goes on alone.
        if (CloudSyncWorkManager.getInstance(getApplicationContext()).checkWorkFinished()) {
            Data.Builder builder = new Data.Builder();
            builder.putString("syncType", "syncAll");
            builder.putInt("syncScene", 7);
            builder.putInt("reportSyncScene", 72);
            CloudSyncWorkManager.getInstance(getApplicationContext()).requestSyncWork(builder.build());
        }
    }

    @Override
    public void onCreate() {
        // The timer is reset before the first step, so the start and end marks measure only the
        // main-thread part of onCreate; the submitted work finishes later.
        TimeLogger.resetTimer();
        TimeLogger.logStep("HnNotePadApplication onCreate start");
        super.onCreate();
        // WebView provider setup and the per-process data folder come first, before any code below
        // could create a WebView.
        hookWebViewProvider();
        setupWebViewProcessPath();
        CommonUtils2.setCompatMode(this, false);
        PackageManagerProxy.getInstance().installProxy();
        PaletteColors.initDefaultColors();
        palette.PaletteColors.initDefaults();
        initSupportWideColor(this);
        // Created early so that screens and the delayed tasks find non-null caches.
        mBitmapCache = new BitmapLruCache();
        mPreviewBitmapCache = new BitmapLruCache();
        NotePadLog.info(TAG, "init HnNotePadApplication");
        mDensity = getResources().getDisplayMetrics().density;
        EncryptUtil.getSecretKeyFromFile(getApplicationContext());
        GeofenceInterfaceCompat.binderLBSService(this);
        // Runs in order on one worker while the main thread goes on below. Sync folders are
        // created and then emptied, and the old to-do channel is deleted before the channels are
        // created again.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                StartupUtils.init();
                FolderDataController.initDefaultFolder(getApplicationContext());
                // Password auth is started only when the coauthservice package is installed.
                if (CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.coauthservice")) {
                    PasswordAuthManager.getInstance().init(getApplicationContext());
                }
                readHiShareMetadata();
                readSupportNewShare();
                initCloudSwitchStatusOnce();
                initContentObservers();
                ensureSyncDirs();
                clearSyncDirs();
                registerCloudSyncSwitchReceiver();
                NotePadLog.info(TAG, "createNotificationChannel");
                NoteNotificationHelper.deleteTodoNotificationChannel(getApplicationContext());
                NoteNotificationHelper.createNotificationChannel(getApplicationContext());
                NoteNotificationHelper.createNotificationChannelForGameMode(getApplicationContext());
                RecordNotificationHelper.getInstance().createNotificationChannel(getApplicationContext(), true);
                ExportNotificationManager.getInstance().createNotificationChannel(getApplicationContext());
                NoteVoiceNotifyHelper.getInstance().createNotificationChannel(getApplicationContext());
                OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
                // One-time online card update: the flag is written only after updateCollectCards
                // returns, so a throw there retries at the next start.
                if (!offlineCollectSp.getBoolean("new_online_card_updated", false)) {
                    OnlineCardUtil.updateCollectCards();
                    offlineCollectSp.putBoolean("new_online_card_updated", true);
                }

                updateOldFormatGuidePrompt();
                // Runs after updateOldFormatGuidePrompt and stores the new version code, which
                // later isLegacyVersion checks then read.
                checkAppUpgrade();
                NotePelriVexManager.getInstance().init(getApplicationContext());
                PreferenceUtil2.setFolderOperated(HnNotePadApplication.getInstance(), false);
                migrateMemoData();
                BackgroundAiTaskManager.getInstance().registerTaskListener();
            }
        });
        // These main-thread initialisations run while the worker above is still going, so nothing
        // here may rely on its results.
        RichTextUtils.init(getApplicationContext());
        HnEngineFactory.setPenEngineContext(getApplicationContext());
        TabSpan.initDensity(getApplicationContext());
        CommonUtils2.initNavigationBar();
        setExportListener();
        PermissionUtils.registerLifeCycle(this);
        WidgetUtils.registerLifeCycle(this);
        scheduleDelayedTasks();
        NoteThumbnailChecker.getInstance().init();
        NotePadReporter.reportBaiduRequestCount();
        AppStatusManager.getInstance().register();
        TimeLogger.logStep("HnNotePadApplication onCreate end");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private ContentObserver mNoteContentObserve = new ContentObserver(null) {
        // Built with no Handler, so onChange runs on the thread that delivers the notification.
        // Each change requests its own note-and-tag sync when cloud sync is allowed; nothing here
        // merges changes.
        @Override
        public void onChange(boolean canCloudSwitch, Uri uri) {
            super.onChange(canCloudSwitch, uri);
            if (!NotesUtils.canCloudSync(getApplicationContext())) {
                return;
            }
            startCloudSync("SYNC_NOTE_AND_TAG");
        }
    };

    private ContentObserver mCloudContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean canCloudSwitch, Uri uri) {
            super.onChange(canCloudSwitch, uri);
            // The first onChange only sets the static flag; a notice goes to the calendar from the
            // second change on.
            if (!mIsCalendarObserverInit) {
                mIsCalendarObserverInit = true;
                return;
            }

            // Same calendar gate as onTaskChanged: outside the China region, in a demo build, or
            // with the agreement accepted on a non-legacy version.
            if (!CommonUtils2.isChinaRegion() || CommonUtils2.isDemoVersion()
                    || (SettingsUtils.isUserAgreementAccepted() && !isLegacyVersion())) {
                scheduleCalendarCloseToNotify();
            }
        }
    };
    /**
     * Field initialisers run in the constructor, before onCreate, so observeDatabases always
     * registers non-null observers.
     */
    private final Observer<List<CloudFolderTagBean>> folderObserver = this::onFolderChanged;
    private final Observer<List<EntityAlerts>> alertObserver = this::onAlertsChanged;
    private final Observer<List<CloudTaskTagBean>> taskObserver = this::onTaskChanged;
    private final Observer<List<CloudNoteTagBean>> noteObserver = this::onNotesChanged;
    private final Observer<List<CloudCommonTagBean>> commonObserver = this::onCommonChanged;

    /**
     * A foldable unfolded to its normal full screen (fold state 1), where the lists and the
     * details show side by side.
     */
    public static boolean isFoldNormalScreen(Activity activity) {
        return activity != null && CommonUtils2.isFoldDevice(activity) && CommonUtils2.getFoldState(activity) == 1;
    }

    /**
     * Notes, by id, that the list's batch menu may not share: a picked one of them greys the
     * share button out.
     */
    private final java.util.Set<Long> shareDisabledNoteIds = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public java.util.Set<Long> getShareDisabledNoteIds() {
        // Returns the live concurrent set, so callers add and remove ids directly.
        return shareDisabledNoteIds;
    }

    /**
     * The app runs in a shared space: another user or clone profile than the device owner's
     * (user 0), as Attachment tells secondary users by id. Exports there go to the share window.
     */
    public static boolean isInShareSpace() {
        // User 0 gives false; any higher user id counts as the shared space.
        return UserHandleEx.myUserId() > 0;
    }

    /**
     * Whether a guide dialog has been shown in this process; onShowDialog sets it.
     */
    private volatile boolean isDialogShown = false;

    /**
     * Told by a guide dialog as it is about to show.
     */
    public void onShowDialog() {
        isDialogShown = true;
        NotePadLog.info(TAG, "onShowDialog");
    }

    /**
     * Sharing to another device goes through the instant share app (the share window's device
     * row hands the notes to it): supported where that app is installed and enabled.
     */
    public static boolean isDeviceShareSupported() {
        return CommonUtils2.isPackageEnabled(getAppContext(), "com.hihonor.android.instantshare");
    }
}
