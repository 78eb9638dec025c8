/*
 * Runs one AI bookmark-generation pass: it preprocesses the note's PDF pages into text, posts a
 * model task, streams partial output to the view, and on finish parses the final text into
 * AIGCBookmark items for the listener. Progress lives in state, which startAigc, the preprocess
 * callback, stopAigc and the result callback all read and write. The values are PREPARING while
 * preprocessing, RUNNING once the task is posted, CONFIRMING after a non-empty parse, FAIL on
 * errors, and IDLE after a cancel or a preprocessing failure. setOnAIGCFinishListener and setPages
 * need to come before startAigc, since outcomes are reported only through that listener.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

import java.util.List;
import java.util.UUID;

/**
 * AIGC书签自动化生成业务编排类
 */
public class BookmarkAigcManager {
    private static final String TAG = "BookmarkAIGCManager";
    private BookmarkManager.AigcFinishListener finishListener;
    private BookmarkTextPreprocessor preprocessor;
    private BaseFragment sessionHelper;
    private String noteId;
    /**
     * Raw streamed chunks of the current run, cleared when each run starts; only the complete text
     * is parsed, in onFinish.
     */
    private StringBuilder resultBuffer = new StringBuilder();
    /**
     * Data type of the current run, taken from the preprocess callback. Only 1 and 2 lead to a
     * parse, and the success path sets it back to 4.
     */
    private int aigcTaskType = 4;
    private OutlineAigcTask currentTask;
    private AigcState state = AigcState.IDLE;
    private AIGCBookmarkViewController viewHelper;
    private AIGCBookmarkParser bookmarkParser;

    /**
     * AIGC模块状态定义
     */
    public enum AigcState {
        PREPARING, RUNNING, IDLE, CONFIRMING, CANCELING, FAIL
    }

