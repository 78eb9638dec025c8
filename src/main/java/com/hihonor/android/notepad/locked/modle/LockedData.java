/*
 * Holds one locked record (uuid, salt, encrypted password, original title, content and HTML,
 * account, type, version and ten data columns) and moves it between three forms: a Cursor row,
 * ContentValues for writing, and a JSON string through Gson. Reading goes setLockedData to
 * getString or getInt to getColIndex, which resolves each column from an optional name-to-index
 * cache or from the cursor, giving "" or -1 for absent columns. Writing goes through
 * parseContentValueFromModel or writeLockedDataToContentValue, which put the same 21 columns, so a
 * column added to one must be added to the other and to setLockedData.
 */
package com.hihonor.android.notepad.locked.modle;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class LockedData extends BaseLockData {
    /**
     * Public type code 0; getDataTypeNote exposes the same value through a static method.
     */
    public static final int DATA_TYPE_NOTE = 0;

    public static final int DATA_TYPE_TASK = 1;

    /**
     * Log tag for the JSON error logs and the null-input info log below.
     */
    private static final String TAG = "LockedData";

    /**
     * id
     */
    private long id;

    /**
     * 笔记uuid标识
     */
    private String uuid;

    /**
     * 盐值
     */
    private String salt;

    /**
     * 加密密码
     */
    private String encryptedPassword;

    /**
     * 初始标题
     */
    private String originTitle;

    /**
     * 初始内容
     */
    private String originContent;

    /**
     * 锁状态
     */
    private int lockedStatus;

    /**
     * 账户
     */
    private String honorAccount;

    /**
     * 数据类型
     */
    private int dataType;

    /**
     * 数据对应的uuid
     */
    private String dataUuid;

    /**
     * 数据版本号
     */
    private int lockedDataVersion;

    /**
     * 唯一id
     */
    private String originData1;

    /**
     * 密码状态
     */
    private String originData2;

    /**
     * 时间戳
     */
    private String originData5;

    /**
     * html格式
     */
    private String originHtml;

    /**
     * 备份字段
     */
    private String originExtraInfo1;

    /**
     * 备份字段
     */
    private String originExtraInfo2;

    /**
     * 备份字段
     */
    private String originExtraInfo3;

    /**
     * 文件名
     * */
    private String originFirstAttachName;

    /**
     * 根据列名获取该列在表中的序号
     * 如果给定的列不在表中，返回-1
     *
     * @param cursor 从数据库中获取到的游标，表示数据库中的一张表
     * @param column 列名
     * @param cache  表的各个列在数据库表中的位置
     * @return 列序号，不存在时为-1
     */
    private static int getColIndex(Cursor cursor, String column,
                                   Map<String, Integer> cache) {
        // With a cache, the cursor is never consulted: a column missing from the map gives -1 even
        // if the cursor has it, so the map must cover every column that is read. Without a cache,
        // the cursor's own lookup is used, which also gives -1 when the column is absent. Example:
        // cache {locked_salt=3} resolves locked_salt to 3 and origin_html to -1.
        int index;
        if (cache == null) {
            index = cursor.getColumnIndex(column);
        } else {
            Integer tmp = cache.get(column);
            if (tmp == null) {
                index = -1;
            } else {
                index = (int) tmp;
            }
        }
        return index;
    }

    /**
     * 根据列名从数据库中读取int信息
     *
     * @param cursor 从数据库中获取到的游标，表示数据库中的一张表
     * @param column 列名
     * @param cache  表的各个列在数据库表中的位置
     * @return 从指定的位置读取到的int数据，列不存在时为-1
     */
    private static int getInt(Cursor cursor, String column,
                              Map<String, Integer> cache) {
        // A missing column reads as -1, which callers cannot tell apart from a stored -1;
        // setLockedData therefore gets -1 for lockedStatus, dataType or version when their column
        // is absent.
        int ret;
        int index = getColIndex(cursor, column, cache);
        if (index >= 0) {
            ret = cursor.getInt(index);
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 根据列名从数据库中读取long信息
     *
     * @param cursor 从数据库中获取到的游标，表示数据库中的一张表
     * @param column 列名
     * @param cache  表的各个列在数据库表中的位置
     * @return 从指定的列中读取到的数据，列不存在时为-1
     */
    private static long getLong(Cursor cursor, String column,
                                Map<String, Integer> cache) {
        // Same -1 fallback as getInt, read as a 64-bit value.
        long ret;
        int index = getColIndex(cursor, column, cache);
        if (index >= 0) {
            ret = cursor.getLong(index);
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 根据列名从数据库中读取string信息
     *
     * @param cursor 从数据库中获取到的游标，表示数据库中的一张表
     * @param column 列名
     *               cursor.getString(-1) 会crash
     * @param cache  表的各个列在数据库表中的位置
     * @return 从指定的列读取到的string数据，列不存在时为空字符串
     */
    private static String getString(Cursor cursor, String column,
                                    Map<String, Integer> cache) {
        // The "" default survives only when the index is negative; for a present column the result
        // is whatever the cursor returns for that cell.
        String ret = "";
        int index = getColIndex(cursor, column, cache);
        if (index >= 0) {
            ret = cursor.getString(index);
        }
        return ret;
    }

    /**
     * 将 json字串 转换为 LockedData
     *
     * @param json json字串
     * @return 对象
     */
    public static LockedData json2LockedData(String json) {
        // The empty object is created first so it serves as the result both for empty input and
        // for a parse failure.
        LockedData result = new LockedData();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        Gson gson = new GsonBuilder().create();

        try {
            // Gson fills fields by name through reflection, including fields declared in the base
            // class; on JsonSyntaxException the assignment never happens and the empty object from
            // above is returned.
            result = gson.fromJson(json, LockedData.class);
        } catch (JsonSyntaxException e) {
            AppLogger.e(TAG, " json2LockedData JsonSyntaxException ");
        }
        return result;
    }

    /**
     * 将LockedData 转换为 Json
     *
     * @param lockedData 加密数据
     * @return json文本
     */
    public static String lockData2Json(LockedData lockedData) {
        // Null input returns "" at once, so callers get the empty string both for null and for the
        // caught exception.
        String result = "";
        if (lockedData == null) {
            return result;
        }
        Gson gson = new GsonBuilder().create();

        try {
            // Every non-static, non-transient field goes into the JSON, including id, originData1,
            // originData2, originData5, the three extra-info fields and originFirstAttachName,
            // which neither ContentValues method writes; in this class only the JSON form carries
            // them.
            result = gson.toJson(lockedData);
        } catch (JsonSyntaxException e) {
            AppLogger.e(TAG, " lockData2Json JsonSyntaxException ");
        }

        return result;
    }

    /**
     * 加密数据转换成contentValues 保存
     *
     * @param lockedData 数据实体
     * @return 保存数据库的值
     */
    public static ContentValues parseContentValueFromModel(LockedData lockedData) {
        // Null input returns an empty ContentValues rather than null.
        ContentValues cv = new ContentValues();
        if (lockedData == null) {
            return cv;
        }
        // Maps fields to column names; id is left out. The column list must stay in step with
        // writeLockedDataToContentValue and setLockedData.
        cv.put("locked_uuid", lockedData.getUuid());
        cv.put("locked_data_type", lockedData.getDataType());
        cv.put("locked_status", lockedData.getLockedStatus());
        cv.put("locked_salt", lockedData.getSalt());
        cv.put("locked_encrypt_password",
                lockedData.getEncryptedPassword());
        cv.put("origin_title", lockedData.getOriginTitle());

        cv.put("origin_content", lockedData.getOriginContent());

        cv.put("origin_html",
                lockedData.getOriginHtml());
        cv.put("data_uuid", lockedData.getDataUuid());
        cv.put("honor_account", lockedData.getHonorAccount());
        // The column is spelled locked_date_version here, in writeLockedDataToContentValue and in
        // setLockedData; all three must keep the same spelling or the version is lost on the round
        // trip.
        cv.put("locked_date_version",
                lockedData.getLockedDataVersion());
        // locked_data1 to locked_data10 come from the ten getters inherited from the base class.
        cv.put("locked_data1", lockedData.getData1());
        cv.put("locked_data2", lockedData.getData2());
        cv.put("locked_data3", lockedData.getData3());
        cv.put("locked_data4", lockedData.getData4());
        cv.put("locked_data5", lockedData.getData5());
        cv.put("locked_data6", lockedData.getData6());
        cv.put("locked_data7", lockedData.getData7());
        cv.put("locked_data8", lockedData.getData8());
        cv.put("locked_data9", lockedData.getData9());
        cv.put("locked_data10", lockedData.getData10());
        return cv;
    }

    /**
     * 获取 数据类型
     *
     * @return 数据类型
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * 获取 数据对应的uuid
     *
     * @return 数据uuid
     */
    public String getDataUuid() {
        return dataUuid;
    }

    /**
     * 获取 密码
     *
     * @return 密码
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * 获取 账号
     *
     * @return 账号
     */
    public String getHonorAccount() {
        return honorAccount;
    }

    /**
     * 获取 ID
     *
     * @return ID
     */
    public long getId() {
        // setLockedData does not read id from the cursor, so only setId or the JSON conversion
        // fills it.
        return id;
    }

    /**
     * 获取 locked版本号
     *
     * @return locked版本号
     */
    public int getLockedDataVersion() {
        return lockedDataVersion;
    }

    /**
     * 获取 加锁状态
     *
     * @return 加锁状态
     */
    public int getLockedStatus() {
        return lockedStatus;
    }

    /**
     * 获取 内容
     *
     * @return 内容
     */
    public String getOriginContent() {
        return originContent;
    }

    /**
     * 获取 UniqueId
     *
     * @return UniqueId
     */
    public String getOriginData1() {
        return originData1;
    }

    /**
     * 获取 密码状态
     *
     * @return 密码状态
     */
    public String getOriginData2() {
        return originData2;
    }

    /**
     * 获取 时间戳
     *
     * @return 时间戳
     */
    public String getOriginData5() {
        return originData5;
    }

    /**
     * 获取 预留字段
     *
     * @return 预留字段1
     */
    public String getOriginExtraInfo1() {
        return originExtraInfo1;
    }

    /**
     * 获取 预留字段
     *
     * @return 预留字段2
     */
    public String getOriginExtraInfo2() {
        return originExtraInfo2;
    }

    /**
     * 获取 预留字段
     *
     * @return 预留字段3
     */
    public String getOriginExtraInfo3() {
        return originExtraInfo3;
    }

    /**
     * 获取 文件名
     *
     * @return 文件名
     */
    public String getOriginFirstAttachName() {
        return originFirstAttachName;
    }

    /**
     * 获取 Html内容
     *
     * @return Html内容
     */
    public String getOriginHtml() {
        return originHtml;
    }

    /**
     * 获取 标题
     *
     * @return 标题
     */
    public String getOriginTitle() {
        return originTitle;
    }

    /**
     * 获取 盐值
     *
     * @return 盐值
     */
    public String getSalt() {
        return salt;
    }

    /**
     * 获取 笔记uuid
     *
     * @return 笔记uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 设置 数据类型
     *
     * @param dataType 数据类型
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * 设置 数据对应的uuid
     *
     * @param dataUuid 数据uuid
     */
    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    /**
     * 设置 密码
     *
     * @param encryptedPassword 密码
     */
    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    /**
     * 设置 账号
     *
     * @param honorAccount 账号
     */
    public void setHonorAccount(String honorAccount) {
        this.honorAccount = honorAccount;
    }

    /**
     * 设置 ID
     *
     * @param id ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 根据列名从数据库中读取LockedData
     *
     * @param model   LockedData
     * @param cursor  Cursor
     * @param isJoin  未使用
     * @param colName Map<String, Integer>
     * @return LockedData
     */
    public LockedData setLockedData(LockedData model, Cursor cursor,
                                    boolean isJoin, final Map<String, Integer> colName) {
        // Fills and returns the model argument, not this instance, so it can be called on any
        // LockedData. The cursor must already sit on a row; this method does not move it. Absent
        // columns give "" for strings and -1 for ints, e.g. a cursor without locked_status leaves
        // lockedStatus at -1. The origin extra fields are not read.
        model.setSalt(getString(cursor, "locked_salt", colName));
        model.setUuid(getString(cursor, "locked_uuid", colName));
        model.setEncryptedPassword(
                getString(cursor, "locked_encrypt_password", colName));
        model.setOriginTitle(
                getString(cursor, "origin_title", colName));

        model.setLockedStatus(getInt(cursor, "locked_status", colName));
        model.setHonorAccount(
                getString(cursor, "honor_account", colName));

        model.setDataType(getInt(cursor, "locked_data_type", colName));

        model.setOriginContent(
                getString(cursor, "origin_content", colName));
        model.setDataUuid(getString(cursor, "data_uuid", colName));

        model.setOriginHtml(getString(cursor,
                "origin_html", colName));

        model.setLockedDataVersion(getInt(cursor, "locked_date_version",
                colName));

        model.setData1(getString(cursor, "locked_data1", colName));
        model.setData2(getString(cursor, "locked_data2", colName));
        model.setData3(getString(cursor, "locked_data3", colName));
        model.setData4(getString(cursor, "locked_data4", colName));
        model.setData5(getString(cursor, "locked_data5", colName));
        model.setData6(getString(cursor, "locked_data6", colName));
        model.setData7(getString(cursor, "locked_data7", colName));
        model.setData8(getString(cursor, "locked_data8", colName));
        model.setData9(getString(cursor, "locked_data9", colName));
        model.setData10(getString(cursor, "locked_data10", colName));
        return model;
    }

    /**
     * 设置 LockedData 版本号
     *
     * @param dataVersion dataVersion
     */
    public void setLockedDataVersion(int dataVersion) {
        this.lockedDataVersion = dataVersion;
    }

    /**
     * 设置 加锁状态
     *
     * @param lockedStatus 锁状态
     */
    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    /**
     * 设置 初始内容
     *
     * @param originContent 初始内容
     */
    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    /**
     * 设置 UniqueId
     *
     * @param originData1 UniqueId
     */
    public void setOriginData1(String originData1) {
        this.originData1 = originData1;
    }

    /**
     * 设置 密码状态
     *
     * @param originData2 密码状态
     */
    public void setOriginData2(String originData2) {
        this.originData2 = originData2;
    }

    /**
     * 设置 时间戳
     *
     * @param originData5 时间戳
     */
    public void setOriginData5(String originData5) {
        this.originData5 = originData5;
    }

    /**
     * 设置 预留字段
     *
     * @param originExtraInfo1 预留字段1
     */
    public void setOriginExtraInfo1(String originExtraInfo1) {
        this.originExtraInfo1 = originExtraInfo1;
    }

    /**
     * 设置 预留字段
     *
     * @param originExtraInfo2 预留字段2
     */
    public void setOriginExtraInfo2(String originExtraInfo2) {
        this.originExtraInfo2 = originExtraInfo2;
    }

    /**
     * 设置 预留字段
     *
     * @param originExtraInfo3 预留字段3
     */
    public void setOriginExtraInfo3(String originExtraInfo3) {
        this.originExtraInfo3 = originExtraInfo3;
    }

    /**
     * 设置 文件名
     *
     * @param originFirstAttachName 文件名
     */
    public void setOriginFirstAttachName(String originFirstAttachName) {
        this.originFirstAttachName = originFirstAttachName;
    }

    /**
     * 设置 Html(富文本)内容
     *
     * @param originHtml 初始内容
     */
    public void setOriginHtml(String originHtml) {
        this.originHtml = originHtml;
    }

    /**
     * 设置 初始标题
     *
     * @param originTitle 初始标题
     */
    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    /**
     * 设置 盐值
     *
     * @param salt 盐值
     */
    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * 设置 笔记uuid
     *
     * @param uuid 笔记uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 将加密数据写入ContentValues
     *
     * @param cv         contentValues
     * @param lockedData lockedData
     * @return ContentValues
     */
    public ContentValues writeLockedDataToContentValue(ContentValues cv,
                                                       LockedData lockedData) {
        // A passed-in ContentValues is cleared first so keys from an earlier use do not leak into
        // this write; a null one is replaced by a new instance, so callers must use the returned
        // object.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // Writes the same 21 columns as parseContentValueFromModel in a different order; a null
        // lockedData leaves cv empty and only logs.
        if (lockedData != null) {
            cv.put("locked_salt", lockedData.getSalt());
            cv.put("locked_uuid", lockedData.getUuid());
            cv.put("locked_encrypt_password",
                    lockedData.getEncryptedPassword());
            cv.put("origin_title", lockedData.getOriginTitle());
            cv.put("locked_status", lockedData.getLockedStatus());

            cv.put("honor_account", lockedData.getHonorAccount());
            cv.put("locked_data_type", lockedData.getDataType());
            cv.put("origin_content", lockedData.getOriginContent());
            cv.put("data_uuid", lockedData.getDataUuid());
            cv.put("origin_html", lockedData.getOriginHtml());

            cv.put("locked_date_version", lockedData.getLockedDataVersion());
            cv.put("locked_data1", lockedData.getData1());
            cv.put("locked_data2", lockedData.getData2());
            cv.put("locked_data3", lockedData.getData3());
            cv.put("locked_data4", lockedData.getData4());
            cv.put("locked_data5", lockedData.getData5());
            cv.put("locked_data6", lockedData.getData6());
            cv.put("locked_data7", lockedData.getData7());
            cv.put("locked_data8", lockedData.getData8());
            cv.put("locked_data9", lockedData.getData9());
            cv.put("locked_data10", lockedData.getData10());
        } else {
            AppLogger.i(TAG, " writeLockedDataToContentValue lockedData == null ");
        }
        return cv;
    }

    /**
     * 获取 笔记数据类型
     *
     * @return 笔记数据类型
     */
    public static int getDataTypeNote() {
        return DATA_TYPE_NOTE;
    }
}
