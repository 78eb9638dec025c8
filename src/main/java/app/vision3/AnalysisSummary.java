/*
 * Holds a snapshot of a SessionContext's counters, timings and flags for handing to callers.
 * fromSession copies each primitive field once, so later changes to the session do not show in the
 * summary. The session's state and feature list are not copied.
 */
package app.vision3;

import app.vision.log.VisionLog;

/**
 * 业务层摘要映射类
 */
public class AnalysisSummary {
    /**当前处理总数量*/
    public int totalCount;

    /** 标签分析/匹配数量 */
    public int labelCount;
    /** 图像相似度计算数量 */
    public int similarityCount;
    /** 构图分析数量 */
    public int compositionCount;

    /** 本次分析开始时间 */
    public long startTime;
    /** 分析总耗时（ms） */
    public long durationMillis;

    /** 本次分析的总数据量 */
    public int totalDataNum;
    /** 已处理（可命中）图片数量 */
    public int processedNum;

    /** 标签命中数 */
    public int labelHitCount;
    /** 图片相似度命中数 */
    public int similarityHitCount;
    /** 构图评分命中数 */
    public int compositionHitCount;

    /** 分析进度（0.0 ~ 1.0） */
    public float progress;

    /** 最后一次更新时间 */
    public long lastUpdateTime;

    /** 单次处理耗时（ms） */
    public long elapsedMillis;

    /** 是否跳过本次处理 */
    public boolean isSkipped;

    /** 是否暂停分析 */
    public boolean isPaused;

    /** 是否结束分析 */
    public boolean isFinished;

    public static AnalysisSummary fromSession(SessionContext session) {
        AnalysisSummary summary = new AnalysisSummary();
        // A null session is logged and yields a summary with every number zero and every flag
        // false, rather than null.
        if(session == null){
            VisionLog.error("AnalysisSummary","session context is null");
            return summary;
        }
        summary.totalCount = session.totalCount;
        summary.labelCount = session.labelCount;
        summary.similarityCount = session.similarityCount;
        summary.compositionCount = session.compositionCount;

        summary.startTime = session.startTime;
        summary.durationMillis = session.durationMillis;
        summary.totalDataNum = session.totalDataNum;
        summary.processedNum = session.processedNum;

        summary.labelHitCount = session.labelHitCount;
        summary.similarityHitCount = session.similarityHitCount;
        summary.compositionHitCount = session.compositionHitCount;
        summary.progress = session.progress;

        summary.lastUpdateTime = session.lastUpdateTime;
        summary.elapsedMillis = session.elapsedMillis;
        summary.isSkipped = session.isSkipped;
        // isPaused and isFinished are volatile in the session, so these two reads see the latest
        // writes from other threads. The other fields are read without that guarantee.
        summary.isPaused = session.isPaused;
        summary.isFinished = session.isFinished;

        return summary;
    }
}
