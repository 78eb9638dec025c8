package com.hihonor.notepad.db.data;

/**
 *  第8次继承类
 *
 */

public class NoteDataLevel8 extends NoteDataLevel7 {

}
