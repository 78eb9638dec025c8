package com.hihonor.notes.quicknote.soundrecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import quicknote.recording.RecordingPresenter;

import logging2.NotePadLog;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM on its own thread. Each block read goes to
 * the wave writer (which saves the recording as a wave file when it stops) and to the
 * recognition engine; the callback hears the level, the elapsed seconds, the saved file and the
 * stop. Only the microphone is recorded: the app's other audio sources (a watch, the system's
 * own sound) need the device's recording service, which is not there.
 */
public class QuickNoteSoundRecorder {
    private static final String TAG = "QuickNoteSoundRecorder";

    public static final int RESULT_OK = 1000;

    public static final int RESULT_NO_CONTEXT = 1001;

    public static final int RESULT_BUSY = 1002;

    public static final int RESULT_NOT_AVAILABLE = 1004;

    private static final int SAMPLE_RATE = 16000;

    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;

    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private static final int BLOCK_SIZE = 1280;

    private static final QuickNoteSoundRecorder INSTANCE = new QuickNoteSoundRecorder();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Object mLock = new Object();

    private Context mContext;

    private String mUuid;

    private RecordEngine mEngine;

    private RecordCallback mCallback;

    private Thread mRecordThread;

    private volatile boolean mIsRecording;

    private boolean mIsStopping;

    private boolean mIsTask;

    private int mAudioSource = 3;

    private int mFellow;

    /**
     * Takes the recorded sound for recognition: the recorder writes each block into the
     * engine's ring buffer at its write index, moves the index on, and lets the engine send out
     * what it holds.
     */
    public interface RecordEngine {
        void startEngine();

        void endEngine();

        byte[] getBuffer();

        int getWriteIndex();

        void increaseWriteIndex(int length);

        void outputData();
    }

    /**
     * Told of a recording as it runs.
     */
    public interface RecordCallback {
        void onRecordingRms(float rms);

        void onRecordingTimeSecond(int second);

        void onRecordUpdate(byte[] data);

        void onRecordFileCreated(String filePath);

        void onError(int errorCode);

        void onStopRecording();
    }

    private QuickNoteSoundRecorder() {
    }

    public static QuickNoteSoundRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the note the next recording belongs to and the engine that gets its sound.
     */
    public void init(String uuid, Context context, RecordEngine engine) {
        synchronized (mLock) {
            mUuid = uuid;
            mContext = context;
            mEngine = engine;
        }
    }

