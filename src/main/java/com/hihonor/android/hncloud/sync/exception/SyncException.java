/*
 * A checked exception that carries an int error code along with the usual message and cause. The
 * code stays 0 when the no-argument constructor is used, and toString puts the code in front of
 * Throwable's own text.
 */
package com.hihonor.android.hncloud.sync.exception;

import com.hihonor.android.hncloud.StringBuilderFactory;

/**
 * Exception carrying a sync error code.
 *
 */
public class SyncException extends Exception {
    private int errCode = 0;

    public int getCode() {
        return errCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilderFactory.newStringBuilder("SyncException{");
        // Throwable's text follows the code with no separator, so code 5 with message "x" renders
        // as "SyncException{errCode=5" followed directly by the class name, ": x" and "}".
        sb.append("errCode=").append(errCode).append(super.toString()).append('}');
        return sb.toString();
    }

    public SyncException() {
    }

    public SyncException(int errCode) {
        this.errCode = errCode;
    }

    public SyncException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public SyncException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }
}
