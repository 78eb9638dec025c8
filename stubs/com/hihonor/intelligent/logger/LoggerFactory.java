package com.hihonor.intelligent.logger;

/**
 * Stand-in for the intelligent voice kit's logger factory interface (the kit's class is not in
 * the tree); the same as the doc AI kit's LoggerFactory in the tree.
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
