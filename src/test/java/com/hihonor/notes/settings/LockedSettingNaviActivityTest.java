package com.hihonor.notes.settings;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 14 (d): the lock settings, opened from the settings' locked-notes row; the row shows on a device with the
 * system's co-authentication service (installed here as its package) once a note is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedSettingNaviActivityTest {
    @Test
    public void theSettingsLockRowOpensTheLockSettingsWhereLockedNotesAreHidden() throws Exception {
        PackageInfo coauth = new PackageInfo();
        coauth.packageName = "com.hihonor.coauthservice";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(coauth);
        saveNote("n1", "Diary", "secret plans", 1_000L);
        onWorker(() -> {
            AppDatabase.getDatabase().noteDao().updateNoteLockStatus("n1", 1);
            return null;
        });
        SettingsActivity settings = SettingsActivityTest.openSettings();
        assertEquals(1, LockedPreferenceUtils.getDataShowType(settings));

        SettingsActivityTest.row(settings, SettingsLockedPreference.class).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockedSettingNaviActivity.class.getName(), intent.getComponent().getClassName());
        LockedSettingNaviActivity lock = Robolectric.buildActivity(LockedSettingNaviActivity.class, intent).setup().get();
        ListView rows = lock.getListView();
        int show = 0;
        while (!(rows.getItemAtPosition(show) instanceof SettingsLockShowProgram)) {
            show++;
        }
        rows.performItemClick(rows.getChildAt(show), show, show);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.menu_item_hidden).performClick();

        assertEquals(2, LockedPreferenceUtils.getDataShowType(lock));
    }
}
