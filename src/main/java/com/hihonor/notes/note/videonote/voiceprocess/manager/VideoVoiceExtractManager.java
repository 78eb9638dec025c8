/*
 * Keeps process-wide state for speech extraction in static concurrent maps keyed by videoId: the
 * running VideoVoiceTask, the merged sync items, the text of final results joined so far, and the
 * latest result that is not yet final. createVideoVoiceTask resets that state and registers a
 * task. processSpeechRecognizerResult, called from task callbacks, merges each recognizer result
 * and returns a snapshot item, and stopVideoVoiceTask detaches the callback, clears files and
 * queues and resets the state. Changes to the result, text and partial maps happen under the class
 * lock, apart from the reset in createVideoVoiceTask.
 */
package com.hihonor.notes.note.videonote.voiceprocess.manager;

import android.content.Context;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.note.videonote.VideoVoiceItem;
import com.hihonor.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.notes.note.videonote.voiceprocess.convert.VideoVoiceSubTask;
import com.hihonor.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;
import com.hihonor.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;

import java.io.File;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音提取管理器
 */
public class VideoVoiceExtractManager {
    private static final String TAG = "VideoVoiceExtractManager";
    private static final Map<String, VideoVoiceTask> TASK_MAP = new ConcurrentHashMap<>();

    private static final Map<String, List<VideoVoiceSyncItem>> RESULT_MAP = new ConcurrentHashMap<>();

    /**
     * Latest partial result per video; each non-final result replaces it, and a final result
     * removes it.
     */
    private static final Map<String, SpeechRecognizerResult> TEMP_RESULT_MAP = new ConcurrentHashMap<>();


    /**
     * The text of every final result so far for each video, joined in arrival order.
     */
    private static final Map<String, String> STRING_MAP = new ConcurrentHashMap<>();

    /**
     * 根据回调 videoList 产生一个视频语音提取任务。
     *
     * @param context   context
     * @param videoId   videoId
     * @param videoList videoList
     * @return 任务
     */
    public static VideoVoiceTask createVideoVoiceTask(String videoId, List<String> videoList, Context context) {
        // Wipes earlier results for the same videoId; a task already stored under that id is
        // replaced in TASK_MAP without being stopped.
        RESULT_MAP.put(videoId, new ArrayList<>());
        STRING_MAP.put(videoId, "");
        VideoVoiceTask voiceTask = new VideoVoiceTask(videoId, videoList, context);
        TASK_MAP.put(videoId, voiceTask);
        return voiceTask;
    }

