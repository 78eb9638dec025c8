/*
 * Stand-in for the intelligent kit's BaseNlgAbilityImpl (outside code, not in the tree): what the cloud and device NLG
 * abilities share: cancelling a running request by its id through the kit's RequestManager (an OkHttp Call or a
 * server-sent event stream). Result: 0 cancelled, 1 bad id or nothing cancellable, 2 already finished.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import android.text.TextUtils;

import com.hihonor.intelligent.kit.utils.RequestManager;

import okhttp3.Call;
import okhttp3.sse.EventSource;

public class BaseNlgAbilityImpl {
    protected static final int CANCEL_REQUEST_RESULT_SUCCESS = 0;

    protected static final int CANCEL_REQUEST_RESULT_PARAM_ERROR = 1;

    protected static final int CANCEL_REQUEST_RESULT_FINISHED = 2;

    public int cancelRequestById(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return CANCEL_REQUEST_RESULT_PARAM_ERROR;
        }
        Object instance = RequestManager.getInstance().remove(requestId);
        if (instance == null) {
            return CANCEL_REQUEST_RESULT_FINISHED;
        }
        if (instance instanceof Call) {
            ((Call) instance).cancel();
            return CANCEL_REQUEST_RESULT_SUCCESS;
        }
        if (instance instanceof EventSource) {
            ((EventSource) instance).cancel();
            return CANCEL_REQUEST_RESULT_SUCCESS;
        }
        return CANCEL_REQUEST_RESULT_PARAM_ERROR;
    }
}
