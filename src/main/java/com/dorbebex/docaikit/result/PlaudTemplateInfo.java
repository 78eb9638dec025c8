/*
 * Describes one template as read from JSON: its id, name, category, short and long descriptions,
 * and preview markdown. A Gson SerializedName annotation binds each field to its snake-case JSON
 * key, and a field is null when its key is absent. The class only stores and returns the values.
 */
package com.dorbebex.docaikit.result;

import com.google.gson.annotations.SerializedName;

/**
 * PLAUD 模板信息
 *
 *@hide
 */
public class PlaudTemplateInfo {

    /**
     * 模板ID
     * 用于唯一标识一个模板
     */
    @SerializedName("template_id")
    private String templateId;

    /**
     * 模板名称
     * 模板的显示名称
     */
    @SerializedName("name")
    private String name;

    /**
     * 模板分类
     * 模板所属的分类
     */
    @SerializedName("category")
    private String category;

    /**
     * 模板描述
     * 简要说明模板的用途和特点
     */
    @SerializedName("description")
    private String description;

    /**
     * 长描述
     * 详细说明，可能包含使用示例、适用场景等（可选字段）
     */
    @SerializedName("description_long")
    private String descriptionLong;

    /**
     * 预览 Markdown
     * 模板的预览内容，包含示例和格式说明（可选字段）
     */
    @SerializedName("pre_markdown")
    private String preMarkdown;

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Check for null before use, as with getPreMarkdown.
     */
    public String getDescriptionLong() {
        return descriptionLong;
    }

    public String getName() {
        return name;
    }

    public String getPreMarkdown() {
        return preMarkdown;
    }

    /**
     * No method here rejects a null id or stops two templates from sharing one.
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreMarkdown(String preMarkdown) {
        this.preMarkdown = preMarkdown;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        // Prints every field, including the full preview markdown, so the output grows with the
        // template. A null field prints as 'null' inside the quotes.
        return "PlaudTemplateInfo{" +
                "templateId='" + templateId + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", description='" + description + '\'' +
                ", descriptionLong='" + descriptionLong + '\'' +
                ", preMarkdown='" + preMarkdown + '\'' +
                '}';
    }
}
