package com.hihonor.android.notepad.views;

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

import com.example.android.notepad.SketchFragment;
import com.example.android.notepad.handwriting.views.listener.HandWritingListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.cloud.BraneTixManager;
import com.hihonor.notepad.R;

public class SketchActivity extends BaseWideColorActivity
    implements HandWritingListener {
    public boolean isFullScreen;
    public boolean isResumed = false;
    private static int defaultSwitchState = 1;
    private static int continueWritingMinutes = 30;
    private static int defaultContinueMinutes = 30;
    private int switchState;
    private SketchFragment sketchFragment;
    private CloseReceiver closeReceiver;
    private Dialog exitDialog;
    private ContentResolver resolver;
    private PendingIntent closeAlarmIntent;

    public Fragment getFragment() {
        return getFragmentManager().findFragmentById(R.id.sketchfragment);
    }

    public int getSwitchState() {
        return switchState;
    }

    private void cancelCloseAlarm() {
        if (closeAlarmIntent == null) {
            return;
        }
        AppLogger.i("SketchActivity", " cancel Sketch 30min close Alarm");
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (!(service instanceof AlarmManager)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) service;
        alarmManager.cancel(closeAlarmIntent);
    }

    private void updateOptionPanelMargin() {
        final View optionPanel = findViewById(R.id.option_panel);
        if (optionPanel == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = optionPanel.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            if (DeviceUtils.isFullScreenMode(this)) {
                params.setMargins(params.getMarginStart(), 0, params.getMarginEnd(), 0);
            } else {
                final int top = DeviceUtils.getStatusBarInset(this, 33620171);
                params.setMargins(params.getMarginStart(), top, params.getMarginEnd(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (getFragment() != null && fragment instanceof SketchFragment) {
            SketchFragment sketchFragment = (SketchFragment) fragment;
            if (sketchFragment.getBitmap() != null) {
                exitDialog = sketchFragment.buildExitDialog();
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
        AppLogger.i("SketchActivity", "onConfigurationChanged");
        LinearLayout l = (LinearLayout) findViewById(R.id.content_layout);
        if (l != null) {
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = androidx.core.app.b_2.G(this);
            l.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppLogger.i("SketchActivity", " onCreate ");
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        OrientationUtils.reportNoteSketchEnter(this);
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
        if (DeviceUtils.isNotchEnabled(this)) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        {
            LinearLayout l = (LinearLayout) findViewById(R.id.content_layout);
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = androidx.core.app.b_2.G(this);
            l.setLayoutParams(params);
        }
        closeReceiver = new CloseReceiver(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("SKETCH_ALARM_CLOSE_ACTION");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        resolver = getContentResolver();
    }

    @Override
    protected void onDestroy() {
        AppLogger.i("SketchActivity", " onDestroy");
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
        try {
            AppLogger.i("SketchActivity", "begin apply branetix");
            BraneTixManager.getInstance()
                .applyForResourceUse(getApplicationContext());
        } catch (SecurityException e) {
            AppLogger.e("SketchActivity", "no allowed to bind branetix");
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        updateOptionPanelMargin();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        AppLogger.i("SketchActivity", " onPause ");
        super.onPause();
        AppLogger.i("SketchActivity", " add Sketch minutes close Alarm");
        Object service = getSystemService(Context.ALARM_SERVICE);
        if (service instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) service;
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("SKETCH_ALARM_CLOSE_ACTION");
            closeAlarmIntent =
                PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (switchState == 1) {
                AppLogger.i("SketchActivity",
                    "CONTINUE_WRITING_SWITCH_STATE: " + switchState);
                continueWritingMinutes = Settings.Global.getInt(getContentResolver(),
                    "continue_writing_duration", continueWritingMinutes);
                if (continueWritingMinutes == 0) {
                    continueWritingMinutes = defaultContinueMinutes;
                }
                int delayTime = continueWritingMinutes * 60 * 1000;
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayTime,
                    closeAlarmIntent);
            } else {
                AppLogger.i("SketchActivity",
                    "CONTINUE_WRITING_SWITCH_STATE: " + switchState);
                continueWritingMinutes = 0;
            }
            AppLogger.i("SketchActivity",
                "SKETCH_CLOSE_TIME: " + continueWritingMinutes);
        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        AppLogger.i("SketchActivity", " onResume ");
        super.onResume();
        updateOptionPanelMargin();
        switchState = Settings.Global.getInt(resolver,
            "continue_writing_switching_state",
            defaultSwitchState);
        AppLogger.i("SketchActivity", "continueWritingSwitchState: " + switchState);
        cancelCloseAlarm();
        isFullScreen = DeviceUtils.isNotchEnabled(this);
    }
}
