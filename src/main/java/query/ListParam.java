package query;

import com.hihonor.notes.search.SearchResultBean;

import java.util.List;

/**
 * What a note list reads from its query options (Param implements it): the list state, the
 * search keyword and text, whether the search covers the trash, and the search results.
 */
public interface ListParam {
    List<SearchResultBean> getSearchResults();

    String getKeyword();

    int getState();

    String getSearchText();

    boolean isSearchTrash();

    boolean isSearchViewShown();

    boolean isInSearch();

    List<SearchResultBean> getSearchResultList();
}
