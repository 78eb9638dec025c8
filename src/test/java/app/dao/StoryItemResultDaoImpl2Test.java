/*
 * Inserts three StoryItemEntity rows with chosen storage times and recommendation flags. It checks
 * that a row reads back whole apart from its id, and that deleteOlderThan removes only the older
 * rows that carry the given flag.
 */
package app.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.RoomDatabase;

import app.notes.dao.EntityFill;
import app.notes.dao.RoomTestDb;
import app.story.model.StoryItemEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoryItemResultDaoImpl2Test {
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS \u0060StoryItemResult\u0060 (\u0060_id\u0060 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \u0060resultId\u0060 TEXT NOT NULL, \u0060storyType\u0060 TEXT, \u0060photoId\u0060 TEXT, \u0060photoPath\u0060 TEXT, \u0060title\u0060 TEXT, \u0060coverId\u0060 TEXT, \u0060coverPath\u0060 TEXT, \u0060isRecommendation\u0060 TEXT, \u0060storageTime\u0060 INTEGER NOT NULL, \u0060localeCountry\u0060 TEXT, \u0060localeLanguage\u0060 TEXT, \u0060titleVariable\u0060 TEXT)");

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Every row built here has id 0, yet all three inserts below land, so the table generates the
     * stored ids; the comparison therefore skips id.
     */
    private static StoryItemEntity item(int seed, long time, String recommended) throws Exception {
        StoryItemEntity e = EntityFill.fill(new StoryItemEntity(), seed);
        e.id = 0;
        e.storageTime = time;
        e.isRecommendation = recommended;
        return e;
    }

    @Test
    public void oldItemsOfOneKindAreDeleted() throws Exception {
        StoryItemResultDaoImpl2 dao = new StoryItemResultDaoImpl2(db);
        StoryItemEntity old = item(1, 100, "1");
        dao.insertAll(Arrays.asList(old, item(20, 200, "1"), item(40, 50, "0")));

        StoryItemEntity read = dao.getAll().get(0);
        EntityFill.assertSameFields(old, read, "id");
        // The rows are (100, "1"), (200, "1") and (50, "0"). Only the first is older than 200 with
        // flag "1": 200 is not below 200, and the row at 50 has flag "0". One row goes and two
        // stay.
        assertEquals(1, dao.deleteOlderThan(200, "1"));
        assertEquals(2, dao.getAll().size());
    }
}
