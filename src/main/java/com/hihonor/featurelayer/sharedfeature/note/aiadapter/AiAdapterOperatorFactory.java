/*
 * Builds the AI operators. The image operator is always created directly. The general AI operator
 * is created only when its implementation class can be found, and is null otherwise.
 */
package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

import com.hihonor.penkit.impl.aiadapter.AiImageOperator;
import com.hihonor.penkit.impl.aiadapter.AiOperator;

/**
 * AI操作器工厂
 */
public class AiAdapterOperatorFactory {

    private AiAdapterOperatorFactory() {
    }

    /**
     * 返回AI图像复原操作器
     *
     * @return AI图像复原操作器
     */
    public static synchronized IAiImageOperator getAiImageOperator() {
        return new AiImageOperator();
    }

    /**
     * 返回AI操作器，实现类不存在时返回null
     *
     * @return AI操作器
     */
    public static IAiOperator getAiOperator() {
        IAiOperator aiOperator = null;
        synchronized (AiAdapterOperatorFactory.class) {
            try {
                // Probes for the implementation class first. If it is absent,
                // ClassNotFoundException is swallowed and aiOperator stays null.
                Class.forName("com.hihonor.penkit.impl.aiadapter.AiOperator");
                aiOperator = new AiOperator();
            } catch (ClassNotFoundException exception) {
                // 实现类不可用，返回null
            }
        }
        return aiOperator;
    }
}
