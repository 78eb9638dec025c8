/*
 * Runs a chain of checks on the main thread before a content collection starts, then starts that
 * collection. It works from a screenshot, a request Bundle and a remote callback. initCollection
 * stores these inputs and posts the first step. Each step run by mHandler does one of three
 * things: it posts the next step to the front of the queue, opens a guide or permission activity,
 * or ends the request through finishCallback. The usual order is init info, guide, privacy,
 * notification, overlay, start; some types jump straight from init to start. All per-request state
 * lives in fields of the single shared instance, so each initCollection call overwrites the
 * previous request's values.
 */
package com.hihonor.notes.offlinecollect.sensor;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.offlinecollect.config.AppParseRuleInfo;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.CollectionManager;
import com.hihonor.notes.offlinecollect.manager.CollectionSession;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.offlinecollect.view.CollectionGuideActivity;
import com.hihonor.notes.offlinecollect.view.CollectionPermitActivity;
import com.hihonor.notes.offlinecollect.view.OverlayPermitActivity;
import com.hihonor.notes.offlinecollect.view.ScreenshotFloatWindow;
import com.hihonor.notes.report.NotePadReporter;

import java.security.SecureRandom;
import java.util.HashSet;

import app.collect.ShareChannel;
import app.mht.CollectUtils;
import logging2.NotePadLog;
import remote.CollectionParams;

/**
 * 触达检查
 *
 */
public class CollectionChecker {
    private static final String TAG = "CollectionChecker";

    /**
     * Message codes for the check steps run by mHandler; any other code makes the handler only
     * call finishCallback.
     */
    private static final int CHECK_TYPE_INIT_INFO = 100;
    private static final int CHECK_TYPE_COLLECTION_GUIDE = 101;
    private static final int CHECK_TYPE_PRIVACY = 102;
    private static final int CHECK_TYPE_OVERLAY = 103;
    private static final int CHECK_TYPE_COLLECTION_START = 104;
    private static final int CHECK_TYPE_NOTIFICATION = 105;
    
    /**
     * Built only for type 1 in startCollection and shown later by startAnimation;
     * createFloatWindow dismisses the previous one before replacing it.
     */
    private ScreenshotFloatWindow mFloatWindow = null;

    /**
     * May be null; handleInitInfo rejects a null screenshot only for type 1 requests that carry no
     * link URL.
     */
    private Bitmap mScreenshot = null;
    /**
     * Request bundle from initCollection; handleInitInfo reads package, activity, link URL,
     * animation flag and type from it.
     */
    private Bundle mExtras = null;

    private String mPackageName;
    private String mActivityName;
    /**
     * Read from extras key "type" with default 1. Types 1, 3 and 4 go through requestContentNode,
     * 2 and -2 start the video note service, and any other value is handled as unsupported by the
     * guide checks.
     */
    private int mType;
    /**
     * Remote callback told when the request ends; handleInitInfo stops the chain at once if it is
     * null.
     */
    private CollectionParams mCollectionCallback = null;
    /**
     * Application context, set once inside getInstance when the singleton is created.
     */
    private static Context sContext;
    /**
     * Random key from startCollection, registered as a collect task and passed to the float
     * window; startAnimation finishes that task with it.
     */
    private String mToken;
    /**
     * Defaults to true. When false, a type 1 request in the China region skips every check, and
     * startAnimation never shows the window.
     */
    private boolean needAnimation = true;
    /**
     * A non-empty link URL makes startCollection take the share-link path, and lets a type 1
     * request pass without a screenshot.
     */
    private String mLinkUrl;

    /**
     * For type 0 requests from these packages, reportInvalidPackage uses the guide-unsupported
     * toast instead of the app-unsupported toast.
     */
    private static final HashSet<String> EXCLUDED_PACKAGES = new HashSet<String>() {
        {
            add("com.hihonor.android.launcher");
            add("com.android.settings");
        }
    };

