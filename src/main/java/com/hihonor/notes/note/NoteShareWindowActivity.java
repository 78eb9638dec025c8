/*
 * Shows shared text in a bottom sheet and forwards it to NoteEditorActivity. The sheet holds the
 * incoming subject and text in an editable field, and the user can pick a target folder first. The
 * sheet has two pages, switched by isCurrentEditorPage: the editor page and a folder list. The
 * folder list is loaded off the main thread through FolderDataController and fed to a
 * FooterFolderPopAdapter, whose clicks either expand a parent folder or pick a folder and return
 * to the editor. When the sheet reaches COLLAPSED or HIDDEN, the activity finishes, so closing and
 * back presses end it by collapsing the sheet.
 */
package com.hihonor.notes.note;

import com.hihonor.baselib.util.NotesUtils;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.AudioDurationUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.FooterFolderPopAdapter;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.mht.CollectUtils;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * show bottom sheet dialog
 *
 */
public class NoteShareWindowActivity extends BaseBlurActivity {
    private static final String TAG = "NoteShareWindowActivity";

    /**
     * Slide offset at or below which the taskbar spacer is hidden, meaning the sheet has almost
     * fully dropped.
     */
    private static final float BOTTOM_SHEET_MOVE_MIN_DISTANCE = 0.01f;

    /**
     * Debounce window in milliseconds shared by dealBackPress and onBackPressed.
     */
    private static final long CLICK_THROTTLE = 500;

    /**
     * Time of the last accepted back press. It starts at 0, so the first press always passes the
     * debounce check.
     */
    private long mThrottle;

    /**
     * Spacer laid under the sheet only when the taskbar is pinned; otherwise it stays null and the
     * slide listener skips it.
     */
    private View mBottomSheetSpace;

    private Context mContext;

    /**
     * Uuid of the picked folder. If the user never picks one it stays null, and no "foldId" extra
     * is sent to the editor.
     */
    private String mFolderId;

    private String mFolderName;

    /**
     * Built from the intent extras at start, then replaced by the trimmed editor content when the
     * user confirms.
     */
    private String shareText;

    /**
     * True when the extras carry a non-empty "exportContent"; the editor is then launched with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private boolean mIsFromCollectExport;

    private HwRecyclerView mFolderListView;

    private LinearLayout contentLinearLayout;

    private ImageView mNoteFolderArrow;

    private HwTextView mNoteFolderName;

    private HwBottomSheet mBottomSheet;

    private LinearLayout text_container;

    private HwEditText mEditText;

    private HwToolbar mHnToolbar;

    private HwCardView hWCardView;

    /**
     * Cache of all folders, replaced on the main thread after each background load and reused by
     * expandOrCollapse to rebuild the visible list.
     */
    private List<EntityFolder> mAllFolderList = new ArrayList<>();

    private FolderPopAdapter mTagAdapter;

    /**
     * Decides what the toolbar navigation button does: it closes the sheet on the editor page and
     * returns to the editor from the folder list.
     */
    private boolean isCurrentEditorPage = true;

    private FolderDataController mFolderDataController;

    /**
     * Only expand and folder-pick clicks do anything here; the other callbacks are no-ops in this
     * screen.
     */
    private FolderPopAdapter.ItemClickListener mOnItemClkListener = new FolderPopAdapter.ItemClickListener() {
        @Override
        public void onShowChildClk(int i) {
            expandOrCollapse(i);
        }

        @Override
        public void onTodoFolderItemClk(int i) {

        }

        @Override
        public void onFolderItemClk(int i) {
            EntityFolder item = mTagAdapter.getItem(i);
            // getItem can yield null for a position without an item, and the click is then
            // ignored.
            if (item == null) {
                return;
            }
            mFolderId = item.uuid;
            // The shown name comes from getDefaultFolderName, which gets both the uuid and the
            // stored displayName.
            mFolderName = FolderDataController.getDefaultFolderName(mContext, mFolderId, item.displayName);
            mNoteFolderName.setText(mFolderName);
            switchToEditorPage();
        }

        @Override
        public void onNewFolderItemClk(int i) {

        }

        @Override
        public void onHeadItemClk(FolderPopWindow.HeadData headData) {

        }

        @Override
        public void onManagerClk(View view) {

        }
    };

