/*
 * Contract for reading, saving, locating, deleting and like-status updating of text stored under a
 * type key.
 */
package app.datasource;

import java.io.File;

public interface DataSource {
    String getLastSaveData(String bizType);
    void saveData(String bizType, String contend);
    File getSaveTargetFile(String bizType);
    void deleteData(String keyType);
    void updateLikeStatus(String key, String fileContent);
}
