/* Stand-in for the device's HwPCManagerEx (outside code, not served): casting the phone's windows to a PC is a device service that a stock framework lacks, so no cast session is ever active. */
package com.hihonor.android.pc;

public class HwPCManagerEx {
    public static boolean isInWindowsCastMode() {
        return false;
    }
}
