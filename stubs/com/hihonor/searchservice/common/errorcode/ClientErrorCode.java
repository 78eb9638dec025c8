/* Stand-in for the search kit's ClientErrorCode (outside code, not in the tree): the kit-side failure codes, each with its message; they are kept apart from the service's own codes. */
package com.hihonor.searchservice.common.errorcode;

public enum ClientErrorCode {
    COMMON_CODE_VERSION_NOT_MATCH(20001, "kit and service versions do not match"),
    REMOTE_METHOD_NOT_IMPLEMENTED(20002, "the service does not implement this method"),
    SEARCH_CODE_CONNECT_FAILED(20003, "search failed: service not connected"),
    SEARCH_CODE_INVALID_PARAMS(20004, "search failed: invalid parameters"),
    SEARCH_CODE_TIME_OUT(20005, "search timed out"),
    TRANSMIT_CODE_CONNECT_FAILED(20006, "service not connected"),
    TRANSMIT_CODE_FILE_READ_ERR(20007, "file read error"),
    TRANSMIT_CODE_HASH_EXCEPTION(20008, "hash computation failed"),
    TRANSMIT_CODE_INVALID_FORMAT(20009, "invalid data format"),
    TRANSMIT_CODE_INVALID_PARAMS(20010, "invalid parameters"),
    TRANSMIT_CODE_RECEIVE_FILE_ERR(20011, "service could not receive the file"),
    TRANSMIT_CODE_SHARE_MEMORY_WRITE_ERR(20012, "shared memory write error"),
    TRANSMIT_CODE_SIZE_OVER_FLOW(20013, "data size over limit"),
    TRANSMIT_CODE_UNDEFINE_ERR(20014, "undefined error");

    private final int code;

    private final String message;

    ClientErrorCode(int code, String message) {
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
