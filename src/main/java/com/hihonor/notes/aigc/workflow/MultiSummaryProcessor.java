/*
 * Generates meeting minutes by sending recognized speech to a remote summary workflow and blocking
 * the caller until a final event arrives. runSummaryMultiThread serializes the data to JSON and
 * starts the workflow through llmAbility. Its listener forwards progress events to the
 * ProgressCallback and records the outcome in atomic references, then releases a latch. On
 * success, the markdown is normalized and trimmed into summary. On failure, it reports an error
 * code, may show a toast on the main thread, and throws a RuntimeException.
 */
package com.hihonor.notes.aigc.workflow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.report.NotePadReporter;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingWorkflowResult;

import logging2.NotePadLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * 通过会议总结工作流生成会议纪要
 */
public class MultiSummaryProcessor {
    private static final String TAG = "MultiSummaryProcessor";
    private final Context context;
    /**
     * Written only after a successful run. A failed run leaves any earlier value in place, which
     * is null before the first success.
     */
    private String summary;
    private ProgressCallback progressCallback;
    private final WelreVikLlmAbility llmAbility;

    public interface ProgressCallback {
        void onProgress(int progress, String message);
    }

    public MultiSummaryProcessor(Context context, WelreVikLlmAbility llmAbility, ProgressCallback progressCallback) {
        this.context = context;
        this.llmAbility = llmAbility;
        this.progressCallback = progressCallback;
    }

    public String getSummary() {
        return summary;
    }

    private void notifyProgress(int progress, String message) {
        if (progressCallback != null) {
            progressCallback.onProgress(progress, message);
        }
    }

