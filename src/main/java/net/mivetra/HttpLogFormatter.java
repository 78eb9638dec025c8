/*
 * Turns okhttp requests, responses and failures into log text. The format methods pick their
 * detail by LogLevel: NONE yields an empty string, HEADERS adds the header dump, BODY also adds
 * the body, and other levels give only the summary line. The body helpers replace non-text content
 * with a placeholder and default to UTF-8 when no charset is declared.
 */
package net.mivetra;

import com.hihonor.hm.networkkit.strategies.LoggerStrategy.LogLevel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.error.CodedIoException;
import network.util.ResponseUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * okHttp 日志的打印.
 */
public class HttpLogFormatter implements LogFormatter {

    /**
     * Appends ResponseUtils' dump of the headers; null headers add nothing.
     */
    private static void appendHeaders(StringBuilder sb, Headers headers) {
        if (headers == null) {
            return;
        }

        sb.append(ResponseUtils.dumpHeaders(headers));
    }

    /**
     * Text media types are read whole. Other types, or no type, are first sniffed by requesting
     * ResponseUtils.sniffLimit bytes, and are read whole only if ResponseUtils.isTextBuffer
     * accepts them. Reading works on clones of the source's buffer, so the body stays buffered for
     * whoever consumes it later.
     */
    private String readResponseBody(ResponseBody body, boolean isGzipped) throws IOException {
        MediaType type = body.contentType();
        BufferedSource source = body.source();
        String prefix = "";
        Buffer buffer;

        if (type != null && ResponseUtils.isTextMediaType(type)) {
            source.request(Long.MAX_VALUE);
            buffer = source.getBuffer();
            if (isGzipped) {
                long size = buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    // Decompresses a clone, so the source's buffer keeps the gzipped bytes; the
                    // finally block closes the GzipSource even when decompression throws.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
                // Records the compressed size, e.g. 512 buffered bytes give the prefix
                // "<512-gzipped-byte-body>: ".
                prefix = "<" + size + "-gzipped-byte-body>: ";
            }
        } else {
            source.request(ResponseUtils.sniffLimit);
            if (!ResponseUtils.isTextBuffer(source.getBuffer())) {
                return "<body is binary, omitted>";
            }
            source.request(Long.MAX_VALUE);
            buffer = source.getBuffer();
        }
        Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }
        return prefix + buffer.clone().readString(charset);
    }

    /**
     * Reads only bodies with no media type or a text one, through a fresh buffer that
     * try-with-resources closes; non-text bytes, other media types or an IOException all yield
     * "<Body is omitted>".
     */
    private String readRequestBody(RequestBody body) {
        MediaType type = body.contentType();
        if (type == null || ResponseUtils.isTextMediaType(type)) {
            try (Buffer buffer = new Buffer()) {
                body.writeTo(buffer);
                if (!ResponseUtils.isTextBuffer(buffer)) {
                    return "<Body is omitted>";
                }
                Charset charset = type != null ? type.charset(StandardCharsets.UTF_8) : null;
                charset = charset == null ? StandardCharsets.UTF_8 : charset;
                return buffer.readString(charset);
            } catch (IOException e) {
                return "<Body is omitted>";
            }
        }
        return "<Body is omitted>";
    }

    /**
     * Elapsed time is okhttp's received timestamp minus its sent timestamp, e.g. 1000 and 1035
     * give "<--200 <url> (h2 35ms)".
     */
    @Override
    public String formatResponse(LogLevel logLevel, Response response) {
        if (logLevel == LogLevel.NONE) {
            return "";
        }
        boolean logBody = logLevel == LogLevel.BODY;
        boolean logHeaders = logBody || logLevel == LogLevel.HEADERS;
        StringBuilder builder = new StringBuilder();
        long elapsed = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
        builder.append("<--").append(response.code()).append(' ').append(response.request().url()).append(" (")
            .append(response.protocol()).append(' ').append(elapsed).append("ms)").append('\n');
        if (logHeaders) {
            appendHeaders(builder, response.headers());
        }
        // If reading the body throws an IOException, the exception is dropped and the placeholder
        // is appended instead.
        if (logBody && response.body() != null) {
            String content = "<Body is omitted>";
            try {
                // Gzip is recognised only by a Content-Encoding header equal to "gzip", ignoring
                // case.
                boolean isGzipped = "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
                content = readResponseBody(response.body(), isGzipped);
            } catch (IOException e) {
                // Ignore error
            }
            builder.append(content).append('\n');
        }
        return builder.toString();
    }

    /**
     * A CodedIoException adds its code in brackets, e.g. code 7 and message "timeout" give "-->
     * Failure: [7] timeout"; other throwables add only the message, which is written as "null"
     * when absent.
     */
    @Override
    public String formatFailure(Throwable failure) {
        StringBuilder builder = new StringBuilder("--> Failure: ");
        if (failure instanceof CodedIoException) {
            CodedIoException codedIoException = (CodedIoException) failure;
            builder.append('[').append(codedIoException.getCode()).append("] ")
                .append(codedIoException.getMessage());
        } else {
            builder.append(failure.getMessage());
        }
        return builder.toString();
    }

    /**
     * The summary line joins "-->" to the method with no space, e.g. "-->GET <url>".
     */
    @Override
    public String formatRequest(LogLevel logLevel, Request request) {
        if (logLevel == LogLevel.NONE) {
            return "";
        }
        boolean logBody = logLevel == LogLevel.BODY;
        boolean logHeaders = logBody || logLevel == LogLevel.HEADERS;
        StringBuilder builder = new StringBuilder();
        builder.append("-->").append(request.method()).append(' ').append(request.url()).append('\n');
        if (logHeaders) {
            appendHeaders(builder, request.headers());
        }
        if (logBody && request.body() != null) {
            builder.append(readRequestBody(request.body())).append('\n');
        }
        return builder.toString();
    }
}
