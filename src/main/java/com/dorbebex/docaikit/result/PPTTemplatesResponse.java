/*
 * Holds a template listing: a result string, a message and a data object whose items each give a
 * template id, a name and thumbnail strings. The two data types are inner, not static, classes, so
 * building one in code needs an enclosing response, as in response.new PPTTemplateData(). toString
 * walks the whole tree: the response prints its data, the data prints its items, and each item
 * prints its thumbs.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

import java.util.Arrays;

public class PPTTemplatesResponse extends ExecuteResult {
    /**
     * @hide
     */
    private String result;
    /**
     * @hide
     */
    private String msg;
    /**
     * @hide
     */
    private PPTTemplateData data;

    /**
     * @hide
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @hide
     */
    public String getResult() {
        return result;
    }

    /**
     * @hide
     */
    public PPTTemplateData getTemplateData() {
        return data;
    }

    /**
     * @hide
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @hide
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @hide
     */
    public void setTemplateData(PPTTemplateData data) {
        this.data = data;
    }

    /**
     * @hide
     */
    public class PPTTemplateDataItem {
        /**
         * Field names keep underscores while the accessors use camel case, and toString prints the
         * underscore names.
         */
        private String template_id;
        private String template_name;
        private String[] thumbs;

        /**
         * @hide
         */
        public String getTemplateId() {
            return template_id;
        }

        /**
         * @hide
         */
        public String getTemplateName() {
            return template_name;
        }

        /**
         * @hide
         */
        public String[] getThumbs() {
            // Returns the stored array itself, so writing into it changes this item.
            return thumbs;
        }

        /**
         * @hide
         */
        public void setTemplateId(String template_id) {
            this.template_id = template_id;
        }

        /**
         * @hide
         */
        public void setTemplateName(String template_name) {
            this.template_name = template_name;
        }

        /**
         * @hide
         */
        public void setThumbs(String[] thumbs) {
            this.thumbs = thumbs;
        }

        @Override
        public String toString() {
            // Arrays.toString prints a null array as null. For id a, name b and thumbs x and y the
            // output is PPTTemplateDataItem{template_id='a', template_name='b', thumbs=[x, y]}.
            return "PPTTemplateDataItem{" +
                    "template_id='" + template_id + '\'' +
                    ", template_name='" + template_name + '\'' +
                    ", thumbs=" + Arrays.toString(thumbs) +
                    '}';
        }
    }

    /**
     * @hide
     */
    public class PPTTemplateData {
        /**
         * Offset and total are boxed, so they stay null until set, and nothing checks them against
         * the number of items.
         */
        private PPTTemplateDataItem[] items;
        private Integer offset;
        private Integer total;

        /**
         * @hide
         */
        public Integer getOffset() {
            return offset;
        }

        /**
         * @hide
         */
        public PPTTemplateDataItem[] getTemplateDataItems() {
            return items;
        }

        /**
         * @hide
         */
        public Integer getTotal() {
            return total;
        }

        /**
         * @hide
         */
        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        /**
         * @hide
         */
        public void setTemplateDataItems(PPTTemplateDataItem[] items) {
            this.items = items;
        }

        /**
         * @hide
         */
        public void setTotal(Integer total) {
            this.total = total;
        }

        @Override
        public String toString() {
            // Each item inside the brackets is printed by the item's own toString, with a comma
            // and a space between items.
            return "PPTTemplateData{" +
                    "items=" + Arrays.toString(items) +
                    ", offset=" + offset +
                    ", total=" + total +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Nests the data toString, so one call prints every item and thumbnail.
        return "PPTTemplatesResponse{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
