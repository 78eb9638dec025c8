/*
 * Shows a horizontal popup bubble of note-creation items anchored to an add button, with a dimming
 * mask behind it and a one-time hint bubble beside it. show() inflates the bubble, fills its
 * RecyclerView from getAddItems, adds the mask to the activity decor view, shows the bubble, then
 * the hint, then wires attach and insets listeners. While the hint is up, its touch interceptor
 * turns a tap on the anchor's area into a click on the first item. mBubbleView, mTipsBubblePop,
 * mMaskView, mFakeButton and mActivity are shared across these paths, and dismiss() clears bubble,
 * hint and mask together.
 */
package com.hihonor.notes.note.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.TextAutoSizeUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle.ArrowDirection;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Add note bubble.
 */
public class AddNoteBubble {
    /**
     * Preference key, stored in the file named by the next constant, that isTipsShown sets to true
     * the first time it reads it as false.
     */
    private static final String KEY_TIPS_ADD_NOTES_SHOW = "key_tips_add_notes_show";

    private static final String FILE_TIPS_ADD_NOTES = "file_tips_add_notes";

    private static final String TAG = "AddNoteBubble";

    /**
     * The current menu bubble; each show dismisses and replaces the previous one, so at most one
     * is held.
     */
    private WrapHnBubbleView mBubbleView;

    /**
     * Arrow direction for the menu bubble, as set through setArrowDirection; a LEFT request is
     * stored as RIGHT in RTL layouts.
     */
    private ArrowDirection mArrowDirection;

    /**
     * Arrow direction for the hint bubble, derived from the menu arrow in setArrowDirection; a
     * RIGHT request leaves it at its earlier value, which starts as null.
     */
    private ArrowDirection mTipsArrowDirection;

    /**
     * The hint bubble while it exists; it is reset to null by its own dismiss listener and by
     * dismissTipsBubblePop.
     */
    private HnBubblePop mTipsBubblePop;

    /**
     * Activity of the latest show call; the mask, the insets listener and dismissTipsBubblePop all
     * read it.
     */
    private Activity mActivity;

    /**
     * Full-window mask added to the decor view; a click on it dismisses everything.
     */
    private BubbleShadowView mMaskView;

    private HwRecyclerView mRecyclerView;

    /**
     * Anchor of the latest show; its position and size define the tap area that counts as adding
     * again.
     */
    private View mFakeButton;

    /**
     * Style value forwarded to the double-click report; it stays -1 until setCurrentStyle is
     * called.
     */
    private int mCurrentStyle = -1;

    /**
     * Only when this is true and the screen is large does getAddItems add the recorder item with
     * id 2.
     */
    private boolean mShowRecord = false;

    /**
     * Cached result of isTipsShown for this show, set to true again once the hint closes or the
     * add-again tap is taken.
     */
    private boolean mTipsShown;

    /**
     * The callback methods when user click add note page items.
     */
    public interface IViewClickCallBack {
        /**
         * Add note page items click event callback.
         *
         * @param v click view.
         * @param data item data.
         */
        void onViewClicked(View v, ItemData data);
    }

    /**
     * Set arrow direction.
     *
     * @param arrowDirection {@link HnBubbleStyle.ArrowDirection}
     * @return {@link AddNoteBubble}
     */
    public AddNoteBubble setArrowDirection(ArrowDirection arrowDirection) {
        mArrowDirection = arrowDirection;
        // Derives the hint arrow from the menu arrow: LEFT gives hint TOP (menu becomes RIGHT in
        // RTL), TOP gives hint LEFT (RIGHT in RTL), BOTTOM gives hint RIGHT (LEFT in RTL).
        if (mArrowDirection == ArrowDirection.LEFT) {
            mTipsArrowDirection = ArrowDirection.TOP;
            mArrowDirection = CommonUtils2.isRtlLayout() ? ArrowDirection.RIGHT : mArrowDirection;
        } else if (mArrowDirection == ArrowDirection.TOP) {
            mTipsArrowDirection = CommonUtils2.isRtlLayout() ? ArrowDirection.RIGHT : ArrowDirection.LEFT;
        } else if (mArrowDirection == ArrowDirection.BOTTOM) {
            mTipsArrowDirection = CommonUtils2.isRtlLayout() ? ArrowDirection.LEFT : ArrowDirection.RIGHT;
        }
        // Returns this so the call can be chained before show.
        return this;
    }

