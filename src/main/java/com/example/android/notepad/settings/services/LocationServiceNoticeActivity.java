/*
 * Shows the location service notice: a toolbar with back navigation, a line saying when the user
 * agreed, and a menu item that offers to cancel the agreement. The agree line reads the stored
 * time from LocationPrivacyUtils preferences, formats it and makes the privacy title in it
 * clickable through PrivacyLinkSpan and PrivacyLinkMovementMethod. On notched, curved-side
 * screens, onCreate and resetLayoutForNotchScreen pick left or right padding from the display
 * rotation and apply it through setContentPadding. The cancel dialog's confirm action is handled
 * by CancelAgreementDialogListener.
 */
package com.example.android.notepad.settings.services;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.util.TimeZone;

/**
 * 用户协议 节点
 */
public class LocationServiceNoticeActivity extends BaseCurvedScreenActivity {

    private HwToolbar toolbar;

    //同意时间
    private TextView agreeTimeView;

    /**
     * One span instance, created with the activity, marks the privacy title as a link in the agree
     * line.
     */
    private ClickableSpan privacyLinkSpan = new PrivacyLinkSpan(this);

    private ScrollView mScrollView;

    private LinearLayout mContainer;

    @Override
    protected void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
        if (mContainer != null) {
            mContainer.setPadding(leftWidth, 0, rightWidth, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * oncreate
     *
     * @param savedInstanceState parameter of savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_service_notice);
        agreeTimeView = findViewById(R.id.agree_time);
        mScrollView = findViewById(R.id.scroll_view);
        mContainer = findViewById(R.id.container);
        toolbar = findViewById(R.id.hwtoolbar);

        setActionBar(toolbar);
        AnimationUtils.applyStatusBarStyle(this, false);
        toolbar.setTitle(R.string.settings_service_notice_title);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        if (agreeTimeView != null) {
            // Reads 0 when no agreement time was stored; the value is formatted in the default
            // time zone.
            long time = LocationPrivacyUtils.getPreferences(this).getLong("to_place_agreement_time", 0L);
            String agreeTime = DeviceUtils.formatDate(LocationServiceNoticeActivity.this, TimeZone.getDefault(), time).toString();
            Resources res = getResources();
            String privacyTitle = res.getString(R.string.location_service_privacy_title);
            String agreeMessage = res.getString(R.string.settings_service_notice_agree_time, agreeTime, privacyTitle);
            // The message is split into three spans: gray before the title, the link on the title,
            // gray after it. For example, with a 30-character message and a 6-character title at
            // index 20, the ranges are 0–20 gray, 20–26 link and 26–30 gray.
            int linkStart = agreeMessage.indexOf(privacyTitle);
            SpannableStringBuilder style = new SpannableStringBuilder(agreeMessage);
            if (linkStart <= agreeMessage.length()) {
                style.setSpan(new ForegroundColorSpan(res.getColor(R.color.magic_color_gray_7)), 0, linkStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (linkStart + privacyTitle.length() <= agreeMessage.length()) {
                style.setSpan(privacyLinkSpan, linkStart, linkStart + privacyTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (linkStart + privacyTitle.length() - 1 < agreeMessage.length()) {
                style.setSpan(new ForegroundColorSpan(res.getColor(R.color.magic_color_gray_7)),
                        linkStart + privacyTitle.length(), agreeMessage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // A ClickableSpan receives taps only when the TextView has a movement method, so it is
            // set along with the text.
            agreeTimeView.setMovementMethod(PrivacyLinkMovementMethod.getInstance(this));
            agreeTimeView.setText(style);
        }

        // On a notched, adapted, curved-side screen rotated 90 degrees, the scroll view is padded
        // on the left by the status bar height.
        if (NotchUtils.hasNotchInScreen() && NotchUtils.isNotchAdapted(this)
                && DeviceUtils.isCurvedSide(this)
                    && Surface.ROTATION_90 == NotchUtils.getDisplayRotate(this)) {
            mScrollView.setPadding(DeviceUtils.getStatusBarHeight(this), 0, 0, 0);
        }

        boolean hasNotch = NotchUtils.hasNotchInScreen() && NotchUtils.isNotchAdapted(this);
        boolean isCurvedSide = DeviceUtils.isCurvedSide(this);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (toolbar != null) {
            toolbar.setFitsSystemWindows(false);
        }
        // The toolbar no longer fits system windows, so on flat screens a top margin equal to the
        // status bar height keeps it below the status bar; curved screens get no margin.
        if (!isCurvedSide) {
            lp.setMargins(0, statusBarHeight, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        if (toolbar != null) {
            toolbar.setLayoutParams(lp);
        }

        // Rotation 90 pads the left side, rotation 270 pads the right side, and any other rotation
        // clears the padding, each by the status bar height.
        if (hasNotch && isCurvedSide) {
            if (Surface.ROTATION_90 == NotchUtils.getDisplayRotate(this)) {
                setContentPadding(statusBarHeight, 0);
            } else if (Surface.ROTATION_270 == NotchUtils.getDisplayRotate(this)) {
                setContentPadding(0, statusBarHeight);
            } else {
                setContentPadding(0, 0);
            }
        }

    }

    /**
     * Applies the same horizontal padding to the scroll view and the toolbar and sets their top
     * and bottom padding to 0.
     */
    private void setContentPadding(int left, int right) {
        if (mScrollView != null) {
            mScrollView.setPadding(left, 0, right, 0);
        }
        if (toolbar != null) {
            toolbar.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_service_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.unagree_service) {
            // The positive button label is built as a span so it can carry its own color; the
            // negative button has no listener and only closes the dialog.
            SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.Dialog_EditNote_UnsupportedOK));
            style.setSpan(new ForegroundColorSpan(getColor(33882523)), 0, style.length(), 33);
            AlertDialog unAgreeDialog = new AlertDialog.Builder(LocationServiceNoticeActivity.this)
                    .setTitle(R.string.settings_service_notice_agree_cancel)
                    .setMessage(R.string.settings_service_notice_agree_cancel_dialog)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(style, new CancelAgreementDialogListener(this))
                    .create();
            unAgreeDialog.show();
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 适配挖孔屏
     */
    @Override
    public void resetLayoutForNotchScreen() {
        // Nothing changes without a notch, without notch adaptation, or in external display mode.
        if (!NotchUtils.hasNotchInScreen()
                || !NotchUtils.isNotchAdapted(this)) {
            // 1. 不适配刘海
            // 2. 没有刘海
            return;
        }

        if(HnNotePadApplication.isExternalDisplayMode(LocationServiceNoticeActivity.this)){
            return;
        }
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int statusBarH = DeviceUtils.getStatusBarHeight(this);
        Rect stableBounds = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(stableBounds);
        switch (rotation) {
            case Surface.ROTATION_90: {
                // The left side is padded only when the visible frame does not already start past
                // the status bar. For example, with a status bar height of 80, a left edge of 0
                // gives 80 and a left edge of 120 gives 0.
                int leftPadding = stableBounds.left > statusBarH ? 0 : statusBarH;
                setContentPadding(leftPadding, 0);
            }
                break;
            case Surface.ROTATION_270: {
                // Right padding is 0 when the navigation bar is hidden, or in multi-window mode
                // with the frame at the left edge; otherwise it is the status bar height.
                int rightPadding = DeviceUtils.isNavigationBarHidden(this) || ((stableBounds.left == 0)
                        && isInMultiWindowMode()) ? 0 : statusBarH;
                setContentPadding(0, rightPadding);
            }
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // 竖屏不显示左右黑边
                setContentPadding(0, 0);
                break;
            default:
                break;
        }
    }
}
