/*
 * Checks two parts of PackageUtils. It rewrites app data paths between the legacy package name and
 * the current one, in both directions. setCalendarPackage targets an intent at the calendar
 * package only once that package is installed as an enabled system app.
 */
package com.hihonor.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {
    @Test
    public void dataPathsMoveBetweenTheOldAndTheCurrentPackage() {
        String current = "/data/user/0/com.hihonor.notepad/files/a.png";
        // Only the package segment of the path changes; the user directory and the file name stay
        // as they are.
        String legacy = PackageUtils.toLegacyDataPath(current);
        assertEquals("/data/user/0/com.example.android.notepad/files/a.png", legacy);
        assertEquals(current, PackageUtils.toCurrentDataPath(legacy));
        // The /data/data form is rewritten in the same way as /data/user/0.
        assertEquals("/data/data/com.hihonor.notepad/x",
                PackageUtils.toCurrentDataPath("/data/data/com.example.android.notepad/x"));
    }

    @Test
    public void calendarIntentGoesToTheSystemCalendarOnly() {
        Context context = RuntimeEnvironment.getApplication();
        Intent none = new Intent(Intent.ACTION_INSERT);
        // With no calendar installed, the intent is left without a package and stays implicit.
        PackageUtils.setCalendarPackage(context, none);
        assertNull(none.getPackage());

        PackageInfo calendar = new PackageInfo();
        calendar.packageName = "com.hihonor.calendar";
        calendar.applicationInfo = new ApplicationInfo();
        calendar.applicationInfo.packageName = calendar.packageName;
        calendar.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        calendar.applicationInfo.enabled = true;
        // Installed through the shadow package manager as an enabled system app, so
        // setCalendarPackage can now find it.
        shadowOf(context.getPackageManager()).installPackage(calendar);
        Intent intent = new Intent(Intent.ACTION_INSERT);
        PackageUtils.setCalendarPackage(context, intent);
        assertEquals("com.hihonor.calendar", intent.getPackage());
    }
}
