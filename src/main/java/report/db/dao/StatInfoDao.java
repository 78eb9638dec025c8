/*
 * Declares the stat_info data operations: lookups by event id where the date matches or differs,
 * single and bulk insert, and bulk delete.
 */
package report.db.dao;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.List;

public interface StatInfoDao {

    List<StatInfo> queryByDateAndEventId(String date, String eventId);

    List<StatInfo> queryByDateNotAndEventId(String date, String eventId);

    void insert(StatInfo statInfo);

    void delete(List<StatInfo> statInfo);

    void insertAll(List<StatInfo> statInfo);
}
