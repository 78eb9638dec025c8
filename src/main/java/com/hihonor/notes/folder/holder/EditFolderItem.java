/*
 * Row holder for the folder edit list, which switches each folder row between a normal state and
 * an edit state. The normal state shows the item count and arrow; the edit state shows drag and
 * more buttons. The constructor picks the layout variant from which views exist. bindFoldHolder
 * fills in the name, color icon, arrow and count. It then applies the state directly, or through
 * startFolderSlideAnimator when the shared AnimatorCallback reports that an animation is due. Each
 * slide animation is one translation animator whose start listener launches parallel fade and
 * scale animators. Its end or cancel sets the final state and clears the callback's status.
 */
package com.hihonor.notes.folder.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderEditAdapter;
import com.hihonor.notes.folder.ui.FolderSideAnimationUtils;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;

import interpolator.SmoothInterpolator;

/**
 * class about folder，adapter view holder
 *
 **/
public class EditFolderItem extends BaseHolder {
    /**
     * Durations in milliseconds: 600 for the opening slide and scale, 200 for its fade, and 250
     * for every part of the closing animation.
     */
    private static final int PERCENT_200_DURATION = 200;

    private static int PERCENT_60_ALPHA = 60 * 255 / 100;

    private static final int PERCENT_250_DURATION = 250;

    private static final int PERCENT_600_DURATION = 600;

    /**
     * Width of the button container, measured on the first bind only; 0 means it has not been
     * measured yet.
     */
    private int mFolderViewLayoutWidth = 0;

    public LinearLayout mItemContainer;

    private View mColorView;

    public ImageView mFolderView;

    private ImageView mFolderMoreView;

    public LinearLayout mFolderViewLayout;

    public HwTextView mNoteCountTextView;

    public HwTextView mTagName;

    public FrameLayout mFrageLayout;

    public View mSmallDivider;

    private Context mContext;

    public View mItemView;

    public ImageView mFolderArrow;

    public View mArrowLayout;

    /**
     * Shared with the adapter: getAnimatorStatus tells binding whether to animate, and the
     * animators reset it to false when they end or are cancelled.
     */
    private FolderEditAdapter.AnimatorCallback mAnimatorCallback;

    public EditFolderItem(View itemView, FolderEditAdapter.AnimatorCallback animatorCallback) {
        super(itemView);
        this.mAnimatorCallback = animatorCallback;
        mContext = itemView.getContext();
        mItemContainer = itemView.findViewById(R.id.item_container);
        mColorView = itemView.findViewById(R.id.tag_color_view);
        mFolderView = itemView.findViewById(R.id.tag_folder_view);
        mFolderViewLayout = itemView.findViewById(R.id.button_container);
        mNoteCountTextView = itemView.findViewById(R.id.note_count1);
        mFrageLayout = itemView.findViewById(R.id.guide_line);
        mItemView = itemView.findViewById(R.id.item_view);
        mFolderArrow = itemView.findViewById(R.id.arrow_img);
        mArrowLayout = itemView.findViewById(R.id.arrow_img_ll);
        mFolderMoreView = itemView.findViewById(R.id.tag_more_img);
        // Finding the color view, container and arrow selects the tag_name_pad variant with a list
        // background and visible guide line. Otherwise the tag_name_phone variant is used with the
        // guide line hidden.
        if (mColorView != null && mItemContainer != null && mFolderArrow != null) {
            mTagName = itemView.findViewById(R.id.tag_name_pad);
            if (mTagName != null) {
                mTagName.setVisibility(View.VISIBLE);
                mItemContainer
                        .setBackground(mContext.getResources().getDrawable(R.drawable.folder_list_item_bg));
                if (mFrageLayout != null) {
                    mFrageLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTagName = itemView.findViewById(R.id.tag_name_phone);
            if (mTagName != null) {
                mTagName.setVisibility(View.VISIBLE);
            }
            if (mFrageLayout != null) {
                mFrageLayout.setVisibility(View.GONE);
            }
            // The small divider is looked up only in this branch, so it stays null in the other
            // variant; setDividerVisible tolerates that.
            mSmallDivider = itemView.findViewById(R.id.small_divider);
        }
    }

    private void setDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource drawable.
            drawable.mutate();
            drawable.setTint(color);
        }
    }

