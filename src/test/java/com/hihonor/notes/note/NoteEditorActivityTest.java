package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The note editor as the list starts it: a new note and a stored one are typed into and saved by leaving the editor.
 * Under the host the WebView runs no script, so the test answers the page's calls (toJSONContent) as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {
    @Test
    public void newNoteFromTheListIsSavedWhenLeft() throws Exception {
        NoteEditorActivity editor = newNoteEditor(startList());
        EditWebFragment fragment = editor.getEditWebFragment();

        fragment.getTitleEditText().setText("Shopping");
        leave(editor, page("<div>Buy milk</div>", "Buy milk"));

        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(fragment.getNoteUuid()));
        assertEquals("Shopping", note.title);
        assertTrue(note.htmlContent, note.htmlContent.contains("Buy milk"));
    }

    @Test
    public void storedNoteOpenedFromTheListIsChangedAndSaved() throws Exception {
        EntityNote stored = new EntityNote();
        stored.uuid = "note-1";
        stored.title = "Groceries";
        stored.htmlContent = "<div>Eggs</div>";
        stored.type = 2;
        stored.modifyTime = System.currentTimeMillis();
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(stored));
        NotePadActivity list = startList();
        list.openNewEditor(stored);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditWebFragment fragment = editor.getEditWebFragment();
        waitFor(() -> "Groceries".equals(fragment.getTitleEditText().getText().toString()));
        // The page, once loaded, is given the stored note to show (the HTML escaped, as JsWebBridge passes strings).
        WebView webView = fragment.getJsWebBridge().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/static/index.html");
        String shown = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(shown, shown.startsWith("javascript:window.renderHonorNote(") && shown.contains("&lt;div&gt;Eggs"));

        fragment.getTitleEditText().setText("Groceries for Sunday");
        leave(editor, page("<div>Eggs</div><div>Bread</div>", "Eggs Bread"));

        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid("note-1"));
        assertEquals("Groceries for Sunday", note.title);
        assertTrue(note.htmlContent, note.htmlContent.contains("Bread"));
    }

    @Test
    public void ctrlPBeforeAnyNoteIsShownDoesNotCrash() {
        // Without the user agreement the welcome page comes first and the PDF note is not created.
        Context context = RuntimeEnvironment.getApplication();
        Intent pdf = new Intent(context, NoteEditorActivity.class).putExtra("isPdfNote", true);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, pdf).setup().get();

        editor.onKeyDown(KeyEvent.KEYCODE_P,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));
    }

    public static NotePadActivity startList() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(context, true);
        // The host's storage reports no free space unless told; the editor saves only with room left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, NotePadActivity.class);
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The list's add button: the editor it starts on a new note (the started queue may first hold the welcome page). */
    public static NoteEditorActivity newNoteEditor(NotePadActivity list) {
        tap(list.findViewById(R.id.fab_add));
        Intent started = shadowOf(list).getNextStartedActivity();
        while (started != null && !NoteEditorActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(list).getNextStartedActivity();
        }
        assertNotNull("the list starts no editor", started);
        assertTrue(started.getBooleanExtra("new_note", false));
        return Robolectric.buildActivity(NoteEditorActivity.class, started).setup().get();
    }

    /** The page's answer to toJSONContent(): what it holds, marked changed. */
    public static String page(String html, String text) {
        return "{\"htmlContent\":\"" + html + "\",\"plainText\":\"" + text + "\",\"summary\":\"" + text
                + "\",\"noteTitle\":\"" + text + "\",\"isDirty\":true}";
    }

    /** The back key leaves the editor; each time the editor asks the page for its content, the page answers. */
    public static void leave(NoteEditorActivity editor, String content) throws Exception {
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WebView webView = editor.getEditWebFragment().getJsWebBridge().getWebView();
        ShadowWebView page = shadowOf(webView);
        ValueCallback<String> answered = null;
        long end = System.currentTimeMillis() + 20000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            ValueCallback<String> asked = page.getLastEvaluatedJavascriptCallback();
            if (asked != null && asked != answered && page.getLastEvaluatedJavascript().contains("toJSONContent")) {
                answered = asked;
                asked.onReceiveValue(content);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the editor stays open", editor.isFinishing());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The database is not read on the main thread. */
    static <T> T onWorker(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }
}
