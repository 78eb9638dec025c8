package com.hihonor.notes.supercontinue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.note.NoteEditorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's hand-off launch (a note continued from another device): HandOffActivity notes the start time, which
 * the data hand-off that follows is checked against, opens the editor in hand-off mode and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class HandOffActivityTest {
    @After
    public void clearSupport() {
        ReflectionHelpers.setStaticField(ContinueManager.class, "handoffSupported", false);
    }

    @Test
    public void handOffLaunchOpensTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // A device with the hand-off service: ContinueManager reads that once per process.
        ContinueManager.getInstance();
        ReflectionHelpers.setStaticField(ContinueManager.class, "handoffSupported", true);

        Intent launch = new Intent("com.hihonor.handover.ACTION_LAUNCH_APP").setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(HandOffActivity.class.getName(), target.activityInfo.name);
        long before = System.currentTimeMillis();
        HandOffActivity handOff = Robolectric.buildActivity(HandOffActivity.class,
                launch.setClassName(app, target.activityInfo.name)).setup().get();

        assertTrue(handOff.isFinishing());
        assertTrue(SettingsUtils.getContinueStartTime() >= before);
        Intent toEditor = shadowOf(handOff).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(2, toEditor.getIntExtra("mode", 0));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        assertNotNull(editor.getEditWebFragment());
    }
}
