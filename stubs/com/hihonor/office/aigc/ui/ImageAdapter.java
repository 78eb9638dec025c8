/*
 * Stand-in for the office SDK's ImageAdapter (missing from the tree): the grid of slide images of a PPT preview, one
 * item_image per image URL. The images live on the remote AI service, which is not rebuilt, so each item only carries
 * its URL (as the image view's content description) and shows no picture.
 */
package com.hihonor.office.aigc.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.office.aigc.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final List<String> imageUrls = new ArrayList<>();

    private int columnCount = 1;

    public void setImageUrls(ArrayList<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        notifyDataSetChanged();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        int width = parent.getWidth() / Math.max(columnCount, 1);
        if (width > 0) {
            item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ImageHolder(item);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setContentDescription(imageUrls.get(position));
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
