/* Stand-in for the search kit's ServerErrorCode (outside code, not in the tree): the service-side result codes that the kit tests for; 0 is success. */
package com.hihonor.searchservice.common.errorcode;

public enum ServerErrorCode {
    SUCCESS(0, "success"),
    SERVER_INDEX_UPDATES_FAIL(1, "index update not permitted");

    private final int code;

    private final String message;

    ServerErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
