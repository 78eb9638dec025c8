package com.hihonor.notepad.db.data;

/**
 *  第4次继承类
 *
 */
public class NoteDataLevel4 extends NoteDataLevel3 {

}
