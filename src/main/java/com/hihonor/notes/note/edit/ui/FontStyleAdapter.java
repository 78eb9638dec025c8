/*
 * Supplies the rows of a popup list of text options, each row built from an ItemData with an id, a
 * label and optional left and right icons. getView binds each row: a top, middle or bottom
 * background by position, a divider hidden on the last row and indented by whether a left icon is
 * present, and, in heading mode, a text size and weight chosen from the item id. One selected
 * position is kept in mPosition. Clicking a row stores its position, refreshes the list so every
 * row recomputes its selected state, and then reports the item to the click listener.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class FontStyleAdapter extends BaseAdapter {
    private static final String TAG = "FontStyleAdapter";
    /**
     * Own copy of the items; the constructor copies the given list, so later changes to the
     * caller's list are not seen here.
     */
    private List<ItemData> dataList = new ArrayList();
    private Context mContext;
    /**
     * Selected row; starts at 0, so the first row shows as selected until something else is
     * chosen.
     */
    private int mPosition = 0;
    /**
     * When true, getView styles each label by its item id as a heading level.
     */
    private boolean isHeading = false;
    private ItemClickListener<ItemData> itemClickListener;

    public interface ItemClickListener<T> {
        void onClick(View view, T t);
    }

    public static class ItemData implements Parcelable {

        /**
         * Restores items through the Parcel constructor, which reads only id and text.
         */
        public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel parcel) {
                return new ItemData(parcel);
            }

            @Override
            public ItemData[] newArray(int i) {
                return new ItemData[i];
            }
        };
        int id;
        Drawable leftIcon;
        Drawable rightIcon;
        String text;

        public ItemData(int itemId, String itemText) {
            this.id = itemId;
            this.text = itemText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ItemData(int itemId, String itemText, Drawable leftIcon, Drawable rightIcon) {
            this.id = itemId;
            this.text = itemText;
            this.leftIcon = leftIcon;
            this.rightIcon = rightIcon;
        }

        public ItemData(int itemId, String itemText, Drawable leftIcon) {
            this.id = itemId;
            this.text = itemText;
            this.leftIcon = leftIcon;
        }

        /**
         * Only id and text are read back, in the order writeToParcel writes them; icons are not
         * carried, so an item rebuilt from a Parcel has null icons and its row shows neither icon.
         */
        protected ItemData(Parcel in) {
            this.id = in.readInt();
            this.text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.id);
            parcel.writeString(this.text);
        }
    }

    public FontStyleAdapter(Context context, List<ItemData> dataList) {
        this.mContext = context;
        if (dataList == null) {
            this.dataList = new ArrayList();
        } else {
            this.dataList = new ArrayList(dataList);
        }
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public ItemData getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than ItemData.id.
        return (long) position;
    }

    private void setConvertViewBackground(final View convertView, final int position) {
        if (convertView == null) {
            return;
        }
        NotePadLog.info(TAG,"setConvertViewBackground  start");
        // The first test wins, so in a three-row list rows 0, 1 and 2 get top, normal and bottom
        // backgrounds, and a one-row list gets the top background.
        convertView.setBackgroundResource(position == 0 ? R.drawable.font_size_top_item_bg
                : position == getCount() - 1 ? R.drawable.font_size_bottom_item_bg
                : R.drawable.font_size_normal_item_bg);
        // The selected state is set 80 ms later and reads mPosition when it runs, so a selection
        // change in between is what the row shows.
        convertView.postDelayed(new Runnable() {
            @Override
            public void run() {
                convertView.setSelected(mPosition == position);
            }
        }, 80L);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, so each view state below is set in both branches; otherwise values
        // from a previously bound row would remain.
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.font_size_pop_list_item, viewGroup, false);
        }
        final ItemData itemData = this.dataList.get(position);
        if (itemData == null) {
            // A null item returns the recycled or inflated view without binding it.
            return view;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before the refresh so the rebound rows and the delayed
                // selection pick up the new choice; the listener is called last.
                FontStyleAdapter.this.mPosition = position;
                FontStyleAdapter.this.setSelected(position);
                FontStyleAdapter.this.itemClickListener.onClick(view, itemData);
            }
        });
        setConvertViewBackground(view.findViewById(R.id.item_root_view), position);
        View divider = view.findViewById(R.id.item_divider);
        HwImageView leftIcon = view.findViewById(R.id.item_left_icon);
        TextView itemText = (HwTextView) view.findViewById(R.id.item_textview);
        HwImageView rightIcon = view.findViewById(R.id.item_right_icon);
        if (divider == null || leftIcon == null || itemText == null || rightIcon == null) {
            NotePadLog.error(TAG,"getView null");
            return view;
        }
        // The last row hides its divider but keeps the space it takes up.
        divider.setVisibility((position == getCount() - 1 || getCount() == 1) ? View.INVISIBLE : View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        // The divider's original start margin is saved in a tag the first time this view is bound,
        // keyed by the divider's id; without it, a recycled view that was once given the no-icon
        // margin would have lost the value to restore.
        if (divider.getTag(R.id.item_divider) == null) {
            divider.setTag(R.id.item_divider, params.getMarginStart());
        }
        if (itemData.leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageDrawable(itemData.leftIcon);
            params.setMarginStart((Integer) divider.getTag(R.id.item_divider));
            divider.setLayoutParams(params);
        } else {
            // Without a left icon the divider gets the margin from
            // menu_item_layout_margin_start; an icon row restores the original margin.
            leftIcon.setVisibility(View.GONE);
            params.setMarginStart((int) divider.getContext().getResources().getDimension(R.dimen.menu_item_layout_margin_start));
            divider.setLayoutParams(params);
        }
        itemText.setText(itemData.text);
        // When heading mode is off, size and typeface are left as the layout or a previous binding
        // set them.
        if (this.isHeading) {
            int i = itemData.id;
            // Id 1 gets the headline8 size in bold and id 2 subtitle1 in bold; every other id,
            // including 0 and 3, gets subtitle2 in normal weight.
            if (i == 1) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.magic_text_size_headline8));
                itemText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            } else if (i == 2) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.magic_text_size_subtitle1));
                itemText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            } else if (i == 3) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.magic_text_size_subtitle2));
                itemText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } else if (i == 0) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.magic_text_size_subtitle2));
                itemText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } else {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.magic_text_size_subtitle2));
                itemText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }
        }
        // The right icon shows only when the item has one.
        if (itemData.rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
            if (itemData.rightIcon != null) {
                rightIcon.setImageDrawable(itemData.rightIcon);
            } else {
                rightIcon.setImageResource(R.drawable.ic_arrow_right);
            }
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void setHeading(boolean heading) {
        this.isHeading = heading;
    }

    public void setItemClickListener(ItemClickListener<ItemData> listener) {
        // A null listener is ignored, so the previous listener stays in place.
        if (listener == null) {
            return;
        }
        this.itemClickListener = listener;
    }

    public void setSelected(int position) {
        //这里表示更新UI的点击状态。
        this.mPosition = position;
        // Rebinding all visible rows lets each one compare its position with the new mPosition.
        notifyDataSetChanged();
    }
}
