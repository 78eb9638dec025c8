/*
 * Thin facade over an IMap. Every public method checks the stored map; when it is absent, the
 * method logs an error and returns, giving null if it returns an object, and otherwise it forwards
 * its arguments unchanged. The MAP_TYPE_ and LOGO_POSITION_ constants are values for setMapType
 * and setLogoPosition, which forward any int without checking it. The list overload of
 * animateCamera is the only method that also validates an argument.
 */
package com.hihonor.maplibapi;

import android.graphics.Point;
import android.util.Log;

import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnMyLocationStyle;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;

import java.util.List;

public class HnMap {
    private static final String MAP_IS_NULL_LOG = "error, animateCamera mMap is null";
    /**
     * 普通地图样式
     */
    public static final int MAP_TYPE_NORMAL = 1;
    /**
     * 卫星地图样式
     */
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * 夜景地图样式
     */
    public static final int MAP_TYPE_NIGHT = 3;
    /**
     * 导航地图样式
     */
    public static final int MAP_TYPE_NAVI = 4;
    /**
     * 公交地图样式
     */
    public static final int MAP_TYPE_BUS = 5;

    /**
     * 地图Logo显示在左下角
     */
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;

    /**
     * 地图Logo显示在水平中央
     */
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;

    /**
     * 地图Logo显示在右下角
     */
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    private static final String TAG = "HwMap";

    /**
     * Assigned only by the constructor, so whether it is null is decided once per instance.
     */
    private IMap mMap;

    /**
     * A null map is accepted with only an error log, so construction never fails; the problem
     * shows up later as logged calls that do nothing.
     */
    public HnMap(IMap map) {
        this.mMap = map;
        if(map == null){
            Log.e(TAG,"error, HwMap map is null");
        }
    }

    /**
     * 获取当前地图的截图
     *
     * @param hisListener 成功的回调对象
     */
    public void getMapScreenShot(HnOnMapScreenShotListener hisListener) {
        if (mMap == null) {
            Log.e(TAG,"error, getMapScreenShot mMap is null");
            return;
        }
        // No result is returned here; any screenshot must reach the caller through hisListener,
        // and when mMap is null the listener is never handed over.
        mMap.getMapScreenShot(hisListener);
    }

    /**
     * 清除放置在地图上的所有对象（如Marker、Poly等）
     */
    public void clear() {
        if (mMap == null) {
            Log.e(TAG,"error, clear mMap is null");
            return;
        }
        // Handles returned earlier by addMarker or addPolyline are not tracked here, so nothing in
        // this class is updated after clearing.
        mMap.clear();
    }

    /**
     * 接口获取相机更改信息实例
     *
     * @return HnCameraPosition
     */
    public HnCameraPosition getCameraPosition() {
        if (mMap == null) {
            Log.e(TAG,"error, getCameraPosition mMap is null");
            // Null stands for a missing map, not a camera state, so callers must null-check before
            // reading the position.
            return null;
        }
        return mMap.getCameraPosition();
    }

    /**
     * 地图渲染
     */
    public void runOnDrawFrame() {
        if (mMap == null) {
            Log.e(TAG,"error, runOnDrawFrame mMap is null");
            return;
        }
        // Rendering is driven entirely by the underlying map; with no map, the frame request is
        // dropped after logging.
        mMap.runOnDrawFrame();
    }

    /**
     * 添加设置在地图上的标记覆盖元素
     *
     * @param options 标记对象
     * @return Marker Marker选项
     */
    public HnMarker addMarker(HnMarkerOptions options) {
        if (mMap == null) {
            Log.e(TAG,"error, addMarker mMap is null");
            // A null return means no marker was created; the options object is neither inspected
            // nor kept.
            return null;
        }
        return mMap.addMarker(options);
    }

    /**
     * 设置地图定位资源
     *
     * @param source 地图定位源
     */
    public void setLocationSource(HnLocationSource source) {
        if (mMap == null) {
            Log.e(TAG,"error, setLocationSource mMap is null");
            return;
        }
        mMap.setLocationSource(source);
    }

