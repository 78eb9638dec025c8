/*
 * Replaces the icon of the two wisdom-notes menu items with the ai_note_agent drawable, scaled to
 * svg_regular_size and mirrored in RTL layouts. attachToMenuContainer picks the container
 * (hwtoolbar_edit on a large screen outside multi-window, else the platform split_action_bar) and
 * listens to its layout. That listener finds each item, applies the icon, drops itself from the
 * container and gives the item its own listener, which reapplies the icon when the item's bounds
 * change. An optional OverLayLottieManager decides whether the icon is hidden or a Lottie overlay
 * is placed. After release the activity is null, so applyMenuIcon no longer sets icons.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import logging2.NotePadLog;

public class ColorfulMenuIconManager {

    private static final String TAG = "ColorfulMenuIconManager";

    /**
     * Set to null by release; each method that uses it checks for null first.
     */
    private Activity activity;
    private ViewGroup menuContainer;
    private View.OnLayoutChangeListener layoutListener;

    private OverLayLottieManager mOverLayLottieManager;

    public ColorfulMenuIconManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * The listener captures the item view, so each layout pass that changes that item's bounds
     * runs applyMenuIcon on it again.
     */
    private View.OnLayoutChangeListener createLayoutListener(View view) {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Unchanged bounds are skipped. A relayout at 0,0,120,96 does nothing, while a
                // right edge moving from 120 to 132 reapplies the icon.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    return;
                }
                applyMenuIcon(view);
            }
        };
    }

    private ViewGroup findToolbarEditContainer() {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(R.id.hwtoolbar_edit);
    }

    private ViewGroup findSplitActionBar() {
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        // The platform's split action bar id is looked up by name at runtime.
        @SuppressLint("DiscouragedApi")
        int splitBarId = resources.getIdentifier("split_action_bar", "id", "android");
        ViewGroup splitActionBar = activity.findViewById(splitBarId);
        return splitActionBar != null ? splitActionBar : null;
    }

    public static Drawable getMenuIconDrawable(Context context) {
        Drawable sourceDrawable = AppCompatResources.getDrawable(context, R.drawable.ai_note_agent);
        if (sourceDrawable == null) {
            return null;
        }
        // The source is cast to BitmapDrawable, so this expects the resource to load as a bitmap.
        // It is scaled to a square of this size with filtering, so a 96x72 source with a 48 px
        // dimen becomes 48x48.
        int targetSize = context.getResources().getDimensionPixelSize(R.dimen.svg_regular_size);

        Bitmap originalBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                targetSize,
                targetSize,
                true);

        // In RTL layouts the scaled bitmap is mirrored, so the icon faces the reading direction.
        Bitmap finalBitmap = CommonUtils2.isRtlLayout()
                ? flipBitmapHorizontally(scaledBitmap)
                : scaledBitmap;

        return new BitmapDrawable(context.getResources(), finalBitmap);
    }

    private boolean isInMultiWindow() {
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    public static Bitmap flipBitmapHorizontally(Bitmap src) {
        Matrix matrix = new Matrix();
        // A -1 x-scale mirrors left to right; createBitmap keeps the same width and height.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static void setMenuIcon(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        // A null view is ignored; a null drawable is passed through and clears the image.
        view.setImageDrawable(getMenuIconDrawable(context));
    }

    private void refreshMenuItem(int menuId) {
        bindMenuItemListener(menuId);
    }

    private void bindMenuItemListener(int menuId) {
        if (menuContainer == null) {
            return;
        }
        // Applies the icon at once, then removes the container listener so later container layouts
        // stop searching. Both refreshMenuItem calls still run in the same callback, so the second
        // item is also bound.
        View view = menuContainer.findViewById(menuId);
        if (view != null) {
            applyMenuIcon(view);
            menuContainer.removeOnLayoutChangeListener(layoutListener);
            view.addOnLayoutChangeListener(createLayoutListener(view));
        }
    }

    /**
     * 绑定到菜单容器
     */
    public void attachToMenuContainer() {
        ViewGroup container;
        if (CommonUtils2.isLargeScreen(activity) && !isInMultiWindow()) {
            // 大屏且非多窗口时，菜单布局在 hwtoolbar_edit
            container = findToolbarEditContainer();
        } else {
            // 否则菜单在 split_action_bar 上面
            container = findSplitActionBar();
        }
        // The previous container is detached before a new one is looked up, even when that lookup
        // then fails and the method returns early.
        if (menuContainer != null && layoutListener != null) {
            menuContainer.removeOnLayoutChangeListener(layoutListener);
        }

        if (container == null) {
            return;
        }
        menuContainer = container;
        // Unlike the per-item listener, this one acts on every layout pass of the container,
        // whether or not its bounds changed.
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                NotePadLog.info(TAG, "mMenuContainer onLayoutChange");
                refreshMenuItem(R.id.menu_wisdom_notes);
                refreshMenuItem(R.id.menu_wisdom_notes_detail_edit);
            }
        };
        menuContainer.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * 释放资源
     */
    public void release() {
        NotePadLog.info(TAG, "release");
        if (menuContainer != null && layoutListener != null) {
            menuContainer.removeOnLayoutChangeListener(layoutListener);
        }
        activity = null;
        menuContainer = null;
        layoutListener = null;
        mOverLayLottieManager = null;
    }

    /**
     * 把按钮的复合图标设置成透明
     */
    public void clearCompoundDrawableAlpha(View menuView) {
        // Views other than TextView are ignored. Empty slots among the four compound drawables are
        // skipped.
        if (menuView instanceof TextView) {
            TextView textView = (TextView) menuView;
            Drawable[] drawables = textView.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setAlpha(0);
                }

            }
        }

    }

    /**
     * Acts only on a TextView whose id is one of the two wisdom-notes items. A fresh drawable is
     * built on each call, so setting its alpha to 0 affects only this item. Without a Lottie
     * manager the icon stays visible.
     */
    public void applyMenuIcon(View menuView) {
        if (menuView instanceof TextView) {
            TextView textView = (TextView) menuView;
            if (menuView.getId() == R.id.menu_wisdom_notes || menuView.getId() == R.id.menu_wisdom_notes_detail_edit) {
                textView.setHyphenationFrequency(3);
                if (activity != null) {
                    Drawable drawable = ColorfulMenuIconManager.getMenuIconDrawable(activity);
                    if (drawable != null) {
                        if (mOverLayLottieManager != null) {
                            if (mOverLayLottieManager.isAdapted()) {
                                // 已适配，去除原来图标的alpha
                                drawable.setAlpha(0);
                            } else {
                                // 未适配，在菜单按钮上放置lottie动画
                                mOverLayLottieManager.placeAlphaMenuLottie(textView);
                            }
                        }
                        NotePadLog.info(TAG, "setCompoundDrawablesWithIntrinsicBounds");
                        // The icon is placed in the top slot, above the item text.
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                        // On a large portrait screen outside small-window mode the icon is
                        // centered by padding. A 120x96 item with a 48x48 icon gets 36 px on the
                        // left and right (the value named verticalPadding) and 24 px on the top
                        // and bottom.
                        if ((CommonUtils2.isLargeScreen(activity) && !CommonUtils2.isLandscapeOrientation(activity)
                                && !CommonUtils2.isSmallWindowMode(activity))) {
                            int verticalPadding = (textView.getMeasuredWidth() - drawable.getIntrinsicWidth()) / 2;
                            int width = (textView.getMeasuredHeight() - drawable.getIntrinsicHeight()) / 2;
                            NotePadLog.info(TAG, "setCompoundDrawablesWithIntrinsicBounds textView setPadding");
                            textView.setPadding(verticalPadding, width, verticalPadding, width);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing null turns off the Lottie handling in applyMenuIcon.
     */
    public void setOverLayLottieManager(OverLayLottieManager manager) {
        this.mOverLayLottieManager = manager;
    }

}
