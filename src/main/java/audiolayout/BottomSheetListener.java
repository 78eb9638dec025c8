/*
 * Listens to an HwBottomSheet on behalf of an AudioSettingsLayout and calls its dismiss2 when the
 * sheet ends up collapsed or hidden; slide progress is ignored.
 */
package audiolayout;

import android.view.View;

import app.qualanex.VoiceLogger;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

public class BottomSheetListener implements HwBottomSheet.SheetSlideListener
{
    public final AudioSettingsLayout audioLayout;

    public BottomSheetListener(final AudioSettingsLayout audioLayout)
    {
        this.audioLayout = audioLayout;
    }

    @Override
    public void onSheetSlide(View view, float v) 
    {
    }

    @Override
    public void onSheetStateChanged(View view, HwBottomSheet.SheetState sheetState, HwBottomSheet.SheetState sheetState1) 
    {
        // Only the last state argument is tested, and both collapsed and hidden lead to dismiss2,
        // though the log text says COLLAPSED in either case.
        if(sheetState1 == HwBottomSheet.SheetState.COLLAPSED || sheetState1 == HwBottomSheet.SheetState.HIDDEN){
            VoiceLogger.logInfo("AudioSettingsLayout", "onSheetStateChanged COLLAPSED");
            audioLayout.dismiss2();
        }
    }
}
