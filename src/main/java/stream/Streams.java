package stream;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Utility methods for creating a Stream (e.g. adapters from an Iterator or an array to a Stream).
 */

public class Streams {
    /**
     * A null iterator gives an empty stream. Otherwise the stream is sequential, ordered and of
     * unknown size, and it consumes the iterator, so it can be traversed only once.
     */
    public static <E> Stream<E> fromIterator(Iterator<E> elements) {
        if (elements == null) {
            return Stream.empty();
        }
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(elements, Spliterator.ORDERED), false);
    }
    @SafeVarargs
    public static <T> Stream<T> of(T ... elements) {
        // A null array gives an empty stream instead of failing.
        if (elements == null) {
            return Stream.empty();
        }
        return Stream.of(elements);
    }
}
