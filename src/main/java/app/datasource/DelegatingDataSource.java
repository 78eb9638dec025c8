/*
 * Forwards every DataSource call unchanged to a wrapped DataSource, and adds helpers for the two
 * summary block keys: clearing them asynchronously and reading the block synchronously.
 */
package app.datasource;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public class DelegatingDataSource implements DataSource {
    /**
     * The constructor always overwrites this EmptyDataSource default with its argument.
     */
    public DataSource dataSource = new EmptyDataSource();

    public DelegatingDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getLastSaveData(String bizType) {
        return dataSource.getLastSaveData(bizType);
    }

    @Override
    public void deleteData(String keyType) {
        dataSource.deleteData(keyType);
    }

    @Override
    public void saveData(String bizType, String contend) {
        dataSource.saveData(bizType, contend);
    }

    @Override
    public File getSaveTargetFile(String bizType) {
        return dataSource.getSaveTargetFile(bizType);
    }

    @Override
    public void updateLikeStatus(String key, String fileContent) {
        dataSource.updateLikeStatus(key, fileContent);
    }

    /**
     * runAsync moves the delete onto the common fork-join pool, off the caller's thread; the
     * future is dropped, so nothing waits on it.
     */
    public void clearBlockAsync() {
        CompletableFuture.runAsync(this::clearBlock);
    }

    public void clearTodoBlockAsync() {
        CompletableFuture.runAsync(this::clearTodoBlock);
    }

    private void clearBlock() {
        dataSource.deleteData("type_ai_summary_block");
    }

    private void clearTodoBlock() {
        dataSource.deleteData("type_ai_summary_todo_block");
    }

    /**
     * Runs on the caller's thread, so with a FileDataSource underneath it must not be called from
     * the main thread.
     */
    public String getBlock() {
        return dataSource.getLastSaveData("type_ai_summary_block");
    }
}
