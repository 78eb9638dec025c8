/*
 * Shows the saved versions of one note as a list grouped under date header rows, and lets the user
 * open, multi-select and delete them. Two modes share one list: for cloud notes, rows come from
 * HistoryQueryHelper through dealData and deletions go to HistorySyncManager; for handwriting
 * notes (an intent flag), loadHistoryData builds rows from local database histories and deletions
 * remove local rows and files. historyItems is the single list the adapter reads, and dealData and
 * rebuildAfterDelete clear it and insert a header row wherever the time label changes. A local
 * broadcast receiver applies deletions made on other pages, and a VIP check on resume refreshes
 * the benefits text and may reload.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.hncloud.ability.OpenAbility;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.StreamListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.DialogUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.cloudsync.honor.history.HistoryNoteCache;
import com.hihonor.notes.cloudsync.honor.history.HistorySyncManager;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.cloudsync.honor.history.HistoryThreadManager;
import com.hihonor.notes.cloudsync.honor.history.presenter.HistoryLoadCallback;
import com.hihonor.notes.cloudsync.honor.history.presenter.HistoryPageResult;
import com.hihonor.notes.cloudsync.honor.history.presenter.HistoryQueryHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.LinkHighlightMovement;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import broadcast.LocalBroadcastHelper;
import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;
import ui.editor.EditorViewHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 笔记历史版本查看页面
 */
