package http;

import app.update.util.Logger2;

/**
 * Logs HTTP request information.
 */

public class TraceLog {
    /**
     * Passes the URL to util.Logger2 with "HttpLogPrinter" as the first argument.
     */
    public static void log(String url) {
        Logger2.logVerbose("HttpLogPrinter", url);
    }
}