    /**
     * bind data
     */
    public void bindFoldHolder(EntityFolder folder, int dragPadding, int viewType, int parentType,
            int parentSelect, boolean folderManual) {
        mFolderArrow.setVisibility(View.VISIBLE);
        // Parent folders show the expand icon when their children are showing and the right arrow
        // otherwise, with layer 1 tinted in the highlight color. Leaf folders get the untinted
        // right arrow.
        if (folder.hasChild) {
            HnIconVectorDrawable drawable;
            if (folder.showChild) {
                drawable = (HnIconVectorDrawable)
                        mContext.getDrawable(R.drawable.ic_folder_expand);
            } else {
                drawable = (HnIconVectorDrawable)
                        mContext.getDrawable(R.drawable.ic_arrow_right_folder);
            }

            if (drawable != null) {
                // Mutated before recoloring so the shared resource drawable keeps its color
                // elsewhere.
                drawable.mutate();
                drawable.setLayerColor(mContext.getColor(R.color.notepad_high_bright_color), 1);
                mFolderArrow.setImageDrawable(drawable);
            }

            mFolderArrow.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mFolderArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_arrow_right_folder));
        }
        mTagName.setText(folder.getDisplayName());
        mColorView.setBackground(
                CategorySpinnerUtils.getFolderIcon(mContext, folder.color,
                        FolderDataController.isDefaultFolder(folder.uuid), false));
        mFolderView.setImageDrawable(mContext.getDrawable(R.drawable.ic_drag));
        mFolderView.setScaleType(ImageView.ScaleType.CENTER);
        // The drag and more buttons are made visible on every bind, because the check below may
        // hide them and a recycled holder would otherwise keep GONE.
        mFolderView.setVisibility(View.VISIBLE);
        mFolderMoreView.setVisibility(View.VISIBLE);
        if (mFolderViewLayoutWidth == 0) {
            // measure(0, 0) passes an UNSPECIFIED spec, so the result is the container's natural
            // width.
            mFolderViewLayout.measure(0, 0);
            mFolderViewLayoutWidth = mFolderViewLayout.getMeasuredWidth();
        }
        // For this one folder uuid, or viewType 1009, the drag and more buttons stay hidden.
        if ((TextUtils.equals(folder.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) || (folder.viewType
                == 1009)) {
            mFolderView.setVisibility(View.GONE);
            mFolderMoreView.setVisibility(View.GONE);
        }
        if (mItemView != null) {
            // Start padding becomes dragPadding and end padding 0, while top and bottom padding
            // are kept.
            mItemView.setPaddingRelative(dragPadding, mItemView.getPaddingTop(), 0,
                    mItemView.getPaddingBottom());
            // parentType 0 means the normal state, anything else the edit state. Without a pending
            // animation, the final state is applied at once with full alpha and scale, which
            // clears leftovers from an earlier interrupted animation.
            if (parentType == 0) {
                if (mAnimatorCallback.getAnimatorStatus()) {
                    startFolderSlideAnimator(false);
                } else {
                    mFolderViewLayout.setVisibility(View.GONE);
                    mNoteCountTextView.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mNoteCountTextView.setAlpha(1);
                    mArrowLayout.setAlpha(1);
                    mTagName.setMaxLines(2);
                }
            } else {
                if (mAnimatorCallback.getAnimatorStatus()) {
                    startFolderSlideAnimator(true);
                } else {
                    mFolderViewLayout.setVisibility(View.VISIBLE);
                    mNoteCountTextView.setVisibility(View.GONE);
                    mArrowLayout.setVisibility(View.GONE);
                    mFolderViewLayout.setAlpha(1);
                    mFolderMoreView.setScaleX(1);
                    mFolderMoreView.setScaleY(1);
                    mFolderView.setScaleX(1);
                    mFolderView.setScaleY(1);
                    mTagName.setMaxLines(2);
                }
            }
            // A negative count shows empty text. Otherwise the count is formatted for the locale,
            // e.g. 1234 becomes "1,234" in an English locale.
            if (folder.count < 0) {
                mNoteCountTextView.setText("");
            } else {
                mNoteCountTextView.setText(NumberFormat.getInstance().format(folder.count));
            }
        }
    }

    /**
     * set divider
     */
    public void setDividerVisible(int isVisible) {
        // Only has an effect in the variant that found small_divider.
        if (mSmallDivider != null) {
            mSmallDivider.setVisibility(isVisible);
        }
    }

    /**
     * start ani，open or close
     */
    public void startFolderSlideAnimator(boolean isNoteTrue) {
        // true opens the edit state. The buttons slide in from 80dp to 0 with a spring over 600ms,
        // fade the container in from 0 to 1 over 200ms, and scale from 0 to 1 over 600ms.
        if (isNoteTrue) {
            ValueAnimator startAnimator =
                    ValueAnimator.ofFloat(CommonUtils2.dpToPx(mContext, 80), 0);
            startAnimator.setInterpolator(FolderSideAnimationUtils.SPRING_INTERPOLATOR);
            startAnimator.setDuration(PERCENT_600_DURATION);

            ValueAnimator alphaInAnimator = ValueAnimator.ofFloat(0, 1);
            // interpolator resource id
            alphaInAnimator.setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078724));
            alphaInAnimator.setDuration(PERCENT_200_DURATION);

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
            scaleAnimator.setInterpolator(new SmoothInterpolator());
            scaleAnimator.setDuration(PERCENT_600_DURATION);

            startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationValue = (float) animation.getAnimatedValue();
                    mFolderMoreView.setTranslationX(translationValue);
                    mFolderView.setTranslationX(translationValue);
                }
            });
            alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mFolderViewLayout.setAlpha(value);
                    // A cross-fade: at value 0.25 the buttons are at 25% alpha while the count and
                    // arrow are at 75%.
                    mNoteCountTextView.setAlpha(1 - value);
                    mArrowLayout.setAlpha(1 - value);
                }
            });
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mFolderMoreView.setScaleX(value);
                    mFolderMoreView.setScaleY(value);
                    mFolderView.setScaleX(value);
                    mFolderView.setScaleY(value);
                }
            });
            // The fade and scale animators start inside onAnimationStart, so they begin together
            // with the slide. They have no listeners of their own, so only this listener sets the
            // final state.
            startAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The name drops to one line while buttons and count overlap, and returns to
                    // two lines at end or cancel.
                    mTagName.setMaxLines(1);
                    mFolderViewLayout.setVisibility(View.VISIBLE);
                    // All three views are visible during the animation, so the outgoing and
                    // incoming parts can cross-fade.
                    mNoteCountTextView.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    alphaInAnimator.start();
                    scaleAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel apply the same final edit state, so an interrupted opening
                    // still leaves the row consistent and the adapter notified.
                    mTagName.setMaxLines(2);
                    mFolderMoreView.setTranslationX(0);
                    mFolderView.setTranslationX(0);
                    mFolderViewLayout.setVisibility(View.VISIBLE);
                    mNoteCountTextView.setVisibility(View.GONE);
                    mArrowLayout.setVisibility(View.GONE);
                    mAnimatorCallback.setAnimatorStatus(false);
                    mAnimatorCallback.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mTagName.setMaxLines(2);
                    mFolderMoreView.setTranslationX(0);
                    mFolderView.setTranslationX(0);
                    mFolderViewLayout.setVisibility(View.VISIBLE);
                    mNoteCountTextView.setVisibility(View.GONE);
                    mArrowLayout.setVisibility(View.GONE);
                    mAnimatorCallback.setAnimatorStatus(false);
                    mAnimatorCallback.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            startAnimator.start();
        } else {
            // Closing slides the buttons out from 0 to 80dp, shrinks them from 1 to 0.5 and fades
            // the container from 1 to 0, each over 250ms.
            ValueAnimator endAnimator =
                    ValueAnimator.ofFloat(0, CommonUtils2.dpToPx(mContext, 80));
            endAnimator.setDuration(PERCENT_250_DURATION);
            endAnimator.setInterpolator(new SmoothInterpolator());

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.5f);
            scaleAnimator.setDuration(PERCENT_250_DURATION);
            scaleAnimator.setInterpolator(new SmoothInterpolator());

            ValueAnimator alphaOutAnimator = ValueAnimator.ofFloat(1, 0);
            alphaOutAnimator.setDuration(PERCENT_250_DURATION);
            alphaOutAnimator.setInterpolator(new SmoothInterpolator());

            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationValue = (float) animation.getAnimatedValue();
                    mFolderMoreView.setTranslationX(translationValue);
                    mFolderView.setTranslationX(translationValue);
                }
            });
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mFolderMoreView.setScaleX(value);
                    mFolderMoreView.setScaleY(value);
                    mFolderView.setScaleX(value);
                    mFolderView.setScaleY(value);
                }
            });
            alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mFolderViewLayout.setAlpha(value);
                    mNoteCountTextView.setAlpha(1 - value);
                    mArrowLayout.setAlpha(1 - value);
                }
            });
            endAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mTagName.setMaxLines(1);
                    // Only the closing path notifies the callback when the animation starts; both
                    // paths notify when it ends.
                    mAnimatorCallback.onAnimationStart();
                    mFolderViewLayout.setVisibility(View.VISIBLE);
                    mNoteCountTextView.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    scaleAnimator.start();
                    alphaOutAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTagName.setMaxLines(2);
                    // Final normal state: the container is hidden and translation is reset. Scale
                    // is left at 0.5, which the opening animation and the direct edit-state bind
                    // both reset.
                    mFolderViewLayout.setVisibility(View.GONE);
                    mNoteCountTextView.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mFolderMoreView.setTranslationX(0);
                    mFolderView.setTranslationX(0);
                    mAnimatorCallback.setAnimatorStatus(false);
                    mAnimatorCallback.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel mirrors end so the row never stays half-animated.
                    mTagName.setMaxLines(2);
                    mFolderViewLayout.setVisibility(View.GONE);
                    mNoteCountTextView.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mFolderMoreView.setTranslationX(0);
                    mFolderView.setTranslationX(0);
                    mAnimatorCallback.setAnimatorStatus(false);
                    mAnimatorCallback.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            endAnimator.start();
        }
    }
}
