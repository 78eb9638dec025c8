/*
 * Query built from a point, a float distance and an int limit, and exposed as an Object.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnLatLonPoint;

public interface IRegeocodeQuery {
    public Object getQuery();

    public void init(HnLatLonPoint hnLatLonPoint, float dis, int limit);
}
