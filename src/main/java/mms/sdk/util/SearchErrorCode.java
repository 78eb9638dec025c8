/*
 * Lists search failure codes with their messages. fromCode scans the constants in order, and any
 * unlisted code, such as 500, becomes FAIL_REASON_OTHER (901).
 */
package mms.sdk.util;

public enum SearchErrorCode {
    FAIL_REASON_101(101, "keyword cannot be empty"),
    FAIL_REASON_102(102, "Keyword exceeds maximum length 100"),
    FAIL_REASON_103(103, "Pagling parameter error"),
    FAIL_REASON_104(104, "parseJson err"),
    FAIL_REASON_201(201, "Parameters Error"),
    FAIL_REASON_202(202, "Invalid auth code"),
    FAIL_REASON_203(203, "Index not exist"),
    FAIL_REASON_OTHER(901, "Unknown Error");

    public int code;
    public String failReason;

    /**
     * The Integer argument is unboxed into the int field.
     */
    SearchErrorCode(Integer code, String failReason) {
        this.code = code;
        this.failReason = failReason;
    }

    public static SearchErrorCode fromCode(int code) {
        for (SearchErrorCode err : values()) {
            if (err.code == code) {
                return err;
            }
        }
        return FAIL_REASON_OTHER;
    }
}
