/*
 * Drives the notes list screen end to end under Robolectric. Each test stores notes straight into
 * the database from a joined background thread, starts the main activity from a launcher intent,
 * then acts on real views through synthetic touch events and clicks. It checks both what the list
 * shows and what the database now holds. Database work must stay off the main thread while the UI
 * runs on Robolectric's paused main looper, so the helpers work in two halves: writes and reads
 * join a fresh thread, and waitFor polls, idling the looper and sleeping, until a condition holds.
 * position and row find a note by uuid in the adapter's data rather than by a fixed index, because
 * the preset note and the footer also take rows. NotePadTodoFragmentTest reuses the static
 * helpers.
 */
package com.hihonor.notes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.list.bean.NoteItemData;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.note.NoteEditorActivity;

import notes.database.NoteDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Runs under RobolectricTestRunner, so the views, the main looper and the intents of started
 * activities are simulated inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePadNewFragmentTest {
    /** The folder a note is in unless the user chose another (NoteWebViewManager.createNewNoteBean). */
    static final String DEFAULT_FOLDER = "eda801b5$0e24$4835$9288$cad0a537274a";

    @Test
    public void mainScreenListsTheSavedNotesNewestFirst() throws Exception {
        // Modify times of 1 000 and 2 000 ms make n2 the newer note, so newest-first order puts
        // its row above n1's.
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        // The list loads its rows asynchronously; once n1 appears, the list has been filled from
        // the database.
        waitFor(() -> position(list, "n1") >= 0);

        // Relative positions are compared, not absolute indexes, because the pinned preset note
        // stored by startMain sits above both rows.
        assertTrue(position(list, "n2") < position(list, "n1"));
        // The list holds the stored notes' rows only, and the footer last.
        List<?> rows = ((NotesRecyclerAdapter) list.getAdapter()).getAllData();
        assertTrue(rows.subList(0, rows.size() - 1).stream().allMatch(NoteItemData.class::isInstance));
        assertEquals("Meeting", ((TextView) row(list, "n2").findViewById(R.id.item_title)).getText().toString());
        assertEquals("Shopping", ((TextView) row(list, "n1").findViewById(R.id.item_title)).getText().toString());
        // Each row shows the note's preview and its time.
        assertEquals("room 4 at ten", ((TextView) row(list, "n2").findViewById(R.id.item_content)).getText().toString());
        // The expected text is built with DateFormatUtils from the same modify time, so the
        // assertion follows whatever format that helper produces.
        assertEquals(DateFormatUtils.formatTime(activity, 2_000L, false),
                ((TextView) row(list, "n2").findViewById(R.id.notepad_list_item_time)).getText().toString());
    }

    @Test
    public void tappingANoteOpensItAndTheAddButtonOpensAnEmptyEditor() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        // On a phone (one column) the editor opens on the note.
        tap(row(list, "n1"));
        // getNextStartedActivity hands back the intent the activity asked to start; the note id
        // travels inside a bundle extra named "bundle" under the key notedataid.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getBundleExtra("bundle").getString("notedataid"));

        // Lets one second of main-looper time pass so callbacks posted by the first tap run before
        // the add button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activity.findViewById(R.id.fab_add));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), editor.getComponent().getClassName());
        // A new note is marked by the boolean extra new_note rather than by a note id.
        assertTrue(editor.getBooleanExtra("new_note", false));
    }

    @Test
    public void longPressSelectsNotesAndDeleteMovesThemToRecentlyDeleted() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        saveNote("n3", "Travel", "train at nine", 3_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        // The long press enters selection mode with n1 checked; after that, a plain tap on n2 adds
        // it to the selection instead of opening it.
        longPress(row(list, "n1"));
        tap(row(list, "n2"));
        activity.findViewById(R.id.app_bar_delete_icon).performClick();
        // Idling lets the confirmation dialog show before the latest dialog is fetched and
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion keeps the rows and sets deleteFlag to 1, the state the Recently deleted view
        // lists; n3 was never selected and keeps 0.
        waitFor(() -> deleteFlag("n1") == 1 && deleteFlag("n2") == 1);
        assertEquals(0, deleteFlag("n3"));
    }

    @Test
    public void selectAllInTheBottomMenuChecksEveryRowAndASecondTapClearsThem() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        // The fragment implements the adapter's callback, which is asked whether a given uuid is
        // checked.
        NotesRecyclerAdapter.NoteListAdapterCallBack rows = (NotesRecyclerAdapter.NoteListAdapterCallBack)
                activity.getNotePadFragment();

        longPress(row(list, "n1"));
        TextView selectAll = activity.findViewById(R.id.app_bar_select_all);
        selectAll.performClick();
        assertTrue(rows.isItemChecked("n1") && rows.isItemChecked("n2"));
        // The same view toggles: after all rows are checked it shows the deselect-all string, and
        // after a second click it shows select-all again.
        assertEquals(activity.getString(R.string.ToolBar_MultiSetect_DeselectAll), selectAll.getText().toString());

        selectAll.performClick();
        assertTrue(!rows.isItemChecked("n1") && !rows.isItemChecked("n2"));
        assertEquals(activity.getString(R.string.ToolBar_MultiSetect_SelectAll), selectAll.getText().toString());
    }

    @Test
    public void theFolderIconMovesTheSelectedNotesIntoThePickedFolderWhichListsThem() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        longPress(row(list, "n1"));
        // The tag icon opens a folder picker dialog whose list fills from the database, hence the
        // wait for the dialog and then for its rows.
        activity.findViewById(R.id.app_bar_tag_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.tag_list);
        waitFor(() -> folders.getChildCount() > 0);
        List<EntityFolder> nodes = ((FolderMoveAdapter) folders.getAdapter()).getVisibleNodes();
        // Picks the first visible folder unless it is the default folder the notes are already in,
        // in which case it picks the second; e.g. nodes [DEFAULT_FOLDER, X] give picked 1 and
        // target X.
        int picked = DEFAULT_FOLDER.equals(nodes.get(0).uuid) ? 1 : 0;
        String target = nodes.get(picked).uuid;
        folders.findViewHolderForAdapterPosition(picked).itemView.performClick();

        waitFor(() -> target.equals(note("n1").folderUuid));
        // Only n1 was selected, so n2 stays in the default folder.
        assertEquals(DEFAULT_FOLDER, note("n2").folderUuid);

        // The drawer's row of that folder lists only its notes.
        activity.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        // Gives the drawer a second of looper time to open and lay out its rows before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView drawer = activity.findViewById(R.id.edittags_drag_list);
        waitFor(() -> FolderDrawerTest.folderRow(drawer, target) != null);
        FolderDrawerTest.folderRow(drawer, target).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With that folder chosen, the list must show n1 and must not show n2.
        waitFor(() -> position(list, "n1") >= 0 && position(list, "n2") < 0);
    }

    @Test
    public void recentlyDeletedRestoresANoteAndIsClearedFromItsMoreMenu() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        saveNote("n3", "Travel", "train at nine", 3_000L);
        // Flags n1 and n2 as deleted before the start, so Recently deleted holds both while n3
        // stays a live note.
        onWorker(() -> {
            AppDatabase.getDatabase().noteDao().updateDeleteFlag(List.of("n1", "n2"), 1, System.currentTimeMillis());
            return null;
        });
        NotePadActivity activity = startMain();
        activity.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        String title = activity.getString(R.string.appbar_notepad_recently_deleted);
        // Recognises the Recently deleted entry by its holder class and its localized title, not
        // by its position in the drawer.
        Predicate<RecyclerView.ViewHolder> recentlyDeleted = holder -> holder instanceof
                SlideFolderHeadersAdapter.HeaderGridItemHolder && title.contentEquals(
                ((SlideFolderHeadersAdapter.HeaderGridItemHolder) holder).mTitleView.getText());
        RecyclerView drawer = activity.findViewById(R.id.edittags_drag_list);
        // The drawer's rows come from the database on a worker.
        waitFor(() -> FolderDrawerTest.rowWhere(drawer, recentlyDeleted) != null);
        FolderDrawerTest.rowWhere(drawer, recentlyDeleted).performClick();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0 && position(list, "n2") >= 0);

        // A long press there and the bottom menu's restore bring a note back to the list.
        longPress(row(list, "n1"));
        activity.findViewById(R.id.app_bar_restore_icon).performClick();
        // A restore sets the flag back to 0, and the note leaves the Recently deleted list.
        waitFor(() -> deleteFlag("n1") == 0 && position(list, "n1") < 0);

        // The toolbar's more icon (set a moment after the list loads), its clear item, and the confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The toolbar's id belongs to the androidhnext package, so it is resolved by name at run
        // time through getIdentifier.
        Toolbar toolbar = ((NotePadNewFragment) activity.getNotePadFragment()).getView().findViewById(
                activity.getResources().getIdentifier("toolbar", "id", "androidhnext"));
        View more = null;
        // Keeps the last ImageButton child that is currently shown; that child is taken as the
        // more icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            more = toolbar.getChildAt(i) instanceof ImageButton && toolbar.getChildAt(i).isShown() ? toolbar.getChildAt(i) : more;
        }
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow exposes the popup's click listener, which is called directly with the first
        // menu item, the clear entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Clearing removes flagged rows outright: n2, still flagged, is gone, while the restored
        // n1 and the never-deleted n3 remain with flag 0.
        waitFor(() -> note("n2") == null);
        assertEquals(0, deleteFlag("n1"));
        assertEquals(0, deleteFlag("n3"));
    }

    /** The launcher start of an installed program whose user has agreed to the privacy terms. */
    public static NotePadActivity startMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // A first start stores the preset handwriting note in the background (pinned, so at the list's top); here it is
        // stored before the start, as by an earlier one. Stored after the list's first load, it shifted the rows under
        // a tap, or the list did not show it before a later change.
        if (!SettingsUtils.isPresetHandwritingNote()) {
            // The preset is created on a joined thread because the database refuses the main
            // thread; the join makes sure it is stored before the activity starts.
            Thread presetter = new Thread(() -> new HandPresetNotesHelper().createPresetNote(app, 1));
            presetter.start();
            presetter.join();
            // Setting the flag keeps later calls in the same JVM from creating the preset a second
            // time.
            SettingsUtils.setPresetHandwritingNote(true);
            String preset = com.hihonor.baselib.utils.CommonUtils2.getString(app, "preset_note_uuid", null);
            // Reads the preset's uuid from the stored preference and polls until the database
            // returns that note.
            waitFor(() -> note(preset) != null);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, NotePadActivity.class);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs the work the first load posted.
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves the note in the default folder and account, where the editor puts a new note. */
    public static void saveNote(String uuid, String title, String text, long time) throws Exception {
        EntityNote note = new EntityNote();
        note.uuid = uuid;
        note.folderUuid = DEFAULT_FOLDER;
        note.accountUuid = "default_account_uuid";
        note.title = title;
        note.searchContent = text;
        note.createTime = time;
        note.modifyTime = time;
        // Written on a joined thread so the note is stored before the caller goes on.
        Thread writer = new Thread(() -> NoteDbUtils.insertOrReplaceNote(note));
        writer.start();
        writer.join();
    }

    /** Idles the main looper until the condition holds, for 20 s at most (a loaded host's workers are slow). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit; the sleep lets worker threads progress, and
        // idle() then runs what they posted to the main looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checking once more makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The list row (adapter position) of the note, or -1. */
    public static int position(RecyclerView list, String uuid) {
        List<?> rows = ((NotesRecyclerAdapter) list.getAdapter()).getAllData();
        for (int i = 0; i < rows.size(); i++) {
            // Only NoteItemData entries are matched, so the footer and any other non-note rows are
            // skipped; the index returned is the adapter position.
            if (rows.get(i) instanceof NoteItemData && uuid.equals(((NoteItemData) rows.get(i)).getNoteBean().uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** The note's row as the list shows it, scrolled into view. */
    public static View row(RecyclerView list, String uuid) {
        int position = position(list, uuid);
        // Scrolling and idling make the RecyclerView lay out a holder for the position, since
        // findViewHolderForAdapterPosition finds laid-out rows only.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int deleteFlag(String uuid) {
        return note(uuid).deleteFlag;
    }

    /** The note as the database holds it now. */
    public static EntityNote note(String uuid) {
        return onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid));
    }

    /** What the work gives, run on a worker thread (the database refuses the main thread). */
    public static <T> T onWorker(Supplier<T> work) {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable; join makes the worker's write visible on this thread.
        Object[] result = new Object[1];
        Thread worker = new Thread(() -> result[0] = work.get());
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers such as waitFor conditions need not
            // declare it.
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches land at the view's centre in window coordinates and are sent to the root view,
        // so normal dispatch routes them down to the target.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the down for the tap timeout plus the long-press timeout plus 10 ms of looper
        // time lets the long-press callback fire before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10));
        long up = SystemClock.uptimeMillis();
        // The up keeps the down's time as its downTime and carries the later event time, so the
        // two events form one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up is stamped 50 ms after the down and dispatched before the looper runs, so no
        // long-press callback can fire and the gesture counts as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