    /**
     * deletePcmFileOverTime
     *
     * @param context context
     */
    public static void deletePcmFileOverTime(Context context) {
        if (context == null) {
            return;
        }
        Instant nowTime = Instant.now();
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            // Deletes cached PCM_*.pcm files last modified more than 15 days before now. For
            // example, a file modified 16 days ago is removed and one from 14 days ago is kept;
            // other cache files are left alone.
            if (file.getName().startsWith("PCM_")
                && file.getName().endsWith(".pcm")
                    && Instant.ofEpochMilli(file.lastModified()).isBefore(nowTime.minus(15, ChronoUnit.DAYS))) {
                file.delete();
            }
        }
    }

    /**
     * getAllVideoId
     *
     * @return 包含所有videoId的Set
     */
    public static Set<String> getAllVideoId() {
        // Returns the map's live key view, so it changes as tasks are created and stopped.
        return TASK_MAP.keySet();
    }

    /**
     * hasResult
     *
     * @param videoId videoId
     * @return true表示有视频结果，false表示无结果
     */
    public static boolean hasResult(String videoId) {
        List<VideoVoiceSyncItem> voiceSyncItems = RESULT_MAP.get(videoId);
        if (voiceSyncItems == null) {
            return false;
        }
        // Counts merged sync items only; a partial result held in TEMP_RESULT_MAP does not count.
        return voiceSyncItems.size() > 0;
    }

    /**
     * processSpeechRecognizerResult
     *
     * @param videoId  videoId
     * @param result 智能语音结果
     * @return 视频语音结果
     */
    public static VideoVoiceItem processSpeechRecognizerResult(String videoId,
        SpeechRecognizerResult result) {
        synchronized (VideoVoiceExtractManager.class) {
            List<VideoVoiceSyncItem> items = RESULT_MAP.computeIfAbsent(videoId, 
                    key -> new CopyOnWriteArrayList<>());
            if (result != null) {
                // A final result is merged into the items, its text is added to the joined text,
                // and the pending partial is dropped. For example, joined text "Hello " plus final
                // "world" becomes "Hello world".
                if (result.getResultType().equalsIgnoreCase("final")) {
                    VideoVoiceResultProcessUtil.processResult(items, result);
                    String content = result.getText();
                    STRING_MAP.putIfAbsent(videoId, "");
                    STRING_MAP.put(videoId, STRING_MAP.get(videoId) + content);
                    TEMP_RESULT_MAP.remove(videoId);
                } else {
                    // A partial result replaces the pending one and gives a preview built from the
                    // joined text plus the partial text, so "Hello " plus "wor" shows "Hello wor"
                    // and leaves the joined text unchanged. It returns null when no sync items
                    // come back.
                    TEMP_RESULT_MAP.put(videoId, result);
                    List<VideoVoiceSyncItem> syncItems = 
                            VideoVoiceResultProcessUtil.processTempResult(items, result);

                    if (syncItems == null || syncItems.size() == 0) {
                        return null;
                    }
                    STRING_MAP.putIfAbsent(videoId, "");
                    VideoVoiceItem voiceItem = new VideoVoiceItem();
                    voiceItem.setName("");
                    voiceItem.setIndex(0);
                    String item = STRING_MAP.get(videoId) + result.getText();
                    voiceItem.setContent(item);
                    voiceItem.setList(syncItems.toArray(new VideoVoiceSyncItem[syncItems.size()]));
                    return voiceItem;
                }
            } else {
                // A null result marks the end of recognition: the pending partial, if there is
                // one, is merged as if it were final.
                SpeechRecognizerResult content = TEMP_RESULT_MAP.get(videoId);
                if (content != null) {
                    VideoVoiceResultProcessUtil.processResult(items, content);
                    String content2 = content.getText();
                    STRING_MAP.putIfAbsent(videoId, "");
                    STRING_MAP.put(videoId, STRING_MAP.get(videoId) + content2);
                }
            }
            // The final and null cases both return a snapshot of the joined text and all merged
            // items.
            VideoVoiceItem voiceItem = new VideoVoiceItem();
            voiceItem.setName("");
            voiceItem.setIndex(0);
            voiceItem.setContent(STRING_MAP.get(videoId));
            if (items != null) {
                voiceItem.setList(items.toArray(new VideoVoiceSyncItem[items.size()]));
            }
            return voiceItem;
        }
    }

    /**
     * stopAllTask
     */
    public static void stopAllTask() {
        // stopVideoVoiceTask removes entries during this loop; the ConcurrentHashMap key-set
        // iterator is weakly consistent and throws no ConcurrentModificationException.
        for (String videoId : TASK_MAP.keySet()) {
            stopVideoVoiceTask(videoId);
        }
    }

    /**
     * 停止语音提取任务
     *
     * @param videoId videoId
     */
    public static void stopVideoVoiceTask(String videoId) {
        VideoVoiceTask task = TASK_MAP.get(videoId);
        if (task == null) {
            return;
        }
        // Unregistering first makes callbacks from queued or running work drop their results.
        task.unRegisterVideoVoiceTaskCallback();
        task.deleteVideoFile(videoId);
        VideoVoiceSubTask.clearQueue(videoId);
        TASK_MAP.remove(videoId);
        // Done under the same lock as processSpeechRecognizerResult, so the reset cannot
        // interleave with a merge that is in progress.
        synchronized (VideoVoiceExtractManager.class) {
            RESULT_MAP.put(videoId, new ArrayList<>());
            STRING_MAP.put(videoId, "");
            TEMP_RESULT_MAP.remove(videoId);
        }
    }
}
