/*
 * Stand-in for the doc AI kit's LlmCallbackAdapter (outside code, not in the tree): the CallbackAdapter of
 * the large-model calls, which carries the request id into each ErrorInfo and, once the call is over, drops the
 * request from the kit's request registry so that it can no longer be cancelled.
 */
package com.dorbebex.docaikit.adpter;

import com.dorbebex.docaikit.bean.ExecuteResult;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.manager.RequestManager;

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
            RequestManager.getInstance().remove(requestId);
        }
    }
}
