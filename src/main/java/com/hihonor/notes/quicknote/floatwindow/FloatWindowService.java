/*
 * Android service that keeps the quick-note floating window while it is bound. onCreate sets up
 * layout parameters once device setup is complete, loads the activity names where the window must
 * be hidden and gets AppOpsManager. onBind, for the start action, shows the window, watches the
 * overlay-permission op and registers a desktop-mode receiver. onUnbind and onDestroy undo all of
 * this through closeFloatWindow. Each op change checks the foreground activity again and, on the
 * main handler, either closes or reshows the window. Orientation changes rebuild the window, or
 * close it in landscape on an extended display that is not a large screen.
 */
package com.hihonor.notes.quicknote.floatwindow;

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
import android.os.Process;
import android.provider.Settings;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.QuickNoteSettingsFragment;

import logging2.NotePadLog;

public class FloatWindowService extends Service {

    private static final String TAG = "FloatWindowService";
    private FloatWindowManager floatWindowHelper;
    private String[] removeActivities;
    private AppOpsManager appOpsManager;
    /**
     * Stays true until layout parameters have been set up, which happens only once device setup is
     * complete.
     */
    private boolean isFirstTime = true;
    /**
     * Created while the service is constructed on the main thread, so posted work runs on the main
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * Tracks registration so unregisterReceiver is called only for a registered receiver, which
     * avoids the IllegalArgumentException it throws otherwise.
     */
    private boolean isReceiverRegistered = false;