    /**
     * 设置地图定位资源
     *
     * @param source 地图定位源
     */
    public void setLocationSource2(HnLocationSource2 source) {
        if (mMap == null) {
            Log.e(TAG,"error, setLocationSource mMap is null");
            return;
        }
        // Two setters exist because HnLocationSource and HnLocationSource2 differ only in their
        // listener type; each goes to its own IMap method, so a caller picks the one matching the
        // source kind.
        mMap.setLocationSource2(source);
    }

    /**
     * 设置地图样式
     *
     * @param type 地图样式
     */
    public void setMapType(int type) {
        if (mMap == null) {
            Log.e(TAG,"error, setMapType mMap is null");
            return;
        }
        // Any int is forwarded, including values outside MAP_TYPE_NORMAL (1) to MAP_TYPE_BUS (5);
        // how other values are treated is left to IMap.
        mMap.setMapType(type);
    }

    /**
     * 设置地图上地图logo位置
     *
     * @param position logo位置
     */
    public void setLogoPosition(int position) {
        if (mMap == null) {
            Log.e(TAG,"error, setLogoPosition mMap is null");
            return;
        }
        // Expected values are LOGO_POSITION_BOTTOM_LEFT (0), BOTTOM_CENTER (1) and BOTTOM_RIGHT
        // (2), but the int is forwarded without a range check.
        mMap.setLogoPosition(position);
    }

    /**
     * 设置地图Logo下边距
     *
     * @param pixel 像素点
     */
    public void setLogoBottomMargin(int pixel) {
        if (mMap == null) {
            Log.e(TAG,"error, setLogoBottomMargin mMap is null");
            return;
        }
        // The margin is a pixel count forwarded unconverted; any density scaling is up to the
        // caller.
        mMap.setLogoBottomMargin(pixel);
    }

