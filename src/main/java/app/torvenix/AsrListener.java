/*
 * Speech-recognition callbacks for state, result maps, speakers, translation and loading; each
 * method is an empty default, so implementers override only what they need, and the default
 * getAsrMap never calls its callback.
 */
package app.torvenix;

import android.webkit.ValueCallback;

/**
 * ASR 相关回调接口：用于接收转写结果、状态等事件。
 */
public interface AsrListener {
    default void syncAsrState(String state) {
    }

    default void getAsrMap(String voiceId, ValueCallback<String> valueCallback) {
    }

    default void syncAsrMap(String voiceId, String asrMap) {
    }

    default void syncSpeakerInfo(String voiceId, String speakerInfo) {
    }

    default void syncAsrTranslate(String translate) {
    }

    default void asrLoading(boolean loading, String type, long count, String currentVideoId, String groupVideoId, String retryNum) {
    }
}