public class HistoryVerActivity extends BaseWideColorActivity
        implements HistoryListAdapter.OnItemClickListener, EditorViewHost {
    private static final String TAG = "HistoryVerActivity";
    /**
     * Key used three ways: the intent extra naming the note, the saved-state entry, and the extra
     * that refresh broadcasts use to name the note they concern.
     */
    private static final String KEY_COLUMN_GUID = "guid";
    /**
     * Key for a version's sn, read from refresh broadcasts and written into the bundles sent to
     * the detail and editor pages.
     */
    private static final String SYNC_SN = "syncSn";
    /**
     * Only used as the number formatted into the handwriting description text.
     */
    private static final int BATCH_COUNT = 10;
    /**
     * Delay in milliseconds before loaded data is shown while the progress bar is visible, and
     * before the result of a VIP check is applied.
     */
    private static final long TIME_300 = 300L;
    private static final String ACTION_REFRESH_HISTORY_LIST = "action_refresh_history_list";
    private static final String IS_SELECT_ALL = "isSelectAll";
    private static final String TO_DELETE_SELECTED_SET = "selectedSet";
    /**
     * Saved-state keys; TOTAL_COUNT is written in onSaveInstanceState.
     */
    private static final String TOTAL_COUNT = "totalSize";
    // id of the date header items inserted between history versions
    private static final int TITLE_ITEM_ID = 2147483646;
    /**
     * Type given to the rows that loadHistoryData builds from local histories; onItemClick sends
     * rows of this type to HistoryDetailActivity and all other rows to NoteEditorActivity.
     */
    private static final int TYPE_HISTORY = 6;
    private HwRecyclerView recyclerView = null;
    private HistoryListAdapter adapter;
    private View noHistoryImage = null;
    private HwTextView emptyTextView = null;
    private HwProgressBar progressBar;
    private View listLayout;
    /**
     * The adapter is built with this same list object, so changes here reach it after a notify
     * call. It is synchronized because loadHistoryData adds rows from a worker thread.
     */
    private List<HistoryEntityNoteBean> historyItems = Collections.synchronizedList(new LinkedList<>());
    /**
     * Handwriting mode only: local history records, newest first, one per non-header row of
     * historyItems and in the same order. onItemClick depends on that alignment.
     */
    private List<EntityHistory> allHistories;
    private ViewGroup bottomMenuContainer;
    private HistoryQueryHelper historyPresenter;
    private StreamListener bottomMenu;
    private String guid;
    /**
     * Number of versions, not rows, so header rows never count. It is set from the page result or
     * allHistories, lowered on each delete, and shown as the selected count under select-all.
     */
    private int totalCount = 0;
    private HwTextView interestsText;
    private View bottomLayout;
    /**
     * Only its removed-items record is used, cleared before a partial delete.
     */
    private HwListDeleteAnimationHelper deleteAnimationHelper = new HwListDeleteAnimationHelper();
    /**
     * Filled on the main thread by deleteHistoryVersions, then read by the worker task it starts,
     * which deletes files and marks the database rows.
     */
    private List<EntityHistory> deletedHistories;
    private boolean isSelectAll = false;
    /**
     * Set by startVipActivity just before the VIP page opens, and consumed by loadAfterVip when
     * this page resumes or is restored.
     */
    private boolean isClickVip = false;
    /**
     * Holds result.isFinished(); while true, a tap on the toolbar end icon only redraws the list
     * instead of starting a query.
     */
    private boolean hasMoreData = false;
    private LinearLayoutManager layoutManager;
    /**
     * True while the multi-select UI (bottom menu, close icon, selection title) is shown; it is
     * saved across recreation.
     */
    private volatile boolean inManager = false;
    private HwToolbar toolbar;
    /**
     * Main-thread handler used to bring worker-thread results back to the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog deleteDialog;
    private RelativeLayout container;
    private boolean isHandWriteHistory;
    /**
     * Key of the note that onItemClick put into HistoryNoteCache; onDestroy removes it.
     */
    private String currentNoteUuid;

    /**
     * Click handler for the toolbar end icon. It always enters manager mode with zero selected
     * first, then either redraws the current rows or asks the presenter for data.
     */
    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refreshManagerView(true, 0);
            // Without a guid or a presenter a query cannot run, and when hasMoreData is true the
            // rows already loaded are only redrawn.
            if (TextUtils.isEmpty(guid) || historyPresenter == null || hasMoreData) {
                refreshList();
                return;
            }
            showLoadingView();
            historyPresenter.loadData(guid);
        }
    };

    /**
     * Handles the bottom menu buttons. FastClickGuard filters quick repeat taps on delete.
     */
    private View.OnClickListener toolbarMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int itemId = view.getId();
            if (itemId == R.id.app_bar_select_all) {
                triggerSelectAll();
            } else if (itemId == R.id.app_bar_delete_icon && !FastClickGuard.isFastClick()) {
                openDeleteDialog(view);
            }
        }
    };
    /**
     * Checked sns restored from saved state; given to the adapter only when the page was restored
     * in manager mode.
     */
    private HashSet<Integer> lastSelectedSet;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves manager mode; the next back closes the page.
        NotePadLog.info(TAG, "onBackPressed, is in manager: " + inManager);
        if (inManager) {
            exitManagerMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Applies refresh broadcasts sent by other pages. States handled: "delete" (one version
     * removed), "deleteFinish" (redraw) and "finish" (close the page).
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            NotePadLog.info(TAG, "receiver action is: " + action);
            if (ACTION_REFRESH_HISTORY_LIST.equals(action)) {
                String guid = intent.getStringExtra(KEY_COLUMN_GUID);
                String state = intent.getStringExtra("refreshHistoryStates");
                // The handwriting page handles every refresh broadcast itself. A "delete" state
                // is treated as the deletion of the single version whose syncSn is carried in the
                // intent.
                if (isHandWriteHistory) {
                    if ("finish".equals(state)) {
                        finish();
                    } else if ("delete".equals(state)) {
                        prepareDeleteHandWriteNote(intent);
                    }
                    return;
                }
                NotePadLog.info(TAG, "delete guid is: " + guid + ", current is: " + HistoryVerActivity.this.guid);
                // Broadcasts about another note are ignored, so only this note's list changes.
                if (!TextUtils.equals(guid, HistoryVerActivity.this.guid)) {
                    NotePadLog.warn(TAG, "guid is not equal");
                    return;
                }
                if ("delete".equals(state)) {
                    showLoadingView();
                    // -1 is the default returned when the extra is missing, so a missing sn stops
                    // here without changing the list.
                    int syncSn = intent.getIntExtra(SYNC_SN, -1);
                    if (syncSn == -1) {
                        NotePadLog.error(TAG, "sync sn is not valid");
                        return;
                    }
                    // Nothing to remove from an empty list, so the count is set to match it.
                    if (historyItems.isEmpty()) {
                        totalCount = 0;
                        return;
                    }
                    HashSet<Integer> ids = new HashSet<>();
                    ids.add(syncSn);
                    // Rows are rebuilt without the deleted version but not redrawn here; the
                    // "deleteFinish" state redraws the views and the list.
                    rebuildAfterDelete(historyItems, ids);
                    totalCount -= 1;
                } else if ("deleteFinish".equals(state)) {
                    refreshViewState();
                    refreshList();
                } else if ("finish".equals(state)) {
                    // The caller receives result code 1000 when this page closes because of the
                    // broadcast.
                    HistoryVerActivity.this.setResult(1000);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        // The layout must be set before init, since every view lookup in init reads from it.
        setContentView(R.layout.history_layout);
        init();
        mBlurPresenter.getBlurPattern().setBackgroundColor(getColor(R.color.notepad_fragment_background_color));
        CommonUtils2.applyWindowStyle(getWindow(), this);
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }
        // The receiver is registered before any loading starts, so broadcasts that arrive during a
        // load are still handled.
        registerHistoryReceiver();
        buildHandWriteHistoryData(getIntent());
        // Handwriting mode loads from the database and skips the guid-based loading and restore
        // path below.
        if (isHandWriteHistory) {
            return;
        }
        // A fresh start reads the guid from the intent; a recreation restores guid, selection and
        // mode from the bundle.
        if (savedInstanceState == null) {
            buildFromIntent(getIntent());
        } else {
            restoreState(savedInstanceState);
        }
        setStatusBarStatus();
    }

    /**
     * Views must be found first, since the presenter is built with recyclerView. The toolbar is
     * set up last and reads historyItems, which is empty here, so the end icon starts disabled.
     */
    private void init() {
        initView();
        initPresenter();
        initAdapter();
        initLayoutManager();
        initToolbar();
    }

    private void initView() {
        recyclerView = findViewById(R.id.history_listview);
        listLayout = findViewById(R.id.list_layout);
        setViewVisibility(listLayout, View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        noHistoryImage = findViewById(R.id.no_his_img);
        emptyTextView = findViewById(R.id.text_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        interestsText = findViewById(R.id.history_interests);
        // Web URLs in the benefits text become links.
        interestsText.setAutoLinkMask(Linkify.WEB_URLS);
        interestsText.setMovementMethod(LinkHighlightMovement.getInstance(this));
        // The text is filled now only if the VIP status is already known; otherwise
        // initVipStatusIfNeeded fills it after onResume.
        if (CloudSyncUtils.isVipStatusKnown()) {
            interestsText.setText(buildInterestsText());
        }
        container = findViewById(R.id.container);
    }

    private void initAdapter() {
        historyItems.clear();
        if (adapter == null) {
            adapter = new HistoryListAdapter(this, historyItems);
            adapter.setOnItemClickListener(this);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // With no item animator, range notifications apply without RecyclerView's default
            // change animations.
            recyclerView.setItemAnimator(null);
        }
    }

    private void initLayoutManager() {
        layoutManager = new WrapLinearLayoutManager(this);
        layoutManager.setItemPrefetchEnabled(false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    private void initToolbar() {
        toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.notepad_fragment_background_color, getTheme()));
            setActionBar(toolbar);
            Drawable backIcon = getDrawable(R.drawable.ic_back);
            toolbar.setNavigationIcon(backIcon);
            toolbar.setNavigationContentDescription(getString(R.string.notepad_talkback_action_bar_up));
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setTitle(R.string.history_title);
            // The end icon that opens manager mode is enabled only when there are rows.
            updateToolbarIcons(historyItems.size() > 0);
        }
        if (!BlurUtils.isBlurEnabled()) {
            setHwToolbarUnBlurBackground(new ColorDrawable(getResources()
                    .getColor(R.color.notepad_fragment_background_color)));
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        isClickVip = savedInstanceState.getBoolean("isClickVip");
        isSelectAll = savedInstanceState.getBoolean(IS_SELECT_ALL);
        inManager = savedInstanceState.getBoolean("isInManager");
        guid = savedInstanceState.getString(KEY_COLUMN_GUID);
        // Unchecked cast of the set saved in onSaveInstanceState; it is null when no adapter
        // existed at save time.
        lastSelectedSet = (HashSet<Integer>) savedInstanceState.getSerializable(TO_DELETE_SELECTED_SET);
        if (inManager) {
            if (adapter != null) {
                adapter.setCheckedSns(lastSelectedSet);
            }
        }
        NotePadLog.info(TAG, "from instance, guid :" + guid + " , click vip: " + isClickVip
                + " , in manager: " + inManager + ", last sn: " + lastSelectedSet);
        // Order matters: a pending VIP return is handled first, since it may reload with a new
        // quota; then a plain reload by guid; otherwise only the view state is set.
        if (isClickVip) {
            loadAfterVip();
        } else if (!TextUtils.isEmpty(guid)) {
            historyPresenter.loadMore(guid);
        } else {
            refreshViewState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isClickVip", isClickVip);
        outState.putBoolean(IS_SELECT_ALL, isSelectAll);
        outState.putBoolean("isInManager", inManager);
        outState.putString(KEY_COLUMN_GUID, guid);
        outState.putInt(TOTAL_COUNT, totalCount);
        if (adapter != null) {
            // The checked sns are saved so a restored manager mode can show the same selection.
            outState.putSerializable(TO_DELETE_SELECTED_SET, adapter.getCheckedSns());
        }
    }

    private void loadAfterVip() {
        // The flag is cleared first, so the onResume that follows a restore does not run the check
        // a second time.
        isClickVip = false;
        showLoadingView();
        HistoryThreadManager.getInstance().execute(this::checkVipStatusDelayed);
    }

    /**
     * Runs on a HistoryThreadManager worker, so the VIP query stays off the main thread; the
     * result reaches the UI 300 ms later through the main handler.
     */
    private void checkVipStatusDelayed() {
        boolean isVip = HistorySyncManager.getInstance().isVip();
        handler.postDelayed(() -> onVipStatusChecked(isVip), TIME_300);
    }

    private void onVipStatusChecked(boolean isVip) {
        NotePadLog.info(TAG, "isVip :" + isVip);
        // Only a change in status needs a reload, since the quota in the benefits text depends on
        // it. Without a change the loading view is replaced by the list as it was.
        if (isVip != CloudSyncUtils.isVip()) {
            CloudSyncUtils.setVipStatus(isVip);
            if (historyPresenter != null && !TextUtils.isEmpty(guid)) {
                // The loading view stays until the presenter's onLoadFinish reaches dealData.
                historyPresenter.loadHistory(guid, true);
                return;
            }
            NotePadLog.info(TAG, "history query is null.");
            refreshViewState();
            return;
        }
        NotePadLog.info(TAG, "vip status not change.");
        hideLoading();
        setViewVisibility(listLayout, View.VISIBLE);
        setViewVisibility(bottomLayout, View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume, is click vip: " + isClickVip);
        // Returning from the VIP page triggers a status check; any other resume only makes sure
        // the VIP status is known.
        if (isClickVip) {
            loadAfterVip();
        } else {
            refreshHistory();
        }
    }

    private void refreshHistory() {
        NotePadLog.info(TAG, "dealRefresh");
        HistoryThreadManager.getInstance().execute(() -> initVipStatusIfNeeded());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local receiver is unregistered so broadcasts cannot reach a destroyed page.
        releaseReceiver();
        if (bottomMenu != null) {
            bottomMenu.release();
        }
        // Drops the note this page put into the shared cache for the editor.
        HistoryNoteCache.getInstance().removeNote(currentNoteUuid);
    }

    private void buildFromIntent(Intent intent) {
        guid = intent.getStringExtra(KEY_COLUMN_GUID);
        NotePadLog.info(TAG, "from intent, guid :" + guid);
        // With no guid, no query is started.
        if (!TextUtils.isEmpty(guid)) {
            historyPresenter.loadMore(guid);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.info(TAG, "onConfigurationChanged");
        CommonUtils2.applyWindowStyle(getWindow(), this);
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }
        setStatusBarStatus();
    }

    private void setStatusBarStatus() {
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    /**
     * Runs only once per activity. The callback forwards page results to dealData and lets the
     * presenter show or hide the adapter's footer.
     */
    private void initPresenter() {
        NotePadLog.info(TAG, "initLoaderCallBackAndStart");
        historyItems.clear();
        if (historyPresenter != null) {
            NotePadLog.info(TAG, "query is not null.");
            return;
        }
        historyPresenter = new HistoryQueryHelper(recyclerView);
        historyPresenter.setOnLoadDataCallBack(new HistoryLoadCallback() {
            @Override
            public void hideFooter() {
                if (adapter != null) {
                    adapter.updateShowFooterStatus(false);
                }
            }

            @Override
            public void onLoadEmpty() {
                NotePadLog.info(TAG, "load empty");
            }

            @Override
            public void showFooter() {
                if (adapter != null) {
                    adapter.updateShowFooterStatus(true);
                }
            }

            @Override
            public void onLoadFinish(HistoryPageResult result) {
                dealData(result);
            }
        });
    }

    private void dealData(HistoryPageResult result) {
        List<HistoryEntityNoteBean> tempList = new ArrayList<>(result.getItems());
        // Previous row count, captured before the list is cleared; updateListRange uses it to
        // choose between changed, inserted and removed ranges.
        int startIndex = historyItems.size();
        historyItems.clear();
        hasMoreData = result.isFinished();
        totalCount = result.getTotalCount();
        NotePadLog.info(TAG, "dealData :" + tempList.size() + " , " + hasMoreData + " ," + totalCount);
        String previousTitle = "";
        for (HistoryEntityNoteBean item : tempList) {
            if (item == null) {
                continue;
            }
            EntityNote note = item.getNote();
            // Header rows are skipped in case the result already holds them, so headers are never
            // doubled when they are regenerated below.
            if (note == null || note.id == TITLE_ITEM_ID) {
                continue;
            }
            String timeMark = HistoryText.getTimeLabel(note.modifyTime);
            // A header is added before the first item and at each change of label. Labels A, A, B
            // give rows: header A, item 1, item 2, header B, item 3.
            if (TextUtils.isEmpty(previousTitle) || !TextUtils.equals(timeMark, previousTitle)) {
                HistoryEntityNoteBean sectionTitle = new HistoryEntityNoteBean();
                EntityNoteCloudBean sectionNote = new EntityNoteCloudBean();
                sectionNote.id = TITLE_ITEM_ID;
                sectionNote.title = timeMark;
                sectionTitle.setNote(sectionNote);
                historyItems.add(sectionTitle);
                previousTitle = timeMark;
            }
            historyItems.add(item);
        }
        long delayMillis = 0L;
        // While the progress bar shows, the update waits 300 ms; otherwise it is posted with no
        // delay.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            delayMillis = TIME_300;
        }
        handler.postDelayed(() -> updateListRange(result, startIndex), delayMillis);
    }

    /**
     * Works like dealData but drops versions whose sn is in deletedSns. It iterates a copy because
     * items is usually historyItems itself, which is cleared next.
     */
    private void rebuildAfterDelete(List<HistoryEntityNoteBean> items, HashSet<Integer> deletedSns) {
        List<HistoryEntityNoteBean> tempList = new ArrayList<>(items);
        NotePadLog.info(TAG, "deal delete data");
        historyItems.clear();
        String previousTitle = "";
        for (HistoryEntityNoteBean item : tempList) {
            if (item == null) {
                continue;
            }
            EntityNote note = item.getNote();
            // Old headers are dropped and rebuilt from the remaining versions, so a date left with
            // no versions loses its header. Deleting B from header 1, A, header 2, B leaves header
            // 1, A.
            if (note == null || note.id == TITLE_ITEM_ID || deletedSns.contains(item.getSn())) {
                continue;
            }
            String timeMark = HistoryText.getTimeLabel(note.modifyTime);
            if (TextUtils.isEmpty(previousTitle) || !TextUtils.equals(timeMark, previousTitle)) {
                HistoryEntityNoteBean sectionTitle = new HistoryEntityNoteBean();
                EntityNoteCloudBean sectionNote = new EntityNoteCloudBean();
                sectionNote.id = TITLE_ITEM_ID;
                sectionNote.title = timeMark;
                sectionTitle.setNote(sectionNote);
                historyItems.add(sectionTitle);
                previousTitle = timeMark;
            }
            historyItems.add(item);
        }
    }

    private void updateListRange(HistoryPageResult result, int startIndex) {
        refreshViewState();
        // A new query replaces every row, so the whole list is redrawn. Otherwise the rows up to
        // the previous end are marked as changed and the rest as inserted or removed.
        if (result.isNewQuery()) {
            refreshList();
            return;
        }
        // Example: the old list had 12 rows and the new one has 20, so rows 0 to 11 are marked as
        // changed and 8 rows are inserted from index 12. If the new list has 9 rows, rows 0 to 8
        // change and 3 rows are removed from index 9.
        adapter.setItems(historyItems, isHandWriteHistory);
        int newSize = historyItems.size();
        adapter.notifyItemRangeChanged(0, Math.min(startIndex, newSize));
        if (newSize > startIndex) {
            adapter.notifyItemRangeInserted(startIndex, newSize - startIndex);
        } else if (startIndex > newSize) {
            adapter.notifyItemRangeRemoved(newSize, startIndex - newSize);
        }
    }

    private void refreshList() {
        if (adapter == null) {
            return;
        }
        // RecyclerView throws if the adapter is notified while it computes a layout, so the
        // refresh is posted to run after that pass.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(this::refreshAdapter);
        } else {
            NotePadLog.info(TAG, "refresh list adapter: " + historyItems.size());
            adapter.setItems(historyItems, isHandWriteHistory);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides loading, then shows either the list or the empty view and enables the end icon to
     * match. It then rebuilds the manager UI with the right count, or the normal toolbar title and
     * benefits text.
     */
    private void refreshViewState() {
        hideLoading();
        setViewVisibility(listLayout, View.VISIBLE);
        if (historyItems.size() == 0) {
            showEmptyView();
            setViewVisibility(listLayout, View.GONE);
            updateToolbarIcons(false);
        } else {
            showListView();
            updateToolbarIcons(true);
        }
        if (inManager) {
            if (isSelectAll) {
                // Under select-all the count is totalCount, not the adapter's checked set.
                refreshManagerView(true, totalCount);
                setManagerMode(true);
            } else {
                refreshManagerView(true, adapter.getCheckedSns().size());
            }
        } else {
            setViewVisibility(bottomLayout, View.VISIBLE);
            refreshInterestsText();
            toolbar.setTitle(R.string.history_title);
        }
    }

    private void hideLoading() {
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(emptyTextView, View.GONE);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.history_listview);
    }

    @Override
    public View getHostView() {
        // The bottom menu container is the host view; it stays null until updateBottomMenu first
        // runs.
        return bottomMenuContainer;
    }

    @Override
    public boolean isSheetVisible() {
        return bottomMenuContainer != null && bottomMenuContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dealBackPress(boolean isOutSideClick) {
        if (inManager) {
            exitManagerMode();
            return;
        }
        dealParentBackPress();
    }

    /**
     * Single switch for the manager UI: it stores the mode, swaps the bottom layout and the menu,
     * sets the toolbar and puts the adapter in or out of select mode.
     */
    private void refreshManagerView(boolean isInManager, int count) {
        NotePadLog.info(TAG, "refresh manager view: " + isInManager + " , " + count);
        inManager = isInManager;
        setViewVisibility(bottomLayout, isInManager ? View.GONE : View.VISIBLE);
        updateBottomMenu(isInManager, count);
        updateToolbarForMode(isInManager, count);
        adapter.setSelectMode(isInManager);
    }

    private void updateToolbarForMode(boolean isInManager, int count) {
        if (isInManager) {
            updateSelectedTitle(count);
            initCloseIcon();
        } else {
            // Leaving manager mode runs the full toolbar setup again, which restores the back
            // icon, the title and the end icon.
            initToolbar();
        }
    }

    private void updateToolbarIcons(boolean enableEndIcon) {
        // The icon layout is detached from any parent first, so ActionBarEx can place it again
        // without it being attached twice.
        removeToolbarIconLayoutParent(toolbar);
        Drawable endIcon = getDrawable(R.drawable.folder_manager_icon);
        // The end icon opens manager mode through loadMoreListener; the start icon is cleared.
        ActionBarEx.setEndIcon(getActionBar(), toolbar, enableEndIcon, endIcon, loadMoreListener);
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
    }

    private void removeToolbarIconLayoutParent(HwToolbar hwToolbar) {
        if (hwToolbar != null) {
            View iconLayout = hwToolbar.getIconLayout();
            ViewParent parent = iconLayout != null ? iconLayout.getParent() : null;
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(iconLayout);
            }
        }
    }

    /**
     * Replaces the back icon and the end icon with a single start close icon, which leaves manager
     * mode when tapped.
     */
    private void initCloseIcon() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            View iconLayout = toolbar.getIconLayout();
            ViewParent parent = iconLayout != null ? iconLayout.getParent() : null;
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(iconLayout);
            }
            removeToolbarIconLayoutParent(toolbar);
            ActionBarEx.setEndIcon(getActionBar(), toolbar, false, null, null);
            Drawable closeIcon = getResources().getDrawable(R.drawable.ic_close, getTheme());
            ActionBarEx.setStartIcon(getActionBar(), toolbar, true, closeIcon, this::onCloseIconClick);
        }
    }

    private void updateBottomMenu(boolean isInManager, int selectedCount) {
        // Created once and reused; later calls only update it.
        if (bottomMenu == null) {
            bottomMenu = new StreamListener(this, container, toolbarMenuListener, null);
        }
        bottomMenuContainer = findViewById(R.id.app_bar_menu_editor);
        CommonUtils2.bindEditorContainer(bottomMenuContainer);
        // The menu shows only in manager mode and stays hidden otherwise.
        bottomMenuContainer.setVisibility(isInManager ? View.VISIBLE : View.GONE);
        bottomMenuContainer.setBackgroundColor(getResources().getColor(R.color.notepad_fragment_background_color));
        BaseBlurPresenter.BlurPresenterFactory.requestInsets(bottomMenuContainer);
        if (isInManager) {
            bottomMenu.updateSelectedCountMenu(selectedCount);
            bottomMenu.setSelectAllView(false, true);
        }
        updateFooterMargin(isInManager);
    }

    /**
     * Only acts when the list is visible and sits in a RelativeLayout.
     */
    private void updateFooterMargin(boolean isInManager) {
        if (listLayout != null && listLayout.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = listLayout.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                if (isInManager) {
                    // Posted so the menu container has been measured after becoming visible; its
                    // height then becomes the list's bottom margin, so the menu does not cover the
                    // last rows.
                    bottomMenuContainer.post(() -> applyBottomMargin(params));
                } else {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = 0;
                    listLayout.setLayoutParams(params);
                }
            }
        }
    }

    private void exitManagerMode() {
        // Clears both select-all and the single checks before leaving the mode, so no stale
        // selection is shown on the next entry.
        adapter.setSelectAll(false);
        adapter.clearSelectInfo();
        isSelectAll = false;
        refreshManagerView(false, 0);
        refreshList();
    }

    /**
     * Runs on a worker thread; the text update is posted to the main thread because it touches a
     * view.
     */
    private void initVipStatusIfNeeded() {
        if (!CloudSyncUtils.isVipStatusKnown()) {
            NotePadLog.info(TAG, "init vip");
            CloudSyncUtils.initVipStatus(this);
            handler.post(this::updateInterestsText);
        }
    }

    private void updateInterestsText() {
        interestsText.setText(buildInterestsText());
    }

    private void onCloseIconClick(View view) {
        exitManagerMode();
    }

    private void applyBottomMargin(ViewGroup.LayoutParams params) {
        ((RelativeLayout.LayoutParams) params).bottomMargin = bottomMenuContainer.getMeasuredHeight();
        listLayout.setLayoutParams(params);
    }

    private void openDeleteDialog(View anchorView) {
        // A new dialog is built only when none is showing, so repeated taps cannot stack dialogs.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notepad_delete, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String deleteContent = getString(R.string.history_delete_content);
            String deleteText = getString(R.string.Dialog_MultiSelect_Delete);
            builder.setView(dialogView);
            ((HwTextView) dialogView.findViewById(R.id.confirm_delete)).setVisibility(View.GONE);
            HwTextView contentView = dialogView.findViewById(R.id.confirm_delete_content);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(deleteContent);
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(deleteText, this::onDeleteConfirmed);
            deleteDialog = builder.create();
            // Nothing is shown once the activity is finishing.
            if (!isFinishing()) {
                if (anchorView != null) {
                    DialogUtils2.setAnchorView(deleteDialog, anchorView);
                } else {
                    DialogUtils2.setFollowHand(deleteDialog, true);
                }
                deleteDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(this, deleteDialog, true);
                // The button is recolored after show(), once the dialog has its buttons; a null
                // button is skipped.
                TextView positiveButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(getResources().getColor(R.color.delete_text_color));
                }
            }
        }
    }

    /**
     * In handwriting mode the local delete must run before confirmDelete, because confirmDelete
     * clears the adapter's checked sns that deleteHistoryVersions reads.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (isHandWriteHistory) {
            // In the handwriting mode the local rows and files are deleted here first.
            // confirmDelete then updates the list, without a cloud request in this mode.
            deleteHistoryVersions(isSelectAll);
        } else {
            showLoadingView();
        }
        confirmDelete();
        dialog.dismiss();
        exitManagerMode();
    }

    /**
     * Leaves manager mode, then deletes either everything or the checked versions, updating
     * totalCount and the rows. The checked set is cleared at the end in both branches.
     */
    private void confirmDelete() {
        inManager = false;
        if (isSelectAll) {
            deleteAllHistory();
            refreshViewState();
            return;
        }
        if (adapter == null) {
            return;
        }
        int size = adapter.getCheckedSns().size();
        if (size > 0) {
            if (!isHandWriteHistory) {
                // The checked sns are sent as an int array, along with false for the delete-all
                // flag.
                HistorySyncManager.getInstance().deleteHistory(guid,
                        adapter.getCheckedSns().stream().mapToInt(Integer::intValue).toArray(), false);
            }
            if (deleteAnimationHelper != null) {
                deleteAnimationHelper.clearRemovedItemsRecord();
            }
            // Example: totalCount 10 and 3 checked leaves 7, which is the value later shown under
            // select-all.
            totalCount -= size;
            rebuildAfterDelete(historyItems, adapter.getCheckedSns());
            refreshViewState();
            refreshList();
        }
        adapter.clearSelectInfo();
        NotePadLog.info(TAG, "delete history version, size : " + size + " , total: " + totalCount);
    }

    private void deleteAllHistory() {
        NotePadLog.info(TAG, "delete all history version, guid: " + guid);
        if (!isHandWriteHistory) {
            // A null sn array together with true asks for every version of this guid to be
            // deleted.
            HistorySyncManager.getInstance().deleteHistory(guid, null, true);
        }
        adapter.clearSelectInfo();
        totalCount = 0;
        historyItems.clear();
        refreshList();
    }

    /**
     * Handwriting mode: removes versions from the rows and from allHistories, then deletes their
     * files and marks their database rows on a worker thread. Nothing happens on an empty list.
     */
    private void deleteHistoryVersions(boolean isDeleteAll) {
        if (historyItems.isEmpty()) {
            return;
        }
        deletedHistories = new ArrayList<>();
        if (isDeleteAll) {
            deletedHistories.addAll(allHistories);
            historyItems.clear();
        } else {
            List<Long> deletedTimes = new ArrayList<>();
            HashSet<Integer> checkedSns = adapter.getCheckedSns();
            Iterator<HistoryEntityNoteBean> iterator = historyItems.iterator();
            while (iterator.hasNext()) {
                HistoryEntityNoteBean item = iterator.next();
                // Rows are matched by sn; each matched row's modifyTime is kept so the matching
                // local record can be found.
                if (checkedSns.contains(item.getSn())) {
                    deletedTimes.add(item.getNote().modifyTime);
                    iterator.remove();
                }
            }
            for (EntityHistory history : allHistories) {
                // loadHistoryData copies create_time into modifyTime, so equal times pair a row
                // with its record.
                if (deletedTimes.contains(history.create_time)) {
                    deletedHistories.add(history);
                }
            }
        }
        allHistories.removeAll(deletedHistories);
        refreshViewState();
        // File deletion and the database update run off the main thread; the view was already
        // refreshed above.
        ThreadPoolManager.getInstance().execute(() -> {
            deleteHistoryFiles();
            AppDatabase.getDatabase().historyDao().markHistoriesSynced(deletedHistories);
        });
        NotePadReporter.reporterDeletedHistoryData(this);
    }

    private void deleteHistoryFiles() {
        for (EntityHistory history : deletedHistories) {
            if (history == null) {
                continue;
            }
            // The whole folder holding each version's PDF is deleted, not only that one file.
            File parentFile = new File(history.pdf_uri).getParentFile();
            if (parentFile != null && parentFile.exists()) {
                HistoryFileUtils.deleteDirectory(parentFile);
            }
        }
    }

    /**
     * Handles a broadcast delete by checking only the sent sn and running the normal local delete.
     * A missing sn gives -1, which matches no row.
     */
    private void prepareDeleteHandWriteNote(Intent intent) {
        int syncSn = intent.getIntExtra(SYNC_SN, -1);
        HashSet<Integer> checkedSns = new HashSet<>();
        checkedSns.add(syncSn);
        adapter.setCheckedSns(checkedSns);
        // If only one history remains, it is removed through the delete-all branch.
        deleteHistoryVersions(allHistories.size() == 1);
        exitManagerMode();
    }

    @Override
    public void onItemClick(int position) {
        // The position is checked before use, since rows can change between layout and tap.
        if (position < 0 || position >= historyItems.size()) {
            NotePadLog.error(TAG, "click item, position is invalid.");
            return;
        }
        HistoryEntityNoteBean historyNoteCloudBean = historyItems.get(position);
        if (historyNoteCloudBean.getNote().getType() == TYPE_HISTORY) {
            // Headers have no record in allHistories, so they are subtracted. For rows header, A,
            // B, header, C, tapping C at position 4 counts 2 headers and opens record 2.
            int headerCount = countHeaderItemsBefore(position);
            Intent intent = new Intent(HistoryVerActivity.this, HistoryDetailActivity.class);
            Bundle bundle = new Bundle();
            String entityNoteStr = JsonUtils2.toJson2(allHistories.get(position - headerCount));
            bundle.putString("noteBean", entityNoteStr);
            bundle.putParcelableArrayList("fileList", historyItems.get(position).getFileList());
            bundle.putInt(SYNC_SN, historyItems.get(position).getSn());
            intent.putExtra("bundle", bundle);
            CommonUtils2.startActivitySafely(HistoryVerActivity.this, intent);
        } else {
            Intent intent = new Intent(HistoryVerActivity.this, NoteEditorActivity.class);
            intent.putExtra("mode", 2);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHistory", true);
            EntityNoteCloudBean historyCloudBean = historyNoteCloudBean.getNote();
            if (historyCloudBean == null) {
                NotePadLog.error(TAG, "get note is null, position is: " + position);
                return;
            }
            // The note goes through HistoryNoteCache rather than the bundle; only its uuid is
            // passed. The uuid is kept so onDestroy can remove the cache entry.
            currentNoteUuid = historyCloudBean.uuid;
            HistoryNoteCache.getInstance().putNote(historyCloudBean.uuid, historyCloudBean);
            bundle.putString("historyNoteUuid", historyCloudBean.uuid);
            bundle.putParcelableArrayList("fileList", historyItems.get(position).getFileList());
            bundle.putInt(SYNC_SN, historyItems.get(position).getSn());
            intent.putExtra("bundle", bundle);
            CommonUtils2.startActivitySafely(HistoryVerActivity.this, intent);
        }
    }

    /**
     * Run by the runnable that refreshList posts when RecyclerView is busy with a layout.
     */
    private void refreshAdapter() {
        adapter.setItems(historyItems, isHandWriteHistory);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles select-all and redraws the rows to show the new checks.
     */
    private void triggerSelectAll() {
        setManagerMode(!isSelectAll);
        refreshList();
    }

    private void setManagerMode(boolean enableSelectAll) {
        int selectedCount;
        if (enableSelectAll) {
            enableSelectMode();
            // Select-all counts every version, including those not yet loaded into rows.
            selectedCount = totalCount;
            isSelectAll = true;
        } else {
            exitSelectMode();
            selectedCount = 0;
            isSelectAll = false;
        }
        updateSelectedTitle(selectedCount);
        if (bottomMenu != null) {
            bottomMenu.setSelectAllView(enableSelectAll, true);
            bottomMenu.updateSelectedCountMenu(selectedCount);
        }
    }

    @Override
    public void onSelectionCountChanged(int oldCount, int newCount) {
        // The bottom menu is rebuilt only when the count crosses zero, either from none to some or
        // from some to none.
        if ((oldCount == 0 && newCount > 0) || (oldCount > 0 && newCount == 0)) {
            updateBottomMenu(true, newCount);
        }
        updateSelectedTitle(newCount);
        // Select-all follows the count. With totalCount 5, going from 4 to 5 checked sets it to
        // true.
        isSelectAll = newCount == totalCount;
        if (bottomMenu != null) {
            bottomMenu.setSelectAllView(isSelectAll, true);
        }
    }

    private void enableSelectMode() {
        adapter.setSelectAll(true);
    }

    private void exitSelectMode() {
        adapter.setSelectAll(false);
        adapter.clearSelectInfo();
    }

    private void updateSelectedTitle(int count) {
        // Zero shows the "not selected" title; other counts use the plural format.
        if (count == 0) {
            toolbar.setTitle(R.string.ActionBar_MultiSelect_NotSelected);
            return;
        }
        String titleFormat = getResources().getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618, count,
                count);
        toolbar.setTitle(titleFormat);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showEmptyView() {
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(noHistoryImage, View.VISIBLE);
        setViewVisibility(emptyTextView, View.VISIBLE);
        if (emptyTextView != null) {
            emptyTextView.setText(getResources().getString(R.string.text_no_notes));
        }
    }

    private void showListView() {
        setViewVisibility(listLayout, View.VISIBLE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(noHistoryImage, View.GONE);
        setViewVisibility(emptyTextView, View.GONE);
    }

    /**
     * Shows the progress bar and loading text and hides the list and bottom layout, so no stale
     * rows show during a load.
     */
    private void showLoadingView() {
        setViewVisibility(progressBar, View.VISIBLE);
        setViewVisibility(emptyTextView, View.VISIBLE);
        setViewVisibility(noHistoryImage, View.GONE);
        if (emptyTextView != null) {
            emptyTextView.setText(getResources().getString(R.string.loading));
        }
        setViewVisibility(listLayout, View.GONE);
        setViewVisibility(bottomLayout, View.GONE);
    }

    private void refreshInterestsText() {
        if (isHandWriteHistory) {
            // Handwriting pages show a fixed description instead of the VIP quota text.
            String vipDesStr = getResources().getString(R.string.history_note_page_des, BATCH_COUNT);
            interestsText.setText(vipDesStr);
        } else {
            interestsText.setText(buildInterestsText());
        }
    }

    /**
     * Builds the benefits text. Non-VIP users see the 1 month / 60 items quota, plus the 1 year /
     * 400 items VIP quota and a tappable upgrade phrase; VIP users see only their own quota.
     */
    private SpannableStringBuilder buildInterestsText() {
        if (isHandWriteHistory) {
            String vipDesStr = getResources().getString(R.string.history_note_page_des, BATCH_COUNT);
            return new SpannableStringBuilder(vipDesStr);
        }
        String yearText = getResources().getQuantityString(R.plurals.history_interests_year, 1, 1);
        String vipItemsText = getResources().getQuantityString(R.plurals.history_interests_itmes, 400, 400);
        if (!CloudSyncUtils.isVip()) {
            String upgradeText = getString(R.string.history_upgrade_package);
            String monthText = getResources().getQuantityString(R.plurals.history_interests_month, 1, 1);
            String ordinaryItemsText = getResources().getQuantityString(R.plurals.history_interests_itmes, 60, 60);
            String interests = getResources().getString(R.string.history_ordinary_interests, monthText,
                    ordinaryItemsText, upgradeText, yearText, vipItemsText);
            SpannableStringBuilder builder = new SpannableStringBuilder(interests);
            applyClickSpans(interests, new String[] {upgradeText}, builder);
            return builder;
        }
        String vipInterests = getResources().getString(R.string.history_vip_interests, yearText, vipItemsText);
        return new SpannableStringBuilder(vipInterests);
    }

    /**
     * Marks the first occurrence of each entry in text with a VipLinkSpan; entries that are null
     * or not found are skipped. Example: entry "upgrade" in "abc upgrade" spans 4 to 11.
     */
    private void applyClickSpans(String text, String[] entries, SpannableStringBuilder builder) {
        if (text == null || entries == null || builder == null) {
            return;
        }
        for (String entry : entries) {
            if (entry != null) {
                int start = text.indexOf(entry);
                if (start < 0) {
                    continue;
                }
                int end = start + entry.length();
                if (end <= text.length()) {
                    builder.setSpan(new VipLinkSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    void startVipActivity() {
        // Set before leaving, so the next onResume checks whether the VIP status changed.
        isClickVip = true;
        Bundle bundle = new Bundle();
        bundle.putString("routerPath", "vipmain");
        bundle.putString("srcChannel", "notepad");
        bundle.putString("cid", "cloud2024041501");
        new OpenAbility(HistoryVerActivity.this).startHnCloudActivity(bundle);
        NotePadLog.info(TAG, "start cloud vip activity");
    }

    private void registerHistoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_HISTORY_LIST);
        // A local broadcast registration, so only broadcasts sent through the same helper reach
        // this page.
        LocalBroadcastHelper.getInstance(this).registerReceiver(historyReceiver, intentFilter);
    }

    private void releaseReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(historyReceiver);
    }

    /**
     * Runs on a worker thread. It reads this note's histories, sorts them, builds header and
     * version rows, and posts the redraw to the main thread. With no histories no rows are added,
     * so the empty view is shown.
     */
    private void loadHistoryData(String uuid) {
        List<EntityHistory> histories = AppDatabase.getDatabase().historyDao().getHistoriesByUuid(uuid);
        // Sorted newest first, so rows and allHistories share one order.
        histories.sort((o1, o2) -> Long.compare(o2.create_time, o1.create_time));
        allHistories = histories;
        String previousTitle = "";
        for (int index = 0; index < histories.size(); index++) {
            EntityHistory history = histories.get(index);
            String timeMark = HistoryText.getTimeLabel(history.create_time);
            HistoryEntityNoteBean entityNote = new HistoryEntityNoteBean();
            EntityNoteCloudBean entityNoteCloudBean = new EntityNoteCloudBean();
            entityNoteCloudBean.id = 0;
            entityNoteCloudBean.title = timeMark;
            if (TextUtils.isEmpty(previousTitle) || !TextUtils.equals(timeMark, previousTitle)) {
                HistoryEntityNoteBean titleNote = new HistoryEntityNoteBean();
                EntityNoteCloudBean titleNodeBean = new EntityNoteCloudBean();
                titleNodeBean.id = TITLE_ITEM_ID;
                titleNodeBean.title = timeMark;
                titleNote.setNote(titleNodeBean);
                historyItems.add(titleNote);
            }
            entityNoteCloudBean.setType(TYPE_HISTORY);
            entityNoteCloudBean.modifyTime = history.create_time;
            entityNote.setNote(entityNoteCloudBean);
            // The sn is the last eight decimal digits of create_time. For example, 1234567890123
            // gives 67890123, which fits in an int.
            entityNote.setSn((int) (history.create_time % 100000000L));
            historyItems.add(entityNote);
            totalCount = allHistories.size();
            previousTitle = timeMark;
        }
        // Rows are added off the main thread, so the views are refreshed on the main thread.
        handler.post(this::refreshAfterLoad);
    }

    private void refreshAfterLoad() {
        refreshViewState();
        refreshList();
    }

    private void buildHandWriteHistoryData(Intent intent) {
        String handWriteNoteUuid = intent.getStringExtra("uuid");
        isHandWriteHistory = intent.getBooleanExtra("HANDWRITE_NOTE_HISTORY", false);
        // The database load starts only when the intent names a note uuid; the page-entry report
        // is sent in the same case.
        if (isHandWriteHistory && !TextUtils.isEmpty(handWriteNoteUuid)) {
            ThreadManager.getInstance().submit(() -> loadHistoryData(handWriteNoteUuid));
            NotePadReporter.reporterEnterHistoryDataPage(this);
        }
    }

    /**
     * Counts the date header items before the given position.
     */
    private int countHeaderItemsBefore(int position) {
        // Example: for rows header, A, header, B, position 3 gives 2.
        int headerCount = 0;
        for (int index = 0; index < position; index++) {
            HistoryEntityNoteBean item = historyItems.get(index);
            if (item != null) {
                EntityNote note = item.getNote();
                if (note != null && note.getId() == TITLE_ITEM_ID) {
                    headerCount++;
                }
            }
        }
        return headerCount;
    }

    public int getFirstVisiblePosition() {
        // Returns 0 before the layout manager exists.
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    /**
     * Inner class, so the activity's resources can be read. It draws links in the functional
     * color, without underline, in a medium typeface; clicks do nothing unless a subclass handles
     * them.
     */
    class InterestsLinkSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            //ignore
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(getResources().getColor(R.color.notepad_magic_functional));
            textPaint.setUnderlineText(false);
            textPaint.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }
    }

    public HwToolbar getToolbar() {
        return getHwToolbar();
    }
}
