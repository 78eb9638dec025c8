/*
 * Reports the same AIGC failure twice, counts the matching lines Robolectric's ShadowLog captured
 * under the reporting tag, and expects only one.
 */
package app.voice.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The same AI failure twice within two hours is reported once. */
    @Test
    public void theSameAigcFailureIsReportedOnceInTwoHours() {
        EventReporter.reportAigcFailError(context, 1, 5);
        EventReporter.reportAigcFailError(context, 1, 5);

        // Only messages that start with this event's prefix are counted, so other logging under
        // the tag does not change the result.
        long reports = ShadowLog.getLogsForTag("HiView").stream()
            .filter(log -> log.msg.startsWith("event 907022010"))
            .count();
        assertEquals(1, reports);
    }
}
