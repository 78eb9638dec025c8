/*
 * Feeds a RecyclerView with one tile per entry of the items list, but only the list's size is
 * read: each tile's image and spoken description are looked up by position. onBindViewHolder pads
 * the first and last tiles differently, draws the tile at selectedIndex with its own border style,
 * and routes taps to the listener given to setOnRecyclerViewItemClickListener. That listener must
 * be set before any tile is tapped. setSelectedIndex only stores the index, so the highlight moves
 * when tiles are next bound, for example after notifyDataSetChanged.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import notes.background.BackgroundItem;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    /**
     * Gap in dp before the first tile and after the last one, converted to pixels by
     * CommonUtils2.dpToPx on each bind.
     */
    private static int EDGE_PADDING_DP = 24;
    /**
     * Gap in dp after every tile except the last.
     */
    private static int ITEM_PADDING_DP = 20;
    /**
     * Only its size is read, through getItemCount; tile content comes from the position alone.
     */
    private List<String> items;
    private Context context = null;
    private OnItemClickListener clickListener;
    /**
     * Starts at 0, so the first tile is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public BackgroundAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }
    static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        com.hihonor.android.widget.ImageView imageView;
        BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.background_image);
        }
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // Without resources nothing can be loaded, so the holder keeps whatever it showed before.
        if (context == null || context.getResources() == null) {
            return;
        }
        // With 5 items, position 0 gets 24dp at the start and 20dp at the end, position 4 gets
        // only 24dp at the end, and positions 1 to 3 get 20dp at the end. A single item takes this
        // first branch, so it gets 20dp, not 24dp, at its end.
        if (position == 0) {
            holder.itemView.setPaddingRelative(CommonUtils2.dpToPx(context, EDGE_PADDING_DP), 0,CommonUtils2.dpToPx(context, ITEM_PADDING_DP),0);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPaddingRelative(0, 0,CommonUtils2.dpToPx(context, EDGE_PADDING_DP),0);
        } else {
            holder.itemView.setPaddingRelative(0, 0, CommonUtils2.dpToPx(context, ITEM_PADDING_DP), 0);
        }
        // The bitmap is picked by position alone, so positions here must follow the order
        // HandWritingBackground uses.
        Bitmap bitmap = CommonUtils2.loadBitmap(context.getResources(),HandWritingBackground.getBackgroundDrawable(position));
        // Both branches build the same ImageStyle apart from its last two arguments. The selected
        // tile uses dimen_1dp and notepad_magic_functional, the others unselect_border and
        // magic_color_tertiary.
        if (position == selectedIndex) {
            CommonUtils2.ImageStyle style = new CommonUtils2.ImageStyle(context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_48dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                    context.getColor(R.color.notepad_magic_functional));
            Bitmap styledImage = CommonUtils2.applyImageStyle(context,bitmap,style);
            ((ImageView)holder.imageView).setImageBitmap(styledImage);
        } else {
            CommonUtils2.ImageStyle style = new CommonUtils2.ImageStyle(context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_48dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp),
                    context.getResources().getDimensionPixelSize(R.dimen.unselect_border),
                    context.getColor(R.color.magic_color_tertiary));
            Bitmap styledImage = CommonUtils2.applyImageStyle(context,bitmap,style);
            ((ImageView)holder.imageView).setImageBitmap(styledImage);
        }
        // The accessibility description is also keyed by position, so it must follow the same
        // order as the images.
        int backgroundStringRes = BackgroundItem.getTalkbackStringRes(position);
        holder.imageView.setContentDescription(context.getResources()
                .getString(backgroundStringRes));
        // Reports the position captured when this holder was bound. clickListener is read at tap
        // time, not at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(position);
            }
        });
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false);
        return new BackgroundViewHolder(v);
    }

    /**
     * Stores the index only. No notify call is made here, so the caller must trigger a rebind.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }


    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return this.items == null ? 0 : this.items.size();

    }


    public void setOnRecyclerViewItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the adapter position of the tapped tile.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
