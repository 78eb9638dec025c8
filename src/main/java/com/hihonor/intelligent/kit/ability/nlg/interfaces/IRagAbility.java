package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import knowledge.KnowledgeUpdateListener;

import java.util.Map;

/**
 * 端侧知识库检索能力接口
 */
public interface IRagAbility {

    /**
     * 获取分身词库的结果
     *
     * @param text     text
     * @param nlgParam nlgParam
     * @return String
     */
    String getRetrievalResult(String text, Map<String, Object> nlgParam);

    /**
     * 获取对话回复结果
     *
     * @param text     text
     * @param nlgParam nlgParam
     * @return String
     */
    String getChatResult(String text, Map<String, Object> nlgParam);

    /**
     * 删除分身词列表的内容
     *
     * @param text text
     * @return String
     */
    String deleteKnowledgeBase(String text);

    /**
     * 添加分身词条内容
     *
     * @param knowledge 词条内容文本
     * @param callback  回调函数
     * @return String
     */
    String updateKnowledgeById(String knowledge, KnowledgeUpdateListener callback);
}
