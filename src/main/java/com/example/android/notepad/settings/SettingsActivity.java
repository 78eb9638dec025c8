/*
 * Hosts the notes app's settings list as a PreferenceActivity. onCreate sets up the window and
 * toolbar, then initPreferences builds the screen entry by entry from device, feature and intent
 * checks; onResume rebuilds it and refreshes the privacy link text below the list. Click listeners
 * held in fields open the watermark dialog and the notification, quick-note, lock, stylus and
 * extension screens. One shared-preference listener is registered on the watermark, float-window
 * and voice preferences in onCreate and removed in onDestroy, as is a content observer on the
 * notes and tag URIs; the watermark dialog's views live in fields so updateWatermarkCount can
 * redraw its length counter.
 */
package com.example.android.notepad.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowHelper;
import com.example.android.notepad.settings.services.AppNameExtensionDescriptionActivity;
import com.example.android.notepad.settings.services.PrivacyAgreementDialog;
import com.example.android.notepad.settings.services.ServiceHelper;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.notepad.common.NotesUris;
import com.hihonor.android.notepad.common.LoadingDialogHelper;
import com.hihonor.android.notepad.locked.settings.SettingsLockedPreference;
import com.hihonor.android.notepad.locked.view.LockedSettingNaviActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.preference.PreferenceEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.notepad.R;

import java.text.NumberFormat;

import outline.common.text.report.LogTextBuilder;
import com.hihonor.android.notepad.locked.utils.LockUtils;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;

public class SettingsActivity extends PreferenceActivity {
    /**
     * Preference key whose changes the shared listener ignores, so calendar-permission updates
     * never trigger entry refreshes.
     */
    private static final String KEY_ALLOW_CALENDAR_PERMISSION = "key_allow_calendar_permission";

    /**
     * System property read in initPreferences only to choose the default for the stylus setting
     * when that setting has no value.
     */
    private static String mpenSupportKey = "ro.mpen.default.support";

    /**
     * Settings.System key whose value 1 means the stylus shortcut entry should be shown.
     */
    private static String stylusEnableKey = "stylus_enable";

    /**
     * Single listener instance shared by all three preference files, kept in a field so onDestroy
     * can unregister the same object it registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;

    /**
     * Kept so onDestroy can dismiss a dialog that is still open when the activity goes away.
     */
    private AlertDialog mWatermarkDialog;

    /**
     * The dialog views below are replaced each time the watermark entry is clicked; they stay null
     * until the first click, which is why updateWatermarkCount checks them.
     */
    private EditText mWatermarkEditText;

    private View mWatermarkErrorLine;

    private TextView mWatermarkNumberError;

    private SettingsAppInfo mSettingsAppInfo;

    private SettingsWatermark mSettingsWatermark;

    private SettingsNotify mSettingsNotify;

    private SettingsVoiceImprovementProgram mVoiceImprovementProgram;

    /**
     * Assigned in onCreate and again on each dialog open and save; every assignment opens the same
     * "addWatermarkContent" file.
     */
    private SharedPreferences mWatermarkPreferences;

    private SharedPreferences mFloatWindowSettings;

    private SettingsCalendarProgram mSettingsCalendarProgramWasher;

    private SettingsDivider mSettingsDivider;

    /**
     * Package-private so helper classes of this package can reach it; set on every initPreferences
     * run.
     */
    SettingsQuickNote mSettingsQuickNote;

    // new extension description item
    private ExtensionDescription mExtensionDescription;

    // location feature
    private boolean mLocationFeatureOn = false;

    // voice feature
    private boolean mVoiceFeatureOn = false;

    // location privacy Activity mark
    private boolean mIsShowLocation = false;

    // voice privacy Activity mark
    private boolean mIsShowVoice = false;

    // privacy text
    private TextView mPrivacyTextView;

    // top bar
    private HwToolbar toolbar;

    /**
     * mVoicePrefs voice setting Preferences use for register and
     * unregister Preferences change listener
     */
    private SharedPreferences mVoicePrefs;

    /**
     * Created only when the stylus setting is on and the window is not freeform.
     */
    private SettingsQuickNoteItem mSettingsQuickNoteItem;

    private ServiceHelper mServiceHelper;

    // voice to text privacy Dialog
    private PrivacyAgreementDialog mPrivacyDialog;

    private SettingsLockedPreference mSettingLocked;

