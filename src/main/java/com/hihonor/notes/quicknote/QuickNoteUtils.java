/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.quicknote;

public final class QuickNoteUtils {
}
