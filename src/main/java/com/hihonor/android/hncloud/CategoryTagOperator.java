/*
 * Reads and writes categoryTag rows, each holding the sync sequence number, sync time and sign for
 * one app and data category. queryCategoryTags selects the rows for an app and category through
 * the inherited queryList. mapCursor, overriding the base class, turns a row into a CategoryTag.
 * replaceCategoryTag writes one tag with a REPLACE statement through executeBatch.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.CategoryTag;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;

public final class CategoryTagOperator extends BaseOperator {

    public CategoryTagOperator(Context context) {
        super(context);
    }

    public ArrayList<CategoryTag> queryCategoryTags(String appName, String category) {
        String sql = "SELECT appName, dataCategory, syncSn, syncTime, sign FROM categoryTag"
            + " WHERE appName = ? and dataCategory = ? ";
        String[] iargs = {appName, category};
        return queryList(sql, iargs);
    }

    @Override
    public final Object mapCursor(Cursor cursor) {
        CategoryTag data = new CategoryTag();
        data.setAppName(cursor.getString(0));
        data.setCategoryName(cursor.getString(1));
        data.setSyncSn(cursor.getInt(2));
        data.setSyncTime(cursor.getLong(3));
        if (cursor.getColumnCount() == 5) {
            data.setSign(cursor.getString(4));
        }
        return data;
    }

    /**
     * REPLACE INTO makes SQLite overwrite an existing row that clashes on a unique key instead of
     * failing; the table schema decides which columns form that key.
     */
    public void replaceCategoryTag(CategoryTag data) {
        LogUtil.d("CategoryTagOperator", "replaceData begin");
        ArrayList<String[]> argsList = new ArrayList<>();
        String[] values = new String[5];
        values[0] = data.getAppName();
        values[1] = data.getCategoryName();
        // Numbers are bound as strings because the arguments are String arrays.
        values[2] = data.getSyncSn() + "";
        values[3] = data.getSyncTime() + "";
        // A null or empty sign is stored as an empty string.
        if (TextUtils.isEmpty(data.getSign())) {
            values[4] = "";
        } else {
            values[4] = data.getSign();
        }
        argsList.add(values);
        String insertSql = "REPLACE INTO categoryTag"
            + "(appName, dataCategory ,syncSn, syncTime, sign) VALUES(?, ?, ?, ?, ?)";
        executeBatch(insertSql, argsList);
    }
}
