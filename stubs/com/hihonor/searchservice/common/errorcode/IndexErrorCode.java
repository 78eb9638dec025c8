/*
 * Stand-in for the search service's IndexErrorCode (outside code, not served): the codes a response carries about the
 * state of the index. INDEX_LOAD_CODE_0 says the index is still loading; callers take such a response as usable.
 * The number is this stand-in's own (the local stand-in service never answers with it).
 */
package com.hihonor.searchservice.common.errorcode;

public enum IndexErrorCode {
    INDEX_LOAD_CODE_0(1001);

    private final int code;

    IndexErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
