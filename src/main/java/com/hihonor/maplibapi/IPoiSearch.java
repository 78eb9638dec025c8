/*
 * POI search contract: init with a Context and an optional HwQuery, set the query from an HwQuery
 * or from keyword, category and city strings, optionally set a bound, register a result listener,
 * and call searchPOIAsyn.
 */
package com.hihonor.maplibapi;

import android.content.Context;

import com.hihonor.maplibapi.services.HnSearchBound;
import com.hihonor.maplibapi.services.HwQuery;

public interface IPoiSearch {
    public void init(Context context);

    public void init(Context context, HwQuery query);

    public void searchPOIAsyn();

    public void setBound(HnSearchBound hnSearchBound);

    /**
     * Three separate setters accept the same HnOnPoiSearchListener type.
     */
    public void setOnPoiSearchListener(HnOnPoiSearchListener listener);

    public void setOnPoiSearchListener2(HnOnPoiSearchListener listener);

    public void setOnPoiSearchListener3(HnOnPoiSearchListener listener);

    public void setQuery(HwQuery query);

    public void setQuery(String keyword, String category);

    public void setQuery(String keyword, String category, String city);
}
