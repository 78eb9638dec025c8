/*
 * Turns one time chunk of audio, which may span several source videos, into PCM files in the app
 * cache directory. run() takes each URI in order through a fixed cycle. initMediaDecode opens an
 * extractor and decoder, and doVideoExtract repeats until it sets mIsCodeOver. drainDecoder
 * flushes the decoder, releaseMediaResource frees it, and writeFile dumps the PCM collected in
 * mChunkPcmDataContainer into a per-URI part file. combineDecodeFile then joins the parts into
 * afterFileName, and resampleDecodeFile runs that through SampleRateConverter into
 * resampleFileName. Each failing step sets mHasError and calls onError, and run() checks the flag
 * between stages so onSuccess only follows a clean run.
 */
package com.hihonor.notes.note.videonote.voiceprocess.pcm;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import com.hihonor.notes.note.videonote.voiceprocess.pcm.fft.SampleRateConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcmSubProcessRunnable implements Runnable {
    private static final String TAG = "PcmSubProcessRunnable";

    /**
     * Results are keyed by the chunk index this runnable was built with; onError can arrive from
     * more than one step of a single run, onSuccess at most once.
     */
    interface PcmSubResultCallback {
        void onSuccess(int index);

        void onError(int index);
    }

    private final Context mContext;
    private final List<String> fileUris;

    /**
     * One part file per URI, named by videoId, chunk index and URI position, so runnables for
     * different chunk indexes of the same videoId never share a file.
     */
    private final List<String> fileNames = new ArrayList<>();
    private final List<String> resampleFileNames = new ArrayList<>();

    private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaDecode;

    private ByteBuffer[] mDecodeInputBuffers;
    private ByteBuffer[] mDecodeOutputBuffers;
    private MediaCodec.BufferInfo mDecodeBufferInfo;

    /**
     * Entry i is the {start, end} range for fileUris entry i on the extractor timeline in
     * microseconds; doVideoExtract treats start as inclusive and end as exclusive.
     */
    private final List<long[]> startEndTimes;
    /**
     * Set by doVideoExtract when input for the current URI ends, and reset by run() before each
     * URI.
     */
    private boolean mIsCodeOver;
    /**
     * Sticky for the rest of run(); once set, no later stage runs and onSuccess is not called.
     */
    private boolean mHasError;
    private final int index;
    private String afterFileName = null;
    private String resampleFileName = null;

    /**
     * Holds decoded chunks for the current URI only; initMediaDecode makes a new one and writeFile
     * empties it after writing.
     */
    private CopyOnWriteArrayList<byte[]> mChunkPcmDataContainer;
    private final List<Integer> sampleRates;
    private PcmSubResultCallback pcmSubResultCallback = null;

    public PcmSubProcessRunnable(Context context, List<String> fileUris, List<long[]> startEndTimes,
        List<Integer> sampleRates, int index, String videoId,
        PcmSubResultCallback pcmSubResultCallback) {
        mContext = context;
        this.fileUris = fileUris;
        this.startEndTimes = startEndTimes;
        this.index = index;
        for (int i = 0; i < fileUris.size(); i++) {
            fileNames.add("decodeFile_" + videoId + "_" + index + "_" + i + ".pcm");
            resampleFileNames.add("resampleFile_" + videoId + "_" + index + "_" + i + ".pcm");
        }
        // Only the existence of this joined file is checked at the start of run() to skip all
        // decoding.
        afterFileName = "decodeFile_" + videoId + "_" + index + ".pcm";
        resampleFileName = "resampleFile_" + videoId + "_" + index + ".pcm";
        this.sampleRates = sampleRates;
        this.pcmSubResultCallback = pcmSubResultCallback;
    }

    /**
     * Replaces any old part file for URI i and writes the held chunks in arrival order, so the
     * part file is that URI's PCM in decode order.
     */
    private void writeFile(int i) {
        String fileName = fileNames.get(i);
        if (fileName != null) {
            File cache = mContext.getCacheDir();
            File dest = new File(cache, fileName);
            if (dest.exists()) {
                dest.delete();
            }
            try {
                dest.createNewFile();
            } catch (IOException e) {
                Log.e(TAG + index, "writeFile createNewFile failed");
                mHasError = true;
                if (pcmSubResultCallback == null) {
                    return;
                }
                pcmSubResultCallback.onError(index);
                return;
            }
            try (FileOutputStream fos = new FileOutputStream(dest)) {
                for (int j = 0; j < mChunkPcmDataContainer.size(); j++) {
                    byte[] byteArray = mChunkPcmDataContainer.get(j);
                    fos.write(byteArray);
                }
                mChunkPcmDataContainer.clear();
            } catch (IOException e) {
                Log.e(TAG + index, "writeFile write failed");
                mHasError = true;
                if (pcmSubResultCallback == null) {
                    return;
                }
                pcmSubResultCallback.onError(index);
            }
        }
    }

    /**
     * Uses the first track whose MIME starts with "audio", seeking to the sync sample at or before
     * the range start so decoding begins on a decodable frame; doVideoExtract then skips samples
     * still before the start. With no audio track, mMediaDecode stays null and the else branch
     * below reports the error.
     */
    private void initMediaDecode(String uri, long[] startEndTime) {
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(mContext, Uri.parse(uri), null);
            for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    mMediaExtractor.selectTrack(i);
                    mMediaExtractor.seekTo(startEndTime[0], MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    mMediaDecode = MediaCodec.createDecoderByType(mime);
                    mMediaDecode.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            Log.i(TAG + index, "MediaDecode IO error");
            mHasError = true;
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }
        if (mMediaDecode != null) {
            mMediaDecode.start();
            // These arrays are indexed by the buffer indexes that dequeueInputBuffer and
            // dequeueOutputBuffer return.
            mDecodeInputBuffers = mMediaDecode.getInputBuffers();
            mDecodeOutputBuffers = mMediaDecode.getOutputBuffers();
            mDecodeBufferInfo = new MediaCodec.BufferInfo();
            mChunkPcmDataContainer = new CopyOnWriteArrayList<>();
        } else {
            Log.e(TAG + index, "create mediaDecode failed");
            mHasError = true;
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onError(index);
            }
        }
    }

    private void putPcmData(byte[] pcmChunk) {
        mChunkPcmDataContainer.add(pcmChunk);
    }

    /**
     * Feeds at most one fewer sample than there are input buffers, then collects ready output.
     * Example with range {2000000, 5000000}: a sample at 1500000 is only skipped, one at 3000000
     * is queued, and one at 5000000 ends input for this URI.
     */
    private void doVideoExtract(long[] startEndTime) {
        for (int i = 0; i < mDecodeInputBuffers.length - 1; i++) {
            long sampleTime = mMediaExtractor.getSampleTime();
            if (sampleTime < 0) {
                mIsCodeOver = true;
                return;
            }
            if (sampleTime < startEndTime[0]) {
                mMediaExtractor.advance();
            } else if (sampleTime < startEndTime[1]) {
                // Waits up to 50000 microseconds; if no input buffer frees up in that time, input
                // for this URI is treated as finished.
                int inputIndex = mMediaDecode.dequeueInputBuffer(50000L);
                if (inputIndex < 0) {
                    mIsCodeOver = true;
                    return;
                }
                ByteBuffer inputBuffer = mDecodeInputBuffers[inputIndex];
                inputBuffer.clear();
                int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                if (sampleSize < 0) {
                    mIsCodeOver = true;
                } else {
                    mMediaDecode.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
                    mMediaExtractor.advance();
                }
            } else {
                mIsCodeOver = true;
                return;
            }
        }
        // Takes each output buffer ready within 10000 microseconds; any negative result, including
        // the format or buffers changed codes, ends this pass.
        int outputIndex = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000L);
        while (outputIndex >= 0) {
            takePcmChunk(outputIndex);
            outputIndex = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000L);
        }
    }

    private void takePcmChunk(int outputIndex) {
        ByteBuffer outBuffer = mDecodeOutputBuffers[outputIndex];
        // The chunk size comes from the BufferInfo filled by the dequeue just before, so each
        // chunk copies exactly the bytes the decoder reported.
        byte[] pcmChunk = new byte[mDecodeBufferInfo.size];
        outBuffer.get(pcmChunk);
        outBuffer.clear();
        putPcmData(pcmChunk);
        mMediaDecode.releaseOutputBuffer(outputIndex, false);
    }

    /**
     * Sends an empty end-of-stream buffer, then collects output until a buffer carries the
     * end-of-stream flag or a 10000 microsecond wait returns nothing.
     */
    private void drainDecoder() {
        int inputIndex = mMediaDecode.dequeueInputBuffer(50000L);
        if (inputIndex >= 0) {
            // If no input buffer frees up within 50000 microseconds, end of stream is not sent and
            // the loop below stops at its first empty wait.
            mMediaDecode.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        while (true) {
            int outputIndex = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000L);
            // The old array is stale after this code, so it is refetched before any later
            // takePcmChunk indexes into it.
            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mDecodeOutputBuffers = mMediaDecode.getOutputBuffers();
                continue;
            }
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                continue;
            }
            if (outputIndex < 0) {
                return;
            }
            takePcmChunk(outputIndex);
            if ((mDecodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * Nulling mMediaDecode matters: initMediaDecode only assigns it on finding an audio track, so
     * a leftover reference would hide a missing track from the null check in run().
     */
    private void releaseMediaResource() {
        if (mMediaDecode != null) {
            mMediaDecode.release();
            mMediaDecode = null;
        }
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
    }

    /**
     * Concatenates the part files in URI order into afterFileName with a 4096-byte buffer,
     * deleting each part once it has been copied.
     */
    private void combineDecodeFile() {
        File cache = mContext.getCacheDir();
        File dest = new File(cache, afterFileName);
        if (dest.exists()) {
            dest.delete();
        }
        try {
            dest.createNewFile();
        } catch (IOException e) {
            Log.e(TAG + index, "combineResampleFile createNewFile failed");
            mHasError = true;
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onError(index);
            }
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            for (String resampleFileName : fileNames) {
                File resampleFile = new File(cache, resampleFileName);
                try (FileInputStream fileInputStream = new FileInputStream(resampleFile)) {
                    byte[] buff = new byte[4096];
                    int len;
                    while ((len = fileInputStream.read(buff, 0, buff.length)) != -1) {
                        fos.write(buff, 0, len);
                    }
                }
                resampleFile.delete();
            }
        } catch (IOException e) {
            Log.e(TAG + index, "combineResampleFile write failed");
            // A partial joined file would count as done on the next run, so it is removed.
            dest.delete();
            mHasError = true;
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onError(index);
            }
        }
    }

    /**
     * Needs the joined file from combineDecodeFile and writes the converted PCM to
     * resampleFileName, replacing any earlier one.
     */
    private void resampleDecodeFile() {
        File cache = mContext.getCacheDir();
        File src = new File(cache, afterFileName);
        if (!src.exists()) {
            mHasError = true;
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onError(index);
            }
            return;
        }
        File dest = new File(cache, resampleFileName);
        if (dest.exists()) {
            dest.delete();
        }
        try {
            dest.createNewFile();
        } catch (IOException e) {
            Log.e(TAG + index, "readFileAndResample createNewFile failed");
            mHasError = true;
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }
        // Both streams stay open for the converter call and are closed by this try block when it
        // returns or throws.
        try (
                FileInputStream fileInputStream = new FileInputStream(src);
                FileOutputStream fileOutputStream = new FileOutputStream(dest)
        ) {
            new SampleRateConverter(fileInputStream, fileOutputStream, 44100,
                16000, 2, 2, 1, Integer.MAX_VALUE);
        } catch (IOException e) {
            Log.e(TAG + index, "readFileAndResample SampleRateConverter failed");
            mHasError = true;
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onError(index);
            }
        }
    }

    @Override
    public void run() {
        // Chunks whose joined decode file is already in the cache report success without decoding
        // again.
        File cache = mContext.getCacheDir();
        File file = new File(cache, afterFileName);
        if (file.exists()) {
            if (pcmSubResultCallback != null) {
                pcmSubResultCallback.onSuccess(index);
            }
            return;
        }
        for (int i = 0; i < fileUris.size(); i++) {
            mIsCodeOver = false;
            initMediaDecode(fileUris.get(i), startEndTimes.get(i));
            // initMediaDecode has already set mHasError and called onError; the extractor it
            // opened is still released here.
            if (mMediaDecode == null) {
                releaseMediaResource();
                return;
            }
            while (!mIsCodeOver) {
                doVideoExtract(startEndTimes.get(i));
            }
            drainDecoder();
            releaseMediaResource();
            // Runs after the decoder is released; a write failure lets the loop go on, but
            // mHasError stops the combine and resample stages.
            writeFile(i);
        }
        // Stops once onError was reported, so onSuccess is never also called for the same index.
        if (mHasError) {
            return;
        }
        combineDecodeFile();
        if (mHasError) {
            return;
        }
        resampleDecodeFile();
        if (mHasError) {
            return;
        }
        if (pcmSubResultCallback != null) {
            pcmSubResultCallback.onSuccess(index);
        }
    }
}
