/*
 * Logs, then runs the held Runnable on any dialog button click, whichever button it is; the task
 * must be non-null.
 */
package fenvabex;

import android.content.DialogInterface;
import android.util.Log;

public class StopTaskListener implements DialogInterface.OnClickListener {
    public final Runnable task;

    public StopTaskListener(Runnable task) {
        super();
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("DialogUtils", "Stop and quit task.");
        this.task.run();
    }
}