    /**
     * Blocks for up to 30 minutes, so it must be called off the main thread. If there is no
     * network and toasts are requested, it shows a toast and returns without setting summary or
     * throwing. Without toasts it tries the workflow anyway.
     */
    public void runSummaryMultiThread(String taskId, boolean isNeedShowToast, List<RecordJsAsrMapData> data) {
        Gson gson = new GsonBuilder().create();
        // The whole list is sent as a single JSON array string.
        String asrFullText = gson.toJson(data);
        NotePadLog.info(TAG, "runSummaryMultiThread start");
        // A count of one means the first terminal event (completed, failed or onError) releases
        // the waiting thread.
        CountDownLatch latch = new CountDownLatch(1);
        // The listener may run on another thread, so results are passed back through atomic
        // references. The latch's countDown and await make those writes visible to this thread.
        AtomicReference<String> markdownRef = new AtomicReference<>();
        AtomicReference<Boolean> successRef = new AtomicReference<>(false);
        AtomicReference<String> errorCodeRef = new AtomicReference<>();
        AtomicReference<String> errorMsgRef = new AtomicReference<>();
        AtomicReference<ErrorInfo> errorInfoRef = new AtomicReference<>();
        Bundle params = new Bundle();
        boolean networkConnected = NetworkUtil.isNetworkConnected(context);
        NotePadLog.info(TAG, "runSummaryMultiThread  isNeedShowToast = " + isNeedShowToast);
        if (!networkConnected && isNeedShowToast) {
            NotePadLog.info(TAG, "runSummaryMultiThread is not net work");
            new Handler(Looper.getMainLooper()).post(this::showNetworkError);
            return;
        }
        // Passes an empty Bundle. The result arrives only through the listener, never as a return
        // value.
        llmAbility.executeMeetingSummaryWorkflowByTask(
                taskId,
                asrFullText,
                "note.app.mobile",
                "doubao-seed-1-6-251015",
                params,
                new EventListener<MeetingWorkflowResult>() {
                    @Override
                    public void onEvent(MeetingWorkflowResult result) {
                        // Events with no type, and types other than the three below, are ignored.
                        if (result == null || TextUtils.isEmpty(result.getType())) {
                            return;
                        }
                        String type = result.getType();
                        if ("progress".equals(type)) {
                            int progress = result.getProgress();
                            String message = result.getMessage() != null ? result.getMessage() : "Minutes are being generated...";
                            dispatchProgress(progress, message);
                        } else if ("completed".equals(type)) {
                            // A completed event with null markdown stores an empty string, which
                            // the check after the wait treats as failure.
                            String markdown = result.getMarkdown() != null ? result.getMarkdown() : "";
                            markdownRef.set(markdown);
                            successRef.set(true);
                            String message = result.getMessage() != null ? result.getMessage() : "The meeting minutes have been generated!";
                            dispatchProgress(100, message);
                            latch.countDown();
                        } else if ("failed".equals(type)) {
                            String errorCode = result.getErrorCode();
                            // Prefers the error message and falls back to the general message when
                            // the error message is empty.
                            String errorMsg = !TextUtils.isEmpty(result.getErrorMsg()) ? result.getErrorMsg() : result.getMessage();
                            errorCodeRef.set(errorCode);
                            errorMsgRef.set(errorMsg);
                            NotePadLog.error(TAG, "workflow failed, code=" + errorCode + ", msg=" + errorMsg);
                            String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : "Failed to generate meeting minutes";
                            dispatchProgress(result.getProgress(), message);
                            successRef.set(false);
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        errorInfoRef.set(errorInfo);
                        String msg = errorInfo != null ? errorInfo.getErrorMessage() : "unknown";
                        // The HTTP status code is stored as the error code. mapErrorCode later
                        // turns a short code such as "500" into 100500.
                        String errorCode = errorInfo != null ? errorInfo.getHttpStatusCode() : null;
                        errorCodeRef.set(errorCode);
                        errorMsgRef.set(msg);
                        NotePadLog.error(TAG, "executeMeetingSummaryWorkflowByTask onError: httpStatusCode=" +
                                (errorCode != null ? errorCode : "null") + ", msg=" + msg);
                        successRef.set(false);
                        latch.countDown();
                    }
                });

        try {
            boolean completed = latch.await(30L, TimeUnit.MINUTES);
            if (!completed) {
                NotePadLog.error(TAG, "runSummaryMultiThread workflow timeout on client side");
                // compareAndSet keeps any code or message already recorded and only fills in the
                // local one when nothing was set.
                errorCodeRef.compareAndSet(null, "LOCAL_TIMEOUT");
                errorMsgRef.compareAndSet(null, "Meeting minutes generation timed out. Please try again later.");
                successRef.set(false);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            NotePadLog.error(TAG, "runSummaryMultiThread interrupted: " + e.getMessage());
            errorCodeRef.compareAndSet(null, "LOCAL_INTERRUPTED");
            errorMsgRef.compareAndSet(null, "The generation of meeting minutes has been interrupted. Please try again.");
            successRef.set(false);
        }

        // Success needs both the flag and non-empty markdown.
        if (Boolean.TRUE.equals(successRef.get()) && !TextUtils.isEmpty(markdownRef.get())) {
            this.summary = formatMarkdown(markdownRef.get());
        } else {
            String errorCode = errorCodeRef.get();
            String errorMsg = errorMsgRef.get();
            // mapErrorCode turns the string code into a number before it is reported.
            NotePadReporter.reportAigcFailure(10,
                    mapErrorCode(errorCode));
            ErrorInfo errorInfo = errorInfoRef.get();
            // 工作流被中断时不弹提示
            if (!"LOCAL_INTERRUPTED".equals(errorCode) && isNeedShowToast) {
                showErrorToast(errorCode, errorMsg, errorInfo);
            }
            // The exception carries the raw workflow message when there is one, otherwise the
            // localized generic text.
            String friendly = TextUtils.isEmpty(errorMsg) ? mapWorkflowErrorMessage(errorCode, null, errorInfo) : errorMsg;
            throw new RuntimeException(friendly);
        }
    }

    /**
     * Takes the last six characters as a number when they are all digits. For example,
     * "ICS-100019" gives 100019 and "HISP-101101101021" gives 101021. "LOCAL_TIMEOUT" ends in
     * "IMEOUT" and codes shorter than six characters give 100500. A null or empty code gives -1.
     */
    private int mapErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return -1;
        }
        int length = errorCode.length();
        if (length >= 6) {
            String suffix = errorCode.substring(length - 6, length);
            if (suffix.matches("\\d{6}")) {
                return Integer.parseInt(suffix);
            }
        }
        return 100500;
    }

    private void showNetworkError() {
        ToastUtil.getInstance().showToastById(context, R.string.toast_network_error);
    }

    private void showErrorToast(String errorCode, String errorMsg, ErrorInfo errorInfo) {
        if (context == null) {
            return;
        }
        String displayMsg = mapWorkflowErrorMessage(errorCode, errorMsg, errorInfo);
        // Posted to the main looper because this runs on the blocked worker thread.
        new Handler(Looper.getMainLooper()).post(() -> showToast(displayMsg));
    }

