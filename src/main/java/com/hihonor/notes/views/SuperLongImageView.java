/*
 * Shows a list of bitmaps stacked vertically as one tall image that does not scroll, using a
 * RecyclerView. init adds a ShareRecyclerView with a vertical linear layout manager.
 * setAdapterData binds the bitmaps through ImageAdapter and passes the first bitmap's width and
 * the sum of all heights to that recycler. Its onMeasure then sets its height so the whole stack
 * keeps that aspect ratio at the measured width, and it ignores touches and reports that it cannot
 * scroll.
 */
package com.hihonor.notes.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.share.ShareItemImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;

public class SuperLongImageView extends FrameLayout {

    private ShareRecyclerView recyclerView;

    public SuperLongImageView(Context context) {
        super(context);
        init(context);
    }

    public SuperLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperLongImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With a null context no recycler is created or added, and setAdapterData relies on
        // recyclerView being set.
        if (context == null) {
            return;
        }
        recyclerView = new ShareRecyclerView(context);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        this.addView(recyclerView);
    }

    public void setAdapterData(ArrayList<Bitmap> data) {
        if (data == null) {
            return;
        }
        ImageAdapter adapter = new ImageAdapter(data);
        recyclerView.setAdapter(adapter);

        // One-element arrays let the lambda change these totals, since it may only capture
        // effectively final locals; for example, bitmaps of 1080x800 and 1080x1200 give width 1080
        // and height 2000, and an empty list leaves both at 0.
        final int[] width = {0};
        final int[] height = {0};
        data.forEach(bitmap -> {
            // 以第一个图片为准
            if (width[0] <= 0) {
                width[0] = bitmap.getWidth();
            }
            height[0] += bitmap.getHeight();
        });

        recyclerView.setContentSize(width[0], height[0]);
    }

    public static class ShareRecyclerView extends HwRecyclerView {
        private int contentWidth = 0;
        private int contentHeight = 0;

        public ShareRecyclerView(Context context) {
            super(context);
        }

        public ShareRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setContentSize(int width, int height) {
            this.contentWidth = width;
            this.contentHeight = height;

            // Asks for a new layout so onMeasure runs again with the new ratio.
            requestLayout();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The recycler consumes no touches, so the list cannot be dragged and the events go
            // back to the parent.
            return false;
        }

        @Override
        public boolean onInterceptHoverEvent(MotionEvent ev) {
            return false;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A content width of 0 (no data yet or an empty list) keeps the default size and
            // avoids dividing by zero; for example, a measured width of 540 with content 1080x2000
            // gives a height of 540 * 2000 / 1080 = 1000.
            if (contentWidth != 0) {
                int measureWidth = this.getMeasuredWidth();
                setMeasuredDimension(measureWidth, measureWidth * contentHeight / contentWidth);
            }
        }

        @Override
        public boolean canScrollVertically(int direction) {
            // Reports no vertical scroll in either direction, so the list behaves as a fixed block
            // sized by onMeasure.
            return false;
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private ArrayList<Bitmap> images;

        ImageAdapter(ArrayList<Bitmap> data) {
            images = data;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // The image view is looked up before the bounds check; a position outside the list
            // leaves its current image in place.
            ShareItemImageView imageView = holder.itemView.findViewById(R.id.share_item_image_view);

            if (position < 0 || position >= images.size()) {
                return;
            }
            imageView.setImageBitmap(images.get(position));
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item layout's own layout_ attributes are not
            // applied to its root view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_item, null);
            return new ImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
