/*
 * Supplies the row of AI action buttons as RecyclerView items: three items, the last of them
 * icon-only, when CommonUtils2.isChinaRegion() is true, otherwise a single item.
 * onCreateViewHolder picks the matching set of parallel arrays, and onBindViewHolder reads them by
 * position to set each item's text, view id, padding, margin, width, icon and background. The
 * caller stores a selected position with setSelectedPosition, and the item at that position, if it
 * shows text, gets a shared rainbow border drawable and its checked icon. Clicks go to the
 * registered OnItemClickListener with the view id taken from the id array.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AiBoxAdapter extends RecyclerView.Adapter<AiBoxAdapter.AiBoxViewHolder> {
    /**
     * The ai* arrays are parallel: index i gives item i's icon, checked icon, view id and text. A
     * text of 0 marks an icon-only item, and the last item's checked icon is the same as its
     * normal one.
     */
    private final int[] aiIcons = {R.drawable.icsvg_ink_restoration_local, R.drawable.icsvg_handwriting_adjustment_local, R.drawable.icsvg_more_local};
    private final int[] aiSelectedIcons = {R.drawable.icsvg_ink_restoration_local_check, R.drawable.icsvg_handwriting_adjustment_local_check, R.drawable.icsvg_more_local};
    private final int[] aiIds = {R.id.ai_notes_ink_restoration, R.id.ai_notes_handwriting_adjustment, R.id.ai_notes_more};
    private final int[] aiTexts = {R.string.ink_restoration, R.string.handwriting_adjustment, 0};
    /**
     * The basic* arrays hold the one-item set in the same parallel form.
     */
    private final int[] basicIcons = {R.drawable.icsvg_ink_restoration_local};
    private final int[] basicSelectedIcons = {R.drawable.icsvg_ink_restoration_local_check};
    private final int[] basicIds = {R.id.ai_notes_ink_restoration};
    private final int[] basicTexts = {R.string.ink_restoration};
    /**
     * These point at either the ai* or the basic* arrays and are assigned in onCreateViewHolder,
     * so they are null until the first holder is created.
     */
    private int[] itemIcons;
    private int[] selectedItemIcons;
    private Context context;
    private int[] itemIds;
    private int[] itemTexts;
    private OnItemClickListener clickListener;
    /**
     * A single drawable shared by whichever holder shows the selection; it is created lazily in
     * onBindViewHolder and dropped by release.
     */
    private RainbowBorderDrawable highlightDrawable;
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    public AiBoxAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AiBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_box_item_layout, parent, false);
        // This region check matches the one in getItemCount, so the chosen arrays have exactly
        // getItemCount() entries and positions stay in range.
        if (CommonUtils2.isChinaRegion()) {
            itemIcons = aiIcons;
            selectedItemIcons = aiSelectedIcons;
            itemTexts = aiTexts;
            itemIds = aiIds;
        } else {
            itemIcons = basicIcons;
            selectedItemIcons = basicSelectedIcons;
            itemTexts = basicTexts;
            itemIds = basicIds;
        }
        return new AiBoxViewHolder(view);
    }

    /**
     * Computes the content layout width: a text item gets 56 dp plus 1 px plus the text width
     * rounded up, and an icon-only item gets 36 dp plus 1 px. For example, if dpToPx(56) returns
     * 168 and the text measures 40.3 px, the width is 168 + 1 + 41 = 210.
     */
    private int measureItemWidth(int position, AiBoxViewHolder holder) {
        if (itemTexts[position] != 0) {
            String text = context.getResources().getString(itemTexts[position]);
            int textWidth = (int) Math.ceil(holder.textView.getPaint().measureText(text));
            return CommonUtils2.dpToPx(context, 56f) + 1 + textWidth;
        } else {
            return CommonUtils2.dpToPx(context, 36f) + 1;
        }
    }

    /**
     * Checks whether the item at the selected position carries the given id.
     *
     * @param selectedId the item id to compare with
     * @return whether the selected item has this id
     */
    public boolean isSelected(int selectedId) {
        // This also returns false before any selection, because selectedPosition starts at -1.
        if (selectedPosition < 0 || selectedPosition >= itemIds.length) {
            return false;
        }
        return itemIds[selectedPosition] == selectedId;
    }

    @Override
    public void onBindViewHolder(AiBoxViewHolder holder, int position) {
        holder.setText(itemTexts[position]);
        holder.rootItem.setId(itemIds[position]);
        ViewGroup.LayoutParams layoutParams = holder.rootItem.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        // If the root's params carry no margins, binding stops here, and the width, click handling
        // and selection look are left as they were.
        if (marginLayoutParams == null) {
            return;
        }
        holder.contentLayout.setPadding(CommonUtils2.dpToPx(context, 12f), 0, CommonUtils2.dpToPx(context, 12f), 0);
        // Every item except the last gets a 12 dp end margin and the last gets none. In the
        // one-item set, item 0 is also the last, so it takes the second branch.
        if (position == 0 && position != getItemCount() - 1) {
            marginLayoutParams.setMarginEnd(CommonUtils2.dpToPx(context, 12f));
        } else if (position == getItemCount() - 1) {
            // An icon-only last item narrows its side padding to 6 dp.
            if (itemTexts[position] == 0) {
                holder.contentLayout.setPadding(CommonUtils2.dpToPx(context, 6f), 0, CommonUtils2.dpToPx(context, 6f), 0);
            }
            marginLayoutParams.setMarginEnd(0);
        } else {
            marginLayoutParams.setMarginEnd(CommonUtils2.dpToPx(context, 12f));
        }
        ViewGroup.LayoutParams contentParams = holder.contentLayout.getLayoutParams();
        contentParams.width = measureItemWidth(position, holder);
        holder.contentLayout.setLayoutParams(contentParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id passed is itemIds[position], set on the root view above, because itemView
                // and rootItem are the same view.
                clickListener.onItemClick(holder.itemView.getId(), position, holder.rootItem);
            }
        });
        // The visibility check means an icon-only item, whose text setText hid, is never drawn as
        // selected.
        if (selectedPosition == position && holder.textView.getVisibility() != View.GONE) {
            if (highlightDrawable == null) {
                highlightDrawable = new RainbowBorderDrawable(context);
            }
            holder.backgroundLayout.setBackground(highlightDrawable);
            holder.setIcon(selectedItemIcons[position]);
            holder.contentLayout.setBackground(context.getDrawable(R.drawable.ai_box_item_select_bg));
        } else {
            holder.backgroundLayout.setBackground(null);
            holder.setIcon(itemIcons[position]);
            holder.contentLayout.setBackground(context.getDrawable(R.drawable.ai_notes_item_bg));
        }
    }

    /**
     * This only stores the index; views change when they are next bound, so the caller has to
     * refresh the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (CommonUtils2.isChinaRegion()) {
            return aiIcons.length;
        } else {
            return basicIcons.length;
        }
    }

    /**
     * Detaches the shared drawable's callback and forgets the drawable, so a later selected bind
     * creates a new one.
     */
    public void release() {
        if (highlightDrawable != null) {
            highlightDrawable.setCallback(null);
            highlightDrawable = null;
        }
    }

    public void setViewHolderClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onViewRecycled(AiBoxViewHolder holder) {
        super.onViewRecycled(holder);
        // Removes the border from a recycled view so the rainbow drawable does not stay on a view
        // rebound at another position.
        if (holder.backgroundLayout != null) {
            holder.backgroundLayout.setBackground(null);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int itemId, int position, View view);
    }

    /**
     * backgroundLayout (root_view) carries the rainbow border, and contentLayout carries the item
     * fill, width and padding.
     */
    static class AiBoxViewHolder extends RecyclerView.ViewHolder {
        View rootItem;
        int iconRes;
        LinearLayout backgroundLayout;
        LinearLayout contentLayout;
        HwImageView imageView;
        HwTextView textView;

        public AiBoxViewHolder(View itemView) {
            super(itemView);
            rootItem = itemView;
            imageView = itemView.findViewById(R.id.ai_box_item_image);
            textView = itemView.findViewById(R.id.ai_box_item_text);
            contentLayout = itemView.findViewById(R.id.ai_box_item_layout);
            backgroundLayout = itemView.findViewById(R.id.root_view);
        }

        public void setIcon(int imageRes) {
            iconRes = imageRes;
            imageView.setImageDrawable(imageView.getContext().getDrawable(iconRes));
            // Mirrors the icon horizontally in right-to-left layouts.
            if (CommonUtils2.isRtlLayout()) {
                imageView.setScaleX(-1f);
            }
            // Only the icsvg_more_local icon is tinted with the primary text color. Other icons
            // clear any tint, since a reused holder could still have one from an earlier bind.
            if (iconRes == R.drawable.icsvg_more_local) {
                imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(),
                        R.color.text_color_primary));
            } else {
                imageView.clearColorFilter();
            }
        }

        public void setText(int textRes) {
            // A text of 0 hides the text view with GONE, and onBindViewHolder reads that as an
            // icon-only item.
            if (textRes == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(textRes);
            }
        }
    }
}
