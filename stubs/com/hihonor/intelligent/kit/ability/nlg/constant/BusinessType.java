/*
 * Stand-in for the intelligent kit's NLG BusinessType (outside code, not in the tree): the business a language
 * generation request serves, sent to the service by its tag.
 */
package com.hihonor.intelligent.kit.ability.nlg.constant;

public enum BusinessType {
    CALL("call"),
    NOTES("notes"),
    RECORDER("recorder"),
    AI_MEETING("ai_meeting"),
    DEFAULT("default");

    private final String businessTag;

    BusinessType(String businessTag) {
        this.businessTag = businessTag;
    }

    public String getBusinessTag() {
        return businessTag;
    }
}
