package com.hihonor.maplibapi.model;

import java.util.List;

/**
 * Builder for a polyline; each setter returns the wrapper so calls can be chained, and the
 * underlying options object stays reachable as an untyped Object.
 */
public interface IPolylineOptions {
    /**
     * add one coordinate point
     *
     * @param hnLatLng LatLng
     * @return polyline
     */
    HnPolylineOptions add(HnLatLng hnLatLng);

    /**
     * add points in batches
     *
     * @param iterator add points in batches
     * @return
     */
    HnPolylineOptions addAll(Iterable<HnLatLng> iterator);

    /**
     * set color
     *
     * @param color line color
     * @return
     */
    HnPolylineOptions color(int color);

    /**
     * set multistage color
     *
     * @param colors SegmentColorList
     * @return
     */
    HnPolylineOptions colorValues(List<Integer> colors);

    /**
     * get Points
     *
     * @return
     */
    List<HnLatLng> getPoints();

    /**
     * get PolylineOptions
     *
     * @return
     */
    Object getPolylineOptions();

    /**
     * set Dotted Line
     *
     * @param isDottedLine whether the line is dotted
     * @return
     */
    HnPolylineOptions setDottedLine(boolean isDottedLine);

    /**
     * setPolyLineOptions
     *
     * @param polylineOptions
     */
    void setPolylineOptions(Object polylineOptions);

    /**
     * set width
     *
     * @param width line width
     * @return polyline
     */
    HnPolylineOptions width(float width);
}
