/*
 * Stand-in for the intelligent voice kit's OkHttpUtils (outside code, not in the tree): the kit's HTTP helper, which
 * hands on to OkHttp. JSON posts and file uploads go out asynchronously to the caller's okhttp3 Callback (or
 * synchronously, giving the body text), through shared clients that use the kit's SecureContext TLS settings when
 * they are set. A cloud service that cannot be reached reports the failure through that Callback.
 */
package com.hihonor.intelligent.http;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.mmqa.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType STREAM_TYPE = MediaType.parse("application/octet-stream");

    private static final long CONNECT_TIMEOUT_SECONDS = 10L;

    private static final long READ_TIMEOUT_SECONDS = 30L;

    private static final long QA_READ_TIMEOUT_SECONDS = 60L;

    private static final long LONG_QA_READ_TIMEOUT_SECONDS = 180L;

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private final OkHttpClient qaClient;

    private final OkHttpClient longTimeoutQaClient;

    private OkHttpUtils() {
        client = newBuilder().readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        qaClient = client.newBuilder().readTimeout(QA_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        longTimeoutQaClient = client.newBuilder().readTimeout(LONG_QA_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    private static OkHttpClient.Builder newBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        SecureContext secure = SecureContext.getInstance();
        if (secure.getSslSocketFactory() != null && secure.getTrustManager() != null) {
            builder.sslSocketFactory(secure.getSslSocketFactory(), secure.getTrustManager());
        }
        if (secure.getHostnameVerifier() != null) {
            builder.hostnameVerifier(secure.getHostnameVerifier());
        }
        return builder;
    }

    /**
     * The client for a streaming (server-sent events) call to the given service path.
     */
    public OkHttpClient getOkHttpClient(String path) {
        return qaClient;
    }

    public OkHttpClient getQaOkHttpClient() {
        return qaClient;
    }

    public OkHttpClient getLongTimeoutQaOkHttpClient() {
        return longTimeoutQaClient;
    }

    public void postWithJson(String url, String json, Headers headers, Callback callback) {
        enqueue(client, url, json, headers, callback);
    }

    /**
     * As postWithJson, with the connect timeout taken from the options' "connect_timeout" (or else "dns_timeout")
     * value in milliseconds; an unreadable value keeps the default.
     */
    public void postWithJson(String url, String json, Headers headers, Callback callback,
            Map<String, String> options) {
        OkHttpClient used = client;
        String timeout = options == null ? null
            : options.containsKey("connect_timeout") ? options.get("connect_timeout") : options.get("dns_timeout");
        if (!TextUtils.isEmpty(timeout)) {
            try {
                used = client.newBuilder().connectTimeout(Long.parseLong(timeout.trim()), TimeUnit.MILLISECONDS)
                    .build();
            } catch (NumberFormatException e) {
                used = client;
            }
        }
        enqueue(used, url, json, headers, callback);
    }

    /**
     * Posts synchronously; the response body text of a successful call, else empty.
     */
    public Optional<String> postWithJson(String url, String json, Headers headers) {
        try (Response response = client.newCall(jsonRequest(url, json, headers)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return Optional.empty();
            }
            return Optional.of(body.string());
        } catch (IOException | IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * Uploads a file with form fields as multipart/form-data; the returned Call can cancel the upload.
     */
    public Call postWithFile(String url, String filePath, Map<String, String> params, Headers headers,
            Callback callback) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            callback.onFailure(null, new IOException("file not found: " + filePath));
            return null;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        File file = new File(filePath);
        body.addFormDataPart("file", file.getName(), RequestBody.create(file, STREAM_TYPE));
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).post(body.build());
            if (headers != null) {
                builder.headers(headers);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e));
            return null;
        }
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Uploads the file a multi-modal QA upload request names (a file Uri) with its fields.
     */
    public Call postWithFile(String url, UploadRequest request, Headers headers, Callback callback) {
        Uri uri = request.getUri();
        String path = uri == null ? null
            : (uri.getScheme() == null || "file".equals(uri.getScheme())) ? uri.getPath() : null;
        Map<String, String> params = new java.util.HashMap<>();
        params.put("businessTag", request.getBusinessTag());
        params.put("resType", request.getResType());
        params.put("deviceType", request.getDeviceType());
        params.put("deviceId", request.getDeviceId());
        return postWithFile(url, path, params, headers, callback);
    }

    /**
     * A url OkHttp cannot take (e.g. an access url that is not configured) fails through the callback, with no Call.
     */
    private static void enqueue(OkHttpClient used, String url, String json, Headers headers, Callback callback) {
        Request request;
        try {
            request = jsonRequest(url, json, headers);
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e));
            return;
        }
        used.newCall(request).enqueue(callback);
    }

    private static Request jsonRequest(String url, String json, Headers headers) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json == null ? "" : json,
            JSON_TYPE));
        if (headers != null) {
            builder.headers(headers);
        }
        return builder.build();
    }
}