    private final ResultCallback2 resultCallback = new ResultCallback2() {
        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error(TAG, "onResult result == null");
                return;
            }
            String data = result.getPayload();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The raw chunk is buffered, while the copy shown has every '>' and '#' removed; for
            // example '## Intro' is shown as ' Intro'.
            resultBuffer.append(data);
            String showData = data.replace(">", "").replace("#", "");
            // View updates are posted to the main thread, so the thread this callback runs on does
            // not matter to the view.
            ThreadManager.getInstance().runOnMainThread(() -> appendStreamText(showData));
        }

        @Override
        public void onFinish(TaskResult2 result) {
            // Any exception while handling the result ends the run as FAIL with onFailed(1),
            // instead of propagating into the AIGC callback.
            try {
                generationResultsProcess(result);
            } catch (Exception e) {
                NotePadLog.error(TAG, "onFinish throw exception "
                        + " e=" + e.getMessage());
                state = AigcState.FAIL;
                if (finishListener != null) {
                    finishListener.onFailed(1);
                }
            }
        }

        private void appendStreamText(String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            viewHelper.appendText(text);
        }
    };

    public BookmarkAigcManager(Context context, String noteId) {
        this.noteId = noteId;
        viewHelper = new AIGCBookmarkViewController(this);
        preprocessor = new BookmarkTextPreprocessor(context, noteId);
        sessionHelper = new BaseFragment();
        bookmarkParser = new AIGCBookmarkParser();
    }

    /**
     * 生成结果处理
     */
    private void generationResultsProcess(TaskResult2 result) {
        // Stops the streaming view first, whatever the outcome.
        viewHelper.stopAsync();
        // Without a listener nothing is reported and state keeps its current value.
        if (finishListener == null) {
            NotePadLog.error(TAG, "onFinish mOnAIGCFinishListener can not be null");
            return;
        }
        if (result == null) {
            state = AigcState.FAIL;
            finishListener.onFailed(1);
            NotePadReporter.reportAiGenerationResults(0, 1);
        } else if (result.getStatus() == TaskStatus.FAILED) {
            // A length-limit failure on a type 1 task is still used: the task's own input content
            // is parsed into bookmarks in place of model output.
            if (currentTask != null && aigcTaskType == 1
                    && result.getErrorType() == AigcErrorType.LENGTH_LIMIT) {
                deliverBookmarks(currentTask.getContent());
            } else {
                NotePadLog.error(TAG, "onFinish Status.FAILED");
                state = AigcState.FAIL;
                finishListener.onFailed(1);
                NotePadReporter.reportAiGenerationResults(0, 2);
            }
        } else if (result.getStatus() == TaskStatus.SUCCESS) {
            // The whole buffered output is searched for the output markers; a missing or empty
            // section counts as a failure.
            String resultData = resultBuffer.toString();
            NotePadLog.info(TAG, "onFinish Status.SUCCESS");
            String text = extractOutputText(resultData);
            if (TextUtils.isEmpty(text)) {
                state = AigcState.FAIL;
                finishListener.onFailed(1);
                NotePadReporter.reportAiGenerationResults(0, 1);
                return;
            }
            if (aigcTaskType == 1
                    || aigcTaskType == 2) {
                deliverBookmarks(text);
            } else {
                NotePadLog.info(TAG, "onFinish aigcTaskType error ");
                state = AigcState.FAIL;
                finishListener.onFailed(1);
                NotePadReporter.reportAiGenerationResults(0, 3);
            }
            // Reset only on this path; the other branches keep the previous type.
            aigcTaskType = 4;
        } else {
            NotePadLog.error(TAG, "onFinish Status unknown");
            if (finishListener != null) {
                state = AigcState.FAIL;
                finishListener.onFailed(1);
                NotePadReporter.reportAiGenerationResults(0, 1);
            }
        }
    }

    /**
     * 回调到前端处理
     */
    private void deliverBookmarks(String text) {
        // An empty parse result is treated as a failure, so CONFIRMING is reached only with at
        // least one bookmark.
        List<AIGCBookmark> bookmarks = bookmarkParser.parse(text);
        if (finishListener != null) {
            if (!CollectionUtils.isEmpty(bookmarks)) {
                state = AigcState.CONFIRMING;
                finishListener.onSuccess(bookmarks);
                NotePadReporter.reportAiGenerationResults(1, -1);
            } else {
                state = AigcState.FAIL;
                finishListener.onFailed(1);
                NotePadReporter.reportAiGenerationResults(0, 3);
            }
        }
    }

    private int generateTaskId() {
        // 32-bit hashCode of a random UUID string with its dashes replaced, giving each task a new
        // id.
        return UUID.randomUUID().toString().replace("-", "$").hashCode();
    }

    private String extractOutputText(String text) {
        String OUTPUT_START = "...output start...";
        String OUTPUT_END = "...output end...";
        // Takes the last start marker and the first end marker after it, then trims. For example,
        // 'a...output start... B1 ...output end...' gives 'B1'. If either marker is missing the
        // result is null.
        int start = text.lastIndexOf(OUTPUT_START);
        if (start == -1) {
            return null;
        }
        start += OUTPUT_START.length();
        int end = text.indexOf(OUTPUT_END, start);
        if (end == -1) {
            return null;
        }
        return text.substring(start, end).trim();
    }

    /**
     * The privacy page's name for isAigcAvailable: the AI bookmark is offered where AIGC is.
     */
    public static boolean isAiBookmarkSupported(Context context) {
        return isAigcAvailable(context);
    }

    /**
     * 获取AIGC功能可用性
     */
    public static boolean isAigcAvailable(Context context) {
        int screenType = CommonUtils2.getScreenType(context);
        // True only when isNonChinaRegion is false and the screen type is 1 or 2.
        return !CommonUtils2.isNonChinaRegion()
                && (screenType == 2
                || screenType == 1);
    }

    public AigcState getState() {
        return state;
    }

    /**
     * 释放AIGC资源状态
     */
    public void release() {
        NotePadLog.info(TAG, "release");
        // Cancels any running or preparing work first, so the listener may receive onCancel during
        // or after release.
        stopAigc();
        if (currentTask != null) {
            currentTask = null;
        }
    }

    public void bindViews(VideoView videoView, AIGCTextStreamingView textStreamingView, View coverView, ImageView aigcIconView) {
        viewHelper.bind(videoView, textStreamingView, coverView, aigcIconView);
    }

    public void setAIGCState(AigcState state) {
        // Replaces the state with no other effect; the next stopAigc call or callback acts on the
        // value set here.
        this.state = state;
    }

    public void setOnAIGCFinishListener(BookmarkManager.AigcFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * 设置预处理PDF书页
     */
    public void setPages(List<PdfPageState> pdfPages) {
        preprocessor.setEntityPages(pdfPages);
    }

    /**
     * 开始AIGC自动提取书签业务
     */
    public void startAigc() {
        state = AigcState.PREPARING;
        // Clearing the buffer here keeps an earlier run's output from being parsed again.
        resultBuffer.setLength(0);
        preprocessor.preprocess(new BookmarkTextPreprocessor.PreprocessCallback() {
            @Override
            public void onResult(String processedContent, int processedType) {
                // During preprocessing, stopAigc only marks CANCELING; the cancel is completed
                // here when the preprocessor reports back.
                if (state == AigcState.CANCELING) {
                    viewHelper.stopAsync();
                    state = AigcState.IDLE;
                    if (finishListener != null) {
                        finishListener.onCancel();
                    }
                } else if (!TextUtils.isEmpty(processedContent)) {
                    aigcTaskType = processedType;
                    if (processedType == 1) {
                        currentTask = new OutlineAigcTask(noteId, "note-bookmark-pdf-outline-glm",
                            processedContent, generateTaskId());
                    } else if (processedType == 2) {
                        currentTask = new OutlineAigcTask(noteId, "note-bookmark-text-glm",
                            processedContent, generateTaskId());
                    } else if (processedType == 3) {
                        NotePadLog.error(TAG, "error onPreprocessFinish: AIGC_PROCESSED_DATA_TYPE_3");
                        currentTask = null;
                    } else {
                        NotePadLog.error(TAG, "error onPreprocessFinish: unknown type");
                        currentTask = null;
                    }
                    // For types 3 or unknown, no task is posted and the run ends as failed.
                    if (currentTask == null) {
                        viewHelper.stopAsync();
                        state = AigcState.IDLE;
                        if (finishListener != null) {
                            finishListener.onFailed(2);
                        }
                        return;
                    }
                    // Only after this point can stopAigc cancel the task by its key.
                    AigcAgent.getInstance().postTask(currentTask, resultCallback);
                    state = AigcState.RUNNING;
                } else {
                    NotePadLog.error(TAG, "onPreprocessFinish: process failure");
                    viewHelper.stopAsync();
                    state = AigcState.IDLE;
                    if (finishListener != null) {
                        finishListener.onFailed(2);
                        NotePadReporter.reportAiGenerationResults(0, 0);
                    }
                }
            }
        });
        // The streaming display starts at once, alongside preprocessing, rather than waiting for
        // the callback.
        startStreaming();
    }

    /**
     * 开始AIGC结果流式展示
     */
    public void startStreaming() {
        viewHelper.showCoverThenPlay();
    }

    /**
     * 停止AIGC书签自动提取业务
     */
    public void stopAigc() {
        // RUNNING cancels the posted task and reports onCancel at once. PREPARING hands the cancel
        // to the preprocess callback through CANCELING. Any other state only logs.
        if (state == AigcState.RUNNING && currentTask != null) {
            AigcAgent.getInstance().cancelTaskByKey2(currentTask.getTaskKey());
            viewHelper.stopAsync();
            state = AigcState.IDLE;
            if (finishListener != null) {
                finishListener.onCancel();
            }
        } else if (state == AigcState.PREPARING) {
            state = AigcState.CANCELING;
            preprocessor.cancel();
        } else {
            NotePadLog.error(TAG, "stopAIGC: currentState is IDLE");
        }
    }
}
