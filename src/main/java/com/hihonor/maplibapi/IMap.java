/*
 * Map control contract covering overlays (circles, markers, polylines), camera movement and
 * animation, conversion between screen Points and HnLatLng, screenshots, UI and gesture switches,
 * zoom limits, the location display and event listeners. Adding a marker or a polyline returns a
 * handle, but addCircle returns nothing.
 */
package com.hihonor.maplibapi;

import android.graphics.Point;

import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnMyLocationStyle;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;

import java.util.List;

public interface IMap {
    void addCircle(HnCircleOptions circleOptions);

    HnMarker addMarker(HnMarkerOptions hnMarkerOptions);

    HnPolyline addPolyline(HnPolylineOptions hnPolylineOptions);

    void animateCamera(HnLatLng latLng, float zoom);

    /**
     * This overload takes float third and fourth arguments, while the next one takes a long plus a
     * callback. The count and types of the arguments decide which overload runs.
     */
    void animateCamera(HnLatLng latLng, float cameraPosLat, float cameraPosLng);

    void animateCamera(HnLatLng latLng, float cameraPosLat, long cameraPosLng, HnCancelableCallback hnCancelableCallback);

    /**
     * Both multi-point overloads take an int margin, either with two HnLatLng values or with a
     * List of them.
     */
    void animateCamera(HnLatLng latLng1, HnLatLng latLng2, int margin);

    void animateCamera(List<HnLatLng> latLngList, int margin);

    void clear();

    /**
     * fromScreenLocation and toScreenLocation convert in opposite directions between a screen
     * Point and an HnLatLng.
     */
    HnLatLng fromScreenLocation(Point point);

    HnCameraPosition getCameraPosition();

    void getMapScreenShot(HnOnMapScreenShotListener hnOnMapScreenShotListener);

    /**
     * The moveCamera overloads take a zoom alone, a target alone, or both.
     */
    void moveCamera(float cameraPosZoom);

    void moveCamera(HnLatLng latLng);

    void moveCamera(HnLatLng latLng, float cameraPosZoom);

    void runOnDrawFrame();

    void setAllGesturesEnabled(boolean bEnabled);

    /**
     * HnLocationSource and HnLocationSource2 are separate types, each with its own setter.
     */
    void setLocationSource(HnLocationSource hnLocationSource);

    void setLocationSource2(HnLocationSource2 hnLocationSource2);

    void setLogoBottomMargin(int margin);

    void setLogoPosition(int position);

    void setMapType(int type);

    /**
     * The maximum and minimum zoom levels are set through separate calls.
     */
    void setMaxZoomLevel(float zoomLevel);

    void setMinZoomLevel(float zoomLevel);

    void setMyLocationButtonEnabled(boolean bEnabled);

    void setMyLocationEnabled(boolean bEnabled);

    void setMyLocationStyle(HnMyLocationStyle hnMyLocationStyle);

    void setOnCameraChangeListener(HnOnCameraChangeListener hnOnCameraChangeListener);

    void setOnMapClickListener(HnOnMapClickListener hnOnMapClickListener);

    void setOnMapLoadedListener(HnOnMapLoadedListener hnOnMapLoadedListener);

    void setOnMapLongClickListener(HnOnMapLongClickListener hnOnMapLongClickListener);

    /**
     * The marker click listener returns a boolean, unlike the other listeners set here.
     */
    void setOnMarkerClickListener(HnOnMarkerClickListener hnOnMarkerClickListener);

    void setRotateGesturesEnabled(boolean bEnabled);

    void setScaleControlsEnabled(boolean bEnabled);

    void setScrollGesturesEnabled(boolean bEnabled);

    void setZoomControlsEnabled(boolean bEnabled);

    void setZoomGesturesEnabled(boolean bEnabled);

    Point toScreenLocation(HnLatLng latLng);
}
