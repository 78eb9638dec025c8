package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a wide screen (list and note side by side), Ctrl+P in a note opened from the list hands the note's
 * page to Android's print manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = NotePrintTest.ShadowPrintSpooler.class)
public class NotePrintTest {
    @Test
    public void ctrlPInAnOpenNoteHandsItsPageToThePrintManager() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);
        tap(row(list, "n1"));
        waitFor(() -> activity.getEditorFragment() != null && "n1".equals(activity.getEditorFragment().getNoteUuid()));

        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));

        // The job is named after the note (the host's WebView makes no print document of its page).
        assertEquals("Shopping", ShadowPrintSpooler.jobName);
    }

    /** The device's print service side: it writes down the job it is handed (the host has no print service). */
    @Implements(PrintManager.class)
    public static class ShadowPrintSpooler {
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            return null;
        }
    }
}
