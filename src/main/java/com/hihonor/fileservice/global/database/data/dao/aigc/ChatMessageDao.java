/*
 * Declares the storage contract for chat message records. It covers single-record insert, update
 * and delete, two list lookups keyed by string filters, and a bulk delete bounded by a timestamp.
 */
package com.hihonor.fileservice.global.database.data.dao.aigc;

import com.hihonor.fileservice.global.database.data.entity.aigc.ChatMessageEntity;

import java.util.List;

public interface ChatMessageDao {
    long insertChatMessage(ChatMessageEntity entity);

    void updateChatMessage(ChatMessageEntity entity);

    void deleteChatMessage(ChatMessageEntity entity);

    List<ChatMessageEntity> getChatMessagesByWebViewId(String webViewId);

    List<ChatMessageEntity> getChatMessages(String filePath, String timeStamp);

    int deleteHistory(String timeStamp);
}
