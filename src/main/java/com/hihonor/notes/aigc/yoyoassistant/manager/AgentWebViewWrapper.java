/*
 * Forwards note-editor actions to two web bridges, one for AI output and one for the note page,
 * and stops forwarding once release() is called. Every forwarding method checks the released flag
 * and the bridge it uses for null, then passes its arguments on, often to a bridge method with a
 * different name. Query methods hand the caller's ValueCallback straight to the bridge to receive
 * the result. buildSseJson formats streamed answer chunks as JSON for showLlmAnswerSse.
 * onVoiceCardStart and onVoiceCardEnd also call updateVoiceCardButton(true) on the fragment when
 * one argument equals "start".
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.webbridge.JsWebBridge2;
import app.webbridge.UpJsBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.office.aigc.util.LogUtils;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the agent web bridges that ignores calls after release
 */
public class AgentWebViewWrapper {
    private final JsWebBridge2 aiWebBridge;

    private final UpJsBridge noteJsBridge;

    private final EditWebFragment editFragment;

    /**
     * Volatile, so a release() on one thread is seen by calls made on other threads. Nothing in
     * the class sets it back to false.
     */
    private volatile boolean released = false;

    /**
     * Builds {"text": data, "type": 2, "isCurrentEnd": e, "isEnd": e}, where e is true only when
     * status equals "end". For example, ("hi", "end") yields both flags true and ("hi", "going")
     * yields both false. A JSONException yields an empty string, and status must not be null
     * because equals is called on it.
     */
    public static String buildSseJson(String data, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", data);
            boolean isCurrentEnd = status.equals("end");
            boolean isEnd = status.equals("end");
            jsonObject.put("type", 2);
            jsonObject.put("isCurrentEnd", isCurrentEnd);
            jsonObject.put("isEnd", isEnd);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Any argument may be null. Methods that need a null bridge simply skip their call.
     */
    public AgentWebViewWrapper(JsWebBridge2 aiWebBridge, UpJsBridge noteJsBridge, EditWebFragment editFragment) {
        this.aiWebBridge = aiWebBridge;
        this.noteJsBridge = noteJsBridge;
        this.editFragment = editFragment;
    }

    public void updateAnswer(String content, String pid, boolean isRetry) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.restoreMarkdownFlowingShownState(content, pid, isRetry);
        }
    }

    public void setRecording(boolean isRecording) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.setFlowAnimEnable2(isRecording);
        }
    }

    public void setPlaying(boolean isVoiceCardExpanded) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.setHinoteInDocAutoScroll2(isVoiceCardExpanded);
        }
    }

    /**
     * This and the voice card setters and notify methods below go through the note bridge, so they
     * still forward when the AI bridge is null.
     */
    public void setVoiceCardVisible(boolean isShowVoiceCardButton) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.setIsRestoreCoherence(isShowVoiceCardButton);
        }
    }

    public void setVoiceCardExpanded(boolean isShowTranscribeEditText) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.setIsShowBottomBtns(isShowTranscribeEditText);
        }
    }

    public void showLlmAnswerSse(int height, String uuid, String messageId, String content, String width,
                                 String flag) {
        // The null check comes before the released check, so this logs an error even after
        // release. Both bridges must be set for the answer to be sent.
        if (aiWebBridge == null || noteJsBridge == null) {
            LogUtils.error("AgentWebViewWrapper", "showLLMAnswerSSE mNoteAndroidJsInterface is null");
        } else if (!released) {
            // uuid is passed as the JSON text and content as the status, so the end flags are true
            // only when content is "end". The same content is also passed on unchanged alongside
            // the JSON.
            String result = buildSseJson(uuid, content);
            noteJsBridge.showLLMAnswer(result, messageId, -1, 1, content, 0);
        }
    }

    public void resetState() {
        if (!released && aiWebBridge != null) {
            aiWebBridge.stopTypesetting();
        }
    }

    /**
     * Each query passes the callback through unchanged. When the wrapper is released or the bridge
     * is null, this class never invokes it.
     */
    public void queryVoiceText(ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.storeMarkdownFlowingShownState(consumer);
        }
    }

    public void queryVoiceStatus(ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getHtmlContent(consumer);
        }
    }

    public void queryVoiceCards(boolean isSerial, ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getHtmlContentOptions(isSerial, consumer);
        }
    }

    public void queryAnswer(boolean isReset, ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getJsonContentWithoutRevision(isReset, callback);
        }
    }

    public void queryTextSelection(boolean action, ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getJsonContent(action, callback);
        }
    }

    public void updateLoadingProgress(String loadingId, String result) {
        if (!released && aiWebBridge != null) {
            NotePadLog.info("AgentWebViewWrapper", "updateLoadingProgress called");
            aiWebBridge.updateLoadingProgress2(loadingId, result);
        }
    }

    public void setLanguage(String noteId) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.updateNoteLink2(noteId);
        }
    }

    public void sendText(boolean transcription, String text, boolean isChooseSpeaker) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.appendMarkdownFlowingShowLoading(transcription, text, isChooseSpeaker, "");
        }
    }

    public void sendTextWithTag(boolean isVoiceDisabled, String value, boolean hasRecording, String noteId,
                                boolean isNavInfoDisplayed) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.appendMarkdownFlowingShowLoadingWithDescription(isVoiceDisabled, value, hasRecording, noteId,
                isNavInfoDisplayed);
        }
    }

    public void sendVoiceEvent(String id, String transcribeResult) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.appendRevision(id, transcribeResult);
        }
    }

    /**
     * Forwards to the same bridge method as sendTextWithTag; only the parameter names differ.
     */
    public void showLoading(boolean visible, String addPlaceholder, boolean switchTheme, String flowOption,
            boolean isFlowAnimOpen) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.appendMarkdownFlowingShowLoadingWithDescription(visible, addPlaceholder, switchTheme,
                    flowOption, isFlowAnimOpen);
        }
    }

    /**
     * Uses the same note bridge call as setVoiceText.
     */
    public void notifyStatus(String promptType, String showPosition) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.notifyNoteFlowingStatus(promptType, showPosition);
        }
    }

    public void notifyNoteEvent(String data) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.changeShareItemDisabled(data);
        }
    }

    public void notifyNoteUpdate(String data, String result) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.changeShowPage(data, result);
        }
    }

    public void queryOcr(int contentFormat, String input, int originalLength, int processedLength,
                         ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.combinationSave2(contentFormat, input, originalLength, processedLength, callback);
        }
    }

    public void queryStatusFromNote(ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getCoherenceTextAndPid2(callback);
        }
    }

    public void queryNoteContent(ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getCorrectedDataForClipboard2(consumer);
        }
    }

    public void queryDocument(ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getCorrectedHtmlContent2(consumer);
        }
    }

    public void queryOrigin(boolean style, ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getCorrectedJsonContent(style, consumer);
        }
    }

    public void queryAiState(ValueCallback<String> consumer) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getDataForClipboard2(consumer);
        }
    }

    public void queryEditState(ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getRichTextScrollHeight2(callback);
        }
    }

    /**
     * The only query that goes through the note bridge instead of the AI bridge.
     */
    public void queryNoteAll(ValueCallback<String> callback) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.getNoteStoreData(callback);
        }
    }

    public void queryNoteText(ValueCallback<String> callback) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.getPlainText(callback);
        }
    }

    public void onVoiceCardStart(int index, String info, String cardId, String processId, String taskId,
                                 String msgId) {
        // After forwarding, updates the fragment's voice card button only when processId equals
        // "start". TextUtils.equals accepts null and returns false for it.
        if (!released && aiWebBridge != null) {
            aiWebBridge.markdownFlowingShowWithTips(index, info, cardId, processId, taskId, msgId);
            if (TextUtils.equals("start", processId)) {
                if (editFragment != null) {
                    editFragment.updateVoiceCardButton(true);
                }
            }
        }
    }

    public void onVoiceCardUpdate(int index, String info, String cardId, String processId, String taskId,
                                  String msgId) {
        // Unlike start and end, an update never touches the voice card button.
        if (!released && aiWebBridge != null) {
            aiWebBridge.markdownFlowingShowWithAttachCache(index, info, cardId, processId, taskId, msgId);
        }
    }

    public void onVoiceCardEnd(int index, String content, String style, String interactionType, String widgetId,
                               String options) {
        // Follows the same button rule as onVoiceCardStart, keyed on interactionType instead.
        if (!released && aiWebBridge != null) {
            aiWebBridge.showMarkdownFlowing(index, content, style, interactionType, widgetId, options);
            if (TextUtils.equals("start", interactionType)) {
                if (editFragment != null) {
                    editFragment.updateVoiceCardButton(true);
                }
            }
        }
    }

    public void setVoiceCardId(String acceptResult) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.notifyAcceptType(acceptResult);
        }
    }

    public void setVoiceCardStatus(int statusCode) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.notifyJsSideBottomSafeHeight(statusCode);
        }
    }

    public void setVoiceText(String content, String hasNextFlowing) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.notifyNoteFlowingStatus(content, hasNextFlowing);
        }
    }

    public void setVoiceVolume(float height, boolean softKeyboardState, boolean needResizeScreen) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.notifyNoteRootSizeChanged(height, softKeyboardState, needResizeScreen);
        }
    }

    /**
     * A one-way switch that no method clears. The bridges and fragment stay referenced by the
     * final fields.
     */
    public void release() {
        released = true;
    }

    public void sendSpeechResult(String acceptResult, String acceptType) {
        if (!released && aiWebBridge != null) {
            aiWebBridge.resetEditor(acceptResult, acceptType);
        }
    }

    public void stopVoiceInput() {
        if (!released && aiWebBridge != null) {
            aiWebBridge.resetMarkdownFlowingShownState();
        }
    }

    public void notifyVoiceResult(String command, String callbackName, String callbackId) {
        if (!released && noteJsBridge != null) {
            noteJsBridge.responseBigData(command, callbackName, callbackId);
        }
    }
}
