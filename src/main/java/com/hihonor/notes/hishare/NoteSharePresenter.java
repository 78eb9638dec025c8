/*
 * Coordinates sharing of selected notes from the list. It builds a selection map, dispatches list
 * shares to a worker thread, and packages notes into an .hdoc file in the background to send to
 * another device. Both device paths run the same model sequence inside a BaseAsyncTask:
 * prepareShare, buildShareFiles, zipShareFiles, then copyToShareDir. The result goes into the
 * volatile shareFile field, and onPostExecute reads it back to decide success. shareToOtherDevice
 * shows a blocking progress dialog for at least 500 ms and then launches the instant-share
 * activity, while talroRel passes the Uri to TalroRelManager and reports failures as string status
 * codes.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.list.bean.SelectNoteBean;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.supercontinue.TalroRelManager;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller for sharing notes.
 */
public class NoteSharePresenter {
    private static final String TAG = "NoteSharePresenter";
    /**
     * Created lazily by ShareListRunnable on the first list share and reused after that. destroy()
     * releases it.
     */
    private NoteShareController shareHandler;

    private ShareFileHelper shareModel;

    /**
     * The background task writes this field and the main-thread callbacks read it. volatile makes
     * the worker's write visible to those reads.
     */
    private volatile File shareFile;

    private ShareCallback shareView;

    private ProgressDialog progressDialog;

    /**
     * Holds the share start time until onPostExecute overwrites it with the remaining dialog delay
     * in milliseconds.
     */
    private long startTime = 0;

    /**
     * Construct a new {@link NoteSharePresenter}
     *
     * @param callback the callback of view
     */
    public NoteSharePresenter(ShareCallback callback) {
        if (callback == null) {
            NotePadLog.error(TAG, "init NoteSharePresenter param is null");
            return;
        }
        shareView = callback;
        // The model is created only when a callback is given. With a null callback both view and
        // model stay null, and talroRel and shareToOtherDevice check for that before doing any
        // work.
        shareModel = new NoteShareModel();
    }

    NoteShareController getShareHandler() {
        return shareHandler;
    }

    void setShareHandler(NoteShareController handler) {
        shareHandler = handler;
    }

    /**
     * Skips dismissal while the host activity is null or finishing, and leaves the dialog field
     * set in that case. destroy() dismisses the dialog independently.
     */
    private void cancelWaitDialog() {
        if (shareView != null) {
            Activity mainActivity = shareView.getHostActivity();
            if (mainActivity == null || mainActivity.isFinishing()) {
                NotePadLog.warn(TAG, "cancelWaitDialog activity is finishing");
                return;
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                progressDialog = null;
            }
        }
    }

    private boolean hasTextContent(EntityNoteBean bean) {
        // A note counts as having text if it has a title, non-blank search content or
        // speech-recognition text. Whitespace-only search content does not count.
        return !TextUtils.isEmpty(bean.title)
                || !TextUtils.isEmpty(bean.searchContent.trim())
                || !TextUtils.isEmpty(bean.asrContent);
    }

    private boolean isOnlyAudioNote(EntityNoteBean bean) {
        // Handwritten notes are never audio-only. Other notes qualify only if they have an
        // attachment and a recording, but no search text, no speech text and no first attachment
        // uuid.
        if (!FolderDataController.isHandwrittenNote(bean.type)) {
            return bean.hasAttach == 1
                    && TextUtils.isEmpty(bean.searchContent.trim())
                    && TextUtils.isEmpty(bean.asrContent)
                    && bean.hasRecord == 1
                    && TextUtils.isEmpty(bean.firstAttachUuid);
        }
        return false;
    }

