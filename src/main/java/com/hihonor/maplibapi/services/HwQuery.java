/*
 * Wraps one query object that MapLibEntry supplies under IQuery's canonical name, and forwards the
 * getters and setters to it. The constructor decides how that object is primed: with no init call,
 * with init(key, type), or with init(key, type, cityCode). If the lookup returned null, the field
 * stays null for the object's life. The setters then only log, getQuery and getQueryString return
 * null, and equals and hashCode still work. Equality and hashing are both driven by the wrapped
 * object's getQuery() value, so wrappers that compare equal also hash the same, as long as the
 * underlying query type keeps the equals/hashCode contract.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.IQuery;
import com.hihonor.maplibapi.MapLibEntry;

import java.util.Objects;

/**
 * 描述: 请求参数的基类
 */
public class HwQuery {

    /**
     * log的TAG
     */
    private static final String TAG = "HwQuery";

    /**
     * 查询参数基类，通过mQuery来判断查询类型，和具体的数据
     */
    private IQuery mQuery;

    /**
     * 获取query对象
     * 
     * @return Object query对象
     */
    public Object getQuery() {
        // Unlike getQueryString, a missing backend gives null here without a log entry, so a null
        // result can mean either no backend or a backend whose getQuery returned null.
        if (mQuery != null) {
            return mQuery.getQuery();
        }
        return null;
    }

    /**
     * 获取查询字符串
     * 
     * @return String 查询字符串
     */
    public String getQueryString() {
        if (mQuery != null) {
            return mQuery.getQueryString();
        }

        Log.e(TAG, "getQueryString error, mQuery is null");
        return null;
    }

    /**
     * @return int hashCode对象
     */
    @Override
    public int hashCode() {
        // Two wrappers without a backend both hash to 0, and the identity check in equals also
        // makes them equal, so the two methods stay in step.
        if (mQuery == null) {
            Log.e(TAG, "mQuery is null in hashCode");
            return 0;
        }

        // Objects.hash with one argument yields 31 plus that argument's hashCode, or 31 when
        // getQuery() returns null. For example, a query whose hashCode is 5 gives 36. Only the
        // query value counts, which matches the last step of equals.
        return Objects.hash(mQuery.getQuery());
    }

    /**
     * 设置建筑物
     * 
     * @param building 建筑物
     */
    public void setBuilding(String building) {
        if (mQuery != null) {
            mQuery.setBuilding(building);
        } else {
            Log.e(TAG, "setBuilding error, mQuery is null");
        }
    }

    /**
     * 设置是否限制在当前城市查询
     * 
     * @param cityLimit 是否限制在当前城市查询，true-限制，false-不限制
     */
    public void setCityLimit(boolean cityLimit) {
        if (mQuery != null) {
            mQuery.setCityLimit(cityLimit);
        } else {
            Log.e(TAG, "setCityLimit error, mQuery is null");
        }
    }

    /**
     * 设置是否按照距离排序
     * 
     * @param distanceSort 是否按照距离排序，true-按照距离排序，false-不按照距离排序
     */
    public void setDistanceSort(boolean distanceSort) {
        if (mQuery != null) {
            mQuery.setDistanceSort(distanceSort);
        } else {
            Log.e(TAG, "setDistanceSort error, mQuery is null");
        }
    }

    /**
     * 设置查询中心点的经纬度
     * 
     * @param location 中心点的经纬度
     */
    public void setLocation(HnLatLonPoint location) {
        if (mQuery == null) {
            Log.e(TAG, "setLocation error, mQuery is null");
            return;
        }
        // A null location is rejected here rather than forwarded, so this setter never calls the
        // backend's setLocation with null.
        if (location != null) {
            mQuery.setLocation(location);
        } else {
            Log.e(TAG, "setLocation error, parameters is null");
        }
    }

    /**
     * 设置页码 根据页数 获取 更多的poi结果
     * 
     * @param pageNum 查询第几页
     * 
     * @see #setPageSize(int)
     */
    public void setPageNum(int pageNum) {
        if (mQuery != null) {
            mQuery.setPageNum(pageNum);
        } else {
            Log.e(TAG, "setPageNum error, mQuery is null");
        }
    }

    /**
     * 设置每一页数据最多返回多少条POIitem
     * 
     * @param pageSize 每页返回的数据条数
     * 
     * @see #setPageNum(int)
     */
    public void setPageSize(int pageSize) {
        if (mQuery != null) {
            mQuery.setPageSize(pageSize);
        } else {
            Log.e(TAG, "setPageSize error, mQuery is null");
        }
    }

    /**
     * 设置query对象
     * 
     * @param query Object对象
     */
    public void setQuery(Object query) {
        if (mQuery != null) {
            mQuery.setQuery(query);
        } else {
            Log.e(TAG, "setQuery error, mQuery is null");
        }
    }

    /**
     * 构造函数
     */
    public HwQuery() {
        // No init call is made, so the obtained object is configured only through the setters
        // afterwards.
        mQuery = (IQuery) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IQuery.class.getCanonicalName());
        // 初始化query实例化失败
        if (mQuery == null) {
            Log.e(TAG, "default HwQuery construction error, mQuery is null");
        }
    }

    /**
     * 构造函数
     */
    public HwQuery(String key, String type) {
        // When the backend is absent, init is skipped, so key and type are lost and later setters
        // cannot recover them.
        mQuery = (IQuery) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IQuery.class.getCanonicalName());
        // 初始化query实例化失败
        if (mQuery == null) {
            Log.e(TAG, "init HwQuery with two params error, mQuery is null");
            return;
        }
        // 初始化query内容
        mQuery.init(key, type);
    }

    /**
     * 构造函数
     */
    public HwQuery(String key, String type, String cityCode) {
        // Same lookup as the other constructors; only the init overload differs, adding cityCode.
        mQuery = (IQuery) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IQuery.class.getCanonicalName());
        // 初始化query实例化失败
        if (mQuery == null) {
            Log.e(TAG, "init HwQuery with three params error, mQuery is null");
            return;
        }
        // 初始化query内容
        mQuery.init(key, type, cityCode);
    }

    /**
     * 比较Query对象
     * 
     * @param o 待比较的query对象
     * @return boolean true/false 是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HwQuery)) {
            return false;
        }
        HwQuery query = (HwQuery) o;
        // Identity of the wrapped objects is tested first, which also makes two wrappers whose
        // lookups both returned null equal.
        if (mQuery == query.mQuery) {
            return true;
        }
        // 实例化失败，返回false
        if (mQuery == null || query.mQuery == null) {
            return false;
        }
        // 类型不一样，返回false
        if (mQuery.getClass() != query.mQuery.getClass()) {
            // Reached when the two backends are different classes; their query values are not
            // consulted at all.
            return false;
        }
        // 基类相等，判断具体查询类型
        if (mQuery.getQuery() == query.mQuery.getQuery()) {
            // The same query instance on both sides, or null on both sides, counts as equal.
            return true;
        }
        // 查询对象为空，返回false
        if (mQuery.getQuery() == null || query.mQuery.getQuery() == null) {
            // Here exactly one side has a null query value, since the both-null case already
            // returned true above.
            return false;
        }
        // 类型不一样，返回false
        if (mQuery.getQuery().getClass() != query.mQuery.getQuery().getClass()) {
            // Matching classes are required before delegating, so the query type's equals is never
            // asked to compare objects of different classes.
            return false;
        }
        // The query type's own equals decides the rest. For example, two distinct backends of the
        // same class holding equal query objects make the wrappers equal.
        return mQuery.getQuery().equals(query.mQuery.getQuery());
    }
}
