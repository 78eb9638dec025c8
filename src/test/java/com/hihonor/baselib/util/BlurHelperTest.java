/*
 * Checks that BlurHelper.setBlurBackground sets a plain ColorDrawable of magic_fab_bg_normal_2
 * when the device offers no blur, as the test expects under Robolectric.
 */
package com.hihonor.baselib.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurHelperTest {
    @Test
    public void withoutDeviceBlurTheViewGetsTheSolidFallback() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        BlurHelper.setBlurBackground(context, view, true);
        // The cast to ColorDrawable also fails the test if any other kind of background was set.
        assertEquals(context.getColor(R.color.magic_fab_bg_normal_2),
                ((ColorDrawable) view.getBackground()).getColor());
    }
}
