/*
 * Static facade that forwards every call to one shared LoggerPrinter; init sets that printer's tag
 * and returns its Settings for configuration.
 */
package com.hihonor.searchservice.logger;

class Logger {
    private static final IPrinter LOG_I_PRINTER = new LoggerPrinter();

    public static void d(String tag, Object... args) {
        LOG_I_PRINTER.d(tag, args);
    }

    public static void e(String tag, Object... args) {
        LOG_I_PRINTER.e(tag, args);
    }

    public static void i(String tag, Object... args) {
        LOG_I_PRINTER.i(tag, args);
    }

    public static Settings init(String tag) {
        return LOG_I_PRINTER.init(tag);
    }

    public static void v(String tag, Object... args) {
        LOG_I_PRINTER.v(tag, args);
    }

    public static void w(String tag, Object... args) {
        LOG_I_PRINTER.w(tag, args);
    }

    private Logger() {

    }
}
