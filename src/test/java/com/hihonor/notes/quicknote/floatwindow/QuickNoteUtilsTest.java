/*
 * Checks two quick-note helpers under Robolectric: the float-window settings start at their
 * defaults and read back what the setters wrote, and a vibrate call given an effect name still
 * leaves the shadow vibrator running.
 */
package com.hihonor.notes.quicknote.floatwindow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickNoteUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void floatWindowSettingsAreKept() {
        // These are the defaults before anything is written: position one, and the entrance not
        // shown.
        assertTrue(QuickNoteUtils.isEntrancePositionOne(context));
        assertFalse(QuickNoteUtils.isShowEntrance(context));
        // Position 2 is not position one, so the check after these writes expects false.
        QuickNoteUtils.setFloatWindowPosition(context, 2);
        QuickNoteUtils.setHideFloatWindow(context, true);
        QuickNoteUtils.setQuickNoteState(context, true);
        assertFalse(QuickNoteUtils.isEntrancePositionOne(context));
        assertTrue(QuickNoteUtils.isHideFloatWindow(context));
        assertTrue(QuickNoteUtils.isShowEntrance(context));
    }

    @Test
    public void unsupportedDeviceEffectFallsBackToPlainVibration() {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        // Whatever the helper does with this effect name and 30, the test only requires the shadow
        // vibrator to be running afterwards.
        QuickNoteUtils.vibrate("haptic.effect", vibrator, 30);
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
