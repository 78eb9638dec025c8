/*
 * Checks that the handle above an HwBottomSheet describes the sheet's state. After each state
 * change, the indicator's content description must match the full, half or fold string resource.
 * The sheet gets one 400-pixel-tall child and is then measured at 200 by 800 and laid out, so
 * state changes work against real sizes.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwbottomsheet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicateViewTest {
    /**
     * Draws the indicator onto a throwaway 200 by 100 bitmap before reading its content
     * description. Whatever the indicator sets during drawing is therefore reflected in the string
     * returned.
     */
    private static String describe(View indicator) {
        indicator.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        return String.valueOf(indicator.getContentDescription());
    }

    @Test
    public void handleDescribesTheSheetState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwBottomSheet sheet = new HwBottomSheet(activity);
        sheet.addView(new View(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400));
        View indicator = sheet.getIndicateView();
        assertTrue(indicator instanceof IndicateView);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 200, 800);

        // Traced: EXPANDED maps to the full string, ANCHORED to the half string and COLLAPSED to
        // the fold string.
        sheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        assertEquals(activity.getString(R.string.hwbottomsheet_indicatearrow_full), describe(indicator));

        sheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        assertEquals(activity.getString(R.string.hwbottomsheet_indicatearrow_half), describe(indicator));

        sheet.setSheetState(HwBottomSheet.SheetState.COLLAPSED);
        assertEquals(activity.getString(R.string.hwbottomsheet_indicatearrow_fold), describe(indicator));
    }
}
