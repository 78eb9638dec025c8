/*
 * Contract for bulk-saving SixValueRecord rows and deleting them by hash.
 */
package app.dao;

import java.util.List;

import app.story.model.SixValueRecord;

public interface PhotoLabelConnectDao {
	void insertAll(List<SixValueRecord> photos);
	void deleteByHash(String hash);
}
