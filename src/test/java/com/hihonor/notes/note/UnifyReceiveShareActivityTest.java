/*
 * Each test first allows the user agreement, then hands the app an intent and builds every next
 * activity from the intent the previous one started, taken from its shadow's started queue. A text
 * share goes through NoteShareWindowActivity before the editor, while a picture share starts the
 * editor directly. Saved notes are checked by leaving the editor through leave, which answers the
 * page's content calls, and then reading the database on a worker thread. The picture comes from
 * Gallery, a content provider that serves one file for every URI. All tests share the static
 * script list of EditorFormatBarTest.RecordingWebView.
 */
package com.hihonor.notes.note;

import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Another app shares text or a picture with the notes app. Text: the share sheet shows it, its confirm opens the editor
 * on a new note holding the text. A picture: the editor opens on a new note holding it. Leaving the editor stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorFormatBarTest.RecordingWebView.class)
public class UnifyReceiveShareActivityTest {
    @Before
    public void clearScripts() {
        // The list is static and outlives each test, so scripts recorded by an earlier test could
        // otherwise satisfy the anyMatch check below.
        EditorFormatBarTest.RecordingWebView.SCRIPTS.clear();
    }

    @Test
    public void sharedTextBecomesANewNote() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without this the welcome page comes first, and the share would not reach the sheet or
        // the editor.
        SettingsUtils.setUserAgreementAllowed(app, true);
        // These are the same storage figures startList registers, so the editor finds room to save
        // when it is left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Call the plumber at nine").setPackage(app.getPackageName());
        // setPackage keeps resolution inside this app, so the assertion checks that the manifest
        // sends plain text shares to UnifyReceiveShareActivity and not to another activity.
        ResolveInfo receiver = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(UnifyReceiveShareActivity.class.getName(), receiver.activityInfo.name);

        // setClassName makes the same intent explicit, extras included, so the built activity
        // receives the shared text as a real share would deliver it.
        UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class,
                send.setClassName(app, receiver.activityInfo.name)).setup().get();
        // For text the share activity does not open the editor itself; it starts the sheet, built
        // here from the first intent it started.
        NoteShareWindowActivity sheet = Robolectric.buildActivity(NoteShareWindowActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        confirmButton(sheet.findViewById(R.id.hwtoolbar_share_bottomsheet)).performClick();
        Intent toEditor = shadowOf(sheet).getNextStartedActivity();
        assertNotNull("the sheet opens no editor", toEditor);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        // Running the main looper's queued work lets the format bar lay out and ask the page for
        // its state, so its scripts are recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The format bar asks the page for its state as it is laid out: the text is among the page's scripts.
        List<String> told = EditorFormatBarTest.RecordingWebView.SCRIPTS;
        assertTrue("the page is not given the text: " + told, told.stream().anyMatch(
                script -> script.contains("insert('text'") && script.contains("Call the plumber at nine")));

        // The uuid is read while the editor is open; the note is looked up by it after the editor
        // has finished.
        String uuid = editor.getEditWebFragment().getNoteUuid();
        leave(editor, page("<div>Call the plumber at nine</div>", "Call the plumber at nine"));

        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid));
        assertTrue(note.htmlContent, note.htmlContent.contains("Call the plumber at nine"));
    }

    @Test
    public void sharedPictureBecomesANewNote() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Gallery.sPicture = EditWebFragmentPictureTest.picture("shell.png");
        // This registers Gallery under the authority "media", so the content URI below resolves to
        // it and openFile returns the picture.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri shared = Uri.parse("content://media/external/images/media/7");
        // As the share sheet sends it: the stream also as the clip, readable by the receiver.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(app.getPackageName());
        send.setClipData(ClipData.newRawUri("", shared));
        ResolveInfo receiver = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(UnifyReceiveShareActivity.class.getName(), receiver.activityInfo.name);

        UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class,
                send.setClassName(app, receiver.activityInfo.name)).setup().get();
        // No sheet is involved for a picture: the share activity's first started intent already
        // targets the editor.
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        String uuid = editor.getEditWebFragment().getNoteUuid();
        // The returned id prefixes the stored attachment's file name, which the check below relies
        // on.
        String imageId = EditWebFragmentPictureTest.leaveHoldingThePicture(editor);

        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid));
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach -> attach.fileName.startsWith(imageId)));
    }

    @Test
    public void exportContentThatIsNotJsonClosesTheShare() {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // This is an explicit intent with no action and no type; only the exportContent extra,
        // which does not parse as JSON, is set.
        Intent send = new Intent(app, UnifyReceiveShareActivity.class).putExtra("exportContent", "not json");
        UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class, send).setup().get();
        // isFinishing is already true after setup, so the activity has called finish while it was
        // being created.
        assertTrue("the empty share screen stays open", share.isFinishing());
    }

    /** Another app's picture store. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before the share starts. Every URI opens this same file read-only.
         */
        static File sPicture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(sPicture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches the type of the share intent.
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are served: query and insert return null, and delete and update return zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The sheet's confirm icon at the toolbar's end. */
    private static View confirmButton(ViewGroup toolbar) {
        // Only the toolbar's direct children are searched. The first ImageButton whose content
        // description equals the confirm string is returned.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton && toolbar.getChildAt(i).getContentDescription() != null
                    && toolbar.getChildAt(i).getContentDescription().toString()
                    .equals(toolbar.getContext().getString(R.string.Dialog_EditNote_UnsupportedOK))) {
                return toolbar.getChildAt(i);
            }
        }
        // Failing here with a message is clearer than returning null and then failing with a
        // NullPointerException at performClick.
        throw new AssertionError("no confirm icon");
    }
}
