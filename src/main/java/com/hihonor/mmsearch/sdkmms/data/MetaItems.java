/*
 * Collects MetaItem entries keyed by file path, so adding a second item with the same path
 * replaces the first. The map is created on the first valid add, and until then every reader
 * returns an empty list, zero, false or a placeholder item. The QRY_ constants are not read by
 * this class.
 */
package com.hihonor.mmsearch.sdkmms.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附件集合，按文件路径存储业务侧下发的附件项。
 */
public class MetaItems {
    // 查询待传输数据。
    public static final int QRY_WILL_TRANS = 0;
    // 查询已传输数据。
    public static final int QRY_DID_TRANS = 1;
    // 查询待删除数据。
    public static final int QRY_WILL_DEL = 2;
    // 查询全部数据。
    public static final int QRY_ALL = -1;

    private static final String TAG = "MetaItems";

    private HashMap<String, MetaItem> itemHashMap;

    public MetaItems() {
    }

    /**
     * Returns this so calls can be chained; items with a null id or path are skipped without
     * notice.
     */
    public MetaItems addItem(MetaItem item) {
        if (!item.isValid()) {
            return this;
        }
        if (itemHashMap == null) {
            itemHashMap = new HashMap<>();
        }
        itemHashMap.put(item.getFilePath(), item);
        return this;
    }

    public List<String> getFilePaths() {
        if (itemHashMap == null) {
            return new ArrayList<>();
        }
        // Copies the keys into a new list, so changing it leaves the collection as it is; its
        // order is HashMap order, not insertion order.
        return new ArrayList<>(itemHashMap.keySet());
    }

    /**
     * 输出全部附件项。
     * @return List of MetaItem
     */
    public List<MetaItem> getItemList() {
        if (itemHashMap == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(itemHashMap.values());
    }

    public MetaItem getMetaItem(String filePath) {
        if (itemHashMap != null && itemHashMap.get(filePath) != null) {
            return itemHashMap.get(filePath);
        }
        // An unknown path gets a placeholder with null id and path, whose isValid is false,
        // instead of null.
        return new MetaItem(null, null);
    }

    public boolean isValid() {
        return itemHashMap != null && !itemHashMap.isEmpty();
    }

    public int size() {
        return itemHashMap  == null ? 0 : itemHashMap.size();
    }

    @Override
    public String toString() {
        return "MetaItems{" +
                "itemHashMap=" + itemHashMap +
                '}';
    }
}