    private BroadcastReceiver desktopModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            boolean enabled = IntentUtils.getBooleanExtra(intent, "mode", false);
            // A false "mode" extra means desktop mode was left, and the whole process is then
            // killed.
            if (!enabled) {
                NotePadLog.info(TAG, "exit pc screen, kill process.");
                Process.killProcess(Process.myPid());
            }
        }
    };

    private AppOpsManager.OnOpChangedListener opChangedListener =
            new AppOpsManager.OnOpChangedListener() {

        private boolean isCurrentAppInRemoveList() {
            // Returns false when the manager or the name list is not ready yet.
            if (floatWindowHelper == null || removeActivities == null) {
                return false;
            }
            String currentActivityName = QuickNoteUtils.getCurrentActivityName();
            if (currentActivityName == null) {
                return false;
            }
            for (String s : removeActivities) {
                if (currentActivityName.equals(s)) {
                    NotePadLog.info(TAG, "isNeedRemove");
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOpChanged(String op, String packageName) {
            // The check runs on the listener's thread, and the window is changed only in the code
            // posted to the main handler.
            boolean isNeedRemove = isCurrentAppInRemoveList();
            handler.post(() -> {
                if (isNeedRemove) {
                    closeFloatWindow(false);
                } else {
                    if (floatWindowHelper != null) {
                        floatWindowHelper
                                .showFloatWindow(getApplicationContext(), false);
                    }
                }
            });
        }
    };

    /**
     * The op-change listener passes false, so it keeps watching and can show the window again
     * later. Teardown passes true.
     */
    private void closeFloatWindow(boolean needStopWatching) {
        if (floatWindowHelper != null) {
            floatWindowHelper.removeFloatWindow();
            floatWindowHelper.unregisterQuickNoteReceiver();
            floatWindowHelper.unregisterPcModeReceiver();
        }

        if (needStopWatching && appOpsManager != null) {
            try {
                appOpsManager.stopWatchingMode(opChangedListener);
            } catch (Exception e) {
                NotePadLog.error(TAG, "closeFloatWindow, isStopWatching");
            }
        }

        unregisterDesktopModeReceiver();
    }

    private boolean isSetupComplete() {
        // The setting is 1 once device setup has finished; 0 is the default when it is missing.
        return 1 == Settings.Secure
                .getInt(getContentResolver(), "user_setup_complete", 0);
    }

    private void registerDesktopModeReceiver() {
        boolean inPcSplitMode = CommonUtils2.isDesktopMode(getApplicationContext());
        NotePadLog.info(TAG, "registerDesktopModeChangedReceiver: " + inPcSplitMode);
        // Registers only in desktop mode, and at most once.
        if (!inPcSplitMode || isReceiverRegistered) {
            return;
        }
        registerReceiver(desktopModeReceiver, new IntentFilter("com.android.server.pc.action.desktop_mode"),
                "com.hihonor.permission.VASSIST_DESKTOP", null, 2);
        isReceiverRegistered = true;
    }

    private void unregisterDesktopModeReceiver() {
        if (!isReceiverRegistered) {
            return;
        }
        unregisterReceiver(desktopModeReceiver);
        isReceiverRegistered = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.info(TAG, "Service :onBind");
        // Only the start action shows the window; other binds still run the dock handling below.
        if ("com.hihonor.notes.quicknote.start".equals(intent.getAction())) {
            Context context = getApplicationContext();
            // Turns the quick-note state on when all three checks pass: demo build, product listed
            // in the resource and switch on.
            if (CommonUtils2.isDemoVersion()
                    && CommonUtils2.isProductInList(context.getResources()
                    .getStringArray(R.array.products_show_float_window_default))
                    && QuickNoteSettingsFragment.isQuickNoteSwitchOn(context)) {
                NotePadLog.info(TAG, "isDemoVersion && productsMatches && QuickNoteSwitchState");
                QuickNoteUtils.setQuickNoteState(context, true);
            }

            floatWindowHelper = FloatWindowManager.getInstance(getApplicationContext());
            floatWindowHelper.showFloatWindow(getApplicationContext(), false);
            try {
                // Watches the overlay-permission op for this package, so the listener runs when
                // that permission changes.
                appOpsManager.startWatchingMode("android:system_alert_window",
                        getApplication().getPackageName(), opChangedListener);
            } catch (Exception e) {
                NotePadLog.error(TAG, "startWatchingMode");
            }
            registerDesktopModeReceiver();
        }

        if (QuickNoteSettingsFragment.isQuickNoteSwitchOn(getApplicationContext())) {
            if (DockUtils.isDockAppAvailable(getApplicationContext(), "com.hihonor.hndockbar")) {
                // When the dock app exists, the current entrance state is saved. Then the
                // quick-note state and the global switch are both set off. A denied settings write
                // is only logged.
                boolean state = QuickNoteUtils.isShowEntrance(this);
                DockUtils.setOldQuickNoteState(getApplicationContext(), state);

                QuickNoteUtils.setQuickNoteState(getApplicationContext(), false);
                try {
                    Settings.Global.putInt(getApplicationContext().getContentResolver(),
                            "qucik_note_switch_state", 0);
                } catch (SecurityException e) {
                    NotePadLog.error(TAG, "on bind SecurityException");
                }
            }

            if (DockUtils.getMultiWinInteractState(getApplicationContext()) == 1) {
                DockUtils.setQuickNoteNewStatus(getApplicationContext(), 2);
            }
        }

        // Returns a plain Binder that has no interface.
        return new Binder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.info(TAG, "onConfigurationChanged :" + newConfig.orientation);

        // Fetched again because onCreate leaves it null if setup was not complete then.
        floatWindowHelper = FloatWindowManager.getInstance(getApplicationContext());
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatWindowHelper.recreateFloatWindow(true);
            NotePadReporter.reportConfigurationChanged(this, 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Here the window is closed and the op watch stopped; elsewhere it is rebuilt. Reports
            // use 2 for portrait and 1 for landscape.
            if (CommonUtils2.isExtendedDisplay(getApplicationContext()) && !CommonUtils2.isLargeScreen()) {
                closeFloatWindow(true);
            } else {
                floatWindowHelper.recreateFloatWindow(true);
            }
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            NotePadLog.debug(TAG, "onConfigurationChanged newConfig.orientation="
                    + newConfig.orientation);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean mIsSetupComplete;
        NotePadLog.info(TAG, "onCreate isFirstTime=" + isFirstTime);
        if (isFirstTime) {
            NotePadLog.info(TAG, "onCreate mIsSetupComplete=" + isSetupComplete());
            // Read again rather than reusing the value logged above.
            mIsSetupComplete = isSetupComplete();
            if (mIsSetupComplete) {
                floatWindowHelper = FloatWindowManager.getInstance(getApplicationContext());
                floatWindowHelper.initLayoutParams();
                isFirstTime = false;
            }
        }
        Resources resource = getResources();
        if (resource != null) {
            // Compared with QuickNoteUtils.getCurrentActivityName whenever the op changes.
            removeActivities = resource.getStringArray(R.array.remove_float_window_activities);
        }
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
    }

    @Override
    public void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        // Tears down the window, the op watch and the receiver before the base class runs.
        closeFloatWindow(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_REDELIVER_INTENT | Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NotePadLog.info(TAG, "Service :onUnbind");
        // Every unbind closes the window and stops watching. The base onUnbind returns false, so
        // onRebind is not called and a later bind goes through onBind again.
        closeFloatWindow(true);
        return super.onUnbind(intent);
    }
}
