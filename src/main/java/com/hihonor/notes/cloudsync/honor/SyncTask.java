package com.hihonor.notes.cloudsync.honor;

/**
 * The type Sync task.
 */
public class SyncTask {
    private String type;
    private int syncMode = 1;
    private String parentId = "-1";
    private int depth;
    private SyncTask child = null;
    private SyncTask parent = null;
    private int progress = 0;
    private int errorCount = 0;
    private int doneCount = 0;

    /**
     * Gets error count.
     *
     * @return the error count
     */
    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Sets error count.
     *
     * @param errorCount the error count
     */
    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * Gets done count.
     *
     * @return the done count
     */
    public int getDoneCount() {
        return doneCount;
    }

    /**
     * Sets done count.
     *
     * @param doneCount the done count
     */
    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    /**
     * Gets child.
     *
     * @return the child
     */
    public SyncTask getChild() {
        return child;
    }

    /**
     * Sets child.
     *
     * @param child the child
     */
    public void setChild(SyncTask child) {
        this.child = child;
    }

    /**
     * Gets sync mode.
     *
     * @return the sync mode
     */
    public int getSyncMode() {
        return syncMode;
    }

    /**
     * Sets sync mode.
     *
     * @param syncMode the sync mode
     */
    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * Gets parent.
     *
     * @return the parent
     */
    public SyncTask getParent() {
        return parent;
    }

    /**
     * Sets parent.
     *
     * @param parent the parent
     */
    public void setParent(SyncTask parent) {
        this.parent = parent;
    }

    /**
     * Gets depth.
     *
     * @return the depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    String getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    void setType(String type) {
        this.type = type;
    }

    /**
     * Gets parent id.
     *
     * @return the parent id
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Sets parent id.
     *
     * @param parentId the parent id
     */
    void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Gets progress.
     *
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Sets progress.
     *
     * @param progress the progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Sets depth.
     *
     * @param depth the depth
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }
}
