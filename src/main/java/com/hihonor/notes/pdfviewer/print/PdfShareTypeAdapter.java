/*
 * Builds the ordered list of share choices for a PDF dialog and renders each choice as a row. The
 * constructor fills the list once: a PDF export entry, then an apps entry, then a devices entry
 * when isEncrypt is true. getItem returns the entry's ShareType rather than the entry, so callers
 * switch on the type. getView binds a reused or newly inflated row with the label, an optional
 * icon and a divider that is hidden on the last row.
 */
package com.hihonor.notes.pdfviewer.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PdfShareTypeAdapter extends BaseAdapter {
    private final Context context;

    /**
     * The order of this list is the display order, and it is the position index used by getItem,
     * getItemId and getView; only the constructor adds to it.
     */
    private final List<ShareItem> items = new LinkedList<>();

    public PdfShareTypeAdapter(Context context, boolean isShare, boolean isEncrypt) {
        this.context = context;
        items.clear();

        // The format string from resources takes the PDF type name as its one argument;
        // Locale.ROOT keeps the formatting the same whatever the device locale is.
        String pdf = String.format(Locale.ROOT,
                context.getResources().getString(R.string.notepad_export_type),
                context.getResources().getString(R.string.notepad_export_type_pdf));
        // An icon resource of 0 means no icon, so getView hides the tag view for this entry.
        items.add(new ShareItem(pdf, 0, ShareType.PDF));

        String apps = context.getResources().getString(R.string.notepad_share_type_apps);
        items.add(new ShareItem(apps, 0, ShareType.APP));

        // 仅由第三个参数决定是否显示设备分享项
        if (isEncrypt) {
            String devices = context.getResources().getString(R.string.notepad_share_type_devices);
            items.add(new ShareItem(devices, 0, ShareType.DEVICE));
        }
    }

    public enum ShareType {
        PDF,
        DEVICE,
        APP
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers that cast the clicked item must cast it to ShareType, not to ShareItem.
        return items.get(position).getShareType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated without a parent, so the row height comes from the minimum
            // height set below.
            convertView = inflater.inflate(R.layout.dialog_share_list_item, null, false);
        }

        RelativeLayout itemView = convertView.findViewById(R.id.share_item_view);
        TextView tagName = (HwTextView) convertView.findViewById(R.id.share_tag_name);
        View tagView = convertView.findViewById(R.id.share_tag_view);

        ShareItem item = items.get(position);
        tagName.setText(item.label);
        if (item.iconRes != 0) {
            tagView.setBackgroundResource(item.iconRes);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // This is set on every bind, so recycled rows get the same minimum height as new ones.
        itemView.setMinimumHeight(context.getResources().getDimensionPixelSize(
                R.dimen.dimen_56dp));
        View divider = convertView.findViewById(R.id.share_tag_divider);
        // Both branches are needed because a recycled row may arrive with either divider state.
        // For example, with three entries, only position 2 hides the divider; with two entries,
        // position 1 does.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class ShareItem {
        private final String label;
        private final int iconRes;
        private final ShareType shareType;

        public ShareItem(String label, int iconRes, ShareType shareType) {
            this.label = label;
            this.iconRes = iconRes;
            this.shareType = shareType;
        }

        public ShareType getShareType() {
            return shareType;
        }
    }
}
