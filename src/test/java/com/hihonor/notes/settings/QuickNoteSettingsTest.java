package com.hihonor.notes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick note's settings, opened from the settings screen on a phone with the dock bar: its switch turns the dock's quick note on
 * (the settings' row then reads on) and off again. */
@RunWith(RobolectricTestRunner.class)
public class QuickNoteSettingsTest {
    @Test
    public void quickNoteSwitchTurnsTheDockQuickNoteOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The phone has the dock bar app (with its multi-window interaction on) and a speech recognition service.
        PackageInfo dock = new PackageInfo();
        dock.packageName = "com.hihonor.hndockbar";
        dock.setLongVersionCode(110006300L);
        dock.applicationInfo = new ApplicationInfo();
        dock.applicationInfo.packageName = dock.packageName;
        dock.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(dock);
        ComponentName recognizer = new ComponentName("com.hihonor.asr", "com.hihonor.asr.RecognizerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Settings.Secure.putInt(app.getContentResolver(), "multi_win_interact", 1);
        // The device's animations are off: the screen's guide (NavigationViewPager) then shows each cover's last frame;
        // with them on it plays its covers one after another without end, which the host's idle would follow.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);

        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.row(settings, SettingsQuickNote.class).performClick();
        QuickNoteSettingsActivity screen = Robolectric.buildActivity(QuickNoteSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        QuickNoteSettingsFragment fragment = null;
        for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
            if (shown instanceof QuickNoteSettingsFragment) {
                fragment = (QuickNoteSettingsFragment) shown;
            }
        }
        SwitchPreference toggle = (SwitchPreference) fragment.findPreference("quick_note_switch");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertTrue(toggle.isChecked());
        assertEquals(1, DockUtils.getQuickNoteNewStatus(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Watermark_title_open), ((TextView) SettingsActivityTest
                .row(settings, SettingsQuickNote.class).findViewById(R.id.summary)).getText().toString());

        // The dock turns its quick note off itself (its settings' store tells the observers of its status): the switch follows.
        Settings.Secure.putInt(app.getContentResolver(), "quick_note_new_status", 0);
        app.getContentResolver().notifyChange(DockUtils.getQuickNoteNewStatusUri(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(toggle.isChecked());

        // Off again, the dock's quick note is closed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(toggle.isChecked());
        assertEquals(0, DockUtils.getQuickNoteNewStatus(app));
    }
}
