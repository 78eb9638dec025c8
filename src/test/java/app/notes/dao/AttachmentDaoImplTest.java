/*
 * Exercises AttachmentDaoImpl on an attachment table keyed by uuid. A filled row reads back whole
 * and its path reads as its file name. Paths can be set and cleared, parents listed, and rows
 * deleted and found by parent.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityAttach;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDaoImplTest {
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS \u0060attachment\u0060 (\u0060uuid\u0060 TEXT NOT NULL, \u0060filename\u0060 TEXT, \u0060attachment_type\u0060 INTEGER NOT NULL, \u0060mimetype\u0060 TEXT, \u0060content_uri\u0060 TEXT, \u0060parent_uuid\u0060 TEXT, \u0060size\u0060 INTEGER NOT NULL, \u0060downloaded_size\u0060 INTEGER NOT NULL, \u0060hash\u0060 TEXT, \u0060display_name\u0060 TEXT, \u0060attachment_details\u0060 TEXT, \u0060send_mms\u0060 INTEGER NOT NULL, \u0060attachment_group\u0060 TEXT, \u0060create_time\u0060 INTEGER NOT NULL, \u0060data1\u0060 TEXT, \u0060data2\u0060 TEXT, \u0060data3\u0060 TEXT, \u0060data4\u0060 TEXT, \u0060data5\u0060 TEXT, \u0060data6\u0060 TEXT, \u0060data7\u0060 TEXT, \u0060data8\u0060 TEXT, \u0060data9\u0060 TEXT, \u0060data10\u0060 TEXT, PRIMARY KEY(\u0060uuid\u0060))");

    /**
     * This is declared after db because field initializers run in declaration order. Placed before
     * db, the DAO would receive null.
     */
    private final AttachmentDaoImpl dao = new AttachmentDaoImpl(db);

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Fills every field from the seed, then fixes the uuid and parent uuid so that lookups use
     * known keys.
     */
    private static EntityAttach attach(String uuid, String parent, int seed) throws Exception {
        EntityAttach a = EntityFill.fill(new EntityAttach(), seed);
        a.uuid = uuid;
        a.parentUuid = parent;
        return a;
    }

    @Test
    public void insertedAttachmentReadsBackWithEveryColumn() throws Exception {
        EntityAttach a = attach("a", "note", 1);
        dao.insert(a);

        EntityFill.assertSameFields(a, dao.getAttachByUuid("a"));
        // The path read by uuid equals fileName, the value stored in the filename column.
        assertEquals(a.fileName, dao.getPathByUuid("a"));
        assertNull(dao.getAttachByUuid("b"));
    }

    @Test
    public void pathsAreSetAndClearedAndParentsListed() throws Exception {
        // Seeds 1 and 30 give the two rows different values in every filled field.
        dao.insertAll(attach("a", "n1", 1), attach("b", "n2", 30));

        dao.updatePathByUuid("a", "/x/a.png");
        assertEquals("/x/a.png", dao.getPathByUuid("a"));
        dao.clearLocalPath("a");
        assertNull(dao.getPathByUuid("a"));
        // Parent uuids come back in the order of the uuids given: a's parent first, then b's.
        assertEquals(Arrays.asList("n1", "n2"), dao.getParentUuidsByUuids(Arrays.asList("a", "b")));
        // deleteAttachByUuid reports how many rows it removed, here one, and a stays under parent
        // "n1".
        assertEquals(1, dao.deleteAttachByUuid("b"));
        assertEquals(Collections.singletonList("a"), dao.getAttachUuidsByParentUuid("n1"));
    }
}
