/*
 * Classifies a recording path into an audio type, first by its file-name suffix and then by a
 * trailing marker in the file's content. detectType tries each constant's suffix in declaration
 * order. isSampleFile then overrides the result with SAMPLE when the file ends in the four marker
 * bytes.
 */
package audio.format;

import android.text.TextUtils;

import app.qualanex.VoiceLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum AudioType2 {
    /**
     * Constants with an empty suffix (SAMPLE, REALTIME, UNKNOWN) are never matched by name; SAMPLE
     * is reached only through the tail marker.
     */
    SAMPLE(""),
    RAW("_text"),
    WAV(".wav"),
    AMR(".amr"),
    M4A(".m4a"),
    REALTIME(""),
    UNKNOWN(""),
    MP3(".mp3"),
    AAC(".aac");

    private final String mSuffix;

    AudioType2(String suffix) {
        mSuffix = suffix;
    }

    public final static List<Byte> TAIL_MARKER = Collections.unmodifiableList(
            Arrays.asList((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));

    /**
     * True only when the file is longer than the marker and its last four bytes are all 0xFF; a
     * missing or unreadable file counts as not a sample.
     */
    private static boolean isSampleFile(String filePath) {
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
            int markerSize = TAIL_MARKER.size();
            if (raf.length() <= markerSize) {
                return false;
            }

            // Read last 4 bytes
            raf.seek(raf.length() - markerSize);
            byte[] tailBytes = new byte[markerSize];
            raf.readFully(tailBytes);

            // Compare with marker
            for (int i = 0; i < markerSize; i++) {
                if (tailBytes[i] != TAIL_MARKER.get(i)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            VoiceLogger.logError("AudioType", "isAudioFileWithSample: error");
            return false;
        }
    }


    public static AudioType2 detectType(String recordFile) {
        if (TextUtils.isEmpty(recordFile)) {
            return AudioType2.UNKNOWN;
        }
        // NFKC folds compatibility characters, so a full-width a.ｗａｖ still matches .wav; matching
        // stays case-sensitive, so A.WAV gives UNKNOWN.
        String recordFileNFKC = Normalizer.normalize(recordFile, Normalizer.Form.NFKC);
        AudioType2 type = AudioType2.UNKNOWN;
        for (AudioType2 t : AudioType2.values()) {

            if (TextUtils.isEmpty(t.mSuffix)) {
                continue;
            }
            // The first matching suffix in declaration order wins, e.g. rec_text gives RAW and
            // rec.m4a gives M4A.
            if (recordFileNFKC.endsWith(t.mSuffix)) {
                type = t;
                break;
            }
        }

        // Runs on the original path for every non-empty name and overrides any suffix match, so a
        // .wav file ending in four 0xFF bytes becomes SAMPLE.
        if (isSampleFile(recordFile)) {
            type = AudioType2.SAMPLE;
        }
        return type;
    }
}
