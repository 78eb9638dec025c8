package com.hihonor.notes.globalcollect.struct;

import com.hihonor.pelrivex.export.entity.Content;

import java.util.ArrayList;

/**
 * One shared material with its related contents.
 */
public class MaterialWithRel {
    /**
     * Type of the shared unit, e.g. "voiceCard" (read from the shared JSON).
     */
    public String unitType;

    /**
     * Position of the unit among the shared units.
     */
    public long unitId;

    private ArrayList<Content> contents = new ArrayList<>();

    public ArrayList<Content> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Content> contents) {
        this.contents = contents;
    }
}
