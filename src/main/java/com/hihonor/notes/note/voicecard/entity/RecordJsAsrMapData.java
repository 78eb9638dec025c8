/*
 * Wraps a list of sentence entries together with a version string. The list is stored and returned
 * by reference and stays null until setList runs.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordJsAsrMapData implements Serializable {
    private ArrayList<RecordJsAsrContent> list;

    private String version;

    public ArrayList<RecordJsAsrContent> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(ArrayList<RecordJsAsrContent> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
