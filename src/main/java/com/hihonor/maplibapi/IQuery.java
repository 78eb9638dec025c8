/*
 * Search query built from a keyword and a type, with an optional city code. It is refined with
 * building, city limit, distance sort, location, page number and page size. getQuery and setQuery
 * pass the wrapped object as an Object.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnLatLonPoint;

public interface IQuery {
    public Object getQuery();

    public String getQueryString();

    public void init(String key, String type);

    public void init(String key, String type, String cityCode);

    public void setBuilding(String building);

    public void setCityLimit(boolean bIsCityLimit);

    public void setDistanceSort(boolean isDistanceSort);

    public void setLocation(HnLatLonPoint hnLatLonPoint);

    public void setPageNum(int num);

    public void setPageSize(int pageSize);

    public void setQuery(Object object);
}
