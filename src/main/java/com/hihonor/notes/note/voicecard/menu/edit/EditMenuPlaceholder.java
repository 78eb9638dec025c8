/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

public final class EditMenuPlaceholder {
}
