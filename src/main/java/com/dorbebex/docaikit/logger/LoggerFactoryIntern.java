package com.dorbebex.docaikit.logger;

/**
 * LoggerFactory实现类
 */
public class LoggerFactoryIntern implements LoggerFactory {
    @Override
    public Logger getLogger(String tag) {
        // Every tag gets the "WelreVikKit_" prefix, so "Foo" logs as "WelreVikKit_Foo".
        return new LoggerIntern("WelreVikKit_" + tag);
    }
}
