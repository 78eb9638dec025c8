/*
 * Splits the joined audio of an ordered list of videos into five-second chunks and decodes each
 * chunk on a worker pool, reporting one overall result. run() reads the duration and sample rate
 * of each video's first audio track and counts the chunks. processSubTask uses getVideoIndex to
 * map each chunk's start and end onto the videos it covers, then submits one PcmSubProcessRunnable
 * per chunk. Sub-tasks report through onSuccess and onError, which set one flag per chunk in
 * resultByte. onPcmTaskSuccess fires once every flag is set, while a watcher started after each
 * partial success reports failure if no further success arrives within about ten seconds.
 */
package com.hihonor.notes.note.videonote.voiceprocess.pcm;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.hihonor.baselib.thread.ThreadManager;

import logging2.NotePadLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoVoicePcmTask implements Runnable, PcmSubProcessRunnable.PcmSubResultCallback {
    private static final String TAG = "VideoVoicePcmTask";
    private final Context mContext;
    private final List<String> videoList;
    /**
     * Eight fixed threads with an unbounded queue; since core and maximum sizes match, the
     * keep-alive value has no effect.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(8, 8,
            0L, TimeUnit.MICROSECONDS,
            new LinkedBlockingQueue<>());
    private final VideoVoicePcmTaskCallback videoVoicePcmTaskCallback;
    /**
     * Time of the latest partial success; a running watcher stops once this no longer matches the
     * value it captured.
     */
    private volatile long lastTime = 0L;
    /**
     * 5000000 microseconds, the unit of KEY_DURATION and extractor sample times, so each chunk
     * covers five seconds.
     */
    private static final long INTERVAL = 5 * 1000 * 1000L;
    private final String videoId;
    private volatile byte[] resultByte;

    public interface VideoVoicePcmTaskCallback {
        void onPcmTaskSuccess(int chunkNum);

        void onPcmTaskFail();
    }

    public VideoVoicePcmTask(List<String> videoList, Context context, String videoId,
                             VideoVoicePcmTaskCallback videoVoicePcmTaskCallback) {
        this.videoList = videoList;
        this.mContext = context;
        this.videoId = videoId;
        this.videoVoicePcmTaskCallback = videoVoicePcmTaskCallback;
    }

    /**
     * An IOException on any video returns early, leaving the maps with fewer entries than
     * videoList; run() detects that by comparing sizes.
     */
    private void obtainDurationAndSampleRate(List<String> videoList, Map<Integer, Long> durationMap,
                                             Map<Integer, Integer> sampleRateMap) {
        for (int i = 0; i < videoList.size(); i++) {
            String uri = videoList.get(i);
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(mContext, Uri.parse(uri), null);
                long duration = 0L;
                int sampleRate = 0;
                for (int j = 0; j < mediaExtractor.getTrackCount(); j++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(j);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio")) {
                        duration = format.getLong(MediaFormat.KEY_DURATION);
                        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        break;
                    }
                }
                // A video with no audio track is still recorded, with duration 0 and sample rate
                // 0.
                durationMap.put(i, duration);
                sampleRateMap.put(i, sampleRate);
            } catch (IOException e) {
                NotePadLog.error(TAG, "obtainDurationAndSampleRate failed");
                return;
            } finally {
                mediaExtractor.release();
            }
        }
    }

    /**
     * Returns {video index, offset within that video} for a position on the joined timeline. With
     * durations [4000000, 3000000], 5000000 gives {1, 1000000}, 4000000 gives {1, 0} because a
     * boundary belongs to the next video, and 10000000 gives {2, 6000000}.
     */
    private long[] getVideoIndex(long result, List<Long> durations) {
        long i;
        long sumBefore = 0L;
        long prevSumBefore = 0L;
        long sum = 0L;
        for (i = 0; i < durations.size(); i++) {
            sum += durations.get((int) i);
            if (sum > result) {
                break;
            }
            prevSumBefore = sumBefore;
            sumBefore = sum;
        }
        // past the end: offset is measured from the start of the last video
        if (i >= durations.size()) {
            sumBefore = prevSumBefore;
        }
        return new long[] {i, result - sumBefore};
    }

    private void process(List<String> videoList, List<long[]> startEndTimes, List<Integer> sampleRates, int i) {
        PcmSubProcessRunnable pcmSubProcessRunnable = new PcmSubProcessRunnable(mContext, videoList,
                startEndTimes, sampleRates, i, videoId, this);
        threadPoolExecutor.submit(pcmSubProcessRunnable);
    }

    private void processSubTask(List<String> videoList, int x1TotalNum, Map<Integer, Long> durationMap,
                                Map<Integer, Integer> sampleRateMap) {
        // Position j in these lists is taken to be video j, so they must follow the key order of
        // the maps.
        List<Long> durations = new ArrayList<>(durationMap.values());
        List<Integer> sampleRates = new ArrayList<>(sampleRateMap.values());
        // Example with durations [4000000, 3000000]: chunk 0 gets video 0 over {0, 4000000} and
        // video 1 over {0, 1000000}; chunk 1 gets only video 1 over {1000000, 3000000}.
        for (int i = 0; i < x1TotalNum; i++) {
            long[] firstVideo = getVideoIndex(INTERVAL * i, durations);
            long[] lastVideo = getVideoIndex(INTERVAL * (i + 1), durations);
            long startIndex = firstVideo[0];
            long endIndex = lastVideo[0];
            long startOffset = firstVideo[1];
            long endOffset = lastVideo[1];
            List<String> tempUris = new ArrayList<>();
            List<long[]> startEndTimes = new ArrayList<>();
            List<Integer> tempSampleRates = new ArrayList<>();
            // The chunk lies inside one video, so a single range between the two offsets is
            // enough.
            if (startIndex == endIndex) {
                tempUris.add(videoList.get((int) startIndex));
                startEndTimes.add(new long[] {startOffset, endOffset});
                tempSampleRates.add(sampleRates.get((int) startIndex));
            } else {
                // endIndex is included when it is a real video, so the part of the chunk in the
                // end video is taken; past the end, the last video is covered in full.
                for (int j = (int) startIndex; j <= (int) Math.min(endIndex, durations.size() - 1); j++) {
                    tempUris.add(videoList.get(j));
                    tempSampleRates.add(sampleRates.get(j));
                    if (j == startIndex) {
                        startEndTimes.add(new long[] {startOffset, durations.get(j)});
                    } else if (j == endIndex) {
                        startEndTimes.add(new long[] {0, endOffset});
                    } else {
                        startEndTimes.add(new long[] {0, durations.get(j)});
                    }
                }
            }
            process(tempUris, startEndTimes, tempSampleRates, i);
        }
    }

    /**
     * Each call starts a new watcher that checks every 100 ms for up to 100 checks; an interrupted
     * sleep skips that check.
     */
    private void startTimerCheckReturn() {
        lastTime = System.currentTimeMillis();
        long checkTime = lastTime;
        ThreadManager.getInstance().submit(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                    continue;
                }
                // A later onSuccess has replaced lastTime, so that call's own watcher takes over.
                if (lastTime != checkTime) {
                    return;
                }
            }
            // About ten seconds passed with no new success while some chunk is still unflagged.
            if (!isResultByteIsAllOne() && videoVoicePcmTaskCallback != null) {
                NotePadLog.info(TAG, "time is outside");
                videoVoicePcmTaskCallback.onPcmTaskFail();
            }
        });
    }

    /**
     * Returns true only when no chunk flag is still 0.
     */
    private boolean isResultByteIsAllOne() {
        for (byte b : resultByte) {
            if (b == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        // run() shuts the pool down after submitting, so a repeated run needs a fresh pool.
        if (threadPoolExecutor.isShutdown()) {
            threadPoolExecutor = new ThreadPoolExecutor(8, 8, 0L,
                    TimeUnit.MICROSECONDS, new LinkedBlockingQueue<>());
        }
        Map<Integer, Long> durationMap = new HashMap<>();
        Map<Integer, Integer> sampleRateMap = new HashMap<>();
        //每个视频片段的时长和采样率
        obtainDurationAndSampleRate(videoList, durationMap, sampleRateMap);
        // A smaller map means obtainDurationAndSampleRate stopped on an unreadable video.
        if (durationMap.size() != videoList.size()) {
            if (videoVoicePcmTaskCallback != null) {
                NotePadLog.info(TAG, "durationMap.size() is not correct");
                videoVoicePcmTaskCallback.onPcmTaskFail();
            }
            return;
        }
        long durationSum = durationMap.values().stream().mapToLong(v -> v).sum();
        // Rounds up so a partial tail becomes its own chunk: a total of 12,000,000 gives 3 chunks.
        // A total of 0 gives 0 chunks, which is reported as a failure.
        int x1TotalNum = (int) (durationSum / INTERVAL + (durationSum % INTERVAL == 0 ? 0 : 1));
        if (x1TotalNum == 0) {
            if (videoVoicePcmTaskCallback != null) {
                NotePadLog.info(TAG, "durationSum is zero");
                videoVoicePcmTaskCallback.onPcmTaskFail();
            }
            return;
        }
        // Sized before any sub-task is submitted, because their callbacks index into it.
        resultByte = new byte[x1TotalNum];
        processSubTask(videoList, x1TotalNum, durationMap, sampleRateMap);
        // Already submitted chunk tasks still run; the pool only stops taking new ones.
        threadPoolExecutor.shutdown();
    }

    @Override
    public void onSuccess(int index) {
        // The lock is the class object, so it serializes these callbacks across all instances.
        synchronized (VideoVoicePcmTask.class) {
            resultByte[index] = 1;
            if (isResultByteIsAllOne()) {
                if (videoVoicePcmTaskCallback != null) {
                    videoVoicePcmTaskCallback.onPcmTaskSuccess(resultByte.length);
                }
            } else {
                // Not all chunks are done yet, so the timeout window restarts from this success.
                startTimerCheckReturn();
            }
        }
    }

    @Override
    public void onError(int index) {
        // Each sub-task error gives its own onPcmTaskFail call, so several failing chunks give
        // several calls.
        synchronized (VideoVoicePcmTask.class) {
            if (videoVoicePcmTaskCallback != null) {
                NotePadLog.info(TAG, "other error");
                videoVoicePcmTaskCallback.onPcmTaskFail();
            }
        }
    }
}
