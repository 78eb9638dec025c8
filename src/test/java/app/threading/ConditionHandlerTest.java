/*
 * Checks that ConditionHandler, built around a main-looper Handler and false, holds posted work
 * until sendCondition and then runs it, with later posts queued behind in the order they were
 * posted.
 */
package app.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConditionHandlerTest {

    @Test
    public void queuedTasksRunInOrderOnceConditionIsSent() {
        ConditionHandler conditionHandler = new ConditionHandler(new Handler(Looper.getMainLooper()), false);
        List<Integer> ran = new ArrayList<>();
        conditionHandler.post(() -> ran.add(1));
        conditionHandler.post(() -> ran.add(2));
        shadowOf(Looper.getMainLooper()).idle();
        // Even with the looper drained, nothing runs before the condition is sent.
        assertTrue(ran.isEmpty());

        conditionHandler.sendCondition();
        // Posted after the condition, this task must still run after 1 and 2.
        conditionHandler.post(() -> ran.add(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2, 3), ran);
    }
}
