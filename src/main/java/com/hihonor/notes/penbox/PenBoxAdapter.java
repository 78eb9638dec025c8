/*
 * Binds a caller-supplied list of PenBoxItemBean pens to RecyclerView rows, drawing each pen
 * image, a color-tinted background and a stroke preview frame chosen by pen size. The constructor
 * keeps the given list itself, so removeItem and moveItem change the caller's list directly. Edit
 * mode and the selected position are plain fields read during binding. PenBoxTouchCallback reads
 * edit mode and the movable range to decide on drags, then calls moveItem and animateItemRelease.
 * Empty placeholder items are counted so that moves stay within the leading positions.
 */
package com.hihonor.notes.penbox;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * 笔盒适配器
 *
 */
public class PenBoxAdapter extends RecyclerView.Adapter<PenBoxAdapter.PenBoxViewHolder> {
    private final String TAG = "PenBoxAdapter";

    private final Context context;
    private final List<PenBoxItemBean> items;
    /**
     * Read by onBindViewHolder for the delete icon and by PenBoxTouchCallback to enable long-press
     * drag; setting it does not notify the adapter, so visible rows change only when they are
     * rebound.
     */
    private boolean editMode = false;
    private OnItemMovedCallback onItemMovedCallback;
    /**
     * -1 means no row is selected; onBindViewHolder shows bgCircle only on the row whose position
     * equals this value, and the setter below does not trigger a rebind.
     */
    private int selectedPosition = -1;

    public PenBoxAdapter(Context context, List<PenBoxItemBean> items) {
        this.context = context;
        this.items = items;
    }

    // 获取空的笔
    private int countEmptyItems() {
        // Counts empty items wherever they sit in the list; the movable-range checks treat this
        // count as the number of trailing placeholder slots.
        int emptyCount = 0;
        for (PenBoxItemBean item : items) {
            if (item.isEmpty()) {
                emptyCount++;
            }
        }
        return emptyCount;
    }

