/*
 * Checks that WavAudioEditor keeps only the given time ranges of a WAV file, writes them one after
 * another and rewrites the header's two size fields to match. The format fields are set by hand
 * and the input header is left blank, so the output sizes can come only from the kept bytes.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WavAudioEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theKeptRangesFollowEachOtherUnderAHeaderWithTheNewSizes() throws Exception {
        // 2 s of 16 kHz mono 16-bit audio: 32,000 bytes a second, each byte telling its offset
        byte[] data = new byte[64000];
        for (int i = 0; i < data.length; i++) {
            // Each 256-byte block holds one value, so a piece copied from the wrong offset differs
            // from the expected slice.
            data[i] = (byte) (i / 256);
        }
        byte[] header = new byte[44];
        File in = tmp.newFile("in.wav");
        File out = new File(tmp.getRoot(), "out.wav");
        Files.write(in.toPath(), concat(header, data));

        WavAudioEditor editor = new WavAudioEditor();
        editor.sampleRate = 16000;
        editor.channelCount = 1;
        editor.byteDepth = 2;
        editor.bufferSize = 4096;
        // Ranges are in microseconds: 0 to 0.5 s is 0.5 × 32,000 = 16,000 bytes, and 1 s to 1.25 s
        // is bytes 32,000 to 40,000, which is 8,000 bytes.
        editor.ranges.add(new Pair<>(0L, 500000L));
        editor.ranges.add(new Pair<>(1000000L, 1250000L));
        editor.editWithDefaults(in.getPath(), out.getPath(), null);

        byte[] result = Files.readAllBytes(out.toPath());
        ByteBuffer sizes = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 16000 + 8000, result.length);
        // Offset 40 holds the data chunk's size and offset 4 the RIFF size, which also counts the
        // 36 header bytes after it.
        assertEquals(16000 + 8000, sizes.getInt(40));
        assertEquals(16000 + 8000 + 36, sizes.getInt(4));
        assertArrayEquals(Arrays.copyOfRange(data, 0, 16000), Arrays.copyOfRange(result, 44, 44 + 16000));
        assertArrayEquals(Arrays.copyOfRange(data, 32000, 40000), Arrays.copyOfRange(result, 44 + 16000, result.length));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
