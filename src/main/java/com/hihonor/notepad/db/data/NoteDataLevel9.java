package com.hihonor.notepad.db.data;

/**
 *  第9次继承类
 *
 */

public class NoteDataLevel9 extends NoteDataLevel8 {

}
