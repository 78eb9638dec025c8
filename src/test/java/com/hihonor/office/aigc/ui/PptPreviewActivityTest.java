/*
 * Tests PptPreviewActivity with an intent that carries ids, two image URLs and, optionally, a
 * Bundle holding an IAIGCService stub. The stub stores the Bundle given to generatePPT in sent, so
 * a test can inspect the request the submit button builds. Without the binder nothing is sent and
 * the screen stays open. A broadcast of the finish action closes the preview.
 */
package com.hihonor.office.aigc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.fileservice.IAIGCService;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PptPreviewActivityTest {
    /**
     * Null until the stub's generatePPT runs; JUnit builds a new test instance per test, so it
     * never carries over.
     */
    private Bundle sent;

    @Before
    public void setUp() {
        AigcApplication.attachBaseContext(RuntimeEnvironment.getApplication());
    }

    private Intent intent(boolean withService) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptPreviewActivity.class);
        intent.putExtra("ppt_id", "p1");
        intent.putExtra("template_id", "t9");
        intent.putExtra("unique_id", "u1");
        intent.putStringArrayListExtra("imgUrls", new ArrayList<>(Arrays.asList("a.png", "b.png")));
        if (withService) {
            Bundle binder = new Bundle();
            // A Stub is a local Binder, so the activity's call reaches generatePPT directly on the
            // same thread and sent is set before performClick returns.
            binder.putBinder("binder", new IAIGCService.Stub() {
                @Override
                public void generatePPT(Bundle request) {
                    sent = request;
                }
            });
            intent.putExtra("binder", binder);
        }
        return intent;
    }

    @Test
    public void submitSendsTemplateRequestAndCloses() {
        PptPreviewActivity activity = Robolectric.buildActivity(PptPreviewActivity.class, intent(true)).setup().get();
        // The two entries in imgUrls become two adapter items.
        assertEquals(2, activity.adapter.getItemCount());

        activity.findViewById(R.id.ppt_submit).performClick();

        // The request is expected to carry type 4, the template and ppt ids from the intent and
        // the activity's simple name as from; the result code is 1 and the activity finishes.
        assertEquals(4, sent.getInt("requestType"));
        assertEquals("t9", sent.getString("templateId"));
        assertEquals("p1", sent.getString("pptId"));
        assertEquals("PptPreviewActivity", sent.getString("from"));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitWithoutServiceStaysOpen() {
        PptPreviewActivity activity = Robolectric.buildActivity(PptPreviewActivity.class, intent(false)).setup().get();

        activity.findViewById(R.id.ppt_submit).performClick();

        assertNull(sent);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishBroadcastClosesPreview() {
        PptPreviewActivity activity = Robolectric.buildActivity(PptPreviewActivity.class, intent(false)).setup().get();

        // The receiver only runs once the main looper is idled.
        activity.sendBroadcast(new Intent("com.hihonor.office.aigc.FINISH_PPT"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
