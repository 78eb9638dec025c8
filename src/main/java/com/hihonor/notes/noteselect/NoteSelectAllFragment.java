/*
 * Page listing all notes. The full list comes from NoteSelectDataHelper.queryNotes with the scene
 * and preset flag, and searches use the "all" tag with note type 1.
 */
package com.hihonor.notes.noteselect;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.search.QueryConditionsBean;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部
 */
public class NoteSelectAllFragment extends NoteSelectFragment {

    @Override
    protected List<EntityListNote> loadNoteData(int scene, boolean isExcludePreset) {
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("NoteSelectAllFragment", "getNoteData context == null");
            // With no context an empty list is returned, so the base class can still convert it
            // and show the empty view.
            return new ArrayList<>();
        }
        NoteSelectDataHelper helper = new NoteSelectDataHelper(context);
        return helper.queryNotes(
                scene,
                isExcludePreset);
    }

    @Override
    protected QueryConditionsBean buildQuery(String key) {
        QueryConditionsBean queryConditionsBean = new QueryConditionsBean();
        queryConditionsBean.setQueryFlag(9);
        queryConditionsBean.setSearchKey(key);
        queryConditionsBean.setTag("all");
        queryConditionsBean.setPartQueryTag(1);
        queryConditionsBean.setNoteType(1);
        return queryConditionsBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 0, the same one createFragment uses for this page.
        this.pageType = 0;
    }

}
