/*
 * Checks the order of states that RecordStateManager, a shared singleton, reports to a registered
 * callback.
 */
package app.audio.edit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordStateManagerTest {
    @Test
    public void callbacksFollowPrepareAndStop() {
        RecordStateManager manager = RecordStateManager.getInstance();
        List<Integer> states = new ArrayList<>();
        RecordStateManager.StateCallback callback = states::add;
        manager.registerRecordCallback(callback);
        manager.prepareRecording();
        manager.prepareRecording();
        manager.stopRecording();
        manager.stopRecording();
        manager.unregisterRecordCallback(callback);
        manager.prepareRecording();
        manager.stopRecording();
        // The four calls made while registered report three states in all, so one repeated call
        // reports nothing; the last prepare and stop, made after unregistering, report none.
        assertEquals(Arrays.asList(0, 5, 0), states);
    }
}
