/*
 * Collects the pieces of one note for sharing: the note entity plus lists of pages, elements and
 * unstructured items. The add methods append to lists created empty and skip null arguments, so
 * callers may add in several batches. The getters return the live lists, so changes made through
 * them show up here.
 */
package com.hihonor.notes.hishare;

import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类封装结构化内容，用于分享
 *
 */
public class StructData {

    /**
     * Only set through setNotes, and null until then.
     */
    private EntityNote mNotes;

    private List<Unstruct> mUnstructList = new ArrayList<>();

    private List<EntityPage> mEntityPageList = new ArrayList<>();

    private List<EntityElement> mEntityElementList = new ArrayList<>();

    /**
     * 添加结构化元素
     */
    public void addEntityElementList(List<EntityElement> entityElements) {
        if (entityElements != null) {
            mEntityElementList.addAll(entityElements);
        }
    }

    /**
     * 添加结构化页面
     */
    public void addEntityPageList(List<EntityPage> entityPages) {
        if (entityPages != null) {
            mEntityPageList.addAll(entityPages);
        }
    }

    /**
     * 添加非结构化数据
     *
     * @param unstructList 非结构化数据
     */
    public void addUnstructData(List<Unstruct> unstructList) {
        if (mUnstructList != null && unstructList != null) {
            mUnstructList.addAll(unstructList);
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<EntityElement> getEntityElementList() {
        return mEntityElementList;
    }

    public List<EntityPage> getEntityPageList() {
        return mEntityPageList;
    }

    public EntityNote getNotes() {
        return mNotes;
    }

    public List<Unstruct> getmUnstructList() {
        return mUnstructList;
    }

    public void setNotes(EntityNote notes) {
        this.mNotes = notes;
    }
}
