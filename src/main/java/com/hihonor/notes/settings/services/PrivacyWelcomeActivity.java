/*
 * Shows the app's privacy and user-agreement welcome screen, records whether the user accepts or
 * rejects it, and then either routes them onward or ends the process. onCreate registers a local
 * broadcast receiver, reads the launch state, picks a layout for the screen, wires the buttons,
 * and fills the text. That text is a China agreement, a European two-step page (personal data
 * first, then the agreement), or a plain overseas declaration. Accepting saves state and calls
 * finishAndNavigate; rejecting calls rejectAndExit. Both broadcast PRIVACY_ACTION so that other
 * open instances of this screen close too. Screen-type changes rebuild the layout, and a
 * services-dialog flag survives recreation through the saved instance state.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.WelcomeActivity;
import com.hihonor.notes.annotation.AnnotationActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.notes.supercontinue.PrivacyContinueBean;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import broadcast.LocalBroadcastHelper;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import privacy.content.NotepadPrivacyContent;
import region.EuropeRegionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class PrivacyWelcomeActivity extends BaseWideColorActivity
    implements ServicesModelDialog.ServicesResultListener {

  /**
   * Log tag shared by every log call in this class.
   */
  private static final String TAG = "PrivacyWelcomeActivity";

  /**
   * Local broadcast action sent on both accept and reject. The receiver below listens for it, so
   * every open instance reacts to a decision made in any one of them.
   */
  private static final String PRIVACY_ACTION = "privacy_action";

  /**
   * Extra carrying the sender's toString(), letting a receiving instance tell its own broadcast
   * from another instance's.
   */
  private static final String KEY_ACTIVITY_KEY = "activity_key";

  /**
   * Extra naming the activity class to open after acceptance. An empty value means the notes flow.
   */
  private static final String KEY_ACTIVITY_NAME = "key_activity_name";

  private static final String KEY_URI_SHARE = "uri_share";

  private static final String KEY_EXIT = "exit";

  private static final String KEY_APPLICATION_ID = "com.android.browser.application_id";

  /**
   * The reject and allowed preference keys are kept mutually exclusive: saveRejectState removes
   * the allowed pair and saveAllowedState removes the reject pair.
   */
  private static final String KEY_REJECT_AGREEMENT_TIME = "key_reject_agreement_time";

  private static final String KEY_REJECT_AGREEMENT_VERSION = "key_reject_agreement_version";

  private static final String KEY_ALLOWED_AGREEMENT_TIME = "key_allowed_agreement_time";

  private static final String KEY_ALLOWED_AGREEMENT_VERSION = "key_allowed_agreement_version";

  private static final String KEY_ALLOWED_USER_AGREEMENT = "key_allow_user_agreement";

  private static final String PRIVACY_UPDATE_STATUS = "privacy_update_status";

  private NotepadPrivacyContent textProvider;

  /**
   * Set in initView to true only for non-China builds in a European region. It selects the
   * two-step European flow.
   */
  private boolean isInEurope = false;

  private LinearLayout europeView;

  private HwTextView useDeclarationView;

  private String activityName;

  /**
   * True when no target activity was named or the target is NotePadActivity. rejectAndExit then
   * reopens the notes screen with the exit extra.
   */
  private boolean isNoteActivity = true;

  /**
   * In the European flow this is false while the personal-data page shows and true once the
   * agreement page shows. It is seeded from the AgreementState singleton so the step survives
   * recreation.
   */
  private boolean isLast = false;

  /**
   * Replaced only by onActivityResult, from the expanded-services result.
   */
  private List<NoteExpandedItem> expandedNotes = new ArrayList<>();

  /**
   * Created only for China builds. Its null-ness decides whether the cancel button opens the
   * services dialog or rejects at once.
   */
  private ServicesModelDialog agreementDialog;

  private static final String SHOWING_SERVICES_DIALOG = "showing_services_dialog";
  /**
   * True while the China services dialog is open. It is saved in onSaveInstanceState and read back
   * in initState, so onCreate can reopen the dialog after recreation.
   */
  private boolean isServicesDialogShowing = false;

  /**
   * Closes this instance whenever any instance broadcasts a decision. Navigation happens only when
   * the agreement is granted and the broadcast came from a different instance. A reject broadcast
   * carries no key, so it only finishes.
   */
  private BroadcastReceiver privacyReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Optional turns a null intent or a null action into an empty string, so the equals check
      // below cannot throw.
      String intentAction = Optional.ofNullable(intent)
          .map(Intent::getAction)
          .orElse("");
      if (PRIVACY_ACTION.equals(intentAction)) {
        boolean isAllowUserAgreement = SettingsUtils.isUserAgreementGranted(context);
        NotePadLog.info(TAG, "Privacy Receiver :" + isAllowUserAgreement);
        String activityKey = IntentUtils.getStringExtra(intent, KEY_ACTIVITY_KEY);
        // Finishes before any navigation, so this instance leaves the stack whether or not it
        // opens the main screen.
        finish();
        // Comparing against this instance's own toString() skips navigation when the sender is
        // this instance. The sender navigates in finishAndNavigate itself, so the main screen is
        // not started twice.
        if (isAllowUserAgreement && !TextUtils.isEmpty(activityKey)
            && !TextUtils.equals(activityKey, PrivacyWelcomeActivity.this.toString())) {
          NotePadLog.info(TAG, "other allowed go to main activity.");
          Intent newIntent = new Intent();
          newIntent.setClass(PrivacyWelcomeActivity.this, NotePadActivity.class);
          // SINGLE_TOP reuses a NotePadActivity already on top instead of stacking a second copy.
          newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          CommonUtils2.startActivitySafely(PrivacyWelcomeActivity.this, newIntent);
        }
      }
    }
  };

  private ViewGroup contentLayout;

  private ViewGroup buttonLayout;

  /**
   * Large screens are locked to portrait; every other screen type leaves the orientation to the
   * system.
   */
  private void applyScreenOrientation() {
    if (CommonUtils2.isLargeScreen(PrivacyWelcomeActivity.this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  /**
   * Screen type recorded at creation. onConfigurationChanged and onResume compare against it to
   * decide whether the layout must be rebuilt.
   */
  private int screenType;

  /**
   * Column adjustments and the equal 16dp side margins apply only when both containers are
   * HwColumnLinearLayout and the screen is large. The orientation rule is reapplied in every case.
   */
  private void adjustLayoutForScreen() {
    if (contentLayout instanceof HwColumnLinearLayout && buttonLayout instanceof HwColumnLinearLayout
        && CommonUtils2.isLargeScreen(PrivacyWelcomeActivity.this)) {
      CommonUtils2.adjustColumnLayouts(this, (HwColumnLinearLayout) contentLayout,
          (HwColumnLinearLayout) buttonLayout);
      setColumnLinearLayoutMargin((HwColumnLinearLayout) contentLayout);
      setColumnLinearLayoutMargin((HwColumnLinearLayout) buttonLayout);
    }
    applyScreenOrientation();
  }

  /**
   * Completes the current activity and navigates to the appropriate destination
   * after user agreement.
   * <p>
   * This method notifies other instances of the privacy agreement state, handles
   * continue functionality, and manages activity navigation.
   */
  private void finishAndNavigate() {
    // Notify other instances that user has agreed to privacy terms
    Intent intent = new Intent();
    intent.setAction(PRIVACY_ACTION);
    intent.putExtra(KEY_ACTIVITY_KEY, toString());
    LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);

    // Handle privacy continue scenario (resuming from where user left off)
    Intent continueIntent = PrivacyContinueBean.getPrivacyContinueIntent();
    // A pending continue intent takes priority: it is started and the method returns before the
    // target-activity extra is read.
    if (continueIntent != null) {
      NotePadLog.info(TAG, "start continue form privacy page");
      CommonUtils2.startActivitySafely(this, continueIntent);
      this.finish();
      return;
    }

    // Finish current activity
    finish();

    // Navigate to appropriate destination based on activity name
    Intent acitivityIntent = getIntent();
    if (acitivityIntent == null) {
      acitivityIntent = new Intent();
    }
    String classKey = IntentUtils.getStringExtra(acitivityIntent, KEY_ACTIVITY_NAME);

    // Annotation targets get CLEAR_TASK, so the annotation screen starts a fresh task. The zero
    // transition suppresses the switch animation.
    if (TextUtils.equals(classKey, AnnotationActivity.class.getName())) {
      acitivityIntent.setClass(this, AnnotationActivity.class);
      acitivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      CommonUtils2.startActivitySafely(this, acitivityIntent);
      overridePendingTransition(0, 0);
      return;
    }

    // Any other named class is resolved by reflection. If the lookup fails, the code falls back to
    // the notes flow rather than starting an intent with no component.
    if (!TextUtils.isEmpty(classKey)) {
      try {
        Class<?> clazz = Class.forName(classKey);
        acitivityIntent.setClass(this, clazz);
      } catch (ClassNotFoundException e) {
        NotePadLog.error(TAG, "class not found.");
        setNoteActivity(acitivityIntent);
      }
    } else {
      setNoteActivity(acitivityIntent);
    }

    CommonUtils2.startActivitySafely(this, acitivityIntent);
  }

  /**
   * Outside China this writes the allowed preferences. Inside China it stores only the full-model
   * choice passed in, for example true when the services dialog reports agree with full model.
   * Either way navigation follows.
   */
  private void handleAgreement(boolean isAgree) {
    if (!CommonUtils2.isChinaRegion()) {
      saveAllowedState();
    } else {
      SettingsUtils.saveFullModelAgreement(this, isAgree);
    }
    finishAndNavigate();
  }

  /**
   * Rejection clears the agreement, optionally reopens the notes screen in exit mode, and then
   * terminates the process.
   */
  private void rejectAndExit() {
    // Notify other instances that user has disagreed to privacy terms
    Intent intent = new Intent();
    // No KEY_ACTIVITY_KEY extra is added, so receivers see an empty key and only finish themselves
    // without navigating.
    intent.setAction(PRIVACY_ACTION);
    LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);

    saveRejectState();
    finish();
    // 如果非笔记进入的隐私页面，无需弹出笔记页面
    Intent activityIntent = getIntent();
    if (activityIntent == null) {
      activityIntent = new Intent();
    }
    // A shared-URI intent in the extras means the user arrived by sharing content, so the notes
    // screen is not reopened.
    Intent uriIntent = (Intent) IntentUtils.getSerializableExtra(activityIntent,
        KEY_URI_SHARE);
    // The notes screen is reopened only for the notes flow, when no share intent is present, and
    // on a screen that is not large. FLAG_ACTIVITY_CLEAR_TOP and the exit extra are added to that
    // launch.
    if (isNoteActivity && uriIntent == null && !CommonUtils2.isLargeScreen(PrivacyWelcomeActivity.this)) {
      Intent intentNotepad = new Intent(this, NotePadActivity.class);
      intentNotepad.putExtra(KEY_EXIT, true);
      intentNotepad.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      CommonUtils2.startActivitySafely(this, intentNotepad);
    }

    NotePadLog.info(TAG, "System.exit(0)");
    // Ends the whole process after the preferences are queued with apply and any notes launch is
    // requested.
    System.exit(0);
  }

  /**
   * Fills two views for China builds. The base text gets the internet-notice keyword passed to
   * NotesUtils.setKeyWordsBold. The declaration view gets clickable spans whose array order maps
   * to openDocument types: user agreement 0, privacy statement 1, permission usage 2.
   */
  private void showChinaContent() {
    String contentBase = textProvider.getChinaBaseContent();
    SpannableStringBuilder spaBase = new SpannableStringBuilder(contentBase);
    String[] keys = new String[]{getString(R.string.notice_text_Internet)};
    applyLinkSpans(spaBase.toString(), keys, spaBase);
    HwTextView baseView = findViewById(R.id.base_text_view);
    baseView.setText(spaBase);
    baseView.setVisibility(View.VISIBLE);

    String contentChina = textProvider.getChinaAgreement();
    SpannableStringBuilder chinaSpannableStringBuilder = new SpannableStringBuilder(contentChina);
    String[] keysChina = new String[]{getString(R.string.user_agreement), getString(
        R.string.privacy_statement), textProvider.getPermissionUsage()};
    applyOverseaLinkSpans(contentChina, keysChina, chinaSpannableStringBuilder);
    // The movement method is set before the text so that taps on the ClickableSpans are delivered.
    useDeclarationView.setMovementMethod(LinkHighlightMovement.getInstance(this));
    useDeclarationView.setText(chinaSpannableStringBuilder);
  }

  /**
   * Initializes the state variables required for this activity.
   */
  private void initState(Bundle savedState) {
    // Retrieve the activity name from the intent
    activityName = IntentUtils.getStringExtra(getIntent(), KEY_ACTIVITY_NAME);
    // Determine if the target activity is NotePadActivity
    isNoteActivity = TextUtils.isEmpty(activityName)
        || TextUtils.equals(activityName, NotePadActivity.class.getName());
    // Get the agreement state to check if user has already agreed
    isLast = AgreementState.getInstance().getAgreed();
    // Initialize the privacy content provider
    textProvider = new NotepadPrivacyContent(this);
    // A null bundle means a fresh start, so the dialog flag stays false.
    isServicesDialogShowing = (savedState != null)
        && savedState.getBoolean(SHOWING_SERVICES_DIALOG);
    NotePadLog.info(TAG, "is note activity:" + isNoteActivity + " , is last: " + isLast
        + " , is services dialog showing: " + isServicesDialogShowing);
  }

  /**
   * isMagicVersion selects the variant of the notify, microphone and phone texts. The audio rows
   * are null-checked, so dialog layouts without them still work.
   */
  private void fillPermissionUsageTexts(View customView, boolean isMagicVersion) {
    ((HwTextView) customView.findViewById(R.id.cancel_content)).setText(
        textProvider.getPermissionUsageCancel());
    ((HwTextView) customView.findViewById(R.id.content_notify)).setText(
        textProvider.getPermissionUsageNotify(isMagicVersion));
    ((HwTextView) customView.findViewById(R.id.content_mic)).setText(
        textProvider.getPermissionUsageMic(isMagicVersion));
    ((HwTextView) customView.findViewById(R.id.content_phone)).setText(
        textProvider.getPermissionUsagePhone(isMagicVersion));
    ((HwTextView) customView.findViewById(R.id.content_calendar)).setText(
        textProvider.getPermissionUsageCalendar());
    ((HwTextView) customView.findViewById(R.id.permission_photo)).setText(
        textProvider.getPermissionPhoto());
    ((HwTextView) customView.findViewById(R.id.content_photo)).setText(
        textProvider.getPermissionUsagePhoto());
    ((HwTextView) customView.findViewById(R.id.content_camera)).setText(
        textProvider.getPermissionUsageCamera());
    ((HwTextView) customView.findViewById(R.id.permission_near)).setText(
        textProvider.getPermissionNearby());
    ((HwTextView) customView.findViewById(R.id.content_near)).setText(
        textProvider.getPermissionUsageNearby());

    HwTextView permissionAudio = customView.findViewById(R.id.permission_audio);
    if (permissionAudio != null) {
      permissionAudio.setText(textProvider.getPermissionAudio());
    }
    HwTextView contentAudio = customView.findViewById(R.id.content_audio);
    if (contentAudio != null) {
      contentAudio.setText(textProvider.getPermissionUsageAudio());
    }
  }

  /**
   * Unlike the other permission rows, row 8's views are null-checked. A layout without them is
   * skipped quietly.
   */
  private void showPermission8() {
    View permission8 = findViewById(R.id.permission_layout_8);
    if (permission8 != null) {
      permission8.setVisibility(View.VISIBLE);
    }
    HwTextView permission = findViewById(R.id.permission_8);
    HwTextView permissionDes = findViewById(R.id.permission_des_8);
    if (permission != null) {
      permission.setText(textProvider.getEupPermission(8));
    }
    if (permissionDes != null) {
      permissionDes.setText(textProvider.getEupPermissionDes(8));
    }
  }

  /**
   * Rows 3 to 7 look up their views without null checks, so the inflated European layout must
   * contain them.
   */
  private void showPermission6() {
    View permission6 = findViewById(R.id.permission_layout_6);
    permission6.setVisibility(View.VISIBLE);
    HwTextView permission = findViewById(R.id.permission_6);
    HwTextView permissionDes = findViewById(R.id.permission_des_6);
    permission.setText(textProvider.getEupPermission(6));
    permissionDes.setText(textProvider.getEupPermissionDes(6));
  }


  /**
   * Personal-data page, the first European step. It sets the description, personal-data rows 1 and
   * 3, the controller text, and a privacy-statement link.
   */
  private void showRegionContent() {
    // Show the personal data page of the EU privacy declaration
    ((HwTextView) findViewById(R.id.declaration_ovs)).setText(
        textProvider.getEupDescription());
    HwTextView permission1 = findViewById(R.id.permission_1);
    HwTextView permissionDes1 = findViewById(R.id.permission_des_1);
    permission1.setText(textProvider.getEupPersonalData(1));
    permissionDes1.setText(textProvider.getEupPersonalDataDes(1));

    // Row 2 is hidden and row 3 shown for overseas builds and for China builds on the later ASR
    // version. A China build on an older version keeps the layout's default visibility.
    boolean isLaterHuiyin = AsrFeatureChecker.isLaterVersion();
    boolean isOverSeaModel = !CommonUtils2.isChinaRegion();
    View permission2 = findViewById(R.id.permission_layout_2);
    View permission3 = findViewById(R.id.permission_layout_3);
    HwTextView permissionCounts3 = findViewById(R.id.permission_3);
    HwTextView permissionCountsDes3 = findViewById(R.id.permission_des_3);
    permissionCounts3.setText(textProvider.getEupPersonalData(3));
    permissionCountsDes3.setText(textProvider.getEupPersonalDataDes(3));
    if (isOverSeaModel && isLaterHuiyin) {
      permission2.setVisibility(View.GONE);
      permission3.setVisibility(View.VISIBLE);
    } else if (isOverSeaModel && !isLaterHuiyin) {
      permission2.setVisibility(View.GONE);
      permission3.setVisibility(View.VISIBLE);
    } else if (!isOverSeaModel && isLaterHuiyin) {
      permission2.setVisibility(View.GONE);
      permission3.setVisibility(View.VISIBLE);
    }
    ((HwTextView) findViewById(R.id.controller_view)).setText(
        textProvider.getEupControllerStr());
    HwTextView tvPrivary = (HwTextView) findViewById(R.id.right_view);
    SpannableStringBuilder builder = textProvider.getEupRightStringBuilder();
    String privacyStr = textProvider.getPrivacyStr();
    // Index 1 makes the link open the privacy statement through openDocument.
    applyLinkSpan(builder.toString(), privacyStr, builder, 1);
    tvPrivary.setMovementMethod(LinkHighlightMovement.getInstance(this));
    tvPrivary.setText(builder);
  }

  /**
   * Agreement page, the second European step. It lists the permission rows, the child notice and a
   * user-agreement link that opens document 0.
   */
  private void showEupAgreement() {
    ((HwTextView) findViewById(R.id.declaration_ovs)).setText(
        textProvider.getEupPermissionStr());
    // Show permission items with their descriptions
    showAllPermissions();
    ((HwTextView) findViewById(R.id.controller_view)).setText(
        textProvider.getChildNotification());

    HwTextView tvAgreement = (HwTextView) findViewById(R.id.right_view);
    SpannableStringBuilder builder = textProvider.getEupAgreeStringBuilder();
    String agreementStr = getString(R.string.user_agreement);
    applyLinkSpan(builder.toString(), agreementStr, builder, 0);
    tvAgreement.setMovementMethod(LinkHighlightMovement.getInstance(this));
    tvAgreement.setText(builder);
  }

  private void showPermission3() {
    View permission3 = findViewById(R.id.permission_layout_3);
    permission3.setVisibility(View.VISIBLE);
    HwTextView permission = findViewById(R.id.permission_3);
    HwTextView permissionDes = findViewById(R.id.permission_des_3);
    permission.setText(textProvider.getEupPermission(3));
    permissionDes.setText(textProvider.getEupPermissionDes(3));
  }

  private void showPermission5() {
    View permission5 = findViewById(R.id.permission_layout_5);
    permission5.setVisibility(View.VISIBLE);
    HwTextView permission = findViewById(R.id.permission_5);
    HwTextView permissionDes = findViewById(R.id.permission_des_5);
    permission.setText(textProvider.getEupPermission(5));
    permissionDes.setText(textProvider.getEupPermissionDes(5));
  }

  /**
   * Row 1's text is filled but its layout is hidden, so it never shows on the agreement page.
   */
  private void showPermission1() {
    HwTextView permission = findViewById(R.id.permission_1);
    HwTextView permissionDes = findViewById(R.id.permission_des_1);
    permission.setText(textProvider.getEupPermission(1));
    permissionDes.setText(textProvider.getEupPermissionDes(1));
    View permission1 = findViewById(R.id.permission_layout_1);
    if (permission1 != null) {
      permission1.setVisibility(View.GONE);
    }
  }

  private void showPermission2() {
    HwTextView permission = findViewById(R.id.permission_2);
    HwTextView permissionDes = findViewById(R.id.permission_des_2);
    permission.setText(textProvider.getEupPermission(2));
    permissionDes.setText(textProvider.getEupPermissionDes(2));
    View permission2 = findViewById(R.id.permission_layout_2);
    if (permission2 != null) {
      permission2.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Rows 1 to 7 are always processed, and row 8 only when reminders are enabled. Row 1 ends up
   * hidden and rows 2 to 7 visible.
   */
  private void showAllPermissions() {
    showPermission1();
    showPermission2();
    showPermission3();
    showPermission4();
    showPermission5();
    showPermission6();
    showPermission7();
    // The reminder permission is listed only when reminders are enabled
    if (ReminderUtils.isReminderEnable()) {
      showPermission8();
    }
  }

  private void showPermission4() {
    View permission4 = findViewById(R.id.permission_layout_4);
    permission4.setVisibility(View.VISIBLE);
    HwTextView permission = findViewById(R.id.permission_4);
    HwTextView permissionDes = findViewById(R.id.permission_des_4);
    permission.setText(textProvider.getEupPermission(4));
    permissionDes.setText(textProvider.getEupPermissionDes(4));
  }

  private void showPermission7() {
    View permission7 = findViewById(R.id.permission_layout_7);
    permission7.setVisibility(View.VISIBLE);
    HwTextView permission = findViewById(R.id.permission_7);
    HwTextView permissionDes = findViewById(R.id.permission_des_7);
    permission.setText(textProvider.getEupPermission(7));
    permissionDes.setText(textProvider.getEupPermissionDes(7));
  }

  /**
   * show eu page , show overseas declaration to user.
   */
  private void showOverseaLayout() {
    // Reveals the European layout and picks the page by step: isLast true shows the agreement,
    // false shows the personal-data page.
    View overseaView = findViewById(R.id.oversea_layout);
    overseaView.setVisibility(View.VISIBLE);
    if (isLast) {
      showEupAgreement();
    } else {
      showRegionContent();
    }
  }

  /**
   * Non-European overseas path. It adds user-agreement (0) and privacy-statement (1) links to the
   * description. It returns early, logging an error, if the text or the view is missing.
   */
  private void showOverseaContent() {
    SpannableStringBuilder spannableStringBuilder = textProvider.getOvsDescription();
    if (spannableStringBuilder == null) {
      NotePadLog.error(TAG, "init oversea content fail");
      return;
    }
    if (useDeclarationView == null) {
      NotePadLog.error(TAG, "init oversea fail, view is null");
      return;
    }
    String[] keys = new String[]{getString(R.string.user_agreement),
        getString(R.string.privacy_statement)};
    applyOverseaLinkSpans(spannableStringBuilder.toString(), keys, spannableStringBuilder);

    useDeclarationView.setMovementMethod(LinkHighlightMovement.getInstance(this));
    useDeclarationView.setText(spannableStringBuilder);
  }

  /**
   * show overseas user, if eu ,show eu ;else show overseas.
   */
  private void showRegionContentFor() {
    // check is in europe
    NotePadLog.info(TAG, "is Europe:" + isInEurope);
    // Called both at creation and when the European next-step button is pressed. The second call
    // re-renders the European layout now that isLast is true.
    if (isInEurope) {
      showOverseaLayout();
    } else {
      showOverseaContent();
    }
  }

  /**
   * Compares only the language part of the current locale with "hu", ignoring case. Country
   * variants of Hungarian also match.
   */
  private boolean isHungarianLanguage() {
    Configuration config = getResources().getConfiguration();
    Locale locale = config.locale;
    String language = locale.getLanguage();
    return language.equalsIgnoreCase(new Locale("hu").getLanguage());
  }

  /**
   * Maps a link index to an action: 0 opens the user agreement (China or overseas screen), 1 the
   * privacy statement, 2 shows the permission dialog and starts no activity. Unknown values do
   * nothing.
   */
  private void openDocument(int type) {
    Intent intent = null;
    switch (type) {
      case 0: {
        // user agreement
        if (textProvider.isChinaVersion()) {
          intent = new Intent(PrivacyWelcomeActivity.this, UserAgreementActivity.class);
        } else {
          intent = new Intent(PrivacyWelcomeActivity.this,
              UserAgreementOverseaActivity.class);
        }
        break;
      }
      case 1: {
        // privacy agreement
        intent = new Intent(PrivacyWelcomeActivity.this,
            PrivacyStatementActivity.class);
        break;
      }
      case 2: {
        // permission usage
        showPermissionUsageDialog(this);
        break;
      }
      default:
        break;
    }
    // The dialog case leaves intent null, so only the document screens reach this block. They get
    // the extra flag and the package name as the browser application id.
    if (intent != null) {
      IntentExEx.addHwFlags(intent, 16);
      intent.putExtra(KEY_APPLICATION_ID, getPackageName());
      // A request code of -1 means the started screen returns no result to onActivityResult.
      CommonUtils2.startActivityForResultSafely(PrivacyWelcomeActivity.this, intent, -1);
    }
  }

  /**
   * Clears the agreement through SettingsUtils even when the common preferences are unavailable.
   * Only the timestamp bookkeeping depends on them.
   */
  private void saveRejectState() {
    SettingsUtils.setUserAgreementAllowed(this, false);

    SharedPreferences sharedPreferences = PreferenceUtil2.getCommonPreferences(this);
    if (sharedPreferences != null) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putLong(KEY_REJECT_AGREEMENT_TIME, System.currentTimeMillis());
      // Reject time and agreement version 1 are recorded, and the allowed pair is removed, so only
      // one outcome is ever stored.
      editor.putInt(KEY_REJECT_AGREEMENT_VERSION, 1);
      editor.remove(KEY_ALLOWED_AGREEMENT_TIME);
      editor.remove(KEY_ALLOWED_AGREEMENT_VERSION);
      editor.apply();
    }
  }

  /**
   * Does nothing if the common preferences are unavailable. Otherwise it marks the agreement and
   * the update status true, stamps the time and version 1, and removes the reject pair.
   */
  private void saveAllowedState() {
    SharedPreferences commonPreferences = PreferenceUtil2.getCommonPreferences(this);
    if (commonPreferences == null) {
      return;
    }
    SharedPreferences.Editor editor = commonPreferences.edit();
    editor.putBoolean(KEY_ALLOWED_USER_AGREEMENT, true);
    editor.putBoolean(PRIVACY_UPDATE_STATUS, true);
    editor.putLong(KEY_ALLOWED_AGREEMENT_TIME, System.currentTimeMillis());
    editor.putInt(KEY_ALLOWED_AGREEMENT_VERSION, 1);
    editor.remove(KEY_REJECT_AGREEMENT_TIME);
    editor.remove(KEY_REJECT_AGREEMENT_VERSION);
    editor.apply();
  }

  /**
   * Despite the name, this adds no click spans: each keyword is passed to
   * NotesUtils.setKeyWordsBold against the same source text.
   */
  private void applyLinkSpans(String source, String[] texts, SpannableStringBuilder builder) {
    if (source == null || texts == null || builder == null) {
      return;
    }
    for (String text : texts) {
      NotesUtils.setKeyWordsBold(PrivacyWelcomeActivity.this, text, source, builder);
    }
  }

  /**
   * Makes one occurrence of text clickable, opening document index. For example, with source "Read
   * the Privacy Statement" and text "Privacy Statement", indexOf gives 9 and the span covers 9 to
   * 26. Text that is not found adds no span.
   */
  private void applyLinkSpan(String source, String text, SpannableStringBuilder builder,
      int index) {
    if (source == null || text == null || builder == null) {
      return;
    }
    int lastIndex = source.indexOf(text);
    // For Hungarian the last occurrence is used instead of the first, so the span lands on the
    // later match when the phrase appears more than once.
    if (isHungarianLanguage()) {
      lastIndex = source.lastIndexOf(text);
    }
    if (lastIndex >= 0 && lastIndex + text.length() <= source.length()) {
      ClickableSpan clickSpan = new PrivacyLinkSpan() {
        @Override
        public void onClick(View widget) {
          openDocument(index);
        }
      };
      builder.setSpan(clickSpan, lastIndex, lastIndex + text.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * Builds the button behaviour and the region flags. It runs again after layout rebuilds, because
   * setContentView replaces every view it looks up.
   */
  private void initView() {
    if (textProvider.isChinaVersion()) {
      agreementDialog = new ServicesModelDialog(this);
      agreementDialog.setListener(this);
    }
    HwButton cancelButton = findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the shared step flag means a later recreation starts the European flow from its
        // first page again.
        AgreementState.getInstance().setAgreed(false);
        if (agreementDialog != null) {
          // The flag is raised before show() so that a recreation while the dialog is open
          // restores it.
          isServicesDialogShowing = true;
          agreementDialog.show();
        } else {
          rejectAndExit();
        }
      }
    });
    // Must be set before the buttons are labelled and before showRegionContentFor runs in
    // onCreate.
    isInEurope = !textProvider.isChinaVersion() && EuropeRegionChecker.isEurope();
    String nextStep = textProvider.getNextStepBtn();
    String agreeText = getString(R.string.agree);
    HwButton okButton = findViewById(R.id.agree_button);
    NotePadLog.info(TAG, "is in europe: " + isInEurope + " , " + textProvider.isChinaVersion());
    useDeclarationView = (HwTextView) findViewById(R.id.use_declaration_text_view);
    if (isInEurope) {
      // The European flow starts on "next step", unless the agreement step was already reached
      // before recreation.
      okButton.setText(isLast ? agreeText : nextStep);
      ViewStub viewStub = (ViewStub) findViewById(R.id.europe_view_stub);
      // The ViewStub is inflated here, and the European page replaces the single declaration view.
      europeView = (LinearLayout) viewStub.inflate();
      europeView.setVisibility(View.VISIBLE);
      useDeclarationView.setVisibility(View.GONE);
    } else {
      useDeclarationView.setVisibility(View.VISIBLE);

      if (!textProvider.isChinaVersion()) {
        // Overseas builds that are not European get a resource-defined text size, converted with
        // COMPLEX_UNIT_PX because the value is already in pixels.
        int textSize = CommonUtils2.getDimensionPixelSize(this, 33620201);
        useDeclarationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }
    }
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The first press in the European flow only advances to the agreement page. The next
        // press, and any press outside Europe, accepts.
        if (isInEurope && !isLast) {
          isLast = true;
          AgreementState.getInstance().setAgreed(true);
          okButton.setText(agreeText);
          showRegionContentFor();
        } else {
          // The step flag is reset before accepting, so a later launch begins at the first
          // European page.
          AgreementState.getInstance().setAgreed(false);
          handleAgreement(true);
        }
      }
    });
  }

  /**
   * Adds a click span for each keyword, using the keyword's array position as the openDocument
   * type. A null entry is skipped but keeps its position, so later keywords still map correctly.
   * Only the first occurrence of each keyword is linked.
   */
  private void applyOverseaLinkSpans(String source, String[] texts, SpannableStringBuilder builder) {
    if (source == null || texts == null || builder == null) {
      return;
    }
    for (int index = 0, size = texts.length; index < size; index++) {
      String text = texts[index];
      if (text == null) {
        continue;
      }
      int lastIndex = source.indexOf(text);
      if (lastIndex >= 0 && lastIndex + text.length() <= source.length()) {
        final int documentIndex = index;
        ClickableSpan clickSpan = new PrivacyLinkSpan() {
          @Override
          public void onClick(View widget) {
            // FastClickGuard drops rapid repeat taps, so double taps do not open a document twice.
            if (FastClickGuard.isFastClick()) {
              NotePadLog.warn(TAG, "onClick fast click filter");
              return;
            }
            openDocument(documentIndex);
          }
        };
        builder.setSpan(clickSpan, lastIndex, lastIndex + text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  /**
   * Base span for document links. The default onClick does nothing; callers override it. Drawing
   * uses the functional theme colour, no underline, and the HnChinese-medium typeface.
   */
  class PrivacyLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
      // do nothing
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(
          getResources().getColor(R.color.notepad_magic_functional, getTheme()));
      ds.setUnderlineText(false);
      ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
    }
  }

  /**
   * set the Layout for phone and pad.
   */
  private void setupLayout() {
    if (!isInMultiWindowMode() && CommonUtils2.isLandscapeOrientation(this)) {
      CommonUtils2.applyWindowFlag(this, true);
    }
    if (!isInMultiWindowMode()) {
      if (CommonUtils2.isNarrowScreen(this)) {
        if (CommonUtils2.isLandscapeOrientation(this)) {
          setContentView(R.layout.privacy_welcome_phone_land);
        } else if (CommonUtils2.isLargeScreen(PrivacyWelcomeActivity.this)) {
          setContentView(R.layout.pravicy_welcome_external);
        } else {
          setContentView(R.layout.pravicy_welcome);
        }
      } else {
        setContentView(R.layout.pravicy_welcome_pad);
      }
    } else {
      setContentView(R.layout.pravicy_welcome);
    }
    // Without device blur, the toolbar gets a solid background in the theme's background colour.
    if (!BlurUtils.isDeviceBlurAbilityOn()) {
      setHwToolbarUnBlurBackground(new ColorDrawable(
          CommonUtils2.getAttrColor(this, android.R.attr.colorBackground)));
    }
    // Initialize layout elements
    contentLayout = findViewById(R.id.content_layout);
    buttonLayout = findViewById(R.id.button_layout);
    adjustLayoutForScreen();
  }

  @Override
  public ViewGroup bindScrollableView() {
    return null;
  }

  @Override
  public void dealBackPress(boolean isBackPressed) {
    // Back handling from the base class counts as a rejection and ends the process.
    rejectAndExit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NotePadLog.info(TAG, "onCreate");
    // The receiver is registered first so that decisions broadcast by other instances reach this
    // one from the start.
    registerPrivacyReceiver();
    initState(savedInstanceState);
    CurvedScreenUtils.applyCurvedScreen(this, null, null);
    setupLayout();
    initView();
    if (textProvider.isChinaVersion()) {
      showChinaContent();
    } else {
      showRegionContentFor();
    }
    // Stored continue data is cleared unless this launch came from the continue flow, so a later
    // acceptance does not resume a previous session.
    if (!PrivacyContinueBean.isFromContinue(getIntent())) {
      SettingsUtils.setPrivacyContinueData(null);
    }
    screenType = CommonUtils2.getScreenType();
    // Reopens the services dialog that was showing before recreation. The flag is only ever set
    // when the dialog exists.
    if (isServicesDialogShowing) {
      agreementDialog.show();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The receiver and both dialogs are released here, so this instance keeps no references after
    // it is destroyed.
    unregisterPrivacyReceiver();
    if (permissionUsageDialog != null) {
      permissionUsageDialog.dismiss();
      permissionUsageDialog = null;
    }
    if (agreementDialog != null) {
      agreementDialog.release();
      agreementDialog = null;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A back key press rejects the agreement, and rejectAndExit ends the process.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      rejectAndExit();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    // Sends the shortcut reset broadcast on every pause except during the app's first open.
    if (!SettingsUtils.isFirstOpen()) {
      NotesUtils.sendShortcutBroadcast(this, "com.hihonor.notepad.action.reset");
    }
    super.onPause();
    NotePadLog.info(TAG, "onPause");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Check if user has already agreed to privacy terms
    boolean isAgree = SettingsUtils.isUserAgreementGranted(this);
    NotePadLog.info(TAG, "onResume, is allow user agreement:" + isAgree);
    if (isAgree) {
      // User has already agreed, proceed with navigation
      finishAndNavigate();
    } else {
      adjustLayoutForScreen();
      // Rebuilds only when the screen type differs from the one stored at creation and
      // CommonUtils2 reports that a refresh is needed.
      if (screenType != CommonUtils2.getScreenType() && CommonUtils2.isLayoutRefreshNeeded()) {
        setupLayout();
        initView();
        if (textProvider.isChinaVersion()) {
          showChinaContent();
        } else {
          showRegionContentFor();
        }
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }

  @Override
  protected void onStop() {
    super.onStop();
    NotePadLog.info(TAG, "onStop");
  }

  private AlertDialog permissionUsageDialog;
  /**
   * Replaces any showing dialog with a new, non-cancelable one. Its texts use the variant chosen
   * when the collect package is installed and enabled and the device is not restricted. It is
   * shown only while the activity is not finishing, and the button colours are applied afterwards.
   */
  private void showPermissionUsageDialog(Activity context) {
    if (permissionUsageDialog != null && permissionUsageDialog.isShowing()) {
      permissionUsageDialog.dismiss();
    }
    boolean isCurrentRom = CommonUtils2.isPackageInstalled(getApplicationContext(),
                    "com.hihonor.collect") && PackageUtils.isPackageEnabled(getApplicationContext(),
                                                                "com.hihonor.collect");
    boolean isAgingModel = CommonUtils2.isRestrictedDevice();

    View customView = LayoutInflater.from(context).inflate(
            R.layout.dialog_permission_usage, null, false);
    fillPermissionUsageTexts(customView, isCurrentRom && !isAgingModel);

    permissionUsageDialog = new AlertDialog.Builder(context).setCancelable(false)
            .setTitle(textProvider.getPermissionUsage())
            .setView(customView)
            .setPositiveButton(R.string.cs_confirm,
                    (dialog, which) -> dialog.dismiss())
            .create();
    if (!context.isFinishing()) {
      permissionUsageDialog.show();
    }
    ChangeViewColorController.updateAlertDialogButtonColor(context, permissionUsageDialog);
  }

  /**
   * Initializes the broadcast receiver for privacy-related actions.
   * <p>
   * This method sets up a BroadcastReceiver to listen for events related to privacy agreement
   * state changes from other instances of the application.
   */
  private void registerPrivacyReceiver() {
    // Receives only PRIVACY_ACTION, and only through the local broadcast helper.
    // unregisterPrivacyReceiver in onDestroy removes it.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(PRIVACY_ACTION);
    LocalBroadcastHelper.getInstance(this).registerReceiver(privacyReceiver, intentFilter);
  }

  /**
   * 根据 DIP 数值设置列线性布局的左右边距为相同值。
   *
   * @param layout 列线性布局
   */
  private void setColumnLinearLayoutMargin(HwColumnLinearLayout layout) {
    // The margin is applied only when the layout params support margins. setLayoutParams makes the
    // new values take effect.
    int margin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
      marginLayoutParams.leftMargin = margin;
      marginLayoutParams.rightMargin = margin;
      layout.setLayoutParams(layoutParams);
    }
  }

  /**
   * Sets the appropriate intent configuration for NotePad activity.
   * <p>
   * This method determines whether to navigate to the main NotePad activity or
   * the WelcomeActivity based on whether it's the user's first time opening the app.
   *
   * @param acitivityIntent The intent to be configured for navigation
   */
  private void setNoteActivity(Intent acitivityIntent) {
    // On the first open the welcome screen comes before the notes list. SINGLE_TOP reuses a notes
    // screen already on top.
    if (SettingsUtils.isFirstOpen()) {
      acitivityIntent.setClass(PrivacyWelcomeActivity.this, WelcomeActivity.class);
    } else {
      acitivityIntent.setClass(PrivacyWelcomeActivity.this, NotePadActivity.class);
      acitivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
  }

  /**
   * Unregisters the privacy broadcast receiver.
   * <p>
   * This method removes the BroadcastReceiver that was previously registered to
   * listen for privacy-related events.
   */
  private void unregisterPrivacyReceiver() {
    LocalBroadcastHelper.getInstance(this).unregisterReceiver(privacyReceiver);
  }

  @Override
  public void onDialogResult(boolean isAgree, boolean isFullModel) {
    NotePadLog.info(TAG, "result, is agree: " + isAgree + " , is full" + isFullModel);
    isServicesDialogShowing = false;
    if (!isAgree) {
      rejectAndExit();
    } else {
      handleAgreement(isAgree && isFullModel);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results matching the expanded-services code with data replace the list. Other results
    // leave expandedNotes unchanged.
    if (requestCode == NotesExpandedActivity.resultCode && data != null) {
      expandedNotes = (List<NoteExpandedItem>) data.getSerializableExtra(
          NotesExpandedActivity.extentionServiceKey);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Returns early when the screen type is unchanged, so ordinary rotations within one screen
    // type skip the relayout.
    int currentScreenType = CommonUtils2.getScreenType();
    if (screenType == currentScreenType) {
      return;
    }
    screenType = currentScreenType;
    // The screen type is stored before rebuilding. The same change is then not rebuilt again in
    // onResume.
    if (CommonUtils2.isLayoutRefreshNeeded()) {
      setupLayout();
      initView();
      if (textProvider.isChinaVersion()) {
        showChinaContent();
      } else {
        showRegionContentFor();
      }
    }
    adjustLayoutForScreen();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Paired with initState, which reads this flag so that onCreate can reopen the services dialog
    // after recreation.
    outState.putBoolean(SHOWING_SERVICES_DIALOG, isServicesDialogShowing);
    NotePadLog.info(TAG, "is services dialog showing: " + isServicesDialogShowing);
  }
}
