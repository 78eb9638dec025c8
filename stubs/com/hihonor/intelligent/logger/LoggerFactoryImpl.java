package com.hihonor.intelligent.logger;

/**
 * Stand-in for the intelligent voice kit's logger entry point (the kit's class is not in the
 * tree): hands out loggers from the factory that the kit sets at init (VoiceKit sets its
 * LoggerFactoryIntern); until then each logger is a Logcat LoggerIntern with the given tag.
 */
public class LoggerFactoryImpl {
    private static volatile LoggerFactory loggerFactory = LoggerIntern::new;

    private LoggerFactoryImpl() {
    }

    public static void setLoggerFactory(LoggerFactory factory) {
        if (factory != null) {
            loggerFactory = factory;
        }
    }

    public static Logger getLogger(Class clazz) {
        return loggerFactory.getLogger(clazz.getSimpleName());
    }

    public static Logger getLogger(String tag) {
        return loggerFactory.getLogger(tag);
    }
}
