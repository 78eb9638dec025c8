/*
 * Keeps the window set up through CommonUtils2.setupWindow on creation, resume, configuration
 * changes and multi-window changes. It also asks subclasses to redo their notch layout through
 * resetLayoutForNotchScreen. An orientation listener is built in onCreate, enabled in onResume
 * when the sensor can report orientation, and disabled in onDestroy. That listener calls the hook
 * only when the display rotation differs from the last one it saw. The hook also runs on every
 * resume.
 */
package com.hihonor.baselib.ui;

import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notes.HnNotePadApplication;

public class BaseActionbarActivity extends BaseWideColorActivity {
    public static final String FIRST_OPEN = "key_first_open";
    public static final String TAG_EXIT = "exit";
    /**
     * Starts at 0, so a sensor event on a display already at rotation 0 does not call the hook; at
     * rotation 1 it does, and 1 is recorded.
     */
    private int mLastRotation;
    private OrientationEventListener mOrientationListener;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils2.setupWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils2.setupWindow(this);
        // The listener is only built here and does not receive events until onResume enables it.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotate = BaseActionbarActivity.this.getWindowManager().getDefaultDisplay().getRotation();
                // This compares display rotation rather than the raw sensor angle, so the layout
                // reset runs once per rotation change instead of on every sensor event. It is
                // skipped in PC mode, where the device's rotation does not turn the window.
                if (mLastRotation != rotate && !HnNotePadApplication.isPcMode(BaseActionbarActivity.this)) {
                    mLastRotation = rotate;
                    resetLayoutForNotchScreen();
                }
            }
        };
        CurvedScreenUtils.fitCurvedScreen(this);
    }

    /**
     * 适配刘海屏
     * 子类重写
     */
    public void resetLayoutForNotchScreen() {
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onDestroy that is reached before onCreate has built the
        // listener.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        CommonUtils2.setupWindow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils2.setupWindow(this);
        resetLayoutForNotchScreen();
        if (mOrientationListener != null) {
            // When the sensor cannot detect orientation the listener stays off, so the direct call
            // above is the only hook call on resume.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }
}
