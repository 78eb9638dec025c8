package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the unified access SDK's upload request of files (that part of the SDK is not in the
 * tree): the files HttpUtils.postFiles sends as "dataFile" parts, and the metadata it sends as the
 * "clientContext" part.
 */
public class IntelliAccessFileRequest {
    private final List<File> files;

    private final String metaData;

    public IntelliAccessFileRequest(List<File> files, String metaData) {
        this.files = files;
        this.metaData = metaData;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getMetaData() {
        return metaData;
    }
}
