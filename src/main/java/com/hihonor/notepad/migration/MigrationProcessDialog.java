/*
 * Runs a WorkManager migration job and shows its progress in a dialog. The caller sets the type,
 * batch list and folder, then calls the public showMigrationProcessDialog. That call counts the
 * expected items on a background thread and posts the count and an optional work id to UiHandler.
 * The handler looks up an unfinished "migration" work when no id was given, then builds the
 * dialog, enqueues new work if there is still no id, and observes the work's state. This object is
 * the LiveData lifecycle owner: it is CREATED at build, STARTED on show and DESTROYED on dismiss,
 * so updates flow only while the dialog is visible. Dismissal cancels all "migration" work and
 * refreshes the host activity.
 */
package com.hihonor.notepad.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import app.task.TaskDataHelper;

import base.BaseListView;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * 迁移进度弹窗
 */
public class MigrationProcessDialog implements LifecycleOwner {
    /**
     * Used with ExistingWorkPolicy.KEEP, so an unfinished work already under this name is kept
     * rather than replaced.
     */
    private static final String WORK_NAME = "MigrationWorkName";
    private static final String TAG = "MigrationProcessDialog";
    private static final String KEY_OF_UUID = "UUID";
    /**
     * Set to null by destroyDialog; the background count task checks it before posting.
     */
    private Handler mUiHandler;
    private Dialog mMigrationProcessDialog;
    /**
     * 1 counts notes, 5 uses the batch list, and any other value counts tasks; 2 also selects the
     * to-do text and the dismissal path.
     */
    private int mType;
    private HwProgressBar mProgressBar;
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private List<String> mMigrationList;
    private String mFolderId;

    public MigrationProcessDialog(Activity activity) {
        // The handler uses the looper of the thread that builds this object, so handleMessage, and
        // the dialog work with it, runs on that thread.
        mUiHandler = new UiHandler(activity);
    }

