/*
 * Shows a folder picker popup for a note: a RecyclerView of folders, an optional create-folder
 * row, and an optional blurred background. The caller constructs it, then calls
 * setShowCreateFolderButton and setFoldTitle, then initWebNoteTag. The order matters because
 * initWebNoteTag reads both values when it builds the FolderMoveAdapter. initWebNoteTag collapses
 * every branch that does not lead to the current folder and sizes the width from the widest folder
 * name. It then posts a height calculation. Tapping a row's arrow runs expandOrCollapse, which
 * flips showChild, rebuilds the visible list, notifies the adapter by range and resizes the popup,
 * animating the height when rows are removed.
 */
package com.hihonor.notes.note.edit.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderHnCardDefaultItemAnimator;
import com.hihonor.notes.folder.FolderMoveAdapter;
import com.hihonor.notes.folder.holder.FoldItemHolder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick from View.OnClickListener does nothing; clicks are handled by the anonymous listeners on
 * the create row and the adapter.
 */
public class EditTagPopupWindow extends HwPopupWindow implements View.OnClickListener, NoteDataListener {
    /**
     * Duration in milliseconds of the height animation in folderHeightAnimator.
     */
    private static final int ANIMATOR_DURATION = 180;

    /**
     * Sentinel from getCurFolderPosition when no visible folder matches the uuid; it skips both
     * the initial scroll and collapseFolderItem.
     */
    private static final int INVALID_POS = -1;

    /**
     * Delay in milliseconds before dealShowChild applies the expanded list. The height pass that
     * updateLayout posts therefore sits in the main queue ahead of the row insertion.
     */
    private static final int ADD_ITEM_DURATION = 10;

    private static final String TAG = "EditTagPopupWindow";

    private HwRecyclerView mTagListView;

    private LinearLayout mCreateFolder;

    private Context mContext;

    private HwTextView mCreateTextView;

    /**
     * Extra width in pixels (24dp) that is added only when blur is disabled; it matches the
     * padding of the non-blur layout.
     */
    private int widthCompensate;

    /**
     * Extra height in pixels (28dp) that is added under the same blur-disabled rule as
     * widthCompensate, in every height formula.
     */
    private int heightCompensate;

    private FolderMoveAdapter folderPopAdapter;

    /**
     * 文件夹名称最大的宽度
     */
    private float folderNameMaxLength = 0;

    /**
     * Read by initWebNoteTag, resetWebHeight and updateFolderSmallDivider, so it must be set
     * before initWebNoteTag is called.
     */
    private boolean isShowCreateFolderButton = false;

    /**
     * Upper bound on the list height: the caller's portrait height plus heightCompensate when blur
     * is off.
     */
    private int mPopupWindowHeight;

    /**
     * Upper bound on the popup width, built the same way as mPopupWindowHeight.
     */
    private int mPopupWindowWidth;

    /**
     * Height in dp of an ordinary row and of the create button; also the per-character width used
     * when text cannot be measured.
     */
    private static final int ITEM_SMALL_HEIGHT = 48;

    /**
     * Height in dp of rows whose parentUuid is "presetFolder" in resetWebHeight.
     */
    private static final int ITEM_BIG_HEIGHT = 49;

    /**
     * Fixed width in dp added to the widest measured folder name when sizing the popup.
     */
    private static final int ITEM_BIG_WIDTH = 132;

    private static final int ITEM_SMALL_WIDTH = 88;

    private static final int MAX_NUME_COUNT = 10;

    /**
     * Minimum height in dp, used only when the list is taller than mPopupWindowHeight.
     */
    private static final int MIN_HEIGHT = 92;

    private Handler mHandler = new Handler();

    /**
     * Removes every pending callback and message, then drops the handler; after this call mHandler
     * is null.
     */
    public void releaseHandler() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Receives either the tapped folder or, for the create row, a new EntityFolder whose viewType
     * is 1010.
     */
    public interface OnPopupWindowClickLister {
        void onNavigationDrawerTagItemSelect(EntityFolder item);
    }

    /**
     * Passed to the adapter both as the constructor title and through setCurrentTitle, so it must
     * be set before initWebNoteTag.
     */
    private String mFoldTitle = "";

    private String mCurrentTitle;

    private int mNotchDistance = 0;

    private int mCurvedScreenRightPadding = 0;

