/*
 * Shows the quick-note floating window through FloatWindowManager while a client is bound with the
 * start action, and tears it down on unbind, on destroy, or when rotating to landscape on devices
 * that support floating windows. onCreate must run first: it prepares the window's layout
 * parameters once device setup is complete and fetches the AppOps manager that onBind later uses
 * to watch the overlay permission. closeFloatWindow is the shared teardown, and
 * mIsDesktopReceiverRegistered records whether the desktop-mode receiver is registered so that it
 * is unregistered at most once. Configuration changes either refresh the window or close it,
 * depending on orientation and device type.
 */
package com.example.android.notepad.quicknote.floatwindow;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import shared.text.log.support.LogTextBuilder;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.settings.QuickNoteSettings;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.helper.NotePadSettingsHelper;
import com.hihonor.notepad.R;

public class FloatWindowService extends Service {
    static final String TAG = "FloatWindowService";

    private AppOpsManager mAppOpsManager;
    private boolean mIsDesktopReceiverRegistered = false;
    private boolean mIsFirstTime = true;
    Handler mHandler = new Handler();
    FloatWindowManager mFloatWindowManager;
    String[] mRemoveActivities;

    /**
     * Both listeners receive this service, and onBind registers them, so they can reach this
     * service's state and methods.
     */
    private BroadcastReceiver mDesktopModeReceiver = new DesktopModeReceiver(this);
    private AppOpsManager.OnOpChangedListener mOpChangedListener = new OpChangedListener(this);

