/*
 * Builds a settings screen of service switches, hides or shows each card by device type, installed
 * packages and config flags, and sends every switch change through one shared listener. When a
 * switch is turned on while SettingsUtils.isFullModelAllowed returns false, the listener opens
 * ServicesModelDialog, and its result sets all switches on or off together. Otherwise each switch
 * either writes its SettingsUtils preference directly or, when turned on, asks
 * ServicePrivacyManager for a consent dialog whose callbacks, implemented here, move the switch
 * back. The servicesDialogShowing flag is shared state: it mutes per-switch handling while that
 * dialog is up and is saved across recreation so the dialog is shown again.
 */
package com.hihonor.notes.settings.services;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

/**
 * Settings screen with one switch per optional service; each switch either writes its preference
 * directly or, when turned on, opens a consent dialog through ServicePrivacyManager whose callbacks set the
 * switch back.
 */
public class AppNameExtensionDescriptionActivity extends BaseCurvedScreenActivity implements ServicePrivacyManager.VoiceCallback,
        ServicePrivacyManager.OfflineCallback, ServicePrivacyManager.VideoCollectListener, ServicePrivacyManager.CloseVideoCollectListener,
        ServicePrivacyManager.SmartCoverListener, ServicePrivacyManager.SmartBookmarkListener, PermissionUtils.NegativeClickListener,
        ServicesModelDialog.ServicesResultListener, ServicePrivacyManager.SmartHandwritingListener {

    private static final String TAG = "AppNameExtensionDescriptionActivity";

    /**
     * Bundle save tag: show services dialog.
     */
    private static final String SHOWING_SERVICES_DIALOG = "showing_services_dialog";

    /**
     * Root view.
     */
    private LinearLayout rootView;

    /**
     * Inner layout whose start and end padding is set to 12 dp on curved screens in onCreate and
     * later replaced by the curved edge widths in fitCurvedScreen.
     */
    private LinearLayout container;

    /**
     * Toolbar.
     */
    private HwToolbar toolbar;

    /**
     * Calendar notice dialog.
     */
    private CalendarNoticeDialog calendarNoticeDialog;

    /**
     * Set only when rootView's layout params are FrameLayout params; under any other parent this
     * stays null.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * service helper
     */
    private ServicePrivacyManager serviceHelper;

    /**
     * services model dialog
     */
    private ServicesModelDialog servicesDialog;

    /**
     * True from showServicesDialog until onDialogResult. While true, switchListener takes neither
     * branch, so switch changes made during that time neither open a dialog nor write a
     * preference.
     */
    private boolean servicesDialogShowing = false;

    /**
     * Checked state is resynced from isCalendarAllowed in initView, onNegativeOnClick,
     * onActivityResult and onCalendarNoticeResult.
     */
    private HwSwitch scheduleSwitch;
    private HwSwitch speechToTextSwitch;

    // 所有切换switch的监听,处理点击后代码逻辑
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.info(TAG, buttonView.getId() + " is checked: " + isChecked
                    + " , " + servicesDialogShowing);
            // Example: the user turns on the offline switch without the full-model agreement; the
            // services dialog opens, the per-switch setter is skipped, and the switch stays on
            // until onDialogResult sets every switch. Turning a switch off always reaches the id
            // dispatch unless the services dialog is showing.
            if (isChecked && !servicesDialogShowing
                    && !SettingsUtils.isFullModelAllowed(AppNameExtensionDescriptionActivity.this)) {
                showServicesDialog();
            } else if (!servicesDialogShowing) {
                // Dispatch by view id; an id not listed falls through to default and changes
                // nothing.
                switch (buttonView.getId()) {
                    case R.id.aigc_yoyo_switch:
                        setAigcYoyoEnabled(isChecked);
                        break;
                    case R.id.schedule_switch:
                        setScheduleEnabled(isChecked);
                        break;
                    case R.id.speech_to_text_switch:
                        setSpeechToTextEnabled(isChecked);
                        break;
                    case R.id.voice_improvement_program_switch:
                        // The voice improvement switch writes its preference directly in both
                        // directions with no consent dialog.
                        SettingsUtils.setVoiceImprovementProgram(AppNameExtensionDescriptionActivity.this, isChecked);
                        break;
                    case R.id.video_collect_switch:
                        setVideoCollectEnabled(isChecked);
                        break;
                    case R.id.offline_switch:
                        setOfflineEnabled(isChecked);
                        break;
                    case R.id.smart_handwriting_switch:
                        setSmartHandwritingEnabled(isChecked);
                        break;
                    case R.id.smart_cover_switch:
                        setSmartCoverEnabled(isChecked);
                        break;
                    case R.id.smart_bookmark_switch:
                        setSmartBookmarkEnabled(isChecked);
                        break;

                    case R.id.gray_update_switch:
                        setGrayUpdateEnabled(isChecked);
                        break;

                    default:
                        break;
                }
            }
        }
    };
    private HwSwitch videoCollectSwitch;
    private HwSwitch voiceImprovementSwitch;
    private HwSwitch offlineSwitch;
    private HwSwitch smartCoverSwitch;
    private HwSwitch smartHandwritingSwitch;

    private HwSwitch smartBookmarkSwitch;

    private HwSwitch grayUpdateSwitch;

    private HwSwitch aigcYoyoSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and initView restores switch states before serviceHelper exists, so
        // the setters' serviceHelper null checks matter for any listener call made during
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appname_extension_description);
        // 设置透明的工具栏背景
        setHwToolbarBackground(new ColorDrawable(Color.TRANSPARENT));
        rootView = findViewById(R.id.root_view);
        container = findViewById(R.id.container);
        // 曲面屏适配
        CurvedScreenUtils.fitCurvedScreen(this);
        if (CurvedScreenUtils.isCurvedScreen()) {
            // 12 dp padding on both sides for curved screens; fitCurvedScreen may later replace it
            // with the curved edge widths.
            container.setPadding(CommonUtils2.dpToPx(this, 12.0), 0, CommonUtils2.dpToPx(this, 12.0), 0);
        }
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            contentLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }
        initToolbar();
        initView();
        serviceHelper = new ServicePrivacyManager(this);
        // Runs last so that a services dialog restored from the bundle is shown over fully built
        // views.
        restoreDialogState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the helper, the calendar notice dialog and the services dialog. servicesDialog
        // is nulled so a later showServicesDialog would build a new one.
        super.onDestroy();
        if (serviceHelper != null) {
            serviceHelper.destroy();
        }
        if (calendarNoticeDialog != null) {
            calendarNoticeDialog.destroyDialog();
        }
        if (servicesDialog != null) {
            // 释放服务dialog
            servicesDialog.release();
            servicesDialog = null;
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets restoreDialogState reopen the services dialog after the activity is
        // recreated, for example after rotation.
        outState.putBoolean(SHOWING_SERVICES_DIALOG, servicesDialogShowing);
        NotePadLog.info(TAG, "is services dialog showing: " + servicesDialogShowing);
    }

    @Override
    public void onNegativeOnClick() {
        // Resyncs the schedule switch to the stored calendar permission; if that unchecks it, the
        // listener runs setScheduleEnabled(false), which stores false.
        if (scheduleSwitch != null) {
            scheduleSwitch.setChecked(isCalendarAllowed());
        }
    }

    @Override
    protected void fitCurvedScreen(int screenLeftCurvedWidth, int screenRightCurvedWidth) {
        if (container != null) {
            container.setPaddingRelative(screenLeftCurvedWidth,
                    0, screenRightCurvedWidth, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1004 resync the schedule switch; all other results are ignored
        // here.
        if (requestCode == 1004 && scheduleSwitch != null) {
            scheduleSwitch.setChecked(isCalendarAllowed());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 118 with a non-empty permissions array is forwarded; an empty array,
        // which Android delivers when a request is interrupted, is ignored. This activity is
        // passed as the NegativeClickListener.
        if (permissions != null && permissions.length > 0) {
            switch (requestCode) {
                case 118:
                    PermissionUtils.handleRequestResult(this, permissions, grantResults, null, this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true at once when the stored calendar flag is set. Otherwise it shows the calendar
     * notice dialog and returns false; the user's answer arrives later through
     * onCalendarNoticeResult, not through this return value. hasCalendarPermissions is only
     * logged.
     */
    private boolean ensureCalendarPermission() {
        boolean isAllowed =  SettingsUtils.isCalendarPermissionAllowed();
        NotePadLog.info(TAG, "user allowed calendar:" + isAllowed + " hasPermission:" +
                PermissionUtils.hasCalendarPermissions());
        if (isAllowed) {
            NotePadLog.info(TAG, "user allowed visit calendar");
            return true;
        }
        NotePadLog.info(TAG, "user not allowed visit calendar");
        // Destroys any earlier notice dialog before creating a new one, so at most one is shown at
        // a time.
        if (calendarNoticeDialog != null) {
            calendarNoticeDialog.destroyDialog();
        }
        calendarNoticeDialog = new CalendarNoticeDialog(this);
        calendarNoticeDialog.showCalendarNoticeDialog(this::onCalendarNoticeResult);
        return false;
    }


    private void restoreDialogState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the flag keeps its false default and no dialog is
        // shown.
        if (savedInstanceState != null) {
            servicesDialogShowing = savedInstanceState.getBoolean(SHOWING_SERVICES_DIALOG);
            NotePadLog.info(TAG, "on create, is model dialog showing: " + servicesDialogShowing);
            if (servicesDialogShowing) {
                showServicesDialog();
            }
        }
    }

    private boolean isCalendarAllowed() {
        return SettingsUtils.isCalendarPermissionAllowed();
    }

    private void onCalendarNoticeResult(boolean allow) {
        // On allow, the switch is resynced before the stored flag is written. On decline, nothing
        // is written and the notice dialog is still destroyed.
        if (allow) {
            scheduleSwitch.setChecked(isCalendarAllowed());
            SettingsUtils.setCalendarPermissionNew(true);
        }
        calendarNoticeDialog.destroyDialog();
    }

    /**
     * Bulk update used by onDialogResult. The voice improvement switch follows the speech switch's
     * resulting state, not the enabled argument, and is enabled only when speech is on.
     * setSwitchChecked skips null switches, such as aigcYoyoSwitch when its card is hidden.
     */
    private void setSwitchesEnabled(boolean enabled) {
        setSwitchChecked(scheduleSwitch, enabled);
        setSwitchChecked(speechToTextSwitch, enabled);
        if (voiceImprovementSwitch != null && speechToTextSwitch != null) {
            setSwitchChecked(voiceImprovementSwitch, speechToTextSwitch.isChecked());
            voiceImprovementSwitch.setEnabled(speechToTextSwitch.isChecked());
        }
        setSwitchChecked(offlineSwitch, enabled);
        setSwitchChecked(videoCollectSwitch, enabled);
        setSwitchChecked(aigcYoyoSwitch, enabled);
        setSwitchChecked(smartCoverSwitch, enabled);
        setSwitchChecked(smartHandwritingSwitch, enabled);
        setSwitchChecked(smartBookmarkSwitch, enabled);
        setSwitchChecked(grayUpdateSwitch, enabled);

    }

    /**
     * Turning on stores true only when ensureCalendarPermission succeeds. Otherwise the switch is
     * unchecked, which re-enters the listener and takes the else branch, storing false.
     */
    private void setScheduleEnabled(boolean enabled) {
        if (enabled) {
            boolean ensureCalendarPermission = ensureCalendarPermission();
            if (ensureCalendarPermission) {
                SettingsUtils.setCalendarPermissionNew(true);
            } else {
                scheduleSwitch.setChecked(false);
            }
        } else {
            SettingsUtils.setCalendarPermissionNew(false);
        }
    }

    private void setSpeechToTextEnabled(boolean enabled) {
        // Checking the improvement switch here goes back through switchListener, which writes the
        // improvement-program preference to match whenever its state changes.
        voiceImprovementSwitch.setChecked(enabled);
        voiceImprovementSwitch.setEnabled(enabled);
        // Turning speech off records disagreement, clears the improvement program and sets the ASR
        // dump flag to 1.
        if (!enabled) {
            SettingsUtils.setVoicePrivacyDisagree(this);
            SettingsUtils.setVoiceImprovementProgram(this, false);
            PreferenceUtil2.setAsrDumpFlag(1);
        } else {
            //弹出语音转文字弹窗
            if (serviceHelper != null && serviceHelper.isAsrClickAllowed()) {
                // The helper reports back through onVoiceCancelCallback, which unchecks both voice
                // switches. When isAsrClickAllowed is false, the switch stays on and nothing is
                // stored.
                serviceHelper.setListener(this);
                serviceHelper.onVoiceClick(0);
            }
        }
    }

    private void setVideoCollectEnabled(boolean enabled) {
        if (enabled) {
            if (serviceHelper != null && serviceHelper.isVideoCollectClickAllowed()) {
                // When the collect app is not installed, turning on returns without showing a dialog
                // or writing a preference.
                if (!CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.collect")) {
                    return;
                }
                // Registers this activity as the video collect listener; onVideoCollectDisagree
                // unchecks the switch.
                serviceHelper.setVideoCollectListener(this);
                serviceHelper.showHandwritingDialog();
            }
        } else {
            // Only an installed check is made here; when the package is absent, turning off stores
            // false directly with no dialog.
            if (!CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.collect")) {
                SettingsUtils.setVideoCollectAllowed(this, false);
                return;
            }
            if (serviceHelper != null && serviceHelper.isVideoCollectClickAllowed()) {
                // The close dialog answers through onCloseVideoCollectAgree, which checks the
                // switch again, or through onCloseVideoCollectDisagree, which starts the collect
                // service.
                serviceHelper.setCloseVideoCollectListener(this);
                serviceHelper.showCloseVideoCollectDialog();
            }
        }
    }

    private void setOfflineEnabled(boolean enabled) {
        // Turning off stores false directly; turning on shows a notice dialog only when
        // isAsrRadioClickAllowed is true, and onOfflineCancelCallback unchecks the switch.
        if (!enabled) {
            SettingsUtils.setOfflineAllowed(this, false);
        } else {
            // 弹出离线转写弹窗
            if (serviceHelper != null && serviceHelper.isAsrRadioClickAllowed()) {
                serviceHelper.setOfflineListener(this);
                serviceHelper.showOfflineNoticeDialog();
            }
        }
    }

    private void setSmartBookmarkEnabled(boolean enabled) {
        // Turning off stores false directly. Turning on is gated by
        // isSmartHandwritingClickAllowed, and the true value is stored only in
        // onSmartBookmarkAgree.
        if (!enabled) {
            SettingsUtils.setSmartBookmarkAllowed(this, false);
        } else {
            if (serviceHelper != null && serviceHelper.isSmartHandwritingClickAllowed()) {
                serviceHelper.setSmartBookmarkListener(this);
                serviceHelper.showVideoCollectDialog();
            }
        }
    }

    private void setGrayUpdateEnabled(boolean enabled) {
        // Stores the switch state directly in both directions with no dialog.
        SettingsUtils.setGrayUpdateAllowed(this,enabled);
    }

    private void setSmartCoverEnabled(boolean enabled) {
        // Turning off stores false; turning on is answered by onSmartCoverAgree or
        // onSmartCoverClose, which set the switch to match.
        if (!enabled) {
            SettingsUtils.setSmartCoverAllowed(this, false);
        } else {
            if (serviceHelper != null && serviceHelper.isSmartCoverClickAllowed()) {
                serviceHelper.setSmartCoverListener(this);
                serviceHelper.showSmartCoverDialog();
            }
        }
    }

    private void setSmartHandwritingEnabled(boolean enabled) {
        // Turning off both stores false and calls closeSmartHandwritingSwitch. Turning on is gated
        // by isSmartHandwritingClickAllowed2 and answered through the smart handwriting callbacks.
        if (!enabled) {
            SettingsUtils.setSmartHandwritingAllowed(this, false);
            CommonUtils2.closeSmartHandwritingSwitch(this);
        } else {
            if (serviceHelper != null && serviceHelper.isSmartHandwritingClickAllowed2()) {
                serviceHelper.setSmartHandwritingListener(this);
                serviceHelper.showSmartBookmarkDialog();
            }
        }
    }

    private void setAigcYoyoEnabled(boolean enabled) {
        // Turning off stores false. Turning on opens the AIGC privacy dialog with argument 2;
        // agreeing only logs, while declining unchecks the switch, which re-enters the listener
        // and stores false.
        if (!enabled) {
            SettingsUtils.setAigcYoyoCheckbox(this, false);
        } else {
            if (serviceHelper != null && serviceHelper.isAsrClickAllowed()) {
                serviceHelper.showAigcPrivacyDialog(2, new AigcNoticeDialog.AigcNoticeListener() {
                    @Override
                    public void onAgree() {
                        NotePadLog.info(TAG, "agree to abstract privacy.");
                    }

                    @Override
                    public void onDisagree() {
                        aigcYoyoSwitch.setChecked(false);
                    }
                });
            }
        }
    }

    private void showServicesDialog() {
        // The dialog is created once and reused; the flag is set only after show, so the flag
        // records that show was called.
        if (servicesDialog == null) {
            servicesDialog = new ServicesModelDialog(this);
            servicesDialog.setListener(this);
        }
        servicesDialog.show();
        servicesDialogShowing = true;
    }

    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + " , is full" + isFull);
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(this, true);
            // Runs while servicesDialogShowing is still true, so each resulting change is ignored
            // by switchListener. Clearing the flag first would make every changed switch run its
            // own setter and dialogs.
            setSwitchesEnabled(true);
            servicesDialogShowing = false;
        } else {
            setSwitchesEnabled(false);
            servicesDialogShowing = false;
        }
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        // A solid card-colored toolbar background is set only when the device has no blur ability.
        toolbar = getHwToolbar();
        setActionBar(toolbar);
        toolbar.setTitle(R.string.extension_description);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            setHwToolbarUnBlurBackground(new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview)));
        }
    }

    /**
     * 设置AIGC Yoyo的可见性
     *
     * @param visibility 可见性
     */
    private void setAigcYoyoVisibility(int visibility) {
        // The switch is looked up and wired only when the card is visible, so aigcYoyoSwitch stays
        // null when hidden.
        View aigcYoyoView = findViewById(R.id.aigc_layout_yoyo);
        setViewsVisibility(visibility, aigcYoyoView);
        if (visibility == View.VISIBLE) {
            aigcYoyoSwitch = findViewById(R.id.aigc_yoyo_switch);
            aigcYoyoSwitch.setOnCheckedChangeListener(switchListener);
            // Unlike the other switches, this one gets its listener before setChecked, so a stored
            // true value reaches switchListener during onCreate while serviceHelper is still null.
            aigcYoyoSwitch.setChecked(SettingsUtils.isAigcYoyoChecked(this));
        }
    }

    private void setSwitchChecked(HwSwitch switchView, boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }


    /**
     * A null array and null entries are skipped, so missing views are tolerated.
     */
    private void setViewsVisibility(int visibility, View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    private void initView() {
        findViewById(R.id.hn_blur_content_view).setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        scheduleSwitch = findViewById(R.id.schedule_switch);
        // Each switch is given its stored state before its listener is attached, so restoring
        // values here does not run any setter.
        scheduleSwitch.setChecked(isCalendarAllowed());
        scheduleSwitch.setOnCheckedChangeListener(switchListener);
        speechToTextSwitch = findViewById(R.id.speech_to_text_switch);
        speechToTextSwitch.setChecked(SettingsUtils.checkVoiceToTextPrivacy(this));
        speechToTextSwitch.setOnCheckedChangeListener(switchListener);
        voiceImprovementSwitch = findViewById(R.id.voice_improvement_program_switch);
        // Checked only when speech is checked and the improvement preference is set, and disabled
        // while speech is off.
        voiceImprovementSwitch
                .setChecked(speechToTextSwitch.isChecked() && SettingsUtils.checkVoiceImprovementProgram(this));
        voiceImprovementSwitch.setOnCheckedChangeListener(switchListener);
        voiceImprovementSwitch.setEnabled(speechToTextSwitch.isChecked());
        offlineSwitch = findViewById(R.id.offline_switch);
        // Checked when offline is stored as allowed, or on a non-phone device when the offline
        // checkbox flag is set. Example: a tablet with the checkbox flag true and offline not
        // allowed shows the switch as on.
        offlineSwitch.setChecked(SettingsUtils.isOfflineAllowed(this, false) ||
                (!CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this) && SettingsUtils.isOfflineCheckboxChecked()));
        offlineSwitch.setOnCheckedChangeListener(switchListener);
        videoCollectSwitch = findViewById(R.id.video_collect_switch);
        videoCollectSwitch.setChecked(SettingsUtils.isVideoCollectAllowed(this, false));
        videoCollectSwitch.setOnCheckedChangeListener(switchListener);

        // asrChecked holds a View visibility value, not a boolean; it is reused in the corner-type
        // check near the end.
        int asrChecked;
        int appAvailable;
        if (AsrFeatureChecker.isAsrSupported()) {
            asrChecked = View.VISIBLE;
        } else {
            asrChecked = View.GONE;
        }

        findViewById(R.id.speech_to_text_layout).setVisibility(asrChecked);

        // The voice improvement card appears only on phones that support ASR.
        findViewById(R.id.voice_improvement_layout)
                .setVisibility(
                        AsrFeatureChecker.isAsrSupported() && CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this) ? View.VISIBLE : View.GONE);
        if (!CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this)) {
            ((HnListCardLayout)findViewById(R.id.speech_to_text_layout)).setCardType(1);
        }

        // 按配置替换语音转文字的描述
        if (!OfflineCollectConfig.getInstance().isAsrTranslateSupported()) {
            HwTextView speechSummary = findViewById(R.id.speech_to_text_summary);
            if (speechSummary != null) {
                speechSummary.setText(R.string.extention_speech_summary_new);
            }
        }
        // appAvailable is 1 only when the collect package is both installed and enabled. When it
        // is 0, the video collect card is hidden and the offline card becomes the card whose
        // corners may be changed below.
        appAvailable = (CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.collect")
                && CommonUtils2.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")) ? 1 : 0;
        HnListCardLayout card;
        if (appAvailable == 0) {
            findViewById(R.id.video_collect_layout).setVisibility(View.GONE);
            card = (HnListCardLayout) findViewById(R.id.offline_layout);
        } else {
            card = (HnListCardLayout) findViewById(R.id.video_collect_layout);
        }

        // The schedule card appears only on phones that have the calendar package installed.
        int scheduleVisibility = (CommonUtils2.isPackageInstalled(this, "com.hihonor.calendar")
                && CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this)) ? View.VISIBLE : View.GONE;
        findViewById(R.id.schedule_layout).setVisibility(scheduleVisibility);
        // 按配置显示AIGC Yoyo
        if (OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            setAigcYoyoVisibility(View.VISIBLE);
        } else {
            setAigcYoyoVisibility(View.GONE);
            // 改变最下面一块区域的圆角
            if(card != null && !CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this)){
                card.setCardType(3);
            }
        }

        // 手写智能封面
        HnListCardLayout smartCoverCard = findViewById(R.id.smart_cover_layout);
        smartCoverSwitch = findViewById(R.id.smart_cover_switch);
        // Smart cover appears only on phones with the AI switch open; when hidden, its switch gets
        // no listener.
        if (CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this) && OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            smartCoverCard.setVisibility(View.VISIBLE);
            smartCoverSwitch.setChecked(SettingsUtils.isSmartCoverAllowed(this,false));
            smartCoverSwitch.setOnCheckedChangeListener(switchListener);
        } else {
            smartCoverCard.setVisibility(View.GONE);
        }

        // 智能手写
        HnListCardLayout smartHandwritingCard = findViewById(R.id.smart_handwriting_layout);
        smartHandwritingSwitch = findViewById(R.id.smart_handwriting_switch);
        // Smart handwriting is shown and wired only when the device supports it.
        if (CommonUtils2.isSmartHandwritingSupported(getApplicationContext())) {
            smartHandwritingCard.setVisibility(View.VISIBLE);
            smartHandwritingSwitch.setChecked(SettingsUtils.isSmartHandwritingAllowed(this));
            smartHandwritingSwitch.setOnCheckedChangeListener(switchListener);
               
        } else {
            smartHandwritingCard.setVisibility(View.GONE);
        }

        //灰度更新
        HnListCardLayout grayUpdateCard = findViewById(R.id.gray_update_layout);
        grayUpdateSwitch = findViewById(R.id.gray_update_switch);
        // Gray update appears only on phones.
        if (CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this)) {
            grayUpdateCard.setVisibility(View.VISIBLE);
            grayUpdateSwitch.setChecked(SettingsUtils.isGrayUpdateAllowed(this, true));
            grayUpdateSwitch.setOnCheckedChangeListener(switchListener);
        } else {
            grayUpdateCard.setVisibility(View.GONE);
        }
        
        // 智能书签
        HnListCardLayout smartBookMarkCard = findViewById(R.id.smart_bookmark_layout);
        smartBookmarkSwitch = findViewById(R.id.smart_bookmark_switch);
        // Smart bookmark appears only when AIGC is available and the AI switch is open; the card
        // and switch are null-checked.
        if (!BookmarkAigcManager.isAigcAvailable(this) || !OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            if (smartBookMarkCard != null) {
                smartBookMarkCard.setVisibility(View.GONE);
            }
        } else {
            if (smartBookMarkCard != null) {
                smartBookMarkCard.setVisibility(View.VISIBLE);
            }
            if (smartBookmarkSwitch != null) {
                smartBookmarkSwitch.setChecked(SettingsUtils.isSmartBookmarkAllowed(this, true));
                smartBookmarkSwitch.setOnCheckedChangeListener(switchListener);
            }
        }
        // 只剩离线模块时调整其圆角
       if(scheduleVisibility == View.GONE && asrChecked == View.GONE && appAvailable == 0 && !OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
           HnListCardLayout offlineCard = (HnListCardLayout) findViewById(R.id.offline_layout);
           offlineCard.setCardType(0);
       }else if (scheduleVisibility == View.GONE && asrChecked == View.GONE && appAvailable == 0 && OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
           HnListCardLayout offlineCard = (HnListCardLayout) findViewById(R.id.offline_layout);
           offlineCard.setCardType(1);
       }
        // 调整AIGC Yoyo卡片的圆角
        if (!CommonUtils2.isPhone(AppNameExtensionDescriptionActivity.this) && OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            HnListCardLayout yoyoCard = (HnListCardLayout) findViewById(R.id.aigc_layout_yoyo);
            yoyoCard.setCardType(3);
        }
    }

    private void onNavigationClick(View v) {
        // The toolbar's navigation icon behaves the same as the system back action.
        onBackPressed();
    }

    @Override
    public void onVoiceClickCallback() {
    }

    /**
     * Unchecking speech re-enters the listener and runs setSpeechToTextEnabled(false), which
     * stores the disagreement; the improvement switch is also disabled.
     */
    @Override
    public void onVoiceCancelCallback() {
        speechToTextSwitch.setChecked(false);
        voiceImprovementSwitch.setChecked(false);
        voiceImprovementSwitch.setEnabled(false);
    }

    @Override
    public void onOfflineClickCallback() {
    }

    @Override
    public void onOfflineCancelCallback() {
        // Unchecking re-enters the listener, which stores offline as not allowed.
        offlineSwitch.setChecked(false);
    }

    @Override
    public void onVideoCollectAgree() {
    }

    @Override
    public void onVideoCollectDisagree() {
        // Unchecking re-enters the listener; with the collect app installed, that opens the
        // close-confirm dialog flow.
        videoCollectSwitch.setChecked(false);
    }

    @Override
    public void onCloseVideoCollectAgree() {
        // Puts the switch back on; the re-entered listener runs setVideoCollectEnabled(true) only
        // if the state actually changed.
        videoCollectSwitch.setChecked(true);
    }

    @Override
    public void onCloseVideoCollectDisagree() {
        // Sends an explicit intent with a save action to the collect package's service; neither
        // the switch nor any preference is changed here.
        NotePadLog.info(TAG, "ConfirmCloseVideoCollect...");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.collect.exitvideo.save");
        intent.setComponent(new ComponentName("com.hihonor.collect",
                "com.hihonor.collect.service.VideoNoteMainService"));
        startService(intent);
    }

    @Override
    public void onSmartCoverClose() {
        // Switch lookups are null-checked here, although initView assigns smartCoverSwitch before
        // any dialog can call back.
        if (smartCoverSwitch != null) {
            smartCoverSwitch.setChecked(false);
        }
    }

    @Override
    public void onSmartCoverAgree() {
        if (smartCoverSwitch != null) {
            smartCoverSwitch.setChecked(true);
        }
    }

    @Override
    public void onSmartBookmarkClose() {
        if (smartBookmarkSwitch != null) {
            smartBookmarkSwitch.setChecked(false);
        }
    }

    @Override
    public void onSmartBookmarkAgree() {
        if (smartBookmarkSwitch != null) {
            smartBookmarkSwitch.setChecked(true);
            // Stores the allowed flag only after the dialog's agree, in addition to checking the
            // switch.
            SettingsUtils.setSmartBookmarkAllowed(this, true);
        }
    }

    @Override
    public void onSmartHandwritingAgree() {
        if (smartHandwritingSwitch != null) {
            smartHandwritingSwitch.setChecked(true);
            // Records that the smart handwriting service dialog has been shown, alongside checking
            // the switch.
            SettingsUtils.setShServiceDialogShown(this);
        }
    }

    @Override
    public void onSmartHandwritingClose() {
        if (smartHandwritingSwitch != null) {
            // Unchecking a checked switch re-enters the listener, which stores false and calls
            // closeSmartHandwritingSwitch; the call after it runs again regardless.
            smartHandwritingSwitch.setChecked(false);
            CommonUtils2.closeSmartHandwritingSwitch(this);
        }
    }
}
