/*
 * The whole conversion runs in the constructor: it checks the format, sets the frame limit, picks
 * downsample unless the target rate is higher, then flushes. Both paths pull frames through
 * readFrame and push samples through writeSample. readFrame keeps its mFramesRead count across
 * calls, so each instance converts once. writeSample clamps each sample to the short range and
 * writes the low byte, then the high byte.
 */
package com.hihonor.notes.note.videonote.voiceprocess.pcm.fft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts raw 16-bit little-endian PCM from one sample rate to another while it is constructed.
 * Lower rates average the input samples that fall on each output sample; higher rates
 * interpolate linearly between neighbouring input samples. The streams are left open.
 */
public class SampleRateConverter {
    private static final int SUPPORTED_BYTES_PER_SAMPLE = 2;

    private final BufferedInputStream mInput;

    private final BufferedOutputStream mOutput;

    private final int mChannels;

    private final long mMaxFrames;

    private long mFramesRead;

    /**
     * @param srcBytesPerSample bytes of one input sample; only 2 is supported
     * @param dstBytesPerSample bytes of one output sample; only 2 is supported
     * @param length most input bytes to read
     */
    public SampleRateConverter(InputStream in, OutputStream out, int srcRate, int dstRate,
            int srcBytesPerSample, int dstBytesPerSample, int channels, int length) throws IOException {
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0
                || srcBytesPerSample != SUPPORTED_BYTES_PER_SAMPLE
                || dstBytesPerSample != SUPPORTED_BYTES_PER_SAMPLE) {
            throw new IllegalArgumentException("unsupported PCM format");
        }
        mInput = new BufferedInputStream(in);
        mOutput = new BufferedOutputStream(out);
        mChannels = channels;
        // Only whole frames count: length 1000 with 2 channels gives 1000 / 4 = 250 frames, and a
        // trailing partial frame is ignored; the long cast keeps the product from overflowing int.
        mMaxFrames = length / ((long) srcBytesPerSample * channels);
        // Equal rates take this branch too: target then equals inIndex, so each group holds one
        // frame and the samples pass through unchanged.
        if (dstRate <= srcRate) {
            downsample(srcRate, dstRate);
        } else {
            upsample(srcRate, dstRate);
        }
        // The buffered wrapper may still hold bytes, so this flush is needed; neither stream is
        // closed.
        mOutput.flush();
    }

    private void downsample(long srcRate, long dstRate) throws IOException {
        int[] frame = new int[mChannels];
        long[] sum = new long[mChannels];
        int count = 0;
        long outIndex = 0;
        long inIndex = 0;
        while (readFrame(frame)) {
            // This is the output slot of the input frame: for 48000 to 16000, frames 0 to 2 map to
            // slot 0 and frame 3 maps to slot 1, which writes the average of the first three.
            long target = inIndex * dstRate / srcRate;
            if (target > outIndex && count > 0) {
                writeAverage(sum, count);
                count = 0;
                outIndex = target;
            }
            for (int c = 0; c < mChannels; c++) {
                sum[c] += frame[c];
            }
            count++;
            inIndex++;
        }
        if (count > 0) {
            writeAverage(sum, count);
        }
    }

    private void upsample(long srcRate, long dstRate) throws IOException {
        int[] previous = new int[mChannels];
        int[] current = new int[mChannels];
        if (!readFrame(previous)) {
            return;
        }
        long outIndex = 0;
        long inIndex = 0;
        while (readFrame(current)) {
            // Emits every output frame that falls before the next input frame; fraction is its
            // distance past previous, so 8000 to 16000 gives fractions 0 and 0.5 for each input
            // pair.
            while (outIndex * srcRate < (inIndex + 1) * dstRate) {
                double fraction = (outIndex * srcRate - inIndex * dstRate) / (double) dstRate;
                for (int c = 0; c < mChannels; c++) {
                    writeSample((int) Math.round(previous[c] + (current[c] - previous[c]) * fraction));
                }
                outIndex++;
            }
            int[] swap = previous;
            previous = current;
            current = swap;
            inIndex++;
        }
        // The last input frame is repeated for the output slots left in its span, since there is
        // no later frame to interpolate toward.
        while (outIndex * srcRate < (inIndex + 1) * dstRate) {
            for (int c = 0; c < mChannels; c++) {
                writeSample(previous[c]);
            }
            outIndex++;
        }
    }

    private boolean readFrame(int[] frame) throws IOException {
        if (mFramesRead >= mMaxFrames) {
            return false;
        }
        for (int c = 0; c < mChannels; c++) {
            int low = mInput.read();
            int high = mInput.read();
            // A truncated frame ends the input and is not counted.
            if (low < 0 || high < 0) {
                return false;
            }
            // The short cast sign-extends the assembled value.
            frame[c] = (short) ((high << 8) | low);
        }
        mFramesRead++;
        return true;
    }

    private void writeAverage(long[] sum, int count) throws IOException {
        for (int c = 0; c < mChannels; c++) {
            writeSample((int) Math.round(sum[c] / (double) count));
            sum[c] = 0;
        }
    }

    private void writeSample(int sample) throws IOException {
        int clamped = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
        mOutput.write(clamped & 0xff);
        mOutput.write((clamped >> 8) & 0xff);
    }
}