    private void updatePenDrawable(PenBoxViewHolder holder, PenBoxItemBean item) {
        Drawable drawable = null;
        // A resource id of 0 leaves drawable null, which clears any stroke image left on a
        // recycled holder; mutate() gives this row its own drawable state so the tint does not
        // carry over to other users of the same resource.
        if (item.getStrokeDrawableRes() != 0) {
            drawable = context.getResources().getDrawable(item
                    .getStrokeDrawableRes()).mutate();
            drawable.setTint(item.getItemInfo().getPenColor());
        }
        holder.strokeImage.setImageDrawable(drawable);
        if (drawable != null) {
            // The stroke resource must be an AnimationDrawable. setVisible(true, false) makes it
            // visible without restarting it.
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isVisible()) {
                animationDrawable.setVisible(true, false);
            }
            // penSize is used directly as the frame index, e.g. penSize 2 shows the third frame of
            // the animation list.
            animationDrawable.selectDrawable(item.getItemInfo().getPenSize());
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * 获取笔数量
     *
     * @return count
     */
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // 检查是否处于可移动位置
    public boolean isMovablePosition(int position) {
        // 获取空的笔的数量
        int emptyItems = countEmptyItems();
        // 计算可移动的位置范围，从 0 到 size() - emptyItems - 1
        return position >= 0 && position <= items.size() - emptyItems - 1;
    }

    @Override
    public void onBindViewHolder(PenBoxViewHolder holder, final int position) {
        // Rows whose item is null keep whatever views they were last bound with.
        if (items == null || items.get(position) == null) {
            return;
        }

        // A new outline provider is set on each bind, and clipToOutline then clips penLayout's
        // content to this rounded rectangle.
        holder.penLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 圆角轮廓
                int radius = 200;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        holder.penLayout.setClipToOutline(true);

        PenBoxItemBean item = items.get(position);
        holder.penImage.setImageResource(item.getDrawableRes());
        Drawable drawable = null;
        // Same rule as the stroke: id 0 sets a null background so a recycled row loses its old
        // one, and mutate() keeps the tint per row.
        if (item.getBgDrawableRes() != 0) {
            drawable = context.getResources().getDrawable(item
                    .getBgDrawableRes()).mutate();
            drawable.setTint(item.getItemInfo().getPenColor());
        }
        holder.penImage.setBackground(drawable);

        updatePenDrawable(holder, item);


        // In right-to-left layouts the stroke preview is mirrored horizontally; the scale is
        // changed only in this branch.
        if (CommonUtils2.isRtlLayout()) {
            holder.strokeImage.setScaleX(-1);
        }

        if (!this.editMode) {
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        if (position == this.selectedPosition) {
            holder.bgCircle.setVisibility(View.VISIBLE);
        } else {
            holder.bgCircle.setVisibility(View.GONE);
        }


        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public PenBoxAdapter.PenBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View holder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_pen_box_item, parent, false);
        return new PenBoxViewHolder(holder);
    }

    // 添加回弹动画
    public void animateItemRelease(RecyclerView.ViewHolder holder) {
        // Plays the 1.1x to 1x bounce from PenBoxAnimator; PenBoxTouchCallback calls this from
        // clearView when a dragged row is released.
        AnimatorSet anim = PenBoxAnimator.createBounceAnimator(holder.itemView);
        anim.start();
    }

    // 删除项
    public void removeItem(int position) {
        // Out-of-range positions, including -1 from a holder with no adapter position, are ignored
        // without any notification.
        if (position >= 0 && position <= items.size() - 1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    // 移动项
    public void moveItem(int fromPosition, int toPosition) {
        // Both positions must lie in 0..size-emptyItems-1, the same range isMovablePosition uses.
        // For example, 6 items with 2 empty allow positions 0 to 3, so when the placeholders sit
        // at the end a filled pen cannot be dragged into or past them.
        int emptyItems = countEmptyItems();
        if (fromPosition >= 0 && fromPosition <= items.size() - emptyItems - 1 &&
                toPosition >= 0 && toPosition <= items.size() - emptyItems - 1) {
            // Removing and then inserting shifts the items in between: [A,B,C] moving 0 to 2 gives
            // [B,C], then [B,C,A]. notifyItemMoved reports that same single move, and the callback
            // fires only after the list and adapter agree.
            PenBoxItemBean item = items.remove(fromPosition);
            items.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
            if (onItemMovedCallback != null) {
                onItemMovedCallback.onItemMoved(fromPosition, toPosition);
            }
        }
    }

    public void setOnItemDeletedCallback(PenBoxAdapter.OnItemDeletedCallback callback) {
    }

    public void setOnItemMovedCallback(PenBoxAdapter.OnItemMovedCallback callback) {
        // Only one callback is held; a later call replaces it, and null turns notification off.
        this.onItemMovedCallback = callback;
    }

    // 回调
    public interface OnItemDeletedCallback {
    }

    public interface OnItemMovedCallback {
        void onItemMoved(int fromPosition, int toPosition);
    }

    @Override
    public void onViewAttachedToWindow(PenBoxAdapter.PenBoxViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 重新绑定 holder 的数据
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        PenBoxItemBean item = items.get(position);
        updatePenDrawable(holder, item);
    }

    /**
     * Caches the child views of one inflated row so binding does not look them up again.
     */
    class PenBoxViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View penLayout;
        HwImageView penImage;
        HwImageView strokeImage;
        View deleteIcon;
        View bgCircle;

        PenBoxViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            FrameLayout iconGroup = itemView.findViewById(com.airbnb.lottie.R.id.icon_group);
            iconGroup.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The icon group is clipped to a circle at its top-left corner: a measured
                    // height of 41 gives a 40 by 40 box with radius 20.
                    int height = view.getMeasuredHeight() - 1;
                    outline.setRoundRect(0, 0, height, height, height / 2f);
                }
            });
            iconGroup.setClipToOutline(true);
            penLayout = itemView.findViewById(R.id.pen_box_item_layout);
            penImage = itemView.findViewById(R.id.pen_box_item_pen);
            strokeImage = itemView.findViewById(R.id.pen_stroke);
            deleteIcon = itemView.findViewById(R.id.pen_box_delete_icon);
            bgCircle = itemView.findViewById(R.id.pen_box_bg_circle);
        }
    }
}
