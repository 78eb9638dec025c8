/*
 * Each thread it creates has a default name and takes its priority and daemon flag from the thread
 * that calls newThread.
 */
package com.hihonor.grayrelease.util;

import java.util.concurrent.ThreadFactory;

/**
 * 灰度测试线程工厂
 */
public class GrayReleaseTestThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r);
    }
}
