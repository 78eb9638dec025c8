/*
 * Full-screen activity hosting SketchFragment, shown over the lock screen and laid out behind the
 * system bars. It registers a HomeKeyReceiver for close-system-dialog, screen on/off and its own
 * close-alarm broadcasts. Each onResume reads the global continue-writing switch and cancels any
 * pending close alarm. Each onPause, with the switch at 1, sets an alarm that broadcasts the close
 * action after the configured number of minutes. onDestroy cancels the alarm, unregisters the
 * receiver and dismisses any open exit dialog.
 */
package com.hihonor.notes.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.pelrivex.util.UiUtils2;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.quicknote.SketchFragment;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import screen.FoldScreenUtils2;

public class SketchActivity extends BaseWideColorActivity {
    /**
     * Refreshed in every onResume from FoldScreenUtils2.isNotchEnabled; nothing else in this class
     * writes it.
     */
    public boolean isFullScreen;
    /**
     * True only between onResume and onPause.
     */
    public boolean isFront = false;
    /**
     * Recomputed in onCreate and on each multi-window mode change.
     */
    public boolean isFreeForm = false;
    /**
     * Switch value used when the global setting is absent, so by default the close alarm is set.
     */
    private static int defaultSwitchState = 1;
    /**
     * Static, so the last value survives across activity instances. onPause reads the setting with
     * this value as its fallback and overwrites it, storing 0 when the switch is off.
     */
    private static int continueWritingMinutes = 30;
    /**
     * Replaces a duration of 0. After a switched-off pause leaves continueWritingMinutes at 0, a
     * later pause with the setting absent reads 0 and falls back to this value.
     */
    private static int defaultContinueMinutes = 30;
    /**
     * Read in onResume and used by the following onPause; only the value 1 sets the close alarm.
     */
    private int switchState;
    private SketchFragment sketchFragment;
    private HomeKeyReceiver closeReceiver;
    private Dialog exitDialog;
    private ContentResolver resolver;
    /**
     * Rebuilt on each pause and null until the first onPause, which is why cancelCloseAlarm checks
     * it first.
     */
    private PendingIntent closeAlarmIntent;

    /**
     * Looked up from the fragment manager rather than the sketchFragment field, so it returns null
     * until the transaction committed in onCreate has run.
     */
    public Fragment getFragment() {
        return getFragmentManager().findFragmentById(R.id.sketchfragment);
    }

    public int getSwitchState() {
        return switchState;
    }

    /**
     * Non-foldable devices always report 0.
     */
    public int getDisplayMode() {
        return HwFoldScreenManagerEx.isFoldable() ? HwFoldScreenManagerEx.getDisplayMode() : 0;
    }

    /**
     * Cancels through the PendingIntent built in onPause; before any pause this returns at once.
     */
    private void cancelCloseAlarm() {
        if (closeAlarmIntent == null) {
            return;
        }
        NotePadLog.i("SketchActivity", " cancel Sketch 30min close Alarm");
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (!(service instanceof AlarmManager)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) service;
        alarmManager.cancel(closeAlarmIntent);
    }

