package com.hihonor.notes.note;

import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * Another app shares text with the notes app: the share sheet shows it, its confirm opens the editor on a new note
 * holding the text, and leaving the editor stores the note.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifyReceiveShareActivityTest {
    @Test
    public void sharedTextBecomesANewNote() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Call the plumber at nine").setPackage(app.getPackageName());
        ResolveInfo receiver = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(UnifyReceiveShareActivity.class.getName(), receiver.activityInfo.name);

        UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class,
                send.setClassName(app, receiver.activityInfo.name)).setup().get();
        NoteShareWindowActivity sheet = Robolectric.buildActivity(NoteShareWindowActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        confirmButton(sheet.findViewById(R.id.hwtoolbar_share_bottomsheet)).performClick();
        Intent toEditor = shadowOf(sheet).getNextStartedActivity();
        assertNotNull("the sheet opens no editor", toEditor);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView page = shadowOf(editor.getEditWebFragment().getJsWebBridge().getWebView());
        String told = page.getLastEvaluatedJavascript();
        assertTrue("the page is not given the text: " + told,
                told.contains("insert('text'") && told.contains("Call the plumber at nine"));

        String uuid = editor.getEditWebFragment().getNoteUuid();
        leave(editor, page("<div>Call the plumber at nine</div>", "Call the plumber at nine"));

        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid));
        assertTrue(note.htmlContent, note.htmlContent.contains("Call the plumber at nine"));
    }

    /** The sheet's confirm icon at the toolbar's end. */
    private static View confirmButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton && toolbar.getChildAt(i).getContentDescription() != null
                    && toolbar.getChildAt(i).getContentDescription().toString()
                    .equals(toolbar.getContext().getString(R.string.create_new_folders))) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no confirm icon");
    }
}
