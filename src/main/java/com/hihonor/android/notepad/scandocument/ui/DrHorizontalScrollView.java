/*
 * Shows the adapter's items as a row of thumbnail views inside the gallery container and reports
 * taps together with the item's position. initDatas rebuilds every child from the adapter, rotates
 * each icon to the stored orientation, and animates either the newest item or the one being
 * retaken; notifyDataSetChanged reruns it with the same adapter. A map from child view to index
 * turns a click back into a position.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.notepad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Horizontally scrolling strip of scanned thumbnails.
 *
 */
public class DrHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    private DocContext mContext;

    private LinearLayout mContainer;

    ScanThumbnailAdapter mAdapter;

    private OnItemClickListener mOnClickListener;

    /**
     * Cleared and refilled with the children on every initDatas, so positions match the current
     * adapter order.
     */
    private Map<View, Integer> viewPositions = new HashMap<>();

    /**
     * Pending img add
     */
    int pendingAddCount = 0;

    /**
     * Re-take a picture
     */
    int rePhotoIndex = -1;

    /**
     * Animation
     */
    private Animation addAnimation;

    private View rePhotoView;

    private int mOrientation = 0;

    public DrHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * decrementPendingAdd
     */
    public void decrementPendingAdd(){
        // Never goes below zero, so extra calls have no effect once it reaches 0.
        pendingAddCount--;
        if (pendingAddCount < 0) {
            pendingAddCount = 0;
        }
    }

    /**
     * Initialization data.
     *
     * @param adapter The thumbnail adapter
     */
    public void initDatas(ScanThumbnailAdapter adapter) {
        mAdapter = adapter;
        // The container is also looked up lazily here, besides in onMeasure, so initDatas can run
        // before the first measure.
        if (mContainer == null) {
            mContainer = findViewById(R.id.dr_scan_gallery);
        }
        mContainer.removeAllViews();
        viewPositions.clear();
        int count = mAdapter.getCount();
        rePhotoView = null;
        for (int i = 0; i < count; i++) {
            // A null convertView is passed, so no old view is offered to the adapter for reuse.
            View view = mAdapter.getView(i, null, mContainer);
            // Rotate the thumbnail icon to the current orientation.
            ImageView iv = view.findViewById(R.id.iv_icon);
            if (iv != null) {
                iv.setRotation(mOrientation);
            }

            view.setOnClickListener(this);
            // Example: with count 3, pendingAddCount 0 and rePhotoIndex 1, index 1 is picked first
            // and index 2 then replaces it, because a later match overwrites an earlier one.
            if ((pendingAddCount < count && i == count - 1) || i == rePhotoIndex) {
                rePhotoView = view;
            }
            mContainer.addView(view);
            viewPositions.put(view, i);
        }
        if (rePhotoView != null) {
            // The animation is loaded once, and only when the DocContext is itself a Context.
            if (addAnimation == null && mContext instanceof Context) {
                addAnimation = AnimationUtils.loadAnimation((Context) mContext,
                        R.anim.dr_scan_add_image);
            }
            if (addAnimation != null) {
                // A new listener is attached on each run, replacing the previous one on the shared
                // animation.
                addAnimation.setAnimationListener(new AddAnimationListener(this));
                rePhotoView.startAnimation(addAnimation);
            }
        }
    }

    /**
     * Rebuilds the item views from the current adapter.
     */
    public void notifyDataSetChanged() {
        initDatas(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            // The view comes from the map filled in initDatas, since only those children get this
            // click listener.
            mOnClickListener.onClick(view, viewPositions.get(view));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshes the container reference on every measure.
        mContainer = findViewById(R.id.dr_scan_gallery);
    }

    /**
     * setContext
     *
     * @param context mContext
     */
    public void setContext(DocContext context) {
        mContext = context;
    }

    /**
     * OnItemClickListener
     *
     */
    public interface OnItemClickListener {
        /**
         * onClick
         *
         * @param view view
         * @param position position
         */
        void onClick(View view, int position);
    }

    /**
     * Set item click function (simulate listview)
     *
     * @param onClickListener OnClick
     */
    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * setOrientation
     *
     * @param orientation  need orientation
     */
    public void setOrientation(int orientation) {
        // Applied only when initDatas next runs; views already shown keep their rotation.
        this.mOrientation = orientation;
    }

    /**
     * setRePhotoIndex
     *
     * @param rePhotoIndex need set rePhotoIndex
     */
    public void setRePhotoIndex(int rePhotoIndex){
        // -1 means no retake. The value stays until it is set again, so every later rebuild
        // animates that index too.
        this.rePhotoIndex = rePhotoIndex;
    }
}
