/*
 * Provides a Collector that turns each stream element into a string with a function the caller
 * supplies and joins the results with a StringJoiner, using the given delimiter, prefix and
 * suffix. StringJoinCollector only holds the five parts given to its constructor and returns them
 * from the Collector methods. The stream creates a joiner, adds elements to it, merges partial
 * joiners in parallel runs, and finally calls toString.
 */
package stream;

import java.util.Collections;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Collector helpers for joining objects into a string.
 */

public final class StringJoinCollectors {
    /**
     * With an empty set there is no IDENTITY_FINISH, so the toString finisher always runs, and the
     * stream assumes neither CONCURRENT nor UNORDERED.
     */
    private static final Set<Collector.Characteristics> emptyCharacteristics = Collections.emptySet();
    private static final class StringJoinCollector<T, A, R> implements Collector<T, A, R> {
        private final Supplier<A> supplierFn;
        private final BiConsumer<A, T> accumulatorFn;
        private final BinaryOperator<A> combinerFn;
        private final Function<A, R> finisherFn;
        private final Set<Collector.Characteristics> characteristicSet;
        @Override
        public BiConsumer<A, T> accumulator() {
            return accumulatorFn;
        }
        @Override
        public Set<Collector.Characteristics> characteristics() {
            return characteristicSet;
        }
        @Override
        public BinaryOperator<A> combiner() {
            return combinerFn;
        }
        @Override
        public Function<A, R> finisher() {
            return finisherFn;
        }
        @Override
        public Supplier<A> supplier() {
            return supplierFn;
        }
        private StringJoinCollector(Supplier<A> supplierFn, BiConsumer<A, T> accumulatorFn, BinaryOperator<A>combinerFn, Function<A, R> finisherFn, Set<Collector.Characteristics> characteristicSet) {
            this.supplierFn = supplierFn;
            this.accumulatorFn = accumulatorFn;
            this.combinerFn = combinerFn;
            this.finisherFn = finisherFn;
            this.characteristicSet = characteristicSet;
        }
    }

    /**
     * For example, a delimiter of ", ", a prefix of "[", a suffix of "]" and String::valueOf turn
     * 1, 2, 3 into "[1, 2, 3]". An empty stream gives "[]". If the function returns null, the
     * joiner adds the text "null".
     */
    public static Collector<Object, ?, String> joining(CharSequence delimiter, CharSequence prefix, CharSequence suffix, Function<Object, String> objectToCharSequenceFn) {
        return new StringJoinCollector<>(
                () -> new StringJoiner(delimiter, prefix, suffix),
                (sj, object) -> sj.add(objectToCharSequenceFn.apply(object)),
                StringJoiner::merge,
                StringJoiner::toString,
                emptyCharacteristics
        );
    }
}
