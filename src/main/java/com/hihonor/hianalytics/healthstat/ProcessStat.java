/*
 * Holds one process statistics record for a package, process and day, carrying a list of
 * per-caller entries that each have an appid, a tag and an initTimes string. One constructor
 * rebuilds a record from stored values including its dataId; the other builds a fresh record from
 * a single call, with exactly one entry. toProcessInfoJson turns the entry list into a JSON array,
 * and both fillJson and toContentValues store that array as a string. Equality prefers dataId when
 * both records have a positive one, and otherwise compares the descriptive fields.
 */
package com.hihonor.hianalytics.healthstat;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessStat extends StatData {
    protected String processName;
    protected String packageName;
    protected String sTimeDay;
    protected List<ProcessInfo> processInfos;

    public ProcessStat(long dataId, String processName, long sTime, String packageName,
        List<ProcessInfo> processInfos, String sTimeDay, String sTimeZone,
        String sdkVersion, String appVersion, long cTime, String reqId,
        int state) {
        // The super call takes neither cTime nor state, so both are assigned here afterwards.
        super(dataId, 0, sTime, sTimeZone, "", sdkVersion, appVersion, reqId);
        this.processName = processName;
        this.packageName = packageName;
        this.sTimeDay = sTimeDay;
        this.cTime = cTime;
        this.state = state;
        this.processInfos = processInfos;
    }

    @Override
    protected void fillJson(JSONObject modelJson) throws JSONException {
        // The id and create time are written as decimal strings, not JSON numbers.
        modelJson.put("haStatDataId", String.valueOf(dataId));
        modelJson.put("haStatCreateTime", String.valueOf(cTime));
        modelJson.put("haStatTimeZone", sTimeZone);
        modelJson.put("_lib_ver", sdkVersion);
        modelJson.put("_app_ver", appVersion);
        modelJson.put("_packageName", packageName);
        modelJson.put("_processName", processName);
        modelJson.put("_sTimeDay", sTimeDay);
        // The entries go in as a JSON-encoded string rather than a nested array, so a reader must
        // parse this value a second time.
        modelJson.put("_processInfo", toProcessInfoJson().toString());
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // Clearing first means a reused ContentValues carries no columns over from an earlier
        // record; dataId is not written as a column.
        values.clear();

        values.put("_sTimeDay", sTimeDay);
        values.put("_cTime", cTime);
        values.put("_sTime", sTime);
        values.put("_sTimeZone", sTimeZone);

        values.put("_sdkVersion", sdkVersion);
        values.put("_appVersion", appVersion);
        values.put("_packageName", packageName);
        values.put("_state", state);
        values.put("_reqId", reqId);
        values.put("_processName", processName);
        values.put("_processInfo", toProcessInfoJson().toString());

        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof ProcessStat) {
            ProcessStat m = (ProcessStat) o;
            // For example, two records with dataId 5 are equal whatever their other fields hold;
            // if either id is 0 or below, the day, package, process, time zone and both versions
            // must all match instead.
            return (dataId > 0 && m.dataId > 0) ? (dataId == m.dataId) : (Objects.equals(sTimeDay,
                m.sTimeDay) && Objects.equals(packageName, m.packageName)
                && Objects.equals(processName, m.processName)
                && Objects.equals(sTimeZone, m.sTimeZone) && Objects.equals(sdkVersion, m.sdkVersion)
                && Objects.equals(appVersion, m.appVersion));
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + (packageName == null ? 0 : packageName.hashCode());
        result = prime * result + (processName == null ? 0 : processName.hashCode());
        result = prime * result + (int) (cTime ^ (cTime >>> 32));
        result = prime * result + (sTimeZone == null ? 0 : sTimeZone.hashCode());
        result = prime * result + (sTimeDay == null ? 0 : sTimeDay.hashCode());
        result = prime * result + (sdkVersion == null ? 0 : sdkVersion.hashCode());
        result = prime * result + (appVersion == null ? 0 : appVersion.hashCode());
        return result;
    }

    public final JSONArray toProcessInfoJson() {
        JSONArray processInfoJsonArray = new JSONArray();
        try {
            // A null list gives an empty array, which serializes as "[]".
            if (processInfos != null) {
                for (ProcessInfo processInfo : processInfos) {
                    JSONObject processInfoJson = new JSONObject();
                    processInfoJson.put("appid", processInfo.getAppid());
                    processInfoJson.put("tag", processInfo.getTag());
                    processInfoJson.put("initTimes", processInfo.getInitTimes());
                    // Each entry becomes an object with the keys appid, tag and initTimes.
                    processInfoJsonArray.put(processInfoJson);
                }
            }
        } catch (Exception ignored) {
        }
        return processInfoJsonArray;
    }

    /**
     * 进程统计信息
     */
    public static final class ProcessInfo {

        private String appid;
        private String tag;
        /**
         * Records made by the call-based constructor hold "callTime-state" here.
         */
        private String initTimes;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * Both appid and tag must match, and a null matches only null.
         */
        public boolean matches(String appid, String tag) {
            return Objects.equals(this.appid, appid) && Objects.equals(this.tag, tag);
        }

        public String getInitTimes() {
            return initTimes;
        }

        public void setInitTimes(String initTimes) {
            this.initTimes = initTimes;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public ProcessStat(String processName, String packageName, String sTimeDay,
        String sTimeZone, String sdkVersion, String appVersion, long callTime, String appId,
        String ownerTag, int state) {
        // callTime goes to the base constructor and is also reused in the single entry's
        // initTimes.
        super(sTimeZone, sdkVersion, appVersion, callTime);
        this.processName = processName;
        this.packageName = packageName;
        this.sTimeDay = sTimeDay;
        this.processInfos = new ArrayList<>();
        ProcessInfo info = new ProcessInfo();
        info.setAppid(appId);
        info.setTag(ownerTag);
        // For example, callTime 1700000000000 with state 1 gives "1700000000000-1".
        info.setInitTimes(callTime + "-" + state);
        this.processInfos.add(info);
    }

    public List<ProcessInfo> getProcessInfos() {
        // This returns the live list, so entries a caller adds or changes show up in later JSON
        // and ContentValues output.
        return processInfos;
    }

    public String getSTimeDay() {
        return sTimeDay;
    }
}
