package com.hihonor.notes.reminder.overlay;

import android.content.Context;
import android.graphics.Color;

import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.route.HnDrivePath;
import com.hihonor.maplibapi.services.route.HnDriveRouteResult;
import com.hihonor.maplibapi.services.route.HnDriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a searched driving route on the map: one line from the start through the points of each
 * step (and the given through points) to the target, and zooms the map to show the whole line.
 */
public class DrivingRouteOverlay {
    private static final float ROUTE_WIDTH_DP = 6.0f;

    private static final int ZOOM_PADDING_DP = 48;

    private final HnMap mMap;

    private final List<HnLatLng> mPoints = new ArrayList<>();

    private final float mDensity;

    private HnPolyline mPolyline;

    public DrivingRouteOverlay(HnMap map, HnDrivePath path, HnDriveRouteResult result,
            List<HnLatLonPoint> throughPoints, Context context) {
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        addPoint(result == null ? null : result.getStartPos());
        List<HnDriveStep> steps = path == null ? null : path.getSteps();
        if (throughPoints != null && (steps == null || steps.isEmpty())) {
            for (HnLatLonPoint point : throughPoints) {
                addPoint(point);
            }
        }
        if (steps != null) {
            for (HnDriveStep step : steps) {
                List<HnLatLonPoint> polyline = step == null ? null : step.getPolyline();
                if (polyline == null) {
                    continue;
                }
                for (HnLatLonPoint point : polyline) {
                    addPoint(point);
                }
            }
        }
        addPoint(result == null ? null : result.getTargetPos());
    }

    private void addPoint(HnLatLonPoint point) {
        if (point != null) {
            mPoints.add(new HnLatLng(point.getLatitude(), point.getLongitude()));
        }
    }

    /**
     * Draws the route line; nothing is drawn without a map or with fewer than two points.
     */
    public void addToMap() {
        if (mMap == null || mPoints.size() < 2) {
            return;
        }
        mPolyline = mMap.addPolyline(new HnPolylineOptions()
                .addAll(mPoints)
                .color(Color.BLUE)
                .width(ROUTE_WIDTH_DP * mDensity));
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * Moves the camera so that every point of the route is in view.
     */
    public void zoomToSpan() {
        if (mMap == null || mPoints.isEmpty()) {
            return;
        }
        mMap.animateCamera(mPoints, (int) (ZOOM_PADDING_DP * mDensity));
    }
}
