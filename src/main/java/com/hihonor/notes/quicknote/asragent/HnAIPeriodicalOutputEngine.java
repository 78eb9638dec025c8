/*
 * Buffers recorded audio in a ring buffer and feeds it to the ASR agent in 1280-byte frames, paced
 * on a handler thread. The recorder writes into the ring returned by getBuffer and then calls
 * increaseWriteIndex. outputData then cuts whole frames out of the ring, moves the read index on
 * and queues each frame as a delayed message spaced PERIOD ms apart. startEngine and endEngine set
 * the status stamped into each message and drop pending frames, so only frames queued while
 * started reach writeAudio. While recognition is paused, cycleWriteSilenceBytes reposts itself
 * every four seconds to send silence bytes that keep the link open.
 */
package com.hihonor.notes.quicknote.asragent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.record.HandlerThreadUtil;

import logging2.NotePadLog;

import feature.AsrFeatureChecker;

import java.util.Arrays;

import app.asr.agent.AsrAgent;

/**
 * Used to write audio data to asr lib.
 */
public class HnAIPeriodicalOutputEngine implements QuickNoteSoundRecorder.RecordEngine {
    private static final String TAG = "HnAIPeriodicalOutputEngine";

    private static final int MSG_ON_SOUNDBUTES_GOT = 1000;

    private static final int MSG_ON_SILENCE_BYTE_GOT = 1001;

    /**
     *  period of time to write sound bytes actually
     */
    private static final int PERIOD = 40;

    private static final long DEFAULT_TIME = -1L;

    /**
     * 12800 bytes, which is ten 1280-byte frames. One byte is always left free, so at most 12799
     * bytes are queued.
     */
    private static final int BUFFER_SIZE = 1280 * 10;

    /**
     * 4000 ms between keep-link silence writes.
     */
    private static final int SILENCE_TRANSFER_PERIOD = 2 * 2000;

    private static final int STATUS_START = 100;

    private static final int STATUS_END = 101;

    /**
     * Scheduled send time of the next frame; -1 means unset, so the next frame is sent at once and
     * starts a new schedule.
     */
    private long mNextWriteTime = DEFAULT_TIME;

    private byte[] mBuffer = new byte[BUFFER_SIZE];

    private int mReadIndex = 0;

    private int mWriteIndex = 0;

    private int mStatus = STATUS_END;

    private Handler mHandler = new AiOutputEngineHandler(HandlerThreadUtil.getLooper());

