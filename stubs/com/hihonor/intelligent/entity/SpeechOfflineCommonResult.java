/*
 * Stand-in for the intelligent voice kit's SpeechOfflineCommonResult (outside code, not in the tree): a progress or
 * status event of a file recognition: the code, message and a data text (e.g. the upload percentage).
 */
package com.hihonor.intelligent.entity;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineCommonResult extends ExecuteResult {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
