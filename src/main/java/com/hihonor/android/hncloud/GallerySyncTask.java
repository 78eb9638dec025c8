/*
 * Adapts the generic cloud sync task to a gallery app by forwarding each sync step to a
 * SyncProcessInterfaceForGallery callback. For upload, prepareUploadSync resets four done flags.
 * Each hasUploadData call then fetches one batch of a single change type from the callback into
 * one of four lists, and continueUploadBatch stamps those lists with the upload version and hands
 * them to the sync service. For download, queryCloudDataIds asks the callback which items to fetch
 * using the stored local sync serial and the cloud serial, and filterCloudData passes received
 * data back to the app. Service messages for download progress, download results and strategy
 * changes become callback calls.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.hihonor.android.hncloud.aidl.CategoryTag;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.UpdateResult;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.android.hncloud.sync.logic.gallery.SyncProcessInterfaceForGallery;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync task for the gallery app.
 */
public class GallerySyncTask extends CloudSyncTask {

    private static final String TAG = "HnCloudSyncForGallery";
    /**
     * Returned unchanged by getDownloadBatchSize; as an int field it starts at zero.
     */
    public int mTotalCount;
    /**
     * Upper bound passed to the callback with every upload fetch in hasUploadData; starts at zero
     * as an int field.
     */
    public int mBatchUploadSize;
    /**
     * Holds the current batch of copied items, the only upload list declared here rather than
     * inherited; cleared at the start of each hasUploadData call.
     */
    public final ArrayList<SyncData> copiedList = new ArrayList<SyncData>(10);
    /**
     * Each flag marks a change type whose callback fetch came back empty in the current upload
     * pass, so later hasUploadData calls skip it; prepareUploadSync clears all four.
     */
    public boolean addedDone = false;
    public boolean modifiedDone = false;
    public boolean deletedDone = false;
    public boolean copiedDone = false;

    /**
     * Same object given to the superclass, kept with its gallery type so gallery-only callback
     * methods can be called.
     */
    public SyncProcessInterfaceForGallery mSyncAppCallback;

    /**
     * Constructor for gallery app
     *
     * @param context context
     * @param appName app name
     * @param appCallBack app callback
     * @param session session
     */
    public GallerySyncTask(Context context,
                     String appName,
                     SyncProcessInterfaceForGallery appCallBack,
                     SyncSession session) {
        super(context, appName, appCallBack, session);
        this.mSyncAppCallback = appCallBack;
    }

    @Override
    public final void applyUploadResult(List<SyncData> successData, List<SyncData> cancelData,
                                     List<SyncData> errorData, List<String> doneList,
                                     Map<Integer, List<String>> errorList) {
        // Hands the whole upload outcome to the app, tagged with this task's data category.
        mSyncAppCallback.updateSyncResult(mDataCategory, successData, cancelData, errorData, doneList, errorList);
    }

    @Override
    public final void prepareDownloadSync() {

    }

    @Override
    public final void onDownloadSyncStart() {
        LogUtil.i(TAG, "Call App onDownloadSyncStart");
        HashMap<String, String> spaceInfo = new HashMap<String, String>();
        // The callback receives a fresh, empty map for space info.
        mSyncAppCallback.onDownloadSyncStart(mDataCategory, spaceInfo);
    }

    @Override
    public final int getDownloadBatchSize() {
        return mTotalCount;
    }

    @Override
    public final boolean hasMoreBatches() {
        // Returns true when any of the four batch lists still holds items.
        return !((mAddDataList.isEmpty()) && (mModifyDataList.isEmpty())
                && (mDeleteDataList.isEmpty()) && (copiedList.isEmpty()));
    }

    @Override
    public final void prepareUploadSync() {
        // Clearing the flags starts a new pass in which hasUploadData queries every change type
        // again.
        copiedDone = false;
        deletedDone = false;
        addedDone = false;
        modifiedDone = false;
    }

