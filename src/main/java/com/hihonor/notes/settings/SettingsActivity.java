/*
 * Runs the notes settings screen as a preference activity, rebuilding its whole preference tree in
 * rebuildPreferences whenever checkLockData reports whether locked data exists; that happens from
 * onCreate and again on every onResume. The add helpers create fresh preference rows, most of
 * which get a shared view id and one of the click-listener fields, and the rebuild places them
 * into six XML categories based on region, screen, installed-package and agreement checks. Most
 * clicks launch other activities or system pages. The watermark row instead opens an in-place
 * dialog whose text length drives a counter and is saved to SharedPreferences. A change listener
 * shared by three SharedPreferences files and a content observer on two URIs keep rows current
 * between rebuilds.
 */
package com.hihonor.notes.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hihonor.android.preference.PreferenceEx;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.VersionDialogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.locked.settings.SettingsLockedPreference;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedSettingNaviActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.settings.services.AboutNotesActivity;
import com.hihonor.notes.settings.services.AppNameExtensionDescriptionActivity;
import com.hihonor.notes.settings.services.ServicesModelActivity;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.settings.services.settings.CollectionListActivity;
import com.hihonor.notes.settings.services.settings.SharingListActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import cloudsync.CloudSyncManager;
import privacy.content.NotepadPrivacyContent;
import feature.AsrFeatureChecker;
import broadcast.LocalBroadcastHelper;

import java.text.NumberFormat;
import java.util.Optional;

public class SettingsActivity extends BaseBlurPreferenceActivity {

    private static final String TAG = "Notes.SettingsSwitchActivity";

    private static final String PRIVACY_BROADCAST = "privacy_action";

    /**
     * Compared with the int stored under voice_to_text_agreement_new; a missing key reads as 0 and
     * never matches.
     */
    private static final int PRIVACY_WRITE_READ_AGREE = 1;

    private EditText mWatermarkEdit;

    private HwToolbar mToolbar;

    private SettingsWatermark mWatermark;

    private boolean mDockBarAvailable = false;

    private HwTextView mWaterMarkErrorText;

    private View mWaterMarkErrorLine;

    /**
     * Row fields are reassigned by each rebuild and never reset to null, so when a later rebuild
     * skips a helper the field still points at the row built earlier.
     */
    private SettingsQuickNoteItem mQuickNoteItem;

    private SettingsQuickNote mQuickNote;

    private SettingsAbout mAbout;

    private SettingsServiceModel mServiceModel;

    private ExtensionDescription mExtensionDescription;

    private SettingsAppInfo mAppInfo;

    private SettingsCollectionList mCollectionList;

    private SettingsSharingList mSharingList;

    private SettingsNotePadUpdateProgram mNotePadUpdateProgram;

    private SettingsRecordPlaybackProgram mRecordPlaybackProgram;

    private SettingsVoiceImprovementProgram mVoiceImprovement;

    private SettingsAutoLinkProgram mAutoLinkProgram;

    private SettingsImageSearchProgram mSearchProgram;

    private SettingsFeedback mFeedBack;

    private SettingsTodoListProgram mToDoListProgram;

    private SettingsAutoSaveProgram mAutoSaveProgram;

    /**
     * Written only by the watermark text watcher, so it holds the length of the dialog text as
     * last edited, not the saved value.
     */
    private int mWatermarkLength;

    private SettingsNotify mNotify;

    private SettingsHnCloudSync mCloudSync;

    private RelativeLayout mToolbarContainer;

    private ListView mListView;

    private PrivacyUpdateDialog mPrivacyUpdateDialog;

    private SettingsLockedPreference mLockedPreference;

    /**
     * Quick-note preferences file; one of the three stores that mChangeListener is attached to in
     * onCreate.
     */
    private SharedPreferences mQuickNotePrefs;

