package com.hihonor.voiceaccess.http;

import android.text.TextUtils;

import com.hihonor.voiceaccess.access.VoiceAccessByteRequest;
import com.hihonor.voiceaccess.access.VoiceAccessFileRequest;
import com.hihonor.voiceaccess.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http Util for get and post data.
 */
public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    private static volatile HttpUtils instance = null;

    private HttpUtils() {
        RunLog.i(TAG, "HttpUtils constructor");
    }

    /**
     * get instance of {@link HttpUtils}
     *
     * @return {@link HttpUtils}
     */
    public static HttpUtils getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * get okhttpclient for the http request; currently always the default client.
     *
     * @param url url for http request.
     * @return okhttpclient instance.
     */
    private OkHttpClient getOkHttpClient(String url) {
        // The url argument is ignored, so every request shares the one default client from
        // NetworkRequestManager.
        return NetworkRequestManager.getInstance().getDefaultOkHttpClient();
    }

    /**
     * add multipart file by {@link MultipartBody}
     *
     * @param multipartBuilder multipart builder to build multipart body
     * @param fileBytesInfoList file bytes to be posted
     * @param name key name for multipart file
     * @return result of add or not
     */
    private boolean addMultipartFileBy(MultipartBody.Builder multipartBuilder,
            List<VoiceAccessByteRequest.FileBytesInfo> fileBytesInfoList, String name) {
        // validated file
        if (fileBytesInfoList == null || fileBytesInfoList.isEmpty()) {
            // Returning false here is what makes postBytes abort; a list holding only null or
            // unnamed entries still returns true.
            RunLog.w(TAG, "addMultipartFileBy and fileBytesInfoList empty");
            return false;
        }
        // build multipart files by File and File name
        fileBytesInfoList.forEach(fileBytesInfo -> {
            if (fileBytesInfo == null) {
                return;
            }
            ByteArrayOutputStream byteArrayOutputStream = fileBytesInfo.getByteArrayOutputStream();
            // Entries without a stream or with an empty file name are skipped silently rather than
            // failing the whole upload.
            if (byteArrayOutputStream != null && !TextUtils.isEmpty(fileBytesInfo.getFileName())) {
                multipartBuilder.addFormDataPart(name, fileBytesInfo.getFileName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                byteArrayOutputStream.toByteArray()));
            }
        });
        return true;
    }

    /**
     * Method for post multipart body with file info list.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @param metadata The info of the metadata.
     * @param multipartBuilder The builder of the multipart body.
     * @return The http response, or null on failure.
     */
    private Response postMultipartBodyWith(String url, Map<String, String> header, String metadata,
                                          MultipartBody.Builder multipartBuilder) {

        if (!TextUtils.isEmpty(metadata)) {
            // An empty or null metadata string adds no clientContext part at all.
            multipartBuilder.addFormDataPart("clientContext", metadata);
        }
        MultipartBody multipartBody = multipartBuilder.build();
        printRequestInfoSafely(url, header);
        RunLog.d(TAG, "content type is: " + multipartBody.contentType().toString());
        // Stays null when the post throws, so callers get null for both an IO failure and a
        // missing client.
        Response voiceAccessHttpResponse = null;
        try {
            voiceAccessHttpResponse = post(url, header, multipartBody);
        } catch (IOException e) {
            RunLog.d(TAG, "IOException occurred while posting files");
        }
        return voiceAccessHttpResponse;
    }

    /**
     * Print request info safely: the value of header["x-token"] is masked.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     */
    private void printRequestInfoSafely(String url, Map<String, String> header) {
        if (RunLog.isDevDebugged()) {
            // The header is copied so masking x-token never alters the map that is actually sent;
            // a null header would throw here.
            HashMap<String, String> dupHeader = new HashMap<>(header);
            // The x-token key is added even when the original header had none.
            dupHeader.put("x-token", "******");
            RunLog.d(TAG, "post : url is: " + url + " header is: " + dupHeader);
        }
    }

    /**
     * Method for get.
     *
     * @param url The url of remote host.
     * @return The http response.
     * @throws IOException if the request fails.
     */
    public Response get(String url) throws IOException {
        OkHttpClient okHttpClient = getOkHttpClient(url);
        if (okHttpClient == null) {
            RunLog.e(TAG, "okHttpClient is null when get");
            // Returns null instead of throwing, so callers must check for null as well as catch
            // IOException.
            return null;
        }
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        return call.execute();
    }

    /**
     * Method for get.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @return The http response.
     * @throws IOException if the request fails.
     */
    public Response get(String url, Map<String, String> header) throws IOException {
        OkHttpClient okHttpClient = getOkHttpClient(url);
        if (okHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null  when get with header");
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> headerEntry : header.entrySet()) {
                String key = headerEntry.getKey();
                String value = headerEntry.getValue();
                // Null keys or values are skipped because adding them to the OkHttp builder would
                // throw.
                if (key==null || value==null) {
                    continue;
                }
                requestBuilder.addHeader(key, value);
            }
        }
        Request request = requestBuilder.get().build();
        Call call = okHttpClient.newCall(request);
        return call.execute();
    }

    /**
     * Method for post.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @param request {@link VoiceAccessFileRequest}
     * @return The http response.
     */
    public Response postFiles(String url, Map<String, String> header,
                               VoiceAccessFileRequest request) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // validated files
        List<File> files = request.getFiles();
        // Null entries inside the list are skipped below, so a list of only nulls still posts a
        // body with no file parts.
        if (files == null || files.isEmpty()) {
            RunLog.e(TAG, "upload files failed when files empty");
            return null;
        }
        // build multipart files by File and File name
        files.forEach(file -> {
            if (file != null) {
                multipartBuilder.addFormDataPart("dataFile", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                file));
            }
        });

        return postMultipartBodyWith(url, header, request.getMetaData(), multipartBuilder);
    }

    /**
     * Method for post.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @param request {@link VoiceAccessByteRequest}
     * @return The http response.
     */
    public Response postBytes(String url, Map<String, String> header,
                               VoiceAccessByteRequest request) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // add multi part file
        if (!addMultipartFileBy(multipartBuilder, request.getFileBytesInfoList(),
                "dataFile")) {
            // Only the data files are required; the metaData file list below may be empty without
            // aborting.
            RunLog.e(TAG, "upload files failed when fileBytesList empty");
            return null;
        }
        // add meta data file
        addMultipartFileBy(multipartBuilder, request.getMetaDataFileList(),
                "metaData");

        return postMultipartBodyWith(url, header, request.getMetaData(), multipartBuilder);
    }

    /**
     * Method for post.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @param metadata The info of the metadata.
     * @return The http response.
     * @throws IOException if the request fails.
     */
    public Response post(String url, Map<String, String> header, String metadata) throws IOException {
        // The lookup is exact, so only the lowercase key "content-type" overrides the JSON
        // default; header must not be null.
        String contentType = header.get("content-type");
        RequestBody requestBody = RequestBody.create(MediaType.parse(
                        TextUtils.isEmpty(contentType) ? "application/json;charset=utf-8" : contentType),
                metadata);
        printRequestInfoSafely(url, header);
        RunLog.d(TAG, "content type is: " + requestBody.contentType().toString());

        return post(url, header, requestBody);
    }

    /**
     * Method for post.
     *
     * @param url The url of remote host.
     * @param header The headers of the http request.
     * @param requestBody The request body of the http post.
     * @return The http response.
     * @throws IOException if the request fails.
     */
    public Response post(String url, Map<String, String> header, RequestBody requestBody) throws IOException {
        OkHttpClient okHttpClient = getOkHttpClient(url);
        if (okHttpClient == null) {
            RunLog.e(TAG, "okHttpClient is null when post");
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Unlike get, header must be non-null here, and invalid names or values are logged and
        // dropped rather than aborting the post.
        for (Map.Entry<String, String> headerEntry : header.entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            try {
                requestBuilder.addHeader(key, value);
            } catch (IllegalArgumentException e) {
                RunLog.e(TAG, "post IllegalArgumentException occurs", e);
            }
        }
        Request request = requestBuilder.post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        return call.execute();
    }
}
