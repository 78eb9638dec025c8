package drawable.tint;

import app.audio.codec.AudioCodecFactory;
import audio.format.AudioType2;

/**
 * Tells whether a voice file can be cut: only the formats that AudioCodecFactory has an editor for.
 */
public class CutSupportChecker {
    public static boolean isCutSupported(String fileName) {
        return AudioCodecFactory.decoderByFormat.containsKey(AudioType2.detectType(fileName));
    }
}
