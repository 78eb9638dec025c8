/*
 * Pairs one Notes object with the Unstruct entries collected for it; the entries build up through
 * addUnstructData rather than being set in one call.
 */
package com.hihonor.android.notepad.hishare;

import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Unstruct;

import java.util.ArrayList;
import java.util.List;

public class StructData {
    private Notes mNotes;

    private List<Unstruct> mUnstructList = new ArrayList<>();

    /**
     * Add Unstruct List
     *
     * @param unstructList unstructList
     */
    public void addUnstructData(List<Unstruct> unstructList) {
        // A null argument is ignored. Repeated calls append in call order and keep duplicates.
        if (mUnstructList != null && unstructList != null) {
            mUnstructList.addAll(unstructList);
        }
    }

    public Notes getNotes() {
        return mNotes;
    }

    public void setNotes(Notes notes) {
        mNotes = notes;
    }
}
