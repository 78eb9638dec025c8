/*
 * Checks how ToastUtil.showAutoSizedToast handles repeated calls. A second identical text within a
 * second is dropped. A different text replaces the toast only after a short delay.
 */
package com.hihonor.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void sameTextWithinASecondIsDroppedAndANewTextReplacesTheToastAfterADelay() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtil util = ToastUtil.getInstance();
        util.showAutoSizedToast(app, "Saved", Toast.LENGTH_SHORT);
        util.showAutoSizedToast(app, "Saved", Toast.LENGTH_SHORT);
        util.showAutoSizedToast(app, "Deleted", Toast.LENGTH_SHORT);
        // Counted before the looper runs: only the first Saved toast has been shown, the duplicate
        // has been dropped, and Deleted is still waiting.
        int shownBeforeDelay = ShadowToast.shownToastCount();
        // Advancing the main looper's clock by 200 ms runs the delayed show, which brings the
        // count to two with Deleted as the latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, shownBeforeDelay);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast().toString());
    }
}
