/*
 * Formats a log message, prefixes it with a header, splits it into UTF-8 pieces, and passes each
 * piece to the ILogAdapter held in Settings at the matching level. Formatting and printing both
 * happen under one lock, so the pieces of one message are not interleaved with another message
 * from this printer. Without an adapter, messages are dropped.
 */
package com.hihonor.searchservice.logger;

import java.io.IOException;
import java.util.Locale;

public class LoggerPrinter implements IPrinter{

    /**
     * Limit in bytes, not chars: a 9000-byte message is sent in chunks of at most 4000 bytes,
     * each ending on a character boundary.
     */
    private static final int BLOCK_SIZE = 4000;

    private static final String ENCODING_FORMAT = "utf-8";

    private static final int LEVEL_DEBUG = 3;

    private static final int LEVEL_ERROR = 6;

    private static final int LEVEL_INFO = 4;

    private static final int LEVEL_VERBOSE = 2;

    private static final int LEVEL_WARN = 5;

    private static final int START_STACK_OFFSET = 3;

    /**
     * Tag handed to the adapter. It stays null until init receives a non-blank tag, because the
     * constructor's init("") does not set it.
     */
    private String logTag;

    private final Settings loggerSettings;

    /**
     * Both print overloads lock on this object; the nested lock is reentrant for the same thread.
     */
    private final Object mLock;

    LoggerPrinter() {
        loggerSettings = new Settings();
        mLock = new Object();
        init("");
    }

    private String buildLogHeader() {
        StringBuilder header = new StringBuilder();
        if (loggerSettings.isShowThreadInfo()) {
            header.append("[");
            header.append(Thread.currentThread().getName());
            header.append("]");
        }
        // The trace id set through DSLog for the current thread, if there is one, is shown in
        // angle brackets after the optional thread name.
        String traceId = DSLog.getThreadTraceId();
        if (traceId != null && !traceId.isEmpty()) {
            header.append("<")
                    .append(traceId)
                    .append(">");
        }
        return header.toString();
    }

    /**
     * With no arguments the message is used as is, so a '%' in it is not treated as a format
     * specifier.
     */
    private String buildMessage(String message, Object... args) {
        return (args == null || args.length == 0)
                ? message
                : String.format(Locale.ENGLISH, message, args);
    }

    private String getSimpleClassName(String className) {
        int lastIndex = className.lastIndexOf(".");
        return className.substring(lastIndex + 1);
    }

    /**
     * The public methods' tag argument is used here as the format string; the adapter always gets
     * logTag instead. The call below passes a String, so Java picks the String overload rather
     * than recursing into this varargs one.
     */
    private void print(int level, String tag, Object... args) {
        synchronized (mLock) {
            String message = buildMessage(tag, args);
            print(level, logTag, message);
        }
    }

    /**
     * DEBUG and any unknown level both go to d.
     */
    private void printBlock(int logType, String tag, String msg) {
        ILogAdapter logAdapter = loggerSettings.getLogAdapter();
        if(null != logAdapter) {
            switch (logType) {
                case LEVEL_VERBOSE:
                    logAdapter.v(tag, msg);
                    break;
                case LEVEL_INFO:
                    logAdapter.i(tag, msg);
                    break;
                case LEVEL_WARN:
                    logAdapter.w(tag, msg);
                    break;
                case LEVEL_ERROR:
                    logAdapter.e(tag, msg);
                    break;
                case LEVEL_DEBUG:
                default:
                    logAdapter.d(tag, msg);
                    break;
            }
        }
    }

    @Override
    public void d(String tag, Object... args) {
        print(LEVEL_DEBUG, tag, args);
    }

    @Override
    public void e(String tag, Object... args) {
        print(LEVEL_ERROR, tag, args);
    }

    @Override
    public void i(String tag, Object... args) {
        print(LEVEL_INFO, tag, args);
    }

    @Override
    public Settings init(String tag) {
        // Null or blank tags are ignored, which keeps the previous tag.
        if (tag != null && tag.trim().length() > 0) {
            this.logTag = tag;
        }
        return loggerSettings;
    }

    @Override
    public void v(String tag, Object... args) {
        print(LEVEL_VERBOSE, tag, args);
    }

    @Override
    public void w(String tag, Object... args) {
        print(LEVEL_WARN, tag, args);
    }

    private void print(int logLevel, String tag, String msg) {
        synchronized (mLock) {
            // Checked before the header is added, so an empty message never prints a header alone.
            if (msg == null || msg.length() == 0) {
                return;
            }
            String logHeader = buildLogHeader();
            if (!logHeader.isEmpty()) {
                msg = logHeader + ": " + msg;
            }
            try {
                byte[] targetMessageBytes = msg.getBytes(ENCODING_FORMAT);
                int msgLen = targetMessageBytes.length;
                if (msgLen <= BLOCK_SIZE) {
                    printBlock(logLevel, tag, msg);
                    return;
                }
                int remaining;
                // Each pass starts at i, takes up to BLOCK_SIZE bytes, and moves i forward by the
                // length of the piece it actually printed.
                for (int i = 0; i < msgLen; i = i + remaining) {
                    remaining = Math.min(msgLen - i, BLOCK_SIZE);
                    // Bytes matching 10xxxxxx continue a UTF-8 character, so the cut steps back
                    // until it lies on a character start. If a 3-byte character starts at byte
                    // 3998, the first piece is 3998 bytes and the next starts at 3998.
                    while (i + remaining < msgLen && (targetMessageBytes[i + remaining] & 0xC0) == 0x80) {
                        remaining--;
                    }
                    String splitMsg = new String(targetMessageBytes, i, remaining, ENCODING_FORMAT);
                    printBlock(logLevel, tag, splitMsg);
                }
            } catch (IOException ignored) {}
        }
    }
}
