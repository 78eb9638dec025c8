/*
 * Pairs a byte array with a start offset and a length, built by wrap or slice.
 */
package app.recorder;

import app.qualanex.VoiceLogger;

public class ByteSlice {
    /**
     * Shared result for null or rejected input, with start -1 and length 0.
     */
    public static final ByteSlice EMPTY = new ByteSlice(new byte[0], -1, 0);
    private static final String TAG = ByteSlice.class.getSimpleName();

    private final byte[] data;
    private int start;
    private int length;

    private ByteSlice(byte[] data, int start, int length) {
        this.data = data;
        this.start = start;
        this.length = length;
    }

    public static ByteSlice wrap(byte[] data) {
        if (data == null) {
            return EMPTY;
        }
        return new ByteSlice(data, 0, data.length);
    }

    /**
     * Rejects ranges that run past the array by logging and returning EMPTY: for a 10-byte array,
     * start 8 with length 3 reaches 11 and fails.
     */
    public static ByteSlice slice(byte[] data, int start, int length) {
        if (data == null
                || start >= data.length
                || length > data.length
                || start + length > data.length) {
            VoiceLogger.logWarning(TAG, "Invalid args(bytes.length, start, len");
            return EMPTY;
        }
        return new ByteSlice(data, start, length);
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }
}
