/* Stand-in for the search kit's ReceiveFileException (outside code, not in the tree): the search service could not store a handed file. */
package com.hihonor.searchservice.common.exception;

import java.io.IOException;

public class ReceiveFileException extends IOException {
    private static final long serialVersionUID = 1L;

    public ReceiveFileException(String message) {
        super(message);
    }
}
