/*
 * An activity that hosts the quick note settings fragment beside a NavigationViewPager and adapts
 * its layout to orientation, split windows, tablets, notches and the status bar. onCreate picks
 * the layout, builds the pager and the fragment, positions the toolbar and registers one content
 * observer on two URIs. onDestroy stops the pager and unregisters the observer. onResume rebuilds
 * the pager when dock app availability has changed since the last check. The fragment reports
 * touch state so the portrait scroll view stops intercepting, and an overlay permission result
 * turns quick note on or off in the fragment.
 */
package com.hihonor.notes.settings;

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

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.ui.BaseActionbarActivity;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.ScreenCompat;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.NavigationViewPager;

import logging2.NotePadLog;

/**
 * quick note settings activity.
 *
 */
public class QuickNoteSettingsActivity extends BaseActionbarActivity implements QuickNoteSettingsFragment.OnTouchStateListener {

    private static String TAG = "QuickNoteSettingsActivity";

    private NavigationViewPager settingsPageController = null;

    /**
     * One observer instance watches both URIs and is unregistered once in onDestroy.
     */
    private ContentObserver settingsObserver = new NoteSettingsObserver(this, new Handler());

    QuickNoteSettingsFragment switchFragment;

    /**
     * Dock app availability as last seen; onResume compares it with the current value.
     */
    private boolean isDockBarEnabled;

