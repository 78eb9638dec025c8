/*
 * Checked exception that carries an int error code and optional source, sync module and business
 * id strings alongside its message. The constants here span three-digit codes from 401 to 500,
 * four-digit codes from 2001, and a nested set of server codes. The code is stored as given and
 * never checked against them. All four fields can be changed after construction through the
 * setters.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncException extends Exception {
    public static final int ACCESS_ERROR = 404;
    public static final int APP_CALL_ENDSYNC_EXCEPTION = 2026;
    public static final int CALL_APP_TIMEOUT_EXCEPTION = 2025;
    public static final int CLIENT_CANCEL = 411;
    public static final int CONNECT_EXCEPTION = 2102;
    public static final int CONN_NOT_FOUND = 406;
    public static final int DATA_STATUS_WRONG = 2020;
    public static final int DELETE_TAG_EXCEPTION = 2021;
    public static final int DELETE_TAG_SQL_EXCEPTION = 2022;
    public static final int GET_ACCESS_TOKEN_FAIL = 2015;
    public static final int HTTP_EXCEPTION = 2106;
    public static final int ILLEGAL_ARGUMENT = 409;
    public static final int IO_EXCEPTION = 2100;
    public static final int MANUAL_ABORT = 2010;
    public static final int MIGRATION_EXCEPTION = 2019;
    public static final int NO_NETWORK_EXCEPTION = 2024;
    public static final int NULL_POINTER_EXCEPTION = 2016;
    public static final int PERMISSION_EXCEPTION = 2023;
    public static final int REJECT_UPLOAD_EXCEPTION = 2018;
    public static final int RISK_EXCEPTION = 2017;
    public static final int SERVER_ERROR = 500;
    public static final int SERVICE_TOKEN_AUTH_FAIL = 401;
    public static final int SOCKET_EXCEPTION = 2104;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 2103;
    public static final int SSL_EXCEPTION = 2105;
    public static final int ST_FLAG_INVALID = 2001;
    public static final int SWITCH_OFF_WHEN_SYNCING = 2012;
    public static final int UNKNOWN_HOST_EXCEPTION = 2101;
    /**
     * Unset string fields stay null and an unset errorCode stays 0. No constant here is 0, so a 0
     * code came from none of them.
     */
    private String businessId;
    private int errorCode;
    private String errorSource;
    private String syncModule;

    /**
     * The codes fall in blocks of ten thousand, with xx001 used by the EXCEED and LIMIT names and
     * xx100 by the BLACKLIST names. AB_IN_BLACKLIST (10001) breaks this pattern by taking the
     * xx001 slot.
     */
    public static class PimServerErrorCode {
        public static final int AB_IN_BLACKLIST = 10001;
        public static final int AB_IN_BLACKLIST_X = 10100;
        public static final int BROWSER_EXCEED_MAX_NO = 50001;
        public static final int CAL_EXCEED_MAX_NO = 30001;
        public static final int CAL_IN_BLACKLIST_X = 30100;
        public static final int NOTEPAD_EXCEED_MAX_NO = 40001;
        public static final int NOTEPAD_IN_BLACKLIST_X = 40100;
        public static final int UNIVERSAL_EXCEED_LIMIT = 70001;
        public static final int WLAN_EXCEED_MAX_NO = 20001;
        public static final int WLAN_IN_BLACKLIST_X = 20100;
    }

    /**
     * Leaves the code at 0 and the message and every string field null.
     */
    public SyncException() {
    }

    /**
     * Chains to the private constructor for the code, message, module and business id, then sets
     * errorSource. It is the only constructor that fills all four fields.
     */
    public SyncException(int errorCode, String errorSource, String errorMsg, String syncModule, String businessId) {
        this(errorCode, errorMsg, syncModule, businessId);
        this.errorSource = errorSource;
    }

    public SyncException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    /**
     * Keeps throwable as the cause, so getCause returns the wrapped failure; the module, business
     * id and source stay null.
     */
    public SyncException(int errorCode, String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Because it is private, outside callers reach it only through the five-argument constructor.
     */
    private SyncException(int errorCode, String errorMsg, String syncModule, String businessId) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.syncModule = syncModule;
        this.businessId = businessId;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorSource() {
        return this.errorSource;
    }

    public String getSyncModule() {
        return this.syncModule;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Overwrites the code given at construction with no range check.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorSource(String errorSource) {
        this.errorSource = errorSource;
    }

    public void setSyncModule(String syncModule) {
        this.syncModule = syncModule;
    }
}
