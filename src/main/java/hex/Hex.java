package hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility Hex encoding and decoding for strings.
 */
public class Hex {
    /**
     * Shared by all calls; the codec holds only tables filled once in its constructor and no
     * per-call state.
     */
    private static final HexCodec codec = new HexCodec();

    /**
     * decode the Hex encoded String data, whitespace characters are ignored.
     *
     * @param data the Hex encoded String data.
     * @return a byte array containing the decoded data.
     * @throws IOException if the input is not valid Hex.
     */
    public static byte[] decode(String data) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            codec.decode(data, bOut);
        } catch (Exception e) {
            // Any codec failure, including a runtime exception such as an index out of range,
            // reaches the caller as an IOException with the cause kept.
            throw new IOException("exception decoding Hex string: " + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }

    /**
     * encode the input data producing a Hex encoded byte array.
     *
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(
            byte[] data) throws IOException {
        // Encodes the whole array; a null array throws NullPointerException here, before the try
        // block.
        return encode(data, 0, data.length);
    }

    /**
     * encode the input data producing a Hex encoded byte array.
     *
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] encode(
            byte[] data,
            int off,
            int length) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            // Output is two lowercase hex characters per input byte, so length 3 gives 6 bytes.
            codec.encode(data, off, length, bOut);
        } catch (Exception e) {
            throw new IOException("exception encoding Hex string: " + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }
}
