/*
 * Implements the update API as one shared instance that forwards work to a system updater through
 * a content provider and opens its screens by intent. Public entry points first run guards
 * (activity state, fast click, feature support, updater stopped), and a failed guard reports a
 * fixed result code to the callback. A check request gets an increasing ID and runs on a
 * two-thread pool. There it calls the provider, parses the returned bundle into a CheckResult
 * posted to the main thread, and may then launch the update screen. Several of these stages test
 * the ID against a shared cancel threshold under one lock. Silent updates run on a separate
 * background executor, register a progress listener, call the provider and may request permissions
 * afterward.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.update.CheckResult;
import app.update.InteractionCallback;
import app.update.ResultCallback2;

import api.CallbackStub;
import api.UpdateApi;

import app.update.util.AppUtil2;
import app.update.util.BackgroundExecutor;
import app.update.util.Logger2;
import app.update.util.PackageInfoUtils;

/**
 * 更新SDK 实现类
 */
public class FontAdapter implements UpdateApi {
    private static final String TAG = "CallAPIImpl";

    private static final String METHOD_QUERY_APP_UPDATE_INFO = "queryAppUpdateInfo";

    private static final String METHOD_UPDATE_AND_MONITOR_PROGRESS = "updateAndMonitorProgress";

    private static final String KEY_REQ_DIRECTED_VERSION = "KEY_REQ_DIRECTED_VERSION";

    private static final String KEY_UPDATE_TYPE = "KEY_UPDATE_TYPE";

    /**
     * Source of request IDs; incrementAndGet makes the first ID 1 and each later one larger by
     * one.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * A request whose ID is at or below this value counts as outdated in cancelIfOutdated; at its
     * starting value of 0 no issued ID is outdated.
     */
    private final AtomicInteger cancelThreshold = new AtomicInteger();

    /**
     * Guards ID assignment, and also the outdated check together with the action run after it.
     */
    private final Object lock = new Object();

    /**
     * Created lazily by getMainHandler; results are posted through it so callbacks run on the main
     * thread.
     */
    private Handler mainHandler;

    /**
     * Created lazily by getExecutor and used for update checks; silent updates go to
     * BackgroundExecutor instead.
     */
    private ExecutorService executor;

    /**
     * Private, so the only instance is the one built by InstanceHolder.
     */
    private FontAdapter() {
        Logger2.logInfo(TAG, "version=" + UpdateSdkConstants.sdkId);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FontAdapter INSTANCE = new FontAdapter();
    }

    /**
     * A null bundle maps to result code 13 with errLog as the text when errLog is set, and to
     * code 14 with a fixed message otherwise. A missing "resultCode" key gives -1. Only code 0 reads the detail
     * fields, and any other code returns a result with that code alone.
     */
    private CheckResult parseResult(Bundle bundle, String errLog) {
        int resultCode;
        String resultMsg;

        if (bundle == null) {
            if (!TextUtils.isEmpty(errLog)) {
                resultMsg = errLog;
                resultCode = 13;
            } else {
                resultCode = 14;
                resultMsg = "result bundle is null";
            }
            Logger2.logInfo(TAG, "parseResult code=" + resultCode + " msg=" + resultMsg);
            return new CheckResult(resultCode, resultMsg);
        }

        resultCode = bundle.getInt("resultCode", -1);

        Logger2.logInfo(TAG, "result code=" + resultCode);

        if (resultCode == 0) {
            String versionCode = bundle.getString("versionCode");
            String versionName = bundle.getString("versionName");
            // Missing numeric keys read as 0 through the Bundle defaults, and missing strings read
            // as null.
            long days = bundle.getLong("apkSize");
            String releaseNote = bundle.getString("desc");
            // Only the exact string "Y" sets force; null, "y" or any other value gives false.
            boolean isForceUpgrade = "Y".equals(bundle.getString("force"));
            String appName = bundle.getString("appName");
            String packageId = bundle.getString("apkUrl");
            String iconUrl = bundle.getString("iconUrl");
            int flag = bundle.getInt("appInfoType");
            return new CheckResult(resultCode, "success", versionCode, versionName, days,
                releaseNote, isForceUpgrade, appName, packageId, iconUrl, flag);
        }

        return new CheckResult(resultCode);
    }

