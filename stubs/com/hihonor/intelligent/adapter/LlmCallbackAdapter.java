/*
 * Stand-in for the intelligent voice kit's LlmCallbackAdapter (outside code, not in the tree): the CallbackAdapter of
 * the large-model calls, which carries the request id into each ErrorInfo and, once the call is over, drops the
 * request from the kit's request registry so that it can no longer be cancelled.
 */
package com.hihonor.intelligent.adapter;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mlm.impl.MlmRequestManager;

public class LlmCallbackAdapter<T extends ExecuteResult> extends CallbackAdapter<T> {
    private final String requestId;

    public LlmCallbackAdapter(EventListener<T> listener, Class<T> resultClass) {
        this(listener, resultClass, "");
    }

    public LlmCallbackAdapter(EventListener<T> listener, Class<T> resultClass, String requestId) {
        super(listener, resultClass);
        this.requestId = requestId == null ? "" : requestId;
    }

    @Override
    protected String getRequestId() {
        return requestId;
    }

    @Override
    protected void onFinished() {
        if (!requestId.isEmpty()) {
            MlmRequestManager.getInstance().remove(requestId);
        }
    }
}
