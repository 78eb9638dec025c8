/*
 * Shows one saved history version of a note as a scrolling list of rendered PDF pages and lets the
 * user delete it or restore it. onCreate parses the history entry from JSON in the launching
 * intent's "bundle" extra, and the page list and toolbar are both built from that same history
 * field. Delete removes the PDF folder and the database row on a pool thread, broadcasts a refresh
 * carrying the sync serial and closes the screen. Restore offers two popup choices that run a
 * restorer on a background task under a shared lock and, when a note comes back, open it in the
 * editor and close this screen.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.cloudsync.honor.history.FileDownloadHelper;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;

import broadcast.LocalBroadcastHelper;
import logging2.NotePadLog;
import notes.restore.HandwriteNoteRestorer;
import notes.restore.NoteRestorer;
import notes.restore.OverWriteNoteRestorer;

public class HistoryDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "HistoryDetailActivity";

    /**
     * Local broadcast action used by onDeleteConfirmed and sendRefreshFinish; the
     * "refreshHistoryStates" extra tells the receiver "delete" or "finish".
     */
    private static final String ACTION_REFRESH_HISTORY_LIST = "action_refresh_history_list";

    /**
     * Created by loadPdfPages only when a history entry was parsed; onDestroy releases it and
     * clears the reference.
     */
    private PdfPageAdapter pdfAdapter;

    // thread msgs
    private static final int MSG_RESTORE_DATA_FINISH = 2;
    /**
     * Scenario codes that handleDownloadCallback passes to onDownloadEnd: 2 selects the overwrite
     * restore, 3 selects saving a copy as a new note.
     */
    private static final int MSG_SAVE_COPY_DATA_FINISH = 3;

    /**
     * Stays null when the bundle is missing or its JSON cannot be parsed; page loading, the title
     * and deletion then do nothing.
     */
    private EntityHistory history;
    private String noteBeanJson;
    private String noteUuid;
    private ArrayList<SyncDataItemV2> fileList;

    /**
     * Static, so the overwrite and copy tasks hold the same lock and run one after another, even
     * across instances of this activity.
     */
    private static final byte[] SYNC_LOCK = new byte[0];

    private ArrayList<SyncDataItemV2> pendingFiles = new ArrayList<>();
    private FileDownloadHelper syncController;

    private AlertDialog deleteDialog;

    private NoteRestorer restoreNoteHelper;
    private NoteRestorer copyNoteHelper;
    private String pdfUri;
    /**
     * Stays -1 when no bundle or history is read; once read, Bundle.getInt gives 0 if "syncSn" is
     * absent. The value goes out in the delete broadcast.
     */
    private int syncSerial = -1;

    private HwToolbar toolbar;
    private ImageView deleteView;
    private ImageView restoreView;
    private HwRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private PopupMenu restorePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detils);
        // The overwrite restorer serves the "cover old" choice and the handwrite restorer serves
        // "copy new".
        restoreNoteHelper = new OverWriteNoteRestorer(getApplicationContext());
        copyNoteHelper = new HandwriteNoteRestorer(getApplicationContext());
        toolbar = findViewById(R.id.hwtoolbar_edit);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        deleteView = findViewById(R.id.toolbar_delete);
        restoreView = findViewById(R.id.toolbar_restore);
        recyclerView = findViewById(R.id.recycler_view);
        deleteView.setOnClickListener(this);
        restoreView.setOnClickListener(this);

        loadingLayout = findViewById(R.id.loading_layout);
        contentLayout = findViewById(R.id.layout_content);
        // Must run before loadPdfPages and setupToolbar, because both read the history field that
        // this call fills.
        readIntentBundle(getIntent().getBundleExtra("bundle"));
        loadPdfPages();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (syncController != null) {
            // Stopped only when it has been set.
            syncController.stop();
        }
        // 释放Adapter内部的 PdfcoreSDK 和占位 Bitmap
        if (pdfAdapter != null) {
            // release queues the document close on the adapter's render thread instead of closing
            // it here.
            pdfAdapter.release();
            pdfAdapter = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_delete) {
            showDeleteDialog();
        } else if (id == R.id.toolbar_restore) {
            // 恢复
            showRestoreMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The top margin equals the status bar height only in a split window that is not the
        // bottom pane, and is 0 otherwise; it is recomputed on each configuration change because
        // the window mode can change without the activity being recreated.
        if (CommonUtils2.isInSplitWindow(this) && !CommonUtils2.isBottomSplitWindow(this)) {
            layoutParams.topMargin = CommonUtils2.getStatusBarHeight(this);
        } else {
            layoutParams.topMargin = 0;
        }
        toolbar.setLayoutParams(layoutParams);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 按窗口状态动态修改toolbar顶部位置
        if (CommonUtils2.isInSplitWindow(this) && !CommonUtils2.isBottomSplitWindow(this)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = CommonUtils2.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
        }
        updateToolbarTitle();
    }

    private void loadPdfPages() {
        if (history != null) {
            // pdf_uri is used as a plain file system path.
            File file = new File(history.pdf_uri);
            setupPdfAdapter(file);
        }
    }

    private void readIntentBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                noteBeanJson = bundle.getString("noteBean");
                // If parsing throws, the error is logged and history stays null. If a later read
                // throws, the fields not yet assigned keep their defaults.
                history = JsonUtils2.fromJson2(noteBeanJson, EntityHistory.class);
                if (history != null) {
                    noteUuid = history.note_uuid;
                    fileList = bundle.getParcelableArrayList("fileList");
                    syncSerial = bundle.getInt("syncSn");
                    pdfUri = history.pdf_uri;
                }
            } catch (Exception e) {
                NotePadLog.error(TAG, "get history exception.");
            }
        }
    }

    private void setupPdfAdapter(File file) {
        pdfAdapter = new PdfPageAdapter(file);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(pdfAdapter);
    }

    /**
     * Deletion is only queued. The broadcast and finish() happen at once and do not wait for the
     * background work to complete.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        deleteHistoryInBackground();
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_HISTORY_LIST);
        intent.putExtra("refreshHistoryStates", "delete");
        intent.putExtra("syncSn", syncSerial);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        dialogInterface.dismiss();
        finish();
    }

    private void deleteHistoryInBackground() {
        // 执行异步删除任务
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the activity's history on the pool thread; this check also protects
                // deletePdfDirectory, which dereferences it.
                if (history == null) {
                    return;
                }
                // The PDF files are removed before the database row.
                deletePdfDirectory(); // 删除 pdf
                AppDatabase.getDatabase().historyDao().delete(history);
            }
        });
    }

    private void deletePdfDirectory() {
        // 获取目录
        File directory = new File(history.pdf_uri).getParentFile();
        if (directory != null && directory.exists()) {
            HistoryFileUtils.deleteDirectory(directory);
        }
    }

    /**
     * Maps the chosen item to a restore scenario and reports the choice as 0 for overwrite or 1
     * for a new note; other item ids do nothing.
     */
    private MenuItem.OnMenuItemClickListener restoreMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_cover_old:
                    // 会覆盖原笔记
                    handleDownloadCallback(MSG_RESTORE_DATA_FINISH);
                    NotePadReporter.reportCreateNewOrResetNote(HistoryDetailActivity.this, 0);
                    break;
                case R.id.menu_copy_new:
                    // 恢复为新笔记
                    handleDownloadCallback(MSG_SAVE_COPY_DATA_FINISH);
                    NotePadReporter.reportCreateNewOrResetNote(HistoryDetailActivity.this, 1);
                    break;
            }
            return false;
        }
    };

    /**
     * Marks the note's uuid as true in the "note_recent_edit_sp" store; it is called from the
     * background tasks while they hold SYNC_LOCK.
     */
    private void writeToRecentEditSp(EntityNote note) {
        DfxStore.getInstance(this,
                "note_recent_edit_sp").putBoolean(note.uuid, true);
    }

    /**
     * Sends the "finish" refresh first, then opens the editor with NEW_TASK and CLEAR_TOP and
     * closes this screen.
     */
    private void startToNewEditActivity(EntityNote note) {
        // 发送刷新消息
        sendRefreshFinish();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        intent.putExtra("mode", 1);
        Bundle bundle = new Bundle();
        bundle.putString("noteUuid", note.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", note.folderUuid);
        intent.putExtra("isPdfNote", true);
        intent.putExtra("iswebnote", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copies the bundle's keys onto the intent as well, so "noteUuid" is available both inside
        // the "bundle" extra and as a top-level extra.
        intent.putExtras(bundle);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    private void sendRefreshFinish() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_HISTORY_LIST);
        intent.putExtra("refreshHistoryStates", "finish");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs the shared listener and then dismisses the popup itself.
     */
    private boolean onRestoreMenuItemClicked(MenuItem item) {
        restoreMenuListener.onMenuItemClick(item);
        restorePopup.dismiss();
        return false;
    }

    /**
     * Dismisses any earlier popup so that only one is open; the new one is anchored to the restore
     * icon and is not shown while the activity is finishing.
     */
    private void showRestoreMenu() {
        if (restorePopup != null) {
            restorePopup.dismiss();
            restorePopup = null;
        }
        restorePopup = new PopupMenu(this, restoreView);
        Menu menu = restorePopup.getMenu();
        getMenuInflater().inflate(R.menu.history_restore_menu, menu);
        restorePopup.setOnMenuItemClickListener(item -> onRestoreMenuItemClicked(item));
        if (!isFinishing()) {
            restorePopup.show();
        }
    }

    /**
     * Two separate checks: 2 runs the overwrite restore, 3 saves a copy, and any other value does
     * nothing.
     */
    private void onDownloadEnd(int msgScenario) {
        if (msgScenario == MSG_RESTORE_DATA_FINISH) {
            NotePadLog.info(TAG, "download restore file end");
            saveRestoreData();
        }
        if (msgScenario == MSG_SAVE_COPY_DATA_FINISH) {
            NotePadLog.info(TAG, "download copy end");
            saveCopyNote();
        }
    }

    /**
     * Forwards straight to onDownloadEnd on the calling thread, which is the UI thread when called
     * from the menu.
     */
    private void handleDownloadCallback(int what) {
        onDownloadEnd(what);
    }

    /**
     * Runs the copy restorer in the background under SYNC_LOCK. A null result, from a missing
     * helper or a restore that returned nothing, means no navigation, and the screen stays open.
     */
    private void saveCopyNote() {
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
                    @Override
                    protected EntityNote doInBackground(Void[] voids) {
                        synchronized (SYNC_LOCK) {
                            NotePadLog.info(TAG, "saveCopyNote EventAsyncTask start...");
                            EntityNote note = null;
                            if (copyNoteHelper != null) {
                                note = copyNoteHelper.restore(history);
                            }
                            if (note != null) {
                                writeToRecentEditSp(note);
                            }
                            return note;
                        }
                    }

                    @Override
                    protected void onPostExecute(EntityNote note) {
                        if (note != null) {
                            startToNewEditActivity(note);
                        }
                    }
                });
    }

    /**
     * Same flow as saveCopyNote, but it uses the overwrite restorer and afterwards reports
     * progress for the history's note uuid.
     */
    private void saveRestoreData() {
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
                    @Override
                    protected EntityNote doInBackground(Void[] voids) {
                        synchronized (SYNC_LOCK) {
                            NotePadLog.info(TAG, "save restore data EventAsyncTask start...");
                            EntityNote note = null;
                            if (restoreNoteHelper != null) {
                                note = restoreNoteHelper.restore(history);
                            }
                            if (note != null) {
                                writeToRecentEditSp(note);
                            }
                            return note;
                        }
                    }

                    @Override
                    protected void onPostExecute(EntityNote note) {
                        if (note != null) {
                            startToNewEditActivity(note);
                        }
                        // This runs whether or not the restore succeeded. It uses the outer
                        // history, so it is skipped when history is null.
                        if (history != null) {
                            restoreNoteHelper.onProgress(history.note_uuid);
                        }
                    }
                });
    }

    /**
     * Uses a custom layout: the default delete line is hidden and the content line shows the
     * history delete message. The negative button has no listener, so it only dismisses.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_notepad_delete, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.history_delete_content);
        String deleteText = getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(view);
        HwTextView tvDelete = view.findViewById(R.id.confirm_delete);
        tvDelete.setVisibility(View.GONE);
        HwTextView deleteContent = view.findViewById(R.id.confirm_delete_content);
        deleteContent.setVisibility(View.VISIBLE);
        deleteContent.setText(title);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(deleteText,
                        (dialogInterface, i) -> onDeleteConfirmed(dialogInterface, i));
        deleteDialog = builder.create();
        // Button colors are set only after show(), because the dialog's buttons exist from that
        // point on.
        if (!isFinishing()) {
            deleteDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this, deleteDialog, true);
            deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getColor(R.color.delete_text_color));
        }
    }

    /**
     * The title is set only when it is non-empty; otherwise the toolbar keeps its existing title.
     * The subtitle joins with spaces two formats of create_time, using flag values 20 and 65, and
     * a string resource.
     */
    private void updateToolbarTitle() {
        if (history != null) {
            String title = history.title;
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
            long createTime = history.create_time;
            String formatTime = DateFormatUtils.formatDateTime(getApplicationContext(),
                    createTime, 20) + " " + DateFormatUtils
                    .formatDateTime(getApplicationContext(), createTime, 65) + " " + getResources()
                    .getString(R.string.audio_perform_spinner_list_edit_btn);
            toolbar.setSubtitle(formatTime);
        }
    }
}
