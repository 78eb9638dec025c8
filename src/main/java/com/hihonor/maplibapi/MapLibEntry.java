/*
 * Resolves a requested map-library interface to an instance of its implementation class by
 * reflection. getMapLibInstance passes a package name and an interface's canonical name to
 * loadFeature, which checks the package and walks a chain of name comparisons. On a match it loads
 * the package plus a fixed class suffix and creates the object with its no-argument constructor.
 * Names not matched there fall through to getOtherFeature for four more interfaces. Checked
 * reflection failures are logged and turned into null, and no state is kept between calls, so each
 * successful call yields a new object.
 */
package com.hihonor.maplibapi;

import android.util.Log;

import com.hihonor.maplibapi.help.IInputtips;
import com.hihonor.maplibapi.help.IInputtipsQuery;
import com.hihonor.maplibapi.location.IMapLocation;
import com.hihonor.maplibapi.model.IBitmapDescriptorFactory;
import com.hihonor.maplibapi.model.ICameraPosition;
import com.hihonor.maplibapi.model.ICircleOptions;
import com.hihonor.maplibapi.model.IPolyline;
import com.hihonor.maplibapi.model.IPolylineOptions;
import com.hihonor.maplibapi.services.IGeocodeResult;
import com.hihonor.maplibapi.services.IPoiResult;
import com.hihonor.maplibapi.services.core.IServiceSettings;
import com.hihonor.maplibapi.services.route.IDrivePath;
import com.hihonor.maplibapi.services.route.IDriveRouteResult;
import com.hihonor.maplibapi.services.route.IDriveStep;
import com.hihonor.maplibapi.services.route.IRouteSearch;
import com.hihonor.maplibapi.services.route.ITMC;

/**
 * Function: 地图功能入口
 */
public final class MapLibEntry {
    private static final String TAG = "MapLibEntry";

    /**
     * 获取特性接口.
     *
     * @param pkg  包名
     * @param clazz 类名
     * @return Object IMapLib对象
     */
    public static IMapLib getMapLibInstance(final String pkg, final String clazz) {
        // Callers cast the returned IMapLib to the interface they asked for, as HnInputtips does.
        // The result is null when the package is rejected, the name is unknown or reflection
        // fails, so every caller has to check it before use.
        return loadFeature(pkg, clazz);
    }

