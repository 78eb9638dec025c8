package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.deleteFlag;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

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
    public void tappingAFolderInTheDrawerShowsOnlyItsNotes() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        String work = workFolder();
        saveNoteIn("n2", work);
        NotePadActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0 && position(list, "n2") >= 0);
        main.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView drawer = main.findViewById(R.id.edittags_drag_list);

        waitFor(() -> folderRow(drawer, work) != null);
        folderRow(drawer, work).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitFor(() -> position(list, "n2") >= 0 && position(list, "n1") < 0);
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
        waitFor(() -> folder(work) == null);
        assertEquals(1, deleteFlag("n2"));
    }

    @After
    public void forgetTheVerification() {
        NoteListLockTest.forgetPassword();
    }

    private static String workFolder() {
        return onWorker(() -> {
            EntityFolder folder = new EntityFolder();
            folder.displayName = "Work";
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

    private static View folderRow(RecyclerView drawer, String uuid) {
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
