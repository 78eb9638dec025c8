/*
 * Holds one queued sync request: its id, data type, delay, attachment files and run flags, plus
 * links to a parent and a child request that form a chain. The constructor fixes the id and the
 * creation time, and every other field is set afterwards through setters. compareTo only moves
 * "stop" requests. equals and hashCode look at the data type and the child chain, not the id, so
 * two requests with the same type and chain count as the same request.
 */
package com.hihonor.notes.cloudsync.other;

import android.text.TextUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * class for service sync request
 *
 */
public class SyncRequest implements Comparable<SyncRequest> {

    private UUID reqId;

    private String syncDataType;

    private Map<String, List<String>> extraParams;

    /**
     * The delay starts at 20000 and keeps that value unless setDelayTime replaces it.
     */
    private int delayTime = 20000;

    private int priority;

    private long startTime;

    /**
     * child and parent link requests into a chain; the child takes part in equals and hashCode,
     * but the parent does not.
     */
    private SyncRequest child = null;
    private SyncRequest parent = null;
    /**
     * Holds the files of a download request. It stays null until setUnstructFiles is called, and
     * the getter returns that same list reference.
     */
    private ArrayList<UnstructData> mUnstructFiles = null;
    private boolean active;
    private boolean pending = false;
    private boolean done = false;
    private int syncMode = 1;
    /**
     * Set once in the constructor from the wall clock; unlike startTime, it cannot be changed
     * later.
     */
    private final long createTime;

    /**
     * Whether the last run of this request succeeded (set when its sync ends).
     */
    private boolean success;

    /**
     * Sync this request whatever the local data state (sync scenes 1 and 2, downloads).
     */
    private boolean forceSync;

    /**
     * The user started this sync (sync scene 1).
     */
    private boolean userTriggered;

    /**
     * Place of this request in its chain, from 1.
     */
    private int sequence;

    /**
     * An empty or unparsable id string falls back to a random UUID, so reqId is always set after
     * construction. For example, "abc" makes UUID.fromString throw IllegalArgumentException, and
     * the request gets a random id.
     */
    SyncRequest(String reqId_) {
        try {
            if (!TextUtils.isEmpty(reqId_)) {
                this.reqId = UUID.fromString(reqId_);
            } else {
                this.reqId = UUID.randomUUID();
            }
        } catch (IllegalArgumentException e) {
            this.reqId = UUID.randomUUID();
        }
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public int compareTo(SyncRequest other) {
        // In ascending order a "stop" request sorts after any request that is not "stop", and all
        // other pairs compare as 0.
        int result = 0;
        String otherType = other.syncDataType;
        String curType = syncDataType;
        if ("stop".equals(curType)) {
            result = 1;
        } else if ("stop".equals(otherType)) {
            result = -1;
        }
        return result;
    }

    UUID getReqId() {
        return reqId;
    }

    String getSyncDataType() {
        return syncDataType;
    }

    public long getCreateTime() {
        return createTime;
    }

    void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    int getDelayTime() {
        return delayTime;
    }

    void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    void setUnstructFiles(ArrayList<UnstructData> files) {
        mUnstructFiles = files;
    }

    ArrayList<UnstructData> getUnstructFiles() {
        return mUnstructFiles;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }

    String getReqIdString() {
        String reqIdStr = "";
        // A null id gives an empty string instead of the text "null".
        if (this.reqId == null) {
            reqIdStr = "";
        } else {
            reqIdStr = this.reqId.toString();
        }
        return reqIdStr;
    }

    public SyncRequest getChild() {
        return this.child;
    }

    @Override
    public int hashCode() {
        // The hash recurses down the child chain: the type's hash times 31, plus the child's hash,
        // or 0 when there is no child. This matches what equals compares.
        return syncDataType.hashCode() * 31 + (getChild() != null ? getChild().hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            SyncRequest sr = (SyncRequest)obj;
            if (!syncDataType.equals(sr.syncDataType)) {
                return false;
            }
            // Requests are equal only when their types match and their child chains are equal all
            // the way down; the id, delay, flags and parent are ignored.
            return getChild() != null ? getChild().equals(sr.getChild()) : sr.getChild() == null;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // The printed value is parent == null, so it shows true when no parent is set.
        return "HnSyncRequest{" + ", mReqId=" + reqId + ", mSyncDataType='" + syncDataType + '\'' + ", mDelayTime="
            + delayTime + ", mChild= " + child + ", has mParent = " + (parent == null) + '}';
    }

    public void setChild(SyncRequest child) {
        this.child = child;
    }

    boolean isPending() {
        return pending;
    }

    void setPending(boolean p) {
        pending = p;
    }

    public void setParent(SyncRequest parent) {
        this.parent = parent;
    }

    public SyncRequest getParent() {
        return parent;
    }

    public boolean isDone() {
        return done;
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    public long getStartTime() {
        return startTime;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    public void setSyncMode(int mode) {
        syncMode = mode;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    void setExtraParams(Map<String, List<String>> params) {
        this.extraParams = params;
    }

    boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    void setUserTriggered(boolean userTriggered) {
        this.userTriggered = userTriggered;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * A request the user waits for claims the sync resources at once.
     */
    boolean isUrgent() {
        return userTriggered;
    }

    /**
     * A forced request syncs even when no local record changed.
     */
    boolean isSpecialRequest() {
        return forceSync;
    }
}
