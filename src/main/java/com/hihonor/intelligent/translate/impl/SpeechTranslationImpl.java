/*
 * Runs live speech translation over a WebSocket. start turns the access URL into a wss URL and
 * connects with the configured headers. When the socket opens, the listener sends the
 * SpeechTranslateRequest as JSON, write then streams raw audio bytes, and each text frame from the
 * server is decoded into a SpeechTranslateResult and passed to the EventListener. stop ends the
 * session through the WebSocketClient, so the call order is start, then write one or more times,
 * then stop. The support-language query goes to CommonInterface over HTTP.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 说实时翻译接口
 */
public class SpeechTranslationImpl extends CommonInterface implements SpeechTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechTranslationImpl.class);
    private static final String SPEECH_TRANSLATE_URL = "/aicloud/voice/translate/v2/speech";
    private static final String REGEX_HTTPS = "^https";
    private static final String WSS = "wss";
    /**
     * 1000 is the WebSocket normal-closure status code, used when answering the server's close.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;
    private WebSocketClient webSocketClient;
    private Headers headers;
    private Endpoint endpoint;

    /**
     * 构造器
     *
     * @param requestParams 参数
     */
    public SpeechTranslationImpl(RequestParams requestParams) {
        super(requestParams);
        // One client is held per instance, and start, write and stop all go through it, so
        // sessions on the same instance share it.
        webSocketClient = new WebSocketClient();
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> url : requestParams.getHeaders().entrySet()) {
                builder.add(url.getKey(), url.getValue());
            }
        }
        headers = builder.build();
        endpoint = requestParams.getEndpoint();
    }

    /**
     * 获取支持语言列表
     *
     * @param translateType 映射字典名称
     * @param eventListener 结果监听
     */
    @Override
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener) {
        super.getSupportLanguage(translateType, eventListener);
    }

    /**
     * 开始说实时翻译
     *
     * @param speechTranslateRequest 参数
     * @param eventListener          返回监听
     */
    @Override
    public void start(SpeechTranslateRequest speechTranslateRequest,
            EventListener<SpeechTranslateResult> eventListener) {
        LOG.info("speech translate start");
        if (eventListener == null) {
            LOG.error("EventListener<SpeechTranslateResult> is null");
            return;
        }
        if (speechTranslateRequest == null) {
            LOG.error("speechTranslateRequest is null");
            eventListener.onError(5, "speechTranslateRequest is null");
            return;
        }
        // The pattern is anchored, so replaceAll changes only a leading "https": a URL that starts
        // with https comes to start with wss, and its host and path stay the same. A URL with any
        // other scheme passes through unchanged.
        String url = (AccessUrlUtil.getAccessUrl() + SPEECH_TRANSLATE_URL).replaceAll(REGEX_HTTPS, WSS);
        LOG.info(String.format(Locale.ROOT, "url: %s", url));
        // connect returns before the socket opens, and the request itself is sent later in onOpen.
        webSocketClient.connect(url, headers, getWebSocketListener(speechTranslateRequest, eventListener));
    }

    private WebSocketListener getWebSocketListener(SpeechTranslateRequest request,
            EventListener<SpeechTranslateResult> eventListener) {
        return new WebSocketListener() {
            /**
             * socket关闭事件
             *
             * @param webSocket socket
             * @param code 状态码
             * @param reason 原因
             */
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the peer's close with a normal closure, then passes the server's own
                // code and reason to ClearTokenUtil.clearToken.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                ClearTokenUtil.clearToken(code, reason);
            }

            /**
             * 连接建立事件
             *
             * @param webSocket socket
             * @param response response
             */
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // Sets the endpoint on the caller's request and sends it as the first text frame,
                // before any audio that write sends.
                request.setEndpoint(endpoint);
                webSocket.send(new Gson().toJson(request));
                // The listener gets a result with code "0" and message "Connect Success" as soon
                // as the connection opens, before any translation arrives.
                SpeechTranslateResult executeResult = new SpeechTranslateResult();
                executeResult.setCode("0");
                executeResult.setMessage("Connect Success");
                eventListener.onEvent(executeResult);

            }

            /**
             * 接收消息事件
             *
             * @param webSocket socket
             * @param text 消息
             */
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechTranslateResult speechTranslateResult = gson.fromJson(text, SpeechTranslateResult.class);
                    // Any code other than the string "0", including a missing code, is reported as
                    // error 2 with that code and message. No event is sent for that frame.
                    if (!"0".equals(speechTranslateResult.getCode())) {
                        String message = String.format(Locale.ROOT, "service error %s: %s",
                                speechTranslateResult.getCode(), speechTranslateResult.getMessage());
                        eventListener.onError(2, message);
                        return;
                    }
                    eventListener.onEvent(speechTranslateResult);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is also reported as error 2, so the code alone does not tell
                    // it apart from a service error.
                    eventListener.onError(2, "parse json error!");
                }

            }

            /**
             * 连接异常事件
             *
             * @param webSocket socket
             * @param throwable 异常
             * @param response response
             */
            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                LOG.error("onFailure");
                // Connection failures use error code 1, which goes both into the message text and
                // into onError.
                String message = String.format(
                        Locale.ROOT, "error code: %s , %s", 1, throwable.getMessage());
                LOG.error(message);
                eventListener.onError(1, message);
            }
        };

    }

    /**
     * 结束说实时翻译
     */
    @Override
    public void stop() {
        // Calls stop and then close on the same client, and what each of them does is left to
        // WebSocketClient.
        webSocketClient.stop();
        webSocketClient.close();
        LOG.debug("end of audio transmission");
    }

    /**
     * 写入音频数据
     *
     * @param bytes 音频数据
     */
    @Override
    public void write(byte[] bytes) {
        LOG.info("send audio");
        // A null buffer is dropped after logging, because this method has no listener to report it
        // to.
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        webSocketClient.send(bytes);
    }

}
