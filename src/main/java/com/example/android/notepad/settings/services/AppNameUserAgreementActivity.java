/*
 * Shows the voice to text user agreement. onCreate prepares the window and toolbar, fills the
 * numbered section titles through a chain of formatAndFindNext calls, and sets the contact and
 * update time text. A disable button is shown only when the stored agreement state is 1 and the
 * intent passed disableButton as true. Its dialog can store state 2, remove the ASR app ID, report
 * an event and finish. Restricted mode hides that button and the navigation bar, registers a
 * global layout listener and turns off auto links. onDestroy dismisses the dialog if it is still
 * showing.
 */
package com.example.android.notepad.settings.services;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavigationBarHelper;

import common.ui.text.format.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 用户协议页面
 *
 */

public class AppNameUserAgreementActivity extends BaseCurvedScreenActivity {
    private HwToolbar toolbar;
    private LinearLayout mContainer;
    /**
     * Package-private, unlike the other fields; in restricted mode the global layout listener is
     * registered on this view.
     */
    LinearLayout rootView;
    private FrameLayout.LayoutParams rootLayoutParams;
    /**
     * Built along with the activity but only registered in restricted mode.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new AgreementGlobalLayoutListener(this);
    /**
     * Replaced on every button press; onDestroy reads it to dismiss whichever dialog is current.
     */
    private AlertDialog unAgreeDialog;

