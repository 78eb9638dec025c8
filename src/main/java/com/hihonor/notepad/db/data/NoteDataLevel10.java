package com.hihonor.notepad.db.data;

/**
 *  第10次继承类
 *
 */

public class NoteDataLevel10 extends NoteDataLevel9 {

}
