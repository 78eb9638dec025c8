/*
 * Integer codes and string keys for the WPS-backed PPT generation flow. These cover operation
 * codes that the Javadoc splits into Bundle requests and Message responses, report keys and event
 * ids, server error names, and size, page and progress limits. Request and response codes share
 * one numbering from 1 to 26 with no value repeated, so a single switch can tell any of them
 * apart. The class holds only constants.
 */
package com.hihonor.office.aigc.constant;

public class WpsPPTConstants {
    /**
     * Bounds of a save progress value, from 0 to 100.
     */
    public static final int SAVE_PROGRESS_MAX = 100;

    public static final int SAVE_PROGRESS_MIN = 0;

    /**
     * 大纲再编辑界面操作请求 request，Bundle
     */
    public static final int WPS_PPT_REQUEST_GET_OUTLINE = 1;

    public static final int WPS_PPT_REQUEST_GET_CHAPTER = 2;

    public static final int WPS_PPT_REQUEST_GET_TEMPLATES = 3;

    public static final int WPS_PPT_REQUEST_GENERATE = 4;

    public static final int WPS_PPT_REQUEST_EXPORT = 5;

    public static final int WPS_PPT_REQUEST_OPEN = 6;

    public static final int WPS_PPT_REQUEST_DOWNLOAD = 7;

    /**
     * 大纲再编辑界面操作响应 response，Message
     */
    public static final int WPS_PPT_RESPONSE_CHAPTER_DOING = 8;

    public static final int WPS_PPT_RESPONSE_CHAPTER_END = 9;

    public static final int WPS_PPT_RESPONSE_GENERATE_START = 10;

    public static final int WPS_PPT_RESPONSE_GENERATE_END = 11;

    public static final int WPS_PPT_REQUEST_TEMPLATE_PREVIEW = 12;

    public static final int WPS_PPT_REQUEST_TEMPLATE_MORE = 13;

    public static final int WPS_PPT_RESPONSE_DOWNLOAD_FINISHED = 14;

    public static final int WPS_PPT_RESPONSE_DOWNLOADED = 15;

    public static final int WPS_PPT_RESPONSE_TEMPLATE_PREVIEW = 16;

    public static final int WPS_PPT_RESPONSE_TEMPLATE_MORE = 17;

    public static final int WPS_PPT_REQUEST_TEMPLATE_UPLOAD = 18;

    public static final int WPS_PPT_RESPONSE_TEMPLATE_UPLOAD = 19;

    public static final int WPS_PPT_RESPONSE_REASONING = 20;

    public static final int WPS_PPT_RESPONSE_REPORT = 21;

    public static final int WPS_PPT_RESPONSE_ERROR = 22;

    public static final int WPS_PPT_REQUEST_JUMP = 23;

    public static final int WPS_PPT_RESPONSE_DOWNLOADING = 24;

    public static final int WPS_PPT_RESPONSE_OPEN_DOWNLOADED = 25;

    public static final int WPS_PPT_RESPONSE_DOWNLOAD_INFO = 26;

    /**
     * template type
     */
    public static final int USER_TEMPLATE = 2;

    /**
     * Report keys. PPT_REPORT_EVENT uses lowercase "event" while the rest are uppercase, so
     * lookups must match the exact case.
     */
    public static final String PPT_REPORT_RESULT = "RESULT";

    public static final String PPT_REPORT_TYPE = "TYPE";

    public static final String PPT_REPORT_FROM = "FROM";

    public static final String PPT_REPORT_ID = "ID";

    public static final String PPT_REPORT_EVENT = "event";

    public static final String PPT_REPORT_COST = "COST";

    /**
     * Report results use 1 for OK and 2 for failure, unlike BundleConstants, where failure is 0.
     */
    public static final int RESULT_OK = 1;

    public static final int RESULT_FAIL = 2;

    /**
     * Event ids 1 to 4 stored under PPT_REPORT_EVENT.
     */
    public static final int PPT_REPORT_EVENT_INTENT = 1;

    public static final int PPT_REPORT_EVENT_GENERATE = 2;

    public static final int PPT_REPORT_EVENT_CONTENT = 3;

    public static final int PPT_REPORT_EVENT_TEMPLATE = 4;

    /**
     * ppt
     */
    public static final String PPT_DOCUMENT_NAME = "HONOR Docs";

    public static final String PPT_QUESTION_PROMPT_TYPE = "generatePPT";

    public static final String IS_ABORT = "isAbort";

    /**
     * Same string as ERROR_PROMPT_TOKEN_EXCEED_LIMIT, so a comparison with either constant matches
     * the same error.
     */
    public static final String PROMPT_TOKEN_EXCEED_LIMIT = "PromptTokenExceedLimit";

    /**
     * The HTTP status is kept as the string "200", so it is compared as text, not as an int.
     */
    public static final String HTTP_STATUS_CODE_OK = "200";

    public static final String ERROR_TIMEOUT = "Timeout";

    public static final String ERROR_EMPTY_SLIDES = "EmptySlides";

    public static final String ERROR_AI_ERROR = "AIError";

    public static final String ERROR_RATE_LIMITER = "RateLimiter";

    public static final String ERROR_INTERNAL_ERROR = "InternalError";

    public static final String ERROR_AUDIT_FAILED = "AuditFailed";

    public static final String ERROR_PROMPT_TOKEN_EXCEED_LIMIT = "PromptTokenExceedLimit";

    public static final String ERROR_PERMISSION_DENIED = "PermissionDenied";

    public static final String ERROR_PARSE_FILE_FAILED = "ParseFileFailed";

    public static final String ERROR_INVALID_FILE_TYPE = "InvalidFileType ";

    public static final String ERROR_INVALID_FILE_SIZE = "InvalidFileSize";

    public static final String ERROR_INVALID_LANGUAGE = "InvalidLanguage";

    public static final String ERROR_INVALID_CODE = "InvalidCode";

    public static final String ERROR_INVALID_API_KEY = "InvalidAPIKey";

    public static final String ERROR_UNAVAILABLE = "Unavailable";

    public static final String ERROR_INVALID_ARGUMENT = "InvalidArgument";

    public static final String ERROR_NOT_FOUND = "NotFound";

    /**
     * The text "30MB", not a byte count, so it must be parsed before it can be compared with a
     * file length.
     */
    public static final String PPT_MAX_SIZE = "30MB";

    /**
     * 打开大纲的页面数
     */
    public static final int PPT_MAX_PAGE = 50;

    /**
     * Width and height parts of a 16:9 ratio.
     */
    public static final int PPT_MAX_RATIO_WIDTH = 16;

    public static final int PPT_MAX_RATIO_HEIGHT = 9;

    /**
     * 打开大纲的大小
     */
    public static final int PPT_HEIGHT = 30;

    /**
     * At most three entries are kept in the PPT URL cache.
     */
    public static final int PPT_URL_CACHE_MAX_LENGTH = 3;

    public static final String PPT_WPS_WAITING_OUTLINE = "ppt_wps_waiting_outline";

    public static final String PPT_WPS_WAITING_GENERATING = "ppt_wps_waiting_generating";

    public static final String PPT_WPS_BE_EXPORTED = "ppt_wps_be_exported";

    public static final String PPT_YOYO_BYSIDE = "ppt_yoyo_byside";

    /**
     * Matches the start of each of the four "ppt_" state strings above and of "ppt_wps_outline" in
     * TemplateIdConstants.
     */
    public static final String PPT_PREFIX = "ppt_";

    /**
     * One below SAVE_PROGRESS_MAX (100).
     */
    public static final int SAVE_PROGRESSING_MAX = 99;
}
