/*
 * Null-object DataSource: reads return an empty string, target-file lookup returns null, and
 * saves, deletes and like updates do nothing; DelegatingDataSource uses it as its field default.
 */
package app.datasource;

import java.io.File;

public class EmptyDataSource implements DataSource {
    @Override
    public String getLastSaveData(String bizType) {
        return "";
    }

    @Override
    public void saveData(String bizType, String contend) {

    }

    @Override
    public File getSaveTargetFile(String bizType) {
        return null;
    }

    @Override
    public void deleteData(String keyType) {
    }

    @Override
    public void updateLikeStatus(String key, String fileContent) {
    }
}
