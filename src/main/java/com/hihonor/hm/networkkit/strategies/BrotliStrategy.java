/*
 * Request/response rewriter that advertises Brotli and gzip support and decompresses responses
 * encoded with exactly one of them. rewriteRequest adds both encodings to Accept-Encoding.
 * rewriteResponse wraps the body source in the matching decoder and strips the headers that
 * described the compressed form.
 */
package com.hihonor.hm.networkkit.strategies;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import brotli.BrotliDecodingStream;
import intercept.PassThroughInterceptor;
import app.report2.ReportManager;
import network.util.NetworkLogger;

public class BrotliStrategy extends PassThroughInterceptor {

    private final String versionKey = "brotli_strategy_version";

    public BrotliStrategy() {
        // Every instance adds its own report provider, so each construction registers another one.
        registerReportInfo();
    }

    private void registerReportInfo() {
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, String> reportInfo = new HashMap<>();
            reportInfo.put(versionKey, "1.0.1");
            return reportInfo;
        });
    }

    private BufferedSource decodeBrotli(BufferedSource source) {
        // Bridges the okio source to the stream-based Brotli decoder and back to a BufferedSource.
        return Okio.buffer(Okio.source(new BufferedInputStream(new BrotliDecodingStream(source.inputStream()))));
    }

    private BufferedSource decodeGzip(BufferedSource source) {
        return Okio.buffer(new GzipSource(source));
    }

    @Override
    public String getName() {
        return "brotli";
    }

    @Override
    public Request rewriteRequest(Request chain) {
        NetworkLogger.info("BrotliStrategy", "interceptRequest: brotli");
        String acceptEncoding = chain.header("Accept-Encoding");
        NetworkLogger.info("BrotliStrategy", "interceptRequest: Accept-Encoding = " + acceptEncoding);
        // Examples: no header becomes "br,gzip"; "gzip" becomes "gzip,br"; "br" goes to the parent
        // unchanged; any other value, such as "deflate", becomes "deflate,br,gzip".
        if (acceptEncoding == null) {
            return chain.newBuilder().header("Accept-Encoding", "br,gzip").build();
        } else if ("br".equals(acceptEncoding)) {
            return super.rewriteRequest(chain);
        } else if ("gzip".equals(acceptEncoding)) {
            return chain.newBuilder().header("Accept-Encoding", acceptEncoding + ",br").build();
        } else {
            return chain.newBuilder().header("Accept-Encoding", acceptEncoding + ",br,gzip").build();
        }
    }

    @Override
    public Response rewriteResponse(Response response) {
        NetworkLogger.info("BrotliStrategy", "interceptResponse: brotli");
        // Responses without a body, such as a HEAD reply or a 204, are returned as they are.
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        ResponseBody body = response.body();
        if (body == null) {
            NetworkLogger.info("BrotliStrategy", "interceptResponse: response body is null");
            return response;
        }

        String contentEncoding = response.header("Content-Encoding");
        if (TextUtils.isEmpty(contentEncoding)) {
            NetworkLogger.info("BrotliStrategy", "interceptResponse: response is not compressed");
            return response;
        }

        BufferedSource source;
        // Only these exact values are decoded; a list such as "gzip, br", or any other coding,
        // leaves the response untouched.
        if ("br".equals(contentEncoding)) {
            source = decodeBrotli(body.source());
        } else if ("gzip".equals(contentEncoding)) {
            source = decodeGzip(body.source());
        } else {
            return response;
        }

        NetworkLogger.info("BrotliStrategy", "interceptResponse: response is compressed: Content-Encoding = " + contentEncoding);
        // Length is -1 because the decoded size is unknown. Content-Encoding and Content-Length
        // are removed so later stages neither decode again nor trust the compressed length.
        ResponseBody newBody = ResponseBody.create(body.contentType(), -1, source);
        return response.newBuilder().removeHeader("Content-Encoding").removeHeader("Content-Length").body(newBody).build();
    }
}