    /**
     * Set current style.
     *
     * @param style style.
     */
    public void setCurrentStyle(int style) {
        // The style is used only as the argument of the double-click report in onClickAddAgain.
        mCurrentStyle = style;
    }

    /**
     * Display bubble pop anchored to the add button.
     *
     * @param activity parent view Context
     * @param listener {@link IViewClickCallBack}
     */
    public void show(Activity activity, IViewClickCallBack listener) {
        if (null == activity) {
            NotePadLog.warn(TAG, "show error, activity is null");
            return;
        }
        // Any previous bubble is dismissed here, before the anchor lookup, so it closes even if
        // the anchor then turns out to be missing.
        if (null != mBubbleView) {
            mBubbleView.dismiss();
            mBubbleView = null;
        }
        // This overload always uses a BOTTOM arrow, so the hint arrow becomes RIGHT, or LEFT in
        // RTL, anchored to the fab_add view.
        setArrowDirection(ArrowDirection.BOTTOM);
        show(activity, activity.findViewById(R.id.fab_add), listener);
    }

    /**
     * Display bubble pop
     *
     * @param activity parent view Context.
     * @param anchor anchor view
     * @param listener {@link IViewClickCallBack}
     */
    public void show(final Activity activity, View anchor, final IViewClickCallBack listener) {
        // A missing anchor shows nothing, including no mask and no hint.
        if (null == anchor) {
            return;
        }
        mActivity = activity;
        if (mBubbleView != null) {
            mBubbleView.dismiss();
            mBubbleView = null;
        }
        // The mask is placed before the bubble is built; any older mask is removed inside
        // showMaskView, so only one is ever attached by this object.
        showMaskView(anchor);
        mFakeButton = anchor;
        // The layout root of menu_add_note_pop must be a WrapHnBubbleView, otherwise this cast
        // throws.
        mBubbleView = (WrapHnBubbleView) LayoutInflater.from(activity).inflate(R.layout.menu_add_note_pop, null);
        mRecyclerView = mBubbleView.findViewById(R.id.rv_menu_add_note);
        final List<ItemData> dataList = getAddItems(activity);
        // Every label is shrunk against the same reference, the longer of the text and handwriting
        // titles, within 120dp, rather than against its own text.
        final String maxString = TextAutoSizeUtils.getLongestString(
                R.string.add_note_new_note,
                R.string.add_note_new_handwritten);
        RecyclerView.Adapter<ItemViewHolder> adapter = new HwRecyclerView.Adapter<ItemViewHolder>() {
            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_menu_add_note,
                        parent, false));
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                final ItemData data = dataList.get(position);
                Drawable drawable = data.mImage;
                // Only the handwriting item (id 1) has its icon mirrored in RTL layouts.
                if (CommonUtils2.isRtlLayout() && data.mId == 1) {
                    holder.mImg.setScaleX(-1);
                }
                holder.mImg.setImageDrawable(drawable);
                holder.mImg.setBackground(AppCompatResources.getDrawable(activity, R.drawable.menu_add_pop_bg_circle));
                holder.mTextView.setText(data.mTitle);
                final Resources resources = holder.itemView.getResources();
                TextAutoSizeUtils.shrinkTextToFit(holder.mTextView,
                        resources.getDimensionPixelSize(R.dimen.dimen_120dp),
                        maxString);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item clicks are ignored while the hint is visible; in that state the
                        // hint's touch interceptor decides whether a tap counts.
                        if (mTipsBubblePop == null || !mTipsBubblePop.isShowing()) {
                            NotePadLog.info(TAG, "onClick: data " + data.mId);
                            // The bubble, hint and mask are closed before the listener runs, so
                            // the callback can open another screen without the popup still
                            // covering it.
                            dismiss();
                            if (listener != null) {
                                listener.onViewClicked(v, data);
                            }
                        }
                    }
                });

            }
        };

        // Horizontal and non-scrollable, so all items sit side by side inside the bubble.
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        layoutManager.setScrollable(false);
        mRecyclerView.setLayoutManager(layoutManager);
        WrapDividerItemDecoration dividerItemDecoration =
                new WrapDividerItemDecoration(activity, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(activity.getDrawable(R.drawable.divider_add_note));
        // Dividers appear only between items, each inset 12dp at top and bottom by the offsets
        // below.
        dividerItemDecoration.setShowLast(false);
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        dividerItemDecoration.setDividerOffset(0, offset, 0, offset);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(adapter);
        // Removes the mask when the bubble closes by any path, not only through dismiss().
        mBubbleView.setOnBubbleDismissListener(new HnBubbleView.OnBubbleDismissListener() {
            @Override
            public void onDismissed() {
                removeMaskView();
            }
        });
        int cornerRadius = activity.getResources()
                .getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);
        Interpolator interpolator = AnimationUtils.loadInterpolator(activity, 34078724);
        // Writes the corner radius and interpolator into the bubble by reflection; if the fields
        // are absent the bubble keeps its defaults.
        setBubbleViewRadiusInterpolator(cornerRadius, interpolator);
        if (BlurUtils.isBlurEnabled()) {
            mBubbleView.setViewBlurEnable(true);
            // With blur on, the list is clipped to the bubble's own radius so its corners follow
            // the blurred background.
            CommonUtils2.setViewRadius(mRecyclerView, mBubbleView.getBubbleRadius());
        }
        // Width offset and portrait mode must be set before show so the first layout uses them.
        setBubbleViewOffset(activity);
        mBubbleView.setAnchorView(anchor)
                .setArrowDirection(mArrowDirection)
                .show();

        // The hint is shown after the bubble because its vertical centering reads the bubble's
        // measured height.
        showTipsBubble(activity, anchor);

        // Listeners are added last, after the bubble and hint exist, since both callbacks act on
        // them.
        setStatusChangeListener();

    }

    private void showTipsBubble(Activity activity, View anchor) {
        // isTipsShown marks the preference as shown on its first read, so the hint appears for
        // only one show per stored preference file.
        mTipsShown = isTipsShown();
        if (!mTipsShown) {
            mTipsBubblePop = new HnBubblePop(activity, 258);
            // Large-screen and foldable devices place the hint in portrait mode, as
            // setBubbleViewOffset does for the menu bubble.
            if (CommonUtils2.isLargeScreen(activity) || CommonUtils2.isFoldDevice(activity)) {
                mTipsBubblePop.setWhetherPortrait(true);
            }
            mTipsBubblePop.setAnchorView(anchor)
                    .setMessage(activity.getString(R.string.tips_click_add_again))
                    .setArrowDirection(mTipsArrowDirection)
                    .show();
            // When the hint closes by any path, the flag is set and the reference dropped, so
            // isShowing checks elsewhere see it gone.
            mTipsBubblePop.setOnBubbleDismissListener(() -> {
                mTipsShown = true;
                mTipsBubblePop = null;
            });
            // For the note_create_btn_fl anchor the hint is shifted to center on the menu bubble:
            // bubble 200px tall, hint 120px gives an offset of 40px.
            if (anchor.getId() == R.id.note_create_btn_fl) {
                int widthOffset = 0;
                int heightOffset = (mBubbleView.getMeasuredHeight() - mTipsBubblePop.getMeasuredHeight()) / 2;
                mTipsBubblePop.updateBubble(widthOffset, heightOffset);
            }
            // With TalkBack on, any touch down on the hint's content closes it and consumes the
            // event.
            if (AccessibilityUtils.isTalkBackEnabled(HnNotePadApplication.getInstance())) {
                mTipsBubblePop.getBubbleWindow().getContentView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean isActionDown = event.getAction() == MotionEvent.ACTION_DOWN;
                        if (isActionDown) {
                            dismissTipsBubblePop();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            // A touch down that onClickAddAgain accepts closes the hint and is consumed; every
            // other event is passed on to the hint window.
            mTipsBubblePop.getBubbleWindow().setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final boolean actionDown = event.getAction() == MotionEvent.ACTION_DOWN;
                    if (actionDown) {
                        RectF mAddAgainAreaRectF = new RectF();
                        if (onClickAddAgain(mAddAgainAreaRectF, event)) {
                            dismissTipsBubblePop();
                            mTipsShown = true;
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Fills the passed rect with the anchor's bounds and returns true when the touch clicked the
     * first menu item, first by hitting that rect, otherwise by hitting a region computed relative
     * to the hint window for its arrow direction.
     */
    private boolean onClickAddAgain(RectF mAddAgainAreaRectF, MotionEvent event) {
        if (mFakeButton == null || mBubbleView == null) {
            return false;
        }
        final Activity activity = CommonUtils2.getActivity(mBubbleView);
        if (activity == null) {
            return false;
        }
        int[] location = new int[2];

        // Large-screen and foldable devices use window coordinates; other devices use screen
        // coordinates.
        if (CommonUtils2.isFoldDevice(activity) || CommonUtils2.isLargeScreen(activity)) {
            mFakeButton.getLocationInWindow(location);
        } else {
            mFakeButton.getLocationOnScreen(location);
        }
        // The right and bottom edges add the button width and height, so the rect covers exactly
        // the button.
        mAddAgainAreaRectF.set(location[0], location[1], location[0] + mFakeButton.getWidth(),
                location[1] + mFakeButton.getHeight());
        ViewGroup parentView = mRecyclerView;
        if (parentView == null) {
            NotePadLog.info(TAG, "onClickAddAgain mRecyclerView == null");
            return false;
        }
        // Child 0 is the first laid-out item, the text-note item with id 0, which is the target of
        // the add-again tap.
        View addAgainView = parentView.getChildAt(0);
        if (addAgainView == null) {
            NotePadLog.info(TAG, "onClickAddAgain childView == null");
            return false;
        }
        // The touch must fall in the anchor rect while the menu is still showing; such a hit is
        // reported as a double click with the current style.
        if (mAddAgainAreaRectF.contains(event.getX(), event.getY()) && mBubbleView.isShowing()) {
            addAgainView.performClick();
            NotePadReporter.reportCreateNoteDoubleClick(mCurrentStyle);
            return true;
        } else if (mTipsBubblePop != null && mTipsBubblePop.isShowing() && mBubbleView.isShowing()) {
            final int padding = mBubbleView.getResources()
                    .getDimensionPixelSize(R.dimen.hnbubble_arrow_offset_limit_value);
            // Example: bubble 200px, hint 100px, padding 20px gives (200 - 100 - 20) / 2 = 40px.
            final int bubbleOffset = (mBubbleView.getMeasuredHeight() - mTipsBubblePop.getMeasuredHeight() - padding)
                    / 2;
            // Half the height difference between hint window and anchor, e.g. |150 - 56| / 2 =
            // 47px, giving the anchor's top inside a side-arrow hint.
            final float bubbleMarginTop = Math
                    .abs(mTipsBubblePop.getBubbleWindow().getHeight() - mFakeButton.getHeight()) / 2f;
            // With a TOP arrow the anchor lies above the hint, where Y is negative, so -Y must
            // fall between bubbleOffset and bubbleOffset plus the anchor height.
            if (mTipsArrowDirection == ArrowDirection.TOP) {
                final float bubbleMarginBottom = bubbleOffset + mFakeButton.getHeight();
                final float marginRight = mTipsBubblePop.getBubbleWindow().getWidth() - padding;
                // In RTL, X must lie within one anchor width to the left of the hint width minus
                // padding; otherwise the anchor rect's left and right are used.
                if (CommonUtils2.isRtlLayout() && event.getX() < marginRight
                        && event.getX() > (marginRight - mFakeButton.getWidth())
                        && -event.getY() > bubbleOffset && -event.getY() < bubbleMarginBottom) {
                    // The show animation is turned off for the hint before the item is clicked.
                    mTipsBubblePop.setIsShowAnim(false);
                    addAgainView.performClick();
                    return true;
                } else if (mAddAgainAreaRectF.left < event.getX() && event.getX() < mAddAgainAreaRectF.right
                        && -event.getY() > bubbleOffset && -event.getY() < bubbleMarginBottom) {
                    mTipsBubblePop.setIsShowAnim(false);
                    addAgainView.performClick();
                    return true;
                }
            } else if (mTipsArrowDirection == ArrowDirection.LEFT) {
                final float marginRight = mFakeButton.getWidth() - padding;
                if (event.getX() > -marginRight && event.getX() < padding
                        && event.getY() > bubbleMarginTop
                        && event.getY() < bubbleMarginTop + mFakeButton.getHeight()) {
                    mTipsBubblePop.setIsShowAnim(false);
                    addAgainView.performClick();
                    return true;
                }
            } else if (mTipsArrowDirection == ArrowDirection.RIGHT) {
                final float marginLeft = mTipsBubblePop.getBubbleWindow().getWidth() - padding;
                if (event.getX() > marginLeft && event.getX() < marginLeft + mFakeButton.getWidth()
                        && event.getY() > bubbleMarginTop
                        && event.getY() < bubbleMarginTop + mFakeButton.getHeight()) {
                    mTipsBubblePop.setIsShowAnim(false);
                    addAgainView.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private void setStatusChangeListener() {
        // Detaching the bubble from its window also closes the hint, so the hint never outlives
        // the menu.
        mBubbleView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dismissTipsBubblePop();
            }
        });
        mBubbleView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // On NotePadActivity, an insets change refreshes the floating button, passing true
                // only when the anchor is fab_add, then recomputes the offset and relayouts the
                // bubble.
                if (mActivity instanceof NotePadActivity) {
                    if (mFakeButton != null) {
                        NotePadActivity notePadActivity = (NotePadActivity) mActivity;
                        boolean isMultipleFold = mFakeButton.getId() == R.id.fab_add;
                        notePadActivity.updateFloatingActionButton(isMultipleFold);
                        setBubbleViewOffset(mActivity);
                        mBubbleView.updateBubble();
                    }
                }
                return insets;
            }
        });
    }

    /**
     * Only large-screen and foldable devices are adjusted; everything else returns with the
     * bubble's defaults.
     */
    private void setBubbleViewOffset(Activity activity) {
        if (!CommonUtils2.isLargeScreen(activity) && !CommonUtils2.isFoldDevice(activity)) {
            return;
        }
        mBubbleView.setWhetherPortrait(true);
        if (CommonUtils2.hasNavigationBar(activity) && !CommonUtils2.isRtlLayout()) {
            final int screenOrientation = HnPatternHelper.getScreenRotate(activity);
            // Rotation values 1 and 3 are the ones treated as rotated; only then, in LTR with a
            // navigation bar, is the width offset set to the right navigation-bar inset, e.g.
            // 48px.
            final boolean isScreenRotate = screenOrientation == 1 || screenOrientation == 3;
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (isScreenRotate && insets != null) {
                int rightBarWidth = insets.getInsets(WindowInsets.Type.navigationBars()).right;
                mBubbleView.setWidthOffset(rightBarWidth);
            }
        }
    }

    /**
     * Returns the decor view only when it is a FrameLayout, and null before any show or without a
     * window, in which case no mask is added or removed.
     */
    private FrameLayout getMineDecorView() {
        if (mActivity == null) {
            return null;
        }
        Window mWindow = mActivity.getWindow();
        if (mWindow == null) {
            return null;
        }
        View decorView = mWindow.getDecorView();
        if (decorView instanceof FrameLayout) {
            return (FrameLayout) decorView;
        } else {
            return null;
        }
    }

    private void showMaskView(View anchor) {
        FrameLayout mMaskViewGroup = getMineDecorView();
        if (mMaskViewGroup == null) {
            return;
        }
        if (mMaskView != null) {
            // Any earlier mask is removed before the new one is made.
            mMaskViewGroup.removeView(mMaskView);
        }
        mMaskView = new BubbleShadowView(mActivity);
        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The mask receives the anchor and a 24dp radius, and is sized to fill the whole decor
        // view.
        final float radius = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        mMaskView.setAnchorView(anchor, radius);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMaskViewGroup.addView(mMaskView, params);
    }

    /**
     * Removes the mask from the decor view but keeps the reference, so a later showMaskView
     * removes it again before creating a new one.
     */
    private void removeMaskView() {
        ViewGroup group = getMineDecorView();
        if (group != null) {
            if (mMaskView != null) {
                group.removeView(mMaskView);
            }
        }
    }

    private void dismissTipsBubblePop() {
        // The hint is not dismissed while the activity is finishing, but the reference is cleared
        // either way.
        if (mTipsBubblePop != null && mActivity != null && !mActivity.isFinishing()) {
            mTipsBubblePop.dismiss();
        }
        mTipsBubblePop = null;
    }

    /**
     * Dismiss bubble.
     */
    public void dismiss() {
        NotePadLog.info(TAG, "dismiss");
        if (mBubbleView != null) {
            // The bubble closes without animation; the hint and mask are then cleared directly,
            // whether or not the bubble's dismiss listener fires.
            mBubbleView.setIsShowAnim(false).dismiss();
        }
        dismissTipsBubblePop();
        removeMaskView();
    }

    /**
     * Check whether bubble pop is showing.
     *
     * @return true if is showing, otherwise false.
     */
    public boolean isShowing() {
        // False before the first show as well as after the bubble closes.
        return mBubbleView != null && mBubbleView.isShowing();
    }

    /**
     * Get add note page items list.
     *
     * @param context {@link Activity}
     * @return {@link List<ItemData>}
     */
    private List<ItemData> getAddItems(final Context context) {
        // Item ids matter elsewhere: id 1 gets a mirrored icon in RTL, and the item with id 0,
        // added first, becomes child 0 for the add-again tap.
        List<ItemData> datas = new ArrayList<>();
        String newTextNote = context.getString(R.string.add_note_new_note);
        String newHandwritingNote = context.getString(R.string.add_note_new_handwritten);
        String newRecorderNote = context.getString(R.string.audio_perform_record_title);
        datas.add(new ItemData(0, AppCompatResources.getDrawable(context,
                R.drawable.ic_menu_add_folder_type_text_normal), newTextNote));
        datas.add(new ItemData(1, AppCompatResources.getDrawable(context,
                R.drawable.ic_menu_add_folder_type_handwrite_normal), newHandwritingNote));
        if (CommonUtils2.isLargeScreen() && mShowRecord) {
            datas.add(new ItemData(2, AppCompatResources.getDrawable(context,
                    R.drawable.ic_recorder_item), newRecorderNote));
        }
        return datas;
    }

    /**
     * Read-then-mark: the first call returns false and stores true, so every later call returns
     * true.
     */
    private boolean isTipsShown() {
        SharedPreferences preferences =
                CommonUtils2.getStorageContext(HnNotePadApplication.getInstance())
                        .getSharedPreferences(FILE_TIPS_ADD_NOTES, Context.MODE_PRIVATE);
        boolean shown = preferences.getBoolean(KEY_TIPS_ADD_NOTES_SHOW, false);
        NotePadLog.info(TAG, "isTipsShown: " + shown);
        if (!shown) {
            preferences.edit().putBoolean(KEY_TIPS_ADD_NOTES_SHOW, true).apply();
        }
        return shown;
    }

    /**
     * Walks up from the bubble's class until a class with HnBubbleFrameLayout's simple name is
     * found, then writes the radius into its int field v and the interpolator into its field Z0.
     */
    private void setBubbleViewRadiusInterpolator(int radius, Interpolator interpolator) {
        try {
            Class<?> baseClass = mBubbleView.getClass();
            while (null != baseClass
                    && !TextUtils.equals(baseClass.getSimpleName(), HnBubbleFrameLayout.class.getSimpleName())) {
                baseClass = baseClass.getSuperclass();
            }
            // If no class in the chain matches, nothing is written; a missing field or blocked
            // access is only logged.
            if (null != baseClass) {
                Field radiusField = baseClass.getDeclaredField("v");
                radiusField.setAccessible(true);
                radiusField.setInt(mBubbleView, radius);

                Field interpolatorField = baseClass.getDeclaredField("Z0");
                interpolatorField.setAccessible(true);
                interpolatorField.set(mBubbleView, interpolator);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            NotePadLog.warn(TAG, "setBubbleViewRadiusInterpolator error,not support");
        }

    }

    /**
     * Holds the icon and label views of one item_menu_add_note row, looked up once when the row is
     * inflated.
     */
    private static final class ItemViewHolder extends HwRecyclerView.ViewHolder {
        private final HwImageView mImg;
        private final HwTextView mTextView;

        public ItemViewHolder(View view) {
            super(view);
            mImg = view.findViewById(com.airbnb.lottie.R.id.icon);
            mTextView = view.findViewById(R.id.description);
        }
    }
}
