/*
 * Holds a search query response: result items, document count, total, error message, request id
 * and a success flag, each exposed through a getter and setter pair. Each SearchBean item carries
 * several metadata strings plus a nested IdBean, whose fileId getAttachUuid exposes as the
 * attachment uuid.
 */
package com.hihonor.notes.search.mmsearch;

import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.List;

/**
 * QueryBeanForOld
 */
public class QueryBeanForOld {
    /**
     * Per-instance tag used only in log messages.
     */
    private final String TAG = "QueryBeanForOld";

    /**
     * May be null; getData reports that case as size -1 in its log.
     */
    private List<QueryBeanForOld.SearchBean> data;

    private int docCount;

    private String errMessage;

    private String requestId;

    private int total;

    private boolean successful;

    /**
     * Logs the item count on every call, or -1 when data is null, and then returns the stored list
     * itself.
     */
    public List<QueryBeanForOld.SearchBean> getData() {
        NotePadLog.info(TAG, "deal result size :" + (data != null ? data.size() : -1));
        return data;
    }

    public int getDocCount() {
        return docCount;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setData(List<QueryBeanForOld.SearchBean> data) {
        this.data = data;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One result item; every field is a plain string except businessExt.
     */
    static class SearchBean {
        private final String TAG = "QueryBean";

        private String itemId;

        private String filePath;

        private String prob;

        private String clickContentType;

        private String auth;

        private QueryBeanForOld.SearchBean.IdBean businessExt;

        private String hash;

        private String tagName;

        private String tagType;

        /**
         * Returns businessExt's fileId, or null when businessExt is absent or its fileId is null
         * or empty, so callers never receive an empty string.
         */
        public String getAttachUuid() {
            if (businessExt != null && !TextUtils.isEmpty(businessExt.getFileId())) {
                return businessExt.getFileId();
            }
            return null;
        }

        public String getAuth() {
            return auth;
        }

        public QueryBeanForOld.SearchBean.IdBean getBusinessExt() {
            return businessExt;
        }

        public String getClickContentType() {
            return clickContentType;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getHash() {
            return hash;
        }

        public String getItemId() {
            return itemId;
        }

        public String getProb() {
            return prob;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagType() {
            return tagType;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public void setBusinessExt(QueryBeanForOld.SearchBean.IdBean businessExt) {
            this.businessExt = businessExt;
        }

        public void setClickContentType(String clickContentType) {
            this.clickContentType = clickContentType;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setProb(String prob) {
            this.prob = prob;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        /**
         * Wrapper around a single fileId string, read by getAttachUuid.
         */
        static class IdBean {
            private String fileId;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }
        }
    }
}
