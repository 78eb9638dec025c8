package com.hihonor.notes.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotePadNewFragmentTest;
import com.hihonor.notes.widget.WidgetHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class QuickNoteTileServiceTest {
    @Test
    public void tileOpensQuickNoteAndClosingSavesWhatWasTyped() throws Exception {
        writeQuickNote("Buy stamps");

        List<EntityNote> notes = new ArrayList<>();
        for (int i = 0; i < 100 && notes.isEmpty(); i++) {
            Thread.sleep(50);
            WidgetHost.offMain(() -> notes.addAll(AppDatabase.getDatabase().noteDao().getAllNotes()));
        }
        assertEquals(1, notes.size());
        assertEquals("Buy stamps", notes.get(0).searchContent);
        // The main screen lists it.
        RecyclerView list = NotePadNewFragmentTest.startMain().findViewById(R.id.notes_listview);
        NotePadNewFragmentTest.waitFor(() -> NotePadNewFragmentTest.position(list, notes.get(0).uuid) >= 0);
    }

    @Test
    public void recordingLengthIsNotShiftedByAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("01:15", QuickNoteRecorderController.formatTime(75000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the quick-settings tile, types the text into the quick note that opens, and closes it with back. */
    public static void writeQuickNote(String typed) {
        Application app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        // The status bar binds the tile's service and calls onClick when the user taps the tile.
        Robolectric.buildService(QuickNoteTileService.class).create().get().onClick();
        typeAndClose(shadowOf(app).getNextStartedActivity(), typed);
    }

    /** Types the text into the quick note that the intent started, and closes it with back. */
    public static void typeAndClose(Intent started, String typed) {
        assertEquals(BaseQuickNoteActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BaseQuickNoteActivity> screen =
                Robolectric.buildActivity(BaseQuickNoteActivity.class, started).setup();
        ((EditText) ((ViewGroup) screen.get().findViewById(R.id.quick_note_fragment)).getChildAt(0)).setText(typed);
        // Back slides the quick note out and finishes it; the closed screen saves its text.
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
