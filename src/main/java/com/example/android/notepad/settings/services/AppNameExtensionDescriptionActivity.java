/*
 * Shows the extension description page with the voice improvement switch. onCreate inflates the
 * layout, keeps the root view's FrameLayout params for adjustDeviceMarxPadLayout, makes the
 * toolbar the action bar with a back arrow, and draws a transparent status bar. The switch starts
 * from LocationPrivacyUtils and then reports changes to AgreementSwitchListener. Toolbar insets
 * are applied again on each configuration change and resume, and curved edge widths become
 * horizontal padding on the container.
 */
package com.example.android.notepad.settings.services;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.app.NavigationBarHelper;

import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

/**
 * 应用内拓展协议页面
 *
 */
public class AppNameExtensionDescriptionActivity extends BaseCurvedScreenActivity {

    /**
     * Assigned in onCreate; onConfigurationChanged and onResume pass it to applyWindowInsets, so
     * they rely on onCreate having run first.
     */
    private HwToolbar toolbar;

    private LinearLayout mContainer;
    private LinearLayout rootView;
    /**
     * Stays null when the root view's params are not FrameLayout params, and
     * adjustDeviceMarxPadLayout then changes nothing.
     */
    private FrameLayout.LayoutParams rootLayoutParams;

    @Override
    protected void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
        if (mContainer != null) {
            // Only the left and right sides take the curved widths; top and bottom padding are
            // reset to zero. This is skipped if it is called before onCreate has found the
            // container.
            mContainer.setPadding(leftWidth, 0, rightWidth, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appname_extension_description);
        rootView = findViewById(R.id.root_view);
        mContainer = findViewById(R.id.container);
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }
        DeviceUtils.adaptWindowLayout(getWindow(), this);
        toolbar = findViewById(R.id.extension_description_hntoolbar);
        if (DeviceUtils.isMarxPadDevice()) {
            toolbar.setFitsSystemWindows(false);
        }
        AnimationUtils.applyWindowInsets(this, toolbar);
        // Must come after rootLayoutParams is read above, or the method returns early without
        // setting margins.
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(toolbar);
        toolbar.setTitle(R.string.extension_description);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Per the platform rules, setStatusBarColor only takes effect when the window draws system
        // bar backgrounds and the translucent status flag is cleared, so all three calls are
        // needed together.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // 语音改进计划开关
        Switch titleSwitch = findViewById(R.id.voice_improvement_program_switch);
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not reach AgreementSwitchListener.
        titleSwitch.setChecked(LocationPrivacyUtils.isVoiceImprovementEnabled(this));
        titleSwitch.setOnCheckedChangeListener(new AgreementSwitchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only on that device type: landscape sets the bottom margin to the navigation bar height and
     * the top margin to the status bar height, and portrait sets the bottom margin only, so the
     * top margin stays as it was. For example, a 48 px bar and a 24 px status bar in landscape
     * give bottom 48 and top 24.
     */
    private void adjustDeviceMarxPadLayout(Configuration configuration) {
        if (DeviceUtils.isMarxPadDevice()) {
            if (null == rootLayoutParams) {
                return;
            }
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootLayoutParams.bottomMargin = NavigationBarHelper.getNavigationBarHeight(this);
                rootLayoutParams.topMargin = DeviceUtils.getStatusBarHeight(this);
            } else {
                rootLayoutParams.bottomMargin = NavigationBarHelper.getNavigationBarHeight(this);
            }
            if (rootView != null) {
                // Setting the params again makes the view lay out with the new margins.
                rootView.setLayoutParams(rootLayoutParams);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnimationUtils.applyWindowInsets(this, toolbar);
    }
}
