/*
 * Carries the result of a grouped count query: a request id, a success flag, an error message,
 * document and group totals, and a list of GroupData entries that each pair an item id with a long
 * count. The constructor is private, so the only way to build one here is failed, which makes an
 * unsuccessful response with zero totals and an empty list. All other values are filled in through
 * the setters.
 */
package com.hihonor.mmsearch.sdksearch.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组分页查询响应信息。
 */
public class GroupCountResponse {

    private String requestId;
    private boolean successful;
    /**
     * The constructor replaces this initial list with its argument, so the list held is always the
     * one passed in.
     */
    private List<GroupData> data = new ArrayList<>();
    private int docTotal;
    private int groupTotal;
    private String errMessage;

    private GroupCountResponse(String requestId, boolean successful, String errMessage, int docTotal,
        int groupTotal, List<GroupData> data) {
        this.requestId = requestId;
        this.successful = successful;
        this.data = data;
        this.docTotal = docTotal;
        this.groupTotal = groupTotal;
        this.errMessage = errMessage;
    }

    /**
     * Both totals are 0 and data is a new empty list, so a caller can iterate a failed result
     * without a null check.
     */
    public static GroupCountResponse failed(String requestId, String errMessage) {
        return new GroupCountResponse(requestId, false, errMessage, 0, 0,
                new ArrayList<>());
    }

    public List<GroupData> getData() {
        return data;
    }

    public int getDocTotal() {
        return docTotal;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public int getGroupTotal() {
        return groupTotal;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }

    public void setDocTotal(int docTotal) {
        this.docTotal = docTotal;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setGroupTotal(int groupTotal) {
        this.groupTotal = groupTotal;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public static class GroupData {

        /**
         * count is a long, while docTotal and groupTotal are ints.
         */
        private long count;
        private String itemId;

        public long getCount() {
            return count;
        }

        public String getItemId() {
            return itemId;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }
}
