/*
 * Stand-in for the stylus feature layer's extended page store (outside code, not served): adds saving a batch of
 * pages at once. A plain page store saves the batch one page at a time.
 */
package com.hihonor.featurelayer.sharedfeature.note.core.expand;

import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;

import java.util.List;

public abstract class PageDataManagerEx implements IPageDataManager {
    public boolean savePageParams(List<PageParams> pageParamsList) {
        boolean isSaved = true;
        for (PageParams pageParams : pageParamsList) {
            isSaved &= savePageParams(pageParams);
        }
        return isSaved;
    }

    public static boolean savePageParams(IPageDataManager manager, List<PageParams> pageParamsList) {
        if (manager == null || pageParamsList == null) {
            return false;
        }
        if (manager instanceof PageDataManagerEx) {
            return ((PageDataManagerEx) manager).savePageParams(pageParamsList);
        }
        boolean isSaved = true;
        for (PageParams pageParams : pageParamsList) {
            isSaved &= manager.savePageParams(pageParams);
        }
        return isSaved;
    }
}
