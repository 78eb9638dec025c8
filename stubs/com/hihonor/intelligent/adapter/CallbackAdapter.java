/*
 * Stand-in for the intelligent voice kit's CallbackAdapter (outside code, not in the tree): turns an OkHttp call's
 * outcome into the kit's EventListener calls. A 2xx body is read as the result class (JSON) and handed to onEvent;
 * otherwise onError gets an ErrorInfo of type 1 (no HTTP response), 2 (HTTP error, with the service's code and
 * message when its body carries them) or 3 (HTTP 401, authorization failed).
 */
package com.hihonor.intelligent.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CallbackAdapter<T extends ExecuteResult> implements Callback {
    private static final int HTTP_UNAUTHORIZED = 401;

    private final EventListener<T> listener;

    private final Class<T> resultClass;

    private final boolean isSupportPartialSuccess;

    public CallbackAdapter(EventListener<T> listener, Class<T> resultClass) {
        this(listener, resultClass, false);
    }

    /**
     * With partial success on, a 206 (partial content) answer counts as a result like any other 2xx one.
     */
    public CallbackAdapter(EventListener<T> listener, Class<T> resultClass, boolean isSupportPartialSuccess) {
        this.listener = listener;
        this.resultClass = resultClass;
        this.isSupportPartialSuccess = isSupportPartialSuccess;
    }

    protected String getRequestId() {
        return "";
    }

    protected void onFinished() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFinished();
        if (listener != null) {
            listener.onError(new ErrorInfo(getRequestId(), 1, "", "", e == null ? "no response" : e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        onFinished();
        try {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            boolean isResult = response.isSuccessful() && (response.code() != 206 || isSupportPartialSuccess);
            if (isResult) {
                T result = new Gson().fromJson(text, resultClass);
                if (result == null) {
                    deliverError(2, response, "", "empty response");
                } else if (listener != null) {
                    listener.onEvent(result);
                }
                return;
            }
            String code = "";
            String message = response.message();
            JsonElement json = JsonParser.parseString(text);
            if (json != null && json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("code") && !object.get("code").isJsonNull()) {
                    code = object.get("code").getAsString();
                }
                if (object.has("message") && !object.get("message").isJsonNull()) {
                    message = object.get("message").getAsString();
                }
            }
            deliverError(response.code() == HTTP_UNAUTHORIZED ? 3 : 2, response, code, message);
        } catch (IOException | RuntimeException e) {
            deliverError(2, response, "", e.getMessage());
        } finally {
            response.close();
        }
    }

    private void deliverError(int type, Response response, String code, String message) {
        if (listener != null) {
            listener.onError(new ErrorInfo(getRequestId(), type, String.valueOf(response.code()), code, message));
        }
    }
}
