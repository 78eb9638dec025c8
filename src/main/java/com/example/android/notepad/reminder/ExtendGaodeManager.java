/*
 * Wraps a map view with location lookup, place search, address lookup and driving route search for
 * picking a reminder destination. The host calls onCreate, onResume, onPause, onSaveInstanceState
 * and onDestroy in lifecycle order. Map long clicks, chosen search tips and device location all
 * update the shared mDestPoint, then an address lookup reports the result to the destination
 * listener. Place searches run through mPoiQuery, and results from an older query are dropped.
 * RouteManager searches the modes in DRIVE_ROUTETYPE_MODES one at a time on the main-thread
 * handler until two routes are found, every mode is tried or the timeout fires.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.log.EventTracker;
import com.example.android.notepad.reminder.overlay.DrivingRouteOverlay;
import com.example.android.notepad.util.LocationPrivacyUtils;
import common.text.log.util.LogTextBuilder;
import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.HnOnMapLoadedListener;
import com.hihonor.maplibapi.HnOnMapLongClickListener;
import com.hihonor.maplibapi.HnOnMarkerClickListener;
import com.hihonor.maplibapi.HnOnPoiSearchListener;
import com.hihonor.maplibapi.location.HnMapLocation;
import com.hihonor.maplibapi.location.HnMapLocationClient;
import com.hihonor.maplibapi.location.HnMapLocationClientOption;
import com.hihonor.maplibapi.location.HnMapLocationListener;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnGeocodeSearch;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.maplibapi.services.HnPoiResult;
import com.hihonor.maplibapi.services.HnPoiSearch;
import com.hihonor.maplibapi.services.HnRegeocodeResult;
import com.hihonor.maplibapi.services.HwQuery;
import com.hihonor.maplibapi.services.core.HnServiceSettings;
import com.hihonor.maplibapi.services.route.HnDrivePath;
import com.hihonor.maplibapi.services.route.HnDriveRouteResult;
import com.hihonor.maplibapi.services.route.HnOnRouteSearchListener;
import com.hihonor.maplibapi.services.route.HnRouteSearch;
import com.hihonor.notepad.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the map's marker, long-click and map-loaded listener and as the listener for geocode and
 * place searches, so every map and search callback lands on this one instance and its shared
 * fields.
 */
