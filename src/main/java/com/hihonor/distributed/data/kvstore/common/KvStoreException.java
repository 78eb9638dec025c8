/*
 * Wraps a KvStoreErrorCode in an unchecked exception, either given directly or parsed from the
 * message of an UnsupportedOperationException.
 */
package com.hihonor.distributed.data.kvstore.common;

import lib.base.data.store.core.log.AnimXmlParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * kvstore 异常
 *
 */
public class KvStoreException extends RuntimeException {
    private static final long serialVersionUID = 7886655667971879440L;

    private KvStoreErrorCode kvStoreErrorCode;

    /**
     * No message is passed to RuntimeException; only the code is stored.
     */
    public KvStoreException(KvStoreErrorCode error) {
        this.kvStoreErrorCode = error;
    }

    public KvStoreException(UnsupportedOperationException e) {
        // Matches only at the start of the message and reads at most three digits.
        // "KvStoreErrorCode:6 ..." gives STORE_NOT_FOUND, "KvStoreErrorCode:1234" reads 123 and
        // becomes UNKNOWN_ERROR, and a null or other message also yields UNKNOWN_ERROR.
        String regex = "^KvStoreErrorCode:\\d{1,3}";
        Pattern pattern = Pattern.compile(regex);
        String dataStr = e.getMessage();
        if (dataStr == null) {
            dataStr = "";
        }
        Matcher matcher = pattern.matcher(dataStr);
        if (matcher.find()) {
            try {
                // 跳过"KvStoreErrorCode:"前缀取错误码数字
                kvStoreErrorCode = KvStoreErrorCode.fromErrorCode(
                        Integer.parseInt(matcher.group(0).substring(17)));
            } catch (NumberFormatException err) {
                AnimXmlParser.error("KvStoreException",
                        "KvStoreErrorCode:number format is not right.");
                kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
            }
        } else {
            kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
        }
    }

    /**
     * Only this constructor also sets the exception message.
     */
    public KvStoreException(KvStoreErrorCode error, String message) {
        super(message);
        this.kvStoreErrorCode = error;
    }
}
