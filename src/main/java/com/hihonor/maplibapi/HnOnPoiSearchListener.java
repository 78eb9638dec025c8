/*
 * Callback interface for POI search results: one method takes a single HnPoiItem and the other a
 * full HnPoiResult, each with an int result code.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.maplibapi.services.HnPoiResult;

public interface HnOnPoiSearchListener {
    void onPoiItemSearched(HnPoiItem hnPoiItem, int resultCode);

    void onPoiSearched(HnPoiResult hnPoiResult, int resultCode);
}
