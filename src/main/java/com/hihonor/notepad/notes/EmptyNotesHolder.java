/*
 * Declares an empty final class with no members.
 */
package com.hihonor.notepad.notes;

public final class EmptyNotesHolder {

}
