/*
 * Gson-mapped record of a reading position: a position index, a coordinate array and a zoom
 * factor, each serialized under the JSON key of the same name. The no-argument constructor lets
 * Gson create an instance and then fill the fields.
 */
package com.hihonor.penkit.impl.model;

import com.google.gson.annotations.SerializedName;

/**
 * 阅读位置record
 */
public class ReadingPositionBean {
    @SerializedName("position")
    private int position;

    /**
     * Boxed Integer array, so a missing field stays null instead of defaulting to zero. The getter
     * and setter pass the same array reference in and out.
     */
    @SerializedName("coordinate")
    private Integer[] coordinate;

    @SerializedName("zoom")
    private float zoom;

    public ReadingPositionBean() {
    }

    public ReadingPositionBean(int position, Integer[] coordinate, float zoom) {
        this.position = position;
        this.coordinate = coordinate;
        this.zoom = zoom;
    }

    public Integer[] getCoordinate() {
        return coordinate;
    }

    public int getPosition() {
        return position;
    }

    public float getZoom() {
        return zoom;
    }

    public void setCoordinate(Integer[] coordinate) {
        this.coordinate = coordinate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
