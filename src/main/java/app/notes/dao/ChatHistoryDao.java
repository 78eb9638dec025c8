/*
 * Declares reads, counts, deletes and an insert on chat history rows, each keyed by an owner
 * together with a chat id, a global id, a role or an extra value. The default method passes its
 * time argument unchanged to deleteChatHistoryById.
 */
package app.notes.dao;

import com.hihonor.notes.db.entity.EntityChatHistory;

import java.util.List;

public interface ChatHistoryDao {
    List<EntityChatHistory> listChatHistory(String owner, int globalId, List<String> enableNoteIds, String role);

    int listChatHistorys(String owner, int globalId, List<String> chatId);

    int listChatHistorysWithKey(String owner, int globalId, List<String> chatId, String role);

    int deleteChatHistoryById(long id);

    /**
     * Three single-entity lookups exist: by owner, chat id and role; the latest for an owner and
     * chat id; and one that also matches an extra value.
     */
    EntityChatHistory findChatHistoryByKey(String owner, String chatId, String role);

    EntityChatHistory findLatestChatHistory(String owner, String chatId);

    void deleteChatHistory(String owner, String chatId);

    EntityChatHistory findChatHistory(String owner, String chatId, String role, String extra);

    int deleteChatHistoryForOwner(String owner);

    long insertChatHistory(EntityChatHistory chatHistory);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default int deleteHistoryBefore(long time) {
        return deleteChatHistoryById(time);
    }
}
