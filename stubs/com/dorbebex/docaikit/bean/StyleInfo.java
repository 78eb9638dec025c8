package com.dorbebex.docaikit.bean;

/**
 * Stand-in for the doc AI kit's writing style entry (the kit is not in the tree): a style's id
 * and its display name.
 */
public class StyleInfo {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
