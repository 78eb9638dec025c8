/*
 * Shows a row of color swatches in a RecyclerView and passes taps to a ColorClickListener. The
 * caller supplies color resource ids and a mode. In mode 1 each position but the last is a preset
 * swatch and the last is a custom-color button. In any other mode position 0 is a no-color item,
 * the last is the custom-color button and the positions between are presets. Preset images come
 * from a static map keyed by color resource, and a swatch is drawn selected when its resolved
 * color equals selectedColor.
 */
package com.hihonor.notes.painttoolbar;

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

import java.util.HashMap;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ColorViewHolder> {
    private Context context;

    /**
     * Color resource ids in display order; each preset entry must be a key of colorToDrawable,
     * because a missing key yields null, which fails when unboxed for getDrawable.
     */
    private Integer[] colors;
    /**
     * A resolved ARGB color, not a resource id; each bind compares it with getColor of the item's
     * resource.
     */
    private int selectedColor;
    private ColorClickListener colorClickListener;
    private int mode;
    /**
     * Static and filled once per class load, so every adapter instance shares the same
     * resource-to-drawable table.
     */
    private final static HashMap<Integer, Integer> colorToDrawable = new HashMap<>();

    /**
     * maps color resources to their swatch drawables
     */
    static {
        colorToDrawable.put(R.color.font_magic_color_8, R.drawable.btn_handwrite_popup_color_1);
        colorToDrawable.put(R.color.font_magic_color_11, R.drawable.btn_handwrite_popup_color_2);
        colorToDrawable.put(R.color.font_magic_color_4, R.drawable.btn_handwrite_popup_color_3);
        colorToDrawable.put(R.color.font_magic_color_1, R.drawable.btn_handwrite_popup_color_5);
        colorToDrawable.put(R.color.custom_black, R.drawable.btn_handwrite_popup_color_7);
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up on the next bind.
     */
    public ColorPaletteAdapter(Context context, Integer[] colors1, int mode) {
        this.context = context;
        colors = colors1;
        this.mode = mode;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layoutView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.shape_color_item, parent, false);
        return new ColorViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        ColorViewHolder.getColorItem(holder).setImportantForAccessibility(
            View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        final Integer color = colors[position];
        // Entries of 0 or -1 are never marked selected and are never passed to getColor; any other
        // entry is selected only on an exact ARGB match.
        if (color != 0 && color != -1 && selectedColor == context.getResources().getColor(color)) {
            ColorViewHolder.getColorItem(holder).setSelected(true);
        } else {
            ColorViewHolder.getColorItem(holder).setSelected(false);
        }

        // adjust color item layout margins
        if (ColorViewHolder.getColorItemLayout(holder).getLayoutParams() instanceof
            RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) ColorViewHolder.getColorItemLayout(holder).getLayoutParams();
            // Adjust margins for different situations (RTL and LTR)
            if (position < this.colors.length - 1) {
                if (NotesUtils.isRtlLayout()) {
                    layoutParams.setMargins(CommonUtils2.dpToPx(context, 16.0F), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, CommonUtils2.dpToPx(context, 16.0F), 0);
                }
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            ColorViewHolder.getColorItemLayout(holder).setLayoutParams(layoutParams);
        }

        // mode 1: preset colors with a custom color button at the end
        // other modes additionally begin with a no-color item
        if (mode == 1) {
            // The custom-color button is tinted with the last line border color saved in settings,
            // falling back to custom_black.
            if (position == colors.length - 1) {
                //init last item
                ColorViewHolder.getColorItem(holder).setBackground(
                    CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color,
                        CommonUtils2.getIntSetting(context, "last_line_border_color_palette",
                            context.getColor(R.color.custom_black))));
                ColorViewHolder.getColorItem(holder).setImageResource(R.drawable.paint_color);
                ColorViewHolder.getColorItem(holder).setOnClickListener(v -> {
                    colorClickListener.onMoreClick(v, mode);
                });

            } else {
                ColorViewHolder.getColorItem(holder).setImageDrawable(context.getDrawable(colorToDrawable.get(color)));
                // In dark mode the first preset slot, position 0 in this mode, shows a dark-theme
                // drawable in place of its mapped image.
                if (position == 0 && CommonUtils2.isDarkMode(context)) {
                    ColorViewHolder.getColorItem(holder).setImageDrawable(
                        context.getDrawable(R.drawable.btn_menu_color_7_dark_mode));
                }
                ColorViewHolder.getColorItem(holder).setBackground(null);
                // A tap marks only this view selected at once; other swatches keep their selected
                // state until they are rebound.
                ColorViewHolder.getColorItem(holder).setOnClickListener(v -> {
                    ColorViewHolder.getColorItem(holder).setSelected(true);
                    // Position is the value captured at bind time, so it reaches the listener
                    // unchanged even if the view is later recycled for another slot.
                    colorClickListener.onColorSelected(position, mode);
                });
            }
        } else {
            // The no-color item ignores its entry in colors and shows a fixed icon tinted with the
            // primary color.
            if (position == 0) {
                Drawable drawable = CommonUtils2.getTintedDrawable(context,
                        R.drawable.icsvg_public_allergies_regular,
                        context.getColor(R.color.magic_color_primary));
                ColorViewHolder.getColorItem(holder).setImageDrawable(drawable);
                ColorViewHolder.getColorItem(holder).setBackground(null);

                ColorViewHolder.getColorItem(holder).setOnClickListener(v -> {
                    colorClickListener.onSpecialClick(mode);
                });

            } else if (position == colors.length - 1) {
                //more color button
                ColorViewHolder.getColorItem(holder).setBackground(CommonUtils2.getTintedDrawable(context,
                        R.drawable.btn_menu_color,
                        selectedColor));
                int lastColor;
                // Mode 2 reads the saved plane fill color; any other mode reads the saved plane
                // border color; both default to custom_black.
                if (mode == 2) {
                    lastColor = CommonUtils2.getIntSetting(context, "last_plane_fill_color_palette",
                            context.getColor(R.color.custom_black));
                } else {
                    lastColor = CommonUtils2.getIntSetting(context, "last_plane_border_color_palette",
                            context.getColor(R.color.custom_black));
                }
                // Replaces the selectedColor-tinted background set just above, so the saved color
                // is what stays on screen.
                ColorViewHolder.getColorItem(holder).setBackground(CommonUtils2.getTintedDrawable(context,
                        R.drawable.btn_menu_color,
                        lastColor));
                ColorViewHolder.getColorItem(holder).setImageResource(R.drawable.paint_color);

                ColorViewHolder.getColorItem(holder).setOnClickListener(v -> {
                    colorClickListener.onMoreClick(v, mode);
                });
            } else {

                ColorViewHolder.getColorItem(holder).setImageDrawable(context.getDrawable(colorToDrawable.get(color)));
                // With the no-color item at position 0, the first preset sits at position 1, so
                // the dark-theme drawable goes there in these modes.
                if (position == 1 && CommonUtils2.isDarkMode(context)) {
                    ColorViewHolder.getColorItem(holder).setImageDrawable(
                            context.getDrawable(R.drawable.btn_menu_color_7_dark_mode));
                }
                ColorViewHolder.getColorItem(holder).setBackground(null);
                ColorViewHolder.getColorItem(holder).setOnClickListener(v -> {
                    ColorViewHolder.getColorItem(holder).setSelected(true);
                    colorClickListener.onColorSelected(position, mode);
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of failing.
        return colors != null ? colors.length : 0;
    }

    public void setSelectedColor(int color) {
        // Only stores the value; the caller must notify the adapter so bound items recompute their
        // selected state.
        selectedColor = color;
    }

    public void setColorClickListener(ColorClickListener listener) {
        colorClickListener = listener;
    }

    /**
     * Each callback gets the adapter's mode back, so one listener can serve several palettes and
     * tell them apart.
     */
    public interface ColorClickListener {
        // custom color button
        void onMoreClick(View view, int mode);

        // no-color item
        void onSpecialClick(int mode);

        // preset color
        void onColorSelected(int position, int mode);
    }

    // color item view holder
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        // color item
        private HwImageView colorItem;
        // color item layout
        private LinearLayout colorItemLayout;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorItem = itemView.findViewById(R.id.color_item);
            colorItemLayout = itemView.findViewById(R.id.color_item_layout);
        }

        /**
         * Static accessors let the outer adapter reach the holder's private views.
         */
        static HwImageView getColorItem(ColorViewHolder colorViewHolder) {
            return colorViewHolder.colorItem;
        }

        static LinearLayout getColorItemLayout(ColorViewHolder colorViewHolder) {
            return colorViewHolder.colorItemLayout;
        }
    }
}
