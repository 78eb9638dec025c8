/*
 * Page for pinned notes. The list comes from queryNotesWithPin with the scene and preset flag.
 * Searches keep the "all" tag but use note type 13, so the note type, not the tag, sets them apart
 * from the all page.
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
 * 标记
 */
public class NoteSelectFavoriteFragment extends NoteSelectFragment {

    @Override
    protected List<EntityListNote> loadNoteData(int scene, boolean isExcludePreset) {
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("NoteSelectFavoriteFragment",
                    "getNoteData context == null");
            // An empty list instead of null lets the base class convert it and show the empty
            // view.
            return new ArrayList<>();
        }
        NoteSelectDataHelper helper = new NoteSelectDataHelper(context);
        return helper.queryNotesWithPin(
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
        queryConditionsBean.setNoteType(13);
        return queryConditionsBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 3, the same one createFragment uses for this page.
        this.pageType = 3;
    }

}