    /**
     * Callers on any thread get the same object and so share its counters, handler and executor.
     */
    public static UpdateApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs on the check executor: it queries the provider, reports the parsed result, then may
     * open the update screen. Outdated tests happen before the provider call, after it, and around
     * the screen launch. A request that becomes outdated during the blocking call therefore never
     * reports its parsed result and gets code 11 from cancelIfOutdated instead.
     */
    private void handleCheckUpdate(int requestID, ResultCallback2 callback, Activity activity, String packageName,
        boolean isManual, int requestInfoType, long reqDirectedVersion, boolean showAgreement) {
        if (cancelIfOutdated(requestID, callback, null)) {
            Logger2.logInfo(TAG, "on cancel, before request");
            return;
        }

        // Both stay null when no provider client is acquired, so that case reaches parseResult
        // with no error text; an exception leaves result null but fills errLog.
        Bundle result = null;
        String errLog = null;
        ContentProviderClient client = null;

        try {
            Context context = activity.getApplicationContext();
            Uri uri = Uri.parse(context.getString(R.string.sys_updater_provider_uri_string));
            // An unstable client is used, so if the provider process dies the failure surfaces as
            // an exception caught below rather than taking this process down.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                // autoCheck is filled from isManual, and startUpdateActivity does the same, so the
                // provider and the screen receive the same value.
                bundle.putBoolean("autoCheck", isManual);
                bundle.putString("sdkVersion", String.valueOf(UpdateSdkConstants.sdkId));
                bundle.putInt(KEY_UPDATE_TYPE, requestInfoType);
                bundle.putLong(KEY_REQ_DIRECTED_VERSION, reqDirectedVersion);
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreement);
                // The callback binder is attached only when the agreement may be shown; its only
                // handled command opens the agreement screen.
                if (showAgreement) {
                    putRequestCallback(bundle, context);
                }

                result = client.call(METHOD_QUERY_APP_UPDATE_INFO, "", bundle);
            }
        } catch (Throwable e) {
            errLog = e.toString();
            Logger2.logError(TAG, "handleCheckUpdate error " + errLog);
        } finally {
            // Runs in finally, so the client is released on success and on exception, and
            // releaseClient gets null when none was acquired.
            AppUtil2.releaseClient(client);
        }

        if (cancelIfOutdated(requestID, callback, null)) {
            Logger2.logInfo(TAG, "on cancel, after request");
            return;
        }

        // Copied into a final local so the lambdas below can capture it.
        final Bundle finalBundle = result;
        if (callback != null) {
            final CheckResult updateResult = parseResult(finalBundle, errLog);
            // Parsing happens on this worker thread; only the callback invocation is posted to the
            // main looper.
            getMainHandler().post(() -> invokeResultCallback(callback, updateResult));
        }

        // Read again from the raw bundle; -1 covers both a null bundle and a missing key, and
        // either one skips the screen when isManual is set.
        int resultCode = -1;
        if (finalBundle != null) {
            resultCode = finalBundle.getInt("resultCode", -1);
            Logger2.logInfo(TAG, "handleCheckUpdate result code=" + resultCode);
        } else {
            Logger2.logWarning(TAG, "handleCheckUpdate result bundle is null");
        }

        // 自动检测且结果非成功时不弹提醒界面
        if (isManual && resultCode != 0) {
            return;
        }

        // The screen launch runs inside cancelIfOutdated while the lock is held, so it happens
        // only if the request is still current. The bundle passed on is null when the provider was
        // unreachable and isManual is false.
        if (cancelIfOutdated(requestID, callback, () -> showUpdateView(activity, packageName, isManual, finalBundle,
            showAgreement))) {
            Logger2.logInfo(TAG, "on cancel, before show remind");
        }
    }

    private void showRemind(Activity activity, String packageName) {
        startRemindActivity(activity, packageName);
    }

    private void showUpdateView(Activity activity, String packageName, boolean isManual, Bundle bundle,
        boolean showAgreement) {
        startUpdateActivity(activity, packageName, isManual, bundle, showAgreement);
    }

    /**
     * Assigns a request ID, may show the loading page at once, then hands the check to the
     * executor. The loading page opens only when isManual is false and isUpgrade is true. It goes
     * through cancelIfOutdated, so an outdated ID skips both the page and the check.
     */
    private void requestCheckUpdate(Activity activity, boolean isManual, boolean isUpgrade, ResultCallback2 callback,
        int requestInfoType, long reqDirectedVersion, boolean showAgreement) {
        int requestID;
        // Incrementing under the lock orders ID assignment against the threshold checks that hold
        // the same lock.
        synchronized (lock) {
            requestID = requestCounter.incrementAndGet();
        }

        Logger2.logInfo(TAG, "requestID=" + requestID);

        String packageName = activity.getPackageName();

        if (!isManual && isUpgrade && cancelIfOutdated(requestID, callback,
            () -> showRemind(activity, packageName))) {
            Logger2.logInfo(TAG, "on cancel, before loading");
            return;
        }

        // With a two-thread pool, at most two checks run at once and later ones wait in the queue.
        getExecutor().execute(() -> handleCheckUpdate(requestID, callback, activity, packageName, isManual,
            requestInfoType, reqDirectedVersion, showAgreement));
    }

    /**
     * Runs on BackgroundExecutor: it sends the app's package and version to the provider's
     * update-and-monitor method, reports the parsed result, and for codes 0 or 3 requests
     * permissions after a pause. context is the application context and activityContext is the
     * caller's original context.
     */
    private void requestUpdateAndMonitor(Context context, boolean isAllowCellularNetwork, boolean showAgreement,
        InteractionCallback callback, Context activityContext) {
        Bundle result = null;
        String errLog = null;
        ContentProviderClient client = null;

        String packageName = context.getApplicationContext().getPackageName();
        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(context.getApplicationContext(), packageName);
        String versionCode = PackageInfoUtils.getVersionCode(packageInfo);
        String versionName = PackageInfoUtils.getVersionName(packageInfo);

        try {
            Uri uri = Uri.parse(context.getApplicationContext().getString(R.string.sys_updater_provider_uri_string));
            client = context.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putString("versionCode", versionCode);
                bundle.putString("versionName", versionName);
                bundle.putString("sdkVersion", String.valueOf(UpdateSdkConstants.sdkId));
                bundle.putBoolean("supportMobileNet", isAllowCellularNetwork);
                if (showAgreement) {
                    putRequestCallback(bundle, context);
                }
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreement);
                // The listener is registered with the same bundle before the provider call is
                // made, so it is in place before the call returns.
                BinderTransactionManager.getInstance().registerListener(packageName, callback, bundle);

                result = client.call(METHOD_UPDATE_AND_MONITOR_PROGRESS, "", bundle);
            }
        } catch (Throwable e) {
            errLog = e.toString();
            Logger2.logError(TAG, "updateAndMonitorProgress provider call error " + errLog);
        } finally {
            AppUtil2.releaseClient(client);
        }

        // Unlike the check path, the result is parsed even when callback is null, because its code
        // decides the permission request below.
        final CheckResult updateResult = parseResult(result, errLog);
        if (callback != null) {
            getMainHandler().post(() -> invokeProgressCallback(callback, updateResult));
        }

        int resultCode = updateResult.getResultCode();
        // Example: code 0 or 3 waits 500 ms on this background thread, then asks for permissions
        // with activityContext. Any other code, including 13 or 14 from a failed call, stops here.
        if (resultCode == 0 || 3 == resultCode) {
            SystemClock.sleep(500);
            BinderTransactionManager.getInstance().sendRequestPermissions(activityContext);
        }
    }

    /**
     * Attaches a binder the updater can call back through. The context is held weakly, so the stub
     * does not keep it from being collected; once it is gone, get() yields null and
     * showAgreementSignView logs and returns.
     */
    private void putRequestCallback(Bundle bundle, Context context) {
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        bundle.putBinder("KEY_REQUEST_CALLBACK", new CallbackStub() {
            @Override
            public void doCommand(int commandId, String extra) {
                Logger2.logInfo(TAG, "doCommand code=" + commandId + " data=" + extra);
                // Command 6201 is the only one acted on; other commands are only logged.
                if (6201 == commandId) {
                    showAgreementSignView(weakContext.get());
                }
            }
        });
    }

    private static void invokeResultCallback(ResultCallback2 callback, CheckResult updateResult) {
        callback.onCall(updateResult);
    }

    private static void invokeProgressCallback(InteractionCallback callback, CheckResult updateResult) {
        callback.onCall(updateResult);
    }

    /**
     * Returns true when requestID is at or below cancelThreshold, and then reports code 11 to the
     * callback on the current thread. Otherwise it runs run, if given, while still holding the
     * lock. Example: with a threshold of 5, ID 5 is outdated and gets 11, while ID 6 runs its
     * action.
     */
    private boolean cancelIfOutdated(int requestID, ResultCallback2 callback, Runnable run) {
        boolean isOutdated = false;
        synchronized (lock) {
            if (requestID <= cancelThreshold.get()) {
                isOutdated = true;
            } else if (run != null) {
                run.run();
            }
        }
        // Called after the lock is released, so callback code never runs while the lock is held.
        if (isOutdated && callback != null) {
            callback.onCall(new CheckResult(11));
        }
        return isOutdated;
    }

    /**
     * Lazily creates the two-thread pool; locking on the class object means concurrent first calls
     * create only one pool.
     */
    private ExecutorService getExecutor() {
        synchronized (FontAdapter.class) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2);
            }
            return executor;
        }
    }

    // 拉起系统更新应用显示加载页
    private void startRemindActivity(Activity activity, String packageName) {
        try {
            // 对调起activity进行判空处理
            if (activity == null || activity.isFinishing()) {
                Logger2.logError(TAG, "activity is null or finishing");
                return;
            }
            Uri uri = Uri.parse(activity.getApplicationContext().getString(R.string.sys_updater_remind_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Clearing component and selector leaves resolution to action, category, data and the
            // package restriction set below.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage("com.hihonor.systemappsupdater");
            intent.putExtra("packageName", packageName);
            // event 2 sets this launch apart from startUpdateActivity, which sends 3.
            intent.putExtra("event", 2);
            activity.startActivity(intent);
        } catch (Throwable e) {
            // Any failure, including no matching activity, is logged and swallowed, so callers get
            // no signal.
            Logger2.logError(TAG, "showLoadingView error");
        }
    }

    // 拉起系统更新应用显示更新提醒页
    private void startUpdateActivity(Activity activity, String packageName, boolean isManual, Bundle bundle,
        boolean showAgreement) {
        try {
            // 对调起activity进行判空处理
            if (activity == null || activity.isFinishing()) {
                Logger2.logError(TAG, "activity is null or finishing");
                return;
            }
            Uri uri = Uri.parse(activity.getApplicationContext().getString(R.string.sys_updater_remind_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage("com.hihonor.systemappsupdater");
            intent.putExtra("packageName", packageName);
            intent.putExtra("autoCheck", isManual);
            intent.putExtra("event", 3);
            intent.putExtra("sdkVersion", String.valueOf(UpdateSdkConstants.sdkId));
            // resultData carries the raw provider bundle, which may be null when the provider call
            // failed.
            intent.putExtra("resultData", bundle);
            intent.putExtra("KEY_SHOW_AGREEMENT", showAgreement);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger2.logError(TAG, "showUpdateView error");
        }
    }

    /**
     * Lazily creates a handler on the main looper, so posted callbacks run on the UI thread
     * whatever thread posts them.
     */
    private Handler getMainHandler() {
        synchronized (FontAdapter.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * Guards run in a fixed order: activity state (code 2), fast click (9), remind support (10),
     * updater stopped (23). The first that fails reports its code synchronously on the caller's
     * thread and returns. Request type 0 with directed version -1 makes this a plain check.
     */
    @Override
    public void checkUpdateAndShowRemind(Activity activity, boolean showAgreement, boolean isManual, boolean isUpgrade,
        ResultCallback2 callback) {
        if (activity == null || activity.isFinishing()) {
            Logger2.logWarning(TAG, "checkUpdateAndShowRemind, activity is null or is finishing");
            if (callback != null) {
                callback.onCall(new CheckResult(2));
            }
            return;
        }

        // 3003 is passed as is to the fast-click test; checkUpdateSilently passes 3002.
        if (AppUtil2.isFastClick(3003)) {
            Logger2.logInfo(TAG, "checkUpdateAndShowRemind, fast click");

            if (callback != null) {
                callback.onCall(new CheckResult(9));
            }

            return;
        }

        if (!AppUtil2.isUpdateRemindSupported(activity.getApplicationContext())) {
            Logger2.logInfo(TAG, "checkDirectedVersion, update remind not support");

            if (callback != null) {
                callback.onCall(new CheckResult(10));
            }

            return;
        }

        if (AppUtil2.isUpdaterStopped(activity.getApplicationContext())) {
            Logger2.logWarning(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new CheckResult(23));
            }
            return;
        }

        requestCheckUpdate(activity, isManual, isUpgrade, callback, 0, -1, showAgreement);
    }

    /**
     * Same guard order as checkUpdateAndShowRemind, but with the directed-version support test;
     * request type 1 sends reqDirectedVersion to the provider.
     */
    @Override
    public void checkDirectedVersion(Activity activity, boolean showAgreement, boolean isManual, boolean isUpgrade,
        long reqDirectedVersion, ResultCallback2 callback) {
        if (activity == null || activity.isFinishing()) {
            Logger2.logWarning(TAG, "checkDirectedVersion, activity is null or is finishing");
            if (callback != null) {
                callback.onCall(new CheckResult(2));
            }
            return;
        }

        if (AppUtil2.isFastClick(3003)) {
            Logger2.logInfo(TAG, "checkDirectedVersion, fast click");

            if (callback != null) {
                callback.onCall(new CheckResult(9));
            }

            return;
        }

        Context context = activity.getApplicationContext();
        if (!AppUtil2.isDirectedVersionSupported(context)) {
            Logger2.logInfo(TAG, "checkDirectedVersion, update directed version not support");

            if (callback != null) {
                callback.onCall(new CheckResult(10));
            }

            return;
        }

        if (AppUtil2.isUpdaterStopped(context)) {
            Logger2.logWarning(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new CheckResult(23));
            }
            return;
        }

        requestCheckUpdate(activity, isManual, isUpgrade, callback, 1, reqDirectedVersion,
            showAgreement);
    }

    /**
     * Synchronous provider query on the calling thread. Returns true only when the feature is
     * supported, a client is acquired, the bundle is non-null and its resultData is true. Every
     * other path, including an exception, gives false.
     */
    @Override
    public boolean hasPostNotificationsPermission(Context context) {
        if (!AppUtil2.isPostNotificationsSupported(context.getApplicationContext())) {
            Logger2.logInfo(TAG, "not support query permission status");
            return false;
        }
        boolean isGranted = false;
        ContentProviderClient providerClient = null;
        try {
            Uri uri = Uri.parse(context.getApplicationContext().getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                .acquireUnstableContentProviderClient(uri);
            String errorLog = null;
            if (providerClient != null) {
                // No arguments are sent; a null extras bundle is passed.
                Bundle bundle = providerClient.call("checkPostNotificationsPermission", "", null);
                if (bundle != null) {
                    isGranted = bundle.getBoolean("resultData", false);
                } else {
                    errorLog = "bundle is null";
                }
            } else {
                errorLog = "providerClient is null";
            }
            if (!TextUtils.isEmpty(errorLog)) {
                Logger2.logWarning(TAG, errorLog);
            }
        } catch (Throwable e) {
            Logger2.logError(TAG, "checkPostNotificationsPermission provider call error " + e.getMessage());
        } finally {
            AppUtil2.releaseClient(providerClient);
        }

        return isGranted;
    }

    /**
     * Opens the agreement page in the fixed updater package. An Activity starts it directly unless
     * it is finishing. Any other context needs FLAG_ACTIVITY_NEW_TASK, which Android requires for
     * launches from outside an Activity.
     */
    private void showAgreementSignView(Context context) {
        try {
            if (context == null || context.getApplicationContext() == null) {
                Logger2.logError(TAG, "context is invalid");
                return;
            }
            Uri uri = Uri.parse(context.getApplicationContext().
                getString(R.string.sys_updater_agreement_sign_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage("com.hihonor.systemappsupdater");
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    Logger2.logError(TAG, "activity is null or finishing");
                    return;
                }
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            Logger2.logError(TAG, "showAgreementSignView error " + e);
        }
    }

    /**
     * Guards mirror the activity-based checks, but the null test is on the application context and
     * the fast-click value is 3002. Work then moves to BackgroundExecutor, not the two-thread
     * check pool, and the original context is passed on for the later permission request.
     */
    @Override
    public void checkUpdateSilently(Context context, boolean showAgreement, boolean isAllowCellularNetwork,
        InteractionCallback callback) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            if (callback != null) {
                callback.onCall(new CheckResult(2));
            }
            return;
        }

        if (AppUtil2.isFastClick(3002)) {
            if (callback != null) {
                callback.onCall(new CheckResult(9));
            }
            return;
        }

        if (!AppUtil2.isUpdateSilentlySupported(applicationContext.getApplicationContext())) {
            if (callback != null) {
                callback.onCall(new CheckResult(10));
            }
            return;
        }

        if (AppUtil2.isUpdaterStopped(applicationContext.getApplicationContext())) {
            Logger2.logWarning(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new CheckResult(23));
            }
            return;
        }

        BackgroundExecutor.getExecutor().execute(
            () -> requestUpdateAndMonitor(applicationContext, isAllowCellularNetwork, showAgreement, callback, context));
    }
}