    private static class AiOutputEngineHandler extends Handler {
        AiOutputEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotePadLog.debug(TAG, "handleMessage...start, msg.what: " + msg.what);
            switch (msg.what) {
                case MSG_ON_SOUNDBUTES_GOT:
                    // arg1 carries the status captured when the frame was queued; frames queued
                    // after endEngine are dropped here, and endEngine removes those still pending.
                    if (msg.arg1 == STATUS_START) {
                        SoundFrame frame = (SoundFrame) msg.obj;
                        if (frame != null) {
                            AsrAgent.getInstance().writeAudio(frame.mData);
                        }
                    }
                    break;
                case MSG_ON_SILENCE_BYTE_GOT:
                    AsrAgent.getInstance().writeSilenceBytes();
                    break;
                default:
                    break;
            }
        }
    }

    private int getBufferSize() {
        // Adding BUFFER_SIZE keeps the result non-negative after the write index wraps behind the
        // read index, e.g. read 12000 and write 1000 give (12800 + 1000 - 12000) % 12800 = 1800
        // queued bytes.
        return (BUFFER_SIZE + mWriteIndex - mReadIndex) % BUFFER_SIZE;
    }

    private void sendMessageToAiEngine(final SoundFrame frame) {
        if (mNextWriteTime < 0L) {
            mNextWriteTime = System.currentTimeMillis();
        }

        Message msg = mHandler.obtainMessage(MSG_ON_SOUNDBUTES_GOT, frame);
        msg.arg1 = mStatus;
        long delay = 0L;
        // Frames are spaced PERIOD apart: three frames queued at once at time 0 get delays 0, 40
        // and 80. A frame whose slot is already past is sent with no delay, and the schedule still
        // moves on from its old value.
        if (mNextWriteTime > System.currentTimeMillis()) {
            delay = mNextWriteTime - System.currentTimeMillis();
        }
        mHandler.sendMessageDelayed(msg, delay);
        mNextWriteTime += PERIOD;
    }

    /**
     * Used to send keep-link buffer Message
     */
    public void cycleWriteSilenceBytes() {
        // Checked again on every repost, so the cycle ends once ASR is unsupported or recognition
        // is no longer paused.
        if (!AsrFeatureChecker.isAsrSupported()
                || mHandler == null
                || !AsrAgent.getInstance().isRecognitionPaused()) {
            return;
        }
        NotePadLog.info(TAG, "cycleWriteSilenceBytes...start");
        mHandler.postDelayed(() -> {
            sendMessageForKeepLink();
            cycleWriteSilenceBytes();
        }, SILENCE_TRANSFER_PERIOD);
    }

    @Override
    public void endEngine() {
        if (AsrFeatureChecker.isAsrSupported()) {
            mHandler.removeMessages(MSG_ON_SOUNDBUTES_GOT);
            mStatus = STATUS_END;
            mNextWriteTime = DEFAULT_TIME;
        }
    }

    @Override
    public byte[] getBuffer() {
        // The recorder writes each block into this ring at the write index, then moves the index
        // on with increaseWriteIndex, so it needs the ring itself.
        return mBuffer;
    }

    public Handler getHandler() {
        return null;
    }

    public int getReadIndex() {
        return mReadIndex;
    }

    @Override
    public int getWriteIndex() {
        return mWriteIndex;
    }

    public void increaseReadIndex(int length) {
        int size = getBufferSize();
        // Reading exactly what is queued empties the ring, so both indices go back to 0.
        if (length == size) {
            mReadIndex = 0;
            mWriteIndex = 0;
            return;
        }
        if (length > size) {
            mReadIndex += size;
            return;
        }
        mReadIndex = (mReadIndex + length) % BUFFER_SIZE;
    }

    @Override
    public void increaseWriteIndex(int length) {
        // remain is the free space with the one reserved byte left out, so a full ring is never
        // mistaken for an empty one. On overflow the oldest bytes are dropped by pushing the read
        // index forward: with 12000 queued, remain is 799, and a 1280-byte write moves read on by
        // 481.
        int remain = BUFFER_SIZE - 1 - getBufferSize();
        if (remain < length) {
            mReadIndex = (mReadIndex + length - remain) % BUFFER_SIZE;
        }
        mWriteIndex = (mWriteIndex + length) % BUFFER_SIZE;
    }

    @Override
    public void outputData() {
        if (AsrFeatureChecker.isAsrSupported()) {
            NotePadLog.debug(TAG, "outputData...start");
            int bytesOfWholeFrame = 1280;
            while (getBufferSize() >= bytesOfWholeFrame) {
                byte[] bytes = new byte[bytesOfWholeFrame];
                // A frame may wrap past the end of the ring. With read at 12160, the first 640
                // bytes come from the end and the other 640 from index 0.
                int firstPart = Math.min(bytesOfWholeFrame, BUFFER_SIZE - getReadIndex());
                System.arraycopy(mBuffer, getReadIndex(), bytes, 0, firstPart);
                System.arraycopy(mBuffer, 0, bytes, firstPart, bytesOfWholeFrame - firstPart);
                // SoundFrame copies the bytes, so the ring may be overwritten before the handler
                // sends this frame.
                SoundFrame frame = new SoundFrame(bytes, 0, bytesOfWholeFrame);
                increaseReadIndex(bytesOfWholeFrame);
                sendMessageToAiEngine(frame);
            }
        }
    }

    public void sendMessageForKeepLink() {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_ON_SILENCE_BYTE_GOT);
    }

    @Override
    public void startEngine() {
        if (AsrFeatureChecker.isAsrSupported()) {
            // Pending frames from an earlier session are removed before the status changes, and
            // the schedule is reset.
            mHandler.removeMessages(MSG_ON_SOUNDBUTES_GOT);
            mStatus = STATUS_START;
            mNextWriteTime = DEFAULT_TIME;
        }
    }

    public void writeBuffer(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (bytes.length <= mBuffer.length) {
            // Copies to index 0 without moving either index; bytes beyond the ring's capacity are
            // dropped.
            System.arraycopy(bytes, 0, mBuffer, 0, bytes.length);
        } else {
            System.arraycopy(bytes, 0, mBuffer, 0, mBuffer.length);
        }
    }
}
