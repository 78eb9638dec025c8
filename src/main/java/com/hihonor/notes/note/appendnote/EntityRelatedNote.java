/*
 * Holds the two id lists of a note's relation record, which Gson converts to and from the JSON in
 * the note's relateNoteUuid column. Both lists start empty. The getters return the live lists, so
 * changes made through them stay in the object.
 */
package com.hihonor.notes.note.appendnote;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hihonor.baselib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库存储的关联笔记对象
 */
public class EntityRelatedNote {


    /**
     * 关联上游id
     */
    @Expose
    @SerializedName("upstreamNotes")
    private List<String> upstreamNotes = new ArrayList<>();

    /**
     * 关联笔记id
     */
    @Expose
    @SerializedName("appendNotes")
    private List<String> appendNotes = new ArrayList<>();

    /**
     * Adds to appendNotes, whatever the parameter name says. Null or empty ids are ignored, but
     * duplicates are not checked.
     */
    public void addAppendNotes(String upstreamNote) {
        if (!TextUtils.isEmpty(upstreamNote)) {
            appendNotes.add(upstreamNote);
        }
    }

    public void addUpstreamNotes(String upstreamNote) {
        if (!TextUtils.isEmpty(upstreamNote)) {
            upstreamNotes.add(upstreamNote);
        }
    }

    public void clearAppendNotes() {
        appendNotes.clear();
    }

    public void clearUpstreamNotes() {
        upstreamNotes.clear();
    }

    public List<String> getAppendNotes() {
        return appendNotes;
    }

    public List<String> getUpstreamNotes() {
        return upstreamNotes;
    }

    public void removeAppendNote(String upstreamNote) {
        appendNotes.remove(upstreamNote);
    }

    /**
     * Removes only the first matching entry, while the list form below removes every match.
     */
    public void removeUpstreamNote(String upstreamNote) {
        upstreamNotes.remove(upstreamNote);
    }

    public void removeUpstreamNote(List<String> upstreamNote) {
        upstreamNotes.removeAll(upstreamNote);
    }

    /**
     * Adds the whole list when it is non-empty, without filtering empty or duplicate ids.
     */
    public void addAppendNotes(List<String> notes) {
        if (CollectionUtils.isNotEmpty(notes)) {
            appendNotes.addAll(notes);
        }
    }

    public void addUpstreamNotes(List<String> notes) {
        if (CollectionUtils.isNotEmpty(notes)) {
            upstreamNotes.addAll(notes);
        }
    }
}
