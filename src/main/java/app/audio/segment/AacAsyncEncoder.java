/*
 * Converts the first audio track of an input file into a 64 kbps AAC-LC track inside an MPEG-4
 * file, using MediaCodec in asynchronous mode. request stores a MediaExtractor, an encoder from
 * createAacEncoder and a MediaMuxer in the instance fields, then returns as soon as the encoder
 * starts. The codec callback then feeds extractor samples to the encoder and writes the encoded
 * frames to the muxer. On end of stream or on error it calls release and reports through the
 * ResultCallback: 0 with the output path on success, -1 with an empty string on failure. The muxer
 * track index is a static field, set when the encoder's output format arrives.
 */
package app.audio.segment;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.qualanex.VoiceLogger;

import com.hihonor.pelrivex.manager.callback.ResultCallback;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacAsyncEncoder implements SpeechTextRequester {
    private static final String TAG = "AacAsync";
    /**
     * Written by onOutputFormatChanged and read by every later writeSampleData; being static, its
     * value is shared across all instances of the class.
     */
    public static int muxerTrackIndex = -1;
    public MediaExtractor extractor = null;
    public MediaCodec encoder = null;
    public MediaMuxer muxer = null;


    /**
     * Frees the extractor, then the encoder, then the muxer, and nulls each field so a second call
     * does nothing. Stopping a muxer that never started throws IllegalStateException, which is
     * logged and swallowed so the muxer is still released.
     */
    public final void release() {
        if (extractor != null) {
            extractor.release();
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                VoiceLogger.logError(TAG, "Muxer stop error" + e.getMessage());
            }
            muxer.release();
        }

        extractor = null;
        encoder = null;
        muxer = null;
    }


    /**
     * The method returns right after encoder.start, and the result arrives later through callback.
     * Setup exceptions caught below and codec errors both end with -1.
     */
    @Override
    public void request(String inputFilePath, String outputFilePath, ResultCallback<String> callback) {
        // Captured before setup, so the logged total time also covers extractor, codec and muxer
        // creation.
        final long start = System.currentTimeMillis();
        try {
            // 初始化提取器
            extractor = new MediaExtractor();
            extractor.setDataSource(inputFilePath);
            VoiceLogger.logInfo(TAG, "Extractor initialized");

            // 查找输入音轨
            int inputTrackIndex = -1;
            // Takes the first track whose MIME type starts with audio/; any later audio tracks are
            // ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    inputTrackIndex = i;
                    break;
                }
            }
            // A file with no audio track goes to the catch below, so the caller gets -1.
            if (inputTrackIndex == -1) throw new IOException("No valid audio track found");

            // readSampleData only returns data from selected tracks, so the track must be selected
            // before the encoder asks for input.
            extractor.selectTrack(inputTrackIndex);

            // 读取输入格式
            MediaFormat inputFormat = extractor.getTrackFormat(inputTrackIndex);

            VoiceLogger.logInfo(TAG, "Input format: " + inputFormat.toString());

            // 创建AAC编码器
            MediaFormat outputFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                    inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            );
            // Sample rate and channel count are copied from the input track; only bit rate and
            // profile are fixed here.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000); // 64kbps
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // For 44100 Hz stereo this gives 44100 * 2 * 3 = 264600 bytes per input buffer.
            int maxInputSize = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    * outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 3;
            outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

            encoder = createAacEncoder();
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            VoiceLogger.logInfo(TAG, "Encoder configured: " + encoder.getName());

            // 初始化混流器
            muxer = new MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            final MediaCodec asyncEncoder = encoder;
            // 配置异步回调
            asyncEncoder.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    // Each free input buffer receives one extractor sample; readSampleData returns
                    // a negative size once the track is exhausted.
                    ByteBuffer inputBuffer = codec.getInputBuffer(index);
                    int size = extractor.readSampleData(inputBuffer, 0);
                    if (size < 0) {
                        // An empty buffer flagged end of stream tells the encoder to drain; its
                        // last output then carries the same flag and ends the job below.
                        codec.queueInputBuffer(index, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        VoiceLogger.logInfo(TAG, "End of input stream signaled");
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                        // Advancing only after getSampleTime and queueInputBuffer keeps the
                        // timestamp tied to the sample just queued.
                        extractor.advance();
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index,
                                                    MediaCodec.BufferInfo info) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(index);

                    // 检查结束标志
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // The end-of-stream buffer is not written; release stops the muxer, which
                        // finalizes the MPEG-4 file, before success is reported.
                        long duration = System.currentTimeMillis() - start;
                        VoiceLogger.logInfo(TAG, "success convert, Total time: " + duration + "ms");
                        release();
                        callback.onResult(0, outputFilePath);
                        return;
                    }

                    // The muxer is null after release, so late buffers are dropped. Writes also
                    // rely on onOutputFormatChanged having already added the track and started the
                    // muxer.
                    if (outputBuffer != null && muxer != null) {
                        muxer.writeSampleData(muxerTrackIndex, outputBuffer, info);
                    }
                    // Hands the buffer back for reuse; false because there is no output surface to
                    // render to.
                    codec.releaseOutputBuffer(index, false);
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    VoiceLogger.logError(TAG, "Encoder error: " + e.getDiagnosticInfo());
                    // Unlike the end-of-stream path, the failure is reported before resources are
                    // freed.
                    callback.onResult(-1, "");
                    release();
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec,
                                                  MediaFormat format) {
                    VoiceLogger.logInfo(TAG, "Output format changed: " + format);
                    // MediaMuxer needs its track added and start called before any
                    // writeSampleData, so both happen as soon as the encoder announces its real
                    // output format.
                    muxerTrackIndex = muxer.addTrack(format);
                    muxer.start();
                }
            });

            // Starting the codec begins the callbacks above, and encoding continues after request
            // returns.
            encoder.start();
            VoiceLogger.logInfo(TAG, "Encoder started");
        } catch (Exception e) {
            // Reached for setup failures such as an unreadable path, a missing audio track or a
            // codec creation error; whatever was already created is released.
            VoiceLogger.logError(TAG, "Encoding error: " + e.getMessage());
            release();
            callback.onResult(-1, "");
        }
    }



    /**
     * Returns the first hardware-accelerated codec listed as an AAC encoder, or else the
     * platform's default AAC encoder. Either creation call throws IOException if the codec cannot
     * be created.
     */
    public static MediaCodec createAacEncoder() throws IOException {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
            if (codecInfo.isEncoder() && codecInfo.isHardwareAccelerated()) {
                for (String mime : codecInfo.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                        VoiceLogger.logWarning(TAG, "createHardwareAwareEncoder hardware: " + codecInfo.getName());
                        return MediaCodec.createByCodecName(codecInfo.getName());
                    }
                }
            }
        }
        VoiceLogger.logInfo(TAG, "createHardwareAwareEncoder software");
        return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
    }


}
