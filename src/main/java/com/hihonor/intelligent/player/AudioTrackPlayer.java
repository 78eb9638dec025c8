/*
 * Plays compressed audio chunks by passing them to an Mp3Decoder and writing the decoded 16-bit
 * mono PCM to a streaming AudioTrack. play creates the track, requests audio focus and starts a
 * private HandlerThread. The first add after that posts DECODE_START, so decoder.start runs on
 * that thread. onDecoded queues each PCM block and writes the queue out under mLock. When the
 * decoder reports onFinished, release stops playback, frees the track, quits the thread and
 * notifies the Callback once. onDecoded also compares the arrival time of each block with the
 * audio already played and sends a report when playback has run dry.
 */
package com.hihonor.intelligent.player;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorbebex.docaikit.util.DeviceUtil;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioTrackPlayer implements Mp3Decoder.Callback {
    private static final String TAG = "AudioTrackPlayer";

    private static final String KEY_STREAM_TYPE = "stream_type";

    private static final String DEVICE_TYPE_TV = "tv";

    private static final int ERROR_RATE = -1;

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static final int HIGH_SAMPLE_RATE = 24000;

    private static final int INT_FOUR_TIMES = 4;

    private static final int PLAY = 0;

    private static final int RELEASE = 1;

    private static final int DECODE_START = 3;

    private static final int STREAM_TYPE_TTS = 9;

    private Callback playerCallback;

    /**
     * Holds PCM blocks from onDecoded until playBuffer drains them. stop clears it.
     */
    private Queue<byte[]> mPlayBufferList = new ConcurrentLinkedQueue<>();

    private Mp3Decoder decoder = new Mp3Decoder(this);

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private AudioTrack mAudioTrack;

    /**
     * mLock guards creating, writing to, stopping and releasing mAudioTrack. mHandlerLock guards
     * mHandler and mHandlerThread.
     */
    private final Object mLock = new Object();

    private final Object mHandlerLock = new Object();

    private final AtomicBoolean isSpeaking = new AtomicBoolean(false);

    /**
     * Set once DECODE_START has been posted, so decoder.start is queued only once per play. stop
     * and a failed play reset it.
     */
    private final AtomicBoolean decoderInited = new AtomicBoolean(false);

    /** 是否为第一次回调 */
    private boolean isFirstBuf = true;

    /** 开始播放的时间， 毫秒*/
    private long startPlayTime = 0L;

    /** 已播报的时间， 毫秒*/
    private long alreadyPlayTime = 0L;

    /**
     * Uses 24000 Hz when the bundle contains "compressRate" and 16000 Hz otherwise. The decoder
     * gets the same rate, so the duration arithmetic in onDecoded matches the track. The buffer is
     * the platform minimum for mono 16-bit PCM.
     */
    private boolean createAudioTrack(Bundle data) {
        int rate = DEFAULT_SAMPLE_RATE;

        if (data != null && data.containsKey("compressRate")) {
            rate = HIGH_SAMPLE_RATE;
        }
        decoder.setSimpelRate(rate);
        int streamType = getStreamType(data);

        int musicAudioBufferSize = AudioTrack.getMinBufferSize(rate,
            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // On a device whose type is "tv" the buffer is four times that minimum.
        if (DEVICE_TYPE_TV.equals(DeviceUtil.getDeviceType())) {
            musicAudioBufferSize = musicAudioBufferSize * INT_FOUR_TIMES;
        }

        LogUtil.debug(TAG,
            "createAudioTrack rate=" + rate + " ,buffsize=" + musicAudioBufferSize
                + " ,streamType=" + streamType);
        mAudioTrack = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, musicAudioBufferSize, AudioTrack.MODE_STREAM);

        return true;
    }

    private void destroyHandler() {
        LogUtil.info(TAG, "destroy handler");
        synchronized (mHandlerLock) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
        }
    }

    /**
     * Parses the "stream_type" string as the stream type. A null bundle, a missing key or a
     * non-numeric value falls back to 9; for example "3" gives 3 and "abc" gives 9.
     */
    private int getStreamType(Bundle data) {
        if (data == null) {
            return STREAM_TYPE_TTS;
        }
        String stream = data.getString(KEY_STREAM_TYPE);
        if (stream == null) {
            return STREAM_TYPE_TTS;
        }
        try {
            return Integer.parseInt(stream);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "stream type error: " + stream);
        }

        return STREAM_TYPE_TTS;
    }

    private void initHandler() {
        synchronized (mHandlerLock) {
            // Creates the thread only when none exists, so repeated play calls reuse the running
            // one.
            if (mHandler == null) {
                LogUtil.info(TAG, "init handler");
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        LogUtil.info(TAG, "handler msg: " + msg.what);
                        switch (msg.what) {
                            case DECODE_START:
                                decoder.start();
                                break;
                            default:
                                LogUtil.warning(TAG, "error message type");
                                break;
                        }
                    }
                };
            }
        }
    }

    private void initReportData() {
        isFirstBuf = true;
        startPlayTime = 0L;
        alreadyPlayTime = 0L;
    }

    /**
     * Drains the whole queue while holding mLock, so stop and release cannot stop or free the
     * track in the middle of a write.
     */
    private void playBuffer() {
        synchronized (mLock) {
            if (mAudioTrack != null) {
                isSpeaking.set(true);
                try {
                    while (!mPlayBufferList.isEmpty()) {
                        byte[] buff = mPlayBufferList.poll();
                        if (buff == null) {
                            LogUtil.warning(TAG, "temp buff is null ");
                            continue;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        int ret = mAudioTrack.write(buff, 0, buff.length);
                        LogUtil.info(TAG,
                            String.format(Locale.ROOT, "write data to audio track cost: %d",
                                System.currentTimeMillis() - currentTimeMillis));
                        if (ret != buff.length) {
                            LogUtil.warning(TAG, "write not done");
                        }
                    }
                } catch (IllegalStateException e) {
                    LogUtil.warning(TAG, "IllegalState, ignore");
                }
            } else {
                LogUtil.warning(TAG, "playBuffer, mAudioTrack is null");
            }
        }
    }

    /**
     * Clears pending PCM and the flags first, then releases the decoder and audio focus. It then
     * stops the track under mLock, which waits for any running playBuffer to finish.
     */
    private void stop() {
        LogUtil.info(TAG, "stop");

        mPlayBufferList.clear();
        isSpeaking.set(false);
        decoderInited.set(false);
        decoder.release();
        AudioFocusManager.getInstance().abandonAudioFocus();
        synchronized (mLock) {
            try {
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                }
            } catch (IllegalStateException e) {
                LogUtil.warning(TAG, "release exception when mAudioTrack excute stop:"
                    + e.getMessage());
            }
        }
    }

    /**
     * add byte[]
     *
     * @param buff buff
     */
    public void add(byte[] buff) {
        if (buff == null || buff.length < 1) {
            LogUtil.warning(TAG, "add with null buff");
            return;
        }
        LogUtil.info(TAG, "add buffer: " + buff.length);
        decoder.decode(buff);
        // A start is posted only after play has created the handler, and only once. Chunks passed
        // in earlier still go to decode, but no start is queued for them.
        if (!decoderInited.get()) {
            synchronized (mHandlerLock) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(DECODE_START);
                    decoderInited.set(true);
                }
            }
        }
    }

    public boolean isSpeaking() {
        return isSpeaking.get();
    }

    /**
     * If the current time has passed startPlayTime plus alreadyPlayTime, the audio decoded so far
     * has finished playing before this block arrived. The stall is reported and timing restarts.
     */
    @Override
    public void onDecoded(byte[] data) {
        /** 打点代码 **/
        if (isFirstBuf) {
            startPlayTime = System.currentTimeMillis();
            isFirstBuf = false;
            LogUtil.warning(TAG, "startPlayTime = " + startPlayTime);
        } else {
            long curTime = System.currentTimeMillis();
            long playStopTime = startPlayTime + alreadyPlayTime;
            LogUtil.warning(TAG, "curTime = " + curTime + ", playStopTime = " + playStopTime);
            if (curTime > playStopTime) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000005");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                initReportData();
            }
        }
        // Bytes become milliseconds of 16-bit mono audio. For example, 3200 bytes at 16000 Hz give
        // 3200*1000/16000/2 = 100 ms.
        alreadyPlayTime += data.length * 1000 / decoder.getSimpelRate() / 2;

        mPlayBufferList.add(data);
        playBuffer();
    }

    @Override
    public void onFinished() {
        // The decoder has finished, so the whole player is torn down, which also fires onEnd.
        LogUtil.info(TAG, "onFinished");
        release();
    }

    /**
     * play
     *
     * @param data play data
     * @return result
     */
    public boolean play(Bundle data) {
        // Report timing resets on every call. A track is built only when none exists, so a play
        // call while a track is active just returns true and keeps it.
        synchronized (mLock) {
            /** 打点代码 **/
            initReportData();
            if (mAudioTrack == null) {
                if (createAudioTrack(data)) {
                    AudioFocusManager.getInstance().requestAudioFocus(null, data);
                    initHandler();
                    try {
                        mAudioTrack.play();
                        return true;
                    } catch (IllegalStateException e) {
                        LogUtil.error(TAG, "audioTrack play error: IllegalStateException");
                        // Undoes every step of a failed start: the track, the handler thread, the
                        // decoder flag and audio focus.
                        mAudioTrack.release();
                        mAudioTrack = null;
                        destroyHandler();
                        decoderInited.set(false);
                        AudioFocusManager.getInstance().abandonAudioFocus();
                        return false;
                    }
                } else {
                    LogUtil.error(TAG, "create AudioTrack failed");
                    return false;
                }
            }
        }

        return true;
    }

    public void release() {
        LogUtil.info(TAG, "release");
        // stop runs first to clear the queue and halt the track, then the track is freed and the
        // thread quits. onEnd fires last, and the callback is cleared so that a second release
        // does not notify again.
        stop();
        synchronized (mLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        destroyHandler();
        if (playerCallback != null) {
            playerCallback.onEnd();
            playerCallback = null;
        }
    }

    /**
     * setAudioStreamEnd
     *
     * @param streamEnd streamEnd
     */
    public void setAudioStreamEnd(boolean streamEnd) {
        if (decoder != null) {
            decoder.setStreamEnd(streamEnd);
        }
    }

    /**
     * setCallback
     *
     * @param callback callback
     */
    public void setCallback(Callback callback) {
        this.playerCallback = callback;
    }

    /**
     * Receives onEnd from release, once per installed callback.
     */
    public interface Callback {
        /**
         * onEnd
         */
        void onEnd();
    }
}
