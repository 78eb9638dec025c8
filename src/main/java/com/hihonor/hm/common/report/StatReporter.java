/*
 * Collects count and sum rows per event, merges them into a local database per day and reports
 * rows from other days through an analytics instance. StatBuilder.submit posts two tasks to
 * ReportExecutor's single thread: updateToDatabase merges the batch into today's stored rows, then
 * queryAndSubmit reads this event's rows dated other than today, turns them into one event per
 * date with buildEvents, sends them and deletes them. Since both tasks share that thread, the
 * write finishes before the query, and today's rows wait for a later day.
 */
package com.hihonor.hm.common.report;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.R;
import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import report.db.dao.StatInfoDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计数据上报的抽象类，通过builder采集数据，聚合后批量上报
 */
public abstract class StatReporter {
    private static final String TAG = "StatReporter";

    /**
     * 按日期聚合数据，每个日期组装成一条data上报
     * Map<日期， 数据>
     *
     * @param eventId 上报event_id
     * @param stats 待上报数据
     */
    protected List<ReportEvent> buildEvents(final String eventId, final List<StatInfo> stats) {
        // Builds one JSON object per distinct date string. Example: for day D, (dimension "a", obj
        // "x", SUM, 3) and (no dimension, obj "y", 5) give one event whose params hold only
        // "data", the string form of
        // {"date":D,"a":[{"statObj":"x","statMethod":"SUM","statValue":3}],"y":5}; key order
        // inside the JSON is not fixed.
        List<ReportEvent> events = new ArrayList<>();
        try {
            JSONObject root = new JSONObject();
            for (StatInfo stat : stats) {
                try {
                    final String date = stat.getDateStr();
                    JSONObject obj = root.optJSONObject(date);
                    if (obj == null) {
                        obj = new JSONObject();
                        root.put(date, obj);
                        obj.put("date", date);
                    }
                    // Rows with a dimension are listed under it and keep their method; rows
                    // without one are stored flat as statObj to value, so a later row with the
                    // same statObj on that date replaces the earlier one.
                    if (stat.dimension != null) {
                        JSONArray array = obj.optJSONArray(stat.dimension);
                        if (array == null) {
                            array = new JSONArray();
                            obj.put(stat.dimension, array);
                        }
                        JSONObject statObj = new JSONObject();
                        statObj.put("statObj", stat.statObj);
                        statObj.put("statMethod", stat.statMethod.name());
                        statObj.put("statValue", stat.statValue);
                        array.put(statObj);
                    } else {
                        obj.put(stat.statObj, stat.statValue);
                    }
                } catch (Exception e) {
                    // A row that cannot be built is skipped, so the other rows are still sent.
                    Log.w(TAG, "[buildEvents] skip stat: " + e.getMessage());
                }
            }
            Iterator<String> iterator = root.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject dataObj = root.optJSONObject(key);
                Map<String, Object> dataMap = new LinkedHashMap<>();
                dataMap.put("data", dataObj.toString());
                events.add(new ReportEvent(key, eventId, dataMap));
            }
            return events;
        } catch (Exception ignore) {
            // if there is error, just ignore it.
            return Collections.emptyList();
        }
    }

    protected StatInfoDao database;

    private HiAnalyticsInstance analyticsInstance;

    public StatReporter(Context context) {
        this(context, null);
    }

    /**
     * getServiceTag is called during construction, so subclasses must return their tag without
     * relying on their own fields, which are not yet set. An analytics instance already registered
     * under the tag is reused; only otherwise is one built, with collectUrl falling back to the
     * resource value when null.
     */
    public StatReporter(Context context, String collectUrl) {
        database = StatDatabase.getInstance(context).dao();
        analyticsInstance = HiAnalyticsManager.getInstanceByTag(getServiceTag());
        if (analyticsInstance == null) {
            if (collectUrl == null) {
                collectUrl = context.getString(R.string.collect_url);
            }
            g4.a_2 initConfig = new g4.a_2.a_3()
                .x(collectUrl)
                .w();
            analyticsInstance = new HiAnalyticsInstance.a_2(context)
                .f(initConfig)
                .a(getServiceTag());
            if (analyticsInstance != null) {
                analyticsInstance.setAppid("com.hihonor.hm");
            }
        }
    }

    protected abstract String getServiceTag();

    public StatBuilder newBuilder(final String eventId) {
        return new StatBuilder(getServiceTag(), eventId);
    }

    /**
     * 根据测量方法聚合统计项.
     *
     * @param existing 已有项
     * @param stat 增加的增量
     * @return 新聚合结果
     */
    private Long mergeStat(final StatInfo existing, final StatInfo stat) {
        // Chooses by the incoming row's method. Example with stored 4 and incoming 7: SUM gives
        // 11, MAX 7, MIN 4, COUNT 5 (one more, whatever the incoming value), any other method 7.
        switch (stat.statMethod) {
            case SUM:
                return existing.statValue + stat.statValue;
            case MAX:
                return Math.max(existing.statValue, stat.statValue);
            case MIN:
                return Math.min(existing.statValue, stat.statValue);
            case COUNT:
                return existing.statValue + 1;
            default:
                return stat.statValue;
        }
    }

    /**
     * String.valueOf turns a null value into the text "null"; a null map gives an empty map.
     */
    private LinkedHashMap<String, String> toStringMap(final Map<String, ?> data) {
        LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return stringMap;
    }

    /**
     * 根据測量方法聚合统计项.
     * @param existingList 已有列表
     * @param statList 新增的统计项集合
     * @return 依据性质来聚合了重复项的集合
     */
    private List<StatInfo> mergeStats(final List<StatInfo> existingList,
                                      final List<StatInfo> statList) {
        // The result holds only rows touched by this batch: each incoming row is merged into the
        // first stored row it isSame as, which is changed in place, or else kept as new. Stored
        // rows no incoming row matches are left out, and two incoming rows matching one stored row
        // add it twice.
        List<StatInfo> newList = new ArrayList<>();
        for (StatInfo stat : statList) {
            boolean sameExist = false;
            for (StatInfo existing : existingList) {
                if (existing.isSame(stat)) {
                    sameExist = true;
                    existing.statValue = mergeStat(existing, stat);
                    newList.add(existing);
                    break;
                }
            }
            if (!sameExist) {
                newList.add(stat);
            }
        }
        return newList;
    }

    /**
     * 从数据库读取非当天的数据，组装后进行上报
     * @param eventId 上报event_id
     */
    private synchronized void queryAndSubmit(final String eventId) {
        if (analyticsInstance == null) {
            return;
        }
        try {
            // Formatted in the default time zone; rows for this event with any other date string,
            // past days included, are read.
            final String date = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.ENGLISH).format(new Date());
            final List<StatInfo> statInfoList = database.queryByDateNotAndEventId(date, eventId);
            if (statInfoList == null || statInfoList.isEmpty()) {
                return;
            }
            List<ReportEvent> events = buildEvents(eventId, statInfoList);
            if (events.isEmpty()) {
                return;
            }
            submitEvents(events);
            // Deletes exactly the rows read, and only after submission returned; if any earlier
            // step throws, the rows stay and are read again on the next query.
            database.delete(statInfoList);
        } catch (Exception e) {
            Log.w(TAG, "[queryAndSubmit] " + e.getMessage());
        }
    }

    private void submitEvents(final List<ReportEvent> events) {
        if (analyticsInstance == null) {
            return;
        }
        for (ReportEvent event : events) {
            analyticsInstance.onStreamEvent(0, event.getEventId(),
                    toStringMap(event.getParams()));
            Log.d(TAG, "submit event done. eventId= " + event.getEventId());
        }
    }

    /**
     * 异步上报事件组装执行 在ReportExecutor单独的线程中
     * @param eventId 上报事件id
     */
    private void scheduleQuery(final String eventId) {
        ReportExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryAndSubmit(eventId);
            }
        });
    }

    /**
     * 将参数列表与当天已有数据聚合后存入数据库中
     * @param eventId 上报事件id
     * @param stats 参数列表
     */
    private void updateToDatabase(final String eventId,
                                  final List<StatInfo> stats) {
        final String date = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH).format(new Date());
        // step1. query same date's object from database
        try {
            Log.d(TAG, "[updateToDatabase] time start="
                    + System.currentTimeMillis());
            List<StatInfo> existingList =
                    database.queryByDateAndEventId(date, eventId);
            // step2. add statistics
            if (existingList.isEmpty()) {
                // With no stored rows for today the batch is inserted unmerged, so two equal rows
                // in one batch stay separate rows.
                database.insertAll(stats);
            } else {
                List<StatInfo> newList = mergeStats(existingList, stats);
                database.insertAll(newList);
            }
            Log.d(TAG, "[updateToDatabase] time end="
                    + System.currentTimeMillis());
        } catch (Exception e) {
            Log.w(TAG, "[updateToDatabase] update database error: "
                    + e.getMessage());
        }
    }

    /**
     * Non-static inner class, so submit can reach this reporter's database work; every row it
     * creates is stamped with the service tag and event id fixed at construction.
     */
    public class StatBuilder {
        private final String eventId;
        private final String tag;
        /**
         * Not copied on submit, so rows added after submit may still be seen by the pending
         * database write.
         */
        private final List<StatInfo> stats = new ArrayList<>();

        private StatBuilder(final String tag, final String eventId) {
            this.tag = tag;
            this.eventId = eventId;
        }

        /**
         * 添加需要计数的统计项
         * @param statObj 统计项名称
         * @return builder 以便继续添加数据项
         */
        public StatBuilder addCount(final String dimension,
                                    final String statObj) {
            // A count row starts at 1; merging with a stored row adds one per submitted row.
            StatInfo statInfo = new StatInfo(tag, eventId);
            statInfo.dimension = dimension;
            statInfo.statObj = statObj;
            statInfo.statMethod = StatInfo.StatMethod.COUNT;
            statInfo.statValue = 1L;
            stats.add(statInfo);
            return this;
        }

        public StatBuilder addAll(List<StatInfo> stat) {
            stats.addAll(stat);
            return this;
        }

        public StatBuilder addSum(final String dimension,
                                  final String statObj, long value) {
            StatInfo statInfo = new StatInfo(tag, eventId);
            statInfo.dimension = dimension;
            statInfo.statObj = statObj;
            statInfo.statMethod = StatInfo.StatMethod.SUM;
            statInfo.statValue = value;
            stats.add(statInfo);
            return this;
        }

        /**
         * 数据存入数据库 并安排上报线程
         */
        public void submit() {
            // The write is posted before the query on the same single thread, so the query sees
            // this batch but does not send it, since today's rows are excluded.
            ReportExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateToDatabase(eventId, stats);
                }
            });
            scheduleQuery(eventId);
        }
    }
}
