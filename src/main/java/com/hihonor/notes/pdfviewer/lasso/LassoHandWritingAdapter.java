/*
 * Feeds a RecyclerView with one tile per drawable resource id in the given list, sizing each tile
 * to 96 by 64 dp and spacing tiles with start and end margins. onCreateViewHolder inflates the
 * tile layout, and onBindViewHolder sets the tile's image, its margins and either a selected or a
 * plain border depending on selectedPosition. Taps go to the optional OnItemClickListener along
 * with the tile's resource id and its adapter position.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.List;

public class LassoHandWritingAdapter extends RecyclerView.Adapter<LassoHandWritingAdapter.ItemViewHolder> {
    private Context context;
    private List<Integer> items;
    private OnItemClickListener clickListener; // 点击监听器接口
    /**
     * Caches the tile's image and border container views and remembers the resource id last bound,
     * so a click can report which drawable the tile shows.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView imageView;
        private LinearLayout shareFontView;
        private int imageResId;
        public ItemViewHolder(View view) {
            super(view);
            itemView = view;
            imageView = (ImageView) view.findViewById(R.id.hand_writing_imageView);
            shareFontView = view.findViewById(R.id.share_font);
        }

        public void setImageResource(int imageResId) {
            this.imageResId = imageResId;
            // Loads the drawable through the image view's own context, so it resolves against that
            // view's theme.
            imageView.setImageDrawable(imageView.getContext().getDrawable(imageResId));
        }

        public void setBorderResource(int imageResId) {
            shareFontView.setBackground(shareFontView.getContext().getDrawable(imageResId));
        }
    }
    /**
     * Index of the tile drawn with the selected border; it starts at 0, so the first tile is
     * highlighted until changed.
     */
    private int selectedPosition = 0;
    public LassoHandWritingAdapter(Context context, List<Integer> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the index; borders are picked during binding, so the affected tiles must be
     * bound again (for example through a notify call) before the highlight moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // The listener is attached only if one is set at bind time; tiles bound before
        // setViewHolderClickListener is called get no click handler until they are bound again.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's stored resource id along with the position captured
                    // when this tile was bound.
                    clickListener.onItemClick(holder.imageResId, position); // 调用接口方法传递位置信息
                }
            });
        }
        // 设置宽高和边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The cast relies on the tile's params supporting margins, which RecyclerView's own layout
        // params do.
        layoutParams.width = CommonUtils2.dpToPx(context, 96);
        layoutParams.height = CommonUtils2.dpToPx(context, 64);

        // In a list of exactly one item, the first item gets a start margin of 24dp and an end
        // margin of 24dp; otherwise its end margin is 12dp like a middle item.
        if (position == 0) {
            // 第一个item左边距24
            layoutParams.setMarginStart(CommonUtils2.dpToPx(context, 24));
            layoutParams.setMarginEnd(CommonUtils2.dpToPx(context, getItemCount() == 1 ? 24 : 12));
        } else if (position == getItemCount() - 1) {
            // 最后一个item左边距0，右边距24
            layoutParams.setMarginStart(0);
            // For three tiles this gives start/end margins of 24/12, 0/12 and 0/24, so the row is
            // padded 24 dp on both outer edges.
            layoutParams.setMarginEnd(CommonUtils2.dpToPx(context, 24));
        } else {
            // 中间的item左边距0，右边距12
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(CommonUtils2.dpToPx(context, 12));
        }
        // items.get throws for a position outside the list, so the list must not shrink without
        // the adapter being notified.
        holder.setImageResource(items.get(position));
        if (selectedPosition == position) {
            holder.setBorderResource(R.drawable.item_border_select);
        } else {
            holder.setBorderResource(R.drawable.item_border);
        }
    };

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // attachToRoot is false so RecyclerView attaches the view itself while the view still gets
        // the parent's layout params, which the margin code in binding relies on.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lasso_hand_writing_adjustment_item_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }
    // 定义接口
    public interface OnItemClickListener {
        void onItemClick(int imageResId, int position);
    }

    // 设置点击监听器
    public void setViewHolderClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
