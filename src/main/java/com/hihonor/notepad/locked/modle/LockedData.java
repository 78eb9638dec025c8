/*
 * Holds one locked record and moves it between three forms: a database row read through a Cursor,
 * ContentValues for writing a row, and JSON via Gson. setLockedData fills an instance column by
 * column through the getInt/getString helpers, which fall back to -1 or "" when a column is
 * absent. parseContentValueFromModel and writeLockedDataToContentValue write the same column keys
 * back out. The column names are repeated as literals in all three methods, so a rename must be
 * made in each of them or rows stop round-tripping. JSON conversion does not throw on empty or
 * syntactically bad input; it logs and returns an empty instance or "".
 */
package com.hihonor.notepad.locked.modle;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import logging2.NotePadLog;

import java.util.Map;

public class LockedData extends BaseLockData {

    private static final String TAG = "LockedData";

    /**
     * Meant to hold DATA_TYPE_NOTE or DATA_TYPE_TASK, but a row read without a locked_data_type
     * column sets it to -1 through getInt.
     */
    private int dataType;

    public static final int DATA_TYPE_NOTE = 0;
    public static final int DATA_TYPE_TASK = 1;

    /**
     * No cursor or ContentValues method here reads or writes this, so it only carries a value
     * given through setId or JSON.
     */
    private long id;

    private String uuid;

    private int lockedStatus;

    private String encryptedPassword;

    private String originTitle;

    private String honorAccount;

    private String originContent;

    private String originHtml;

    private String dataUuid;

    private String salt;

    /**
     * These origin data and extra info fields move only through their accessors and Gson; none of
     * the cursor or ContentValues methods copy them.
     */
    private String originData5;
    private String originData1;
    private String originData2;

    private String originFirstAttachName;
    private String originExtraInfo1;
    private String originExtraInfo2;
    private String originExtraInfo3;

    /**
     * Stored under the key "locked_date_version" in every read and write below, so that exact
     * spelling must be kept wherever the key appears.
     */
    private int lockedDataVersion;

    public static int getDataTypeNote() {
        return DATA_TYPE_NOTE;
    }

    /**
     * Resolves a column position either from the cursor or, when the caller passes a precomputed
     * name-to-index map, from that map alone. Both paths give -1 for an unknown column:
     * Cursor.getColumnIndex returns -1 for a missing name, and a map miss is turned into -1 here,
     * so the getters need only one sentinel check.
     */
    private static int getColIndex(
            Cursor cursor, String columnName, Map<String, Integer> indexMap) {
        if (indexMap == null) {
            return cursor.getColumnIndex(columnName);
        } else {
            Integer index = indexMap.get(columnName);
            if (index == null) {
                return -1;
            } else {
                return index;
            }
        }
    }

    /**
     * A missing column gives -1 rather than 0, so a row lacking locked_status yields status -1,
     * distinct from any value a caller set to 0.
     */
    private static int getInt(
            Cursor cursor, String columnName, Map<String, Integer> indexMap) {
        int index = getColIndex(cursor, columnName, indexMap);
        return index >= 0 ? cursor.getInt(index) : -1;
    }

    private static long getLong(
            Cursor cursor, String columnName, Map<String, Integer> indexMap) {
        int index = getColIndex(cursor, columnName, indexMap);
        return index >= 0 ? cursor.getLong(index) : -1;
    }

    /**
     * Only an absent column is mapped to ""; a present column holding NULL is passed through as
     * the cursor returns it, not replaced here.
     */
    private static String getString(
            Cursor cursor, String columnName, Map<String, Integer> indexMap) {
        int index = getColIndex(cursor, columnName, indexMap);
        return index >= 0 ? cursor.getString(index) : "";
    }

    /**
     * Null or empty input returns a fresh default instance without calling Gson; input that makes
     * Gson throw JsonSyntaxException is logged and also returns a default instance.
     */
    public static LockedData json2LockedData(String json) {
        if (TextUtils.isEmpty(json)) {
            return new LockedData();
        }
        Gson gson = new GsonBuilder().create();
        // Built before parsing so the catch path has an instance to return.
        LockedData defaultData = new LockedData();

        try {
            return gson.fromJson(json, LockedData.class);
        } catch (JsonSyntaxException jse) {
            NotePadLog.error(TAG, " json2LockedData JsonSyntaxException ");
        }

        return defaultData;
    }

