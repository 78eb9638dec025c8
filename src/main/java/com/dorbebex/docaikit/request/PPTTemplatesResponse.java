/*
 * Models a template-list reply with three levels: the outer object carries result and msg strings
 * plus one data block, the data block carries a page of items with its offset and total, and each
 * item holds an id, a name and thumbnail strings. All three types are mutable holders whose
 * toString methods nest, so printing the response also prints each item through Arrays.toString.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.ExecuteResult;

import java.util.Arrays;

public class PPTTemplatesResponse extends ExecuteResult {
    /**
     * The field is named data while its accessors are getTemplateData and setTemplateData, and
     * toString labels it data.
     */
    private PPTTemplateData data;
    private String msg;
    private String result;

    public String getMsg() {
        return this.msg;
    }

    public String getResult() {
        return this.result;
    }

    public PPTTemplateData getTemplateData() {
        return this.data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTemplateData(PPTTemplateData templateData) {
        this.data = templateData;
    }

    public String toString() {
        return "PPTTemplatesResponse{result='" + this.result + "', msg='" + this.msg + "', data=" + this.data + '}';
    }

    /**
     * Being a non-static inner class, it can only be created through an enclosing
     * PPTTemplatesResponse instance.
     */
    public class PPTTemplateData {
        private PPTTemplateDataItem[] items;
        private Integer offset;
        private Integer total;

        public PPTTemplateData() {
        }

        public Integer getOffset() {
            return this.offset;
        }

        public PPTTemplateDataItem[] getTemplateDataItems() {
            return this.items;
        }

        public Integer getTotal() {
            return this.total;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public void setTemplateDataItems(PPTTemplateDataItem[] templateDataItems) {
            this.items = templateDataItems;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public String toString() {
            // Arrays.toString prints a null items array as null and an empty one as [], so the
            // output shows which of the two came back.
            return "PPTTemplateData{items=" + Arrays.toString(this.items) + ", offset=" + this.offset + ", total=" + this.total + '}';
        }
    }

    public class PPTTemplateDataItem {
        private String template_id;
        private String template_name;
        /**
         * The thumbs array is stored and handed out as the same reference, so changing its
         * elements through the getter changes this item.
         */
        private String[] thumbs;

        public PPTTemplateDataItem() {
        }

        public String getTemplateId() {
            return this.template_id;
        }

        public String getTemplateName() {
            return this.template_name;
        }

        public String[] getThumbs() {
            return this.thumbs;
        }

        public void setTemplateId(String templateId) {
            this.template_id = templateId;
        }

        public void setTemplateName(String templateName) {
            this.template_name = templateName;
        }

        public void setThumbs(String[] thumbs) {
            this.thumbs = thumbs;
        }

        public String toString() {
            return "PPTTemplateDataItem{template_id='" + this.template_id + "', template_name='" + this.template_name + "', thumbs=" + Arrays.toString(this.thumbs) + '}';
        }
    }
}
