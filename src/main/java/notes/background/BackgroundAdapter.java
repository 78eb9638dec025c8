/*
 * Binds a list of BackgroundItem entries to image tiles in a RecyclerView and reports taps to two
 * listeners. Each bind loads a bitmap, either from a file path that BackgroundResFinder builds
 * from the light or night variant or from a drawable resource. It then styles the bitmap with
 * CommonUtils2.applyImageStyle: a highlighted stroke when the item's index equals selectedIndex,
 * and a plain border otherwise. The caller sets the selection, the listeners and the
 * accessibility-focus flag. setPendingAccessibilityFocus rebinds everything, and the flag is used
 * up by the next selected tile that is bound. A tap sends the item name to the editor-background
 * listener before it sends the position to the item-click listener.
 */
package notes.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.BackgroundResFinder;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private List<BackgroundItem> items;

    /**
     * This is compared against BackgroundItem.getIndex(), not against adapter positions, and it
     * starts at 0.
     */
    private int selectedIndex;

    private Context context;

    /**
     * When this is true, the next bind of the selected tile posts a focused accessibility event
     * and resets the flag, so focus is announced once. If no item carries selectedIndex, the flag
     * stays true.
     */
    private boolean pendingAccessibilityFocus;

    private OnItemClickListener itemClickListener;

    private boolean bottomLayout;

    private OnEditorBackgroundChangeListener editorBackgroundListener;

    /**
     * These spacing values are passed through dpToPx at bind time. Both are static and not final,
     * so every adapter instance shares one value.
     */
    private static int itemSpacing = 20;

    private static int edgeSpacing = 24;

    /**
     * Only the four-argument constructor sets this. When it is false, bind does not touch item
     * padding.
     */
    private boolean hasEdgePadding;

    public BackgroundAdapter(Context context, List<BackgroundItem> items,
                             boolean bottomLayout) {
        this.items = items;
        this.context = context;
        this.bottomLayout = bottomLayout;
    }

    public interface OnEditorBackgroundChangeListener {

        /**
         * Modify the background style of the edit page.
         *
         * @param backGroundStyle keys of background style.
         */
        void changeEditorBackground(String backGroundStyle);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Returns quietly when no callback has been set through setCallback.
     */
    private void notifyEditorBackground(String backgroundStyle) {
        if (editorBackgroundListener == null) {
            return;
        }
        editorBackgroundListener.changeEditorBackground(backgroundStyle);
    }

    /**
     * Rebinds every item so the selected tile can pick up the flag in onBindViewHolder.
     */
    public void setPendingAccessibilityFocus(boolean pendingFocus) {
        pendingAccessibilityFocus = pendingFocus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // Nothing can be loaded without resources, so the holder keeps whatever it showed before.
        if (context == null || context.getResources() == null) {
            NotePadLog.warn("BackgroundAdapter", "mContext is null = " + (context == null));
            return;
        }
        // The first tile gets edgeSpacing at its start and itemSpacing at its end, the last tile
        // gets edgeSpacing at its end, and the rest get itemSpacing at the end only. With a single
        // item, position 0 is also the last position, but the first branch wins, giving a start of
        // 24 and an end of 20 before conversion.
        if (hasEdgePadding) {
            if (position == 0) {
                holder.itemView.setPaddingRelative(CommonUtils2.dpToPx(context, edgeSpacing), 0,
                        CommonUtils2.dpToPx(context, itemSpacing), 0);
            } else if (position == getItemCount() - 1) {
                holder.itemView.setPaddingRelative(0, 0,
                        CommonUtils2.dpToPx(context, edgeSpacing), 0);
            } else {
                holder.itemView.setPaddingRelative(0, 0, CommonUtils2.dpToPx(context, itemSpacing),
                        0);
            }
        }
        Bitmap bitmap;
        // The singleton chooses the source for all items at once: file images picked by dark mode,
        // or bundled drawables.
        if (BackgroundResFinder.getInstance().isLoadBackgroundCloudImage()) {
            String path;
            if (CommonUtils2.isDarkMode(context)) {
                path = BackgroundResFinder.getInstance().buildFullPath(items.get(position).getNightPath());
            } else {
                path = BackgroundResFinder.getInstance().buildFullPath(items.get(position).getLightPath());
            }
            // decodeFile returns null when the path cannot be decoded. The null bitmap is passed
            // on, and the image is cleared below when the rounded result is null, so a recycled
            // holder does not keep its old image.
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            // The default style drawable is used only when the item has no local drawable name. A
            // name is resolved to an id through getIdentifier in this package.
            int defaultId = R.drawable.background_default_style;
            if (items.get(position).getLocalDrawableId() != null) {
                String drawableName = items.get(position).getLocalDrawableId();
                defaultId = context.getResources().getIdentifier(drawableName, "drawable",
                        context.getPackageName());
            }
            bitmap = CommonUtils2
                    .loadBitmap(context.getResources(), defaultId);
        }
        // bottomLayout picks the 68dp dimension and other layouts the 48dp one, for selected and
        // unselected tiles alike.
        int size48 = context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
        int size68 = context.getResources().getDimensionPixelSize(R.dimen.dimen_68dp);
        // Selection is decided by the item's stored index, so the highlight follows the data even
        // if the list order changes.
        if (items.get(position).getIndex() == selectedIndex) {
            int imageSize = bottomLayout ? size68 : size48;
            int selectRadius =
                    context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_small);
            int selectStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
            int selectStrokeColor = context.getColor(R.color.notepad_magic_functional);
            CommonUtils2.ImageStyle imageStyle =
                    new CommonUtils2.ImageStyle(imageSize, imageSize, selectRadius, selectStrokeWidth,
                            selectStrokeColor);
            Bitmap finalBitmap = CommonUtils2.applyImageStyle(context, bitmap, imageStyle);
            if (finalBitmap != null) {
                holder.imageView.setImageBitmap(finalBitmap);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            if (pendingAccessibilityFocus) {
                // The event runs from the view's message queue after this bind returns, not during
                // it. The flag is cleared at once so that later binds do not repeat the event.
                holder.imageView.post(
                        () -> holder.imageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED));
                pendingAccessibilityFocus = false;
            }
        } else {
            // Unselected tiles share the size and corner radius of the selected style but use the
            // unselect_border width and the tertiary color.
            int selectImageSize = bottomLayout ? size68 : size48;
            int selectImageRadius =
                    context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_small);
            int selectImageBorderWidth =
                    context.getResources().getDimensionPixelSize(R.dimen.unselect_border);
            int selectImageBorderColor = context.getColor(R.color.magic_color_tertiary);
            CommonUtils2.ImageStyle imageStyle = new CommonUtils2.ImageStyle(selectImageSize, selectImageSize,
                    selectImageRadius, selectImageBorderWidth, selectImageBorderColor);
            Bitmap finalBitmap = CommonUtils2.applyImageStyle(context, bitmap, imageStyle);
            if (finalBitmap != null) {
                holder.imageView.setImageBitmap(finalBitmap);
            } else {
                holder.imageView.setImageDrawable(null);
            }
        }
        // The title is looked up by the item's own background index, so it matches the item
        // shown even when positions and indexes differ.
        holder.imageView.setContentDescription(
                BackgroundItem.getBackgroundTitle(items.get(position).getIndex()));
        // The listener captures the position given to this bind. When that position falls outside
        // the list, the name stays background_default_style and no report event is sent.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String backgroundName = "background_default_style";
                if (items != null && position >= 0 && position < items.size()) {
                    backgroundName = items.get(position).getName();
                    NotePadReporter.reportHiEventByContext(context, 474,
                            "{EVENT_CLICK_BACKGROUND_TYPE:" + position + "}");
                }
                // The editor listener gets the style name first, then the item-click listener gets
                // the position.
                notifyEditorBackground(backgroundName);
                itemClickListener.onClick(position);
            }
        });
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // bottomLayout chooses between the two layouts. Each layout must contain an image with id
        // background_image of the widget ImageView type that the holder casts to.
        View view = bottomLayout ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_item_bottom, parent, false) :
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.background_item, parent, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * Looks up the tile's image view once at creation, so binds do not search the view hierarchy
     * again.
     */
    static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        com.hihonor.android.widget.ImageView imageView;


        BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = (com.hihonor.android.widget.ImageView) itemView
                    .findViewById(R.id.background_image);
        }
    }

    /**
     * Does not notify the adapter, so the caller must trigger a rebind for the highlight to move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCallback(OnEditorBackgroundChangeListener listener) {
        editorBackgroundListener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * isMultiWindow is stored as hasEdgePadding, which turns on the per-position padding in
     * onBindViewHolder.
     */
    public BackgroundAdapter(Context context, List<BackgroundItem> items, boolean bottomLayout,
                             boolean isMultiWindow) {
        this.items = items;
        this.context = context;
        this.bottomLayout = bottomLayout;
        this.hasEdgePadding = isMultiWindow;
    }
}
