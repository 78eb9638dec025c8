/*
 * Stand-in for the search kit's SwitchType (outside code, not in the tree): a search switch the app can turn on or
 * off, sent to the service by its type name. The app names none of the kinds, so none are listed here.
 */
package com.hihonor.searchservice.common.model;

public enum SwitchType {
    ;

    private final String type;

    SwitchType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
