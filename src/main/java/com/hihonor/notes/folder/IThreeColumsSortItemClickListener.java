/*
 * Callbacks for switching a sortable tag by name and position, and for creating a folder.
 */
package com.hihonor.notes.folder;

/**
 * 三栏适配标签拖动排序的点击处理
 *
 */
public interface IThreeColumsSortItemClickListener {
    void onSortTagItemSwitch(String name, boolean isSwitch, int position);

    void onHandleCreateFolder();
}
