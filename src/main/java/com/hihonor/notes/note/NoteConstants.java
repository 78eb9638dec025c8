/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.hihonor.notes.note;

public final class NoteConstants {
}
