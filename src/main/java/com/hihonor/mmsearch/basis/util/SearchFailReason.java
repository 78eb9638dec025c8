package com.hihonor.mmsearch.basis.util;

/**
 * Codes in the 1xx range come from keyword and request checks, 2xx from parameters, auth and index
 * state, and 901 is the fallback for anything unrecognised.
 */
public enum SearchFailReason {
    FAIL_REASON_101(101, "keyword cannot be empty"),
    FAIL_REASON_102(102, "Keyword exceeds maximum length 100"),
    FAIL_REASON_103(103, "Pagling parameter error"),
    FAIL_REASON_104(104, "parseJson err"),
    FAIL_REASON_201(201, "Parameters Error"),
    FAIL_REASON_202(202, "Invalid auth code"),
    FAIL_REASON_203(203, "Index not exist"),
    FAIL_REASON_OTHER(901, "Unknown Error");

    /**
     * Unique code as identifier.
     */
    public int code;

    /**
     * error reason
     */
    public String failReason;

    SearchFailReason(Integer code, String failReason) {
        this.code = code;
        this.failReason = failReason;
    }

    /**
     * Get the corresponding enum by code.
     *
     * @param code The code in the argument.
     * @return The corresponding enum will be returned,
     * and if it does not exist, the FAIL_REASON_OTHER enum item will be returned.
     */
    public static SearchFailReason fromCode(int code) {
        // A linear scan is used; with eight constants it stays cheap, but a duplicated code would
        // always resolve to the first declared match.
        for (SearchFailReason r : SearchFailReason.values()) {
            if (r.code == code) {
                return r;
            }
        }

        return FAIL_REASON_OTHER;
    }
}
