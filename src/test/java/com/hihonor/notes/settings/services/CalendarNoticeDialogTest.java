package com.hihonor.notes.settings.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarNoticeDialogTest {
    @Test
    public void fullServiceAnswerReachesTheListenerItWasShownWith() {
        // In China the full service model is not yet allowed, so the model dialog is asked first.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Finishing keeps the model dialog itself closed; its full-service button reports as below.
        activity.finish();
        List<Boolean> results = new ArrayList<>();
        CalendarNoticeDialog dialog = new CalendarNoticeDialog(activity);
        dialog.showCalendarNoticeDialog(results::add);
        dialog.onDialogResult(true, true);
        assertEquals(List.of(true), results);
    }
}
