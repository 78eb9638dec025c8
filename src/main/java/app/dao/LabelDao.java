/*
 * Declares list insertion and single-record deletion for IntSevenRecord label rows.
 */
package app.dao;

import app.story.model.IntSevenRecord;

import java.util.List;

public interface LabelDao {
    void insertLabels(List<IntSevenRecord> labels);

    void deleteLabel(IntSevenRecord label);
}
