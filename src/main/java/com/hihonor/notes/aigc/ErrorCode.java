package com.hihonor.notes.aigc;

/**
 * Error categories of an LLM task, as shown to the user.
 */
public enum ErrorCode {
    NET_ERROR,
    OVER_ERROR,
    SERVICE_ERROR,
    LAW_ERROR,
    LENGTH_LIMIT
}
