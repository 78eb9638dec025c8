/*
 * Declares storage operations for conversation info records. It covers insert (returning a long),
 * update and delete, lookups of an entity or a conversation id by opened URI, and a list of ids
 * selected by a long expiry time.
 */
package com.hihonor.fileservice.global.database.data.dao.aigc;

import com.hihonor.fileservice.global.database.data.entity.aigc.ConversationInfoEntity;

import java.util.List;

public interface ConversationInfoDao {
    long insertConversationInfo(ConversationInfoEntity entity);

    void updateConversationInfo(ConversationInfoEntity entity);

    void deleteConversationInfo(ConversationInfoEntity entity);

    ConversationInfoEntity getConversationInfoEntityByOpenedUri(String openedUri);

    String getConversationIdByOpenedUri(String openedUri);

    List<String> getConversationIdsByExpireTime(long time);
}
