/*
 * Calls must come in this order: prepareSamplePeriod opens the file and selects the first audio
 * track, onPrepare creates the decoder once the base class's result slots exist, and readChunk is
 * then called per slot index. readChunk pulls samples through decodeStep into the pending buffer,
 * hands out one period of bytes per call and keeps the rest for the next call. After the last
 * slot, a drained stream or a decoder fault, release frees the codec and extractor and resets all
 * state, after which every read returns an empty slice.
 */
package audio.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.qualanex.VoiceLogger;
import app.recorder.AudioUtils;
import app.recorder.ByteSlice;

import audio.sampler.AudioFileSampler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Samples a compressed audio file (m4a, amr, mp3, aac): the file's first audio track is decoded to
 * 16-bit PCM by the platform decoder, and each slot takes the next period's decoded bytes.
 */
public class EncodedAudioSampler extends AudioFileSampler {
    private static final String TAG = EncodedAudioSampler.class.getSimpleName();
    /**
     * Each dequeue in decodeStep waits at most 10 ms, so one step blocks for up to about 20 ms.
     */
    private static final long TIMEOUT_US = 10000L;

    private MediaExtractor extractor;
    private MediaCodec decoder;
    private MediaFormat trackFormat;
    private boolean inputDone;
    private boolean outputDone;
    /**
     * Decoded bytes not yet handed out; only the first pendingLength bytes are valid, and the
     * array is kept across release for reuse.
     */
    private byte[] pending = new byte[0];
    private int pendingLength;
    /**
     * Slot count taken in onPrepare; readChunk releases the decoder at slot index slots - 1.
     */
    private int slots;

    /**
     * Opens the file and takes the rate and channel count of its audio track; the decoder's output
     * is 16-bit.
     */
    @Override
    public void prepareSamplePeriod(float periodUs) {
        // Releasing first drops any earlier decoder and extractor and clears the flags, so a
        // sampler can be prepared again.
        release();
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with audio/ is used; any later audio
                // tracks are ignored.
                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    trackFormat = format;
                    setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    setByteDepth(2);
                    return;
                }
            }
            VoiceLogger.logError(TAG, "no audio track to sample");
        } catch (IOException | IllegalArgumentException e) {
            VoiceLogger.logError(TAG, "open audio file failed");
        }
        // Reached only when no audio track was found or opening failed; with trackFormat null,
        // onPrepare creates no decoder and readChunk returns empty slices.
        release();
    }

    @Override
    public long getDurationUs(String filePath) {
        return AudioUtils.getDuration(filePath);
    }

    @Override
    public void onPrepare() {
        slots = lastResult.length();
        // Without a track or any slot there is nothing to decode.
        if (trackFormat == null || slots == 0) {
            release();
            return;
        }
        try {
            decoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(trackFormat, null, null, 0);
            decoder.start();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            VoiceLogger.logError(TAG, "create decoder failed");
            release();
        }
    }

    /**
     * Decodes until a period's bytes are there; the last slot, the end of the stream or a decoder
     * fault releases the decoder, and later slots are empty.
     */
    @Override
    public synchronized ByteSlice readChunk(float period, int i) {
        // A period of zero bytes would yield only empty chunks, so it is rejected up front.
        if (decoder == null || bytesPerPeriod <= 0) {
            return ByteSlice.EMPTY;
        }
        try {
            // Stops when a full period is buffered, the output has ended, or running is cleared,
            // so a stop request yields a short or empty chunk.
            while (pendingLength < bytesPerPeriod && !outputDone && running.get()) {
                decodeStep();
            }
        } catch (IllegalStateException e) {
            VoiceLogger.logError(TAG, "decode failed");
            // A decoder fault is treated as end of stream, so bytes already buffered are still
            // handed out.
            outputDone = true;
        }
        // Example: with bytesPerPeriod 3528 and pendingLength 5000, the chunk is 3528 bytes, the
        // other 1472 bytes move to the front, and pendingLength becomes 1472.
        int length = Math.min(bytesPerPeriod, pendingLength);
        byte[] chunk = Arrays.copyOf(pending, length);
        System.arraycopy(pending, length, pending, 0, pendingLength - length);
        pendingLength -= length;
        // Release happens after the last slot or once the stream is drained; it nulls the decoder,
        // so later calls take the EMPTY path above.
        if (i >= slots - 1 || (outputDone && pendingLength == 0)) {
            release();
        }
        return length > 0 ? ByteSlice.wrap(chunk) : ByteSlice.EMPTY;
    }

    private void decodeStep() {
        if (!inputDone) {
            int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = decoder.getInputBuffer(inIndex);
                // A null input buffer is treated like the end of the input.
                int size = input == null ? -1 : extractor.readSampleData(input, 0);
                if (size < 0) {
                    decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    // The extractor's sample time becomes the presentation time, then the
                    // extractor moves to the next sample.
                    decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (outIndex < 0) {
            // Negative indices are the try-again and format or buffer-change notices; no data is
            // read, and readChunk's loop simply calls again.
            return;
        }
        ByteBuffer output = decoder.getOutputBuffer(outIndex);
        if (output != null && info.size > 0) {
            if (pending.length < pendingLength + info.size) {
                // Grows to at least two periods to limit reallocations; for example, with
                // bytesPerPeriod 3528, pendingLength 0 and info.size 4096, the new length is
                // max(4096, 7056) = 7056.
                pending = Arrays.copyOf(pending, Math.max(pendingLength + info.size, bytesPerPeriod * 2));
            }
            output.position(info.offset);
            output.get(pending, pendingLength, info.size);
            pendingLength += info.size;
        }
        // The output buffer is returned to the codec even when it is empty, or the decoder would
        // run out of output buffers.
        decoder.releaseOutputBuffer(outIndex, false);
        // The end-of-stream flag can arrive with a final data buffer, which has already been
        // copied above.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputDone = true;
        }
    }

    @Override
    public void reset() {
        release();
    }

    /**
     * Synchronized like readChunk, so a release from reset cannot interleave with a read in
     * progress.
     */
    private synchronized void release() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (IllegalStateException e) {
                VoiceLogger.logError(TAG, "stop decoder failed");
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        trackFormat = null;
        inputDone = false;
        outputDone = false;
        pendingLength = 0;
    }
}
