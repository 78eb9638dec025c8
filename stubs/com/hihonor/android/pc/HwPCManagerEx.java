/* Stand-in for the device's HwPCManagerEx (outside code, not served): casting the phone's windows to a PC is a device service that a stock framework lacks, so no cast session is ever active
 * and the virtual input (the PC's keyboard and mouse) is never in use. */
package com.hihonor.android.pc;

public class HwPCManagerEx {
    public static boolean isInWindowsCastMode() {
        return false;
    }

    public static boolean isInVirtualInputMode() {
        return false;
    }
}
