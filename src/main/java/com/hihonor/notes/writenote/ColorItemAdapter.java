/*
 * Shows a row of colour swatches in a RecyclerView. Each swatch is a circle tinted with its
 * colour: the one matching the stored selection gets a check image and the rest get an outline
 * ring. In shape mode the first slot is a paint button tinted with the selection, and the other
 * slots are compared as resolved colours; otherwise the selection is compared with the raw array
 * entries. A tap marks the image selected and passes its position and the adapter's item type to
 * the registered listener.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ColorItemAdapter extends RecyclerView.Adapter<ColorItemAdapter.ColorViewHolder> {
    /**
     * Entries are passed to Context.getColor, so they are colour resource ids, except the 0 and -1
     * entries handled outside shape mode.
     */
    private int[] colors;

    private Context context;

    /**
     * In shape mode this must hold a resolved colour int; outside it, a raw array entry like the
     * one setSelectedColorByIndex stores.
     */
    private int selectedColor;

    /**
     * Not read here except to pass it unchanged to the listener on each tap.
     */
    private int itemType;

    /**
     * Also picks the layout in onCreateViewHolder, so holders created before a change keep the
     * other layout.
     */
    private boolean shapeMode = false;

    private OnColorClickListener colorClickListener;

    public ColorItemAdapter(Context context, int[] colors, int itemType) {
        this.context = context;
        this.colors = colors;
        this.itemType = itemType;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setShapeMode(boolean shapeMode) {
        this.shapeMode = shapeMode;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.length : 0;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
        holder.getColorImage().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (shapeMode) {
            if (position == 0) { // 设置首个按钮颜色样式
                // colors[0] is never read in shape mode; this button's background shows the
                // current selection as its tint.
                holder.getColorImage().setBackground(CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color, selectedColor));
                holder.getColorImage().setImageResource(R.drawable.paint_color);
            } else {
                int color = context.getColor(colors[position]);
                // Compares resolved colour ints, so selectedColor must already be resolved, not a
                // resource id.
                if (selectedColor == color) {
                    showSelectedColor(holder.getColorImage(), color);
                } else {
                    showUnselectedColor(holder.getColorImage(), color);
                }
            }
        } else {
            // 0 与 -1 的条目从不显示为选中
            if (colors[position] == 0 || colors[position] == -1) {
                showUnselectedColor(holder.getColorImage(), colors[position]);
            } else {
                // Compares raw entries, which matches the value setSelectedColorByIndex stores.
                if (selectedColor == colors[position]) {
                    showSelectedColor(holder.getColorImage(), context.getColor(colors[position]));
                } else {
                    showUnselectedColor(holder.getColorImage(), context.getColor(colors[position]));
                }
            }
        }

        // The position is captured at bind time, so the listener gets the index this holder was
        // last bound to.
        holder.getColorImage().setOnClickListener(view -> bindColorClick(holder, position, view));
        if (holder.getColorLayout().getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getColorLayout().getLayoutParams();
            // Every item but the last gets a 16dp gap on its trailing side. With 5 colours,
            // positions 0 to 3 get the gap and position 4 gets zero margins. In RTL layouts the
            // gap goes on the left.
            if (position < colors.length - 1) {
                if (NotesUtils.isRtlLayout()) {
                    params.setMargins(CommonUtils2.dpToPx(context, 16.0F), 0, 0, 0);
                } else {
                    params.setMargins(0, 0, CommonUtils2.dpToPx(context, 16.0F), 0);
                }
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            holder.getColorLayout().setLayoutParams(params);
        }
    }

    private void bindColorClick(ColorViewHolder viewHolder, int position, View view) {
        // setColorClickListener must be called first, because the listener is invoked without a
        // null check.
        viewHolder.getColorImage().setSelected(true);
        colorClickListener.onColorClick(view, position, itemType);
    }

    private void showSelectedColor(HwImageView hwImageView, int color) {
        if (hwImageView != null) {
            // mutate keeps this tint on this drawable instead of sharing it with other drawables
            // loaded from the same resource.
            Drawable selectDrawable = context.getDrawable(R.drawable.btn_menu_color_circle).mutate();
            selectDrawable.setTint(color);
            hwImageView.setBackground(selectDrawable);
            hwImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.template_color_select));
        }
    }

    private void showUnselectedColor(HwImageView hwImageView, int color) {
        if (hwImageView != null) {
            Drawable selectDrawable = context.getDrawable(R.drawable.btn_menu_color_circle).mutate();
            selectDrawable.setTint(color);
            hwImageView.setBackground(selectDrawable); // 圆形背景
            hwImageView.setImageDrawable(context.getDrawable(R.drawable.btn_menu_color_circle_outline)); // 外环
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        // viewType is ignored; the layout depends only on shapeMode at creation time.
        if (shapeMode) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.shape_color_item, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_color_item, parent, false);
        }

        return new ColorViewHolder(root);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        private HwImageView colorImage;
        private LinearLayout colorLayout;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_item);
            colorLayout = itemView.findViewById(R.id.color_item_layout);
        }

        public HwImageView getColorImage() {
            return colorImage;
        }

        public LinearLayout getColorLayout() {
            return colorLayout;
        }
    }

    /**
     * Stores the raw entry, which only matches the non-shape comparison; selectedIndex must be
     * within the colors array.
     */
    public void setSelectedColorByIndex(int selectedIndex) {
        this.selectedColor = colors[selectedIndex];
    }

    public void setColorClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    public interface OnColorClickListener {
        void onColorClick(View view, int position, int itemType);
    }
}
