/*
 * String keys and integer codes for putting values into Android Bundles and reading them back.
 * They cover method names for history and shared-preference calls, the name, key, type and value
 * keys for those reads and writes, and a common status and message pair. They also cover error and
 * reply fields for questions and answers, PPT upload progress fields, opened and uploaded URIs,
 * and translation fields. The class holds no state; it has only static fields and a private
 * constructor.
 */
package com.hihonor.office.aigc.constant;

public class BundleConstants {

    /**
     * Private so the class is never instantiated; callers use the static fields directly.
     */
    private BundleConstants() {}

    public static final String BUNDLE_METHOD_GET_HISTORY = "get_history";

    /**
     * Method names for shared-preference reads and writes; the keys below carry the file name,
     * entry key, value type and value for each direction.
     */
    public static final String BUNDLE_READ_SP_METHOD_NAME = "read_sp_data";

    public static final String BUNDLE_WRITE_SP_METHOD_NAME = "write_sp_data";

    public static final String BUNDLE_ANY_REQUEST_ID = "requestId";

    public static final String BUNDLE_CREATE_TIME = "createTime";

    public static final String BUNDLE_EXPIRE_TIEM = "expireTime";

    /**
     * Read and write keys differ only in their "read_" or "write_" prefix, so a read request and a
     * write request never collide in one Bundle.
     */
    public static final String BUNDLE_READ_SP_NAME = "read_sp_data_name";

    public static final String BUNDLE_READ_SP_KEY = "read_sp_data_key";

    public static final String BUNDLE_READ_SP_TYPE = "read_sp_data_type";

    public static final String BUNDLE_READ_SP_VALUE = "read_sp_data_value";

    public static final String BUNDLE_WRITE_SP_NAME = "write_sp_data_name";

    public static final String BUNDLE_WRITE_SP_KEY = "write_sp_data_key";

    public static final String BUNDLE_WRITE_SP_TYPE = "write_sp_data_type";

    public static final String BUNDLE_WRITE_SP_VALUE = "write_sp_data_value";

    /**
     * common result code
     */
    public static final String BUNDLE_STATUS = "status";

    /**
     * Values stored under BUNDLE_STATUS: 1 means success and 0 means failure.
     */
    public static final int BUNDLE_STATUS_SUCCEED = 1;

    public static final int BUNDLE_STATUS_FAILED = 0;

    /**
     * The stored key is "text", not the constant's name, so any code that reads the message must
     * use this constant.
     */
    public static final String BUNDLE_MESSAGE = "text";

    public static final String BUNDLE_MESSAGE_TYPE = "type";


    /**
     * ask reply result param
     */
    public static final String BUNDLE_ERROR_TYPE = "errorType";

    public static final String BUNDLE_ERROR_MESSAGE = "errorMessage";

    public static final String BUNDLE_ERROR_HTTP_STATUS_CODE = "httpStatusCode";

    public static final String BUNDLE_ERROR_BUSINESS_CODE = "businessErrorCode";

    public static final String BUNDLE_ID = "id";

    public static final String BUNDLE_IS_SUCCESS = "isSuccess";

    public static final String BUNDLE_CONVERSATION_ID = "conversationId";

    public static final String BUNDLE_SENDER = "sender";

    /**
     * The stored key is "timeStamp".
     */
    public static final String BUNDLE_TIME_TEMP = "timeStamp";

    public static final String BUNDLE_QUESTION = "question";

    public static final String BUNDLE_REPLY_QA_RESPONSE = "response";

    public static final String BUNDLE_QA_PROMPTTYPE = "promptType";

    public static final String BUNDLE_HISTORY_LIST = "history";

    public static final String BUNDLE_UPLOAD_FILE_LIST = "fileList";


    /**
     * bundleKey for type pptUpload
     */
    public static final String BUNDLE_REPLY_UPLOADCOUNT = "uploadCount";

    public static final String BUNDLE_REPLY_UPLOADPERCENT = "predictProcessPercent";

    public static final String BUNDLE_REPLY_UPLOADSTATUS = "uploadStatus";

    public static final String BUNDLE_REPLY_UPLOADLIMIT = "uploadLimit";

    /**
     * The stored key is "uploadUri".
     */
    public static final String BUNDLE_REPLY_UPLOADRUI = "uploadUri";

    public static final String BUNDLE_REPLY_TIMEPRIDICT = "timePredict";

    /**
     * bundleKey for openURL
     */
    public static final String BUNDLE_OPENED_URL = "opened_uri";

    public static final String BUNDLE_UPLOADED_URL = "uploaded_uri";

    public static final String BUNDLE_PATH = "path";

    /**
     * bundleKey for translate
     */

    public static final String BUNDLE_TRANSLATE_CONTENT = "translateSrc";

    public static final String BUNDLE_TRANSLATE_RETURN_CONTENT = "translateReturn";

    public static final String BUNDLE_TRANSLATE_SRC_LANGUAGE = "srcLanguage";

    public static final String BUNDLE_TRANSLATE_DST_LANGUAGE = "dstLanguage";
}