    /**
     * Bound to the main looper, so every step runs on the UI thread one at a time. Each step posts
     * its successor with sendMessageAtFrontOfQueue, so the chain runs ahead of other pending
     * main-thread messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_TYPE_INIT_INFO:
                    NotePadLog.info(TAG, "CHECK_INIT_INFO");
                    handleInitInfo();
                    break;
                case CHECK_TYPE_COLLECTION_GUIDE:
                    NotePadLog.info(TAG, "CHECK_GUIDE");
                    checkCollectionGuide();
                    break;
                case CHECK_TYPE_PRIVACY:
                    NotePadLog.info(TAG, "CHECK_PRIVACY");
                    checkPrivacyPermit();
                    break;
                case CHECK_TYPE_OVERLAY:
                    NotePadLog.info(TAG, "CHECK_OVERLAY");
                    checkOverlayPermit();
                    break;
                case CHECK_TYPE_COLLECTION_START:
                    NotePadLog.info(TAG, "COLLECTION_START");
                    startCollection();
                    break;
                case CHECK_TYPE_NOTIFICATION:
                    NotePadLog.info(TAG, "CHECK_NOTIFICATION");
                    // false means a granted permission leads on to the overlay check rather than
                    // to invalid-package reporting.
                    checkNotificationPermit(false);
                    break;
                default:
                    finishCallback();
                    break;
            }
        }
    };

    /**
     * Decides whether a guide screen must come before the privacy check. In the demo version,
     * types 1 to 4 skip the guide. When the triple-finger property is set, the decision uses the
     * do_not_prompt setting; otherwise checkDefaultGuide makes it. A true result from either
     * helper means the request was already handled, and the chain stops here.
     */
    private void checkCollectionGuide() {
        if (SettingsUtils.isDemoVersion()) {
            if (mType == 1
                    || mType == 2
                    || mType == 3
                    || mType == 4) {
                Message msg = mHandler.obtainMessage(CHECK_TYPE_PRIVACY);
                mHandler.sendMessageAtFrontOfQueue(msg);
                return;
            }
        }
        // Stays 0 when the setting is missing, which the triple-finger check treats as prompting
        // allowed.
        int doNotPrompt = 0;
        if (SystemPropertiesEx.getBoolean("msc.config.triple_finger", false)) {
            SharedPreferences prefs = SettingsUtils.getCommonPreferences(sContext);
            if (prefs == null) {
                NotePadLog.error(TAG, "checkLocationPrivacy preference is null");
                return;
            }
            int guideShowedByCb = prefs.getInt(
                    "collection_guide_Support_cb", 0);
            try {
                doNotPrompt = Settings.System.getInt(sContext.getContentResolver(),
                        "do_not_prompt");
            } catch (Settings.SettingNotFoundException e) {
                NotePadLog.error(TAG, "data not found");
            }
            // Either flag at 1 writes do_not_prompt = 1 to system settings. The local doNotPrompt
            // is not re-read, so with the pref at 1 and the setting at 0, checkTripleFingerGuide
            // still receives 0.
            if (guideShowedByCb == 1 || doNotPrompt == 1) { //guideShowedByCb is also doNotPrompt
                Settings.System.putInt(sContext.getContentResolver(),
                        "do_not_prompt", 1);
            }
            if (checkTripleFingerGuide(doNotPrompt)) {
                return;
            }
        } else {
            if (checkDefaultGuide()) {
                return;
            }
        }
        // No guide was needed, so continue with the privacy check.
        Message msg = mHandler.obtainMessage(CHECK_TYPE_PRIVACY);
        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Checks the request and picks the next step. It stops with finishCallback on a missing bundle
     * or callback, an empty package or activity, a video type without the collect package, the
     * notepad package itself, or a type 1 request with no screenshot and no link. Otherwise it
     * posts either the start step or the guide step.
     */
    private void handleInitInfo() {
        if (mExtras == null || mCollectionCallback == null) {
            NotePadLog.error(TAG, "mCookie or mCollectionCallback is null.");
            finishCallback();
            return;
        }
        // Reporting runs before validation, so requests with empty package or activity names are
        // still counted.
        reportCollectionInvoked(mExtras);
        mPackageName = mExtras.getString("packagename");
        mActivityName = mExtras.getString("activityname");
        mLinkUrl = mExtras.getString("link_url");
        needAnimation = mExtras.getBoolean("need_animation", true);
        if (TextUtils.isEmpty(mPackageName)
                || TextUtils.isEmpty(mActivityName)) {
            NotePadLog.error(TAG, "mPackageName or mActivityName is null.");
            finishCallback();
            return;
        }
        mType = mExtras.getInt("type", 1);
        // Both video types need the collect package installed; without it the request ends with no
        // window and no toast.
        if ((mType == 2
                || mType == -2)
                && !CommonUtils2.isPackageInstalled(sContext,
                        "com.hihonor.collect")) {
            NotePadLog.error(TAG, "Video note is not installed, not showing collection window.");
            finishCallback();
            return;
        }
        // Requests whose target is the notepad app itself are refused.
        if ("com.hihonor.notepad".equals(mPackageName)) {
            NotePadLog.warn(TAG, "notepad package not support.");
            finishCallback();
            return;
        }
        // Types 3 and 4, and type 1 with animation off in the China region, skip the guide,
        // privacy, notification and overlay checks and go straight to startCollection.
        if (mType == 3
                || mType == 4
                || (mType == 1
                && !needAnimation
                && CommonUtils2.isChinaRegion())) {
            NotePadLog.info(TAG, "new version, start directly, type is " + mType);
            Message msg = mHandler.obtainMessage(CHECK_TYPE_COLLECTION_START);
            mHandler.sendMessageAtFrontOfQueue(msg);
            return;
        }
        // The type 1 float window needs a screenshot unless a link URL is present. A link sends
        // startCollection down the share-link path, which never uses the screenshot.
        if (mScreenshot == null
                && mType == 1
                && TextUtils.isEmpty(mLinkUrl)) {
            NotePadLog.error(TAG, "bitmap is null return.");
            CommonUtils2.performHaptic("haptic.common.pinch");
            ToastUtil.getInstance().showToastById(
                    sContext, R.string.collection_app_unsupported_toast);
            finishCallback();
            return;
        }
        Message msg = mHandler.obtainMessage(CHECK_TYPE_COLLECTION_GUIDE);
        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Notification gate. When notifications are off and the type is not 3 or 4, it opens the
     * permit activity unless the user's forbidden flag is set, and the chain stops here without
     * finishCallback. Otherwise it gives haptic feedback and then either reports an invalid
     * package (beforeUnsupported true, from the guide checks) or moves on to the overlay check.
     */
    private void checkNotificationPermit(boolean beforeUnsupported) {
        boolean notificationPermit = isNotificationAllowed();
        NotePadLog.info(TAG, "notificationPermit = " + notificationPermit);
        if (!notificationPermit
                && mType != 3
                && mType != 4) {
            OfflineCollectSp prefs = OfflineCollectSp.getInstance();
            if (!prefs.getBoolean("key_notification_forbidden", false)) {
                Intent intent = new Intent(sContext, OverlayPermitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("permission", "notification");
                intent.putExtra("beforeUnsupported", beforeUnsupported);
                sContext.startActivity(intent);
            } else {
                NotePadLog.info(TAG, "Notification Forbidden true");
            }
        } else {
            // Haptic feedback is skipped when extras carry video_note_start_type 3.
            if (!isVideoNoteStart(mExtras)) {
                CommonUtils2.performHaptic("haptic.common.pinch");
            }
            if (beforeUnsupported) {
                reportInvalidPackage();
            } else {
                Message msg = mHandler.obtainMessage(CHECK_TYPE_OVERLAY);
                mHandler.sendMessageAtFrontOfQueue(msg);
            }
        }
    }

    /**
     * Returns false when there is no context; otherwise returns the compat areNotificationsEnabled
     * result.
     */
    private boolean isNotificationAllowed() {
        if (sContext == null || NotificationManagerCompat.from(sContext) == null) {
            return false;
        }
        boolean canNotification = NotificationManagerCompat.from(sContext).areNotificationsEnabled();
        NotePadLog.info(TAG, "canNotification:" + canNotification);
        return canNotification;
    }

    /**
     * Overlay gate. If allowed, it goes on to the start step. If denied, it opens the permit
     * activity unless the user's forbidden flag is set, and always ends the request with
     * finishCallback, unlike the notification gate.
     */
    private void checkOverlayPermit() {
        boolean overlayPermit = isOverlayAllowed();
        NotePadLog.info(TAG, "overlayPermit = " + overlayPermit);
        if (overlayPermit) {
            if (!isVideoNoteStart(mExtras)) {
                CommonUtils2.performHaptic("haptic.common.pinch");
            }
            Message msg = mHandler.obtainMessage(CHECK_TYPE_COLLECTION_START);
            mHandler.sendMessageAtFrontOfQueue(msg);
        } else {
            OfflineCollectSp prefs = OfflineCollectSp.getInstance();
            if (!prefs.getBoolean("key_overlay_show_forbidden", false)) {
                Intent intent = new Intent(sContext, OverlayPermitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("permission", "overlay");
                sContext.startActivity(intent);
            } else {
                NotePadLog.info(TAG, "Overlay Mode Forbidden true");
            }
            finishCallback();
        }
    }

    private boolean isOverlayAllowed() {
        boolean canDrawOverlays = Settings.canDrawOverlays(sContext);
        NotePadLog.info(TAG, "canDrawOverlays:" + canDrawOverlays);
        return canDrawOverlays;
    }

    /**
     * Privacy gate. Web offline collection needs the offline setting and, outside the China
     * region, the offline agreement as well. For example, offline allowed but agreement not
     * granted outside China gives false, so a type 1 request opens CollectionPermitActivity.
     * Without full-model permission every type is blocked. Denial opens the permit activity with
     * mType and calls no finishCallback.
     */
    private void checkPrivacyPermit() {
        boolean isAllowWebOffLive = SettingsUtils.isOfflineAllowed(sContext, false);
        if (!CommonUtils2.isChinaRegion()) {
            boolean isAgreementGranted = SettingsUtils.isOfflineAgreementGranted(sContext);
            isAllowWebOffLive = isAllowWebOffLive
                    && isAgreementGranted;
        }
        boolean isAllowVideoCollect =  SettingsUtils.isVideoCollectAllowed(sContext, false);

        if (!SettingsUtils.isFullModelAllowed(sContext) || ((mType == 2
                || mType == -2) && !isAllowVideoCollect)
                || (mType == 1
                && !isAllowWebOffLive)) {
            NotePadLog.error(TAG, "VIDEO_TYPE isAllowVideoCollect false or WEB_TYPE isAllowedOffline false");
            CommonUtils2.performHaptic("haptic.common.pinch");
            Intent intent = new Intent(sContext, CollectionPermitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", mType);
            sContext.startActivity(intent);
        } else {
            Message msg = mHandler.obtainMessage(CHECK_TYPE_NOTIFICATION);
            mHandler.sendMessageAtFrontOfQueue(msg);
        }
    }
    /**
     * 统计截屏手势出发数以及截屏手势触发时当前被录屏app的信息
     *
     * @param extras 截屏中传递的参数
     **/
    private void reportCollectionInvoked(Bundle extras) {
        // getInt without a default gives 0 when "type" is absent, unlike handleInitInfo's default
        // of 1.
        int type = extras.getInt("type");
        String packageName = extras.getString("packagename");
        String activityName = extras.getString("activityname");
        String reportPackageName = TextUtils.isEmpty(packageName) ? "empty" : packageName;
        String reportActivityName = TextUtils.isEmpty(activityName) ? "empty" : activityName;
        NotePadLog.info(TAG, "OnCollectionInvoked report, pkg:" + packageName + ", type:" + type);
        // With both names empty, the package field is reported as "Lock" or "Unlock" from keyguard
        // state and the activity as "empty". If the service is not a KeyguardManager, nothing is
        // reported.
        if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(activityName)) {
            Object service = sContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (!(service instanceof KeyguardManager)) {
                return;
            }
            KeyguardManager keyguardManager = (KeyguardManager) service;
            if (keyguardManager.isKeyguardLocked()) {
                NotePadReporter.reportTriggerCollectionType(
                        sContext, "Lock", reportActivityName, type);
            } else {
                NotePadReporter.reportTriggerCollectionType(
                        sContext, "Unlock", reportActivityName, type);
            }
        } else {
            NotePadReporter.reportTriggerCollectionType(
                    sContext, reportPackageName, reportActivityName, type);
        }
    }

    /**
     * Starts the collection for the checked request. A link URL wins over the type. Types 1, 3 and
     * 4 request the content node from the focused activity, 2 and -2 ask the callback to start the
     * video note service, and any other type ends the request.
     */
    private void startCollection() {
        CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                "gesture - init - end, mType : " + mType);
        if (!TextUtils.isEmpty(mLinkUrl)) {
            processShareLinkUrl();
            return;
        }
        if (mType == 1
                || mType == 3
                || mType == 4) {
            String appName;
            try {
                // 拿当前app名和包名，启动拖入弹窗
                PackageItemInfo ai = sContext.getPackageManager().getApplicationInfo(mPackageName, 0);
                // getApplicationInfo throws when the package is missing; the catch at the end of
                // this branch turns that into finishCallback.
                appName = ai.loadLabel(sContext.getPackageManager()).toString();
                ComponentName focusActivity = new ComponentName(mPackageName, mActivityName);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isGobalCollection", true);
                // Looks up the pattern in CollectionConfigManager, which initCollection filled
                // from the extras JSON.
                String parseRulePattern = getParseRule(mActivityName, mPackageName);
                bundle.putString("appParseRuleInfo", parseRulePattern);
                bundle.putString("appName", appName);
                // The same key serves as the note uuid in the bundle and as mToken, and is
                // registered as a collect task before the request is sent.
                String uuid =  NotesUtils.generateRandomKey();
                mToken = uuid;
                OfflineCollectManager.addCollectTask(mToken);
                // Replies sent through this Messenger are handled on the main thread by
                // CollectHandler.
                Messenger mMessenger = new Messenger(new CollectHandler(Looper.getMainLooper()));
                bundle.putString("noteUuid", uuid);
                bundle.putInt("contentRequestType", mType);
                bundle.putParcelable("messenger", mMessenger);
                // The request code lies in 0 to Integer.MAX_VALUE - 1, and is saved to preferences
                // under offline_collect_token before the request is issued.
                SecureRandom randomValue = new SecureRandom();
                int randomRequestCode = randomValue.nextInt(Integer.MAX_VALUE);

                OfflineCollectSp prefs = OfflineCollectSp.getInstance();
                prefs.putInt("offline_collect_token", randomRequestCode);
                boolean requestSuccess = ActivityManagerEx.requestContentNode(focusActivity,
                        bundle, randomRequestCode);
                // On failure, a toast is shown for 2 * 1000 = 2000 ms and the request ends.
                if (!requestSuccess) {
                    ToastUtil.getInstance().showToastForDuration(sContext,
                            R.string.collection_focus_invalid_toast, 2 * 1000L);
                    NotePadLog.info(TAG, "collectionStart end, requestContentNode fail.");
                    finishCallback();
                    return;
                }
                CollectionSession collectionManager =
                        OfflineCollectManager.getInstance().getCollectionManager();
                // The WebView is created on the main thread with the application context, and only
                // when the collection manager is not ready yet.
                if (collectionManager.isNotReady()) {
                    CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                            "gesture - init webview - start");
                    NotePadLog.info(TAG, "creat webview by application");
                    WebView webView = new WebView(sContext.getApplicationContext());
                    collectionManager.setWebView(webView);
                }
                CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                        "gesture - init animation");
                // Only type 1 builds a float window. Types 3 and 4 return here once the
                // content-node request has succeeded, leaving mFloatWindow as it was.
                if (mType == 1) {
                    mFloatWindow = createFloatWindow(mToken);
                } else {
                    return;
                }
                appName = ai.loadLabel(sContext.getPackageManager()).toString();
                // Heights supplied in extras take priority; the device's own status and navigation
                // bar values are only defaults.
                int statusBarHeight = mExtras.getInt("status_bar_height", CommonUtils2.getStatusBarHeight(sContext));
                int navigationBarHeight = mExtras.getInt("navigation_bar_height",
                        NavigationBarUtils.getNavigationBarHeight(sContext));
                mFloatWindow.setScreenshotTop(statusBarHeight);
                mFloatWindow.setBottomOffset(NavigationBarUtils.getNavigationBarOffset(sContext));
                mFloatWindow.setScreenshot(mScreenshot);
                mFloatWindow.setIcon(ai.loadIcon(sContext.getPackageManager()));
                mFloatWindow.setCardText(appName);
                mFloatWindow.setSourceUrl(mPackageName);
                // The window is handed to the collection manager; startAnimation shows it later.
                collectionManager.setScreenshotFloatWindow(mFloatWindow);
            } catch (Exception e) {
                NotePadLog.info(TAG, "startCollectionAnimation Ex");
                finishCallback();
            }
        } else if (mType == 2
                || mType == -2) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_note_start_type", 1);
            bundle.putLong("video_note_start_time", System.currentTimeMillis());
            try {
                if (mCollectionCallback != null) {
                    ComponentName videoService = new ComponentName("com.hihonor.collect",
                            "com.hihonor.collect.service.VideoNoteMainService");
                    mCollectionCallback.startVideoNoteService(videoService, bundle);
                }
            } catch (Exception e) {
                NotePadLog.error(TAG, "startServiceAndFinish EX");
                finishCallback();
            }
        } else {
            finishCallback();
            NotePadLog.error(TAG, "Unknown type!");
        }
    }

