package com.hihonor.pelrivex.manager.callback;

/**
 * Represents an operation that accepts a single boolean-valued argument and
 * returns {@code void}.  This is the primitive type specialization of
 * {@link java.util.function.Consumer} for {@code boolean}.  Unlike most other functional interfaces,
 * {@code BooleanConsumer} is expected to operate via side-effects.
 */
@FunctionalInterface
public interface BooleanConsumer {

    /**
     * Performs this operation on the given argument.
     */
    void accept(boolean value);
}
