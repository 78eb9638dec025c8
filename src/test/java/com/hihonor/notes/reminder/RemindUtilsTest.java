package com.hihonor.notes.reminder;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindUtilsTest {
    @Test
    public void formatsDurationsInWholeMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("2 minutes", RemindUtils.formatTime(context, 150000L));
        assertEquals("1 minute", RemindUtils.formatTime(context, 60000L));
        assertEquals("", RemindUtils.formatTime(null, 60000L));
    }
}
