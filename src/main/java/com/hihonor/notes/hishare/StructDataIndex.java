/*
 * Keeps file names in the order they were added, alongside a fixed version of 2 that has no
 * setter.
 */
package com.hihonor.notes.hishare;

import java.util.ArrayList;
import java.util.List;

public class StructDataIndex {

    private List<String> fileNames = new ArrayList<>();

    private int version = 2;

    public void addFileName(String fileName) {
        if (fileNames != null) {
            fileNames.add(fileName);
        }
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public int getVersion() {
        return version;
    }
}
