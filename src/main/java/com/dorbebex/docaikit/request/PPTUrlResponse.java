/*
 * Models a reply that yields one file URL: result and msg strings at the top level and a nested
 * data block holding file_url, with toString printing both levels.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.ExecuteResult;

public class PPTUrlResponse extends ExecuteResult {
    private PPTUrlData data;
    private String msg;
    private String result;

    public PPTUrlData getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Returns the same field as getData, so either accessor can be used and both see the same
     * object.
     */
    public PPTUrlData getPPTUrlData() {
        return this.data;
    }

    public String getResult() {
        return this.result;
    }

    public void setData(PPTUrlData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String toString() {
        return "PPTUrlResponse{result='" + this.result + "', msg='" + this.msg + "', data=" + this.data + '}';
    }

    /**
     * As a non-static inner class, it needs an enclosing PPTUrlResponse instance to be constructed
     * in code.
     */
    public class PPTUrlData {
        private String file_url;

        public PPTUrlData() {
        }

        public String getFileUrl() {
            return this.file_url;
        }

        public void setFileUrl(String fileUrl) {
            this.file_url = fileUrl;
        }

        public String toString() {
            return "PPTUrlData{file_url='" + this.file_url + "'}";
        }
    }
}
