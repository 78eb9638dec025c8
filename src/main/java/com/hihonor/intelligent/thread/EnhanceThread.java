/*
 * Names the thread after its job and stamps the prepare time at construction, so the logged wait
 * covers the time until start.
 */
package com.hihonor.intelligent.thread;

/**
 * 封装线程，允许传入参数Runnable以区分线程的名称
 *
 */
public class EnhanceThread extends Thread {
    public EnhanceThread(EnhanceRunnable runnable) {
        super(runnable, runnable.getJobName());
        runnable.prepare();
    }
}
