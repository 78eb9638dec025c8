package com.hihonor.notepad.db.data;

/**
 *  第12次继承类
 *
 */

public class NoteDataLevel12 extends NoteDataLevel11 {

}
