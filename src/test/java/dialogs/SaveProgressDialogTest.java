/*
 * Calls showProgress and then hideProgress at once from a worker thread, and checks that the
 * latest dialog ends up not showing. The hide must still take effect when both calls come from off
 * the main thread in quick succession.
 */
package dialogs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveProgressDialogTest {
    @Test
    public void hideSoonAfterShowFromAWorkerLeavesNoDialogShowing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveProgressDialog progress = new SaveProgressDialog(activity);
        Thread worker = new Thread(() -> {
            progress.showProgress();
            progress.hideProgress();
        });
        worker.start();
        worker.join();
        // Joining the worker first makes sure both calls have been made before the main looper
        // runs its queued work and the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
