/*
 * Shows a service-notice screen with a toolbar placed below the status bar. The content is either
 * an empty placeholder or a ServiceNoticeFragment, chosen on every resume by whether
 * LocationPrivacyUtils reports the privacy terms accepted. onCreate looks up the toolbar, its
 * container and both content views, and sets up the window's system bars. It then applies a top
 * margin and any notch-side padding, which onConfigurationChanged and resetLayoutForNotchScreen
 * later redo. The two layout helpers share the view fields set in onCreate, so they rely on that
 * lookup having run first.
 */
package com.example.android.notepad.settings.services;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.android.notepad.BaseActionbarActivity;
import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.screen.NotchUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

public class ServiceNoticeActivity extends BaseActionbarActivity {
    private HwToolbar toolbar;
    private RelativeLayout toolbarContainer;

    private RelativeLayout emptyLayout;
    private FrameLayout preferenceContainer;

    /**
     * Replaces the container's layout params with full-width, wrap-height ones whose top margin is
     * margin only at ROTATION_0 and zero at any other rotation; e.g. with a 96-pixel status bar
     * the toolbar starts 96 pixels down at ROTATION_0 but sits flush at the top at 90, 180 or 270.
     */
    private void applyTopMargin(int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Turned off so the toolbar does not also take system window insets on top of the explicit
        // margin set below.
        toolbar.setFitsSystemWindows(false);
        if (NotchUtils.getDisplayRotate(this) == Surface.ROTATION_0) {
            params.setMargins(0, margin, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        toolbarContainer.setLayoutParams(params);
    }

    /**
     * Sets the same left and right padding on the placeholder, the preference container and the
     * toolbar, and zeroes their top and bottom padding; any of the three that is still null is
     * skipped.
     */
    private void setHorizontalPadding(int left, int right) {
        if (emptyLayout != null) {
            emptyLayout.setPadding(left, 0, right, 0);
        }
        if (preferenceContainer != null) {
            preferenceContainer.setPadding(left, 0, right, 0);
        }
        if (toolbar != null) {
            toolbar.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margin is recomputed on each configuration change because the rotation decides
        // whether it applies at all.
        int topMargin = DeviceUtils.getStatusBarHeight(this);
        applyTopMargin(topMargin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_notice);

        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This second call replaces the flags just set, adding LAYOUT_FULLSCREEN so content is
        // laid out as if the status bar were hidden.
        if (DeviceUtils.shouldHideStatusBar(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        preferenceContainer = (FrameLayout) findViewById(R.id.preference_container);

        // Horizontal notch padding is applied only when the screen has a notch, the notch is
        // compensated, and DeviceUtils enables notch padding; the padding width reuses the
        // status-bar height.
        boolean isNotchCompensated = NotchUtils.hasNotchInScreen() && NotchUtils.isNotchCompensated(this);
        boolean isAddHorMargin = DeviceUtils.isNotchPaddingEnabled(this);
        int notchWidth = DeviceUtils.getStatusBarHeight(this);

        applyTopMargin(notchWidth);
        if (isNotchCompensated && isAddHorMargin) {
            // The notch side is padded on the left at ROTATION_90 and on the right at
            // ROTATION_270, e.g. a height of 96 gives left padding 96 at ROTATION_90; any other
            // rotation clears the padding.
            if (Surface.ROTATION_90 == NotchUtils.getDisplayRotate(this)) {
                setHorizontalPadding(notchWidth, 0);
            } else if (Surface.ROTATION_270 == NotchUtils.getDisplayRotate(this)) {
                setHorizontalPadding(0, notchWidth);
            } else {
                setHorizontalPadding(0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a change in the accepted state is picked up whenever the
        // screen comes back to the foreground.
        if (!LocationPrivacyUtils.isPrivacyAccepted(this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            preferenceContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            preferenceContainer.setVisibility(View.VISIBLE);
            // Each resume while accepted commits a new ServiceNoticeFragment that replaces
            // whatever the container already holds.
            getFragmentManager().beginTransaction().replace(
                    R.id.preference_container, new ServiceNoticeFragment()).commit();
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        // No padding is touched without a compensated notch or in external display mode.
        if (!NotchUtils.hasNotchInScreen()
                || !NotchUtils.isNotchCompensated(this)
                || HnNotePadApplication.isExternalDisplayMode(this)) {
            return;
        }

        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        int notchStatusBarSize = DeviceUtils.getStatusBarHeight(this);

        // The visible display frame shows how far the window's visible area already starts from
        // the left edge.
        Rect visibleRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setHorizontalPadding(0, 0);
                break;
            case Surface.ROTATION_90:
                // If the visible area already starts right of the notch width, no extra padding is
                // added: with a height of 80, a left of 120 gives padding 0, while a left of 0
                // gives left padding 80.
                if (visibleRect.left > notchStatusBarSize) {
                    notchStatusBarSize = 0;
                }
                setHorizontalPadding(notchStatusBarSize, 0);
                break;
            case Surface.ROTATION_270:
                // At ROTATION_270 the right padding is dropped in full-screen mode, or in
                // multi-window mode when the visible area starts at the left edge.
                if (DeviceUtils.isFullScreen(this) || (visibleRect.left == 0 && isInMultiWindowMode())) {
                    notchStatusBarSize = 0;
                }
                setHorizontalPadding(0, notchStatusBarSize);
                break;
            default:
                break;
        }
    }
}
