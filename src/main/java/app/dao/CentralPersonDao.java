/*
 * Declares list insertion and clearing of TextFloatRecord central-person rows.
 */
package app.dao;

import app.story.model.TextFloatRecord;

import java.util.List;

public interface CentralPersonDao {

    void insert(List<TextFloatRecord> centralPersons);
    
    void clear();
}
