package com.hihonor.notepad.db.data;

/**
 *  第7次继承类
 *
 */

public class NoteDataLevel7 extends NoteDataLevel6 {

}
