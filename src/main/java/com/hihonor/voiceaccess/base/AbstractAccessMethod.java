/*
 * Base for classes that call the voice-access service over HTTP. A caller passes a base URL, path,
 * timeout, headers and a request object to postSync, which runs the post on the shared thread pool
 * and waits up to the timeout. The private overload sends it through invokePost, reads the body as
 * a string and closes the response. An empty base URL, a timeout, an I/O error or an unsupported
 * request type each end in an empty Optional rather than an exception.
 */
package com.hihonor.voiceaccess.base;

import android.text.TextUtils;

import com.hihonor.voiceaccess.access.VoiceAccessByteRequest;
import com.hihonor.voiceaccess.access.VoiceAccessFileRequest;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.voiceaccess.http.HttpUtils;
import com.hihonor.voiceaccess.url.AccessUrlManager;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 封装服务之间HTTP C交互
 */
public abstract class AbstractAccessMethod {
    /**
     * Shared by subclasses; each toMap call on it builds a new header map with a new trace id.
     */
    protected final AccessHeader commonAccessHeaders = new AccessHeader();

    protected AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();

    protected abstract String getLogTag();

    /**
     * Null-tolerant; a close failure is only logged.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            RunLog.e(getLogTag(), "close: close IOException", e);
        }
    }

    protected Map<String, String> genUnifiedHttpHeaders(String token) {
        Map<String, String> httpHeaders = commonAccessHeaders.toMap();
        // The token is prefixed with "Bearer "; a null token yields "Bearer null".
        httpHeaders.put(AccessHeader.KEY_TOKEN, "Bearer " + token);
        return httpHeaders;
    }

    protected String getAccessUrl(String accessType) {
        return AccessUrlManager.getInstance().getAccessUrl(accessType);
    }

    protected Optional<String> postSync(
            String accessUrl, String url, long timeout, Map<String, String> headers, Object request) {
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.i(getLogTag(), "accessUrl: " + accessUrl);

        // The path is appended directly, so url must supply any separator.
        String requestUrl = accessUrl + url;
        Callable<Optional<String>> httpPostRequest = () -> postSync(requestUrl, headers, request);
        Future<Optional<String>> future =
                ThreadPoolExecutorUtil.getInstance().getThreadPool().submit(httpPostRequest);
        Optional<String> optional;
        try {
            // Any timeout, execution failure or interrupt maps to an empty result, so callers
            // cannot tell these apart from a missing body.
            optional = future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
        return optional;
    }

    private Optional<String> postSync(String requestUrl, Map<String, String> headers, Object request) {
        String body = null;
        Response response = null;
        try {
            RunLog.i(getLogTag(), "trace id: " + headers.get(AccessHeader.KEY_TRACE_ID));
            response = invokePost(requestUrl, headers, request).orElse(null);
            if (response != null) {
                RunLog.d(getLogTag(), "post complete, response: " + response);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    body = responseBody.string();
                }
            }
        } catch (IOException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
        } finally {
            // Closed in finally so the response is released whether the body read succeeds or
            // fails.
            close(response);
        }

        // Empty when there was no response, no body or an IOException; an empty body string is
        // returned as present.
        return Optional.ofNullable(body);
    }

    private Optional<Response> invokePost(String requestUrl, Map<String, String> headers, Object request) {
        // Dispatches on the runtime type; a null request or any other type is not sent.
        if (request instanceof String) {
            return Optional.ofNullable(HttpUtils.getInstance().post(requestUrl, headers, (String) request));
        } else if (request instanceof VoiceAccessFileRequest) {
            return Optional.ofNullable(
                    HttpUtils.getInstance().postFiles(requestUrl, headers, (VoiceAccessFileRequest) request));
        } else if (request instanceof VoiceAccessByteRequest) {
            return Optional.ofNullable(
                    HttpUtils.getInstance().postBytes(requestUrl, headers, (VoiceAccessByteRequest) request));
        } else {
            RunLog.w(getLogTag(), "unsupported request type when invokePost");
            return Optional.empty();
        }
    }
}
