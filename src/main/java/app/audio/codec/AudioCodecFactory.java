/*
 * Maps audio format values, MIME strings and conversion kinds to constructor references, filling
 * each map once in the static block. Every create method looks up a supplier and calls it, so each
 * call returns a new instance. The MIME and conversion lookups return null when no entry matches.
 * The format lookup falls back to the M4A entry instead.
 */
package app.audio.codec;

import android.media.MediaFormat;

import app.audio.AmrAudioEditor;
import app.audio.AudioEditor;
import app.audio.FrameTrimmingEditor;
import app.audio.RawAudioEditor;
import app.audio.WavAudioEditor;
import app.audio.segment.AacAsyncEncoder;
import app.audio.segment.AudioMerger;
import app.audio.segment.AudioSplitter;
import app.audio.segment.M4aMerger;
import app.audio.segment.M4aSplitter;
import app.audio.segment.SpeechTextRequester;
import app.audio.segment.WavMerger;
import app.audio.segment.WavSplitter;
import audio.format.AudioType2;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AudioCodecFactory {

    /**
     * The static block puts four entries here. The 6 is only the initial capacity. The maps are
     * public and mutable, so other code can add or replace suppliers.
     */
    public static final Map<AudioType2, Supplier<AudioEditor>> decoderByFormat = new HashMap<>(6);
    public static final Map<String, Supplier<AudioMerger>> decoderByMime = new HashMap<>(2);
    public static final Map<String, Supplier<AudioSplitter>> encoderByMime = new HashMap<>(2);
    public static final Map<ConversionType, Supplier<SpeechTextRequester>> conversionEncoders = new HashMap<>(2);

    static {
        decoderByFormat.put(AudioType2.M4A, FrameTrimmingEditor::new);
        decoderByFormat.put(AudioType2.WAV, WavAudioEditor::new);
        decoderByFormat.put(AudioType2.RAW, RawAudioEditor::new);
        decoderByFormat.put(AudioType2.AMR, AmrAudioEditor::new);

        // Keys are matched by exact string equality. Only the AAC MIME constant and "audio/x-wav"
        // have entries here and in encoderByMime.
        decoderByMime.put(MediaFormat.MIMETYPE_AUDIO_AAC, M4aMerger::new);
        decoderByMime.put("audio/x-wav", WavMerger::new);

        encoderByMime.put(MediaFormat.MIMETYPE_AUDIO_AAC, M4aSplitter::new);
        encoderByMime.put("audio/x-wav", WavSplitter::new);

        conversionEncoders.put(ConversionType.WAV_TO_AAC, AacAsyncEncoder::new);
    }

    public static SpeechTextRequester createConversionEncoder(ConversionType type) {
        Supplier<SpeechTextRequester> factory = conversionEncoders.get(type);
        // Callers must handle null: WAV_TO_AAC is the only conversion registered.
        return factory != null ? factory.get() : null;
    }

    public static AudioMerger createDecoderForMime(String mimeType) {
        Supplier<AudioMerger> factory = decoderByMime.get(mimeType);
        return factory != null ? factory.get() : null;
    }

    public static AudioSplitter createEncoderForMime(String mimeType) {
        Supplier<AudioSplitter> factory = encoderByMime.get(mimeType);
        return factory != null ? factory.get() : null;
    }

    public static AudioEditor createDecoderForFormat(AudioType2 type) {
        Supplier<AudioEditor> factory = decoderByFormat.get(type);
        // An unmapped or null type gets a new M4A editor. This fallback throws
        // NullPointerException if the M4A entry is ever removed.
        return factory != null ? factory.get() : decoderByFormat.get(AudioType2.M4A).get();
    }

    public enum ConversionType {
        WAV_TO_AAC
    }
}
