package com.dorbebex.docaikit.request;

/**
 * Stand-in for the doc AI kit's file reference in a chat part (the kit is not in the tree): the
 * resource id of an uploaded file.
 */
public class FileData {
    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