    // The listener of content observer.
    private ContentObserver mContentObserver = new NotesChangeObserver(this, new Handler());

    /**
     * Opens the lock settings screen only while the lock database reports the lock as enabled;
     * otherwise the click does nothing.
     */
    private View.OnClickListener mLockedClickListener = v -> {
        LockedDataDatabase mLockDatabase = LockedDataDatabase.getInstance(this);
        if (mLockDatabase.isLockEnabled()) {
            OrientationUtils.reportEvent(this, 534);
            Intent intent = new Intent(AppContextHolder.getContext(),
                    LockedSettingNaviActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Builds a fresh watermark dialog on every click, loads the stored text into it and saves the
     * edited text only when the positive button is pressed.
     */
    private final View.OnClickListener mWatermarkClickListener = v -> {
        View dialogView = View.inflate(this, R.layout.watermark_dialog, null);
        mWatermarkEditText = dialogView.findViewById(R.id.watermark_content_edittext);
        mWatermarkErrorLine = dialogView.findViewById(R.id.watermark_error_line);
        mWatermarkNumberError = dialogView.findViewById(R.id.watermark_number_error);
        HwDialogTitle dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setLayoutStyle(1);
        dialogTitle.setElementText(getString(R.string.Watermark_content_header), 1);
        dialogTitle.setElementText(getString(R.string.list_settings_watermark), 2);
        if (null != mWatermarkEditText) {
            mWatermarkEditText.setSelectAllOnFocus(true);
            mWatermarkEditText.selectAll();
            // The cursor is moved before any text is set; the text loaded below decides what the
            // field finally shows.
            mWatermarkEditText.setSelection(mWatermarkEditText.getText().toString().length());

            mWatermarkPreferences = getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
            String watermarkContent = DeviceUtils.getWatermarkContent(getApplicationContext(),
                    mWatermarkPreferences);
            // Whitespace-only content is shown as an empty field, but the counter still receives
            // the untrimmed length, so three spaces give a count of 3.
            if ("".equals(watermarkContent.trim())) {
                mWatermarkEditText.setText(null);
            } else {
                mWatermarkEditText.setText(watermarkContent);
            }
            updateWatermarkCount(watermarkContent.length());
            mWatermarkEditText.setFocusable(true);
            mWatermarkEditText.setFocusableInTouchMode(true);
            mWatermarkEditText.requestFocus();
            IntentUtils.showSoftInput(mWatermarkEditText);
            // The watcher is added after the initial setText so loading stored content does not
            // count as a user edit.
            mWatermarkEditText.addTextChangedListener(new WatermarkTextWatcher(this));
        }
        mWatermarkDialog = new AlertDialog.Builder(this).setView(dialogView)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.dialog_notedetail_savechange,
                        (dialog, which) -> {
                            // The empty flag is computed on the trimmed text and stored in its own
                            // preference file, while the full untrimmed text is saved as the
                            // watermark content.
                            boolean watermark_edittext_empty = TextUtils.isEmpty(
                                    mWatermarkEditText.getText().toString().trim());
                            SharedPreferences updateWatermarkEditText = getSharedPreferences("watermark_edittext_empty", Context.MODE_PRIVATE);
                            updateWatermarkEditText.edit().putBoolean("watermark_edittext_empty", watermark_edittext_empty).apply();
                            mWatermarkPreferences = getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
                            // Each apply() updates memory at once and writes to disk later; the
                            // content write also fires the shared listener, which refreshes the
                            // watermark entry a second time.
                            mWatermarkPreferences.edit().putString("addWatermarkContent", mWatermarkEditText.getText().toString()).apply();
                            // The field's current pixel height is saved alongside the text.
                            mWatermarkPreferences.edit().putInt("addWatermarkHeight", mWatermarkEditText.getHeight()).apply();
                            SettingsWatermark settingsWatermark = mSettingsWatermark;
                            if (settingsWatermark != null) {
                                settingsWatermark.refresh();
                            }
                            LogTextBuilder.report("{NOTE_TAG_LIST_ITEM:",
                                    mWatermarkEditText.getText().length(), "}", this, 245);
                        }).create();
        // Showing a dialog on a finishing activity is skipped, but the window tweaks below still
        // run on the created dialog.
        if (!this.isFinishing()) {
            mWatermarkDialog.show();
        }
        Window dlgWindow = mWatermarkDialog.getWindow();
        if (null == dlgWindow) {
            return;
        }
        // Tablets using the new UI style keep the dialog window as built, without fullscreen or
        // layout listeners.
        if (DeviceUtils.isPadDevice() && DeviceUtils.isNewUiStyle()) {
            return;
        }
        dlgWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In a landscape freeform window a layout listener re-adjusts the dialog window and title
        // after each layout pass.
        if (DeviceUtils.isFreeformMode(this)
                && DeviceUtils.isLandscape(this)) {
            View dialogRootView = dlgWindow.getDecorView();
            ViewTreeObserver treeObserver = dialogRootView.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(
                    new WatermarkDialogLayoutListener(this, dlgWindow, dialogTitle));
        }
        // On an external display the window resizes for the soft keyboard instead of keeping its
        // size.
        if (HnNotePadApplication.isExternalDisplayMode(this)) {
            dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * update the text line color and times
     */
    final void updateWatermarkCount(int length) {
        // Three bands: below 45 hides the counter and greys the line, 45 to 49 shows a grey
        // counter, 50 or more shows a red one. For example 47 gives a grey "47/50", and 52 gives a
        // red "52/50".
        if (length >= 45 && length < 50) {
            int color = getResources().getColor(R.color.magic_color_gray_10);
            updateWatermarkTextAndColor(color, length);
        } else if (length >= 50) {
            int color = getResources().getColor(
                    R.color.magic_functional_red);
            updateWatermarkTextAndColor(color, length);
        } else {
            // The counter view is not checked here; this branch relies on all three dialog views
            // having been set together by the click listener.
            if (mWatermarkErrorLine != null && mWatermarkEditText != null ) {
                mWatermarkErrorLine.setBackgroundColor(
                        getResources().getColor(R.color.magic_color_gray_10));
                mWatermarkNumberError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the system notification settings for this package, narrowed to one channel by the
     * channel id extra.
     */
    private final View.OnClickListener mNotifyClickListener = v -> {
        Intent notificationIntent = new Intent("hihonor.intent.action.NOTIFICATIONSETTING");
        notificationIntent.setPackage("com.hihonor.systemmanager");
        notificationIntent.putExtra("packageName", getPackageName());
        notificationIntent.putExtra("from_package", getPackageName());
        notificationIntent.putExtra("singlechannelflag", true);
        notificationIntent.putExtra("zerochannelflag", false);
        notificationIntent.putExtra("channelid", "com.example.android.notepad_CHANNEL_ID");
        try {
            // Either a missing target activity or a denied permission is only logged, so the
            // settings screen stays open.
            startActivity(notificationIntent);
        } catch (ActivityNotFoundException activityNotFound) {
            AppLogger.error("Notes.SettingsSwitchActivity", "activity not found");
        } catch (SecurityException securityException) {
            AppLogger.error("Notes.SettingsSwitchActivity", "permission denial");
        }
        // The usage report is sent whether or not the notification screen opened.
        OrientationUtils.reportSuOpen(this);
    };

    /**
     * Shortcuts onclick jump stylus float window listener.
     */
    private View.OnClickListener mStylusClickListener = v -> {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName ("com.hihonor.stylus.floatmenu",
                "com.hihonor.stylus.floatmenu.ShortHandMainActivity"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error("Notes.SettingsSwitchActivity", "setting activity start error");
        }
    };

    /**
     * description text on click listener.
     */
    private final View.OnClickListener mExtensionClickListener = v -> {
        // Opens the extension description screen of this app and then reports the open.
        Intent extensionDesIntent = new Intent(this, AppNameExtensionDescriptionActivity.class);
        startActivity(extensionDesIntent);
        OrientationUtils.reportSuOpen(this);
    };

    /**
     * Opens the quick note settings.
     */
    private final View.OnClickListener mOnQuickNoteClickListener = v -> {
        // Opens the quick-note settings and passes on the "is_from_notepad" flag only when this
        // activity itself was started with it set to true.
        Intent qNotesSettingIntent = new Intent(this, QuickNoteSettingsActivity.class);
        boolean isFromNotepad = false;
        if ((getIntent() != null)) {
            // try getting the extra data flag from intent.
            isFromNotepad = IntentUtils.getBooleanExtra(getIntent(), "is_from_notepad", false);
        }
        if (isFromNotepad) {
            qNotesSettingIntent.putExtra("is_from_notepad", true);
        }
        try {
            startActivity(qNotesSettingIntent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error("Notes.SettingsSwitchActivity",
                    "mOnQuickNoteClickListener ActivityNotFoundException");
        }
        OrientationUtils.reportSuOpen(this);
    };

    private final View.OnClickListener mAppInfoClickListener = new AppInfoClickListener(this);

    /**
     * update watermark color
     */
    private void updateWatermarkTextAndColor(int dynamic, int length) {
        // Draws the counter in the given color, using locale digits from NumberFormat; in
        // right-to-left layouts the parts swap, so length 47 reads "50/47" instead of "47/50".
        if (mWatermarkErrorLine != null && mWatermarkNumberError != null) {
            mWatermarkErrorLine.setBackgroundColor(dynamic);
            // The initial capacity only sizes the buffer; longer counter strings still grow it.
            final StringBuilder mNumberErrorText = new StringBuilder(5);
            NumberFormat mNumberFormat = NumberFormat.getIntegerInstance();

            final String regular = mNumberFormat.format(length);
            final String max = mNumberFormat.format(50);
            boolean isRtl = IntentUtils.isRtl();
            mNumberErrorText.append(isRtl ? max : regular).append("/").append(isRtl ? regular : max);
            mWatermarkNumberError.setText(mNumberErrorText.toString());
            mWatermarkNumberError.setTextColor(dynamic);
            mWatermarkNumberError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both open methods start the named activity with operate flag 0 and differ only in the event
     * number reported first.
     */
    final void openSettingsActivity(String fragmentName) {
        OrientationUtils.reportEvent(this, 516);
        startSettingsComponent(fragmentName, 0);
    }

    final void openSettingsActivityAlt(String fragmentName) {
        OrientationUtils.reportEvent(this, 515);
        startSettingsComponent(fragmentName, 0);
    }

    /**
     * init Preferences
     */
    private void initPreferences() {
        addPreferencesFromResource(R.xml.settings_switch);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate entries.
        preferenceScreen.removeAll();

        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromSettings = IntentUtils.getBooleanExtra(intent, "FLAG_FROM_SETTINGS", false);
            // The app info entry is built only when the launch intent came from system settings
            // and this app holds the component permission needed to query the settings provider.
            if (isFromSettings && PermissionUtils.hasPermission(
                    this, "com.hihonor.permission.external_app_settings.USE_COMPONENT")) {
                String uriAuthority = "content://com.android.settings.open_to_externalapps";
                Uri uri = Uri.parse(uriAuthority);
                // The settings provider returns the app name and version in a Bundle; a null
                // Bundle leaves mSettingsAppInfo unchanged, possibly holding an entry from an
                // earlier run.
                Bundle bundle = getContentResolver().call(
                        uri, "getResourcesFromSettings", null, null);
                if (bundle != null) {
                    String appInfoLabel = "APP_INFO_LABEL";
                    String appName = bundle.getString(appInfoLabel);
                    String appInfoSummary = "APP_INFO_SUMMARY";
                    String appVersion = bundle.getString(appInfoSummary);
                    HwToolbar appInfoToolbar = findViewById(R.id.hntoolbar_watermark);
                    appInfoToolbar.setTitle(R.string.App_Name);
                    setActionBar(appInfoToolbar);
                    mSettingsAppInfo = new SettingsAppInfo(this, appName, appVersion);
                    // The preference id is set only when the platform PreferenceEx class exists,
                    // so the same code runs on devices without it; every entry here gets the same
                    // id.
                    if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
                        PreferenceEx.setPreferenceId(mSettingsAppInfo,
                                R.id.SettingsActivity_watermark);
                    }
                    mSettingsAppInfo.setOnClickListener(mAppInfoClickListener);
                }
            }
            // The separator line follows the app info entry only in that same launch path.
            if (mSettingsAppInfo != null && isFromSettings) {
                preferenceScreen.addPreference(mSettingsAppInfo);
                Preference line = new Preference(this);
                line.setLayoutResource(R.layout.preference_line);
                preferenceScreen.addPreference(line);
            }
        }
        mSettingsWatermark = new SettingsWatermark(this);
        if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mSettingsWatermark, R.id.SettingsActivity_watermark);
        }
        mSettingsWatermark.setOnClickListener(mWatermarkClickListener);
        if (mSettingsWatermark != null) {
            preferenceScreen.addPreference(mSettingsWatermark);
        }
        mSettingsQuickNote = new SettingsQuickNote(this);
        if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mSettingsQuickNote, R.id.SettingsActivity_watermark);
        }
        mSettingsQuickNote.setOnClickListener(mOnQuickNoteClickListener);
        Context applicationContext = getApplicationContext();
        // Quick note appears only when the voice feature is enabled and the app is not on an
        // external display.
        boolean showQuicknotePreference = FeatureSwitch.isVoiceFeatureEnabled()
                && !HnNotePadApplication.isExternalDisplayMode(applicationContext);
        if (mSettingsQuickNote != null && showQuicknotePreference) {
            preferenceScreen.addPreference(mSettingsQuickNote);
        }

        // The lock entry needs three things: the lock database enabled, the lock available or
        // already configured, and the lock switch on.
        boolean isHaveLockedFunction = LockUtils.isLockAvailable(this)
                || LockUtils.isLockConfigured(this);
        boolean currentSwitchStatus = LockUtils.isLockSwitchOn(this);
        if (LockedDataDatabase.getInstance(this).isLockEnabled()
                && isHaveLockedFunction && currentSwitchStatus) {
            mSettingLocked = new SettingsLockedPreference(this);
            mSettingLocked.setOnClickListener(mLockedClickListener);
            mSettingLocked.setTitle(getString(R.string.notepad_settings_preference_lock_title));
            if (mSettingLocked != null) {
                preferenceScreen.addPreference(mSettingLocked);
            }
        }
        // add stylus float window shortcut item.
        ContentResolver contentResolver = getContentResolver();
        boolean isStylusSettingOn = false;
        if (contentResolver != null) {
            // When the Settings.System key has no value the default follows the system property: a
            // true property gives 1, so the entry shows unless the window is freeform.
            boolean def = SystemPropertiesEx.getBoolean(mpenSupportKey, false);
            int defValue = def ? 1 : 0;
            int on = Settings.System.getInt(contentResolver, stylusEnableKey, defValue);
            isStylusSettingOn = !DeviceUtils.isFreeformMode(this) && on == 1;
        }
        if (isStylusSettingOn) {
            mSettingsQuickNoteItem = new SettingsQuickNoteItem(SettingsActivity.this);
            if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mSettingsQuickNoteItem,
                        R.id.SettingsActivity_watermark);
            }
            mSettingsQuickNoteItem.setOnClickListener(mStylusClickListener);
            if (mSettingsQuickNoteItem != null) {
                preferenceScreen.addPreference(mSettingsQuickNoteItem);
            }
        }

        mSettingsNotify = new SettingsNotify(this);
        if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mSettingsNotify, R.id.SettingsActivity_watermark);
        }
        mSettingsNotify.setOnClickListener(mNotifyClickListener);
        if (mSettingsNotify != null) {
            preferenceScreen.addPreference(mSettingsNotify);
        }

        // The calendar program entry exists only on domestic builds; the divider and extension
        // entry follow it only when the voice feature is on and the voice agreement has been
        // accepted.
        if (DeviceUtils.isDomesticVersion()) {
            mSettingsCalendarProgramWasher = new SettingsCalendarProgram(this);
            if (DeviceUtils.isClassExists("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mSettingsCalendarProgramWasher,
                        R.id.SettingsActivity_watermark);
            }
            preferenceScreen.addPreference(mSettingsCalendarProgramWasher);
            if (FeatureSwitch.isVoiceFeatureEnabled() && LocationPrivacyUtils.isVoiceAgreed(this)) {
                mSettingsDivider = new SettingsDivider(this);
                preferenceScreen.addPreference(mSettingsDivider);
                mExtensionDescription = new ExtensionDescription(this);
                mExtensionDescription.setOnClickListener(mExtensionClickListener);
                preferenceScreen.addPreference(mExtensionDescription);
            }
        }
    }

