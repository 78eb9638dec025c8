/*
 * Describes one file queued for transfer: a business item id, the file path, a JSON object of
 * extra attributes and a transfer state. Attributes are read and written through typed methods
 * keyed by strings, and the EXTRA_ constants name the file id, file hash and file length entries.
 * Only itemId, filePath and the extras, as JSON text, go into a parcel, so a copy built from a
 * parcel has state 0, the value of STATE_TRANSMIT_PENDING.
 */
package com.hihonor.mmsearch.sdkmms.data;

import android.os.Parcel;
import android.os.Parcelable;

import selbetra.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meta信息。
 */
public class MetaInfo implements Parcelable {
    private static final String TAG = "MetaInfo";

    public static final String EXTRA_FILE_ID = "i";

    public static final String EXTRA_FILE_HASH = "h";

    public static final String EXTRA_FILE_LENGTH = "l";

    /**
     * State values: 0 pending transfer, 1 transfer finished, 2 pending delete.
     */
    public static final int STATE_TRANSMIT_PENDING = 0;

    public static final int STATE_TRANSMIT_FINISH = 1;

    public static final int STATE_DELETE_PENDING = 2;

    /**
     * 业务ID。
     */
    private String itemId;

    /**
     * 文件Path。
     */
    private String filePath;

    /**
     * Meta信息额外属性。
     */
    private JSONObject metaExtras;


    /**
     * 状态。
     */
    private int state;

    /**
     * New items start pending transfer, with empty extras.
     */
    public MetaInfo(String itemId, String filePath) {
        this.itemId = itemId;
        this.filePath = filePath;
        this.state = STATE_TRANSMIT_PENDING;
        metaExtras = new JSONObject();
    }

    private MetaInfo(Parcel source) {
        itemId = source.readString();
        filePath = source.readString();
        // setAttrs falls back to empty extras when the parcelled string is not valid JSON.
        setAttrs(source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileHash() {
        // optString gives an empty string, not null, when no hash has been stored.
        return metaExtras.optString(EXTRA_FILE_HASH);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIntAttr(String key) {
        // optInt gives 0 when the key is missing or its value can't be read as a number, so a
        // stored 0 looks the same as a missing key.
        return metaExtras.optInt(key);
    }

    public String getItemId() {
        return itemId;
    }

    public int getState() {
        return state;
    }

    public String getStringAttr(String key) {
        return metaExtras.optString(key);
    }

    public void setAttrs(String jsonString) {
        try {
            // Replaces the extras rather than merging; for example {"l":10} leaves only the length
            // entry.
            metaExtras = new JSONObject(jsonString);
        } catch (JSONException e) {
            metaExtras = new JSONObject();
        }
    }

    public void setIntAttr(String key, int value) {
        try {
            // A failed put is logged and the extras stay as they were.
            metaExtras.put(key, value);
        } catch (JSONException e) {
            AppLogger.error(TAG, "setIntAttr error " + e.getMessage());
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStringAttr(String key, String value) {
        try {
            metaExtras.put(key, value);
        } catch (JSONException e) {
            AppLogger.error(TAG, "setStringAttr error " + e.getMessage());
        }
    }

    public String toExtrasString() {
        return metaExtras.toString();
    }

    @Override
    public String toString() {
        return "MetaInfo{" +
                "itemId='" + itemId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", metaExtras=" + metaExtras +
                ", state=" + state +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(filePath);
        // Extras travel as JSON text and are parsed back by setAttrs on the reading side.
        dest.writeString(toExtrasString());
    }

    public static final Creator<MetaInfo> CREATOR = new Creator<MetaInfo>() {
        @Override
        public MetaInfo createFromParcel(Parcel source) {
            return new MetaInfo(source);
        }

        @Override
        public MetaInfo[] newArray(int size) {
            return new MetaInfo[size];
        }
    };
}
