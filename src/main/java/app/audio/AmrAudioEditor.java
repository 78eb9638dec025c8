package app.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Handles AMR-NB files as the recorder writes them (12.2 kbit/s): the 6-byte "#!AMR\n" header,
 * then one 32-byte frame per 20 ms. The byte arithmetic of RawAudioEditor then works on whole
 * frames: 50 frames a second, each one "sample" of 32 bytes.
 */
public class AmrAudioEditor extends RawAudioEditor {
    private static final int HEADER_SIZE = 6;
    private static final int FRAMES_PER_SECOND = 50;
    private static final int FRAME_SIZE = 32;

    public AmrAudioEditor() {
        super();
    }

    @Override
    public void prepare() {
        sampleRate = FRAMES_PER_SECOND;
        channelCount = 1;
        byteDepth = FRAME_SIZE;
    }

    @Override
    public byte[] readHeader(RandomAccessFile f) throws IOException {
        byte[] ret = new byte[HEADER_SIZE];
        f.readFully(ret);
        return ret;
    }

    /**
     * The AMR header holds no length, so it is written unchanged.
     */
    @Override
    public byte[] writeHeader(byte[] header, long playSize) {
        return header;
    }
}
