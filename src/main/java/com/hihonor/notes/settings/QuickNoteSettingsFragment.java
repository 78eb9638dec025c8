/*
 * Settings screen for the quick-note entry, running in one of two modes. When the dock package is
 * available, it loads the dock preference XML and turns the entry on or off through DockUtils
 * status calls or a dialog that opens the dock's own settings. Otherwise it loads the
 * floating-window XML, which has the switch, an entrance-position list and a hide switch, and the
 * switch needs overlay permission. onResume re-checks dock availability, rebuilds the screen if
 * the mode changed, and copies the switch state into a Settings.Global integer. Static helpers
 * decide when to show the quick-note and cloud tips, using counters and UTC epoch-second
 * timestamps kept in SharedPreferences.
 */
package com.hihonor.notes.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.widget.ListView;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.cloudsync.other.CloudTipPreferences;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.report.NotePadReporter;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import app.cloud.codec.CloudSyncUtils;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

public class QuickNoteSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * Settings.Global key. setHasShowQuick sets it to 1 once the quick-note tip should stop
     * appearing, and the tip check returns false as soon as it reads 1.
     */
    private static final String HAS_SHOW_QUICKNOTE = "has_show_quicknote";
    private static final String HIDE_ENTRANCE_SWITCH = "hide_entrance_switch";
    private static final String HIDE_THE_ENTRANCE = "hide_the_entrance";
    private static final String ENTRANCE_POSITION = "entrance_position";
    private static final String QUICK_NOTE = "quick_note";
    private static final String QUCIK_NOTE_SWITCH = "quick_note_switch";
    /**
     * Settings.Global key that holds the switch state as 1 (on) or 0 (off).
     * syncQuickNoteSwitchState writes it and isQuickNoteSwitchOn reads it.
     */
    private static final String QUICK_NOTE_SWITCH_STATE = "qucik_note_switch_state";
    /**
     * Set to true once the switch has been turned on. When shouldShowQuickNoteSettingsTips finds
     * it true, it stops offering the tip.
     */
    private static final String QUICK_NOTE_SWITCH_OPENED_BEFORE =
            "key_quick_note_switch_opened_before";
    private static final String QUICK_NOTE_SETTINGS_OPEN_FIRST_TIME =
            "quick_note_settings_open_first_time";
    /**
     * Tip bookkeeping. This holds the UTC epoch seconds of the last dismissal; the next two keys
     * hold how many times the tip was dismissed and whether a display is currently in progress.
     */
    private static final String QUICK_NOTE_SETTINGS_TIPS_DISPLAY_LAST_TIME =
            "quick_note_settings_tips_display_last_time";
    private static final String QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS =
            "quick_note_settings_tips_display_counts";
    private static final String QUICK_NOTE_SETTINGS_TIPS_DISPLAYING =
            "quick_note_settings_tips_displaying";
    /**
     * Cloud-tip counterparts of the three quick-note tip keys above, stored in the cloud tip
     * preferences.
     */
    private static final String CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS =
            "cloud_settings_tips_display_counts";
    private static final String CLOUD_SETTINGS_TIPS_DISPLAY_LAST_TIME =
            "cloud_settings_tips_display_last_time";
    private static final String CLOUD_SETTINGS_TIPS_DISPLAYING = "cloud_settings_tips_displaying";
    private static final String TAG = "SettingsFragment";
    private static final String HAS_CREATED_FIRST_NOTE = "has_created_first_note";
    private static final String CREATE_FIRST_NOTE_TIME = "create_first_note_time";
    private static final String HN_CLOUD_SWITCH_OPENED_BEFORE = "hncloud_switch_opened_before";
    private static final String ACTION_QUICK_SETTINGS_OPEN_FROM_TIPS =
            "com.hihonor.notes.settings.QUICK_SETTINGS_OPEN_FROM_TIPS";
    private static final String PKG_DOCK = "com.hihonor.hndockbar";
    private static final String QUICK_NOTE_DOCK = "quick_note_dock";
    private static final String AI_SETTINGS =
            "com.hihonor.aidock.settings.activity.AISettingsActivity";
    private static final String DOCK_CLASS =
            "com.hihonor.hndockbar.settings.MultiWinSettingsForSettings";
    private static final String IS_FROM_NOTEPAD = "is_from_notepad";

    /**
     * Parallel arrays loaded from resources. A stored position string is looked up in
     * positionValues, and the index found selects the text in positionSummaries.
     */
    private String[] positionValues = null;
    private String[] positionSummaries = null;
    /**
     * Dialog that sends the user to the dock settings. The dialog handlers clear it, and onDestroy
     * dismisses it so it does not outlive the fragment.
     */
    private AlertDialog dialog = null;
    private SwitchPreference quickNoteSwitch = null;
    private ListPreference entrancePosition = null;
    private SwitchPreference hideEntrance = null;
    /**
     * Opened in onActivityCreated. The preference listener is registered on this object there and
     * removed in onDetach.
     */
    private SharedPreferences quickNotePrefs = null;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = null;
    private OnTouchStateListener callback = null;
    private FloatWindowManager floatWindow = null;
    /**
     * Records which preference XML is loaded now: true for the dock layout, false for the
     * floating-window layout. refreshPreferencesForDock compares it with the current dock
     * availability.
     */
    private boolean dockMode = false;

    /**
     * Runs a chain of early false returns. Where a check shows the user already knows the feature,
     * it also calls setHasShowQuick so later calls stop at the first flag check. If nothing
     * returns early, the tip shows only while fewer than two dismissals are recorded and at least
     * seven whole days have passed since the last one. For example, a tip never dismissed has
     * count 0 and timestamp 0, so the result is true. After one dismissal, count 1 waits seven
     * days. At count 2 the result is false.
     */
    public static boolean shouldShowQuickNoteSettingsTips(Context context) {
        NotePadLog.info(TAG, "shouldShowQuickNoteSettingsTips");
        if (context == null) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: context == null");
            return false;
        }
        if (!AsrFeatureChecker.isAsrSupported()) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: isEverFeatureEnabled = false");
            return false;
        }
        if (HnNotePadApplication.isSecondaryDisplay(context)) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: isInPCScreen");
            return false;
        }
        SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
        if (cloudTipSp == null) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: cloudTipSp is null");
            return false;
        }
        // Any of these means the feature has already been seen, cloned in from a backup, or
        // reached through cloud sync, so the tip is retired for good.
        if (getHasShowQuickFlag(context) == 1
                || NotesBackupContentProvider.isCloneBackBefore(context)
                || cloudTipSp.getBoolean(HN_CLOUD_SWITCH_OPENED_BEFORE, false)) {
            setHasShowQuick(context);
            return false;
        }
        SharedPreferences quickNoteSharePre = QuickNoteUtils.getQuickNoteSp(context);
        if (quickNoteSharePre == null) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: quickNoteSharePre is null");
            return false;
        }
        if (quickNoteSharePre.getBoolean(QUICK_NOTE_SWITCH_OPENED_BEFORE, false)
                || quickNoteSharePre.getBoolean(QUCIK_NOTE_SWITCH, false)) {
            setHasShowQuick(context);
            return false;
        }
        if (CommonUtils2.isParallelSpace()) {
            NotePadLog.warn(TAG, "shouldShowQuickNoteSettingsTips: parallel space not show quick tip.");
            return false;
        }
        if (DockUtils.isDockAppAvailable(context, PKG_DOCK)) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: is new quick note.");
            return false;
        }
        // The stored value is in epoch seconds UTC. The default 0 means 1970, so the first display
        // always meets the seven-day wait. until with DAYS counts whole days only: a dismissal 6
        // days and 23 hours ago gives 6, which still fails the >= 7 test.
        long delta = LocalDateTime.ofEpochSecond(
                quickNoteSharePre.getLong(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_LAST_TIME, 0),
                0, ZoneOffset.UTC)
                .until(LocalDateTime.now(Clock.systemUTC()), ChronoUnit.DAYS);
        NotePadLog.info(TAG, "until " + delta);

        // After two dismissals the tip is used up. The flag is recorded here so future calls
        // return early, and the return below is false because 2 < 2 fails.
        if (quickNoteSharePre.getInt(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS, 0) == 2) {
            setHasShowQuick(context);
        }

        return quickNoteSharePre.getInt(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS, 0) < 2
                && delta >= 7;
    }

    /**
     * Returns true only when the cloud package is installed, sync reports syncing, the cloud
     * switch is not yet opened and sync is supported. After that, the count decides: 0 shows
     * immediately, 1 needs seven whole days since the last dismissal, and 2 or more never shows.
     * For example, count 1 with a dismissal ten days ago gives true; three days ago gives false.
     * The quick-note preferences are fetched only so a null result can end the check.
     */
    private static boolean isCloudTipEligible(Context context) {
        if (!PackageUtils.isCloudInstalled(HnNotePadApplication.getAppContext())) {
            return false;
        }
        if (context == null) {
            return false;
        }
        SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
        if (cloudTipSp == null) {
            return false;
        }
        int cloudDisplayCounts = cloudTipSp.getInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
        LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
        SharedPreferences quickNoteSharePre = QuickNoteUtils.getQuickNoteSp(context);
        if (quickNoteSharePre == null) {
            return false;
        }
        if (!CloudSyncUtils.isSyncing() || CloudSyncUtils.isSwitchOpened()
                || !CloudSyncUtils.isSyncSupported()) {
            return false;
        }
        if (cloudDisplayCounts == 0) {
            return true;
        }
        if (cloudDisplayCounts == 1
                && LocalDateTime.ofEpochSecond(
                cloudTipSp.getLong(CLOUD_SETTINGS_TIPS_DISPLAY_LAST_TIME, 0),
                0, ZoneOffset.UTC)
                .until(now, ChronoUnit.DAYS) >= 7) {
            return true;
        }
        return false;
    }

    /**
     * Runs the cheaper rejections first: no preferences, a secondary display, or the cloud switch
     * already opened once. Only then does it apply the count and interval rules in
     * isCloudTipEligible.
     */
    public static boolean shouldShowCloudSettingsTips(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
        if (cloudTipSp == null) {
            return false;
        }

        if (HnNotePadApplication.isSecondaryDisplay(context)) {
            return false;
        }

        if (cloudTipSp.getBoolean(HN_CLOUD_SWITCH_OPENED_BEFORE, false)) {
            return false;
        }

        return isCloudTipEligible(context);
    }

    /**
     * Records one dismissal in a single edit: the current UTC epoch seconds, the count plus one,
     * and the displaying flag cleared. shouldShowQuickNoteSettingsTips reads the count and time,
     * and clearing the flag lets reportQuickNoteTipsDisplay report the next display.
     */
    public static void hideQuickNoteSettingsTips(Context context) {
        NotePadLog.info(TAG, "hideQuickNoteSettingsTips");
        SharedPreferences quickNoteSharePre = QuickNoteUtils.getQuickNoteSp(context);
        if (quickNoteSharePre == null) {
            NotePadLog.error(TAG, "hideQuickNoteSettingsTips: quickNoteSharePre == null");
            return;
        }
        quickNoteSharePre.edit().putLong(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_LAST_TIME,
                        LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                .putInt(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS,
                        quickNoteSharePre.getInt(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS, 0) + 1)
                .putBoolean(QUICK_NOTE_SETTINGS_TIPS_DISPLAYING, false)
                .apply();
    }

    /**
     * Cloud version of the dismissal bookkeeping. It writes time, incremented count and a cleared
     * displaying flag, which isCloudTipEligible reads afterwards.
     */
    public static void hideCloudSettingsTips(Context context) {
        NotePadLog.info(TAG, "hideCloudSettingsTips");
        SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
        if (cloudTipSp == null) {
            return;
        }
        cloudTipSp.edit()
                .putLong(CLOUD_SETTINGS_TIPS_DISPLAY_LAST_TIME,
                        LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                .putInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS,
                        cloudTipSp.getInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, 0) + 1)
                .putBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, false)
                .apply();
    }

    /**
     * Stores the first-note timestamp only while HAS_CREATED_FIRST_NOTE is still false. It then
     * sets that flag on every call, so later calls leave the first timestamp unchanged. A null
     * context or null preferences does nothing.
     */
    public static void setCreateFirstNoteTime(Context context) {
        if (context != null) {
            SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
            if (cloudTipSp != null) {
                if (!cloudTipSp.getBoolean(HAS_CREATED_FIRST_NOTE, false)) {
                    cloudTipSp.edit().putLong(CREATE_FIRST_NOTE_TIME,
                                    LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                            .apply();
                }
                cloudTipSp.edit().putBoolean(HAS_CREATED_FIRST_NOTE, true).apply();
            }
        }
    }

    /**
     * The displaying flag means each display is reported once, passing the number of earlier
     * dismissals. Repeated calls before hideQuickNoteSettingsTips clears the flag report nothing
     * more.
     */
    public static void reportQuickNoteTipsDisplay(Context context) {
        NotePadLog.info(TAG, "reportQuickNoteTipsDisplay");
        SharedPreferences quickNoteSharePre = QuickNoteUtils.getQuickNoteSp(context);
        if (quickNoteSharePre == null) {
            NotePadLog.error(TAG, "reportQuickNoteTipsDisplay: quickNoteSharePre == null");
            return;
        }
        if (!quickNoteSharePre.getBoolean(QUICK_NOTE_SETTINGS_TIPS_DISPLAYING, false)) {
            NotePadReporter.reportQuickNoteTipsDisplay(context,
                    quickNoteSharePre.getInt(QUICK_NOTE_SETTINGS_TIPS_DISPLAY_COUNTS, 0));
            quickNoteSharePre.edit().putBoolean(QUICK_NOTE_SETTINGS_TIPS_DISPLAYING, true)
                    .apply();
        }
    }

    /**
     * Sets only the cloud displaying flag, which hideCloudSettingsTips clears again.
     */
    public static void reportCloudTipsDisplay(Context context) {
        SharedPreferences cloudTipSp = CloudTipPreferences.getCloudTipPreferences(context);
        if (cloudTipSp == null) {
            NotePadLog.error(TAG, "reportCloudTipsDisplay: cloudTipSp == null");
            return;
        }
        if (!cloudTipSp.getBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, false)) {
            cloudTipSp.edit().putBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, true).apply();
        }
    }

    /**
     * Reads the mirrored Settings.Global value. Only 1 counts as on, and a SecurityException is
     * treated as off.
     */
    public static boolean isQuickNoteSwitchOn(Context context) {
        int isQuickNoteSwitchOpen = 0;
        try {
            isQuickNoteSwitchOpen = android.provider.Settings.Global.getInt(
                    context.getContentResolver(), QUICK_NOTE_SWITCH_STATE, 0);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "SecurityException");
            return false;
        }
        return isQuickNoteSwitchOpen == 1;
    }

    /**
     * A null context returns 0, the same as an unset key, so callers treat it as "not shown yet".
     */
    public static int getHasShowQuickFlag(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "getHasShowQuick: context is null");
            return 0;
        }
        return android.provider.Settings.Global.getInt(context.getContentResolver(),
                HAS_SHOW_QUICKNOTE, 0);
    }

    /**
     * Writes 1 only when the app holds WRITE_SECURE_SETTINGS and the value is still 0. Without
     * that permission nothing is stored, so the tip check repeats its other tests on each call.
     */
    public static void setHasShowQuick(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "setHasShowQuick: context is null");
            return;
        }
        if (CommonUtils2.hasPermission(context,
                Manifest.permission.WRITE_SECURE_SETTINGS)) {
            if (getHasShowQuickFlag(context) == 0) {
                NotePadLog.info(TAG, "shouldShowQuickNoteSettingsTips: is old phone");
                android.provider.Settings.Global.putInt(context.getContentResolver(),
                        HAS_SHOW_QUICKNOTE, 1);
            }
        }
    }

    /**
     * Preferences and their listener are set up here rather than in onCreate because they need the
     * host activity. The list also gets a touch listener that reports touch state through
     * callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        Activity activity = getActivity();
        if (activity != null) {
            quickNotePrefs = activity.getSharedPreferences(QUICK_NOTE, Context.MODE_PRIVATE);
            registerPrefsListener();
        }
        if (rootView != null) {
            View list = rootView.findViewById(android.R.id.list);
            // The divider is removed only when the list is the Honor ListView subclass.
            if (list instanceof ListView) {
                ((ListView) list).setDivider(null);
            }
            // The listener returns false for every event, so the list still scrolls and handles
            // clicks as usual.
            list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (callback == null) {
                        return false;
                    }
                    // ACTION_UP reports false; every other action, such as DOWN or MOVE, reports
                    // true.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        callback.onTouchStateChanged(false);
                    } else {
                        callback.onTouchStateChanged(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Picks the preference XML from dock availability and records the result in dockMode. It also
     * stores QUICK_NOTE_DOCK as the opposite of dock mode. In dock mode, entrancePosition and
     * hideEntrance stay null, so every later use of them is skipped by null checks.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NotePadLog.info(TAG, "onCreate");
        SharedPreferences quickNoteSharePre = QuickNoteUtils.getQuickNoteSp(getContext());

        if (DockUtils.isDockAppAvailable(getContext(), PKG_DOCK)) {
            dockMode = true;
            if (quickNoteSharePre != null) {
                quickNoteSharePre.edit().putBoolean(QUICK_NOTE_DOCK, false).apply();
            }
            addPreferencesFromResource(R.xml.quick_note_dock_settings);
            DockUtils.dealFristOpenDock(getContext());
        } else {
            dockMode = false;
            if (quickNoteSharePre != null) {
                quickNoteSharePre.edit().putBoolean(QUICK_NOTE_DOCK, true).apply();
            }
            addPreferencesFromResource(R.xml.quick_note_settings);
            entrancePosition = (ListPreference) findPreference(ENTRANCE_POSITION);
            hideEntrance = (SwitchPreference) findPreference(HIDE_THE_ENTRANCE);
        }
        // The position arrays are loaded in both modes; refreshPreferencesForDock can later switch
        // to the floating layout, which needs them.
        Resources resources = getResources();
        positionValues = resources.getStringArray(R.array.values_entries_entrance_position);
        positionSummaries = resources.getStringArray(R.array.quick_note_setting_position);
        quickNoteSwitch = (SwitchPreference) findPreference(QUCIK_NOTE_SWITCH);
        if (entrancePosition != null) {
            entrancePosition.setOnPreferenceChangeListener(this);
        }
        if (quickNoteSwitch != null) {
            quickNoteSwitch.setOnPreferenceChangeListener(this);
            if (CommonUtils2.isSupportAiDock(getContext())) {
                quickNoteSwitch.setSummary(R.string.notepad_quick_notes_open_explain_2_ai);
            }
        }
        if (hideEntrance != null) {
            // Fills the hide-switch summary's format placeholder with the literal 5.
            String summary = String.format(
                    getResources().getString(R.string.list_settings_quick_record_hide_2), 5);
            hideEntrance.setSummary(summary);
            hideEntrance.setOnPreferenceChangeListener(this);
        }

        // floatWindow stays null without a context, and applyFloatWindowPosition then does
        // nothing.
        if (getContext() != null) {
            floatWindow = FloatWindowManager.getInstance(getContext());
        }
    }

    /**
     * Dismissing here stops a dialog still showing from leaking its window once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Pairs with registerPrefsListener in onActivityCreated, so the preferences file no longer
     * calls into a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterPrefsListener();
    }

    /**
     * Returning true accepts the new value. Only the quick-note switch can reject a change,
     * through applyQuickNoteSwitch.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            return true;
        }
        String key = preference.getKey();
        Context context = preference.getContext();
        switch (key) {
            case ENTRANCE_POSITION:
                // An unknown string falls back to summary index 1 in findPositionIndex. A
                // non-numeric string also falls back to position 1 in the parse below.
                String strPosition = (String) newValue;
                if (positionSummaries != null && entrancePosition != null) {
                    entrancePosition.setSummary(
                            positionSummaries[findPositionIndex(strPosition)]);
                }
                int position = 1;
                try {
                    position = Integer.parseInt(strPosition);
                } catch (NumberFormatException e) {
                    NotePadLog.error(TAG, "parse position value error");
                }
                // Saves the position first, then moves the live floating window.
                // applyFloatWindowPosition treats 1 as the right side.
                QuickNoteUtils.setFloatWindowPosition(getContext(), position);
                applyFloatWindowPosition(position);
                break;
            case HIDE_THE_ENTRANCE:
                // Updates the UI, saves the choice, and schedules the hide or show on the shared
                // FloatWindowManager. The report runs only when the preference has a context.
                boolean isChecked = (Boolean) newValue;
                setSwitchChecked(isChecked, hideEntrance);
                if (context == null) {
                    break;
                }
                QuickNoteUtils.setHideFloatWindow(context, isChecked);
                FloatWindowManager.getInstance(context).scheduleHide(isChecked);
                if (isChecked) {
                    NotePadReporter.reportHideEntranceOpen(context);
                } else {
                    NotePadReporter.reportHideEntranceClose(context);
                }
                break;
            case QUCIK_NOTE_SWITCH:
                // A close is always reported here. An open is reported here only in dock mode,
                // because in floating-window mode enableQuickNote sends the open report.
                boolean isQuickNoteSwitch = (Boolean) newValue;
                if (!isQuickNoteSwitch) {
                    NotePadReporter.reportSuCloseQuickNote(context);
                } else if (getActivity() != null && isAdded()
                        && DockUtils.isDockAppAvailable(getContext(), PKG_DOCK)) {
                    Intent intent = getActivity().getIntent();
                    int fromTips = intent != null
                            && ACTION_QUICK_SETTINGS_OPEN_FROM_TIPS.equals(intent.getAction()) ? 1 : 0;
                    NotePadReporter.reportSuOpenQuickNote(context, fromTips);
                }
                // Returning false rejects the change, so the switch stays as it was. This happens
                // when the dock cannot take another entry, or when overlay permission is missing
                // in floating-window mode.
                return applyQuickNoteSwitch(isQuickNoteSwitch);
            // Keys not listed are accepted without side effects.
            default:
                break;

        }
        return true;
    }

    /**
     * Re-checks the mode first so the preference fields point at the current screen. The switch
     * then shows on if either the floating entrance is shown or the dock status is at least 1. In
     * floating-window mode, a revoked overlay permission turns the feature off. Finally the
     * resulting state is copied into Settings.Global.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPreferencesForDock();
        boolean isQuickNoteSwitch = QuickNoteUtils.isShowEntrance(getContext());
        boolean isHideEntrance = QuickNoteUtils.isHideFloatWindow(getContext());
        setSwitchChecked(isQuickNoteSwitch, quickNoteSwitch);
        setSwitchChecked(isHideEntrance, hideEntrance);
        if (isQuickNoteSwitch) {
            setSwitchChecked(true, quickNoteSwitch);
        } else if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
            setSwitchChecked(true, quickNoteSwitch);
        } else {
            setSwitchChecked(false, quickNoteSwitch);
        }
        // Does nothing in dock mode, where entrancePosition is null.
        updatePositionSummary();
        if (!DockUtils.isDockAppAvailable(getContext(), PKG_DOCK)) {
            checkOverlayOnResume();
        }

        syncQuickNoteSwitchState();
    }

    /**
     * Rebuilds the screen when dock availability differs from dockMode, for example when the dock
     * package was installed or removed while the screen was in the background. Every preference is
     * removed, the other XML is loaded, and the change listeners and summaries are bound again to
     * the new preference objects.
     */
    private void refreshPreferencesForDock() {
        boolean isInstallDock = DockUtils.isDockAppAvailable(getContext(), PKG_DOCK);
        if (dockMode != isInstallDock && getPreferenceScreen() != null) {
            getPreferenceScreen().removeAll();
        }
        if (dockMode && !isInstallDock) {
            dockMode = false;
            addPreferencesFromResource(R.xml.quick_note_settings);
            if (findPreference(QUCIK_NOTE_SWITCH) instanceof SwitchPreference) {
                quickNoteSwitch = (SwitchPreference) findPreference(QUCIK_NOTE_SWITCH);
                quickNoteSwitch.setOnPreferenceChangeListener(this);
                if (CommonUtils2.isSupportAiDock(getContext())) {
                    quickNoteSwitch.setSummary(R.string.notepad_quick_notes_open_explain_2_ai);
                }
            }
            if (findPreference(ENTRANCE_POSITION) instanceof ListPreference) {
                entrancePosition = (ListPreference) findPreference(ENTRANCE_POSITION);
                entrancePosition.setOnPreferenceChangeListener(this);
            }
            if (findPreference(HIDE_THE_ENTRANCE) instanceof SwitchPreference) {
                hideEntrance = (SwitchPreference) findPreference(HIDE_THE_ENTRANCE);
                hideEntrance.setOnPreferenceChangeListener(this);
            }
            // A dock status above 0 means the entry was on through the dock. When moving to
            // floating mode, the state is carried over by enabling at once if overlay permission
            // exists, or by prompting for it.
            int quickNoteNewStatus = DockUtils.getQuickNoteNewStatus(getContext());
            if (quickNoteNewStatus > 0) {
                requestOverlayPermission(true);
            }
        }
        if (!dockMode && isInstallDock) {
            dockMode = true;
            addPreferencesFromResource(R.xml.quick_note_dock_settings);
            if (findPreference(QUCIK_NOTE_SWITCH) instanceof SwitchPreference) {
                quickNoteSwitch = (SwitchPreference) findPreference(QUCIK_NOTE_SWITCH);
                quickNoteSwitch.setOnPreferenceChangeListener(this);
                if (CommonUtils2.isSupportAiDock(getContext())) {
                    quickNoteSwitch.setSummary(R.string.notepad_quick_notes_open_explain_2_ai);
                }
            }
            // The dock layout has no position or hide preferences. Clearing the fields stops the
            // handlers from updating preferences that are no longer on screen.
            entrancePosition = null;
            hideEntrance = null;
            DockUtils.dealFristOpenDock(getContext());
        }
    }

    /**
     * Writes 1 or 0 from QuickNoteUtils.isShowEntrance. If the write is denied with a
     * SecurityException, it is only logged and the global value keeps its old content.
     */
    private void syncQuickNoteSwitchState() {
        if (getContext() == null) {
            return;
        }
        int isQuickNoteOpen = QuickNoteUtils.isShowEntrance(getContext()) ? 1 : 0;
        try {
            android.provider.Settings.Global.putInt(getContext().getContentResolver(),
                    QUICK_NOTE_SWITCH_STATE, isQuickNoteOpen);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "SecurityException");
        }
    }

    /**
     * The argument is the state to apply. The order is: the switch UI, the saved state, the
     * Settings.Global copy, then the opened-before record, which runs for either value. Reporting
     * needs an attached fragment and an application context; otherwise it returns quietly after
     * the state is already saved.
     */
    void enableQuickNote(boolean isShowTips) {
        setSwitchChecked(isShowTips, quickNoteSwitch);
        QuickNoteUtils.setQuickNoteState(getContext(), isShowTips);
        syncQuickNoteSwitchState();
        markQuickNoteOpenedBefore();

        Activity hostActivity = getActivity();
        if (hostActivity == null || !isAdded()) {
            return;
        }
        Context appContext = hostActivity.getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (isShowTips) {
            Intent intent = hostActivity.getIntent();
            int fromTips = intent != null
                    && ACTION_QUICK_SETTINGS_OPEN_FROM_TIPS.equals(intent.getAction()) ? 1 : 0;
            NotePadReporter.reportSuOpenQuickNote(appContext, fromTips);
        } else {
            NotePadReporter.reportSuCloseQuickNote(appContext);
        }
    }

    /**
     * Stores the first-enable timestamp only while the opened-before flag is false, then sets the
     * flag. That flag has the same key name that shouldShowQuickNoteSettingsTips checks to stop
     * offering the tip.
     */
    private void markQuickNoteOpenedBefore() {
        if (quickNotePrefs != null) {
            // Determine whether this is the first time it has been turned on
            boolean quickNoteSwitchOpenedBefore = quickNotePrefs.getBoolean(
                    QUICK_NOTE_SWITCH_OPENED_BEFORE, false);
            if (!quickNoteSwitchOpenedBefore) {
                quickNotePrefs.edit()
                        .putLong(QUICK_NOTE_SETTINGS_OPEN_FIRST_TIME,
                                LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                        .apply();
            }
            quickNotePrefs.edit().putBoolean(QUICK_NOTE_SWITCH_OPENED_BEFORE, true).apply();
        }
    }

    /**
     * Turns off the UI switch, the saved state and the global copy. It sends no report; callers
     * such as onPreferenceChange report the close themselves.
     */
    void disableQuickNote() {
        setSwitchChecked(false, quickNoteSwitch);
        QuickNoteUtils.setQuickNoteState(getContext(), false);
        syncQuickNoteSwitchState();
    }

    /**
     * The return value becomes the result of onPreferenceChange. In floating mode the change is
     * accepted only if overlay permission is already granted; otherwise requestOverlayPermission
     * has shown its dialog and left the switch unchecked. In dock mode the change is rejected when
     * launchQuickNoteEntry fails. Turning the switch off always succeeds, after closing any dock
     * entry whose status is at least 1.
     */
    private boolean applyQuickNoteSwitch(boolean isQuickNoteSwitch) {
        if (isQuickNoteSwitch) {
            if (!DockUtils.isDockAppAvailable(getContext(), PKG_DOCK)) {
                requestOverlayPermission(isQuickNoteSwitch);
                return android.provider.Settings.canDrawOverlays(getActivity());
            } else {
                if (!launchQuickNoteEntry()) {
                    return false;
                }
            }
        } else {
            if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
                DockUtils.closeNewQuickNote(getContext());
            }
            disableQuickNote();
        }
        return true;
    }

    /**
     * Catches a permission revoked in system settings while the screen was away, and turns the
     * feature off to match.
     */
    private void checkOverlayOnResume() {
        if (!android.provider.Settings.canDrawOverlays(getActivity())) {
            disableQuickNote();
        }
    }

    /**
     * With permission granted it enables immediately. Otherwise it unchecks the switch and shows
     * the permission dialog; OverlayPermissionCallback keeps the switch off if the user declines.
     * An IllegalArgumentException from the dialog is only logged, and the switch stays unchecked.
     */
    private void requestOverlayPermission(boolean isQuickNoteSwitch) {
        if (android.provider.Settings.canDrawOverlays(getActivity())) {
            enableQuickNote(isQuickNoteSwitch);
        } else {
            try {
                setSwitchChecked(false, quickNoteSwitch);
                PermissionUtils.showInternalPermissionDialog(getActivity(),
                        Manifest.permission.SYSTEM_ALERT_WINDOW, 1000,
                        new OverlayPermissionCallback());
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "showInternalPermissionDialog  error");
            }
        }
    }
    /**
     * The listener receives the touch states produced by the list's touch listener in
     * onActivityCreated. Passing null stops the reports.
     */
    public void setCallBack(OnTouchStateListener touchStateListener) {
        this.callback = touchStateListener;
    }

    /**
     * Position 1 means the right side and any other value means the left. For example, a list
     * value of "0" parses to 0 and places the window on the left.
     */
    private void applyFloatWindowPosition(int position) {
        if (floatWindow == null) {
            return;
        }
        boolean isRight = position == 1;
        NotePadLog.info(TAG, "setFloatWindowPosition isRight = " + isRight);
        floatWindow.setRightSide(isRight);
    }

    /**
     * Clears the field so a later registerPrefsListener creates a new listener.
     */
    private void unregisterPrefsListener() {
        if (prefsChangeListener != null && quickNotePrefs != null) {
            quickNotePrefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            prefsChangeListener = null;
        }
    }

    /**
     * Tolerates null because dock mode leaves hideEntrance and entrancePosition unset.
     */
    private void setSwitchChecked(boolean isQuickNoteSwitch, SwitchPreference preference) {
        if (preference != null) {
            preference.setChecked(isQuickNoteSwitch);
        }
    }

    /**
     * The listener object is created once and registered on each call. quickNotePrefs must already
     * be set, which onActivityCreated does before calling this. External writes to the quick_note
     * file then update the switch, the position summary or the hide switch while the screen is
     * open.
     */
    private void registerPrefsListener() {
        if (prefsChangeListener == null) {
            prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                        String key) {
                    switch (key) {
                        case QUCIK_NOTE_SWITCH:
                            boolean isQuickNoteSwitch = sharedPreferences.getBoolean(key, false);
                            if (quickNoteSwitch != null) {
                                quickNoteSwitch.setChecked(isQuickNoteSwitch);
                            }
                            break;
                        case "entrance_posistion":
                            // The stored int is used directly as an index into positionSummaries;
                            // unlike the other summary paths, this one does not go through
                            // findPositionIndex.
                            int newPosition = sharedPreferences.getInt(key, 1);
                            if (positionSummaries != null && entrancePosition != null) {
                                entrancePosition.setSummary(positionSummaries[newPosition]);
                            }
                            break;
                        case HIDE_ENTRANCE_SWITCH:
                            boolean isHideEntrance = sharedPreferences.getBoolean(
                                    HIDE_ENTRANCE_SWITCH, false);
                            if (hideEntrance != null) {
                                hideEntrance.setChecked(isHideEntrance);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        quickNotePrefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    /**
     * Linear search for an exact string match in positionValues. When nothing matches, or the
     * array is missing, it returns index 1. For example, an empty string returns 1.
     */
    private int findPositionIndex(String strPosition) {
        int index = 1;
        if (positionValues != null) {
            for (int i = 0; i < positionValues.length; i++) {
                if (strPosition.equals(positionValues[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Turns the saved boolean into "1" or "0" and maps it through positionValues, so the summary
     * matches the values the list itself stores.
     */
    private void updatePositionSummary() {
        if (entrancePosition != null && positionSummaries != null) {
            int position = QuickNoteUtils.isEntrancePositionOne(getContext()) ? 1 : 0;
            entrancePosition.setSummary(positionSummaries[findPositionIndex(
                    Integer.toString(position))]);
        }
    }

    /**
     * Runs when the user declines the overlay permission dialog, so the switch does not stay on
     * without permission.
     */
    private class OverlayPermissionCallback implements PermissionUtils.NegativeClickListener {
        @Override
        public void onNegativeOnClick() {
            setSwitchChecked(false, quickNoteSwitch);
        }
    }

    /**
     * When the dock package is installed but its interact state is 0, any dock quick-note entry is
     * closed before the status is read. The switch then shows on only for a status of at least 1,
     * and in that case the opened-before record is updated too.
     */
    public void syncSwitchWithState() {
        if (CommonUtils2.isPackageInstalled(getContext(), PKG_DOCK)
                && DockUtils.getMultiWinInteractState(getContext()) == 0) {
            DockUtils.closeNewQuickNote(getContext());
        }
        if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
            setSwitchChecked(true, quickNoteSwitch);
            markQuickNoteOpenedBefore();
            return;
        }
        setSwitchChecked(false, quickNoteSwitch);

    }

    /**
     * The message depends on AI dock support. Cancel unchecks the switch, and confirm opens the
     * dock settings. The dialog is kept in the field so onDestroy can dismiss it, and it is shown
     * only while the activity is active. The lambda parameter named dialog hides the field, so the
     * handlers clear the field through this.dialog.
     */
    private void showGotoOpenDockDialog() {
        if (getActivity() == null || getContext() == null) {
            NotePadLog.warn(TAG, "showGotoOpenDockActivity activity is null");
            return;
        }
        int msgId = R.string.notepad_quick_notes_settings_multiwindow;
        if (CommonUtils2.isSupportAiDock(getContext())) {
            msgId = R.string.notepad_quick_notes_settings_ai;
        }
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity())
                .setMessage(msgId)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    onDialogCancel(dialog, which);
                })
                .setPositiveButton(R.string.hn_grantpermission_dlg_set, (dialog, which) -> {
                    onDialogConfirm(dialog, which);
                });
        dialog = build.create();
        if (dialog != null && NotesUtils.isActivityActive(this)) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(getActivity(), dialog);
        }
    }

    /**
     * Unchecks the switch because the user declined to enable the dock, then drops the stored
     * dialog.
     */
    private void onDialogCancel(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            if (quickNoteSwitch != null) {
                quickNoteSwitch.setChecked(false);
            }
            this.dialog = null;
        }
    }

    /**
     * Builds an explicit intent for the dock package. It targets the AI settings activity when AI
     * dock support is present, otherwise the multi-window settings class, and adds IS_FROM_NOTEPAD
     * with value 1.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        Intent intent = new Intent();
        intent.setPackage(PKG_DOCK);
        intent.setClassName(PKG_DOCK,
                CommonUtils2.isSupportAiDock(getContext())
                        ? AI_SETTINGS
                        : DOCK_CLASS);
        intent.putExtra(IS_FROM_NOTEPAD, 1);
        CommonUtils2.startActivitySafely(getContext(), intent);
    }

    /**
     * With interact state 1, the entry is enabled directly by setting the dock status to 1. If the
     * dock's maximum is already reached, it shows a toast and returns false, which rejects the
     * switch change. Any other state shows the dock dialog and returns true, so the switch stays
     * on while the dialog is open and Cancel turns it off again.
     */
    private boolean launchQuickNoteEntry() {
        if (DockUtils.getMultiWinInteractState(getContext()) == 1) {
            if (DockUtils.isDockMaxNumEnabled(getContext())) {
                int strId = R.string.notepad_quick_notes_failed_toast;
                if (CommonUtils2.isSupportAiDock(getContext())) {
                    strId = R.string.notepad_quick_notes_failed_toast_ai;
                }
                Toast.makeText(getContext(), strId, Toast.LENGTH_SHORT).show();
                return false;
            }
            DockUtils.setQuickNoteNewStatus(getContext(), 1);
        } else {
            showGotoOpenDockDialog();
        }
        return true;
    }
    /**
     * Receives true while a touch on the settings list is in progress and false when the finger
     * lifts.
     */
    public interface OnTouchStateListener {
        void onTouchStateChanged(boolean isTouching);
    }
}
