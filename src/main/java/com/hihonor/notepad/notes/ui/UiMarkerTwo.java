/*
 * Declares an empty final class with no members in this package.
 */
package com.hihonor.notepad.notes.ui;

public final class UiMarkerTwo {
}
