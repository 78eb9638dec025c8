package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.longPress;
import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.webMore.WebMoreUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list's lock item: notes lock with the device's lock-screen password, which the
 * system's settings set and the system's credential screen checks (played here by the test, with the host's
 * keyguard and biometric prompt shadows); the app's own check of the prompt's result stays in force.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListLockTest {
    /** The password the user gave the system's lock-screen settings. */
    private static String sLockScreenPassword;

    @After
    public void forgetTheVerification() {
        forgetPassword();
    }

    /** The verification is the process's (a static singleton), and the next test starts a new run. */
    static void forgetPassword() {
        PasswordAuthManager.getInstance().setPasswordValidity(false);
        sLockScreenPassword = null;
    }

    @Test
    public void lockFromTheListSetsTheLockScreenPasswordAndHidesTheNote() throws Exception {
        saveNote("n1", "Diary", "secret plans", 1_000L);
        saveNote("n2", "Shopping", "milk and bread", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        longPress(row(list, "n1"));
        activity.findViewById(R.id.app_bar_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device has no lock screen yet: the dialog leads to its setup in the system's settings.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.SETUP_LOCK_SCREEN", setup.getAction());
        setLockScreenPassword("2468");
        shadowOf(activity).receiveResult(setup, Activity.RESULT_OK, null);

        waitFor(() -> note("n1").lockStatus == 1);
        assertEquals(0, note("n2").lockStatus);
        // A first run without locked notes chose to keep locked notes out of the list (show type 2): the note
        // is listed in the locked-note folder only.
        waitFor(() -> position(list, "n1") < 0);
        assertTrue(position(list, "n2") >= 0);
    }

    @Test
    public void aLockedNoteOpensWithTheRightPasswordOnly() throws Exception {
        setLockScreenPassword("2468");
        saveNote("n1", "Diary", "secret plans", 1_000L);
        lockInDatabase("n1");
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        // Locked notes stored before the first run are listed (show type 1), with the lock badge.
        waitFor(() -> row(list, "n1").findViewById(R.id.item_icon_lock).getVisibility() == View.VISIBLE);
        // On a phone the tap starts the editor, which covers the note with its lock.
        tap(row(list, "n1"));
        Activity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup lock = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.lock_container)).getChildAt(0);
        assertEquals(View.VISIBLE, lock.getVisibility());

        unlockWith(lock, "1357");
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertFalse(HnNotePadApplication.getInstance().isInUnlockedList("n1"));

        unlockWith(lock, "2468");
        waitFor(() -> lock.getVisibility() == View.GONE);
        assertTrue(HnNotePadApplication.getInstance().isInUnlockedList("n1"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theEditorsLockItemTakesTheLockOffWithThePassword() throws Exception {
        setLockScreenPassword("2468");
        saveNote("n1", "Diary", "secret plans", 1_000L);
        lockInDatabase("n1");
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));
        unlockWith((ViewGroup) ((ViewGroup) activity.findViewById(R.id.lock_container)).getChildAt(0), "2468");

        activity.findViewById(R.id.menu_more).performClick();
        ListAdapter menu = WebMoreUtil.getInstance().webMoreListPopWindow.getListView().getAdapter();
        int item = 0;
        while (((WebMoreUtil.ItemDataWrapper) menu.getItem(item)).getId() != WebMoreUtil.DataItem.TYPE_ADD_LOCK) {
            item++;
        }
        // The item offers the unlock (its selected form) for a locked note.
        assertTrue(((WebMoreUtil.ItemDataWrapper) menu.getItem(item)).isSelected());
        WebMoreUtil.getInstance().webMoreListPopWindow.performItemClick(item);
        enterPassword("2468");

        waitFor(() -> note("n1").lockStatus == 0);
    }

    @Test
    public void theLockedNoteFoldersUnlockItemTakesTheLockOffWithThePassword() throws Exception {
        setLockScreenPassword("2468");
        saveNote("n1", "Diary", "secret plans", 1_000L);
        saveNote("n2", "Shopping", "milk and bread", 2_000L);
        lockInDatabase("n1");
        NotePadActivity activity = startMain();
        activity.getmNoteFragmentLayout().getPhoneExpandBtn().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String lockedFolder = activity.getString(R.string.folder_name_locked_note);
        RecyclerView drawer = activity.findViewById(R.id.edittags_drag_list);
        waitFor(() -> FolderDrawerTest.rowWhere(drawer, row -> clickable(row.itemView, lockedFolder) != null) != null);
        FolderDrawerTest.rowWhere(drawer, row -> clickable(row.itemView, lockedFolder) != null).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        // The folder lists the locked notes only.
        waitFor(() -> position(list, "n1") >= 0 && position(list, "n2") < 0);

        longPress(row(list, "n1"));
        HwTextView lock = activity.findViewById(R.id.app_bar_lock);
        // In the locked-note folder (content type 15) the bottom menu's lock item is the unlock.
        assertEquals(activity.getString(R.string.notepad_menu_unlock), lock.getText().toString());
        assertTrue(lock.isEnabled());
        lock.performClick();
        enterPassword("1357");
        assertEquals(1, note("n1").lockStatus);
        lock.performClick();
        enterPassword("2468");

        waitFor(() -> note("n1").lockStatus == 0);
    }

    /** The clickable view that holds the text (a drawer row), or null. */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A note locked before the app starts, as its database holds it. */
    private static void lockInDatabase(String uuid) throws InterruptedException {
        Thread locker = new Thread(() -> AppDatabase.getDatabase().noteDao().updateNoteLockStatus(uuid, 1));
        locker.start();
        locker.join();
    }

    /** The system's settings store the password and the lock screen is secure from now on. */
    static void setLockScreenPassword(String password) {
        sLockScreenPassword = password;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
    }

    /** The unlock button, then the password. */
    private static void unlockWith(ViewGroup lock, String password) {
        lock.getChildAt(1).performClick();
        enterPassword(password);
    }

    /** The password typed into the system's credential screen, which checks it. */
    static void enterPassword(String password) {
        shadowOf(Looper.getMainLooper()).idle();
        if (password.equals(sLockScreenPassword)) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.failCurrentSessionOnce();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
