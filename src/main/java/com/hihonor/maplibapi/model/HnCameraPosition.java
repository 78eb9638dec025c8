package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn camera position
 */
public class HnCameraPosition {
    private static final String TAG = "HnCameraPosition";

    private float mBearing;

    private HnLatLng mTarget;

    private float mZoom;

    private ICameraPosition mCameraPosition;

    private boolean mIsBuilt;

    public HnCameraPosition() {
        // Used by Builder.build, so each built position gets its own library instance looked up
        // here.
        mCameraPosition = (ICameraPosition) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ICameraPosition.class.getCanonicalName()));
    }

    /**
     * hn camera position
     *
     * @param position position
     */
    public HnCameraPosition(ICameraPosition position) {
        // A null position is only logged, not rejected, so getTarget and getZoom will later return
        // null and 0.
        if (position == null) {
            Log.e(TAG, "error, HnCameraPosition position is null");
        }
        mCameraPosition = position;
    }

    /**
     * get builder
     *
     * @return builder
     */
    public static Builder build() {
        return new Builder();
    }

    /**
     * build with old HnCameraPosition
     *
     * @param oldHnPosition old HnCameraPosition
     * @return Builder
     */
    public static Builder build(HnCameraPosition oldHnPosition) {
        return new Builder(oldHnPosition);
    }

    /**
     * get mBearing
     *
     * @return float
     */
    public float getBearing() {
        // Read from the local field, unlike getTarget and getZoom, which read the wrapped library
        // instance unless the position was made by Builder.build.
        return mBearing;
    }

    /**
     * get target
     *
     * @return HnLatLng
     */
    public HnLatLng getTarget() {
        if (mIsBuilt) {
            return mTarget;
        }
        if (mCameraPosition == null) {
            Log.e(TAG, "error, getTarget mCameraPosition is null");
            return null;
        }
        return mCameraPosition.getTarget();
    }

    /**
     * get zoom
     *
     * @return float
     */
    public float getZoom() {
        if (mIsBuilt) {
            return mZoom;
        }
        if (mCameraPosition == null) {
            Log.e(TAG, "error, getZoom mCameraPosition is null");
            // Zero is returned as a neutral zoom when there is no wrapped instance.
            return 0.0f;
        }
        return mCameraPosition.getZoom();
    }

    public static final class Builder {
        private float mBearing;

        private HnLatLng mTarget;

        private float mZoom;

        public Builder() {
            // Copies target, zoom and bearing from a fresh instance, whose target and zoom come
            // from its library object.
            this(new HnCameraPosition());
        }

        /**
         * create builder with old position
         *
         * @param oldHnPosition old position
         */
        public Builder(HnCameraPosition oldHnPosition) {
            // A null source leaves all fields at their defaults: null target, zero zoom and
            // bearing.
            if (oldHnPosition == null) {
                return;
            }
            target(oldHnPosition.getTarget()).zoom(oldHnPosition.getZoom()).bearing(oldHnPosition.getBearing());
        }

        /**
         * set bearing
         *
         * @param bearing bearing
         * @return Builder
         */
        public Builder bearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        /**
         * build hn camera position
         *
         * @return HnCameraPosition
         */
        public HnCameraPosition build() {
            // The values go into the local fields, and getTarget and getZoom read these rather
            // than the new library instance.
            HnCameraPosition hnCameraPosition = new HnCameraPosition();
            hnCameraPosition.mIsBuilt = true;
            hnCameraPosition.mTarget = mTarget;
            hnCameraPosition.mZoom = mZoom;
            hnCameraPosition.mBearing = mBearing;
            return hnCameraPosition;
        }

        /**
         * set target
         *
         * @param target target
         * @return Builder
         */
        public Builder target(HnLatLng target) {
            mTarget = target;
            return this;
        }

        /**
         * set zoom
         *
         * @param zoom zoom
         * @return Builder
         */
        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }
    }
}
