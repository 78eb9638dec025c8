/* Stand-in for the device's data-update SDK DataUpdateApi (outside code, not served): asks the device's update service
 * for newer resource packages and where installed ones lie. The update service (a remote server) is not rebuilt: no
 * newer version is ever offered, change logs are absent, and download and install report failure through the callers'
 * callbacks. Installed packages would lie under the app's files, in dataupdate/<type>/<branch>. */
package com.hihonor.dataupdate;

import android.content.Context;

import com.hihonor.dataupdate.callback.DownloadCallback;
import com.hihonor.dataupdate.callback.GetChangeLogCallback;
import com.hihonor.dataupdate.callback.InstallCallback;
import com.hihonor.dataupdate.callback.SearchNewVersionCallback;
import com.hihonor.dataupdate.provider.ResRequestParam;

import java.io.File;

public final class DataUpdateApi {
    /** Status code of a call the absent update service could not serve. */
    public static final int STATUS_SERVICE_UNAVAILABLE = -1;

    private static volatile DataUpdateApi instance;

    private final Context context;

    private DataUpdateApi(Context context) {
        this.context = context;
    }

    public static DataUpdateApi getInstance(Context context) {
        if (instance == null) {
            synchronized (DataUpdateApi.class) {
                if (instance == null) {
                    instance = new DataUpdateApi(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void searchNewVersion(ResRequestParam param, SearchNewVersionCallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void getChangeLog(String versionId, GetChangeLogCallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void downloadNewVersion(String versionId, boolean isForce, DownloadCallback callback) {
        if (callback != null) {
            callback.downloadResult(false, STATUS_SERVICE_UNAVAILABLE, "update service not available");
        }
    }

    public void installNewVersion(String versionId, InstallCallback callback) {
        if (callback != null) {
            callback.installResult(false, null, STATUS_SERVICE_UNAVAILABLE, "update service not available");
        }
    }

    /** The directory where the installed package of {@code type} and {@code branch} lies (it may not exist). */
    public String getUpdateResPath(String type, String branch) {
        if (context == null) {
            return "";
        }
        return new File(new File(new File(context.getFilesDir(), "dataupdate"), String.valueOf(type)),
                String.valueOf(branch)).getPath();
    }
}
