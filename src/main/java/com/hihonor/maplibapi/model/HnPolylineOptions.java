/*
 * Builds polyline settings (points, color, color values, width, dotted style) by forwarding every
 * call to an IPolylineOptions fetched from MapLibEntry when constructed. The library's raw options
 * object is exchanged through getPolylineOptions and setPolylineOptions. Builder-style methods
 * return whatever HnPolylineOptions the wrapped instance gives back, not this object. If the
 * lookup gave null, each call logs an error, and the builder methods and getPolylineOptions return
 * null. A chain continued on that result then fails with NullPointerException.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * hn polylineOptions
 */
public class HnPolylineOptions {
    private static final String TAG = "HnPolylineOptions";

    /**
     * Fixed at construction and possibly null, so every method tests it first.
     */
    private IPolylineOptions mPolylineOptions;

    public HnPolylineOptions() {
        mPolylineOptions = (IPolylineOptions) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IPolylineOptions.class.getCanonicalName()));
    }

    /**
     * add point
     *
     * @param point point
     * @return hnPolylineOptions
     */
    public HnPolylineOptions add(HnLatLng point) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "add error, mPolylineOptions is null!");
            return null;
        }
        // Returns the wrapped instance's result, not this wrapper, so chaining should continue
        // from the returned object.
        return mPolylineOptions.add(point);
    }

    /**
     * add points
     *
     * @return hnPolylineOptions
     */
    public HnPolylineOptions addAll(Iterable<HnLatLng> points) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "addAll error, mPolylineOptions is null!");
            return null;
        }
        // The Iterable is handed on as is, and this class neither copies nor checks the points.
        return mPolylineOptions.addAll(points);
    }

    /**
     * set color
     *
     * @param color color
     * @return HnPolylineOptions
     */
    public HnPolylineOptions color(int color) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "color error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.color(color);
    }

    /**
     * colorValues
     *
     * @param colorValues colorValues
     * @return HnPolylineOptions
     */
    public HnPolylineOptions colorValues(List<Integer> colorValues) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "colorValues error, mPolylineOptions is null!");
            return null;
        }
        // The list is passed on unchanged, and how its entries are used is decided by the wrapped
        // instance.
        return mPolylineOptions.colorValues(colorValues);
    }

    /**
     * get points
     *
     * @return points
     */
    public List<HnLatLng> getPoints() {
        if (mPolylineOptions == null) {
            Log.e(TAG, "getPoints error, mPolylineOptions is null!");
            // Unlike the other methods here, this returns a new empty list instead of null, so
            // callers can iterate without a null check.
            return new ArrayList<>();
        }
        return mPolylineOptions.getPoints();
    }

    /**
     * get PolylineOptions
     *
     * @return Object mapPolylineOptions
     */
    public Object getPolylineOptions() {
        if (mPolylineOptions == null) {
            Log.e(TAG, "getPolylineOptions error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.getPolylineOptions();
    }

    /**
     * is dottedLine
     *
     * @param dottedLine dottedLine
     * @return HnPolylineOptions
     */
    public HnPolylineOptions setDottedLine(boolean dottedLine) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "setDottedLine error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.setDottedLine(dottedLine);
    }

    /**
     * set origin Polyline object map
     *
     * @param polylineOptions  polylineOptions
     */
    public void setPolylineOptions(Object polylineOptions) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "setPolylineOptions error, mPolylineOptions is null!");
            return;
        }
        // Hands the raw options object to the wrapped instance, and the argument is not
        // type-checked here.
        mPolylineOptions.setPolylineOptions(polylineOptions);
    }

    /**
     * set width
     *
     * @param width width
     * @return HnPolylineOptions
     */
    public HnPolylineOptions width(float width) {
        if (mPolylineOptions == null) {
            Log.e(TAG, "width error, mPolylineOptions is null!");
            return null;
        }
        return mPolylineOptions.width(width);
    }
}
