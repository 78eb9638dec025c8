/*
 * Shows scanned page thumbnails in a horizontal strip and animates the newest or retaken one.
 * initDatas rebuilds every child from the adapter, records each view's index for clicks and picks
 * one view to animate. The animation's start callback scrolls to the end when pages were added and
 * records the new count. itemCount and rePhotoIndex carry state between rebuilds: decreaseCount
 * lowers itemCount after a removal, and setRePhotoIndex marks a retaken page for the next rebuild.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

public class DrHorizontalScrollView extends HwHorizontalScrollView implements View.OnClickListener {
    private ScanImageAdapter adapter;
    private LinearLayout galleryLayout;
    private View rePhotoView;
    private Animation addImageAnimation;
    private ScanController controller;
    private ItemClickListener itemClickListener;
    /**
     * Maps each thumbnail view to its adapter position; initDatas rebuilds it and onClick reads
     * it.
     */
    private Map<View, Integer> viewIndexMap = new HashMap<View, Integer>();
    /**
     * Adapter count recorded at the last animation start; a larger adapter count means a page was
     * added.
     */
    private int itemCount = 0;
    /**
     * Position of a retaken page to animate on the next rebuild, or -1; the animation start clears
     * it.
     */
    private int rePhotoIndex = -1;
    private int orientation = 0;

    public DrHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void playAddAnimation(View anim) {
        if (anim == null) {
            return;
        }
        if (addImageAnimation == null) {
            // The animation loads only when the controller is also a Context; otherwise nothing
            // plays, and itemCount and rePhotoIndex stay unchanged.
            if (controller instanceof Context) {
                addImageAnimation = AnimationUtils.loadAnimation((Context)controller, R.anim.dr_scan_add_image);
            }
        }
        if (addImageAnimation != null) {
            addImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Example: itemCount 3 with adapter count 4 scrolls to the end (leftwards in a
                    // right-to-left layout) and sets itemCount to 4.
                    int currentCount = adapter.getCount();
                    if (itemCount < currentCount) {
                        fullScroll(CommonUtils.isRtlLayout() ? FOCUS_LEFT : FOCUS_RIGHT);
                    }
                    rePhotoIndex = -1;
                    itemCount = currentCount;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.startAnimation(addImageAnimation);
        }
    }

    public void initDatas(ScanImageAdapter newAdapter) {
        this.adapter = newAdapter;
        if (galleryLayout == null) {
            galleryLayout = (LinearLayout)findViewById(R.id.dr_scan_gallery);
        }
        this.galleryLayout.removeAllViews();
        this.viewIndexMap.clear();
        final int count = this.adapter.getCount();
        rePhotoView = null;
        for (int i = 0; i < count; i++) {
            View view = this.adapter.getView(i, null, this.galleryLayout);
            ImageView imageView = (ImageView)view.findViewById(R.id.iv_icon);
            if (imageView != null) {
                // The rotation comes from the last setOrientation call, so a new orientation shows
                // only after the next rebuild.
                imageView.setRotation(orientation);
            }
            view.setOnClickListener(this);

            //取最后一个拍摄的。
            if ((itemCount < count && i == (count - 1)) || i == rePhotoIndex) {
                rePhotoView = view;
            }
            this.galleryLayout.addView(view);
            viewIndexMap.put(view, i);
        }
        playAddAnimation(rePhotoView);
    }

    public void decreaseCount() {
        itemCount--;
        if (itemCount < 0) {
            itemCount = 0;
        }
    }

    public void refresh() {
        // Needs an earlier initDatas call to have set the adapter.
        initDatas(adapter);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, viewIndexMap.get(v));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.galleryLayout = (LinearLayout)findViewById(R.id.dr_scan_gallery);
    }

    /**
     * setContext
     */
    public void setContext(ScanController con) {
        this.controller = con;
    }

    /**
     * ItemClickListener
     */
    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * setOnItemClickListener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * setOrientation
     */
    public void setOrientation(int ori) {
        this.orientation = ori;
    }

    /**
     * setRePhotoIndex
     */
    public void setRePhotoIndex(int index) {
        this.rePhotoIndex = index;
    }
}
