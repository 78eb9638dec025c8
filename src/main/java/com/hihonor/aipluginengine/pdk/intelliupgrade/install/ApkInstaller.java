/*
 * Installs an APK through the platform PackageInstaller session API, using one shared instance per
 * process. startInstall wraps the parameters in an InstallerRunnable and hands it to
 * PluginInstallHandlerUtil. When run, the runnable validates its inputs, creates and opens a
 * session, streams the APK file into it, registers the caller's callback with InstallationReceiver
 * and commits with a PendingIntent broadcast aimed back at this app. Session events reach a
 * per-runnable SessionCallback on the handler, while commit results reach one broadcast receiver
 * shared by all installs and guarded by LOCK; failures before commit go to
 * InstallerCallback.onFailure.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallParams;
import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

public class ApkInstaller {
    /**
     * Guards mReceiver so that concurrent installs register only one receiver and
     * unregisterReceiver does not race with a registration.
     */
    private static final Object LOCK = new Object();
    private static final int READ_FAIL = -1;
    private static final int INVALID_BYTE_INDEX = -1;
    /**
     * Buffer size for copying the APK; for example a 100000-byte file is written as one 65536-byte
     * chunk followed by one 34464-byte chunk.
     */
    private static final int BYTE_ARRAY_SIZE = 65536;
    private static final String LOG_TAG = "ApkInstaller";
    private static final String SET_DO_NOT_KILL_APP_METHOD_NAME = "setDontKillApp";
    private static volatile ApkInstaller apkInstaller;
    private Context mContext;
    private PackageInstaller mPackageInstaller;
    private BroadcastReceiver mReceiver;
    private Handler mHandler = null;

    /**
     * Any null along the way stops setup early and leaves the later fields null; isParamsValid
     * then turns that into an onFailure report instead of a crash.
     */
    private ApkInstaller(Context context) {
        if (context == null) {
            RunLog.e(LOG_TAG, "context is null when new instance");
            return;
        }
        this.mContext = context;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            RunLog.e(LOG_TAG, "PackageManager is null when new instance");
            return;
        }
        this.mPackageInstaller = packageManager.getPackageInstaller();
        // An empty Optional leaves mHandler null, in which case each runnable skips registering
        // its session callback.
        this.mHandler = (Handler) PluginInstallHandlerUtil.getInstance().genNewHandler().orElse(null);
    }

    private void closeStream(InputStream inputStream, OutputStream outputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                RunLog.e(LOG_TAG, "InputStream closeStream IOException", e);
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                RunLog.e(LOG_TAG, "OutputStream closeStream IOException", e);
            }
        }
    }

    /**
     * The context from the first call fixes the instance; later calls return that instance
     * whatever context they pass.
     */
    public static ApkInstaller getInstance(Context context) {
        ApkInstaller apkInstaller2;
        synchronized (ApkInstaller.class) {
            if (apkInstaller == null) {
                apkInstaller = new ApkInstaller(context);
            }
            apkInstaller2 = apkInstaller;
        }
        return apkInstaller2;
    }

    private void notifyError(InstallerCallback installerCallback, String str) {
        if (installerCallback == null) {
            RunLog.e(LOG_TAG, "notifyError: callback is null");
        } else {
            // Every failure path reports code 1, so callers tell failures apart only by the
            // message text.
            installerCallback.onFailure(1, str);
        }
    }

    /**
     * Returns empty both for a null path and for a file that cannot be opened, so callers check
     * for presence instead of catching exceptions.
     */
    private Optional<InputStream> openInputStream(String str) {
        if (str == null) {
            RunLog.e(LOG_TAG, "openInputStream, apkPath is null");
            return Optional.empty();
        }
        File file = new File(str);
        try {
            return Optional.of(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            RunLog.e(LOG_TAG, "openInputStream FileNotFoundException", e);
            return Optional.empty();
        }
    }

    // SessionParams#setDontKillApp is hidden, so it is invoked by reflection.
    private boolean setDoNotKillApp(PackageInstaller.SessionParams sessionParams, boolean z) {
        try {
            sessionParams.getClass().getDeclaredMethod(SET_DO_NOT_KILL_APP_METHOD_NAME, Boolean.TYPE).invoke(sessionParams, Boolean.valueOf(z));
            return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("setDoNotKillApp exception: ");
            sb.append(e.getClass().getSimpleName());
            RunLog.e(LOG_TAG, sb.toString(), e);
            return false;
        }
    }

    /**
     * Throws if the APK file cannot be opened, so install does not commit a session with no data
     * written.
     */
    private void writeApkToSession(String str, String str2, PackageInstaller.Session session, byte[] bArr) throws IOException {
        Optional<InputStream> openInputStream = openInputStream(str2);
        if (!openInputStream.isPresent()) {
            RunLog.e(LOG_TAG, "writeApkToSession: inputStream of apk file is null");
            throw new FileNotFoundException("apk file can not be opened");
        }
        // Offset 0 and length -1 open the named entry without declaring its size up front.
        OutputStream openWrite = session.openWrite(str, 0, -1);
        try {
            while (true) {
                int read = openInputStream.get().read(bArr);
                // read returns -1 only at end of file, so short reads keep looping until the whole
                // APK is copied.
                if (read == -1) {
                    break;
                }
                openWrite.write(bArr, 0, read);
            }
            // Flushes the written bytes to storage before the stream is closed and the session
            // committed.
            session.fsync(openWrite);
        } finally {
            // Runs even when a read or write throws; the IOException still propagates to install,
            // which abandons the session.
            closeStream(openInputStream.get(), openWrite);
        }
    }

    public void startInstall(InstallParams installParams, InstallerCallback installerCallback) {
        if (installParams == null) {
            RunLog.e(LOG_TAG, "startInstall: installParams is null");
        } else {
            PluginInstallHandlerUtil.getInstance().sendMsg(new InstallerRunnable(installParams, installerCallback));
        }
    }

    /**
     * Clearing mReceiver means the next install registers a fresh receiver.
     */
    public void unregisterReceiver() {
        synchronized (LOCK) {
            if (this.mContext != null && this.mReceiver != null) {
                this.mContext.unregisterReceiver(this.mReceiver);
                this.mReceiver = null;
            }
        }
    }

    /**
     * Holds the state of one install; mSessionId is filled in by install and then read by
     * getPendingIntent and the SessionCallback to match events to this install.
     */
    private class InstallerRunnable implements Runnable {
        private InstallerCallback mInstallerCallback;
        private boolean mIsProcessKept;
        private int mInstallMode;
        private String mPackageName;
        private String mApkPath;
        private String mApkName;
        private int mSessionId;

        private PackageInstaller.SessionCallback mSessionCallback = new SessionCallback();

        InstallerRunnable(InstallParams installParams, InstallerCallback installerCallback) {
            if (installParams == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable return, bundle is null");
                return;
            }
            this.mApkPath = installParams.getApkPath();
            this.mPackageName = installParams.getPackageName();
            // A mode of 0 is replaced by 2, so params giving 0 produce SessionParams(2) while
            // params giving 1 keep 1.
            this.mInstallMode = installParams.getInstallMode() != 0 ? installParams.getInstallMode() : 2;
            this.mIsProcessKept = installParams.isProcessKept();
            this.mApkName = installParams.getApkName();
            this.mInstallerCallback = installerCallback;
            if (ApkInstaller.this.mPackageInstaller == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable, mPackageInstaller is null");
                return;
            }
            if (ApkInstaller.this.mHandler == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable, mHandler is null");
                return;
            }
            // Each runnable registers its own SessionCallback, which is removed when its session
            // finishes or the install fails.
            ApkInstaller.this.mPackageInstaller.registerSessionCallback(this.mSessionCallback, ApkInstaller.this.mHandler);
        }

        private void unregisterSessionCallback() {
            if (ApkInstaller.this.mPackageInstaller != null) {
                ApkInstaller.this.mPackageInstaller.unregisterSessionCallback(this.mSessionCallback);
            }
        }

        private PendingIntent getPendingIntent() {
            // Must match the action added to the receiver's filter in install, or the commit
            // result broadcast is never received.
            Intent intent = new Intent(ApkInstaller.this.mContext.getPackageName()
                    + ".SESSION_API_PACKAGE_INSTALLED_ACTION");
            intent.setPackage(ApkInstaller.this.mContext.getPackageName());
            intent.putExtra("install_package_name", this.mPackageName);
            intent.putExtra("install_apk_name", this.mApkName);
            intent.putExtra("session_id", this.mSessionId);
            // Using the session id as request code keeps each session's PendingIntent separate;
            // FLAG_UPDATE_CURRENT refreshes the extras if the same id is reused.
            return PendingIntent.getBroadcast(ApkInstaller.this.mContext, this.mSessionId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        private void install() {
            // Since the constructor may already have registered the session callback, each early
            // exit removes it before reporting failure.
            if (!isParamsValid()) {
                unregisterSessionCallback();
                ApkInstaller.this.notifyError(this.mInstallerCallback, "init error of error params");
                return;
            }
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(this.mInstallMode);
            RunLog.i(LOG_TAG, "install mode: " + this.mInstallMode + " pkgName: " + this.mPackageName);
            sessionParams.setAppPackageName(this.mPackageName);
            // If processKept cannot be applied to the session, the install stops before any
            // session is created.
            if (!ApkInstaller.this.setDoNotKillApp(sessionParams, this.mIsProcessKept)) {
                RunLog.e(LOG_TAG, "setDoNotKillApp failed");
                unregisterSessionCallback();
                ApkInstaller.this.notifyError(this.mInstallerCallback, "error when set do not kill app by processKept");
                return;
            }
            PackageInstaller.Session session = null;
            try {
                this.mSessionId = ApkInstaller.this.mPackageInstaller.createSession(sessionParams);
                RunLog.i(LOG_TAG, "create install session Id: " + this.mSessionId);
                session = ApkInstaller.this.mPackageInstaller.openSession(this.mSessionId);
                byte[] buffer = new byte[BYTE_ARRAY_SIZE];
                // A null or unopenable APK path throws FileNotFoundException here, which the
                // IOException handler below turns into abandon plus onFailure.
                ApkInstaller.this.writeApkToSession(this.mApkName, this.mApkPath, session, buffer);
                // The receiver is shared by all installs, so only the first install, or the first
                // after unregisterReceiver, creates and registers it.
                synchronized (LOCK) {
                    if (ApkInstaller.this.mReceiver == null) {
                        RunLog.i(LOG_TAG, "install, register receiver");
                        ApkInstaller.this.mReceiver = new InstallationReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ApkInstaller.this.mContext.getPackageName()
                                + ".SESSION_API_PACKAGE_INSTALLED_ACTION");
                        // The permission argument accepts broadcasts only from senders holding
                        // that permission.
                        ApkInstaller.this.mContext.registerReceiver(ApkInstaller.this.mReceiver, filter,
                                "com.hihonor.aipluginengine.permission.APK_INSTALLER", null);
                    }
                }
                PendingIntent pendingIntent = getPendingIntent();
                if (pendingIntent == null) {
                    RunLog.e(LOG_TAG, "install, pendingIntent is null");
                    ApkInstaller.this.notifyError(this.mInstallerCallback, "pendingIntent is null for install receiver");
                    return;
                }
                // Registered before commit so the result broadcast can look up the caller by
                // package name and session id.
                InstallationReceiver.registerCallback(this.mPackageName, this.mSessionId, this.mInstallerCallback);
                session.commit(pendingIntent.getIntentSender());
            } catch (IOException e) {
                RunLog.e(LOG_TAG, "install IOException", e);
                if (session != null) {
                    // Discards the partly written session so it does not linger in the installer.
                    session.abandon();
                }
                unregisterSessionCallback();
                ApkInstaller.this.notifyError(this.mInstallerCallback, "IOException when install");
            } finally {
                // Closes this process's handle in every path; after commit, the system keeps the
                // session it was handed.
                if (session != null) {
                    session.close();
                }
            }
        }

        /**
         * mApkPath is not checked here; a null path is caught later when the file is opened.
         */
        private boolean isParamsValid() {
            if (ApkInstaller.this.mContext == null) {
                RunLog.e(LOG_TAG, "isParamsValid, context is null");
                return false;
            }
            if (ApkInstaller.this.mPackageInstaller == null) {
                RunLog.e(LOG_TAG, " isParamsValid, mPackageInstaller is null");
                return false;
            }
            if (this.mPackageName == null) {
                RunLog.e(LOG_TAG, "isParamsValid, mPackageName is null");
                return false;
            }
            if (TextUtils.isEmpty(this.mApkName)) {
                RunLog.e(LOG_TAG, "isParamsValid, mApkName is empty");
                return false;
            }
            return true;
        }

        @Override
        public void run() {
            install();
        }

        private class SessionCallback extends PackageInstaller.SessionCallback {
            private SessionCallback() {
            }

            @Override
            public void onCreated(int i) {
                RunLog.i(ApkInstaller.LOG_TAG, "onCreated, sessionId " + i);
                // The callback may see events for sessions other than this runnable's, so only a
                // matching session id reaches onStart.
                if (i == InstallerRunnable.this.mSessionId) {
                    if (InstallerRunnable.this.mInstallerCallback == null) {
                        RunLog.e(ApkInstaller.LOG_TAG, "onCreated, mInstallerCallback is null");
                        return;
                    }
                    InstallerRunnable.this.mInstallerCallback.onStart(i);
                }
            }

            @Override
            public void onBadgingChanged(int i) {
                RunLog.i(ApkInstaller.LOG_TAG, "onBadgingChanged, sessionId " + i);
            }

            @Override
            public void onActiveChanged(int i, boolean z) {
                RunLog.i(ApkInstaller.LOG_TAG, "onActiveChanged, sessionId " + i + " isChanged " + z);
            }

            @Override
            public void onProgressChanged(int i, float f) {
                RunLog.i(ApkInstaller.LOG_TAG, "onProgressChanged, sessionId " + i + " progress " + f);
            }

            @Override
            public void onFinished(int i, boolean z) {
                RunLog.i(ApkInstaller.LOG_TAG, "onFinished, sessionId " + i + " isSuccessful " + z);
                if (ApkInstaller.this.mPackageInstaller == null) {
                    RunLog.e(ApkInstaller.LOG_TAG, "onFinished, mPackageInstaller is null");
                    return;
                }
                // Unregistered only when this runnable's own session finishes.
                if (i != InstallerRunnable.this.mSessionId) {
                    return;
                }
                // After this the runnable gets no more session events; the final result is
                // delivered by the broadcast receiver, not here.
                ApkInstaller.this.mPackageInstaller.unregisterSessionCallback(InstallerRunnable.this.mSessionCallback);
            }
        }
    }
}
