/*
 * Wraps one summary task's data on top of PlaudBaseResult. Gson's SerializedName maps the field to
 * the JSON key data, and getData returns null when that key is absent.
 */
package com.dorbebex.docaikit.result;

import com.google.gson.annotations.SerializedName;

/**
 * PLAUD工作流总结结果
 * 
 * @hide
 */
public class PlaudSummaryResult extends PlaudBaseResult {

    @SerializedName("data")
    private PlaudTaskResultData data;

    /**
     * 获取任务数据
     */
    public PlaudTaskResultData getData() {
        return data;
    }

    /**
     * 设置任务数据
     */
    public void setData(PlaudTaskResultData data) {
        this.data = data;
    }
}
