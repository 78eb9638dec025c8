/*
 * Wraps a string-keyed map of report fields so it can be passed to IReportService over Binder.
 * writeToParcel writes the whole map with writeMap. The Parcel constructor reads it back with
 * readHashMap and copies it into a new LinkedHashMap, and a null map stays null. isInvalid treats
 * both null and empty maps as invalid.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * api的上报包裹类
 */
public class OperationReportInfo implements Parcelable {
    private LinkedHashMap<String, Object> contentMap;

    public OperationReportInfo(LinkedHashMap<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    protected OperationReportInfo(Parcel in) {
        // Values are read back with the class loader passed here, so they must be types that
        // Parcel can write and read as values.
        Map<String, Object> readMap = in.readHashMap(Map.class.getClassLoader());
        // The copy restores the declared field type; its order is the iteration order of the map
        // that readHashMap returns.
        contentMap = readMap == null ? null : new LinkedHashMap<>(readMap);
    }

    public static final Creator<OperationReportInfo> CREATOR = new Creator<OperationReportInfo>() {
        @Override
        public OperationReportInfo createFromParcel(Parcel in) {
            return new OperationReportInfo(in);
        }

        @Override
        public OperationReportInfo[] newArray(int size) {
            return new OperationReportInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getContentMap
     *
     * @return contentMap
     */
    public LinkedHashMap<String, Object> getContentMap() {
        return contentMap;
    }

    /**
     * isInvalid
     *
     * @return invalidValue
     */
    public boolean isInvalid() {
        // A map with one entry is valid; null or an empty map returns true.
        return contentMap == null || contentMap.isEmpty();
    }

    /**
     * setContentMap
     *
     * @param contentMap contentMap
     */
    public void setContentMap(LinkedHashMap<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the map entry by entry through writeValue; a value type that Parcel does not
        // support makes this call throw.
        dest.writeMap(this.contentMap);
    }
}
