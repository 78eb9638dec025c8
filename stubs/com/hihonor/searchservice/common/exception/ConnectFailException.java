/* Stand-in for the search kit's ConnectFailException (outside code, not in the tree): the search service could not be reached. */
package com.hihonor.searchservice.common.exception;

import java.io.IOException;

public class ConnectFailException extends IOException {
    private static final long serialVersionUID = 1L;

    public ConnectFailException(String message) {
        super(message);
    }
}
