/* Stand-in for the stylus feature layer's note search manager (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.core;

import android.graphics.RectF;

import java.util.List;

public interface ISearchManager {
    /** The found handwriting's bounds on the page. */
    List<RectF> getHandWritingRectListForSearch(String pageId);

    /** The found text's bounds in the page's PDF background. */
    List<RectF> getPdfRectListForSearch(String pageId);

    /** The ids of the page's pictures that match. */
    List<String> getPicIdsForSearch(String pageId);

    /** The page's text elements that match. */
    List<String> getTextsForSearch(String pageId);
}
