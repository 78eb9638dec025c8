package com.dorbebex.docaikit.logger;

/**
 * 日志工厂类
 */
public interface LoggerFactory {
    /**
     * 根据子模块自定义tag获取logger
     *
     * @param tag 子模块自定义tag
     * @return Logger
     */
    Logger getLogger(String tag);
}
