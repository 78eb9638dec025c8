/*
 * Builds and shows the anchored "more" popup menus of a note screen and supplies the item lists
 * they show. A caller gets the shared singleton, picks a list from getFileItemData,
 * getImageItemData or getMoreItemData, and passes it to createListPopWindow. That method dismisses
 * any popup still showing, wraps the items in an HnMorePopAdapter, sizes the popup from the
 * measured rows and reports clicks through PopupWindowActionListener. The popup and its adapter
 * are instance fields of that singleton, so only one such popup is tracked at a time, and
 * adjustPopPositon computes offsets for placing a further popup beside the current list. DataItem
 * ids identify each entry for the adapter, the click listener and the collect center filter.
 */
package com.hihonor.notes.note.fragment.webMore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.notes.scan.CardScanManager;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopAdapter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * WebMoreUtil
 *
 */
public class WebMoreUtil {
    private static final String TAG = "WebMoreUtil";

    /**
     * Single shared instance, so every caller works with the same popup and adapter fields and a
     * new createListPopWindow call replaces the previous ones.
     */
    private static final WebMoreUtil INSTANCE = new WebMoreUtil();

    /**
     * Set in createListPopWindow before measureIndividualMenuWidth reads it; measuring before any
     * popup was created would throw a NullPointerException.
     */
    private HnMorePopAdapter mMorePopAdapter;

    /**
     * hn list popup window
     */
    public HnListPopupWindow webMoreListPopWindow;

    /**
     * Returns the instance created eagerly at class load, so no locking is needed.
     */
    public static WebMoreUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Measures every row with no size limit and clamps the widest into the column system's range.
     * For example, rows of 120, 180 and 150 px with a range of 100 to 160 give min(160, 180) =
     * 160, then max(100, 160) = 160. An empty adapter leaves maxChildWidth at 0 and so returns the
     * minimum width.
     */
    private int measureIndividualMenuWidth(Context pContext, ViewGroup pRoot) {
        final HwColumnSystem columnSystem = new HwColumnSystem(pContext);
        columnSystem.setColumnType(10);

        final int minWidth = columnSystem.getMinColumnWidth();
        final int maxWidth = columnSystem.getMaxColumnWidth();

        int maxChildWidth = 0;
        // UNSPECIFIED specs let each row report its natural width, unaffected by the popup's
        // current size.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        View itemView = null;
        for (int i = 0; i < mMorePopAdapter.getCount(); i++) {
            itemView = mMorePopAdapter.getView(i, itemView, pRoot);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth < maxChildWidth && maxChildWidth > 0) {
                continue;
            }
            maxChildWidth = Math.max(maxChildWidth, itemWidth);
        }

