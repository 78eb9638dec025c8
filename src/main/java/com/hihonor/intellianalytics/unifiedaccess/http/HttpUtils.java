/*
 * Builds and runs blocking OkHttp requests on one client shared across the process. The first
 * getInstance call creates the singleton, and its constructor fetches the static client from
 * NetworkRequestManager with a capped idle value and 60000 timeouts; later calls reuse both. Form
 * posts take their media type from the headers, while postFiles and postBytes assemble multipart
 * forms of file parts plus an optional clientContext part and send them through
 * postMultipartBodyWith. Every send ends in post(url, headers, body) or a get overload, and each
 * of these returns null without sending if the client was never set.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton wrapper around a shared OkHttpClient for plain and multipart requests.
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Upper bound applied to the constructor's maxIdle, so getInstance(80) passes 50 to the client
     * factory.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 50;

    /**
     * The connection, read and write timeouts are each 60 * 1000 = 60000 and are handed to
     * NetworkRequestManager unchanged.
     */
    private static final long DEFAULT_READ_TIME_OUT = 60 * 1000L;

    private static final long DEFAULT_CONNECTION_TIME_OUT = 60 * 1000L;
    private static final long DEFAULT_WRITE_TIME_OUT = 60 * 1000L;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HttpUtils instance;
    /**
     * Static client assigned only in the constructor; every request method checks it for null
     * before use.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * Idle value used by the no-argument getInstance.
     */
    private static final int ALIVE_TIME = 5;

    private HttpUtils(int maxIdle) {
        // Only high values are clamped: 80 becomes 50, while 5, zero or a negative value pass
        // through unchanged.
        maxIdle = Math.min(maxIdle, MAX_KEEP_ALIVE_TIME);
        sOkHttpClient = NetworkRequestManager.getInstance()
                .getDefaultOkHttpClient(maxIdle, DEFAULT_CONNECTION_TIME_OUT, DEFAULT_READ_TIME_OUT,
                        DEFAULT_WRITE_TIME_OUT);
    }

    /**
     * getInstance
     *
     * @return HttpUtils
     */
    public static HttpUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from constructing twice.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(ALIVE_TIME);
                }
            }
        }
        return instance;
    }

    /**
     * getInstance
     *
     * @param maxIdle maxIdle
     * @return HttpUtils
     */
    public static HttpUtils getInstance(int maxIdle) {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(maxIdle);
                }
            }
        }
        return instance;
    }

    /**
     * evictAll
     */
    public void evictAll() {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when evictAll");
            return;
        }
        // Closes and removes the pool's idle connections; connections held by running calls are
        // not touched.
        sOkHttpClient.connectionPool().evictAll();
    }

    /**
     * post
     *
     * @param url request url
     * @param headers headers
     * @param data data
     * @return result of the request
     * @throws IOException io exception
     */
    public Response post(String url, Map<String, String> headers, String data) throws IOException {
        // Only the exact key "content-type" is consulted; when it is missing or empty the body
        // defaults to JSON in UTF-8.
        String contentType = headers.get("content-type");
        MediaType mediaType =
                MediaType.parse(TextUtils.isEmpty(contentType) ? "application/json;charset=utf-8" : contentType);
        RequestBody requestBody = RequestBody.create(mediaType, data);
        RunLog.d(TAG, "post : url is: " + url + " content type is: " + (
                requestBody.contentType() == null ? "" : requestBody.contentType().toString()));
        return post(url, headers, requestBody);
    }

    /**
     * postFiles
     *
     * @param url request url
     * @param headers headers
     * @param request request
     * @return result of the request
     * @throws IOException io exception
     */
    public Response postFiles(String url, Map<String, String> headers, IntelliAccessFileRequest request)
            throws IOException {
        // 创建filePart
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM makes the built body carry the multipart/form-data content type.
        builder.setType(MultipartBody.FORM);
        List<File> fileList = request.getFiles();
        if (fileList == null || fileList.isEmpty()) {
            RunLog.e(TAG, "upload files failed when files empty");
            return null;
        }
        fileList.forEach(file -> {
            if (file == null) {
                return;
            }
            builder.addFormDataPart("dataFile", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        });
        return postMultipartBodyWith(url, headers, request.getMetaData(), builder);
    }

    /**
     * postBytes
     *
     * @param url request url
     * @param headers headers
     * @param request request
     * @return result of the request
     * @throws IOException io exception
     */
    public Response postBytes(String url, Map<String, String> headers, IntelliAccessByteRequest request)
            throws IOException {
        // 创建filePart
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (!addMultipartFileBy(builder, request.getFileBytesInfoList(), "dataFile")) {
            RunLog.e(TAG, "upload files failed when fileBytesList empty");
            return null;
        }
        // Metadata files are optional, so the boolean result is ignored here.
        addMultipartFileBy(builder, request.getMetaDataFileList(), "metaData");
        return postMultipartBodyWith(url, headers, request.getMetaData(), builder);
    }

    /**
     * Adds a clientContext text part only when the metadata is non-empty, then builds and sends
     * the form. Unlike the public post overloads, it catches IOException, logs it and returns
     * null.
     */
    private Response postMultipartBodyWith(String url, Map<String, String> headers, String metadata,
                                           MultipartBody.Builder builder) {
        if (!TextUtils.isEmpty(metadata)) {
            builder.addFormDataPart("clientContext", metadata);
        }
        MultipartBody requestBody = builder.build();
        RunLog.d(TAG, "post : url is: " + url + " content type is: " + (
                requestBody.contentType() == null ? "" : requestBody.contentType().toString()));
        try {
            return post(url, headers, requestBody);
        } catch (IOException e) {
            RunLog.e(TAG, "postMultipartBody IOException:" + e.toString());
        }
        return null;
    }

    /**
     * Adds one part per entry under the given field name, skipping null entries and entries with
     * no stream or an empty file name. Returns false only for a null or empty list; a non-empty
     * list gives true even if every entry was skipped.
     */
    private boolean addMultipartFileBy(MultipartBody.Builder builder,
                                       List<IntelliAccessByteRequest.FileBytesInfo> fileBytesInfoList, String tag) {
        if (fileBytesInfoList == null || fileBytesInfoList.isEmpty()) {
            RunLog.w(TAG, "addMultipartFileBy and fileBytesInfoList empty");
            return false;
        }
        fileBytesInfoList.forEach(e -> {
            if (e == null) {
                return;
            }
            ByteArrayOutputStream bo = e.getByteArrayOutputStream();
            if (bo == null || TextUtils.isEmpty(e.getFileName())) {
                return;
            }
            // toByteArray copies the stream's contents at this moment, so bytes written to it
            // afterwards are not sent.
            builder.addFormDataPart(tag, e.getFileName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), bo.toByteArray()));
        });
        return true;
    }

    /**
     * post
     *
     * @param url request url
     * @param headers headers
     * @param body request body
     * @return result of the request
     * @throws IOException io exception
     */
    public Response post(String url, Map<String, String> headers, RequestBody body) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when post");
            return null;
        }
        Request.Builder headerBuilder = new Request.Builder().url(url);
        // headers must be non-null here, unlike in get(url, headers). A header that OkHttp rejects
        // with IllegalArgumentException is logged and skipped, so the remaining headers are still
        // sent.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            try {
                headerBuilder.addHeader(header.getKey(), header.getValue());
            } catch (IllegalArgumentException e) {
                RunLog.e(TAG, "post IllegalArgumentException occurs", e);
            }
        }
        Request request = headerBuilder.post(body).build();
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * get
     *
     * @param url request url
     * @return result of the request
     * @throws IOException io exception
     */
    public Response get(String url) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when get");
            return null;
        }
        Request request = new Request.Builder().url(url).get().build();
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * get
     *
     * @param url request url
     * @param headers headers
     * @return result of the request
     * @throws IOException io exception
     */
    public Response get(String url, Map<String, String> headers) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null  when get with header");
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // A null or empty map adds no headers, and entries with a null key or value are dropped
        // one by one.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = requestBuilder.get().build();
        return sOkHttpClient.newCall(request).execute();
    }
}
