/*
 * Checks that ClipboardUtils turns link text into intents. sendSms starts an SMS compose intent,
 * and insertContact starts an insert-or-edit contact intent.
 */
package com.hihonor.baselib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {
    @Test
    public void linkActionsOpenTheMatchingScreens() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        ClipboardUtils.sendSms("tel:10086", app);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The tel: scheme is replaced by smsto:, and the number is kept.
        assertEquals("smsto:10086", sms.getDataString());

        ClipboardUtils.insertContact("mailto:a@b.c", app);
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        // The mailto: prefix is removed, and the address is passed in the email extra.
        assertEquals("a@b.c", contact.getStringExtra("email"));
    }
}
