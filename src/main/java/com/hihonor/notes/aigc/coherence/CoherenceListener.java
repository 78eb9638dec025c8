/*
 * Consumes a streamed model reply that rewrites transcript paragraphs, turning each complete JSON
 * object in the stream into a corrected ParagraphItem for the CoherenceProcessor host. onResult
 * appends chunks to outputBuffer and parses newly completed top-level objects whenever a chunk
 * holds a '}'. When revision is wanted, the first chunk containing ']' switches later chunks into
 * revisionBuffer. onFinish fills paragraphs the stream never delivered with their original text,
 * stores the revision log cut from that buffer and asks the host to finish this listener.
 */
package com.hihonor.notes.aigc.coherence;

import android.text.TextUtils;

import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.TaskResult2;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Coherence 的 Listener(监听结果，回调)
 */
public class CoherenceListener implements ResultCallback2 {
    private static final String TAG = "CoherenceListener";
    private final CoherenceProcessor taskHost;
    private final Integer taskId;
    /**
     * Ids of paragraphs not yet returned by the model; this list is shared with the caller and
     * shrinks as parsed objects arrive, and whatever remains at the end falls back to original
     * text.
     */
    private final List<Integer> pendingIds;
    private final boolean needRevision;
    private String taskKey;

    // 自校流式拼接
    private final StringBuilder outputBuffer = new StringBuilder();
    /**
     * Holds only text after revision starts: the tail after the first ']' of the switching chunk
     * plus every later chunk, searched for the revision log markers in onFinish.
     */
    private final StringBuilder revisionBuffer = new StringBuilder();
    /**
     * Index in outputBuffer where the next brace scan begins; it moves past each complete
     * top-level object so none is parsed twice, while an unfinished object is rescanned from its
     * opening brace next time.
     */
    private int scanOffset = 0;
    private boolean revisionStarted = false;
    private Runnable finishCallback;

    public CoherenceListener(CoherenceProcessor taskHost, Integer taskId,
                             boolean needRevision, List<Integer> pendingIds) {
        this.taskHost = taskHost;
        this.taskId = taskId;
        this.needRevision = needRevision;
        this.pendingIds = pendingIds;
    }
    /**
     * Returns the text after the first ']', e.g. "ok]Edits" gives "Edits"; no ']' at all, or a ']'
     * as the last character as in "ok]", gives "".
     */
    private String stripLeadingMarker(String value) {
        final int tagEnd = value.indexOf(']');
        if (tagEnd == -1 || tagEnd >= value.length() - 1) {
            return "";
        }
        return value.substring(tagEnd + 1);
    }

    /**
     * Skips an object when its id or corrected text is missing or the host has no original with
     * that id; otherwise copies timing, original text and word indexes from the original, stores
     * it with the host and removes its id from pendingIds.
     */
    private void applyExtractedEntities() {
        final List<String> jsonObjects = splitJsonObjects();
        if (jsonObjects.isEmpty()) {
            return;
        }
        for (String json : jsonObjects) {
            ParagraphItem extracted = JsonUtils2.fromJson2(json, ParagraphItem.class);
            if (extracted == null || extracted.getParagraphId() == null
                    || extracted.getCorrectedText() == null) {
                NotePadLog.warn(TAG, "extractAndQueueEntities extract Entity is null, the json is: "
                        + json);
                continue;
            }
            final ParagraphItem original = taskHost.getOriginalBean(extracted.getParagraphId());
            if (original == null) {
                NotePadLog.warn(TAG, "extractAndQueueEntities originalEntity map get id for: "
                        + extracted.getParagraphId() + " is null");
                continue;
            }
            extracted.setStartSecond(original.getStartSecond());
            extracted.setSentenceIndex(original.getSentenceIndex());
            extracted.setShowSpeakerFlag(taskHost.isVoiceCard());
            extracted.setOriginalText(original.getOriginalText());
            extracted.setSentenceWordIndexes(original.getSentenceWordIndexes());
            extracted.setWordIndexes(original.getWordIndexes());
            taskHost.putCoherenceBean(extracted.getParagraphId(), extracted);
            pendingIds.removeIf(next -> next.equals(extracted.getParagraphId()));
            NotePadLog.info(TAG, "extractAndQueueEntities parse extract entity: "
                    + extracted.getParagraphId()
                    + ", coherenceText is equal originalText: "
                    + extracted.getCorrectedText().equals(original.getOriginalText()));
        }
    }

