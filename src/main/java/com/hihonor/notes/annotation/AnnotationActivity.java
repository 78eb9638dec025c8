/*
 * Shows a bottom sheet in which the user saves a pending annotation as a note, choosing a title
 * and a target folder and then confirming, with the AnnotationManager singleton holding the note
 * data and doing the save. The starting folder and the folder list are each loaded on a worker
 * thread, and the results are applied on the UI thread. The folderListShown flag switches the
 * sheet between the title-and-folder page and the folder list, and refreshPageState redraws the
 * sheet from that flag. Titles that arrive from the manager go through a Handler.
 * TextLengthLimitWatcher removes line separators from the title and caps its width at 100 units.
 * The back key opens a save, discard or cancel dialog, and a home-key or recent-apps broadcast
 * finishes the activity.
 */
package com.hihonor.notes.annotation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BasePrivacyActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.List;

/**
 * Registers itself with the AnnotationManager singleton as its update callback. It also listens
 * for clicks on the new-folder row and the cancel and finish buttons, and, in portrait only, for
 * keyboard changes.
 */
public class AnnotationActivity extends BasePrivacyActivity
        implements AnnotationManager.UpdateCallBack, View.OnClickListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener {
    private static final String TAG = AnnotationActivity.class.getName();

    //是否显示笔记夹列表
    private boolean folderListShown;
    private HwSubHeader subHeader;
    private HwBottomSheet bottomSheet;
    private HwTextView noteFolderText;
    private HwTextView bottomSheetTitle;
    private ImageView cancelButton;
    private ImageView finishButton;
    // 操作列表标题
    private HwTextView titleText;
    // 笔记夹布局
    private LinearLayout defaultLayout;
    // 新建笔记夹布局
    private HnListCardLayout createFolderLayout;
    private FolderMoveAdapter folderAdapter;
    private HnListCardLayout titleLayout;
    private HwTextView titleTag;
    private HwRecyclerView tagListView;
    private HwEditText titleEdit;
    private RelativeLayout sheetContainer;
    private AnnotationManager noteManager;
    /**
     * Set either by the background folder lookup, and only while it is still null, or by a tap in
     * the folder list. It is handed to the manager before every save.
     */
    private String folderUuid;
    private AlertDialog dialog = null;
    /**
     * Created lazily on the first resume, then reused for every later resume and pause.
     */
    private BroadcastReceiver homeKeyReceiver = null;

    /**
     * Holds the last keyboard state reported, so onKeyBoardChange relayouts the sheet only when
     * that state flips.
     */
    private boolean keyboardShown = false;
    private TextLengthLimitWatcher lengthWatcher;
    private HnBubblePop guidePop;
    /**
     * Uses the looper of the thread that constructs the activity. It handles only the message code
     * 16 that updateTitle sends, and ignores any other message.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                showLocation((String) msg.obj);
            }
        }
    };


    /**
     * If the user agreement is not granted, the activity finishes right after setContentView and
     * initView never runs, so every view field stays null; the null checks in onDestroy and the
     * other callbacks rely on this.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setClassName();
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
        }
        setContentView(R.layout.annotation_add_folder_activity);
        if (!SettingsUtils.isUserAgreementGranted(this)) {
            NotePadLog.info(TAG, "not AllowUserAgreement then finish");
            finish();
            return;
        }
        // The views must be found before bindClickListeners sets listeners on them.
        this.initView(this);
        //设置点击事件
        bindClickListeners();
        CommonUtils2.applyWindowStyle(getWindow(), this);
        // 曲面屏适配
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }
    }

    /**
     * The receiver is registered on every resume and removed in onPause, so it only acts while the
     * activity is in the foreground. An IllegalStateException from registering is logged and the
     * activity carries on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        try {
            registerHomeKeyReceiver();
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "registerHomeKeyReceiver IllegalStateException");
        }
    }

    protected void onPause() {
        super.onPause();
        unRegisterHomeKeyReceiver();
    }

    /**
     * A guide bubble that is still showing when the activity stops is dismissed and the field is
     * cleared.
     */
    protected void onStop() {
        super.onStop();
        if (null != guidePop && guidePop.isShowing()) {
            guidePop.dismiss();
            guidePop = null;
        }
    }

    /**
     * Detaching the callback from the singleton manager stops its later title updates from
     * reaching this destroyed activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info(TAG, "onDestroy");
        dismissGuidePop();
        removeLengthWatcher();
        dismissDialog();
        if (noteManager != null) {
            noteManager.setUpdateCallBack(null);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return super.bindScrollableView();
    }


    /**
     * The manager callback is set first, so a title pushed during setup is delivered. The
     * sub-header view is inflated with its arrow hidden and a transparent background, and is added
     * to subHeader only after its title text is set. The folder name and the folder list then
     * start loading asynchronously, and the sheet, hint, length watcher, delayed guide and
     * restored title are set up in that order.
     */
    private void initView(Context context) {
        noteManager = AnnotationManager.getInstance();
        noteManager.setUpdateCallBack(this);
        NotePadLog.info(TAG, "initView setUpdateCallBack");
        subHeader = findViewById(R.id.sub_header);
        bottomSheet = findViewById(R.id.bottomsheet_file_picker);
        noteFolderText = findViewById(R.id.annotation_note_folder);
        cancelButton = findViewById(R.id.cancel_choice_pick);
        finishButton = findViewById(R.id.finish_choice_pick);
        bottomSheetTitle = findViewById(R.id.bottomsheet_title);
        sheetContainer = findViewById(R.id.sheet_container);
        titleTag = findViewById(R.id.title_tag);
        defaultLayout = findViewById(R.id.bottom_sheet_annotation_default);
        createFolderLayout = findViewById(R.id.create_new_folder);
        titleEdit = findViewById(R.id.annotation_title);
        ChangeViewColorController.updateCursorAndSelectHandleColor(titleEdit);
        titleLayout = findViewById(R.id.annotation_title_layout);
        tagListView = findViewById(R.id.tag_listview);
        // Inflated without a parent; it is attached by subHeader.addView further down.
        View view = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_more_icon, null, false);
        titleText = view.findViewById(R.id.hwsubheader_title_left);
        View arrowContainer = view.findViewById(R.id.hwsubheader_more_arrow_container);
        arrowContainer.setVisibility(View.GONE);
        if (getResources() != null) {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        //查询初始化笔记夹
        setFolderName(context);
        // A title already held by the manager goes through updateTitle, so it is written on a
        // later pass of the handler rather than right away.
        AnnotationBean noteInfo = noteManager.getAnnotationData();
        if (noteInfo != null && !TextUtils.isEmpty(noteInfo.getTitle())) {
            NotePadLog.info(TAG, "AnnotationBean updateTitle");
            updateTitle(noteInfo.getTitle());
        }
        titleText.setText(getResources().getString(R.string.notes_save_to));
        subHeader.addView(view);
        tagListView.setLayoutManager(new LinearLayoutManager(context));
        //加载文件夹
        initNoteTag(context);
        setupBottomSheet();
        setupTitleHint();
        setupLengthWatcher();
        showGuideDelayed();
        restoreTitle();
    }

    /**
     * Puts this class's name under key_activity_name on the intent returned by getIntent, and does
     * so before super.onCreate runs.
     */
    private void setClassName() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("key_activity_name", AnnotationActivity.class.getName());
    }

    /**
     * Writes the manager's stored title into the title field at once, formatted as a location
     * notice. When there is no data or the title is empty, the field is left unchanged.
     */
    private void restoreTitle() {
        AnnotationBean annotationBean;
        if (noteManager != null && noteManager.getAnnotationData() != null) {
            annotationBean = noteManager.getAnnotationData();
            if (annotationBean == null || TextUtils.isEmpty(annotationBean.getTitle())) {
                return;
            }
            showLocation(annotationBean.getTitle());
        }
    }

    /**
     * Does nothing when the manager is missing. Otherwise the database lookups run on the
     * executor, and the result is applied in onPostExecute.
     */
    private void setFolderName(Context context) {
        if (noteManager == null) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void,Void,EntityFolder>() {
            // Written in doInBackground and read in onPostExecute.
            private String resolvedUuid;

            @Override
            protected EntityFolder doInBackground(Void... params) {
                // The folder uuid is resolved on the worker thread and handed to folderUuid on the
                // UI thread. If the cached folder no longer exists in the database, the default
                // folder is used and saved as the new cached choice.
                resolvedUuid = noteManager.getSystemFolderUuid(context);
                //如果缓存中的uuid在数据库不存在，则给一个默认笔记夹
                EntityFolder entityFolder = AppDatabase.getDatabase().folderDao().getFolderByKey(resolvedUuid);
                if (entityFolder == null) {
                    resolvedUuid = noteManager.getDefaultFolderUuid(context);
                    noteManager.saveSystemFolderUuid(context, resolvedUuid);
                    entityFolder = AppDatabase.getDatabase().folderDao().getFolderByKey(resolvedUuid);
                }
                return entityFolder;
            }

            @Override
            protected void onPostExecute(EntityFolder entityFolder) {
                super.onPostExecute(entityFolder);
                // If the user has already tapped a folder in the list before this lookup returns,
                // folderUuid is set, and the tapped choice is kept rather than overwritten with
                // the cached one.
                if (folderUuid != null) {
                    return;
                }
                folderUuid = resolvedUuid;
                noteManager.setNoteFolderUuid(folderUuid);
                if (noteFolderText != null) {
                    noteFolderText.setText(entityFolder.getDisplayName());
                }
            }
        });
    }

    /**
     * Listens for CLOSE_SYSTEM_DIALOGS with the RECEIVER_EXPORTED flag, reusing the same receiver
     * object each time it is registered.
     */
    public void registerHomeKeyReceiver() {
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        NotePadLog.warn(TAG, "context or intent is null");
                        return;
                    }
                    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                        // Any other reason, or a missing reason extra, leaves the activity open.
                        String reason = IntentUtils.getStringExtra(intent, "reason");
                        // 按下Home键或最近任务键时关闭页面
                        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                            AnnotationActivity.this.finish();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * The field is not cleared, so the next onResume registers the same receiver object again.
     */
    private void unRegisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * The new-folder row opens the folder list. The finish button saves the title and folder, or
     * defers the save until notification permission is answered. The cancel button either leaves
     * the list or discards the attachment and closes.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.create_new_folder) {
            folderListShown = true;
            refreshPageState();
        } else if (id == R.id.finish_choice_pick) {
            //先判断是否有通知权限
            boolean isPermissionGranted = true;
            // On API levels below 33 no permission is asked for, and isPermissionGranted stays
            // true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                isPermissionGranted = PermissionUtils.requestPermissionIfNeeded(this, "android.permission.POST_NOTIFICATIONS", 121);
            }
            // When the request is still pending, the save runs in onRequestPermissionsResult under
            // the same request code 121. That path sets only the title and uses whatever folder
            // uuid the manager already received from onPostExecute or a folder tap.
            if (isPermissionGranted) {
                //设置标题
                if (titleEdit != null) {
                    noteManager.setNoteTitle(titleEdit.getText());
                }
                noteManager.setNoteFolderUuid(folderUuid);
                noteManager.saveNote(this);
            }
        } else if (id == R.id.cancel_choice_pick) {
            //当前已打开列表则返回
            if (folderListShown) {
                folderListShown = false;
                refreshPageState();
            } else {
                //点击关闭直接结束当前页面
                noteManager.deleteAttachInfo(this);
                finish();
            }
        }
    }

    /**
     * A visible guide bubble is dismissed on any configuration change and is not shown again from
     * here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissGuidePop();
    }

    private void bindClickListeners() {
        createFolderLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Turns off the minibar, slide-to-close, the enter and exit animations and the sheet's own
     * keyboard listening. Keyboard changes are instead handled by onKeyBoardChange, which is
     * registered only in portrait. The close-temp callback only logs, so an attempt to close the
     * sheet by dragging has no effect.
     */
    private void setupBottomSheet() {
        bottomSheet.setEnableMinibar(false);
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setAnimateWhenCreate(false);
        bottomSheet.setAnimateWhenExit(false);
        bottomSheet.setEnableKeyboardListen(false);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        bottomSheet.setSystemUiVisibility(flag);
        if (!CommonUtils2.isLandscapeOrientation(this)) {
            new KeyBoardListenerHelper(this).setOnKeyBoardChangeListener(this);
        }
        bottomSheet.setCloseTempListener(new com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.CloseTempListener() {
            @Override
            public void onCloseTemp() {
                NotePadLog.debug(TAG, "not allow scrolling to dismiss, do nothing");
            }
        });
    }

    /**
     * The two strings are joined with no separator between them.
     */
    private void setupTitleHint() {
        if (titleTag != null) {
            String tag = getResources().getString(R.string.tab_note);
            String hint = getResources().getString(R.string.note_title_hint);
            titleTag.setText(tag + hint);
        }
    }

    /**
     * The watcher is kept in a field so that onDestroy can detach the same instance.
     */
    private void setupLengthWatcher() {
        if (titleEdit == null) {
            return;
        }
        lengthWatcher = new TextLengthLimitWatcher(titleEdit, this);
        titleEdit.addTextChangedListener(lengthWatcher);
    }

    private void removeLengthWatcher() {
        if (lengthWatcher != null && titleEdit != null) {
            titleEdit.removeTextChangedListener(lengthWatcher);
        }
    }

    /**
     * Example: when the keyboard opens with a height of 800, the anchor moves to 0.7 and the
     * container gets a bottom margin of 800. When it closes, the anchor is 0.5 and the margin 0. A
     * repeat report in the same state is ignored, even if the height differs.
     */
    @Override
    public void onKeyBoardChange(boolean shown, int keyBoardHeight) {
        if (sheetContainer == null || bottomSheet == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sheetContainer.getLayoutParams();
        if (keyboardShown != shown) {
            keyboardShown = shown;
            if (shown) {
                bottomSheet.setAnchorPoint(0.7f);
                layoutParams.bottomMargin = keyBoardHeight;
            } else {
                bottomSheet.setAnchorPoint(0.5f);
                layoutParams.bottomMargin = 0;
            }
            sheetContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Results that carry no permissions are ignored. Only request code 121, the one used by the
     * finish button, triggers the deferred save, and only once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (requestCode == 121) {
            PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults,
                    new PermissionUtils.PermissionGrantedListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    if (noteManager == null) {
                        return;
                    }
                    if (titleEdit != null) {
                        noteManager.setNoteTitle(titleEdit.getText());
                    }
                    noteManager.saveNote(AnnotationActivity.this);
                }
            });
        }
    }

    /**
     * Replaces the whole title with the formatted notice. Because setText passes through
     * TextLengthLimitWatcher, a notice wider than 100 units is cut down, and no toast appears
     * unless the field has focus.
     */
    private void showLocation(String location) {
        String notice = getResources().getString(R.string.annotation_note_come_from_location,
            location);
        if (titleEdit != null) {
            titleEdit.setText(notice);
        }
    }

    /**
     * Clears any current bubble, then waits 500 ms on the title layout before deciding whether to
     * show the guide.
     */
    private void showGuideDelayed() {
        dismissGuidePop();
        titleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideIfAllowed();
            }
        }, 500);
    }

    /**
     * folderItemClickListener is a field initializer, so it is already set when this runs from
     * onCreate. The adapter starts empty and hides folder counts; updateAdapterData fills it
     * later.
     */
    private void initNoteTag(Context context) {
        if (context == null) {
            return;
        }
        folderAdapter = new FolderMoveAdapter(context,
                getString(R.string.list_drawer_all_note),
                null,
                folderItemClickListener);
        folderAdapter.setCutoutEndPadding(0);
        folderAdapter.setIsHideCount(true);
        if (tagListView != null) {
            tagListView.setAdapter(folderAdapter);
        }
        updateAdapterData();
    }

    /**
     * The sorted folder list is read on the executor and handed to the adapter in onPostExecute.
     */
    private void updateAdapterData() {
        if (folderAdapter == null) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void,Void, List<EntityFolder>>() {
            @Override
            protected List<EntityFolder> doInBackground(Void[] params) {
                return new FolderDataController().getAllSortData(1, "default_account_uuid", 1004);
            }

            @Override
            protected void onPostExecute(List<EntityFolder> noteFolderTagBeans) {
                folderAdapter.setData(noteFolderTagBeans);
            }
        });
    }


    /**
     * 重新选择笔记夹列表的点击事件
     */
    private FolderMoveAdapter.ItemClickListener folderItemClickListener = new FolderMoveAdapter.ItemClickListener() {
        // Stores the tapped folder in both this activity and the manager and returns to the main
        // page. It then saves the folder as the cached choice, so the next setFolderName starts
        // from it. A position with no item is ignored.
        @Override
        public void onFolderItemClk(int position) {
            EntityFolder item = folderAdapter.getItem(position);
            if (item == null) {
                return;
            }
            folderUuid = item.uuid;
            AnnotationManager.getInstance().setNoteFolderUuid(folderUuid);
            folderListShown = false;
            noteFolderText.setText(item.getDisplayName());
            refreshPageState();
            noteManager.saveSystemFolderUuid(AnnotationActivity.this, folderUuid);
        }

        @Override
        public void onShowChildClk(int position) {
            expandOrCollapse(position);
        }
    };

    /**
     * The position indexes the visible list. Toggling showChild on that node and rebuilding the
     * visible list from all nodes shows or hides its children. An out-of-range position, or a node
     * without children, leaves the list unchanged.
     */
    private void expandOrCollapse(int position) {
        List<EntityFolder> currentNodes = folderAdapter.getAllNodes();
        List<EntityFolder> allNodes = currentNodes;
        List<EntityFolder> showNotes = folderAdapter.getVisibleNodes();
        if (showNotes == null || position < 0 || position >= showNotes.size()) {
            return;
        }
        EntityFolder mulClickItem = showNotes.get(position);
        if (mulClickItem == null || !mulClickItem.hasChild) {
            return;
        }
        mulClickItem.showChild = !mulClickItem.showChild;
        List<EntityFolder> finalShowNote = FolderDataController.getVisibleNote(allNodes);
        folderAdapter.setVisibleNodes(finalShowNote);
    }

    /**
     * In list mode the folder list replaces the default layout, the finish button is hidden and
     * cancel shows a back icon. Otherwise the default page returns with the exit icon, and the
     * sheet title changes only when the manager exists.
     */
    private void refreshPageState() {
        NotePadLog.info(TAG, "showOrHidePage");
        if (folderListShown) {
            titleText.setText(getResources().getString(R.string.notepad_folder_folders));
            bottomSheetTitle.setText(getResources().getString(R.string.offline_collection_pick_path));
            defaultLayout.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            cancelButton.setImageResource(R.drawable.ic_back_svg_btn);
            finishButton.setVisibility(View.GONE);
        } else {
            tagListView.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            cancelButton.setImageResource(R.drawable.ic_exit_svg_btn);
            defaultLayout.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.notes_save_to));
            if (noteManager != null) {
                String folderName = getResources().getString(R.string.annotation_folder_name);
                bottomSheetTitle.setText(folderName);
            }

        }
    }

    /**
     * Runs as the manager's UpdateCallBack. The title is wrapped in a pooled Message with code 16,
     * so showLocation runs on the handler's thread.
     */
    @Override
    public void updateTitle(String title) {
        Message message = Message.obtain();
        message.what = 16;
        message.obj = title;
        messageHandler.sendMessage(message);
    }

    /**
     * The guide is shown at most once across launches: the settings flag is read first and set
     * only after a successful show. If the activity is already finishing, nothing is shown and the
     * flag stays unset, so a later launch tries again.
     */
    private void showGuideIfAllowed() {
        boolean hasShown = SettingsUtils.isAnnotationTipsShown();
        if (titleLayout != null && !hasShown) {
            showDoubleClickGuide();
            if (guidePop != null && titleLayout != null && !isFinishing()) {
                guidePop.setAnchorView(titleLayout);
                guidePop.show();
                SettingsUtils.markAnnotationTipsShown();
            }
        }
    }

    /**
     * Builds the bubble with an automatic arrow direction and one button that dismisses it. The
     * caller anchors and shows it.
     */
    private void showDoubleClickGuide() {
        NotePadLog.info(TAG, "initDoubleClickSwitchGuide");
        if (getResources() == null) {
            return;
        }
        guidePop = new HnBubblePop(this, 258);
        String msg = getResources().getString(R.string.annotation_click_change_title);
        guidePop.setMessage(msg);
        guidePop.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        guidePop.setFirstButton(getResources().getString(R.string.double_click_switch_guide_know), view -> onGuideKnowClick(view));
    }

    /**
     * Dismisses the bubble but keeps the guidePop reference.
     */
    private void onGuideKnowClick(View view) {
        guidePop.dismiss();
    }

    /**
     * The reference is cleared only when the bubble was showing; a built but hidden bubble stays
     * referenced.
     */
    private void dismissGuidePop() {
        if (guidePop != null && guidePop.isShowing()) {
            guidePop.dismiss();
            guidePop = null;
        }
    }

    /**
     * Any earlier dialog is cancelled first. getIdentifier looks the theme up by name at runtime
     * and returns 0 when the style is missing. Because the dialog is not cancelable, only its
     * three buttons close it: negative discards, positive saves and neutral cancels.
     */
    private void showExitDialog() {
        dismissDialog();
        int theme = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        builder.setMessage(R.string.dialog_annotation_message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialogInterface, i) -> {
            onDiscardClick(dialogInterface, i);
        }).setPositiveButton(R.string.dialog_notedetail_savechange, (dialogInterface, i) -> {
            onSaveClick(dialogInterface, i);
        }).setNeutralButton(R.string.cancel, (dialogInterface, i) -> {
            onCancelClick(dialogInterface, i);
        });
        dialog = builder.create();
        // The dialog has just been created, so this check always passes and it is shown, with its
        // button colours updated after show.
        if (!dialog.isShowing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this, dialog);
        }
    }
    private void onCancelClick(DialogInterface dialogInterface, int which) {
        dismissDialog();
    }
    /**
     * Saves the same way the finish button does, but no notification permission is requested
     * first.
     */
    private void onSaveClick(DialogInterface dialogInterface, int which) {
        //设置标题
        if (titleEdit != null) {
            noteManager.setNoteTitle(titleEdit.getText());
        }
        if (noteManager != null) {
            noteManager.setNoteFolderUuid(folderUuid);
            noteManager.saveNote(this);
        }
    }

    /**
     * Drops the attachment data before closing, the same as the sheet's cancel button on the main
     * page.
     */
    private void onDiscardClick(DialogInterface dialogInterface, int which) {
        if (noteManager != null) {
            noteManager.deleteAttachInfo(this);
        }
        dismissDialog();
        finish();
    }
    /**
     * Does nothing when no dialog is held; otherwise it cancels the dialog and drops the
     * reference.
     */
    private void dismissDialog() {
        if (null != dialog) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Back and Escape are consumed and open the exit dialog instead of closing the activity; every
     * other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NotePadLog.info(TAG, "onKeyDown keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Caps the title width at 100 units, where characters 1 to 126 count one unit and every other
     * character counts two. It also strips line separators. onTextChanged records where an edit
     * happened and what should replace it, and afterTextChanged, which Android calls after it,
     * applies that.
     */
    public static class TextLengthLimitWatcher implements TextWatcher {
        /**
         * Holds the start index of the edit that still needs handling.
         */
        private int countCharWidth;
        /**
         * In the truncation path, the length of the inserted range to replace. In the separator
         * path, the net length the edit adds once separators are removed.
         */
        private int lengthChange;
        /**
         * The truncated insert waiting for afterTextChanged; null when nothing is pending.
         */
        private CharSequence pendingText;
        /**
         * Zero until the first toast is shown.
         */
        private long lastToastTime;
        private HwEditText editText;

        public TextLengthLimitWatcher(HwEditText edit, Context context) {
            editText = edit;
            this.context = context;
        }
        private Context context;
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example with a one-character separator: pasting "x", separator, "y" into an empty
            // field gives start 0, before 0 and count 3. The stripped text has length 2, so
            // lengthChange is 3-0-1=2, and the cursor lands at 2 after "xy". The setText call
            // re-enters this watcher, but the new text has no separator.
            if (editable.toString().contains(System.lineSeparator())) {
                editText.setText(editable.toString().replace(System.lineSeparator(), ""));
                int len = editText.getText().toString().length();
                if (countCharWidth + lengthChange < 0) {
                    editText.setSelection(0);
                } else {
                    // The cursor offset is clamped to the range from 0 to the new length.
                    editText.setSelection(countCharWidth + lengthChange <= len ? countCharWidth + lengthChange : len);
                }
                return;
            }
            if (pendingText != null) {
                CharSequence content = pendingText;
                // Cleared before replace, because replace re-enters this watcher and the nested
                // pass must not insert the text a second time.
                pendingText = null;
                // Applied only if the recorded range still fits the current text.
                if (countCharWidth >= 0 && !TextUtils.isEmpty(editable)
                        && countCharWidth + lengthChange <= editable.length()) {
                    editable.replace(countCharWidth, countCharWidth + lengthChange, content);
                    editText.setSelection(countCharWidth + content.length());
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence == null) {
                return;
            }
            // The separator branch only records the cursor data; the text itself is rewritten in
            // afterTextChanged.
            if (charSequence.toString().contains(System.lineSeparator())) {
                countCharWidth = start;
                int textWidth = charSequence.toString().replace(System.lineSeparator(), "").length();
                int additionalWidth = charSequence.toString().length() - textWidth;
                lengthChange = count - before - additionalWidth;
                return;
            }
            int width = measureWidth(charSequence);
            // Example: with 98 ASCII characters present, pasting "bcd" at index 98 gives width
            // 101. availableWidth is 100-98-0=2, so pendingText becomes "bc", and afterTextChanged
            // swaps [98,101) for it and puts the cursor at 100.
            if (width > 100) {
                // Edits made in code while the field has no focus are still trimmed, but without a
                // toast.
                if (editText.hasFocus()) {
                    showLimitToast();
                }
                if (start >= 0 && start + count <= charSequence.length()) {
                    String before1 = charSequence.subSequence(0, start).toString();
                    String input = charSequence.subSequence(start, start + count).toString();
                    String after = charSequence.subSequence(start + count, charSequence.length()).toString();
                    int beforeWidth = measureWidth(before1);
                    int afterWidth = measureWidth(after);
                    // If the text around the edit already exceeds 100 units, this is negative and
                    // truncateToWidth returns empty, so the whole insert is dropped.
                    int availableWidth = 100 - beforeWidth - afterWidth;
                    lengthChange = count;
                    countCharWidth = start;
                    pendingText = truncateToWidth(input, availableWidth);
                }
            }
        }

        /**
         * A character outside the range 1 to 126 counts as 2, including '\0'. A character outside
         * the Basic Multilingual Plane is two chars and so counts as 4.
         */
        private int measureWidth(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            int width = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c > '\0' && c < 127) {
                    width += 1;
                } else {
                    width += 2;
                }
            }
            return width;
        }

        /**
         * Shows at most one toast per 2000 ms. Example: toasts due at 0 ms and 1500 ms show only
         * the first, while one at 2100 ms shows again. A suppressed toast does not reset the
         * timer.
         */
        private void showLimitToast() {
            long now = System.currentTimeMillis();
            if (lastToastTime != 0 && now - lastToastTime < 2000) {
                return;
            }
            Toast.makeText(context, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
            lastToastTime = now;
        }

        /**
         * Keeps the longest prefix that fits and stops at the first character that would overflow,
         * even if a narrower character follows. Example: "中a" with maxWidth 1 gives an empty
         * result, because "中" alone needs 2.
         */
        private CharSequence truncateToWidth(CharSequence charSequence, int maxWidth) {
            StringBuilder newWidth = new StringBuilder();
            int currentWidth = 0;
            for (int i = 0; i < charSequence.length(); i++) {
                char c = charSequence.charAt(i);
                if (c > '\0' && c < 127) {
                    currentWidth += 1;
                } else {
                    currentWidth += 2;
                }
                if (currentWidth > maxWidth) {
                    break;
                }
                newWidth.append(charSequence.charAt(i));
            }
            return newWidth;
        }

    }
}
