package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.list.EditWebMenuTest;

import feature.AsrFeatureChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The insert panel's scan items start the scanning app (com.hihonor.lens, SmartValvoNoManager); what
 * it answers goes into the note opened from the list. The test plays the scanning app: it writes the scanned
 * pictures and its result list into the folder the notes app shares for scans and answers the started intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorFormatBarTest.RecordingWebView.class)
public class EditWebScanTest {
    private static final String LENS = "com.hihonor.lens";
    /** The scanning app's scan (of a document or a card). */
    private static final String DETECT = "com.hihonor.valvono.action.DETECT";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installTheScanningApp() {
        EditorFormatBarTest.RecordingWebView.SCRIPTS.clear();
        PackageInfo lens = new PackageInfo();
        lens.packageName = LENS;
        shadowOf(app.getPackageManager()).installPackage(lens);
        // The device's scan ability switch (the scan items are offered only with it on).
        AsrFeatureChecker.isSupported = true;
        // The host's storage reports no free space unless told; pictures are stored only with room left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void switchOff() {
        AsrFeatureChecker.isSupported = false;
    }

    /** A scanned page: its picture is stored with the note as a scan and the page is given it with its text. */
    @Test
    public void aScannedPagesPictureAndTextGoIntoTheNote() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMain(), "n1");

        tapPanelItem(editor, R.string.notepad_notes_scan);
        Intent asked = startedFor(editor, DETECT, 10001);
        assertEquals("DOC_SCAN", asked.getStringExtra("scanMode"));
        scanAnswers(editor, asked, "[{\"index\":0,\"state\":1,\"fileName\":\"page_scan_temp.jpg\","
                + "\"ocrContent\":\"Boarding at nine\"}]", "page_scan_temp.jpg", new Intent());

        List<String> told = EditorFormatBarTest.RecordingWebView.SCRIPTS;
        waitFor(() -> told.stream().anyMatch(script -> script.contains("insertMixContent")
                && script.contains("\"type\":\"text\",\"text\":\"Boarding at nine\"")));
        String imageId = EditWebFragmentPictureTest.leaveHoldingThePicture(editor);
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid("n1"));
        // 5: a document scan's picture
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach ->
                attach.fileName.startsWith(imageId) && attach.attachType == 5));
    }

    /** A scanned card: its picture goes into the page as a card and is stored as one. */
    @Test
    public void aScannedCardGoesIntoTheNoteAsACard() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMainInChina(), "n1");

        tapPanelItem(editor, R.string.notepad_notes_card_collection);
        Intent asked = startedFor(editor, DETECT, 10001);
        assertEquals("CARD_SCAN", asked.getStringExtra("scanMode"));
        scanAnswers(editor, asked, "[{\"index\":0,\"state\":1,\"fileName\":\"card_scan_temp.jpg\"}]",
                "card_scan_temp.jpg", new Intent().putExtra("isCard", true).putExtra("key_card_type", 2));

        List<String> told = EditorFormatBarTest.RecordingWebView.SCRIPTS;
        waitFor(() -> told.stream().anyMatch(script -> script.contains("insertMixContent")
                && script.contains("\"cardType\":\"idCard\"")));
        String imageId = EditWebFragmentPictureTest.leaveHoldingThePicture(editor);
        List<EntityAttach> attaches = onWorker(() -> AppDatabase.getDatabase().attachDao().getAttachByParentUuid("n1"));
        // 6: a card's picture
        assertTrue(String.valueOf(attaches), attaches.stream().anyMatch(attach ->
                attach.fileName.startsWith(imageId) && attach.attachType == 6));
    }

    /** An extracted table: the scanning app answers it as HTML, which the page is given. */
    @Test
    public void anExtractedTableGoesIntoThePage() throws Exception {
        // The scanning app tells what it can do: its table extraction answers in HTML.
        ProviderInfo support = new ProviderInfo();
        support.authority = "com.hihonor.lens.provider.LensSupportProvider";
        support.name = LensSupport.class.getName();
        support.packageName = LENS;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(support);
        Robolectric.setupContentProvider(LensSupport.class, support.authority);
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = EditWebMenuTest.openFromList(startMainInChina(), "n1");

        tapPanelItem(editor, R.string.table_get);
        Intent asked = startedFor(editor, "com.hihonor.lens.action.AISCAN", 10003);
        assertEquals(Arrays.asList("TableExtractModePage"), asked.getStringArrayListExtra("supportModeList"));
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("key_save_table_format", "html")
                .putExtra("tableHtmlString", "<table><tr><td>Gate</td><td>B7</td></tr></table>"));

        List<String> told = EditorFormatBarTest.RecordingWebView.SCRIPTS;
        waitFor(() -> told.stream().anyMatch(script -> script.startsWith("javascript:hinoteBridge.pasteHtml(")
                && script.contains("Gate") && script.contains("B7")));
    }

    /**
     * The launcher start in the China region (where the card scan and the table extraction are offered), its user
     * having accepted the updated privacy statement the first start asks for there (as PrivacyUpdateDialog stores it).
     */
    private static NotePadActivity startMainInChina() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        NotePadActivity main = startMain();
        SettingsUtils.setPrivacyUpdateStatus(true);
        return main;
    }

    /** The format bar's insert panel, and its item of that name. */
    static void tapPanelItem(NoteEditorActivity editor, int name) throws Exception {
        View bar = editor.getEditWebFragment().getRichContentLayout();
        tap(bar.findViewById(R.id.tool_bar_gallery));
        RecyclerView panel = bar.findViewById(R.id.function_recycleview);
        String title = editor.getString(name);
        waitFor(() -> EditorFormatBarTest.item(panel, title) != null);
        tap(EditorFormatBarTest.item(panel, title));
    }

    /** The intent the editor started for the scanning app's answer, under that action and request code. */
    private static Intent startedFor(NoteEditorActivity editor, String action, int requestCode) {
        ShadowActivity.IntentForResult started = EditWebPhotoImportTest.started(editor, action);
        assertEquals(LENS, started.intent.getPackage());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * The scanning app writes the scanned picture and its result list into the notes app's scan folder and answers
     * with the list's place.
     */
    static void scanAnswers(NoteEditorActivity editor, Intent asked, String results, String pictureName,
            Intent answer) throws Exception {
        File scans = new File(editor.getCacheDir(), "doc_scan");
        scans.mkdirs();
        Files.copy(EditWebFragmentPictureTest.picture("scanned.png").toPath(), new File(scans, pictureName).toPath());
        File list = new File(scans, "doc_result.json");
        Files.write(list.toPath(), results.getBytes(StandardCharsets.UTF_8));
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK,
                answer.putExtra("originFileUri", Uri.fromFile(list).toString()));
    }

    /** The scanning app's support provider: each page it is asked of is there, with HTML tables. */
    public static class LensSupport extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putBoolean("sync_result_is_valid", true);
            answer.putStringArrayList("pageAbility", new ArrayList<>(Arrays.asList("TableHtml")));
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
