/*
 * Declares a final class that has no fields, methods or constructors.
 */
package com.hihonor.notes.list;

public final class EmptyPlaceholder {
}