    /**
     * Starts recording for the note given to init; isTask puts the file with the task's files.
     *
     * @return RESULT_OK, or why it did not start
     */
    public int startRecord(RecordCallback callback, boolean isTask, int flags) {
        synchronized (mLock) {
            if (mContext == null) {
                NotePadLog.error(TAG, "startRecord: not initialised");
                return RESULT_NO_CONTEXT;
            }
            if (mIsRecording || mIsStopping) {
                NotePadLog.warn(TAG, "startRecord: already recording");
                return RESULT_BUSY;
            }
            if (!isAvailable()) {
                NotePadLog.error(TAG, "startRecord: microphone not available");
                return RESULT_NOT_AVAILABLE;
            }
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
            AudioRecord audioRecord;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
                    Math.max(minSize, BLOCK_SIZE * 4));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    return RESULT_NOT_AVAILABLE;
                }
                audioRecord.startRecording();
            } catch (IllegalStateException | SecurityException | IllegalArgumentException e) {
                NotePadLog.error(TAG, "startRecord failed: " + e.getMessage());
                return RESULT_NOT_AVAILABLE;
            }
            mCallback = callback;
            mIsTask = isTask;
            WaveRecorder.getInstance().startToWrite(mContext, mUuid, callback);
            if (mEngine != null) {
                mEngine.startEngine();
            }
            mIsRecording = true;
            final AudioRecord record = audioRecord;
            mRecordThread = new Thread(() -> recordLoop(record), TAG);
            mRecordThread.start();
            NotePadLog.info(TAG, "startRecord flags: " + flags);
            return RESULT_OK;
        }
    }

    private void recordLoop(AudioRecord audioRecord) {
        byte[] block = new byte[BLOCK_SIZE];
        long totalBytes = 0;
        int lastSecond = -1;
        try {
            while (mIsRecording) {
                int read = audioRecord.read(block, 0, block.length);
                if (read <= 0) {
                    if (read < 0) {
                        postError(read);
                        break;
                    }
                    continue;
                }
                WaveRecorder.getInstance().writeData(block, 0, read);
                writeToEngine(block, read);
                totalBytes += read;
                final float rms = computeRms(block, read);
                final byte[] data = java.util.Arrays.copyOf(block, read);
                final int second = (int) (totalBytes / BYTES_PER_SECOND);
                final boolean newSecond = second != lastSecond;
                lastSecond = second;
                final RecordCallback callback = mCallback;
                if (callback != null) {
                    mMainHandler.post(() -> {
                        callback.onRecordingRms(rms);
                        callback.onRecordUpdate(data);
                        if (newSecond) {
                            callback.onRecordingTimeSecond(second);
                        }
                    });
                }
            }
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "stop failed: " + e.getMessage());
            }
            audioRecord.release();
        }
    }

    private void writeToEngine(byte[] block, int length) {
        RecordEngine engine = mEngine;
        if (engine == null) {
            return;
        }
        byte[] ring = engine.getBuffer();
        if (ring == null || ring.length == 0) {
            return;
        }
        int writeIndex = engine.getWriteIndex();
        for (int i = 0; i < length; i++) {
            ring[(writeIndex + i) % ring.length] = block[i];
        }
        engine.increaseWriteIndex(length);
        engine.outputData();
    }

    private static float computeRms(byte[] block, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0f;
        }
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((block[i] & 0xff) | (block[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return (float) Math.sqrt(sum / samples);
    }

    private void postError(final int errorCode) {
        final RecordCallback callback = mCallback;
        if (callback != null) {
            mMainHandler.post(() -> callback.onError(errorCode));
        }
    }

    /**
     * Stops recording, saves the wave file and tells the record callback, then the given
     * callback (which may be null).
     */
    public void stopRecording(RecordingPresenter.StopRecordingCallback stopCallback) {
        Thread thread;
        RecordCallback callback;
        final RecordEngine engine;
        final Context context;
        final String uuid;
        final boolean isTask;
        synchronized (mLock) {
            if (!mIsRecording) {
                if (stopCallback != null) {
                    stopCallback.stopRecordingFinish();
                }
                return;
            }
            mIsRecording = false;
            mIsStopping = true;
            thread = mRecordThread;
            mRecordThread = null;
            callback = mCallback;
            engine = mEngine;
            context = mContext;
            uuid = mUuid;
            isTask = mIsTask;
        }
        new Thread(() -> {
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String filePath;
            try {
                if (engine != null) {
                    engine.endEngine();
                }
                filePath = WaveRecorder.getInstance().saveToWaveFile(context, uuid, isTask);
            } finally {
                synchronized (mLock) {
                    mIsStopping = false;
                }
            }
            mMainHandler.post(() -> {
                if (callback != null) {
                    if (filePath != null && !filePath.isEmpty()) {
                        callback.onRecordFileCreated(filePath);
                    }
                    callback.onStopRecording();
                }
                if (stopCallback != null) {
                    stopCallback.stopRecordingFinish();
                }
            });
        }, TAG + "-stop").start();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * The microphone can be recorded: the app holds the permission and the device takes the
     * recording format.
     */
    public boolean isAvailable() {
        Context context = mContext;
        if (context != null && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING) > 0;
    }

    /**
     * Only the microphone can be chosen.
     */
    public boolean isAudioSourceSupported() {
        return false;
    }

    /**
     * Recording the system's own sound needs the device's recording service, which is not there.
     */
    public boolean isSystemRecordingSupported() {
        return false;
    }

    /**
     * Keeps the audio source the user chose (the app's source flags) for the recordings it
     * describes; the sound itself comes from the microphone.
     */
    public void setAudioSource(int audioSource, int fellow) {
        mAudioSource = audioSource;
        mFellow = fellow;
        NotePadLog.info(TAG, "setAudioSource " + audioSource + " fellow " + fellow);
    }

    public int getAudioSource() {
        return mAudioSource;
    }
}
