/*
 * Receives events of type T and errors of type E.
 */
package com.hihonor.pelrivex.manager.callback;

public interface EventListener<T, E> {
    void onEvent(T t);

    void onError(E e);
}