    /**
     * Dismisses the previous window first, so this checker keeps at most one float window.
     */
    private ScreenshotFloatWindow createFloatWindow(String token) {
        if (mFloatWindow != null) {
            mFloatWindow.dismiss();
        }
        return new ScreenshotFloatWindow(sContext, token);
    }

    private String getParseRule(String activityName, String pkgName) {
        return CollectionConfigManager.getInstance().getParseRulePattern(activityName, pkgName);
    }

    /**
     * volatile so that double-checked locking in getInstance publishes the new instance to other
     * threads.
     */
    private static volatile CollectionChecker instance = null;

    private static final Object lock = new Object();

    /**
     * 获取实例
     * @return instance
     */
    public static CollectionChecker getInstance() {
        // Double-checked locking; the context is set in the same synchronized block that creates
        // the instance.
        if (instance == null) {
            synchronized (CollectionChecker.class) {
                if (instance == null) {
                    instance = new CollectionChecker();
                    sContext = HnNotePadApplication.getAppContext();
                }
            }
        }
        return instance;
    }

    /**
     * A missing key reads as 0, so only an explicit value of 3 counts as a video note start.
     */
    private boolean isVideoNoteStart(Bundle extras) {
        if (extras == null) {
            return false;
        }
        return extras.getInt("video_note_start_type") == 3;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from an activity. The guide types used here are 0 to 4.
     */
    private void startGuideActivity(int guideType) {
        Intent intent = new Intent(sContext, CollectionGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", guideType);
        sContext.startActivity(intent);
    }

    /**
     * Share-link path. It registers a task, makes sure the WebView exists, posts collect start,
     * and finishes the task right away. It then builds the collection intent and passes it
     * straight to GestureCollectionReceiver.handleCollection instead of sending a broadcast.
     */
    private void processShareLinkUrl() {
        NotePadLog.info(TAG, "processWebViewByShareLinkUrl mPackageName is " + mPackageName);
        String uuid = NotesUtils.generateRandomKey();
        OfflineCollectManager.addCollectTask(uuid);

        CollectionManager collectionManager =
                OfflineCollectManager.getInstance().getCollectionManager();
        if (collectionManager.isNotReady()) {
            CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                    "init webview start by sharelink");
            NotePadLog.info(TAG, "process share link creat webview by application");
            WebView webView = new WebView(sContext.getApplicationContext());
            collectionManager.setWebView(webView);
        }
        CollectCenterProvider.postCollectStart(sContext);
        OfflineCollectManager.finishCollectTask(uuid);
        Intent intent = new Intent();
        intent.putExtra("isGobalCollection", true);
        intent.putExtra("noteUuid", uuid);
        intent.putExtra("contentRequestType", mType);
        intent.putExtra("url", mLinkUrl);
        intent.putExtra("activityName", mActivityName);
        intent.putExtra("isSupportGestureCollection", true);
        intent.putExtra("packageName", mPackageName);
        intent.putExtra("isShareLinkUrl", true);
        intent.setAction("com.hihonor.notepad.action.GESTURE_COLLECTION");
        intent.setPackage("com.hihonor.notepad");
        GestureCollectionReceiver receiver = new GestureCollectionReceiver();
        receiver.handleCollection(intent);
    }

    /**
     * Default guide rule. A type 1 request whose guide was never shown (count 0) opens guide 1.
     * Types outside 1, 2, -2, 3 and 4 are unsupported: with guide support they post a failure when
     * the collect center is enabled, or else open guide 0. Without guide support they go to
     * checkNotificationPermit(true), which ends in reportInvalidPackage. Returns true whenever the
     * request is handled here.
     */
    private boolean checkDefaultGuide() {
        int guideShowed = SettingsUtils.getCollectionGuideShowed(sContext);
        if (mType == 1
                && guideShowed == 0) {
            CommonUtils2.performHaptic("haptic.common.pinch");
            startGuideActivity(1);
            return true;
        }
        if (mType != 2
                && mType != -2
                && mType != 1
                && mType != 3
                && mType != 4) {
            CommonUtils2.performHaptic("haptic.common.pinch");
            if (!SettingsUtils.isCollectionGuideNoSupport(sContext)) {
                if (CommonUtils2.isPackageEnabled(sContext,
                        CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                    CollectCenterProvider.postCollectFailed(sContext);
                    finishCallback();
                } else {
                    startGuideActivity(0);
                }
                return true;
            } else {
                checkNotificationPermit(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Triple-finger guide rule. For type 1, a count of 2 or more never prompts. A count of 0 with
     * prompting allowed opens guide 3, and a count of 1 with prompting allowed after a week opens
     * guide 4. For example, count 1 with the week not yet passed falls through and returns false,
     * so the privacy check runs. Unsupported types are handled as in checkDefaultGuide, but use
     * guide 2.
     */
    private boolean checkTripleFingerGuide(int doNotPrompt) {
        int guideShowed = SettingsUtils.getCollectionGuideShowed(sContext);
        if (mType == 1) {
            if (guideShowed >= 2) {
                return false;
            }
            if (guideShowed == 0 && doNotPrompt == 0) {
                CommonUtils2.performHaptic("haptic.common.pinch");
                startGuideActivity(3);
                return true;
            } else if (guideShowed == 1 && doNotPrompt == 0 && CollectionGuideActivity.isWeekPassed(sContext)) {
                CommonUtils2.performHaptic("haptic.common.pinch");
                startGuideActivity(4);
                return true;
            }
        }
        if (mType != 2
                && mType != -2
                && mType != 1
                && mType != 3
                && mType != 4) {
            CommonUtils2.performHaptic("haptic.common.pinch");
            if (!SettingsUtils.isCollectionGuideNoSupport(sContext)) {
                if (CommonUtils2.isPackageEnabled(sContext,
                        CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                    CollectCenterProvider.postCollectFailed(sContext);
                    finishCallback();
                } else {
                    startGuideActivity(2);
                }
                return true;
            } else {
                checkNotificationPermit(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是无效包名，并处理上报
     *
     */
    public void reportInvalidPackage() {
        // Type -1, or type 0 from an excluded package, gets the guide-unsupported message; any
        // other type 0 gets the app-unsupported message. Either way an enabled collect center
        // receives a failure post instead of the toast. For example, type 0 from the settings
        // package takes the first branch. Other types do nothing here and do not finish the
        // request.
        if (mType == -1
                || (mType == 0
                && EXCLUDED_PACKAGES.contains(mPackageName))) {
            NotePadLog.info(TAG, "package valid activity invalid return. type: " + mType);
            if (CommonUtils2.isPackageEnabled(sContext,
                    CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                CollectCenterProvider.postCollectFailed(sContext);
            } else {
                ToastUtil.getInstance().showToastById(
                        sContext, R.string.collection_guide_unsupported_toast);
            }
            finishCallback();
        } else if (mType == 0) {
            NotePadLog.info(TAG, "package invalid return. type: " + mType);
            if (CommonUtils2.isPackageEnabled(sContext,
                    CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                CollectCenterProvider.postCollectFailed(sContext);
            } else {
                ToastUtil.getInstance().showToastById(
                        sContext, R.string.collection_app_unsupported_toast);
            }
            finishCallback();
        }
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        // Needs a window built by a type 1 startCollection. With needAnimation false, it only
        // posts collect start and finishes mToken's task when collection is enabled, and never
        // shows the window.
        if (mFloatWindow == null) {
            NotePadLog.warn(TAG, "mFloatWindow is null,return");
            return;
        }

        if (!needAnimation) {
            if (CollectUtils.isCollectEnabled(sContext)) {
                CollectCenterProvider.postCollectStart(sContext);
                OfflineCollectManager.finishCollectTask(mToken);
            }
            NotePadLog.warn(TAG, "do not need animation, return");
            return;
        }

        CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                "gesture - animation - start");
        try {
            mFloatWindow.show();
        } catch (Exception e) {
            // A failure to show the window ends the request.
            finishCallback();
            NotePadLog.error(TAG, "startCollectionAnimation e");
        }
    }

    /**
     * 结束
     */
    public void finishCallback() {
        // Does nothing when there is no callback. Remote and other exceptions are logged and
        // swallowed. No fields are cleared, so the last request's values stay until the next
        // initCollection.
        if (mCollectionCallback != null) {
            try {
                NotePadLog.info(TAG, "callbackFinished");
                mCollectionCallback.notifyFinished();
            } catch (RemoteException e) {
                NotePadLog.error(TAG, "callbackFinished RE");
            } catch (Exception e) {
                NotePadLog.error(TAG, "callbackFinished EX");
            }
        }
    }

    /**
     * 获取handler
     *
     * @return 获取handler
     */
    public Handler getHandler() {
        // Messages with the CHECK_TYPE codes posted to this handler run the matching step on the
        // main thread.
        return mHandler;
    }

    /**
     * 初始化采集信息
     *
     * @param bitmap 截图
     * @param extras bundle
     * @param callback 回调
     */
    public void initCollection(Bitmap bitmap, Bundle extras, CollectionParams callback) {
        // extras must be non-null, because getString is called on it before any check. All request
        // fields are overwritten here, so a new call replaces any request still in progress.
        CollectUtils.logStep(ShareChannel.GESTURE_SHARE,
                "gesture - init - start");
        mScreenshot = bitmap;
        mExtras = extras;
        String aprString = extras.getString("app_parse_rule_info");
        try {
            Gson gson = new Gson();
            // Gson returns null for a null string, so a missing rule stores a null object. Parse
            // errors are logged and swallowed, so the chain still starts.
            AppParseRuleInfo parseRuleInfo = gson.fromJson(aprString, AppParseRuleInfo.class);
            CollectionConfigManager.getInstance().setAppParseRuleInfoObj(parseRuleInfo);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "initCollectionInfo JsonSyntaxException");
        } catch (Exception e) {
            NotePadLog.error(TAG, "initCollectionInfo Exception");
        }
        mCollectionCallback = callback;
        // Posted to the front of the main queue, so the init step runs before other pending
        // main-thread messages.
        Message msg = mHandler.obtainMessage(CHECK_TYPE_INIT_INFO);
        mHandler.sendMessageAtFrontOfQueue(msg);
    }
}
