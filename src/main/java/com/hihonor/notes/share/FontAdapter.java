/*
 * Lists font choices in a RecyclerView and reports taps. Each row's background shows whether the
 * item's font id equals the stored selected id, which starts as the system font entry. Taps go to
 * the listener with the row's position and item. setFontList swaps in a new list and rebinds every
 * row, while setSelectedFontId only stores the id, so rows show the new selection only after they
 * are next bound.
 */
package com.hihonor.notes.share;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {// 适配器

    private final OnFontSelectListener listener;

    public FontAdapter(OnFontSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFontSelectListener {

        void onFontSelected(int position, FontItem font);
    }

    private List<FontItem> fontList;

    private int selectedFontId = R.id.share_font_system;

    /**
     * With a null listener the tap is ignored.
     */
    private void onItemClick(int position, FontItem font, View view) {
        if (listener != null) {
            listener.onFontSelected(position, font);
        }
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontItem fontItem = fontList.get(position);
        if (fontItem == null || holder == null) {
            return;
        }
        // Matching is by font id, not by position, so the highlight follows the item itself.
        if (selectedFontId == fontItem.getFontId()) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.svg_share_font_selected_bg);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.svg_share_font_unselected_bg);
        }

        // The localized name is shown only when the locale check passes and is removed from the
        // layout otherwise; the English name is always set.
        if (CommonUtils2.isChineseOrTibetanOrUyghur()) {
            holder.nameView.setText(fontItem.getName());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        holder.engNameView.setText(fontItem.getEngName());
        // The handler captures the position from this bind, so a tap reports the position the row
        // had when it was last bound.
        holder.backgroundLayout.setOnClickListener(view -> {
            onItemClick(position, fontItem, view); // 点击事件监听器
        });
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_font_style_item, parent, false);
        return new FontViewHolder(itemView);
    }

    public void setFontList(List<FontItem> list) {
        this.fontList = list;
        notifyDataSetChanged();
    }

    public void setSelectedFontId(int selectedFontId) {
        this.selectedFontId = selectedFontId;
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {

        LinearLayout backgroundLayout;
        HwTextView nameView;
        HwTextView engNameView;

        public FontViewHolder(View itemView) {
            super(itemView);
            backgroundLayout = itemView.findViewById(R.id.ll_share_font);
            nameView = itemView.findViewById(R.id.tv_share_font_name);
            engNameView = itemView.findViewById(R.id.tv_share_font_eng_name);
        }
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }


}
