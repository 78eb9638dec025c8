package com.hihonor.notepad.db.data;

/**
 *  第2次继承类
 *
 */
public class NoteDataLevel2 extends NoteDataLevel1 {

}
