package com.hihonor.notes.list;

/**
 * QueryViewInter - 数据加载后的处理逻辑
 **/
public interface QueryViewInter<T> {

    /**
     * 第一页数据加载完成后，情况处理
     *
     * @param result 加载结果
     */
    void onFirstLoad(T result);

    /**
     * 分页数据加载完成后，情况处理
     *
     * @param result 加载结果
     */
    void onPageLoad(T result);

    /**
     * 数据加载为空的处理逻辑
     */
    void onEmptyLoad();
}