    /**
     * Kept in a field because SharedPreferences holds change listeners weakly; a listener
     * referenced nowhere else could be collected and stop firing, and unregistering needs this
     * same instance.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mChangeListener;

    /**
     * Finishes the activity when a privacy_action broadcast arrives and the user agreement is no
     * longer granted.
     */
    private BroadcastReceiver mPrivacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or null action becomes the empty string, which never equals
            // PRIVACY_BROADCAST, so such broadcasts are ignored.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if (PRIVACY_BROADCAST.equals(action)) {
                boolean isPrivacyAgreed = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info(TAG, "Privacy Receiver :" + isPrivacyAgreed);
                if (!isPrivacyAgreed) {
                    finish();
                }
            }
        }
    };

    private boolean mPendingFlag = false;

    /**
     * Replaced each time the watermark dialog is shown; onDestroy dismisses only the most recent
     * one.
     */
    private AlertDialog mWatermarkDialog;

    /**
     * Listeners are kept as fields so every rebuilt row reuses the same listener instance instead
     * of allocating a new one per rebuild.
     */
    private View.OnClickListener mOnWatermarkClickListener = (view) -> {
        onWatermarkClick(view);
    };

    private View.OnClickListener mOnNotifyClickListener = (view) -> {
        onNotifyClick(view);
    };

    private View.OnClickListener mOnQuickNoteItemClickListener = (view) -> {
        onQuickNoteItemClick(view);
    };

    private View.OnClickListener mOnCloudSyncClickListener = (view) -> {
        onCloudSyncClick(view);
    };

    private View.OnClickListener mOnExtensionClickListener = (view) -> {
        onExtensionClick(view);
    };

    private View.OnClickListener mOnServiceClickListener = (view) -> {
        onServiceClick(view);
    };

    private View.OnClickListener mAboutClickListener = (view) -> {
        onAboutClick(view);
    };

    /**
     * Set on the feedback row by addFeedback; the handler it calls opens feedback through
     * MeetSummaryUtils.
     */
    private View.OnClickListener mFeedBackClickListener = (view) -> {
        onImageSearchClick(view);
    };

    private View.OnClickListener mCollectionClickListener = (view) -> {
        onCollectionClick(view);
    };

    private View.OnClickListener mSharingClickListener = (view) -> {
        onSharingClick(view);
    };

    private View.OnClickListener mQuickNoteClickListener = (view) -> {
        onQuickNoteClick(view);
    };

    /**
     * Opens the system application-details page for this app, with the intent limited to the
     * settings package so no other app can handle it.
     */
    private View.OnClickListener mOnAppInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setPackage("com.android.settings");
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri packageUri = Uri.parse("package:" + getPackageName());
            intent.setData(packageUri);
            // If the settings package cannot resolve the intent, the failure is only logged and
            // the click does nothing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error(TAG, "setting activity start error");
            }

        }
    };

    /**
     * Fires on changes to either URI registered in onCreate, or their descendants, since both
     * registrations pass true.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Refreshes only when a quick-note row exists and the dock app is available, so
            // changes before the first rebuild are ignored.
            if (mQuickNote != null && DockUtils.isDockAppAvailable(getBaseContext(),
                    "com.hihonor.hndockbar")) {
                mQuickNote.refresh();
            }
        }
    };

    private View.OnClickListener mLockedClickListener = (view) -> {
        onLockedClick(view);
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar or menu item finishes the screen; super still runs so the base class can
        // handle the item too.
        exitActivity();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reports 1 for landscape and 2 for every other orientation value, including undefined.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            NotePadReporter.reportConfigurationChanged(this, 2);
        }

        // In split-screen layouts the list padding is cleared again after a configuration change,
        // because the layout listener in onContentChanged runs only once.
        if (isSplitScreen()) {
            mListView.setPaddingRelative(0, 0, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs right after setContentView, so the first rebuild starts before the
        // preference stores below are assigned; the change listener does not see those early rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        CurvedScreenUtils.fitCurvedScreen(this);
        initView();
        mQuickNotePrefs = QuickNoteUtils.getQuickNoteSp(this);
        mSharedPreferences = getSharedPreferences("addWatermarkContent",
                Context.MODE_PRIVATE);
        mPrefs = PreferenceUtil2.getCommonPreferences(this);
        // Must come after the three stores are fetched, or the null checks inside skip them and no
        // changes are observed.
        registerPreferenceChangeListener();
        // When the package lacks the feature, a version dialog is shown on top of the settings.
        if (!PackageUtils.supportsFeature(this)) {
            VersionDialogUtils.getInstance().show(this);
        }
        if (getContentResolver() != null) {
            getContentResolver().registerContentObserver(DockUtils.getMultiWinInteractUri(), true,
                    mContentObserver);
            getContentResolver().registerContentObserver(DockUtils.getQuickNoteNewStatusUri(), true,
                    mContentObserver);
        }
        CommonUtils2.setupWindow(this);
        // Captures the image-search status at creation so onDestroy can detect whether it was
        // switched on during this session.
        mPreStatus = CommonUtils2.isImageSearchNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listener removal, observer removal and dialog dismissal all happen here so nothing keeps
        // calling into, or drawing over, a destroyed activity.
        CloudSyncManager.getInstance().closeAbility();
        unregisterPreferenceChangeListener();
        unregisterPrivacyReceiver();
        VersionDialogUtils.getInstance().dismissDialog();
        if (mPrivacyUpdateDialog != null) {
            mPrivacyUpdateDialog.destroy();
        }
        if (getContentResolver() != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
        if (mOnQuickNoteItemClickListener != null) {
            mOnQuickNoteItemClickListener = null;
        }
        // Dismissing avoids leaking a dialog window that is still showing when the activity goes
        // away.
        if (mWatermarkDialog != null) {
            mWatermarkDialog.dismiss();
        }

        // Syncs the index only on an off-to-on change; for example, off at creation and on now
        // triggers syncData, while on at both points does not.
        if (mPreStatus != CommonUtils2.isImageSearchNeeded() && CommonUtils2.isImageSearchNeeded()) {
            MagicSearchDispatcher.getInstance().getIndexManager().syncData(4);
        }
    }

    @Override
    protected void onResume() {
        NotePadLog.info(TAG, "onResume");
        super.onResume();
        // checkLockData rebuilds the whole screen on every resume, so rows reflect changes made in
        // activities opened from here.
        refreshVoiceState();
        checkLockData();
        // These refresh calls act on the row instances held at this moment; the rebuild triggered
        // above may replace them.
        if (mWatermark != null) {
            mWatermark.refresh();
        }
        if (mQuickNote != null) {
            mQuickNote.refresh();
        }

        if (mCloudSync != null) {
            mCloudSync.refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Alt+Back or Alt+Escape goes to the shared quit handler and is consumed by returning
        // true, without reaching super.
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) &&
                event.isAltPressed()) {
            KeyEventListener.onAltAndQuitKeyDown(this);
        } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info(TAG, "esc key event occur");
            exitActivity();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onContentChanged() {
        // Called after setContentView replaces the content, which is when the preference ListView
        // becomes available.
        super.onContentChanged();
        mListView = this.getListView();
        mListView.setDivider(null);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first layout pass, so the padding check runs only once
                        // per content change.
                        mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = mListView.getWidth();
                        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
                        // Treats the list as narrowed when it is more than an eighth narrower than
                        // the display; for example, a 1000 px display and an 800 px list differ by
                        // 200, which is over 125, so padding is kept.
                        boolean needRestoreTabStatus = displayWidth - width > (displayWidth * 0.125f);
                        if (isSplitScreen() && needRestoreTabStatus == false) {
                            mListView.setPaddingRelative(0, 0, 0, 0);
                        }
                    }
                });
    }

    @Override
    public ViewGroup bindScrollableView() {
        // Null until onContentChanged has run.
        return mListView;
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return null;
    }

    /**
     * Clears and re-inflates the whole preference tree; hasLockedData decides whether the lock row
     * can appear.
     */
    private void rebuildPreferences(boolean hasLockedData) {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // Clearing first matters because addPreferencesFromResource adds to the existing
            // screen; without it each rebuild would stack another copy of the XML.
            screen.removeAll();
        }

        addPreferencesFromResource(R.xml.settings_switch);

        screen = getPreferenceScreen();
        if (screen == null) {
            NotePadLog.warn(TAG, "addPreferences: null, addPreferencesFromResource after");
            return;
        }

        PreferenceCategory ctgAppInfo = (PreferenceCategory) screen
                .findPreference("settings_category_app_info");
        PreferenceCategory ctgAboveTop = (PreferenceCategory) screen
                .findPreference("settings_category_above_top");
        PreferenceCategory ctgAboveNotice = (PreferenceCategory) screen
                .findPreference("settings_category_above_notice");
        PreferenceCategory ctgAbove = (PreferenceCategory) screen
                .findPreference("settings_category_above");
        PreferenceCategory ctgBelow = (PreferenceCategory) screen
                .findPreference("settings_category_below");
        PreferenceCategory ctgAbout = (PreferenceCategory) screen
                .findPreference("settings_category_about");

        // The XML may declare children in these categories; emptying them means only the rows
        // added below appear.
        ctgAppInfo.removeAll();
        ctgAboveTop.removeAll();
        ctgAboveNotice.removeAll();
        ctgAbove.removeAll();
        ctgBelow.removeAll();
        ctgAbout.removeAll();

        Intent intent = getIntent();
        if (intent != null) {
            // The app-info row is shown only when the activity was opened with FLAG_FROM_SETTINGS
            // set to true.
            boolean isFromSettings = IntentUtils.getBooleanExtra(intent, "FLAG_FROM_SETTINGS", false);
            // loadAppInfo needs the external-settings permission; without it mAppInfo keeps
            // whatever value a previous rebuild left.
            if (isFromSettings && PermissionUtils.hasPermission(this,
                    "com.hihonor.permission.external_app_settings.USE_COMPONENT")) {
                loadAppInfo();
            }
            if (mAppInfo != null && isFromSettings) {
                ctgAppInfo.addPreference(mAppInfo);
                // Giving the next category the divider layout separates it from the app-info row
                // above.
                ctgAboveTop.setLayoutResource(R.layout.preference_line);
            }
        }

        addWatermark();
        if (mWatermark != null) {
            ctgAboveTop.addPreference(mWatermark);
        }

        Context application = getApplicationContext();
        // Lock settings are offered only when the package checked here is installed, the device
        // passes isDeviceSupported and locked data exists.
        if (CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.coauthservice")) {
            if (!LockedPreferenceUtils.hasFingersAbility(this)) {
                LockedPreferenceUtils.hasFacesAbility(this);
            }
            boolean isSupported = LockedPreferenceUtils.isDeviceSupported(this);
            if (hasLockedData && isSupported) {
                addLockedPreference();
                if (mLockedPreference != null) {
                    ctgAboveTop.addPreference(mLockedPreference);
                }
            }
        }

        // The cloud-sync row is created and shown only when the cloud package is installed.
        if (PackageUtils.isCloudInstalled(this)) {
            addCloudSync();
            if (mCloudSync != null) {
                ctgAboveTop.addPreference(mCloudSync);
            }
        }

        addNotify();
        if (mNotify != null) {
            ctgAboveNotice.addPreference(mNotify);
            ctgAboveNotice.setLayoutResource(R.layout.preference_line);
        }

        ctgAbove.setLayoutResource(R.layout.preference_line);
        boolean isDockBarAppInstalled =
                CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.hndockbar");

        // The quick-note row is created whenever the package is installed so the observer can
        // refresh it, but shown only when ASR is supported, the screen is not large and
        // multiWindowOptimization is set.
        if (isDockBarAppInstalled) {
            addQuickNote();
            boolean isDockbarHasQuickNote = AsrFeatureChecker.isAsrSupported()
                    && !HnNotePadApplication.isLargeScreen(application)
                    && MultiWindowHelper.multiWindowOptimization;
            if (mQuickNote != null && isDockbarHasQuickNote) {
                ctgAbove.addPreference(mQuickNote);
            }
        }

        // Uses the same support test that other code can call statically, so both agree on when
        // the quick-note item appears.
        if (isQuickNoteSupported(this)) {
            addQuickNoteItem();
            if (mQuickNoteItem != null) {
                ctgAbove.addPreference(mQuickNoteItem);
            }
        }

        // Image search is left out on large screens and when picture search is not available.
        if (!CommonUtils2.isLargeScreen() && MagicSearchDispatcher.getInstance()
                .isPicSearchCapable()) {
            addImageSearch(ctgAbove);
        }

        addRecordPlayback();
        if (mRecordPlaybackProgram != null) {
            ctgAbove.addPreference(mRecordPlaybackProgram);
        }

        addAutoLink(ctgAbove);
        addTodoList(ctgAbove);

        addAutoSave(ctgAbove);

        // Category order on screen comes from the XML, not from the order of these calls.
        addSocialPreferences(ctgAbout);
        addExtensionDescription(ctgBelow);
    }

    private void refreshVoiceState() {
    }

    private void exitActivity() {
        finish();
    }

    private void openLockedSettings() {
        // 534 is the event id reported before opening lock settings.
        NotePadReporter.reportEvent(this, 534);
        // Built from the application context, so the launch does not depend on this activity's
        // context.
        Intent intent = new Intent(RichTextUtils.getAppContext(), LockedSettingNaviActivity.class);
        startActivity(intent);
    }

    private void addSocialPreferences(PreferenceCategory settingsCtg) {
        // Collection, sharing, update and feedback rows appear only in the China region; the About
        // row is added in every region, last.
        if (CommonUtils2.isChinaRegion()) {
            mCollectionList = new SettingsCollectionList(this);
            mCollectionList.setOnClickListener(mCollectionClickListener);
            // Every PreferenceEx.setPreferenceId call is guarded by this class check, so it runs
            // only when the check passes; all rows receive the same id.
            if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(
                        mCollectionList,
                        R.id.SettingsActivity_watermark);
            }
            settingsCtg.addPreference(mCollectionList);
            settingsCtg.setLayoutResource(R.layout.preference_line);

            mSharingList = new SettingsSharingList(this);
            mSharingList.setOnClickListener(mSharingClickListener);
            if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(
                        mSharingList,
                        R.id.SettingsActivity_watermark);
            }
            settingsCtg.addPreference(mSharingList);

            // The update row is added only after all agreements are accepted.
            if (PreferenceUtil2.isAllAgreementsAccepted(this)) {
                addNotePadUpdate(settingsCtg);
                settingsCtg.setLayoutResource(R.layout.preference_line);
            }
            addFeedback(settingsCtg);
        }
        settingsCtg.setLayoutResource(R.layout.preference_line);
        mAbout = new SettingsAbout(this);
        mAbout.setOnClickListener(mAboutClickListener);
        settingsCtg.addPreference(mAbout);
    }

    private void setupToolbar() {
        mToolbarContainer = (RelativeLayout) findViewById(
                R.id.toolbar_container_watermark);
        // The toolbar comes from the base class and serves as the action bar, so
        // onOptionsItemSelected also receives its item events.
        mToolbar = getToolbar();
        setActionBar(mToolbar);
        mToolbar.setTitle(R.string.ActionBar_NoteSettings_Settings);

        Drawable lDrawable = getDrawable(R.drawable.ic_back);
        mToolbar.setNavigationIcon(lDrawable);
        mToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        // Navigation clicks finish the activity through onNavigationClick.
        mToolbar.setNavigationOnClickListener((view) -> {
            onNavigationClick(view);
        });
    }

    private void loadAppInfo() {
        // Calls a provider method and reads the app-info label and summary from the returned
        // Bundle.
        Uri packageUri = Uri.parse("content://com.android.settings.open_to_externalapps");
        Bundle testbund = getContentResolver().call(packageUri,
                "getResourcesFromSettings", null, null);
        // A null Bundle leaves mAppInfo and the toolbar title unchanged; otherwise the title
        // switches to the notes tab string.
        if (testbund != null) {
            String title = testbund.getString("APP_INFO_LABEL");
            String summary = testbund.getString("APP_INFO_SUMMARY");
            // Relies on setupToolbar having run first; initView calls it before checkLockData for
            // this reason.
            mToolbar.setTitle(R.string.tab_note);
            mAppInfo = new SettingsAppInfo(this, title, summary);
            if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mAppInfo, R.id.SettingsActivity_watermark);
            }
            mAppInfo.setOnClickListener(mOnAppInfoClickListener);
        }
    }

    private void addAutoLink(PreferenceCategory settingsCtg) {
        mAutoLinkProgram = new SettingsAutoLinkProgram(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx
                    .setPreferenceId(mAutoLinkProgram, R.id.SettingsActivity_watermark);
        }
        settingsCtg.addPreference(mAutoLinkProgram);
    }

    private void addAutoSave(PreferenceCategory settingsCtg) {
        mAutoSaveProgram = new SettingsAutoSaveProgram(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx
                    .setPreferenceId(mAutoSaveProgram, R.id.SettingsActivity_watermark);
        }
        settingsCtg.addPreference(mAutoSaveProgram);
    }

    private void addExtensionDescription(PreferenceCategory ctgBelow) {
        // Service model and extension description rows appear only when the user agreement is
        // allowed, and the service model row only for the China version.
        boolean isUserAgreementAllowed = SettingsUtils.isUserAgreementAllowed(this);
        if (isUserAgreementAllowed) {
            NotepadPrivacyContent content = new NotepadPrivacyContent(this);
            if (content.isChinaVersion()) {
                addServiceModel(ctgBelow);
            }
            mExtensionDescription = new ExtensionDescription(this);
            mExtensionDescription.setOnClickListener(mOnExtensionClickListener);
            // Unlike the other rows, the extension row gets the shared id only in the China
            // version.
            if (content.isChinaVersion() && CommonUtils2
                    .isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mExtensionDescription,
                        R.id.SettingsActivity_watermark);
            }
            ctgBelow.addPreference(mExtensionDescription);
            ctgBelow.setLayoutResource(R.layout.preference_line);
        }

    }

    private void addFeedback(PreferenceCategory settingsCtg) {
        mFeedBack = new SettingsFeedback(this);
        mFeedBack.setOnClickListener(mFeedBackClickListener);
        settingsCtg.addPreference(mFeedBack);
        settingsCtg.setLayoutResource(R.layout.preference_line);
    }

    private void addCloudSync() {
        mCloudSync = new SettingsHnCloudSync(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mCloudSync, R.id.SettingsActivity_watermark);
        }
        mCloudSync.setOnClickListener(mOnCloudSyncClickListener);
    }

    private void addImageSearch(PreferenceCategory ctgAbove) {
        mSearchProgram = new SettingsImageSearchProgram(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx
                    .setPreferenceId(mSearchProgram, R.id.SettingsActivity_watermark);
        }
        ctgAbove.addPreference(mSearchProgram);
    }

    private void addLockedPreference() {
        // This row gets no PreferenceEx id; its title comes from string resources.
        mLockedPreference = new SettingsLockedPreference(this);
        mLockedPreference.setOnClickListener(mLockedClickListener);
        mLockedPreference.setTitleText(getString(R.string.notepad_settings_preference_lock_title));
    }

    private void addNotePadUpdate(PreferenceCategory settingsCtg) {
        // No click listener is set here, so any interaction is left to the row class itself.
        mNotePadUpdateProgram = new SettingsNotePadUpdateProgram(this);
        settingsCtg.addPreference(mNotePadUpdateProgram);
    }

    private void addNotify() {
        mNotify = new SettingsNotify(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mNotify, R.id.SettingsActivity_watermark);
        }
        mNotify.setOnClickListener(mOnNotifyClickListener);

    }

    private void checkLockData() {
        // Every result, whenever it is delivered, triggers a full rebuild; this runs from both
        // initView and onResume.
        LockedUtils.hasLockData(new LockedUtils.LockDataCallback() {
            @Override
            public void onResult(boolean hasLockData) {
                rebuildPreferences(hasLockData);
            }
        });
    }

    private void addQuickNote() {
        // Creates a fresh row per rebuild; the content observer and preference listener refresh
        // whichever instance this field holds.
        mQuickNote = new SettingsQuickNote(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mQuickNote, R.id.SettingsActivity_watermark);
        }
        mQuickNote.setOnClickListener(mQuickNoteClickListener);
    }

    private void addQuickNoteItem() {
        mQuickNoteItem = new SettingsQuickNoteItem(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mQuickNoteItem, R.id.SettingsActivity_watermark);
        }
        mQuickNoteItem.setOnClickListener(mOnQuickNoteItemClickListener);
    }

    private void addRecordPlayback() {
        // Only creates the row and tags it; rebuildPreferences adds it to the category and no
        // click listener is set.
        mRecordPlaybackProgram = new SettingsRecordPlaybackProgram(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mRecordPlaybackProgram,
                    R.id.SettingsActivity_watermark);
        }
    }

    private void addServiceModel(PreferenceCategory settingsCtg) {
        mServiceModel = new SettingsServiceModel(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mServiceModel,
                    R.id.SettingsActivity_watermark);
        }
        settingsCtg.addPreference(mServiceModel);
        // Sets the divider layout on the category passed in, which is ctgBelow when called from
        // addExtensionDescription.
        settingsCtg.setLayoutResource(R.layout.preference_line);
        mServiceModel.setOnClickListener(mOnServiceClickListener);
    }

    /**
     * Must run after setContentView so findViewById and getToolbar can reach the inflated layout.
     */
    private void initView() {
        setupToolbar();
        checkLockData();
        // Records ASR support as dock availability.
        if (AsrFeatureChecker.isAsrSupported()) {
            mDockBarAvailable = true;
        } else {
            mDockBarAvailable = false;
        }
    }

    private void addTodoList(PreferenceCategory settingsCtg) {
        mToDoListProgram = new SettingsTodoListProgram(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx
                    .setPreferenceId(mToDoListProgram, R.id.SettingsActivity_watermark);
        }
        settingsCtg.addPreference(mToDoListProgram);
    }

    /**
     * Called once per dialog on a newly inflated EditText, so the text watcher is never attached
     * twice to the same field.
     */
    private void initWatermarkEditor() {
        mWatermarkEdit.setSelectAllOnFocus(true);
        // With select-all-on-focus set, later focus selects everything, while setSelection here
        // puts the cursor at the end of the current text.
        mWatermarkEdit.selectAll();
        mWatermarkEdit.setSelection(mWatermarkEdit.getText().toString().length());
        mSharedPreferences = getSharedPreferences("addWatermarkContent",
                Context.MODE_PRIVATE);
        String savedWatermark = CommonUtils2.getWatermarkContent(getApplicationContext(),
                mSharedPreferences);
        final String empty = "";
        // A saved value of only whitespace leaves the field empty instead of showing blank
        // characters.
        if (empty.equals(savedWatermark.trim())) {
            mWatermarkEdit.setText(null);
        } else {
            mWatermarkEdit.setText(savedWatermark);
        }
        // Uses the untrimmed saved length, so the counter state matches what was stored.
        updateWatermarkColor(savedWatermark.length());
        mWatermarkEdit.setFocusable(true);
        mWatermarkEdit.setFocusableInTouchMode(true);
        mWatermarkEdit.requestFocus();
        NotesUtils.showSoftInput(mWatermarkEdit);
        mWatermarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the counter from the full text length, including spaces.
                if (s == null) {
                    return;
                }
                mWatermarkLength = s.toString().length();
                updateWatermarkColor(mWatermarkLength);
            }
        });

    }

    private void addWatermark() {
        // Each rebuild creates a new watermark row, and the watermark dialog's save step refreshes
        // whichever instance this field holds then.
        mWatermark = new SettingsWatermark(this);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.preference.PreferenceEx")) {
            PreferenceEx.setPreferenceId(mWatermark, R.id.SettingsActivity_watermark);
        }
        mWatermark.setOnClickListener(mOnWatermarkClickListener);
    }

    private boolean isSplitScreen() {
        // Because && binds tighter than ||, this reads as (not multi-window and not narrow) or
        // large screen; a large screen counts as split even in multi-window mode.
        return !isInMultiWindowMode() && !CommonUtils2.isNarrowScreen(this)
                || HnNotePadApplication.isLargeScreen(this);
    }

    public static boolean isQuickNoteSupported(Context context) {
        if (context == null) {
            return false;
        }
        // Narrow screens are rejected unless isSpecialOemName holds, and any device failing
        // isDeviceCapable is rejected regardless of width.
        if (CommonUtils2.isNarrowScreen(context) && !CommonUtils2.isSpecialOemName()
                || !CommonUtils2.isDeviceCapable(context)) {
            return false;
        }
        return true;
    }

    private void onNavigationClick(View v) {
        exitActivity();
    }

    private void onWatermarkClick(View v) {
        showWatermarkDialog();
    }

    private void onNotifyClick(View v) {
        // Opens the system notification page first, then reports the open event.
        openNotificationSettings(TAG, this);
        NotePadReporter.reportSuOpen(this);
    }

    private void onQuickNoteClick(View v) {
        Intent intent = new Intent(this, QuickNoteSettingsActivity.class);
        boolean isFromNotepad = false;
        // Forwards is_from_notepad only when it is true; otherwise the extra is not added, which
        // the target sees as the default value.
        if (getIntent() != null) {
            isFromNotepad = IntentUtils.getBooleanExtra(getIntent(), "is_from_notepad", false);
        }
        if (isFromNotepad) {
            intent.putExtra("is_from_notepad", true);
        }
        // A missing target activity is logged; the open event is still reported afterwards.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "mOnQuickNoteClickListener ActivityNotFoundException");
        }
        NotePadReporter.reportSuOpen(this);
    }

    private void onLockedClick(View v) {
        openLockedSettings();
    }

    private void onQuickNoteItemClick(View v) {
        Intent intent = new Intent();
        // Explicit component in another package; if it is absent the click is only logged.
        ComponentName com = new ComponentName("com.hihonor.stylus.floatmenu",
                "com.hihonor.stylus.floatmenu.ShortHandMainActivity");
        intent.setComponent(com);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "setting activity start error");
        }
    }

    private void onCloudSyncClick(View v) {
        CloudSyncManager.getInstance().openSyncSwitchPage(this);
    }

    private void onExtensionClick(View v) {
        startActivity(new Intent(this, AppNameExtensionDescriptionActivity.class));
        NotePadReporter.reportSuOpen(this);
    }

    private void onServiceClick(View v) {
        Intent intent = new Intent(this, ServicesModelActivity.class);
        // The safe start helper handles launch failure, unlike the plain startActivity used in
        // onExtensionClick.
        CommonUtils2.startActivitySafely(this, intent);
    }

    private void onAboutClick(View v) {
        Intent intent = new Intent(this, AboutNotesActivity.class);
        CommonUtils2.startActivitySafely(this, intent);
    }

    private void onImageSearchClick(View v) {
        MeetSummaryUtils.openFeedbackWithScope(this, null, true);
    }

    private void onCollectionClick(View v) {
        Intent intent = new Intent(this, CollectionListActivity.class);
        CommonUtils2.startActivitySafely(this, intent);
    }

    private void onSharingClick(View v) {
        Intent intent = new Intent(this, SharingListActivity.class);
        CommonUtils2.startActivitySafely(this, intent);
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to the calendar-permission key are ignored before any refresh.
        if ("key_allow_calendar_permission_new".equals(key)) {
            return;
        }
        if (mWatermark != null) {
            mWatermark.refresh();
        }
        if (mQuickNote != null) {
            mQuickNote.refresh();
        }
        // Only a voice agreement stored as PRIVACY_WRITE_READ_AGREE triggers refreshVoiceState;
        // other values or keys skip it.
        if (mPrefs != null && TextUtils.equals("voice_to_text_agreement_new", key)) {
            int status = mPrefs.getInt("voice_to_text_agreement_new", 0);
            if (status == PRIVACY_WRITE_READ_AGREE) {
                refreshVoiceState();
            }
        }
        if (mVoiceImprovement != null) {
            mVoiceImprovement.refresh();
        }
    }

    /**
     * Positive-button handler; the dialog closes on its own after the click.
     */
    private void onWatermarkSave(DialogInterface dialog, int which) {
        saveWatermark();
    }

    private void showKeyboard() {
        // Focus is requested again because the dialog window may have taken focus when shown.
        mWatermarkEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(mWatermarkEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void registerPreferenceChangeListener() {
        // Created once and reused, so registering again does not create a second listener that
        // could never be removed.
        if (mChangeListener == null) {
            mChangeListener = (sharedPreferences, key) -> {
                onPreferenceChanged(sharedPreferences, key);
            };
        }

        if (mSharedPreferences != null) {
            mSharedPreferences.registerOnSharedPreferenceChangeListener(mChangeListener);
        }
        if (mQuickNotePrefs != null) {
            mQuickNotePrefs.registerOnSharedPreferenceChangeListener(mChangeListener);
        }
        if (mPrefs != null) {
            mPrefs.registerOnSharedPreferenceChangeListener(mChangeListener);
        }
    }

    /**
     * Captured in onCreate and compared in onDestroy.
     */
    private boolean mPreStatus = false;

    /**
     * Watermark content store; also reassigned inside initWatermarkEditor and saveWatermark.
     */
    private SharedPreferences mSharedPreferences;

    private SharedPreferences mPrefs;

    /**
     * Shows the count as current/max, or max/current in RTL layouts; for example 47 characters
     * shows "47/50" left-to-right and "50/47" right-to-left.
     */
    private void updateWatermarkCount(int color, int count) {
        // Returns without changes when the dialog views are not bound yet.
        if (mWaterMarkErrorLine == null || mWaterMarkErrorText == null) {
            return;
        }
        mWaterMarkErrorLine.setBackgroundColor(color);
        StringBuilder watermarkErrorText = new StringBuilder(5);
        // Formats the numbers with the current locale's digits, so both sides match the UI
        // language.
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        String currentNumber = numberFormat.format(count);
        String maxNumber = numberFormat.format(50L);
        boolean isRtl = NotesUtils.isRtlLayout();
        watermarkErrorText.append(isRtl ? maxNumber : currentNumber);
        watermarkErrorText.append("/").append(isRtl ? currentNumber : maxNumber);
        mWaterMarkErrorText.setText(watermarkErrorText.toString());
        mWaterMarkErrorText.setTextColor(color);
        mWaterMarkErrorText.setVisibility(View.VISIBLE);
    }

    private void saveWatermark() {
        // The empty flag is based on trimmed text, but the content below is saved untrimmed.
        boolean isWatermarkEmpty = TextUtils.isEmpty(mWatermarkEdit.getText().toString().trim());
        // The empty flag goes to its own preferences file, separate from the content store.
        SharedPreferences watermarkPreference = getSharedPreferences(
                "watermark_edittext_empty", MODE_PRIVATE);
        watermarkPreference.edit()
                .putBoolean("watermark_edittext_empty", isWatermarkEmpty)
                .apply();
        mSharedPreferences = getSharedPreferences("addWatermarkContent",
                MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString("addWatermarkContent", mWatermarkEdit.getText().toString())
                .apply();
        // Stores the edit box's current pixel height next to the content, read from the view while
        // the dialog is still laid out.
        mSharedPreferences.edit().putInt("addWatermarkHeight", mWatermarkEdit.getHeight()).apply();
        if (mWatermark != null) {
            mWatermark.refresh();
        }
        // Reports the raw length of the saved text, spaces included.
        NotePadReporter.reportWatermarkLength(this,
                mWatermarkEdit.getText().length());
    }

    private void showWatermarkDialog() {
        // Inflates a new view per call, so the edit field and counter views always belong to the
        // dialog currently shown.
        View view = View.inflate(this, R.layout.watermark_dialog, null);
        mWatermarkEdit = view.findViewById(R.id.watermark_content_edittext);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mWatermarkEdit);
        mWaterMarkErrorLine = view.findViewById(R.id.watermark_error_line);
        mWaterMarkErrorText = view.findViewById(R.id.watermark_number_error);
        HwDialogTitle dialogTitle = view.findViewById(R.id.dialog_title);
        // Style 1 with elements 1 and 2 sets the header and the watermark title strings in the
        // dialog title.
        dialogTitle.setLayoutStyle(1);
        dialogTitle.setElementText(getString(R.string.Watermark_content_header), 1);
        dialogTitle.setElementText(getString(R.string.list_settings_watermark), 2);

        if (mWatermarkEdit != null) {
            initWatermarkEditor();
        }

        mWatermarkDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.dialog_notedetail_savechange,
                        (dlg, i) -> {
                            onWatermarkSave(dlg, i);
                        })
                .create();
        // Showing a dialog on a finishing activity can throw because its window token is gone, so
        // it is skipped then.
        if (!isFinishing()) {
            mWatermarkDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this, mWatermarkDialog);
            if (mWatermarkEdit != null) {
                // The 100 ms delay lets the dialog window attach and take focus before the
                // keyboard is requested.
                mWatermarkEdit.postDelayed(() -> {
                    showKeyboard();
                }, 100);
            }
        }
    }

    private void updateWatermarkColor(int watermarkLength) {
        // 45 to 49 characters show the counter in gray, 50 or more in red, and fewer than 45 hide
        // it; for example 47 gives gray "47/50" and 30 hides the counter.
        if (watermarkLength >= 45 && watermarkLength < 50) {
            updateWatermarkCount(
                    getResources().getColor(R.color.magic_color_gray_10),
                    watermarkLength);
        } else if (watermarkLength >= 50) {
            updateWatermarkCount(
                    getResources().getColor(R.color.magic_functional_red),
                    watermarkLength);
        } else {
            // Returns early when the dialog views are not bound yet.
            if (mWaterMarkErrorLine == null || mWatermarkEdit == null) {
                return;
            }
            mWaterMarkErrorLine.setBackgroundColor(
                    getResources().getColor(R.color.magic_color_gray_10));
            mWaterMarkErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Static so other code can open the notification page from any Context; a null context is
     * logged and ignored.
     */
    public static void openNotificationSettings(String fromTag,
                                                Context context) {
        if (context == null) {
            NotePadLog.error(TAG, " startToAppInfoActivity() context "
                    + "is null do noting");
            return;
        }
        final String FROM_PACKAGE = "from_package";
        final String PACKAGE_SYSTEM_MANAGE = "com.hihonor.systemmanager";
        final String NOTIFICATION_SETTING = "hihonor.intent.action.NOTIFICATIONSETTING";
        final String PACKAGE_NAME = "packageName";
        final String CHANNELID = "channelid";

        // Targets the system-manager package named in PACKAGE_SYSTEM_MANAGE, passing this app's
        // package as both the target and the caller, with an empty channel id.
        Intent jumpIntent = new Intent(NOTIFICATION_SETTING);
        jumpIntent.setPackage(PACKAGE_SYSTEM_MANAGE);
        jumpIntent.putExtra(PACKAGE_NAME, context.getPackageName());
        jumpIntent.putExtra(FROM_PACKAGE, context.getPackageName());
        jumpIntent.putExtra(CHANNELID, "");
        // Launch failure is left to the safe start helper.
        CommonUtils2.startActivitySafely(context, jumpIntent);
    }

    private void unregisterPreferenceChangeListener() {
        // Removes the same instance from all three stores and clears the field, so a later
        // register call creates a fresh listener.
        if (mChangeListener != null) {
            if (mSharedPreferences != null) {
                mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mChangeListener);
            }
            if (mPrefs != null) {
                mPrefs.unregisterOnSharedPreferenceChangeListener(mChangeListener);
            }
            if (mQuickNotePrefs != null) {
                mQuickNotePrefs.unregisterOnSharedPreferenceChangeListener(mChangeListener);
            }
            mChangeListener = null;
        }
    }

    private void unregisterPrivacyReceiver() {
        // Unregisters through the same local broadcast helper instance for this context.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(mPrivacyReceiver);
    }

}
