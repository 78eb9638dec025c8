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
import com.hihonor.notes.quicknote.SketchFragment;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

/**
 * The sketch screen opened over the lock screen: hosts one SketchFragment full screen, closes
 * itself through HomeKeyReceiver on screen off or when the continue-writing alarm set on pause
 * fires while it is in the background.
 */
public class SketchActivity extends BaseWideColorActivity {
    private static final String TAG = "SketchActivity";

    private static final String CLOSE_ACTION = "SKETCH_ALARM_CLOSE_ACTION";

    private static final int DEFAULT_SWITCH_STATE = 1;

    private static final int DEFAULT_CONTINUE_MINUTES = 30;

    /**
     * True between onResume and onPause; HomeKeyReceiver closes the screen only when it is false.
     */
    public boolean isFront = false;

    /**
     * True while the screen runs in a free-form window; HomeKeyReceiver keeps it open on screen
     * off then.
     */
    public boolean isFreeForm = false;

    private int continueWritingMinutes = DEFAULT_CONTINUE_MINUTES;

    private int switchState;

    private SketchFragment sketchFragment;

    private HomeKeyReceiver homeKeyReceiver;

    private Dialog exitDialog;

    private ContentResolver resolver;

    private PendingIntent closeAlarmIntent;

    public Fragment getFragment() {
        return getFragmentManager().findFragmentById(R.id.sketchfragment);
    }

    public int getSwitchState() {
        return switchState;
    }

    /**
     * The fold screen's display mode (1 full, 2 main), 0 on devices that do not fold.
     */
    public int getDisplayMode() {
        return HwFoldScreenManagerEx.isFoldable() ? HwFoldScreenManagerEx.getDisplayMode() : 0;
    }

    private void cancelCloseAlarm() {
        if (closeAlarmIntent == null) {
            return;
        }
        NotePadLog.info(TAG, " cancel Sketch close Alarm");
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (!(service instanceof AlarmManager)) {
            return;
        }
        ((AlarmManager) service).cancel(closeAlarmIntent);
    }

    private void updateOptionPanelMargin() {
        final View optionPanel = findViewById(R.id.option_panel);
        if (optionPanel == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = optionPanel.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            // In a split or free-form window the panel sits at the top of the window; full screen
            // keeps it below the status bar.
            int top = isInMultiWindowMode() ? 0 : CommonUtils2.getStatusBarHeight(this);
            params.setMargins(params.getMarginStart(), top, params.getMarginEnd(), 0);
            optionPanel.setLayoutParams(params);
        }
    }

    private void updateContentLayout() {
        View contentLayout = findViewById(R.id.content_layout);
        if (contentLayout instanceof LinearLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = NavigationBarUtils.getNavigationBarHeight(this);
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof SketchFragment) {
            SketchFragment sketch = (SketchFragment) fragment;
            // Leaving with something drawn asks whether to save; an empty canvas just closes.
            if (sketch.getGraffitiBitmap2() != null) {
                exitDialog = sketch.createExitDialog();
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
        NotePadLog.info(TAG, "onConfigurationChanged");
        updateContentLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, " onCreate ");
        if (CommonUtils2.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        NotePadReporter.reportNoteSketchEnter(this);
        sketchFragment = new SketchFragment();
        setContentView(R.layout.sketch_activity);
        getFragmentManager().beginTransaction().replace(R.id.sketchfragment, sketchFragment).commit();

        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        win.setNavigationBarColor(getColor(R.color.sketch_quicknote_background_color));
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        updateContentLayout();

        isFreeForm = UiUtils2.isInFreeFormMode(this);
        homeKeyReceiver = new HomeKeyReceiver(this, sketchFragment);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(CLOSE_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(homeKeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        resolver = getContentResolver();
    }

    @Override
    protected void onDestroy() {
        NotePadLog.info(TAG, " onDestroy");
        cancelCloseAlarm();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        resolver = null;
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        isFreeForm = UiUtils2.isInFreeFormMode(this);
        updateOptionPanelMargin();
    }

    /**
     * Leaving the screen sets an alarm that closes it after the continue-writing time (global
     * setting, 30 minutes when unset or 0) while that switch is on.
     */
    @Override
    protected void onPause() {
        isFront = false;
        NotePadLog.info(TAG, " onPause ");
        super.onPause();
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (!(service instanceof AlarmManager)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) service;
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(CLOSE_ACTION);
        closeAlarmIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotePadLog.info(TAG, "CONTINUE_WRITING_SWITCH_STATE: " + switchState);
        if (switchState == 1) {
            continueWritingMinutes = Settings.Global.getInt(getContentResolver(),
                    "continue_writing_duration", DEFAULT_CONTINUE_MINUTES);
            if (continueWritingMinutes == 0) {
                continueWritingMinutes = DEFAULT_CONTINUE_MINUTES;
            }
            long delayTime = continueWritingMinutes * 60L * 1000L;
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayTime, closeAlarmIntent);
        } else {
            continueWritingMinutes = 0;
        }
        NotePadLog.info(TAG, "SKETCH_CLOSE_TIME: " + continueWritingMinutes);
    }

    @Override
    protected void onResume() {
        isFront = true;
        NotePadLog.info(TAG, " onResume ");
        super.onResume();
        isFreeForm = UiUtils2.isInFreeFormMode(this);
        updateOptionPanelMargin();
        switchState = Settings.Global.getInt(resolver, "continue_writing_switching_state",
                DEFAULT_SWITCH_STATE);
        NotePadLog.info(TAG, "continueWritingSwitchState: " + switchState);
        cancelCloseAlarm();
    }
}
