/*
 * Tests PptUpdateActivity started for deck.pptx of 2,500,000 bytes with ppt id p7. Upload results
 * arrive as a broadcast of the UPLOAD_PPT action with a Bundle extra. A response JSON opens
 * PptPreviewActivity with its template id and thumbs, and an errorMessage stops the upload and
 * shows retry. The updating flag is static and so shared across tests: each test that needs it
 * sets it to true before acting, and tearDown sets it back to false.
 */
package com.hihonor.office.aigc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PptUpdateActivityTest {
    private PptUpdateActivity activity;

    @Before
    public void setUp() {
        AigcApplication.attachBaseContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptUpdateActivity.class);
        intent.putExtra("file_name", "deck.pptx");
        // 2,500,000 bytes must read as Size: 2.50 MB, so the size is divided by 1,000,000 rather
        // than 1,048,576, which would give 2.38.
        intent.putExtra("file_size", 2500000);
        intent.putExtra("ppt_id", "p7");
        activity = Robolectric.buildActivity(PptUpdateActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset a test that leaves the static flag true would change how the next
        // test's clicks and broadcasts behave.
        PptUpdateActivity.setIsUpdating(false);
    }

    private void sendUploadResult(Bundle bundle) {
        Intent result = new Intent("com.hihonor.office.aigc.UPLOAD_PPT");
        result.putExtra("bundle", bundle);
        activity.sendBroadcast(result);
        // 200 ms of simulated time lets the receiver run along with anything it posts shortly
        // after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void showsFileNameAndSize() {
        assertEquals("deck.pptx", ((TextView) activity.findViewById(R.id.hw_text_filename)).getText().toString());
        assertEquals("Size: 2.50 MB", ((TextView) activity.findViewById(R.id.text_file_size)).getText().toString());
    }

    @Test
    public void uploadResponseOpensPreviewWithThumbs() {
        PptUpdateActivity.setIsUpdating(true);
        Bundle bundle = new Bundle();
        bundle.putString("response", "{\"template_id\":\"t1\",\"thumbs\":[\"x.png\",\"y.png\"]}");

        sendUploadResult(bundle);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PptPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("t1", preview.getStringExtra("template_id"));
        assertEquals("p7", preview.getStringExtra("ppt_id"));
        // An upload result is expected to open the preview with template_type 2; the 0 here is
        // only the fallback when the extra is absent.
        assertEquals(2, preview.getIntExtra("template_type", 0));
        assertEquals(Arrays.asList("x.png", "y.png"), preview.getStringArrayListExtra("imgUrls"));
    }

    @Test
    public void uploadReceiverTakesOnlyThisAppsBroadcasts() {
        // Finds the receiver whose filter handles UPLOAD_PPT and checks it was registered with
        // RECEIVER_NOT_EXPORTED; reaching the end means no such receiver was registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("com.hihonor.office.aigc.UPLOAD_PPT")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                return;
            }
        }
        throw new AssertionError("no upload receiver registered");
    }

    @Test
    public void uploadSuccessStopsUpdatingAndKeepsFullProgress() {
        PptUpdateActivity.setIsUpdating(true);
        Bundle bundle = new Bundle();
        bundle.putString("response", "{\"template_id\":\"t1\",\"thumbs\":[\"x.png\"]}");

        sendUploadResult(bundle);
        // Three more simulated seconds let delayed progress steps finish, after which the bar must
        // rest at 100 and the flag be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(PptUpdateActivity.getIsUpdating());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.update_progress)).getProgress());
    }

    @Test
    public void uploadErrorStopsAndOffersRetry() {
        PptUpdateActivity.setIsUpdating(true);
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", "rejected");

        sendUploadResult(bundle);

        // An error must clear the flag, show the retry view and put the error string in
        // text_progress.
        assertFalse(PptUpdateActivity.getIsUpdating());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ppt_retry).getVisibility());
        assertEquals(activity.getString(R.string.ppt_update_toast_error),
                ((TextView) activity.findViewById(R.id.text_progress)).getText().toString());
    }

    @Test
    public void cancelStopsUploadThenCloses() {
        PptUpdateActivity.setIsUpdating(true);
        View cancel = activity.findViewById(R.id.ppt_cancel);

        // The first click, while uploading, only stops the upload and keeps the screen open; the
        // second, with the flag now false, closes it.
        cancel.performClick();
        assertFalse(PptUpdateActivity.getIsUpdating());
        assertFalse(activity.isFinishing());

        cancel.performClick();
        assertTrue(activity.isFinishing());
    }
}
