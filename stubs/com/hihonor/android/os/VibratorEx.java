/* Stand-in for the device's haptic-effect extension (outside code, not served): this build has no device haptic engine, so no named effect is supported and callers take their plain-vibrator path. */
package com.hihonor.android.os;

public class VibratorEx {
    public boolean isSupportHwVibrator(String effectId) {
        return false;
    }

    public void setHwVibrator(String effectId) {
    }

    /** Stops a named effect; none is ever started here, so there is nothing to stop. */
    public void stopHwVibrator(String effectId) {
    }

    /** Plays a named effect repeatedly; no named effect is supported here (see isSupportHwVibrator), so none plays. */
    public void setHwVibratorRepeat(String effectId, int repeat) {
    }
}
