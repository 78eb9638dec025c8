/*
 * Robolectric tests of a note list row: a swiped row's pin button, the thumbnail a note's picture
 * attachment puts in its row, and the web thumbnail renderer ending with null when its page never
 * reports loaded. The list tests build their notes and the main screen with the shared helpers of
 * NotePadNewFragmentTest, then poll with waitFor until the rows they need are bound before
 * touching them. swipeOpen drives the swipe with touch events dispatched from the root view, so
 * the swipe layout's own gesture handling decides when the row stands open.
 */
package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.note;
import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.position;
import static com.hihonor.notes.list.NotePadNewFragmentTest.row;
import static com.hihonor.notes.list.NotePadNewFragmentTest.saveNote;
import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.ActivityStackManager;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

import notes.database.NoteDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class NoteListRowTest {
    @Test
    public void theSwipedRowsPinButtonPinsTheNoteAndTheListShowsItFirst() throws Exception {
        saveNote("n1", "Shopping", "milk and bread", 1_000L);
        saveNote("n2", "Meeting", "room 4 at ten", 2_000L);
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        // n2 was saved with time 2000 and n1 with 1000, and n2 must be listed above n1 before the
        // swipe; pinning must later reverse that order.
        waitFor(() -> position(list, "n1") > position(list, "n2"));

        HnSwipeLayout row = (HnSwipeLayout) row(list, "n1");
        swipeOpen(row);
        assertEquals(HnSwipeLayout.Status.Open, row.getOpenStatus());
        // Earlier starts are cleared so the final assertNull can tell whether the pin tap itself
        // opened the note.
        shadowOf(activity).clearNextStartedActivities();
        tap(row.findViewById(R.id.img_pin_top_cover));

        // Pinning must both store isTop as 1 and move the older n1 above n2.
        waitFor(() -> note("n1").isTop == 1 && position(list, "n1") < position(list, "n2"));
        // The tap was the button's: the row did not open the note.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, so the red drawn here can be read back from
     * the decoded thumbnail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNoteWithAPictureShowsItsThumbnailInItsRow() throws Exception {
        saveNote("n1", "Garden", "roses", 1_000L);
        Context app = RuntimeEnvironment.getApplication();
        // A solid 64x64 red picture keeps its middle pixel red whatever scaling the thumbnail
        // applies.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The picture is written into the note's subdirectory from NotesUtils.getNotesSubDir,
        // under the name the attachment record gives.
        try (FileOutputStream out = new FileOutputStream(new File(NotesUtils.getNotesSubDir(app, "n1"), "rose.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The attachment record points back to n1 through parentUuid and names the file just
        // written.
        EntityAttach attach = new EntityAttach();
        attach.uuid = "a1";
        attach.parentUuid = "n1";
        attach.fileName = "rose.png";
        attach.attachType = 2;
        attach.mimetype = "image/png";
        EntityNote note = note("n1");
        // The stored note is read back and given firstAttachUuid a1, tying it to the new
        // attachment.
        note.firstAttachUuid = "a1";
        // The attachment is inserted before the note is replaced, and both writes finish on the
        // worker before startMain opens the list.
        onWorker(() -> {
            AppDatabase.getDatabase().attachDao().insert(attach);
            return NoteDbUtils.insertOrReplaceNote(note);
        });
        NotePadActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        waitFor(() -> position(list, "n1") >= 0);

        ImageView thumb = row(list, "n1").findViewById(R.id.list_image_thumb);
        // The thumbnail is set later than the row is bound, so the test waits until the ImageView
        // holds a BitmapDrawable with a bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The middle of the shown bitmap is read: for a 64-pixel-wide bitmap that is x 32.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertTrue(thumb.isShown());
    }

    @Test
    public void aThumbnailWhosePageNeverReportsLoadedEndsWithoutAPicture() throws Exception {
        // The renderer puts its page into the window of the top activity that ActivityStackManager tracks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pushed activity becomes the tracked top one, and the finally removes it so the stack
        // is left as it was.
        ActivityStackManager.getInstance().push(activity);
        try {
            // getWebThumbnail returns only after its page loads or it gives up, so it runs in a
            // FutureTask on its own thread while the main thread drives the WebView.
            FutureTask<Bitmap> thumbnail = new FutureTask<>(() -> WebThumbnailCreator.getInstance()
                    .getWebThumbnail("<p>milk and bread</p>", 324, 458, "n1", new ArrayList<>()));
            Thread worker = new Thread(thumbnail);
            // A daemon thread cannot keep the JVM alive if the call never returns.
            worker.setDaemon(true);
            worker.start();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The renderer's WebView shows up as the last child of the window's decor view.
            waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof WebView);
            WebView page = (WebView) decor.getChildAt(decor.getChildCount() - 1);
            // The host loads no page, so the test calls the WebViewClient's onPageFinished itself
            // with the asset URL.
            shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/static/index.html");

            // The host runs no page script, so the page never calls onLoaded.
            waitFor(thumbnail::isDone);
            assertNull(thumbnail.get());
        } finally {
            ActivityStackManager.getInstance().remove(activity);
        }
    }

    /** A finger drawn leftwards across the row until its swipe panel stands open, then lifted. */
    private static void swipeOpen(HnSwipeLayout row) {
        // The swipe starts 20 pixels inside the row's right edge at its vertical middle.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + row.getWidth() - 20f;
        // The row is open once its surface's left edge reaches minus the bottom panel's width: for
        // a 240-pixel panel, left must reach -240.
        int open = -row.findViewById(R.id.swip_bottom).getWidth();
        View root = row.getRootView();
        long down = SystemClock.uptimeMillis();
        int step = 0;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move goes one pixel left and one millisecond later; 1000 moves at most, so a row
        // that never opens still ends the gesture.
        while (row.getSurfaceView().getLeft() > open && step < 1000) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + ++step, MotionEvent.ACTION_MOVE, --x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + step, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the lift queued on the main looper, so the row's status is final
        // when swipeOpen returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
