package com.hihonor.notes.noteselect;

/**
 * 选择笔记主界面
 */
public class NoteSelectForWidgetActivity extends NoteSelectActivity {
}
