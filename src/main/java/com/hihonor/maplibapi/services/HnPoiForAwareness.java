/*
 * Adds a distance and a type code to HnPoiItem, kept in plain fields with no delegate or checks.
 */
package com.hihonor.maplibapi.services;

public class HnPoiForAwareness extends HnPoiItem {
    private int mDistance;
    private String mTypeCode;

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String typeCode) {
        this.mTypeCode = typeCode;
    }
}
