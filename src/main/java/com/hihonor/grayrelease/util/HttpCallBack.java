/*
 * Generic callback pair for an asynchronous request: success receives the typed result, error a
 * message string.
 */
package com.hihonor.grayrelease.util;

public interface HttpCallBack<T> {
    void success(T t);
    void error(String errorMsg);
}
