package com.hihonor.notes.aigc;

/**
 * State of an AIGC task result.
 */
public enum ResultStatus {
    SUCCESS,
    FAILED,
    PROCESSING,
    BUSY
}
