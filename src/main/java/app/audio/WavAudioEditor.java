/*
 * Handles WAV files by carrying over the 44-byte canonical header and rewriting its two
 * little-endian size fields to match the trimmed data.
 */
package app.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavAudioEditor extends RawAudioEditor {

    public WavAudioEditor() {
        super();
    }

    @Override
    public byte[] readHeader(RandomAccessFile f) throws IOException {
        byte[] ret = new byte[44];
        f.readFully(ret);
        return ret;
    }

    @Override
    public byte[] writeHeader(byte[] header, long playSize) {
        assert null != header && header.length == 44;

        // The RIFF size excludes the 8-byte chunk ID and size field. Example: 64,000 kept bytes
        // give 64,036.
        long totalDataLen = playSize + 44 - 8;
        header[4] = (byte) (totalDataLen & 0xFF);
        header[5] = (byte) ((totalDataLen >> 8) & 0xFF);
        header[6] = (byte) ((totalDataLen >> 16) & 0xFF);
        header[7] = (byte) ((totalDataLen >> 24) & 0xFF);

        // Data size
        header[40] = (byte) (playSize & 0xFF);
        header[41] = (byte) ((playSize >> 8) & 0xFF);
        header[42] = (byte) ((playSize >> 16) & 0xFF);
        header[43] = (byte) ((playSize >> 24) & 0xFF);

        return header;
    }
}
