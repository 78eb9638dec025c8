/*
 * Collects file names in insertion order alongside a fixed format version of 1; addFileName
 * appends every value, duplicates and nulls included.
 */
package com.hihonor.android.notepad.hishare;

import java.util.ArrayList;
import java.util.List;

public class StructDataIndex {
    private List<String> fileNames = new ArrayList<>();

    private int version = 1;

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
