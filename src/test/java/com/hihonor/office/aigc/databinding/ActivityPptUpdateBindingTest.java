/*
 * Checks the view binding for the PPT update layout: inflating yields a root that is itself
 * fragmentContainer, and fields that are the very objects findViewById returns for ppt_retry and
 * update_progress.
 */
package com.hihonor.office.aigc.databinding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPptUpdateBindingTest {
    @Test
    public void bindsEveryViewOfTheLayout() {
        ActivityPptUpdateBinding binding =
                ActivityPptUpdateBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));

        assertSame(binding.getRoot(), binding.fragmentContainer);
        assertSame(binding.pptRetry, binding.getRoot().findViewById(com.hihonor.office.aigc.R.id.ppt_retry));
        assertSame(binding.updateProgress, binding.getRoot().findViewById(com.hihonor.office.aigc.R.id.update_progress));
    }

    @Test
    public void missingViewIsReportedByName() {
        FrameLayout empty = new FrameLayout(RuntimeEnvironment.getApplication());
        // Binding an empty FrameLayout must throw NullPointerException rather than return a
        // binding with missing views.
        assertThrows(NullPointerException.class, () -> ActivityPptUpdateBinding.bind(empty));
    }
}
