/*
 * Search bound set up from latitude, longitude and an int mode.
 */
package com.hihonor.maplibapi;

public interface ISearchBound {
    public Object getSearchBound();

    public void init(double latitude, double longitude, int mode);
}
