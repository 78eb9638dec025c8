/*
 * Settings screen with up to two switches, fingerprint and face, each shown only when LockUtils
 * reports the device supports it. onCreate builds the toolbar, loads the preference XML and
 * empties it, adds the supported switches, sets each from its stored bound flag, and registers a
 * listener on the lock preferences that onDestroy unregisters. Toggling a switch goes through
 * onPreferenceChange, which rechecks support, saves the bind flag with
 * LockUtils.saveBooleanPreference and shows a toast. onResume rebuilds the list from the current
 * support state.
 */
package com.hihonor.android.notepad.locked.view;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.ActivityHelper;
import com.hihonor.android.notepad.locked.util.LockUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

public class LockedSettingNaviActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {
    SwitchPreference faceSwitch;

    SwitchPreference fingerSwitch;

    private SharedPreferences mLockPreferences;

    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

    private boolean hasFace = false;

    private boolean hasFinegerPrint = false;

    /**
     * Creates a fresh switch on every call, replacing any earlier instance in the field; its key
     * is what routes changes to the face case in onPreferenceChange.
     */
    private void initFaceSwitch() {
        faceSwitch = new SwitchPreference(this);
        faceSwitch.setTitle(R.string.notepad_setting_face_title);
        faceSwitch.setKey("bind_face_id_switch");
        faceSwitch.setOnPreferenceChangeListener(this);
    }

