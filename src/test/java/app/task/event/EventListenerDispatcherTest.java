/*
 * Registers three listeners with an EventListenerDispatcher, the first of which removes itself
 * from inside onComplete, and dispatches a completion twice. The first dispatch must still reach
 * all three in the order they were registered, and the second must reach only the two that remain.
 */
package app.task.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListenerDispatcherTest {

    @Test
    public void listenerThatRemovesItselfOnCompleteLetsTheOthersRun() {
        EventListenerDispatcher dispatcher = new EventListenerDispatcher();
        List<String> completed = new ArrayList<>();
        dispatcher.add(new TaskListener() {
            @Override
            public void onComplete(SummaryResult result) {
                completed.add("first");
                // The removal happens while the dispatcher is still delivering this same event.
                dispatcher.remove(this);
            }

            @Override
            public void onError(ErrorInfo2 er) {
            }
        });
        dispatcher.add(new TaskListener() {
            @Override
            public void onComplete(SummaryResult result) {
                completed.add("second");
            }

            @Override
            public void onError(ErrorInfo2 er) {
            }
        });
        dispatcher.add(new TaskListener() {
            @Override
            public void onComplete(SummaryResult result) {
                completed.add("third");
            }

            @Override
            public void onError(ErrorInfo2 er) {
            }
        });

        dispatcher.onComplete(new SummaryResult(null, "summary"));
        // Runs any delivery the dispatcher queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "second", "third"), completed);

        completed.clear();
        dispatcher.onComplete(new SummaryResult(null, "summary"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first listener is gone, and second and third still come in their registration order.
        assertEquals(Arrays.asList("second", "third"), completed);
    }
}
