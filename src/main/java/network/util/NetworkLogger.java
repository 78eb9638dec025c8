/*
 * Routes network logging to one shared logger tagged NetworkKit; each method calls a differently
 * named level, info to debug, warning to error, debug to info and verbose to warn.
 */
package network.util;

import app.logger.LogPrinter;
import app.logger.Logger2;

public final class NetworkLogger {
    private static final Logger2 logger = new Logger2("NetworkKit");

    public static void info(String tag, String text) {
        logger.debug(tag, text);
    }

    public static void warning(String tag, String text) {
        logger.error(tag, text);
    }

    public static void error(String tag, String text, Throwable throwable) {
        logger.error(tag, text, throwable);
    }

    public static void debug(String tag, String text) {
        logger.info(tag, text);
    }

    /**
     * Switches output on or off for every caller at once, since the logger is static.
     */
    public static void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }

    public static void verbose(String tag, String text) {
        logger.warn(tag, text);
    }

    public static void setDevLogger(LogPrinter logPrinter) {
        logger.setDevLogger(logPrinter);
    }
}
