/*
 * Style for the my-location display: icon, anchor, update interval, circle fill and stroke colors,
 * stroke width, and a location type taken from the constants below.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnBitmapDescriptor;

public interface IMyLocationStyle {
    /**
     * The constants run from 0 to 7 and are listed out of numeric order. For example,
     * LOCATION_TYPE_SHOW is 0 and LOCATION_TYPE_FOLLOW_NO_CENTER is 6. setMyLocationType takes the
     * int value.
     */
    int LOCATION_TYPE_FOLLOW = 2;
    int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    int LOCATION_TYPE_LOCATE = 1;
    int LOCATION_TYPE_LOCATION_ROTATE = 4;
    int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    int LOCATION_TYPE_MAP_ROTATE = 3;
    int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;
    int LOCATION_TYPE_SHOW = 0;

    public Object getMyLocationStyle();

    public void setAnchor(float u, float v);

    public void setInterval(long interval);

    public void setMyLocationIcon(HnBitmapDescriptor hnBitmapDescriptor);

    public void setMyLocationType(int locationType);

    public void setRadiusFillColor(int circleFillColor);

    public void setStrokeColor(int circleStrokeColor);

    public void setStrokeWidth(float circleStrokeWidth);
}
