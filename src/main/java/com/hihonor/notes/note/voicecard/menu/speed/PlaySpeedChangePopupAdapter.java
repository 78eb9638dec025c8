/*
 * Builds the four fixed playback-speed rows for a popup list and renders each one as an inflated
 * item with a label, a check icon and a divider. The constructor fixes the row order at 0.5, 1.0,
 * 1.5 and 2.0, and marks as selected the row whose speed matches the current one. getItemId
 * returns each row's speed index, so a click listener can map the id it receives back to a speed.
 */
package com.hihonor.notes.note.voicecard.menu.speed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音倍速设置弹窗数据源
 */
public class PlaySpeedChangePopupAdapter extends BaseAdapter {
    private final List<PlaySpeedItemData> dataList = new ArrayList<>();

    public PlaySpeedChangePopupAdapter(Context context, float speed) {
        mContext = context;

        // Float.compare needs an exact match, so a speed such as 1.25f leaves every row unselected
        // and no check icon is shown.
        dataList.add(new PlaySpeedItemData(PlaySpeedItemData.SPEED_0_5,
                Float.compare(speed, 0.5f) == 0, "0.5X"));
        dataList.add(new PlaySpeedItemData(PlaySpeedItemData.SPEED_1_0,
                Float.compare(speed, 1.0f) == 0, "1.0X"));
        dataList.add(new PlaySpeedItemData(PlaySpeedItemData.SPEED_1_5,
                Float.compare(speed, 1.5f) == 0, "1.5X"));
        dataList.add(new PlaySpeedItemData(PlaySpeedItemData.SPEED_2_0,
                Float.compare(speed, 2.0f) == 0, "2.0X"));
    }

    private final Context mContext;

    private PlaySpeedItemData getItemData(int position) {
        return dataList.get(position);
    }

    /**
     * Inflates a fresh view on every call rather than reusing one. INVISIBLE, unlike GONE, keeps
     * the divider's and icon's space, so selected and unselected rows lay out the same.
     */
    private View getItemView(PlaySpeedItemData item, ViewGroup parent, boolean isNeedDivider) {
        int menuLayoutId = R.layout.record_speed_setting_item_icon_layout;
        View v = LayoutInflater.from(mContext).inflate(menuLayoutId, parent, false);
        View dividerLine = v.findViewById(R.id.item_divider);
        HwTextView tv = v.findViewById(R.id.item_textview);
        dividerLine.setVisibility(isNeedDivider ? View.VISIBLE : View.INVISIBLE);
        tv.setText(item.getLabel());
        tv.setEnabled(true);

        HwImageView mSettingIcon = v.findViewById(R.id.item_icon);
        mSettingIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return v;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's speed index (0 to 3, in row order), which the popup window's click
        // switch depends on.
        return getItemData(position).getSpeedIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With four rows, positions 0 to 2 get a divider and the last row, position 3, does not.
        return getItemView(getItemData(position), parent, position < getCount() - 1);
    }
}