    public static final String IS_AGREED = "isAgreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils2.setupWindow(this);
        setContentView(R.layout.bottomsheet_share_text);
        if (isInMultiWindowMode() || !CommonUtils2.isLandscapeOrientation(this)) {
            fitThreeGestureNavigation();
        }
        mContext = this;
        isCurrentEditorPage = true;
        mFolderDataController = new FolderDataController();
        // The order matters: initIntent fills shareText before initData reads it, and initView
        // binds mEditText and mBottomSheet before anything uses them.
        initIntent();
        initView();
        initData();
        initListener();
        initNoteTag();
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }
    }

    private void fitThreeGestureNavigation() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keyboard listening is off only for a large screen in landscape; the same rule is applied
        // at creation in setBottomSheet.
        if (CommonUtils2.isLargeScreen() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mBottomSheet != null) {
                mBottomSheet.setEnableKeyboardListen(false);
            }
        } else {
            mBottomSheet.setEnableKeyboardListen(true);
        }
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottomsheet_share_text);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.share_text_note_folder_listview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Esc goes through onBackPressed, so it gets the same debounce and sheet collapse; the key
        // is still passed on to super afterwards.
        if (KeyEvent.KEYCODE_ESCAPE == keyCode) {
            NotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dealBackPress(boolean lastFragment) {
        // 返回键去抖，避免重复点击导致问题
        if (System.currentTimeMillis() - mThrottle < CLICK_THROTTLE) {
            return;
        }
        mThrottle = System.currentTimeMillis();
        if (mBottomSheet != null) {
            // Collapsing the sheet, rather than finishing directly, lets the sheet state listener
            // end the activity once it reports COLLAPSED or HIDDEN.
            mBottomSheet.collapseByForce();
        } else {
            dealParentBackPress();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键去抖，避免重复点击导致问题
        if (System.currentTimeMillis() - mThrottle < CLICK_THROTTLE) {
            return;
        }
        mThrottle = System.currentTimeMillis();
        if (mBottomSheet != null) {
            mBottomSheet.collapseByForce();
        } else {
            super.onBackPressed();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        // Extras come from NotesUtils.getIntentExtras. If it returns null, shareText stays null
        // and initData then finishes the activity.
        Bundle intentExtras = NotesUtils.getIntentExtras(intent);
        if (intentExtras != null) {
            getAndFillShareData(intentExtras);
            String exportContent = intentExtras.getString("exportContent");
            mIsFromCollectExport = !TextUtils.isEmpty(exportContent);
        }
    }

    private void initView() {
        mBottomSheet = findViewById(R.id.bottomsheet_share_text);
        text_container = findViewById(R.id.bottom_sheet_share_text_container);
        mBottomSheet.setDragViewBackgroundColor(getColor(R.color.bottomsheet_bg));
        // Must run after mBottomSheet is bound, because bottomDockerAdapter does nothing while the
        // sheet is null.
        bottomDockerAdapter();
        text_container.setBackgroundColor(getColor(R.color.bottomsheet_bg));
        mEditText = findViewById(R.id.share_text_input_note);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mEditText);
        contentLinearLayout = findViewById(R.id.bottom_sheet_collect_default);
        hWCardView = findViewById(R.id.share_text_note_folder_list);
        mFolderListView = findViewById(R.id.share_text_note_folder_listview);
        mFolderListView.setLayoutManager(new LinearLayoutManager(this));
        mNoteFolderName = findViewById(R.id.share_text_note_folder);
        mNoteFolderArrow = findViewById(R.id.pick_path);
        mHnToolbar = findViewById(R.id.hwtoolbar_share_bottomsheet);
        setActionBar(mHnToolbar);
        Drawable drawableClose = ContextCompat.getDrawable(this, R.drawable.ic_close);
        if (drawableClose != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same ic_close resource.
            drawableClose.mutate();
            drawableClose.setTint(getColor(R.color.magic_color_primary));
            mHnToolbar.setNavigationIcon(drawableClose);
        }
        mHnToolbar.setNavigationContentDescription(R.string.cancel);
        mHnToolbar.setTitle(R.string.tab_note);

        setBottomSheet();
    }

    private void setBottomSheet() {
        // The sheet fits system windows only in full-window landscape; in multi-window or portrait
        // it draws without those insets.
        if (!isInMultiWindowMode() && CommonUtils2.isLandscapeOrientation(this)) {
            mBottomSheet.setFitsSystemWindows(true);
        } else {
            mBottomSheet.setFitsSystemWindows(false);
        }
        if (CommonUtils2.isLargeScreen() && CommonUtils2.isLandscapeOrientation(this)) {
            mBottomSheet.setEnableKeyboardListen(false);
        } else {
            mBottomSheet.setEnableKeyboardListen(true);
        }
        mBottomSheet.setIsShrinkToBottom(true);
        mBottomSheet.setIndicateEnable(true);
        mBottomSheet.setAnimateWhenCreate(false);
        mBottomSheet.setAnimateWhenExit(false);
        mBottomSheet.setIsShrinkToBottom(true);
        mBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View sheet, float slideOffset) {
                // The spacer is only hidden here and never shown again by this listener.
                if (CommonUtils2.isTaskbarPinned() && mBottomSheetSpace != null) {
                    if (slideOffset <= BOTTOM_SHEET_MOVE_MIN_DISTANCE) {
                        mBottomSheetSpace.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState oldState,
                                            HwBottomSheet.SheetState newState) {
                // Any collapse or hide ends the screen, which is how the close button, back and
                // Esc finally finish it.
                if (newState == HwBottomSheet.SheetState.COLLAPSED
                        || newState == HwBottomSheet.SheetState.HIDDEN) {
                    finish();
                }
            }
        });
    }

    private void initData() {
        // shareText is empty when neither the SUBJECT nor the TEXT extra was present. It is null
        // when extraction threw or the extras were missing.
        if (TextUtils.isEmpty(shareText)) {
            finish();
            return;
        }
        mEditText.setText(shareText);
    }

    private void initListener() {
        mHnToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCurrentEditorPage) {
                    if (mBottomSheet != null) {
                        mBottomSheet.collapseByForce();
                    }
                } else {
                    switchToEditorPage();
                }
            }
        });
        // The confirm icon on the end of the toolbar sends the edited text to the editor.
        // switchToEditorPage installs it again after it is removed on the folder page.
        ActionBarEx.setEndIcon(getActionBar(), mHnToolbar, true,
                getDrawable(R.drawable.ic_comfirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNoteEditorActivity();
            }
        });
        ActionBarEx.setEndContentDescription(mHnToolbar,
                getResources().getString(R.string.Dialog_EditNote_UnsupportedOK));

        // Tapping the folder name and tapping the arrow both open the folder page the same way.
        // Each hides the editor, shows the list card, removes the confirm icon, shows a back
        // arrow, moves sheet dragging to the list and reloads folders.
        mNoteFolderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLinearLayout.setVisibility(View.GONE);
                hWCardView.setVisibility(View.VISIBLE);
                //pick some folder
                ActionBarEx.setEndIcon(getActionBar(), mHnToolbar, false,
                        null, null);
                mHnToolbar.setTitle(getResources().getString(R.string.offline_collection_pick_path));
                mHnToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
                isCurrentEditorPage = false;
                mBottomSheet.setScrollableView(mFolderListView);
                updateAdapterData();
            }
        });

        mNoteFolderArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLinearLayout.setVisibility(View.GONE);
                hWCardView.setVisibility(View.VISIBLE);

                //pick some folder
                ActionBarEx.setEndIcon(getActionBar(), mHnToolbar, false,
                        null, null);
                mHnToolbar.setTitle(getResources().getString(R.string.offline_collection_pick_path));
                mHnToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
                isCurrentEditorPage = false;
                mBottomSheet.setScrollableView(mFolderListView);
                updateAdapterData();
            }
        });
    }

    /**
     * The load works on a copy of mAllFolderList, so the cache is not changed off the main thread.
     * The new list is published to the cache and the adapter only in onPostExecute.
     */
    private void updateAdapterData() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            private List<EntityFolder> mLoadedFolders;

            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                List<EntityFolder> allFolders = new ArrayList<>(mAllFolderList);
                getAllNoteDate(allFolders);
                mLoadedFolders = allFolders;
                List<EntityFolder> validFolders = FolderDataController.getVisibleNote(allFolders);
                Iterator<EntityFolder> it = validFolders.iterator();
                while (it.hasNext()) {
                    EntityFolder folder = it.next();
                    // Entries whose viewType is 1001 are removed from the visible list;
                    // expandOrCollapse applies the same filter.
                    if (folder != null && folder.viewType == 1001) {
                        it.remove();
                    }
                }
                return validFolders;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> validFolders) {
                mAllFolderList = mLoadedFolders;
                mTagAdapter.setVisibleNodes(validFolders);
            }
        });
    }

    /**
     * Both controller calls append into the same list: first the note folders, then the account
     * data.
     */
    private void getAllNoteDate(List<EntityFolder> folders) {
        // Appends into the given list, which is not cleared here.
        mFolderDataController.getAllNoteData(folders, new ArrayList<>(), this,
                true, false);
        mFolderDataController.getAllAccountData(folders, 1);
    }

    private void initNoteTag() {
        // The adapter is created only after initListener, which is fine because the listeners use
        // it only on later clicks.
        mTagAdapter = new FooterFolderPopAdapter(this, null, null, mOnItemClkListener);
        mTagAdapter.setCutoutEndPadding(0);
        if (mFolderListView != null) {
            mFolderListView.setAdapter(mTagAdapter);
            mFolderListView.enableOverScroll(false);
        }
    }

    /**
     * Joins the subject and the text with a line separator. For example, the subject "Hi" and the
     * text "there" give "Hi\nthere" on Android; a subject alone ends with the separator.
     */
    private void getAndFillShareData(Bundle intentExtras) {
        try {
            StringBuffer stringBuffer = new StringBuffer(1024);
            if (intentExtras.containsKey("android.intent.extra.SUBJECT")) {
                stringBuffer.append(intentExtras.getString("android.intent.extra.SUBJECT"));
                stringBuffer.append(System.lineSeparator());
            }
            if (intentExtras.containsKey("android.intent.extra.TEXT")) {
                stringBuffer.append(intentExtras.getString("android.intent.extra.TEXT"));
            }

            shareText = stringBuffer.toString();
        } catch (Exception e) {
            // On failure shareText is left as it was, null at startup, so initData finishes the
            // activity.
            NotePadLog.error(TAG, "get extras fail.");
        }
    }

    /**
     * Computes the visible nodes from the list, then resets the adapter's full data to that same
     * list with an empty second list. It returns the visible nodes for the caller to filter and
     * show.
     */
    private List<EntityFolder> filterValidFolders(List<EntityFolder> list) {
        final List<EntityFolder> voList = FolderDataController.getVisibleNote(list);
        mTagAdapter.setData(list, new ArrayList<>());
        return voList;
    }

    /**
     * expand or collapse the subfolders under the target parent folder
     */
    private void expandOrCollapse(int pos) {
        // pos indexes the adapter's current visible nodes. An out-of-range position, a null entry
        // or a folder without children is ignored.
        List<EntityFolder> allVisible = mTagAdapter.getVisibleNodes();
        if (allVisible == null || !(pos >= 0 && pos < allVisible.size())) {
            return;
        }
        final EntityFolder data = allVisible.get(pos);
        if (data == null || !data.hasChild) {
            return;
        }
        // Toggles the flag, then rebuilds the visible list from the cached mAllFolderList with the
        // same 1001 filter used in updateAdapterData.
        data.showChild = !data.showChild;
        List<EntityFolder> dataList = filterValidFolders(mAllFolderList);
        Iterator<EntityFolder> it = dataList.iterator();
        while (it.hasNext()) {
            EntityFolder folder = it.next();
            if (folder != null && folder.viewType == 1001) {
                it.remove();
            }
        }
        mTagAdapter.setVisibleNodes(dataList);
    }

    private int getStatusBarHeight() {
        // Looks up the platform dimension by name and returns 0 when the resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Only with a pinned taskbar, adds a spacer as a sibling of the sheet that covers the bottom
     * system inset, coloured like the card background.
     */
    private void bottomDockerAdapter() {
        if (mBottomSheet != null && CommonUtils2.isTaskbarPinned()) {
            mBottomSheetSpace = new View(this);
            ViewGroup parent = (ViewGroup) mBottomSheet.getParent();
            parent.addView(mBottomSheetSpace, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The parameters are read back because addView may have converted them into the
            // parent's own type. Pinning to the bottom applies only when the parent is a
            // RelativeLayout.
            ViewGroup.LayoutParams lp = mBottomSheetSpace.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBottomSheetSpace.setLayoutParams(lp);
                mBottomSheetSpace.setBackgroundColor(this.getResources().getColor(R.color.magic_color_bg_cardview));
            }
            final int[] location = new int[2];
            // Posted so it runs after layout, when the window position and measured widths are
            // valid. Example: with a sheet width of 1080, the drag view at x=60 and a width of
            // 960, the margins are left 60 and right 1080-60-960=60.
            mBottomSheet.getDragOuterLayoutView().post(() -> {
                mBottomSheet.getDragOuterLayoutView().getLocationInWindow(location);
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
                    layoutParams.leftMargin = location[0];
                    layoutParams.rightMargin = mBottomSheet.getMeasuredWidth() - location[0] - (
                            mBottomSheet.getDragOuterLayoutView().getMeasuredWidth());
                    mBottomSheetSpace.setLayoutParams(lp);
                }
            });
            mBottomSheet.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (mBottomSheetSpace != null && mBottomSheet != null && lp != null) {
                        // The spacer height follows the bottom system inset, and its width matches
                        // the sheet's measured width, each time insets are applied.
                        lp.height = insets.getSystemWindowInsetBottom();
                        lp.width = mBottomSheet.getMeasuredWidth();
                        mBottomSheetSpace.setLayoutParams(lp);
                    }
                    return insets;
                }
            });
        }
    }

    private void startNoteEditorActivity() {
        // The incoming intent is reused, so all its original extras travel to the editor along
        // with the ones added here.
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        // The edited text is trimmed before sending, so leading and trailing whitespace the user
        // left is dropped.
        shareText = mEditText.getText().toString().trim();
        NotePadLog.info(TAG, "start NoteEditorActivity");
        intent.setClass(this, NoteEditorActivity.class);
        // setFlags replaces any flags the incoming intent had with CLEAR_TOP; NEW_TASK is then
        // added only for collect export.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mIsFromCollectExport) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("iswebnote", true);
        intent.putExtra(IS_AGREED, true);
        if (!TextUtils.isEmpty(mFolderId)) {
            intent.putExtra("foldId", mFolderId);
        }
        intent.putExtra("android.intent.extra.TEXT", shareText);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    /**
     * Restores the editor page: the sheet scrolls with the edit field again, and the toolbar gets
     * back the close icon, title and confirm icon set up by initView and initListener.
     */
    private void switchToEditorPage() {
        isCurrentEditorPage = true;
        contentLinearLayout.setVisibility(View.VISIBLE);
        mBottomSheet.setScrollableView(mEditText);
        hWCardView.setVisibility(View.GONE);
        Drawable drawableClose = ContextCompat.getDrawable(this, R.drawable.ic_close);
        if (drawableClose != null) {
            drawableClose.mutate();
            drawableClose.setTint(getColor(R.color.magic_color_primary));
            mHnToolbar.setNavigationIcon(drawableClose);
        }
        mHnToolbar.setNavigationContentDescription(R.string.cancel);
        mHnToolbar.setTitle(R.string.tab_note);
        ActionBarEx.setEndIcon(getActionBar(), mHnToolbar, true,
                getDrawable(R.drawable.ic_comfirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNoteEditorActivity();
            }
        });
        ActionBarEx.setEndContentDescription(mHnToolbar,
                getResources().getString(R.string.Dialog_EditNote_UnsupportedOK));
    }
}
