package app.asr.agent;

import com.hihonor.pelrivex.asr.entity.TransStatus;

/**
 * 引导码翻译信息显示状态变更监听
 *
 */
public interface TransStatusListener {
    /**
     * code 码翻译状态
     *
     * @param status 点击语言信息
     */
    void clickSwitchTransItem(TransStatus status);

    /**
     * 关闭翻译状态
     *
     * @param status 翻译状态
     */
    void closeTrans(TransStatus status);

    /**
     * 关闭弹窗
     */
    void dismissPopWindow();
}