    private void updateOptionPanelMargin() {
        // The top margin is 0 for a full-screen window and otherwise the status bar height, so the
        // panel starts below the status bar; the start and end margins are kept.
        final View optionPanel = findViewById(R.id.option_panel);
        if (optionPanel == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = optionPanel.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            if (CommonUtils2.isFullScreenWindow(this)) {
                params.setMargins(params.getMarginStart(), 0, params.getMarginEnd(), 0);
            } else {
                final int top = CommonUtils2.getStatusBarHeight(this);
                params.setMargins(params.getMarginStart(), top, params.getMarginEnd(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A sketch with a graffiti bitmap asks for confirmation through an exit dialog, an empty
        // one finishes at once, and any other fragment gets the default back behavior. The dialog
        // is kept in a field so onDestroy can dismiss it.
        Fragment fragment = getFragment();
        if (getFragment() != null && fragment instanceof SketchFragment) {
            SketchFragment sketchFragment = (SketchFragment) fragment;
            if (sketchFragment.getGraffitiBitmap2() != null) {
                exitDialog = sketchFragment.createExitDialog();
                exitDialog.show();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.i("SketchActivity", "onConfigurationChanged");
        // The bottom margin equal to the navigation bar height is applied again because onCreate
        // lays the content out behind the navigation bar, and that height can differ in the new
        // configuration.
        LinearLayout l = (LinearLayout) findViewById(R.id.content_layout);
        if (l != null) {
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = NavigationBarUtils.getNavigationBarHeight(this);
            l.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.i("SketchActivity", " onCreate ");
        // Phones are locked to portrait; other device types may rotate.
        if (CommonUtils2.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        NotePadReporter.reportNoteSketchEnter(this);
        sketchFragment = new SketchFragment();
        // The layout is set before the transaction so the R.id.sketchfragment container exists;
        // commit runs asynchronously.
        setContentView(R.layout.sketch_activity);
        getFragmentManager().beginTransaction().replace(R.id.sketchfragment, sketchFragment).commit();

        Window win = getWindow();
        // The translucent flags are cleared so the system bars take the colors set below, and the
        // layout flags let the content extend under both bars.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        win.setNavigationBarColor(getColor(R.color.sketch_quicknote_background_color));

        // Lets the sketch appear above the keyguard and wake the screen when launched.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (FoldScreenUtils2.isNotchEnabled(this)) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        // Short-edges mode lets the content extend into a display cutout on the short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        {
            // Same bottom margin as in onConfigurationChanged; here the view is used directly, so
            // the layout must contain R.id.content_layout.
            LinearLayout l = (LinearLayout) findViewById(R.id.content_layout);
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = NavigationBarUtils.getNavigationBarHeight(this);
            l.setLayoutParams(params);
        }
        isFreeForm = UiUtils2.isInFreeFormMode(this);
        // The receiver is given the fragment so it can act on it when these broadcasts arrive; the
        // custom action is the one the close alarm sends from onPause. Because the receiver is not
        // exported, only system broadcasts and this app's own, such as the alarm intent, reach it.
        closeReceiver = new HomeKeyReceiver(this, sketchFragment);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("SKETCH_ALARM_CLOSE_ACTION");
        // Maximum priority puts this receiver first among ordered-broadcast receivers for these
        // actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        resolver = getContentResolver();
    }

    @Override
    protected void onDestroy() {
        NotePadLog.i("SketchActivity", " onDestroy");
        // The alarm is cancelled here so it does not fire after the activity is gone.
        cancelCloseAlarm();
        if (closeReceiver != null) {
            this.unregisterReceiver(closeReceiver);
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (resolver != null) {
            resolver = null;
        }
        // A SecurityException from BraneTixHelper is caught so the rest of the teardown and
        // super.onDestroy still run.
        try {
            NotePadLog.i("SketchActivity", "begin apply branetix");
            BraneTixHelper.getInstance()
                .applyForResourceUse(getApplicationContext(), 6);
        } catch (SecurityException e) {
            NotePadLog.e("SketchActivity", "no allowed to bind branetix");
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Free-form state and the status bar margin are recomputed because entering or leaving
        // multi-window can change whether the window is full screen.
        isFreeForm = UiUtils2.isInFreeFormMode(this);
        updateOptionPanelMargin();
    }

    @Override
    protected void onPause() {
        isFront = false;
        NotePadLog.i("SketchActivity", " onPause ");
        super.onPause();
        NotePadLog.i("SketchActivity", " add Sketch minutes close Alarm");
        // Request code 0 and the same package-scoped action make getBroadcast return a matching
        // PendingIntent on every pause. The alarm set with it therefore replaces any earlier one
        // instead of adding another.
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (service instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) service;
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("SKETCH_ALARM_CLOSE_ACTION");
            closeAlarmIntent =
                PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (switchState == 1) {
                NotePadLog.i("SketchActivity",
                    "CONTINUE_WRITING_SWITCH_STATE: " + switchState);
                // The setting is read with the previous minute count as its fallback, and a stored
                // 0 is replaced by defaultContinueMinutes.
                continueWritingMinutes = Settings.Global.getInt(getContentResolver(),
                    "continue_writing_duration", continueWritingMinutes);
                if (continueWritingMinutes == 0) {
                    continueWritingMinutes = defaultContinueMinutes;
                }
                // Example: 30 minutes gives 30*60*1000 = 1,800,000 ms from now.
                int delayTime = continueWritingMinutes * 60 * 1000;
                // RTC_WAKEUP with setAndAllowWhileIdle lets the close broadcast be delivered even
                // while the device is asleep or idle.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayTime,
                    closeAlarmIntent);
            } else {
                NotePadLog.i("SketchActivity",
                    "CONTINUE_WRITING_SWITCH_STATE: " + switchState);
                // With the switch off no alarm is set, and storing 0 makes the next switched-on
                // pause fall back to the default duration unless the setting supplies one.
                continueWritingMinutes = 0;
            }
            NotePadLog.i("SketchActivity",
                "SKETCH_CLOSE_TIME: " + continueWritingMinutes);
        }
    }

    @Override
    protected void onResume() {
        isFront = true;
        NotePadLog.i("SketchActivity", " onResume ");
        super.onResume();
        updateOptionPanelMargin();
        // Read on each resume so a change made while the activity was in the background applies to
        // the next pause.
        switchState = Settings.Global.getInt(resolver,
            "continue_writing_switching_state",
            defaultSwitchState);
        NotePadLog.i("SketchActivity", "continueWritingSwitchState: " + switchState);
        // Returning to the foreground cancels any close alarm set by the previous onPause.
        cancelCloseAlarm();
        isFullScreen = FoldScreenUtils2.isNotchEnabled(this);
    }
}
