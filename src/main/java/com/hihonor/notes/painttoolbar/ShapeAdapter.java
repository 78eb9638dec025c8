/*
 * Shows shape choices in a RecyclerView, one card per ShapeItem, and reports taps by list position
 * to an OnItemClickListener. Each bind highlights the card whose shape mode equals the stored
 * "last_shape_mode" setting. After that setting changes, the rows must be rebound for the
 * highlight to move.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;

/**
 * ShapeAdapter
 *
 */

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
    private Context context;

    private OnItemClickListener itemClickListener;

    private ArrayList<ShapeItem> shapes = new ArrayList<>();

    /**
     * ShapeAdapter constructor
     */
    public ShapeAdapter(Context context, ArrayList<ShapeItem> shapes) {
        this.context = context;
        // Keeps the caller's list by reference rather than a copy. Later changes to it need a
        // notify call before counting and binding see them consistently.
        this.shapes = shapes;
    }

    /**
     * Must be set before the first tap, because the click handler calls the listener without a
     * null check.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shape_item, parent, false);
        return new ShapeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        ShapeItem currentItem = shapes.get(position);
        Drawable bDrawable = context.getResources().getDrawable(currentItem.getShapeDrawable(), context.getTheme());
        holder.getShapeImage().setImageDrawable(bDrawable);
        holder.getShapeImage().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        holder.getShapeImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                itemClickListener.onItemClick(position);
            }
        });
        // With no saved setting the default is 1, so items of shape mode 1 are highlighted. A
        // saved 3 highlights only items of mode 3.
        if (CommonUtils2.getIntSetting(context, "last_shape_mode", 1) == currentItem.getShapeMode()) {
            holder.getShapeImageLayout().setCardBackgroundColor(context.getColor(R.color.magic_listcard_highlight_notepad));
        } else {
            // Color 0 is fully transparent. It clears a highlight left over from the item this
            // recycled holder showed before.
            holder.getShapeImageLayout().setCardBackgroundColor(0);
        }
        holder.getShapeImage().setBackground(context.getDrawable(R.drawable.menu_bg));
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    /**
     * Looks up the image and its card once per inflated row, so each rebind reuses them.
     */
    static class ShapeViewHolder extends RecyclerView.ViewHolder {
        private HwImageView shapeImage;
        private HwCardView shapeImageLayout;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            shapeImage = itemView.findViewById(R.id.shape_image);
            shapeImageLayout = itemView.findViewById(R.id.shape_image_layout);
        }

        public HwImageView getShapeImage() {
            return shapeImage;
        }

        public HwCardView getShapeImageLayout() {
            return shapeImageLayout;
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