    /**
     * Builds an .hdoc package in the background and hands its content Uri to TalroRelManager;
     * every failure path reports status "-1".
     */
    private void shareOneTouchInternal(final List<String> uuids) {
        // The activity is captured on the calling thread and rechecked for finishing in the
        // background before any file work. If that check fails, no package is built and shareFile
        // keeps whatever value it already had.
        Activity mainActivity = shareView.getHostActivity();
        BaseAsyncTask<Void, Void, Void> baseAsyncTask = new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... params) {
                if (mainActivity != null) {
                    if (!mainActivity.isFinishing()) {
                        shareModel.prepareShare(mainActivity);
                        ArrayList<File> sourceList =
                                shareModel.buildShareFiles(mainActivity, uuids);

                        File zipFile = shareModel.zipShareFiles(mainActivity, sourceList);
                        // The file name is the plural note-count string plus ".hdoc". For three
                        // uuids, the plural resource is formatted with quantity 3 and argument 3.
                        String shareFileName = mainActivity.getResources()
                                .getQuantityString(
                                        R.plurals.dialog_notes_multi_format,
                                        uuids.size(),
                                        uuids.size())
                                + ".hdoc";
                        File hdocFile = shareModel.copyToShareDir(mainActivity, zipFile, shareFileName);
                        shareFile = hdocFile;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A missing or deleted result file is reported to TalroRelManager as status "-1".
                if (shareFile == null || !shareFile.exists()) {
                    TalroRelManager.getInstance().updateAppStatus("-1");
                } else {
                    Activity mainActivity = shareView.getHostActivity();
                    if (mainActivity != null) {
                        if (!mainActivity.isFinishing()) {
                            // The instant-share package is granted read access to the content Uri
                            // before the Uri is handed to TalroRelManager.
                            Uri uri = FileProvider.getUriForFile(
                                    mainActivity, "com.hihonor.notepad", shareFile);
                            mainActivity.grantUriPermission(
                                    "com.hihonor.android.instantshare",
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            TalroRelManager.getInstance().sendShareData(uri);
                            return;
                        }
                    }
                    // Reached when the file exists but the activity is null or finishing by the
                    // time the task posts its result.
                    NotePadLog.error(TAG, "talroRelInternal activity state is error");
                    TalroRelManager.getInstance().updateAppStatus("-1");
                }
            }
        };
        ThreadManager.getInstance().submitWithExecutor(baseAsyncTask);
    }

    private void notifyShareResult() {
        if (shareView == null) {
            return;
        }
        //Final processing: There is a temp file, sharing is considered successful
        if (shareFile != null && shareFile.exists()) {
            shareView.onShareSuccess();
        } else {
            shareView.onShareFail();
        }
    }

    private void shareEncryptedInBackground(final List<String> uuids) {
        NotePadLog.warn(TAG, "share start = " + System.currentTimeMillis());
        Activity mainActivity = shareView.getHostActivity();
        // The dialog cannot be cancelled or dismissed by touch, so the user waits until
        // onPostExecute closes it.
        showWaitDialogForShare(mainActivity, R.string.loading);
        startTime = System.currentTimeMillis();
        BaseAsyncTask<Void, Void, Void> task = new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... arg0) {
                if (mainActivity != null) {
                    if (!mainActivity.isFinishing()) {
                        shareModel.prepareShare(mainActivity);
                        ArrayList<File> sourceList =
                                shareModel.buildShareFiles(mainActivity, uuids);
                        File zipFile = shareModel.zipShareFiles(mainActivity, sourceList);
                        File hdocFile = shareModel.copyToShareDir(mainActivity, zipFile,
                                "notepad_share_encrypt.hdoc");
                        shareFile = hdocFile;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                NotePadLog.warn(TAG, "share end = " + System.currentTimeMillis());
                // keep the wait dialog visible for at least 500 ms
                startTime = 500L
                        - (System.currentTimeMillis() - startTime);
                // Example: if the background work took 200 ms, startTime becomes 300 and the
                // closing steps are delayed 300 ms. If it took 700 ms, startTime is -200 and the
                // else branch runs at once.
                if (startTime > 0) {
                    // Both branches run the same steps in the same order: close the dialog, report
                    // the result to the view, then launch the share only if the file exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelWaitDialog();
                            notifyShareResult();
                            if (shareFile == null || !shareFile.exists()) {
                                return;
                            }
                            shareWithThirdShare(shareFile);
                        }
                    }, startTime);
                } else {
                    cancelWaitDialog();
                    notifyShareResult();
                    if (shareFile == null || !shareFile.exists()) {
                        return;
                    }
                    shareWithThirdShare(shareFile);
                }
            }
        };
        ThreadManager.getInstance().submitWithExecutor(task);
    }

    private void shareWithThirdShare(File file) {
        if (shareView == null) {
            NotePadLog.error(TAG, "shareWithThirdShare viewInstance is null");
            return;
        }
        // Sharing goes ahead only with a live, non-finishing activity. Otherwise the method just
        // logs.
        Activity mainActivity = shareView.getHostActivity();
        if (mainActivity != null) {
            if (!mainActivity.isFinishing()) {
                Uri uri = FileProvider.getUriForFile(
                        mainActivity, "com.hihonor.notepad", file);
                Intent mIntent = new Intent();
                // The explicit grant to the instant-share package, together with the read flag on
                // the intent, lets the target open the FileProvider Uri.
                mainActivity.grantUriPermission("com.hihonor.android.instantshare", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.setAction(Intent.ACTION_SEND);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.setType("application/vnd.android.package-archive");
                // A localized message and the value 5 are passed to the target as the error_info
                // and min_nearby_version extras.
                mIntent.putExtra("error_info",
                        mainActivity.getString(
                                R.string.notepad_share_fail_peer_version_earlier));
                mIntent.putExtra("min_nearby_version", 5);
                // Setting both package and class makes the intent explicit, so no chooser appears.
                // The launch goes through startActivitySafely.
                mIntent.setPackage("com.hihonor.android.instantshare");
                mIntent.setClassName(
                        "com.hihonor.android.instantshare",
                        "com.hihonor.android.hwshare.ui.ThirdShareActivity");
                mIntent.putExtra(Intent.EXTRA_STREAM, uri);
                CommonUtils2.startActivitySafely(mainActivity, mIntent);
                return;
            }
        }
        NotePadLog.error(TAG, "activity state is error");

    }

    private void showWaitDialogForShare(Context ctx, int resourceId) {
        NotePadLog.info(TAG, "showWaitDialogForShare");
        if (ctx == null) {
            return;
        }
        // A dialog that is still showing is cancelled and replaced, so this field tracks at most
        // one wait dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(ctx.getResources().getString(resourceId));
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Release the share handler.
     */
    public void destroy() {
        // Dismisses the dialog rather than cancelling it, and clears the field so that a later
        // cancelWaitDialog does nothing.
        if (shareHandler != null) {
            shareHandler.destroy();
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Construct selected note map with note ids and {@link SelectNoteBean}.
     *
     * @param dataIds selected note ids.
     * @param dataList selected notes.
     * @return map
     */
    public Map<String, SelectNoteBean> buildSelectedNoteMap(
            CopyOnWriteArrayList<String> dataIds, List<EntityNoteBean> dataList) {
        // Null or empty inputs return a new empty map, never null.
        if (dataIds == null || dataList == null) {
            return new HashMap<>();
        }
        if (dataIds.isEmpty() || dataList.isEmpty()) {
            return new HashMap<>();
        }
        // Indexes the beans by uuid. If two beans share a uuid, the later one wins.
        Map<String, EntityNoteBean> tmpMap = new HashMap<>();
        for (EntityNoteBean note : dataList) {
            tmpMap.put(note.getUuid(), note);
        }
        Map<String, SelectNoteBean> map = new HashMap<>();
        EntityNoteBean noteBean;
        // Ids with no matching bean are dropped, so the result can be smaller than dataIds. The
        // result is a HashMap and does not keep the selection order.
        for (String noteId : dataIds) {
            noteBean = tmpMap.get(noteId);
            if (noteBean != null) {
                SelectNoteBean selectNoteBean = new SelectNoteBean();
                selectNoteBean.noteId = noteId;
                selectNoteBean.isHasText = hasTextContent(noteBean);
                selectNoteBean.isOnlyAudio = isOnlyAudioNote(noteBean);
                map.put(noteId, selectNoteBean);
            }
        }
        return map;
    }

    /**
     * send files to other device.
     */
    public void talroRel(List<String> uuids) {
        // Missing view, model or ids report "-1". A bad activity state and full storage below
        // report "-2".
        if (shareView == null || shareModel == null || uuids == null || uuids.isEmpty()) {
            NotePadLog.error(TAG, "talroRel err");
            TalroRelManager.getInstance().updateAppStatus("-1");
            return;
        }
        Activity mainActivity = shareView.getHostActivity();
        if (mainActivity == null || mainActivity.isFinishing()) {
            NotePadLog.error(TAG, "shareToOtherDevice fail activity state is error");
            TalroRelManager.getInstance().updateAppStatus("-2");
            return;
        }
        // Full storage shows a short toast and stops before any background work starts.
        if (FileUtils2.isStorageFull(mainActivity)) {
            Toast.makeText(mainActivity,
                    mainActivity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            TalroRelManager.getInstance().updateAppStatus("-2");
            return;
        }
        shareOneTouchInternal(uuids);
    }

    /**
     * set outer note repository instance
     *
     * @param strategy database strategy for the share model
     */
    public void setNoteDaoStrategy(IDatabaseStrategy strategy) {
        // Has an effect only when the model is a NoteShareModel. With a null model the instanceof
        // test fails and nothing happens.
        if (shareModel instanceof NoteShareModel) {
            ((NoteShareModel) shareModel).setNoteDaoStrategy(strategy);
        }
    }

    /**
     * send files to other device.
     */
    public void shareToOtherDevice(List<String> uuids) {
        // Unlike talroRel, these early returns only log and send no status.
        if (shareView == null || shareModel == null) {
            NotePadLog.error(TAG, "shareToOtherDevice M V not ready");
            return;
        }
        if (uuids == null || uuids.isEmpty()) {
            NotePadLog.error(TAG, "shareToOtherDevice param invalid");
            return;
        }
        Activity mainActivity = shareView.getHostActivity();
        if (mainActivity == null || mainActivity.isFinishing()) {
            NotePadLog.error(TAG, "shareToOtherDevice fail activity state is error");
            return;
        }
        if (FileUtils2.isStorageFull(mainActivity)) {
            Toast.makeText(mainActivity,
                    mainActivity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        shareEncryptedInBackground(uuids);
    }

    /**
     * share selected notes in list.
     *
     * @param activity for launching share activity.
     * @param view for containing share menu.
     * @param uuids selected note map
     */
    public void startListShare(Activity activity, View view,
                               Map<String, SelectNoteBean> uuids) {
        // The work moves to a ThreadManager worker, and the runnable posts its UI steps back
        // through postToMain.
        if (uuids == null || uuids.isEmpty()) {
            NotePadLog.error(TAG, "startListShare uuids isEmpty");
            return;
        }
        ThreadManager.getInstance()
                .submit(new ShareListRunnable(this, uuids, view, activity));
    }
}
