/* Stand-in for the stylus feature layer's page row manager (outside code, not served): the recognized rows and words of a page, and the listeners of their changes. */
package com.hihonor.featurelayer.sharedfeature.note.core;

import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.OnPageRowChangedListener;
import com.hihonor.featurelayer.sharedfeature.note.params.HnWord;
import com.hihonor.featurelayer.sharedfeature.note.params.Row;

import java.util.List;

public interface IPageRowManager {
    List<Row> getIntersectRows(String pageId, RectF rect);

    List<HnWord> getHnWordsInArea(String pageId, RectF rect);

    void addPageRowChangedListener(OnPageRowChangedListener listener);

    void removePageRowChangedListener(OnPageRowChangedListener listener);
}