    /**
     * Null input gives "" rather than the text "null"; Gson skips static fields by default, so TAG
     * and the type constants are left out of the JSON.
     */
    public static String lockData2Json(LockedData lockedData) {
        if (lockedData == null) {
            return "";
        }

        Gson gson = new GsonBuilder().create();

        try {
            return gson.toJson(lockedData);
        } catch (JsonSyntaxException jse) {
            NotePadLog.error(TAG, " lockData2Json JsonSyntaxException ");
        }

        return "";
    }

    /**
     * Always returns a new ContentValues; a null model gives an empty set. The keys match those
     * setLockedData reads, so a written row reads back to the same values.
     */
    public static ContentValues parseContentValueFromModel(LockedData lockedData) {
        ContentValues values = new ContentValues();

        if (lockedData == null) {
            return values;
        }

        values.put("locked_uuid", lockedData.getUuid());
        values.put("locked_data_type", lockedData.getDataType());
        values.put("locked_status", lockedData.getLockedStatus());
        values.put("locked_salt", lockedData.getSalt());
        values.put("locked_encrypt_password", lockedData.getEncryptedPassword());
        values.put("origin_title", lockedData.getOriginTitle());
        values.put("origin_content", lockedData.getOriginContent());
        values.put("origin_html", lockedData.getOriginHtml());
        values.put("data_uuid", lockedData.getDataUuid());
        values.put("honor_account", lockedData.getHonorAccount());
        values.put("locked_date_version", lockedData.getLockedDataVersion());

        // The ten generic slots map one-to-one to locked_data1 through locked_data10, matching how
        // setLockedData reads them back.
        values.put("locked_data1", lockedData.getData1());
        values.put("locked_data2", lockedData.getData2());
        values.put("locked_data3", lockedData.getData3());
        values.put("locked_data4", lockedData.getData4());
        values.put("locked_data5", lockedData.getData5());
        values.put("locked_data6", lockedData.getData6());
        values.put("locked_data7", lockedData.getData7());
        values.put("locked_data8", lockedData.getData8());
        values.put("locked_data9", lockedData.getData9());
        values.put("locked_data10", lockedData.getData10());

        return values;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getHonorAccount() {
        return honorAccount;
    }

    public long getId() {
        return id;
    }

    public int getLockedDataVersion() {
        return lockedDataVersion;
    }

    public int getLockedStatus() {
        return lockedStatus;
    }

    public String getOriginContent() {
        return originContent;
    }

    public String getOriginData1() {
        return originData1;
    }

    public String getOriginData2() {
        return originData2;
    }

    public String getOriginData5() {
        return originData5;
    }

    public String getOriginExtraInfo1() {
        return originExtraInfo1;
    }

    public String getOriginExtraInfo2() {
        return originExtraInfo2;
    }

    public String getOriginExtraInfo3() {
        return originExtraInfo3;
    }

    public String getOriginFirstAttachName() {
        return originFirstAttachName;
    }

    public String getOriginHtml() {
        return originHtml;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public String getSalt() {
        return salt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public void setHonorAccount(String honorAccount) {
        this.honorAccount = honorAccount;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Fills the lockedData argument, not this instance, from the cursor's current row and returns
     * that same argument, so the cursor must already be positioned on a row. A non-null indexMap
     * lets a caller reading many rows resolve column indexes once; with null each lookup asks the
     * cursor. Fields without a column here, such as id and the origin data and extra info fields,
     * keep whatever the argument already held.
     */
    public LockedData setLockedData(
            LockedData lockedData,
            Cursor cursor,
            boolean includeOriginData,
            Map<String, Integer> indexMap) {
        lockedData.setSalt(getString(cursor, "locked_salt", indexMap));
        lockedData.setUuid(getString(cursor, "locked_uuid", indexMap));
        lockedData.setEncryptedPassword(
                getString(cursor, "locked_encrypt_password", indexMap));
        lockedData.setOriginTitle(getString(cursor, "origin_title", indexMap));
        lockedData.setLockedStatus((getInt(cursor, "locked_status", indexMap)));
        lockedData.setHonorAccount(getString(cursor, "honor_account", indexMap));
        lockedData.setDataType((getInt(cursor, "locked_data_type", indexMap)));
        lockedData.setOriginContent(getString(cursor, "origin_content", indexMap));
        lockedData.setDataUuid(getString(cursor, "data_uuid", indexMap));
        lockedData.setOriginHtml(getString(cursor, "origin_html", indexMap));
        lockedData.setLockedDataVersion(
                (getInt(cursor, "locked_date_version", indexMap)));

        lockedData.setData1(getString(cursor, "locked_data1", indexMap));
        lockedData.setData2(getString(cursor, "locked_data2", indexMap));
        lockedData.setData3(getString(cursor, "locked_data3", indexMap));
        lockedData.setData4(getString(cursor, "locked_data4", indexMap));
        lockedData.setData5(getString(cursor, "locked_data5", indexMap));
        lockedData.setData6(getString(cursor, "locked_data6", indexMap));
        lockedData.setData7(getString(cursor, "locked_data7", indexMap));
        lockedData.setData8(getString(cursor, "locked_data8", indexMap));
        lockedData.setData9(getString(cursor, "locked_data9", indexMap));
        lockedData.setData10(getString(cursor, "locked_data10", indexMap));

        return lockedData;
    }

    public void setLockedDataVersion(int lockedDataVersion) {
        this.lockedDataVersion = lockedDataVersion;
    }

    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setOriginData1(String originData1) {
        this.originData1 = originData1;
    }

    public void setOriginData2(String originData2) {
        this.originData2 = originData2;
    }

    public void setOriginData5(String originData5) {
        this.originData5 = originData5;
    }

    public void setOriginExtraInfo1(String originExtraInfo1) {
        this.originExtraInfo1 = originExtraInfo1;
    }

    public void setOriginExtraInfo2(String originExtraInfo2) {
        this.originExtraInfo2 = originExtraInfo2;
    }

    public void setOriginExtraInfo3(String originExtraInfo3) {
        this.originExtraInfo3 = originExtraInfo3;
    }

    public void setOriginFirstAttachName(String originFirstAttachName) {
        this.originFirstAttachName = originFirstAttachName;
    }

    public void setOriginHtml(String originHtml) {
        this.originHtml = originHtml;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Writes the same columns as parseContentValueFromModel but reuses the caller's ContentValues,
     * creating one only when values is null. A null lockedData is logged and returns the emptied
     * set. Only the arguments are read, never this instance's fields.
     */
    public ContentValues writeLockedDataToContentValue(ContentValues values, LockedData lockedData) {
        if (values == null) {
            values = new ContentValues();
        } else {
            // Clearing drops every earlier entry, including keys a caller added beforehand, so
            // stale columns from a previous record never leak into this write.
            values.clear();
        }

        if (lockedData == null) {
            NotePadLog.info(TAG, " writeLockedDataToContentValue lockedData == null ");
            return values;
        }

        values.put("locked_salt", lockedData.getSalt());
        values.put("locked_uuid", lockedData.getUuid());
        values.put("locked_encrypt_password", lockedData.getEncryptedPassword());
        values.put("origin_title", lockedData.getOriginTitle());
        values.put("locked_status", lockedData.getLockedStatus());
        values.put("honor_account", lockedData.getHonorAccount());
        values.put("locked_data_type", lockedData.getDataType());
        values.put("origin_content", lockedData.getOriginContent());
        values.put("data_uuid", lockedData.getDataUuid());
        values.put("origin_html", lockedData.getOriginHtml());
        values.put("locked_date_version", lockedData.getLockedDataVersion());

        values.put("locked_data1", lockedData.getData1());
        values.put("locked_data2", lockedData.getData2());
        values.put("locked_data3", lockedData.getData3());
        values.put("locked_data4", lockedData.getData4());
        values.put("locked_data5", lockedData.getData5());
        values.put("locked_data6", lockedData.getData6());
        values.put("locked_data7", lockedData.getData7());
        values.put("locked_data8", lockedData.getData8());
        values.put("locked_data9", lockedData.getData9());
        values.put("locked_data10", lockedData.getData10());

        return values;
    }
}
