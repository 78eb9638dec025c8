package com.hihonor.notes.list;

/**
 * 查询数据类型
 */
public enum QueryRequestFlag {
    REQUEST_FLAG_FIRST, // 第一次加载
    REQUEST_FLAG_SECOND, // 第二次加载
    REQUEST_FLAG_MORE, // 分页加载后续数据
    REQUEST_FLAG_ALL, // 一次性加载所有数据
}
