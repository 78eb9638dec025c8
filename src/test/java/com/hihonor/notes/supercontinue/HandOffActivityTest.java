package com.hihonor.notes.supercontinue;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's hand-off launch (a note continued from another device): HandOffActivity notes the start time, which
 * the data hand-off that follows is checked against, opens the editor in hand-off mode and leaves. The data that
 * follows (HandOffDataActivity) is stored as the continued note, which the editor it opens shows.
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

    @Test
    public void dataAfterTheLaunchLandsInTheNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // A device with the super device capability (level 1) and the hand-off service; the hand-off's launch came first.
        ShadowSystemProperties.override("msc.super_device.capability_level", "1");
        ContinueManager.getInstance();
        ReflectionHelpers.setStaticField(ContinueManager.class, "handoffSupported", true);
        Robolectric.buildActivity(HandOffActivity.class,
                new Intent("com.hihonor.handover.ACTION_LAUNCH_APP").setClass(app, HandOffActivity.class)).setup();

        // The other device's note, sent as text: the note and its state, as ContinueTextDataBean.
        EntityNote sent = new EntityNote();
        sent.uuid = "continued-1";
        sent.title = "Trip";
        sent.htmlContent = "<div>Pack the bags</div>";
        sent.type = 2;
        ContinueTextDataBean text = new ContinueTextDataBean();
        text.setNoteData(sent);
        Intent data = new Intent("com.hihonor.handover.ACTION_APP_DATA_HANDOVER").setPackage(app.getPackageName())
                .putExtra("dataContent", new Gson().toJson(text));
        ResolveInfo target = app.getPackageManager().resolveActivity(data, 0);
        assertEquals(HandOffDataActivity.class.getName(), target.activityInfo.name);
        HandOffDataActivity handOff = Robolectric.buildActivity(HandOffDataActivity.class,
                data.setClassName(app, target.activityInfo.name)).setup().get();

        assertTrue(handOff.isFinishing());
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(handOff).getNextStartedActivity()).setup().get();
        EditWebFragment fragment = editor.getEditWebFragment();
        waitFor(() -> "Trip".equals(fragment.getTitleEditText().getText().toString()));
        assertEquals("continued-1", fragment.getNoteUuid());
        assertEquals("<div>Pack the bags</div>", note("continued-1").htmlContent);
    }
}
