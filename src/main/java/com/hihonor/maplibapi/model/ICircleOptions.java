package com.hihonor.maplibapi.model;

/**
 * ICircleOption
 */
public interface ICircleOptions {
    /**
     * set center
     *
     * @param center latlng
     * @return
     */
    HnCircleOptions center(HnLatLng center);

    /**
     * filler color
     *
     * @param color indicate color
     * @return
     */
    HnCircleOptions fillColor(int color);

    /**
     * get circleOption
     *
     * @return
     */
    Object getCircleOptions();

    /**
     * set radius
     *
     * @param radius indicate the number of radius
     * @return
     */
    HnCircleOptions radius(double radius);

    /**
     * set circleOption
     *
     * @param circleOptions
     */
    void setCircleOptions(Object circleOptions);

    /**
     * set stroke color
     *
     * @param color indicate color
     * @return
     */
    HnCircleOptions strokeColor(int color);

    /**
     * set stroke width
     *
     * @param width set the width on circle background edge
     * @return
     */
    HnCircleOptions strokeWidth(float width);
}
