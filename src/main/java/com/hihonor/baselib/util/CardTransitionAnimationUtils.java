/*
 * Drives the transition between a list card and its detail screen in a portrait, narrow-screen
 * layout. setCardTransitionTarget stores the tapped card, its bounds, corner radius and color
 * attribute in static fields, then setCardTransitionInfo draws the card into a bitmap and passes
 * it, with bounds, radius, color and open or close kind, to WindowManagerEx.setAppWindowExitInfo.
 * A later close call looks the card up again by the same identity string, repaints it if the
 * display-mode color changed, and drops the entry. State bundles are routed by handleActivityState
 * for the list card and by dispatchDetailState for the detail view. All state is static and
 * shared, and animatorSet holds the one detail animation, which is ended before a new one starts.
 */
package com.hihonor.baselib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ErrorUtils;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.notepad.R;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import interpolator.SmoothInterpolator;

import java.util.HashMap;

public class CardTransitionAnimationUtils {
    /**
     * Set to true when an open transition begins, by setCardTransitionInfo with isClose false or
     * by an open_animation_start detail state; only open_animation_end sets it back to false.
     */
    public static boolean animating = false;
    /**
     * Color sent with the previous transition; a close compares the newly resolved color with it
     * to decide whether the card views must be repainted before the snapshot.
     */
    private static int cardColor;
    /**
     * Theme attribute id taken from setCardTransitionTarget's resId and resolved to a color in
     * setCardTransitionInfo.
     */
    private static int colorAttr;
    /**
     * Card being animated; set at open, looked up again at close, and set to null when the layout
     * is not narrow portrait or after a close has been sent.
     */
    private static View cardView;
    /**
     * Only setCardTransitionTarget assigns it, so a later close reuses the bounds saved at open
     * instead of measuring the card again.
     */
    private static Rect cardRect;
    private static float cardRadius;
    private static float centerX;
    private static float centerY;
    /**
     * Cards keyed by the identity string, which is context.toString() at open; becomes null once
     * its last entry is removed and is recreated by setCardTransitionTarget.
     */
    private static HashMap<String, View> cardViews = new HashMap<>();
    /**
     * Shared detail-view animation; each new open or close ends a running one first, and
     * cancelAnimation clears it.
     */
    private static AnimatorSet animatorSet;

