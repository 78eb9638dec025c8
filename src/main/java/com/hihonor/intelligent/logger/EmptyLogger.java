/*
 * No-op Logger: each of its four level methods accepts the message and discards it.
 */
package com.hihonor.intelligent.logger;

/**
 * 日志默认实现类
 *
 */
class EmptyLogger implements Logger{

    @Override
    public void debug(String msg) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void info(String msg) {

    }

    @Override
    public void warn(String msg) {

    }
}
