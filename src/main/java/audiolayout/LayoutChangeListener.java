/*
 * Reacts to layout changes of a view by comparing the AudioSettingsLayout's current resource
 * Configuration with the one it last stored. When they differ, it stores the new one and asks the
 * layout to recompute the view's bottom padding on a later pass of the view's message queue. An
 * unchanged configuration only logs.
 */
package audiolayout;

import android.content.res.Configuration;
import android.view.View;

import app.qualanex.VoiceLogger;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;

public class LayoutChangeListener implements View.OnLayoutChangeListener 
{
    public final AudioSettingsLayout audioLayout;

    public LayoutChangeListener(final AudioSettingsLayout audioLayout)
    {
        this.audioLayout = audioLayout;
    }

    private void relayoutView(final View view)
    {
        audioLayout.setBottomPadding(view);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) 
    {
        VoiceLogger.logInfo("AudioSettingsLayout", "onLayoutChange");
        Configuration newConfig = audioLayout.context.getResources().getConfiguration();
        if (newConfig != null && !newConfig.equals(audioLayout.configuration) && view != null)
        {
            VoiceLogger.logInfo("AudioSettingsLayout", "onLayoutChange configration changed");
            // Storing the new configuration first means later layout passes under the same
            // configuration skip the relayout.
            audioLayout.configuration = newConfig;
            // Posting runs setBottomPadding after the current layout pass instead of changing
            // padding from inside onLayoutChange.
            view.post(() -> this.relayoutView(view));
        }
    }
}
