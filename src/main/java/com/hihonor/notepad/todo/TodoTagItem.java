package com.hihonor.notepad.todo;

import android.graphics.drawable.Drawable;

import com.hihonor.notepad.db.data.TagData;

/**
 * One entry of the to-do tag list: the tag, the number of tasks under it, its icon resource and
 * the drawable drawn in the tag's colour.
 */
public class TodoTagItem {
    private TagData tagData;
    private int taskCount;
    private int iconRes;
    private Drawable tagDrawable;

    public TagData getTagData() {
        return tagData;
    }

    public void setTagData(TagData tagData) {
        this.tagData = tagData;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTagDrawable(Drawable tagDrawable) {
        this.tagDrawable = tagDrawable;
    }
}
