/*
 * Contract for emptying and bulk-inserting FiveValueRecord rows.
 */
package app.dao;

import java.util.List;

import app.story.model.FiveValueRecord;

public interface PhotoLabelDao {
	void clear();
	void insertAll(List<FiveValueRecord> photoLabels);
}
