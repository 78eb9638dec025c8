/*
 * Sends transcript JSON as a streaming language-model request and reports progress through a
 * ResultCallback2. Inputs are checked in order, and a failed check ends in a single FAILED
 * onFinish. Once the stream runs, each non-final event becomes a PROCESSING onResult, the end
 * event becomes SUCCESS, and errors become FAILED with a network or service error type. Events for
 * a request that WelreVikKitHelper reports as cancelled produce no callback.
 */
package com.hihonor.notes.aigc.overview;

import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingExecuteResult;

import app.welrevik.helper.WelreVikKitHelper;
import app.welrevik.helper.NotePrompt;
import logging2.NotePadLog;

import java.util.concurrent.atomic.AtomicReference;

public class ChapterOverviewLlmRequester {

    private static final String TAG = "ChapterOverviewLlmRequester";

    /**
     * 触发 LLM 流式请求，结果通过 {@link ResultCallback2} 回调。
     *
     * @param task 任务
     * @param overviewData 数据
     * @param resultCallback 回调
     */
    public static void startOverviewStream(OutlineTask task, ChapterOverviewData overviewData,
        ResultCallback2 resultCallback) {
        // Without data there is nothing to send, so the callback, if present, gets FAILED at once.
        if (overviewData == null) {
            NotePadLog.error(TAG, "startOverviewStream: overviewDataBean is null");
            if (resultCallback != null) {
                resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED));
            }
            return;
        }
        startOverviewStreamWithText(task, overviewData.getLlmJson(), resultCallback);
    }

    /**
     * 触发 LLM 流式请求，结果通过 {@link ResultCallback2} 回调。
     *
     * @param task 任务
     * @param srcData 数据
     * @param resultCallback 回调
     */
    public static void startOverviewStreamWithText(OutlineTask task, String srcData,
        ResultCallback2 resultCallback) {
        // With no callback nothing can be reported, so this check comes first and returns
        // silently.
        if (resultCallback == null) {
            NotePadLog.error(TAG, "startOverviewStream: resultCompleteListener is null, return directly");
            return;
        }
        if (task == null) {
            NotePadLog.error(TAG, "startOverviewStream: task is null");
            resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED));
            return;
        }

        if (srcData == null || srcData.trim().isEmpty()) {
            NotePadLog.error(TAG, "startOverviewStream: srcData is null or empty");
            resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED));
            return;
        }

        String llmJson = srcData;

        // The prompt wraps the JSON; a blank prompt stops here before the task is changed.
        String prompt = NotePrompt.buildNotePrompt(llmJson);
        if (prompt == null || prompt.trim().isEmpty()) {
            NotePadLog.error(TAG, "startOverviewStream: prompt is null or empty");
            resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED));
            return;
        }
        // The prompt travels to startStreamRequest on the task object.
        task.setPrompt(prompt);

        // This is filled only after startStreamRequest returns, so onError can tell an error
        // raised before the id is known (empty reference) from one on a running request.
        AtomicReference<String> requestId = new AtomicReference<>();
        String startedRequestId = WelreVikKitHelper.getInstance().startStreamRequest(task, new EventListener<MeetingExecuteResult>() {
            @Override
            public void onEvent(MeetingExecuteResult meetingExecuteResult) {
                if (meetingExecuteResult == null) {
                    NotePadLog.error(TAG, "onEvent: meetingExecuteResult is null");
                    return;
                }

                String rawResponse = meetingExecuteResult.getRawResponse();
                String requestIdInner = meetingExecuteResult.getRequestId();
                boolean isEnd = meetingExecuteResult.isEnd();

                // Each event carries its own request id; an event without one cannot be checked
                // for cancellation and is dropped.
                if (requestIdInner == null || requestIdInner.trim().isEmpty()) {
                    NotePadLog.error(TAG, "onEvent: requestIdInner is null or empty");
                    return;
                }
                boolean isRequestCanceled = WelreVikKitHelper.getInstance().isRequestCancelled(requestIdInner);
                if (isRequestCanceled) {
                    NotePadLog.error(TAG, "getDouBaoRequestStream onEvent: isRequestCanceled, requestId="
                        + requestIdInner);
                    return;
                }

                // The end event reports SUCCESS with the request id as extra; its raw response
                // text is not forwarded.
                if (isEnd) {
                    TaskResult2 taskResult2 = new TaskResult2(TaskStatus.SUCCESS).withExtra(requestIdInner);
                    resultCallback.onFinish(taskResult2);
                    return;
                }

                // Null raw text is passed on as an empty string, and the request id rides along as
                // extra.
                TaskResult2 taskResult2 = new TaskResult2(TaskStatus.PROCESSING,
                    rawResponse == null ? "" : rawResponse).withExtra(requestIdInner);
                resultCallback.onResult(taskResult2);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo == null) {
                    NotePadLog.error(TAG, "getDouBaoRequestStream onError: errorInfo is null");
                } else {
                    NotePadLog.error(TAG, "getDouBaoRequestStream onError: " + errorInfo.getErrorMessage());
                }

                String finalRequestId = requestId.get();
                // With no id yet there is no cancellation to check, so the failure is reported
                // directly.
                if (finalRequestId == null || finalRequestId.trim().isEmpty()) {
                    NotePadLog.error(TAG, "getDouBaoRequestStream onError: finalRequestId is null or empty");
                    // A missing ErrorInfo counts as type -1 and therefore maps to SERVICE_ERROR.
                    int errorType;
                    if (errorInfo == null) {
                        errorType = -1;
                    } else {
                        errorType = errorInfo.getErrorType();
                    }
                    // 错误类型 1 表示网络错误
                    resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED)
                        .withErrorType(errorType == 1
                            ? AigcErrorType.NET_ERROR : AigcErrorType.SERVICE_ERROR));
                    return;
                }
                // A cancelled request gets no FAILED callback.
                boolean isRequestCanceled = WelreVikKitHelper.getInstance().isRequestCancelled(finalRequestId);
                if (isRequestCanceled) {
                    NotePadLog.error(TAG, "getDouBaoRequestStream onError: isRequestCanceled, requestId="
                        + finalRequestId);
                    return;
                }

                // Same mapping as above: type 1 gives NET_ERROR, any other type, including -1,
                // gives SERVICE_ERROR.
                int errorType;
                if (errorInfo == null) {
                    errorType = -1;
                } else {
                    errorType = errorInfo.getErrorType();
                }
                resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(errorType == 1
                        ? AigcErrorType.NET_ERROR : AigcErrorType.SERVICE_ERROR));
            }
        });

        // A blank returned id is treated as a failed start and reported as FAILED; only a
        // non-blank id is stored for onError.
        if (startedRequestId == null || startedRequestId.trim().isEmpty()) {
            NotePadLog.error(TAG, "startOverviewStream: requestId is null or empty");
            resultCallback.onFinish(TaskResult2.create(TaskStatus.FAILED));
            return;
        }
        requestId.set(startedRequestId);
    }
}
