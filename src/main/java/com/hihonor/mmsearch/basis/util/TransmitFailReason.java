package com.hihonor.mmsearch.basis.util;

/**
 * transmit fail reason
 */
public enum TransmitFailReason {
    /**
     * one enum from 3xx is client error
     * one enum from 4xx is server error
     * other error is unknown error
     */
    FAIL_REASON_301(301, "client hash algorithm exception"),
    /**
     * 3xx codes are client-side failures; keep new client errors in this range so callers can tell
     * them from server ones.
     */
    FAIL_REASON_302(302, "client file read error"),
    FAIL_REASON_303(303, "client share memory write error"),
    FAIL_REASON_304(304, "client ipc transmit error"),
    /**
     * 4xx codes are server-side failures reported back to the client.
     */
    FAIL_REASON_401(401, "server file write error"),
    FAIL_REASON_402(402, "server share memory read error"),
    FAIL_REASON_403(403, "server hash algorithm exception"),
    FAIL_REASON_404(404, "server file hash compare failed"),
    FAIL_REASON_405(405, "server empty meta info"),
    FAIL_REASON_406(406, "server not support file type"),
    FAIL_REASON_407(407, "server file not exist"),
    FAIL_REASON_408(408, "server insert db error"),
    /**
     * 901 is shared with SearchFailReason.FAIL_REASON_OTHER, so the numeric code alone does not
     * say which enum produced it.
     */
    FAIL_REASON_OTHER(901, "unknown error");

    /**
     * Unique code as identifier.
     */
    public int code;

    /**
     * error reason
     */
    public String failReason;

    TransmitFailReason(Integer code, String failReason) {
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
    public static TransmitFailReason fromCode(int code) {
        // Any code not declared above, including 0 or a negative value, maps to FAIL_REASON_OTHER.
        for (TransmitFailReason r : TransmitFailReason.values()) {
            if (r.code == code) {
                return r;
            }
        }

        return FAIL_REASON_OTHER;
    }
}
