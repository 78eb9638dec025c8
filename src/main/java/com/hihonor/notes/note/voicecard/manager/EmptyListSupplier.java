/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.note.voicecard.manager;

import java.util.Collections;
import java.util.function.Supplier;

/**
 * Each call to get returns the shared immutable empty list from Collections, typed only as Object.
 */
public final class EmptyListSupplier implements Supplier<Object> {
    @Override
    public final Object get() {
        return Collections.emptyList();
    }
}
