/*
 * Tests of the lock settings reached from the settings' locked-notes row. openLockSettings
 * prepares that row's preconditions: the co-authentication package is installed, one note is saved
 * and then flagged locked in the database through onWorker, and only then are settings opened and
 * the row clicked. The tests change how locked notes are shown through a dialog, bind fingerprint
 * and face unlocking through their switches, and check that a fingerprint enrolled while the
 * screen is open shows its row after a pause and resume.
 */
package com.hihonor.notes.settings;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.locked.settings.SettingsLockedPreference;
import com.hihonor.notes.locked.view.LockedSettingNaviActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The lock settings, opened from the settings' locked-notes row; the row shows on a device with the
 * system's co-authentication service (installed here as its package) once a note is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedSettingNaviActivityTest {
    @Test
    public void theSettingsLockRowOpensTheLockSettingsWhereLockedNotesAreHidden() throws Exception {
        LockedSettingNaviActivity lock = openLockSettings();
        // Show type starts at 1; picking the hidden item in the dialog must change it to 2.
        assertEquals(1, LockedPreferenceUtils.getDataShowType(lock));
        ListView rows = lock.getListView();
        View show = SettingsActivityTest.row(lock, SettingsLockShowProgram.class);
        // The list's item click, not a click on the row view, reaches the preference's handler;
        // position and id are both passed as the row's adapter position.
        int at = rows.getPositionForView(show);
        rows.performItemClick(show, at, at);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.menu_item_hidden).performClick();

        assertEquals(2, LockedPreferenceUtils.getDataShowType(lock));
    }

    @Test
    public void onADeviceWithAFingerprintAndAFaceTheLockSettingsBindEachForUnlocking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fingerprint hardware with one enrolled print, the face feature and a biometric manager
        // that can authenticate are all set before opening, so both rows exist when row searches
        // for them.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FACE, true);
        ShadowBiometricManager faces = Shadow.extract(app.getSystemService(BiometricManager.class));
        faces.setCanAuthenticate(true);
        LockedSettingNaviActivity lock = openLockSettings();
        // Checking each switch starts its binding; the bound flags can be set later than
        // setChecked returns, so the test polls with waitFor until both read true.
        for (Class<?> program : new Class<?>[] {SettingsLockFingerProgram.class, SettingsLockFaceProgram.class}) {
            ((CompoundButton) SettingsActivityTest.row(lock, program).findViewById(R.id.switch_widget)).setChecked(true);
        }
        waitFor(() -> LockedPreferenceUtils.isFingersBound(lock) && LockedPreferenceUtils.isFacesBound(lock));
    }

    @Test
    public void aFingerprintEnrolledWhileTheLockSettingsAreOpenShowsItsRowOnReturn() throws Exception {
        LockedSettingNaviActivity lock = openLockSettings();
        // Both the application's and the activity's FingerprintManager are set, since the screen
        // may take the service from either context.
        for (Object service : new Object[] {RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class),
                lock.getSystemService(FingerprintManager.class)}) {
            ShadowFingerprintManager fingerprints = Shadow.extract(service);
            fingerprints.setIsHardwareDetected(true);
            fingerprints.setDefaultFingerprints(1);
        }
        // Pausing then resuming replays a return to the screen, which is when the new enrolment is
        // expected to be picked up.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lock);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lock);
        shadowOf(Looper.getMainLooper()).idle();
        // row throws an AssertionError when no such row exists, so finding the fingerprint row is
        // the assertion.
        SettingsActivityTest.row(lock, SettingsLockFingerProgram.class);
    }

    /** The lock settings, from the settings' row, with one note locked. */
    private static LockedSettingNaviActivity openLockSettings() throws Exception {
        // Only the package name is set; its presence in the package manager is what the
        // locked-notes row depends on here.
        PackageInfo coauth = new PackageInfo();
        coauth.packageName = "com.hihonor.coauthservice";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(coauth);
        // The note is saved unlocked first; the lock status is written afterwards by id n1, with 1
        // as the locked value.
        saveNote("n1", "Diary", "secret plans", 1_000L);
        onWorker(() -> {
            AppDatabase.getDatabase().noteDao().updateNoteLockStatus("n1", 1);
            // onWorker takes a value-returning task, so the update returns null as it has no
            // result.
            return null;
        });
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, SettingsLockedPreference.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails here if the locked-notes row started anything other than the lock settings.
        assertEquals(LockedSettingNaviActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockedSettingNaviActivity.class, intent).setup().get();
    }
}
