package com.hihonor.notepad.db.data;

/**
 *  第6次继承类
 *
 */
public class NoteDataLevel6 extends NoteDataLevel5 {

}
