package com.hihonor.notes.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockFingerProgramTest {
    @Test
    public void switchingOnBindsFingerprintUnlockWhenTheDeviceHasIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SettingsLockFingerProgram program = new SettingsLockFingerProgram(activity);
        View row = program.getView(null, new FrameLayout(activity));
        CompoundButton toggle = row.findViewById(R.id.switch_widget);
        assertFalse(toggle.isChecked());

        toggle.setChecked(true);
        long deadline = System.currentTimeMillis() + 5000;
        while (!LockedPreferenceUtils.isFingersBound(activity) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LockedPreferenceUtils.isFingersBound(activity));
    }
}
