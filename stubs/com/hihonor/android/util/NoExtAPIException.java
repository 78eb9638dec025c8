/* Stand-in for the device's NoExtAPIException (outside code, not served): thrown when a system extension API is not present. */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
