/*
 * A RelativeLayout that wraps a texture map view with a location button and two zoom buttons, and
 * draws a pin, a circle of a chosen radius around it and an optional current-location marker.
 * onFinishInflate must run first to find the child views and theme colors, then onCreate creates
 * the map and builds the circle and pin options that the other methods mutate. All redrawing goes
 * through invalidate, which clears the map and re-adds only the overlays whose bits are set in
 * mMapFlags. Position, radius and current-location updates change the shared option objects and
 * then call invalidate.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.notepad.R;

public class MapViewWrapper extends RelativeLayout {
    private static final String TAG = "MapViewWrapper";

    /**
     * Position tag.
     */
    public static final int FLAG_SHOW_POSITION_TAG = 0X100;

    /**
     * Position circle.
     */
    public static final int FLAG_SHOW_CIRCLES = 0X10;

    /**
     * Position toolbar.
     */
    public static final int FLAG_SHOW_TOOLBARS = 0X1;

    /**
     * Locating toolbar.
     */
    public static final int FLAG_SHOW_LOCATION_TOOL = 0X1000;

    /**
     * Current location.
     */
    public static final int FLAG_SHOW_CURRENT_LOCATION = FLAG_SHOW_LOCATION_TOOL;

    /**
     * Flag mask.
     */
    private static final int FLAG_SHOW_MASK = 0X11111111;

    /**
     * Only the location bit is set by default, so until setCheckedRadius or a flag setter adds
     * bits, invalidate redraws the current-location marker but not the circle or pin that onCreate
     * drew.
     */
    public static final int DEFAULT_FLAGS = FLAG_SHOW_CURRENT_LOCATION;

    /**
     * Default position redius.
     */
    private static final int DEFAULT_REDIUS = 500;

    /**
     * edge color.
     */
    private static final int COLOR_DEGE = 0XFF007DFF;

    /**
     * Filling color.
     */
    private static final int COLOR_FILL = 0X1A007DFF;

    /**
     * Minimum zoom.
     */
    private static final float MIN_ZOOM = 3f;

    /**
     * Maximum zoom.
     */
    private static final float MAX_ZOOM = 19f;
    /**
     * Zoom subtraction.
     */
    private static final int MAP_ZOOM_SUB = 1;
    /**
     * Zoom transparency.
     */
    private static final float ZOOM_ALPHA = 0.3f;
    /**
     * Transparency.
     */
    private static final float DEFAULT_ALPHA = 1.0f;

    /**
     * HALF_TIME.
     */
    private static final float HALF_TIME = 0.5f;

    /**
     * Stays null until onCreate obtains it from the map view; every drawing path checks it first.
     */
    HnMap mMap = null;

    HnTextureMapView mMapView = null;

    /**
     * Built in onCreate and shared with later calls, so radius and center changes mutate this one
     * object rather than creating new overlays.
     */
    HnCircleOptions mCircleOptions = null;

    /**
     * Null before onCreate, which makes setMarkerPosition a no-op until the map exists.
     */
    HnMarkerOptions mMarkerOptions = null;

    /**
     * Center button.
     */
    ImageButton mLocationButton = null;

    /**
     * Zoom out button.
     */
    ImageButton mLocationZoomOut = null;

    /**
     * Zoom in button.
     */
    ImageButton mLocationZoomIn = null;

    /**
     * location option.
     */
    private HnMarkerOptions mCurrentLcoationMarkerOptions = null;

    /**
     * current marker.
     */
    private HnMarker mLocationMarker = null;

    /**
     * mRadius.
     */
    private int mRadius = DEFAULT_REDIUS;

    /**
     * center point location.
     */
    private HnLatLng mMarkerPosition = new HnLatLng(0, 0);

    /**
     * around circle stroke color.
     */
    private int mColorEdge = COLOR_DEGE;

    /**
     * around circle fill color.
     */
    private int mColorFill = COLOR_FILL;

    /**
     * Bit set read by invalidate; FLAG_SHOW_CURRENT_LOCATION and FLAG_SHOW_LOCATION_TOOL are the
     * same bit, so one bit controls both the button's visibility and the current-location marker.
     */
    private int mMapFlags = DEFAULT_FLAGS;

    /**
     * ExtendGaodeManager.OnCheckedRadiusChangeListener.
     */
    private ExtendGaodeManager.OnCheckedRadiusChangeListener mListener;

    /**
     * Nothing beyond the superclass here; child views are looked up in onFinishInflate once the
     * layout is inflated.
     */
    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set position
     * @param ltd
     * @param lgt
     */
    public void setMarkerPosition(final double ltd, final double lgt) {
        // A call before onCreate is dropped entirely: mMarkerPosition is not updated either.
        if (mMarkerOptions == null) {
            return;
        }
        // The same HnLatLng is given to the pin and the circle so both share one center.
        mMarkerPosition = new HnLatLng(ltd, lgt);
        mMarkerOptions.position(mMarkerPosition);
        if (mCircleOptions != null) {
            mCircleOptions.center(mMarkerPosition);
        }
        invalidate();
    }

    /**
     * setCheckedRadius.
     * @param radius radius.
     */
    public void setCheckedRadius(final float radius) {
        // The circle only changes once onCreate has built it, but mRadius below is still updated.
        if (mCircleOptions != null) {
            mCircleOptions.radius(radius);
        }
        // Flags are OR-ed in, so the location bit stays set while the pin, circle and toolbar bits
        // are turned on.
        addMapShowingFlags(FLAG_SHOW_POSITION_TAG | FLAG_SHOW_CIRCLES | FLAG_SHOW_TOOLBARS);
        invalidate();
        // The listener gets the new value and the previous mRadius, so this must come before the
        // assignment below; on a first call with 800.5 it receives (800.5, 500).
        if (mListener != null) {
            mListener.onCheckedRaiusChange(radius, mRadius);
        }
        // The cast truncates: 800.5 is stored as 800.
        mRadius = (int) radius;
    }

    /**
     * setOnCheckedRadiusChangeListener.
     *
     * @param listener ExtendGaodeManager.OnCheckedRadiusChangeListener.
     */
    public void setOnCheckedRadiusChangeListener(ExtendGaodeManager.OnCheckedRadiusChangeListener listener) {
        mListener = listener;
    }

    /**
     * getCheckedRadius.
     *
     * @return radius
     */
    public int getCheckedRadius() {
        return mRadius;
    }

    /**
     * Map refresh.
     */
    @Override
    public void invalidate() {
        // clear removes every overlay, including any earlier current-location marker, so each call
        // must re-add everything the flags select.
        if (mMap != null) {
            mMap.clear();
        }
        // Button visibility is set before the map null check, so it applies even before onCreate,
        // but it needs mLocationButton from onFinishInflate.
        if ((mMapFlags & FLAG_SHOW_LOCATION_TOOL) == FLAG_SHOW_LOCATION_TOOL) {
            mLocationButton.setVisibility(View.VISIBLE);
        } else {
            mLocationButton.setVisibility(View.GONE);
        }

        if (mMap == null) {
            super.invalidate();
            return;
        }

        if ((mMapFlags & FLAG_SHOW_CURRENT_LOCATION) == FLAG_SHOW_CURRENT_LOCATION) {
            //显示当前位置
            if (mCurrentLcoationMarkerOptions != null) {
                // The returned marker is kept so showingCurrentLcoation can remove it before the
                // next redraw.
                mLocationMarker = mMap.addMarker(mCurrentLcoationMarkerOptions);
            }
        }
        if ((mMapFlags & FLAG_SHOW_CIRCLES) == FLAG_SHOW_CIRCLES) {
            //显示圆
            mMap.addCircle(mCircleOptions);
        }
        if ((mMapFlags & FLAG_SHOW_POSITION_TAG) == FLAG_SHOW_POSITION_TAG) {
            //显示锚点
            mMap.addMarker(mMarkerOptions);
        }
        super.invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Returns null on displays without a side region; then the padding is left unchanged.
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        RelativeLayout buttonsContainer = (RelativeLayout) findViewById(R.id.map_buttons_container);
        if (displaySideRegionEx == null) {
            AppLogger.i(TAG, "is not CurvedScreen");
        } else {
            // The side width reported for side index 2 becomes the right padding of the button
            // container.
            buttonsContainer.setPadding(0, 0, displaySideRegionEx.getSideWidth(2), 0);
        }
        return super.onApplyWindowInsets(insets);
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState .
     */
    public void onCreate(Bundle savedInstanceState) {
        // Does nothing unless onFinishInflate found the map view.
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        if (mMap != null) {
            // Circle and pin options start at mMarkerPosition and mRadius, so values set
            // beforehand only through fields take effect here.
            mCircleOptions = new HnCircleOptions();
            mCircleOptions.center(mMarkerPosition);
            // radius returns the options object; the stroke color is chained on it only when that
            // result is non-null.
            if (mCircleOptions.radius(getCheckedRadius()) != null) {
                mCircleOptions.radius(getCheckedRadius()).strokeColor(mColorEdge);
            }
            mCircleOptions.fillColor(mColorFill);
            // A 1 dp stroke, converted to pixels for this device.
            mCircleOptions.strokeWidth(DeviceUtils.dipToPx(getContext(), 1.0f));

            mMarkerOptions = new HnMarkerOptions();
            Bitmap markerIcon = DeviceUtils.drawableToBitmap(getContext().getDrawable(R.drawable.pin_2));
            mMarkerOptions.icon(markerIcon);
            mMarkerOptions.position(mMarkerPosition);

            // This first draw ignores mMapFlags; from the next invalidate on, only flagged
            // overlays are drawn.
            mMap.addCircle(mCircleOptions);
            mMap.addMarker(mMarkerOptions);
            // Rotation and the map's own zoom and scale controls are turned off; zoom is driven by
            // this layout's buttons.
            mMap.setRotateGesturesEnabled(false);
            mMap.setScaleControlsEnabled(false);
            mMap.setZoomControlsEnabled(false);
        } else {
            AppLogger.w(TAG, "mMap = null");
        }

    }

    /**
     * onFinishInflate.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts require these ids to be of these view types in the inflated layout.
        mMapView = (HnTextureMapView) findViewById(R.id.map);
        mLocationButton = (ImageButton) findViewById(R.id.location_button);
        mLocationZoomOut = (ImageButton) findViewById(R.id.location_zoom_out);
        mLocationZoomIn = (ImageButton) findViewById(R.id.location_zoom_in);
        mLocationButton.setFocusable(false);
        mLocationButton.setOnClickListener(mOnclicklickListener);
        mLocationZoomOut.setOnClickListener(mZoomClickListener);
        mLocationZoomIn.setOnClickListener(mZoomClickListener);
        // Theme colors replace the defaults here; onCreate reads them later when building the
        // circle, so this order matters.
        mColorEdge = this.getContext().getResources().getColor(R.color.attr_control_actived, this.getContext().getTheme());
        mColorFill = this.getContext().getResources().getColor(R.color.attr_control_actived_alpha, this.getContext().getTheme());

    }

    /**
     * Passing a null position recenters on the last stored current location without changing it.
     */
    OnClickListener mOnclicklickListener = (View v) -> {

        if (v == mLocationButton) {
            showingCurrentLcoation(null, true);
        }
    };

    /**
     * listener for zoom.
     */
    private OnClickListener mZoomClickListener = (View v) -> {
        // The camera's target is kept and only the zoom level changes.
        if (mMap != null) {
            HnCameraPosition position = mMap.getCameraPosition();
            HnLatLng HnLatLng = position.getTarget();
            float zoom = position.getZoom();
            switch (v.getId()) {
                case R.id.location_zoom_in:
                    // The location_zoom_in button lowers the zoom level by one and
                    // location_zoom_out raises it.
                    zoom -= MAP_ZOOM_SUB;
                    break;
                case R.id.location_zoom_out:
                    zoom += MAP_ZOOM_SUB;
                    break;
                default:
                    break;
            }
            // Only one branch runs per click: from 18, location_zoom_out gives 19, which disables
            // that button at 0.3 alpha; from 4, location_zoom_in gives 3, which disables that one;
            // a value between 3 and 19 re-enables both.
            if (Float.compare(zoom, MAX_ZOOM) >= 0) {
                mLocationZoomOut.setEnabled(false);
                mLocationZoomOut.setAlpha(ZOOM_ALPHA);
            } else if (Float.compare(zoom, MIN_ZOOM) <= 0) {
                mLocationZoomIn.setEnabled(false);
                mLocationZoomIn.setAlpha(ZOOM_ALPHA);
            } else {
                if (!mLocationZoomOut.isEnabled()) {
                    mLocationZoomOut.setEnabled(true);
                    mLocationZoomOut.setAlpha(DEFAULT_ALPHA);
                }
                if (!mLocationZoomIn.isEnabled()) {
                    mLocationZoomIn.setEnabled(true);
                    mLocationZoomIn.setAlpha(DEFAULT_ALPHA);
                }
            }
            mMap.animateCamera(HnLatLng, zoom);
        }
    };

    /**
     * add map showing flags.
     * @param flag the flags wanna to add.
     */
    public void addMapShowingFlags(int flag) {
        // Bits outside FLAG_SHOW_MASK are dropped before being added to the current set.
        flag = flag & FLAG_SHOW_MASK;
        mMapFlags |= flag;
    }

    /**
     * setMapShowingFlags.
     * @param flag flag.
     */
    public void setMapShowingFlags(int flag) {
        // Replaces the whole set, unlike addMapShowingFlags, which only adds bits.
        mMapFlags = flag & FLAG_SHOW_MASK;
    }

    /**
     * get current position.
     * @param position current position.
     * @param isAnimated Zoom.
     */
    public void showingCurrentLcoation(HnLatLonPoint position, boolean isAnimated) {
        // With no new position and no earlier one there is nothing to show.
        if (position == null && mCurrentLcoationMarkerOptions == null) {
            return;
        }
        if (mMap == null) {
            return;
        }
        if (position == null) {
            // Null position: recenter on the stored location while keeping the current zoom.
            HnLatLng markerPosition = mCurrentLcoationMarkerOptions.getPosition();
            if (markerPosition != null) {
                mMap.animateCamera(markerPosition, mMap.getCameraPosition().getZoom());
            }
        } else {
            if (mCurrentLcoationMarkerOptions == null) {
                // First fix: build the options with the icon centered on the point (anchor 0.5,
                // 0.5).
                Bitmap markerIcon = DeviceUtils.drawableToBitmap(getContext().getDrawable(R.drawable.current_location_2));
                mCurrentLcoationMarkerOptions = new HnMarkerOptions();
                mCurrentLcoationMarkerOptions.position(new HnLatLng(position.getLatitude(), position.getLongitude()));
                mCurrentLcoationMarkerOptions.icon(markerIcon);
                mCurrentLcoationMarkerOptions.anchor(HALF_TIME, HALF_TIME);
            } else {
                mCurrentLcoationMarkerOptions
                        .position(new HnLatLng(position.getLatitude(), position.getLongitude()));
            }

            // The old marker is removed, then invalidate clears the map and re-adds the marker at
            // the new position if the location bit is set.
            if (mLocationMarker != null) {
                mLocationMarker.remove();
            }
            invalidate();
            if (isAnimated) {
                // Animated calls also move the camera to the new point at zoom level 14.
                mMap.animateCamera(new HnLatLng(position.getLatitude(), position.getLongitude()), 14);
            }
        }
    }
}
