/*
 * Settings screen for note locking that lists a fingerprint switch, a face switch and a show type
 * item in the settings_lock category. onCreate builds the toolbar and inflates the preferences,
 * then registers a listener so that bind flags written elsewhere recheck the matching switch. Each
 * onResume empties the category and re-adds switches for the abilities the device reports now,
 * ordered finger, face, then show type. onDestroy removes the listener and dismisses any dialog
 * the show type item has open.
 */
package com.hihonor.notes.locked.view;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toolbar;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.settings.BaseBlurPreferenceActivity;
import com.hihonor.notes.settings.SettingsLockFaceProgram;
import com.hihonor.notes.settings.SettingsLockFingerProgram;
import com.hihonor.notes.settings.SettingsLockShowProgram;

public class LockedSettingNaviActivity extends BaseBlurPreferenceActivity {
    /**
     * Lock preference store from LockedPreferenceUtils; it must be set before
     * registerPreferenceListener, which skips registration while it is null.
     */
    private SharedPreferences preferences;

    /**
     * Held in a field because SharedPreferences keeps only weak references to change listeners, so
     * without it the listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private SettingsLockFaceProgram faceProgram;

    private SettingsLockFingerProgram fingerProgram;

    private SettingsLockShowProgram showProgram;

    /**
     * Captured in onContentChanged and returned as the scrollable view for the blur base class.
     */
    private ListView listView;

    /**
     * Abilities as last read in onResume or updateLockPreferences; they decide which switches
     * appear.
     */
    private boolean fingerLockEnabled = false;

    private boolean faceLockEnabled = false;

    @Override
    public ViewGroup bindBottomSheetView() {
        // This screen has no bottom sheet.
        return null;
    }

