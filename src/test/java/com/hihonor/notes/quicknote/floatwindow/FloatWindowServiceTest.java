package com.hihonor.notes.quicknote.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.quicknote.QuickNoteTileServiceTest;
import com.hihonor.notes.widget.WidgetHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The quick note's side bar, which the system shows by binding FloatWindowService: a sideways swipe opens the quick note. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void swipeOnTheSideBarOpensTheQuickNoteWhoseTextIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a tablet (the phone's narrow screen offers no side bar), the user has switched the quick note entrance on
        // and let the app draw over other apps (the system app holds the permission from its install).
        shadowOf(app).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        QuickNoteUtils.setQuickNoteState(app, true);
        Robolectric.buildService(FloatWindowService.class, new Intent("com.hihonor.notes.quicknote.start"))
                .create().bind();

        View bar = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                bar = view;
            }
        }
        // The display lays the window out (the bar at the screen's right edge, the first show's tips beside it);
        // the finger goes down on the bar and swipes towards the middle of the screen.
        ShadowLooper.idleMainLooper();
        View handle = bar.findViewById(R.id.layout_quick_image);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 50, y + 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 50, y + 5, 0));
        QuickNoteTileServiceTest.typeAndClose(shadowOf(app).getNextStartedActivity(), "Call the bank");

        List<EntityNote> notes = new ArrayList<>();
        for (int i = 0; i < 100 && notes.isEmpty(); i++) {
            Thread.sleep(50);
            WidgetHost.offMain(() -> notes.addAll(AppDatabase.getDatabase().noteDao().getAllNotes()));
        }
        assertEquals("Call the bank", notes.get(0).searchContent);
    }
}
