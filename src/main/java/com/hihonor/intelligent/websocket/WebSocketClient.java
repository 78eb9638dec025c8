/*
 * Wraps an OkHttp WebSocket for streaming: connect opens a socket and relays every event to the
 * caller's listener, send pushes text or binary frames, stop sends a "--end--" text frame, and
 * close shuts the socket. Binary frames sent before the socket opens are held in a bounded queue
 * and flushed oldest first by the next send or by stop once the connection flag is set. connect
 * must come first; before it every send, stop and close does nothing.
 */
package com.hihonor.intelligent.websocket;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    /**
     * Caps how many binary frames can wait for the socket to open; LinkedBlockingQueue.add throws
     * IllegalStateException once 10240 are queued.
     */
    private static final int QUEUE_DEFAULT_CAPACITY = 10240;

    /**
     * websocket 默认等待时间，单位：秒。
     */
    private static final int WEB_SOCKET_TIMEOUT = 30;

    /**
     * Ping interval in seconds; OkHttp sends a ping this often to keep the socket alive and notice
     * a dead peer.
     */
    private static final int WEB_SOCKET_PING_INTERVAL = 10;

    /**
     * 1000 is the WebSocket normal-closure status code, sent by close.
     */
    private static final int DEFAULT_SUCCESS = 1000;

    private OkHttpClient okHttpClient;

    private WebSocket webSocketClient;

    /**
     * websocket 连接状态。
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * websocket 请求队列。
     */
    private Queue<byte[]> requests = new LinkedBlockingQueue<>(QUEUE_DEFAULT_CAPACITY);

    public WebSocketClient() {
        // Read and write timeouts are 30 seconds and connect 10; TLS settings come from the shared
        // SecureContext, and a network-meter listener observes each call.
        okHttpClient =
            new OkHttpClient().newBuilder().writeTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .pingInterval(WEB_SOCKET_PING_INTERVAL, TimeUnit.SECONDS)
                .sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                    SecureContext.getInstance().getTrustManager())
                .hostnameVerifier(SecureContext.getInstance().getHostnameVerifier())
                .eventListener(new NetworkMeterEventListener()).build();
    }

    public void close() {
        if (webSocketClient == null) {
            return;
        }
        webSocketClient.close(DEFAULT_SUCCESS, "success");
    }

    public void connect(String url, Headers headers, WebSocketListener callback) {
        // 构造请求
        Request request = new Request.Builder().url(url).headers(headers)
            .header("x-trace-id", HeaderUtil.getTraceIdValue()).build();
        // Reset before opening so frames sent during the handshake queue up, and frames left from
        // an earlier connection are dropped rather than sent on the new one.
        connected.set(false);
        requests.clear();
        // Each event is first handled by the base listener, then forwarded to the caller with the
        // same arguments.
        webSocketClient = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                callback.onClosed(webSocket, code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                callback.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t,
                Response response) {
                super.onFailure(webSocket, t, response);
                callback.onFailure(webSocket, t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                callback.onMessage(webSocket, text);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                callback.onOpen(webSocket, response);
                // Set only after the caller's onOpen returns, so binary sends made inside that
                // callback are still queued and go out with the next send or stop.
                connected.set(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                callback.onMessage(webSocket, bytes);
            }
        });
    }

    /**
     * Text frames bypass the queue and the connection flag, so they are handed to the socket even
     * before it opens.
     */
    public void send(String msg) {
        if (webSocketClient != null && msg != null) {
            webSocketClient.send(msg);
        }
    }

    public void send(byte[] bytes) {
        if (webSocketClient == null) {
            return;
        }

        // Example: send(a) and send(b) before open are queued; send(c) after open sends a, b, then
        // c.
        if (!connected.get()) {
            requests.add(bytes);
            return;
        }

        // Queued frames are flushed ahead of the current one to keep order; with no later send
        // after opening, stop flushes them.
        while (!requests.isEmpty()) {
            ByteString byteString = ByteString.of(requests.poll());
            webSocketClient.send(byteString);
        }

        ByteString byteString = ByteString.of(bytes);
        webSocketClient.send(byteString);
    }

    /**
     * Unlike send, drops the frame when the socket is not open instead of queueing it, and leaves
     * queued frames untouched.
     */
    public void sendBytesOffline(byte[] bytes) {
        if (webSocketClient == null || !connected.get()) {
            return;
        }

        ByteString byteString = ByteString.of(bytes);
        webSocketClient.send(byteString);
    }

    public void stop() {
        if (webSocketClient == null) {
            return;
        }
        // Queued frames are flushed first so they reach the server ahead of the end marker.
        if (connected.get()) {
            while (!requests.isEmpty()) {
                ByteString byteString = ByteString.of(requests.poll());
                webSocketClient.send(byteString);
            }
        }
        // The end marker is sent even when not connected; in that case any queued frames stay in
        // the queue.
        webSocketClient.send("--end--");
    }
}
