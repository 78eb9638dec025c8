package com.dorbebex.docaikit.logger;

/**
 * LoggerFactory实现类
 */
public class LoggerFactoryImpl {
    /**
     * LoggerFactory
     */
    private static LoggerFactory loggerFactory;

    static {
        // The factory is fixed once when the class loads, so every logger obtained here carries
        // the same tag prefix.
        loggerFactory = new LoggerFactoryIntern();
    }

    /**
     * Private so the class is only used through its static methods.
     */
    private LoggerFactoryImpl() {
    }

    /**
     * 根据子模块类名获取logger
     *
     * @param clazz 使用logger的类
     * @return Logger
     */
    public static Logger getLogger(Class clazz) {
        // Uses the simple class name as the tag, so two classes with the same simple name in
        // different packages share one tag. A null clazz throws NullPointerException.
        return loggerFactory.getLogger(clazz.getSimpleName());
    }

    /**
     * 根据子模块自定义tag获取logger
     *
     * @param tag 子模块自定义tag
     * @return Logger
     */
    public static Logger getLogger(String tag) {
        // The tag is passed on unchanged; the factory adds the prefix.
        return loggerFactory.getLogger(tag);
    }
}
