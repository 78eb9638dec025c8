/*
 * Creates LoggerIntern instances tagged with the class name behind a fixed prefix.
 */
package com.hihonor.intelligent.logger;

/**
 * 默认LoggerFactory
 *
 */
public class LoggerFactoryIntern implements LoggerFactory {

    @Override
    public Logger getLogger(String clsName) {
        return new LoggerIntern("VoiceCloud|" + clsName);
    }
}
