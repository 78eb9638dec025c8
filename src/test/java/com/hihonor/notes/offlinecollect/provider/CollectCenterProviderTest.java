/*
 * Runs the export path between the notes app's collect center provider and a test provider
 * registered under the collect center's authority, all in one Robolectric process. The test
 * installs a package under the collect center's name, registers WebCollection, writes a note from
 * a background thread, and calls export with the note's uuid. It then waits until WebCollection
 * receives save_html and reads the page through the html_uri it was given.
 */
package com.hihonor.notes.offlinecollect.provider;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The collect center opens a note of its list: its export call to the notes app's provider writes the note as an HTML
 * page, and the page's uri goes back to the collect center's provider, which reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCenterProviderTest {
    @Test
    public void exportedNoteReachesTheCollectCenterAsAPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        PackageInfo collectCenter = new PackageInfo();
        collectCenter.packageName = "com.hihonor.collectcenter";
        // Installed so a package lookup for the collect center finds it.
        shadowOf(app.getPackageManager()).installPackage(collectCenter);
        // Registers WebCollection under the authority the save_html call is expected on.
        Robolectric.setupContentProvider(WebCollection.class, "com.hihonor.collectcenter.provider.WebCollectionProvider");
        EntityNote note = new EntityNote();
        note.uuid = "collected-1";
        note.title = "Tides";
        note.htmlContent = "<p class=\"Nb h_n\"><h-text><font>Tides turn twice a day</font></h-text></p>";
        note.searchContent = "Tides turn twice a day";
        note.modifyTime = System.currentTimeMillis();
        // Inserted from a separate thread because the database rejects main-thread access; join
        // ensures the row exists before export.
        Thread writer = new Thread(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
        writer.start();
        writer.join();

        Bundle extras = new Bundle();
        extras.putString("note_uuid", "collected-1");
        // The extras carry only the note's uuid, so the provider has to look the note up itself.
        app.getContentResolver().call(Uri.parse("content://com.hihonor.notepad.collectcenter"), "export", null, extras);
        // saved is static and is set from the provider's call, so the test polls it.
        waitFor(() -> WebCollection.saved != null);

        assertTrue(WebCollection.saved.getBoolean("is_save_success"));
        try (InputStream page = app.getContentResolver().openInputStream(
                Uri.parse(WebCollection.saved.getString("html_uri")))) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // Only the note's text is checked, not the markup around it.
            assertTrue(html, html.contains("twice"));
        }
    }

    /** The collect center's provider, which the notes app tells where the page is. */
    public static class WebCollection extends ContentProvider {
        /**
         * Static so the test can read what the provider instance received; it is never cleared.
         */
        static Bundle saved;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Calls with any other method name are ignored.
            if ("save_html".equals(method)) {
                saved = extras;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
}
