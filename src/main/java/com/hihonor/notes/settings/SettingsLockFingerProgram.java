/*
 * A switch row that turns fingerprint unlock for locked notes on or off. It mirrors the face row:
 * on bind, the switch shows whether fingers are bound and the listener is attached. A toggle
 * checks fingerprint ability off the main work, stores "LOCK_PREFERENCE_FINGERS_BIND" when the
 * device supports it, and then shows a toast. If support is missing, an attempt to switch on is
 * put back to off while the listener is detached, so no second update runs.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public class SettingsLockFingerProgram extends Preference {

    private Activity activity;
    /**
     * Set on each bind and null until then. setChecked and the revert both check it before use.
     */
    private HwSwitch switchWidget;

    public SettingsLockFingerProgram(Activity activity) {
        super(activity);
        setLayoutResource(R.layout.settings_lock_finger_program);
        this.activity = activity;
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        updateFingerLock(isChecked);
    }

    private void updateFingerLock(final boolean isChecked) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                if (!LockedPreferenceUtils.hasFingersAbility(activity)) {
                    // When the device lacks fingerprint ability nothing is stored, and a switch
                    // turned on is moved back off in onPostExecute.
                    return false;
                }
                LockedPreferenceUtils.setBooleanPreferenceSafe(activity, "LOCK_PREFERENCE_FINGERS_BIND", isChecked);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean supported) {
                super.onPostExecute(supported);
                if (!supported) {
                    Toast.makeText(activity, R.string.notepad_finger_unsupport, Toast.LENGTH_SHORT).show();
                    // Example: the user turns the switch on and doInBackground returns false. The
                    // listener is then cleared, the switch set off, and the listener attached
                    // again, so only the unsupported toast appears. If the user was turning it
                    // off, nothing is reverted.
                    if (isChecked && switchWidget != null) {
                        switchWidget.setOnCheckedChangeListener(null);
                        switchWidget.setChecked(false);
                        switchWidget.setOnCheckedChangeListener((buttonView, checked) -> SettingsLockFingerProgram.this.onSwitchChanged(buttonView, checked));
                    }
                    return;
                }
                if (isChecked) {
                    Toast.makeText(activity, R.string.notepad_finger_has_bind, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.notepad_finger_has_close, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Setting a different state fires the listener, which persists the value and shows a toast
     * like a user toggle. The result is always true.
     */
    public boolean setChecked(boolean checked) {
        if (switchWidget != null) {
            switchWidget.setChecked(checked);
        }
        return true;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        switchWidget = view.findViewById(R.id.switch_widget);

        // The bound state is applied before the listener is installed, so the initial display
        // stores nothing.
        if (LockedPreferenceUtils.isFingersBound(activity)) {
            switchWidget.setChecked(true);
        } else {
            switchWidget.setChecked(false);
        }

        switchWidget.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsLockFingerProgram.this.onSwitchChanged(buttonView, isChecked));
    }
}