    private int mCutoutEndPadding = 0;

    private OnPopupWindowClickLister mListener;

    /**
     * Both constructors run the same setup through initPopupWindow.
     */
    public EditTagPopupWindow(Context context, String currentTitle, int notchDistance, int cutoutEndPadding) {
        initPopupWindow(context, currentTitle, notchDistance, cutoutEndPadding);
    }

    public EditTagPopupWindow(Context context, String currentTitle, int notchDistance, int cutoutEndPadding,
                              boolean reserved) {
        super(context);
        initPopupWindow(context, currentTitle, notchDistance, cutoutEndPadding);
    }

    /**
     * With a null context nothing is inflated and mContext stays null, so a later initWebNoteTag
     * returns at its guard.
     */
    private void initPopupWindow(Context context, String currentTitle, int notchDistance, int cutoutEndPadding) {
        if (null == context) {
            NotePadLog.error(TAG, "EditTagPopupWindow context is null.");
            return;
        }
        mNotchDistance = notchDistance;
        mCutoutEndPadding = cutoutEndPadding;
        mCurrentTitle = currentTitle;
        mContext = context;
        // The curved-screen padding is read only when the host is a NotePadActivity; otherwise it
        // stays 0.
        if (mContext instanceof NotePadActivity) {
            mCurvedScreenRightPadding = ((NotePadActivity) mContext).getCurvedScreenMarginRightNum();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // The blur choice here must agree with the blur checks in the size formulas, which add
        // compensation only for the non-blur layout.
        if (BlurUtils.isBlurEnabled()) {
            view = inflater.inflate(R.layout.layout_tag_move_popup_window_blur, null);
        } else {
            view = inflater.inflate(R.layout.layout_tag_move_popup_window, null);
        }
        initTagListView(inflater, view);
        // Clipping is turned off so the popup may extend past the screen bounds, and it is made
        // focusable so the window takes input focus.
        setClippingEnabled(false);
        setFocusable(true);
        setContentView(view);
        // The blur padding reuses the content view's own top and bottom padding, with zero
        // horizontal padding.
        BlurUtils.applyBlurPadding(this, 0, getContentView().getPaddingTop(), 0,
                getContentView().getPaddingBottom());
    }

    private void initTagListView(LayoutInflater inflater, View view) {
        if (null == inflater || null == view) {
            NotePadLog.error(TAG, "initTagListview inflater or drawerGroup be null.");
            return;
        }
        mTagListView = view.findViewById(R.id.tag_listview);
        mCreateFolder = view.findViewById(R.id.content_linear_layout);
        mCreateTextView = view.findViewById(R.id.create_edit_folder_text);
        // Accessibility services announce the create-folder text as a button.
        AccessibilityUtils.setAccessibilityClassName(mCreateTextView, Button.class.getName());
        HwScrollbarView tagScrollBar = view.findViewById(R.id.tag_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(mTagListView, tagScrollBar, false);
        mTagListView.setLayoutManager(new LinearLayoutManager(mContext));
        // This animator plays the insert and remove ranges that dealShowChild and dealHideChild
        // notify.
        mTagListView.setItemAnimator(new FolderHnCardDefaultItemAnimator(mTagListView, mContext));
        // The tap acts only when a listener is set: it first reports a synthetic entity with
        // viewType 1010, then starts the folder creation screen.
        mCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    EntityFolder folderEntity = new EntityFolder();
                    folderEntity.viewType = 1010;
                    mListener.onNavigationDrawerTagItemSelect(folderEntity);
                    handleCreateFolder(view);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public void setFoldTitle(String foldTitle) {
        mFoldTitle = foldTitle;
    }

    /**
     * 初始化数据
     * 
     * @param folders 为折叠集合
     * @param currentUuid 所选的uuid
     */
    public void initWebNoteTag(List<EntityFolder> folders, String currentUuid, boolean isNeedIndentation,
                               int portraitItemHeight, int portraitItemWidth) {
        // Returns early for a null list, a failed init (mContext null) or a missing list view.
        if (null == folders || null == mContext || null == mTagListView) {
            NotePadLog.error(TAG, "initNoteTag data or mContext is null.");
            return;
        }
        if (isShowCreateFolderButton) {
            mCreateFolder.setVisibility(View.VISIBLE);
        } else {
            mCreateFolder.setVisibility(View.GONE);
        }
        Resources resources = mContext.getResources();

        widthCompensate = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
        heightCompensate = resources.getDimensionPixelSize(R.dimen.dimen_28dp);

        // Reset because getItemMaxNameLength can only raise this field; without the reset, a
        // longer name from an earlier call would persist.
        folderNameMaxLength = 0;

        // Example: portraitItemHeight 600 and heightCompensate 84 px give 684 with blur off, or
        // 600 with blur on.
        mPopupWindowHeight = portraitItemHeight + heightCompensate * (!BlurUtils.isBlurEnabled() ? 1 : 0);
        mPopupWindowWidth = portraitItemWidth + widthCompensate * (!BlurUtils.isBlurEnabled() ? 1 : 0);
        folderPopAdapter = new FolderMoveAdapter(mContext, mFoldTitle, currentUuid,
                new FolderMoveAdapter.ItemClickListener() {
                    @Override
                    public void onFolderItemClk(int position) {
                        // The position indexes the adapter's visible list as it stands at click
                        // time.
                        if (mListener != null) {
                            List<EntityFolder> folders = folderPopAdapter.getVisibleNodes();
                            if (!CollectionUtils.isEmpty(folders)) {
                                mListener.onNavigationDrawerTagItemSelect(folders.get(position));
                            }
                        }
                    }

                    @Override
                    public void onShowChildClk(int position) {
                        expandOrCollapse(position);
                    }
                });
        folderPopAdapter.setCurrentTitle(mFoldTitle);
        folderPopAdapter.setShowCreateFolderButton(isShowCreateFolderButton);
        // Data must be set before collapseFolderItem, which reads the adapter's visible and
        // all-node lists.
        folderPopAdapter.setData(folders);
        folderPopAdapter.setIsHideCount(true);
        folderPopAdapter.setNotchHeight(mNotchDistance);
        folderPopAdapter.setCurvedScreenRightPadding(mCurvedScreenRightPadding);
        folderPopAdapter.setCutoutEndPadding(mCutoutEndPadding);
        // Collapsing runs before the adapter is attached and before pos is found, so pos indexes
        // the collapsed list.
        collapseFolderItem(currentUuid);
        mTagListView.setAdapter(folderPopAdapter);
        int pos = getCurFolderPosition(currentUuid);
        if (pos != INVALID_POS) {
            // Scrolls to the current folder in the collapsed list; the scroll is skipped when it
            // is not found.
            mTagListView.smoothScrollToPosition(pos);
        }
        // 属性字体与缩放比
        float fontScale = mContext.getApplicationContext().getResources()
                .getConfiguration().fontScale;
        // Every folder is measured, not only the visible ones, so the width stays fixed when
        // branches expand.
        String maxName = getItemMaxNameLength(folders, mContext);
        if (folderNameMaxLength == 0) {
            // 无法测量文字宽度时按字符数估算
            folderNameMaxLength = maxName.length() * ITEM_SMALL_HEIGHT * fontScale;
        }
        // Example at density 3: 396 px + a 300 px name + 72 px compensation = 768 px, capped at
        // mPopupWindowWidth.
        int width = Math.min(CommonUtils2.dpToPx(mContext, ITEM_BIG_WIDTH) + (int) folderNameMaxLength
                + widthCompensate * (!BlurUtils.isBlurEnabled() ? 1 : 0), mPopupWindowWidth);
        setWidth(width);
        // Starts as WRAP_CONTENT; resetWebHeight then posts the computed height.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        resetWebHeight(false, folderPopAdapter.getVisibleNodes());
    }

    /**
     * 创建文件夹按钮是否展示标志位
     * 
     * @param showCreateFolderButton .
     */
    public void setShowCreateFolderButton(boolean showCreateFolderButton) {
        isShowCreateFolderButton = showCreateFolderButton;
    }

    /**
     * 设置监听
     * 
     * @param lister .
     */
    public void setOnPopupWindowClickLister(OnPopupWindowClickLister lister) {
        mListener = lister;
    }

    /**
     * 取消动画
     */
    public void cancelAnimator() {
        // Because cancel on a ValueAnimator also fires onAnimationEnd, the popup height is still
        // set to the target.
        if (null != mAnimator) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * 展开或收起文件夹
     *
     * @param position .
     */
    private void expandOrCollapse(int position) {
        // Toggles one visible row's children and rebuilds the visible list from all nodes using
        // the showChild flags.
        if (folderPopAdapter == null) {
            NotePadLog.error(TAG, "expandOrCollapse mTagAdapter is null.");
            return;
        }
        List<EntityFolder> folders = folderPopAdapter.getAllNodes();
        List<EntityFolder> oldVisibleNapList = folderPopAdapter.getVisibleNodes();
        // Rejects positions outside the current visible list; the adapter can report a stale
        // index.
        if ((position < 0) || (position >= oldVisibleNapList.size())) {
            NotePadLog.error(TAG, "expandOrCollapse position error.");
            return;
        }
        EntityFolder folder = oldVisibleNapList.get(position);
        boolean isShowChild = false;
        int originalSize = oldVisibleNapList.size();
        // Null entries and folders without children are ignored, so nothing changes.
        if ((null != folder) && folder.hasChild) {
            // The flag is set on the shared entity, which getVisibleNote reads when it walks all
            // nodes.
            isShowChild = folder.showChild = !folder.showChild;
            // The holder is null when the row is off screen; the helpers check instanceof, so they
            // skip it.
            RecyclerView.ViewHolder viewHolder = this.mTagListView.findViewHolderForAdapterPosition(position);
            updateFolderArrowStatus(viewHolder, folder.showChild);
            List<EntityFolder> newVisibleNapList = FolderDataController.getVisibleNote(folders);
            if (isShowChild) {
                dealShowChild(newVisibleNapList, viewHolder, position, originalSize);
            } else {
                dealHideChild(newVisibleNapList, viewHolder, position, originalSize);
            }
        }
    }

    /**
     * Resizes first, then inserts rows after ADD_ITEM_DURATION. Example: position 2, 5 rows before
     * and 8 after gives notifyItemRangeInserted(3, 3).
     */
    private void dealShowChild(List<EntityFolder> newVisibleNapList, RecyclerView.ViewHolder viewHolder, int position, int originalSize) {
        updateLayout(false, newVisibleNapList);
        ThreadManager.getInstance().postDelayedToMain(() -> {
            folderPopAdapter.setVisibleNodesNotNotify(newVisibleNapList);
            int changedSize = newVisibleNapList.size() - originalSize;
            // A non-positive difference cannot be expressed as an insert range, so the whole list
            // is refreshed.
            if (changedSize <= 0) {
                folderPopAdapter.notifyDataSetChanged();
            } else {
                folderPopAdapter.notifyItemRangeInserted(position + 1, changedSize);
                // 展开子文件夹后，需要更新分割线的展示
                updateFolderSmallDivider(viewHolder, position, newVisibleNapList.size() - 1);
            }
        }, ADD_ITEM_DURATION);
    }

    /**
     * Applies the shorter list at once, then shrinks the popup. Example: 8 rows become 5 at
     * position 2, so rows 3 to 5 are removed and the height is animated.
     */
    private void dealHideChild(List<EntityFolder> newVisibleNapList, RecyclerView.ViewHolder viewHolder, int position, int originalSize) {
        folderPopAdapter.setVisibleNodesNotNotify(newVisibleNapList);
        int changedSize = originalSize - newVisibleNapList.size();
        if (changedSize <= 0) {
            folderPopAdapter.notifyDataSetChanged();
            updateLayout(false, newVisibleNapList);
        } else {

            folderPopAdapter.notifyItemRangeRemoved(position + 1, changedSize);
            // 收起子文件夹后，需要更新分割线的展示
            updateFolderSmallDivider(viewHolder, position, newVisibleNapList.size() - 1);
            updateLayout(true, newVisibleNapList);
        }
    }

    /**
     * Resets the window to WRAP_CONTENT before resetWebHeight posts the exact height.
     */
    private void updateLayout(boolean animation, List<EntityFolder> newVisibleNapList) {
            update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            resetWebHeight(animation, newVisibleNapList);
    }

    private ValueAnimator mAnimator;

    /**
     * When the content view or its FrameLayout params are missing, only the window height is set.
     * Otherwise lp.height is set directly or animated from its current value.
     */
    private void folderHeightAnimator(int finalHeight, boolean isNeedAnimation) {
        if (getContentView() == null) {
            setHeight(finalHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = getContentView().getLayoutParams();
            if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
                setHeight(finalHeight);
                return;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            if (!isNeedAnimation) {
                lp.height = finalHeight;
                getContentView().setLayoutParams(lp);
                setHeight(finalHeight);
                return;
            }
            // The previous animator is cancelled so two animators never write the same params.
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mAnimator = ValueAnimator.ofFloat(lp.height, finalHeight);
            mAnimator.setDuration(ANIMATOR_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(animation -> {
                // Each frame changes only the content view's height; the window height is set
                // once, at the end.
                lp.height = (int) ((Float) animation.getAnimatedValue()).floatValue();
                getContentView().setLayoutParams(lp);
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The window height is set to match the content view after the animation.
                    setHeight(finalHeight);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAnimator.start();
        }
    }

    /**
     * Returns the first visible index whose uuid matches, skipping null entries; TextUtils.equals
     * makes a null uuid match an entry with a null uuid.
     */
    private int getCurFolderPosition(String uuId) {
        if (folderPopAdapter == null) {
            return INVALID_POS;
        }
        List<EntityFolder> entityFolders = folderPopAdapter.getVisibleNodes();
        if (CollectionUtils.isEmpty(entityFolders)) {
            return INVALID_POS;
        }
        int size = entityFolders.size();
        for (int i = 0; i < size ; i++) {
            EntityFolder entityFolder = entityFolders.get(i);
            if (entityFolder == null) {
                continue;
            }
            if (android.text.TextUtils.equals(uuId, entityFolder.uuid)) {
                return i;
            }
        }
        return INVALID_POS;
    }

    /**
     * Looks up the selected folder, keeps every ancestor of it, and clears showChild on each other
     * visible folder that has children. The visible list is then rebuilt from these flags.
     */
    private void collapseFolderItem(String uuid) {
        int pos = getCurFolderPosition(uuid);
        if (pos == INVALID_POS) {
            return;
        }
        List<EntityFolder> oldVisibleNapList = folderPopAdapter.getVisibleNodes();
        if (CollectionUtils.isEmpty(oldVisibleNapList) || oldVisibleNapList.size() <= pos) {
            return;
        }
        EntityFolder folderEntity = oldVisibleNapList.get(pos);
        List<String> notCollapseList = new ArrayList<>();
        // Only ancestors are kept open, not the selected folder itself. For C inside B inside A,
        // the list becomes [B, A], so C's own children collapse.
        getNotCollapseIds(folderEntity, notCollapseList);
        for (EntityFolder entity : oldVisibleNapList) {
            if (entity == null || !entity.hasChild) {
                continue;
            }
            if (notCollapseList.contains(entity.uuid)) {
                continue;
            }
            entity.showChild = false;
        }
        // The visible list is rebuilt from all nodes because the showChild flags were changed on
        // the shared entities.
        List<EntityFolder> folders = FolderDataController.getVisibleNote(folderPopAdapter.getAllNodes());
        folderPopAdapter.setVisibleNodes(folders);
    }

    /**
     * Walks the parent chain and adds each parent uuid until it reaches an entity with no parent.
     */
    private void getNotCollapseIds(EntityFolder entity, List<String> notCollapseList) {
        if (null == notCollapseList) {
            notCollapseList = new ArrayList<>();
        }
        if (null != entity && entity.parent != null) {
            notCollapseList.add(entity.parent.uuid);
            getNotCollapseIds(entity.parent, notCollapseList);
        }
    }

    /**
     * The shrink icon is shown for an expanded row and the expand icon for a collapsed one;
     * holders that are not FoldItemHolder are left alone.
     */
    private void updateFolderArrowStatus(RecyclerView.ViewHolder viewHolder, boolean showChild) {
        if (viewHolder instanceof FoldItemHolder) {
            if (showChild) {
                ((ImageView) (((FoldItemHolder) viewHolder).mFolderArrow))
                        .setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
            } else {
                ((ImageView) (((FoldItemHolder) viewHolder).mFolderArrow))
                        .setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
            }
        }
    }

    /**
     * Side effect: raises folderNameMaxLength to the widest measured name. Returns that name (the
     * first on a tie), or "" when every width is 0.
     */
    private String getItemMaxNameLength(List<EntityFolder> folders, Context mContext) {
        String maxStr = "";
        if (null == folders || null == mContext) {
            NotePadLog.error(TAG, "getMaxNameLength  param invalid");
            return "";
        }
        NotePadLog.info(TAG, "getWebMaxNameLength start");
        for (EntityFolder folderEntity : folders) {
            if (null == folderEntity) {
                continue;
            }
            String folderName = folderEntity.getDisplayName();
            float folderItemWidth = 0;
            // A null display name counts as width 0 and cannot win.
            if (null != folderName) {
                folderItemWidth = getStringWidth(folderName);
            }
            if (folderItemWidth > folderNameMaxLength) {
                folderNameMaxLength = folderItemWidth;
                maxStr = folderName;
            }
        }
        NotePadLog.info(TAG, "getWebMaxNameLength end");
        return maxStr;
    }

    /**
     * Counts the taller "presetFolder" rows and the total rows now, then computes the height on
     * the main thread.
     */
    private void resetWebHeight(boolean isNeedAnimation, final List<EntityFolder> newVisibleNapList) {
        if (null == folderPopAdapter) {
            return;
        }
        int dividerCount = 0;
        int countNum = 0;
        if (newVisibleNapList != null) {
            countNum = newVisibleNapList.size();
            for (EntityFolder folder : newVisibleNapList) {
                if (TextUtils.equals(folder.parentUuid, "presetFolder")) {                   dividerCount = dividerCount + 1;
                }
            }
        }
        final int finalDividerCount = dividerCount;
        final int finalCount = countNum;
        // The counts are captured as finals because the list may change before the posted runnable
        // runs.
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                int folderListHeight;
                int createFolderButtonHeight = 0;
                if (isShowCreateFolderButton) {
                    createFolderButtonHeight = CommonUtils2.dpToPx(mContext, ITEM_SMALL_HEIGHT);
                }
                // Example at density 3 with 3 preset rows, 4 other rows, the button and blur off:
                // 441 + 576 + 144 + 84 = 1245 px.
                folderListHeight = (CommonUtils2.dpToPx(mContext, ITEM_BIG_HEIGHT) * finalDividerCount) +
                        (CommonUtils2.dpToPx(mContext, ITEM_SMALL_HEIGHT) * (finalCount - finalDividerCount)) +
                        (createFolderButtonHeight) + (heightCompensate * (!BlurUtils.isBlurEnabled() ? 1 : 0));
                // True when the list fits within mPopupWindowHeight.
                boolean isListHigherThanPopup = folderListHeight <= mPopupWindowHeight;
                int minHeight = CommonUtils2.dpToPx(mContext,MIN_HEIGHT) + (heightCompensate * (!BlurUtils.isBlurEnabled() ? 1 : 0));
                int finalHeight = Math.max(isListHigherThanPopup ? folderListHeight : mPopupWindowHeight,minHeight);
                // When the list fits, its own height is used and minHeight is not applied.
                // Otherwise the larger of mPopupWindowHeight and minHeight is used.
                folderHeightAnimator(isListHigherThanPopup ? folderListHeight : finalHeight, isNeedAnimation);
            }
        });
    }

    /**
     * Measures with the create text view's paint so the width follows that view's font. It returns
     * 0 when the view is missing, which triggers the character estimate.
     */
    private float getStringWidth(String text) {

        if (null != mCreateTextView) {
            return mCreateTextView.getPaint().measureText(text);
        }
        return 0f;
    }

    /**
     * Records the action, then starts FolderCreateActivity with request code 26 on the activity
     * that owns the view, so the result goes to that activity.
     */
    private void handleCreateFolder(View view) {

        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        CommonUtils2.getActivity(view).startActivityForResult(intent, 26);
    }

    /**
     * The small divider follows the adapter's rule for this position. The bottom divider shows
     * only when the create button is on and this row is the last index; for example, with item 4,
     * only position 4 shows it.
     */
    private void updateFolderSmallDivider(RecyclerView.ViewHolder viewHolder, int position, int item) {
        if (viewHolder instanceof FoldItemHolder) {
            int showSmallLine = folderPopAdapter.isShouldGoneSmallDivider(position)? View.GONE : View.VISIBLE;
            ((FoldItemHolder)viewHolder).setSmallDividerVisible(showSmallLine);
            ((FoldItemHolder)viewHolder).setBottomDividerVisible(
                    (!isShowCreateFolderButton || position != item) ? View.GONE : View.VISIBLE);
        }
    }
}
