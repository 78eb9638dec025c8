/*
 * Lets the user choose which folder or note category a home-screen note card shows, and saves that
 * choice for the card when the screen is destroyed. onCreate reads the card id and its saved uuid,
 * then builds the views. A background task counts locked notes, adds the special folders and
 * appends all folders; its completion step feeds them into a FolderSelectAdapter inside a bottom
 * sheet. Tapping the card info opens the sheet, or a note picker for single-note cards. Picking a
 * folder updates selectedUuid and the header, then hides the sheet. The activity finishes on stop,
 * on configuration change or on an outside tap, and onDestroy reloads the card only if the uuid
 * changed.
 */
package com.hihonor.notes.widget;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.widget.NoteCardPresenter;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.noteselect.NoteSelectActivity;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑卡片对应的类
 */
public class EditPadgeActivity extends BaseCurvedScreenActivity implements
    View.OnClickListener, NoteDataListener {

    private static final String TAG = "EditPadgeActivity";

    /**
     * Category codes passed to WidgetUtils.reportCardCategory by reportFolderClick;
     * FOLDER_TYPE_UNKNOWN (-1) means nothing is reported.
     */
    private static final int FOLDER_TYPE_ALL = 1;

    private static final int FOLDER_TYPE_UNCATEGORIZED = 2;

    private static final int FOLDER_TYPE_FAVORITE = 3;

    private static final int FOLDER_TYPE_LOCK = 4;

    private static final int FOLDER_TYPE_OTHER = 5;

    private static final int INVALID_INTEGER = -1;

    private static final int FOLDER_TYPE_UNKNOWN = -1;

    /**
     * Used as a plain zero margin when the bubble layout is resized.
     */
    private static final int DISABLE_TOP_FADE_HEIGHT = 0;

    /**
     * When true, the to-do title and icon lists replace titles and iconResIds, and
     * expandOrCollapse does nothing.
     */
    protected boolean isToDoList;

    protected boolean isNoteCardOnly;

    /**
     * Switches the card-info click from opening the folder sheet to launching NoteSelectActivity,
     * and picks the card description text.
     */
    protected boolean isSingleNoteWidget;

    /**
     * iconResIds and titles are parallel header lists, filled in the same order as the special
     * folders added in onCreate: four entries, plus a fifth for locked notes.
     */
    private ArrayList<Integer> iconResIds = new ArrayList<>();

    private ArrayList<Integer> todoIconResIds = new ArrayList<>();

    private ArrayList<String> todoTitles = new ArrayList<>();

    private ArrayList<String> titles = new ArrayList<>();

    private List<EntityFolder> folderList = new ArrayList<>();

    private HwBottomSheet bottomSheet;

    private HwRecyclerView tagRecyclerView;

    private View sheetParentView;

    private EntityFolder selectedFolder;

    private List<FolderPopWindow.HeadData> headDataList = new ArrayList<>();

    private FolderSelectAdapter folderAdapter;

    private String selectedUuid;

    private HwToolbar toolbar;

    private View spaceView;

    /**
     * Number of locked notes, read from the database in the background task; it decides whether
     * the locked entry is added and feeds isClassified.
     */
    private int lockNoteCount;

    private FolderDataController folderDataController;

    /**
     * Set from the "from_delete" extra; closing or collapsing the sheet then also finishes the
     * activity.
     */
    private boolean isFromDelete;

    /**
     * Widget id from the "appWidgetId" extra, -1 when absent; it keys the saved uuid, the
     * single-note title and the reload.
     */
    private int cardId;

    /**
     * Uuid saved for the card at creation; notifyWidgetUpdate compares it with selectedUuid so an
     * unchanged choice skips the save.
     */
    private String initialUuid;

    private View cardInfoView;

    private HwTextView cardCategoryView;

    private HwTextView centerTitleView;

    private HwTextView cardDescriptionView;

    private View columnBubbleContainer;

    private HwTextView tagNameView;

    private HwScrollbarView tagScrollBar;

    /**
     * Shared 500 ms debounce timestamp for bubble taps and dealBackPress, so a tap on one blocks
     * the other inside that window.
     */
    private long lastClickTime;

    private View bubbleLayout;

    /**
     * True until the first card-info click, which refreshes the tag name once from displayTitle.
     */
    private boolean isTitlePending;

    /**
     * Snapshots of the adapter's full and visible node lists, taken once the adapter is built;
     * onCardInfoClick refreshes visibleNodes.
     */
    private List<EntityFolder> allNodes;

    private List<EntityFolder> visibleNodes;

    /**
     * True when no locked notes exist but the card still points at the locked folder;
     * applyTypeFilter then falls back to mode 0.
     */
    private boolean isClassified;

    private String displayTitle;

    /**
     * True only while hideBottomSheet's synchronous state change runs, so sheet callbacks fired
     * during it can see it.
     */
    private boolean isHidingSheet;

    private List<EntityFolder> folderData = new ArrayList<>();

    private String defaultTitle = "";

    /**
     * Must run after lockNoteCount is known, so the optional fifth icon and title match the locked
     * folder added in the background task. Each call appends, so it relies on being called once
     * per creation.
     */
    private void fillDefaultFolderLists() {
        NotePadLog.info(TAG, "mLockNoteCount = " + lockNoteCount);
        if (iconResIds != null) {
            iconResIds.add(R.drawable.ic_folder_type_all_normal);
            iconResIds.add(R.drawable.ic_folder_type_text_normal);
            iconResIds.add(R.drawable.ic_folder_type_handwrite_normal);
            iconResIds.add(R.drawable.ic_favourites_item);
            if (lockNoteCount > 0) {
                iconResIds.add(R.drawable.ic_menu_lock_tag);
            }
        }
        if (titles != null) {
            titles.add(getResources().getString(R.string.list_drawer_all_note));
            titles.add(getResources().getString(R.string.text_title_text_handwriting));
            titles.add(getResources().getString(R.string.text_title_default_handwriting));
            titles.add(getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880));
            if (lockNoteCount > 0) {
                titles.add(getResources().getString(R.string.folder_name_locked_note));
            }
        }
    }

    /**
     * If a visible node has the selected uuid, marks it as the adapter's current title; nothing
     * changes when there is no match.
     */
    private void highlightSelectedTitle() {
        if (folderAdapter != null && folderAdapter.getVisibleNodes() != null) {
            folderAdapter.getVisibleNodes().forEach(item -> {
                if (TextUtils.equals(item.uuid, selectedUuid)) {
                    folderAdapter.setCurrentTitle(item.uuid);
                }
            });
        }
    }

    /**
     * Sets the adapter mode to the index of the first visible node whose uuid matches. With no
     * match the mode is left as it was.
     */
    private void selectCurrentFolderPosition() {
        for (int i = 0; i < visibleNodes.size(); i++) {
            if (TextUtils.equals(selectedUuid, visibleNodes.get(i).uuid)) {
                folderAdapter.setMode(i);
                break;
            }
        }
    }

    /**
     * The height is read inside a posted runnable because the toolbar has no measured height until
     * layout has run. The spacer is skipped unless its params are RelativeLayout ones.
     */
    private void syncSpaceHeight() {
        spaceView = findViewById(R.id.space);
        if (!(spaceView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.height = toolbar.getMeasuredHeight();
                spaceView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Copies the picked folder's uuid and name into the state that notifyWidgetUpdate and
     * updateHeaderTitle read.
     */
    private void applySelectedFolder() {
        selectedUuid = selectedFolder.uuid;
        displayTitle = selectedFolder.getDisplayName();
    }

    /**
     * Expands the sheet, then slides its parent up from its own measured height to 0 over 350 ms.
     * A parent measured at 1200 px starts 1200 px below its resting place.
     */
    private void expandBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            if (sheetParentView != null) {
                // Moves only the sheet's parent view; the sheet state has already been set to
                // EXPANDED above.
                ObjectAnimator animator = ObjectAnimator
                    .ofFloat(sheetParentView, "translationY",
                        (float) sheetParentView.getMeasuredHeight(), 0f).setDuration(350L);
                // system interpolator resource id
                animator.setInterpolator(AnimationUtils
                    .loadInterpolator(EditPadgeActivity.this, 34078883));
                animator.start();
            }
        }
    }

    /**
     * The header always shows the note tab title; the description depends on the widget kind, and
     * isNoteCardOnly wins over isSingleNoteWidget.
     */
    private void updateHeaderDescription() {
        centerTitleView.setText(R.string.tab_note);
        if (isNoteCardOnly) {
            cardDescriptionView.setText(R.string.note_card_only_description);
        } else if (isSingleNoteWidget) {
            cardDescriptionView.setText(R.string.note_card_description_single_note);
        } else {
            cardDescriptionView.setText(R.string.note_card_description);
        }
    }

    /**
     * With no selected folder or a viewType of 1001, the title comes from displayTitle, or the
     * header list at position when that is empty. A position outside the list gives an empty
     * title. Any other folder shows its own name and becomes the adapter's current title.
     */
    private void updateHeaderTitle(int position) {
        String title;
        if (selectedFolder == null || 1001
            == selectedFolder.viewType) {
            if (TextUtils.isEmpty(displayTitle)) {
                title = getTitleAt(isToDoList ? todoTitles : titles,
                    position);
                cardCategoryView.setText(R.string.text_classified);
            } else {
                title = displayTitle;
                cardCategoryView.setText(isClassified ? R.string.text_classified :
                    R.string.note_book);
            }
        } else {
            title = selectedFolder.getDisplayName();
            folderAdapter.setCurrentTitle(selectedFolder.uuid);
            cardCategoryView.setText(R.string.note_book);
        }
        tagNameView.setText(title);
    }

    /**
     * Maps the special uuids to adapter modes 0 to 3 and returns true when one applied. A locked
     * selection with no locked notes left (isClassified) also falls back to mode 0. For "favorite"
     * it sets mode 2 and returns true; for a real folder uuid it returns false.
     */
    private boolean applyTypeFilter() {
        if (folderAdapter == null) {
            return false;
        }

        boolean handled = true;
        if ("all_type".equals(selectedUuid) ||
            (lockNoteCount == 0 &&
                isClassified)) {
            folderAdapter.setMode(0);
        } else if ("untagged".equals(selectedUuid)) {
            folderAdapter.setMode(1);
        } else if ("favorite".equals(selectedUuid)) {
            folderAdapter.setMode(2);
        } else if ("locked".equals(selectedUuid)) {
            folderAdapter.setMode(3);
        } else {
            handled = false;
        }
        return handled;
    }

    private void expandOrCollapse(int position) {
        NotePadLog.info(TAG, "expandOrCollapse mTagAdapter is position = " + position);
        if (folderAdapter == null) {
            NotePadLog.error(TAG, "expandOrCollapse mTagAdapter is null.");
            return;
        }
        // Both lists stay null for the to-do variant, so the bounds check below returns early
        // there.
        List<EntityFolder> allNodes = null;
        List<EntityFolder> visibleNotes = null;
        if (!isToDoList) {
            allNodes = folderAdapter.getAllNodes();
            visibleNotes = folderAdapter.getVisibleNodes();
        }
        if (visibleNotes == null || position < 0 || position >= visibleNotes.size()) {
            return;
        }
        EntityFolder click = visibleNotes.get(position);
        // Only nodes with children toggle; leaves and out-of-range positions are ignored.
        if (click == null || !click.hasChild) {
            return;
        }
        click.showChild = !click.showChild;
        // The toggled flag is written on a worker thread; the visible list is rebuilt at once from
        // the in-memory tree, without waiting for the write.
        ThreadManager.getInstance().submit(() -> AppDatabase.getDatabase().folderDao()
            .updateShowChild(click.uuid, click.showChild));
        List<EntityFolder> visible = FolderDataController.getVisibleNote(allNodes);
        if (!isToDoList) {
            folderAdapter.setVisibleNodes(visible);
        }
    }

    /**
     * Returns early without a toolbar, which also skips the header text and spacer sizing. The
     * back arrow only closes the sheet, plus the activity when opened from a delete.
     */
    private void initToolBar() {
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        if (toolbar == null) {
            return;
        }
        setActionBar(toolbar);
        toolbar.setTitle(R.string.widget_select_folder);
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheet != null) {
                    hideBottomSheet();
                    finishIfFromDelete();
                }
            }
        });
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
        updateHeaderDescription();
        syncSpaceHeight();
    }

    /**
     * Wires the sheet, list, scroll bar and card info view, then calls initToolBar, which fills
     * the header texts that initColumnBubble later reads.
     */
    private void initView() {
        NotePadLog.info(TAG, "initView");
        cardInfoView = findViewById(R.id.card_info);
        tagNameView = (HwTextView) findViewById(R.id.tag_name);
        cardCategoryView = (HwTextView) findViewById(R.id.card_category);
        centerTitleView = (HwTextView) findViewById(R.id.center_title);
        cardDescriptionView = (HwTextView) findViewById(R.id.card_description);
        bubbleLayout = findViewById(R.id.bubble_layout);
        tagRecyclerView = (HwRecyclerView) findViewById(R.id.edittags_drag_list);
        tagScrollBar = (HwScrollbarView) findViewById(R.id.tag_edit_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(tagRecyclerView, tagScrollBar, false);
        bottomSheet = (HwBottomSheet) findViewById(R.id.edit_tag_root_view);
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setEnableSlideClose(false);
        // The sheet leaves a top gap of 40dp plus the status bar. At density 3 with a 72 px status
        // bar that is 120 + 72 = 192 px.
        int gap = getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
            + CommonUtils2.getStatusBarHeight(this);
        bottomSheet.setHeightGap(gap);
        View sheetIndicate = findViewById(R.id.sheet_indicate);
        sheetIndicate.setBackgroundColor(getResources().getColor(R.color.tips_bg_color, getTheme()));
        sheetIndicate.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        View dragView = findViewById(R.id.dragView);
        if (dragView.getParent() instanceof View) {
            sheetParentView = (View) dragView.getParent();
        }
        cardInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardInfoClick();
            }
        });
        // On every state change the views behind the sheet are hidden from accessibility, and they
        // are restored only once it is HIDDEN. columnBubbleContainer is assigned in
        // initColumnBubble, which onCreate calls right after initView, before any state change.
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
                HwBottomSheet.SheetState newState) {
                bubbleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                cardInfoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                columnBubbleContainer
                    .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                if (newState == HwBottomSheet.SheetState.COLLAPSED) {
                    finishIfFromDelete();
                }
                if (newState == HwBottomSheet.SheetState.HIDDEN) {
                    cardInfoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    bubbleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    columnBubbleContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }

            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
            }
        });
        bottomSheet.setCloseTempListener(new HwBottomSheet.CloseTempListener() {
            @Override
            public void onCloseTemp() {
                NotePadLog.info(TAG, "onCloseTemp");
            }
        });
        initToolBar();
    }

    /**
     * On screens that are not large, the bubble drops its side margins and takes the width
     * HwColumnSystem suggests.
     */
    private void adjustBubbleWidth() {
        if (bubbleLayout == null || CommonUtils2.isLargeScreen(this)) {
            return;
        }
        if (!(bubbleLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =
            (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
        marginLayoutParams.leftMargin = DISABLE_TOP_FADE_HEIGHT;
        marginLayoutParams.rightMargin = DISABLE_TOP_FADE_HEIGHT;
        marginLayoutParams.width =
            HwColumnSystem.getSuggestWidth(this, 12);
        bubbleLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Single-note cards open NoteSelectActivity with the card id, scene 1 and request code 1.
     * Otherwise the click only acts when the sheet is hidden or collapsed, so repeated taps on an
     * open sheet are ignored.
     */
    private void onCardInfoClick() {
        if (isSingleNoteWidget) {
            Intent intent = new Intent(this, NoteSelectActivity.class);
            intent.putExtra("CARD_ID", cardId);
            intent.putExtra("from_scene", 1);
            CommonUtils2.startActivityForResultSafely(this, intent, 1);
        } else {
            if (bottomSheet == null) {
                NotePadLog.error(TAG, "mSheet is null");
                return;
            }
            if (getWindow() != null) {
                BaseBlurPresenter.BlurPresenterFactory.requestInsets(getWindow().getDecorView());
            }
            if (bottomSheet.getSheetState() != HwBottomSheet.SheetState.HIDDEN
                && bottomSheet.getSheetState() != HwBottomSheet.SheetState.COLLAPSED) {
                return;
            }
            expandBottomSheet();
            EntityFolder tagFolder = null;
            // On the first opening, an empty displayTitle means no folder is stored: the tag shows
            // "all notes" and the card's stored tag name is deleted.
            if (isTitlePending) {
                isTitlePending = false;
                if (TextUtils.isEmpty(displayTitle)) {
                    tagNameView.setText(getResources().getString(R.string.list_drawer_all_note));
                    CardUtils.deleteTagNameByWidget(EditPadgeActivity.this, cardId);
                    displayTitle = "";
                } else {
                    tagNameView.setText(displayTitle);
                }
            }
            // Special categories are handled by mode alone; folder entries fall through to the
            // tree search below.
            boolean needApplyFilter = applyTypeFilter();
            if (needApplyFilter) {
                folderAdapter.notifyDataSetChanged();
                return;
            }
            if (allNodes == null) {
                NotePadLog.error(TAG, "cardInfoClick:mAllNodes is empty,so return");
                return;
            }
            // Looks up the parent of the selected folder. Only a nested selection causes the
            // visible list to be rebuilt and the selection re-applied.
            for (EntityFolder folder : allNodes) {
                if (TextUtils.equals(selectedUuid, folder.uuid)) {
                    tagFolder = folder.parent;
                    break;
                }
            }
            if (tagFolder != null) {
                visibleNodes = FolderDataController.getVisibleNote(allNodes);
                folderAdapter.setVisibleNodes(visibleNodes);
                selectCurrentFolderPosition();
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The spoken description joins the app name, header title and description, so it needs the
     * texts set in initToolBar.
     */
    private void initColumnBubble() {
        columnBubbleContainer = findViewById(R.id.column_bubble_container);
        if (columnBubbleContainer != null) {
            columnBubbleContainer.setContentDescription(getString(R.string.App_Name)
                + centerTitleView.getText() + cardDescriptionView.getText());
            columnBubbleContainer.setOnClickListener(
                v -> {
                    onBubbleClick(v);
                });
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Index of the special folder matching selectedUuid; any other uuid gives 0. "untagged" gives
     * 1, so setupFolderAdapter uses the second folder's uuid as head.
     */
    private int getTypeIndex() {
        if ("all_type".equals(selectedUuid)) {
            return 0;
        } else if ("untagged".equals(selectedUuid)) {
            return 1;
        } else if ("favorite".equals(selectedUuid)) {
            return 2;
        } else if ("locked".equals(selectedUuid)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Fixed code per concrete widget-editing subclass, -1 for any other; the most specific checks
     * come first.
     */
    private int getActivityType() {
        if (this instanceof NoteEditBigActivity) {
            return 5;
        } else if (this instanceof NoteEditMidActivity) {
            return 3;
        } else if (this instanceof NoteEditSmallActivity) {
            return 1;
        }
        if (this instanceof NoteEditSingleNoteActivity) {
            return 9;
        } else if (this instanceof NoteEditSingleNoteSmallActivity) {
            return 10;
        } else if (this instanceof NoteEditSingleNoteBigActivity) {
            return 11;
        }
        return INVALID_INTEGER;
    }

    /**
     * The flag is raised only when the sheet has a parent view; it drops back right after the
     * state call returns.
     */
    private void hideBottomSheet() {
        if (bottomSheet == null) {
            return;
        }
        if (sheetParentView != null) {
            isHidingSheet = true;
            if (bottomSheet != null) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
            }
            isHidingSheet = false;
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    private void addDefaultFolderEntries() {
        fillDefaultFolderLists();
    }

    /**
     * Needs the header lists and headDataList filled first, since the adapter takes them here.
     * When selectedUuid is empty the head uuid stays "", so no entry starts highlighted.
     */
    private void setupFolderAdapter(List<EntityFolder> folders) {
        if (folders == null) {
            return;
        }
        folderData = folders;
        String headUuid = "";
        if (!TextUtils.isEmpty(selectedUuid)) {
            headUuid = folderData.get(getTypeIndex()).uuid;
        }
        folderAdapter = new FolderSelectAdapter(this, headUuid, headUuid,
            itemClickListener);
        folderAdapter.setCurrentTitle(headUuid);
        folderAdapter.setData(folderData, headDataList);
        folderAdapter.setNotchHeight(CurvedScreenUtils.getStartSide());
        folderAdapter.setCutoutEndPadding(0);
        NotePadLog.info(TAG, "mIsToDoList = " + isToDoList);
        folderAdapter.setHeaderUuids(isToDoList ? todoTitles : titles);
        applyTypeFilter();
        folderAdapter.setDrawableIds(isToDoList ? todoIconResIds : iconResIds);
        if (tagRecyclerView != null) {
            highlightSelectedTitle();
            tagRecyclerView.setAdapter(folderAdapter);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * callOnClick runs onCardInfoClick, so a launch from a delete opens the sheet at once and
     * hides the bubble behind it.
     */
    private void resolveDeleteFolderIntent(Intent intent) {
        isFromDelete = IntentUtils.getBooleanExtra(intent,
            "from_delete", false);
        if (cardInfoView != null && isFromDelete) {
            cardInfoView.callOnClick();
            if (bubbleLayout != null) {
                bubbleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pins the activity to its current rotation. ROTATION_90 gives landscape, 270 reverse
     * landscape, 180 reverse portrait, and anything else portrait.
     */
    private void lockScreenOrientation() {
        WindowManager windowManager = getSystemService(WindowManager.class);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int requestedOrientation;
        switch (rotation) {
            case Surface.ROTATION_90:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(
            requestedOrientation);
    }

    /**
     * The passed view is the bottom sheet, searched for its own scroll bar. Item prefetch is
     * turned off on the layout manager.
     */
    private void setupTagRecyclerView(View view) {
        if (view == null) {
            return;
        }
        HwScrollbarView scrollbarView =
            (HwScrollbarView) view.findViewById(R.id.tag_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(tagRecyclerView, scrollbarView, false);
        RecyclerView.LayoutManager layoutManager = new WrapLinearLayoutManager(this);
        layoutManager.setItemPrefetchEnabled(false);
        tagRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Taps within 500 ms of the last one are dropped, as are taps while the sheet is dragged. A
     * hidden sheet closes the activity; any other state only hides the sheet.
     */
    private void onBubbleClick(View view) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = clickTime;
        if (bottomSheet != null
            && bottomSheet.getSheetState() != HwBottomSheet.SheetState.DRAGGING) {
            if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN) {
                closeActivity();
            } else {
                hideBottomSheet();
            }
        }
    }

    /**
     * Runs from onDestroy. A change from "favorite" to a folder uuid saves it and reloads the card
     * with this activity's type; an unchanged uuid writes nothing.
     */
    private void notifyWidgetUpdate() {
        if (TextUtils.equals(initialUuid, selectedUuid)) {
            NotePadLog.info(TAG, "notifyWidgetUpdate: no uuid changed,so return");
            return;
        }
        CardUtils.saveCardUuid(EditPadgeActivity.this, cardId, selectedUuid);
        NoteCardPresenter notePresenter = new NoteCardPresenter();
        notePresenter.loadCards(EditPadgeActivity.this, cardId, getActivityType());
    }

    /**
     * viewType 2002 rows toggle their children; 1001 and 1002 rows become the adapter mode;
     * anything else is only logged.
     */
    private void onListItemClick(int position) {
        EntityFolder folder = folderAdapter.getItem(position);
        if (folder == null) {
            return;
        }
        reportFolderClick(position);
        NotePadLog.info(TAG, "onListItemClick: viewType: " + folder.viewType);
        if (folder.viewType == 2002) {
            expandOrCollapse(position);
        } else if (folder.viewType == 1002
            || folder.viewType == 1001) {
            folderAdapter.setMode(position);
            folderAdapter.notifyDataSetChanged();
        } else {
            NotePadLog.error(TAG, "error type: " + folder.viewType);
        }
    }

    /**
     * Matches the title at position against the special names. Positions past the header list
     * count as FOLDER_TYPE_OTHER. For example, position 0 titled "all notes" in a subclass of type
     * 5 reports (1, 5).
     */
    private void reportFolderClick(int position) {
        int folderType = FOLDER_TYPE_UNKNOWN;
        if (position >= titles.size()) {
            folderType = FOLDER_TYPE_OTHER;
        } else if (TextUtils.equals(titles.get(position),
            getString(R.string.list_drawer_all_note))) {
            folderType = FOLDER_TYPE_ALL;
        } else if (TextUtils.equals(titles.get(position),
            getString(R.string.text_to_dos_unclassified))) {
            folderType = FOLDER_TYPE_UNCATEGORIZED;
        } else if (TextUtils.equals(titles.get(position),
            getString(R.string.ToolBar_NoteDetail_Favorites_880))) {
            folderType = FOLDER_TYPE_FAVORITE;
        } else if (TextUtils.equals(titles.get(position),
            getString(R.string.folder_name_locked_note))) {
            folderType = FOLDER_TYPE_LOCK;
        }
        if (folderType != FOLDER_TYPE_UNKNOWN && getActivityType() != FOLDER_TYPE_UNKNOWN) {
            WidgetUtils.reportCardCategory(folderType, getActivityType());
        }
    }

    private void finishIfFromDelete() {
        if (isFromDelete) {
            finish();
        }
    }

    /**
     * Bounds-checked lookup that gives "" for a null list or an out-of-range position.
     */
    private String getTitleAt(ArrayList<String> titles, int position) {
        if (titles != null && position >= 0 && position < titles.size()) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    /**
     * Hands the base activity the sheet root and the folder list as its sheet and scroll views.
     */
    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.edit_tag_root_view);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return tagRecyclerView;
    }

    /**
     * Same as onBackPressed, behind the shared 500 ms debounce. A back press while the sheet is
     * not open goes to dealParentBackPress.
     */
    @Override
    public void dealBackPress(boolean iswelinkNode) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = clickTime;
        if (bottomSheet != null
            && (bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED
            || bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED)) {
            hideBottomSheet();
            finishIfFromDelete();
        } else {
            dealParentBackPress();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after finish, so every close path uses it.
        overridePendingTransition(0, R.anim.activity_edit_card_out);
    }

    @Override
    protected void fitCurvedScreen(int startSide, int endSide) {
        // Only non-foldable curved screens store their side insets and drop the bubble margins.
        if (HwFoldScreenManagerEx.isFoldable() || !CurvedScreenUtils.isCurvedScreen()) {
            return;
        }
        CurvedScreenUtils.setCurvedFlag(true);
        CurvedScreenUtils.setStartSide(startSide);
        CurvedScreenUtils.setEndSide(endSide);
        CurvedScreenUtils.setSideMargin(startSide);
        ViewGroup.LayoutParams bubbleLayoutParams = bubbleLayout.getLayoutParams();
        if (bubbleLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams bubbleMarginLayoutParams =
                (ViewGroup.MarginLayoutParams) bubbleLayoutParams;
            bubbleMarginLayoutParams.leftMargin = DISABLE_TOP_FADE_HEIGHT;
            bubbleMarginLayoutParams.rightMargin = DISABLE_TOP_FADE_HEIGHT;
        }
        bubbleLayout.setLayoutParams(bubbleLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // An open or anchored sheet is hidden instead of leaving; a launch from a delete also
        // finishes.
        if (bottomSheet != null
            && (bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED
            || bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED)) {
            hideBottomSheet();
            finishIfFromDelete();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on anything but the bubble layout closes the activity while the sheet is hidden or
        // collapsed.
        if (v.getId() != R.id.bubble_layout && (bottomSheet.getSheetState()
            == HwBottomSheet.SheetState.HIDDEN
            || bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED)) {
            closeActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.info(TAG, "onConfigurationChanged");
        // Any configuration change closes the activity rather than rebuilding it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onCreate start");
        overridePendingTransition(R.anim.activity_edit_card_in, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_tags);
        // The orientation is locked before the views are built, using the current rotation.
        lockScreenOrientation();
        Intent intent = getIntent();
        cardId = IntentUtils.getIntExtra(intent,
            "appWidgetId", -1);
        this.selectedUuid = CardUtils.getCardUuid(EditPadgeActivity.this, cardId, "");
        initialUuid = selectedUuid;
        // Set before initView so the first card-info click refreshes the tag name.
        isTitlePending = true;
        initView();
        initColumnBubble();
        bottomSheet.setAnchorPoint(1);
        CommonUtils2.setupWindow(this);
        folderDataController = new FolderDataController();
        // The background step rebuilds folderList: the four special folders, the locked folder
        // only when locked notes exist, then every folder from getAllData. The completion step
        // builds the adapter from that list.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                folderList.clear();
                lockNoteCount = AppDatabase.getDatabase().noteDao().countLockedNotes();
                CardUtils.addSpecialFolder(getResources(), R.string.list_drawer_all_note,
                    folderList);
                CardUtils.addSpecialFolder(getResources(),
                    R.string.text_title_text_handwriting,
                    folderList);
                CardUtils.addSpecialFolder(getResources(),
                    R.string.text_title_default_handwriting,
                    folderList);
                CardUtils.addSpecialFolder(getResources(), R.string.ToolBar_NoteDetail_Favorites_880,
                    folderList);
                if (lockNoteCount > 0) {
                    CardUtils.addSpecialFolder(getResources(), R.string.folder_name_locked_note,
                        folderList);
                }
                // Passes the activity's own head-data list, the same one setupFolderAdapter later
                // gives to the adapter.
                List<FolderPopWindow.HeadData> headDataList = EditPadgeActivity.this.headDataList;
                FolderDataController.initCardNoteHeadData(headDataList, EditPadgeActivity.this,
                    lockNoteCount, false);
                List<EntityFolder> folderData = FolderDataController.getAllData(1, false);
                folderList.addAll(folderData);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Marks a card still pointing at the locked folder after the locked notes are
                // gone, so applyTypeFilter falls back to mode 0.
                if (lockNoteCount == 0 && CardUtils.lockedFolderUuid.equals(selectedUuid)) {
                    isClassified = true;
                }
                addDefaultFolderEntries();
                setupFolderAdapter(folderList);
                allNodes = folderAdapter.getAllNodes();
                visibleNodes = folderAdapter.getVisibleNodes();
                for (EntityFolder folder : allNodes) {
                    if (TextUtils.equals(selectedUuid, folder.uuid)) {
                        selectedFolder = folder;
                        displayTitle = folder.getDisplayName();
                        break;
                    }
                }
                // For single-note cards, the title saved under the card id in "single_widget_data"
                // overrides the folder name. A JSON error keeps the folder name.
                if (isSingleNoteWidget) {
                    SharedPreferences sharedPreferences =
                        CommonUtils2.getSharedPreferences(
                            getApplicationContext(),
                            "single_widget_data");
                    if (sharedPreferences != null) {
                        String dataJson = sharedPreferences.getString(String.valueOf(cardId), null);
                        if (dataJson != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(dataJson);
                                displayTitle = jsonObject.getString("title");
                            } catch (JSONException e) {
                                NotePadLog.error(TAG, "get json fail");
                            }
                        }
                    }
                }
                updateHeaderTitle(getTypeIndex());
                setupTagRecyclerView(bottomSheet);
                // Runs last, so a delete launch opens a sheet that already holds the loaded list.
                resolveDeleteFolderIntent(intent);
                NotePadLog.info(TAG, "onCreate end,cardId: " + cardId);
            }
        });
        // Runs right after the task is submitted, without waiting for the folder load.
        adjustBubbleWidth();
    }

    @Override
    protected void onDestroy() {
        // Saves before super.onDestroy; finish on stop or config change leads here.
        notifyWidgetUpdate();
        super.onDestroy();
        NotePadLog.info(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
        // Leaving the foreground always ends the activity.
        finish();
    }

    /**
     * Accepts only viewType 1006 or 2002 rows. A pick selects the row, stores its uuid and name,
     * updates the header and hides the sheet. The locked folder is refused when
     * LockedPreferenceUtils reports show type 2.
     */
    private FolderPopAdapter.ItemClickListener itemClickListener =
        new FolderPopAdapter.ItemClickListener() {
            @Override
            public void onFolderItemClk(int position) {
                selectedFolder = folderAdapter.getItem(position);
                NotePadLog.info(TAG, "onFolderItemClk: viewType: " + selectedFolder.viewType);
                if (LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext()) == 2
                    && TextUtils.equals(selectedFolder.uuid,
                    CardUtils.lockedFolderUuid)) {
                    NotePadLog.warn(TAG,
                        "onFolderItemClk click on locked type "
                        + "when hidden locked notes return");
                    return;
                }
                if (selectedFolder == null ||
                    (!(selectedFolder.viewType == 1006 ||
                        selectedFolder.viewType == 2002))) {
                    return;
                } else {
                    folderAdapter.selectPosition(position);
                    applySelectedFolder();
                    updateHeaderTitle(position);
                    hideBottomSheet();
                    finishIfFromDelete();
                }
            }

            @Override
            public void onTodoFolderItemClk(int position) {
            }

            @Override
            public void onNewFolderItemClk(int position) {
            }

            @Override
            public void onShowChildClk(int position) {
                onListItemClick(position);
            }

            @Override
            public void onManagerClk(View view) {
            }

            @Override
            public void onHeadItemClk(FolderPopWindow.HeadData headData) {
            }
        };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
