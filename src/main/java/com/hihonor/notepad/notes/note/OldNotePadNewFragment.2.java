package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.folder.HnRecycleViewDragShadowBuilder;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;

import ui.editor.EditorModeController;
import fold.FoldScreenUtils2;
import java.util.ArrayList;
import java.util.List;
import notes.host.NoteListHost;
import logging2.NotePadLog;
import app.ellipsize.NoteHost;

/**
 * Note list fragment for the older layout. It runs the list's click and long-press handling, drag
 * and stack animations, search back animation, batch edit bar and new-note launches. The static
 * access methods give the anonymous listeners and tasks below a way to read and write its private
 * state.
 */
public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback, HwOverScrollCheckListener,
        NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter,
        com.hihonor.notes.main.fragment.NoteKey.LongNoteKey>,
        EditorModeController {
    private FrameLayout mRootView;

    private ArrayList<NoteData> mSelectNotes;

    private NoteListFragment.SelectedNote mSelectedNotes;

    private List<NoteData> mRecyclerList;

    private RelativeLayout mSearchViewContainer;

    private LinearLayout mSearchViewLayout;

    private HwSearchAnimation mSearchAnimation;

    private Animator mBackAnimation;

    private Activity mActivity;

    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderList;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private Interpolator mDragInterpolator;

    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private View mBackView;

    private FolderLayout mSlideLayout;

    private FolderLayoutForPhone mSlideLayoutForPhone;

    private Button mPositiveButton;

    private boolean mIsFristObserver;

    private boolean mIsConverting;

    private boolean mIsDelectClick;

    private volatile boolean isAnimationMoveed;

    private boolean mScrolling;

    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;

    private FusionAuthContext mFusionContext;

    private HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder;

    static RelativeLayout accessSearchViewContainer(OldNotePadNewFragment fragment) {
        return fragment.mSearchViewContainer;
    }

    static LinearLayout accessSearchViewLayout(OldNotePadNewFragment fragment) {
        return fragment.mSearchViewLayout;
    }

    static ArrayList<NoteData> accessSelectNotes(OldNotePadNewFragment fragment) {
        return fragment.mSelectNotes;
    }

    static NoteListFragment.SelectedNote accessSelectedNotes(OldNotePadNewFragment fragment) {
        return fragment.mSelectedNotes;
    }

    static FolderLayout accessSlideLayout(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayout;
    }

    static FolderLayoutForPhone accessSlideLayoutForPhone(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayoutForPhone;
    }

    static void accessSetAnimationMoveed(OldNotePadNewFragment fragment, boolean isAnimationMoveed) {
        fragment.isAnimationMoveed = isAnimationMoveed;
    }

    static void accessSetFusionContext(OldNotePadNewFragment fragment, FusionAuthContext mFusionContext) {
        fragment.mFusionContext = mFusionContext;
    }

    static void accessSetDragShadowBuilder(OldNotePadNewFragment fragment,
            HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder) {
        fragment.mHnRecycleViewDragShadowBuilder = mHnRecycleViewDragShadowBuilder;
    }

    static void accessSetConverting(OldNotePadNewFragment fragment, boolean mIsConverting) {
        fragment.mIsConverting = mIsConverting;
    }

    static void accessSetDelectClick(OldNotePadNewFragment fragment, boolean mIsDelectClick) {
        fragment.mIsDelectClick = mIsDelectClick;
    }

    static void accessSetFristObserver(OldNotePadNewFragment fragment, boolean mIsFristObserver) {
        fragment.mIsFristObserver = mIsFristObserver;
    }

    static void accessSetItemTouchPositionX(OldNotePadNewFragment fragment, float mItemTouchPositionX) {
        fragment.mItemTouchPositionX = mItemTouchPositionX;
    }

    static void accessSetItemTouchPositionY(OldNotePadNewFragment fragment, float mItemTouchPositionY) {
        fragment.mItemTouchPositionY = mItemTouchPositionY;
    }

    static void accessSetListViewHolder(OldNotePadNewFragment fragment,
            OldNotesRecyclerAdapter.ListViewHolder mListViewHolder) {
        fragment.mListViewHolder = mListViewHolder;
    }

    static void accessSetPositiveButton(OldNotePadNewFragment fragment, Button mPositiveButton) {
        fragment.mPositiveButton = mPositiveButton;
    }

    static void accessSetScrolling(OldNotePadNewFragment fragment, boolean mScrolling) {
        fragment.mScrolling = mScrolling;
    }

    static void accessBatchUpdateNotesTag(OldNotePadNewFragment fragment, ArrayList<NoteData> list, TagData data) {
        fragment.batchUpdateNotesTag(list, data);
    }

    static void accessCancelDragViewAnimation(OldNotePadNewFragment fragment) {
        fragment.cancelDragViewAnimation();
    }

    static void accessChangeStateModel(OldNotePadNewFragment fragment, int oldState) {
        fragment.changeStateModel(oldState);
    }

    static void accessClearAfterAnimation(OldNotePadNewFragment fragment) {
        fragment.clearAfterAnimation();
    }

    static void accessClearAllNote(OldNotePadNewFragment fragment) {
        fragment.clearAllNote();
    }

    static void accessClearSelectedState(OldNotePadNewFragment fragment) {
        fragment.clearSelectedState();
    }

    static void accessCloseSwipeStatus(OldNotePadNewFragment fragment) {
        fragment.closeSwipeStatus();
    }

    static void accessDeleteAfterCheck(OldNotePadNewFragment fragment) {
        fragment.deleteAfterCheck();
    }

    static void accessDeleyFinishBatch(OldNotePadNewFragment fragment, long delayMillis) {
        fragment.deleyFinishBatch(delayMillis);
    }

    static void accessDoBatchDeleteOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchDeleteOperation();
    }

    static void accessDoBatchLockOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchLockOperation();
    }

    private void addAnimatedView(NoteListFragment.DragAnimatedViewHolder holder, View view) {
        // The list's parent must be a FrameLayout or the cast throws. The same parent is also
        // cached in mRootView.
        FrameLayout rootLayout = mRootView = (FrameLayout) mNotesRecyclerListView.getParent();
        int[] swipeLocation = new int[2];
        FrameLayout swipeLayout = (FrameLayout) rootLayout.findViewById(R.id.swipelayout);
        if (swipeLayout == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float shadowPaddingLeft = holder.mShadowLayout.getPaddingLeft();
        float shadowPaddingTop = holder.mShadowLayout.getPaddingTop();
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        swipeLayout.getLocationOnScreen(swipeLocation);
        // -2 is WRAP_CONTENT for both width and height. The height is then overridden just below.
        swipeLayout.addView(holder.mAnimatedView, -2, -2);
        // Position of the scaled item relative to the swipe layout, without the shadow padding
        float animatedX = viewLocation[0] - width * (1.0F - scaleX) / 2.0F - swipeLocation[0] - shadowPaddingLeft;
        // This matches the X formula. Example: a view at screen y 500 with height 200 and scale
        // 0.9 shrinks by 200 * 0.1 / 2 = 10 on each side. With the swipe layout at y 100 and top
        // padding 20, the result is 500 - 10 - 100 - 20 = 370. The half-shrink term fits a view
        // scaled about its centre.
        float animatedY = viewLocation[1] - height * (1.0F - scaleY) / 2.0F - swipeLocation[1] - shadowPaddingTop;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mAnimatedView.getLayoutParams();
        // The height is a fixed 300 pixels whatever the source item's height is.
        layoutParams.height = 300;
        holder.mAnimatedView.setX(animatedX);
        holder.mAnimatedView.setY(animatedY);
        holder.mAnimatedView.setLayoutParams(layoutParams);
        int displayMode = FoldScreenUtils2.getDisplayMode(mActivity);
        if (NotesUtils.isPadDevice() && displayMode == 1
                && (CommonUtils2.isFoldableDevice() || CommonUtils2.isFoldExpanded(mActivity))) {
            // This only runs on a pad in display mode 1 that is foldable or unfolded. It moves the
            // left edge a quarter of the shadow padding further left than animatedX.
            holder.mAnimatedView.setLeft((int) (animatedX - shadowPaddingLeft * 0.25));
        }
        // X and Y are set again because setX and setY work through translation relative to the
        // left edge. After setLeft moves that edge, the earlier translation would put the view off
        // by the shift.
        holder.mAnimatedView.setX(animatedX);
        holder.mAnimatedView.setY(animatedY);
        holder.mAnimatedView.setScaleX(scaleX);
        holder.mAnimatedView.setScaleY(scaleY);
    }

    private void addFadeOutAnimator(List<Animator> animators, HwEventBadge badge) {
        // Alpha runs from 0 to 1, so the badge fades in over the 400 ms that the other drag
        // animators also use.
        Animator animator = ObjectAnimator.ofFloat(badge, View.ALPHA, new float[]{0.0F, 1.0F}).setDuration(400L);
        animator.setInterpolator(mDragInterpolator);
        animators.add(animator);
    }

    private void addItemScaleAnimator(List<Animator> animators, View view, int index, int count) {
        // The pivot is the touch point inside the item, so each card scales toward the finger.
        // adjustPivot adds the shadow padding first when the animated view carries it.
        view.setPivotX(mItemTouchPositionX);
        view.setPivotY(mItemTouchPositionY);
        // With a single value, ObjectAnimator starts from the view's current scale and ends at the
        // target.
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{getAnimateScale(index, count)})
                .setDuration(400L);
        scaleXAnimator.setInterpolator(mDragInterpolator);
        animators.add(scaleXAnimator);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{getAnimateScale(index, count)})
                .setDuration(400L);
        scaleYAnimator.setInterpolator(mDragInterpolator);
        animators.add(scaleYAnimator);
    }

    private void addItemViewAnimators(List<Animator> animators, Point point, Point point1) {
        int size = mDragAnimatedViewHolderList.size();
        int i;
        // An empty holder list gives -1 here, so the loop adds no animators.
        int lastIndex = i = size - 1;
        for (; i >= 0; i--) {
            NoteListFragment.DragAnimatedViewHolder holder = mDragAnimatedViewHolderList.get(i);
            addItemScaleAnimator(animators, holder.mAnimatedView, i, size);
            // Only the last holder, the one handled first in this reverse loop, gets a badge
            // animator.
            if (i == lastIndex) {
                addFadeOutAnimator(animators, holder.mBadgeView);
            }
            // Every copy moves to the shared point's y, shifted by its own index-based offset.
            float targetY = point.y + getAnimateOffsetY(i, size);
            Animator animator = ObjectAnimator.ofFloat(holder.mAnimatedView, View.Y, new float[]{targetY})
                    .setDuration(400L);
            animator.setInterpolator(mDragInterpolator);
            animators.add(animator);
        }
    }

    private void addListOldFormatData(int type) {
        // Placeholder item at the head of the list
        if (type != 1 && mContext instanceof NotePadActivity && mRecyclerList.size() > 0) {
            NoteData data = new NoteData();
            data.setId(Long.MAX_VALUE);
            mRecyclerList.add(0, data);
        }
    }

    private void addNewNote(Bundle bundle, Activity activity) {
        NotePadReporter.reportAddNoteSubscription(activity);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        // The fragment's folder is the default. A non-empty foldId in the bundle replaces it.
        intent.putExtra("foldId", mFoldId);
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is missing.
            intent.putExtra("isNewByFab", bundle.getBoolean("isNewByFab"));
            String foldId = bundle.getString("foldId");
            if (!TextUtils.isEmpty(foldId)) {
                intent.putExtra("foldId", foldId);
            }
            String webNoteComType = bundle.getString("web_note_com_type");
            if (!TextUtils.isEmpty(webNoteComType)) {
                intent.putExtra("web_note_com_type", webNoteComType);
            }
        }
        // The editor is started before audio and handwriting are stopped in the host activity.
        CommonUtils2.startActivitySafely(this, intent);
        boolean isNotePadActivity = activity instanceof NotePadActivity;
        if (isNotePadActivity) {
            ((NotePadActivity) activity).stopAudioRecordAndPlay();
        }
        if (isNotePadActivity) {
            ((NotePadActivity) activity).stopHandWriteIfNeed();
        }
    }

    private void addNoteListViewItemClickListener() {
        // This local copy is what the listener is bound to. The field is read again only to
        // register it.
        OldNoteRecyclerListView mNotesRecyclerListView = this.mNotesRecyclerListView;
        if (mNotesRecyclerListView == null) {
            return;
        }
        OnRecyclerItemClickListener listener = mOnRecyclerItemClickListener =
                new OnRecyclerItemClickListener(mNotesRecyclerListView) {
            @Override
            public void handleLongClickMotion(RecyclerView.ViewHolder holder, MotionEvent event) {
                super.handleLongClickMotion(holder, event);
                // The first step stores the touch point relative to the item view. For
                // ListViewHolder it is then shifted again to be relative to the card container.
                OldNotePadNewFragment.accessSetItemTouchPositionX(OldNotePadNewFragment.this,
                        event.getX() - holder.itemView.getX());
                OldNotePadNewFragment.accessSetItemTouchPositionY(OldNotePadNewFragment.this,
                        event.getY() - holder.itemView.getY());
                if (holder instanceof ListViewHolder) {
                    View cardContainerView = ((ListViewHolder) holder).cardContainerView;
                    OldNotePadNewFragment fragment = OldNotePadNewFragment.this;
                    OldNotePadNewFragment.accessSetItemTouchPositionX(fragment,
                            OldNotePadNewFragment.accessItemTouchPositionX(fragment) - cardContainerView.getX());
                    OldNotePadNewFragment.accessSetItemTouchPositionY(fragment,
                            OldNotePadNewFragment.accessItemTouchPositionY(fragment) - cardContainerView.getY());
                }
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // Every intercepted touch action reaches the fragment before the base listener
                // handles it.
                OldNotePadNewFragment.accessHandleTouchAction(OldNotePadNewFragment.this, event.getAction());
                return super.onInterceptTouchEvent(view, event);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, int viewId) {
                OldNotePadNewFragment fragment = OldNotePadNewFragment.this;
                if (!OldNotePadNewFragment.accessShouldIgnoreClick(fragment)
                        && holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    OldNotePadNewFragment.accessSetListViewHolder(fragment,
                            (OldNotesRecyclerAdapter.ListViewHolder) holder);
                    // A holder whose swipe layout is open takes no click action.
                    if (OldNotePadNewFragment.accessListViewHolder(fragment) != null
                            && !OldNotePadNewFragment.accessListViewHolder(fragment).getSwipeLayoutIsOpen()) {
                        int layoutPosition = OldNotePadNewFragment.accessListViewHolder(fragment).getLayoutPosition();
                        // Skip the header item when one is shown
                        int notePosition = fragment.isSearchType()
                                || (isTipsViewShow() || isCloudTipsViewShow()) && layoutPosition > 0
                                ? layoutPosition - 1 : layoutPosition;
                        // This range check guards only the setListColor call.
                        // handleOnNotesItemClick below gets notePosition without it.
                        if (OldNotePadNewFragment.accessRecyclerAdapter(fragment) != null
                                && !OldNotePadNewFragment.accessRecyclerAdapter(fragment).getIsItemOpened()
                                && fragment.mParam.getState() != 3 && notePosition >= 0
                                && notePosition < OldNotePadNewFragment.accessRecyclerList(fragment).size()) {
                            OldNotePadNewFragment.accessRecyclerAdapter(fragment)
                                    .setListColor(((NoteData) OldNotePadNewFragment.accessRecyclerList(fragment)
                                    .get(notePosition)).getId(), notePosition, fragment.mIsVerticalScreen);
                        }
                        fragment.handleOnNotesItemClick(notePosition,
                                OldNotePadNewFragment.accessListViewHolder(fragment).checkBox, null, false, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // The shared edit flag is set before the long click is handled, so any code it
                // reaches sees edit mode.
                NotePadNewFragment.mIsEditStatus = true;
                if (CommonUtils2.isTabletLayout(OldNotePadNewFragment.this.mContext)
                        && OldNotePadNewFragment.accessSlideLayout(OldNotePadNewFragment.this) != null) {
                    // On tablets the slide layout's data is reloaded before the long click is
                    // handled.
                    OldNotePadNewFragment.accessSlideLayout(OldNotePadNewFragment.this).initData();
                }
                OldNotePadNewFragment.accessHandleItemLongClick(OldNotePadNewFragment.this, holder,
                        isTipsViewShow(), isCloudTipsViewShow());
            }
        };
        this.mNotesRecyclerListView.addOnItemTouchListener(listener);
    }

    private void addNoteTemplate(Activity activity) {
        Intent intent = new Intent(activity, NoteTemplateActivity.class);
        intent.putExtra("foldId", mFoldId);
        CommonUtils2.startActivitySafely(this, intent);
        NotePadReporter.reportEventWithValue(mContext, 727, "TYPE", 0);
    }

    private void addSelectedNotesToFavorite() {
        ThreadManager.getInstance().execute(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... params) {
                // Database writes run on the ThreadManager worker, not the UI thread. 1 is the
                // value passed for the favourite state.
                AppDatabase.getDatabase().noteDao()
                        .updateFavoriteState(new ArrayList<>(
                                OldNotePadNewFragment.accessSelectedNoteIds(OldNotePadNewFragment.this)), 1);
                // Converted UUIDs are favourited as well, only when there are some and no
                // conversion is running. The converting flag is then cleared.
                if (OldNotePadNewFragment.accessSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.size() > 0
                        && !OldNotePadNewFragment.accessIsConverting(OldNotePadNewFragment.this)) {
                    AppDatabase.getDatabase().noteDao()
                            .updateFavoriteState(new ArrayList<>(OldNotePadNewFragment
                                    .accessSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids), 1);
                    OldNotePadNewFragment.accessSetConverting(OldNotePadNewFragment.this, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The finish callback is skipped while a conversion is still marked as running.
                if (!OldNotePadNewFragment.accessIsConverting(OldNotePadNewFragment.this)) {
                    OldNotePadNewFragment.accessOnFavoriteFinished(OldNotePadNewFragment.this);
                }
            }
        });
    }

    private void adjustPivot(NoteListFragment.DragAnimatedViewHolder holder) {
        float paddingLeft = holder.mShadowLayout.getPaddingLeft();
        float paddingTop = holder.mShadowLayout.getPaddingTop();
        // This adds to the touch position already stored, so calling it twice shifts the pivot
        // twice.
        mItemTouchPositionX += paddingLeft;
        mItemTouchPositionY += paddingTop;
    }

    private void backAnimation() {
        if (mSearchViewLayout != null) {
            // The search animation is built on first use. Later calls only refresh the app bar.
            if (mSearchAnimation == null) {
                initSearchAnimation();
            } else {
                setSearchAppbar();
            }

            NotePadLog.info("OldNotePadNewFragment", "back search animation");
            mBackAnimation = mSearchAnimation.getAnimator(false);
            // This is set before the animation starts and cleared in onAnimationEnd.
            isAnimationMoveed = true;
            if (mBackAnimation != null) {
                // The back view is hidden right away, not when the animation ends.
                mBackView.setVisibility(View.GONE);
                mBackAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        NotePadLog.info("OldNotePadNewFragment", "backAnimation onAnimationEnd");
                        setVisibility(mSearchViewContainer, View.VISIBLE);
                        // The empty query resets the list once the search bar has collapsed.
                        handleSearchNotes("");
                        isAnimationMoveed = false;
                    }
                });
                // All four animators take the search animator's total duration, so margin, padding
                // and bar move in step.
                long duration = mBackAnimation.getTotalDuration();
                Animator scrollMarginAnimator = getMarginAnimation(duration, false);
                Animator scrollPaddingAnimator = getPaddingAnimation(duration, false);
                Animator backAnimator = getContainPaddingAnimation(duration);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(mBackAnimation, scrollPaddingAnimator, scrollMarginAnimator, backAnimator);
                animatorSet.start();
            }
        }
    }

    private void backBatchAnimation() {
        // Nothing happens unless the adapter, container and context all exist.
        if (mRecyclerAdapter != null && mContainerView != null && mContext != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            isSyning();
            mAppMainEditBar.setVisibility(View.VISIBLE);
            HwBottomNavigationView mainBottomNav = null;
            if (mContext instanceof ConvertedActivity) {
                // In ConvertedActivity the edit bar shown just above is hidden again, and the
                // bottom navigation view is switched instead.
                mAppMainEditBar.setVisibility(View.GONE);
                mainBottomNav = ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            }
            setVisibility(mainBottomNav, View.GONE);
            NoteAnimator.switchEditBar(mAppMainEditBar, mainBottomNav, false, false, mContainerView);
            backBatchListAnimation();
            // Selection info is cleared only after the bar and list animations have been started.
            mRecyclerAdapter.clearSelectInfo();
        }
    }
}
