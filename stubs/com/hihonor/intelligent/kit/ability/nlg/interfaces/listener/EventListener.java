/*
 * Stand-in for the intelligent kit's NLG EventListener (outside code, not in the tree): the result of an NLG request,
 * or its error (as a code and message, or as an ErrorInfo).
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.bean.ErrorInfo;

public interface EventListener<T> {
    void onEvent(T result);

    default void onError(int errorCode, String errorMessage) {
    }

    default void onError(ErrorInfo errorInfo) {
    }
}
