package com.hihonor.intelligent.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the intelligent voice kit's MP3 stream decoder (not in the tree): AudioTrackPlayer
 * hands it the MP3 chunks of a TTS stream (decode), runs start on its decode thread, and plays the
 * 16-bit mono PCM that comes back through Callback.onDecoded; onFinished follows once the stream
 * has ended (setStreamEnd) and everything has been decoded. The decoding hands on to the
 * platform's MP3 codec (MediaCodec "audio/mpeg"), fed one whole MP3 frame per input buffer.
 */
public class Mp3Decoder {
    private static final String MIME = "audio/mpeg";

    private static final long TIMEOUT_US = 10000L;

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000},
        {44100, 48000, 32000}};

    private final Callback callback;

    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();

    private byte[] pending = new byte[0];

    private volatile boolean streamEnd;

    private volatile boolean released;

    private int simpelRate = 16000;

    public Mp3Decoder(Callback callback) {
        this.callback = callback;
    }

    public void setSimpelRate(int rate) {
        this.simpelRate = rate;
    }

    public int getSimpelRate() {
        return simpelRate;
    }

    public void setStreamEnd(boolean streamEnd) {
        this.streamEnd = streamEnd;
    }

    /**
     * Queues one chunk of the MP3 stream; a chunk may hold part of a frame or several frames.
     */
    public void decode(byte[] data) {
        if (data != null && data.length > 0) {
            chunks.offer(data.clone());
        }
    }

    /**
     * Stops a running start loop and drops what is still queued.
     */
    public void release() {
        released = true;
        chunks.clear();
    }

    /**
     * Decodes until the stream has ended and is drained, or until release; blocks the calling
     * thread. onFinished is called when the stream ends, not after release.
     */
    public void start() {
        released = false;
        pending = new byte[0];
        MediaCodec codec;
        try {
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(MediaFormat.createAudioFormat(MIME, simpelRate, 1), null, null, 0);
            codec.start();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (!released) {
                callback.onFinished();
            }
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!released && !outputDone) {
                if (!inputDone) {
                    inputDone = feed(codec);
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    if (out != null && info.size > 0) {
                        byte[] pcm = new byte[info.size];
                        out.position(info.offset);
                        out.get(pcm);
                        callback.onDecoded(pcm);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } catch (IllegalStateException e) {
            outputDone = true;
        } finally {
            codec.stop();
            codec.release();
        }
        if (!released) {
            callback.onFinished();
        }
    }

    /**
     * Feeds the next whole frame, or the end of stream once the stream has ended and nothing is
     * left; answers whether the end of stream was queued.
     */
    private boolean feed(MediaCodec codec) {
        byte[] frame = nextFrame();
        boolean end = frame == null && streamEnd && chunks.isEmpty();
        if (frame == null && !end) {
            return false;
        }
        int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
        if (inIndex < 0) {
            if (frame != null) {
                pending = concat(frame, pending);
            }
            return false;
        }
        if (end) {
            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        ByteBuffer in = codec.getInputBuffer(inIndex);
        in.clear();
        in.put(frame);
        codec.queueInputBuffer(inIndex, 0, frame.length, 0, 0);
        return false;
    }

    /**
     * Cuts the next whole frame out of the pending bytes (skipping anything before a frame header),
     * taking more queued chunks as needed; null while no whole frame is there yet.
     */
    private byte[] nextFrame() {
        while (true) {
            int start = findHeader(pending);
            if (start >= 0) {
                int length = frameLength(pending, start);
                if (start + length <= pending.length) {
                    byte[] frame = new byte[length];
                    System.arraycopy(pending, start, frame, 0, length);
                    byte[] rest = new byte[pending.length - start - length];
                    System.arraycopy(pending, start + length, rest, 0, rest.length);
                    pending = rest;
                    return frame;
                }
            }
            byte[] more;
            try {
                more = chunks.poll(TIMEOUT_US, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            if (more == null) {
                return null;
            }
            pending = concat(pending, more);
        }
    }

    private static int findHeader(byte[] data) {
        for (int i = 0; i + 4 <= data.length; i++) {
            if (frameLength(data, i) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The length of the MPEG audio layer III frame whose header starts at offset, or 0 when there
     * is no valid header there.
     */
    private static int frameLength(byte[] data, int offset) {
        if (offset + 4 > data.length) {
            return 0;
        }
        int b1 = data[offset] & 0xFF;
        int b2 = data[offset + 1] & 0xFF;
        int b3 = data[offset + 2] & 0xFF;
        if (b1 != 0xFF || (b2 & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (b2 >> 3) & 0x03;
        int layer = (b2 >> 1) & 0x03;
        int bitrateIndex = (b3 >> 4) & 0x0F;
        int rateIndex = (b3 >> 2) & 0x03;
        int padding = (b3 >> 1) & 0x01;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[version][rateIndex];
        return (version == 3 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(first.length + second.length);
        out.write(first, 0, first.length);
        out.write(second, 0, second.length);
        return out.toByteArray();
    }

    /**
     * Receives the decoded PCM and the end of the stream.
     */
    public interface Callback {
        void onDecoded(byte[] data);

        void onFinished();
    }
}
