/*
 * Collects the records that queryHisVerV2 streams back one message at a time, on behalf of the
 * thread blocked in HnCommonService. Each onDataReceived appends one SyncData to the list it was
 * given. The message flagged is_send_over copies status, message, total and the finished flag into
 * the shared result, attaches the list, and releases the latch the caller waits on.
 */
package com.hihonor.android.hncloud;

import android.os.Bundle;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.bean.QueryHisVerResult;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class QueryHisVerCallback extends EndSyncInfo.DataCallbackBase {
    /**
     * The same list object becomes the result's hisVerList, so records gathered before the last
     * message are not copied.
     */
    public final List<SyncData> hisVerList;
    public final QueryHisVerResult queryHisVerResult;
    public final CountDownLatch countDownLatch;

    public QueryHisVerCallback(List<SyncData> list, QueryHisVerResult result, CountDownLatch latch) {
        hisVerList = list;
        queryHisVerResult = result;
        countDownLatch = latch;
    }

    @Override
    public void onDataReceived(int hnVer, int serviceVer, int total, Bundle data) {
        data.setClassLoader(QueryHisVerCallback.class.getClassLoader());
        LogUtil.d("HnCommonService", "queryHisVerV2 bundle: " + HnCommonService.bundleToString(data));
        // Appends on every message, the last one included. If the key is absent, getParcelable
        // gives null and that null is added.
        hisVerList.add((SyncData) data.getParcelable("hisVerData"));
        // Defaults to false, so only a message that explicitly sets the flag completes the query
        // and counts the latch down.
        if (data.getBoolean("is_send_over", false)) {
            queryHisVerResult.setHttpStatus(data.getInt("httpStatus"));
            queryHisVerResult.setMessage(data.getString("message"));
            queryHisVerResult.setTotal(data.getInt("total"));
            queryHisVerResult.setFinished(data.getBoolean("isFinished"));
            queryHisVerResult.setHisVerList(hisVerList);
            LogUtil.i("HnCommonService", "queryHisVerV2 hisVerList size: " + hisVerList.size());
            countDownLatch.countDown();
        }
    }
}