    @Override
    public ViewGroup bindScrollableView() {
        return listView;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        listView = getListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurvedScreenUtils.fitCurvedScreen(this);
        CommonUtils2.applyWindowStyle(getWindow(), this);
        setContentView(R.layout.layout_lock_settings);
        initLockSettings();
        // Fetched after initLockSettings has built the programs the listener updates, and before
        // the listener is registered.
        preferences = LockedPreferenceUtils.getLockPreferences(this);
        registerPreferenceListener();
        CommonUtils2.setupWindow(this);
        ListView listViews = findViewById(android.R.id.list);
        // Both overscroll areas are painted with the magic_transparent colour.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.magic_transparent));
        listViews.setOverscrollHeader(colorDrawable);
        listViews.setOverscrollFooter(colorDrawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPreferenceListener();
        // The show type item may own a dialog, and dismissing it here keeps it from outliving the
        // activity.
        if (showProgram != null) {
            showProgram.dismissDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the lock category on each resume, so a fingerprint or face ability added or removed
     * while away is reflected. Example: with finger only, finger sits at order 0 and show type at
     * 2, while the face program is rebuilt and removed even though it was never added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fingerLockEnabled = LockedPreferenceUtils.hasFingersAbility(this);
        faceLockEnabled = LockedPreferenceUtils.hasFacesAbility(this);
        PreferenceGroup preferenceGroup = getPreferenceScreen();
        if (preferenceGroup == null) {
            return;
        }
        // The cast expects the settings_category_lock key to name a PreferenceCategory.
        PreferenceCategory preferenceCategory = (PreferenceCategory) preferenceGroup.findPreference("settings_category_lock");
        if (preferenceCategory != null) {
            preferenceCategory.removeAll();
        }
        // If neither ability exists, the programs that were built earlier stay hidden.
        if (fingerLockEnabled || faceLockEnabled) {
            if (fingerLockEnabled && preferenceCategory != null) {
                if (fingerProgram == null) {
                    initFingerProgram();
                }
                preferenceCategory.addPreference(fingerProgram);
                fingerProgram.setOrder(0);
            }
            if (faceLockEnabled && preferenceCategory != null) {
                if (faceProgram == null) {
                    initFaceProgram();
                }
                preferenceCategory.addPreference(faceProgram);
                faceProgram.setOrder(1);
            }
            // A missing ability has its program recreated and then removed; removing a preference
            // not in the category leaves the category unchanged.
            if (!fingerLockEnabled) {
                initFingerProgram();
                if (preferenceCategory != null && fingerProgram != null) {
                    preferenceCategory.removePreference(fingerProgram);
                }
            }
            if (!faceLockEnabled) {
                initFaceProgram();
                if (preferenceCategory != null && faceProgram != null) {
                    preferenceCategory.removePreference(faceProgram);
                }
            }
        }
        // Show type is re-added whenever it exists, even when neither ability is present.
        if (preferenceCategory != null && showProgram != null) {
            preferenceCategory.addPreference(showProgram);
            showProgram.setOrder(2);
        }
    }

    private void close() {
        finish();
    }

    private void onNavigationClicked(View view) {
        close();
    }

    private void initFaceProgram() {
        faceProgram = new SettingsLockFaceProgram(this);
        faceProgram.setKey("bind_face_id_switch");
    }

    private void initFingerProgram() {
        fingerProgram = new SettingsLockFingerProgram(this);
        fingerProgram.setKey("bind_finger_id_switch");
    }

    private void initShowProgram() {
        showProgram = new SettingsLockShowProgram(this);
        showProgram.setKey("bind_show_type_switch");
    }

    /**
     * First build of the category from settings_lock: each program for a present ability is
     * created fresh and added, and the show type program is always created. Finger takes order 0
     * even though face is added first, so finger is listed above face.
     */
    private void updateLockPreferences() {
        addPreferencesFromResource(R.xml.settings_lock);
        PreferenceGroup preferenceGroup = getPreferenceScreen();
        if (preferenceGroup == null) {
            return;
        }
        PreferenceCategory preferenceCategory = (PreferenceCategory) preferenceGroup.findPreference("settings_category_lock");
        preferenceCategory.removeAll();
        faceLockEnabled = LockedPreferenceUtils.hasFacesAbility(this);
        fingerLockEnabled = LockedPreferenceUtils.hasFingersAbility(this);
        if (faceLockEnabled) {
            initFaceProgram();
            if (faceProgram != null) {
                preferenceCategory.addPreference(faceProgram);
                faceProgram.setOrder(1);
            }
        }
        if (fingerLockEnabled) {
            initFingerProgram();
            if (fingerProgram != null) {
                preferenceCategory.addPreference(fingerProgram);
                fingerProgram.setOrder(0);
            }
        }
        initShowProgram();
        if (showProgram != null) {
            preferenceCategory.addPreference(showProgram);
            showProgram.setOrder(2);
        }
    }

    /**
     * The toolbar's back arrow finishes the activity through onNavigationClicked.
     */
    private void initToolbar() {
        Toolbar toolbar = getToolbar();
        setActionBar(toolbar);
        toolbar.setTitle(R.string.ActionBar_NoteSettings_Settings);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    private void initLockSettings() {
        initToolbar();
        updateLockPreferences();
    }

    /**
     * Creates the listener once, reusing it if present, then registers it when preferences exist.
     * Only the face and finger bind keys are handled, and each sets its switch to the stored
     * value, or false when the value is missing.
     */
    private void registerPreferenceListener() {
        if (preferenceListener == null) {
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    switch (key) {
                        case "LOCK_PREFERENCE_FACES_BIND":
                            faceProgram.setChecked(sp.getBoolean(key, false));
                            break;
                        case "LOCK_PREFERENCE_FINGERS_BIND":
                            fingerProgram.setChecked(sp.getBoolean(key, false));
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    /**
     * Clears the field after unregistering, so a later register call creates and registers a new
     * listener.
     */
    private void unregisterPreferenceListener() {
        if (preferenceListener != null && preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
        }
    }
}
