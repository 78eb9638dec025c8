/*
 * Serves read-only query results to other processes from two URI paths on an authority built from
 * the host package name. onCreate gets the query implementation by reflection and registers both
 * paths. query sends a matched URI to one of two builders, and each builder asks that
 * implementation for its list and flattens it into a string MatrixCursor whose columns come from
 * RegisterInfo.
 */
package com.hihonor.dataupdate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.hihonor.dataupdate.param.RegisterInfo;
import com.hihonor.dataupdate.utils.ReflectUtil;

import java.util.List;

/**
 * 通过contentProvider实现的查询接口，内部打印关键的info/error日志
 */
public final class DataUpdateProvider extends ContentProvider {
    private static final int MATCH_PARA_CODE = 1;

    private static final int MATH_RES_CODE = 2;

    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private QueryUpdateParamInterface mCallback;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        // The data source is found by reflection. When none is found, onCreate returns false
        // before any path is registered, and any later query returns null.
        mCallback = ReflectUtil.getQueryImpl();

        if (mCallback == null) {
            return false;
        }

        mUriMatcher.addURI(getContext().getApplicationInfo().packageName + ".dataupdate.provider",
            "paraProvider", MATCH_PARA_CODE);
        mUriMatcher.addURI(getContext().getApplicationInfo().packageName + ".dataupdate.provider",
            "resProvider", MATH_RES_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }

        if (mCallback == null) {
            return null;
        }
        Log.i("DataUpdateApi", "query uri =" + uri);
        switch (mUriMatcher.match(uri)) {
            case MATCH_PARA_CODE: {
                return getParaCodeData();
            }
            case MATH_RES_CODE: {
                return getResCodeData();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Writes and MIME lookup are not supported: they return null or 0 and touch no data.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Checks by reflection for the HwCfgFilePolicy class and its
     * getHighestPriorityVersionAndPath(String) method, without calling it. Any caught failure
     * makes the parameter query return null rather than an empty cursor.
     */
    private boolean isSupportCloudPara() {
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy");
            clazz.getMethod("getHighestPriorityVersionAndPath", String.class);
        } catch (ClassNotFoundException | NoClassDefFoundError | NoSuchMethodException | IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    private MatrixCursor getParaCodeData() {
        if (!isSupportCloudPara()) {
            return null;
        }

        // Rows are positional, so the seven values added below must stay in the order of the
        // RegisterInfo.ParaRegister keys.
        MatrixCursor paraCursor = new MatrixCursor(RegisterInfo.getRegisterKey(RegisterInfo.ParaRegister.class));
        List<CfgParam> cfgParamList = mCallback.getCfgParam(getContext());
        // A null or empty list still gives a cursor with its columns and zero rows.
        if (cfgParamList == null || cfgParamList.isEmpty()) {
            return paraCursor;
        }

        for (CfgParam cfgParam : cfgParamList) {
            if (cfgParam == null) {
                continue;
            }
            // One CfgParam can add up to two rows: a self-defined row when its type is non-empty,
            // and a system row when its system cfgDir is non-empty.
            String type = cfgParam.getSelfDefineConfig().getType();
            if (type != null && !"".equals(type)) {
                paraCursor.addRow(new String[]{type, cfgParam.getSelfDefineConfig().getSubType(),
                        cfgParam.getSelfDefineConfig().getCfgDir(),
                        cfgParam.getSelfDefineConfig().getVersion(),
                        cfgParam.getSelfDefineConfig().getCompatibleVersion(),
                        cfgParam.getSelfDefineConfig().getNeedRestart(),
                        cfgParam.getSelfDefineConfig().getInstallLocation()});
            }

            String cfgDir = cfgParam.getSystemConfig().getCfgDir();
            if (cfgDir != null && !"".equals(cfgDir)) {
                // System rows leave type, subType, version and compatibleVersion as empty strings,
                // so readers can tell them apart by the empty type.
                paraCursor.addRow(new String[]{"", "", cfgDir, "", "", cfgParam.getSystemConfig()
                        .getNeedRestart(), cfgParam.getSystemConfig().getInstallLocation()});
            }
        }
        return paraCursor;
    }

    private MatrixCursor getResCodeData() {
        String[] columnNames = RegisterInfo.getRegisterKey(RegisterInfo.ResRegister.class);
        MatrixCursor resCursor = new MatrixCursor(columnNames);
        List<ResParam> resParamList = mCallback.getResParam(getContext());
        if (resParamList == null || resParamList.isEmpty()) {
            return resCursor;
        }
        for (ResParam resParam : resParamList) {
            if (resParam == null) {
                continue;
            }
            // Non-string fields become text with String.valueOf, e.g. a period of 30 becomes "30"
            // and isVendor true becomes "true".
            String[] value = new String[]{resParam.getType(), resParam.getBranch(),
                    resParam.getPresetDir(), resParam.getCurrentVersion(),
                    resParam.getApkPackageName(), resParam.getApkVersionCode(),
                    String.valueOf(resParam.getPeriod()),
                    String.valueOf(resParam.getInstallTimeout()), resParam.getCompatibleVersion(),
                    resParam.getTargetVersion(), resParam.getUpdateAction(),
                    String.valueOf(resParam.isVendor()), String.valueOf(resParam.isDelete())};
            // The mismatch is only logged. MatrixCursor.addRow itself throws
            // IllegalArgumentException when the array length differs from the column count.
            if (columnNames.length != value.length) {
                Log.e("DataUpdateApi", "value length not equal path data length");
            }
            resCursor.addRow(value);
        }
        return resCursor;
    }
}
