/*
 * Keeps one message queue per string key and plays queued messages into an agent web view one at a
 * time on the main thread. postMessage hands a message to push, which posts a task that enqueues
 * it and schedules showNext. showNext shows the head only when a web view is attached and
 * webViewReady is true. It picks the web view call from the message subclass, removes the message
 * and schedules itself again unless the message position is "end". saveWebViewState pauses
 * delivery; prepareWebView then restores the saved note content through restoreState, which marks
 * the view ready and resumes draining. destroyStation drops a key from the registry and clears
 * that station's state on the main thread.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;

public class MessageStation {
    /**
     * Main-looper handler; push, showNext and reset all run as tasks posted to it, so every access
     * to messageQueue happens on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * FIFO of pending messages; the head stays in the queue while it is being shown and is removed
     * only after its web view call returns.
     */
    private final Queue<Message> messageQueue = new LinkedList<>();
    private AgentWebViewWrapper webView;
    /**
     * Registry keyed by caller string and touched only inside the static synchronized methods; a
     * null key is stored under "null_key".
     */
    private static final Map<String, MessageStation> stations = new HashMap<>();
    private String markdownState;
    private boolean stateSaved;

    /**
     * Removal from the map is immediate, so a later getInstance with the same key builds a fresh
     * station, while the old one is cleared later on the main thread; an unknown key does nothing.
     */
    public static synchronized void destroyStation(String key) {
        if (key == null) {
            NotePadLog.error("MessageStation", "use default null key.");
            key = "null_key";
        }
        MessageStation station = stations.remove(key);
        if (station == null) {
            return;
        }
        station.resetAsync();
    }

    /**
     * Creates a station lazily on first request and returns the same instance for that key until
     * destroyStation removes it.
     */
    public static synchronized MessageStation getInstance(String key) {
        if (key == null) {
            NotePadLog.error("MessageStation", "use default null key.");
            key = "null_key";
        }
        MessageStation station = stations.get(key);
        if (station == null) {
            station = new MessageStation();
            stations.put(key, station);
        }

        return station;
    }

    /**
     * Runs only as a posted task; drops pending messages and detaches the web view, so any
     * showNext already queued returns at the null check.
     */
    private void reset() {
        messageQueue.clear();
        webView = null;
        markdownState = "";
        stateSaved = false;
    }

    /**
     * Returns quietly while detached, not ready or empty; messages left in the queue wait for a
     * later scheduleShow from push or restoreState.
     */
    private void showNext() {
        if (webView == null) {
            return;
        }
        if (!webViewReady) {
            return;
        }
        Message message = messageQueue.peek();
        if (message == null) {
            return;
        }
        webView.setRecording(true);
        // Subclasses are tested before the fallback branch; a plain Message, or any subclass not
        // listed, goes to onVoiceCardStart with empty tips and outData.
        if (message instanceof TipsMessage) {
            TipsMessage msg = (TipsMessage) message;
            webView.onVoiceCardStart(
                    msg.code, msg.data, msg.type, msg.position, msg.tips, msg.outData);
        } else if (message instanceof FormatMessage) {
            FormatMessage msg = (FormatMessage) message;
            webView.onVoiceCardUpdate(msg.code, msg.data, msg.type, msg.position, msg.attachCache,
                    msg.formatStyle);
        } else if (message instanceof ParagraphMessage) {
            ParagraphMessage msg = (ParagraphMessage) message;
            webView.onVoiceCardEnd(msg.code, msg.data, msg.type, msg.position, msg.extra,
                    msg.style);
        } else if (message instanceof QaMessage) {
            QaMessage msg = (QaMessage) message;
            // QaMessage carries no tips or outData, so empty strings fill those arguments.
            webView.showLlmAnswerSse(msg.code, msg.data, msg.type, msg.position, "", "");
        } else if (message instanceof QaMeetingTipsMessage) {
            QaMeetingTipsMessage msg = (QaMeetingTipsMessage) message;
            webView.showLlmAnswerSse(msg.code, msg.data, msg.type, msg.position, msg.tips, msg.outData);
        } else {
            webView.onVoiceCardStart(message.code, message.data, message.type, message.position, "", "");
        }
        NotePadLog.debug("MessageStation", "show: " + message);
        // Message does not override equals, so this removes the exact object peeked above, which
        // is the head.
        messageQueue.remove(message);
        // keep draining the queue until the "end" message has been shown
        if (!"end".equals(message.position)) {
            // Example: queue [a, end, b] shows a, then end, then stops; b waits until the next
            // push or restoreState schedules another showNext.
            scheduleShow();
        }
    }

    /**
     * Callback for queryNoteAll; a null result or the literal text "null" skips the replay, but
     * the view is still marked ready and draining resumes either way.
     */
    private void restoreState(String state) {
        if (state != null && !TextUtils.equals(state, "null")) {
            NotePadLog.info("MessageStation", "restoreMarkdownFlowingShownState");
            webView.updateAnswer(state, null, true);
        }
        webViewReady = true;
        scheduleShow();
    }

    /**
     * The enqueue happens inside the posted task rather than on the caller's thread, keeping the
     * queue single-threaded.
     */
    private void push(Message message) {
        handler.post(() -> {
            messageQueue.offer(message);
            scheduleShow();
        });
    }

    private void scheduleShow() {
        handler.post(this::showNext);
    }

    /**
     * Posted at the front of the queue so the reset runs before tasks already waiting; pushes
     * still waiting after it add to the cleared queue but cannot be shown because the web view is
     * gone.
     */
    void resetAsync() {
        handler.postAtFrontOfQueue(this::reset);
    }

    public String getMarkdownState() {
        return markdownState;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    /**
     * Clears readiness so showNext stops delivering; stateSaved stays true until reset.
     */
    public void saveWebViewState() {
        NotePadLog.info("MessageStation", "saveWebViewState");
        webViewReady = false;
        stateSaved = true;
    }

    public void setMarkdownState(String markdownState) {
        this.markdownState = markdownState;
    }

    /**
     * With immediate set, only the callback runs, with true; otherwise the callback is never
     * invoked, and restoration starts only when a web view is attached and not ready, as after
     * saveWebViewState.
     */
    public void prepareWebView(boolean immediate, Consumer<Boolean> callback) {
        if (immediate) {
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        if (webView != null && !webViewReady) {
            webView.stopVoiceInput();
            webView.setRecording(false);
            webView.queryNoteAll(this::restoreState);
        }
    }

    public void postMessage(Message message) {
        push(message);
    }

    /**
     * Base payload shared by all message kinds; showNext compares position with "end" to decide
     * whether to keep draining.
     */
    public static class Message {
        String data;
        String type;
        String position;
        int code;

        public Message(int code, String data, String type, String position) {
            this.code = code;
            this.data = data;
            this.type = type;
            this.position = position;
        }

        @Override
        public String toString() {
            // data is masked in log output.
            return "Message{" +
                    "code=" + code +
                    ", data='***" + '\'' +
                    ", type='" + type + '\'' +
                    ", position='" + position + '\'' +
                    '}';
        }
    }

    public static class TipsMessage extends Message {
        String tips;
        String extra;
        String outData;

        public TipsMessage(
                int code, String data, String type, String position,
                String tips, String extra, String outData) {
            super(code, data, type, position);
            this.tips = tips;
            this.extra = extra;
            this.outData = outData;
        }

        @Override
        public String toString() {
            return "TipsMessage{" +
                    "tips='" + tips + '\'' +
                    ", mid='" + position + '\'' +
                    ", outData='***" + '\'' +
                    '}';
        }
    }

    public static class FormatMessage extends Message {
        String attachCache;
        String formatStyle;

        public FormatMessage(
                int code, String data, String type, String position,
                String attachCache, String style) {
            super(code, data, type, position);
            this.attachCache = attachCache;
            this.formatStyle = style;
        }

        @Override
        public String toString() {
            return "FormatMessage{" +
                    "attachCache='***" + '\'' +
                    ", formatStyle='" + formatStyle + '\'' +
                    ", code=" + code +
                    ", data='***" + '\'' +
                    ", type='" + type + '\'' +
                    ", position='" + position + '\'' +
                    '}';
        }
    }

    public static class ParagraphMessage extends Message {
        String extra;
        String style;

        public ParagraphMessage(
                int code, String data, String type, String position, String style, String extra) {
            super(code, data, type, position);
            this.extra = style;
            this.style = extra;
        }

        @Override
        public String toString() {
            return "ParagraphMessage{" +
                    "data='***" + '\'' +
                    ", type='" + type + '\'' +
                    ", position='" + position + '\'' +
                    '}';
        }
    }

    public static class QaMessage extends Message {
        public QaMessage(int code, String data, String type, String position) {
            super(code, data, type, position);
        }

        @Override
        public String toString() {
            return "QaMessage {" + "code=" + code + ", data='***" + ", type='" + type + ", position='"
                    + position + '}';
        }
    }

    public static class QaMeetingTipsMessage extends Message {
        String tips;
        String extra;
        String outData;
        String rawData;

        /**
         * The arguments shift when passed to the base: rawData becomes data, data becomes type and
         * type becomes position, which is the value showNext compares with "end".
         */
        public QaMeetingTipsMessage(
                int code,
                String rawData,
                String data,
                String type,
                String tips,
                String extra,
                String outData) {
            super(code, rawData, data, type);
            this.tips = tips;
            this.extra = extra;
            this.outData = outData;
            this.rawData = rawData;
        }

        @Override
        public String toString() {
            return "QaMeetingTipsMessage {" + "tips='" + tips + '\'' + ", mid='" + position + '\''
                    + ", outData='***" + '\'' + '}';
        }
    }

    /**
     * Marks the view ready at once but schedules no drain; already queued messages wait for the
     * next push.
     */
    public void setWebView(AgentWebViewWrapper webView) {
        this.webView = webView;
        this.webViewReady = true;
    }

    public void postMessage(TipsMessage message) {
        push(message);
    }

    public void postMessage(FormatMessage message) {
        push(message);
    }

    public void postMessage(ParagraphMessage message) {
        push(message);
    }

    /**
     * False until setWebView; saveWebViewState clears it and restoreState sets it again; showNext
     * delivers nothing while it is false.
     */
    private boolean webViewReady;
}
