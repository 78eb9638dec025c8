package com.hihonor.notes.aigc.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The meeting summary service, started with the voice card's extras, holds its "in progress" notification in the
 * foreground; at its next check with no summary task running it stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSummaryServiceTest {
    @Test
    public void showsProgressAndStopsWhenNoSummaryRuns() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MeetingSummaryService.class)
                .putExtra("extra_voice_uuid", "voice-1").putExtra("extra_is_detail", true);
        MeetingSummaryService service = Robolectric.buildService(MeetingSummaryService.class, start)
                .create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Recording the meeting…", shown.extras.getString(Notification.EXTRA_TEXT));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
