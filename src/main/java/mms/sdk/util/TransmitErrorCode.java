/*
 * Lists file transmission failure codes. The 3xx codes cover client-side hashing, reading, shared
 * memory and IPC, and the 4xx codes cover server-side writing, reading, hashing, metadata, type,
 * existence and database steps.
 */
package mms.sdk.util;

public enum TransmitErrorCode {
    FAIL_REASON_301(301, "client hash algorithm exception"),
    FAIL_REASON_302(302, "client file read error"),
    FAIL_REASON_303(303, "client share memory write error"),
    FAIL_REASON_304(304, "client ipc transmit error"),
    FAIL_REASON_401(401, "server file write error"),
    FAIL_REASON_402(402, "server share memory read error"),
    FAIL_REASON_403(403, "server hash algorithm exception"),
    FAIL_REASON_404(404, "server file hash compare failed"),
    FAIL_REASON_405(405, "server empty meta info"),
    FAIL_REASON_406(406, "server not support file type"),
    FAIL_REASON_407(407, "server file not exist"),
    FAIL_REASON_408(408, "server insert db error"),
    FAIL_REASON_OTHER(901, "unknown error");

    public int code;
    public String failReason;

    TransmitErrorCode(Integer code, String failReason) {
        this.code = code;
        this.failReason = failReason;
    }

    /**
     * Codes are distinct, so at most one constant matches. Any unlisted code, for example 500,
     * maps to FAIL_REASON_OTHER (901).
     */
    public static TransmitErrorCode fromCode(int code) {
        for (TransmitErrorCode err : values()) {
            if (err.code == code) {
                return err;
            }
        }
        return FAIL_REASON_OTHER;
    }
}
