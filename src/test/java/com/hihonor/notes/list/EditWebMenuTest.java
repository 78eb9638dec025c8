package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.deleteFlag;
import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.honor.history.view.HistoryVerActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * The web editor's more menu (a note opened from the list on a phone) and, on a wide screen, the split
 * bar's picture button, through EditBaseFragment's menu listener and the editor's handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotePrintTest.ShadowPrintSpooler.class)
public class EditWebMenuTest {
    private static final String LAUNCHER = "com.hihonor.android.launcher.settings";

    private final Application app = RuntimeEnvironment.getApplication();

    /** (a) The note is made a favourite from the editor's menu. */
    @Test
    public void favouriteFromTheEditorsMenu() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        NoteEditorActivity editor = openFromList(activity, "n1");

        menuItem(editor, R.string.ToolBar_NoteDetail_Favorites_880);
        waitFor(() -> note("n1").favorite == 1);
    }

    /** (a) The note is moved to recently deleted from the editor's menu, and from there taken back. */
    @Test
    public void deleteToRecentlyDeletedAndRestoreFromTheEditorsMenu() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        // Within its first second the application's database observers make the alert manager on the main thread (its
        // handler needs that looper), as on a device before a user can delete; the host runs the main looper only when
        // the test lets it, and made first on the delete's worker the manager threw and the editor never closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ReflectionHelpers.getStaticField(NotePadAlertManager.class, "sNotePadAlertManager") != null);
        NoteEditorActivity editor = openFromList(activity, "n1");

        menuItem(editor, R.string.ToolBar_NoteDetail_Delete);
        waitFor(() -> deleteFlag("n1") == 1 && editor.isFinishing());

        // The drawer's recently deleted lists it; opened there, its menu offers restore.
        activity.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        String title = activity.getString(R.string.appbar_notepad_recently_deleted);
        Predicate<RecyclerView.ViewHolder> recentlyDeleted = holder -> holder instanceof
                SlideFolderHeadersAdapter.HeaderGridItemHolder && title.contentEquals(
                ((SlideFolderHeadersAdapter.HeaderGridItemHolder) holder).mTitleView.getText());
        RecyclerView drawer = activity.findViewById(R.id.edittags_drag_list);
        // The drawer's rows come from the database on a worker.
        waitFor(() -> FolderDrawerTest.rowWhere(drawer, recentlyDeleted) != null);
        FolderDrawerTest.rowWhere(drawer, recentlyDeleted).performClick();
        NoteEditorActivity deleted = openFromList(activity, "n1");
        menuItem(deleted, R.string.restore_deleted);
        waitFor(() -> deleteFlag("n1") == 0 && deleted.isFinishing());
    }

    /** (e) The home-screen card item asks the launcher for a single-note card. */
    @Test
    public void homeScreenCardIsAskedOfTheLauncher() throws Exception {
        ProviderInfo launcher = new ProviderInfo();
        launcher.authority = LAUNCHER;
        launcher.name = LauncherCards.class.getName();
        launcher.packageName = "com.hihonor.android.launcher";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(launcher);
        LauncherCards.answer = new Bundle();
        LauncherCards.answer.putInt("result", 0);
        LauncherCards.answer.putInt("widget_id", 7);
        Robolectric.setupContentProvider(LauncherCards.class, LAUNCHER);
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NoteEditorActivity editor = openFromList(startMain(), "n1");

        menuItem(editor, R.string.add_desk_widget);

        assertEquals("addCardToLauncher", LauncherCards.method);
        assertNotNull(LauncherCards.extras.getParcelable("servicecardinfo", ServiceCardInfo.class));
    }

    /** (i) History versions open the history screen for the note (by its guid); print hands the page to printing. */
    @Test
    public void historyVersionsAndPrintFromTheMenu() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadNewFragmentTest.onWorker(() -> {
            AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                    "UPDATE note SET guid = ? WHERE uuid = ?", new Object[] {"cloud-n1", "n1"});
            return null;
        });
        NoteEditorActivity editor = openFromList(startMain(), "n1");

        menuItem(editor, R.string.history_title);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryVerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cloud-n1", opened.getStringExtra("guid"));
        HistoryVerActivity page = Robolectric.buildActivity(HistoryVerActivity.class, opened).setup().get();
        TextView empty = page.findViewById(R.id.text_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        menuItem(editor, R.string.menu_print);
        assertEquals("Trip", NotePrintTest.ShadowPrintSpooler.jobName);
    }

    /** (c) On a wide screen the split bar's picture button asks the gallery; the picture it answers goes in. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theBarsPictureButtonPutsAPickedPictureIntoTheNote() throws Exception {
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.hihonor.photos";
        // the device's own gallery, a system app
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        // The host's storage reports no free space unless told; pictures are stored only with room left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();

        tap(fragment.getView().findViewById(R.id.tool_bar_web_add_image));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && !Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("the gallery is not asked", started);
        Intent asked = started.intent;
        assertEquals(100863, started.requestCode);
        assertEquals("com.hihonor.photos", asked.getPackage());
        File picture = new File(app.getCacheDir(), "sea.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream png = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowWebView page = shadowOf(fragment.getJsWebBridge().getWebView());
        waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("insertMixContent")
                && page.getLastEvaluatedJavascript().contains("\"type\":\"image\""));
    }

    /** On a wide screen the split bar's file button lists the file items; handwriting puts the note in its graffiti mode. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theBarsFileButtonsHandwritingStartsTheGraffitiMode() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();

        tap(fragment.getView().findViewById(R.id.tool_bar_web_add_file));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        String wanted = app.getString(R.string.toolbar_notepad_note_handwriting);
        int item = 0;
        while (!wanted.equals(((ItemData) menu.getAdapter().getItem(item)).mTitle)) {
            item++;
        }
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        waitFor(fragment::isEditGraffitiMode);
    }

    /** (h) On a wide screen the split bar's assistant button opens the assistant's panel beside or below the note. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theBarsAssistantButtonOpensTheAssistantsPanel() throws Exception {
        saveNote("n1", "Trip", "Tickets", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        EditWebFragment fragment = (EditWebFragment) activity.getEditorFragment();

        // The button lies at the bar's start, over the panes' split line, which a touch there would drag.
        fragment.getView().findViewById(R.id.tool_bar_wisdom_notes).performClick();

        waitFor(fragment::isYoYoSideOrSheetShowing);
        ViewGroup panel = fragment.getView().findViewById(fragment.isAISidePanelShow()
                ? R.id.agent_side_frame_layout : R.id.wisdom_note_bottomsheet_container);
        waitFor(() -> panel.isShown() && panel.getChildCount() > 0);
    }

    /** The list's row opens the editor on the note (a phone), once the note is shown. */
    public static NoteEditorActivity openFromList(NotePadActivity activity, String uuid) throws Exception {
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, uuid) >= 0);
        tap(row(list, uuid));
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !NoteEditorActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the list starts no editor", started);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, started).setup().get();
        EditWebFragment fragment = editor.getEditWebFragment();
        waitFor(() -> "Trip".equals(fragment.getTitleEditText().getText().toString()));
        return editor;
    }

    /** The editor's more button, and the item of that title in the menu it shows. */
    public static void menuItem(NoteEditorActivity editor, int title) {
        editor.getEditWebFragment().getView().findViewById(R.id.menu_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView();
        String wanted = editor.getString(title);
        int item = 0;
        while (!wanted.equals(((ItemData) menu.getAdapter().getItem(item)).mTitle)) {
            item++;
        }
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's card side: it writes down the request and answers as told. */
    public static class LauncherCards extends ContentProvider {
        static Bundle answer;
        static String method;
        static Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            LauncherCards.method = method;
            LauncherCards.extras = extras;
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
