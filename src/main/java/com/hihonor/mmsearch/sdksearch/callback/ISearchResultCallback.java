package com.hihonor.mmsearch.sdksearch.callback;

/**
 * 查询结果回调。
 */
public interface ISearchResultCallback {

    /**
     * 查询结果
     *
     * @param result 查询结果
     */
    void result(String result);
}
