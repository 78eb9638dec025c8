/*
 * Sends HTTP POST requests for subclasses on a shared thread pool and turns the responses into
 * Optional results. A subclass builds headers with genUnifiedHttpHeaders (common device headers
 * plus a bearer token) and gets a base URL from getAccessUrl. It then calls postSync or postSyncV2
 * with the base URL, a path, a timeout and a body. Each of these submits a private worker of the
 * same name to the pool and waits for it up to the timeout; the worker picks the upload kind in
 * invokePost, reads the response and closes it. postSync packs status and body into a JSON string,
 * postSyncV2 into an IntelliAccessInnerRsp, and any failure gives an empty Optional.
 */
package com.hihonor.intellianalytics.unifiedaccess.base;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessInnerRsp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getLogTag, which tags every log line written here.
 */
public abstract class AbstractAccessMethod {
    /**
     * Number of chars read per call when postSyncV2 drains the body; it bounds each read, not the
     * total body size.
     */
    private static final int RECV_BUF_SIZE = 8192;
    /**
     * Keys of the JSON string postSync returns, e.g. httpCode 200 with respBody holding the body
     * text.
     */
    private static final String HTTP_CODE = "httpCode";
    private static final String RESP_BODY = "respBody";

    /**
     * 公共请求头
     */
    protected final AccessHeader commonAccessHeaders = new AccessHeader();

    /**
     * Taken from the holder's singleton, so all subclasses share one instance.
     */
    protected AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();

    /**
     * constructor
     */
    protected AbstractAccessMethod() {
    }

    /**
     * abstract method to get tag
     *
     * @return string tag
     */
    protected abstract String getLogTag();

    /**
     * generate http headers
     *
     * @param token token
     * @return map incl. http headers
     */
    protected Map<String, String> genUnifiedHttpHeaders(String token) {
        // toMap builds a new map on each call, so adding the token never touches the shared header
        // object, and every call carries a fresh trace id.
        Map<String, String> headers = commonAccessHeaders.toMap();
        // For token "abc" the header value is "Bearer abc".
        headers.put("x-token", "Bearer " + token);
        return headers;
    }

    /**
     * get access url
     *
     * @param prefix url prefix
     * @return access url
     */
    protected String getAccessUrl(String prefix) {
        // If this yields null or an empty string, postSync and postSyncV2 reject it before any
        // request is made.
        return AccessUrlManager.getInstance().getAccessUrl(prefix);
    }

