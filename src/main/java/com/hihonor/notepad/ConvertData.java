/*
 * Serializable holder for a list of UUID strings; setUuidList clears and refills the one owned
 * list, so null or empty input leaves it empty.
 */
package com.hihonor.notepad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConvertData implements Serializable {
    private List<String> mUuidList = new ArrayList<>();

    public List<String> getUuidList() {
        return mUuidList;
    }

    public void setUuidList(List<String> uuidList) {
        mUuidList.clear();
        if (uuidList == null || uuidList.isEmpty()) {
            return;
        }

        mUuidList.addAll(uuidList);
        return;
    }
}
