/*
 * Stand-in for the cloud sync SDK's SerializableMap (outside code, not served): a map carried in a
 * Bundle as one Serializable value (e.g. the cloud's deleted ids by data type).
 */
package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, List<String>> map;

    public Map<String, List<String>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<String>> map) {
        this.map = map;
    }
}
