package com.dorbebex.docaikit.bean;

/**
 * Stand-in for the doc AI kit's language entry (the kit is not in the tree): a language's code
 * and its display name.
 */
public class LanInfo {
    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
