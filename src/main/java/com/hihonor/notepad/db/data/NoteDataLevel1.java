package com.hihonor.notepad.db.data;

/**
 *  第1次继承类
 *
 */
public class NoteDataLevel1 extends DefaultNotesHelper {

}
