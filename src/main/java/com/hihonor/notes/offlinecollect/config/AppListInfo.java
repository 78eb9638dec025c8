/*
 * Serializable holder, filled by Gson from one entry of a config JSON array, pairing a package
 * name with the activity names that getActivityListMap turns into map keys.
 */
package com.hihonor.notes.offlinecollect.config;

import java.io.Serializable;
import java.util.List;

public class AppListInfo implements Serializable {
    private List<String> activityList;

    private String packageName;

    public List<String> getActivityList() {
        return this.activityList;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String toString() {
        return "AppListInfo{name='" + this.packageName + ",activity=" + this.activityList + "}";
    }
}
