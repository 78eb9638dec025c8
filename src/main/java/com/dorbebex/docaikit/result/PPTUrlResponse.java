/*
 * Holds a result string, a message and a data object that carries one file URL. getData and
 * getPPTUrlData both return the same field, and setData is the only method that writes it.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

public class PPTUrlResponse extends ExecuteResult {
    /**
     *@hide
     */
    private String result;
    /**
     *@hide
     */
    private String msg;
    /**
     *@hide
     */
    private PPTUrlData data;


    /**
     *@hide
     */
    public PPTUrlData getData() {
        // Returns the same value as getPPTUrlData, so either getter can be used.
        return data;
    }

    /**
     *@hide
     */
    public String getMsg() {
        return msg;
    }

    /**
     *@hide
     */
    public PPTUrlData getPPTUrlData() {
        return data;
    }

    /**
     *@hide
     */
    public String getResult() {
        return result;
    }


    /**
     *@hide
     */
    public void setData(PPTUrlData data) {
        this.data = data;
    }

    /**
     *@hide
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     *@hide
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     *@hide
     */
    public class PPTUrlData {
        /**
         * The underscored name appears as written in the toString output.
         */
        private String file_url;


        /**
         *@hide
         */
        public String getFileUrl() {
            // Null until setFileUrl runs.
            return file_url;
        }

        /**
         *@hide
         */
        public void setFileUrl(String file_url) {
            this.file_url = file_url;
        }

        @Override
        public String toString() {
            return "PPTUrlData{" +
                    "file_url='" + file_url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints the data through PPTUrlData.toString, so a set URL shows as
        // data=PPTUrlData{file_url='...'} and unset data shows as data=null.
        return "PPTUrlResponse{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
