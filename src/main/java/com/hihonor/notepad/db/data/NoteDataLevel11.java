package com.hihonor.notepad.db.data;

/**
 *  第11次继承类
 *
 */

public class NoteDataLevel11 extends NoteDataLevel10 {

}
