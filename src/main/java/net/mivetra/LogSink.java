package net.mivetra;

/**
 * 日志 槽.
 */
public interface LogSink {
    /**
     * 日志输出.
     *
     * @param message 日志内容
     */
    void log(String message);
}
