/*
 * Picks an AudioSampler by audio type from an insertion-ordered table of suppliers. createForFiles
 * keeps paths naming existing files and groups them by detected type. It returns a sampler for the
 * earliest-registered type found, with that type's path set. createForType returns the supplier's
 * result for one type. Seven entries build a new sampler per call, while REALTIME and UNKNOWN
 * return shared instances.
 */
package audio.sampler;

import android.text.TextUtils;

import app.qualanex.VoiceLogger;

import audio.codec.EncodedAudioSampler;
import audio.format.AudioType2;
import audio.pcm.RawSampler;
import audio.pcm.SampleFormatSampler;
import audio.pcm.WavSampler;

import waveform.WaveformCacheProvider;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public final class SamplerFactory {
  private static final String TAG = SamplerFactory.class.getSimpleName();
  /**
   * Registration order is the priority order for createForFiles: if paths are detected as both MP3
   * and WAV, the WAV path wins.
   */
  private static final Map<AudioType2, Supplier<AudioSampler>>
      samplerSuppliers = new LinkedHashMap<>(16);

  static {
    samplerSuppliers.put(AudioType2.SAMPLE, () -> new SampleFormatSampler());
    samplerSuppliers.put(AudioType2.WAV, () -> new WavSampler());
    samplerSuppliers.put(AudioType2.RAW, () -> new RawSampler());
    samplerSuppliers.put(AudioType2.M4A, () -> new EncodedAudioSampler());
    samplerSuppliers.put(AudioType2.AMR, () -> new EncodedAudioSampler());
    samplerSuppliers.put(AudioType2.MP3, () -> new EncodedAudioSampler());
    samplerSuppliers.put(AudioType2.AAC, () -> new EncodedAudioSampler());
    samplerSuppliers.put(AudioType2.REALTIME, () -> WaveformCacheProvider.INSTANCE);
    samplerSuppliers.put(AudioType2.UNKNOWN, () -> SamplerFactory.NONE);
  }

  private SamplerFactory() {
  }

  public static final AudioSampler NONE = new AudioSampler() {
    @Override
    public SampleBuffer sample() {
      return SampleBuffer.EMPTY;
    }
  };

  public static AudioSampler createForFiles(List<String> filePaths) {
    final Map<AudioType2, String> fileName = filePaths.stream().filter(s -> {
      if (TextUtils.isEmpty(s)) {
        return false;
      }
      return new File(s).isFile();
    }).collect(Collectors.toMap(AudioType2::detectType, String::trim, (v1, v2) -> v2));
    final AtomicReference<AudioSampler> supplier = new AtomicReference<>();
    samplerSuppliers.entrySet().stream()
        .filter(entry -> fileName.keySet().contains(entry.getKey()))
        .findFirst().ifPresent(entry ->
            supplier.set(entry.getValue().get().setFilePath(fileName.get(entry.getKey())))
    );

    // An empty list, or one with no existing files, reaches here and gets NONE.
    if (supplier.get() != null) {
      return supplier.get();
    } else {
      VoiceLogger.logError(TAG, "no sampler found, only supported:\t" + samplerSuppliers.keySet());
      return NONE;
    }
  }

  public static AudioSampler createForType(AudioType2 type) {
    final Supplier<AudioSampler> supplier = samplerSuppliers.get(type);
    // A null or unregistered type throws instead of returning NONE.
    if (supplier == null) {
      throw new IllegalArgumentException("Invalid sampler, only " +
          "supported:\t" + samplerSuppliers.keySet());
    }
    return supplier.get();
  }
}