    /**
     * 加入工作队列
     *
     * @param activity  缓存的Activity
     * @param inputData 输入参数
     * @return 返回任务ID
     */
    private UUID enqueueWork(Activity activity, Data inputData) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MigrationWork.class)
                .setInputData(inputData)
                .addTag("migration")
                .build();
        WorkManager.getInstance(activity.getApplicationContext())
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request);
        return request.getId();
    }

    /**
     * 获取迁移进度UUID
     *
     * @param context 上下文
     * @return 迁移进度UUID
     */
    private UUID getMigrationProcessUuid(Context context) {
        // 检查是否有正在进行的便签迁移任务，取第一条数据
        UUID uuid = Optional.of(WorkManager.getInstance(context.getApplicationContext()))
                .map(workManager -> workManager.getWorkInfosByTag("migration"))
                .map(future -> {
                    try {
                        // This blocks the calling handler thread until WorkManager answers. A
                        // failure or interrupt yields null, which the Optional chain turns into a
                        // null id.
                        return future.get();
                    } catch (ExecutionException | InterruptedException e) {
                        return null;
                    }
                })
                .flatMap(workInfoList -> workInfoList
                        .stream().filter(workInfo -> !workInfo.getState().isFinished())
                        .findFirst())
                .map(WorkInfo::getId)
                .orElse(null);
        return uuid;
    }

    private void initProcessDialog(Activity activity, View view) {
        ImageView cancelImageView = view.findViewById(R.id.hwdialogpattern_cancel);
        mMigrationProcessDialog = new AlertDialog.Builder(activity).setView(view).create();
        if (cancelImageView != null) {
            cancelImageView.setVisibility(View.VISIBLE);
            // The close icon dismisses the dialog, which also fires the dismiss listener, and it
            // cancels the tagged work.
            cancelImageView.setOnClickListener(v -> {
                Optional.ofNullable(mMigrationProcessDialog).ifPresent(Dialog::dismiss);
                if (activity != null) {
                    WorkManager.getInstance(activity.getApplicationContext())
                            .cancelAllWorkByTag("migration");
                    AppLogger.getInstance().log(TAG, "info", "cancel work");
                }
            });
        }

        // 对话框消失，取消任务
        mMigrationProcessDialog.setOnDismissListener(dialog -> {
            // Moving the owner to DESTROYED removes the LiveData observer that was registered with
            // this object.
            mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            if (activity instanceof NotePadActivity) {
                WorkManager.getInstance(activity.getApplicationContext())
                        .cancelAllWorkByTag("migration");
                AppLogger.getInstance().log(TAG, "info", "dialog dismiss.");
                onDialogDismiss((NotePadActivity) activity);
            }
            if (activity instanceof FolderManageActivity) {
                WorkManager.getInstance(activity.getApplicationContext())
                        .cancelAllWorkByTag("migration");
                ((FolderManageActivity) activity).handleConvertProgressEnd();
            }
        });
        // 监听对话框显示
        mMigrationProcessDialog.setOnShowListener(dialog -> {
            mLifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        });
    }

    private void onDialogDismiss(NotePadActivity activity) {
        // For type 2 the old list is always refreshed and the fragment replaced, whatever the
        // current fragment is.
        if (mType == 2) {
            activity.getOldListFragment(mType).ifPresent(BaseListView::refreshFragment);
            activity.replaceFragment();
        } else {
            if (activity.getNotePadFragment() != null) {
                if (activity.getNotePadFragment().isOld()) {
                    // 当前是旧版列表
                    activity.getOldListFragment(mType).ifPresent(BaseListView::refreshFragment);
                    activity.replaceFragment();
                } else {
                    activity.migrateCompleted();
                    if (mProgressBar != null) {
                        int max = mProgressBar.getMax();
                        int progress = mProgressBar.getProgress();
                        NotePadLog.info(TAG, "process max :" + max + " progress :" + progress);
                        // The toast is shown only when the bar is full. A success fills it before
                        // dismissing, while a cancel or failure part way through leaves it short
                        // and suppresses the toast.
                        if (max != progress) {
                            return;
                        }
                    }
                    Toast.makeText(activity, R.string.old_note_convert_finish, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 销毁弹窗
     */
    public void destroyDialog() {
        if (mUiHandler != null) {
            // 清除所有未执行的message
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        try {
            if (mMigrationProcessDialog != null) {
                mMigrationProcessDialog.dismiss();
                mMigrationProcessDialog = null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public void setFolderId(String folderId) {
        mFolderId = folderId;
    }

    public void setMigrationList(List<String> migrationList) {
        mMigrationList = migrationList;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 展示迁移进度弹窗
     *
     * @param context 上下文
     * @param uuid    UUID
     */
    public void showMigrationProcessDialog(Context context, UUID uuid) {
        // Counting runs off the caller's thread. The count is only an estimate that the work's
        // reported max later replaces.
        ThreadManager.getInstance().submit(() -> {
            int max = 0;
            switch (mType) {
                case 1:
                    // Example: with type 5 and a batch list of 4 ids, max is 4; with a null list
                    // it stays 0.
                    max = new NotesDataHelper(context).queryMigrationNotesCount();
                    break;
                case 5:
                    if (mMigrationList != null) {
                        max = mMigrationList.size();
                    }
                    break;
                default:
                    max = new TaskDataHelper(context).countAllTasksNeedMigration();
                    break;
            }
            NotePadLog.info(TAG, "max size is:" + max + " , uuid is: " + uuid);
            Bundle data = new Bundle();
            // UUID is Serializable, so it fits in the bundle; a null id is stored as null and
            // handled by the handler.
            data.putSerializable(KEY_OF_UUID, uuid);
            // Nothing is posted if destroyDialog ran before this task reached here, since the
            // handler is then null.
            Handler handler = mUiHandler;
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            message.setData(data);
            // arg1 carries the total, so no extra bundle key is needed for it.
            message.arg1 = max;
            handler.sendMessage(message);
        });
    }

    private void showMigrationProcessDialog(Activity activity, UUID uuid, int max) {
        if (mMigrationProcessDialog != null && mMigrationProcessDialog.isShowing()) {
            return;
        }

        View view = View.inflate(activity, R.layout.hwdialogpattern_horizontal_progress, null);
        view.findViewById(R.id.hwdialogpattern_textspacernobuttons).setVisibility(View.VISIBLE);
        TextView contentTextView = view.findViewById(R.id.hwdialogpattern_content);
        TextView progressTextView = view.findViewById(R.id.hwdialogpattern_progress_percent);
        // The percent label is hidden; the counts are written into the content text instead.
        progressTextView.setVisibility(View.GONE);
        HwProgressBar bar = view.findViewById(R.id.hwdialogpattern_progress);
        bar.setMax(max);
        bar.setProgress(0);
        mProgressBar = bar;

        initProcessDialog(activity, view);
        // 主动触发生命周期初始状态为created
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // 如果 uuid 为空，说明需要新创建一个workRequest
        // 弹窗显示之后，通过返回的UUID获取work的实时状态
        if (uuid == null) {
            Data data;
            if (mType == 5) {
                // A batch request with no ids stops here, before enqueuing or observing, so the
                // built dialog is never shown.
                if (mMigrationList == null || mMigrationList.size() <= 0) {
                    return;
                }
                String[] migrationArray = mMigrationList.toArray(new String[mMigrationList.size()]);
                data = new Data.Builder().putInt("type", mType)
                        .putStringArray("batchMigrationListKey", migrationArray)
                        .putString("batchMigrationNewFolder", mFolderId)
                        .build();
            } else {
                data = new Data.Builder().putInt("type", mType).build();
            }
            // Work is enqueued only when neither the caller nor the lookup supplied a running id.
            uuid = enqueueWork(activity, data);
        }
        WorkManager.getInstance(activity.getApplicationContext())
                .getWorkInfoByIdLiveData(uuid)
                .observe(this, workInfo -> {
                    AppLogger.getInstance().log(TAG, "info", "work status: " + workInfo.getState());
                    // Every finished state dismisses the dialog, but only SUCCEEDED fills the bar
                    // first, and that decides whether the completion toast appears.
                    if (workInfo.getState().isFinished()) {
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            // 迁移完成
                            Optional.ofNullable(bar)
                                    .ifPresent(pb -> pb.setProgress(bar.getMax()));
                        }
                        Optional.ofNullable(mMigrationProcessDialog).ifPresent(Dialog::dismiss);
                    } else {
                        Data outputData = workInfo.getProgress();
                        int realMax = outputData.getInt("max", 0);
                        int progressNum = outputData.getInt("progress", 0);
                        AppLogger.getInstance().log(TAG, "warning",
                                "realMax = " + realMax + " , progressNum = " + progressNum + " , max:" + max);
                        // The estimate stands in until the work reports its own max. Example:
                        // reported 0 with an estimate of 12 gives 12; with progress 3 the text
                        // then covers 12 items with 3 done.
                        if (realMax == 0 && max != 0) {
                            realMax = max;
                        }
                        int finalRealMax = realMax;
                        Optional.ofNullable(bar).ifPresent(pb -> pb.setMax(finalRealMax));
                        Optional.ofNullable(bar).ifPresent(pb -> pb.setProgress(progressNum));
                        Optional<Resources> optResources = Optional.ofNullable(activity).map(ContextThemeWrapper::getResources);
                        int progressDialogText = mType != 2
                                ? R.plurals.convert_note_progress_dialog_text
                                : R.plurals.convert_todo_progress_dialog_text;
                        String firstContent = optResources.map(resource ->
                                resource.getQuantityString(progressDialogText,
                                        finalRealMax, finalRealMax)).orElse("");
                        String secondContent = optResources.map(resource ->
                                resource.getQuantityString(R.plurals.convert_progress_dialog_text_count,
                                        progressNum, progressNum)).orElse("");
                        // The two plural phrases, total and done count, fill the template.
                        // Locale.ROOT fixes the formatting, while the phrases themselves come from
                        // localized resources.
                        String text = String.format(Locale.ROOT,
                                optResources.map(resource -> resource.getString(R.string.convert_progress_dialog_text)).orElse(""),
                                firstContent, secondContent);
                        Optional.ofNullable(contentTextView).ifPresent(textView -> textView.setText(text));
                    }
                });

        // The observer is already attached, but it stays inactive unless this show succeeds and
        // moves the owner to STARTED.
        if (mMigrationProcessDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
            mMigrationProcessDialog.show();
        }
    }

    /**
     * 自定义子线程消息处理类
     */
    private class UiHandler extends Handler {
        /**
         * Pending messages can outlive the activity, so it is held weakly; a collected or
         * finishing activity is skipped.
         */
        private WeakReference<Activity> mActivity;

        public UiHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The held activity is checked, so a collected or finishing activity is not used.
            Activity activity = mActivity == null ? null : mActivity.get();
            if (activity == null || activity.isFinishing()) {
                NotePadLog.warn(TAG, "activity is null or finishing.");
                return;
            }
            Object uuidObj = msg.getData().get(KEY_OF_UUID);
            UUID uuid = null;
            if (uuidObj instanceof UUID) {
                uuid = (UUID) uuidObj;
            }
            int max = msg.arg1;
            try {
                if (uuid == null) {
                    NotePadLog.info(TAG, "uuid is null.");
                    // With no id from the caller, a still-running job is reattached so its
                    // progress continues; if none exists, null leads to new work being enqueued.
                    uuid = getMigrationProcessUuid(activity);
                }
                NotePadLog.info(TAG, "uuid is: " + uuid + " , max is: " + max);
                showMigrationProcessDialog(activity, uuid, max);
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "get uuid IllegalStateException");
            }
        }
    }
}
