/*
 * Wraps a texture map view in a relative layout that draws a position pin, a radius circle around
 * it and an optional current-location marker, with its own locate and zoom buttons. The host must
 * call onCreate after inflation so the map and the circle and pin options exist. After that,
 * setMarkerPosition, setCheckedRadius and showingCurrentLcoation change those options and call
 * invalidate. invalidate clears the map and re-adds each overlay whose bit is set in mMapFlags,
 * which is always filtered through FLAG_SHOW_MASK. Radius changes are reported to a single
 * registered listener.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

import selbetra.AppLogger;

public class MapViewWrapper extends RelativeLayout {

    private static final String TAG = "MapViewWrapper";

    HnMap mMap = null;

    HnTextureMapView mMapView = null;

    HnCircleOptions mCircleOptions = null;

    HnMarkerOptions mMarkerOptions = null;

    HwImageButton mLocationButton = null;

    HwImageButton mLocationZoomOut = null;

    HwImageButton mLocationZoomIn = null;

    private static final int DEFAULT_REDIUS = 500;

    private static final int COLOR_DEGE = 0xff007dff;

    private static final int COLOR_FILL = 0x1a007dff;

    public static final int FLAG_SHOW_LOCATION_TOOL = 0x1000;

    /**
     * the alpha of can not click.
     */
    private static final float ZOOM_ALPHA = 0.3f;

    /**
     * the alpha of can click.
     */
    private static final float DEFAULT_ALPHA = 1.0f;

    /**
     * the min scale length of map.
     */
    private static final float MIN_ZOOM = 3.0f;

    /**
     * the max scale length of map.
     */
    private static final float MAX_ZOOM = 19.0f;

    /**
     * subtracting.
     */
    private static final int MAP_ZOOM_SUB = 1;

    /**
     * half.
     */
    private static final float HALF_TIME = 0.5f;

    private HnMarkerOptions mCurrentLcoationMarkerOptions = null;

    private HnMarker mLocationMarker = null;

    private ExtendGaodeManager.OnCheckedRadiusChangeListener mListener;

    /**
     * Stored as an int while the circle gets the float, so setCheckedRadius(250.7f) draws 250.7
     * but getCheckedRadius returns 250.
     */
    private int mRadius = DEFAULT_REDIUS;

    /**
     * Starts at (0, 0) so onCreate can center the circle and pin before any setMarkerPosition
     * call.
     */
    private HnLatLng mMarkerPosition = new HnLatLng(0, 0);

    private int mColorEdge = COLOR_DEGE;

    private int mColorFill = COLOR_FILL;

    /**
     * Starts with only bit 12 set, so invalidate leaves out the circle and pin until a setter adds
     * their flags.
     */
    private int mMapFlags = FLAG_SHOW_LOCATION_TOOL;

    public static final int FLAG_SHOW_TOOLBARS = 1;

    /**
     * Only bits 0, 4, 8, 12, 16, 20, 24 and 28 pass; for example 0x113 masks to 0x111, dropping
     * bit 1.
     */
    private static final int FLAG_SHOW_MASK = FLAG_SHOW_TOOLBARS | 1 << 28 | 1 << 24 | 1 << 20 | 1 << 16 | 1 << 12 | 1 << 8
            | 1 << 4;

    /**
     * Same value as FLAG_SHOW_LOCATION_TOOL, so one bit both shows the locate button and allows
     * the current-location marker.
     */
    public static final int FLAG_SHOW_CURRENT_LOCATION = FLAG_SHOW_LOCATION_TOOL;

    public static final int FLAG_SHOW_CIRCLES = 1 << 4;

    public static final int FLAG_SHOW_POSITION_TAG = 1 << 8;

    public static final int DEFAULT_FLAGS = FLAG_SHOW_LOCATION_TOOL | FLAG_SHOW_CURRENT_LOCATION;

    /**
     * Children are looked up here, so the layout must contain these ids; the theme colors replace
     * the defaults before onCreate builds the circle with them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMapView = findViewById(R.id.map);
        mLocationButton = findViewById(R.id.location_button);
        mLocationZoomOut = findViewById(R.id.location_zoom_out);
        mLocationZoomIn = findViewById(R.id.location_zoom_in);

        mLocationButton.setFocusable(false);
        mLocationButton.setOnClickListener(mOnclicklickListener);
        mLocationZoomOut.setOnClickListener(mZoomClickListener);
        mLocationZoomIn.setOnClickListener(mZoomClickListener);
        mColorEdge = getContext().getResources().getColor(R.color.attr_control_actived, getContext().getTheme());
        mColorFill = getContext().getResources().getColor(R.color.attr_control_actived_alpha, getContext().getTheme());
    }

    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View.OnClickListener mOnclicklickListener = view -> {
        onLocationButtonClick(view);
    };

    private void onLocationButtonClick(View view) {
        if (view == mLocationButton) {
            // Passing null only pans back to the stored current-location position and does nothing
            // if none was ever set.
            showingCurrentLcoation(null, true);
        }
    }

    private View.OnClickListener mZoomClickListener = view -> {
        onZoomButtonClick(view);
    };

    /**
     * Moves the current zoom one step in the direction the clicked button sets and animates to it
     * at the same target; the bounds check runs on the new value, so 18 plus one gives 19, which
     * dims and disables the zoom-out button.
     */
    private void onZoomButtonClick(View view) {
        if (mMap != null) {
            HnCameraPosition cameraPosition = mMap.getCameraPosition();
            HnLatLng target = cameraPosition.getTarget();
            float zoom = cameraPosition.getZoom();

            switch (view.getId()) {
            case R.id.location_zoom_in:
                zoom -= MAP_ZOOM_SUB;
                break;
            case R.id.location_zoom_out:
                zoom += MAP_ZOOM_SUB;
                break;
            default:
                break;
            }

            // Float.compare returning 0 or more means zoom is at or above MAX_ZOOM; the next
            // branch likewise catches zoom at or below MIN_ZOOM.
            if (0 <= Float.compare(zoom, MAX_ZOOM)) {
                mLocationZoomOut.setEnabled(false);
                mLocationZoomOut.setAlpha(ZOOM_ALPHA);
            } else if (0 >= Float.compare(zoom, MIN_ZOOM)) {
                mLocationZoomIn.setEnabled(false);
                mLocationZoomIn.setAlpha(ZOOM_ALPHA);
            } else {
                // make all buttons be clickable.
                if (false == mLocationZoomOut.isEnabled()) {
                    mLocationZoomOut.setEnabled(true);
                    mLocationZoomOut.setAlpha(DEFAULT_ALPHA);
                }
                if (false == mLocationZoomIn.isEnabled()) {
                    mLocationZoomIn.setEnabled(true);
                    mLocationZoomIn.setAlpha(DEFAULT_ALPHA);
                }
            }
            mMap.animateCamera(target, zoom);
        }
    }

    /**
     * Only ORs masked bits in and never clears any, unlike setMapShowingFlags, which replaces the
     * whole set.
     */
    public void addMapShowingFlags(int flags) {
        int m = flags & FLAG_SHOW_MASK;
        mMapFlags = mMapFlags | m;
    }

    public int getCheckedRadius() {
        return mRadius;
    }

    /**
     * Clearing first means each call re-adds only the flagged overlays, so repeated calls don't
     * stack duplicate circles or markers; the locate button's visibility is updated even before a
     * map exists.
     */
    @Override
    public void invalidate() {
        if (mMap != null) {
            mMap.clear();
        }

        boolean showCurrentLocationTip = (mMapFlags & FLAG_SHOW_CURRENT_LOCATION) == FLAG_SHOW_CURRENT_LOCATION;
        boolean showPositionTag = (mMapFlags & FLAG_SHOW_POSITION_TAG) == FLAG_SHOW_POSITION_TAG;
        boolean showCircles = (mMapFlags & FLAG_SHOW_CIRCLES) == FLAG_SHOW_CIRCLES;

        if ((mMapFlags & FLAG_SHOW_LOCATION_TOOL) == FLAG_SHOW_LOCATION_TOOL) {
            mLocationButton.setVisibility(VISIBLE);
        } else {
            mLocationButton.setVisibility(GONE);
        }

        if (mMap == null) {
            super.invalidate();
            return;
        }

        if (showCurrentLocationTip && null != mCurrentLcoationMarkerOptions) {
            // The returned marker is kept so showingCurrentLcoation can remove it before the next
            // rebuild.
            mLocationMarker = mMap.addMarker(mCurrentLcoationMarkerOptions);
        }

        if (showCircles) {
            // A non-null mMap means onCreate has run and built mCircleOptions and mMarkerOptions.
            mMap.addCircle(mCircleOptions);
        }

        if (showPositionTag) {
            mMap.addMarker(mMarkerOptions);
        }

        super.invalidate();
    }

    /**
     * Forwards the saved state to the map view, then builds the circle (centered on
     * mMarkerPosition, mRadius, theme colors, 1 dp stroke) and the pin, draws both once and turns
     * off rotation gestures and the map's own scale and zoom controls.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mMapView == null) {
            return;
        }

        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();

        if (mMap != null) {
            mCircleOptions = new HnCircleOptions();
            // use the location of edit position as center of circle.
            mCircleOptions.center(mMarkerPosition);
            if (mCircleOptions.radius(getCheckedRadius()) != null) {
                mCircleOptions.radius(getCheckedRadius()).strokeColor(mColorEdge);
            }
            mCircleOptions.fillColor(mColorFill);
            mCircleOptions.strokeWidth(CommonUtils.dpToPx(getContext(), 1.0f));

            mMarkerOptions = new HnMarkerOptions();
            Bitmap bitmap = CommonUtils.drawableToBitmap(getContext().getDrawable(R.drawable.pin_2));
            mMarkerOptions.icon(bitmap);
            mMarkerOptions.position(mMarkerPosition);

            mMap.addCircle(mCircleOptions);
            mMap.addMarker(mMarkerOptions);

            mMap.setRotateGesturesEnabled(false);
            mMap.setScaleControlsEnabled(false);
            mMap.setZoomControlsEnabled(false);
        } else {
            AppLogger.error(TAG, "mMap = null");
        }
    }

    /**
     * The listener receives the new radius and the previous stored one, which is why mRadius is
     * overwritten only after the callback; toolbars, circle and pin flags are switched on before
     * the redraw.
     */
    public void setCheckedRadius(float radius) {
        if (mCircleOptions != null) {
            mCircleOptions.radius(radius);
        }
        addMapShowingFlags(FLAG_SHOW_TOOLBARS | FLAG_SHOW_CIRCLES | FLAG_SHOW_POSITION_TAG);
        invalidate();
        if (mListener != null) {
            mListener.onCheckedRaiusChange(radius, mRadius);
        }
        mRadius = (int) radius;
    }

    /**
     * Replaces every flag; for example setMapShowingFlags(0) hides the locate button and all
     * overlays on the next invalidate.
     */
    public void setMapShowingFlags(int flags) {
        mMapFlags = flags & FLAG_SHOW_MASK;
    }

    /**
     * Does nothing until onCreate has built the marker options, so a position set earlier is not
     * kept; pin and circle then share the new coordinates.
     */
    public void setMarkerPosition(double latitude, double longitude) {
        if (mMarkerOptions == null) {
            return;
        }
        mMarkerPosition = new HnLatLng(latitude, longitude);
        mMarkerOptions.position(mMarkerPosition);
        if (mCircleOptions != null) {
            mCircleOptions.center(mMarkerPosition);
        }
        invalidate();
    }

    public void setOnCheckedRadiusChangeListener(ExtendGaodeManager.OnCheckedRadiusChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * With a point, creates the current-location options once, with the icon centered by the 0.5,
     * 0.5 anchor, or moves them; it then redraws and, if asked, animates to the point at zoom 14.
     * Without a point, it only pans to the stored position at the current zoom.
     */
    public void showingCurrentLcoation(HnLatLonPoint latLonPoint, boolean isToSetZoom) {
        if (latLonPoint == null && mCurrentLcoationMarkerOptions == null) {
            return;
        }

        if (mMap == null) {
            return;
        }

        if (latLonPoint == null) {
            // if LatLonPoint is null, no need to reset mCurrentLcoationMarkerOptions,
            // only to show it.
            HnLatLng p = mCurrentLcoationMarkerOptions.getPosition();
            if (p != null) {
                mMap.animateCamera(p, mMap.getCameraPosition().getZoom());
            }
        } else {
            if (mCurrentLcoationMarkerOptions == null) {
                Bitmap bitmap = CommonUtils.drawableToBitmap(getContext().getDrawable(R.drawable.current_location_2));
                mCurrentLcoationMarkerOptions = new HnMarkerOptions();
                mCurrentLcoationMarkerOptions
                        .position(new HnLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                mCurrentLcoationMarkerOptions.icon(bitmap);
                mCurrentLcoationMarkerOptions.anchor(HALF_TIME, HALF_TIME);
            } else {
                mCurrentLcoationMarkerOptions
                        .position(new HnLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            }
            if (mLocationMarker != null) {
                // The old marker is removed before invalidate adds one from the updated options.
                mLocationMarker.remove();
            }
            invalidate();

            if (isToSetZoom) {
                mMap.animateCamera(new HnLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 14);
            }
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // keep the map buttons clear of the curved screen edge.
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        RelativeLayout mMapButtonsContainer = findViewById(R.id.map_buttons_container);
        if (null == displaySideRegion) {
            AppLogger.debug(TAG, "is not CurvedScreen");
        } else {
            // When no side region is reported the padding is left as it was; otherwise only the
            // end padding is set and the other sides become 0.
            mMapButtonsContainer.setPaddingRelative(0, 0, displaySideRegion.getSideWidth(2), 0);
        }
        return super.onApplyWindowInsets(insets);
    }
}
