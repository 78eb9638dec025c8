/* Stand-in for the search kit's PermissionException (outside code, not in the tree): the search service refused the index update. */
package com.hihonor.searchservice.common.exception;

import java.io.IOException;

public class PermissionException extends IOException {
    private static final long serialVersionUID = 1L;

    public PermissionException(String message) {
        super(message);
    }
}
