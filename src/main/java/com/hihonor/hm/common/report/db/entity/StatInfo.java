package com.hihonor.hm.common.report.db.entity;

import annotation.RemoteMethod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计信息封装对象
 */
@RemoteMethod
public class StatInfo {

    // 主键id
    public Long id;

    // 日期
    public Date date = new Date();

    // 业务标识
    public String serviceTag;

    // 事件id
    public String eventId;

    // 维度
    public String dimension;

    // 统计对象
    public String statObj;

    // 统计方式
    public StatMethod statMethod;

    // 统计结果
    public Long statValue;

    /**
     * 用于Room
     */
    public StatInfo(String serviceTag, String eventId) {
        // Only these two fields are set here; date defaults to the creation time and the other
        // fields stay null until a factory fills them.
        this.serviceTag = serviceTag;
        this.eventId = eventId;
    }

    /**
     * 新增count统计结果
     *
     * @param serviceTag 服务划分
     * @param eventId 事件id
     * @param statObj 统计对象名称
     * @return 统计结果
     */
    public static StatInfo newCount(String serviceTag, String eventId, String statObj) {
        return newCount(serviceTag, eventId, null, statObj);
    }

    /**
     * 新增count统计结果
     *
     * @param serviceTag 服务划分
     * @param eventId 事件id
     * @param dimension 统计维度
     * @param statObj 统计对象名称
     * @return 统计结果
     */
    public static StatInfo newCount(String serviceTag, String eventId, String dimension,
            String statObj) {
        // A count record always starts at 1 for one occurrence.
        StatInfo info = new StatInfo(serviceTag, eventId);
        info.dimension = dimension;
        info.statObj = statObj;
        info.statMethod = StatMethod.COUNT;
        info.statValue = 1L;
        return info;
    }

    /**
     * 新增sum统计结果
     *
     * @param serviceTag 服务划分
     * @param eventId 事件id
     * @param statObj 统计对象名称
     * @param statValue 统计结果
     * @return 统计结果
     */
    public static StatInfo newSum(String serviceTag, String eventId, String statObj,
            long statValue) {
        return newSum(serviceTag, eventId, null, statObj, statValue);
    }

    /**
     * 新增sum统计结果
     *
     * @param serviceTag 服务划分
     * @param eventId 事件id
     * @param dimension 统计维度
     * @param statObj 统计对象名称
     * @param statValue 统计结果
     * @return 统计结果
     */
    public static StatInfo newSum(String serviceTag, String eventId, String dimension,
            String statObj, long statValue) {
        StatInfo info = new StatInfo(serviceTag, eventId);
        info.dimension = dimension;
        info.statObj = statObj;
        // This SUM factory tags the record as SUM, so stored rows carry the SUM method.
        info.statMethod = StatMethod.SUM;
        info.statValue = statValue;
        return info;
    }

    /**
     * get statistics record date as yyyy-MM-dd
     */
    public String getDateStr() {
        // A new formatter is made each call because SimpleDateFormat is not thread-safe; the
        // English locale keeps digits ASCII, for example "2024-03-05".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * check whether the current data is the same as the target data
     * @param target target data
     */
    public boolean isSame(StatInfo target) {
        // statMethod, statValue and date are not compared. A null dimension matches only a null
        // dimension. serviceTag, eventId and statObj must be non-null on this object or this
        // throws.
        return serviceTag.equals(target.serviceTag) && eventId.equals(target.eventId)
                && (dimension == null && target.dimension == null
                || dimension != null && dimension.equals(target.dimension))
                && statObj.equals(target.statObj);
    }

    /**
     * 统计方式
     */
    public enum StatMethod {
        /**
         * 计数统计
         */
        COUNT,

        /**
         * 求和统计
         */
        SUM,

        /**
         * 取最大值
         */
        MAX,

        /**
         * 取最小值
         */
        MIN,
    }
}
