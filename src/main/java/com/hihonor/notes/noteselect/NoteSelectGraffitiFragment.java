/*
 * Fills the handwritten-notes page of the note selector by plugging graffiti-specific loading and
 * search settings into NoteSelectFragment. loadNoteData gets its list from
 * NoteSelectDataHelper.queryRecycleNotes, and buildQuery sets up the search conditions used when a
 * filter text is entered. onCreate marks the page type after the base class has run.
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
 * 手写笔记页面
 */
public class NoteSelectGraffitiFragment extends NoteSelectFragment {

    @Override
    protected List<EntityListNote> loadNoteData(int scene, boolean isThumbnail) {
        Context context = getContext();
        // Without an attached context no database helper can be built, so an empty list is
        // returned instead of failing.
        if (context == null) {
            NotePadLog.error("NoteSelectGraffitiFragment", "getNoteData context == null");
            return new ArrayList<>();
        }
        return new NoteSelectDataHelper(context).queryRecycleNotes(scene, isThumbnail);
    }

    @Override
    protected QueryConditionsBean buildQuery(String filterText) {
        // A new bean is built for each call, carrying the filter text together with fixed flags;
        // note type 6 is what sets this page apart from the text page's type 2.
        QueryConditionsBean queryConditionsBean = new QueryConditionsBean();
        queryConditionsBean.setQueryFlag(9);
        queryConditionsBean.setSearchKey(filterText);
        queryConditionsBean.setTag("all");
        queryConditionsBean.setPartQueryTag(1);
        queryConditionsBean.setNoteType(6);
        return queryConditionsBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so any value the base class assigns there is overwritten with
        // 2.
        pageType = 2;
    }
}