    /**
     * Returns the trimmed text between the first opening and first closing marker, e.g.
     * "x<<revision_log>> fixed <</revision_log>>" gives "fixed"; a missing marker, or a closing
     * marker before the opening one, gives "".
     */
    private String extractRevisionLog(String content) {
        final int startTag = content.indexOf("<<revision_log>>");
        final int endTag = content.indexOf("<</revision_log>>");
        if (startTag != -1 && endTag != -1 && startTag < endTag) {
            final int contentStart = startTag + "<<revision_log>>".length();
            return content.substring(contentStart, endTag).trim();
        }
        return "";
    }

    /**
     * Stores the host's original bean for each id still pending, with corrected text set to the
     * original when that is non-empty, so skipped paragraphs keep their wording; unknown ids are
     * logged and skipped, and pendingIds is not cleared.
     */
    private void fallbackMissingEntities() {
        if (pendingIds.isEmpty()) {
            return;
        }
        for (Integer id : pendingIds) {
            ParagraphItem original = taskHost.getOriginalBean(id);
            if (original == null) {
                NotePadLog.warn(TAG, "lawErrorOrIdNotFoundDataHandle originalEntity map get id for: "
                        + id + " is null");
                continue;
            }
            if (!TextUtils.isEmpty((original.getOriginalText()))) {
                original.setCorrectedText(original.getOriginalText());
            }
            NotePadLog.warn(TAG, "lawErrorOrIdNotFoundDataHandle id for: " + id + ", use original text.");
            taskHost.putCoherenceBean(id, original);
        }
    }

