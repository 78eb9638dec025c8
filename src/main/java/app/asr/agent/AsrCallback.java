package app.asr.agent;

import com.hihonor.pelrivex.asr.entity.AsrStatus;

/**
 * Callback interface for ASR event handling
 * 
 * Defines methods for:
 * - Popup window management
 * - ASR item interaction
 * - Service termination
 */
public interface AsrCallback {
    /** Dismisses the ASR popup window */
    void dismissPopWindow();

    /** Called when an ASR item is clicked */
    void clickAsrItem(AsrStatus asrStatus);

    /** Called when ASR service is closed */
    void closeAsr(AsrStatus asrStatus);
}