    // Upload types: 0 added, 1 modified, 2 deleted, 3 copied
    @Override
    public final boolean hasUploadData() {
        // Each call loads at most one non-empty batch of a single type and returns true; an empty
        // fetch marks that type done and moves on, and false is returned once every type is done.
        LogUtil.i(TAG, "getUploadDataList start");
        List<SyncData> tempList;
        // Clearing all four lists first means only the batch loaded by this call is seen by
        // hasMoreBatches and uploaded by continueUploadBatch.
        this.copiedList.clear();
        this.mDeleteDataList.clear();
        this.mAddDataList.clear();
        this.mModifyDataList.clear();
        // copied list
        if (!copiedDone) {
            // Type code 3 is copied, per the key above, so copies are always drained first.
            tempList = mSyncAppCallback.getUploadStructData(mDataCategory, 3, mBatchUploadSize);
            if (!SyncUtil.isEmptyList(tempList)) {
                LogUtil.i(TAG, "getUploadDataList copiedList size = " + tempList.size());
                this.copiedList.addAll(tempList);
                return true;
            }
            copiedDone = true;
            LogUtil.i(TAG, "getUploadDataList copiedList is empty");
        }

        // For categories other than album, deletions are fetched right after copies and before
        // additions and modifications.
        if (!"album".equals(mDataCategory) && !deletedDone) {
            tempList = mSyncAppCallback.getUploadStructData(mDataCategory, 2, mBatchUploadSize);
            if (!SyncUtil.isEmptyList(tempList)) {
                LogUtil.i(TAG, "getUploadDataList deletedList size = " + tempList.size());
                this.mDeleteDataList.addAll(tempList);
                return true;
            }
            deletedDone = true;
            LogUtil.i(TAG, "getUploadDataList deletedList is empty");
        }

        if (!addedDone) {
            tempList = mSyncAppCallback.getUploadStructData(mDataCategory, 0, mBatchUploadSize);
            if (!SyncUtil.isEmptyList(tempList)) {
                LogUtil.i(TAG, "getUploadDataList addedList size = " + tempList.size());
                this.mAddDataList.addAll(tempList);
                return true;
            }
            addedDone = true;
            LogUtil.i(TAG, "getUploadDataList addedList is empty");
        }

        if (!modifiedDone) {
            tempList = mSyncAppCallback.getUploadStructData(mDataCategory, 1, mBatchUploadSize);
            if (!SyncUtil.isEmptyList(tempList)) {
                LogUtil.i(TAG, "getUploadDataList modifiedList size = " + tempList.size());
                this.mModifyDataList.addAll(tempList);
                return true;
            }
            modifiedDone = true;
            LogUtil.i(TAG, "getUploadDataList modifiedList is empty");
        }

        // Album deletions are deferred to the end; for album the order is copied, added, modified,
        // then deleted, each drained batch by batch before the next type is queried.
        if ("album".equals(mDataCategory) && !deletedDone) {
            tempList = mSyncAppCallback.getUploadStructData(mDataCategory, 2, mBatchUploadSize);
            if (!SyncUtil.isEmptyList(tempList)) {
                LogUtil.i(TAG, "getUploadDataList deletedList size = " + tempList.size());
                this.mDeleteDataList.addAll(tempList);
                return true;
            }
            deletedDone = true;
            LogUtil.i(TAG, "getUploadDataList deletedList is empty");
        }
        // Reached only when all four flags are set for this category in the current pass.
        return false;
    }
    @Override
    public final void applyCloudQueryData(List downloadInfoList) {

    }

    @Override
    public final List<String> queryCloudDataIds(boolean isError) {
        List<String> downloadDataList = new ArrayList<String>();
        CategoryTagOperator categoryTagOperator = new CategoryTagOperator(mContext);
        ArrayList<CategoryTag> categoryTagList = categoryTagOperator.queryCategoryTags(mAppName, mDataCategory);
        // The local serial stays 0 when no category tag is stored or the first tag is null; only
        // the first tag is read.
        int localSyncSn = 0;
        if (categoryTagList.size() > 0 && categoryTagList.get(0) != null) {
            localSyncSn = categoryTagList.get(0).getSyncSn();
        }
        LogUtil.i(TAG, "getDownloadData appName = " + mAppName + ", dataCategory : " + mDataCategory + ", localCtag : " + localSyncSn + ", cloudCtag: " + mCloudSyncSn);
        // The callback gets the cloud id list, the error flag and both serials and returns the
        // items to download; a null result yields an empty list rather than null.
        List downloadStructData = mSyncAppCallback.getDownloadStructData(mDataCategory, mCloudIdList, isError, localSyncSn, mCloudSyncSn);
        if (downloadStructData == null) {
            LogUtil.i(TAG, "getDownloadData, download list is null ");
        } else {
            downloadDataList.addAll(downloadStructData);
            LogUtil.i(TAG, "getDownloadData, download size: " + downloadStructData.size());
        }
        return downloadDataList;
    }

    @Override
    public final List<SyncData> filterCloudData(List<SyncData> downlaodDataList) throws SyncException {
        LogUtil.i(TAG, "Call app updateStructData, update size = " + downlaodDataList.size());
        // The app applies the downloaded items itself; a null result list becomes SyncException
        // 10002, otherwise only the result count is reported and null is returned.
        List<UpdateResult> resultList = mSyncAppCallback.updateStructData(mDataCategory, downlaodDataList);
        if (resultList == null) {
            LogUtil.e(TAG, "App update struct data result is null");
            throw new SyncException(10002, "updateStructData return null");
        }
        reportInfoUpdateStructData(resultList.size());
        return null;
    }

