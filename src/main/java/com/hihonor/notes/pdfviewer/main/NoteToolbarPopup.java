/*
 * Builds and shows a toolbar popup menu for a PDF note, in either an editing mode or a recycle-bin
 * mode. buildPopup creates a new window, then fills the item list, the action handler, the click
 * listener and the data adapter for that mode. The listener and adapter read the shared items list
 * by position, so they stay in step with it. The handler, listener and adapter are created only
 * when the fragment is a PdfFragment. toggle builds or rebuilds the window when needed and then
 * shows or hides it, and every icon bind refreshes the favourite and lock rows from the fragment's
 * state.
 */
package com.hihonor.notes.pdfviewer.main;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopAdapter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

public class NoteToolbarPopup {

    public enum PopupMode {
        PDFEDITOR,
        DELETED
    }

    /**
     * Keeps the context and resource ids so the icon and title can be swapped later by writing the
     * inherited mImage and mTitle fields.
     */
    public static class PopupItem extends ItemData {
        private Context context;
        private int itemId;
        private int iconRes;
        private int titleRes;

        public PopupItem(Context context, int itemId, int iconRes, int titleRes) {
            super(itemId, context.getDrawable(iconRes), context.getString(titleRes));
            this.context = context;
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
            this.mImage = context.getDrawable(iconRes);
        }

        public void setTitleRes(int titleRes) {
            this.mTitle = context.getString(titleRes);
            this.titleRes = titleRes;
        }

        public int getId() {
            return this.itemId;
        }
    }

    private Context context;
    private Fragment fragment;
    private HnListPopupWindow popupWindow;
    private List<PopupItem> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private PdfViewerBase actionHandler;
    private HnListPopAdapter.HnDataAdapter dataAdapter;
    /**
     * When true, registerItems leaves out the lock and history rows; the change takes effect at
     * the next buildPopup.
     */
    private boolean restricted;

    /**
     * The default favourite icon and title are the unset state that updateFavouriteItem restores
     * for false.
     */
    private final int favouriteId = R.id.toolbar_popup_favourite;
    private final int favouriteIcon = R.drawable.ic_public_star;
    private final int favouriteTitle = R.string.ToolBar_NoteDetail_Favorites_880;

    private final int lockId = R.id.toolbar_popup_lock;
    private final int lockIcon = R.drawable.ic_public_lock;
    private final int lockTitle = R.string.notepad_menu_lock;

    private final int historyId = R.id.toolbar_popup_history;
    private final int historyIcon = R.drawable.icsvg_public_time;

    private final int historyTitle = R.string.history_title;

    private final int printId = R.id.toolbar_popup_print;
    private final int printIcon = R.drawable.icsvg_public_printer;
    private final int printTitle = R.string.menu_print;

    private final int deleteId = R.id.toolbar_popup_delete;
    private final int deleteIcon = R.drawable.icsvg_public_delete;
    private final int deleteTitle = R.string.ToolBar_NoteDetail_Delete;

    private final int restoreId = R.id.toolbar_popup_restore;
    private final int restoreIcon = R.drawable.icsvg_public_toolbar_reset;
    private final int restoreTitle = R.string.restore_deleted;

    public NoteToolbarPopup(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public NoteToolbarPopup(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.items = new ArrayList<>();
    }

    /**
     * Measures every row with unconstrained specs, reusing one row view, adds twice the medium
     * card padding and keeps the widest. The result is then clamped to the column system's range
     * for column type 10. For example, rows of 150 and 240 with 2 × 16 padding give 272, which
     * stays 272 in a range of 200 to 400. An empty adapter gives the minimum width.
     */
    public static int calculateMaxWidth(Context context, HnListPopAdapter mAdapter) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(10);
        int minWidth = columnSystem.getMinColumnWidth();
        int maxWidth = columnSystem.getMaxColumnWidth();
        View view = null;
        int maxItemWidth = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int paddingValue = (int) context.getResources().getDimension(R.dimen.hwcardview_padding_m) * 2;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            view = mAdapter.getView(i, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int temp = view.getMeasuredWidth() + paddingValue;

            // Works as a running maximum: a row narrower than the widest so far is skipped, and
            // any other row becomes the new widest.
            if (temp < maxItemWidth && maxItemWidth > 0) {
                continue;
            }
            maxItemWidth = Math.max(0, temp);
        }
        int validMaxWidth = Math.min(maxWidth, maxItemWidth);
        // The minimum is applied after the cap, so it wins if it is larger than the maximum.
        return Math.max(minWidth, validMaxWidth);
    }

