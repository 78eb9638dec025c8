/*
 * Follows a collect-center export from the resolved intent through the collect sheet, the
 * permission grant, the stored note and the snackbar screen into the editor. A second test imports
 * a titled and an untitled material in turn through the import path on a worker thread. It checks
 * that the untitled note gets an automatic title rather than the previous note's. withText
 * searches a view tree for a view by its text.
 */
package com.hihonor.notes.globalcollect;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.offlinecollect.view.TransparentActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The collect center exports an item to the notes app: the collect sheet shows, its confirm asks for the pictures
 * permission and, granted, stores the item as a new note, the "collected" snackbar shows, and its view action opens the note in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionItemPicActivityTest {
    @Test
    public void exportedItemIsCollectedAndOpened() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // The intent is limited to this app's package and carries the source app's name plus an
        // exportContent JSON that holds one plain-text content.
        Intent export = new Intent("com.hihonor.collectcenter.ACTION_EXPORT_DATA").setPackage(app.getPackageName())
                .putExtra("fromApp", "Browser")
                .putExtra("exportContent", "{\"uuid\":\"c1\",\"materialsWithRel\":[{\"contents\":"
                        + "[{\"contentType\":\"text\",\"mimeType\":\"text/plain\","
                        + "\"textContent\":\"Tides turn twice a day\"}]}]}");
        // Resolving through the package manager checks that the manifest routes the export action
        // to CollectionItemPicActivity; the resolved class is then set on the intent so
        // buildActivity starts that component.
        ResolveInfo receiver = app.getPackageManager().resolveActivity(export, 0);
        assertEquals(CollectionItemPicActivity.class.getName(), receiver.activityInfo.name);

        CollectionItemPicActivity sheet = Robolectric.buildActivity(CollectionItemPicActivity.class,
                export.setClassName(app, receiver.activityInfo.name)).setup().get();
        sheet.findViewById(R.id.finish_choice_pick).performClick();
        // The confirm asks for the pictures permission first; the user grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(sheet).getLastRequestedPermission();
        // The test expects request code 1100. Robolectric shows no permission dialog, so the grant
        // is given on the shadow application and the result callback is called by hand with the
        // same code and permissions.
        assertEquals(1100, asked.requestCode);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action, which has to be taken off before the next started activity
        // is the snackbar screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(sheet).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        sheet.onRequestPermissionsResult(1100, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Collecting finishes off the calling path, so the test waits until the sheet starts its
        // next activity before it reads the collected note.
        waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        // The manager singleton holds the note it just stored; its HTML must contain the exported
        // text, and the assertion message prints that HTML when it does not.
        EntityNote note = GlobalExportMaterialManager.getInstance().getNote();
        assertNotNull("nothing was collected", note);
        assertTrue(note.htmlContent, note.htmlContent.contains("Tides turn twice a day"));

        Intent toSnackbar = shadowOf(sheet).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), toSnackbar.getComponent().getClassName());
        TransparentActivity done = Robolectric.buildActivity(TransparentActivity.class, toSnackbar).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so the snackbar is on screen; its view action is then
        // found by its text.
        View view = withText(done.getWindow().getDecorView(), app.getString(R.string.forward_notes_to_check));
        assertNotNull("no view action", view);
        view.performClick();
        Intent toEditor = shadowOf(done).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        // The editor intent carries the note's uuid in a bundle extra named "bundle" under the key
        // "notedataid".
        assertEquals(note.uuid, toEditor.getBundleExtra("bundle").getString("notedataid"));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        // The editor loads the note asynchronously, so the test waits until the edit fragment
        // reports that uuid.
        waitFor(() -> note.uuid.equals(editor.getEditWebFragment().getNoteUuid()));
    }

    @Test
    public void restoredNoteWithoutTitleDoesNotTakeTheTitleBeforeIt() throws Exception {
        // Shared JSON tail that closes the object; the two materials differ only in the uuid and
        // title put in front of it.
        String body = "\"materialsWithRel\":[{\"contents\":[{\"contentType\":\"text\","
                + "\"mimeType\":\"text/plain\",\"textContent\":\"Tides turn twice a day\"}]}]}";
        SharedMaterials titled = new Gson().fromJson("{\"uuid\":\"r1\",\"title\":\"Tides\"," + body,
                SharedMaterials.class);
        SharedMaterials untitled = new Gson().fromJson("{\"uuid\":\"r2\"," + body, SharedMaterials.class);
        // A one-element array lets the worker thread hand its result back to the test thread,
        // which reads it after join().
        EntityNote[] second = new EntityNote[1];
        // A restore runs off the main thread, as the database needs.
        Thread restore = new Thread(() -> {
            GlobalExportMaterialManager.getInstance().importIcloudNote(titled);
            GlobalExportMaterialManager.getInstance().importIcloudNote(untitled);
            second[0] = AppDatabase.getDatabase().noteDao().getNoteByUuid("r2");
        });
        restore.start();
        restore.join();
        assertNotNull("the second note was not restored", second[0]);
        // The untitled note must get the "auto" title type and must not take "Tides" from the note
        // restored just before it.
        assertEquals("auto", second[0].titleType);
        assertNotEquals("Tides", second[0].title);
    }

    /**
     * Depth-first search that includes the root and returns the first TextView whose text equals
     * the given string, or null when none matches; contentEquals compares against any
     * CharSequence, styled text included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