    /**
     * post synchronous request with thread pool
     *
     * @param url example:"http(s)://host:port/path"
     * @param timeout the time limit of this post request
     * @param headers request headers
     * @param data request data incl. string and files
     * @return optional string
     */
    protected Optional<String> postSync(String url, String path, long timeout,
            Map<String, String> headers, Object data) {
        // TextUtils.isEmpty treats null and "" alike; only the base URL is checked, not the path.
        if (TextUtils.isEmpty(url)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }

        RunLog.i(getLogTag(), "accessUrl: " + url);
        final String finalUrl = url + path;
        // The lambda runs the private three-argument overload, which does the HTTP work on a pool
        // thread.
        Callable<Optional<String>> callable = () -> {
            return postSync(finalUrl, headers, data);
        };

        ExecutorService threadPool = ThreadPoolExecutorUtil.getInstance().getThreadPool();
        Future<Optional<String>> post = threadPool.submit(callable);
        try {
            // Blocks the caller for at most timeout milliseconds; a timeout, an exception in the
            // worker or an interruption all end as an empty Optional, so callers cannot tell them
            // apart.
            return post.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    /**
     * post synchronous request with thread pool
     *
     * @param url example:"http(s)://host:port/path"
     * @param timeout the time limit of this post request
     * @param headers request headers
     * @param data request data incl. string and files
     * @return optional response
     */
    protected Optional<IntelliAccessInnerRsp> postSyncV2(String url, String path, long timeout,
            Map<String, String> headers, Object data) {
        if (TextUtils.isEmpty(url)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.d(getLogTag(), "accessUrl: " + url);
        final String finalUrl = url + path;
        // Same flow as postSync, but the worker returns the status code and body as an
        // IntelliAccessInnerRsp instead of a JSON string.
        Callable<Optional<IntelliAccessInnerRsp>> callable = () -> {
            return postSyncV2(finalUrl, headers, data);
        };

        ExecutorService threadPool = ThreadPoolExecutorUtil.getInstance().getThreadPool();
        Future<Optional<IntelliAccessInnerRsp>> post = threadPool.submit(callable);
        try {
            return post.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    private void close(Closeable closeable) {
        // Null is allowed so the finally blocks can call this when invokePost returned no
        // response.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
            RunLog.e(getLogTag(), "close: close IOException", ex);
        }
    }

    /**
     * post synchronized request
     *
     * @param url example:"http(s)://host:port/path"
     * @param headers request headers
     * @param data request data incl. string and files
     * @return optional string
     */
    private Optional<String> postSync(String url, Map<String, String> headers, Object data) {
        Response response = null;
        try {
            // headers must not be null; a NullPointerException here is not caught locally and
            // reaches the caller as an ExecutionException, which gives an empty result.
            RunLog.i(getLogTag(), "trace id: " + headers.get(AccessHeader.KEY_TRACE_ID));
            // No response, from an unsupported body type or a null from HttpUtils, ends with an
            // empty result.
            response = invokePost(url, headers, data).orElse(null);
            if (response == null) {
                return Optional.empty();
            }
            RunLog.d(getLogTag(), "post complete, response: " + response);
            ResponseBody body = response.body();
            if (body == null) {
                return Optional.empty();
            }
            JSONObject result = new JSONObject();
            // body.string() reads the whole body into memory; it must run before the finally block
            // closes the response.
            result.put(RESP_BODY, body.string());
            result.put(HTTP_CODE, response.code());
            return Optional.of(result.toString());
        } catch (IOException | JSONException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        } finally {
            // Closing in finally releases the response on every path, including the early returns.
            close(response);
        }
    }

    private Optional<IntelliAccessInnerRsp> postSyncV2(String url, Map<String, String> headers,
            Object data) {
        Response response = null;
        try {
            RunLog.i(getLogTag(), "trace id: " + headers.get(AccessHeader.KEY_TRACE_ID));
            response = invokePost(url, headers, data).orElse(null);
            if (response == null) {
                return Optional.empty();
            }
            RunLog.d(getLogTag(), "post complete, response: " + response);
            ResponseBody body = response.body();
            if (body == null) {
                return Optional.empty();
            }
            // contentLength may be -1 when the length is unknown; it is only logged and does not
            // size the buffer.
            RunLog.d(getLogTag(), "read input stream start, length = " + body.contentLength());
            IntelliAccessInnerRsp rsp = null;
            try (BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(new BufferedInputStream(body.byteStream())))) {
                StringBuilder str = new StringBuilder();
                char[] buf = new char[RECV_BUF_SIZE];
                int readCount;
                // read returns -1 at end of stream; each pass appends only readCount chars, so a
                // final read of 100 out of 8192 adds just those 100.
                while ((readCount = reader.read(buf, 0, RECV_BUF_SIZE)) != -1) {
                    str.append(buf, 0, readCount);
                }
                // Built only after the stream is fully read; try-with-resources then closes the
                // reader before the finally block closes the response.
                rsp = new IntelliAccessInnerRsp(response.code(), str.toString());
            }
            return Optional.ofNullable(rsp);
        } catch (IOException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        } finally {
            close(response);
        }
    }

    private Optional<Response> invokePost(String url, Map<String, String> headers, Object data) throws IOException {
        // Three body types are supported: String, file request and byte request; anything else,
        // including null, logs a warning and returns empty.
        if (data instanceof String) {
            return Optional.ofNullable(HttpUtils.getInstance().post(url, headers, (String) data));
        }
        if (data instanceof IntelliAccessFileRequest) {
            return Optional.ofNullable(HttpUtils.getInstance().postFiles(url, headers,
                    (IntelliAccessFileRequest) data));
        }
        if (data instanceof IntelliAccessByteRequest) {
            return Optional.ofNullable(HttpUtils.getInstance().postBytes(url, headers,
                    (IntelliAccessByteRequest) data));
        }
        RunLog.w(getLogTag(), "unsupported request type when invokePost");
        return Optional.empty();
    }
}
