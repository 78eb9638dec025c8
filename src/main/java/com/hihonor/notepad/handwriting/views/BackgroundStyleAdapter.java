/*
 * Fills a horizontal row of background-style thumbnails. The list passed in only sets how many
 * cells there are; each cell's picture comes from HandWritingBackground.getBackgroundResource,
 * with the cell's position used as the mode. onCreateViewHolder inflates a cell and keeps its
 * image view. onBindViewHolder pads the cell by its place in the row, loads and styles the bitmap
 * with a border that marks selection, and sets the accessibility text from BackgroundItem using
 * the same position.
 */
package com.hihonor.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import notes.background.BackgroundItem;

import java.util.List;

public class BackgroundStyleAdapter extends RecyclerView.Adapter<BackgroundStyleAdapter.BackgroundViewHolder> {

    private Context context;

    private List<String> styles;

    private int selectedIndex ;

    /**
     * Outer padding in dp for the first and last cell. It is converted to pixels on each bind.
     */
    private static int edgePadding = 24;

    /**
     * Gap in dp after each cell except the last.
     */
    private static int itemSpacing = 20;

    public BackgroundStyleAdapter(Context context, List<String> styles) {
        this.context = context;
        this.styles = styles;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        // Without resources the bind returns early, so a recycled cell keeps its old image and
        // padding.
        if (context == null || context.getResources() == null) {
            return;
        }
        // 边距处理
        if (position == 0) {
            // Position 0 gets 24dp at the start and 20dp at the end. With a single cell it is both
            // first and last, this branch wins, and its end gap is 20dp, not 24dp.
            holder.itemView.setPaddingRelative(
                CommonUtils2.dpToPx(context, edgePadding),
                0,
                CommonUtils2.dpToPx(context, itemSpacing),
                0);
        } else if (position == getItemCount() - 1) {
            // The last cell gets no start padding and 24dp at the end, so the row ends with the
            // same margin it starts with.
            holder.itemView.setPaddingRelative(
                0,
                0,
                CommonUtils2.dpToPx(context, edgePadding),
                0);
        } else {
            holder.itemView.setPaddingRelative(
                0,
                0,
                CommonUtils2.dpToPx(context, itemSpacing),
                0);
        }
        // Position doubles as the background mode: 1 to 6 pick line or grid drawables, while 0 and
        // any other value give the default style.
        Bitmap backgroundBitmap = CommonUtils2.loadBitmap(context.getResources(), HandWritingBackground.getBackgroundResource(position));
        // selectedIndex is not assigned in this class, so it stays 0 and the first cell is drawn
        // as selected. Both branches draw a 48dp square with 12dp corners; only the border width
        // and colour differ.
        if (position == selectedIndex) {
            final CommonUtils2.ImageStyle style = new CommonUtils2.ImageStyle(
                context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                context.getColor(R.color.notepad_magic_functional));
            Bitmap btm = CommonUtils2.applyImageStyle(context, backgroundBitmap, style);
            holder.image.setImageBitmap(btm);
        } else {
            final CommonUtils2.ImageStyle style = new CommonUtils2.ImageStyle(
                context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp),
                context.getResources().getDimensionPixelSize(R.dimen.unselect_border),
                context.getColor(R.color.magic_color_tertiary));
            Bitmap btm = CommonUtils2.applyImageStyle(context, backgroundBitmap, style);
            holder.image.setImageBitmap(btm);
        }
        // The accessibility label is looked up by the same position as the drawable, so
        // BackgroundItem's strings must follow the same order.
        final int line12TypeResId = BackgroundItem.getTalkbackStringRes(position);
        holder.image.setContentDescription(
            context.getResources().getString(line12TypeResId));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未设置点击监听，不作处理
            }
        });

    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.background_item, viewGroup, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * Only the size of styles is used. A null list shows no cells.
     */
    @Override
    public int getItemCount() {
        if (styles == null) {
            return 0;
        }
        return styles.size();
    }





    public void setOnRecyclerViewItemClickListener(OnItemClickListener onItemClickListener) {

    }

    static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        com.hihonor.android.widget.ImageView image;


        /**
         * 背景单元格的构造方法
         *
         * @param itemView 单元格实例
         */
        BackgroundViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per cell, so later binds do not search the view
            // tree again.
            this.image = itemView.findViewById(R.id.background_image);
        }
    }

    public interface OnItemClickListener {
    }
}
