/*
 * Reacts to layout changes of the tag-list bottom sheet, but only when the resources configuration
 * differs from the one the owning TagListPopWindow last cached. It then stores the new
 * configuration and, on a later turn of the sheet's message queue, recomputes the sheet's height
 * gap and refreshes the audio list.
 */
package app.asr.ui;

import android.content.res.Configuration;
import android.view.View;

import app.qualanex.VoiceLogger;

public class ConfigChangeListener implements View.OnLayoutChangeListener {

    private static final String TAG = "TagListPopWindow";

    private final TagListPopWindow popWindow;

    public ConfigChangeListener(TagListPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                                int bottom, int oldLeft, int oldTop,
                                int oldRight, int oldBottom) {
        VoiceLogger.logInfo(TAG, "onLayoutChange");
        Configuration newConfig = popWindow.getContext().getResources().getConfiguration();
        // Layout callbacks fire for many reasons, so comparing with the cached value skips passes
        // where nothing in the configuration changed.
        if (newConfig == null || newConfig.equals(popWindow.getConfiguration2())) {
            return;
        }

        VoiceLogger.logInfo(TAG, "onLayoutChange configuration changed");
        popWindow.setConfiguration(newConfig);
        if (popWindow.getBottomSheet() != null) {
            // Posting runs the refresh after the current layout pass instead of inside it.
            popWindow.getBottomSheet().post(() -> {
                popWindow.updateHeightGap(popWindow.getConfiguration2());
                popWindow.refreshAudioList();
            });
        }
    }
}
