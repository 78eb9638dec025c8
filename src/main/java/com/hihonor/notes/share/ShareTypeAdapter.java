/*
 * List adapter for a share dialog with four fixed rows (picture, text, document, devices) whose
 * icon, label and visibility come from three parallel arrays indexed by position. The constructor
 * decides each row's visibility once from the note content, installed apps and device-share
 * support. getView then inflates or reuses a row, applies that flag by hiding the row and zeroing
 * its size, and fills in the label and icon. getCount always reports all four rows, so hidden rows
 * are still bound; they just take no space.
 */
package com.hihonor.notes.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ShareTypeAdapter extends BaseAdapter {
    private int[] iconResIds =
            new int[] {
                    R.drawable.ic_notepad_photo,
                    R.drawable.ic_notepad_text,
                    R.drawable.ic_notepad_document,
                    R.drawable.ic_devices,
            };
    private int[] labelResIds =
            new int[] {
                    R.string.share_type_picture,
                    R.string.share_type_text,
                    R.string.share_type_document,
                    R.string.notepad_share_type_devices,
            };

    /**
     * One flag per row, sized from labelResIds so the arrays stay the same length; adding a row
     * means extending iconResIds, labelResIds and these flags in the same order.
     */
    private boolean[] visibleFlags = new boolean[labelResIds.length];

    private Context context;

    public ShareTypeAdapter(
            Context context, boolean inExportScene,
            ElementInfoBean bean, boolean noHonorOfficeInstalled,
            boolean noWpsInstalled
    ) {
        // Delegates with deviceSharable set to true, so the devices row then depends only on
        // HnNotePadApplication.isDeviceShareSupported.
        this(context, inExportScene, bean, noHonorOfficeInstalled, noWpsInstalled, true);
    }

    public ShareTypeAdapter(
            Context context, boolean inExportScene, ElementInfoBean bean,
            boolean noHonorOfficeInstalled, boolean noWpsInstalled, boolean deviceSharable
    ) {
        this.context = context;
        // 分享图片，固定显示
        visibleFlags[0] = true;
        // 分享文字，需要正文文字或语音转写文字
        visibleFlags[1] = bean.hasText() || (bean.hasAsrText() && !CommonUtils2.isSpeechUnavailable());

        // The document row shows if any of the four conditions holds, including whenever
        // noHonorOfficeInstalled or noWpsInstalled is passed as true.
        visibleFlags[2] = WebShareManager.isWpsInstalled() || noHonorOfficeInstalled || noWpsInstalled
                || WebShareManager.isHonorOfficeInstalled();
        // 分享到设备
        visibleFlags[3] = deviceSharable && HnNotePadApplication.isDeviceShareSupported();
        // Applied last, so outside the export scene the picture and text rows are hidden whatever
        // was computed above.
        if (!inExportScene) {
            visibleFlags[0] = false;
            visibleFlags[1] = false;
        }
    }

    @Override
    public int getCount() {
        return labelResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's label string resource id boxed as an Integer, or null for an
        // out-of-range position.
        if (position < 0 || position >= labelResIds.length) {
            return null;
        }
        return labelResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =
                    LayoutInflater.from(context).inflate(R.layout.dialog_share_list_item, null, false);
        }

        RelativeLayout shareItemView = view.findViewById(R.id.share_item_view);
        // 根据visibleFlags隐藏 shareItemView
        updateItemVisibility(position, shareItemView);

        HwTextView tagTextView = view.findViewById(R.id.share_tag_name);
        View tagImageView = view.findViewById(R.id.share_tag_view);
        tagTextView.setText(context.getResources().getString(labelResIds[position]));
        tagImageView.setBackgroundResource(iconResIds[position]);
        tagImageView.setVisibility(View.VISIBLE);

        shareItemView.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.dimen_56dp));

        View splitView = view.findViewById(R.id.share_tag_divider);
        // The divider is hidden only at position 3; when that row is itself hidden, the visible
        // row above it still shows its divider.
        if (position == getCount() - 1) {
            splitView.setVisibility(View.GONE);
        } else {
            splitView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    // 根据visibleFlags更新item的显示状态和布局参数
    private void updateItemVisibility(int position, View shareItemView) {
        ViewGroup.LayoutParams layoutParams = shareItemView.getLayoutParams();
        // Without layout params no flag is applied, so a reused view keeps the visibility and size
        // left from its previous position.
        if (layoutParams == null) {
            return;
        }

        if (!visibleFlags[position]){
            shareItemView.setVisibility(View.GONE);
            // The visible branch below restores WRAP_CONTENT height and MATCH_PARENT width because
            // a recycled view may still carry these zeros from a hidden row.
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            shareItemView.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        shareItemView.setLayoutParams(layoutParams);
    }
}
