/*
 * Builds an HnListCardLayout from an empty attribute set and checks that it starts with a layered
 * background. Setting CARD_TOP must store the type, set the top padding to the list card top
 * padding dimension and set the bottom padding to zero. An unknown type such as 7 is ignored, and
 * the earlier type stays.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HnListCardLayoutTest {
    @Test
    public void cardTypeSwitchesBackgroundAndPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnListCardLayout card = new HnListCardLayout(activity, Robolectric.buildAttributeSet().build());
        assertTrue(card.getBackground() instanceof LayerDrawable);
        int paddingTop = activity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_top);

        card.setCardType(HnListCardLayout.CARD_TOP);
        assertEquals(HnListCardLayout.CARD_TOP, card.getCardType());
        assertEquals(paddingTop, card.getPaddingTop());
        assertEquals(0, card.getPaddingBottom());

        card.setCardType(7);
        assertEquals(HnListCardLayout.CARD_TOP, card.getCardType());
    }
}
