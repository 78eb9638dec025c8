/*
 * Holds call-tracing data for DFX logs: a client id, an API name and a class name, plus the thread
 * that recorded the call and the thread that last took the context over. toLogString turns these
 * into the prefix that DFXLogger puts on each line. Only clientId, apiName, className and threadId
 * go into a Parcel or Bundle. A context rebuilt from a parcel therefore runs the field
 * initializers again and has updateThreadId 0 and enabled true.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import content.base.PrivacyTextBase;

/**
 * DFX上下文对象
 */
public class DFXContext extends PrivacyTextBase implements Parcelable {
    private long threadId; // 记录调用信息时的线程ID
    private long updateThreadId = 0; // 跨线程更新上下文时的线程ID
    private boolean enabled = true;
    private String clientId;
    private String apiName;
    private String className;

    public static final Creator<DFXContext> CREATOR = new Creator<DFXContext>() {
        @Override
        public DFXContext createFromParcel(Parcel in) {
            return new DFXContext(in);
        }

        @Override
        public DFXContext[] newArray(int size) {
            return new DFXContext[size];
        }
    };

    public DFXContext(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the private Parcel constructor.
        dest.writeString(clientId);
        dest.writeString(apiName);
        dest.writeString(className);
        dest.writeLong(threadId);
    }

    private DFXContext(Parcel in) {
        clientId = in.readString();
        apiName = in.readString();
        className = in.readString();
        threadId = in.readLong();
    }

    private void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Records the calling thread's id, so call this on the thread that actually makes the call.
     */
    public void setCallInfo(String clsName, String api) {
        threadId = Thread.currentThread().getId();
        className = clsName;
        apiName = api;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_client_id_for_dfx", clientId);
        bundle.putString("bundle_key_api_name_for_dfx", apiName);
        bundle.putString("bundle_key_class_name_for_dfx", className);
        bundle.putLong("bundle_key_thread_id_for_dfx", threadId);
        return bundle;
    }

    protected String toLogString(){
        // Example: clientId "c1", enabled, className "Cls", threadId 12, updateThreadId 0 and
        // apiName "run" give "c1-1_Cls_12-0_run".
        return clientId + "-" + (enabled ? "1" : "0" ) + "_" + className + "_" + threadId + "-" + updateThreadId + "_" + apiName;
    }

    /**
     * Called by DFXContextHolder on the thread that takes the context over. The object is shared,
     * so the last thread to take it wins.
     */
    protected void recordUpdateThread(){
        updateThreadId = Thread.currentThread().getId();
    }

}