        return Math.max(minWidth, Math.min(maxWidth, maxChildWidth));
    }

    /**
     * adjust position dropDownOffsetX,dropDownOffsetY
     *
     * @param listAdapter   adapter
     * @param context       context
     * @param contextref    contextref(activity)
     * @param popwindow    popup window
     * @param rootMenu      root view
     * @param isShowArrow   isShowArrow
     *
     * @return point setDropDownOffsetX and setDropDownOffsetY point
     */
    public Point adjustPopPositon(
            HnListPopAdapter.HnDataAdapter listAdapter,
            Context context,
            Activity contextref,
            HnListPopupWindow popwindow,
            View rootMenu,
            boolean isShowArrow) {
        // Any missing input, or a popup whose list view does not exist yet, yields a zero offset
        // instead of a position.
        if (listAdapter == null
                || context == null
                || contextref == null
                || popwindow == null
                || popwindow.getListView() == null) {
            return new Point(0, 0);
        }

        int xOff;
        int yOff;
        // The data is wrapped in a light-theme HnListPopAdapter so the NoteToolbarPopup helpers
        // can compute the menu's width and total height before it is shown.
        HnListPopAdapter hnListPopAdapter =
                new HnListPopAdapter(context, listAdapter, HnListPopupWindow.ThemeStyle.Light);
        int width = NoteToolbarPopup.calculateMaxWidth(context, hnListPopAdapter);
        int height = NoteToolbarPopup.calculateTotalHeight(context, hnListPopAdapter);
        Rect itemRect = new Rect();
        int[] origin = new int[2];
        // The list's screen position plus its size form a rectangle, of which only the right edge
        // is read below.
        popwindow.getListView().getLocationOnScreen(origin);
        itemRect.left = origin[0];
        itemRect.top = origin[1];
        itemRect.right = itemRect.left + popwindow.getListView().getWidth();
        itemRect.bottom = itemRect.top + popwindow.getListView().getHeight();
        // The decor view's width is the space the menu must fit into; a missing decor view also
        // yields a zero offset.
        View decorView = contextref.getWindow().getDecorView();
        if (decorView == null) {
            return new Point(0, 0);
        }

        int decorVieWidth = decorView.getWidth();
        // If the space to the right of the list exceeds the menu width, the menu goes right,
        // pulled 24dp back over the list; otherwise it goes left by its full width, or by 16dp
        // less without arrows. For example, decor width 1080, list right edge 700 and menu width
        // 300 leave 380 > 300, so xOff = list width - 24dp.
        if (decorVieWidth - itemRect.right > width) {
            xOff =
                    popwindow.getListView().getWidth()
                            - CommonUtils2.dpToPx(context, 24.0F);
        } else {
            xOff = isShowArrow ? -width : -width + CommonUtils2.dpToPx(context, 16.0F);
        }

        // set y
        if (!isShowArrow) {
            // Without arrows the menu is lifted by half its height plus 16dp; with arrows it is
            // pushed down by its full height. A height of 400 gives either -200 - 16dp or 400.
            yOff =
                    -height / 2
                            - CommonUtils2.dpToPx(
                            contextref.getApplicationContext(), 16.0F);
        } else {
            yOff = height;
        }

        return new Point(xOff, yOff);
    }

    /**
     * create popup window list
     *
     * @param context                mcontext
     * @param anchor                 anchor view
     * @param items                  all items
     * @param isShowArrow            isShowArrow
     * @param popupWindowActionListener popupWindowActionListener
     */
    public void createListPopWindow(Context context, View anchor,
            List<ItemDataWrapper> items, boolean isShowArrow, PopupWindowActionListener popupWindowActionListener) {
        // Only one popup is kept: a showing one is closed before the field is replaced, and a
        // hidden one is simply dropped.
        if (webMoreListPopWindow != null && webMoreListPopWindow.isShowing()) {
            webMoreListPopWindow.dismiss();
        }

        // Each call builds a fresh light-theme popup, so no settings carry over from a previous
        // popup.
        webMoreListPopWindow = new HnListPopupWindow(
                context, HnListPopupWindow.ThemeStyle.Light);
        webMoreListPopWindow.setAnchorView(anchor);
        // INPUT_METHOD_NOT_NEEDED tells the popup it need not interact with the soft keyboard, and
        // modal makes it take all touch and key input while shown.
        webMoreListPopWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        webMoreListPopWindow.setModal(true);

        // The adapter must be stored before the width is measured, because
        // measureIndividualMenuWidth reads mMorePopAdapter and passes a null root.
        mMorePopAdapter = new HnMorePopAdapter(context, items, isShowArrow);
        webMoreListPopWindow.setAdapter(mMorePopAdapter);

        int width = measureIndividualMenuWidth(context, null);
        webMoreListPopWindow.setContentWidth(width);
        // Centres the popup on the anchor, then shifts it 12dp further left. Content of 400 px
        // over a 100 px anchor gives -(300)/2 = -150 px minus 12dp; integer division truncates, so
        // 301 also gives -150.
        int offset = -(width - anchor.getWidth()) / 2
                - CommonUtils2.dpToPx(context, 12.0F);
        webMoreListPopWindow.setHorizontalOffset(offset);

        webMoreListPopWindow.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {
                        // Devices are read again at click time, so the keep-open decision for the
                        // photo item uses the current device list, matching the arrow rule in
                        // HnMorePopAdapter.
                        List<DeviceInfo> deviceInfoList = com.hihonor.android.distributed.DistributedAppManager.getOnlineDevices();
                        int listSize = 0;
                        if (deviceInfoList != null) {
                            listSize = deviceInfoList.size();
                        }
                        boolean isOpenPhotoWithPop = listSize > 0
                                && items.get(pPosition).getId() == WebMoreUtil.DataItem.TYPE_PHOTO;
                        // Attachment and add-note items, and the photo item while a device is
                        // online, leave the popup showing; every other item dismisses it before
                        // the callback runs.
                        if (items.get(pPosition).getId() == WebMoreUtil.DataItem.TYPE_INSERT_ATTACHMENT
                                || items.get(pPosition).getId() == WebMoreUtil.DataItem.TYPE_ADD_NOTE
                                || isOpenPhotoWithPop) {
                            // keep the popup open for these items
                        } else {
                            webMoreListPopWindow.dismiss();
                        }
                        // The position indexes the same items list the caller passed in, so the
                        // caller can resolve the clicked entry from it.
                        popupWindowActionListener.onItemClick(pPosition, pView);
                    }
                });
        webMoreListPopWindow.setPostShow(false);
        webMoreListPopWindow.show();
        if (webMoreListPopWindow.getListView() != null) {
            webMoreListPopWindow.getListView().setDivider(new ColorDrawable(0));
            webMoreListPopWindow.getListView().setDividerHeight(1);
        }
    }


    /**
     * inteface popupWindowActionListener
     *
     */
    public interface PopupWindowActionListener {
        /**
         * onItemClick
         *
         * @param pPosition pPosition
         * @param pView pView
         */
        void onItemClick(int pPosition, View pView);
    }

    /**
     * get add item data list
     *
     * @param pContext          context
     * @param pIsFileOperation: keep only items visible in the collect center function list
     * @return List<ItemDataWrapper> itemData
     */
    public List<ItemDataWrapper> getFileItemData(
            Context pContext, boolean pIsFileOperation) {
        // Fixed order: handwriting, table, link, attachment, add note; the last two are the rows
        // that keep the popup open when clicked.
        List<ItemDataWrapper> itemData = new ArrayList<>();
        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_HANDWRITING,
                        R.drawable.icsvg_public_handwrite,
                        R.string.toolbar_notepad_note_handwriting,
                        false));
        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_INSERT_TABLE,
                        R.drawable.icsvg_hnnotepad_sheet,
                        R.string.notepad_grid,
                        false));
        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_INSERT_LINK,
                        R.drawable.icsvg_public_connection,
                        R.string.notepad_hyperlink,
                        false));
        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_INSERT_ATTACHMENT,
                        R.drawable.icsvg_public_file,
                        R.string.import_atttach_pop_title,
                        false));

        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_ADD_NOTE,
                        R.drawable.ic_notepad_append_note,
                        R.string.append_notes,
                        false));
        // With the flag set, only ids listed in
        // CollectCenterHelper.VISIBLE_FUNCTION_LIST_MENU_ITEMS stay, in their original order; null
        // entries would be kept, though none are added here.
        if (pIsFileOperation) {
            itemData.removeIf(
                    item -> item != null && !CollectCenterHelper.VISIBLE_FUNCTION_LIST_MENU_ITEMS.contains(item.getId()));
        }
        return itemData;
    }

    /**
     * get insert image data list
     *
     * @param pContext          context
     * @param pIsOpenWithPopup: keep only items visible in the collect center function list
     * @return List<ItemDataWrapper> image item
     */
    public List<ItemDataWrapper> getImageItemData(
            Context pContext, boolean pIsOpenWithPopup) {
        // Gallery is always the first entry; the others depend on the device and its features.
        List<ItemDataWrapper> itemData = new ArrayList<>();
        itemData.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_GALLERY,
                        R.drawable.icsvg_public_photos,
                        R.string.attachment_select_image,
                        false));
        List<DeviceInfo> deviceInfoList = com.hihonor.android.distributed.DistributedAppManager.getOnlineDevices();
        int listSize = 0;
        if (deviceInfoList != null) {
            listSize = deviceInfoList.size();
        }
        // The camera entry appears on any device that is not restricted, and on a restricted one
        // only while a distributed device is online.
        if (!CommonUtils2.isRestrictedDevice(pContext) || listSize > 0) {
            itemData.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_PHOTO,
                            R.drawable.icsvg_public_camera,
                            R.string.take_photo,
                            false));
        }

        // Scan, card and table extraction each appear only when CardScanManager reports support,
        // in that order.
        if (CardScanManager.getInstance().isSupportScan(pContext)) {
            itemData.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_SCAN,
                            R.drawable.ic_notepad_scan,
                            R.string.notepad_notes_scan,
                            false));
        }
        if (CardScanManager.getInstance().isSupportCard(pContext)) {
            itemData.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_CARD,
                            R.drawable.icsvg_public_cards,
                            R.string.menu_card_header,
                            false));
        }
        if (CardScanManager.getInstance().isSupportTableGet(pContext)) {
            itemData.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_TABLE_EXTRACTION,
                            R.drawable.ic_notepad_table_extract,
                            R.string.table_get,
                            false));
        }
        // Same collect center filter as in getFileItemData, applied after all conditional entries
        // are added.
        if (pIsOpenWithPopup) {
            itemData.removeIf(
                    item -> item != null && !CollectCenterHelper.VISIBLE_FUNCTION_LIST_MENU_ITEMS.contains(item.getId()));
        }
        return itemData;
    }

    /**
     * get more item data list
     *
     * @param pContext      context
     * @param pIsReminder   whether to show the history version item
     * @param pIsShowAdd    preset note
     * @param pIsInPad      deleted or history note
     * @param pIsStar       favorite
     * @param pIsLock       locked
     * @param pIsExchange   isExchange
     * @param pIsAddCard    whether to show the add home card item
     * @param pIsDeleteNote whether to show only the background and delete items
     * @return List<ItemDataWrapper> more item
     */
    public List<ItemDataWrapper> getMoreItemData(
            Context pContext,
            boolean pIsReminder,
            boolean pIsShowAdd,
            boolean pIsInPad,
            boolean pIsStar,
            boolean pIsLock,
            boolean pIsExchange,
            boolean pIsAddCard,
            boolean pIsDeleteNote) {
        // Only six of the flags are logged; pIsAddCard and pIsDeleteNote are not printed.
        NotePadLog.info(
                TAG,
                "isShowHistory: " + pIsReminder
                        + " , isPresetNote: " + pIsShowAdd
                        + " , isDeleteOrHistory: " + pIsInPad
                        + " , isFavorite： " + pIsStar
                        + " , isLocked: " + pIsLock
                        + " , isExchange: " + pIsExchange);
        List<ItemDataWrapper> data = new ArrayList<>();
        // Branches are checked in a fixed priority, and each one returns early: pIsDeleteNote,
        // then pIsInPad, then pIsShowAdd, then pIsExchange. The full menu is built only when all
        // four are false, so pIsDeleteNote and pIsInPad both true give background and delete,
        // never restore.
        if (pIsDeleteNote) {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_NOTE_BACKGROUND,
                            R.drawable.icsvg_hnnotepad_background,
                            R.string.notes_background_pop_title,
                            false));
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_DELETE,
                            R.drawable.icsvg_public_toolbar_delete,
                            R.string.ToolBar_NoteDetail_Delete,
                            false));
            // This branch and the restore branch use the toolbar delete icon, unlike the
            // icsvg_public_delete icon of the later branches.
            return data;
        }

        // deleted or history note
        if (pIsInPad) {
            // Restore and delete are the only entries here; star, lock, exchange and card flags
            // are ignored.
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_RESTORE,
                            R.drawable.icsvg_public_toolbar_reset,
                            R.string.restore_deleted,
                            false));
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_DELETE,
                            R.drawable.icsvg_public_toolbar_delete,
                            R.string.ToolBar_NoteDetail_Delete,
                            false));
            return data;
        }

        // In this branch the home card entry is added regardless of pIsAddCard, and the favourite
        // entry is marked selected when pIsStar is set, so the adapter tints it.
        if (pIsShowAdd) {
            if (pIsStar) {
                data.add(
                        new ItemDataWrapper(
                                pContext,
                                DataItem.TYPE_FAVOURITE,
                                R.drawable.star_filled,
                                R.string.ToolBar_NoteDetail_Favorites_cancel,
                                true));
            } else {
                data.add(
                        new ItemDataWrapper(
                                pContext,
                                DataItem.TYPE_FAVOURITE,
                                R.drawable.ic_public_star,
                                R.string.ToolBar_NoteDetail_Favorites_880,
                                false));
            }
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_ADD_HOME_CARD,
                            R.drawable.icsvg_public_toolbar_add_card,
                            R.string.add_desk_widget,
                            false));
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_PRINT,
                            R.drawable.icsvg_public_printer,
                            R.string.menu_print,
                            false));

            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_DELETE,
                            R.drawable.icsvg_public_delete,
                            R.string.ToolBar_NoteDetail_Delete,
                            false));

            return data;
        }

        // onexchange
        if (pIsExchange) {
            // Exchange notes get only print and delete, with no favourite, lock or background
            // entries.
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_PRINT,
                            R.drawable.icsvg_public_printer,
                            R.string.menu_print,
                            false));
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_DELETE,
                            R.drawable.icsvg_public_delete,
                            R.string.ToolBar_NoteDetail_Delete,
                            false));
            return data;
        }

        // favorites
        if (pIsStar) {
            // The favourite entry's title and icon switch with pIsStar, and its selected flag
            // drives the tint in HnMorePopAdapter.
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_FAVOURITE,
                            R.drawable.star_filled,
                            R.string.ToolBar_NoteDetail_Favorites_cancel,
                            true));
        } else {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_FAVOURITE,
                            R.drawable.ic_public_star,
                            R.string.ToolBar_NoteDetail_Favorites_880,
                            false));
        }


        // setting lock
        if (pIsLock) {
            // The lock entry keeps one icon and changes only its title; it is marked selected when
            // locked, although the adapter tints only favourites.
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_ADD_LOCK,
                            R.drawable.ic_public_lock,
                            R.string.notepad_menu_unlock,
                            true));
        } else {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_ADD_LOCK,
                            R.drawable.ic_public_lock,
                            R.string.notepad_menu_lock,
                            false));
        }

        data.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_NOTE_BACKGROUND,
                        R.drawable.icsvg_hnnotepad_background,
                        R.string.notes_background_pop_title,
                        false));

        // The reminder entry depends on ReminderUtils.isReminderEnable rather than on a parameter.
        if (ReminderUtils.isReminderEnable()) {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_SET_ALERT,
                            R.drawable.icsvg_public_notification,
                            R.string.reminder_set_reminder,
                            false));
        }

        if (pIsAddCard) {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_ADD_HOME_CARD,
                            R.drawable.icsvg_public_shortcut_morecard,
                            R.string.add_desk_widget,
                            false));
        }

        // pIsReminder controls the history version entry, not the reminder entry.
        if (pIsReminder) {
            data.add(
                    new ItemDataWrapper(
                            pContext,
                            DataItem.TYPE_HISTORY_VERSION,
                            R.drawable.icsvg_public_time,
                            R.string.history_title,
                            false));
        }
        // Print and delete always end the full menu in that order, so delete is the last row and
        // its divider is hidden by the adapter.
        data.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_PRINT,
                        R.drawable.icsvg_public_printer,
                        R.string.menu_print,
                        false));

        data.add(
                new ItemDataWrapper(
                        pContext,
                        DataItem.TYPE_DELETE,
                        R.drawable.icsvg_public_delete,
                        R.string.ToolBar_NoteDetail_Delete,
                        false));
        return data;
    }

    /**
     * ItemDataWrapper
     *
     */
    public class ItemDataWrapper extends ItemData {
        /**
         * As an inner class, each wrapper needs an enclosing WebMoreUtil instance; this context is
         * kept so setText can resolve new resources later.
         */
        private Context mContext;

        /**
         * Same id as the one given to ItemData; getId returns this copy, which the adapter, the
         * click listener and the filters compare against DataItem constants.
         */
        private int mId;

        private int mIcon;

        private int mText;

        /**
         * Read by HnMorePopAdapter to tint a favourite; a change shows only after the adapter
         * rebinds.
         */
        private boolean mIsSelected;

        /**
         * initialize
         * @param context       context
         * @param id            id of the item
         * @param icon          icon of the item
         * @param text          text of the popup window
         * @param isSelected    selected or not
         */
        public ItemDataWrapper(Context context, int id, int icon, int text, boolean isSelected) {
            // The drawable and string are resolved once here from resource ids, so the context
            // must not be null and both ids must exist.
            super(id, context.getDrawable(icon), context.getString(text));
            this.mContext = context;
            this.mId = id;
            this.mIcon = icon;
            this.mText = text;
            this.mIsSelected = isSelected;
        }

        public int getId() {
            return mId;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.mIsSelected = isSelected;
        }

        /**
         * set text of popup list item
         *
         * @param pSrcId         add item string id
         * @param pImageResource image id
         */
        public void setText(int pSrcId, int pImageResource) {
            // Replaces the displayed title and image with new resources; the change becomes
            // visible on the next bind, for example after HnMorePopAdapter.setSelected.
            mTitle = mContext.getString(pSrcId);
            mImage = mContext.getDrawable(pImageResource);
            mText = pSrcId;
        }

    }

    /**
     * DataItem
     *
     */
    public static class DataItem {
        /**
         * TYPE_GALLERY
         */
        public static final int TYPE_GALLERY = 200;

        /**
         * TYPE_PHOTO
         */
        public static final int TYPE_PHOTO = 201;

        /**
         * TYPE_SCAN
         */
        public static final int TYPE_SCAN = 202;

        /**
         * TYPE_CARD
         */
        public static final int TYPE_CARD = 203;

        /**
         * TYPE_TABLE_EXTRACTION
         */
        public static final int TYPE_TABLE_EXTRACTION = 204;

        /**
         * TYPE_INSERT_TABLE
         */
        public static final int TYPE_INSERT_TABLE = 301;

        /**
         * TYPE_INSERT_LINK
         */
        public static final int TYPE_INSERT_LINK = 302;

        /**
         * TYPE_INSERT_ATTACHMENT
         */
        public static final int TYPE_INSERT_ATTACHMENT = 303;

        /**
         * TYPE_ADD_NOTE
         */
        public static final int TYPE_ADD_NOTE = 304;

        /**
         * TYPE_FAVOURITE
         */
        public static final int TYPE_FAVOURITE = 100;

        /**
         * TYPE_ADD_LOCK
         */
        public static final int TYPE_ADD_LOCK = 101;

        /**
         * TYPE_NOTE_BACKGROUND
         */
        public static final int TYPE_NOTE_BACKGROUND = 102;

        /**
         * TYPE_SET_ALERT
         */
        public static final int TYPE_SET_ALERT = 103;

        /**
         * TYPE_ADD_HOME_CARD
         */
        public static final int TYPE_ADD_HOME_CARD = 104;

        /**
         * TYPE_HISTORY_VERSION
         */
        public static final int TYPE_HISTORY_VERSION = 105;

        /**
         * TYPE_PRINT
         */
        public static final int TYPE_PRINT = 106;

        /**
         * TYPE_RESTORE
         */
        public static final int TYPE_RESTORE = 107;

        /**
         * TYPE_HANDWRITING
         */
        public static final int TYPE_HANDWRITING = 300;

        /**
         * TYPE_DELETE
         */
        public static final int TYPE_DELETE = 108;
    }
}
