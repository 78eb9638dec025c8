/*
 * Shows and runs the floating context menu for a table inside a WebView note editor.
 * popupTableWindow takes a table id, an anchor rectangle and a selection state as JSON, stores
 * them in fields, and after a delay starts a floating ActionMode whose callback builds the menu
 * from that state, places it at the anchor and forwards the chosen action to the bridge. The
 * background-colour item opens a popup of swatches whose order matches TABLE_BG_COLOR_VALUE index
 * for index. Showing and closing the menu are posted to a main-looper Handler; onDestroy drops
 * posts that have not yet run.
 */
package com.hihonor.notes.note.edit.table;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ClipboardUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.RichColorPanelLayout;
import com.hihonor.notes.note.edit.webview.JsTableState;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

public class JsTableHelper {

    private static final String TAG = "JsTableHelper";

    /**
     * Swatch button ids in the colour popup; entry i is paired with TABLE_BG_COLOR_VALUE[i], so
     * both arrays must keep the same length and order.
     */
    private static final int[] FONT_MENU_COLOR_BUTTON_ID = {
            R.id.font_magic_color_0,
            R.id.font_magic_color_1,
            R.id.font_magic_color_2,
            R.id.font_magic_color_3,
            R.id.font_magic_color_4,
            R.id.font_magic_color_5,
            R.id.font_magic_color_6
    };

    /**
     * Colour strings sent to the page; entry 0 is also what findIndexByColor falls back to.
     */
    private static final String[] TABLE_BG_COLOR_VALUE = {
            "transparent",
            "#FA2A2D61",
            "#FFBF0061",
            "#47CC4761",
            "#00AAEE61",
            "#3F56EA61",
            "#8A2BE261"
    };

    private final Context mContext;
    private final JsWebBridge mWebBridge;
    private final WebView mWebView;
    private final Handler mMainHandler;

    /**
     * State from the latest popupTableWindow call, replaced on each call and read later by the
     * menu callback and the colour popup.
     */
    private JsPoint mJsPoint;
    private String tableId;
    private JsTableState mJsTableState;
    /**
     * Working copy of the swatch ids, used both for lookup by clicked id and for marking the
     * selected swatch.
     */
    private final int[] mTextStyleBtIds = FONT_MENU_COLOR_BUTTON_ID.clone();

