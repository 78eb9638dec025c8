/*
 * Turns the audio of a list of videos, grouped under one videoId, into speech-recognition results
 * for a registered callback. startTask reuses a cached PCM_<videoId>.pcm in the cache directory
 * when one exists. Otherwise a VideoVoicePcmTask decodes the videos, and onPcmTaskSuccess joins
 * the per-video decodeFile PCM pieces, resamples them into that cached file and starts a
 * VideoVoiceConvertRunnable. Recognition callbacks are folded into a VideoVoiceItem through
 * VideoVoiceExtractManager and passed on; when recognition stops with no text, a sub-task runs
 * instead. All work goes through one shared single-thread pool, so work from every instance runs
 * one item after another.
 */
package com.hihonor.notes.note.videonote.voiceprocess.convert;

import android.content.Context;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.note.videonote.VideoVoiceItem;
import com.hihonor.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;
import com.hihonor.notes.note.videonote.voiceprocess.pcm.VideoVoicePcmTask;
import com.hihonor.notes.note.videonote.voiceprocess.pcm.fft.SampleRateConverter;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * VideoVoiceTask
 */
public class VideoVoiceTask implements VideoVoiceConvertRunnable.VideoVoiceConvertRunnableCallback,
        VideoVoicePcmTask.VideoVoicePcmTaskCallback {
    private static final String TAG = "VideoVoiceTask";

    /**
     * Shared by all instances, with one core thread, one maximum thread and an unbounded queue, so
     * decoding, conversion and sub-tasks for every video run strictly in the order they are
     * submitted.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    private final List<String> videoList;

    /**
     * Final resampled file in the cache directory; whether it exists decides whether startTask and
     * onPcmTaskSuccess skip decoding.
     */
    private String pcmFileName = null;

    /**
     * Intermediate file holding the joined pieces; it is deleted only after a successful resample.
     */
    private String decodePcmFileName = null;

    private final String videoId;

    private final Context mContext;

    /**
     * Null once unregistered; each forwarding path checks it, so results that arrive after
     * stopping are dropped.
     */
    private VideoVoiceTaskCallback voiceTaskCallback;

    /**
     * task callback
     */
    public interface VideoVoiceTaskCallback {
        /**
         * task callback
         *
         * @param voiceItem voice item
         */
        void onResult(VideoVoiceItem voiceItem);

        /**
         * task callback
         */
        void onFinish();

        /**
         * task callback
         *
         * @param msg msg
         */
        void onError(String msg);
    }

    /**
     * construct
     *
     * @param videoId   videoId
     * @param videoList videoList
     * @param context   context
     */
    public VideoVoiceTask(String videoId, List<String> videoList, Context context) {
        this.videoId = videoId;
        this.videoList = videoList;
        this.mContext = context;
        // For videoId "abc" these give PCM_abc.pcm and DECODE_PCM_abc.pcm; the PCM_ prefix and
        // .pcm suffix are what deletePcmFileOverTime in the manager matches.
        pcmFileName = "PCM_" + videoId + ".pcm";
        decodePcmFileName = "DECODE_PCM_" + videoId + ".pcm";
    }

    /**
     * Joins decodeFile_<videoId>_<i>.pcm for i from 0 to videoSum-1, in index order, into the
     * decode file. A missing piece or any I/O error comes out as IllegalStateException, and a
     * videoSum of 0 gives an empty file.
     */
    private void combinePcmFile(int videoSum) {
        //拼接pcm文件
        File pcmFile = new File(mContext.getCacheDir(), decodePcmFileName);
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        try {
            pcmFile.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("pcmFile create failed");
        }
        try (FileOutputStream fos = new FileOutputStream(pcmFile)) {
            // 遍历PCM文件夹中的所有文件，并将它们写入输出文件
            for (int i = 0; i < videoSum; i++) {
                File inputFile = new File(mContext.getCacheDir(), "decodeFile_" + videoId + "_" + i + ".pcm");
                try (FileInputStream fis = new FileInputStream(inputFile)) {
                    // The file is copied in 4096-byte chunks, and only bytesRead bytes of each
                    // chunk are written, so a short last read adds no stale bytes from the buffer.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("pcmFile write failed");
        }
    }

    /**
     * Reads the joined decode file and writes the resampled audio to the cached PCM file; the
     * converter instance is not kept, and try-with-resources closes both streams afterwards.
     */
    private void resamplePcmFile() {
        File originFile = new File(mContext.getCacheDir(), decodePcmFileName);
        File resampleFile = new File(mContext.getCacheDir(), pcmFileName);
        try (FileInputStream fis2 = new FileInputStream(originFile);
            FileOutputStream fos = new FileOutputStream(resampleFile)) {
            // 48kHz -> 16kHz, 2字节采样, 单声道
            new SampleRateConverter(fis2, fos, 48000, 16000, 2, 2, 1, Integer.MAX_VALUE);
        } catch (IOException e) {
            // On failure the partial output is removed so startTask won't take a broken file for a
            // finished cache; the decode file is left in place.
            NotePadLog.error(TAG, "readFileAndResample SampleRateConverter failed");
            resampleFile.delete();
            throw new IllegalStateException("readFileAndResample SampleRateConverter failed");
        }
        // Reached only after the resample succeeds.
        originFile.delete();
    }

    /**
     * 开始任务
     */
    public void startTask() {
        // Without a context there is no cache directory, so the call does nothing and no callback
        // fires.
        if (mContext == null) {
            return;
        }
        File file = new File(mContext.getCacheDir(), pcmFileName);
        // A resampled file cached by an earlier run skips decoding and goes straight to
        // recognition.
        if (!file.exists() || !file.isFile()) {
            processVideoVoicePcmData();
        } else {
            startVideoVoiceConvertTask();
        }
    }

    private void processVideoVoicePcmData() {
        VideoVoicePcmTask videoVoicePcmTask = new VideoVoicePcmTask(videoList, mContext, videoId, this);
        THREAD_POOL_EXECUTOR.submit(videoVoicePcmTask);
    }

    /**
     * 注册回调
     *
     * @param callback callback
     */
    public void registerVideoVoiceTaskCallback(VideoVoiceTaskCallback callback) {
        this.voiceTaskCallback = callback;
    }

    /**
     * 反注册回调
     */
    public void unRegisterVideoVoiceTaskCallback() {
        this.voiceTaskCallback = null;
    }

    /**
     * Matches cache entries whose names start with resampleFile_ followed by the given id, and
     * marks each one for deletion when the JVM exits instead of deleting it now; it returns early
     * if the cache directory is missing or is a file.
     */
    public void deleteVideoFile(String videoId) {
        File cacheDir = mContext.getCacheDir();
        if (cacheDir == null || cacheDir.isFile()) {
            return;
        }
        File[] deleteFileArray = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("resampleFile_" + videoId);
            }
        });
        if (deleteFileArray != null) {
            for (File file : deleteFileArray) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Queued behind any work already on the single pool thread; the runnable reports back through
     * the onSingle* methods.
     */
    private void startVideoVoiceConvertTask() {
        VideoVoiceConvertRunnable videoVoiceConvertRunnable =
                new VideoVoiceConvertRunnable(pcmFileName, mContext, this, true);
        THREAD_POOL_EXECUTOR.submit(videoVoiceConvertRunnable);
    }

    @Override
    public void onPcmTaskFail() {
        // Callback methods lock the class object, so callbacks from all instances are serialized
        // with one another.
        synchronized (VideoVoiceTask.class) {
            // 没有回调注册，不继续后面逻辑
            if (voiceTaskCallback != null) {
                voiceTaskCallback.onError("pcm file task failed");
            }
        }
    }

    @Override
    public void onPcmTaskSuccess(int videoSum) {
        synchronized (VideoVoiceTask.class) {
            File file = new File(mContext.getCacheDir(), pcmFileName);
            // The file may already exist, and then joining and resampling are skipped. Example:
            // with videoSum 3, pieces 0, 1 and 2 are joined and resampled from 48 kHz to 16 kHz,
            // and then conversion starts.
            if (!file.exists()) {
                try {
                    combinePcmFile(videoSum);
                    resamplePcmFile();
                } catch (IllegalStateException e) {
                    if (voiceTaskCallback != null) {
                        voiceTaskCallback.onError("combine pcm file failed");
                    }
                    // No conversion starts after a failure.
                    return;
                }
            }
            startVideoVoiceConvertTask();
        }
    }

    @Override
    public void onSingleResult(SpeechRecognizerResult recognizerResult) {
        synchronized (VideoVoiceTask.class) {
            // 任务结束不处理
            if (voiceTaskCallback == null) {
                return;
            }
            // Updates the shared result state even for partial results, and may return null when a
            // partial result yields no sync items; that null is then passed on to onResult.
            VideoVoiceItem voiceItem =
                    VideoVoiceExtractManager.processSpeechRecognizerResult(videoId, recognizerResult);
            // 没有回调注册，不继续后面逻辑
            if (voiceTaskCallback != null) {
                voiceTaskCallback.onResult(voiceItem);
            }
        }
    }

    @Override
    public void onSingleError(String msg) {
        synchronized (VideoVoiceTask.class) {
            // 没有回调注册，不继续后面逻辑
            if (voiceTaskCallback != null) {
                voiceTaskCallback.onError(msg);
            }
        }
    }

    @Override
    public void onSingleStop() {
        synchronized (VideoVoiceTask.class) {
            // 任务结束不处理
            if (voiceTaskCallback == null) {
                return;
            }
            // 若未获取到结果，则会进入子任务
            VideoVoiceItem voiceItem =
                    VideoVoiceExtractManager.processSpeechRecognizerResult(videoId, null);
            // Passing null merges any pending partial result into the stored text. Only when the
            // joined text is still null or empty does the sub-task run, and in that case onFinish
            // comes from the sub-task's stop callback, not from here.
            if (voiceItem == null || voiceItem.getContent() == null || voiceItem.getContent().length() == 0) {
                processVideoVoiceSubTask();
            } else {
                voiceTaskCallback.onResult(voiceItem);
                voiceTaskCallback.onFinish();
                return;
            }
        }
    }

    // 若未获取到有用的识别结果，则会启动此任务
    private void processVideoVoiceSubTask() {
        NotePadLog.info(TAG, "need processVideoVoiceSubTask");
        // Runs on the shared pool, so it waits for any queued work; the sub-task's items go
        // straight to the registered callback without passing through VideoVoiceExtractManager.
        THREAD_POOL_EXECUTOR.submit(() -> {
            // These callbacks run on the pool thread without the class lock, so each reads the
            // callback once into a local before checking and calling it.
            VideoVoiceSubTask.processVideoVoiceSubTask(videoId, mContext, new VideoVoiceSubTask.VideoVoiceSubTaskCallback() {
                @Override
                public void onSubTaskResult(VideoVoiceItem item) {
                    VideoVoiceTaskCallback callback = voiceTaskCallback;
                    // 任务结束不处理
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(item);
                }

                @Override
                public void onSubTaskStop() {
                    VideoVoiceTaskCallback callback = voiceTaskCallback;
                    // 任务结束不处理
                    if (callback == null) {
                        return;
                    }
                    callback.onFinish();
                }
            });
        });
    }
}
