/*
 * Holds the answer to a history-version query: the BaseResult status fields, a list of SyncData
 * entries, a total count and a flag for whether the listing is finished.
 */
package com.hihonor.android.hncloud.sync.bean;

import com.hihonor.android.hncloud.aidl.SyncData;

import java.util.List;

/**
 * 查询历史版本返回的结果
 *
 */
public class QueryHisVerResult extends BaseResult {
    /**
     * Defaults to false; the getter isFinished and the setter setFinished follow the bean naming
     * for a boolean property.
     */
    private boolean isFinished;
    private List<SyncData> hisVerList;
    /**
     * Set independently of hisVerList, so it need not equal the list's size; nothing here compares
     * them.
     */
    private int total;

    /**
     * isFinished
     *
     * @return boolean
     */
    public boolean isFinished() {
        return this.isFinished;
    }

    /**
     * getHisVerList
     *
     * @return List<SyncData>
     */
    public List<SyncData> getHisVerList() {
        return this.hisVerList;
    }

    /**
     * getTotal
     *
     * @return int
     */
    public int getTotal() {
        return this.total;
    }

    /**
     * setFinished
     *
     * @param finished boolean
     */
    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    /**
     * setHisVerList
     *
     * @param hisVerList List<SyncData>
     */
    public void setHisVerList(List<SyncData> hisVerList) {
        this.hisVerList = hisVerList;
    }

    /**
     * setTotal
     *
     * @param total int
     */
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // hisVerList prints through SyncData.toString, which shows each entry's data but none of
        // its file lists.
        return "QueryHisVerResult{"
                + "httpStatus="
                + httpStatus
                + ", businessCode="
                + businessCode
                + ", message='"
                + message
                + ", total="
                + total
                + ", isFinished="
                + isFinished
                + ", hisVerList="
                + hisVerList
                + '\''
                + '}';
    }
}
