package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.list.EditWebMenuTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The web editor's insert panel on a note opened from the list: a photo taken, and a document imported, go
 * into the note and are stored with it. The test plays the outside apps (the camera, the system's file picker and the
 * scanning app that previews the document).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorFormatBarTest.RecordingWebView.class)
public class EditWebPhotoImportTest {
    @Before
    public void clearScripts() {
        EditorFormatBarTest.RecordingWebView.SCRIPTS.clear();
    }

    /** (a) The panel's photo item asks the camera; the photo it writes goes into the note and is stored. */
    @Test
    public void aPhotoTakenGoesIntoTheNoteAndIsStored() throws Exception {
        // The host's storage reports no free space unless told; pictures are stored only with room left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMain(), "n1");

        EditWebScanTest.tapPanelItem(editor, R.string.take_photo);
        ShadowActivity.IntentForResult camera = started(editor, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes its photo to the uri it is given, and answers OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String imageId = EditWebFragmentPictureTest.leaveHoldingThePicture(editor);
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid("n1"));
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach -> attach.fileName.startsWith(imageId)));
    }

    /**
     * (c) The panel's import item asks the system's file picker for a document; the scanning app is handed it to
     * preview, and the pages it answers go into the note and are stored.
     */
    @Test
    public void anImportedDocumentGoesIntoTheNoteAndIsStored() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMain(), "n1");

        EditWebScanTest.tapPanelItem(editor, R.string.function_import);
        // The system's file picker answers with the document picked.
        ShadowActivity.IntentForResult picker = started(editor, Intent.ACTION_CHOOSER);
        byte[] document = "%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8);
        File picked = new File(editor.getCacheDir(), "plan.pdf");
        Files.write(picked.toPath(), document);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The scanning app is handed the document to preview.
        ShadowActivity.IntentForResult preview = started(editor, "com.hihonor.valvono.action.PREVIEW");
        assertEquals("com.hihonor.lens", preview.intent.getPackage());
        Uri handed = Uri.parse(preview.intent.getStringExtra("key_uri_prefix")
                + preview.intent.getStringExtra("key_uri_file_name_s"));
        try (InputStream in = editor.getContentResolver().openInputStream(handed)) {
            assertArrayEquals(document, in.readAllBytes());
        }
        // It writes the document's page as a picture and its result list into the notes app's scan folder, and
        // answers with the list's place.
        EditWebScanTest.scanAnswers(editor, preview.intent,
                "[{\"index\":0,\"state\":1,\"fileName\":\"page_scan_temp.jpg\"}]", "page_scan_temp.jpg", new Intent());
        String imageId = EditWebFragmentPictureTest.leaveHoldingThePicture(editor);
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid("n1"));
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach -> attach.fileName.startsWith(imageId)));
    }

    /** The activity the editor started for a result with that action. */
    static ShadowActivity.IntentForResult started(Activity activity, String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && !action.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("nothing is started for " + action, started);
        return started;
    }
}
