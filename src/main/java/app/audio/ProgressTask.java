/*
 * Raises EditProgress by one hundredth of the gap left to 100 on each timer tick.
 */
package app.audio;

import java.util.TimerTask;

public class ProgressTask extends TimerTask {
    public final FrameTrimmingEditor.EditProgress editProgress;

    public ProgressTask(FrameTrimmingEditor.EditProgress editProgress) {
        this.editProgress = editProgress;
    }

    @Override
    public void run() {
        editProgress.progress += (100 - editProgress.progress) / 100;
    }
}
