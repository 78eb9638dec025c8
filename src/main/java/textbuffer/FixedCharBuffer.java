package textbuffer;

/**
 * Holds at most maxSize - 1 characters; further appends are dropped silently, so with maxSize 4
 * only three characters are kept.
 */
public class FixedCharBuffer {

    private char[] buffer;
    private int count;

    public FixedCharBuffer(int maxSize) {
        buffer = new char[maxSize];
    }

    public void append(char c) {
        if (count < buffer.length - 1) {
            buffer[count++] = c;

        }
    }

    /**
     * Clears the string buffer. The buffer's length is reduced to zero.
     */
    public void clear() {
        count = 0;
    }

    public int size(){
        return count;
    }

    @Override
    public String toString() {
        return new String(buffer, 0, count);
    }
}
