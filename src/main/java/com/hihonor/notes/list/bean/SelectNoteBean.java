/*
 * Plain holder for a selected note's id and two content flags, kept in public mutable fields.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 选中便签对象
 *
 */
public class SelectNoteBean {
    public String noteId;
    public boolean isOnlyAudio;
    public boolean isHasText;
}
