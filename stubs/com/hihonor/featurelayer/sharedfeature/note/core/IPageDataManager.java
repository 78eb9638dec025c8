/*
 * Stand-in for the stylus feature layer's page store (outside code, not served): the app loads, makes, saves and
 * deletes the pages of a note, hears when loading starts and ends, and drops a page's element rows before they
 * are written again.
 */
package com.hihonor.featurelayer.sharedfeature.note.core;

import android.graphics.Point;

import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;

import java.util.List;

public interface IPageDataManager {
    PageParams loadPageParamsByUuid(String pageUuid);

    PageParams getNewPage();

    List<String> getPageIdList();

    Point getMaxPage();

    boolean savePageParams(PageParams pageParams);

    boolean deletePageByUuid(String uuid);

    boolean deleteElementDataByPageId(String pageId);

    void onStartInit();

    void onFinishInit();
}