public class ExtendGaodeManager implements HnOnMarkerClickListener, HnOnMapLongClickListener,
        HnOnGeocodeSearchListener, HnOnPoiSearchListener, HnOnMapLoadedListener {

    /**
     * The route type for driving.
     */
    public static final int ROUTE_TYPE_DRIVE = 2;

    /**
     * The default route mode.
     */
    public static final int ROUTE_MODE_SAVETIME = 0;

    /**
     * The default zoom used for mapView.
     */
    public static final int DEFAULT_ZOOM = 14;

    /**
     * The initial size of the route path collections.
     */
    private static final int PATH_LIST_SIZE = 16;

    private static final String TAG = "ExtendGaodeManager";

    private static final String EXTRA_KEY_ZOOM = "extra_key_zoom";

    /**
     * Built from fixed UTF-8 bytes so the text stays the same whatever the platform's default
     * charset is.
     */
    public static final String UNKNOWN_ADDRESS_NAME = new String(new byte[]{-26, -100, -86, -27, -111, -67, -27, -112,
            -115, -27, -100, -80, -27, -99, -128}, Charset.forName("utf-8"));

    /**
     * The result code that every search callback here treats as success; any other code goes to
     * handleErrorCode, which only logs it.
     */
    private static final int NEW_PARAMS = 1000;

    private static final int INTERVAL_TIME = 2000;

    private static final String PREFRENCE_KEY_LAST_LAT = "last_lat";

    private static final String PREFRENCE_KEY_LAST_LNG = "last_lng";

    private static final String PREFRENCE_KEY_LAST_CITY = "last_city";

    private static final int DEFAULT_RADIUS_M = 1000;

    private static final int ROUTE_PATH_INFO_LENGTH = 32;

    /**
     * Threshold for deciding whether a location fix has moved; a change in latitude or longitude
     * of 0.0000001 or less counts as the same place.
     */
    private static final double DOUBLE_DIFFERENCE = 0.0000001;

    private static final int ERROR_UNKNOWN_CITY = 27;

    private static final int ERROR_INVALIDATE_KEY = 32;

    private static final int DEFAULT_RADIUS_S = 200;

    private static final int THOUSAND_MILLS_SECOND = 1000;

    public static final String UNKNOWN_CITY_NAME = "unknown_city";

    private static final int LISTENER_LIST_SIZE = 2;

    /**
     * Used only to read the driving mode constants for DRIVE_ROUTETYPE_MODES; each real route
     * search makes its own HnRouteSearch with a context.
     */
    private static HnRouteSearch sRouteSearch = new HnRouteSearch();

    /**
     * The driving route modes, searched one after another.
     */
    private static final int[] DRIVE_ROUTETYPE_MODES =
            new int[] {sRouteSearch.DrivingDefault, sRouteSearch.DrivingAvoidCongestion,
                    sRouteSearch.DrivingMultiStrategy, sRouteSearch.DrivingNoHighAvoidCongestionSaveMoney,
                    sRouteSearch.DrivingNoHighWay, sRouteSearch.DrivingNoHighWaySaveMoney,
                    sRouteSearch.DrivingSaveMoney, sRouteSearch.DrivingSaveMoneyAvoidCongestion,
                    sRouteSearch.DrivingShortDistance, sRouteSearch.DrivingNoExpressways};

    /**
     * One label per route shown; two entries, matching the two route paths RouteManager keeps.
     */
    private static final int[] ROUTE_MODE_STRING_IDS = new int[] {
            R.string.first_recommend_route_path,
            R.string.scecond_recommend_route_path
    };

    private final static int PAGE_SIZE = 30;

    MapViewWrapper mMapViewWrapper = null;

    /**
     * One-shot flag: the first long click, placed tip or current-position display uses
     * DEFAULT_ZOOM and clears it, and later moves keep the user's zoom until
     * setNeedGiveDefaultZoom re-arms it.
     */
    boolean mIsNeedGiveDefaultZoom = true;

    boolean mIsMarkerClickEnable = false;

    private LocationGetter mLocationGetter = null;

    private OnDestinationChangedListener mOnDestinationChangedListener;

    private RouteManager mRouteManager;

    /**
     * Start and end of the current route search, filled by copying in
     * RouteManager.beginRouteSearch and read by every later per-mode search.
     */
    private GeoAlarmContract.AddressInfo mStartAddress = new GeoAlarmContract.AddressInfo();

    private GeoAlarmContract.AddressInfo mEndAddress = new GeoAlarmContract.AddressInfo();

    /**
     * Starts at (0, 0), which onMapLoaded reads as "no destination chosen yet"; the object is
     * changed in place and never replaced, so getDestination hands out the live point.
     */
    private HnLatLonPoint mDestPoint;

    /**
     * Fallback city for place searches and for location fixes with no city; restored from
     * preferences in onCreate and stored again by setCurrentCity.
     */
    private String mCurrentCity;

    private HnPoiResult mPoiResult;

    private HnPoiSearch mPoiSearch;

    /**
     * The newest query; results whose query does not equal it come from a superseded search and
     * are ignored in onPoiSearched.
     */
    private HwQuery mPoiQuery;

    /**
     * Counts the city-scoped retries in onPoiSearched so an empty result triggers at most one
     * extra search per user query.
     */
    private int mTrySearchedTimes;

    /**
     * Last accepted location fix; used to skip repeated fixes and written to preferences in
     * onPause.
     */
    private GeoAlarmContract.AddressInfo mLastInfo;

    private OnInterestingPointResult mOnInterestingPointResult;

    private int mCurrentPage;

    private HnGeocodeSearch mGeocodeSearch;

    private int mType;

    /**
     * Throws IllegalStateException on a null context before anything is inflated; the destination,
     * counters and city get their defaults first.
     */
    public ExtendGaodeManager(Context context) {
        this.mDestPoint = new HnLatLonPoint(0, 0);
        this.mTrySearchedTimes = 0;
        this.mCurrentPage = 0;
        this.mCurrentCity = "";
        this.mType = ROUTE_TYPE_DRIVE;
        if (context == null) {
            throw new IllegalStateException("Construct ExtendGaodeManager while the context is null");
        }
        // Inflated with no parent, so the caller must attach getContentView() to its own layout.
        mMapViewWrapper = (MapViewWrapper) LayoutInflater.from(context).inflate(
                R.layout.mapview_wrapper, null);

        HnServiceSettings settings = new HnServiceSettings();
        settings.setProtocol(settings.getHTTPS());
        EventTracker eventTracker = EventTracker.create();
        eventTracker.setDescription("\u8bfb\u53d6\u8bbe\u5907\u552f\u4e00\u53ef\u8bc6\u522b\u4fe1\u606f");
        eventTracker.setSource(TAG);
        eventTracker.setValue("MAC");
        eventTracker.setSuccess(false);
        eventTracker.report();
    }

    private boolean checkNotNull(HnPoiResult result) {
        if (result == null || result.getQuery() == null) {
            return false;
        }
        return true;
    }

    /**
     * True only when the result and its query are non-null and at least one place came back; a
     * non-null result with an empty list fails this check but still passes checkNotNull.
     */
    private boolean checkParams(HnPoiResult result) {
        boolean isNoPoi = true;
        if (result != null && result.getPois() != null && result.getPois().size() > 0) {
            isNoPoi = false;
        }
        if (!checkNotNull(result) || isNoPoi) {
            return false;
        }
        return true;
    }

    /**
     * Each call starts a fresh search: it resets the retry counter and page, replaces mPoiQuery so
     * older results stop matching, and asks for page 0 with 30 items. An OutOfMemoryError while
     * starting the search is caught and logged, so the listener then gets no callback.
     */
    private void doSearchQuery(String keyWord, String searchType, String cityValue) {
        EventTracker eventTracker = EventTracker.create();
        eventTracker.setDescription(EventTracker.getSearchEventName());
        eventTracker.setValue(keyWord);
        eventTracker.setSource("doSearchQuery");
        eventTracker.report();

        this.mTrySearchedTimes = 0;
        this.mCurrentPage = 0;
        this.mPoiQuery = new HwQuery(keyWord, searchType, cityValue);
        this.mPoiQuery.setPageSize(PAGE_SIZE);
        this.mPoiQuery.setPageNum(this.mCurrentPage);
        this.mPoiSearch = new HnPoiSearch(getContentView().getContext(), this.mPoiQuery);
        this.mPoiSearch.setOnPoiSearchListener2(this);
        try {
            this.mPoiSearch.searchPOIAsyn();
        } catch (OutOfMemoryError outOfMemoryError) {
            AppLogger.warn(TAG, "OutOfMemoryError occurs when search for POI ;");
        }
    }

    private void ensureRouteManager() {
        if (this.mRouteManager == null) {
            this.mRouteManager = new RouteManager();
        }
    }

    /**
     * Static reverse lookup for callers without a manager; the new HnGeocodeSearch is kept only by
     * the request. The forward callback uses the coordinates in the result, while the reverse
     * callback uses the lat and lon passed in here, and both call the listener only on a success
     * code.
     */
    public static void getAddressAsync(Context context, final double lat, final double lon,
                                       final OnDestinationChangedListener listener) {
        AppLogger.info(TAG, "use network location");
        HnGeocodeSearch geocodeSearch = new HnGeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new HnOnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(HnGeocodeResult results, int i) {
                if (i == NEW_PARAMS && results != null) {
                    double temp1 = results.getLatitude();
                    double temp2 = results.getLongitude();
                    if (listener != null) {
                        GeoAlarmContract.AddressInfo addressInfo =
                                new GeoAlarmContract.AddressInfo();
                        addressInfo.setLat(temp1);
                        addressInfo.setLon(temp2);
                        addressInfo.geocodeSearchedOperation(results);
                        listener.onDestinationChanged(addressInfo);
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(HnRegeocodeResult regeocodeResult, int num) {
                if (num == NEW_PARAMS && listener != null) {
                    GeoAlarmContract.AddressInfo addressInfo = new GeoAlarmContract.AddressInfo();
                    addressInfo.setLat(lat);
                    addressInfo.setLon(lon);
                    addressInfo.getAddressAsyncRegeocodeSearchedOperation(regeocodeResult);
                    listener.onDestinationChanged(addressInfo);
                }
            }
        });
        HnLatLonPoint latLonPoint = new HnLatLonPoint(lat, lon);
        // Reverse-geocodes within DEFAULT_RADIUS_M, 1000 meters, of the given point.
        geocodeSearch.getFromLocationAsyn(latLonPoint, DEFAULT_RADIUS_M, 1);
    }

    /**
     * Reads the last saved location. Returns null when there is no view, no preferences or either
     * value is missing; if a decrypted value is not a number, it returns (0, 0) instead of null.
     */
    private HnLatLng getLastPosition() {
        if (getContentView() == null) {
            return null;
        }
        SharedPreferences sp =
                LocationPrivacyUtils.getPreferences(getContentView().getContext());
        if (sp == null) {
            return null;
        }
        String lat = sp.getString(PREFRENCE_KEY_LAST_LAT, "");
        String lng = sp.getString(PREFRENCE_KEY_LAST_LNG, "");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        double latitude = 0.0;
        double longtitude = 0.0;
        try {
            latitude = Double.valueOf(EncryptUtil.decryptAES(lat));
            longtitude = Double.valueOf(EncryptUtil.decryptAES(lng));
        } catch (NumberFormatException e) {
            latitude = 0.0;
            longtitude = 0.0;
        }

        return new HnLatLng(latitude, longtitude);
    }

    /**
     * Only logs; the two named codes get their own message and any other code goes through
     * LogTextBuilder, so callers must still decide what to report to their listeners.
     */
    private void handleErrorCode(int rCode) {
        if (rCode == ERROR_UNKNOWN_CITY) {
            String str = "GaodeException with code: " + rCode + "unknown host";
            AppLogger.info(TAG, str);
        } else if (rCode == ERROR_INVALIDATE_KEY) {
            String str = "GaodeException with code: " + rCode + "invalidate key";
            AppLogger.info(TAG, str);
        } else {
            LogTextBuilder.logWithCode("GaodeException with code: ", rCode, TAG);
        }
    }

    /**
     * the index of the expected mode in modes.
     *
     * @param modes used to compare.
     * @param modeToSearch the mode to search.
     * @return -1 if modes is null or empty , or mode is not in modes.
     */
    private int indexOf(int[] modes, int modeToSearch) {
        if (modes == null || modes.length == 0) {
            return -1;
        }
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == modeToSearch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restores mCurrentCity from preferences before any search can run; an absent or empty value
     * leaves it as the empty string set in the constructor.
     */
    private void initLocationInfo() {
        SharedPreferences sp =
                LocationPrivacyUtils.getPreferences(getContentView().getContext());
        if (sp == null) {
            return;
        }
        String decryStr = sp.getString(PREFRENCE_KEY_LAST_CITY, "");
        if (!TextUtils.isEmpty(decryStr)) {
            mCurrentCity = EncryptUtil.decryptAES(decryStr);
        }
    }

    /**
     * Starts a reverse lookup of the destination within 200 meters. The coordinates are captured
     * first, and the reply is forwarded only if mDestPoint still holds them. After a quick second
     * long click, the first reply is therefore dropped and only the second reaches the listener.
     */
    private void notifyDestinationChange() {
        if (mMapViewWrapper == null) {
            return;
        }
        final double lat = mDestPoint.getLatitude();
        final double lon = mDestPoint.getLongitude();
        mGeocodeSearch = new HnGeocodeSearch(mMapViewWrapper.getContext());
        mGeocodeSearch.setOnGeocodeSearchListener(new HnOnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(HnGeocodeResult result, int rCode) {
                ExtendGaodeManager.this.onGeocodeSearched(result, rCode);
            }

            @Override
            public void onRegeocodeSearched(HnRegeocodeResult regeocodeResult, int num) {
                if (lat == mDestPoint.getLatitude() && lon == mDestPoint.getLongitude()) {
                    ExtendGaodeManager.this.onRegeocodeSearched(regeocodeResult, num);
                }
            }
        });
        mGeocodeSearch.getFromLocationAsyn(new HnLatLonPoint(lat, lon), DEFAULT_RADIUS_S, 1);
    }

    /**
     * Saves the last fix: setCurrentCity stores the city through its own editor and commit, then
     * this editor commits the encrypted latitude and longitude as strings.
     */
    private void writeLocationToPreference(GeoAlarmContract.AddressInfo locationInfo) {
        if (locationInfo == null || getContentView() == null) {
            return;
        }
        SharedPreferences sp =
                LocationPrivacyUtils.getPreferences(getContentView().getContext());
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        setCurrentCity(locationInfo.getCity());
        editor.putString(PREFRENCE_KEY_LAST_LAT,
                EncryptUtil.encryptAES(String.valueOf(locationInfo.getLat())));
        editor.putString(PREFRENCE_KEY_LAST_LNG,
                EncryptUtil.encryptAES(String.valueOf(locationInfo.getLon())));
        editor.commit();
    }

    /**
     * Delegates to RouteManager, created on first use; this does not start the timeout, which
     * needs a separate beginTimeOutMonitor call.
     */
    public void beginRouteSearch(Context context, GeoAlarmContract.AddressInfo fromAddrInfo,
                                 GeoAlarmContract.AddressInfo endAddrInfo) {
        ensureRouteManager();
        this.mRouteManager.beginRouteSearch(context, fromAddrInfo, endAddrInfo);
    }

    /**
     * Posts the timeout 20 seconds ahead; when it fires, RouteManager reports whatever paths it
     * has so far and ignores later results.
     */
    public void beginTimeOutMonitor() {
        ensureRouteManager();
        this.mRouteManager.beginTimeOutMonitor();
    }

    /**
     * Removes the long-click listener as well, so the user cannot move the destination;
     * enableShowingExtras or onCreate attaches it again.
     */
    public void disableShowingExtras() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.setOnMapLongClickListener(null);
        }

        disableShowingExtrasExceptLongClick();
    }

    public void disableShowingExtrasExceptLongClick() {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setMapShowingFlags(4096);
            mMapViewWrapper.invalidate();
        }
    }

    /**
     * The flags added depend on mType, which setType sets and which starts as ROUTE_TYPE_DRIVE;
     * the long-click listener is reattached only when the map exists.
     */
    public void enableShowingExtras() {
        if (mMapViewWrapper == null) {
            return;
        }
        if (mType == ROUTE_TYPE_DRIVE) {
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }
        if (mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.setOnMapLongClickListener(this);
        }
        mMapViewWrapper.invalidate();
    }

    public MapViewWrapper getContentView() {
        return mMapViewWrapper;
    }

    /**
     * Does nothing before onCreate or after onDestroy, because mLocationGetter is null then;
     * otherwise it registers the listener, which is skipped if already present, and starts
     * location updates.
     */
    public void getCurrentLocation(OnDestinationChangedListener listener) {
        if (this.mLocationGetter != null) {
            this.mLocationGetter.addListener(listener);
            this.mLocationGetter.getCurentLocation();
        }
    }

    public HnLatLonPoint getDestination() {
        return mDestPoint;
    }

    /**
     * Returns 0 when there is no wrapper, else the radius the wrapper holds.
     */
    public float getRadius() {
        float radius = 0;
        if (mMapViewWrapper != null) {
            radius = mMapViewWrapper.getCheckedRadius();
        }
        return radius;
    }

    public int getTextIdByindex(int index) {
        ensureRouteManager();
        return this.mRouteManager.getModeTextId(index);
    }

    /**
     * Falls back to DEFAULT_ZOOM, 14, when the map or its camera position is missing, so
     * onSaveInstanceState always has a value to store.
     */
    public float getZoom() {
        boolean invalid = mMapViewWrapper == null || mMapViewWrapper.mMap == null;

        if (!invalid && mMapViewWrapper.mMap.getCameraPosition() != null) {
            return mMapViewWrapper.mMap.getCameraPosition().getZoom();
        }
        return DEFAULT_ZOOM;
    }

    /**
     * The wrapper's onCreate runs before the map listeners are attached, and they are attached
     * only if the map exists after it. A saved zoom is applied through setZoom. The LocationGetter
     * is created last and is created even without a wrapper.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.onCreate(savedInstanceState);
            if (mMapViewWrapper.mMap != null) {
                mMapViewWrapper.mMap.setOnMapLongClickListener(this);
                mMapViewWrapper.mMap.setOnMarkerClickListener(this);
                mMapViewWrapper.mMap.setOnMapLoadedListener(this);
            }

            initLocationInfo();
            if (savedInstanceState != null) {
                this.setZoom(savedInstanceState.getFloat(EXTRA_KEY_ZOOM, DEFAULT_ZOOM));
            }
        }

        this.mLocationGetter = new LocationGetter();
    }

    /**
     * Destroys the map view, stops and releases location, and clears pending route messages. The
     * getters are nulled, so later lifecycle calls and getCurrentLocation do nothing, while
     * ensureRouteManager would build a new RouteManager.
     */
    public void onDestroy() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onDestroy();
        }
        if (this.mLocationGetter != null) {
            this.mLocationGetter.destroy();
            this.mLocationGetter = null;
        }
        if (this.mRouteManager != null) {
            this.mRouteManager.onDestory();
            this.mRouteManager = null;
        }
    }

    /**
     * Forward geocode result: on success it moves the destination and marker to the returned
     * coordinates without a new reverse lookup; a null result on success is ignored, and other
     * codes are only logged.
     */
    @Override
    public void onGeocodeSearched(HnGeocodeResult result, int rCode) {
        if (mMapViewWrapper == null) {
            return;
        }
        if (rCode == NEW_PARAMS) {
            if (result != null) {
                double latitude = result.getLatitude();
                double longtude = result.getLongitude();
                mDestPoint.setLatitude(latitude);
                mDestPoint.setLongitude(longtude);
                mMapViewWrapper.setMarkerPosition(latitude, longtude);
            }
        } else {
            handleErrorCode(rCode);
        }
    }

    @Override
    public void onMapLoaded() {
        HnLatLng latLng = getLastPosition();
        boolean invalid = (latLng == null || mMapViewWrapper.mMap == null);
        boolean destValidta = mDestPoint.getLatitude() == 0 && mDestPoint.getLongitude() == 0;
        if (!invalid && destValidta) {
            mMapViewWrapper.mMap.moveCamera(latLng);
        }
    }

    @Override
    public void onMapLongClick(HnLatLng latLng) {
        if (mMapViewWrapper == null) {
            return;
        }
        if (mType == ROUTE_TYPE_DRIVE) {
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }
        mMapViewWrapper.invalidate();
        mDestPoint.setLatitude(latLng.latitude);
        mDestPoint.setLongitude(latLng.longitude);
        if (mIsNeedGiveDefaultZoom && mMapViewWrapper.mMap != null) {
            mIsNeedGiveDefaultZoom = false;
            mMapViewWrapper.mMap.animateCamera(
                    new HnLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()), DEFAULT_ZOOM);
        }
        mMapViewWrapper.setMarkerPosition(latLng.latitude, latLng.longitude);
        notifyDestinationChange();
    }

    @Override
    public boolean onMarkerClick(HnMarker marker) {
        // Toggles the info window only when enabled through setMarkerClickEnable; otherwise the
        // click is left alone.
        if (mIsMarkerClickEnable) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }
        return false;
    }

    /**
     * Persists mLastInfo on every pause, so the next onMapLoaded can center on it; nothing is
     * written while no fix has been accepted.
     */
    public void onPause() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onPause();
        }
        if (this.mLocationGetter != null) {
            this.mLocationGetter.pause();
        }
        writeLocationToPreference(this.mLastInfo);

    }

    @Override
    public void onPoiItemSearched(HnPoiItem hnPoiItem, int rCode) {

    }

    /**
     * On a success code there are four outcomes. Places for the current query go to the listener.
     * An empty result for the current query with a known city triggers one retry in mCurrentCity.
     * With no listener the result is dropped. Otherwise the listener gets a null list for the
     * current query. Any other code is only logged.
     */
    @Override
    public void onPoiSearched(HnPoiResult hnPoiResult, int rCode) {
        if (rCode == NEW_PARAMS) {
            if (checkParams(hnPoiResult)) {
                if (hnPoiResult.getQuery().equals(mPoiQuery)
                        && (mOnInterestingPointResult != null)) {
                    this.mPoiResult = hnPoiResult;
                    List<HnPoiItem> markerTips = this.mPoiResult.getPois();
                    this.mOnInterestingPointResult.onTipsSearched(markerTips,
                            this.mPoiQuery.getQueryString());
                }
            } else if (checkNotNull(hnPoiResult) && !TextUtils.isEmpty(mCurrentCity)
                    && mTrySearchedTimes == 0) {
                if (hnPoiResult.getQuery().equals(mPoiQuery)) {
                    // The retry re-runs the same keyword against mCurrentCity; doSearchQuery
                    // resets mTrySearchedTimes to 0, so the increment must come after it to leave
                    // 1 and stop a second retry.
                    doSearchQuery(hnPoiResult.getQuery().getQueryString(), "",
                            mCurrentCity);
                    mTrySearchedTimes++;
                }
            } else if (mOnInterestingPointResult == null) {
                return;
            } else {
                if (checkNotNull(hnPoiResult) && hnPoiResult.getQuery().equals(mPoiQuery)) {
                    this.mOnInterestingPointResult.onTipsSearched(null,
                            this.mPoiQuery.getQueryString());
                }
            }
        } else {
            handleErrorCode(rCode);
        }
    }

    /**
     * Reports the destination's address using the coordinates now in mDestPoint; without a
     * listener or on a failure code nothing is reported.
     */
    @Override
    public void onRegeocodeSearched(HnRegeocodeResult regeocodeResult, int num) {
        if (num == NEW_PARAMS && mOnDestinationChangedListener != null) {
            GeoAlarmContract.AddressInfo addressInfo = new GeoAlarmContract.AddressInfo();
            addressInfo.setLat(mDestPoint.getLatitude());
            addressInfo.setLon(mDestPoint.getLongitude());
            addressInfo.regeocodeSearchedOperation(regeocodeResult);
            mOnDestinationChangedListener.onDestinationChanged(addressInfo);
        }
    }

    /**
     * Restarts location updates only if getCurrentLocation has asked for them once, because
     * LocationGetter.resume checks its begin flag.
     */
    public void onResume() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onResume();
            AppLogger.info(TAG, "ExtendGaodeManager onResume at time:"
                    + System.currentTimeMillis());
        }
        if (this.mLocationGetter != null) {
            this.mLocationGetter.resume();
        }
    }

    /**
     * Saves the map view state and the current zoom only when the map exists; onCreate reads the
     * zoom back with DEFAULT_ZOOM as fallback.
     */
    public void onSaveInstanceState(Bundle outState) {
        boolean isInvalid = mMapViewWrapper == null || mMapViewWrapper.mMap == null;
        if (!isInvalid && outState != null) {
            mMapViewWrapper.mMapView.onSaveInstanceState(outState);
            outState.putFloat(EXTRA_KEY_ZOOM, getZoom());
        }

    }

    /**
     * Moves the destination to a chosen search tip even when the map is missing, but places the
     * marker, moves the camera and asks for the address only when the map exists.
     */
    public void putTipsOnMap(HnLatLonPoint latLonPoint) {
        if (latLonPoint == null) {
            AppLogger.info(TAG, "Attempt to put point on map ,while the tip is null");
            return;
        }
        mDestPoint.setLatitude(latLonPoint.getLatitude());
        mDestPoint.setLongitude(latLonPoint.getLongitude());
        if (mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
            mMapViewWrapper.setMarkerPosition(latLonPoint.getLatitude(),
                    latLonPoint.getLongitude());
            // Keeps the current zoom unless this is the first placement, in which case
            // DEFAULT_ZOOM, 14, is used once.
            float zoom = mMapViewWrapper.mMap.getCameraPosition().getZoom();
            if (mIsNeedGiveDefaultZoom) {
                mIsNeedGiveDefaultZoom = false;
                zoom = DEFAULT_ZOOM;
            }
            mMapViewWrapper.mMap.animateCamera(
                    new HnLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()), zoom);
            notifyDestinationChange();
        } else {
            AppLogger.info(TAG,
                    "Attempt to put point on map ,while the mMapViewWrapper or mMap is null");
        }
    }

    /**
     * The listener is replaced on every call, so only the latest caller hears results. An empty
     * city falls back to mCurrentCity when that is known; otherwise the given city, even if empty,
     * is used.
     */
    void searchInterestingPoint(String inputSearchText, String city,
                                OnInterestingPointResult onInterestingPointResult) {
        this.mOnInterestingPointResult = onInterestingPointResult;

        if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(mCurrentCity)) {
            AppLogger.error(TAG, "doSearchQuery else");
            doSearchQuery(inputSearchText, "", mCurrentCity);
        } else {
            doSearchQuery(inputSearchText, "", city);
        }

    }

    /**
     * The UNKNOWN_CITY_NAME marker is ignored entirely. An empty or null city still replaces
     * mCurrentCity but is not written, so the stored city keeps its last real value.
     */
    public void setCurrentCity(String city) {
        if (UNKNOWN_CITY_NAME.equals(city)) {
            AppLogger.info(TAG, "unknown city name");
            return;
        }

        mCurrentCity = city;
        SharedPreferences sp =
                LocationPrivacyUtils.getPreferences(getContentView().getContext());
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(city)) {
            editor.putString(PREFRENCE_KEY_LAST_CITY, EncryptUtil.encryptAES(city));
        }
        editor.commit();
    }

    public void setMarkerClickEnable(boolean clickEnable) {
        this.mIsMarkerClickEnable = clickEnable;
    }

    public void setNeedGiveDefaultZoom(boolean isNeed) {
        this.mIsNeedGiveDefaultZoom = isNeed;
    }

    public void setOnCheckedRadiusChangeListener(OnCheckedRadiusChangeListener listener) {
        if (this.mMapViewWrapper != null) {
            this.mMapViewWrapper.setOnCheckedRadiusChangeListener(listener);
        }
    }

    public void setOnDestinationChangedListener(OnDestinationChangedListener listener) {
        this.mOnDestinationChangedListener = listener;
    }

    public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
        ensureRouteManager();
        this.mRouteManager.setOnRouteSearchedListener(listener);
    }

    public void setRadius(float radius) {
        if (this.mMapViewWrapper != null) {
            this.mMapViewWrapper.setCheckedRadius(radius);
        }
    }

    /**
     * Always gives ROUTE_TYPE_DRIVE to the route manager, the only type doRouteSearch searches.
     */
    public void setRouteType(int routeType) {
        ensureRouteManager();
        this.mRouteManager.setRouteType(ROUTE_TYPE_DRIVE);
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Assumes the wrapper exists; only the map is null-checked before moving the camera to the
     * given zoom.
     */
    public void setZoom(float zoom) {
        if (mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.moveCamera(zoom);
        }
    }

    /**
     * Passes the one-shot default-zoom flag to the wrapper and then clears it, so only the first
     * display of the current position forces DEFAULT_ZOOM.
     */
    public void showCurrentPosition(HnLatLonPoint currentPoint) {
        if (mMapViewWrapper == null) {
            return;
        }
        mMapViewWrapper.showingCurrentLcoation(currentPoint, mIsNeedGiveDefaultZoom);
        if (mIsNeedGiveDefaultZoom) {
            mIsNeedGiveDefaultZoom = false;
        }
    }

    public void showRoutePathInfo(RoutePathInfo routePathInfo) {
        ensureRouteManager();
        this.mRouteManager.showRoutepathInfoInner(routePathInfo);
    }

    /**
     * the interface used to receive the event when destination changed.
     */
    public interface OnDestinationChangedListener {
        /**
         * The destination has changed
         *
         * @param endAddr the address info of the destination.
         */
        void onDestinationChanged(GeoAlarmContract.AddressInfo endAddr);
    }

    /**
     * The interface used to receive event when search interesting point result completed
     */
    public interface OnInterestingPointResult {
        /**
         * The search is over
         *
         * @param obj the result list
         * @param keyWord the search key word
         */
        void onTipsSearched(List<HnPoiItem> obj, String keyWord);
    }

    /**
     * The Listener used to receive radius change.
     */
    public interface OnCheckedRadiusChangeListener {
        /**
         * Invoked when the user changed the radius
         *
         * @param oldRadius The pre radius
         * @param newRadius The new radius
         */
        void onCheckedRaiusChange(float oldRadius, float newRadius);
    }

    /**
     * the interface that user can receive event when the driving route searched.
     */
    public interface OnRouteSearchedListener {
        /**
         * invoked with the routpathInfos that includes all the route's info we want.
         *
         * @param routePathInfos the information about the found route paths.
         */
        void onRouteSearched(RoutePathInfo... routePathInfos);
    }

    /**
     * Owns the location client and fans each accepted fix out to every registered listener.
     * Updates stay off until getCurentLocation sets the begin flag. After that, resume restarts
     * them and pause stops them, and destroy stops them, releases the client and drops all
     * listeners.
     */
    class LocationGetter {

        private HnMapLocationClient mlocationClient;

        private CustomOnLocationChangeListener networkListener =
                new CustomOnLocationChangeListener();

        private List<OnDestinationChangedListener> mLocationListeners =
                new ArrayList<OnDestinationChangedListener>(LISTENER_LIST_SIZE);

        private HnMapLocationClientOption mLocationOption = null;

        private boolean mIsBeginGotLocation = false;

        private long mStartLocationTime;

        /**
         * The inner listener passes each accepted fix to every listener in mLocationListeners, in
         * the order they were added.
         */
        LocationGetter() {
            this.networkListener
                    .setCustomDestinationChangedListener(
                            new OnDestinationChangedListener() {
                                @Override
                                public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                                    AppLogger.info(TAG, "use network location");
                                    int listenerCount = mLocationListeners.size();
                                    for (int i = 0; i < listenerCount; i++) {
                                        mLocationListeners.get(i).onDestinationChanged(addressInfo);
                                    }
                                }
                            });
        }

        /**
         * Ignores null and duplicate listeners, so repeated getCurrentLocation calls with the same
         * listener notify it once per fix.
         */
        void addListener(OnDestinationChangedListener listener) {
            if (listener != null && !mLocationListeners.contains(listener)) {
                mLocationListeners.add(listener);
            }
        }

        void destroy() {
            pause();

            if (this.mlocationClient != null) {
                this.mlocationClient.onDestroy();
            }

            this.mLocationListeners.clear();
        }

        void getCurentLocation() {
            this.mIsBeginGotLocation = true;
            resume();
        }

        /**
         * Init Location.
         *
         * @return HnMapLocationClient be initialed.
         */
        public HnMapLocationClient getInstance() {
            Context context = getContentView().getContext();

            if (mlocationClient == null) {
                mlocationClient = new HnMapLocationClient(context.getApplicationContext());
            }
            return mlocationClient;
        }

        void pause() {
            if (this.mlocationClient != null) {
                this.mlocationClient.stopLocation();
            }
        }

        /**
         * Each call builds a new option object and sets the listener, mode and interval again
         * before starting, so resume can be called many times. It does nothing until
         * getCurentLocation has set the begin flag.
         */
        void resume() {
            if (this.mIsBeginGotLocation) {
                this.mStartLocationTime = System.currentTimeMillis();
                mlocationClient = getInstance();
                mLocationOption = new HnMapLocationClientOption();

                mlocationClient.setLocationListener(networkListener);

                mLocationOption.setLocationMode(1);
                mLocationOption.setInterval(INTERVAL_TIME);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
                EventTracker eventTracker = EventTracker.create();
                eventTracker.setDescription("定位");
                eventTracker.setSource("startLocation");
                eventTracker.report();
            }
        }

        class CustomOnLocationChangeListener implements HnMapLocationListener {
            private OnDestinationChangedListener mListener;

            /**
             * Builds an AddressInfo from the fix and uses mCurrentCity when the fix has no city.
             * It drops fixes at exactly (0, 0) and passes one on only if it is the first or moved
             * more than DOUBLE_DIFFERENCE. For example, a last latitude of 30.0 and a new
             * 30.00000005 differ by 5e-8, so with an equal longitude nothing is sent.
             */
            @Override
            public void onLocationChanged(HnMapLocation locationInfo) {
                if (locationInfo != null) {
                    AppLogger.info(TAG,
                            LogTextBuilder.newBuilder("got current location success use: ")
                                    .append(locationInfo.getProvider()).append(" using ")
                                    .append(System.currentTimeMillis() - mStartLocationTime).toString());
                    EventTracker eventTracker = EventTracker.create();
                    eventTracker.setDescription("\u8bfb\u53d6\u5b9a\u4f4d\u4fe1\u606f");
                    eventTracker.setSource("onLocationChanged");
                    eventTracker.setValue(locationInfo.getProvider());
                    eventTracker.setSuccess(false);
                    eventTracker.report();
                    GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
                    info.setLat(locationInfo.getLatitude());
                    info.setLon(locationInfo.getLongitude());
                    Bundle bundle = locationInfo.getExtras();
                    if (locationInfo.getCity() == null && mCurrentCity != null) {
                        info.setCity(mCurrentCity);
                    } else {
                        info.setCity(locationInfo.getCity());
                    }

                    if (bundle != null) {
                        info.setFormatAddress(bundle.getString("desc"));
                    }
                    if (info.getLat() == 0 && info.getLon() == 0) {
                        return;
                    }
                    // Either coordinate moving past the threshold counts as a change; the
                    // mLastInfo null check guards both comparisons.
                    boolean isAddrChanged = (mLastInfo != null)
                            && (Math.abs(mLastInfo.getLat() - info.getLat()) > DOUBLE_DIFFERENCE
                            || (Math.abs(mLastInfo.getLon() - info.getLon()))
                            > DOUBLE_DIFFERENCE);
                    if (mLastInfo == null || isAddrChanged) {
                        mLastInfo = info;
                        if (mListener != null) {
                            mListener.onDestinationChanged(info);
                        }
                    }
                }
            }

            public void setCustomDestinationChangedListener(OnDestinationChangedListener listener) {
                this.mListener = listener;
            }
        }
    }

    /**
     * The inner class encapsulates route path infos.
     */
    public static final class RoutePathInfo {

        /**
         * Trip time, stored as the path's duration times 1000; 0 when the mode produced no path.
         */
        final long duration;

        final boolean isHasRoutPath;

        final int routeMode;

        final int routeType;

        RoutePathInfo(int routeType, int routeMode, long duration,
                      boolean isHasRoutPath) {
            this.routeType = routeType;
            this.routeMode = routeMode;
            this.duration = duration;
            this.isHasRoutPath = isHasRoutPath;
        }

        /**
         * Indicates whether some other object is "equal to" this one.
         *
         * @param obj the reference object with which to compare.
         * @return true if this object is the same as the obj argument; false otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj == null) || !(obj instanceof RoutePathInfo)) {
                return false;
            }
            RoutePathInfo other = (RoutePathInfo) obj;
            return (this.routeType == other.routeType) && (this.routeMode == other.routeMode)
                    && (this.duration == other.duration);
        }

        /**
         * Returns the hash code of the string form.
         *
         * @return a hash code value for this object.
         */
        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }

        /**
         * Returns routeType, routeMode and duration separated by "|".
         *
         * @return the string expression for this object.
         */
        @Override
        public String toString() {
            return new StringBuilder(ROUTE_PATH_INFO_LENGTH)
                    .append(routeType).append("|")
                    .append(routeMode).append("|")
                    .append(duration).toString();
        }
    }

    /**
     * Searches one driving mode at a time. Each reply posts MSG_NEW_ROUTPATH_SEARCHED to the
     * main-thread handler, which records it and either starts the next mode or finishes. mStatus
     * begins as STATUS_SEARCHED_SUCCESSFULLY_PART while the search runs and ends as
     * STATUS_SEARCHED_SUCCESSFULLY or STATUS_SEARCHED_FAILED, after which late replies are
     * ignored.
     */
    class RouteManager {

        /**
         * Message sent when a route path search finished.
         */
        private static final int MSG_NEW_ROUTPATH_SEARCHED = 0;

        private static final int MSG_SEARCHED_TIMEOUT = 1;

        /**
         * The time out for route search, in milliseconds.
         */
        private static final int ROUTE_SEARCH_TIMEOUT = 20000;

        private static final String TAG = "Notes.RouteManager";

        /**
         * searched failed.
         */
        public static final int STATUS_SEARCHED_FAILED = 2;

        /**
         * searched success.
         */
        public static final int STATUS_SEARCHED_SUCCESSFULLY = 0;

        /**
         * part searched done.
         */
        public static final int STATUS_SEARCHED_SUCCESSFULLY_PART = 1;

        public static final int ROUTTYPE_DRIVE_SUPPORT_NUMS = 2;

        /**
         * The listener for user to receive search result.
         */
        private OnRouteSearchedListener mOnRouteSearchedListener = null;

        /**
         * Always takes ROUTE_TYPE_DRIVE(driving).
         */
        private int routeType = ROUTE_TYPE_DRIVE;

        /**
         * The searched route paths mapped to their overlays.
         */
        private Map<RoutePathInfo, Object> mRoutePathMap =
                new HashMap<>(PATH_LIST_SIZE);

        private int mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;

        private int mCurrentModeIndex = 0;

        /**
         * Runs on the main looper, so the path map, mode index and status are only changed on one
         * thread, in message order.
         */
        Handler mRouteHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_NEW_ROUTPATH_SEARCHED: {
                        if (mStatus == STATUS_SEARCHED_FAILED
                                || mStatus == STATUS_SEARCHED_SUCCESSFULLY) {
                            return;
                        }
                        // The message holds the RoutePathInfo first and the overlay, possibly
                        // null, second, as built in handleSearchedResult.
                        Object[] objs = (Object[]) msg.obj;
                        RoutePathInfo info = (RoutePathInfo) objs[0];
                        mRoutePathMap.put(info, objs[1]);
                        if (isRouteSearchedCompleted()) {
                            mStatus = STATUS_SEARCHED_SUCCESSFULLY;
                            if (mOnRouteSearchedListener == null) {
                                return;
                            }
                            if (hasMessages(MSG_SEARCHED_TIMEOUT)) {
                                removeMessages(MSG_SEARCHED_TIMEOUT);
                            }
                            sendSearchedResult();
                        } else {
                            // doRouteSearch reads the index before the increment. Example:
                            // beginRouteSearch searches index 0 and leaves 1, this branch searches
                            // 1 and leaves 2, and after index 9 the next reply sees 10 and
                            // finishes.
                            doRouteSearch();
                            mCurrentModeIndex++;
                        }
                        break;
                    }
                    // Timeout ends the search as failed, but the paths found so far are still sent
                    // to the listener, if set.
                    case MSG_SEARCHED_TIMEOUT: {
                        mStatus = STATUS_SEARCHED_FAILED;
                        sendSearchedResult();
                        break;
                    }
                }
            }
        };

        private boolean checkResult(HnDriveRouteResult result) {
            if (result == null) {
                return false;
            }
            boolean isRouPathNull = true;
            if (result.getPaths() != null && result.getPaths().size() > 0) {
                isRouPathNull = false;
            }
            if (isRouPathNull) {
                return false;
            }
            return true;
        }

        /**
         * Reads the shared start and end addresses and the mode at mCurrentModeIndex. A new search
         * object per mode carries its own listener that remembers the mode, so each reply is filed
         * under the mode that produced it.
         */
        private void doRouteSearch() {
            if (mMapViewWrapper == null) {
                return;
            }
            GeoAlarmContract.AddressInfo firstCond = mStartAddress;
            GeoAlarmContract.AddressInfo secondCond = mEndAddress;
            HnRouteSearch search = new HnRouteSearch(
                    mMapViewWrapper.getContext().getApplicationContext());
            int mode = getCurrentModes()[mCurrentModeIndex];
            search.setRouteSearchListener(new CustomRouteSearchListener(mode));
            HnLatLonPoint startPoint =
                    new HnLatLonPoint(firstCond.getLat(), firstCond.getLon());

            HnLatLonPoint endPoint =
                    new HnLatLonPoint(secondCond.getLat(), secondCond.getLon());

            if (routeType == ROUTE_TYPE_DRIVE) {
                search.calculateDriveRouteAsyn(startPoint, endPoint, mode, null, null, "");
            }
        }

        private int[] getCurrentModes() {
            return DRIVE_ROUTETYPE_MODES;
        }

        private int[] getCurrentModesTextArrays() {
            return ExtendGaodeManager.ROUTE_MODE_STRING_IDS;
        }

        private int getCurrentShouldSupportRoutePathNums() {
            return 2;
        }

        /**
         * Whether the route search is over: every mode was searched or enough route paths
         * were found.
         *
         * @return true if the route search is over, otherwise false.
         */
        private boolean isRouteSearchedCompleted() {
            if (mCurrentModeIndex >= getCurrentModes().length) {
                return true;
            }
            int count = 0;
            Iterator<RoutePathInfo> iterator = this.mRoutePathMap.keySet().iterator();
            while (iterator.hasNext()) {
                RoutePathInfo info = iterator.next();
                if (info.isHasRoutPath) {
                    count++;
                }
            }

            return (count >= getCurrentShouldSupportRoutePathNums());
        }

        /**
         * Insertion-sorts the modes that found a path by their position in DRIVE_ROUTETYPE_MODES,
         * then keeps the first two. With paths at positions 6, 1 and 3 the list grows as [6], [1,
         * 6], [1, 3, 6] and is cut to [1, 3]. Equal positions are placed after existing ones.
         */
        private void sendSearchedResult() {
            if (mOnRouteSearchedListener != null) {
                List<RoutePathInfo> routePathInfos = new ArrayList<RoutePathInfo>(PATH_LIST_SIZE);
                Set<RoutePathInfo> keySets = mRoutePathMap.keySet();
                Iterator<RoutePathInfo> iterator = keySets.iterator();
                RoutePathInfo temp;
                while (iterator.hasNext()) {
                    temp = iterator.next();
                    if (temp.isHasRoutPath && indexOf(getCurrentModes(),
                            temp.routeMode) != -1) {
                        int index = indexOf(getCurrentModes(), temp.routeMode);
                        int indexToAdd = 0;
                        int resultSize = routePathInfos.size();
                        while (indexToAdd < resultSize
                                && index >= indexOf(getCurrentModes(),
                                routePathInfos.get(indexToAdd).routeMode)) {
                            indexToAdd++;
                        }
                        routePathInfos.add(indexToAdd, temp);
                    }
                }
                int currentShouldSupportRoutePathNums = getCurrentShouldSupportRoutePathNums();
                int bigSize = routePathInfos.size();
                if (bigSize > currentShouldSupportRoutePathNums) {
                    routePathInfos = routePathInfos.subList(0, currentShouldSupportRoutePathNums);
                }
                RoutePathInfo[] results =
                        routePathInfos.toArray(new RoutePathInfo[routePathInfos.size()]);
                this.mOnRouteSearchedListener.onRouteSearched(results);
            }
        }

        /**
         * Copies the addresses into the shared fields, resets status, index and stored paths, then
         * searches the first mode; an earlier search's replies still arriving are filed into the
         * new map.
         */
        public void beginRouteSearch(Context context,
                                     GeoAlarmContract.AddressInfo fromAddr, GeoAlarmContract.AddressInfo endAddr) {
            mStartAddress.copyForm(fromAddr);
            mEndAddress.copyForm(endAddr);
            mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;
            mCurrentModeIndex = 0;
            mRoutePathMap.clear();
            doRouteSearch();
            mCurrentModeIndex++;
        }

        public void beginTimeOutMonitor() {
            mRouteHandler.sendEmptyMessageDelayed(MSG_SEARCHED_TIMEOUT, ROUTE_SEARCH_TIMEOUT);
        }

        /**
         * Clamps the index into the label array: 5 gives the second label and -3 the first.
         */
        public int getModeTextId(int index) {
            int bigIndex = ROUTE_MODE_STRING_IDS.length - 1;
            if (index > bigIndex) {
                index = bigIndex;
            }
            if (index < 0) {
                index = 0;
            }
            return ROUTE_MODE_STRING_IDS[index];
        }

        protected void onDestory() {
            if (mRouteHandler != null) {
                mRouteHandler.removeMessages(MSG_SEARCHED_TIMEOUT);
                mRouteHandler.removeMessages(MSG_NEW_ROUTPATH_SEARCHED);
                // Once this is null, a search result that arrives later is dropped, because
                // handleSearchedResult checks for null before sending.
                mRouteHandler = null;
            }
        }

        public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
            this.mOnRouteSearchedListener = listener;
        }

        public void setRouteType(int routeType) {
            this.routeType = routeType;
        }

        /**
         * Looks up the overlay by the info's type, mode and duration, then removes and re-adds it
         * so it is drawn once, and fits the camera to it; a mode without a path has no overlay and
         * nothing is drawn.
         */
        public void showRoutepathInfoInner(RoutePathInfo info) {
            if (mMapViewWrapper == null) {
                return;
            }
            if (info != null) {
                mMapViewWrapper.invalidate();
                Object overlayObj = mRoutePathMap.get(info);
                if (overlayObj != null && overlayObj instanceof DrivingRouteOverlay) {
                    DrivingRouteOverlay mApp = (DrivingRouteOverlay) overlayObj;
                    mApp.removeFromMap();
                    mApp.addToMap();
                    mApp.zoomToSpan();
                }
            }
        }

        /**
         * Receiver of route search.
         */
        class CustomRouteSearchListener implements HnOnRouteSearchListener {
            int mode;

            CustomRouteSearchListener(int mode) {
                this.mode = mode;
            }

            /**
             * Always posts a message, even on failure with duration 0 and no overlay, so the
             * handler still advances to the next mode. On success only the first returned path is
             * used and turned into an overlay.
             */
            private void handleSearchedResult(int routeType, HnDriveRouteResult result, int rCode) {
                HnDrivePath mDriveRouteResult;
                DrivingRouteOverlay drivingRouteOverlay = null;
                boolean notValid = mMapViewWrapper == null || mMapViewWrapper.mMap == null;
                boolean isResultValid = rCode == NEW_PARAMS;
                long duration = 0;
                boolean hasValidRoutePath = false;

                if (isResultValid && !notValid) {
                    if (result instanceof HnDriveRouteResult) {
                        if (checkResult(result)) {
                            mDriveRouteResult = (HnDrivePath) result.getPaths().get(0);
                            drivingRouteOverlay = new DrivingRouteOverlay(
                                    mMapViewWrapper.mMap, mDriveRouteResult,
                                    result, null, mMapViewWrapper.getContext()
                                    .getApplicationContext());
                            hasValidRoutePath = true;
                            // The product is computed in long, so a large duration cannot overflow
                            // int; a value of 600 becomes 600000.
                            duration = mDriveRouteResult.getDuration() * (long) THOUSAND_MILLS_SECOND;
                        }
                    }
                } else {
                    handleErrorCode(rCode);
                }

                Message msg = Message.obtain();
                msg.what = MSG_NEW_ROUTPATH_SEARCHED;
                msg.obj = new Object[] {new RoutePathInfo(routeType,
                        mode, duration,
                        hasValidRoutePath), drivingRouteOverlay};
                if (mRouteHandler != null) {
                    mRouteHandler.sendMessage(msg);
                }
            }

            @Override
            public void onDriveRouteSearched(HnDriveRouteResult result, int rCode) {
                AppLogger.info(TAG,
                        LogTextBuilder.newBuilder("onDriveRouteSearched ")
                                .append(result == null ? "null" : result)
                                .append(" rCode: ")
                                .append(rCode)
                                .toString());
                handleSearchedResult(ROUTE_TYPE_DRIVE, result, rCode);

            }
        }
    }
}
