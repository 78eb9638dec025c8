package com.hihonor.notes.db.entity;

import java.util.List;

/**
 * EntityCheckedNote
 *
 */
public class EntityCheckedNote {
    public String uuid;
    public int type;
    public List<EntityCheckedAttach> attachList;

    /**
     * get the note type name: "handwrite" for types 5 and 6, otherwise "normal"
     */
    public String getNoteType() {
        // Types 5 and 6 are reported as "handwrite"; any other value, including 0, is "normal".
        if (type != 6 && type != 5) {
            return "normal";
        }
        return "handwrite";
    }
}
