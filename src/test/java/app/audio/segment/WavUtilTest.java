/*
 * Checks that WavUtil.fixWrongBlockAlign finds the data chunk by walking the chunks rather than at
 * a fixed offset, then rewrites the stale data and RIFF sizes from the file's real length.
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

@RunWith(RobolectricTestRunner.class)
public class WavUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aListChunkBeforeTheDataIsSkipped() throws Exception {
        // fmt chunk, then a 10-byte LIST chunk, then 1000 bytes of data whose size fields are stale
        ByteBuffer b = ByteBuffer.allocate(62 + 1000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16);
        // The LIST chunk takes 8 + 10 bytes from offset 36, which puts the data header at 54 and
        // the samples at 62 instead of 44.
        b.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(10);
        b.put("INFOISFT\0\0".getBytes(StandardCharsets.US_ASCII));
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(4);
        File wav = tmp.newFile("in.wav");
        Files.write(wav.toPath(), b.array());

        WavUtil.fixWrongBlockAlign(wav);

        ByteBuffer fixed = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 40 is where a plain 44-byte header keeps the data size; here it is the LIST size
        // and must stay 10.
        assertEquals(10, fixed.getInt(40));
        assertEquals(1000, fixed.getInt(58));
        // The RIFF size is the file length less its 8-byte tag and size field: 1,062 − 8.
        assertEquals(62 + 1000 - 8, fixed.getInt(4));
    }
}
