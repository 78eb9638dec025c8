package com.hihonor.notepad.db.data;

/**
 *  第5次继承类
 *
 */
public class NoteDataLevel5 extends NoteDataLevel4 {

}
