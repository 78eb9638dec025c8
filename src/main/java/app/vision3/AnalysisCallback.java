package app.vision3;

/**
 * 相册分析的结果回调接口
 */
public interface AnalysisCallback {

    /**
     * 分析结果回调
     *
     * @param code 处理结果状态码
     * @param summary 本次处理的摘要信息
     */
    void onResult(int code, AnalysisSummary summary);
}
