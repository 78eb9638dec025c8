/*
 * A plain container for one note's locked data, its notes record and a growing list of
 * unstructured items.
 */
package com.hihonor.notes.hishare;

import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.cloudsync.other.data.Unstruct;

import java.util.ArrayList;
import java.util.List;

public class OldStructData {

    private LockedData mLockedData;

    private Notes mNotes;

    /**
     * Starts as an empty list and is never reassigned in this class.
     */
    private List<Unstruct> mUnstructList = new ArrayList<>();

    /**
     * 添加非结构化数据
     *
     * @param unstructList 非结构化数据
     */
    public void addUnstructData(List<Unstruct> unstructList) {
        // Appends rather than replaces, so repeated calls accumulate; a null argument is ignored.
        if (mUnstructList != null && unstructList != null) {
            mUnstructList.addAll(unstructList);
        }
    }

    public LockedData getLockedData() {
        return mLockedData;
    }

    public Notes getNotes() {
        return mNotes;
    }

    public void setLockedData(LockedData lockedData) {
        this.mLockedData = lockedData;
    }

    public void setNotes(Notes notes) {
        this.mNotes = notes;
    }
}
