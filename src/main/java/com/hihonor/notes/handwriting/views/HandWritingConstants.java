/*
 * Holds no members; being final, it cannot be subclassed.
 */
package com.hihonor.notes.handwriting.views;

public final class HandWritingConstants {
}
