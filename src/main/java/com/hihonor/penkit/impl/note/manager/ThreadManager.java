/*
 * Keeps, per note id, thread pools registered under string tags and shuts them down together when
 * the note is released. Registering a tag already present for that note throws.
 * unRegisterThreadPool only forgets a pool without stopping it. release removes the note's whole
 * group and calls shutdownNow on each pool in it.
 */
package com.hihonor.penkit.impl.note.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Note内部线程池管理类
 */
public class ThreadManager {

    //整体结构是： noteId ==> {tag ==》 threadPoolExecutor}
    private final Map<String, Map<String, ThreadPoolExecutor>> mThreadPoolMap = new HashMap<>();

    private static final class Singleton {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return Singleton.INSTANCE;
    }


    public void registerThreadPool(String noteId, String tag, ThreadPoolExecutor threadPoolExecutor) {
        //查看是否有该笔记下的线程池，同一tag重复注册时抛出异常
        Map<String, ThreadPoolExecutor> noteThreadMap = mThreadPoolMap.get(noteId);
        if (noteThreadMap == null) {
            noteThreadMap = new HashMap<>();
        }
        if (noteThreadMap.containsKey(tag)) {
            throw new RuntimeException("Duplicate registration");
        }
        noteThreadMap.put(tag, threadPoolExecutor);
        // Put back on every call so that a newly created inner map gets stored; for an existing
        // inner map this re-puts the same object.
        mThreadPoolMap.put(noteId, noteThreadMap);
    }

    public void unRegisterThreadPool(String noteId, String tag) {
        Map<String, ThreadPoolExecutor> noteThreadMap = mThreadPoolMap.get(noteId);
        if (noteThreadMap == null) {
            return;
        }
        // Leaves the note's inner map in place even when it becomes empty, and does not shut the
        // removed pool down, so stopping it stays with the caller.
        noteThreadMap.remove(tag);
    }

    /**
     * 释放当前noteId所对应的所有线程池
     *
     * @param noteId 要释放的笔记Id
     */
    public void release(String noteId) {
        Map<String, ThreadPoolExecutor> noteThreadMap = mThreadPoolMap.remove(noteId);
        if (noteThreadMap == null) {
            return;
        }
        for (ThreadPoolExecutor threadPoolExecutor : noteThreadMap.values()) {
            // Interrupts running tasks and drops queued ones; the note's entries are already
            // removed from the map, so the same tags can be registered again.
            threadPoolExecutor.shutdownNow();
        }
    }
}
