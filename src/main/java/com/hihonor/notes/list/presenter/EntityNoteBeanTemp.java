/*
 * Mutable holder that groups note and folder lists with two counters so they can travel together;
 * the lists start empty and folderLevel starts at -1.
 */
package com.hihonor.notes.list.presenter;

import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

class EntityNoteBeanTemp {

    int taskNumber;

    // 笔记列表
    List<EntityNoteBean> entityNoteList = new ArrayList<>();

    // 一级文件夹列表
    List<EntityFolder> entityFolderList = new ArrayList<>();

    // 二级文件夹列表
    List<EntityFolder> entitySubFolderList = new ArrayList<>();

    // 旧格式数量
    int oldFormatsNumber = 0;

    int folderLevel = -1;

}
