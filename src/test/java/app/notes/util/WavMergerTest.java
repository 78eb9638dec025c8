/*
 * Checks WavMerger.mergeWavs by writing small PCM files into a temporary folder, merging two of
 * them, and reading the little-endian size fields of the result. One test uses the plain 44-byte
 * header, and the other puts a LIST chunk before the data chunk.
 */
package app.notes.util;

import static org.junit.Assert.assertEquals;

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
public class WavMergerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void twoRecordingsMergeUnderAHeaderWithTheirJoinedSizes() throws Exception {
        File first = tmp.newFile("a.wav");
        File second = tmp.newFile("b.wav");
        Files.write(first.toPath(), wav(100));
        Files.write(second.toPath(), wav(60));
        File merged = new File(tmp.getRoot(), "merged.wav");

        WavMerger.mergeWavs(Arrays.asList(first, second), merged);

        byte[] result = Files.readAllBytes(merged.toPath());
        ByteBuffer sizes = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        // One 44-byte header plus both data sections: 44 + 100 + 60 = 204 bytes.
        assertEquals(44 + 100 + 60, result.length);
        // The RIFF size at offset 4 counts everything after its own 8 bytes, which is 196 here.
        assertEquals(result.length - 8, sizes.getInt(4));
        // The data chunk's size sits at offset 40, after 12 RIFF bytes, 24 fmt bytes and the
        // 4-byte data id.
        assertEquals(100 + 60, sizes.getInt(40));
    }

    @Test
    public void aListChunkBeforeTheDataIsPassedOver() throws Exception {
        File first = tmp.newFile("a.wav");
        File second = tmp.newFile("b.wav");
        Files.write(first.toPath(), wav(100, 26));
        Files.write(second.toPath(), wav(60, 26));
        File merged = new File(tmp.getRoot(), "merged.wav");

        WavMerger.mergeWavs(Arrays.asList(first, second), merged);

        // header: 12 + 24 (fmt) + 8 + 26 (LIST) + 8 (data id and size)
        byte[] result = Files.readAllBytes(merged.toPath());
        ByteBuffer sizes = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(78 + 100 + 60, result.length);
        assertEquals(result.length - 8, sizes.getInt(4));
        // With the LIST chunk the data size moves to offset 74, which is 78 less its own 4 bytes.
        assertEquals(100 + 60, sizes.getInt(74));
    }

    private static byte[] wav(int dataLen) {
        return wav(dataLen, -1);
    }

    // A 16 kHz mono 16-bit PCM header, with a LIST chunk of listLen bytes before the data when
    // listLen is not negative, followed by dataLen bytes of audio.
    private static byte[] wav(int dataLen, int listLen) {
        // A LIST chunk adds its 8-byte id and size to its body, so a listLen of 26 gives 34 extra
        // header bytes.
        int listSize = listLen < 0 ? 0 : 8 + listLen;
        ByteBuffer buffer = ByteBuffer.allocate(44 + listSize + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less 8: for wav(100, 26) it is 36 + 34 + 100 = 170 of
        // 178 bytes.
        buffer.put("RIFF".getBytes()).putInt(36 + listSize + dataLen).put("WAVE".getBytes());
        // PCM format 1, one channel, 16000 Hz, a byte rate of 32000 (16000 frames of 2 bytes),
        // block align 2 and 16 bits per sample.
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16);
        if (listLen >= 0) {
            buffer.put("LIST".getBytes()).putInt(listLen).put(new byte[listLen]);
        }
        buffer.put("data".getBytes()).putInt(dataLen);
        for (int i = 0; i < dataLen; i++) {
            buffer.put((byte) (i + 1));
        }
        return buffer.array();
    }
}
