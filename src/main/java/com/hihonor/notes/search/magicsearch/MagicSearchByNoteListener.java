package com.hihonor.notes.search.magicsearch;

import java.util.List;

/**
 * The answer to a search inside one note: the hits, or a failure.
 */
public interface MagicSearchByNoteListener {
    void onSuccess(List<QueryResultBean> beanList);

    void onFailed();
}
