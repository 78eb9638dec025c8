/*
 * Shows a list of bitmaps stacked top to bottom in a RecyclerView held in this FrameLayout. The
 * list cannot be scrolled or touched. setAdapterData wraps the bitmaps in an adapter and hands the
 * inner list the first positive bitmap width and the sum of all heights. The inner list's
 * onMeasure then scales its height so the stack keeps that combined aspect ratio at whatever width
 * it is given. setAdapterData relies on the inner list created by init.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SuperLongImageView extends FrameLayout {
    /**
     * Created in init only when the context is non-null.
     */
    private ShareRecyclerView recyclerView;

    public SuperLongImageView(Context context) {
        super(context);
        init(context);
    }

    public SuperLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperLongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        recyclerView = new ShareRecyclerView(context);
        // Full parent width, wrapped height; once a content size is set, onMeasure replaces the
        // height with a value scaled to the width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);
    }

    /**
     * A null list is ignored and leaves the previous adapter and size in place; an empty list sets
     * a content size of 0 by 0.
     */
    public void setAdapterData(ArrayList<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        ImageAdapter adapter = new ImageAdapter(bitmaps);
        recyclerView.setAdapter(adapter);
        // Single-element arrays let the lambda below update the totals, since it may only capture
        // effectively final locals.
        int[] sumHeight = {0};
        int[] sumWidth = {0};
        bitmaps.forEach(bitmap -> {
            // Width comes from the first bitmap with a positive width and later widths are
            // ignored. For 1080x2000 and 1080x1500 the content size is 1080 by 3500.
            if (sumWidth[0] <= 0) {
                sumWidth[0] = bitmap.getWidth();
            }
            sumHeight[0] += bitmap.getHeight();
        });
        recyclerView.setContentSize(sumWidth[0], sumHeight[0]);
    }

    /**
     * ShareRecyclerView, Disable recyclerView Scrolling.
     */
    public static class ShareRecyclerView extends RecyclerView {
        private int mWidth = 0;
        private int mHeight = 0;

        public ShareRecyclerView(Context context) {
            super(context);
        }

        public ShareRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.recyclerViewStyle);
        }

        public ShareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * setContentSize for ShareRecyclerView.
         *
         * @param width  ContentSize width
         * @param height ContentSize height
         */
        public void setContentSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, heightSpec);
            // A zero width means no content size was set or all bitmaps were empty; the default
            // measurement is kept, which also avoids dividing by zero.
            if (mWidth != 0) {
                int newWidthSpec = getMeasuredWidth();
                // Height follows the content ratio: a measured width of 540 with content 1080 by
                // 3500 gives 540 * 3500 / 1080 = 1750.
                int newHeightSpec = (newWidthSpec * mHeight) / mWidth;
                setMeasuredDimension(newWidthSpec, newHeightSpec);
            }
        }

        @Override
        public boolean onInterceptHoverEvent(MotionEvent ev) {
            // Returning false leaves hover events to the child views.
            return false;
        }

        @Override
        public boolean canScrollVertically(int direction) {
            // Reports that no vertical scrolling is possible in either direction, so callers
            // asking before a scroll see this list as fixed.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are not consumed here, so they travel back up to the parent views.
            return false;
        }
    }

    /** ItemViewHolder pull ShareItemImageView */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter {
        private ArrayList<Bitmap> bitmaps;

        ImageAdapter(ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ShareItemImageView itemImageView =
                    viewHolder.itemView.findViewById(com.hihonor.notepad.R.id.share_item_image_view);
            // Out-of-range positions leave the recycled image view showing whatever it held
            // before.
            if (position >= 0 && position < bitmaps.size()) {
                itemImageView.setImageBitmap(bitmaps.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without a parent, so the layout params come from the RecyclerView's layout
            // manager and not the item's root XML.
            View item = layoutInflater.inflate(com.hihonor.notepad.R.layout.share_image_item, null);
            return new ItemViewHolder(item);
        }
    }
}
