/*
 * Unchecked exception carrying a store error code, either given directly or parsed from the
 * message of an UnsupportedOperationException. Messages without a code prefix map to
 * UNKNOWN_ERROR.
 */
package kvstore;

import app.logging.RsLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KvStoreException extends RuntimeException {

    private static final long serialVersionUID = 7886655667971879440L;

    private KvStoreErrorCode kvStoreErrorCode;

    public KvStoreException(KvStoreErrorCode kvStoreErrorCode) {
        this.kvStoreErrorCode = kvStoreErrorCode;
    }

    public KvStoreException(UnsupportedOperationException e) {
        // 转换后的异常消息中有接口原始异常的错误码,格式一般为: KvStoreErrorCode:2
        String title = "KvStoreErrorCode:";
        // The ^ anchor means the prefix must start the message, followed by 1 to 3 digits. For
        // example, "KvStoreErrorCode:2 x" gives IPC_ERROR, while "err KvStoreErrorCode:2" gives
        // UNKNOWN_ERROR.
        Pattern pattern = Pattern.compile("^" + title + "\\d{1,3}");
        // A null message is matched as an empty string, which fails and leads to UNKNOWN_ERROR.
        Matcher matcher = pattern.matcher(e.getMessage() == null ? "" : e.getMessage());
        if (matcher.find()) {
            try {
                // Only the digits after the prefix are parsed. For example,
                // "KvStoreErrorCode:1234" matches "123", which is unmapped and gives
                // UNKNOWN_ERROR.
                this.kvStoreErrorCode = KvStoreErrorCode.fromErrorCode(Integer.parseInt(matcher.group(0).substring(title.length())));
            } catch (NumberFormatException e1) {
                this.kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
                RsLogger.logError("KvStoreException", "KvStoreErrorCode:number format is not right.");
            }
        } else {
            this.kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
        }
    }

    public KvStoreException(KvStoreErrorCode kvStoreErrorCode, String message) {
        super(message);
        this.kvStoreErrorCode = kvStoreErrorCode;
    }
}
