/*
 * A settings row holding a calendar switch. Binding shows the stored state, and turning the switch
 * on saves the choice and asks for calendar read and write permission if either is missing. The
 * hosting activity must pass the permission result to onRequestPermissionsResult, which handles
 * only the request code used here.
 */
package com.example.android.notepad.settings;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.view.View;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.notepad.R;

/**
 * SettingsCalendarProgram.
 */
public class SettingsCalendarProgram extends Preference {

    private Activity activity;

    SettingsCalendarProgram(Activity context) {
        super(context);
        setLayoutResource(R.layout.settings_calendar_program);
        activity = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch calendarProgramSwitch = view.findViewById(R.id.calendar_program_switch);
        calendarProgramSwitch.setChecked(LocationPrivacyUtils.isCalendarProgramEnabled());
        calendarProgramSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The setting is saved before any permission request, so it stays on even if the user
            // then denies access.
            LocationPrivacyUtils.setCalendarProgramEnabled(isChecked);
            if (isChecked && activity != null) {
                String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                // One request covers both permissions whenever either of them is not granted.
                if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(activity, permissions, 118);
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores empty or null results, a missing activity and any other request code.
        if (permissions != null && permissions.length > 0 && activity != null && requestCode == 118) {
            PermissionUtils.handlePermissionResult(activity, permissions, grantResults, null, null);
        }
    }
}
