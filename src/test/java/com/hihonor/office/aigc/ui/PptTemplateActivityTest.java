/*
 * Checks PptTemplateActivity with template JSON holding two templates, the first with one thumb
 * and the second with two. The slide list follows the ViewPager's page: page 0 shows t1's single
 * thumb, page 1 shows t2's two. Submitting then sends a request for the current page's template
 * through the IAIGCService stub, whose generatePPT keeps the Bundle in sent.
 */
package com.hihonor.office.aigc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.fileservice.IAIGCService;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PptTemplateActivityTest {
    private Bundle sent;

    @Before
    public void setUp() {
        AigcApplication.attachBaseContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenTemplatePageIsAppliedToThePpt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptTemplateActivity.class);
        intent.putExtra("ppt_id", "p1");
        intent.putExtra("unique_id", "u1");
        intent.putExtra("template_data", "{\"items\":[{\"template_id\":\"t1\",\"template_name\":\"One\","
            + "\"thumbs\":[\"a.png\"]},{\"template_id\":\"t2\",\"template_name\":\"Two\",\"thumbs\":[\"b.png\",\"c.png\"]}],"
            + "\"offset\":0,\"total\":2}");
        Bundle binder = new Bundle();
        binder.putBinder("binder", new IAIGCService.Stub() {
            @Override
            public void generatePPT(Bundle request) {
                sent = request;
            }
        });
        intent.putExtra("binder", binder);
        PptTemplateActivity activity = Robolectric.buildActivity(PptTemplateActivity.class, intent).setup().get();
        RecyclerView slides = activity.findViewById(R.id.recyclerView);
        // Page 0 is t1, whose single thumb gives one slide.
        assertEquals(1, slides.getAdapter().getItemCount());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After moving to page 1 the list must show t2's two thumbs.
        assertEquals(2, slides.getAdapter().getItemCount());
        activity.findViewById(R.id.ppt_submit).performClick();

        // Type 4 with templateId t2 shows the request follows the chosen page rather than the
        // first template; the ppt id still comes from the intent, and the activity sets result 1
        // and finishes.
        assertEquals(4, sent.getInt("requestType"));
        assertEquals("t2", sent.getString("templateId"));
        assertEquals("p1", sent.getString("pptId"));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
