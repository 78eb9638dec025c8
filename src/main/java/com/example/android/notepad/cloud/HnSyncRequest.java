/*
 * One queued sync request. It holds an id, data type, delay, order, result and success flag,
 * delete ids, unstructured file list and timestamps, and links to an optional parent and child
 * request. Equality and hashing look only at the data type and the child chain, never at the id or
 * timing, so two requests of the same type with equal children are equal. compareTo ranks only the
 * stop type: in ascending order a stop request sorts after the others.
 */
package com.example.android.notepad.cloud;

import android.text.TextUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 同步请求，储存和传递请求中携带的参数
 *
 */
public class HnSyncRequest implements Comparable<HnSyncRequest> {
    /**
     * 请求唯一Id
     */
    private UUID mReqId;
    /**
     * 服务端返回的错误码
     */
    private int mResultCode;
    /**
     * 同步数据类型
     */
    private String mSyncDataType;
    /**
     * 同步order
     */
    private int mOrder = HnSyncConstants.SYNC_ORDER_FIRST;
    /**
     *  请求被触发执行前，需要延迟多久，单位毫秒
     */
    private int mDelayTime = HnSyncConstants.MESSAGE_DELAY_TIME;
    /**
     * 是否需要请求PowerKid的使用
     */
    private boolean mIsNeedToRequestPowerKidUse;
    /**
     * 请求子对象
     */
    private HnSyncRequest mChild = null;

    /**
     * Back link to the request that holds this one as its child; unlike mChild, it takes no part
     * in equals or hashCode.
     */
    private HnSyncRequest mParent = null;

    /**
     * 非结构化文件列表
     */
    private ArrayList<UnstructData> mFileList = null;

    /**
     * 请求是否来自于云空间
     */
    private boolean mIsFromCloud = false;
    /**
     * 本次请求是否成功
     */
    private boolean mIsSuccess = false;
    /**
     * 记录请求创建时间
     */
    private final long mCreatedTime;
    /**
     * 存储待删除的数据的Id信息
     */
    private Map<String, List<String>> mDeleteIds;
    /**
     * 云空间同步状态起始处理的时间
     */
    private long mStartTime;

    /**
     * Uses reqId when it parses as a UUID. A null, empty or malformed string gets a fresh random
     * UUID, so mReqId is set after construction. The creation time is stamped here and is final.
     */
    HnSyncRequest(String reqId) {
        try {
            if (!TextUtils.isEmpty(reqId)) {
                mReqId = UUID.fromString(reqId);
            } else {
                mReqId = UUID.randomUUID();
            }
        } catch (IllegalArgumentException exception) {
            mReqId = UUID.randomUUID();
        }
        mCreatedTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || HnSyncRequest.class != obj.getClass()) {
            return false;
        }

        HnSyncRequest that = (HnSyncRequest) obj;
        // Requests match when their types match and their child chains match recursively; ids,
        // delay, order, file list and delete data are not compared.
        if (!mSyncDataType.equals(that.mSyncDataType)) {
            return false;
        }
        return getChild() != null ? getChild().equals(that.getChild()) : that.getChild() == null;
    }


    public HnSyncRequest getChild() {
        return mChild;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    int getDelayTime() {
        return mDelayTime;
    }

    public Map<String, List<String>> getDeleteIds() {
        return mDeleteIds;
    }

    boolean getNeedToRequestPowerKidUse() {
        return mIsNeedToRequestPowerKidUse;
    }

    /**
     * Returns the unstructured file list stored by setNoteUuid; it is null until that setter is
     * called.
     */
    ArrayList<UnstructData> getNoteUuid() {
        return mFileList;
    }

    public int getOrder() {
        return mOrder;
    }

    public HnSyncRequest getParent() {
        return mParent;
    }

    UUID getReqId() {
        return mReqId;
    }

    /**
     * Returns an empty string for a null mReqId, although the constructor always assigns one.
     */
    String getRequestId() {
        return mReqId == null ? "" : mReqId.toString();
    }

    public int getResultCode() {
        return mResultCode;
    }

    public long getStartTime() {
        return mStartTime;
    }

    String getSyncDataType() {
        return mSyncDataType;
    }

    boolean isFromCloud() {
        return mIsFromCloud;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setChild(HnSyncRequest child) {
        mChild = child;
    }

    void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    void setDeleteIds(Map<String, List<String>> deleteIds) {
        mDeleteIds = deleteIds;
    }

    void setFromCloud(boolean fromCloud) {
        mIsFromCloud = fromCloud;
    }

    void setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    void setNeedToRequestPowerKidUse(boolean needToRequestPowerKidUse) {
        mIsNeedToRequestPowerKidUse = needToRequestPowerKidUse;
    }

    void setNoteUuid(ArrayList<UnstructData> list) {
        this.mFileList = list;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setParent(HnSyncRequest parent) {
        mParent = parent;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    void setSyncDataType(String syncDataType) {
        mSyncDataType = syncDataType;
    }

    @Override
    public int hashCode() {
        int result = mSyncDataType.hashCode();
        // Mirrors equals. For a type hash h, no child gives 31*h, and a child c gives 31*h +
        // c.hashCode().
        result = HnSyncConstants.SEED_FOR_HASH * result + (getChild() != null ? getChild().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The child is printed through its own toString, so a long child chain gives a long
        // string.
        return "HnSyncRequest{" +
                ", mReqId=" + mReqId +
                ", mSyncDataType='" + mSyncDataType + '\'' +
                ", mDelayTime=" + mDelayTime +
                ", mChild= " + mChild +
                ", has mParent = " + (mParent == null) +
                '}';
    }

    /**
     * 此处比较的是请求所带的参数，不是请求所带唯一id
     *
     * @param o 待比较的请求
     * @return 比较结果
     */
    @Override
    public int compareTo(HnSyncRequest o) {
        // If this request is a stop it ranks greater. Otherwise, if o is a stop, this one ranks
        // smaller. Any two requests that are not stops compare as 0.
        String targetDataType = o.mSyncDataType;
        if (HnSyncConstants.STOP_SYNC.equals(this.mSyncDataType)) {
            return 1;
        } else if (HnSyncConstants.STOP_SYNC.equals(targetDataType)) {
            return -1;
        }
        return 0;
    }
}
