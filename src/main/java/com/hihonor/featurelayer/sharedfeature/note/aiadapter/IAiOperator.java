package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

import android.content.Context;

/**
 * ai操作接口操作类
 *
 */
public interface IAiOperator {
    /**
     * 获取AIContentAdapter操作类实例
     *
     * @param context sdk上下文
     * @return 智能模式操作器
     */
    IAiBaiduIntelligentOperator getAiBaiduIntelligentOperator(Context context);

    /**
     * 是否支持当前智能模式
     *
     * @param context context上下文
     * @return 是否支持
     */
    boolean isSupportIntelligentMode(Context context);
}
