/*
 * Produces a chapter overview by splitting the ASR content list into character-bounded chunks and
 * requesting every chunk from the model in parallel on an eight-thread pool, with starts staggered
 * 200 ms apart. Each chunk's streamed payload passes through a recall session, whose output is
 * pushed character by character into that chunk's own queue and ended by CHUNK_END_MARKER,
 * optionally preceded by a ChunkErrorMarker. One aggregation task drains those queues in chunk
 * order into mergedQueue and finishes with STREAM_END_MARKER. Meanwhile start, on the calling
 * thread, drains mergedQueue into a StreamResultForwarder that reports the whole text once. cancel
 * sets the shared volatile flag and interrupts the pool.
 */
package com.hihonor.notes.aigc.overview;

import android.text.TextUtils;

import task.AiTask;

import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StreamingChapterOverviewWorkflow {
    /**
     * 调用大模型请求主数据
     */
    final AiTask requestParams;
    /**
     * 输入数据——调用大模型的输入文本
     */
    final ChapterOverviewData llmSource;
    /**
     * ai结果回调监听
     */
    final MeetingSummaryManager.Callback2 resultListener;

    final ExecutorService executor;
    final String key;

    // 逐字输出时每个字符之间的延时
    private final long chunkDelayMs;
    // 归并完成后，是否将剩余内容缓存并一次性输出
    private final boolean emitFirstChunkEarly;

    /**
     * These sentinels are compared by identity. As plain Objects they can never equal a queued
     * Character, so end-of-chunk and end-of-stream stay distinct from text.
     */
    private static final Object CHUNK_END_MARKER = new Object();
    private static final Object STREAM_END_MARKER = new Object();

    /**
     * A queue item standing for a failed chunk. The aggregator forwards it and stops, and
     * streamMerged turns it into an OverviewException carrying this error type.
     */
    public static class ChunkErrorMarker {
        final AigcErrorType errorType;

        public ChunkErrorMarker(AigcErrorType errorType) {
            this.errorType = errorType;
        }
    }

    /**
     * Carries an AigcErrorType to StreamResultForwarder.onError, which falls back to UNKNOWN for
     * any other Throwable.
     */
    public static class OverviewException extends Exception {
        private final AigcErrorType errorType;

        public OverviewException(AigcErrorType errorType, String message) {
            super(message);
            this.errorType = errorType;
        }

        public AigcErrorType getErrorType() {
            return errorType;
        }
    }

    public interface OverviewStreamListener {
        void onText(String key);

        void onComplete();

        void onError(Throwable e);
    }

    /**
     * Collects every character streamed by streamMerged and hands the full text to Callback2 in a
     * single onCompleted call. Once the workflow is canceled, text and completion are dropped, but
     * onError still reports, always with code 0.
     */
    public static class StreamResultForwarder implements OverviewStreamListener {
        private final StreamingChapterOverviewWorkflow workflow;
        private final MeetingSummaryManager.Callback2 listener;
        private final StringBuilder builder = new StringBuilder();

        public StreamResultForwarder(StreamingChapterOverviewWorkflow workflow, MeetingSummaryManager.Callback2 listener) {
            this.workflow = workflow;
            this.listener = listener;
        }

        @Override
        public void onText(String key) {
            if (workflow.canceled) {
                return;
            }
            builder.append(key);
        }

        @Override
        public void onComplete() {
            if (workflow.canceled) {
                return;
            }
            listener.onCompleted(workflow.key, builder.toString());
        }

        @Override
        public void onError(Throwable e) {
            AigcErrorType errorType = AigcErrorType.UNKNOWN;
            if (e instanceof OverviewException) {
                errorType = ((OverviewException) e).getErrorType();
            }
            listener.onFailed(workflow.key, 0, e.getMessage(), errorType);
        }
    }

    /**
     * Enqueues the text one boxed Character at a time so the consumer can emit it character by
     * character. Null or empty text adds nothing. An interrupt stops the loop, leaving the rest
     * unqueued, and restores the interrupt flag.
     */
    private void pushText(BlockingQueue<Object> queue, String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        try {
            for (int i = 0; i < key.length(); i++) {
                queue.put(key.charAt(i));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Swallows an interrupt but restores the thread's interrupt flag, so later blocking calls on
     * that thread still notice it.
     */
    private void putQuietly(BlockingQueue<Object> queue, Object value) {
        try {
            queue.put(value);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void appendPart(StringBuilder builder, Object part) {
        if (part instanceof Character) {
            builder.append((Character) part);
        } else {
            builder.append(String.valueOf(part));
        }
    }

    /**
     * Written by cancel and read by the pool tasks, the request callbacks and the consumer loop on
     * other threads, hence volatile so each sees the change without locking.
     */
    volatile boolean canceled = false;

    /**
     * Each instance creates its own fixed pool of eight threads, which runs the chunk tasks and
     * the aggregation task submitted by start.
     */
    public StreamingChapterOverviewWorkflow(String key,
                                            AiTask requestParams, ChapterOverviewData llmSource,
                                            MeetingSummaryManager.Callback2 resultListener,
                                            long chunkDelayMs,
                                            boolean emitFirstChunkEarly) {
        this.key = key;
        this.requestParams = requestParams;
        this.llmSource = llmSource;
        this.resultListener = resultListener;
        this.chunkDelayMs = chunkDelayMs;
        this.emitFirstChunkEarly = emitFirstChunkEarly;
        this.executor = Executors.newFixedThreadPool(8);
    }

    /**
     * Staggers request starts: chunk index i sleeps i × 200 ms, so four chunks begin at 0, 200,
     * 400 and 600 ms. An interrupted sleep falls straight through to the worker. The index is
     * passed on 1-based, for logging.
     */
    private void runChunkWithDelay(int chunkIndex, int everySize, List<AsrJsonContentForLlm> chunk, BlockingQueue<Object> hight) {
        long delay = chunkIndex * 200L;
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        runChunkWorker(chunkIndex + 1, everySize, chunk, hight);
    }

    private void runAggregation(List<BlockingQueue<Object>> chunkQueueHighList) {
        aggregateChunks(chunkQueueHighList, mergedQueue);
    }

    /**
     * Each character goes to onText on its own, followed by the per-character delay. A
     * non-Character item is split into its characters so it trickles out the same way.
     */
    private void emitChar(OverviewStreamListener resultListener, Object result) {
        if (result instanceof Character) {
            resultListener.onText(String.valueOf((Character) result));
            sleepBetweenChunks();
        } else {
            String text = String.valueOf(result);
            for (int i = 0; i < text.length(); i++) {
                resultListener.onText(String.valueOf(text.charAt(i)));
                sleepBetweenChunks();
            }
        }
    }

    /**
     * Hand-off between the aggregation task, its only producer, and the streamMerged loop on
     * start's thread. It is unbounded, so the aggregator never waits on a slow consumer.
     */
    private final BlockingQueue<Object> mergedQueue = new LinkedBlockingQueue<>();

    /**
     * Every exit path ends by putting CHUNK_END_MARKER on this chunk's queue, because the
     * aggregator keeps polling that queue until it sees one or an error marker. The early returns
     * below post it directly, and onFinish posts it in its finally block.
     */
    private void runChunkWorker(
            int chunkIndex,
            int totalChunks,
            List<AsrJsonContentForLlm> chunk,
            BlockingQueue<Object> chunkQueue) {
        if (canceled) {
            NotePadLog.warn("StreamingChapterOverviewWorkflow", "runChunkWorker canceled, index=" + chunkIndex);
            putQuietly(chunkQueue, CHUNK_END_MARKER);
            return;
        }
        if (chunk == null || chunk.isEmpty()) {
            NotePadLog.warn("StreamingChapterOverviewWorkflow", "runChunkWorker empty chunk, index=" + chunkIndex);
            putQuietly(chunkQueue, CHUNK_END_MARKER);
            return;
        }

        String srcDataChunk = JsonUtil2.toJson(chunk);
        NotePadLog.info("StreamingChapterOverviewWorkflow",
                "runChunkWorker[" + chunkIndex + "/" + totalChunks + "], srcDataChunk length=" + srcDataChunk.length());

        OutlineTask task = new OutlineTask(
                requestParams.getNoteId(),
                key,
                requestParams.getTemplateId(),
                srcDataChunk, 0);

        Map asrIdTimeMap = llmSource.getAsrIdTimeMap();

        // The recall session receives the raw streamed payloads, and its listener pushes both
        // plain content and recall tags into this chunk's queue in the order it receives them.
        ChapterOverviewRecallSession recallSession = new ChapterOverviewRecallSession();
        RecallResultListener listener = new RecallResultListener() {
            @Override
            public void onResult(String content) {
                pushText(chunkQueue, content);
            }

            @Override
            public void onRecallTag(String recallTag) {
                pushText(chunkQueue, recallTag);
            }
        };
        recallSession.beginRecall(listener, asrIdTimeMap);

        // Payloads that arrive after cancel, or that are empty, are dropped. A failure while
        // feeding the recall session is only logged, so one bad payload does not end the chunk.
        ChapterOverviewLlmRequester.startOverviewStreamWithText(task, srcDataChunk, new ResultCallback2() {
            @Override
            public void onResult(TaskResult2 result) {
                if (result == null || canceled) {
                    return;
                }
                String flow = result.getPayload();
                if (TextUtils.isEmpty(flow)) {
                    return;
                }
                try {
                    recallSession.feedRecallContent(flow);
                } catch (Throwable exp) {
                    NotePadLog.error("StreamingChapterOverviewWorkflow",
                            "chunk[" + chunkIndex + "] preprocessPartialResult error: " + exp.getMessage());
                }
            }

            // A null or FAILED result queues a ChunkErrorMarker ahead of the end marker, so the
            // aggregator forwards the error. The canceled return still runs the finally. endRecall
            // runs before the end marker is queued, so anything the session pushes while ending
            // lands inside this chunk.
            @Override
            public void onFinish(TaskResult2 finalResult) {
                try {
                    if (canceled) {
                        NotePadLog.warn("StreamingChapterOverviewWorkflow",
                                "onFinish but canceled, chunkIndex=" + chunkIndex);
                        return;
                    }
                    if (finalResult == null) {
                        NotePadLog.error("StreamingChapterOverviewWorkflow",
                                "onFinish result == null, chunkIndex=" + chunkIndex);
                        putQuietly(chunkQueue, new ChunkErrorMarker(AigcErrorType.UNKNOWN));
                        return;
                    }

                    if (finalResult.getStatus() == TaskStatus.FAILED) {
                        NotePadLog.error("StreamingChapterOverviewWorkflow",
                                "onFinish FAILED, chunkIndex=" + chunkIndex
                                        + ", errorType=" + finalResult.getErrorType());
                        putQuietly(chunkQueue, new ChunkErrorMarker(finalResult.getErrorType()));
                    } else {
                        NotePadLog.info("StreamingChapterOverviewWorkflow",
                                "onFinish SUCCESS, chunkIndex=" + chunkIndex);
                    }
                } finally {
                    try {
                        recallSession.endRecall();
                    } catch (Throwable exp) {
                        NotePadLog.error("StreamingChapterOverviewWorkflow",
                                "chunk[" + chunkIndex + "] endRecallProcess error: " + exp.getMessage());
                    }
                    putQuietly(chunkQueue, CHUNK_END_MARKER);
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the merged stream ends, fails or is canceled. The catch
     * reports to the Callback2 field, because the local StreamResultForwarder is scoped to the try
     * block. The finally shuts the pool down without interrupting tasks still running.
     */
    public void start() {
        try {
            NotePadLog.info("StreamingChapterOverviewWorkflow", "start workflow, key=" + key);

            if (canceled) {
                NotePadLog.warn("StreamingChapterOverviewWorkflow", "start but already canceled");
                return;
            }

            List<AsrJsonContentForLlm> llmList = llmSource.getLlmContentList();
            if (llmList == null || llmList.isEmpty()) {
                NotePadLog.error("StreamingChapterOverviewWorkflow", "llmList is empty");
                resultListener.onFailed(key, 0, "llmList empty", AigcErrorType.INVALID_PARAMETER);
                return;
            }

            // --- 1. 按内容长度分片 ----------------
            final int maxCharsPerChunk = 6000;
            final int minLastChunkChars = 2000;
            // A chunk is closed before it would exceed 6000 content characters, and a final chunk
            // under 2000 is folded into the one before it.
            List<List<AsrJsonContentForLlm>> chunks = splitByContentChars(llmList, maxCharsPerChunk, minLastChunkChars);
            NotePadLog.info("StreamingChapterOverviewWorkflow", "splitByContentChars, chunk size=" + chunks.size());

            if (chunks.isEmpty()) {
                resultListener.onFailed(key, 0, "chunks empty", AigcErrorType.INVALID_PARAMETER);
                return;
            }
            // One queue per chunk, created before any task is submitted, so the aggregator can
            // read them by chunk position.
            final int everySize = chunks.size();
            List<BlockingQueue<Object>> chunkQueueHighList = new ArrayList<>();
            //对应的等待队列
            for (int i = 0; i < everySize; i++) {
                chunkQueueHighList.add(new LinkedBlockingQueue<>());
            }
            // --- 2. 为每个 chunk 启动一个增量推送线程 ----

            for (int i = 0; i < everySize; i++) {
                final int index = i;
                final List<AsrJsonContentForLlm> chunk = chunks.get(i);
                final BlockingQueue<Object> hight = chunkQueueHighList.get(i);
                executor.submit(() -> runChunkWithDelay(index, everySize, chunk, hight));
            }

            // --- 3. 启动归并线程 ----
            Future<?> aggregateFuture = executor.submit(() -> runAggregation(chunkQueueHighList));

            // 最终结果回调：聚合完成后在这里拿完整 summaryText
            StreamResultForwarder resultListener = new StreamResultForwarder(this, this.resultListener);
            streamMerged(mergedQueue, aggregateFuture, resultListener);
        } catch (Throwable e) {
            NotePadLog.error("StreamingChapterOverviewWorkflow", "start exception: " + e.getMessage());
            resultListener.onFailed(key, 0, "exception: " + e.getMessage(), AigcErrorType.UNKNOWN);
        } finally {
            shutdownExecutor(false);
        }
    }

    /**
     * Polls with a 100 ms timeout so a cancel is noticed even while the queue stays empty. If
     * emitFirstChunkEarly is set, the first item seen after aggregation is done, and every item
     * after it, is held in builder and sent as one onText. With a 30 ms delay and 500 characters
     * left, that saves about 15 s of trickling. After an error marker, onError is called, held
     * text is dropped and onComplete is skipped.
     */
    private void streamMerged(BlockingQueue<Object> mergedQueue,
                              Future<?> aggregateFuture,
                              OverviewStreamListener resultListener)
            throws InterruptedException {
        StringBuilder builder = new StringBuilder();
        boolean afterFirstChunk = false;
        boolean errorOccurred = false;

        NotePadLog.info("StreamingChapterOverviewWorkflow", "streamMerged start");

        while (!canceled) {
            Object result = mergedQueue.poll(100, TimeUnit.MILLISECONDS);
            if (result == null) {
                continue;
            }
            // 结束标记
            if (result == STREAM_END_MARKER) {
                break;
            }
            // 错误标记
            if (result instanceof ChunkErrorMarker) {
                AigcErrorType errorType = ((ChunkErrorMarker) result).errorType;
                resultListener.onError(new OverviewException(errorType, "chunk failed"));
                errorOccurred = true;
                break;
            }
            if (afterFirstChunk) {
                appendPart(builder, result);
                continue;
            }
            // isDone turns true only after the aggregation task has returned, having queued its
            // end marker, so every remaining item is already in mergedQueue when buffering starts.
            boolean ofDone = (aggregateFuture != null && aggregateFuture.isDone());
            if (emitFirstChunkEarly && ofDone) {
                appendPart(builder, result);
                afterFirstChunk = true;
                continue;
            }
            emitChar(resultListener, result);
        }
        // 正常完成：补发剩余内容
        if (!canceled && !errorOccurred) {
            if (builder.length() > 0) {
                resultListener.onText(builder.toString());
            }
        }

        if (!canceled && !errorOccurred) {
            resultListener.onComplete();
        }
        NotePadLog.info("StreamingChapterOverviewWorkflow",
                "streamMerged end, canceled=" + canceled + ", errorOccurred=" + errorOccurred
                        + ", tailLen=" + builder.length());
    }

    /**
     * Drains chunk queues strictly in order: chunk 1's queue is read to its end marker before
     * chunk 2's is touched. Later chunks therefore buffer in their own queues, and output order
     * matches chunk order even though the requests run in parallel. An error marker is forwarded
     * and stops the loop, leaving later queues unread, while an interrupt stops it without one.
     * The finally queues STREAM_END_MARKER after whatever was forwarded.
     */
    private void aggregateChunks(List<BlockingQueue<Object>> chunkQueueList, BlockingQueue<Object> queue) {
        final int totalChunks = chunkQueueList.size();
        NotePadLog.info("StreamingChapterOverviewWorkflow", "aggregateChunks start, totalChunks=" + totalChunks);
        boolean errorOccurred = false;
        try {
            for (int i = 0; i < totalChunks; i++) {
                if (canceled) {
                    break;
                }
                BlockingQueue<Object> chunkQueue = chunkQueueList.get(i);
                while (!canceled) {
                    try {
                        Object v = chunkQueue.poll(100, TimeUnit.MILLISECONDS);
                        if (v == null) {
                            // 还在等这个 chunk，继续轮询即可
                            continue;
                        }
                        if (v instanceof ChunkErrorMarker) {
                            // 透传错误标记
                            putQuietly(queue, v);
                            errorOccurred = true;
                            break;
                        }
                        if (v == CHUNK_END_MARKER) {
                            // 这个 chunk 已完成；换下一个 chunk
                            break;
                        }

                        // 正常字符
                        putQuietly(queue, v);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        errorOccurred = true;
                        break;
                    }
                }
                if (errorOccurred) {
                    break;
                }
            }
        } finally {
            // 统一补一个结束标记
            putQuietly(queue, STREAM_END_MARKER);
            NotePadLog.info("StreamingChapterOverviewWorkflow",
                    "aggregateChunks end, canceled=" + canceled + ", errorOccurred=" + errorOccurred);
        }
    }

    /**
     * Graceful shutdown lets submitted tasks finish. The immediate form interrupts running tasks,
     * waking their sleeps and polls.
     */
    private void shutdownExecutor(boolean immediately) {
        if (immediately) {
            executor.shutdownNow();
        } else {
            executor.shutdown();
        }
    }

    /**
     * The flag is set before the pool is interrupted, so tasks woken by the interrupt already see
     * canceled and leave.
     */
    public void cancel() {
        canceled = true;
        NotePadLog.info("StreamingChapterOverviewWorkflow", "cancel workflow, key=" + key);
        shutdownExecutor(true);
    }

    /**
     * Applied per character by emitChar, and zero or negative disables it. An interrupted sleep
     * returns early with the flag restored.
     */
    private void sleepBetweenChunks() {
        if (chunkDelayMs <= 0) {
            return;
        }
        try {
            Thread.sleep(chunkDelayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Greedy packing in list order: an item joins the current chunk unless that chunk is non-empty
     * and the item would push it past maxCharsPerChunk. An item longer than the limit therefore
     * gets a chunk of its own. With lengths 4000, 3000 and 1500 and a 6000 limit, the chunks are
     * [4000] and [3000, 1500]. Null items are skipped, and null content counts as zero.
     */
    private List<List<AsrJsonContentForLlm>> splitByContentChars(List<AsrJsonContentForLlm> llmList,
                                                                 int maxCharsPerChunk,
                                                                 int minLastChunkChars) {
        List<List<AsrJsonContentForLlm>> chunks = new ArrayList<>();
        if (llmList == null || llmList.isEmpty()) {
            return chunks;
        }

        List<AsrJsonContentForLlm> current = new ArrayList<>();
        int currentLen = 0;
        int totalLen = 0;

        for (AsrJsonContentForLlm item : llmList) {
            if (item == null) {
                continue;
            }
            String content = item.getContent();
            int len = content != null ? content.length() : 0;
            totalLen += len;

            if (!current.isEmpty() && currentLen + len > maxCharsPerChunk) {
                chunks.add(current);
                NotePadLog.info("StreamingChapterOverviewWorkflow", "splitByContentChars finalize chunk #" + chunks.size()
                        + ", chunkLen=" + currentLen + ", maxCharsPerChunk=" + maxCharsPerChunk);
                current = new ArrayList<>();
                currentLen = 0;
            }
            // 将当前 JSON 项加入 current
            current.add(item);
            currentLen += len;
        }
        if (!current.isEmpty()) {
            chunks.add(current);
            NotePadLog.info("StreamingChapterOverviewWorkflow", "splitByContentChars finalize last chunk #" + chunks.size()
                    + ", chunkLen=" + currentLen + ", maxCharsPerChunk=" + maxCharsPerChunk);
        }
        // ---------- 尾块合并检查：如果最后一块太短，就合并到前一块 ------------
        if (chunks.size() >= 2) {
            // A short tail is merged even if the result exceeds the limit. Lengths 5000 then 1500
            // give [5000] and [1500], and since 1500 < 2000 they become one chunk of 6500. A lone
            // chunk is never merged.
            List<AsrJsonContentForLlm> lastChunk = chunks.get(chunks.size() - 1);
            int lastLen = totalContentLength(lastChunk);

            if (lastLen < minLastChunkChars) {
                List<AsrJsonContentForLlm> prevChunk = chunks.get(chunks.size() - 2);
                int prevLen = totalContentLength(prevChunk);
                NotePadLog.info("StreamingChapterOverviewWorkflow", "splitByContentChars last chunk too short: "
                        + "lastLen=" + lastLen
                        + ", prevLen=" + prevLen
                        + ", minLastChunkChars=" + minLastChunkChars
                        + " -> merge last into prev.");

                // 直接把 last 里的所有 item 追加到 prev 中
                prevChunk.addAll(lastChunk);
                // 再把 last chunk 从列表中移除
                chunks.remove(chunks.size() - 1);
            } else {
                NotePadLog.info("StreamingChapterOverviewWorkflow", "splitByContentChars last chunk length " + lastLen
                        + " >= minLastChunkChars " + minLastChunkChars + ", no merge.");
            }
        }
        // ---------- 合并结束 ----------
        NotePadLog.info("StreamingChapterOverviewWorkflow",
                "splitByContentChars done, chunkCount=" + chunks.size()
                        + ", totalContentLen=" + totalLen);
        return chunks;
    }

    /**
     * Sums content lengths with the same null rules as the split, so the tail check measures what
     * the split counted.
     */
    private int totalContentLength(List<AsrJsonContentForLlm> lastChunk) {
        if (lastChunk == null || lastChunk.isEmpty()) {
            return 0;
        }
        int len = 0;
        for (AsrJsonContentForLlm item : lastChunk) {
            if (item == null) {
                continue;
            }
            String content = item.getContent();
            if (content != null) {
                len += content.length();
            }
        }
        return len;
    }
}
