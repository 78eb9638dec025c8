/*
 * Holds a template list nested under the JSON keys data and then templates, on top of
 * PlaudBaseResult.
 */
package com.dorbebex.docaikit.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PLAUD获取模板列表结果
 *
 *@hide
 */
public class PlaudTemplateListResult extends PlaudBaseResult {

    /**
     * 模板列表数据
     */
    @SerializedName("data")
    private TemplateListData data;

    /**
     * Null when data is absent, so check it before calling getTemplates.
     */
    public TemplateListData getData() {
        return data;
    }

    public void setData(TemplateListData data) {
        this.data = data;
    }

    /**
     * 模板列表数据
     */
    public static class TemplateListData {

        /**
         * 模板列表
         */
        @SerializedName("templates")
        private List<PlaudTemplateInfo> templates;

        /**
         * Null when the templates key is absent, which is not the same as an empty list.
         */
        public List<PlaudTemplateInfo> getTemplates() {
            return templates;
        }

        public void setTemplates(List<PlaudTemplateInfo> templates) {
            this.templates = templates;
        }
    }
}
