/*
 * Wraps an inflated map view to pick a destination. Map long presses and chosen points of interest
 * move one shared point, mDestPoint, which is reverse-geocoded and reported to a destination
 * listener. A nested LocationGetter runs a location client and reports readings that moved, and
 * onPause stores the last reading and its city, encrypted, in shared preferences. A nested
 * RouteManager searches driving strategies one at a time on the main looper and ranks up to two
 * successful paths. The host calls the constructor, then onCreate (which creates the
 * LocationGetter, so getCurrentLocation needs it first), then onResume, onPause and onDestroy;
 * route calls create the RouteManager lazily.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.utils.EncryptUtil;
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
import com.hihonor.notes.reminder.GeoAlarmContract.AddressInfo;
import com.hihonor.notes.reminder.overlay.DrivingRouteOverlay;

import selbetra.AppLogger;
import sdk.base.common.log.AsrTracker;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the listener for marker clicks, long presses, POI search and map load. onCreate
 * registers the map listeners and doSearchQuery registers the POI one; geocode answers reach it
 * through notifyDestinationChange.
 */
public class ExtendGaodeManager
    implements HnOnMarkerClickListener,
        HnOnMapLongClickListener,
        HnOnGeocodeSearchListener,
        HnOnPoiSearchListener,
        HnOnMapLoadedListener {
  /**
   * Sentinel that setCurrentCity ignores, so it never replaces mCurrentCity or the stored city.
   */
  public static final String UNKNOWN_CITY_NAME = "unknown_city";
  /**
   * Zoom that getZoom returns when there is no camera, that onCreate restores when no zoom was
   * saved, and that the first long press or POI placement applies.
   */
  public static final int DEFAULT_ZOOM = 14;
  public static final int ROUTE_TYPE_DRIVE = 2;
  public static final int ROUTE_MODE_SAVETIME = 0;
  public static final String UNKNOWN_ADDRESS_NAME =
      new String(
          new byte[] {
            (byte) 0xE6,
            (byte) 0x9C,
            (byte) 0xAA,
            (byte) 0xE5,
            (byte) 0x91,
            (byte) 0xBD,
            (byte) 0xE5,
            (byte) 0x90,
            (byte) 0x8D,
            (byte) 0xE5,
            (byte) 0x9C,
            (byte) 0xB0,
            (byte) 0xE5,
            (byte) 0x9D,
            (byte) 0x80,
          },
          Charset.forName("utf-8"));
  private static final String TAG = "ExtendGaodeManager";
  private static final int LISTENER_LIST_SIZE = 2;
  /**
   * Result code that every search callback here treats as success; any other code goes to
   * handleErrorCode.
   */
  private static final int NEW_PARAMS = 1000;
  /**
   * Location update interval in milliseconds, set on the client option in LocationGetter.resume.
   */
  private static final int INTERVAL_TIME = 2000;
  /**
   * Movement threshold, in degrees of latitude or longitude, below which a new location is not
   * reported.
   */
  private static final double DOUBLE_DIFFERENCE = 0.0000001d;
  private static final int PATH_LIST_SIZE = 16;
  private static final int ERROR_UNKNOWN_CITY = 27;
  private static final int ERROR_INVALIDATE_KEY = 32;
  private static final int ROUTE_PATH_INFO_LENGTH = 32;
  /**
   * Path durations are multiplied by this before they go into RoutePathInfo.duration.
   */
  private static final int THOUSAND_MILLS_SECOND = 1000;
  private static final int PAGE_SIZE = 30;
  /**
   * Reverse-geocode radius in meters for getAddressAsync; notifyDestinationChange uses the 200 m
   * one below.
   */
  private static final int DEFAULT_RADIUS_M = 1000;
  private static final int DEFAULT_RADIUS_S = 200;
  /**
   * These three keys hold AES-encrypted strings, written by writeLocationToPreference and
   * setCurrentCity and read by getLastPosition and initLocationInfo.
   */
  private static final String PREFRENCE_KEY_LAST_LAT = "last_lat";
  private static final String PREFRENCE_KEY_LAST_LNG = "last_lng";
  private static final String PREFRENCE_KEY_LAST_CITY = "last_city";
  private static final String EXTRA_KEY_ZOOM = "extra_key_zoom";
  MapViewWrapper mMapViewWrapper = null;
  /**
   * One-shot flag. The first of showCurrentPosition, onMapLongClick or putTipsOnMap to run while
   * it is set applies the default zoom and clears it.
   */
  boolean mIsNeedGiveDefaultZoom = true;
  /**
   * When false, onMarkerClick leaves the info window alone.
   */
  boolean mIsMarkerClickEnable = false;
  /**
   * Last reported device location. Only the location listener sets it, and only when the position
   * moved; onPause writes it to preferences.
   */
  private AddressInfo mLastInfo;
  private LocationGetter mLocationGetter = null;
  private RouteManager mRouteManager = null;
  private OnDestinationChangedListener mOnDestinationChangedListener;
  private HnGeocodeSearch mGeocodeSearch;
  /**
   * Route endpoints. RouteManager.beginRouteSearch copies into these objects and every serial
   * search reads them.
   */
  private AddressInfo mStartAddress = new AddressInfo();
  private AddressInfo mEndAddress = new AddressInfo();
  /**
   * Stays 0 here, so only the first page of results is requested.
   */
  private int mCurrentPage = 0;
  /** 兴趣点查询条件及结果 */
  private HwQuery mPoiQuery;

  private HnPoiSearch mPoiSearch;
  private HnPoiResult mPoiResult;

  /**
   * Returns 14 when the wrapper, the map or its camera position is absent, so onSaveInstanceState
   * can always store a value.
   */
  public float getZoom() {
    boolean isMapNull = mMapViewWrapper == null || mMapViewWrapper.mMap == null;
    if (isMapNull || mMapViewWrapper.mMap.getCameraPosition() == null) {
      return DEFAULT_ZOOM;
    }
    return mMapViewWrapper.mMap.getCameraPosition().getZoom();
  }

  public void setZoom(float zoom) {
    if (mMapViewWrapper.mMap != null) {
      mMapViewWrapper.mMap.moveCamera(zoom);
    }
  }

  /**
   * Current destination. (0, 0) means none chosen, and onMapLoaded checks for that value. Long
   * press, POI placement and forward geocoding update it in place.
   */
  private HnLatLonPoint mDestPoint = new HnLatLonPoint(0, 0);
  /**
   * City used when a POI search gives none and when a location has no city. onCreate loads it
   * decrypted from preferences and setCurrentCity replaces it.
   */
  private String mCurrentCity = "";

  /**
   * Replaced on each searchInterestingPoint, so only the latest caller gets POI answers.
   */
  private OnInterestingPointResult mOnInterestingPointResult;

  /** 添加定位监听器，在这里做定位 初始化地图 and MapView 生命周期的对应方法 */
  public void onCreate(Bundle savedInstanceState) {
    // Map setup needs the wrapper, but the LocationGetter at the end is created either way.
    if (mMapViewWrapper != null) {
      mMapViewWrapper.onCreate(savedInstanceState);
      if (mMapViewWrapper.mMap != null) {
        mMapViewWrapper.mMap.setOnMapLongClickListener(this);
        mMapViewWrapper.mMap.setOnMarkerClickListener(this);
        mMapViewWrapper.mMap.setOnMapLoadedListener(this);
      }
      // Loads the stored city before any POI search or location update can read mCurrentCity.
      initLocationInfo();
      if (savedInstanceState != null) {
        // Restores the zoom written by onSaveInstanceState, or 14 if the key is absent.
        setZoom(savedInstanceState.getFloat(EXTRA_KEY_ZOOM, DEFAULT_ZOOM));
      }
    }
    // Created here, so getCurrentLocation does nothing before onCreate, and again after onDestroy
    // clears it.
    mLocationGetter = new LocationGetter();
  }

  /**
   * Fails at once on a null context, because the view is inflated from it. Map listeners are not
   * attached until onCreate.
   */
  public ExtendGaodeManager(Context context) {
    if (context == null) {
      throw new IllegalStateException("Construct ExtendGaodeManager while the context is null");
    }
    // Inflated without a parent; the host attaches it through getContentView.
    mMapViewWrapper =
        (MapViewWrapper)
            (LayoutInflater.from(context).inflate(R.layout.mapview_wrapper, null /* root */));
    // 配置https协议
    HnServiceSettings httpsService = new HnServiceSettings();
    httpsService.setProtocol(httpsService.getHTTPS());
    // Reports a tracker record with a fixed action, caller and extra, and the flag set to false.
    AsrTracker tracker = AsrTracker.create();
    tracker.setAction("读取设备唯一可识别信息");
    tracker.setCaller("ExtendGaodeManager");
    tracker.setExtra("MAC");
    tracker.setFlag(false);
    tracker.report();
  }

  public void onResume() {
    if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
      mMapViewWrapper.mMapView.onResume();
      AppLogger.info(TAG, "ExtendGaodeManager onResume at time:" + System.currentTimeMillis());
    }
    // Location updates restart only if getCurrentLocation was called earlier; see
    // LocationGetter.resume.
    if (mLocationGetter != null) {
      mLocationGetter.resume();
    }
  }

  public void onPause() {
    if (mMapViewWrapper != null) {
      if (mMapViewWrapper.mMapView != null) {
        mMapViewWrapper.mMapView.onPause();
      }
    }
    if (mLocationGetter != null) {
      mLocationGetter.pause();
    }

    // Stores the last location and its city on every pause, for getLastPosition and
    // initLocationInfo later. Nothing is written while mLastInfo is null.
    writeLocationToPreference(mLastInfo);
  }

  public void onDestroy() {
    if (mMapViewWrapper != null) {
      if (mMapViewWrapper.mMapView != null) {
        mMapViewWrapper.mMapView.onDestroy();
      }
    }

    if (mLocationGetter != null) {
      mLocationGetter.destroy();
      // After this, getCurrentLocation is a no-op until a new onCreate.
      mLocationGetter = null;
    }
    if (mRouteManager != null) {
      mRouteManager.onDestory();
      // Any later route call makes a fresh RouteManager through ensureRouteManager.
      mRouteManager = null;
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    // Saves nothing without a map. Otherwise the map view state and the current zoom go into the
    // bundle for onCreate to restore.
    boolean isMapNull = mMapViewWrapper == null || mMapViewWrapper.mMap == null;
    if (isMapNull) {
      return;
    }
    if (outState != null) {
      mMapViewWrapper.mMapView.onSaveInstanceState(outState);
      outState.putFloat(EXTRA_KEY_ZOOM, getZoom());
    }
  }

  /** 显示路线包含的是显示点类型 */
  public void setType(int type) {
    // Picks the flag set that enableShowingExtras and onMapLongClick add. ROUTE_TYPE_DRIVE gets
    // one value and every other type gets the other.
    mType = type;
  }

  private int mType = ROUTE_TYPE_DRIVE;

  /**
   * 开启当前地图能显示的东西
   *
   * <p>包含了当前位置和查找点位置的渲染效果
   */
  public void enableShowingExtras() {
    if (mMapViewWrapper != null) {
      if (mType == ROUTE_TYPE_DRIVE) {
        // Adds flags to those already set, unlike disableShowingExtrasExceptLongClick, which
        // replaces them.
        mMapViewWrapper.addMapShowingFlags(273);
      } else {
        mMapViewWrapper.addMapShowingFlags(256);
      }
      if (mMapViewWrapper.mMap != null) {
        // Re-registers the long-press listener that disableShowingExtras removes.
        mMapViewWrapper.mMap.setOnMapLongClickListener(this);
      }
      mMapViewWrapper.invalidate();
    }
  }

  /** 屏蔽长按事件 */
  public void disableShowingExtras() {
    if (mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
      mMapViewWrapper.mMap.setOnMapLongClickListener(null);
    }
    disableShowingExtrasExceptLongClick();
  }

  public void disableShowingExtrasExceptLongClick() {
    if (mMapViewWrapper != null) {
      // setMapShowingFlags replaces every earlier flag with this single value, undoing what
      // enableShowingExtras added.
      mMapViewWrapper.setMapShowingFlags(4096);
      mMapViewWrapper.invalidate();
    }
  }

  public MapViewWrapper getContentView() {
    return mMapViewWrapper;
  }

  /** 设置长点击后地图是否放大 */
  public void setNeedGiveDefaultZoom(boolean needDefaultZoom) {
    mIsNeedGiveDefaultZoom = needDefaultZoom;
  }

  /** 设置marker是否显示信息窗口 */
  public void setMarkerClickEnable(boolean markerNeedClick) {
    mIsMarkerClickEnable = markerNeedClick;
  }

  /** 显示当前位置 */
  public void showCurrentPosition(HnLatLonPoint latLonPoint) {
    if (mMapViewWrapper == null) {
      return;
    }
    // The wrapper gets the flag before it is cleared, so only the first call asks for the default
    // zoom.
    mMapViewWrapper.showingCurrentLcoation(latLonPoint, mIsNeedGiveDefaultZoom);
    if (mIsNeedGiveDefaultZoom) {
      mIsNeedGiveDefaultZoom = false;
    }
  }

  /** 获取目前的半径大小 */
  public float getRadius() {
    if (mMapViewWrapper != null) {
      return mMapViewWrapper.getCheckedRadius();
    }
    return 0;
  }

  /** 设置conterBound 半径的大小 */
  public void setRadius(float radius) {
    if (mMapViewWrapper != null) {
      mMapViewWrapper.setCheckedRadius(radius);
    }
  }

  /** 设置半径大小改变的回调 */
  public void setOnCheckedRadiusChangeListener(OnCheckedRadiusChangeListener listener) {
    if (mMapViewWrapper != null) {
      mMapViewWrapper.setOnCheckedRadiusChangeListener(listener);
    }
  }

  /** 记录上次城市 */
  public void setCurrentCity(String cityName) {
    // The sentinel returns early, so neither the field nor the preference changes.
    if (UNKNOWN_CITY_NAME.equals(cityName)) {
      AppLogger.info(TAG, "unknown city name");
      return;
    }
    // An empty name is still assigned and clears the fallback city. The stored preference is left
    // as it was, though commit still runs.
    mCurrentCity = cityName;
    SharedPreferences sharedPreferences =
        AppUtils.getPreferences(getContentView().getContext());
    if (sharedPreferences == null) {
      return;
    }
    Editor editor = sharedPreferences.edit();
    if (!TextUtils.isEmpty(cityName)) {
      editor.putString(PREFRENCE_KEY_LAST_CITY, EncryptUtil.encryptAES(cityName));
    }
    editor.commit();
  }

  /** try best to real named cityname */
  void searchInterestingPoint(
      String address, String cityName, OnInterestingPointResult listener) {
    mOnInterestingPointResult = listener;
    // The caller's city wins, and the remembered city is used only when the caller gives none and
    // one is known. Example: cityName "" with mCurrentCity set searches in mCurrentCity; if both
    // are empty, the search runs with an empty city.
    if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(mCurrentCity)) {
      AppLogger.debug(TAG, "doSearchQuery else");
      doSearchQuery(address, "", mCurrentCity);
    } else {
      doSearchQuery(address, "", cityName);
    }
  }

  /** search key word */
  private void doSearchQuery(String address, String category, String cityCode) {
    AsrTracker tracker = AsrTracker.create();
    tracker.setAction(AsrTracker.getDefaultAction());
    tracker.setExtra(address);
    tracker.setCaller("doSearchQuery");
    tracker.report();
    // Each new query resets the retry counter and the page. onPoiSearched increments the counter
    // only after calling here, so a retry leaves it at 1 and no second retry follows.
    mTrySearchedTimes = 0;
    mCurrentPage = 0;
    // Replacing mPoiQuery makes onPoiSearched drop answers to any earlier query, because it
    // compares each result's query with this one.
    mPoiQuery = new HwQuery(address /* queryString */, category, cityCode);
    mPoiQuery.setPageSize(PAGE_SIZE);
    mPoiQuery.setPageNum(mCurrentPage);

    mPoiSearch = new HnPoiSearch(getContentView().getContext(), mPoiQuery);
    mPoiSearch.setOnPoiSearchListener2(this);
    try {
      // The answer arrives later in onPoiSearched. If the error below is caught, no callback is
      // made and the listener hears nothing.
      mPoiSearch.searchPOIAsyn();
    } catch (OutOfMemoryError ex) {
      AppLogger.error(TAG, "OutOfMemoryError occurs when search for POI ;");
    }
  }

  /**
   * True only for a result that carries a query and at least one POI. An empty list sends
   * onPoiSearched to the retry or empty-answer branches.
   */
  private boolean checkParams(HnPoiResult result) {
    // checkParams must tolerate a null result; checkNotNull is evaluated before getPois here.
    return checkNotNull(result) && result.getPois() != null && result.getPois().size() > 0;
  }

  private boolean checkNotNull(HnPoiResult result) {
    return result != null && result.getQuery() != null;
  }

  private int mTrySearchedTimes = 0;

  /**
   * Leaves mCurrentCity as it is when no preferences exist or no city was stored.
   */
  private void initLocationInfo() {
    SharedPreferences sharedPreferences =
        AppUtils.getPreferences(getContentView().getContext());
    if (sharedPreferences == null) {
      return;
    }

    String lastestCity = sharedPreferences.getString(PREFRENCE_KEY_LAST_CITY, "");
    if (!TextUtils.isEmpty(lastestCity)) {
      mCurrentCity = EncryptUtil.decryptAES(lastestCity);
    }
  }

  /**
   * Returns null when there is no view, no preferences, or either coordinate was never stored.
   */
  private HnLatLng getLastPosition() {
    double latitude = 0;
    double longitude = 0;
    if (getContentView() == null) {
      return null;
    }
    SharedPreferences sharedPreferences =
        AppUtils.getPreferences(getContentView().getContext());
    if (sharedPreferences == null) {
      return null;
    }

    String latitudeStr = sharedPreferences.getString(PREFRENCE_KEY_LAST_LAT, "");
    String longitudeStr = sharedPreferences.getString(PREFRENCE_KEY_LAST_LNG, "");

    if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
      return null;
    }

    // 任一值解析失败时使用 (0, 0)
    try {
      // Latitude goes to a local first so it is kept only if both values parse. If longitude
      // fails, latitude is still 0 and the result is (0, 0), which onMapLoaded then moves to.
      double parsedLatitude = Double.valueOf(EncryptUtil.decryptAES(latitudeStr));
      longitude = Double.valueOf(EncryptUtil.decryptAES(longitudeStr));
      latitude = parsedLatitude;
    } catch (NumberFormatException ex) {
      longitude = 0;
    }
    return new HnLatLng(latitude, longitude);
  }

  /**
   * Does nothing for a null info. setCurrentCity commits the city with its own editor before this
   * editor commits the coordinates, so these are two separate commits.
   */
  private void writeLocationToPreference(AddressInfo info) {
    if (info != null && getContentView() != null) {
      SharedPreferences preferences =
          AppUtils.getPreferences(getContentView().getContext());
      if (preferences != null) {
        Editor beLast = preferences.edit();
        setCurrentCity(info.getCity());
        // Coordinates are stored as encrypted decimal strings, and getLastPosition reads them back
        // with decryptAES and Double.valueOf.
        beLast.putString(PREFRENCE_KEY_LAST_LAT, EncryptUtil.encryptAES(String.valueOf(info.getLat())));
        beLast.putString(PREFRENCE_KEY_LAST_LNG, EncryptUtil.encryptAES(String.valueOf(info.getLon())));
        beLast.commit();
      }
    }
  }

  public interface OnDestinationChangedListener {
    void onDestinationChanged(AddressInfo addressInfo);
  }

  public interface OnCheckedRadiusChangeListener {
    void onCheckedRaiusChange(float newRadius, float zoomlever);
  }

  /**
   * Receives at most two infos, ordered by strategy position, and only successful ones.
   */
  public interface OnRouteSearchedListener {
    void onRouteSearched(RoutePathInfo... routePathInfos);
  }

  /**
   * Gets null instead of a list when the current query found nothing.
   */
  public interface OnInterestingPointResult {
    void onTipsSearched(List<HnPoiItem> tips, String querystring);
  }

  /**
   * 记录一些地图的参数
   *
   * <p>RouteType 计算路线的类型 RouteMode 计算路线的算路策略
   */
  public static final class RoutePathInfo {
    /**
     * equals and hashCode use type, mode and duration. isHasRoutPath only records whether an
     * overlay was built.
     */
    final int routeType;
    final int routeMode;
    final long duration;
    final boolean isHasRoutPath;

    RoutePathInfo(int routeType, int routeMode, long duration, boolean isHasRoutPath) {
      this.routeType = routeType;
      this.routeMode = routeMode;
      this.duration = duration;
      this.isHasRoutPath = isHasRoutPath;
    }

    /**
     * isHasRoutPath is left out, so a failed and a successful result with the same type, mode and
     * duration compare equal. A failed result always carries duration 0.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || !(obj instanceof RoutePathInfo)) {
        return false;
      }
      RoutePathInfo that = (RoutePathInfo) obj;
      return this.routeType == that.routeType
          && this.routeMode == that.routeMode
          && this.duration == that.duration;
    }

    /**
     * Hashes the toString text, which holds exactly the three fields equals compares, so equal
     * infos hash alike. Example: type 2, mode 0, duration 600000 gives "2|0|600000".
     */
    @Override
    public int hashCode() {
      return toString().hashCode();
    }

    @Override
    public String toString() {
      return new StringBuilder(ROUTE_PATH_INFO_LENGTH)
          .append(routeType)
          .append('|')
          .append(routeMode)
          .append('|')
          .append(duration)
          .toString();
    }
  }

  /**
   * Manager the route searched
   *
   * <p>该类提供驾车路线计算结果
   */
  class RouteManager {
    /**
     * Count of successful routes that ends a search early and caps the list sent to the listener.
     */
    public static final int ROUTTYPE_DRIVE_SUPPORT_NUMS = 2;
    /** 算路成功 */
    public static final int STATUS_SEARCHED_SUCCESSFULLY = 0;
    /** 路线计算了一部分 */
    public static final int STATUS_SEARCHED_SUCCESSFULLY_PART = 1;
    /** 算路全部失败 */
    public static final int STATUS_SEARCHED_FAILED = 2;

    private static final String TAG = "Notes.RouteManager";
    private OnRouteSearchedListener mOnRouteSearchedListener = null;
    private int routeType = ROUTE_TYPE_DRIVE;
    /**
     * Holds every answer of the current search, keyed by its info; the value is the overlay, or
     * null on failure.
     */
    private Map<RoutePathInfo, Object> mRoutePathMap = new HashMap<>(PATH_LIST_SIZE);
    /**
     * PART means a search is running. SUCCESSFULLY and FAILED are final: the handler ignores later
     * route messages until beginRouteSearch resets this.
     */
    private int mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;
    /**
     * Index into DRIVE_ROUTETYPE_MODES of the next mode to search. It goes up after each
     * doRouteSearch call, so it is always one ahead of the mode whose answer is pending.
     */
    private int mCurrentModeIndex = 0;

    // 算路超时的时间
    private static final int ROUTE_SEARCH_TIMEOUT = 20000;

    private static final int MSG_NEW_ROUTPATH_SEARCHED = 0;

    private static final int MSG_SEARCHED_TIMEOUT = 1;

    /**
     * Route callbacks post here, so storing, the completion check and the next serial search all
     * run on the main thread, and the timeout shares the same queue.
     */
    Handler mRouteHandler =
        new Handler(Looper.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
              case MSG_NEW_ROUTPATH_SEARCHED:
                // A final status means the timeout or an earlier completion already reported, so
                // late answers are thrown away.
                boolean isStatusFailed =
                    mStatus == STATUS_SEARCHED_FAILED || mStatus == STATUS_SEARCHED_SUCCESSFULLY;
                if (isStatusFailed) {
                  return;
                }
                Object[] results = (Object[]) msg.obj;
                RoutePathInfo info = (RoutePathInfo) results[0];
                // Every answer is stored, including failures, so the serial chain can go on.
                mRoutePathMap.put(info, results[1]);
                if (isRouteSearchedCompleted()) {
                  mStatus = STATUS_SEARCHED_SUCCESSFULLY;
                  if (mOnRouteSearchedListener == null) {
                    return;
                  }
                  // Cancels the pending timeout so the list is not reported a second time as
                  // FAILED.
                  if (hasMessages(MSG_SEARCHED_TIMEOUT)) {
                    removeMessages(MSG_SEARCHED_TIMEOUT);
                  }
                  sendSearchedResult();
                  return;
                } else {
                  // Not done yet: search the next mode, then advance the index. doRouteSearch
                  // reads the index before the increment.
                  doRouteSearch();
                  mCurrentModeIndex++;
                }
                break;
              case MSG_SEARCHED_TIMEOUT:
                // The timeout reports whatever successful routes arrived so far and blocks any
                // that come later.
                mStatus = STATUS_SEARCHED_FAILED;
                sendSearchedResult();
                break;
              default:
                break;
            }
          }
        };

    /**
     * Copies the endpoints into the outer mStartAddress and mEndAddress, clears the status, index
     * and stored answers, then starts the first mode. The timeout runs only if beginTimeOutMonitor
     * is also called.
     */
    public void beginRouteSearch(Context context, AddressInfo start, AddressInfo end) {
      mStartAddress.copyForm(start);
      mEndAddress.copyForm(end);
      mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;
      mCurrentModeIndex = 0;
      mRoutePathMap.clear();
      doRouteSearch();
      mCurrentModeIndex++;
    }

    /**
     * Returns the driving arrays whatever routeType holds.
     */
    private int[] getCurrentModes() {
      return DRIVE_ROUTETYPE_MODES;
    }

    private int[] getCurrentModesTextArrays() {
      return ROUTE_MODE_STRING_IDS;
    }

    /**
     * Once the handler is cleared, late route callbacks find it null and their answers are
     * discarded.
     */
    protected void onDestory() {
      if (mRouteHandler != null) {
        mRouteHandler.removeMessages(MSG_SEARCHED_TIMEOUT);
        mRouteHandler.removeMessages(MSG_NEW_ROUTPATH_SEARCHED);
        mRouteHandler = null;
      }
    }

    /** 驾车算路结果监听 */
    class CustomRouteSearchListener implements HnOnRouteSearchListener {

      /**
       * Strategy this listener was made for. It is recorded in RoutePathInfo so results can be
       * ranked by their position in DRIVE_ROUTETYPE_MODES.
       */
      int mode;

      CustomRouteSearchListener(int mode) {
        super();
        this.mode = mode;
      }

      private boolean checkResult(HnDriveRouteResult result) {
        if (result == null) {
          return false;
        }
        return (result.getPaths() != null && result.getPaths().size() > 0);
      }

      /**
       * Success needs code 1000, a live map and at least one path. The first path becomes the
       * overlay, and its duration times 1000 is stored; for example 600 becomes 600000.
       */
      private void handleSearchedResult(int type, HnDriveRouteResult searchResult, int resultCode) {

        boolean isMapNull = mMapViewWrapper == null || mMapViewWrapper.mMap == null;

        Object overlay = null;
        boolean isSuccessful = false;
        long duration = 0;
        if (resultCode == NEW_PARAMS && !isMapNull) {
          int currentRouteType = routeType;
          if (searchResult instanceof HnDriveRouteResult) {
            if (checkResult(searchResult)) {
              HnDrivePath path = searchResult.getPaths().get(0);
              overlay =
                  new DrivingRouteOverlay(
                      mMapViewWrapper.mMap,
                      path,
                      searchResult,
                      null,
                      mMapViewWrapper.getContext().getApplicationContext());
              duration = path.getDuration() * THOUSAND_MILLS_SECOND;
              isSuccessful = true;
            }
          }

        } else {
          handleErrorCode(resultCode);
        }

        // A message is posted even on failure, with isSuccessful false and a null overlay, so the
        // handler still moves on to the next mode.
        Message message = Message.obtain();
        message.what = MSG_NEW_ROUTPATH_SEARCHED;
        RoutePathInfo info = new RoutePathInfo(type, mode, duration, isSuccessful);
        message.obj = new Object[] {info, overlay};
        if (mRouteHandler != null) {
          mRouteHandler.sendMessage(message);
        }
      }

      @Override
      public void onDriveRouteSearched(HnDriveRouteResult searchResult, int resultCode) {
        AppLogger.info(
            TAG,
            "onDriveRouteSearched "
                + (searchResult == null ? "null" : searchResult)
                + " rCode: "
                + resultCode);
        handleSearchedResult(ROUTE_TYPE_DRIVE, searchResult, resultCode);
      }
    }

    /**
     * 算路完成后通知，防止过时发消息算路，只有在mStatus不符合中间状态的Fail或者Successfully时才通知
     *
     * <p>确保结果与算路个数一致
     */
    private void sendSearchedResult() {
      // Builds the list by insertion sort on each mode's position in DRIVE_ROUTETYPE_MODES, skips
      // failures and modes not in that array, then keeps the first two. Example: successes at
      // positions 3, 0 and 5 become [0, 3, 5], then [0, 3].
      if (mOnRouteSearchedListener == null) {
        return;
      }
      List<RoutePathInfo> listRoutePathInfo = new ArrayList<>(PATH_LIST_SIZE);
      for (RoutePathInfo info : mRoutePathMap.keySet()) {
        boolean shouldAdded = info.isHasRoutPath;
        if (!shouldAdded) {
          continue;
        }
        boolean present = indexOf(getCurrentModes(), info.routeMode) != -1;
        if (!present) { // 如果不是目前算路的路线，就不带出去
          continue;
        }

        int routMode = indexOf(getCurrentModes(), info.routeMode);
        // Starts at the end; a mode goes before the first entry with a larger position, so entries
        // with equal positions keep their arrival order.
        int indexInlist = listRoutePathInfo.size();
        for (int i = 0, length = listRoutePathInfo.size(); i < length; i++) {
          int currentRouteModeIndex = indexOf(getCurrentModes(), listRoutePathInfo.get(i).routeMode);
          if (routMode < currentRouteModeIndex) {
            indexInlist = i;
            break;
          }
        }
        listRoutePathInfo.add(indexInlist, info);
      }
      if (listRoutePathInfo.size() > getCurrentShouldSupportRoutePathNums()) {
        // subList returns a view, which toArray below copies into the array handed to the
        // listener.
        listRoutePathInfo =
            listRoutePathInfo.subList(0, getCurrentShouldSupportRoutePathNums());
      }
      mOnRouteSearchedListener.onRouteSearched(
          listRoutePathInfo.toArray(new RoutePathInfo[listRoutePathInfo.size()]));
    }

    /** 注意这里算路是串行调用 */
    private void doRouteSearch() {
      // Reads the mode at mCurrentModeIndex. It is reached only while the index is below the array
      // length, because beginRouteSearch starts at 0 and the handler checks completion first.
      if (mMapViewWrapper == null) {
        return;
      }
      AddressInfo startPoint = mStartAddress;
      AddressInfo endPoint = mEndAddress;
      HnRouteSearch routeSearch =
          new HnRouteSearch(
              mMapViewWrapper.getContext().getApplicationContext());
      int i = getCurrentModes()[mCurrentModeIndex];
      // A new listener for each search carries this mode, so its answer can be tied to the
      // strategy.
      routeSearch.setRouteSearchListener(new CustomRouteSearchListener(i));
      HnLatLonPoint start = new HnLatLonPoint(startPoint.getLat(), startPoint.getLon());
      HnLatLonPoint end = new HnLatLonPoint(endPoint.getLat(), endPoint.getLon());
      if (routeType == ROUTE_TYPE_DRIVE) {
        // Only driving sends a request. For any other routeType no answer ever comes, and only the
        // timeout can end the search.
        routeSearch.calculateDriveRouteAsyn(start, end, i, null, null, "");
      }
    }

    /**
     * 获取需要支持的路线条数
     *
     * <p>value 规定了算路的结束条件
     */
    private int getCurrentShouldSupportRoutePathNums() {
      return ROUTTYPE_DRIVE_SUPPORT_NUMS;
    }

    /** 判断算路是否完成 */
    private boolean isRouteSearchedCompleted() {
      // Done when every mode has been tried or two have succeeded. With ten modes: if the first
      // two succeed, the check after the second answer counts 2 and stops; if all fail, the tenth
      // answer arrives with the index at 10 and stops.
      if (mCurrentModeIndex >= getCurrentModes().length) {
        return true;
      }
      int successNum = 0;
      Set<RoutePathInfo> keySet = mRoutePathMap.keySet();
      for (RoutePathInfo info : keySet) {
        if (info.isHasRoutPath) {
          successNum++;
        }
      }
      return (successNum >= getCurrentShouldSupportRoutePathNums());
    }

    public void beginTimeOutMonitor() {
      // Fires MSG_SEARCHED_TIMEOUT after 20000 ms unless a finished search removes it first.
      mRouteHandler.sendEmptyMessageDelayed(MSG_SEARCHED_TIMEOUT, ROUTE_SEARCH_TIMEOUT);
    }

    /**
     * Clamps the index into the text array. With two ids, 5 becomes 1 and -1 becomes 0.
     */
    public int getModeTextId(int currentIndex) {
      int[] textIds = getCurrentModesTextArrays();
      currentIndex = currentIndex > textIds.length - 1 ? textIds.length - 1 : currentIndex;
      currentIndex = currentIndex < 0 ? 0 : currentIndex;
      return textIds[currentIndex];
    }

    /** 设置算路类型 */
    public void setRouteType(int currentRouteType) {
      routeType = currentRouteType;
    }

    /** 路线绘制 */
    public void showRoutepathInfoInner(RoutePathInfo info) {
      // The overlay is found with equals on type, mode and duration, so an info built elsewhere
      // matches only if those three agree. Removing before adding keeps the same path from being
      // drawn twice.
      if (mMapViewWrapper == null) {
        return;
      }
      if (info == null) {
        return;
      }
      mMapViewWrapper.invalidate();

      Object object = mRoutePathMap.get(info);
      if (object != null && object instanceof DrivingRouteOverlay) {
        DrivingRouteOverlay overlay = (DrivingRouteOverlay) object;
        overlay.removeFromMap();
        overlay.addToMap();
        overlay.zoomToSpan();
      }
    }

    /** set the listener that is notified when the route searched */
    public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
      mOnRouteSearchedListener = listener;
    }
  }

  /**
   * Declared before the arrays below, because static fields initialize in textual order and the
   * arrays read their values through it.
   */
  private static HnRouteSearch sRouteSearch = new HnRouteSearch();

  /**
   * This order sets both the serial search order and the ranking in sendSearchedResult, so earlier
   * entries win when more than two succeed.
   */
  private static final int[] DRIVE_ROUTETYPE_MODES =
      new int[] {
        sRouteSearch.DrivingDefault,
        sRouteSearch.DrivingAvoidCongestion,
        sRouteSearch.DrivingMultiStrategy,
        sRouteSearch.DrivingNoHighAvoidCongestionSaveMoney,
        sRouteSearch.DrivingNoHighWay,
        sRouteSearch.DrivingNoHighWaySaveMoney,
        sRouteSearch.DrivingSaveMoney,
        sRouteSearch.DrivingSaveMoneyAvoidCongestion,
        sRouteSearch.DrivingShortDistance,
        sRouteSearch.DrivingNoExpressways,
      };

  /**
   * Two labels; getModeTextId clamps any index to them.
   */
  private static final int[] ROUTE_MODE_STRING_IDS =
      new int[] {R.string.first_recommend_route_path, R.string.scecond_recommend_route_path};

  /**
   * Creates the manager on first use, including after onDestroy released the old one.
   */
  private RouteManager getRouteManager() {
    ensureRouteManager();
    return mRouteManager;
  }

  private void ensureRouteManager() {
    if (mRouteManager == null) {
      mRouteManager = new RouteManager();
    }
  }

  /**
   * Must be called by the host; beginRouteSearch does not start the timeout.
   */
  public void beginTimeOutMonitor() {
    RouteManager routeManager = getRouteManager();
    routeManager.beginTimeOutMonitor();
  }

  public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
    RouteManager routeManager = getRouteManager();
    routeManager.setOnRouteSearchedListener(listener);
  }

  /**
   * Linear search returning the first matching position, or -1 for a null or empty array or no
   * match.
   */
  private int indexOf(int[] array, int value) {
    if (array == null || array.length == 0) {
      return -1;
    }
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Only logs; codes 27 and 32 get extra text. Callers carry on with their failure path.
   */
  private void handleErrorCode(int resultCode) {
    if (resultCode == ERROR_UNKNOWN_CITY) {
      AppLogger.info(TAG, "GaodeException with code: " + resultCode + "unknown host");
    } else if (resultCode == ERROR_INVALIDATE_KEY) {
      AppLogger.info(TAG, "GaodeException with code: " + resultCode + "invalidate key");
    } else {
      AppLogger.info(TAG, "GaodeException with code: " + resultCode);
    }
  }

  /**
   * Each call replaces mGeocodeSearch and asks for one address. Forward geocode answers are
   * forwarded without the coordinate check below.
   */
  private void notifyDestinationChange() {
    if (mMapViewWrapper == null) {
      return;
    }

    // A new geocoder per request; its answer is passed on only while the destination is still
    // the point it was asked for, so an older answer never pairs with newer coordinates.
    final double lat = mDestPoint.getLatitude();
    final double lon = mDestPoint.getLongitude();
    mGeocodeSearch = new HnGeocodeSearch(mMapViewWrapper.getContext());
    mGeocodeSearch.setOnGeocodeSearchListener(
        new HnOnGeocodeSearchListener() {
          @Override
          public void onGeocodeSearched(HnGeocodeResult result, int resultCode) {
            ExtendGaodeManager.this.onGeocodeSearched(result, resultCode);
          }

          @Override
          public void onRegeocodeSearched(HnRegeocodeResult result, int resultCode) {
            if (lat == mDestPoint.getLatitude() && lon == mDestPoint.getLongitude()) {
              ExtendGaodeManager.this.onRegeocodeSearched(result, resultCode);
            }
          }
        });

    mGeocodeSearch.getFromLocationAsyn(new HnLatLonPoint(lat, lon), DEFAULT_RADIUS_S /* 200米范围 */, 1);
  }

  /** called by search */
  @Override
  public void onPoiItemSearched(HnPoiItem resultItem, int resultCode) {}

  /** the search service query result */
  @Override
  public void onPoiSearched(HnPoiResult result, int resultCode) {
    // Branches in order: a non-empty answer to the current query goes to the listener; an empty
    // one is retried once in mCurrentCity when that city is known; otherwise an empty answer to
    // the current query is sent as null. Answers to a replaced query are dropped in every branch.
    if (resultCode == NEW_PARAMS) {
      if (checkParams(result)) {
        if (result.getQuery().equals(mPoiQuery) && mOnInterestingPointResult != null) {
          mPoiResult = result;
          List<HnPoiItem> listInterestingPoint = mPoiResult.getPois();
          mOnInterestingPointResult.onTipsSearched(listInterestingPoint, mPoiQuery.getQueryString());
        }
      } else if (checkNotNull(result)
          && !TextUtils.isEmpty(mCurrentCity)
          && mTrySearchedTimes == 0) {
        if (result.getQuery().equals(mPoiQuery)) {
          // The retry keeps the address, uses no category, and swaps in the remembered city; the
          // counter goes up after doSearchQuery has reset it.
          doSearchQuery(result.getQuery().getQueryString(), "", mCurrentCity);
          mTrySearchedTimes++;
        }
      } else if (mOnInterestingPointResult == null) {
        return;
      } else if (checkNotNull(result) && result.getQuery().equals(mPoiQuery)) {
        mOnInterestingPointResult.onTipsSearched(null /* searchedPoint */, mPoiQuery.getQueryString());
      }
    } else {
      handleErrorCode(resultCode);
    }
  }

  @Override
  public void onGeocodeSearched(HnGeocodeResult result, int resultCode) {
    // Moves the destination and the marker but does not notify the destination listener.
    if (mMapViewWrapper == null) {
      return;
    }
    if (resultCode == NEW_PARAMS) {
      if (result != null) {
        double latitude = result.getLatitude();
        double longitude = result.getLongitude();
        mDestPoint.setLatitude(latitude);
        mDestPoint.setLongitude(longitude);
        mMapViewWrapper.setMarkerPosition(latitude, longitude);
      }
    } else {
      handleErrorCode(resultCode);
    }
  }

  /** 逆地理编码结果回调，通知目的地变化 */
  @Override
  public void onRegeocodeSearched(HnRegeocodeResult result, int resultCode) {
    // The address is built from mDestPoint at callback time; notifyDestinationChange passes on
    // only the answer for the current destination.
    if (resultCode == NEW_PARAMS && mOnDestinationChangedListener != null) {
      AddressInfo addressInfo = new AddressInfo();
      addressInfo.setLat(mDestPoint.getLatitude());
      addressInfo.setLon(mDestPoint.getLongitude());
      addressInfo.regeocodeSearchedOperation(result);
      mOnDestinationChangedListener.onDestinationChanged(addressInfo);
    }
  }

  /**
   * Static and tied to no map. It reverse-geocodes the given point within 1000 m and reports the
   * input coordinates; a forward answer reports the result's coordinates instead. Nothing is
   * reported for codes other than 1000 or a null listener.
   */
  public static void getAddressAsync(
      Context context, double latitude, double longitude, OnDestinationChangedListener l) {
    AppLogger.info(TAG, "use network location");
    HnGeocodeSearch search = new HnGeocodeSearch(context);
    search.setOnGeocodeSearchListener(
        new HnOnGeocodeSearchListener() {
          @Override
          public void onGeocodeSearched(HnGeocodeResult geocodeResult, int errorCode) {
            if (errorCode == NEW_PARAMS && geocodeResult != null) {
              double geocodeLatitude = geocodeResult.getLatitude();
              double geocodeLongitude = geocodeResult.getLongitude();
              if (l != null) {
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setLat(geocodeLatitude);
                addressInfo.setLon(geocodeLongitude);
                addressInfo.geocodeSearchedOperation(geocodeResult);
                l.onDestinationChanged(addressInfo);
              }
            }
          }

          @Override
          public void onRegeocodeSearched(HnRegeocodeResult result, int rCode) {
            if (rCode == NEW_PARAMS && l != null) {
              AddressInfo addressInfo = new AddressInfo();
              addressInfo.setLat(latitude);
              addressInfo.setLon(longitude);
              addressInfo.getAddressAsyncRegeocodeSearchedOperation(result);
              l.onDestinationChanged(addressInfo);
            }
          }
        });

    search.getFromLocationAsyn(new HnLatLonPoint(latitude, longitude), DEFAULT_RADIUS_M /* 软件默认搜索半径1000m */,
        1);
  }

  /** 找到自身位置的类 */
  class LocationGetter {

    /**
     * Created lazily by getInstance and kept across pause and resume, so the same client is
     * restarted.
     */
    private HnMapLocationClient mlocationClient;
    private CustomOnLocationChangeListener networkListener = new CustomOnLocationChangeListener();
    private List<OnDestinationChangedListener> mLocationListeners =
        new ArrayList<>(LISTENER_LIST_SIZE);
    private HnMapLocationClientOption mLocationOption = null;
    /**
     * Set by getCurentLocation and never cleared, so once a location is requested every later
     * onResume restarts updates.
     */
    private boolean mIsBeginGotLocation = false;
    /**
     * Start time, used only to log how long the first location took.
     */
    private long mStartLocationTime;

    /**
     * Locations flow from the client to networkListener, then through this bridge to every
     * registered listener.
     */
    LocationGetter() {
      networkListener.setCustomDestinationChangedListener(
          new OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(AddressInfo addressInfo) {
              notifyListeners(addressInfo);
            }
          });
    }

    void getCurentLocation() {
      mIsBeginGotLocation = true;
      resume();
    }

    /**
     * Caches the size, so listeners added during a callback are not called in that round.
     */
    private void notifyListeners(AddressInfo addressInfo) {
      AppLogger.info(TAG, "use network location");
      for (int i = 0, length = mLocationListeners.size(); i < length; i++) {
        mLocationListeners.get(i).onDestinationChanged(addressInfo);
      }
    }

    /**
     * Ignores null and duplicates, so a listener passed to getCurrentLocation many times is called
     * once per update.
     */
    void addListener(OnDestinationChangedListener listener) {
      if (listener != null) {
        if (!mLocationListeners.contains(listener)) {
          mLocationListeners.add(listener);
        }
      }
    }

    /**
     * 动起来，获取自身位置的开关
     */
    void resume() {
      // Does nothing until a location has been requested, so onResume alone does not start the
      // client.
      if (!mIsBeginGotLocation) {
        return;
      }

      mStartLocationTime = System.currentTimeMillis();
      mlocationClient = getInstance();
      // Each resume builds a fresh option with mode 1 and a 2000 ms interval before startLocation.
      mLocationOption = new HnMapLocationClientOption();
      mlocationClient.setLocationListener(networkListener);
      //设置定位模式
      mLocationOption.setLocationMode(1);

      //设置定位间隔时长 单位毫秒
      mLocationOption.setInterval(INTERVAL_TIME);
      mlocationClient.setLocationOption(mLocationOption);
      mlocationClient.startLocation();
      AsrTracker tracker = AsrTracker.create();
      tracker.setAction("定位");
      tracker.setCaller("startLocation");
      tracker.report();

    }

    /**
     * Reuses the existing client, and builds one from the application context only the first time.
     */
    public HnMapLocationClient getInstance() {

      final Context context = getContentView().getContext();
      if (mlocationClient == null) {
        mlocationClient = new HnMapLocationClient(context.getApplicationContext());
      }

      return mlocationClient;
    }

    /**
     * Stops updates but keeps the client and listeners, so resume can restart them.
     */
    void pause() {
      if (mlocationClient != null) {
        mlocationClient.stopLocation();
      }
    }

    /**
     * Stops and destroys the client and drops every listener.
     */
    void destroy() {
      pause();
      if (mlocationClient != null) {
        mlocationClient.onDestroy();
      }
      mLocationListeners.clear();
    }

    /** 为网络只要用了唯一的定位源 */
    class CustomOnLocationChangeListener implements HnMapLocationListener {

      private OnDestinationChangedListener mListener;

      @Override
      public void onLocationChanged(HnMapLocation amapLocation) {
        if (amapLocation == null) {
          return;
        }
        AppLogger.info(
            TAG,
            "got current location success use: "
                + amapLocation.getProvider()
                + " using "
                + (System.currentTimeMillis() - mStartLocationTime));
        AsrTracker tracker = AsrTracker.create();
        tracker.setAction("读取定位信息");
        tracker.setCaller("onLocationChanged");
        tracker.setExtra(amapLocation.getProvider());
        tracker.setFlag(false);
        tracker.report();

        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLat(amapLocation.getLatitude());
        addressInfo.setLon(amapLocation.getLongitude());
        Bundle bundle = amapLocation.getExtras();
        // Falls back to the remembered city when the location has none.
        if (amapLocation.getCity() == null && mCurrentCity != null) {
          addressInfo.setCity(mCurrentCity);
        } else {
          addressInfo.setCity(amapLocation.getCity());
        }
        if (bundle != null) {
          // The "desc" extra, when present, becomes the formatted address.
          addressInfo.setFormatAddress(bundle.getString("desc"));
        }
        // (0, 0) counts as no location and is dropped before it can replace mLastInfo.
        if (addressInfo.getLat() == 0 && addressInfo.getLon() == 0) {
          return;
        }

        // Example: a previous latitude of 30.0000000 and a new one of 30.00000005 differ by 5e-8,
        // which is under 1e-7, so with the same longitude nothing is reported. mLastInfo changes
        // only when a report goes out, so slow drift is measured against the last reported point.
        boolean shouldNotify =
            mLastInfo == null
                || (Math.abs(mLastInfo.getLat() - addressInfo.getLat()) > DOUBLE_DIFFERENCE
                    || Math.abs(mLastInfo.getLon() - addressInfo.getLon()) > DOUBLE_DIFFERENCE);
        if (mLastInfo == null || shouldNotify) {
          mLastInfo = addressInfo;
          if (mListener != null) {
            mListener.onDestinationChanged(addressInfo);
          }
        }
      }

      public void setCustomDestinationChangedListener(OnDestinationChangedListener listener) {
        mListener = listener;
      }
    }
  }

  /** 设置目的地变化的回调 */
  public void setOnDestinationChangedListener(OnDestinationChangedListener listener) {
    // This listener hears only reverse-geocode answers for the current destination, from
    // onRegeocodeSearched.
    mOnDestinationChangedListener = listener;
  }

  /** 添加获取当前位置回调 */
  public void getCurrentLocation(OnDestinationChangedListener listener) {
    // Does nothing before onCreate or after onDestroy. Otherwise it registers the listener and
    // starts updates at once.
    if (mLocationGetter != null) {
      mLocationGetter.addListener(listener);
      mLocationGetter.getCurentLocation();
    }
  }

  /**
   * getDestination for the destination point,used by caller
   *
   * @return the latitude and longitude of the destination point
   */
  public HnLatLonPoint getDestination() {
    // Returns the live object, which later taps and searches update in place.
    return mDestPoint;
  }

  @Override
  public boolean onMarkerClick(HnMarker marker) {
    // Toggles the info window only when marker clicks are enabled; the method always returns
    // false.
    if (mIsMarkerClickEnable) {
      if (marker.isInfoWindowShown()) {
        marker.hideInfoWindow();
      } else {
        marker.showInfoWindow();
      }
    }
    return false;
  }

  /** 地图加载完成后，若尚未设置目的地则移动到上次记录的位置 */
  @Override
  public void onMapLoaded() {
    // Moves to the stored last location only while no destination has been chosen, so a
    // destination set before loading keeps its view.
    HnLatLng lastPosition = getLastPosition();
    boolean cannotMove = lastPosition == null || mMapViewWrapper.mMap == null;
    boolean isDestUnset = mDestPoint.getLatitude() == 0 && mDestPoint.getLongitude() == 0;
    if (!cannotMove && isDestUnset) {
      mMapViewWrapper.mMap.moveCamera(lastPosition);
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
    // The destination changes before notifyDestinationChange, which captures these coordinates for
    // its staleness check.
    mDestPoint.setLatitude(latLng.latitude);
    mDestPoint.setLongitude(latLng.longitude);

    boolean isMapNull = mMapViewWrapper.mMap == null;
    if (mIsNeedGiveDefaultZoom && !isMapNull) {
      mIsNeedGiveDefaultZoom = false;
      mMapViewWrapper.mMap.animateCamera(
          new HnLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()), DEFAULT_ZOOM);
    }
    mMapViewWrapper.setMarkerPosition(latLng.latitude, latLng.longitude);
    notifyDestinationChange();
  }

  /**
   * show interesting point on map
   *
   * @param latLonPoint the user choosed poi
   */
  public void putTipsOnMap(HnLatLonPoint latLonPoint) {
    // A null point is only logged, and the destination stays as it was.
    if (latLonPoint == null) {
      AppLogger.info(TAG, "Attempt to put point on map ,while the tip is null");

      return;
    }
    // The destination changes even without a map, but then no reverse geocode follows and the
    // listener is not told.
    mDestPoint.setLatitude(latLonPoint.getLatitude());
    mDestPoint.setLongitude(latLonPoint.getLongitude());

    if (mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
      mMapViewWrapper.setMarkerPosition(latLonPoint.getLatitude(), latLonPoint.getLongitude());

      float currentZoom = mMapViewWrapper.mMap.getCameraPosition().getZoom();
      // Keeps the current zoom unless the one-shot default still applies.
      if (mIsNeedGiveDefaultZoom) {
        mIsNeedGiveDefaultZoom = false;
        currentZoom = DEFAULT_ZOOM;
      }
      mMapViewWrapper.mMap.animateCamera(
          new HnLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()), currentZoom);
      notifyDestinationChange();
    } else {
      AppLogger.info(TAG, "Attempt to put point on map ,while the mMapViewWrapper or mMap is null");
    }
  }

  /**
   * 获取路线模式对应的文字id
   *
   * @param index 路线的索引
   * @return 返回指定index的路线的文字id
   */
  public int getTextIdByindex(int index) {
    RouteManager routeManager = getRouteManager();
    return routeManager.getModeTextId(index);
  }

  /**
   * show route path
   *
   * @param info 要绘制的路线信息
   */
  public void showRoutePathInfo(RoutePathInfo info) {
    // Looks the overlay up in the current RouteManager, so it finds nothing after onDestroy
    // replaced the manager.
    RouteManager routeManager = getRouteManager();
    routeManager.showRoutepathInfoInner(info);
  }

  /**
   * set type for route path, always driving
   *
   * @param routeType the route type of route search
   */
  public void setRouteType(int routeType) {
    // The manager receives ROUTE_TYPE_DRIVE whatever is passed, and is created if needed.
    RouteManager routeManager = getRouteManager();
    routeManager.setRouteType(ROUTE_TYPE_DRIVE);
  }

  public void beginRouteSearch(Context context, AddressInfo start, AddressInfo end) {
    // Results go to the listener set through setOnRouteSearchedListener. If a search finishes with
    // no listener set, nothing is sent, even if one is set later.
    RouteManager routeManager = getRouteManager();
    routeManager.beginRouteSearch(context, start, end);
  }
}
