/*
 * Checks that WavMerger joins WAV files under one 44-byte header whose size fields count only the
 * sample bytes. The helper wav builds a mono 16 kHz 16-bit PCM file, and the test merges 1,000 and
 * 600 bytes of samples.
 */
package app.audio.segment;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WavMergerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 44-byte PCM header (16 kHz mono 16-bit) followed by dataLen bytes of samples. */
    static byte[] wav(int dataLen) {
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        // Fields in order: format 1 (PCM), one channel, 16,000 samples a second, 32,000 bytes a
        // second (16,000 × 2), 2 bytes a frame and 16 bits a sample.
        b.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < dataLen; i++) {
            // Sample bytes run 0, 1, 2 and wrap after 255; their values are not checked.
            b.put((byte) i);
        }
        return b.array();
    }

    @Test
    public void theMergedSizesCountTheSamplesOnly() throws Exception {
        File a = tmp.newFile("a.wav");
        File b = tmp.newFile("b.wav");
        Files.write(a.toPath(), wav(1000));
        Files.write(b.toPath(), wav(600));
        File out = new File(tmp.getRoot(), "out.wav");

        new WavMerger().merge(Arrays.asList(a, b), out);

        byte[] merged = Files.readAllBytes(out.toPath());
        ByteBuffer sizes = ByteBuffer.wrap(merged).order(ByteOrder.LITTLE_ENDIAN);
        // 1,644 bytes means the second file's header is not carried into the output; the RIFF size
        // at offset 4 is then 1,600 + 36.
        assertEquals(44 + 1600, merged.length);
        assertEquals(1600, sizes.getInt(40));
        assertEquals(36 + 1600, sizes.getInt(4));
    }
}
