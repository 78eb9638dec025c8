package com.hihonor.notes.offlinecollect.bean;

/**
 * One picture of a collected page: where it is (a web url or a local path) and the uuid of the
 * attachment it was saved as, empty or null while it has not been saved.
 */
public class ImageBean {
    private String url;

    private String uuid;

    public ImageBean(String url, String uuid) {
        this.url = url;
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
