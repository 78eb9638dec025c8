/*
 * Shows a location service user agreement as fixed TextViews: 18 numbered section titles, a
 * templated termination paragraph, the eligibility text, a contact line and an update-time line. A
 * disagree button opens a confirm dialog; confirming marks location privacy forbidden through
 * LocationPrivacyUtils, reports an event and finishes the activity. In immersive mode the button
 * is hidden, the navigation bar is hidden and a UserAgreementLayoutListener watches the root
 * view's layout. Curved edge widths pad the container; onResume and onConfigurationChanged reapply
 * toolbar insets, and onDestroy dismisses an open dialog.
 */
package com.example.android.notepad.settings.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.core.app.b_2;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocationAppNameUserAgreementActivity extends BaseCurvedScreenActivity {
    private LinearLayout mContainer;

    private HwToolbar toolbar;

    /**
     * Rebuilt on every disagree click; kept in a field so onDestroy can dismiss it if it is still
     * showing.
     */
    private AlertDialog unAgreeDialog;

    /**
     * Root layout whose margins are set on Marx devices and whose tree observer gets the layout
     * listener in immersive mode.
     */
    LinearLayout rootView;

    private FrameLayout.LayoutParams rootLayoutParams;

    /**
     * Created with the field, so it is never null here; it is registered only in immersive mode.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new UserAgreementLayoutListener(this);

    @Override
    protected void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
        // Guards against the callback arriving before onCreate assigns the container; the widths
        // become left and right padding.
        if(mContainer != null){
            mContainer.setPadding(leftWidth, 0, rightWidth, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appname_user_agreement_location);
        mContainer = findViewById(R.id.container);

        rootView = findViewById(R.id.root_view);
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }

        DeviceUtils.applyWindowStyle(getWindow(), this);

        // Defaults to false when the intent lacks the "disableButton" extra.
        Boolean showDisagreeButton = IntentUtils.getBooleanExtra(getIntent(),"disableButton", false);
        Button disagreeButton = findViewById(R.id.disable_button);
        // Each click inflates a fresh dialog view. Confirm forbids location privacy, reports event
        // 514 with type 0 and finishes. Cancel reports the same event with type 1 and closes the
        // dialog.
        disagreeButton.setOnClickListener(v -> {
            AppLogger.i("BaseCurvedScreenActivity", "createUnAgreeServiceDialog");
            View view = getLayoutInflater().inflate(R.layout.unagree_service, null, false);
            unAgreeDialog =
                    new AlertDialog.Builder(this).setView(view)
                            .setPositiveButton(R.string.notepad_location_privacy_confirm, (dialog, which) -> {
                                LocationPrivacyUtils.setLocationPrivacyForbidden(LocationAppNameUserAgreementActivity.this);
                                OrientationUtils.reportEvent(LocationAppNameUserAgreementActivity.this, 514, "type", 0);// disagree
                                finish();
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> OrientationUtils.reportEvent(LocationAppNameUserAgreementActivity.this, 514, "type", 1))//cancel
                            .create();
            // The positive button is recolored once the dialog is shown, after its buttons exist.
            unAgreeDialog.setOnShowListener(dialog -> {
                if (getResources() == null) {
                    return;
                }
                unAgreeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(33882523));
            });

            unAgreeDialog.show();
        });
        // The button stays visible only when location privacy is already agreed and the extra is
        // true; for example, agreed but extra false hides it.
        if (!(LocationPrivacyUtils.isLocationPrivacyAgreed(this) && showDisagreeButton)) {
            disagreeButton.setVisibility(View.GONE);
        }
        // Immersive mode hides the button whatever the check above decided.
        if(DeviceUtils.isImmersiveMode(this.getApplicationContext())){
            disagreeButton.setVisibility(View.GONE);

            // 隐藏导航栏，沉浸式显示
            Window window_=this.getWindow();
            WindowManager.LayoutParams windowParams_=window_.getAttributes();
            windowParams_.systemUiVisibility|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window_.setAttributes(windowParams_);

            if(mGlobalLayoutListener!=null){
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }

        toolbar = findViewById(R.id.hntoolbar);
        // On Marx devices the toolbar does not inset itself; the margins set by
        // adjustDeviceMarxPadLayout stand in for that.
        if (DeviceUtils.isMarxDevice()) {
            toolbar.setFitsSystemWindows(false);
        }
        adjustDeviceMarxPadLayout(this.getResources().getConfiguration());
        setActionBar(toolbar);
        AnimationUtils.applyStatusBarStyle(this, false);
        AnimationUtils.applyWindowInsets(this, toolbar);
        toolbar.setTitle(R.string.location_service_privacy_title);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Resources resource = getResources();
        // Numbers in the titles are formatted with the default locale, so their digits follow it.
        final Locale locale = Locale.getDefault();
        // about us
        TextView titleView1 = findViewById(R.id.location_appname_user_agreement_title_about_us);
        String title1 = resource.getString(R.string.appname_user_agreement_title_about_us);
        // Each title resource holds a single numeric placeholder, filled with the section's
        // position; here 1, and 18 for the last section.
        titleView1.setText(String.format(locale, title1, 1));
        // agreement
        TextView titleView2 = findViewById(R.id.location_appname_user_agreement_title_agreement);
        String title2 = resource.getString(R.string.appname_user_agreement_title_agreement);
        titleView2.setText(String.format(locale, title2, 2));
        // eligibility
        TextView titleView3 = findViewById(R.id.location_appname_user_agreement_title_eligibility);
        String title3 = resource.getString(R.string.appname_user_agreement_title_eligibility);
        titleView3.setText(String.format(locale, title3, 3));
        //  access and server
        TextView titleView4 = findViewById(R.id.location_appname_user_agreement_title_access_server);
        String title4 = resource.getString(R.string.appname_user_agreement_title_access_server);
        titleView4.setText(String.format(locale, title4, 4));
        //  server
        TextView titleView5 = findViewById(R.id.location_appname_user_agreement_title_server);
        String title5 = resource.getString(R.string.appname_user_agreement_title_server);
        titleView5.setText(String.format(locale, title5, 5));
        //  other server
        TextView titleView6 = findViewById(R.id.location_appname_user_agreement_title_other_server);
        String title6 = resource.getString(R.string.appname_user_agreement_title_other_server);
        titleView6.setText(String.format(locale, title6, 6));
        //  use rules
        TextView titleView7 = findViewById(R.id.location_appname_user_agreement_title_use_rules);
        String title7 = resource.getString(R.string.appname_user_agreement_title_use_rules);
        titleView7.setText(String.format(locale, title7, 7));
        //  honor content
        TextView titleView8 = findViewById(R.id.location_appname_user_agreement_title_honor_content);
        String title8 = resource.getString(R.string.appname_user_agreement_title_honor_content);
        titleView8.setText(String.format(locale, title8, 8));
        //  your content
        TextView titleView9 = findViewById(R.id.location_appname_user_agreement_title_you_content);
        String title9 = resource.getString(R.string.appname_user_agreement_title_you_content);
        titleView9.setText(String.format(locale, title9, 9));
        //  control the server
        TextView titleView10 = findViewById(R.id.location_appname_user_agreement_title_control_server);
        String title10 = resource.getString(R.string.appname_user_agreement_title_control_server);
        titleView10.setText(String.format(locale, title10, 10));
        //  control and data collection
        TextView titleView11 = findViewById(R.id.location_appname_user_agreement_title_data_collection);
        String title11 = resource.getString(R.string.appname_user_agreement_title_data_collection);
        titleView11.setText(String.format(locale, title11, 11));
        //  disclaimer
        TextView titleView12 = findViewById(R.id.location_appname_user_agreement_title_disclaimer);
        String title12 = resource.getString(R.string.appname_user_agreement_title_disclaimer);
        titleView12.setText(String.format(locale, title12, 12));
        //  terminated you
        TextView titleView13 = findViewById(R.id.location_appname_user_agreement_title_terminated_you);
        String title13 = resource.getString(R.string.appname_user_agreement_title_terminated_you);
        titleView13.setText(String.format(locale, title13, 13));
        //  terminated you 多个通知点使用模板
        TextView contentView1 = findViewById(R.id.location_appname_user_agreement_content_terminated_you);
        // The termination text is one template filled with four other string resources, so the
        // names it mentions come from one place.
        String contentStr = resource.getString(R.string.appname_user_agreement_content_terminated_you_template,
                resource.getString(R.string.appname_user_agreement_app_name_inner),
                resource.getString(R.string.appname_user_agreement_settings_inner),
                resource.getString(R.string.notepad_privacy_location_user_agreement_inner),
                resource.getString(R.string.notepad_privacy_cancellation_1));
        contentView1.setText(contentStr);

        //  terminated us
        TextView titleView14 = findViewById(R.id.location_appname_user_agreement_title_terminated_us);
        String title14 = resource.getString(R.string.appname_user_agreement_title_terminated_us);
        titleView14.setText(String.format(locale, title14, 14));
        //  modify protocol
        TextView titleView15 = findViewById(R.id.location_appname_user_agreement_title_modify_protocol);
        String title15 = resource.getString(R.string.appname_user_agreement_title_modify_protocol);
        titleView15.setText(String.format(locale, title15, 15));
        //  law jurisdiction
        TextView titleView16 = findViewById(R.id.location_appname_user_agreement_title_law_jurisdiction);
        String title16 = resource.getString(R.string.appname_user_agreement_title_law_jurisdiction);
        titleView16.setText(String.format(locale, title16, 16));
        //  general conditions
        TextView titleView17 = findViewById(R.id.location_appname_user_agreement_title_general_conditions);
        String title17 = resource.getString(R.string.appname_user_agreement_title_general_conditions);
        titleView17.setText(String.format(locale, title17, 17));
        //  connect us
        TextView titleView18 = findViewById(R.id.location_appname_user_agreement_title_connect_us);
        String title18 = resource.getString(R.string.appname_user_agreement_title_connect_us);
        titleView18.setText(String.format(locale, title18, 18));

        TextView contentView2 = findViewById(R.id.location_appname_user_agreement_content_eligibility);
        String content = resource.getString(R.string.appname_user_agreement_content_eligibility);
        // The eligibility template takes the number 18 for both of its placeholders.
        contentView2.setText(String.format(locale, content, 18, 18));

        TextView contentView = findViewById(R.id.location_appname_user_agreement_content_connect_us);
        // The auto-link mask must be set before setText, because links are made when the text is
        // set. Immersive mode gets plain text; otherwise Linkify.ALL turns web addresses, emails
        // and phone numbers into links.
        if (DeviceUtils.isImmersiveMode(this.getApplicationContext())) {
            contentView.setAutoLinkMask(0);
        } else {
            contentView.setAutoLinkMask(Linkify.ALL);
        }
        contentView.setText(resource.getString(R.string.connect_us_new, resource.getString(R.string.connect_us_url)));

        TextView updateTime = findViewById(R.id.update_time);
        String timeUpdate = "";
        // The date is parsed and formatted in the locale's long style only when the agreement
        // string equals its inner variant. Otherwise, or if parsing throws, the update line uses a
        // fixed English-form string.
        if (TextUtils.equals(resource.getString(R.string.notepad_privacy_location_user_agreement),
                getString(R.string.notepad_privacy_location_user_agreement_inner))) {
            try {
                Date utcDate = DeviceUtils.parseDate(this, TimeZone.getDefault(), "2021年10月20日");
                timeUpdate = resource.getString(R.string.update_time,
                        DateFormat.getDateInstance(DateFormat.LONG, locale).format(utcDate));
            } catch (ParseException e) {
                AppLogger.e("BaseCurvedScreenActivity", "format is wrong");
                timeUpdate = resource.getString(R.string.update_time, "October 20, 2021");
            }
        } else {
            timeUpdate = resource.getString(R.string.update_time, "October 20, 2021");
        }
        updateTime.setText(timeUpdate);
    }

    // 根据屏幕方向，设置根布局margin值
    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        // Only Marx devices are changed. Landscape sets the bottom margin and a top margin of the
        // status bar height; portrait sets only the bottom margin.
        if (DeviceUtils.isMarxDevice()) {
            if (rootLayoutParams == null) {
                return;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
                rootLayoutParams.bottomMargin = b_2.G(this);
                rootLayoutParams.topMargin = DeviceUtils.getStatusBarHeight(this);
            } else {
                rootLayoutParams.bottomMargin = b_2.G(this);
            }
            if (rootView != null) {
                rootView.setLayoutParams(rootLayoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed keeps its window from outliving
        // the activity.
        if (unAgreeDialog != null && unAgreeDialog.isShowing()) {
            unAgreeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Insets are reapplied on every resume, so the toolbar matches the current window state.
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

}
