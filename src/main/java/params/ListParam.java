package params;

import com.hihonor.notes.search.SearchResultBean;

import java.util.List;

/**
 * What the old note list reads from its list options (OldParam implements it): the list state, the search key and
 * results, the list title, and whether the list must sync.
 */
public interface ListParam {
    List<SearchResultBean> getSearchResults();

    int getState();

    String getSearchKey();

    boolean isNeedSync();

    String getTitle();
}
