/*
 * Reports the start and end of a background list query.
 */
package com.hihonor.notes.list;

/**
 * 数据查询状态回调
 *
 */
public interface QueryTaskCallBack {
    void onQueryTaskEnd();

    /**
     * Called only for page requests, before the worker task is submitted.
     */
    void onQueryTaskStart();
}
