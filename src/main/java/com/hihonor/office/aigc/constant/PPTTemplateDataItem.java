/*
 * Serializable holder for one PPT template: an id, a name and an array of thumbnail strings. The
 * camel-case getters and setters read and write snake_case fields.
 */
package com.hihonor.office.aigc.constant;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 单独PPT模板相关的实体对象。
 */
public class PPTTemplateDataItem implements Serializable {
    private String template_id;
    private String template_name;
    private String[] thumbs;

    public String getTemplateId() {
        return template_id;
    }

    public String getTemplateName() {
        return template_name;
    }

    /**
     * Returns the array held by the item itself, so changes made through it also change this item.
     */
    public String[] getThumbs() {
        return thumbs;
    }

    public void setTemplateId(String templateId) {
        this.template_id = templateId;
    }

    public void setTemplateName(String templeName) {
        this.template_name = templeName;
    }

    public void setThumbs(String[] thumbs) {
        this.thumbs = thumbs;
    }

    @Override
    public String toString() {
        // The label reads "MorePPTTemplateDataItem". Arrays.toString prints each thumb, or "null"
        // when none are set.
        return "MorePPTTemplateDataItem{" + "template_id='" + template_id + '\'' + ", template_name='" + template_name
                + '\'' + ", thumbs=" + Arrays.toString(thumbs) + '}';
    }
}