    /**
     * Returns true when the window is neither multi-window nor freeform, or when the app runs on
     * an external display; onConfigurationChanged then removes the list padding.
     */
    final boolean isCompactLayout() {
        boolean isCompact = isInMultiWindowMode() || DeviceUtils.isFreeformMode(this);
        return (!isCompact) || HnNotePadApplication.isExternalDisplayMode(this);
    }

    /**
     * Starts an activity of this package by its class name.
     */
    private void startSettingsComponent(String fragmentName, int flags) {
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        try {
            ComponentName com = new ComponentName(getPackageName(), fragmentName);
            Intent intent = new Intent();
            intent.putExtra("type", 0);
            intent.putExtra("operate", flags);
            intent.setComponent(com);
            this.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            AppLogger.error("Notes.SettingsSwitchActivity", "activity is not found");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Insets, window layout and the orientation report are redone on each configuration change
        // because this activity handles those changes itself.
        super.onConfigurationChanged(newConfig);
        AnimationUtils.applyWindowInsets(this, toolbar);
        DeviceUtils.adjustWindowLayout(this);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.reportOrientation(this, 1);
        } else {
            OrientationUtils.reportOrientation(this, 2);
        }
        if (isCompactLayout()) {
            // mListView was set by onContentChanged during setContentView in onCreate, so it is
            // not null by this point.
            mListView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Not assigned in the code above; reachable from the list layout listener in this package.
     */
    int mListPadding;

    ListView mListView;

    /**
     * Runs when setContentView installs the layout; it stores the list view, drops the dividers
     * and adds a layout listener that adjusts padding after each layout.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mListView = getListView();
        mListView.setDivider(null);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ListPaddingLayoutListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags must be set before setContentView, and the toolbar must exist before
        // initPreferences, which may replace the action bar with the app info toolbar.
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this);
        if (!DeviceUtils.isNewUiStyle()) {
            // Setting up the translucent status bar transparent
            getWindow().addFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        DeviceUtils.initWindowStyle(getWindow(), this);
        setContentView(R.layout.settings);
        mPrivacyTextView = findViewById(R.id.text_view_service);
        RelativeLayout toolbarContainer = findViewById(R.id.toolbar_container_watermark);
        toolbar = findViewById(R.id.hntoolbar_watermark);
        setActionBar(toolbar);
        // With a visible status bar outside freeform mode the toolbar is padded by the bar height
        // so its content sits below the bar; otherwise the translucent flag is cleared.
        if (DeviceUtils.hasStatusBar(this) && !DeviceUtils.isFreeformMode(this)) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!DeviceUtils.isNewUiStyle()) {
            // immersive and layout-stable system UI flags
            getWindow().getDecorView().setSystemUiVisibility(2304);
        }
        toolbar.setTitle(R.string.ActionBar_NoteSettings_Settings);
        Drawable nagivationIcon = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(nagivationIcon);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        AnimationUtils.applyWindowInsets(this, toolbar);
        initPreferences();
        // These feature flags decide later in refreshPrivacyText whether location and voice links
        // may be shown.
        if (DeviceUtils.isDomesticVersion() && FeatureSwitch.calendarEnabled) {
            mLocationFeatureOn = true;
        } else {
            mLocationFeatureOn = false;
        }
        Context context = AppContextHolder.getContext();
        if (FeatureSwitch.isVoiceFeatureEnabled()) {
            mVoiceFeatureOn = true;
        } else {
            mVoiceFeatureOn = false;
        }
        // Only freeform windows get a root layout listener, which follows the root view's layout
        // changes.
        if (DeviceUtils.isFreeformMode(this)) {
            RelativeLayout rootView = findViewById(R.id.settings_root);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new RootLayoutListener(this, rootView));
        }
        mFloatWindowSettings = FloatWindowHelper.getFloatWindowPreferences(this);
        mWatermarkPreferences = getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
        mVoicePrefs = LocationPrivacyUtils.getVoicePreferences(this);
        if (null == mOnSharedPreferenceChangeListener) {
            // Refreshes the watermark and quick note entries on any key except the calendar
            // permission key; the privacy text is rebuilt only when the voice agreement key
            // changes to 1.
            mOnSharedPreferenceChangeListener = (sharedPreferences, key) -> {
                if (KEY_ALLOW_CALENDAR_PERMISSION.equals(key)) {
                    return;
                }
                SettingsWatermark settingsWatermark = mSettingsWatermark;
                if (settingsWatermark != null) {
                    settingsWatermark.refresh();
                }
                SettingsQuickNote settingsQuickNote = mSettingsQuickNote;
                if (settingsQuickNote != null) {
                    settingsQuickNote.refresh();
                }
                if ((mVoicePrefs != null)
                        && TextUtils.equals("voice_to_text_agreement", key)
                        && mVoicePrefs.getInt("voice_to_text_agreement", 0) == 1) {
                    refreshPrivacyText();
                }
                SettingsVoiceImprovementProgram settingsVoiceImprovementProgram = mVoiceImprovementProgram;
                if (settingsVoiceImprovementProgram != null) {
                    settingsVoiceImprovementProgram.refresh();
                }
            };
        }
        // Each registration is skipped for a null preference object, and onDestroy makes the same
        // checks when unregistering.
        if (null != mWatermarkPreferences) {
            mWatermarkPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        }
        if (null != mFloatWindowSettings) {
            mFloatWindowSettings.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        }
        if (null != mVoicePrefs) {
            mVoicePrefs.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        }
        if (getContentResolver() != null) {
            // The second argument true also reports changes to URIs below the notes and tag URIs.
            getContentResolver().registerContentObserver(NotesUris.getNotesUri(), true,
                    mContentObserver);
            getContentResolver().registerContentObserver(NotesUris.getNotesTagUri(), true,
                    mContentObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from all three files and then clearing the field means a second pass finds
        // nothing to remove.
        if (mOnSharedPreferenceChangeListener != null) {
            if (mWatermarkPreferences != null) {
                mWatermarkPreferences.unregisterOnSharedPreferenceChangeListener(
                        mOnSharedPreferenceChangeListener);
            }
            if (mFloatWindowSettings != null) {
                mFloatWindowSettings.unregisterOnSharedPreferenceChangeListener(
                        mOnSharedPreferenceChangeListener);
            }
            if (mVoicePrefs != null) {
                mVoicePrefs.unregisterOnSharedPreferenceChangeListener(
                        mOnSharedPreferenceChangeListener);
            }
            mOnSharedPreferenceChangeListener = null;
        }
        // The shared loading dialog, privacy dialog, service helper and watermark dialog are
        // released so none outlives the activity.
        LoadingDialogHelper.getInstance().dismiss();
        if (null != mPrivacyDialog) {
            mPrivacyDialog.release();
        }
        if (null != mServiceHelper) {
            mServiceHelper.release();
        }
        if (getContentResolver() != null) {
            getContentResolver().unregisterContentObserver (mContentObserver);
        }
        if (null != mStylusClickListener) {
            mStylusClickListener = null;
        }
        if (null != mWatermarkDialog) {
            mWatermarkDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape acts like back, and the key is still passed to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.info("Notes.SettingsSwitchActivity", "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowedMode) {
        super.onMultiWindowModeChanged(inMultiWindowedMode);
        DeviceUtils.adjustWindowLayout(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the toolbar's up action, closes the screen the same way.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go on to the calendar entry, which exists only on domestic builds.
        if (null != mSettingsCalendarProgramWasher) {
            mSettingsCalendarProgramWasher.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Each resume refreshes the privacy text, then rebuilds the entries; the lock entry change
        // made by refreshPrivacyText applies to the screen built earlier, which initPreferences
        // then clears and rebuilds.
        AppLogger.info("Notes.SettingsSwitchActivity", "onResume");
        super.onResume();
        DeviceUtils.adjustWindowLayout(this);
        AnimationUtils.applyWindowInsets(this, toolbar);
        refreshPrivacyText();
        initPreferences();
        if (null != mSettingsWatermark) {
            mSettingsWatermark.refresh();
        }
        if (null != mSettingsQuickNote) {
            mSettingsQuickNote.refresh();
        }
    }

    /**
     * Updates the lock preference and the privacy statement links for the
     * enabled voice and location features.
     */
    private void refreshPrivacyText() {
        IntentUtils.setDeleteValue(AppContextHolder.getContext());
        // notepad privacy
        mIsShowLocation = mLocationFeatureOn
                && (LocationPrivacyUtils.isLocationAgreed(AppContextHolder.getContext()));

        mIsShowVoice = mVoiceFeatureOn
                && (LocationPrivacyUtils.isVoiceAgreed(AppContextHolder.getContext()));

        boolean showLockedOptionsViewFlag = LockUtils.isLockAvailable(this)
                || LockUtils.isLockConfigured(this);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The lock entry is removed first and added back only when the lock is enabled and
        // available or configured; unlike initPreferences this does not check the lock switch.
        if (preferenceScreen != null && mSettingLocked != null) {
            preferenceScreen.removePreference(mSettingLocked);
        }
        if (LockedDataDatabase.getInstance(this).isLockEnabled() && showLockedOptionsViewFlag) {
            if (preferenceScreen != null && mSettingLocked != null) {
                preferenceScreen.addPreference(mSettingLocked);
            }
        } else {
            if (preferenceScreen != null && mSettingLocked != null) {
                preferenceScreen.removePreference(mSettingLocked);
            }
        }
        final Resources resources = this.getResources();
        if (null == resources) {
            return;
        }

        if (null == mPrivacyTextView) {
            return;
        }
        if (!mIsShowLocation && !mIsShowVoice) {
            mPrivacyTextView.setVisibility(View.GONE);
        } else {
            String voiceTitle = getString(R.string.voice_to_text_privacy_title);
            String userAgreementTitle = getString(R.string.appname_user_agreement_title);
            String locationTitle = getString(R.string.location_service_privacy_title);
            String locationAgreementTitle = getString(R.string.notepad_privacy_location_user_agreement);
            String voiceText;
            // From agreement version 3 on, the user agreement title is joined to the voice title,
            // giving two links instead of one; location works the same way with a float version.
            if (LocationPrivacyUtils.getVoiceAgreementVersion(this) >= 3) {
                voiceText = getString(R.string.notepad_agreement_privacy_connect_word,
                        userAgreementTitle, voiceTitle);
            } else {
                voiceText = voiceTitle;
            }
            String locationText;
            if (LocationPrivacyUtils.getLocationAgreementVersion(this) >= 3.0F) {
                locationText = getString(R.string.notepad_agreement_privacy_connect_word,
                        locationAgreementTitle, locationTitle);
            } else {
                locationText = locationTitle;
            }
            String result = locationText;
            if (!mIsShowLocation || mIsShowVoice) {
                if (!mIsShowLocation && mIsShowVoice) {
                    result = voiceText;
                } else if (mIsShowLocation && mIsShowVoice) {
                    result = getString(R.string.notepad_privacy_connect_word, voiceText, locationText);
                } else {
                    result = "";
                }
            }
            mPrivacyTextView.setVisibility(View.VISIBLE);
            if (result != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder(result);
                // Each span covers the first occurrence of its title; the contains check
                // guarantees indexOf is not -1.
                if (result.contains(voiceTitle)) {
                    int start = result.indexOf(voiceTitle);
                    int end = start + voiceTitle.length();
                    if (start != -1) {
                        builder.setSpan(new VoicePrivacyClickSpan(this), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (result.contains(userAgreementTitle)) {
                    int start = result.indexOf(userAgreementTitle);
                    int end = start + userAgreementTitle.length();
                    if (start != -1) {
                        builder.setSpan(new UserAgreementClickSpan(this), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (result.contains(locationTitle)) {
                    int start = result.indexOf(locationTitle);
                    int end = start + locationTitle.length();
                    if (start != -1) {
                        builder.setSpan(new LocationPrivacyClickSpan(this), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (result.contains(locationAgreementTitle)) {
                    int start = result.indexOf(locationAgreementTitle);
                    int end = start + locationAgreementTitle.length();
                    if (start != -1) {
                        builder.setSpan(new LocationAgreementClickSpan(this), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // grey out the connector between the voice and location parts
                if (result.contains(voiceTitle) && result.contains(locationTitle)) {
                    String normal = getString(R.string.notepad_privacy_connect_word, "", "");
                    int start = voiceText.length();
                    int end = start + normal.length();
                    if (start != -1) {
                        builder.setSpan(new ForegroundColorSpan(
                                DeviceUtils.getThemeColor(this,
                                        android.R.attr.textColorSecondary)),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mPrivacyTextView.setText(builder);
                // A transparent highlight hides the press color, and LinkMovementMethod is what
                // routes taps to the clickable spans.
                mPrivacyTextView.setHighlightColor(getResources()
                        .getColor(android.R.color.transparent));
                mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Clickable span drawn in the theme's link color, without underline and in a medium typeface;
     * its own click does nothing.
     */
    class LinkSpan extends ClickableSpan {
        LinkSpan(AppInfoClickListener clickListener) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint is logged and skipped so drawing can go on without this span's styling.
            if (null == ds) {
                AppLogger.error("Notes.SettingsSwitchActivity", "ds is null.");
                return;
            }
            super.updateDrawState(ds);
            ds.setColor(DeviceUtils.getThemeColor(SettingsActivity.this,
                    android.R.attr.textColorLink));
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }

        @Override
        public void onClick(View widget) {
        }
    }

    @Override
    protected void onStart() {
        // Immersive mode is applied each time the activity becomes visible again, not only on
        // creation.
        super.onStart();
        AnimationUtils.toggleImmersiveMode(this);
    }
}
