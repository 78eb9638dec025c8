package com.hihonor.notepad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The uuids of the notes or to-dos already converted to the new format, handed from the list
 * loader to the old list in the cursor's extras ("CONVERT_MAP").
 */
public class ConvertMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> uuids = new ArrayList<>();

    public void setUuids(List<String> uuids) {
        this.uuids = uuids == null ? new ArrayList<>() : new ArrayList<>(uuids);
    }

    public List<String> getList() {
        return uuids;
    }
}