    private void showToast(String message) {
        ToastUtil.getInstance().showToastText(context, message);
    }

    /**
     * Only "HISP-101101101021" gets its own text. Every other case returns the generic
     * server-error string, including a null code and any "ICS-" code. errorMsg and errorInfo are
     * only logged.
     */
    private String mapWorkflowErrorMessage(String errorCode, String errorMsg, ErrorInfo errorInfo) {
        // 将各类错误转换成用户可见的文案
        if (!TextUtils.isEmpty(errorMsg)) {
            NotePadLog.error(TAG, "mapWorkflowErrorMessage: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
        }
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getErrorMessage())) {
            NotePadLog.error(TAG, "mapWorkflowErrorMessage: errorInfo=" + errorInfo.getErrorMessage());
        }
        if (!TextUtils.isEmpty(errorCode)) {
            switch (errorCode) {
                case "ICS-100019":
                    return HnNotePadApplication.getAppContext().getString(R.string.toast_server_error);
                case "HISP-101101101021":
                    return HnNotePadApplication.getAppContext().getString(R.string.toast_llm_law_error);
                default:
                    if (errorCode.startsWith("ICS-")) {
                        return HnNotePadApplication.getAppContext().getString(R.string.toast_server_error);
                    }
                    break;
            }
        }
        return HnNotePadApplication.getAppContext().getString(R.string.toast_server_error);
    }

    /**
     * Trailing whitespace is stripped only from list-item lines such as "- item  " or "2. step ",
     * so trailing spaces on other lines stay as they are.
     */
    private static String trimTrailingSpaces(String line) {
        if (!line.matches("^\\s*(?:[-*+]\\s+|\\d+\\.\\s+).*$")) {
            return line;
        }
        return line.replaceAll("\\s+$", "");
    }

    private static String trimLines(String markdown) {
        // The -1 limit keeps trailing empty strings, so the joined result has the same number of
        // lines as the input.
        return Arrays.stream(markdown.split("\n", -1))
                .map(MultiSummaryProcessor::trimTrailingSpaces)
                .collect(Collectors.joining("\n"));
    }

    /**
     * Walks the lines while tracking whether it is inside a fenced code block. Outside fences,
     * table rows are trimmed. The first row that follows a list item gets two extra newlines, so
     * "- a" then "| x | y |" becomes "- a", two empty lines, then the row. Other lines are copied
     * unchanged.
     */
    private static String normalizeMarkdown(String markdown) {
        String[] lines = markdown.split("\n", -1);
        StringBuilder builder = new StringBuilder();
        boolean inCodeBlock = false;
        String previousNonEmptyLine = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();

            // A fence line toggles the block state and clears previousNonEmptyLine, so a table
            // directly after a fence never gets the extra blank lines.
            if (trimmed.startsWith("```") || trimmed.startsWith("~~~")) {
                inCodeBlock = !inCodeBlock;
                builder.append(line);
                // No newline is added after the last element, which keeps the line count equal to
                // the input's.
                if (i != lines.length - 1) {
                    builder.append('\n');
                }
                previousNonEmptyLine = null;
                continue;
            }

            // Inside a code block lines are copied verbatim and previousNonEmptyLine is not
            // updated.
            if (!inCodeBlock) {
                if (trimmed.startsWith("|") && trimmed.indexOf('|', 1) != -1) {
                    // drop leading spaces for table rows
                    line = trimmed;
                    // ensure there's an empty line before table if previous is a list item
                    if (previousNonEmptyLine != null && previousNonEmptyLine.matches("([-*+]\\s+.+|\\d+\\.\\s+.+)")) {
                        builder.append("\n\n");
                    }
                }
                // Blank lines do not reset the tracking, so a list item followed by blank lines
                // still triggers the extra spacing before a table.
                if (!trimmed.isEmpty()) {
                    previousNonEmptyLine = trimmed;
                }
            }

            builder.append(line);
            if (i != lines.length - 1) {
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * Normalization runs first, and trimming of list lines runs on its output.
     */
    private static String formatMarkdown(String markdown) {
        return trimLines(normalizeMarkdown(markdown));
    }

    /**
     * Calls the callback directly on whichever thread delivered the workflow event.
     */
    private void dispatchProgress(int progress, String message) {
        notifyProgress(progress, message);
    }
}
