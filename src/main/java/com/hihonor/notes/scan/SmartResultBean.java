package com.hihonor.notes.scan;

/**
 * One page of a scan result, read with Gson from the JSON file the scanner hands back. state 0:
 * recognised text only; 1: a picture (fileName) to add as it is; 2: a picture the user edited
 * (newFileName); 3: a picture the user deleted.
 */
public class SmartResultBean {
    private int index;
    private int state;
    private String fileName;
    private String newFileName;
    private String ocrContent;

    public int getIndex() {
        return index;
    }

    public int getState() {
        return state;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public String getOcrContent() {
        return ocrContent;
    }
}
