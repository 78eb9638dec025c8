package com.hihonor.notes.foldproxy;

import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.pelrivex.manager.VoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The voice assistant opens a note through the fold proxy (VoiceManager.startNoteEditorActivity, as a holder of the
 * permission it checks): on a phone that is not a flip folded to its outer screen, the proxy starts the note-edit
 * intent it carries, and the editor opens the note.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldProxyActivityTest {
    @Test
    public void proxyOpensTheNoteInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        saveNote("voice-note", "Minutes", "Budget agreed", System.currentTimeMillis());
        shadowOf(app).grantPermissions("com.hihonor.notepad.provider.readPermission");

        VoiceManager.startNoteEditorActivity(app, "voice-note");
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(FoldProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Robolectric.buildActivity(FoldProxyActivity.class, proxy).setup();

        Intent origin = shadowOf(app).getNextStartedActivity();
        ResolveInfo editor = app.getPackageManager().resolveActivity(origin, 0);
        assertEquals(NoteEditorActivity.class.getName(), editor.activityInfo.name);
        NoteEditorActivity opened = Robolectric.buildActivity(NoteEditorActivity.class,
                origin.setClassName(app, editor.activityInfo.name)).setup().get();
        waitFor(() -> "Minutes".equals(opened.getEditWebFragment().getTitleEditText().getText().toString()));
        assertEquals("voice-note", opened.getEditWebFragment().getNoteUuid());
    }
}
