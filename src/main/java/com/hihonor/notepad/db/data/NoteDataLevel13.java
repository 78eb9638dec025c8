/*
 * Subclass of NoteColumns that adds nothing of its own.
 */
package com.hihonor.notepad.db.data;

public class NoteDataLevel13 extends NoteColumns {

}
