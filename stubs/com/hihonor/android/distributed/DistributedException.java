/* Stand-in for the device platform's DistributedException (outside code, not served): a failed call to a peer device. */
package com.hihonor.android.distributed;

public class DistributedException extends Exception {
    private final int errorCode;

    public DistributedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