    /**
     * Sums the unconstrained measured heights of all rows. The total is 0 for an empty adapter.
     */
    public static int calculateTotalHeight(Context context, HnListPopAdapter mAdapter) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View view = null;

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            view = mAdapter.getView(i, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);

            totalHeight += view.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * True shows the filled star with the cancel title; false restores the default star and
     * favourite title.
     */
    private static void updateFavouriteItem(PopupItem item, boolean state) {
        int iconRes = state ? R.drawable.star_filled : R.drawable.ic_public_star;
        item.setTitleRes(state ? R.string.ToolBar_NoteDetail_Favorites_cancel : R.string.ToolBar_NoteDetail_Favorites_880);
        item.setIconRes(iconRes);
    }

    private void updateLockItem(PopupItem item, boolean state) {
        item.setTitleRes(state ? R.string.notepad_menu_unlock : R.string.notepad_menu_lock);
    }

    /**
     * Finds rows by fixed position, favourite at 0 and lock at 1, and changes a row only if its id
     * matches. In the restricted layout position 1 is print, and in the deleted layout position 0
     * is restore, so those calls change nothing. Nothing happens until the window has a list view.
     */
    private void updateItemState(int itemId, boolean state) {
        if (popupWindow != null && popupWindow.getListView() != null) {
            HnListPopAdapter adapter = (HnListPopAdapter) popupWindow.getListView().getAdapter();

            if (itemId == R.id.toolbar_popup_favourite) {
                PopupItem item = (PopupItem) adapter.getItem(0);
                if (item.getId() != R.id.toolbar_popup_favourite) {
                    return;
                }

                updateFavouriteItem(item, state);
            }
            if (itemId == R.id.toolbar_popup_lock) {
                PopupItem item = (PopupItem) adapter.getItem(1);
                if (item.getId() == R.id.toolbar_popup_lock) {
                    updateLockItem(item, state);
                }
            }
        }
    }

    /**
     * Without a PdfFragment, for example after the one-argument constructor, this and the two
     * register methods below leave their fields as they were: null unless an earlier build set
     * them.
     */
    private void registerActions(PopupMode mode) {
        if (mode == PopupMode.PDFEDITOR || mode == PopupMode.DELETED) {
            if (fragment instanceof PdfFragment) {
                this.actionHandler = new PdfFragmentActions((PdfFragment) fragment);
            }
        }
    }

