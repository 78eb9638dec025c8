package net.mivetra;

import com.hihonor.hm.networkkit.strategies.LoggerStrategy;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络日志格式化.
 */
public interface LogFormatter {
    /**
     * 响应日志格式化.
     *
     * @param logLevel 日志level
     * @param response  响应
     * @return 格式化后的字符串
     */
    String formatResponse(LoggerStrategy.LogLevel logLevel, Response response);

    /**
     * 请求失败日志格式化.
     *
     * @param failure 失败原因
     * @return 格式化后的字符串
     */
    String formatFailure(Throwable failure);

    /**
     * 请求日志格式化.
     *
     * @param logLevel 日志level
     * @param request  请求
     * @return 格式化后的字符串
     */
    String formatRequest(LoggerStrategy.LogLevel logLevel, Request request);
}
