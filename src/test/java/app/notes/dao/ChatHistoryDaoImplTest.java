/*
 * Stores chat history rows through ChatHistoryDaoImpl, using data4 as a key and data3 as a state.
 * It checks the lookup of the newest row with state "2" per key, the listing and removal of rows
 * beyond the newest ones, and deletion by owner.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityChatHistory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryDaoImplTest {
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS `aigc_chat_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_uuid` TEXT, `message` TEXT, `message_id` TEXT, `sender` TEXT, `type` TEXT, `tips` TEXT, `create_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT)");

    private final ChatHistoryDao dao = new ChatHistoryDaoImpl(db);

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * messageId is "m" plus the time, so a found row shows which insert it came from; time 20
     * gives "m20".
     */
    private long insert(String parent, String type, String key, String state, long time, String message) {
        EntityChatHistory h = new EntityChatHistory();
        h.parentUuid = parent;
        h.type = type;
        h.data4 = key;
        h.data3 = state;
        h.createTime = time;
        h.message = message;
        h.messageId = "m" + time;
        return dao.insertChatHistory(h);
    }

    @Test
    public void newestFinishedRowIsFoundByKey() {
        insert("note", "summary", "k", "2", 10, "old");
        insert("note", "summary", "k", "2", 20, "new");
        insert("note", "summary", "k", "1", 30, "unfinished");
        insert("note", "summary", "", "2", 40, "no key");

        // Among the "k" rows, the one at time 30 has state "1", so the newest with state "2" is
        // the one at time 20, "new".
        EntityChatHistory found = dao.findChatHistoryByKey("note", "summary", "k");
        assertEquals("new", found.message);
        assertEquals("m20", found.messageId);
        // The row at time 40 is the newest summary row of the note, and it has an empty key.
        assertEquals("no key", dao.findLatestChatHistory("note", "summary").message);
        assertNull(dao.findChatHistoryByKey("other", "summary", "k"));
    }

    @Test
    public void onlyTheNewestRowsOfAKeyAreKept() {
        for (int t = 1; t <= 4; t++) {
            insert("note", "chat", "k", "2", t, "c" + t);
        }
        insert("note", "chat", "x", "2", 0, "other key");
        List<String> types = Arrays.asList("chat", "answer");

        // There are four "k" rows at times 1 to 4 and a limit of 2, so two rows lie beyond the
        // limit. The "x" row is not listed.
        List<EntityChatHistory> dropped = dao.listChatHistory("note", 2, types, "k");
        assertEquals(2, dropped.size());
        // listChatHistorysWithKey removes those two rows and returns 2. Listing again then finds
        // none, and c4 is still the newest.
        assertEquals(2, dao.listChatHistorysWithKey("note", 2, types, "k"));
        assertEquals("c4", dao.findChatHistoryByKey("note", "chat", "k").message);
        assertEquals(0, dao.listChatHistory("note", 2, types, "k").size());
        assertEquals("other key", dao.findChatHistoryByKey("note", "chat", "x").message);
        // The owner has three rows left: two "k" rows and the "x" row, and all three are deleted.
        assertEquals(3, dao.deleteChatHistoryForOwner("note"));
    }
}
