package app.asr.agent;

/**
 * 识别来源类型
 *
 */
public enum ComeType {
    // 所有类型
    /**
     * 云侧
     */
    COME_TYPE_CLOUD,

    /**
     * 端侧
     */
    COME_TYPE_END_SIDE,

    /**
     * 自动，优先云侧，云侧识别失败时无缝切换端侧识别
     */
    COME_TYPE_END_CLOUD_AUTO;
}
