/* Stand-in for the search kit's FileSizeOverflowException (outside code, not in the tree): a file is too large to hand to the search service. */
package com.hihonor.searchservice.common.exception;

import java.io.IOException;

public class FileSizeOverflowException extends IOException {
    private static final long serialVersionUID = 1L;

    public FileSizeOverflowException(String message) {
        super(message);
    }
}
