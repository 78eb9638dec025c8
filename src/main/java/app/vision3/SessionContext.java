/*
 * Tracks one analysis session: per-image counts, hit counts, progress and timing. Callers reset
 * it, set totalDataNum, then call recordResult once per image. resetAll zeroes totalDataNum, so
 * recordResult does nothing until that field is set again.
 */
package app.vision3;

import app.vision.log.VisionLog;

import java.util.ArrayList;

/**
 * 单次处理会话
 *
 */
public class SessionContext {
    /** 会话状态*/
    public SessionState state;
    /**单个图片处理总数量*/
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
    public volatile boolean isPaused;

    /** 是否结束分析 */
    public volatile boolean isFinished;

    /** 支持的业务类型列表*/
    public ArrayList<String> featureList = this.defaultFeatureList();

    /**
     * The field initializer has already filled featureList with the three defaults before this
     * body runs. A null or empty argument keeps those defaults; otherwise the caller's list is
     * stored by reference, so later changes to it show here.
     */
    public SessionContext(ArrayList<String> featureList){
        // Sessions start CLOSED, and no method of this class changes state.
        this.state = SessionState.CLOSED;
        if(featureList != null && !featureList.isEmpty()){
            this.featureList = featureList;
        }
    }

    /**
     * 全部业务类型列表
     */
    private ArrayList<String> defaultFeatureList(){
        ArrayList<String> defaultFeatureList = new ArrayList<>();
        // The order is composition, label, then similarity, using FeatureType names.
        defaultFeatureList.add(FeatureType.FEATURE_IMAGE_COMPOSITION.getName());
        defaultFeatureList.add(FeatureType.FEATURE_LABEL_DETECT.getName());
        defaultFeatureList.add(FeatureType.FEATURE_IMAGE_SIMILARITY_CALC.getName());
        return defaultFeatureList;
    }

    /**
     * 重置分析任务计数器（负责基础计数状态的重置）
     */
    public void resetCounters() {
        this.totalCount = 0;
        this.labelCount = 0;
        this.similarityCount = 0;
        this.compositionCount = 0;
        this.durationMillis = 0;
        // startTime is the base for durationMillis in recordResult, so call this or resetAll
        // before recording. lastUpdateTime is left unchanged here.
        this.startTime = System.currentTimeMillis();
    }


    /**
     * 全量重置 SessionContext 状态
     * 清空基础计数、命中次数、进度及状态标记
     */
    public void resetAll() {
        // 1️⃣ 基础计数清零
        resetCounters();
        this.totalDataNum = 0;
        this.processedNum = 0;

        // 2️⃣ 命中次数清零
        this.labelHitCount = 0;
        this.similarityHitCount = 0;
        this.compositionHitCount = 0;

        // 3️⃣ 进度与时间重置
        this.progress = 0f;
        this.elapsedMillis = 0;

        // 4️⃣ 状态标记清除
        this.isSkipped = false;
        this.isPaused = false;
        this.isFinished = false;
        // 5️⃣更新时间记录刷新
        long now = System.currentTimeMillis();
        // lastUpdateTime is refreshed here and again by each recordResult call, so elapsedMillis
        // measures the time since the previous update.
        this.lastUpdateTime = now;

    }

    /**
     * 记录一次处理结果并更新 SessionContext 状态
     * 每处理一张图片调用一次
     * @param isLabelMatch    是否命中标签分析
     * @param isSimilarHit    是否命中相似度计算
     */
    public void recordResult(boolean isLabelMatch, boolean isSimilarHit) {

        int totalDataNum = this.totalDataNum;
        // 防止除零错误
        if (totalDataNum <= 0) {
            VisionLog.error("SessionContext","total data num is less than or equal to 0.");
            return;
        }

        // 累计命中次数
        if(isLabelMatch){
            // Exactly one pair of counters moves per call. A label match wins over a similarity
            // hit, and when both are false the image counts as a composition result.
            this.labelCount++;
            this.labelHitCount++;
        } else if(isSimilarHit){
            this.similarityCount++;
            this.similarityHitCount++;
        }
        else{
            this.compositionCount++;
            this.compositionHitCount++;
        }

        // 累计处理总数
        this.totalCount++;
        // 更新已处理数量与进度
        this.progress = (float) ++this.processedNum / totalDataNum;

        // 时间戳更新
        long now = System.currentTimeMillis();
        this.durationMillis = now - this.startTime;
        this.elapsedMillis = now - this.lastUpdateTime;
        this.lastUpdateTime = now;

    }
}
