package com.hihonor.fileservice.global.aigc.bean;

/**
 * A writing style the AI answer offers (name and id), copied from the AI kit's result and sent on
 * to the app as JSON.
 */
public class StyleInfo {
    private String name;

    private String id;

    public StyleInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "StyleInfo{name=" + name + ", id=" + id + "}";
    }
}