    /**
     * @param enabled 是否启用我的地点展示
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setMyLocationEnabled mMap is null");
            return;
        }
        mMap.setMyLocationEnabled(enabled);
    }

    /**
     * @param enabled 是否启用定位按钮
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setMyLocationButtonEnabled mMap is null");
            return;
        }
        mMap.setMyLocationButtonEnabled(enabled);
    }

    /**
     * 定义我的位置点的展示效果以及选择定位方式
     *
     * @param myLocationStyle 定位的展示效果
     */
    public void setMyLocationStyle(HnMyLocationStyle myLocationStyle) {
        if (mMap == null) {
            Log.e(TAG,"error, setMyLocationStyle mMap is null");
            return;
        }
        mMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * @param enable 是否启用所有手势
     */
    public void setAllGesturesEnabled(boolean enable) {
        if (mMap == null) {
            Log.e(TAG,"error, setAllGesturesEnabled mMap is null");
            return;
        }
        // The zoom, rotate and scroll setters below forward separately; this class keeps no
        // gesture state, so how this call combines with them is decided by IMap.
        mMap.setAllGesturesEnabled(enable);
    }

    /**
     * @param enabled 地图缩放控制器是否可用
     */
    public void setZoomControlsEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setZoomControlsEnabled mMap is null");
            return;
        }
        mMap.setZoomControlsEnabled(enabled);
    }

    /**
     * @param enabled 地图比例尺是否可用
     */
    public void setScaleControlsEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setScaleControlsEnabled mMap is null");
            return;
        }
        mMap.setScaleControlsEnabled(enabled);
    }

    /**
     * @param enabled 是否启用缩放手势
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setZoomGesturesEnabled mMap is null");
            return;
        }
        mMap.setZoomGesturesEnabled(enabled);
    }

    /**
     * 设置地图旋转手势
     *
     * @param enabled 是否启用地图旋转手势
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setRotateGesturesEnabled(enabled);
    }

    /**
     * 启用/禁用平移、拖动、惯性地图滚动
     *
     * @param enabled 地图滚动标志
     */
    public void setScrollGesturesEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG,"error, setScrollGesturesEnabled mMap is null");
            return;
        }
        mMap.setScrollGesturesEnabled(enabled);
    }

    /**
     * 设置单击监听
     *
     * @param listener 地图单击回调对象
     */
    public void setOnMapClickListener(HnOnMapClickListener listener) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnMapClickListener mMap is null");
            return;
        }
        // Listeners are forwarded, not stored here, so re-registering one or passing null has
        // whatever effect IMap gives it.
        mMap.setOnMapClickListener(listener);
    }

    /**
     * 设置Marker单击监听
     *
     * @param listener Marker单击回调
     */
    public void setOnMarkerClickListener(HnOnMarkerClickListener listener) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnMarkerClickListener mMap is null");
            return;
        }
        mMap.setOnMarkerClickListener(listener);
    }

    /**
     * 设置地图加载完成监听
     *
     * @param listener listener
     */
    public void setOnMapLoadedListener(HnOnMapLoadedListener listener) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnMapLoadedListener mMap is null");
            return;
        }
        mMap.setOnMapLoadedListener(listener);
    }

    /**
     * 设置地图长按监听
     *
     * @param listener listener
     */
    public void setOnMapLongClickListener(HnOnMapLongClickListener listener) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setOnMapLongClickListener(listener);
    }

    /**
     * 添加多段线，该多段线为置于地图上的一组有序点的象征，称为多段线
     *
     * @param options 折线选项
     */
    public final HnPolyline addPolyline(HnPolylineOptions options) {
        if (mMap == null) {
            Log.e(TAG,"error, addPolyline mMap is null");
            return null;
        }
        // Being final, this method cannot be overridden to intercept polyline creation; a null
        // result means the map was absent.
        return mMap.addPolyline(options);
    }

    /**
     * 添加一个圆，它是位于地图上的圆形覆盖元素的模型，对应于地球表面上的圆圈
     *
     * @param options 圆形选项
     */
    public final void addCircle(HnCircleOptions options) {
        if (mMap == null) {
            Log.e(TAG,"error, getUiSettings mMap is null");
            return;
        }
        // Unlike addMarker and addPolyline, no handle comes back, so a circle cannot be referenced
        // later through this class.
        mMap.addCircle(options);
    }

    /**
     * 设置地图最小缩放级别
     *
     * @param minZoomLevel 最小缩放级别
     */
    public void setMinZoomLevel(float minZoomLevel) {
        if (mMap == null) {
            Log.e(TAG,"error, setMinZoomLevel mMap is null");
            return;
        }
        mMap.setMinZoomLevel(minZoomLevel);
    }

    /**
     * 设置地图最大缩放级别
     *
     * @param maxZoomLevel 最大缩放级别
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (mMap == null) {
            Log.e(TAG,"error, setMaxZoomLevel mMap is null");
            return;
        }
        // The min and max levels are forwarded independently; nothing here checks that the minimum
        // stays at or below the maximum, e.g. min 18 with max 3 reaches IMap as is.
        mMap.setMaxZoomLevel(maxZoomLevel);
    }

    /**
     * 根据用户传入的屏幕坐标获取屏幕坐标对应的地理坐标点
     *
     * @param point 需要获取地图地理坐标的屏幕实际位置
     * @return 地图地理坐标
     */
    public HnLatLng fromScreenLocation(Point point) {
        if (mMap == null) {
            Log.e(TAG,"error, fromScreenLocation mMap is null");
            return null;
        }
        // The conversion happens in IMap; a null return here stands for a missing map.
        return mMap.fromScreenLocation(point);
    }

    /**
     * 获取点在屏幕上的投影像素
     *
     * @param latLng 纬度和经度值
     * @return 屏幕像素点
     */
    public Point toScreenLocation(HnLatLng latLng) {
        if (mMap == null) {
            Log.e(TAG,"error, toScreenLocation mMap is null");
            return null;
        }
        // Converts in the opposite direction to fromScreenLocation, with the same null return when
        // the map is missing.
        return mMap.toScreenLocation(latLng);
    }

    /**
     * 设置相机状态监听
     *
     * @param listener listener
     */
    public void setOnCameraChangeListener(HnOnCameraChangeListener listener) {
        if (mMap == null) {
            Log.e(TAG,"error, setOnCameraChangeListener mMap is null");
            return;
        }
        // The registered object implements both HnOnCameraChangeListener callbacks; this class
        // only hands it over and keeps no reference.
        mMap.setOnCameraChangeListener(listener);
    }

    /**
     * 将相机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latLng 更新相机的纬度和经度
     */
    public void moveCamera(HnLatLng latLng) {
        if (mMap == null) {
            Log.e(TAG,"error, moveCamera changeLatLng mMap is null");
            return;
        }
        // Three overloads change position only, position and zoom together, or zoom only, each
        // going to the IMap method with the same parameters; a literal null argument selects this
        // overload, since float cannot be null.
        mMap.moveCamera(latLng);
    }

    /**
     * 将相机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latLng 更新相机的纬度和经度
     * @param zoom   缩放级别
     */
    public void moveCamera(HnLatLng latLng, float zoom) {
        if (mMap == null) {
            Log.e(TAG,"error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(latLng, zoom);
    }

    /**
     * 将相机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param zoom 缩放级别
     */
    public void moveCamera(float zoom) {
        if (mMap == null) {
            Log.e(TAG,"error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(zoom);
    }

    /**
     * 通过动画将摄像机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latlng 更新相机的纬度和经度
     * @param zoom   目标缩放级别
     */
    public void animateCamera(HnLatLng latlng, float zoom) {
        if (mMap == null) {
            Log.e(TAG,"error, animateCamera mMap is null");
            return;
        }
        mMap.animateCamera(latlng, zoom);
    }

    /**
     * 通过动画将摄像机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latlng  更新相机的纬度和经度
     * @param zoom    目标缩放级别
     * @param bearing 地图的方向，以度为单位
     */
    public void animateCamera(HnLatLng latlng, float zoom, float bearing) {
        if (mMap == null) {
            Log.e(TAG,"error, animateCamera mMap is null");
            return;
        }
        // bearing is forwarded without normalizing, so 370 reaches IMap as 370.
        mMap.animateCamera(latlng, zoom, bearing);
    }

    /**
     * 通过动画将摄像机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latLng1 LatLng包围框的西南角
     * @param latLng2 LatLng边界框的东北角
     * @param padding 在LatLngBound合适的填充
     */
    public void animateCamera(HnLatLng latLng1, HnLatLng latLng2, int padding) {
        if (mMap == null) {
            Log.e(TAG,"error, animateCamera mMap is null");
            return;
        }
        // The two corners are forwarded in the order given; nothing here checks that latLng1
        // really lies south-west of latLng2.
        mMap.animateCamera(latLng1, latLng2, padding);
    }

    /**
     * 通过动画将摄像机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latlng       更新相机的纬度和经度
     * @param zoom         目标缩放级别
     * @param duration     持续时间
     * @param hnListener 接收动画完成或取消事件的可选回调
     */
    public void animateCamera(HnLatLng latlng, float zoom, long duration, HnCancelableCallback hnListener) {
        if (mMap == null) {
            Log.e(TAG,"error, animateCamera mMap is null");
            return;
        }
        // duration and hnListener go to IMap unchanged; HnCancelableCallback declares no methods,
        // so any implementation is accepted.
        mMap.animateCamera(latlng, zoom, duration, hnListener);
    }

    /**
     * 通过动画将摄像机移动到指定的纬度/经度坐标或缩放级别
     *
     * @param latLngLists 要显示在地图上的纬度和经度列表
     * @param padding    填充
     */
    public void animateCamera(List<HnLatLng> latLngLists, int padding) {
        if (mMap == null) {
            Log.e(TAG,"error, animateCamera mMap is null");
            return;
        }
        // mMap is tested first, so with no map an empty list logs only the map error. Otherwise a
        // null or empty list is rejected, so IMap never receives zero points; a list of size 1
        // still passes, while size 0 logs and returns.
        if (latLngLists == null || latLngLists.size() == 0) {
            Log.e(TAG,"error, animateCamera latLngLists is null");
            return;
        }
        mMap.animateCamera(latLngLists, padding);
    }
}