    /**
     * Runs the callback from setFinishCallback if one was set; onFinish reaches this only for a
     * BUSY status, which skips scheduleListenerFinish.
     */
    public void runCompletion() {
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    /**
     * 从流式结果中提取JSON实体
     */
    public List<String> splitJsonObjects() {
        // The stack keeps opening-brace positions and an object is emitted only when it empties,
        // so nested objects stay inside their parent. For a{"p":{"q":1}}{"r" the object from index
        // 1 is returned and scanOffset moves past it, while the unfinished {"r" is dropped with
        // this local stack and retried on the next call. A '}' with an empty stack is ignored.
        List<String> jsonObjects = new ArrayList<>();
        Stack<Integer> stack = new Stack<>();
        for (int i = scanOffset; i < outputBuffer.length(); i++) {
            char c = outputBuffer.charAt(i);
            if (c == '{') {
                stack.push(i);
            } else if (c == '}') {
                if (!stack.isEmpty()) {
                    int start = stack.pop();
                    if (stack.isEmpty()) {
                        String jsonObj = outputBuffer.substring(start, i + 1);
                        jsonObjects.add(jsonObj);
                        scanOffset = i + 1;
                    }
                }
            }
        }
        return jsonObjects;
    }

    /**
     * 任务完成
     */
    @Override
    public void onFinish(TaskResult2 value) {
        // A cancelled host gets no scheduleListenerFinish call from this listener.
        if (taskHost.isCanceled()) {
            NotePadLog.info(TAG, "coherence onFinish canceled, Listener for: " + taskId);
            return;
        }
        if (value == null) {
            NotePadLog.warn(TAG, "coherence onFinish result == null, Listener for: " + taskId);
            return;
        }
        if (value.getStatus() == TaskStatus.BUSY) {
            runCompletion();
            return;
        }
        if (value.getStatus() == TaskStatus.FAILED) {
            // For these two errors the paragraphs already parsed are kept, the rest fall back to
            // original text and the revision is stored as ""; any other failure goes to the host's
            // error handling.
            if (value.getErrorType() == AigcErrorType.LAW_ERROR
                    || value.getErrorType() == AigcErrorType.LENGTH_LIMIT) {
                NotePadLog.error(TAG, "coherence onFinish result failed for: "
                        + value.getErrorType());
                fallbackMissingEntities();
                taskHost.putRevision(taskId, "");
                taskHost.scheduleListenerFinish(taskId);
            } else {
                taskHost.processErrorResult(value);
                taskHost.scheduleListenerFinish(taskId);
                NotePadLog.info(TAG, "Coherence Failed. llmErrorType = "
                        + value.getErrorType() + ", Listener for: " + taskId);
            }
            return;
        }
        if (value.getStatus() == TaskStatus.SUCCESS) {
            NotePadLog.info(TAG, "Coherence success for lawErrorOrIdNotFoundDataHandle start.");
            fallbackMissingEntities();
            // A revision is stored only when requested and the ']' switch was seen; if requested
            // but never started, putRevision is not called. A non-empty log returns early after
            // scheduling the finish, while an empty buffer or missing markers store "".
            if (needRevision && revisionStarted) {
                if (revisionBuffer.length() > 0) {
                    final String revisionLog = extractRevisionLog(revisionBuffer.toString());
                    NotePadLog.info(TAG, "Listener for: " + taskId
                            + ", revisionLog length: " + revisionLog.length());
                    if (!TextUtils.isEmpty(revisionLog)) {
                        taskHost.putRevision(taskId, revisionLog);
                        taskHost.scheduleListenerFinish(taskId);
                        return;
                    }
                }
                taskHost.putRevision(taskId, "");
                NotePadLog.warn(TAG, "Listener for: " + taskId + "， revisionLog extract failed.");
            }
            taskHost.scheduleListenerFinish(taskId);
            NotePadLog.info(TAG, "Coherence onFinish:"
                    + value.getStatus() + ", Listener for: " + taskId);
        } else {
            NotePadLog.warn(TAG, "Coherence Unexpected Status: "
                    + value.getStatus() + ", Listener for: " + taskId);
            taskHost.processErrorResult(value);
            taskHost.scheduleListenerFinish(taskId);
        }
    }

    /**
     * 任务执行结果
     */
    @Override
    public void onResult(TaskResult2 value) {
        if (taskHost.isCanceled()) {
            NotePadLog.info(TAG, "coherence onFinish canceled, Listener for: " + taskId);
            return;
        }
        if (value == null) {
            NotePadLog.warn(TAG, "coherence onResult result == null, Listener for: " + taskId);
            return;
        }
        final String outData = value.getPayload();
        if (outData == null) {
            NotePadLog.warn(TAG, "coherence outData is null, Listener for: " + taskId);
            return;
        }
        if (!TextUtils.isEmpty(value.getTaskId()) && !value.getTaskId().equals(taskKey)) {
            NotePadLog.info(TAG, "current getKey not equal taskKey：" + value.getTaskId());
        }
        // The '}' check runs before the ']' check, so objects finished in the chunk that starts
        // the revision are still parsed; that chunk stays whole in outputBuffer and its tail after
        // ']' is also copied to revisionBuffer.
        if (!revisionStarted) {
            outputBuffer.append(outData);
            if (outData.contains("}")) {
                applyExtractedEntities();
            }
            if (needRevision && outData.contains("]")) {
                revisionStarted = true;
                revisionBuffer.append(stripLeadingMarker(outData));
                NotePadLog.info(TAG, "Listener for: " + taskId + ", revision start.");
            }
        } else if (needRevision) {
            revisionBuffer.append(outData);
        }
    }
}
