package com.hihonor.notes.scan;

/**
 * One entry of the "lensAbility" list that the intelligent service returns: an ability page name
 * and the abilities it supports. NotesUtils reads it from JSON with Gson.
 */
public class LensSupportItem {
    private String name;

    private String[] ability;

    public String getName() {
        return name;
    }

    public String[] getAbility() {
        return ability;
    }
}
