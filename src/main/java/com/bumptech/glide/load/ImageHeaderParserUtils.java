/*
 * Finds an image's orientation or type by offering the same data to each parser in a list until
 * one gives a definite answer. Each public overload wraps its source (a rewindable file
 * descriptor, an InputStream or a ByteBuffer) in a callback. The callback prepares the source,
 * calls one parser and restores the source for the next parser. runOrientationParsers and
 * runTypeParsers walk the list in order and stop at the first result other than -1 or
 * ImageType.UNKNOWN. Exceptions thrown by a parser are not caught, so they end the search and
 * reach the caller.
 */
package com.bumptech.glide.load;

import pool.BufferPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import io.PooledBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * One step of the orientation search: gets the shared source ready, asks the given parser, and
     * returns its answer, where -1 means no answer.
     */
    private interface OrientationCallback {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * One step of the type search, with ImageType.UNKNOWN as the no-answer value.
     */
    private interface TypeCallback {
        ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each parser reads through a new FileInputStream over the descriptor the rewinder has just
     * rewound, so every parser starts from the same position. The finally block releases the
     * stream and rewinds again, leaving the descriptor at its start for the next parser and for
     * the caller, even when a parser throws.
     */
    public static int getOrientation(final List<ImageHeaderParser> list,
            final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
            final BufferPool arrayPool) throws IOException {
        return runOrientationParsers(list, new OrientationCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                PooledBufferedInputStream stream = null;
                try {
                    // The stream is built inside the try block, so if rewindAndGet or a
                    // constructor throws, stream stays null and the finally block skips release.
                    stream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(stream, arrayPool);
                } finally {
                    if (stream != null) {
                        stream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(final List<ImageHeaderParser> list,
            final InputStream inputStream,
            final BufferPool arrayPool) throws IOException {
        // A null stream yields -1, the same value as no parser recognising the data, and no parser
        // is consulted.
        if (inputStream == null) {
            return -1;
        }
        // Replaying the same bytes for each parser needs mark and reset. A stream without mark
        // support is wrapped in a PooledBufferedInputStream that borrows from arrayPool, and a
        // stream that supports marking is used as it is.
        final InputStream markedStream = !inputStream.markSupported() ? new PooledBufferedInputStream(inputStream, arrayPool) : inputStream;
        // Mark up to 5 MB so every parser can reset to the start of the stream
        markedStream.mark(5242880);
        return runOrientationParsers(list, new OrientationCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, arrayPool);
                } finally {
                    // reset runs in finally, so the next parser, or the caller, resumes at the
                    // marked position whatever this parser read or threw.
                    markedStream.reset();
                }
            }
        });
    }

    public static int getOrientation(final List<ImageHeaderParser> list,
            final ByteBuffer byteBuffer,
            final BufferPool arrayPool) throws IOException {
        // A null buffer yields -1 without consulting any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return runOrientationParsers(list, new OrientationCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    // The buffer is passed to a_2.d after every parser, including one that throws.
                    com.bumptech.glide.util.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Parsers are tried in list order and the first value other than -1 wins. For example, with
     * parsers returning -1, 6 and 3, the result is 6 and the third parser is not called. An empty
     * list gives -1, and a null list fails at size().
     */
    private static int runOrientationParsers(List<ImageHeaderParser> list, OrientationCallback orientationCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationCallback.parse(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Uses the same descriptor handling as the orientation overload, except that the parser's
     * getType receives only the stream, not the pool.
     */
    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> list,
            final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
            final BufferPool arrayPool) throws IOException {
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                PooledBufferedInputStream stream = null;
                try {
                    stream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(stream);
                } finally {
                    if (stream != null) {
                        stream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> list,
            final InputStream inputStream,
            final BufferPool arrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // This uses the same wrapping rule as the orientation overload: the stream is wrapped only
        // when it cannot mark.
        final InputStream markedStream = !inputStream.markSupported() ? new PooledBufferedInputStream(inputStream, arrayPool) : inputStream;
        // Mark up to 5 MB so every parser can reset to the start of the stream
        markedStream.mark(5242880);
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * No stream is created from the buffer here, so this overload takes no BufferPool.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new TypeCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    com.bumptech.glide.util.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Mirrors runOrientationParsers with UNKNOWN as the no-answer value. For example, with parsers
     * answering UNKNOWN and then a concrete type, the concrete type is returned. An empty list
     * returns UNKNOWN.
     */
    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> list, TypeCallback typeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeCallback.parse(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
