/*
 * Base activity that keeps its layout and immersive mode in step with the device. It reapplies
 * both on creation, configuration changes, multi-window changes and resume. It also owns an
 * orientation listener whose lifetime follows the activity: it is created in onCreate, switched on
 * or off in each onResume depending on whether the sensor can report orientation, and disabled in
 * onDestroy. Subclasses may override resetLayoutForNotchScreen, which onResume calls after the
 * layout refresh.
 */
package com.example.android.notepad;

import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.BaseWideColorActivity;

/**
 * ActionBar具有统一功能和行为的基Activity
 */
public class BaseActionbarActivity extends BaseWideColorActivity {
    public static final String FIRST_OPEN = "key_first_open";

    public static final String TAG_EXIT = "exit";

    /**
     * 上次的屏幕旋转方向
     */
    int mLastRotation;

    private OrientationEventListener mOrientationListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceUtils.refreshLayout(this);
        AnimationUtils.toggleImmersiveMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.refreshLayout(this);

        // The listener gets this activity twice, as context and as owner; it stays idle until
        // onResume enables it.
        mOrientationListener = new RotationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
        ActivityHelper.initActivity(this);

    }

    @Override
    protected void onDestroy() {
        // 方向监听器在onDestroy的时候应该及时释放
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Multi-window mode changes the usable window size, so the same layout and immersive
        // refresh as a configuration change is run.
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        DeviceUtils.refreshLayout(this);
        AnimationUtils.toggleImmersiveMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.refreshLayout(this);
        AnimationUtils.toggleImmersiveMode(this);
        // Runs after the layout refresh so a subclass override sees the updated layout.
        resetLayoutForNotchScreen();
        // Checked every resume, so a listener that could not detect orientation earlier is enabled
        // once the sensor becomes usable; otherwise it is kept disabled.
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }

    public void resetLayoutForNotchScreen() {

    }
}
