package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.deleteFlag;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderEditAdapter;
import com.hihonor.notes.folder.FoldersEditActivity;
import com.hihonor.notes.folder.holder.FolderSubheadHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class FolderDrawerTest {
    @Test
    public void aFolderIsCreatedRenamedAndDeletedFromTheDrawer() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        NotePadActivity main = startMain();
        main.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView drawer = main.findViewById(R.id.edittags_drag_list);

        // New folder: the "new folder" footer at the drawer's foot opens the name dialog.
        tapFooter(drawer);
        String uuid = typeAndSave(main, "Garden").getStringExtra(FolderCreateActivity.KEY_RESULT_FOLDERID);
        assertEquals("Garden", folder(uuid).displayName);

        // Rename, from the folder row's menu.
        waitFor(() -> folderRow(drawer, uuid) != null);
        menu(folderRow(drawer, uuid), 4);
        typeAndSave(main, "Allotment");
        waitFor(() -> "Allotment".equals(folder(uuid).displayName));

        // Delete, from the same menu, with its confirmation (a folder holding notes asks for the
        // device credential first; this one is empty): the folder goes, other notes stay.
        Dialog renameDialog = ShadowDialog.getLatestDialog();
        menu(folderRow(drawer, uuid), 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != renameDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> folder(uuid) == null);
        assertEquals(0, deleteFlag("n1"));
    }

    @Test
    public void deletingAFolderHoldingNotesAsksForTheLockScreenPassword() throws Exception {
        String work = workFolder();
        saveNoteIn("n2", work);
        NoteListLockTest.setLockScreenPassword("1357");
        NotePadActivity main = startMain();
        main.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView drawer = main.findViewById(R.id.edittags_drag_list);
        waitFor(() -> folderRow(drawer, work) != null);

        Dialog before = ShadowDialog.getLatestDialog();
        menu(folderRow(drawer, work), 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("deleted before the password", folder(work));

        NoteListLockTest.enterPassword("1357");
        // The folder row goes first, and its notes are marked deleted after it in the same task.
        waitFor(() -> folder(work) == null && deleteFlag("n2") == 1);
        // The task goes on after marking the notes (their alarms, then the list's refresh): the screen's window is
        // closed, so that a refresh arriving after the test lays nothing out while the next test starts.
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
    }

    /** A screen tall enough that the drag stays inside the drawer (its rows are tall): no auto-scroll. */
    @Test
    @Config(qualifiers = "h1500dp")
    public void theDrawersEditModeMovesAFolderAboveAnother() throws Exception {
        String alpha = folderNamed("Alpha");
        String beta = folderNamed("Beta");
        NotePadActivity main = startMain();
        main.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView drawer = main.findViewById(R.id.edittags_drag_list);
        waitFor(() -> folderRow(drawer, beta) != null);
        assertTrue(drawerPosition(drawer, alpha) < drawerPosition(drawer, beta));

        // The folders' subheader's edit action turns the drawer into its edit mode, where a long press drags a folder.
        rowWhere(drawer, holder -> holder instanceof FolderSubheadHolder)
                .findViewById(R.id.hwsubheader_action_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dragUp(folderRow(drawer, beta));
        waitFor(() -> folder(beta).userOrder < folder(alpha).userOrder);

        // Back out of the edit mode: the drawer lists the folders in their stored order.
        main.findViewById(R.id.backup_cancel).performClick();
        waitFor(() -> drawerPosition(drawer, beta) < drawerPosition(drawer, alpha));
    }

    /**
     * The to-do pane's folder popup (its toolbar's navigation) opens the folder edit screen by its manage row; there a
     * long press drags a folder (it lists type 1, the notes' folders) above another, which is stored.
     */
    @Test
    @Config(qualifiers = "h1500dp")
    public void theToDoPanesFolderEditScreenMovesAFolderAboveAnother() throws Exception {
        String alpha = folderNamed("Alpha");
        String beta = folderNamed("Beta");
        NotePadActivity main = startMain();
        Robolectric.buildActivity(TodoCreateActivity.class, new Intent("android.intent.action.TODO")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the device shows the toolbar's navigation (start) icon through its action bar; the host does not lay it out
        View pane = main.getNotePadTodoFragment().getFragment().getView();
        View bar = pane.findViewById(pane.getResources().getIdentifier("toolbar", "id", "androidhnext"));
        ((View) ReflectionHelpers.getField(bar, "mNavButtonView")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // its folder popup (another popup window, the list's, is shown after it)
        ((PopupWindow) ReflectionHelpers.getField(main.getNotePadTodoFragment(), "mTagPopWindow")).getContentView()
                .findViewById(R.id.folder_manager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FoldersEditActivity.class.getName(), intent.getComponent().getClassName());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        FoldersEditActivity edit = Robolectric.buildActivity(FoldersEditActivity.class, intent).setup().get();
        RecyclerView folders = edit.findViewById(R.id.edittags_drag_list);
        waitFor(() -> folderRow(folders, beta) != null);
        dragUp(folderRow(folders, beta));
        waitFor(() -> folder(beta).userOrder < folder(alpha).userOrder);
    }

    @After
    public void forgetTheVerification() {
        NoteListLockTest.forgetPassword();
    }

    private static String workFolder() {
        return folderNamed("Work");
    }

    private static String folderNamed(String name) {
        return onWorker(() -> {
            EntityFolder folder = new EntityFolder();
            folder.displayName = name;
            folder.color = "#FF5CB5FF";
            folder.type = 1;
            folder.accountUuid = "default_account_uuid";
            return FolderDataController.insertFolder(folder, "presetFolder");
        });
    }

    /** Opens the folder screen the main screen started and saves the name typed in its dialog. */
    private static Intent typeAndSave(NotePadActivity main, String name) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FolderCreateActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ActivityController<FolderCreateActivity> controller =
                Robolectric.buildActivity(FolderCreateActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.dialog_folder_name);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> controller.get().isFinishing());
        Intent result = shadowOf(controller.get()).getResultIntent();
        shadowOf(main).receiveResult(intent, shadowOf(controller.get()).getResultCode(), result);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static void menu(View row, int item) {
        row.findViewById(R.id.tag_more_img).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the row, then a drag of a little over a row upwards, and the release. */
    private static void dragUp(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = row.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10));
        for (int step = 0; step < 6; step++) {
            y -= row.getHeight() / 5f;
            root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The folder's row (adapter position) in the drawer, or -1. */
    private static int drawerPosition(RecyclerView drawer, String uuid) {
        FolderEditAdapter rows = (FolderEditAdapter) drawer.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i) != null && uuid.equals(rows.getItem(i).uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the footer that the drawer's list draws over its foot. */
    private static void tapFooter(RecyclerView drawer) {
        drawer.draw(new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        drawer.getLocationInWindow(at);
        float x = at[0] + drawer.getWidth() / 2f;
        float y = at[1] + drawer.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        View root = drawer.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View folderRow(RecyclerView drawer, String uuid) {
        return rowWhere(drawer, holder -> holder.itemView.getTag() instanceof EntityFolder
                && uuid.equals(((EntityFolder) holder.itemView.getTag()).uuid));
    }

    /** The drawer's first row that matches, scrolled into view, or null. */
    static View rowWhere(RecyclerView drawer, Predicate<RecyclerView.ViewHolder> match) {
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(i);
            if (holder != null && match.test(holder)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static EntityFolder folder(String uuid) {
        return onWorker(() -> AppDatabase.getDatabase().folderDao().queryFolderByUuid(uuid));
    }

    private static void saveNoteIn(String uuid, String folderUuid) throws Exception {
        saveNote(uuid, "Plan", "q3 goals", 2_000L);
        onWorker(() -> {
            AppDatabase.getDatabase().noteDao().updateFolderUuid(new ArrayList<>(List.of(uuid)), folderUuid);
            return null;
        });
    }
}
