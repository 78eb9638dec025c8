package com.dorbebex.docaikit.bean;

import java.util.HashMap;

/**
 * Stand-in for the doc AI kit's recognized user intent (the kit is not in the tree): the intent
 * code and its slots.
 */
public class UserIntent {
    private String intentCode;

    private HashMap<String, String> slots;

    public String getIntentCode() {
        return intentCode;
    }

    public void setIntentCode(String intentCode) {
        this.intentCode = intentCode;
    }

    public HashMap<String, String> getSlots() {
        return slots;
    }

    public void setSlots(HashMap<String, String> slots) {
        this.slots = slots;
    }
}
