package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Stand-in for the unified access SDK's upload request of bytes (that part of the SDK is not in the
 * tree): the named byte buffers HttpUtils.postBytes sends as "dataFile" parts, the optional ones it
 * sends as "metaData" parts, and the metadata it sends as the "clientContext" part.
 */
public class IntelliAccessByteRequest {
    private final List<FileBytesInfo> fileBytesInfoList;

    private final List<FileBytesInfo> metaDataFileList;

    private final String metaData;

    public IntelliAccessByteRequest(List<FileBytesInfo> fileBytesInfoList, List<FileBytesInfo> metaDataFileList,
            String metaData) {
        this.fileBytesInfoList = fileBytesInfoList;
        this.metaDataFileList = metaDataFileList;
        this.metaData = metaData;
    }

    public List<FileBytesInfo> getFileBytesInfoList() {
        return fileBytesInfoList;
    }

    public List<FileBytesInfo> getMetaDataFileList() {
        return metaDataFileList;
    }

    public String getMetaData() {
        return metaData;
    }

    /**
     * One part of the upload: its file name and its bytes.
     */
    public static class FileBytesInfo {
        private final String fileName;

        private final ByteArrayOutputStream byteArrayOutputStream;

        public FileBytesInfo(String fileName, ByteArrayOutputStream byteArrayOutputStream) {
            this.fileName = fileName;
            this.byteArrayOutputStream = byteArrayOutputStream;
        }

        public String getFileName() {
            return fileName;
        }

        public ByteArrayOutputStream getByteArrayOutputStream() {
            return byteArrayOutputStream;
        }
    }
}
