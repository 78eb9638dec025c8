/*
 * Contract for saving ImageRecord rows, finding one by hash and deleting records.
 */
package app.dao;

import java.util.List;

import app.story.model.ImageRecord;

public interface PhotoDao {
	void insertAll(List<ImageRecord> list);

	ImageRecord findByHash(String hash);

	void deleteAll(List<ImageRecord> list);
}
