/*
 * Contract for emptying and bulk-inserting CountWeightRecord rows.
 */
package app.dao;

import java.util.List;

import app.story.model.CountWeightRecord;

public interface PersonRelationDao {
	void clear();
	void insertAll(List<CountWeightRecord> relations);
}