    @Override
    protected void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
        if (mContainer != null) {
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
        setContentView(R.layout.activity_appname_user_agreement);
        mContainer = findViewById(R.id.container);
        rootView = findViewById(R.id.root_view);
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }
        DeviceUtils.adaptWindowLayout(getWindow(), this);
        // Defaults to false when the extra is absent, which hides the disable button further down.
        Boolean isRegister = IntentUtils.getBooleanExtra(getIntent(), "disableButton", false);
        Button btn = findViewById(R.id.disable_button);
        btn.setOnClickListener((v) -> {
            // 用户协议弹框
            AppLogger.i("BaseCurvedScreenActivity", "createUnAgreeServiceDialog");
            // A new dialog view is inflated on every click, so no earlier dialog is reused.
            final View content = getLayoutInflater().inflate(
                    R.layout.unagree_service, null, false);
            TextView textView = content.findViewById(R.id.disagree_content);
            textView.setText(R.string.notepad_convert_voice_privacy_cancellation);
            unAgreeDialog = new AlertDialog.Builder(this)
                    .setTitle("")
                    .setView(content)
                    .setPositiveButton(R.string.notepad_location_privacy_confirm, (dialog, which) -> {
                        // 修改用户协议状态为未同意
                        LocationPrivacyUtils.getPreferences(this)
                                .edit().putInt("voice_to_text_agreement", 2)
                                .apply();
                        // 移除语音转文字ASR应用ID
                        LocationPrivacyUtils.getPreferences(this).edit().remove(
                                "voice_to_text_asr_app_id").apply();
                        // Event 506 is reported with type 0 when the user confirms and type 1 when
                        // they cancel.
                        OrientationUtils.reportEvent(this, 506, "type", 0);
                        finish();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        OrientationUtils.reportEvent(this, 506, "type", 1);
                    })
                    .create();
            // The colour is applied on show because AlertDialog.getButton returns null until the
            // dialog has been created by show.
            unAgreeDialog.setOnShowListener((dialog) -> {
                if (getResources() == null) {
                    return;
                }
                // 系统资源中的颜色
                unAgreeDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getColor(33882523));
            });
            unAgreeDialog.show();
        });

        // The button is hidden unless the stored state, 0 when unset, equals 1 and isRegister is
        // true. For example, state 1 with no extra, or state 2 with the extra, both give GONE.
        if (LocationPrivacyUtils.getPreferences(this).getInt(
                "voice_to_text_agreement", 0) != 1
                || !isRegister) {
            btn.setVisibility(View.GONE);
        }
        // 受限模式下不展示撤销按钮并隐藏导航栏
        if (DeviceUtils.isRestrictedMode(getApplicationContext())) {
            btn.setVisibility(View.GONE);
            Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // OR keeps the flags already set, and sticky immersive lets a swipe bring the bar back
            // briefly before it hides again.
            attrs.systemUiVisibility = attrs.systemUiVisibility
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(attrs);
            if (mGlobalLayoutListener != null) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }

        toolbar = findViewById(R.id.hntoolbar);
        if (DeviceUtils.isMarxPadDevice()) {
            toolbar.setFitsSystemWindows(false);
        }
        // Runs after rootLayoutParams has been captured at the top of onCreate.
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(toolbar);
        AnimationUtils.applyStatusBarStyle(this, false);
        AnimationUtils.applyWindowInsets(this, toolbar);
        toolbar.setTitle(R.string.voice_to_text_privacy_title);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Resources resources = getResources();

        // The section number counter. Each ++index yields the next value, so the first title gets
        // 1.
        int index = 0;

        // 前言
        TextView textView = findViewById(R.id.appname_user_agreement_title_about_us);
        // Each call takes a template, the current number, the view for that template and the id of
        // the next view, and the returned view is what the following call works on. Reordering the
        // calls shifts both the numbers and the targets.
        TextView index2TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_about_us), new Object[]{++index},
                textView, this, R.id.appname_user_agreement_title_agreement);
        TextView index3TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_agreement), new Object[]{++index},
                index2TextView, this, R.id.appname_user_agreement_title_eligibility);
        TextView index4TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_eligibility), new Object[]{++index},
                index3TextView, this, R.id.appname_user_agreement_title_access_server);
        TextView index5TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_access_server), new Object[]{++index},
                index4TextView, this, R.id.appname_user_agreement_title_server);
        TextView index6TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_server), new Object[]{++index},
                index5TextView, this, R.id.appname_user_agreement_title_use_rules);
        TextView index7TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_use_rules), new Object[]{++index},
                index6TextView, this, R.id.appname_user_agreement_title_honor_content);
        TextView index8TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_honor_content), new Object[]{++index},
                index7TextView, this, R.id.appname_user_agreement_title_you_content);
        TextView index9TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_you_content), new Object[]{++index},
                index8TextView, this, R.id.appname_user_agreement_title_control_server);
        TextView index10TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_control_server),
                new Object[]{++index}, index9TextView, this, R.id.appname_user_agreement_title_data_collection);
        TextView index11TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_data_collection), new Object[]{++index},
                index10TextView, this, R.id.appname_user_agreement_title_disclaimer);
        TextView index12TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_disclaimer), new Object[]{++index},
                index11TextView, this, R.id.appname_user_agreement_title_terminated_you);
        // This twelfth numbered title returns the terminated-you content view rather than another
        // title, so that view is filled from a template instead of getting a number.
        TextView index13TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_terminated_you), new Object[]{++index},
                index12TextView, this, R.id.appname_user_agreement_content_terminated_you);
        // The template receives four strings: app name, settings, title and the cancellation text.
        index13TextView.setText(resources.getString(
                R.string.appname_user_agreement_content_terminated_you_template,
                resources.getString(R.string.appname_user_agreement_app_name_inner),
                resources.getString(R.string.appname_user_agreement_settings_inner),
                resources.getString(R.string.appname_user_agreement_title_inner),
                resources.getString(R.string.notepad_privacy_cancellation_1)));

        // The chain restarts from a view found by id, because the previous returned view was
        // content and not the next title. This title gets 13.
        TextView index14TextView = findViewById(R.id.appname_user_agreement_title_terminated_us);
        TextView index15TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_terminated_us), new Object[]{++index},
                index14TextView, this, R.id.appname_user_agreement_title_modify_protocol);
        TextView index16TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_modify_protocol),
                new Object[]{++index}, index15TextView, this, R.id.appname_user_agreement_title_law_jurisdiction);
        TextView index17TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_law_jurisdiction),
                new Object[]{++index}, index16TextView, this,
                R.id.appname_user_agreement_title_general_conditions);
        TextView index18TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_general_conditions),
                new Object[]{++index}, index17TextView, this, R.id.appname_user_agreement_title_connect_us);
        // The last title, connect us, gets 17 and returns the eligibility content view.
        TextView index19TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_title_connect_us), new Object[]{++index},
                index18TextView, this, R.id.appname_user_agreement_content_eligibility);
        // 资格条款中的序号出现两次
        TextView index20TextView = (TextView) LogTextBuilder.formatAndFindNext(Locale.getDefault(),
                resources.getString(R.string.appname_user_agreement_content_eligibility),
                new Object[]{++index, index},
                index19TextView, this, R.id.appname_user_agreement_content_connect_us);
        // The auto link mask must be set before setText below, because links are detected when the
        // text is set. Restricted mode leaves the contact text without links.
        if (DeviceUtils.isRestrictedMode(getApplicationContext())) {
            index20TextView.setAutoLinkMask(0);
        } else {
            index20TextView.setAutoLinkMask(Linkify.ALL);
        }
        index20TextView.setText(resources.getString(R.string.connect_us_new,
                resources.getString(R.string.connect_us_url)));
        // 文档更新时间
        TextView updateTextView = findViewById(R.id.update_time);
        // The fixed date string is parsed only when the displayed title equals the inner title
        // string. Any other title, and a ParseException, fall back to the fixed English date text.
        String updateTime;
        String latestVersion = "2021年10月20日";
        if (TextUtils.equals(resources.getString(R.string.appname_user_agreement_title),
                getString(R.string.appname_user_agreement_title_inner))) {
            try {
                Date date = DeviceUtils.parseDate(this,
                        TimeZone.getDefault(), latestVersion);
                // Date.toString gives the default platform form in the device time zone, not a
                // localized date.
                updateTime = resources.getString(R.string.update_time, date.toString());
            } catch (ParseException e) {
                AppLogger.e("BaseCurvedScreenActivity", "format is wrong");
                updateTime = resources.getString(R.string.update_time, "October 20, 2021");
            }
        } else {
            updateTime = resources.getString(R.string.update_time, "October 20, 2021");
        }
        updateTextView.setText(updateTime);
    }

    /**
     * Same margin rule as on the extension description page: the navigation bar height at the
     * bottom, plus the status bar height at the top in landscape.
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
                rootView.setLayoutParams(rootLayoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window does not outlive
        // the activity.
        if (unAgreeDialog != null && unAgreeDialog.isShowing()) {
            unAgreeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the toolbar insets each time the page returns to the foreground.
        AnimationUtils.applyWindowInsets(this, toolbar);
    }
}
