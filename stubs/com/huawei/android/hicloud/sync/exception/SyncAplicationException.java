/*
 * Stand-in for the cloud sync SDK's SyncAplicationException (outside code, not served): the error the
 * app's sync callback throws back to the SDK, with the SDK's error code and a message.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncAplicationException extends SyncException {
    public SyncAplicationException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
