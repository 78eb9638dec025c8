/*
 * Declares a final helper class that holds no fields or methods.
 */
package com.hihonor.notes.writenote;

public final class NoteWriteHelper {

}
