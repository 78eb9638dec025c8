/*
 * Stores a note whose text holds a time and a phone number, opens it from the list in the editor,
 * and fires the page-finished event that the host WebView never fires on its own. It then waits
 * until the last script handed to the page passes exactly those two values to setHtmlLinkData.
 */
package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Links in note text (5 e): a stored note opened from the list, once its page has shown it, is given the times and
 * phone numbers of its text that the auto link finds (AutoLinkManager's JsLink, on by default in the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorAutoLinkTest {
    @Test
    public void timesAndPhoneNumbersOfAnOpenedNoteAreMarkedOnThePage() throws Exception {
        EntityNote stored = new EntityNote();
        stored.uuid = "note-call";
        stored.title = "Dentist";
        stored.htmlContent = "<div>Call 650-253-0000 at 10:30</div>";
        stored.searchContent = "Call 650-253-0000 at 10:30";
        stored.type = 2;
        stored.modifyTime = System.currentTimeMillis();
        // The note is written through the DAO on the worker helper, and the list then opens the
        // editor on this same entity.
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(stored));
        NotePadActivity list = startList();
        list.openNewEditor(stored);
        // Under Robolectric the list's start only records the intent, so the editor is built from
        // that intent with the extras the list put in it.
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        WebView webView = editor.getEditWebFragment().getJsWebBridge().getWebView();
        ShadowWebView page = shadowOf(webView);
        // Waiting for a WebViewClient and the stored title means the page is set up and the note
        // loaded; before that, getWebViewClient can be null.
        waitFor(() -> page.getWebViewClient() != null && "Dentist".equals(
                editor.getEditWebFragment().getTitleEditText().getText().toString()));

        page.getWebViewClient().onPageFinished(webView, "file:///android_asset/static/index.html");

        // getLastEvaluatedJavascript holds only the newest script, so the wait ends only when the
        // link data is the last one sent.
        waitFor(() -> page.getLastEvaluatedJavascript().equals("javascript:hinoteBridge.setHtmlLinkData("
                + "{\"times\":[\"10:30\"],\"phones\":[\"650-253-0000\"]})"));
    }
}
