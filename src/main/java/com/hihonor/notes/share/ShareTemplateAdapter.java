/*
 * RecyclerView adapter that shows template thumbnails, highlights the one whose style id equals
 * the selected mode, and reports taps to a listener. setTemplates supplies the list and refreshes
 * every row; setSelectedMode only changes the id checked at the next bind. Each thumbnail is
 * decoded from a file path when ShareResFinder reports cloud resources enabled, otherwise set from
 * a local drawable id.
 */
package com.hihonor.notes.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.List;

import share.res.ShareResFinder;

@SuppressLint("NotifyDataSetChanged")
public class ShareTemplateAdapter extends RecyclerView.Adapter<ShareTemplateAdapter.TemplateViewHolder> {
    private List<ShareTemplate> templates;
    private final OnTemplateClickListener listener;
    /**
     * Compared against ShareTemplate.getStyleId during binding; it starts as the
     * R.id.share_mode_normal view id.
     */
    private int selectedMode = R.id.share_mode_normal;

    public ShareTemplateAdapter(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(int position, ShareTemplate template);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_template_style_item, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        ShareTemplate template = templates.get(position);
        if (template == null) {
            return;
        }
        // Both branches set a background, so a recycled holder never keeps the highlight from the
        // item it showed before.
        if (selectedMode == template.getStyleId()) {
            holder.templateLayout.setBackgroundResource(R.drawable.svg_share_template_selected_bg);
        } else {
            holder.templateLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.templateImage.setContentDescription(template.getDescription());
        if (ShareResFinder.getInstance().isCloudEnabled()) {
            // BitmapFactory.decodeFile returns null when the path is null or cannot be decoded,
            // which leaves the image empty instead of failing.
            Bitmap bitmap = BitmapFactory.decodeFile(template.getImagePath());
            holder.templateImage.setImageBitmap(bitmap);
        } else {
            holder.templateImage.setImageResource(template.getImageResId());
        }
        // The click handler captures this position and template at bind time; if the list changes
        // without a rebind, a tap reports those old values.
        holder.templateImage.setOnClickListener(v -> onItemClick(position, template, v));
    }

    private void onItemClick(int position, ShareTemplate template, View v) {
        if (listener != null) {
            listener.onTemplateClick(position, template);
        }
    }

    public void setTemplates(List<ShareTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, so rows already on screen keep their old highlight until they are
     * bound again, for example after setTemplates.
     */
    public void setSelectedMode(int modeId) {
        this.selectedMode = modeId;
    }

    @Override
    public int getItemCount() {
        // The list is used directly, so setTemplates must have supplied a non-null list before the
        // RecyclerView asks for the count.
        return templates.size();
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        HwImageView templateImage;
        LinearLayout templateLayout;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            templateLayout = itemView.findViewById(R.id.rl_share_template);
            templateImage = itemView.findViewById(R.id.iv_share_template);
        }
    }
}
