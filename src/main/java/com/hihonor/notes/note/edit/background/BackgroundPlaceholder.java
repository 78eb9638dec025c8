/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.hihonor.notes.note.edit.background;

public final class BackgroundPlaceholder {
}