    /**
     * Attaches a listener to the current animatorSet that puts scale and alpha back to 1 on end or
     * cancel; it must run after the new set is assigned, or the listener lands on the old set.
     */
    private static void resetViewsOnEnd(View view, HwToolbar toolbar) {
        if (animatorSet == null) {
            return;
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                    view.setAlpha(1);
                }
                if (toolbar != null) {
                    toolbar.setAlpha(1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (view != null) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                    view.setAlpha(1);
                }
                if (toolbar != null) {
                    toolbar.setAlpha(1);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * mutate() is called first so the color change does not reach other drawables that share the
     * same constant state. A GradientDrawable gets a fill color, plus a stroke only when
     * colorBorder is not -1 and strokeWidth is positive; any other drawable is colored with an
     * SRC_ATOP filter and a tint.
     */
    private static void tintDrawable(Drawable drawable, int colorBg, int colorBorder, int strokeWidth) {
        if (drawable != null) {
            drawable.mutate();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) drawable;
                shape.setColor(colorBg);
                if (colorBorder != -1 && strokeWidth > 0) {
                    shape.setStroke(strokeWidth, colorBorder);
                }
            } else {
                drawable.setColorFilter(colorBg, PorterDuff.Mode.SRC_ATOP);
                drawable.setTint(colorBg);
            }
        }
    }

    /**
     * 播放详情页关闭打开切换动画
     */
    private static void playCloseAnimation(Context context, View view, HwToolbar toolbar) {
        NotePadLog.info("CardTransitionAnimationUtils", "doCloseAnimation");
        // The toolbar fade is a view Animation with fill-after, so it runs next to, not inside,
        // the animatorSet.
        fadeOutToolbar(toolbar, context);
        // Scale runs from 1 to 0.8 over 350 ms with a spring, while alpha drops to 0 in 200 ms, so
        // the view is already invisible for the last 150 ms of shrinking.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.8f)
                .setDuration(350);
        scaleAnim.setInterpolator(new SpringInterpolator(200, 26));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        // The end listener pins the scale at exactly 0.8. No reset listener is attached on this
        // path, so the view stays at scale 0.8 and alpha 0 after the set ends.
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                view.setScaleX(1);
                view.setScaleY(1);
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
            }
        });
        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(view, "alpha", 1f, 0.0f)
                .setDuration(200);
        alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        // Ending a running set jumps its animators to their final values and fires its end
        // listeners, so an open set restores its views before being replaced.
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnim, alphaAnimator);
        animatorSet.start();
    }

    /**
     * 播放详情页关闭打开切换动画
     */
    private static void playOpenAnimation(Context context, View view, HwToolbar toolbar) {
        NotePadLog.info("CardTransitionAnimationUtils", "doOpenAnimation:");
        if (context == null || view == null || toolbar == null) {
            NotePadLog.warn("CardTransitionAnimationUtils", "doOpenAnimation:context or view or toolbar is null,so return");
            return;
        }
        // Alpha is zeroed before anything starts so the view and toolbar do not show at full
        // opacity before the first frame.
        view.setAlpha(0);
        toolbar.setAlpha(0);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.8f, 1f)
                .setDuration(450);
        scaleAnim.setInterpolator(new SpringInterpolator(200, 26));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        // View alpha follows the animated fraction over 200 ms, while the 0.8 to 1 spring scale
        // runs 450 ms, so the content is fully opaque well before the scale settles.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1)
                .setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha(animation.getAnimatedFraction());
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));

        ValueAnimator toolbarAnimation = ValueAnimator.ofFloat(0, 1)
                .setDuration(150);
        toolbarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toolbar.setAlpha(animation.getAnimatedFraction());
            }
        });
        // With a 200 ms delay and 150 ms duration the toolbar fades in from 200 ms to 350 ms,
        // after the content fade has finished.
        toolbarAnimation.setStartDelay(200);
        toolbarAnimation.setDuration(150);
        // interpolator resource id
        toolbarAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, 34078724));
        // A running set is ended before the new one is built; resetViewsOnEnd then binds the reset
        // to the new set.
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        resetViewsOnEnd(view, toolbar);
        animatorSet.playTogether(scaleAnim, animator, toolbarAnimation);
        animatorSet.start();
    }

    private static int getColorFromAttr(Context context, int AttrRes) {
        return CommonUtils2.getAttrColor(context, AttrRes);
    }

    protected static int getAlphaColorRes() {
        return R.color.magic_primary_secondary_content_alpha;
    }

    /**
     * TextUtils.equals returns false for a missing "state" value, so an absent key counts as not
     * ended.
     */
    public static boolean isOpenAnimationEnd(Bundle extras) {
        if (extras == null) {
            return false;
        }
        String type = extras.getString("state");
        return TextUtils.equals(type, "open_animation_end");
    }

    /**
     * Same check as isOpenAnimationEnd, for the open_animation_start value.
     */
    public static boolean isOpenAnimationStart(Bundle extras) {
        if (extras == null) {
            return false;
        }
        String type = extras.getString("state");
        return TextUtils.equals(type, "open_animation_start");
    }

    /**
     * Handles states for the list card: open start shrinks it with playPressAnimation, and close
     * start scales it back from 0.9.
     */
    public static void handleActivityState(Bundle extras, View notify) {
        if (extras == null) {
            NotePadLog.error("CardTransitionAnimationUtils", "extras is null.");
            return;
        }
        if (notify == null) {
            NotePadLog.error("CardTransitionAnimationUtils", "card view is null");
            return;
        }
        String state = extras.getString("state");
        NotePadLog.info("CardTransitionAnimationUtils", "activity notify state = " + state);
        if (state.equals("open_animation_start")) {
            playPressAnimation(notify);
        }
        if (state.equals("close_animation_start")) {
            // Posted so that it runs after the pending layout. It scales the card back from 0.9
            // around its own center, undoing the press shrink.
            notify.post(new Runnable() {
                @Override
                public void run() {
                    // The scale pivot is the view's own center, 0.5 of its width and height, and
                    // fill-before keeps the 0.9 start scale applied before the animation begins.
                    Animation scaleOpenAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleOpenAnim.setDuration(350);
                    scaleOpenAnim.setFillBefore(true);
                    scaleOpenAnim.setFillEnabled(true);
                    scaleOpenAnim.setInterpolator(new PathInterpolator(0.2f, 0, 0.2f, 1f));
                    // Any earlier view animation is cleared in every case, but the scale-back only
                    // starts when hasNicFingerprint returns false.
                    notify.clearAnimation();
                    boolean hasFingerprint = ErrorUtils.getInstance().hasNicFingerprint();
                    if (!hasFingerprint) {
                        notify.startAnimation(scaleOpenAnim);
                    }
                }
            });
        }
    }

    /**
     * Handles states for the detail view; an empty or missing state returns without changing
     * anything. Animations are posted to the view's queue so they run later on the UI thread
     * rather than inside this call.
     */
    public static void dispatchDetailState(Bundle extras, View notify, Context context, HwToolbar toolbar) {
        if (extras == null || notify == null) {
            return;
        }
        String state = extras.getString("state");
        if (TextUtils.isEmpty(state)) {
            return;
        }
        NotePadLog.error("CardTransitionAnimationUtils", "notifyDetailCallback:" + state);
        if (state.equals("open_animation_start")) {
            animating = true;
            notify.post(new Runnable() {
                @Override
                public void run() {
                    playOpenAnimation(context, notify, toolbar);
                }
            });
        }
        // Only this state clears animating; close_animation_start leaves the flag as it is.
        if (state.equals("open_animation_end")) {
            animating = false;
        }
        if (state.equals("close_animation_start")) {
            notify.post(new Runnable() {
                @Override
                public void run() {
                    playCloseAnimation(context, notify, toolbar);
                }
            });
        }
    }

    /**
     * cancel() runs before removeAllListeners(), so the reset listener still restores scale and
     * alpha; the set is then nulled so later end() checks skip it.
     */
    public static void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    /**
     * An AlphaAnimation changes only how the toolbar is drawn, not its alpha property; fill-after
     * keeps it drawn hidden until the animation is cleared or replaced.
     */
    public static void fadeOutToolbar(HwToolbar toolbar, Context context) {
        if (context == null || toolbar == null) {
            return;
        }
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(150);
        // interpolator resource id
        fadeOutAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, 34078724));
        // The toolbar keeps the faded-out state after the animation finishes.
        fadeOutAnimation.setFillAfter(true);
        toolbar.startAnimation(fadeOutAnimation);
    }

    /**
     * Only the narrow, non-landscape layout takes part; in any other layout cardView is cleared
     * and nothing is sent. For a close, the card is fetched by activityIdentity, which has to
     * match the string used at open.
     */
    public static void setCardTransitionInfo(boolean isClose, Context context, String activityIdentity) {
        if (context == null) {
            NotePadLog.info("CardTransitionAnimationUtils", "context is null");
            return;
        }
        boolean isColumns = CommonUtils2.isNarrowScreen(context) && !CommonUtils2.isLandscapeOrientation(context);
        if (!isColumns) {
            NotePadLog.warn("CardTransitionAnimationUtils", "current is Columns");
            cardView = null;
            return;
        }
        if (isClose) {
            if (cardViews != null) {
                NotePadLog.info("CardTransitionAnimationUtils", "activityIdentity = " + activityIdentity);
                cardView = cardViews.get(activityIdentity);
            }
        }
        if (cardView == null) {
            NotePadLog.error("CardTransitionAnimationUtils", "target view is null");
            return;
        }
        NotePadLog.error("CardTransitionAnimationUtils", "setCardTransitionInfo");

        // A detail animation still running is finished before the snapshot, so the card is not
        // drawn mid-animation.
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.end();
        }

        if (!isClose) {
            // an open transition is starting
            animating = true;
        }
        // A rect saved by setCardTransitionTarget wins over the card's current on-screen bounds.
        // Otherwise the visible bounds are measured now. centerX and centerY record the card's
        // center.
        Rect rect = cardRect;
        if (rect == null) {
            rect = new Rect();
            cardView.getGlobalVisibleRect(rect);
        }
        centerX = rect.centerX();
        centerY = rect.centerY();
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            NotePadLog.error("CardTransitionAnimationUtils", "setCardTransitionInfo: " +
                    "OutOfMemoryError ARGB_8888 width: " + rect.width() + ",height: " + rect.height());
            // On allocation failure a bitmap of half width and half height in ARGB_4444 is used,
            // so it takes an eighth of the memory. For a 1000x400 card: 1,600,000 bytes in
            // ARGB_8888 against 200,000 bytes here. The canvas is scaled to the bitmap, so the
            // whole card is captured at lower resolution. A zero or negative rect size still throws,
            // since createBitmap rejects non-positive sizes.
            bitmap = Bitmap.createBitmap(rect.width() / 2, rect.height() / 2, Bitmap.Config.ARGB_4444);
        }
        // Display modes 0 and 1 replace the attribute color with fixed colors; any other mode, for
        // example 2, keeps the color resolved from colorAttr.
        int displayMode = NoteSettingsManager.getInstance(context).getDisplayMode();
        int cardColorTmp = getColorFromAttr(context, colorAttr);
        if(displayMode == 0) {
            cardColorTmp = context.getResources().getColor(R.color.note_list_item_default);
        }
        if(displayMode == 1) {
            cardColorTmp = context.getResources().getColor(R.color.magic_color_bg_cardview);
        }
        // On close, if the color now differs from the one sent earlier, the card's views are
        // repainted first so the snapshot drawn below shows the new color.
        if (isClose && cardColor != cardColorTmp) {
            applyCardColorByType(context, cardColorTmp, displayMode);
        }
        cardColor = cardColorTmp;
        Canvas cardCanvas = new Canvas(bitmap);
        // The scale maps card size onto bitmap size: 1 for a full-size bitmap, and after the
        // fallback 500/1001 for a card 1001 px wide, since the width was halved by integer
        // division to 500.
        cardCanvas.scale((float) bitmap.getWidth() / rect.width(), (float) bitmap.getHeight() / rect.height());
        cardView.draw(cardCanvas);
        // The bundle carries the card bounds in screen coordinates, the corner radius, the color,
        // the identity string and the open or close kind; the align type is always 0.
        Bundle extras = new Bundle();
        extras.putInt("card_rect_left", rect.left);
        extras.putInt("card_rect_top", rect.top);
        extras.putInt("card_rect_right", rect.right);
        extras.putInt("card_rect_bottom", rect.bottom);
        extras.putFloat("card_radius", cardRadius);
        extras.putInt("card_color", cardColorTmp);
        extras.putString("card_transition_target", activityIdentity);
        extras.putString("card_transition", isClose ? "card_transition_close" : "card_transition_open");
        int alignType = 0;
        extras.putInt("card_align_type", alignType);
        WindowManagerEx.setAppWindowExitInfo(extras, bitmap);
        // A close consumes the entry: the card reference is dropped and the map set to null once
        // empty, so a second close for the same identity finds no card and returns early.
        if (isClose && cardViews != null) {
            cardView = null;
            cardViews.remove(activityIdentity);
            if (cardViews.size() == 0) {
                cardViews = null;
            }
        }
    }

    /**
     * Two panes select the grid selected background and one pane the list background; the drawable
     * is set first, then the background the view now holds is tinted.
     */
    private static void applyCardBackground(Context context, View cardContainer, int color) {
        if (context == null || cardContainer == null) {
            return;
        }
        int res = CommonUtils2.getPaneCount(context) == 2 ?
                R.drawable.grid_state_selected_bg : R.drawable.list_state_nomal_bg;
        final Drawable drawable = context.getDrawable(res);
        if (drawable != null) {
            cardContainer.setBackground(drawable);
            tintDrawable(cardContainer.getBackground(), color, -1, 0);
        }
    }

    /**
     * Shrinks the card from 1 to 0.9 over 450 ms on the UI thread. The end and cancel listeners
     * set the scale back to 1, so the shrink is not kept once the run finishes.
     */
    private static void playPressAnimation(View notify) {
        notify.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.9f)
                        .setDuration(450);
                valueAnimator.setInterpolator(new SmoothInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object values = animation.getAnimatedValue();
                        // Non-Float values are skipped so the cast below cannot fail.
                        if (!(values instanceof Float)) {
                            return;
                        }
                        float scale = (float) values;
                        notify.setScaleX(scale);
                        notify.setScaleY(scale);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        notify.setScaleX(1);
                        notify.setScaleY(1);
                    }

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        notify.setScaleX(1);
                        notify.setScaleY(1);
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * Records a tapped card and sends its open info right away; it does nothing when the layout is
     * not narrow portrait or detailStatus is true.
     */
    public static void setCardTransitionTarget(Context context, View notify, int resId, Rect windowRect, boolean detailStatus) {
        if (context == null || notify == null) {
            NotePadLog.error("CardTransitionAnimationUtils", "context or cardContainerView is null");
            return;
        }
        boolean isColumns = CommonUtils2.isNarrowScreen(context) && !CommonUtils2.isLandscapeOrientation(context);
        if (!isColumns || detailStatus) {
            NotePadLog.warn("CardTransitionAnimationUtils", "current is Columns");
            return;
        }
        // The radius is the small corner-radius dimension in whole pixels, sent as card_radius
        // with each transition.
        cardRadius = context.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_small);
        cardView = notify;
        if (cardViews == null) {
            cardViews = new HashMap<>();
        }
        colorAttr = resId;
        // The key is context.toString(), the same string passed below as activityIdentity, so a
        // close must pass that string to find this card.
        cardViews.put(context.toString(), notify);
        // A caller-given window rect takes priority; otherwise the card's visible bounds are
        // measured now.
        if (windowRect != null) {
            cardRect = windowRect;
        } else {
            cardRect = new Rect();
            cardView.getGlobalVisibleRect(cardRect);
        }
        setCardTransitionInfo(false, context, context.toString());
    }

    /**
     * Used for display mode 3: repaints the card_content_view background, then the views shared by
     * every mode. Like the other repaint helpers, it relies on cardView being non-null, which
     * setCardTransitionInfo checks first.
     */
    private static void updateCardContentColors(Context context, int color) {
        View cardContentView = cardView.findViewById(R.id.card_content_view);
        applyCardBackground(context, cardContentView, color);
        updateViewHolderPublicViews(context);
    }

    /**
     * Used for display mode 1; it takes no color and sets fixed icons and text colors on top of
     * the shared views.
     */
    private static void updateGridViewHolderViews(Context context) {
        updateViewHolderPublicViews(context);
        ImageView syncView = cardView.findViewById(R.id.item_icon_sync);
        if (syncView != null) {
            syncView.setImageResource(R.drawable.icsvg_public_cloud_syncerror_bold_local);
        }
        ImageView typeView = cardView.findViewById(R.id.item_icon_type);
        if (typeView != null) {
            typeView.setImageResource(R.drawable.ic_write_note_type_handwrite);
        }
        HwImageView noteTypeView = cardView.findViewById(R.id.item_icon_note_type_center);
        if (noteTypeView != null) {
            noteTypeView.setImageResource(R.drawable.ic_write_note_type_handwrite_center);
        }
        HwImageView recordCenterTypeView = cardView.findViewById(R.id.item_icon_record_center);
        if (recordCenterTypeView != null) {
            recordCenterTypeView.setImageResource(R.drawable.ic_record_center_grid_item);
        }
        HwTextView recordCenterText = cardView.findViewById(R.id.item_icon_record_center_text);
        if (recordCenterText != null) {
            recordCenterText.setTextColor(context.getResources().getColor(R.color.lock_icon_color_note_cover_no));
        }
        HwTextView contentView = cardView.findViewById(R.id.content_summary);
        if (contentView != null) {
            contentView.setTextColor(context.getResources().getColor(R.color.custom_black));
        }
    }

    /**
     * Shared by every display mode: resets the title and content text colors and the status icons,
     * and tints the lock icon's background with the alpha color.
     */
    private static void updateViewHolderPublicViews(Context context) {
        HwTextView title = cardView.findViewById(R.id.item_title);
        if (title != null) {
            title.setTextColor(context.getResources().getColor(R.color.magic_color_primary));
        }
        ImageView imgSync = cardView.findViewById(R.id.item_icon_sync);
        if (imgSync != null) {
            imgSync.setImageResource(R.drawable.icsvg_public_cloud_syncerror_bold_local);
        }
        ImageView imgLock = cardView.findViewById(R.id.item_icon_lock);
        if (imgLock != null) {
            tintDrawable(imgLock.getBackground(), context.getResources().getColor(getAlphaColorRes()), -1, 0);
        }
        ImageView imgTop = cardView.findViewById(R.id.item_icon_top);
        if (imgTop != null) {
            imgTop.setImageResource(R.drawable.ic_pin_icon);
        }
        ImageView imgFavourite = cardView.findViewById(R.id.item_icon_favourite);
        if (imgFavourite != null) {
            imgFavourite.setImageResource(R.drawable.ic_favourites_full_list);
        }
        ImageView imgRecord = cardView.findViewById(R.id.item_icon_record);
        if (imgRecord != null) {
            imgRecord.setImageResource(R.drawable.ic_notepad_record_icon);
        }
        ImageView imgTodo = cardView.findViewById(R.id.item_icon_todo);
        if (imgTodo != null) {
            imgTodo.setImageResource(R.drawable.ic_notepad_todo_grid);
        }
        HwTextView contentView = cardView.findViewById(R.id.item_content);
        if (contentView != null) {
            contentView.setTextColor(context.getResources().getColor(R.color.magic_color_secondary));
        }
    }

    /**
     * Maps display mode to a repaint path: 2 list cover, 0 list, 3 card content, 1 grid; any other
     * value leaves the views unchanged.
     */
    private static void applyCardColorByType(Context context, int color, int type) {
        if (type == 2) {
            applyListCoverBackground(context, color);
        } else if(type == 0) {
            updateListViewHolderViews(context, color);
        } else if(type == 3) {
            updateCardContentColors(context, color);
        } else if(type == 1) {
            updateGridViewHolderViews(context);
        }
    }

    /**
     * Used for display mode 0. The cover gets the card color as fill and a 0.75 dp stroke; its
     * border color 0 is not -1, so the stroke is set.
     */
    private static void updateListViewHolderViews(Context context, int cardColor) {
        View listCover = cardView.findViewById(R.id.list_view_cover);
        if (listCover != null) {
            int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_0_75dp);
            tintDrawable(listCover.getBackground(), cardColor , 0 , strokeWidth);
        }
        updateViewHolderPublicViews(context);
        View imgLayout = cardView.findViewById(R.id.image_thumb_layout);
        View backgroundContent = cardView.findViewById(R.id.list_card_background);
        if (backgroundContent != null) {
            tintDrawable(backgroundContent.getBackground(), cardColor, -1, 0);
        }
        if (imgLayout != null) {
            imgLayout.setBackgroundResource(R.drawable.grid_image_bg);
        }
        ImageView thumb = cardView.findViewById(R.id.image_thumb_mask);
        if (thumb != null) {
            thumb.setImageResource(R.drawable.background_video_thumb);
        }
        ImageView videoButton = cardView.findViewById(R.id.video_button);
        if (videoButton != null) {
            videoButton.setImageResource(R.drawable.ic_video_thumb);
        }
    }

    /**
     * Used for display mode 2: replaces the list cover background with the pane-dependent drawable
     * tinted to the card color, then updates the shared views.
     */
    private static void applyListCoverBackground(Context context, int color) {
        View listCover = cardView.findViewById(R.id.list_view_cover);
        applyCardBackground(context, listCover, color);
        updateViewHolderPublicViews(context);
    }
}