    // 获取另一部分接口实现类
    private static IMapLib getOtherFeature(final String pkg, final String clazz)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // 获取 IMyLocationStyle 接口实现类
        if (IMyLocationStyle.class.getCanonicalName().equals(clazz)) {
            // Reached only from loadFeature after its chain found no match, so the package check
            // has already passed; the reflection exceptions are declared rather than caught so
            // that loadFeature's handlers log them.
            return (IMapLib) Class.forName(pkg + ".model.MyLocationStyleImpl").newInstance();
        }
        // 获取 IBitmapDescriptorFactory 接口实现类
        if (IBitmapDescriptorFactory.class.getCanonicalName().equals(clazz)) {
            return (IMapLib) Class.forName(pkg + ".model.BitmapDescriptorFactoryImpl").newInstance();
        }
        // 获取 IBitmapDescriptor 接口实现类
        if (IBitmapDescriptor.class.getCanonicalName().equals(clazz)) {
            return (IMapLib) Class.forName(pkg + ".model.BitmapDescriptorImpl").newInstance();
        }
        // 获取 ITranslateAnimation 接口实现类
        if (ITranslateAnimation.class.getCanonicalName().equals(clazz)) {
            return (IMapLib) Class.forName(pkg + ".model.TranslateAnimationImpl").newInstance();
        }
        // A name matching none of the branches ends here with null and no exception, as does a
        // null clazz, because equals on a non-null canonical name returns false for null.
        Log.e(TAG, "loading feature failed, pkg= " + pkg + " clazz= " + clazz);
        return null;
    }

    // 获取接口实现类
    private static IMapLib loadFeature(final String pkg, final String clazz) {
        // Only one exact package string is accepted; any other value, including null, is refused
        // before any class is loaded, so every class name built below starts with that same
        // package.
        if (!"com.hihonor.maplib".equals(pkg)) {
            Log.e(TAG, "loading feature failed, pkg= " + pkg + " clazz= " + clazz);
            return null;
        }

        // Branches are tested top to bottom and the first canonical-name match returns. Each
        // builds the implementation name by appending a fixed suffix to pkg; for example, an
        // IInputtips request loads pkg + ".help.InputtipsImpl". Suffixes are written per branch
        // rather than derived from the interface, so adding an interface means adding a branch
        // here or in getOtherFeature. The cast to IMapLib is not guarded, so a loaded class that
        // does not implement it throws ClassCastException to the caller.
        try {
            // 获取 ILocationClient 接口实现类
            if (ILocationClient.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".location.LocationClientImpl").newInstance();
            }
            // 获取 ILocationClientOption 接口实现类
            if (ILocationClientOption.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".location.LocationClientOptionImpl").newInstance();
            }
            // 获取 ILatLng 接口实现类
            if (ILatLng.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.LatLngImpl").newInstance();
            }
            // 获取 IMarkerOptions 接口实现类
            if (IMarkerOptions.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.MarkerOptionsImpl").newInstance();
            }
            // 获取 IGeocodeSearch 接口实现类
            if (IGeocodeSearch.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.GeocodeSearchImpl").newInstance();
            }
            // 获取 ILatLngPoint 接口实现类
            if (ILatLngPoint.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.LatLngPointImpl").newInstance();
            }
            // 获取 IRegeocodeResult 接口实现类
            if (IRegeocodeResult.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.RegeocodeResultImpl").newInstance();
            }
            // 获取 IMapUtils 接口实现类
            if (IMapUtils.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".MapUtilsImpl").newInstance();
            }
            // 获取 IMapFragment 接口实现类
            if (IMapFragment.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".MapFragmentImpl").newInstance();
            }
            // 获取 IMapsInitializer 接口实现类
            if (IMapsInitializer.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".MapsInitializerImpl").newInstance();
            }
            // 获取 IMarker 接口实现类
            if (IMarker.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.MarkerImpl").newInstance();
            }
            // 获取 ITextureMapView 接口实现类
            if (ITextureMapView.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".view.TextureIMapViewImpl").newInstance();
            }
            // 获取 IPoiSearch 接口实现类
            if (IPoiSearch.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.PoiSearchImpl").newInstance();
            }
            // 获取 IQuery 接口实现类
            if (IQuery.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.QueryImpl").newInstance();
            }
            // 获取 IMapLocation 接口实现类
            if (IMapLocation.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".location.IMapLocationImpl").newInstance();
            }
            // 获取 ICameraPosition 接口实现类
            if (ICameraPosition.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.CameraPositionImpl").newInstance();
            }
            // 获取 IServiceSettings 接口实现类
            if (IServiceSettings.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.core.ServiceSettingsImpl").newInstance();
            }
            // 获取 IGeocodeResult 接口实现类
            if (IGeocodeResult.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.GeocodeResultImpl").newInstance();
            }
            // 获取 IPoiResult 接口实现类
            if (IPoiResult.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.PoiResultImpl").newInstance();
            }
            // 获取 ISearchBound 接口实现类
            if (ISearchBound.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.SearchBoundImpl").newInstance();
            }
            // 获取 IOnLocationChangedListener
            if (IOnLocationChangedListener.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".OnLocationChangedListenerImpl").newInstance();
            }
            // 获取 IPolylineOptions 接口实现类
            if (IPolylineOptions.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.PolylineOptionsImpl").newInstance();
            }
            // 获取 IPolyline 接口实现类
            if (IPolyline.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.PolylineImpl").newInstance();
            }
            // 获取 ICircleOptions 接口实现类
            if (ICircleOptions.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".model.CircleOptionsImpl").newInstance();
            }
            // 获取 IDrivePath 接口实现类
            if (IDrivePath.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".route.DrivePathImpl").newInstance();
            }
            // 获取 IDriveStep 接口实现类
            if (IDriveStep.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".route.DriveStepImpl").newInstance();
            }
            // 获取 ITMC 接口实现类
            if (ITMC.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".route.TMCImpl").newInstance();
            }
            // 获取 IRouteSearch 接口实现类
            if (IRouteSearch.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".route.RouteSearchImpl").newInstance();
            }
            // 获取 IDriveRouteResult 接口实现类
            if (IDriveRouteResult.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".route.DriveRouteResultImpl").newInstance();
            }
            // 获取 ICoordinateConverter 接口实现类
            if (ICoordinateConverter.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".services.CoordinateConverterImpl").newInstance();
            }
            // 获取 IInputtips 接口实现类
            if (IInputtips.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".help.InputtipsImpl").newInstance();
            }
            // 获取 IInputtipsQuery 接口实现类
            if (IInputtipsQuery.class.getCanonicalName().equals(clazz)) {
                return (IMapLib) Class.forName(pkg + ".help.InputtipsQueryImpl").newInstance();
            }
            // Names not matched above go on to the second chain, and its checked exceptions land
            // in the catch blocks below just like those of this chain.
            return getOtherFeature(pkg, clazz);
        } catch (ClassNotFoundException e) {
            // Thrown when no class exists on the classpath at pkg plus the branch's suffix; it is
            // logged and null is returned below.
            Log.e(TAG, "loading maplib failed cause by ClassNotFoundException, pkg= " + pkg + " clazz= " + clazz);
        } catch (InstantiationException e) {
            // Thrown when the loaded class cannot be instantiated, for instance when it is
            // abstract, an interface, or lacks a no-argument constructor.
            Log.e(TAG, "loading maplib failed cause by InstantiationException, pkg= " + pkg + " clazz= " + clazz);
        } catch (IllegalAccessException e) {
            // Thrown when the loaded class or its no-argument constructor is not accessible from
            // this class.
            Log.e(TAG, "loading maplib failed cause by IllegalAccessException, pkg= " + pkg + " clazz= " + clazz);
        }
        // Reached only after one of the three catches; exceptions thrown by an implementation's
        // own constructor are not among them and propagate to the caller.
        return null;
    }

    /**
     * 释放特性接口.
     *
     * @param featureWrapper IMapLib对象
     * @return int 失败错误码
     */
    public static int releaseFeature(final IMapLib featureWrapper) {
        // Only logs and returns 0; the argument is not read, and loadFeature keeps no reference
        // that could be released here.
        Log.i(TAG, "releasemapLib");
        return 0;
    }
}
