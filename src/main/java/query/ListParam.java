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

    /**
     * The uuid of the picture attachment the list's search was made for; the note opened from the
     * results gets it as its "magic_search_img_uuid".
     */
    String getAttachUuid();

    int getState();

    String getSearchText();

    boolean isSearchTrash();

    boolean isSearchViewShown();

    boolean isInSearch();

    List<SearchResultBean> getSearchResultList();
}
