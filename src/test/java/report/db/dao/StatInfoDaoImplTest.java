/*
 * Runs StatInfoDaoImpl against a Room database holding just the stat_info table. It inserts rows
 * for two days and two event ids, checks that the same-day query and the other-days query each
 * return their one row, and checks that deleting the other-days rows leaves that query empty.
 */
package report.db.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.RoomDatabase;

import app.notes.dao.RoomTestDb;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatInfoDaoImplTest {
    /**
     * JUnit makes a new test instance for each test method, so each test opens its own database
     * with this table. The columns follow the fields that stat() sets.
     */
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS `stat_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`date` TEXT NOT NULL, `serviceTag` TEXT NOT NULL, `eventId` TEXT NOT NULL, `dimension` TEXT, "
                    + "`statObj` TEXT NOT NULL, `statMethod` TEXT NOT NULL, `statValue` INTEGER NOT NULL)");

    private final StatInfoDaoImpl dao = new StatInfoDaoImpl(db);

    @After
    public void tearDown() {
        db.close();
    }

    private static StatInfo stat(Date date, String eventId, StatInfo.StatMethod method) {
        StatInfo info = new StatInfo("svc", eventId);
        info.date = date;
        info.statObj = "obj";
        info.statMethod = method;
        info.statValue = 3L;
        return info;
    }

    @Test
    public void statsAreFoundByTheirDayAndOtherDaysAreKeptApart() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date today = new Date();
        Date earlier = day.parse("2024-03-05");
        // Today's "other" row matches the day but not the event id, and the earlier "e" row
        // matches the event but not the day, so each query below should pick exactly one row.
        dao.insertAll(Arrays.asList(stat(today, "e", StatInfo.StatMethod.SUM), stat(earlier, "e", StatInfo.StatMethod.MAX),
                stat(today, "other", StatInfo.StatMethod.COUNT)));

        // The day is passed as a yyyy-MM-dd string, so the DAO matches by calendar day rather than
        // by the exact time of today.
        List<StatInfo> todays = dao.queryByDateAndEventId(day.format(today), "e");
        assertEquals(1, todays.size());
        assertEquals(StatInfo.StatMethod.SUM, todays.get(0).statMethod);
        assertEquals(Long.valueOf(3L), todays.get(0).statValue);

        List<StatInfo> older = dao.queryByDateNotAndEventId(day.format(today), "e");
        assertEquals(1, older.size());
        // The parsed day has no time part, so this checks that the stored date reads back
        // unchanged.
        assertEquals(earlier, older.get(0).date);
        dao.delete(older);
        assertEquals(0, dao.queryByDateNotAndEventId(day.format(today), "e").size());
    }
}
