/*
 * Checked exception for distributed file failures, carrying a message and optionally the
 * underlying cause.
 */
package com.hihonor.distributed.file;

public class DistributedFileException extends Exception {
    public DistributedFileException(String message) {
        super(message);
    }

    public DistributedFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
