package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.longPress;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.todo.ToDoRecyclerView;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The to-do list as the program reaches it (its helpers are those of NotePadNewFragmentTest, hence this package): the
 * launcher's new to-do shortcut opens the create screen over the main screen, which it hands on to the to-do pane.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePadTodoFragmentTest {
    /** The uuids of the to-dos saved here by title (the database outlives a test in the host's JVM). */
    private final Map<String, String> saved = new HashMap<>();

    @Test
    public void newToDoShortcutShowsTheToDoListOpenBeforeDone() throws Exception {
        NotePadActivity main = startToDoList();
        // Pay rent is saved done (complete 1), so it sorts after the open to-dos; of those, Call
        // mum has the later modify time (3 000 against 2 000) and comes first.
        assertEquals(List.of("Call mum", "Buy milk", "Pay rent"), titles(main));
    }

    @Test
    public void aToDoWrittenElsewhereShowsInTheOpenList() throws Exception {
        NotePadActivity main = startToDoList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Written after the list is already showing, with no UI action, so the list must pick up
        // the database change on its own.
        saveToDo("Water plants", 0, 4_000L);
        waitFor(() -> titles(main).contains("Water plants"));
    }

    @Test
    public void tappingAToDoOpensItsEditorAndTheEditIsSaved() throws Exception {
        NotePadActivity main = startToDoList();
        tap(row(main, "Buy milk"));
        Intent editor = started(main, ToDoEditorActivity.class);
        // The intent identifies the to-do by its uuid, not by its title.
        assertEquals(saved.get("Buy milk"), editor.getStringExtra("todo_data_uuid"));

        ActivityController<ToDoEditorActivity> controller =
                Robolectric.buildActivity(ToDoEditorActivity.class, editor).setup();
        EditText title = controller.get().findViewById(R.id.title);
        waitFor(() -> "Buy milk".equals(title.getText().toString()));
        title.setText("Buy oat milk");
        // Pausing the editor is the step after which the test expects the changed title in the
        // database; the wait polls the stored row.
        controller.pause();
        waitFor(() -> "Buy oat milk".equals(stored(saved.get("Buy milk")).title));
    }

    @Test
    public void theEditorStoresAPickedReminderTimeAndFolder() throws Exception {
        String shopping = saveToDoFolder("Shopping");
        NotePadActivity main = startToDoList();
        tap(row(main, "Pay rent"));
        ActivityController<ToDoEditorActivity> controller =
                Robolectric.buildActivity(ToDoEditorActivity.class, started(main, ToDoEditorActivity.class)).setup();
        ToDoEditorActivity editor = controller.get();
        EditText title = editor.findViewById(R.id.title);
        waitFor(() -> "Pay rent".equals(title.getText().toString()));

        long nineTomorrow = pickNineTomorrow(editor);

        editor.findViewById(R.id.spinner_down).performClick();
        // The folder popup is created on demand in the editor fragment's private field
        // folderPopup, which is read by reflection once it is set.
        waitFor(() -> ReflectionHelpers.getField(editor.getEditorFragment(), "folderPopup") != null);
        EditTagPopupWindow popup = ReflectionHelpers.getField(editor.getEditorFragment(), "folderPopup");
        RecyclerView folders = popup.getContentView().findViewById(R.id.tag_listview);
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        // Walks the visible folder nodes until it reaches the uuid of the Shopping folder created
        // for this test.
        while (!shopping.equals(((FolderMoveAdapter) folders.getAdapter())
                .getVisibleNodes().get(position).uuid)) {
            position++;
        }
        folders.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        folders.findViewHolderForAdapterPosition(position).itemView.performClick();
        controller.pause();

        // Waits until the stored row carries both the picked time and the picked folder.
        waitFor(() -> stored(saved.get("Pay rent")).reminderTime == nineTomorrow
                && shopping.equals(stored(saved.get("Pay rent")).folderUuid));
        assertEquals(1, stored(saved.get("Pay rent")).reminderType);
        TextView reminder = editor.getEditorFragment().getView().findViewById(R.id.reminder_type_text);
        // The expected label comes from Reminder.formatTimeInfo for the same instant, so the
        // format itself is not fixed here.
        assertEquals(Reminder.formatTimeInfo(editor, nineTomorrow), reminder.getText().toString());
    }

    @Test
    public void aToDoWithoutAReminderOpenedInTheEditorAfterOneWithAReminderShowsNoReminderTime() throws Exception {
        NotePadActivity main = startToDoList();
        tap(row(main, "Pay rent"));
        ActivityController<ToDoEditorActivity> controller =
                Robolectric.buildActivity(ToDoEditorActivity.class, started(main, ToDoEditorActivity.class)).setup();
        ToDoEditorActivity editor = controller.get();
        EditText title = editor.findViewById(R.id.title);
        waitFor(() -> "Pay rent".equals(title.getText().toString()));
        TextView reminder = editor.getEditorFragment().getView().findViewById(R.id.reminder_type_text);
        // Captures the label's text while no reminder is set, to compare with after the editor
        // switches to another to-do.
        String noReminder = reminder.getText().toString();

        pickNineTomorrow(editor);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(noReminder, reminder.getText().toString());

        // The split screen's detail pane hands the editor the next to-do, which has no reminder.
        editor.getEditorFragment().onNewIntent(new Intent(editor, ToDoEditorActivity.class)
                .putExtra("todo_data_uuid", saved.get("Buy milk")));
        // The title change shows that the next to-do has loaded before its reminder label is
        // checked.
        waitFor(() -> "Buy milk".equals(title.getText().toString()));
        assertEquals(noReminder, reminder.getText().toString());
    }

    /** Picks 9:00 tomorrow in the editor's reminder picker and returns that time. */
    private static long pickNineTomorrow(ToDoEditorActivity editor) {
        // Clicking the reminder group shows the date and time picker as the latest dialog.
        editor.findViewById(R.id.add_reminders_group).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        GregorianCalendar tomorrow = new GregorianCalendar();
        // Adding one day to DAY_OF_MONTH rolls the month and year over as needed, e.g. from 31
        // December to 1 January.
        tomorrow.add(GregorianCalendar.DAY_OF_MONTH, 1);
        ((HwDateAndTimePicker) ReflectionHelpers.getField(picker, "picker")).updateDate(tomorrow.get(GregorianCalendar.YEAR),
                tomorrow.get(GregorianCalendar.MONTH), tomorrow.get(GregorianCalendar.DAY_OF_MONTH), 9, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected time is rebuilt from the same date at 9:00; this constructor sets seconds
        // and milliseconds to 0.
        return new GregorianCalendar(tomorrow.get(GregorianCalendar.YEAR),
                tomorrow.get(GregorianCalendar.MONTH), tomorrow.get(GregorianCalendar.DAY_OF_MONTH), 9, 0).getTimeInMillis();
    }

    @Test
    public void tickingAToDoInTheListMarksItDoneAndASecondTickUndoesIt() throws Exception {
        NotePadActivity main = startToDoList();
        // A tick runs once the icon's state animation has ended.
        tap(row(main, "Call mum").findViewById(R.id.item_icon_todo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Done to-dos sort after open ones, so once Call mum is ticked it moves below Buy milk.
        waitFor(() -> stored(saved.get("Call mum")).complete == 1
                && titles(main).indexOf("Call mum") > titles(main).indexOf("Buy milk"));

        // FastClickGuard drops a tap within 400 ms of wall-clock time, which idling the looper does not advance.
        Thread.sleep(400);
        // The second tick must bring back both complete 0 and the original order.
        tap(row(main, "Call mum").findViewById(R.id.item_icon_todo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> stored(saved.get("Call mum")).complete == 0
                && titles(main).equals(List.of("Call mum", "Buy milk", "Pay rent")));
    }

    @Test
    public void longPressSelectsToDosAndDeleteWithItsConfirmationMovesThemToRecentlyDeleted() throws Exception {
        NotePadActivity main = startToDoList();
        // The long press selects Buy milk; the tap then adds Call mum to the selection.
        longPress(row(main, "Buy milk"));
        tap(row(main, "Call mum"));
        // The lookup is scoped to the to-do fragment's own view, so it finds that pane's delete
        // icon rather than another view with the same id.
        main.getNotePadTodoFragment().getFragment().getView().findViewById(R.id.app_bar_delete_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // As with notes, deleting sets deleteFlag to 1 on the selected rows only.
        waitFor(() -> stored(saved.get("Buy milk")).deleteFlag == 1 && stored(saved.get("Call mum")).deleteFlag == 1);
        assertEquals(0, stored(saved.get("Pay rent")).deleteFlag);
    }

    /** The launcher start, then the new to-do shortcut, which hands the main screen on to its to-do pane. */
    private NotePadActivity startToDoList() throws Exception {
        // Only Pay rent is saved done; modify times from 1 000 to 3 000 fix the order of the open
        // to-dos.
        saveToDo("Pay rent", 1, 1_000L);
        saveToDo("Buy milk", 0, 2_000L);
        saveToDo("Call mum", 0, 3_000L);
        NotePadActivity main = startMain();
        // The controller is not kept; the 200 ms idle lets the shortcut's hand-off to the main
        // screen run.
        Robolectric.buildActivity(TodoCreateActivity.class, new Intent("android.intent.action.TODO")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Three titles mean every to-do saved by this test is listed.
        waitFor(() -> titles(main).size() == 3);
        return main;
    }

    /** The to-do's row as the to-do pane's list shows it. */
    private View row(NotePadActivity main, String title) {
        String uuid = saved.get(title);
        ToDoRecyclerView list = main.findViewById(R.id.notes_todo_listview);
        List<EntityTask> rows = list.getCurrentContentAdapter().getDatas();
        int position = 0;
        // The position is looked up by uuid because ticking reorders the rows.
        while (!uuid.equals(rows.get(position).uuid)) {
            position++;
        }
        list.getViewGrop().scrollToPosition(position);
        // A frame's time lets the list lay out rows that its data has just reordered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getViewGrop().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent of the screen of this class that the main screen started (past any others it started). */
    private static Intent started(NotePadActivity main, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        return intent;
    }

    private static EntityTask stored(String uuid) {
        // Same joined-thread pattern as onWorker, typed to EntityTask.
        EntityTask[] task = new EntityTask[1];
        Thread reader = new Thread(() -> task[0] = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return task[0];
    }

    /** The to-dos saved here in the order the to-do pane's list shows them (its section headers left out). */
    private List<String> titles(NotePadActivity main) {
        ToDoRecyclerView list = main.findViewById(R.id.notes_todo_listview);
        // Returns an empty list while the pane's list or adapter is not yet created, so polling
        // conditions can call it early.
        if (list == null || list.getCurrentContentAdapter() == null) {
            return List.of();
        }
        // Keeps only to-dos whose uuid is a value in saved, leaving out those stored by other
        // tests.
        return list.getCurrentContentAdapter().getDatas().stream().filter(t -> saved.containsValue(t.uuid))
                .map(t -> t.title).collect(Collectors.toList());
    }

    /** A to-do folder (type 2) as the folder screen stores one. */
    private static String saveToDoFolder(String name) throws Exception {
        EntityFolder folder = new EntityFolder();
        folder.displayName = name;
        folder.color = "#FF5CB5FF";
        folder.type = 2;
        folder.accountUuid = "default_account_uuid";
        String[] uuid = new String[1];
        // insertFolder returns the new folder's uuid, which the editor test looks for among the
        // folder popup's nodes.
        Thread writer = new Thread(() -> uuid[0] = FolderDataController.insertFolder(folder, "presetFolder"));
        writer.start();
        writer.join();
        return uuid[0];
    }

    private void saveToDo(String title, int complete, long time) throws Exception {
        EntityTask task = new EntityTask();
        // A fresh random uuid on every call gives repeated titles across tests distinct rows;
        // saved keeps the latest uuid for each title.
        task.uuid = UUID.randomUUID().toString();
        saved.put(title, task.uuid);
        task.title = title;
        task.complete = complete;
        task.modifyTime = time;
        // dateCompleted takes the modify time only for a done to-do and is 0 otherwise.
        task.dateCompleted = complete == 1 ? time : 0;
        Thread writer = new Thread(() -> AppDatabase.getDatabase().taskDao().insertTask(task));
        writer.start();
        writer.join();
    }
}
