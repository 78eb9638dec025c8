/*
 * Opens stored notes from the list in the editor and drives its format bar, insert panel,
 * background picker and undo and redo buttons. It checks which scripts reach the WebView and, for
 * bold and the background, what the note stores after leaving. The RecordingWebView shadow, set
 * for the whole class, collects every evaluated script into one static list that is cleared before
 * each test. Since the host runs no JavaScript, the tests answer for the page: leave supplies its
 * save data, and answerStatus answers its status query. The item helper and the shadow are also
 * used by other test classes in this package.
 */
package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.EditWebMenuTest;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's format bar (NoteRichContentLayout) on a stored note opened from the list: its calls reach the page
 * (JsWebBridge's scripts; the host's WebView runs none, so the test answers as the page would) and what the page then
 * holds is stored with the note.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorFormatBarTest.RecordingWebView.class)
public class EditorFormatBarTest {
    /** The host's WebView, keeping every script the app hands the page (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> SCRIPTS = new ArrayList<>();

        /**
         * Records first and then delegates, so ShadowWebView still keeps the last script and its
         * callback, which answerStatus reads.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void clearScripts() {
        RecordingWebView.SCRIPTS.clear();
    }

    @Test
    public void boldFromTheBarReachesThePageAndIsStored() throws Exception {
        NoteEditorActivity editor = open("note-b");
        View bar = editor.getEditWebFragment().getRichContentLayout();

        openStylePanel(bar);
        tap(bar.findViewById(R.id.bold));
        // The message lists every script seen, in case the bold command is missing.
        assertTrue(RecordingWebView.SCRIPTS.toString(),
                RecordingWebView.SCRIPTS.contains("javascript:hinoteBridge.exec('bold')"));

        // leave hands the editor the page's save data built by page, and the stored htmlContent
        // must then hold the bold text.
        leave(editor, page("<div><b>Plan</b></div>", "Plan"));
        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid("note-b"));
        assertTrue(note.htmlContent, note.htmlContent.contains("<b>Plan</b>"));
    }

    @Test
    public void theBackgroundPickedIsShownAndStored() throws Exception {
        NoteEditorActivity editor = open("note-d");
        EditWebFragment fragment = editor.getEditWebFragment();

        EditWebMenuTest.menuItem(editor, R.string.notes_background_pop_title);
        // The picker is shown as a popup window; the latest one the application shadow recorded is
        // the one the menu just opened.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView backgrounds = picker.findViewById(R.id.background_src);
        // Nothing lays out the popup's content here, so measuring it at 1080 wide and up to 1920
        // tall and laying it out binds the list's rows. Without this,
        // findViewHolderForAdapterPosition would return null.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        // The third background is the retro paper (index 3).
        backgrounds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.background_image).performClick();
        // Adapter position 2, the third entry, gives background id 3, which the fragment holds
        // before anything is stored.
        assertEquals(3, fragment.getBackgroundId());

        leave(editor, page("<div>Plan</div>", "Plan"));
        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid("note-d"));
        assertEquals(3, note.background);
    }

    @Test
    public void theInsertPanelsTableAndLinkGoIntoThePage() throws Exception {
        NoteEditorActivity editor = open("note-f");
        View bar = editor.getEditWebFragment().getRichContentLayout();

        tap(bar.findViewById(R.id.tool_bar_gallery));
        RecyclerView panel = bar.findViewById(R.id.function_recycleview);
        // The panel may not have bound its items right after the tap, and item returns null until
        // it has, so the test waits for both.
        waitFor(() -> item(panel, "Grid") != null && item(panel, "Link") != null);
        tap(item(panel, "Grid"));
        // The Grid item inserts a table of 2 columns and 2 rows.
        assertTrue(RecordingWebView.SCRIPTS.toString(),
                RecordingWebView.SCRIPTS.contains("javascript:hinoteBridge.insert('table', {column:2, row:2})"));

        tap(item(panel, "Link"));
        // The Link item opens an AlertDialog whose two fields take the shown text and the address.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edt)).setText("Docs");
        ((EditText) dialog.findViewById(R.id.content_link)).setText("https://example.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, after which the link script is the
        // newest one recorded.
        shadowOf(Looper.getMainLooper()).idle();
        String link = RecordingWebView.SCRIPTS.get(RecordingWebView.SCRIPTS.size() - 1);
        assertTrue(link, link.startsWith("javascript:hinoteBridge.exec('link', ") && link.contains("Docs")
                && link.contains("https://example.org"));
    }

    @Test
    public void undoAndRedoStepThePageBackAndForth() throws Exception {
        NoteEditorActivity editor = open("note-g");
        EditWebFragment fragment = editor.getEditWebFragment();
        View bar = fragment.getRichContentLayout();
        View undo = fragment.getView().findViewById(R.id.toolbar_undo);
        View redo = fragment.getView().findViewById(R.id.toolbar_redo);

        openStylePanel(bar);
        tap(bar.findViewById(R.id.bold));
        // The bold tap leads the editor to ask the page for its status; answering undo 1 and redo
        // 0 must enable only undo.
        answerStatus(fragment, "{\"undo\":1,\"redo\":0}");
        assertTrue(undo.isShown() && undo.isEnabled());
        assertTrue(!redo.isEnabled());

        tap(undo);
        // Undo steps the page back by one with history(-1), and redo steps it forward with
        // history(1).
        assertTrue(RecordingWebView.SCRIPTS.contains("javascript:hinoteBridge.history(-1)"));
        // After the undo, the page reports no undo and one redo, which swaps the enabled button.
        answerStatus(fragment, "{\"undo\":0,\"redo\":1}");
        assertTrue(redo.isEnabled() && !undo.isEnabled());

        tap(redo);
        assertTrue(RecordingWebView.SCRIPTS.contains("javascript:hinoteBridge.history(1)"));
    }

    /** The bar's style button: its panel slides in (half a second) and then takes taps. */
    private static void openStylePanel(View bar) {
        tap(bar.findViewById(R.id.tool_bar_style));
        // 600 ms is past the half-second slide-in, so the bold button is shown before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bar.findViewById(R.id.bold).isShown());
    }

    /** The page answers the editor's last question about its state. */
    private static void answerStatus(EditWebFragment fragment, String status) {
        ShadowWebView page = shadowOf(fragment.getJsWebBridge().getWebView());
        // Fails unless the newest script was the status query, so the callback answered belongs to
        // that query.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("getCurrentStatus()"));
        // Delivers the JSON as the page would return it; idling then runs what the editor posts in
        // response.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(status);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The insert panel's item of that name, once shown. */
    static View item(RecyclerView panel, String name) {
        // Only attached children are searched, so an item not currently laid out is not found and
        // null is returned.
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView text = panel.getChildAt(i).findViewById(R.id.function_holder_text);
            // contentEquals compares against the shown CharSequence, which need not be a String.
            if (text != null && name.contentEquals(text.getText())) {
                return panel.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Stores a note titled Plan under the given uuid and opens it through the intent the list
     * started. It returns only once the title shows, so each test begins with the note loaded.
     */
    private static NoteEditorActivity open(String uuid) throws Exception {
        EntityNote stored = new EntityNote();
        stored.uuid = uuid;
        stored.title = "Plan";
        stored.htmlContent = "<div>Plan</div>";
        stored.type = 2;
        stored.modifyTime = System.currentTimeMillis();
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(stored));
        NotePadActivity list = startList();
        list.openNewEditor(stored);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditWebFragment fragment = editor.getEditWebFragment();
        waitFor(() -> "Plan".equals(fragment.getTitleEditText().getText().toString()));
        return editor;
    }
}