    private void reportInfoUpdateStructData(int resultNum) {
        // Reporting is skipped entirely when the sync service has it disabled.
        if (!mSyncService.reportEnabled) {
            LogUtil.i(TAG, "reportInfoUpdateStructData exit");
            return;
        }
        JSONObject reportInfo = new JSONObject();
        try {
            reportInfo.put("dataCategory", mDataCategory);
            reportInfo.put("AppUpdateResultNum", resultNum);
            LogUtil.i(TAG, "updateStructData: ");
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportInfoUpdateStructData error", e);
        }
        // Sent even if a put failed, so the report may lack fields.
        reportSyncInfo(ReportInfoFactory.create("local_update_struct_data", 0, reportInfo, null));
    }

    @Override
    public final void continueUploadBatch() {
        LogUtil.i(TAG, "uploadDataInBatches, copy.size = " + copiedList.size() + ", add.size = " + mAddDataList.size()
                + ", modify.size = " + mModifyDataList.size() + ", delete.size = " + mDeleteDataList.size());
        // Every list, empty or not, gets the upload config version before the service call; after
        // hasUploadData at most one of them holds items.
        SyncDataUtil.updateVersion(copiedList, mUploadConfig.version);
        SyncDataUtil.updateVersion(mAddDataList, mUploadConfig.version);
        SyncDataUtil.updateVersion(mModifyDataList, mUploadConfig.version);
        SyncDataUtil.updateVersion(mDeleteDataList, mUploadConfig.version);
        // Argument order is add, modify, copied, delete, which differs from the logging order
        // above.
        mSyncService.uploadData(mAppName, mCloudSyncSn, mDataCategory, mAddDataList, mModifyDataList, copiedList, mDeleteDataList);
    }


    @Override
    public void dispatchSyncMessage(Message msg, Bundle bundle) {
        // The superclass handles the message first; this switch adds only the three gallery codes.
        super.dispatchSyncMessage(msg, bundle);
        switch (msg.what) {
            // download progress
            case 10027:
                dispatchDownloadCallback(bundle, false);
                break;
            // download result
            case 10028:
                // Code 10028 is treated as a result, so the bundle's code value becomes the error
                // code given to the app.
                dispatchDownloadCallback(bundle, true);
                break;
            // sync strategy state changed
            case 10032:
                // The new state is read from the key SyncStrategyState and forwarded unchanged.
                int state = bundle.getInt("SyncStrategyState");
                LogUtil.i(TAG, "handleSyncStrategyStateChanged state: " + state);
                mSyncAppCallback.onSyncStrategyStateChange(state);
                break;
            default:
                break;
        }
    }

    public final void dispatchDownloadCallback(Bundle bundle, boolean isError) {
        // All four fields are read for both message kinds; progress is used only for progress
        // calls and the code only for results.
        float progress = bundle.getFloat("progress");
        String name = bundle.getString("name");
        String localId = bundle.getString("localId");
        String localPath = bundle.getString("localPath");

        int errCode = 0;
        if (isError) {
            // An absent code key yields 0.
            errCode = bundle.getInt("code", 0);
        }

        // The item carries only the local id, name and file path taken from the bundle.
        SyncDataItem item = new SyncDataItem();
        item.setLocalId(localId);
        item.setName(name);
        item.setFilePath(localPath);

        if (isError) {
            mSyncAppCallback.onDownloadUnStructDataResult(item, errCode);
        } else {
            mSyncAppCallback.onDownloadUnStructDataProgress(item, progress);
        }
    }

    @Override
    public final void onDownloadedDataReceived(ArrayList<SyncData> downlaodDataList) {
        // Each of the four upload lists is filtered against the received list through the
        // inherited removeErrorDataItems, with a label naming the list.
        removeErrorDataItems(mAddDataList, downlaodDataList, "add");
        removeErrorDataItems(mModifyDataList, downlaodDataList, "modify");
        removeErrorDataItems(mDeleteDataList, downlaodDataList, "delete");
        removeErrorDataItems(copiedList, downlaodDataList, "copy");
        LogUtil.i(TAG, "removeErrorData end mBatchUploadAddList: " + mAddDataList.size()
                + ", mBatchUploadModifyList: " + mModifyDataList.size()
                + ", mBatchDeleteDeleted: " + mDeleteDataList.size()
                + ", mBatchUploadCopiedList: " + copiedList.size());
    }

}
