/*
 * Mutable holder for a place picked on a map: name, coordinates, radius and an integer map type,
 * with one getter and one setter per field and no validation.
 * IntelligentSetupFragment.setPlaceInfo copies position Y into the reminder's latitude, position X
 * into its longitude, and the radius and name; the map type is not read there.
 */
package com.hihonor.notes.reminder;

/**
 * Basic class of location information
 */
public class MapPlaceInfo {
    /**
     * Radius of the circular area centered on the user location when locating
     */
    private float mRadius;

    /**
     * Location name
     */
    private String mPositionName;

    /**
     * Longitude
     */
    private double mPositionX;

    /**
     * Latitude
     */
    private double mPpositionY;

    private int mMapType;
    private static final int DEFAULT_STRING_LENGTH = 50;

    public int getMapType() {
        return mMapType;
    }

    public String getPositionName() {
        return mPositionName;
    }

    public double getPositionX() {
        return mPositionX;
    }

    public double getPositionY() {
        return mPpositionY;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setPositionName(String plcaeName) {
        mPositionName = plcaeName;
    }

    public void setPositionX(double positionX) {
        mPositionX = positionX;
    }

    public void setPositionY(double positionY) {
        mPpositionY = positionY;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public String toString() {
        // Delegates to Object, so logging a place shows only its class name and hash code, not its
        // fields.
        return super.toString();
    }
}
