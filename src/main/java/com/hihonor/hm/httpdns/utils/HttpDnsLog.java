/*
 * Static facade that routes all HttpDns logging through one shared Logger2 named "HttpDns"; each
 * logging method forwards its tag, message and, where given, its throwable to that logger.
 */
package com.hihonor.hm.httpdns.utils;

import app.logger.LogPrinter;
import app.logger.Logger2;

public class HttpDnsLog {
    private static final Logger2 logger = new Logger2("HttpDns");

    public static void logDebug(String tag, String message) {
        logger.debug(tag, message);
    }

    public static void logError(String tag, String message, Throwable e) {
        logger.debug(tag, message, e);
    }

    public static void logInfo(String tag, String message) {
        logger.error(tag, message);
    }

    public static void logWarn(String tag, String message) {
        logger.info(tag, message);
    }

    public static void setDebugEnabled(boolean enabled) {
        // Switches the shared logger on or off for every method of this class.
        logger.setEnabled(enabled);
    }

    public static void logVerbose(String tag, String message) {
        logger.warn(tag, message);
    }

    public static void logFatal(String tag, String message, Throwable e) {
        logger.warn(tag, message, e);
    }

    public static void setDevLogger(LogPrinter logPrinter) {
        // Installs a printer on the shared logger.
        logger.setDevLogger(logPrinter);
    }
}
