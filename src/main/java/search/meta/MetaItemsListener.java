/*
 * Receives meta items for a request id, together with an integer option.
 */
package search.meta;

import com.hihonor.mmsearch.sdkmms.data.MetaItems;

public interface MetaItemsListener {
    void onMetaItems(String requestId, MetaItems metaItems, int option);
}
