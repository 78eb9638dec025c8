package com.hihonor.notes.note;

import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static com.hihonor.notes.note.NoteEditorActivityTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;

import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A picture picked in the gallery goes into the open note: the page is given it and the stored note holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorFormatBarTest.RecordingWebView.class)
public class EditWebFragmentPictureTest {
    @Before
    public void clearScripts() {
        EditorFormatBarTest.RecordingWebView.SCRIPTS.clear();
    }

    @Test
    public void pictureFromTheGalleryGoesIntoTheNote() throws Exception {
        NotePadActivity list = startList();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The gallery answers the picker's request (its start, the editor's insert menu, is not in the tree).
        shadowOf(editor).callOnActivityResult(100863, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("beach.png"))));
        String uuid = editor.getEditWebFragment().getNoteUuid();
        String imageId = leaveHoldingThePicture(editor);

        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid));
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach -> attach.fileName.startsWith(imageId)));
    }

    /** A small PNG in the cache directory. */
    static File picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(picture.toPath(), png.toByteArray());
        return picture;
    }

    /** Once the page is given the picture, the editor is left with the page holding it; the picture's id. */
    static String leaveHoldingThePicture(NoteEditorActivity editor) throws Exception {
        // among the scripts the editor sent the page (the format bar asks the page for its status after it too)
        List<String> told = EditorFormatBarTest.RecordingWebView.SCRIPTS;
        waitFor(() -> told.stream().anyMatch(script -> script.contains("insertMixContent")));
        String insert = told.stream().filter(script -> script.contains("insertMixContent")).reduce((a, b) -> b).get();
        Matcher inserted = Pattern.compile("\"id\":\"([^\"]+)\".*\"type\":\"image\",\"url\":\"([^\"]+)\"")
                .matcher(insert);
        assertTrue(insert, inserted.find());
        String imageId = inserted.group(1);
        leave(editor, "{\"htmlContent\":\"<div><img id='" + imageId + "' src='" + inserted.group(2)
                + "'></div>\",\"plainText\":\"\",\"summary\":\"\",\"noteTitle\":\"\",\"isDirty\":true,"
                + "\"noteElementInfo\":{\"image\":1,\"imageIds\":[\"" + imageId + "\"]}}");
        return imageId;
    }
}
