/*
 * Singleton that opens progress-query websockets with the shared OkHttp client. queryProg builds a
 * wss request from a header map and returns a control callback. Calling that callback with true
 * opens one socket per Call and records it in a map; calling it with false closes the socket and
 * removes the entry. Each socket sends a ProgQueryReq on open and forwards every parsed
 * ProgQueryResp status to the caller's AbstractStatusCallback.
 */
package com.hihonor.intellianalytics.unifiedaccess.ws;

import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.ProgressStatus;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * websocket 连接代理类
 *
 */
public final class WebSocketProxy {

    private static final String TAG = "WebSocketProxy";

    private static final WebSocketProxy INSTANCE = new WebSocketProxy();

    public static final String WS_QUERY_PROG_PATH
            = "/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/query-progress";

    /**
     * Keyed by the originating Call, so a repeated start for the same call finds the open socket
     * and a stop can close it.
     */
    private final Map<Call, WebSocket> wsClientMap = new ConcurrentHashMap<>(10);

    private WebSocketProxy() {
    }

    public static WebSocketProxy getInstance() {
        return INSTANCE;
    }

    // 获取 call 关联的 ws
    private Optional<WebSocket> getWsClient(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        // Yields an empty Optional for a null call or a call with no socket.
        return Optional.ofNullable(wsClientMap.containsKey(call) ? wsClientMap.get(call) : null);
    }

    private final ExecutorService executorService = ThreadPoolExecutorUtil.getInstance().getThreadPool();
    private final OkHttpClient mOkHttpClient = HttpUtils.getInstance().getsOkHttpClient();

    /**
     * 创建ws 连接
     *
     * @param wsUrl
     *            请求
     * @param webSocketListener
     *            监听器
     * @return WebSocket
     */
    public WebSocket createWsClient(Request wsUrl, WebSocketListener webSocketListener) {
        // Passes the caller's listener straight through; the socket is not recorded in the map.
        return mOkHttpClient.newWebSocket(wsUrl, webSocketListener);
    }

    /**
     * get请求https创建ws 进度查询socket
     */
    public IWsControlCallback queryProg(Call call, Map<String, String> headerMap, AbstractStatusCallback statusCallback) {
        String url = headerMap
                .remove("accessUrl")
                .replace("https", "wss")
                + WS_QUERY_PROG_PATH;
        RunLog.d(TAG, "ws url is " + url);
        // All remaining entries, including query-prog-id, become request headers.
        Request request = new Request.Builder().url(url).headers(Headers.of(headerMap)).build();
        return new IWsControlCallback() {
            @Override
            public void onResult(boolean start) {
                if (start) {
                    // Only the first start for a call opens a socket; later starts are logged and
                    // ignored.
                    if (!wsClientMap.containsKey(call)) {
                        RunLog.i(TAG, "need start query prog");
                        String queryProgId = headerMap.get("query-prog-id");
                        // The id is read from the header map when the callback fires, and may be
                        // null if that key is absent.
                        WebSocket webSocket = createWsClient(request, statusCallback, queryProgId);
                        wsClientMap.put(call, webSocket);
                    } else {
                        RunLog.i(TAG, "repeat ws request from this call");
                    }
                } else {
                    RunLog.i(TAG, "close ws");
                    if (wsClientMap.containsKey(call)) {
                        // Code 1000 is the WebSocket normal-closure code.
                        WebSocket ws = wsClientMap.remove(call);
                        Objects.requireNonNull(ws).close(1000, "");
                    }
                }
            }
        };
    }

    /**
     * 创建ws 连接
     */
    public WebSocket createWsClient(Request request, AbstractStatusCallback statusCallback, String queryProgId) {
        return mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                RunLog.d(TAG, "onOpen: code = " + response.code());
                // Reporting ALGO_PROCESSING at 0 percent on open starts the algo timer in
                // AbstractStatusCallback.
                statusCallback.onProgress(new ProgressStatus(ProgressStatus.Stage.ALGO_PROCESSING, 0));
                // The query is sent only if serialization succeeds.
                GsonUtils.parseObjectToStr(new ProgQueryReq(queryProgId)).ifPresent(webSocket::send);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                RunLog.d(TAG, "onMessage: " + text);
                // Text that fails to parse is dropped. An ERROR status is logged but still
                // forwarded, which also makes the callback log its durations.
                GsonUtils.parseStrToObject(text, ProgQueryResp.class)
                        .ifPresent(resp -> {
                            if (resp.status.stage == ProgressStatus.Stage.ERROR) {
                                RunLog.e(TAG, "ws error: " + resp.status.code);
                            }
                            statusCallback.onProgress(resp.status);
                        });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                RunLog.d(TAG, "onClosing: code = " + code + ", reason = " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                RunLog.d(TAG, "onClosed: code = " + code + ", reason = " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failure is only logged; the map entry stays until onResult(false) removes it.
                RunLog.d(TAG, "onFailure, " + t.getCause());
            }
        });
    }
}
