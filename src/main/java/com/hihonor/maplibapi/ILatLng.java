/*
 * Set up from latitude and longitude doubles, and returns the wrapped point as an Object.
 */
package com.hihonor.maplibapi;

/**
 * 用来描述点的经纬度。
 */
public interface ILatLng {

    Object getLatLng();

    void init(double latitude, double longitude);
}
