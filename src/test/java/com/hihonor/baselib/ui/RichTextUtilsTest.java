/*
 * Checks that RichTextUtils.applyTodoSpans turns a leading to-do marker into an ImageSpan and,
 * when the item is done, strikes its text through. init is called with the context before
 * applyTodoSpans is used.
 */
package com.hihonor.baselib.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextUtilsTest {
    @Test
    public void todoMarkersBecomeIconsAndDoneItemsAreStruckThrough() {
        Context context = RuntimeEnvironment.getApplication();
        RichTextUtils.init(context);

        SpannableStringBuilder done = new SpannableStringBuilder("√ buy milk");
        // The third argument marks the item done; the check mark and the following space take
        // positions 0 and 1, so the strike begins at 2, the b of buy.
        RichTextUtils.applyTodoSpans(context, done, true);
        assertEquals(1, done.getSpans(0, done.length(), ImageSpan.class).length);
        StrikethroughSpan[] strike = done.getSpans(0, done.length(), StrikethroughSpan.class);
        assertEquals(1, strike.length);
        assertEquals(2, done.getSpanStart(strike[0]));

        SpannableStringBuilder open = new SpannableStringBuilder("- call back");
        // With false, the dash marker still becomes an icon, but no strikethrough is added.
        RichTextUtils.applyTodoSpans(context, open, false);
        assertEquals(1, open.getSpans(0, open.length(), ImageSpan.class).length);
        assertEquals(0, open.getSpans(0, open.length(), StrikethroughSpan.class).length);
    }
}
