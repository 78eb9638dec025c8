package com.hihonor.notepad.folder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;

import java.util.Optional;

import app.cloud.convert.DatabaseHelper;

/**
 * 便签文件夹数据表访问接口
 */
public class FolderDataHelper {
    /**
     * Length of a millisecond epoch timestamp in decimal digits, e.g. 1700000000000 has 13 digits.
     */
    private static final int MILLSECOND_LEN = 13;

    /**
     * 无效结果
     */
    private static final long RET_INVALID = -1;
    private SQLiteDatabase mSqLiteDatabase;
    private static final String TAG = "FolderDataHelper";

    public FolderDataHelper(Context context) {
        NotePadLog.info(TAG, "FolderDataHelper constructor");

        this.mSqLiteDatabase =
            DatabaseHelper.getInstanceFor(context).getWritableDatabase();
    }

    /**
     * Rejects a null entity or an empty name. It fills in a missing uuid, and replaces the
     * timestamp with the current time when it is not 13 digits, which covers 0 and negative
     * values. It changes the entity in place.
     */
    private boolean checkParameter(FolderCategoryEntity entity) {
        if (entity == null) {
            NotePadLog.error(TAG, "checkParameter parameter invalid");
            return false;
        }

        if (TextUtils.isEmpty(entity.getName())) {
            NotePadLog.error(TAG, "create folder name invalid");
            return false;
        }

        if (TextUtils.isEmpty(entity.getUuid())) {
            NotePadLog.warn(TAG, "folder uuid is empty, now create it");
            entity.setUuid(NotesUtils.generateNoteUuid());
        }

        String timeStamp = String.valueOf(entity.getLastModified());
        // A negative value contains "-", so isDigitsOnly fails for it.
        if (!TextUtils.isDigitsOnly(timeStamp) || timeStamp.length() != MILLSECOND_LEN) {
            NotePadLog.warn(TAG, "folder timeStamp: " + timeStamp + ", invalid, now create it");
            entity.setLastModified(System.currentTimeMillis());
        }

        return true;
    }

    /**
     * 新建文件夹
     * @param entity 文件夹实体
     */
    public long createNewFolder(FolderCategoryEntity entity) {
        if (checkParameter(entity) == false) {
            NotePadLog.error(TAG, "createNewFolder parameter invalid");
            return RET_INVALID;
        }

        String[] selectionArgs = new String[]{entity.getUuid()};
        // Any cursor returned here is treated as a duplicate uuid. This depends on queryFolder
        // returning an empty Optional when no rows match.
        Optional<Cursor> cursorOptional =
            queryFolder(null, FolderCategoryTable.COLUMN_NAME_FOLDER_UUID + " = ?", selectionArgs,
                null);
        // 如果查询到已经有相同uuid的文件夹，返回失败
        if (cursorOptional.isPresent()) {
            NotePadLog.error(TAG, "createNewFolder has same folder uuid, not support create");
            IoUtils2.closeQuietly(cursorOptional.get());
            return RET_INVALID;
        }
        ContentValues contentValues = entity.toContentValues();
        // The uuid check and this insert are not atomic. Two calls running at once can both pass
        // the check.
        return insert(FolderCategoryTable.FOLDER_CATEGORY_TABLE_NAME, null, contentValues);
    }

    /**
     * 从指定数据表删除符合条件的文件夹。
     * @param tableName 数据表名称
     * @param whereClause 条件
     * @param whereArgs 条件参数
     * @return 删除结果
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return FolderManager.getInstance().delete(this.mSqLiteDatabase, tableName, whereClause,
            whereArgs);
    }


    /**
     * 删除符合条件的文件夹
     * @param whereClause 条件
     * @param whereArgs 条件参数
     * @return 删除结果
     */
    public int deleteFolder(String whereClause, String[] whereArgs) {
        return delete(FolderCategoryTable.FOLDER_CATEGORY_TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 插入新内容
     * @param tableName 数据表名称
     * @param nullColumnHack 空数据替换
     * @param contentValues 数据内容
     * @return 插入结果
     */
    public long insert(String tableName, String nullColumnHack, ContentValues contentValues) {
        return FolderManager.getInstance().insert(this.mSqLiteDatabase, tableName, nullColumnHack,
            contentValues);
    }

    /**
     * 查询内容
     * @param tableName 数据表名称
     * @param columns 要查询的属性
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @param orderBy 排序
     * @return 查询结果
     */
    public Optional<Cursor> query(String tableName, String[] columns, String selection,
                                  String[] selectionArgs, String orderBy) {
        return FolderManager.getInstance().query(this.mSqLiteDatabase, tableName, columns,
            selection, selectionArgs, orderBy);
    }

    /**
     * 查询符合条件的文件夹。
     * @param columns 要查询的属性
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @param orderBy 排序
     * @return 查询结果
     */
    public Optional<Cursor> queryFolder(String[] columns, String selection, String[] selectionArgs,
                                        String orderBy) {
        return query(FolderCategoryTable.FOLDER_CATEGORY_TABLE_NAME, columns, selection,
            selectionArgs, orderBy);
    }

    /**
     * 查询符合条件的记录，不限制条数
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 查询结果
     */
    public Optional<Cursor> queryForExchangeMove(String selection, String[] selectionArgs) {
        return FolderManager.getInstance().queryWithNoLimit(this.mSqLiteDatabase, selection,
            selectionArgs);
    }

    /**
     * 更新内容
     * @param tableName 数据表
     * @param values 更新内容
     * @param whereClause 更新条件
     * @param whereArgs 更新参数
     * @return 更新结果
     */
    public int update(String tableName, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return FolderManager.getInstance().update(this.mSqLiteDatabase, tableName, values,
            whereClause, whereArgs);
    }

    /**
     * 更新文件夹内容
     * @param values 更新内容
     * @param whereClause 更新条件
     * @param whereArgs 更新参数
     * @return 更新结果
     */
    public int updateFolder(ContentValues values, String whereClause, String[] whereArgs) {
        return update(FolderCategoryTable.FOLDER_CATEGORY_TABLE_NAME, values, whereClause,
            whereArgs);
    }

}
