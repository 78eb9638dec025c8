/* Stand-in for the device's EfsException (outside code, not served): a failed call to the device's encrypted file
 * system service. */
package com.hihonor.android.efs;

public class EfsException extends Exception {
    public EfsException(String message) {
        super(message);
    }
}
