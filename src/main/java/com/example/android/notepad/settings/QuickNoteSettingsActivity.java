package com.example.android.notepad.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.android.notepad.BaseActionbarActivity;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.ui.SettingsPageController;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.dock.DockUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.notepad.R;

/**
 * quick note settings activity.
 *
 */
public class QuickNoteSettingsActivity extends BaseActionbarActivity implements QuickNoteSettings.SettingsCallback {

    private static String TAG = "QuickNoteSettingsActivity";

    private SettingsPageController settingsPageController = null;

    private ContentObserver settingsObserver = new NoteSettingsObserver(this, new Handler());

    QuickNoteSettings switchFragment;

    private boolean isDockBarEnabled;

    private ScrollView mScrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dock bar state is stored here so onResume can detect a change and rebuild the
        // settings controller.
        isDockBarEnabled = DockUtils.isAppEnabled(getBaseContext(), "com.hihonor.hndockbar");
        Window window = getWindow();
        if (null != window) {
            AnimationUtils.updateStatusBar(this);
            DeviceUtils.setWindowStyle(window, this);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (DeviceUtils.isInMultiWindow(this)) {
                // setSystemUiVisibility replaces all flags. In multi-window, the immersive and
                // layout-stable flags set just above are dropped.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                AppLogger.i(TAG, "QuickNoteSettingActivity set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            }
        }
        boolean fromNotepad;
        if (getIntent() != null) {
            fromNotepad = IntentUtils.getBooleanExtra(getIntent(), "is_from_notepad", false);
        } else {
            fromNotepad = false;
        }
        boolean isFromSet;
        if (DeviceUtils.isInMultiWindow(this) || DeviceUtils.isSplitScreen(this)) {
            isFromSet = false;
        } else {
            isFromSet = true;
        }
        // isFromSet is true only outside multi-window and split screen when not launched from
        // notepad. On tablets it is always true.
        isFromSet = isFromSet && !fromNotepad;

        if (DeviceUtils.isTablet()) {
            isFromSet = true;
        }

        boolean isMultiSplitScreen;
        if (DeviceUtils.isInMultiWindow(this) && DeviceUtils.isSplitScreen(this)) {
            isMultiSplitScreen = true;
        } else {
            isMultiSplitScreen = false;
        }

        // The landscape layout is used only when not from settings and not both multi-window and
        // split screen.
        if (DeviceUtils.isLandscape(this) && !isFromSet && !isMultiSplitScreen) {
            setContentView(R.layout.layout_settings_land);
        } else {
            setContentView(R.layout.layout_settings);
        }
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        settingsPageController = new SettingsPageController(this);
        settingsPageController.setIsLandScape(DeviceUtils.isLandscape(this));
        settingsPageController.setMultiSplitScreen(isMultiSplitScreen);
        settingsPageController.setFromSet(isFromSet);
        settingsPageController.onBindView(findViewById(R.id.root));
        switchFragment = new QuickNoteSettings();
        switchFragment.setCallBack(this);

        if (!DeviceUtils.isLandscape(this)) {
            mScrollView = findViewById(R.id.scroll_view);
            if (mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Later setMargins calls overwrite earlier ones. In portrait outside multi-window the
        // margin ends at zero, and the two checks below have the final say, clearing last.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!NotchUtils.isNotchAdapted(this) || !NotchUtils.hasNotchInScreen()) {
                params.setMargins(0, statusBarHeight, 0, 0);
            }
            if (!DeviceUtils.isInMultiWindow(this)) {
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            if (!NotchUtils.isNotchAdapted(this) && isInMultiWindowMode()) {
                params.setMargins(0, statusBarHeight, 0, 0);
            }
        }
        if (DeviceUtils.needStatusBarMargin(this)) {
            params.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        if (DeviceUtils.shouldClearToolbarMargin(this)) {
            params.setMargins(0, 0, 0, 0);
        }
        if (toolbar != null) {
            toolbar.setLayoutParams(params);
        }

        // The callback is set before the fragment is committed into the container.
        getFragmentManager().beginTransaction().replace(R.id.switch_container, switchFragment).commit();
        LinearLayout linearLayoutTop = findViewById(R.id.root);
        ActivityHelper.adjustLayout(linearLayoutTop, true);
        linearLayoutTop.setFocusable(true);
        linearLayoutTop.setFocusableInTouchMode(true);
        // The root takes focus on open, keeping it off its child views.
        linearLayoutTop.requestFocus();
        // register content observer.
        if (getContentResolver() != null) {
            // Both dock URIs and their descendants share one observer. The single unregister in
            // onDestroy removes both.
            getContentResolver().registerContentObserver(DockUtils.getDockSwitchUri(), true, settingsObserver);
            getContentResolver().registerContentObserver(DockUtils.getDockStateUri(), true, settingsObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingsPageController != null) {
            settingsPageController.stopLoading();
            // Clearing the controller makes later onResume and onPause calls skip it.
            settingsPageController = null;
        }
        // unregister content observer.
        if (getContentResolver() != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (settingsPageController != null) {
            // A dock bar state changed while paused rebuilds the controller, carrying over the
            // from-set and multi-split flags.
            if (isDockBarEnabled != DockUtils.isAppEnabled(getBaseContext(), "com.hihonor.hndockbar")) {
                isDockBarEnabled = DockUtils.isAppEnabled(getBaseContext(), "com.hihonor.hndockbar");
                // orientation holds the from-set flag and setFrom the multi-split flag. Each goes
                // back to its own setter.
                boolean orientation = settingsPageController.isFromSet();
                boolean setFrom = settingsPageController.isMultiSplitScreen();
                settingsPageController = new SettingsPageController(this);
                settingsPageController.setIsLandScape(DeviceUtils.isLandscape(this));
                settingsPageController.setMultiSplitScreen(setFrom);
                settingsPageController.setFromSet(orientation);
                settingsPageController.onBindView(findViewById(R.id.root));
            }
            settingsPageController.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (settingsPageController != null) {
            settingsPageController.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestDisallowIntercept(boolean disallowIntercept) {
        // mScrollView is looked up only when created in portrait, so in landscape this request is
        // ignored.
        if (!DeviceUtils.isLandscape(this)) {
            if (mScrollView != null) {
                if (disallowIntercept) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of request 1004 is read from Settings.canDrawOverlays, and resultCode is
        // ignored.
        if (requestCode == 1004) {
            if (Settings.canDrawOverlays(this)) {
                switchFragment.setOverlayGranted(true);
            } else {
                switchFragment.onOverlayDenied();
            }
        }
    }
}
