package hex;

import java.io.IOException;
import java.io.OutputStream;

public class HexCodec {
    /**
     * Lowercase only; encoding never emits 'A' to 'F'.
     */
    protected final byte[] digits =
            {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };

    /**
     * Indexed by char value; entries left at 0xff read back as -1 and mark non-hex characters.
     */
    protected final byte[] decodeTable = new byte[128];

    /**
     * Create a Hex encoding.
     */
    public HexCodec() {
        initTables();
    }

    protected void initTables() {
        int i;
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (i = 0; i < digits.length; i++) {
            decodeTable[digits[i]] = (byte) i;
        }

        // Uppercase letters decode to the same values as lowercase, so "AB" and "ab" both give
        // 0xab.
        decodeTable['A'] = decodeTable['a'];
        decodeTable['B'] = decodeTable['b'];
        decodeTable['C'] = decodeTable['c'];
        decodeTable['D'] = decodeTable['d'];
        decodeTable['E'] = decodeTable['e'];
        decodeTable['F'] = decodeTable['f'];
    }

    private static boolean ignore(
            char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    /**
     * decode the Hex encoded String data writing it to the given OutputStream,
     * whitespace characters will be ignored.
     *
     * @param data - the Hex encoded String data to be decoded
     * @param out  - the OutputStream to used for the decoded data.
     * @return the number of bytes produced.
     */
    public int decode(
            String data,
            OutputStream out) throws IOException {
        byte b1, b2;
        int outLen = 0;

        // Trailing whitespace is trimmed first so a final lone whitespace run is not read as a
        // digit pair.
        int end = data.length();

        while (end > 0) {
            if (!ignore(data.charAt(end - 1))) {
                break;
            }

            end--;
        }

        int i = 0;

        final int outLimit = 36;
        final byte[] buffer = new byte[outLimit];
        int size = 0;
        while (i < end) {
            i = nextI(data, i, end);

            // A char value of 128 or more is outside the table and throws
            // ArrayIndexOutOfBoundsException.
            b1 = decodeTable[data.charAt(i++)];

            i = nextI(data, i, end);

            // With an odd digit count, i can reach end here and charAt throws
            // StringIndexOutOfBoundsException.
            b2 = decodeTable[data.charAt(i++)];

            // Either nibble being -1 makes the OR negative, so one check covers both digits.
            if ((b1 | b2) < 0) {
                throw new IOException("invalid characters encountered in Hex string");
            }

            // Output is buffered and written in 36-byte blocks; e.g. "0a" gives (0 << 4) | 10 =
            // 10.
            buffer[size++] = (byte) ((b1 << 4) | b2);
            if (size == outLimit) {
                out.write(buffer);
                size = 0;
            }
            outLen += 1;
        }
        if (size > 0) {
            out.write(buffer, 0, size);
        }

        return outLen;
    }

    private static int nextI(String data, int i, int finish) {
        while ((i < finish) && ignore(data.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * encode the input data producing a Hex output stream.
     *
     * @param data   the array of bytes to be encoded.
     * @param off    offset within the array of bytes to begin encoding from.
     * @param length the number of bytes to encode.
     * @param out    the OutputStream the encoded data is to be written to.
     * @return the number of bytes produced.
     */
    public int encode(
            byte[] data,
            int off,
            int length,
            OutputStream out) throws IOException {
        // A negative length writes nothing and reports 0; zero length writes nothing as well.
        if (length < 0) {
            return 0;
        }
        // 72 output bytes hold 36 input bytes, since each byte becomes two characters.
        byte[] tmp = new byte[72];
        for (int i = length; i > 0; ) {
            int outLen = Math.min(tmp.length / 2, i);
            out.write(tmp, 0, encodeChunk(data, off, outLen, tmp, 0));
            off += outLen;
            i -= outLen;
        }
        // Reports the character count, not bytes written by this call through other means.
        return length * 2;
    }

    /**
     * The caller must size out for 2 * length bytes from outOff; returns the count written.
     */
    public int encodeChunk(byte[] in, int off, int length, byte[] out, int outOff) {
        int i = off;
        int end = length + off;
        int oi = outOff;
        while (i < end) {
            byte b1 = in[i++];
            // Masking with 0xff avoids sign extension, so byte -1 gives 15, not a negative index.
            out[oi++] = digits[(b1 & 0xff) >>> 4];
            out[oi++] = digits[b1 & 0x0f];
        }
        return oi - outOff;
    }
}
