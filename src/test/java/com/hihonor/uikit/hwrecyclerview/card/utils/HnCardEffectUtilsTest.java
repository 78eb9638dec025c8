/*
 * Calls HnCardEffectUtils.adjustCardPadding twice with the same type on a plain View. The top
 * padding must equal the list card top padding dimension once, not twice, so repeated calls must
 * not add up. The expected value is the float dimension truncated by the int cast.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.hihonor.uikit.hwrecyclerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HnCardEffectUtilsTest {
    @Test
    public void repeatedAdjustOnPlainViewAddsPaddingOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        int paddingTop = (int) activity.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);

        HnCardEffectUtils.adjustCardPadding(view, 1);
        HnCardEffectUtils.adjustCardPadding(view, 1);

        assertEquals(paddingTop, view.getPaddingTop());
    }
}
