package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.ConvertMap;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.HnRecycleViewDragShadowBuilder;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.ellipsize.NoteHost;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ui.editor.EditorModeController;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback, HwOverScrollCheckListener,
    NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {
    private static final String TAG = "OldNotePadNewFragment";

    // app search view
    private SearchViewWrapper mRealSearchView;

    private View mBackView;

    private static String mSearchText = "";

    private List<NoteData> mRecyclerList;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    // the recycler item which is currently long pressed
    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;

    private String mFinalDropFolderId;

    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderList;

    // animation that animates the dragged views
    private AnimatorSet mDragViewAnimation;

    private boolean mIsTouchMoving;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    // 用于标记是否正在长按
    private static boolean isLongClicking;

    private void handOnLongClick(RecyclerView.ViewHolder holder, boolean scrollWhenItemLongClick,
        boolean overScrollWhenItemLongClick) {
        // if is split three part column mode then hand item long click
        if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
            mListViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
            // Dragging notes is only offered in three-column mode on an already checked item, and
            // only while the activity reports its expanded state.
            if (CommonUtils2.isThreeColumnMode(mContext) && mListViewHolder.checkBox.isChecked()) {
                Activity activity = getActivity();
                if (activity instanceof NotePadActivity && ((NotePadActivity) activity).getIsExpand()) {
                    handleListItemLongClick(holder);
                    NotePadReporter.reportThreePartColumnDrag(mContext, 0);
                }
            }
        }
        // A second long press while the list is already flagged as long-clicked, nothing is pinned
        // and the finger has not been lifted is treated as the start of a drag, so the
        // multi-select handling below is skipped.
        if (mNotesRecyclerListView != null && mNotesRecyclerListView.getIsItemLongClicked()
                && mParam.getCount() == 0 && !mNotesRecyclerListView.isUp()) {
            // 长按第二次的时候，即认为是拖拽事件
            return;
        }
        if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
            // Long press pinning is allowed only outside search mode, so the static flag is only
            // raised then.
            if (mParam != null && !mParam.isSearchMode()) {// 不是搜索则允许长按置顶
                isLongClicking = true;
            }
            mListViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
            int position = mListViewHolder.getLayoutPosition();
            // When the list is raised by a scroll or over-scroll on long press, an extra leading
            // row shifts every layout position by one, so the data index is one lower. For
            // example, layout position 3 maps to index 2. Position 0 is left as is so it never
            // goes negative.
            if ((scrollWhenItemLongClick || overScrollWhenItemLongClick) && position > 0) {
                position--;// 垫高之后，偏移量多了一个0
            }

            if (mRecyclerAdapter != null) {
                boolean isSwipeLayoutOpen = mRecyclerAdapter.getIsSwipeLayoutOpen();
                if (isSwipeLayoutOpen) {
                    // With a swipe menu open, a long press on a different row only closes that
                    // menu. Multi-select does not start until no swipe layout is open.
                    if (mRecyclerAdapter.getIsItemOpened()
                        && mRecyclerAdapter.getSwipeLayout() != mListViewHolder.swipelayout) {
                        closeSwipeStatus();
                    }
                } else {
                    if (mContext != null) {
                        NotePadReporter.reportMultiSelect(mContext.getApplicationContext());
                    }
                    if (mRecyclerAdapter.getIsItemOpened()) {
                        closeSwipeStatus();
                    }
                    // The haptic feedback on long press is skipped in search results.
                    if (!isSearchType()) {
                        // vibrate once
                        CommonUtils2.dealWithLongClickHaptics(mContext);
                    }
                    handleOnNotesItemLongClick(position, mListViewHolder.checkBox, null);
                    if (mHnOverScrollLayout != null) {
                        // The over-scroll layout is told not to intercept touches, so the
                        // following moves reach the list during multi-select.
                        mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                    }
                    // 置顶时使用
                    if (mNotesRecyclerListView != null && mParam != null && !mParam.isSearchMode()) {
                        mNotesRecyclerListView.setIsItemLongClicked(true);
                        mParam.setPinned(true);
                    }
                }
            }
            // The holder is kept only while this long press is handled; clearing it stops a later
            // event from acting on a recycled view.
            mListViewHolder = null;
        }
    }

    private void handleListItemLongClick(RecyclerView.ViewHolder holder) {
        // A long press that arrives while the finger is already moving is ignored, so a scroll
        // cannot turn into a drag.
        if (mIsTouchMoving) {
            NotePadLog.info(TAG, "handleListItemLongClick,touch moving,return");
            return;
        }
        if (!(holder instanceof OldNotesRecyclerAdapter.ListViewHolder)) {
            return;
        }
        OldNotesRecyclerAdapter.ListViewHolder listViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
        handleItemSelection(listViewHolder);
        // 长按列表触发拖拽的时候，软键盘不弹出
        hideSoftInputAndClearFocus();
        vibrate();

        handleDragAction(listViewHolder);
    }

    private void handleItemSelection(OldNotesRecyclerAdapter.ListViewHolder listViewHolder) {
        // get item position
        int position = listViewHolder.getLayoutPosition();
        position = correctPosition(position);

        // check the long pressed item
        if (position >= 0 && position < mParam.getSelectedNotesIds().size()) {
            listViewHolder.checkBox.setChecked(true);
            updateSelectedStates();
        } else {
            NotePadLog.error(TAG, "handleListItemLongClick, invalid position");
            return;
        }
    }

    // checkbox 拖拽事件
    private void handleDragAction(OldNotesRecyclerAdapter.ListViewHolder listViewHolder) {
        List<Animator> itemAnimatorList = getItemAnimatorList(listViewHolder,
                new Point((int) mItemTouchPositionX, (int) mItemTouchPositionY));
        mDragViewAnimation = new AnimatorSet();
        mDragViewAnimation.playTogether(itemAnimatorList);
        mDragViewAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NotePadLog.info(TAG, "onAnimationEnd");
                // The drag is only started when at least one animated view was collected. The
                // cleanup below runs either way.
                if (!mDragAnimatedViewHolderList.isEmpty()) {
                    View dragView = mDragAnimatedViewHolderList
                        .get(mDragAnimatedViewHolderList.size() - 1).mAnimatedView;
                    if (AccessibilityUtils.isTalkBackEnabled(getHostActivity())) {
                        // set content 拖拽笔记,TalkBack播报
                        Resources resources = getResources();
                        if (resources != null) {
                            // The quantity string is chosen by the number of selected notes, and
                            // that number is also its argument, so TalkBack announces how many
                            // notes are being dragged.
                            dragView.setContentDescription(resources.getQuantityString(R.plurals.drag_notes,
                                        mParam.getSelectedNotesIds().size(), mParam.getSelectedNotesIds().size()));
                            dragView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }

                    List<View> viewsDrawShadow = getViewsDrawShadow();
                    mHnRecycleViewDragShadowBuilder = new HnRecycleViewDragShadowBuilder(dragView,
                            getItemTouchPositionX(), getItemTouchPositionY(), viewsDrawShadow);
                    // The clip carries a fixed label and item with an empty MIME type list. The
                    // dragged notes come from the fragment's selection state, not from the clip.
                    ClipData.Item item = new ClipData.Item("uuid");
                    String[] mimeTypes = {};
                    ClipData dragData = new ClipData("uuid", mimeTypes, item);
                    NotePadReporter.reportDragNoteSuccess(getContext(), 0);
                    // The opaque flag keeps the shadow built from the collected views fully opaque
                    // while it follows the finger.
                    dragView.startDragAndDrop(dragData, mHnRecycleViewDragShadowBuilder, null, View.DRAG_FLAG_OPAQUE);
                }
                clearAfterAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                NotePadLog.info(TAG, "onAnimationCancel");
                // On cancel, the drag views are reset instead of starting a drag.
                cancelDragViewAnimation();
            }
        });
        mDragViewAnimation.start();
    }

    // 获取动画列表
    private List<Animator> getItemAnimatorList(OldNotesRecyclerAdapter.ListViewHolder listViewHolder, Point userInput) {
        int recyclerChildCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < recyclerChildCount; ++i) {
            View childView = mNotesRecyclerListView.getChildAt(i);
            RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(childView);
            if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                OldNotesRecyclerAdapter.ListViewHolder itemView = (OldNotesRecyclerAdapter.ListViewHolder) holder;
                if (itemView.checkBox.isChecked() && holder != listViewHolder) {
                    // Select additional views
                    getAndStoreAnimatedView(itemView, false);
                }
            }
        }

        // The pressed item is stored last, after every other checked child, so the code below and
        // the drag end handler can always find it at the last index of the list.
        getAndStoreAnimatedView(listViewHolder, true);
        // The list cannot be empty here, because the pressed item was just added to it.
        int animatedViewCount = mDragAnimatedViewHolderList.size();
        View clickedAnimatedView = mDragAnimatedViewHolderList.get(animatedViewCount - 1).mAnimatedView;
        adjustPivot(mDragAnimatedViewHolderList.get(animatedViewCount - 1));
        Point clickedViewOrigin = new Point((int) clickedAnimatedView.getX(), (int) clickedAnimatedView.getY());
        ArrayList<Animator> animators = new ArrayList<>();
        addItemViewAnimators(animators, clickedViewOrigin, userInput);
        return animators;
    }

    private Animator getPaddingAnimation(long duration, final boolean isActive) {
        int paddingValue = CommonUtils2.dp2px(mContext, 12F);
        // When active, the animation runs from the padding value to 0; when inactive, from 0 to
        // the padding value. The padding value is 12dp converted to pixels.
        final int paddingRight = isActive ? paddingValue : 0;
        final int paddingLeft = !isActive ? paddingValue : 0;
        // The top and bottom padding are read once when the animator is built and kept fixed for
        // its whole run.
        final int paddingTop = mRealSearchView.getPaddingTop();
        final int paddingBottom = mRealSearchView.getPaddingBottom();
        ValueAnimator animator = ValueAnimator.ofInt(paddingRight, paddingLeft);

        animator.setDuration(duration);
        animator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.interpolator.fast_out_slow_in));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRealSearchView != null) {
                    mRealSearchView
                        .setEditFramePadding(paddingValue, paddingTop, paddingValue, paddingBottom);
                }
            }
        });

        return animator;
    }

    private Animator getMarginAnimation(long duration, final boolean isActive) {
        int fromMarginRight;
        int fromMarginLeft;
        // When active, the margin animates from the curved-screen end side to 24; when inactive,
        // from 24 to 0.
        if (isActive) {
            fromMarginRight = CurvedScreenUtils.getEndSide();
            fromMarginLeft = 24;
        } else {
            fromMarginRight = 24;
            fromMarginLeft = 0;
        }
        ValueAnimator marginAnimator = ValueAnimator.ofInt(fromMarginRight, fromMarginLeft);
        marginAnimator.setDuration(duration);
        marginAnimator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.interpolator.fast_out_slow_in));
        marginAnimator.setDuration(duration);
        marginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When activating, the curved-screen start and end margins are applied before the
                // first frame.
                if (isActive) {
                    setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
                    setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When deactivating, both side margins are reset to 0 only after the animation has
                // finished.
                if (!isActive) {
                    setSearchMargin(mRealSearchView, 0, false);
                    setSearchMargin(mRealSearchView, 0, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int marginAnimationValue = 0;
                // If the animated value is not an Integer, the update falls back to a margin of 0.
                if (animation.getAnimatedValue() instanceof Integer) {
                    marginAnimationValue = (int) animation.getAnimatedValue();
                }
                applySearchMarginUpdate(isActive, marginAnimationValue);
            }
        });
        return marginAnimator;
    }

    private void handleBatchDeleteNotes() {
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            closeSwipeStatus();
        }
        setIsItemMoreSelect(true);
        if (mRecyclerAdapter != null) {
            changeAllCheckBoxAndIconVisibility();
        }
        if (mParam != null) {
            if (mParam.getSelectedNotesIds() != null) {
                // Entering batch delete starts with an empty selection and with "all selected"
                // cleared.
                mParam.getSelectedNotesIds().clear();
            }
            mParam.setDisplayMode(mParam.getState());
            mIsAllNotesSelected = false;
            mParam.setHidden(true);
        }

        // The state change to mode 3 is skipped while a batch animation is already running.
        if (!mIsBatchAniRunning) {
            changeStateModel(3);
        }
        updateToolbarVisibility(View.VISIBLE);
        NotePadReporter.reportMenuBatchDeleteNotes(getContext());
        // The delete-operation report value is reset each time batch mode is entered.
        mReportDeloperate = 0;
    }

    /**
     * @param activityResultCode resultcode of application confirm
     * @param requestCode        request code of application confirmation
     */
    private void handleActivityResult(int requestCode, int activityResultCode) {
        switch (requestCode) {
            // Request 11 is the delete confirmation. On success, deletion runs and password
            // validity is set. On failure, the delete dialog is shown again.
            case 11:
                if (activityResultCode == 1) {
                    deleteAfterCheck();
                    PasswordAuthManager.getInstance().setPasswordValidity(true);
                } else {
                    showDeleteNotesDialog(null);
                }
                break;
            // Request 14 only deletes through the adapter when the adapter exists. A failed check
            // leaves everything unchanged.
            case 14: {
                if (activityResultCode == 1) {
                    if (mRecyclerAdapter != null) {
                        mRecyclerAdapter.deleteAfterCheck();
                        PasswordAuthManager.getInstance()
                            .setPasswordValidity(true);
                    }
                } else {
                    NotePadLog.warn(TAG, "REQUEST_CODE_SET_PIN_SWIPE if fail do nothing");
                }
                break;
            }
            // Request 15 clears all notes only when the check succeeds and the adapter exists.
            case 15: {
                if (activityResultCode == 1) {
                    if (mRecyclerAdapter != null) {
                        clearAllNote();
                        PasswordAuthManager.getInstance()
                            .setPasswordValidity(true);
                    }
                } else {
                    NotePadLog.warn(TAG, "REQUEST_CODE_SET_PIN_CLEAR if fail do nothing");
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleExchangeSelectNotesList(boolean isChecked, NoteData folderNote) {
        if (folderNote == null) {
            return;
        }
        long currentId = folderNote.getId();
        // Only a checked note whose extend fields equal "exchange" is added to the folder ids.
        // Unchecking, or any other note, removes its id if present.
        boolean isExchange = "exchange".equals(folderNote.getExtendFields());
        if (isChecked && isExchange) {
            mParam.getFolderNoteIds().add(currentId);
        } else if (mParam.getFolderNoteIds().contains(currentId)) {
            mParam.getFolderNoteIds().remove(currentId);
        }
    }

    private List<View> getViewsDrawShadow() {
        List<View> viewsDrawShadow = new ArrayList<>();
        int animatedViewHolderCount = mDragAnimatedViewHolderList.size();
        // At most the last three animated views are drawn in the drag shadow, and the pressed item
        // is always among them. For example, with 5 animated views, indices 2, 3 and 4 are used;
        // with 2 views, indices 0 and 1.
        int debugCount = Math.min(animatedViewHolderCount, 3);
        int startIndex = animatedViewHolderCount - debugCount;
        int endIndex = animatedViewHolderCount;
        for (int i = startIndex; i < endIndex; i++) {
            viewsDrawShadow.add(mDragAnimatedViewHolderList.get(i).mAnimatedView);
        }
        return viewsDrawShadow;
    }

    private List<String> getListByCursor(Cursor msg) {
        // A null cursor, missing extras, or an extra that is not a ConvertMap all yield a new
        // empty list, never null.
        return Optional.ofNullable(msg).map(cursor -> Optional.ofNullable(cursor.getExtras())
            .map(it -> it.getSerializable("CONVERT_MAP")).filter(it -> it instanceof ConvertMap)
            .map(it -> (ConvertMap) it).map(ConvertMap::getList)
            .orElse(new ArrayList<>(0)))
            .orElse(new ArrayList<>(0));
    }

    private List<NoteData> getListByEntityNote(List<EntityNoteBean> listNote) {
        List<NoteData> noteDatas = new ArrayList<>();
        for (EntityNote entityNote : listNote) {
            NoteData noteData = new NoteData();
            String title = entityNote.getTitle();
            // The title shown is the title, followed by a newline and the search content when that
            // content is non-empty. For example, "A" with content "b" becomes "A\nb".
            StringBuilder builder = new StringBuilder();
            builder.append(title);
            String content = entityNote.getSearchContent();
            if (!TextUtils.isEmpty(content)) {
                builder.append('\n');
                builder.append(content);
            }
            // The content field keeps the raw search content, even when it is empty.
            noteData.setContent(content);
            noteData.setId(entityNote.id);
            noteData.setTitle(builder.toString());
            noteData.setFirstAttachName(entityNote.firstAttachUuid);
            noteData.setLastModifiedTime(entityNote.getModifyTime());
            noteData.setCreatedTime(entityNote.getCreateTime());
            noteData.setHasTodo(entityNote.hasTodo == 1);
            noteData.setTagId(entityNote.getFolderUuid());
            noteData.setPrefixUuid(entityNote.uuid);
            noteData.setHasAttachment(entityNote.hasAttach == 1);
            LockedData lockedData = new LockedData();
            lockedData.setLockedStatus(entityNote.getLockStatus());
            // Only notes with lock status 1 get a data uuid and locked data version 1. Other notes
            // carry just their status.
            if (entityNote.getLockStatus() == 1) {
                lockedData.setDataUuid(entityNote.uuid);
                lockedData.setLockedDataVersion(1);
            }
            noteData.setLockedData(lockedData);
            noteDatas.add(noteData);
        }
        return noteDatas;
    }

    private void handleConfigurationChange() {
        if (mEmptyView == null) {
            initEmptyView();
        }
        // The curved-screen end margin is applied to the search view only in portrait, on
        // non-tablets, with a curved screen.
        if (!CommonUtils2.isLandscapeOrientation(getContext()) && !CommonUtils2.isTabletMode(getContext())
            && CurvedScreenUtils.isCurvedScreen()) {
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
        }
        setSearchMargin(mBackView,
                CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), true);
        hanldeNoteListViewOrGirdViewConfiguationChange();

        if (mEmptyView == null) {
            return;
        }
        HwTextView textView = (HwTextView) mEmptyView.findViewById(R.id.no_notes_textview);
        Drawable topDrawable = textView.getCompoundDrawablesRelative()[1];
        textView.setCompoundDrawablesRelative(null,
                CommonUtils2.adaptDrawable(topDrawable, getContext()), null, null);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        Activity activity = getActivity();
        if (activity != null) {
            // The density is cast to an int, so fractional densities are truncated. For example,
            // 2.75 becomes 2, and the top margin becomes 262 pixels.
            int density = (int) activity.getResources().getDisplayMetrics().density;
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // On displays 740 pixels tall or less, the empty-view drawable is removed to save
            // space.
            if (height <= 740) {
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = activity.getDrawable(R.drawable.ic_note_list_empty);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                topDrawable = drawable;
                textView.setCompoundDrawablesRelative(null, CommonUtils2.adaptDrawable(topDrawable, getContext()),
                        null, null);
                // The larger top margin is applied only when the display is at least 1500 pixels
                // tall.
                if (height >= 1500) {
                    params.topMargin = 131 * density;
                } else {
                    NotePadLog.warn(TAG, "height is not more or max");
                }
            }
        } else {
            NotePadLog.warn(TAG, "onconfiguration activity is null");
        }
        textView.requestLayout();
        textView.setText(R.string.text_no_notes);
    }

    public static boolean getLongClickMode() {
        return isLongClicking;
    }

    public static String getSearchText() {
        return mSearchText;
    }

    private String getUuidtoOldParams(Long id) {
        // The lookup returns an empty string when the list is null or empty, or when no note has a
        // matching id.
        if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
            for (NoteData info : mRecyclerList) {
                if (info.getId() == id) {
                    return String.valueOf(info.getPrefixUuid());
                }
            }
        }
        return "";
    }
}
