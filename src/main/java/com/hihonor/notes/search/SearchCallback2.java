package com.hihonor.notes.search;

import com.hihonor.notes.db.bean.EntityNoteBean;

import java.util.List;

/**
 * <b><p>Description: 搜索结果回调接口2</p></b>
 *
 */
public interface SearchCallback2 {

    /**
     * 搜索成功回调接口
     *
     * @param notes 所有的Note
     * @param searchResults 搜索结果
     * @param conditionsBean conditionsBean
     */
    void onSuccess(List<EntityNoteBean> notes,
                   List<SearchResultBean> searchResults,
                   QueryConditionsBean conditionsBean);
}
