/*
 * Transcribes all resampled PCM pieces of one video, one after another, and merges their results.
 * The entry method finds the cache files for a video id and sorts them by numeric suffix. It
 * builds one VideoVoiceConvertRunnable per file, keeps them in a queue registered for that id, and
 * submits the first one to a single-thread executor. Each file's stop or error callback submits
 * the next one. Each result is shifted by 5000 ms per file position and stored per position. All
 * text from position 0 up to the current one is then rebuilt into a VideoVoiceItem and sent to the
 * caller.
 */
package com.hihonor.notes.note.videonote.voiceprocess.convert;

import android.content.Context;

import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.note.videonote.VideoVoiceItem;
import com.hihonor.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.notes.note.videonote.voiceprocess.entity.WordOffsetResult;
import com.hihonor.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class VideoVoiceSubTask {
    private static final String TAG = "VideoVoiceSubTask";
    /**
     * Maps a video id to its not-yet-started runnables. clearQueue removes an entry, and the entry
     * method replaces it.
     */
    private static final Map<String, LinkedList<VideoVoiceConvertRunnable>> VIDEO_RUNNABLE_QUEUE_MAP = new ConcurrentHashMap<>();

    /**
     * 转写任务线程池
     * 当前仅设定单线程任务, 任务队列为无界队列, 用于串行处理任务.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1,
            1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * 处理单个转写子任务结果的index值的计算方式
     *
     * @param nowIndex 当前转写结果的index
     * @param result   当前转写结果
     * @return 处理后的结果
     */
    private static SpeechRecognizerResult handleSubIndexResult(
            int nowIndex,
            SpeechRecognizerResult result
    ) {
        return handleSubIndexSecond(nowIndex, result);
    }

    /**
     * 根据子任务的index对转写结果及各词的偏移量进行修正
     *
     * @param nowIndex 当前转写结果的index
     * @param result   当前转写结果
     * @return 处理后的结果
     */
    private static SpeechRecognizerResult handleSubIndexSecond(int nowIndex, SpeechRecognizerResult result) {
        // The first file's offsets already match the video timeline.
        if (nowIndex == 0) {
            return result;
        }

        long offsetOfSetence = result.getOffset();
        // Each file position counts as 5000 ms of the video. For nowIndex 3, a sentence offset of
        // 1200 becomes 1200 + 15000 = 16200.
        final long INDEX_OFFSET_MILLIS = 5000;
        offsetOfSetence += (long) nowIndex * INDEX_OFFSET_MILLIS;
        result.setOffset(offsetOfSetence);

        List<SpeechRecognizerResult.WordOffset> wordOffsetList = result.getWordOffset();
        List<SpeechRecognizerResult.WordOffset> tempWordList = new ArrayList<>();
        for (int i = 0; i < wordOffsetList.size(); i++) {
            // Each word offset goes through JSON into WordOffsetResult so that its offset can be
            // set, then back into the SDK type. Entries that fail to convert are left out of the
            // new list.
            WordOffsetResult wordOffset = JsonUtils2.fromJson2(
                    JsonUtils2.toJson2(wordOffsetList.get(i)), WordOffsetResult.class);

            if (wordOffset == null) {
                continue;
            }

            wordOffset.setOffset(wordOffset.getOffset() + (int) (INDEX_OFFSET_MILLIS * (long) nowIndex));
            tempWordList.add(JsonUtils2.fromJson2(JsonUtils2.toJson2(wordOffset), SpeechRecognizerResult.WordOffset.class));
        }
        // The result passed in is changed in place and also returned.
        result.setWordOffset(tempWordList);
        return result;
    }

    /**
     * 事件分发处理
     * 将当前index之前的结果拼装, 并将最终结果通过回调函数返回
     *
     * @param nowIndex       当前排序index
     * @param resultsIndexed 排序结果索引集合
     * @param callback       回调接口
     */
    private static void dispatchResult(
            int nowIndex,
            Map<Integer, List<SpeechRecognizerResult>> resultsIndexed,
            VideoVoiceSubTaskCallback callback
    ) {
        processResult(nowIndex, resultsIndexed, callback);
    }

    /**
     * 清除转写队列
     * 当执行了取消转写后, 清除缓存的转写子线程任务队列, 无需再按顺序派发后续转写任务
     *
     * @param videoId 转写任务所属视频的id
     */
    public static void clearQueue(String videoId) {
        // Uses the same lock as startQueueFirstTask. Once the queue is emptied, the running file's
        // stop or error callback finds it empty and calls onSubTaskStop instead of starting
        // another file. An empty queue is left in the map.
        synchronized (VideoVoiceSubTask.class) {
            LinkedList<VideoVoiceConvertRunnable> taskList = VIDEO_RUNNABLE_QUEUE_MAP.get(videoId);
            if (taskList != null && taskList.size() != 0) {
                taskList.clear();
                VIDEO_RUNNABLE_QUEUE_MAP.remove(videoId);
            }
        }
    }

    /**
     * 转写下一个子任务线程
     * 该逻辑由各个子任务的转写回调触发，保证各个子任务的按序执行。
     *
     * @param queue 转写任务所属队列
     */
    private static void startNextTask(LinkedList queue) {
        // The unchecked cast relies on the only caller passing the runnable queue built by
        // processSubTask.
        startQueueFirstTask((LinkedList<VideoVoiceConvertRunnable>) queue);
    }

    /**
     * 处理转写结果index之前的内容
     * 该方法主要将该index值之前的转写结果拼接，便于最终结果展示
     *
     * @param results 排序结果的索引值集合
     * @param index   当前最大index值
     */
    private static void handleResultBeforeIndex(
            Map<Integer, List<SpeechRecognizerResult>> results, int index,
            VideoVoiceSubTaskCallback callback
    ) {
        NotePadLog.info(TAG, "[IN] handleResultBeforeIndex");
        List<VideoVoiceSyncItem> videoVoiceSyncItems = new ArrayList<>();

        StringBuilder info = new StringBuilder();
        // Positions from 0 to index inclusive are joined in order, and positions without results
        // are skipped. For index 2, the text of files 0, 1 and 2 is concatenated and their sync
        // items are collected.
        for (int i = 0; i <= index; i++) {
            List<SpeechRecognizerResult> result = results.get(i);
            if (result == null || result.size() == 0) {
                continue;
            }

            for (SpeechRecognizerResult item : result) {
                info.append(item.getText());
                VideoVoiceResultProcessUtil.processResult(videoVoiceSyncItems, item);
            }
        }

        // The merged item always has an empty name and index 0. Its content is the whole text
        // built so far.
        VideoVoiceItem finalItem = new VideoVoiceItem();
        finalItem.setName("");
        finalItem.setIndex(0);
        finalItem.setContent(info.toString());
        finalItem.setList(videoVoiceSyncItems.toArray(new VideoVoiceSyncItem[videoVoiceSyncItems.size()]));

        if (callback == null) {
            return;
        }

        callback.onSubTaskResult(finalItem);
        NotePadLog.info(TAG, "[OUT] handleResultBeforeIndex");
    }

    /**
     * 页面处理各转写子线程任务结果
     * 对属于同一个list的各子任务结果进行排序拼接，确保结果内容正确无误。
     *
     * @param nowIndex       当前结果对应的list的索引值
     * @param resultsIndexed 已获得的结果索引集合
     */
    private static void processResult(
            int nowIndex,
            Map<Integer, List<SpeechRecognizerResult>> resultsIndexed,
            VideoVoiceSubTaskCallback callback
    ) {
        if (callback == null) {
            return;
        }

        // Rebuilding under the class lock keeps results from two callbacks from being merged at
        // the same time.
        synchronized (VideoVoiceSubTask.class) {
            handleResultBeforeIndex(resultsIndexed, nowIndex, callback);
        }
    }

    private static void processSubTask(
            List<File> subTasks, Context context,
            VideoVoiceSubTaskCallback videoVoiceSubTaskCallback,
            LinkedList<VideoVoiceConvertRunnable> videoVoiceConvertRunnableQueue
    ) {
        // resultMap holds each file position's sentences in order. flagMap keeps a parallel list
        // in which 1 marks a final sentence and 0 an interim one that may still be replaced.
        Map<Integer, List<SpeechRecognizerResult>> resultMap = new ConcurrentHashMap<>();
        Map<Integer, List<Integer>> flagMap = new ConcurrentHashMap<>();
        for (int i = 0; i < subTasks.size(); i++) {
            final int finalIndex = i;
            // finalIndex is the file's position in the sorted list. It sets both the time shift
            // and the merge order.
            videoVoiceConvertRunnableQueue.add(new VideoVoiceConvertRunnable(subTasks.get(i).getName(), context, new VideoVoiceConvertRunnable.VideoVoiceConvertRunnableCallback() {
                @Override
                public void onSingleResult(SpeechRecognizerResult result) {
                    if (result == null) {
                        return;
                    }

                    List<SpeechRecognizerResult> nowIndexResult =
                            resultMap.computeIfAbsent(finalIndex, index ->
                                    new CopyOnWriteArrayList<>());
                    List<Integer> nowIndexFlag =
                            flagMap.computeIfAbsent(finalIndex, index ->
                                    new CopyOnWriteArrayList<>());

                    if (nowIndexFlag == null || nowIndexResult == null) {
                        NotePadLog.info(TAG, "flagResults is null");
                    } else {
                        SpeechRecognizerResult realResult =
                                handleSubIndexResult(finalIndex, result);
                        // An interim result replaces a trailing interim entry, or is appended
                        // after a final one. A final result overwrites a trailing interim entry,
                        // or is appended. For example, interim A gives [A:0], interim A2 gives
                        // [A2:0], final A3 gives [A3:1], and interim B gives [A3:1, B:0].
                        if (result.getResultType().equalsIgnoreCase("final")) {
                            int nowIndex = nowIndexResult.size();
                            if (nowIndex == 0) {
                                nowIndexResult.add(realResult);
                                nowIndexFlag.add(1);
                            } else {
                                if (nowIndexFlag.get(nowIndex - 1) == 0) {
                                    nowIndexResult.set(nowIndex - 1, realResult);
                                    nowIndexFlag.set(nowIndex - 1, 1);
                                } else {
                                    nowIndexResult.add(realResult);
                                    nowIndexFlag.add(1);
                                }
                            }
                        } else {
                            int nowIndex = nowIndexResult.size();
                            if (nowIndex == 0) {
                                nowIndexResult.add(realResult);
                                nowIndexFlag.add(0);
                            } else {
                                if (nowIndexFlag.get(nowIndex - 1) == 0) {
                                    nowIndexResult.set(nowIndex - 1, realResult);
                                } else {
                                    nowIndexResult.add(realResult);
                                    nowIndexFlag.add(0);
                                }
                            }
                        }
                    }

                    // The merge is rebuilt after every result, interim ones included, so the
                    // caller sees the text grow.
                    dispatchResult(finalIndex, resultMap, videoVoiceSubTaskCallback);
                }

                @Override
                public void onSingleError(String msg) {
                    // Error and stop are handled the same way. A failing file does not end the
                    // run; the next queued file starts, and an empty queue ends with
                    // onSubTaskStop.
                    if (videoVoiceConvertRunnableQueue == null || videoVoiceConvertRunnableQueue.size() == 0) {
                        videoVoiceSubTaskCallback.onSubTaskStop();
                    } else {
                        startNextTask(videoVoiceConvertRunnableQueue);
                    }
                }

                @Override
                public void onSingleStop() {
                    if (videoVoiceConvertRunnableQueue == null || videoVoiceConvertRunnableQueue.size() == 0) {
                        videoVoiceSubTaskCallback.onSubTaskStop();
                    } else {
                        startNextTask(videoVoiceConvertRunnableQueue);
                    }
                }
            }, false));
        }
        // Only the first file is submitted here. The others start from the callbacks above.
        startQueueFirstTask(videoVoiceConvertRunnableQueue);
    }

    /**
     * 该方法为语音转写子任务的切分方法，主要对录制结束的视频资源，生成各语音的子线程任务；该方法同时也是转写任务的入口方法。
     *
     * @param videoId                   视频的id
     * @param context                   上下文
     * @param videoVoiceSubTaskCallback 子任务转写回调接口
     */
    public static void processVideoVoiceSubTask(String videoId, Context context, VideoVoiceSubTaskCallback videoVoiceSubTaskCallback) {
        // Returns without notifying when any argument is null.
        if (context == null || videoId == null ||
                videoVoiceSubTaskCallback == null) {
            return;
        }
        synchronized (VideoVoiceSubTask.class) {
            // Selects cache files whose names start with "resampleFile_" followed by the video id.
            // If none are found, the method returns without notifying the callback.
            File[] videoVoiceFiles = context.getCacheDir().listFiles((dir, name) -> name.startsWith("resampleFile_" + videoId));
            if (videoVoiceFiles == null || videoVoiceFiles.length == 0) {
                return;
            }

            // Sorts by the number left after removing the prefix and ".pcm". For example,
            // "resampleFile_abc_10.pcm" gives 10, so it sorts after 9, unlike plain string order.
            List<File> subTasks = Arrays.stream(videoVoiceFiles).sorted(new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String index1 =
                            o1.getName().replace("resampleFile_" + videoId + "_", "")
                                    .replace(".pcm", "");
                    String index2 =
                            o2.getName().replace("resampleFile_" + videoId + "_", "")
                                    .replace(".pcm", "");
                    return Integer.compare(Integer.parseInt(index1), Integer.parseInt(index2));
                }
            }).collect(Collectors.toList());

            LinkedList<VideoVoiceConvertRunnable> videoVoiceConvertRunnableQueue =
                    new LinkedList<>();
            // Registering the queue before filling it lets clearQueue find it once processSubTask
            // has added the runnables.
            VIDEO_RUNNABLE_QUEUE_MAP.put(videoId, videoVoiceConvertRunnableQueue);

            processSubTask(
                    subTasks,
                    context,
                    videoVoiceSubTaskCallback,
                    videoVoiceConvertRunnableQueue
            );
        }
    }

    /**
     * 转写队列取第一个子任务线程
     *
     * @param callbacks 所属队列
     */
    private static void startQueueFirstTask(LinkedList<VideoVoiceConvertRunnable> callbacks) {
        synchronized (VideoVoiceSubTask.class) {
            if (callbacks == null || callbacks.size() == 0) {
                return;
            }

            // poll removes the head, so each runnable is submitted at most once.
            VideoVoiceConvertRunnable runnable = callbacks.poll();
            THREAD_POOL_EXECUTOR.submit(runnable);
        }
    }

    /**
     * onSubTaskResult receives the merged text so far, each time any file reports a result.
     * onSubTaskStop is called once the queue is empty when a file ends.
     */
    interface VideoVoiceSubTaskCallback {
        /**
         * 视频转写回调方法
         *
         * @param item 视频转写的最终转写结果
         */
        void onSubTaskResult(VideoVoiceItem item);

        /**
         * 转写停止的接口
         */
        void onSubTaskStop();
    }
}