    /**
     * Teardown shared by onConfigurationChanged, onUnbind and onDestroy; each of those callers
     * passes true, so AppOps watching always stops as well.
     */
    final void closeFloatWindow(boolean isStopWatching) {
        if (mFloatWindowManager != null) {
            mFloatWindowManager.removeFloatWindow();
            mFloatWindowManager.unregisterUsbReceiver();
            mFloatWindowManager.unregisterPcReceiver();
        }
        // Exceptions from stopWatchingMode are logged and swallowed so the desktop receiver below
        // is still unregistered.
        if (isStopWatching && mAppOpsManager != null) {
            try {
                mAppOpsManager.stopWatchingMode(mOpChangedListener);
            } catch (Exception e) {
                AppLogger.e(TAG, "closeFloatWindow, isStopWatching");
            }
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards the call; clearing it lets a later onBind register again.
        if (mIsDesktopReceiverRegistered) {
            unregisterReceiver(mDesktopModeReceiver);
            mIsDesktopReceiverRegistered = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.i(TAG, "Service :onBind");
        // Only a bind with this action shows the window and starts the watchers; every bind still
        // runs the quick-note switch handling below and gets a Binder.
        if ("com.example.android.notepad.quicknote.start".equals(intent.getAction())) {
            Context context = getApplicationContext();
            // For example, on a demo build whose product matches an entry in
            // products_show_float_window_default, with the quick-note switch on, the floating
            // window is force-enabled before being shown.
            boolean isAdjust = DeviceUtils.isDemoVersion()
                    && DeviceUtils.productsMatches(context.getResources()
                    .getStringArray(R.array.products_show_float_window_default));
            if (isAdjust && QuickNoteSettings.isQuickNoteSwitchOn(context)) {
                AppLogger.i(TAG, "isDemoVersion && productsMatches && QuickNoteSwitchState");
                FloatWindowHelper.setFloatWindowEnabled(context, true);
            }
            mFloatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
            mFloatWindowManager.showFloatWindow(getApplicationContext(), false);
            try {
                // Watches the overlay permission op for this package, so OpChangedListener hears
                // when it is granted or revoked. Any exception is logged and binding continues.
                mAppOpsManager.startWatchingMode("android:system_alert_window", getApplication().getPackageName(),
                        mOpChangedListener);
            } catch (Exception e) {
                AppLogger.e(TAG, "startWatchingMode");
            }
            final boolean isDesktopModeOn = HnNotePadApplication.isExternalDisplayMode(getApplicationContext());
            LogTextBuilder.logWithFlag("registerDesktopModeChangedReceiver: ", isDesktopModeOn, TAG);
            if (isDesktopModeOn && !mIsDesktopReceiverRegistered) {
                // Only broadcasters holding the named permission can deliver desktop-mode changes
                // to this receiver.
                registerReceiver(mDesktopModeReceiver, new IntentFilter("com.android.server.pc.action.desktop_mode"),
                        "com.hihonor.permission.VASSIST_DESKTOP", null);
                mIsDesktopReceiverRegistered = true;
            }
        }
        if (QuickNoteSettings.isQuickNoteSwitchOn(getApplicationContext())) {
            // When the dock bar package is installed, the current floating-window state is saved
            // first, then the window is disabled and the global switch is written as 0. The order
            // matters because disabling first would save the disabled state.
            if (NotePadSettingsHelper.isPackageInstalled(getApplicationContext(), "com.hihonor.hndockbar")) {
                boolean stateFloat = FloatWindowHelper.isFloatWindowEnabled(this);
                NotePadSettingsHelper.saveFloatWindowState(getApplicationContext(), stateFloat);
                FloatWindowHelper.setFloatWindowEnabled(getApplicationContext(), false);
                try {
                    Settings.Global.putInt(getApplicationContext().getContentResolver(),
                            "qucik_note_switch_state", 0);
                } catch (SecurityException securityException) {
                    AppLogger.e(TAG, "on bind SecurityException");
                }
            }
            if (NotePadSettingsHelper.getSwitchState(getApplicationContext()) == 1) {
                NotePadSettingsHelper.setSwitchState(getApplicationContext(), 2);
            }
        }
        // A plain Binder exposes no methods, so a client's bind only ties the window's lifetime to
        // the connection.
        return new Binder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.i(TAG,
                LogTextBuilder.newBuilder("onConfigurationChanged :").append(newConfig.orientation).toString());
        mFloatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
        // Value 1 is Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE; other
        // values are only logged.
        if (newConfig.orientation == 1) {
            mFloatWindowManager.refreshFloatWindow(true);
            OrientationUtils.setOrientation(this, 2);
        } else if (newConfig.orientation == 2) {
            // For example, a phone that supports floating windows, is not a tablet and is not
            // folded gets canFloatWindow true, so landscape closes the window; a tablet keeps it
            // and only refreshes it.
            boolean canFloatWindow = DeviceUtils.isFloatWindowSupported(getApplicationContext())
                    && !DeviceUtils.isTabletDevice();
            if (!canFloatWindow || DeviceUtils.isFoldedScreen()) {
                mFloatWindowManager.refreshFloatWindow(true);
            } else {
                closeFloatWindow(true);
            }
            OrientationUtils.setOrientation(this, 1);
        } else {
            AppLogger.d(TAG, LogTextBuilder.newBuilder("onConfigurationChanged newConfig.orientation=")
                    .append(newConfig.orientation).toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogTextBuilder.appendAndLog(LogTextBuilder.newBuilder("onCreate isFirstTime="), mIsFirstTime, TAG);
        // Layout params are built only when the secure setting user_setup_complete reads 1; until
        // then mIsFirstTime stays true.
        if (mIsFirstTime) {
            boolean setupComplete = Settings.Secure.getInt(getContentResolver(),
                    "user_setup_complete", 0) == 1;
            AppLogger.i(TAG, "onCreate mIsSetupComplete=" + setupComplete);
            if (Settings.Secure.getInt(getContentResolver(),
                    "user_setup_complete", 0) == 1) {
                mFloatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
                mFloatWindowManager.initLayoutParams();
                mIsFirstTime = false;
            }
        }
        Resources res = getResources();
        if (res != null) {
            mRemoveActivities = res.getStringArray(R.array.remove_float_window_activities);
        }
        // "appops" is the AppOpsManager service name; onBind and closeFloatWindow depend on this
        // field.
        mAppOpsManager = (AppOpsManager) getSystemService("appops");
    }

    @Override
    public void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        closeFloatWindow(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 3 is Service.START_REDELIVER_INTENT: if the process is killed, the service is restarted
        // and the last intent is delivered again.
        return 3;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.i(TAG, "Service :onUnbind");
        closeFloatWindow(true);
        // The default onUnbind returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }
}
