package com.hihonor.notepad.db.data;

/**
 *  第3次继承类
 *
 */
public class NoteDataLevel3 extends NoteDataLevel2 {

}