    /**
     * Looked up only in portrait; in landscape it stays null, so onTouchStateChanged does nothing.
     */
    private ScrollView mScrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDockBarEnabled = DockUtils.isDockAppAvailable(getBaseContext(), "com.hihonor.hndockbar");
        Window window = getWindow();
        if (null != window) {
            CommonUtils.updateStatusBar(this);
            CommonUtils2.applyWindowStyle(window, this);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (CommonUtils2.isInSplitWindow(this)) {
                // setSystemUiVisibility replaces the flags set just above instead of adding to
                // them.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                NotePadLog.info(TAG, "QuickNoteSettingActivity set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            }
        }
        boolean fromNotepad;
        if (getIntent() != null) {
            fromNotepad = IntentUtils.getBooleanExtra(getIntent(), "is_from_notepad", false);
        } else {
            fromNotepad = false;
        }
        boolean isFromSet;
        if (CommonUtils2.isInSplitWindow(this) || CommonUtils2.isSplitMode(this)) {
            isFromSet = false;
        } else {
            isFromSet = true;
        }
        // isFromSet ends true only outside split windows and split mode and when not opened from
        // the notepad, and a tablet forces it true. Example: a phone in full screen launched with
        // is_from_notepad true gives false.
        isFromSet = isFromSet && !fromNotepad;

        if (ScreenCompat.isTablet()) {
            isFromSet = true;
        }

        boolean isMultiSplitScreen;
        if (CommonUtils2.isInSplitWindow(this) && CommonUtils2.isSplitMode(this)) {
            isMultiSplitScreen = true;
        } else {
            isMultiSplitScreen = false;
        }

        // The landscape layout is used only in landscape when isFromSet is false and the window is
        // not in both split states at once.
        if (CommonUtils2.isLandscapeOrientation(this) && !isFromSet && !isMultiSplitScreen) {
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

        // The pager gets all three flags before onBindView attaches it to the root.
        settingsPageController = new NavigationViewPager(this);
        settingsPageController.setIsLandScape(CommonUtils2.isLandscapeOrientation(this));
        settingsPageController.setIsPhoneMulWindow(isMultiSplitScreen);
        settingsPageController.setFromSet(isFromSet);
        settingsPageController.onBindView(findViewById(R.id.root));
        switchFragment = new QuickNoteSettingsFragment();
        // The fragment calls back onTouchStateChanged through this link.
        switchFragment.setCallBack(this);

        if (!CommonUtils2.isLandscapeOrientation(this)) {
            mScrollView = findViewById(R.id.scroll_view);
            if (mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Later calls win because setMargins replaces all four margins. Example: in portrait
        // outside a split window, the status-bar top margin is reset to zero, then
        // needStatusBarMargin can add it back, and shouldClearToolbarMargin clears it last.
        int statusBarHeight = CommonUtils2.getStatusBarHeight(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CommonUtils2.isHideNotchEnabled(this) || !CommonUtils2.isNotchScreen(this)) {
                params.setMargins(0, statusBarHeight, 0, 0);
            }
            if (!CommonUtils2.isInSplitWindow(this)) {
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            if (CommonUtils2.isHideNotchEnabled(this) && isInMultiWindowMode()) {
                params.setMargins(0, statusBarHeight, 0, 0);
            }
        }
        if (DeviceUtils.needStatusBarMargin(this)) {
            params.setMargins(0, CommonUtils2.getStatusBarHeight(this), 0, 0);
        }

        if (DeviceUtils.shouldClearToolbarMargin(this)) {
            params.setMargins(0, 0, 0, 0);
        }
        if (toolbar != null) {
            toolbar.setLayoutParams(params);
        }

        // The fragment replaces whatever is in the switch container.
        getFragmentManager().beginTransaction().replace(R.id.switch_container, switchFragment).commit();
        LinearLayout linearLayoutTop = findViewById(R.id.root);
        CurvedScreenUtils.adaptCurvedSide(linearLayoutTop, true);
        linearLayoutTop.setFocusable(true);
        linearLayoutTop.setFocusableInTouchMode(true);
        linearLayoutTop.requestFocus();
        // register content observer.
        if (getContentResolver() != null) {
            // Passing true also reports changes to URIs below each given URI.
            getContentResolver().registerContentObserver(DockUtils.getMultiWinInteractUri(), true, settingsObserver);
            getContentResolver().registerContentObserver(DockUtils.getQuickNoteNewStatusUri(), true, settingsObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopLoading runs before the reference is dropped, and onResume and onPause skip the
        // pager once it is null.
        if (settingsPageController != null) {
            settingsPageController.stopLoading();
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
            // Availability is read again; when it differs, the pager is rebuilt on the same root
            // with the current orientation. The local orientation carries the old fromSet value
            // and setFrom the old multi-window value, and each goes back to its matching setter.
            if (isDockBarEnabled != DockUtils.isDockAppAvailable(getBaseContext(), "com.hihonor.hndockbar")) {
                isDockBarEnabled = DockUtils.isDockAppAvailable(getBaseContext(), "com.hihonor.hndockbar");
                boolean orientation = settingsPageController.isFromSet();
                boolean setFrom = settingsPageController.isPhoneMulWindow();
                settingsPageController = new NavigationViewPager(this);
                settingsPageController.setIsLandScape(CommonUtils2.isLandscapeOrientation(this));
                settingsPageController.setIsPhoneMulWindow(setFrom);
                settingsPageController.setFromSet(orientation);
                settingsPageController.onBindView(findViewById(R.id.root));
            }
            // Runs on every resume, whether or not the pager was rebuilt.
            settingsPageController.resetAnimation();
        }
    }

    @Override
    protected void onPause() {
        if (settingsPageController != null) {
            // Animation is paused before the parent's onPause runs.
            settingsPageController.pauseAnim();
        }
        super.onPause();
    }

    @Override
    public void onTouchStateChanged(boolean disallowIntercept) {
        // Passes the fragment's request through to the portrait scroll view so it stops or resumes
        // intercepting touches.
        if (!CommonUtils2.isLandscapeOrientation(this)) {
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
        // Only request code 1004 is handled; the result code is ignored and the overlay permission
        // is read directly.
        if (requestCode == 1004) {
            if (Settings.canDrawOverlays(this)) {
                switchFragment.enableQuickNote(true);
            } else {
                switchFragment.disableQuickNote();
            }
        }
    }
}