    private void registerClickListener(PopupMode mode) {
        if (mode == PopupMode.PDFEDITOR || mode == PopupMode.DELETED) {
            if (fragment instanceof PdfFragment) {
                this.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions outside the list and a missing handler are ignored and leave
                        // the popup open. Any position that passes closes the popup after its
                        // action, even if its id matches no branch.
                        if (position >= 0 && position < items.size() && actionHandler != null) {
                            if (actionHandler instanceof PdfFragmentActions) {
                                PdfFragmentActions handler = (PdfFragmentActions) actionHandler;

                                int itemId = items.get(position).getId();
                                if (itemId == R.id.toolbar_popup_favourite) {
                                    handler.toggleMark();
                                } else if (itemId == R.id.toolbar_popup_lock) {
                                    handler.onEditClick();
                                } else if (itemId == R.id.toolbar_popup_history) {
                                    handler.onHistoryClick();
                                } else if (itemId == R.id.toolbar_popup_print) {
                                    handler.onPrintClick();
                                } else if (itemId == R.id.toolbar_popup_delete) {
                                    handler.onDeleteClick();
                                } else if (itemId == R.id.toolbar_popup_restore) {
                                    handler.onRestoreClick();
                                }

                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                        }
                    }
                };
            }
        }
    }

    private void registerDataAdapter(PopupMode mode) {
        if (mode == PopupMode.PDFEDITOR || mode == PopupMode.DELETED) {
            if (fragment instanceof PdfFragment) {
                this.dataAdapter = new HnListPopAdapter.HnDataAdapter() {
                    @Override
                    public HwImageView getImageView(int position, HwImageView imageView) {
                        // Before tinting, each icon bind refreshes the favourite row from
                        // isPageChanged and the lock title from isLocked. The favourite icon then
                        // gets the functional colour while the page state is set, and every other
                        // icon gets the secondary colour.
                        if (imageView != null && fragment != null) {
                            updateItemState(R.id.toolbar_popup_favourite, ((PdfFragment) fragment).isPageChanged());
                            updateItemState(R.id.toolbar_popup_lock, ((PdfFragment) fragment).isLocked());
                            int activeIconColor = context.getColor(R.color.magic_color_secondary);
                            int color = items.get(position).getId() == R.id.toolbar_popup_favourite && ((PdfFragment) fragment).isPageChanged() ? context.getColor(R.color.notepad_magic_functional) : activeIconColor;
                            imageView.setImageTintList(ColorStateList.valueOf(color));
                        }
                        return imageView;
                    }

                    @Override
                    public int getItemCount() {
                        return items.size();
                    }

                    @Override
                    public ItemData getItemData(int position) {
                        return items.get(position);
                    }

                    @Override
                    public HnListPopupWindow.ItemStyle getItemStyle() {
                        return HnListPopupWindow.ItemStyle.NO_BG_ICON;
                    }
                };
            }
        }
    }

    /**
     * Rebuilds the list from scratch in display order. The editing mode gives favourite first,
     * then, when not restricted, lock and (in the China region) history, then print and delete:
     * three to five rows. The deleted mode gives restore and delete. updateItemState relies on
     * favourite first and lock second, and toggle relies on the editing mode never having exactly
     * two rows.
     */
    private void registerItems(PopupMode mode) {
        this.items.clear();

        if (mode == PopupMode.PDFEDITOR) {
            items.add(new PopupItem(context, favouriteId, favouriteIcon, favouriteTitle));
            if (!restricted) {
                items.add(new PopupItem(context, lockId, lockIcon, lockTitle));
                if (CommonUtils2.isChinaRegion()) {
                    items.add(new PopupItem(context, historyId, historyIcon, historyTitle));
                }
            }
            items.add(new PopupItem(context, printId, printIcon, printTitle));
            items.add(new PopupItem(context, deleteId, deleteIcon, deleteTitle));
        } else if (mode == PopupMode.DELETED) {
            items.add(new PopupItem(context, restoreId, restoreIcon, restoreTitle));
            items.add(new PopupItem(context, deleteId, deleteIcon, deleteTitle));
        }
    }

    /**
     * Order matters here. The old window is dismissed before its reference is replaced so it is
     * not left showing, and items are registered before the data adapter is built and measured.
     */
    public void buildPopup(View anchor, PopupMode mode) {
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

        HnListPopupWindow.ThemeStyle style = HnListPopupWindow.ThemeStyle.Light;
        this.popupWindow = new HnListPopupWindow(context, style);

        registerItems(mode);
        registerActions(mode);
        registerClickListener(mode);
        registerDataAdapter(mode);

        // This adapter is only used to measure the content width; the window itself gets the data
        // adapter.
        HnListPopAdapter mAdapter = new HnListPopAdapter(context, this.dataAdapter, style);
        popupWindow.setAnchorView(anchor);
        popupWindow.setDataAdapter(this.dataAdapter);
        popupWindow.setOnItemClickListener(itemClickListener);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setContentWidth(calculateMaxWidth(this.context, mAdapter));
        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
    }

    public void dismiss() {
        if (popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public void setRestricted(boolean state) {
        this.restricted = state;
    }

    /**
     * A second call with the same mode hides the popup the first call showed, and the anchor is
     * set again before each show.
     */
    public void toggle(View anchor, boolean isRecycleBin) {
        if (popupWindow == null) {
            if (isRecycleBin) {
                buildPopup(anchor, PopupMode.DELETED);
            } else {
                buildPopup(anchor, PopupMode.PDFEDITOR);
            }
        } else {
            // The deleted mode always has exactly two items; rebuild when the popup was built for the other mode.
            if (isRecycleBin && items.size() != 2) {
                buildPopup(anchor, PopupMode.DELETED);
            } else if (!isRecycleBin && items.size() == 2) {
                buildPopup(anchor, PopupMode.PDFEDITOR);
            }
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow.setAnchorView(anchor);
        popupWindow.show();
    }

    /**
     * Replaces the listener on the current window only, so it must be called after a window has
     * been built. The next buildPopup installs its own listener again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.popupWindow.setOnItemClickListener(clickListener);
    }
}