    private ActionMode mTableSelectActionMode;
    private ActionMode.Callback2 mTableSelectCallback = new ActionMode.Callback2() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            // Returns without finishing the mode, so the menu stays open when there is no bridge.
            if (mWebBridge == null || mode == null) {
                return true;
            }
            if (mJsTableState == null) {
                mode.finish();
                return true;
            }
            int[] startSelect = mJsTableState.getSelectionStart();
            int[] endSelect = mJsTableState.getSelectionEnd();
            // Row actions need at least one index in both selection arrays, column actions at
            // least two, since element 0 is read as the row and element 1 as the column.
            boolean isRowGTOne = endSelect != null && startSelect != null
                    && endSelect.length > 0 && startSelect.length > 0;
            boolean isColGTOne = endSelect != null && startSelect != null
                    && endSelect.length > 1 && startSelect.length > 1;
            switch (itemId) {
                case R.id.copy:
                    mWebBridge.copyOnTable(tableId);
                    // The numeric codes passed to the reporter identify the menu item; report
                    // calls run even when a guard skipped the table operation.
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            2, tableId);
                    break;
                case R.id.add_row:
                    if (isRowGTOne) {
                        // Rows go after the last selected row, as many as are selected: a
                        // selection over rows 2 to 4 inserts 3 rows at index 5.
                        mWebBridge.insertRow(tableId, endSelect[0] + 1,
                                endSelect[0] - startSelect[0] + 1);
                        // The soft keyboard is hidden only when the operation was actually sent.
                        KeyBoardUtils.hideSoftInput(mWebView);
                    }
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            6, tableId);
                    break;
                case R.id.add_col:
                    if (isColGTOne) {
                        // Same rule for columns: columns 1 to 2 selected inserts 2 columns at
                        // index 3.
                        mWebBridge.insertColumn(tableId, endSelect[1] + 1,
                                endSelect[1] - startSelect[1] + 1);
                        KeyBoardUtils.hideSoftInput(mWebView);
                    }
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            4, tableId);
                    break;
                case R.id.paste:
                    // The clipboard is read at click time, and its HTML flag tells the page how to
                    // treat the text.
                    ClipboardUtils2.ClipboardData clipboardData = ClipboardUtils2.getClipboardContent(mContext);
                    NotePadLog.d(TAG, "pasteOnTable");
                    mWebBridge.pasteOnTable(tableId, clipboardData.getText(),
                            clipboardData.isHtml());
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            3, tableId);
                    break;
                case R.id.clear_cell:
                    mWebBridge.clearTableCells(tableId);
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            8, tableId);
                    break;
                case R.id.merge_cell:
                    mWebBridge.mergeTableCells(tableId);
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            9, tableId);
                    break;
                case R.id.delete_col:
                    if (isColGTOne) {
                        // The first and last selected column indexes are passed as the range to
                        // remove.
                        mWebBridge.removeColumn(tableId, startSelect[1],
                                endSelect[1]);
                        KeyBoardUtils.hideSoftInput(mWebView);
                    }
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            5, tableId);
                    break;
                case R.id.delete_row:
                    if (isRowGTOne) {
                        mWebBridge.removeRow(tableId, startSelect[0],
                                endSelect[0]);
                        KeyBoardUtils.hideSoftInput(mWebView);
                    }
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            7, tableId);
                    break;
                case R.id.unmerge_cell:
                    mWebBridge.unMergeTableCells(tableId);
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            10, tableId);
                    break;
                case R.id.bg_color:
                    // The popup stays open on its own, while the mode.finish call below still
                    // closes the menu.
                    showTableBgColorDialog(tableId);
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            11, tableId);
                    break;
                case R.id.select_all:
                    mWebBridge.tableSelectAll(tableId);
                    NotePadReporter.reportTableOptionItemClick(mContext,
                            1, tableId);
                    break;
                default:
                    break;
            }
            // Reached by every item, including unknown ids, so any click ends the mode.
            mode.finish();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Kept so that closeTableWindow can finish this mode later.
            mTableSelectActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            // Clearing before inflating gives each prepare pass the full menu, so items would not
            // pile up on repeated calls; the checks below then remove entries.
            menu.clear();
            menuInflater.inflate(R.menu.table_select_menu, menu);
            // With no parsed state the full menu is shown unchanged.
            if (mJsTableState == null) {
                return true;
            }
            if (!mJsTableState.isTextInSelection()) {
                // 表格中没有文本可以清除，清除单元格选项不显示
                menu.removeItem(R.id.clear_cell);
            }
            int[] size = mJsTableState.getSize();
            // A missing or short size array counts as 0, so neither limit removes anything.
            int rows = (size != null && size.length > 0) ? size[0] : 0;
            int cols = (size != null && size.length > 1) ? size[1] : 0;
            if (rows >= 100) {
                // 表格行数达到100限制，新增行选项不显示
                menu.removeItem(R.id.add_row);
            }
            if (cols >= 20) {
                // 表格列数达到20限制，新增列选项不显示
                menu.removeItem(R.id.add_col);
            }

            // The paste item's visibility is worked out from the clipboard as it is when the menu
            // is prepared.
            ClipboardUtils2.ClipboardData clipboardData = ClipboardUtils2.getClipboardContent(mContext);
            if (clipboardData.isTextEmpty()) {
                // 粘贴板中没有可粘贴的内容，粘贴选项不显示
                menu.removeItem(R.id.paste);
            }
            if (!mJsTableState.isCanMerge()) {
                // 选区不可合并，合并单元格选项不显示
                menu.removeItem(R.id.merge_cell);
            }
            if (!mJsTableState.isMergedCellInSelection()) {
                // 选区不存在合并单元格，拆分单元格不显示
                menu.removeItem(R.id.unmerge_cell);
            }

            // The early return skips the part, column and row rules, so add_row and add_col remain
            // unless the size limits already removed them.
            if (mJsTableState.isWholeSelected()) {
                // 全部选中，全选和删除选项不显示
                menu.removeItem(R.id.select_all);
                menu.removeItem(R.id.delete_col);
                menu.removeItem(R.id.delete_row);
                return true;
            }
            // Only the first true test applies, checked in the order part, columns, rows; if none
            // is true all row and column items stay.
            if (mJsTableState.isPartSelected()) {
                // 部分选中，列操作和行操作不显示
                menu.removeItem(R.id.add_col);
                menu.removeItem(R.id.delete_col);
                menu.removeItem(R.id.add_row);
                menu.removeItem(R.id.delete_row);
            } else if (mJsTableState.isColumnsSelected()) {
                // 列选中，行操作不显示
                menu.removeItem(R.id.add_row);
                menu.removeItem(R.id.delete_row);
            } else if (mJsTableState.isRowsSelected()) {
                // 行选中，列操作不显示
                menu.removeItem(R.id.add_col);
                menu.removeItem(R.id.delete_col);
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // Without an anchor or context the framework's default content rect is used.
            if (mJsPoint == null || mContext == null) {
                super.onGetContentRect(mode, view, outRect);
            } else {
                // 菜单显示位置
                outRect.left = mJsPoint.getLeft(mContext);
                // The anchor's top and bottom are pushed outward by dpToPx of 24 on each side,
                // widening the rect the floating menu is placed around.
                outRect.top = mJsPoint.getTop(mContext) - CommonUtils2.dpToPx(mContext, 24.0f);
                outRect.right = mJsPoint.getRight(mContext);
                outRect.bottom = mJsPoint.getBottom(mContext) + CommonUtils2.dpToPx(mContext, 24.0f);
            }
        }
    };

    public JsTableHelper(Context context, JsWebBridge jsWebBridge) {
        mContext = context;
        mWebBridge = jsWebBridge;
        // mWebView is null when no bridge is given; methods that use it check for null first.
        mWebView = jsWebBridge == null ? null : jsWebBridge.getWebView();
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Linear scan where the last match wins; no match or a null input gives 0. For example
     * "#47CC4761" gives 3.
     */
    private int findIndexByColor(String src) {
        int temp = 0;
        for (int i = 0, length = TABLE_BG_COLOR_VALUE.length; i < length; i++) {
            if (TextUtils.equals(TABLE_BG_COLOR_VALUE[i], src)) {
                temp = i;
            }
        }
        return temp;
    }

    /**
     * Same scan over swatch ids; an unknown id also maps to 0, so it would apply the first colour.
     */
    private int findIndexByViewId(int viewId) {
        int temp = 0;
        for (int i = 0, length = mTextStyleBtIds.length; i < length; i++) {
            if (mTextStyleBtIds[i] == viewId) {
                temp = i;
            }
        }
        return temp;
    }

    /**
     * 打开表格背景操作框
     *
     * @param tableId tableId
     */
    private void showTableBgColorDialog(String tableId) {
        initBgColorPopWindow(tableId);
    }

    /**
     * Initialize the background popup window
     */
    private void initBgColorPopWindow(String tableId) {
        // Returns without showing anything when the context, WebView or table state is missing.
        if (mContext == null || mWebView == null || mJsTableState == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View tableBgColorLayout = inflater.inflate(R.layout.layout_table_bg_color, null, false);
        RichColorPanelLayout richColorPanel = tableBgColorLayout.findViewById(R.id.rich_color_panel);
        // Panel weight and popup width both follow isBigFontMode: 300 dp wide in that mode, 384 dp
        // otherwise.
        richColorPanel.initWeight(isBigFontMode());
        final HwPopupWindow colorBgPopWindow = new HwPopupWindow(tableBgColorLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (isBigFontMode()) {
            colorBgPopWindow.setWidth(CommonUtils2.dpToPx(mContext, 300f));
        } else {
            colorBgPopWindow.setWidth(CommonUtils2.dpToPx(mContext, 384.0f));
        }
        colorBgPopWindow.setOutsideTouchable(true);
        //默认选中原表格颜色
        String[] tableBgColor = mJsTableState.getCellsBgColor();
        // A swatch is preselected only when the selection reports exactly one background colour;
        // mixed or absent colours leave none marked, and an unlisted colour marks swatch 0.
        if (tableBgColor != null && tableBgColor.length == 1) {
            updateTextBgColorSelectedItem(findIndexByColor(tableBgColor[0]), tableBgColorLayout);
        }
        // Each click maps the button id to an index, marks that swatch, sends the matching colour
        // for this table and closes the popup.
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                int index = findIndexByViewId(viewId);
                updateTextBgColorSelectedItem(index, tableBgColorLayout);
                if (mWebBridge != null) {
                    mWebBridge.setTableBgColor(tableId, TABLE_BG_COLOR_VALUE[index]);
                }
                colorBgPopWindow.dismiss();
            }
        };
        // The layout must contain a view for every id, or setOnClickListener is called on null.
        for (int itemId : mTextStyleBtIds) {
            View view = tableBgColorLayout.findViewById(itemId);
            view.setOnClickListener(btnClick);
        }

        // 96 dp is the room needed below the anchor and to the right of it before the popup is
        // moved.
        int movePadding = CommonUtils2.dpToPx(mContext, 96f);
        Rect rect = new Rect();
        mWebView.getGlobalVisibleRect(rect);
        int left = mJsPoint == null ? 0 : mJsPoint.getLeft(mContext);
        // Anchor values are relative to the WebView, so the WebView's top on screen is added. With
        // rect.top 200, rect.bottom 1800 and padding 288 px, an anchor bottom of 1000 gives 1200,
        // which fits below; an anchor bottom of 1600 gives 1800+288 ≥ 1800, so top becomes anchor
        // top + 200 − 288.
        int top = rect.top + (mJsPoint == null ? 0 : mJsPoint.getBottom(mContext));
        if (top + movePadding >= rect.bottom) {
            // 下方空间不足时显示在表格上方
            top = (mJsPoint == null ? 0 : mJsPoint.getTop(mContext)) + rect.top - movePadding;
        }
        // The left edge is not offset by rect.left; when too close to the right edge the popup
        // snaps to x = 0.
        if (left + movePadding >= rect.right) {
            left = 0;
        }
        colorBgPopWindow.showAtLocation(mWebView, Gravity.TOP | Gravity.START, left, top);
    }

    /**
     * 多窗口或平板下，窄屏或折叠状态时使用大字体布局
     */
    private boolean isBigFontMode() {
        // True only when (large screen or multi-window) and (narrow screen or fold state active);
        // a non-Activity context never counts as multi-window.
        boolean isMultiWindow = false;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            isMultiWindow = activity.isInMultiWindowMode();
        }
        return (CommonUtils2.isLargeScreen(mContext) || isMultiWindow)
                && (CommonUtils2.isNarrowScreen(mContext) || CommonUtils2.isFoldStateActive());
    }

    private void updateTextBgColorSelectedItem(int index, View layoutView) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= mTextStyleBtIds.length) {
            return;
        }
        // Clears the selected state on swatches that come before index, stopping at index, then
        // marks the swatch at index.
        for (int i = 0, length = mTextStyleBtIds.length; i < length; i++) {
            if (i == index) {
                break;
            }
            layoutView.findViewById(mTextStyleBtIds[i]).setSelected(false);
        }
        layoutView.findViewById(mTextStyleBtIds[index]).setSelected(true);
    }

    public void closeTableWindow() {
        NotePadLog.d(TAG, "closeTableWindow");
        // Posted to the main thread; does nothing if no mode has been created yet, and the field
        // still holds the finished mode afterwards.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTableSelectActionMode != null) {
                    mTableSelectActionMode.finish();
                }
            }
        });
    }

    /**
     * 移除主线程中未执行的回调
     */
    public void onDestroy() {
        if (mMainHandler != null) {
            // Null token removes every pending runnable, including a startActionMode still waiting
            // out its 200 ms delay.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void popupTableWindow(String tableId, String pointJson, String itemJson, String finalHtml) {
        NotePadLog.d(TAG, "popup tableId === " + tableId + " itemJson === " + itemJson +
                " pointJson === " + pointJson);
        this.tableId = tableId;
        // Both JSON strings are parsed again on each call, replacing the previous anchor and state
        // before the menu is prepared.
        mJsPoint = JsonUtils2.fromJson2(pointJson, JsPoint.class);
        mJsTableState = JsonUtils2.fromJson2(itemJson, JsTableState.class);
        NotePadReporter.reportTableToolbarClick(mContext, 0, this.tableId);
        // The mode starts 200 ms later on the main thread; the callback reads the fields when it
        // runs, so a newer popup call inside that window supplies the state used.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.startActionMode(mTableSelectCallback, ActionMode.TYPE_FLOATING);
            }
        }, 200L);
    }

    /**
     * Anchor edges deserialised from pointJson; each getter passes its value through dpToPx and
     * returns 0 for a null context.
     */
    private static class JsPoint {
        private float top;
        private float left;
        private float right;
        private float bottom;

        public int getBottom(Context context) {
            if (context == null) {
                return 0;
            }
            return CommonUtils2.dpToPx(context, bottom);
        }

        public int getLeft(Context context) {
            if (context == null) {
                return 0;
            }
            return CommonUtils2.dpToPx(context, left);
        }

        public int getRight(Context context) {
            if (context == null) {
                return 0;
            }
            return CommonUtils2.dpToPx(context, right);
        }

        public int getTop(Context context) {
            if (context == null) {
                return 0;
            }
            return CommonUtils2.dpToPx(context, top);
        }
    }
}