    /**
     * Same as initFaceSwitch for fingerprint; the key selects the fingerprint case in
     * onPreferenceChange.
     */
    private void initFingerSwitch() {
        fingerSwitch = new SwitchPreference(this);
        fingerSwitch.setTitle(R.string.notepad_setting_finger_title);
        fingerSwitch.setKey("bind_finger_id_switch");
        fingerSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivityStyle(this);
        DeviceUtils.applyWindowStyle(getWindow(), this);
        setContentView(R.layout.layout_lock_settings);
        RelativeLayout toolbarLayout = findViewById(R.id.toolbar_container_watermark);
        HwToolbar mHwToolbar = findViewById(R.id.hwtoolbar_watermark);
        setActionBar(mHwToolbar);
        mHwToolbar.setTitle(R.string.ActionBar_NoteSettings_Settings);
        mHwToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        mHwToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        mHwToolbar.setNavigationOnClickListener((View v) -> {
            onBackPressed();
        });
        // The XML is loaded only to obtain a PreferenceScreen; removeAll then discards its entries
        // so only the switches added below remain.
        addPreferencesFromResource(R.xml.settings_switch);
        PreferenceScreen root = getPreferenceScreen();
        if (root != null) {
            root.removeAll();
            hasFace = LockUtils.isFaceSupported(LockedSettingNaviActivity.this);
            hasFinegerPrint = LockUtils.isFingerprintSupported(LockedSettingNaviActivity.this);
            if (hasFace) {
                initFaceSwitch();
                if (faceSwitch != null) {
                    root.addPreference(faceSwitch);
                    // setOrder puts fingerprint (0) above face (1) when both are shown, whatever
                    // the order they were added in.
                    faceSwitch.setOrder(1);
                }
            }
            if (hasFinegerPrint) {
                initFingerSwitch();
                if (fingerSwitch != null) {
                    root.addPreference(fingerSwitch);
                    fingerSwitch.setOrder(0);
                }
            }
        }
        final RelativeLayout contentView = findViewById(R.id.settings_root);
        if (DeviceUtils.needAdjustLayout(this)) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this, contentView));
        }

        // The listener is created once and registered on the lock preferences; the field keeps a
        // strong reference, which matters because SharedPreferences holds registered listeners
        // only weakly.
        mLockPreferences = LockUtils.getLockPreferences(this);
        if (mPreferenceChangeListener == null) {
            mPreferenceChangeListener = new LockPreferenceListener(LockedSettingNaviActivity.this);
        }
        if (mLockPreferences != null) {
            mLockPreferences.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        }
        // Checked states come from the stored bound flags rather than the switch's own value, so
        // each creation reflects the state LockUtils reports.
        if (fingerSwitch != null) {
            if (LockUtils.isFingerprintBound(LockedSettingNaviActivity.this)) {
                fingerSwitch.setChecked(true);
            } else {
                fingerSwitch.setChecked(false);
            }
        }
        if (faceSwitch != null) {
            if (LockUtils.isFaceBound(LockedSettingNaviActivity.this)) {
                faceSwitch.setChecked(true);
            } else {
                faceSwitch.setChecked(false);
            }
        }
        ListView listView = findViewById(android.R.id.list);
        ColorDrawable headerFooterColor = new ColorDrawable(getResources().getColor(R.color.magic_transparent));
        listView.setOverscrollHeader(headerFooterColor);
        listView.setOverscrollFooter(headerFooterColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks cover the case where getLockPreferences returned null and nothing was
        // registered; nulling the field afterwards prevents a second unregister.
        if (mPreferenceChangeListener != null && mLockPreferences != null) {
            mLockPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
            mPreferenceChangeListener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the switch take the new value; returning false keeps its old one.
        if (preference == null) {
            return true;
        }
        String key = preference.getKey();
        // 选中值为改变后的值
        boolean newBooleanValue = false;
        // A value that is not a Boolean is treated as off.
        if (newValue instanceof Boolean) {
            newBooleanValue = (Boolean) newValue;
        }
        boolean selectedValue = newBooleanValue;
        // Both preferences given this listener here get a key in initFaceSwitch or
        // initFingerSwitch; a null key would make this string switch throw.
        switch (key) {
            case "bind_face_id_switch":
                // Support is checked again at change time because it can differ from when the
                // switch was shown.
                if (LockUtils.isFaceSupported(LockedSettingNaviActivity.this) == true) {
                    LockUtils.saveBooleanPreference(
                            LockedSettingNaviActivity.this,
                            "LOCK_PREFERENCE_FACES_BIND",
                            selectedValue);
                    if (selectedValue) {
                        Toast.makeText(this, R.string.notepad_face_has_bind, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.notepad_face_has_close, Toast.LENGTH_SHORT).show();
                    }
                    // Sets the switch held in the field directly, in addition to the framework's
                    // own update after true is returned.
                    setPreferenceChecked(faceSwitch, selectedValue);
                    return true;
                } else {
                    Toast.makeText(this, R.string.notepad_face_unsupport, Toast.LENGTH_SHORT).show();
                    // Returns false when face unlock is unsupported, so the switch keeps its state
                    // since no bind flag is saved.
                    return false;
                }
            case "bind_finger_id_switch":
                if (LockUtils.isFingerprintSupported(LockedSettingNaviActivity.this)) {
                    LockUtils.saveBooleanPreference(
                            LockedSettingNaviActivity.this,
                            "LOCK_PREFERENCE_FINGERS_BIND",
                            selectedValue);
                    if (selectedValue) {
                        Toast.makeText(this, R.string.notepad_finger_has_bind, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.notepad_finger_has_close, Toast.LENGTH_SHORT).show();
                    }
                    setPreferenceChecked(fingerSwitch, selectedValue);
                    return true;
                } else {
                    // As in the face case, nothing is saved and returning false keeps the switch
                    // unchanged.
                    Toast.makeText(this, R.string.notepad_finger_unsupport, Toast.LENGTH_SHORT).show();
                    return false;
                }
            // Keys other than the two switch keys are accepted with no side effects.
            default:
                return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Support is read again because it may have changed while the activity was not in front.
        hasFinegerPrint = LockUtils.isFingerprintSupported(LockedSettingNaviActivity.this);
        hasFace = LockUtils.isFaceSupported(LockedSettingNaviActivity.this);

        PreferenceScreen root = getPreferenceScreen();
        if (root != null) {
            // Emptying the screen first lets the steps below re-add only what is supported now.
            root.removeAll();
        }
        // When neither is supported, any switches created earlier stay hidden.
        if (!hasFinegerPrint && !hasFace) {
            if (root != null && fingerSwitch != null) {
                root.removePreference(fingerSwitch);
            }
            if (root != null && faceSwitch != null) {
                root.removePreference(faceSwitch);
            }
            return;
        }
        // Only switch objects that already exist are re-added, keeping their current checked
        // state.
        if (hasFinegerPrint && root != null && fingerSwitch != null) {
            root.addPreference(fingerSwitch);
            fingerSwitch.setOrder(0);
        }
        if (hasFace && root != null && faceSwitch != null) {
            root.addPreference(faceSwitch);
            faceSwitch.setOrder(1);
        }

        // For an unsupported kind a new switch is created but kept off the screen, so a later
        // onResume can add it once support appears.
        if (!hasFinegerPrint) {
            initFingerSwitch();
            if (root != null && fingerSwitch != null) {
                root.removePreference(fingerSwitch);
            }
        }

        if (!hasFace) {
            initFaceSwitch();
            if (root != null && faceSwitch != null) {
                root.removePreference(faceSwitch);
            }
        }
    }

    /**
     * A null switch is skipped; the result is always true and the calls shown here do not use it.
     */
    final boolean setPreferenceChecked(SwitchPreference preference, boolean isChecked) {
        if (preference != null) {
            preference.setChecked(isChecked);
        }
        return true;
    }
}
