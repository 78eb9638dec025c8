/*
 * Read-only result holding province, city, city code, district, formatted address, coordinates,
 * and a List of HnPoiItem.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnPoiItem;

import java.util.List;

public interface IRegeocodeResult {
    public String getCity();

    public String getCityCode();

    public String getDistrict();

    public String getFormatAddress();

    public double getLatitude();

    public double getLongitude();

    public List<HnPoiItem> getPoiItems();

    public String getProvince();
}
