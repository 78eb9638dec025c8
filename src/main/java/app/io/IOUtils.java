package app.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.function.Consumer;

import org.apache.commons.io.StandardLineSeparator;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

public class IOUtils {

    /**
     * 文件路径分割符
     */
    public static final char DIR_SEPARATOR = File.separatorChar;

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * The system line separator string.
     *
     * @deprecated Use {@link System#lineSeparator()} instead.
     */
    @Deprecated
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Unix line separator string.
     */
    public static final String LF = StandardLineSeparator.LF.getString();

    /**
     * Windows line separator string.
     */
    public static final String CRLF = StandardLineSeparator.CRLF.getString();

    /**
     * Each thread gets its own 8192-byte array on its first get(), so one thread reusing it never
     * shares it with another.
     */
    private static final ThreadLocal<byte[]> BYTE_ARRAY_CACHE = ThreadLocal.withInitial(IOUtils::allocateDefaultByteBuffer);

    private static final byte[] DEFAULT_BYTE_BUFFER = allocateDefaultByteBuffer();

    /**
     * Allocates the default buffer size for byte[] buffers.
     *
     * @return the default buffer size;
     */
    public static byte[] allocateDefaultByteBuffer() {
        return allocateByteArray(8192);
    }

    /**
     * Allocates a new byte array of the specified size.
     *
     * @param size array size.
     * @return a new byte array of the specified size.
     */
    public static byte[] allocateByteArray(final int size) {
        // Zero gives an empty array, and a negative size throws NegativeArraySizeException.
        return new byte[size];
    }

    /**
     * Closes the URLConnection by disconnecting it if it is an {@link HttpURLConnection}.
     *
     * @param conn URLConnection to close.
     */
    public static void close(final URLConnection conn) {
        // instanceof is false for null, so null and non-HTTP connections are left untouched.
        if (conn instanceof HttpURLConnection) {
            ((HttpURLConnection) conn).disconnect();
        }
    }

    private static final ThreadLocal<char[]> CHAR_ARRAY_CACHE = ThreadLocal.withInitial(() -> allocateDefaultCharBuffer());

    private static final char[] DEFAULT_CHAR_BUFFER = allocateDefaultCharBuffer();

    /**
     * Allocates the default buffer size for char[] buffers.
     *
     * @return the default buffer size;
     */
    private static char[] allocateDefaultCharBuffer() {
        return allocateCharArray(8192);
    }

    /**
     * Allocates a new char array of the specified size.
     *
     * @param size array size.
     * @return a new char array of the specified size.
     */
    private static char[] allocateCharArray(final int size) {
        return new char[size];
    }

    /**
     * Closes a {@link Closeable} if it is not null.
     *
     * @param closeable the object to close, may be null.
     * @throws IOException if an I/O error occurs.
     */
    public static void closeStrict(final Closeable closeable) throws IOException {
        // A null argument is ignored, and any IOException from close is passed on to the caller.
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * An IOException goes to handler.accept as it is. Any other Exception, runtime ones included,
     * is wrapped in a new IOException with it as the cause. With a null handler both are dropped,
     * and Errors still propagate.
     */
    public static void closeWithHandler(final Closeable closeable, Consumer<IOException> handler) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                if (handler != null) {
                    handler.accept(e);
                }
            } catch (final Exception e) {
                if (handler != null) {
                    handler.accept(new IOException(e));
                }
            }
        }
    }

    /**
     * Closes a {@link Closeable} unconditionally, ignoring any exceptions.
     *
     * @param closeable the objects to close, may be null or already closed.
     */
    public static void closeQuietly(final Closeable closeable) {
        closeQuietlyWith(closeable, null);
    }

    /**
     * Any Exception from close is passed unwrapped to the consumer, or dropped when the consumer
     * is null. Errors are not caught.
     */
    public static void closeQuietlyWith(final Closeable closeable, Consumer<Exception> consumeConsumer) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Exception e) {
            if (consumeConsumer != null) {
                consumeConsumer.accept(e);
            }
        }
    }

    /**
     * Gets the length of a byte array.
     *
     * @param array the byte array to check, may be {@code null}.
     * @return the length of {@code array}, 0 if {@code array} is {@code null}.
     */
    public static int length(final byte[] array) {
        // A null array counts as length 0, so callers need no null check.
        return array == null ? 0 : array.length;
    }

    /**
     * Throws an exception.
     */
    private static void throwTooLarge(final UnsynchronizedByteArrayOutputStream copy) {
        // %,d uses the default locale's grouping, giving for example "2,147,483,647" in an English
        // locale.
        throw new IllegalArgumentException(
            String.format("Cannot read more than %,d into a byte array", Integer.MAX_VALUE));
    }
}
