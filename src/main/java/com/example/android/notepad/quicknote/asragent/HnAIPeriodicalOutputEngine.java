/*
 * Holds recorded audio in a ring buffer and releases it to HnAIAgent in fixed 1280-byte frames at
 * a steady 40 ms pace. Recorder code moves the write index with increaseWriteIndex, and outputData
 * then cuts whole frames from the read side. Each frame is queued on a handler on the ThreadHelper
 * looper with a delay that keeps the pace, and the handler calls HnAIAgent.writeAudioBytes.
 * startEngine and endEngine clear queued frames, reset the pace and start or stop the agent. Each
 * message carries the status from when it was queued, and frames tagged with the end status are
 * dropped.
 */
package com.example.android.notepad.quicknote.asragent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.audio.AudioRecorder;
import com.hihonor.android.notepad.thread.ThreadHelper;

import java.util.Arrays;

public class HnAIPeriodicalOutputEngine implements AudioRecorder.OutputEngine {
    /**
     * 12800 bytes, ten frames; one slot is always left free, so at most 12799 bytes are held.
     */
    private static final int BUFFER_SIZE = 10 * HnAIAgent.SAMPLES_PER_FRAME;
    private static final long DEFAULT_TIME = -1;
    private static final int MSG_ON_SOUNDBUTES_GOT = 1000;
    private static final int PERIOD = 40; // 40ms
    private static final int STATUS_END = 101;
    private static final int STATUS_START = 100;

    private static final String TAG = "HnAIPeriodicalOutputEngine";
    private byte[] mBuffer;
    private Handler mHandler;
    /**
     * -1 means no frame has been scheduled since the last start or end.
     */
    private long mNextWriteTime = DEFAULT_TIME;
    private int mReadIndex;
    private int mStatus;

    //0->BUFFER_SIZE
    private int mWriteIndex;

    public HnAIPeriodicalOutputEngine() {
        mBuffer = new byte[BUFFER_SIZE];
        mReadIndex = 0;
        mWriteIndex = 0;
        mStatus = STATUS_END;
        mHandler = new AiOutputEngineHandler(ThreadHelper.getLooper());
    }

    //get buffer size
    private int getBufferSize() {
        // Unread byte count, with wrap-around: read at 12000 and write at 1000 gives (1000 + 12800
        // - 12000) % 12800 = 1800.
        return (mWriteIndex + BUFFER_SIZE - mReadIndex) % BUFFER_SIZE;
    }

    //handle of cloud asr engine
    private void sendMessageToAiEngine(SoundFrame soundFrame) {
        long delayTime;
        // The first frame goes out at once and each later one 40 ms after the previous slot; if
        // behind schedule the delay is 0, so frames catch up in a burst.
        if (mNextWriteTime < 0) {
            mNextWriteTime = System.currentTimeMillis();
        }
        Message msg = mHandler.obtainMessage(MSG_ON_SOUNDBUTES_GOT, soundFrame);
        // The status is stamped at queue time so the handler can drop frames queued before
        // endEngine.
        msg.arg1 = mStatus;

        if (mNextWriteTime > System.currentTimeMillis()) {
            delayTime = mNextWriteTime - System.currentTimeMillis();
        } else {
            delayTime = 0;
        }
        mHandler.sendMessageDelayed(msg, delayTime);
        // For example, three frames queued together at t=1000 get delays 0, 40 and 80 ms.
        mNextWriteTime = mNextWriteTime + PERIOD;
    }

    @Override
    public void endEngine() {
        mHandler.removeMessages(MSG_ON_SOUNDBUTES_GOT);
        mStatus = STATUS_END;
        mNextWriteTime = DEFAULT_TIME;
        HnAIAgent.getInstance().stop();
    }

    @Override
    public byte[] getBuffer() {
        return Arrays.copyOf(mBuffer, mBuffer.length);
    }

    public int getReadIndex() {
        return mReadIndex;
    }

    @Override
    public int getWriteIndex() {
        return mWriteIndex;
    }

    public void increaseReadIndex(int readSize) {
        int dataSize = this.getBufferSize();
        // Draining exactly the unread bytes resets both indices to 0, so the next data starts at
        // the array's beginning.
        if (readSize == dataSize) {
            mWriteIndex = 0;
            mReadIndex = 0;
        } else if (readSize > dataSize) {
            mReadIndex += dataSize;
        } else {
            mReadIndex = (mReadIndex + readSize) % BUFFER_SIZE;
        }
    }

    @Override
    public void increaseWriteIndex(int writeSize) {
        // When a write exceeds free space, the oldest bytes are discarded by pushing the read
        // index forward: with 12000 unread, free is 799, so a 1280-byte write advances read by
        // 481.
        int freeSize = BUFFER_SIZE - this.getBufferSize() - 1;
        if (freeSize < writeSize) {
            mReadIndex = (writeSize - freeSize + mReadIndex) % BUFFER_SIZE;
        }
        mWriteIndex = (writeSize + mWriteIndex) % BUFFER_SIZE;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        HnAIAgent.getInstance().onRmsChanged(rmsdB);
    }

    @Override
    public void outputData() {
        AppLogger.i(TAG, "outputData...start");
        while (getBufferSize() >= HnAIAgent.SAMPLES_PER_FRAME) {
            byte[] frame = new byte[HnAIAgent.SAMPLES_PER_FRAME];
            // Handles wrap-around: with read at 12000, 800 bytes come from the end of the array
            // and the remaining 480 from its start.
            int firstPart = Math.min(HnAIAgent.SAMPLES_PER_FRAME, BUFFER_SIZE - getReadIndex());
            System.arraycopy(mBuffer, getReadIndex(), frame, 0, firstPart);
            System.arraycopy(mBuffer, 0, frame, firstPart, HnAIAgent.SAMPLES_PER_FRAME - firstPart);
            SoundFrame soundFrame = new SoundFrame(
                    frame, 0, HnAIAgent.SAMPLES_PER_FRAME);
            increaseReadIndex(HnAIAgent.SAMPLES_PER_FRAME);
            sendMessageToAiEngine(soundFrame);
        }
    }

    @Override
    public void startEngine() {
        // Clears frames left from an earlier session and restarts pacing before starting
        // recognition.
        mHandler.removeMessages(MSG_ON_SOUNDBUTES_GOT);
        mStatus = STATUS_START;
        mNextWriteTime = DEFAULT_TIME;
        HnAIAgent.getInstance().start();
    }

    /**
     * Copies into the array from index 0, truncating to 12800 bytes, and leaves both indices
     * unchanged.
     */
    public void writeBuffer(byte[] buffer) {
        if (buffer != null) {
            if (buffer.length <= mBuffer.length) {
                System.arraycopy(buffer, 0, mBuffer, 0, buffer.length);
            } else {
                System.arraycopy(buffer, 0, mBuffer, 0, mBuffer.length);
            }
        }
    }

    public Handler getHandler() {
        return null;
    }

    private static class AiOutputEngineHandler extends Handler {
        AiOutputEngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLogger.i(TAG, "handleMessage...start, msg.what: " + msg.what);
            // Only sound-frame messages stamped with the start status reach the agent.
            if (msg.what != MSG_ON_SOUNDBUTES_GOT || msg.arg1 != STATUS_START) {
                return;
            }
            SoundFrame soundFrame = (SoundFrame) msg.obj;
            HnAIAgent.getInstance().writeAudioBytes(soundFrame.mData, soundFrame.mFrameSize);
        }
    }
}
