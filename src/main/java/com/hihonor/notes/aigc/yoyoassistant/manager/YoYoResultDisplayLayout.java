/*
 * Runs the result area of an assistant panel: a web view for generated content, a swipeable
 * history view, and four bottom action bars for abstract, summary, format and stop. showActionBar
 * hides every bar, stores the requested mode, then shows at most one bar and switches between the
 * web container and the history view. Most clicks on bar items go to a ResultCallback set by the
 * host, while stop, format-type and format-more clicks go to an AssistantManager. Type and "more"
 * popups are built on each click through AssistantPopupFactory, and their dismiss listeners clear
 * the selected state of the button that opened them. The stored mode is read later by those
 * handlers to choose between history and live results and to decide how a chosen format style is
 * applied.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.util.InsetUtil;
import com.hihonor.baselib.util.UiUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.yoyoassistant.AssistantListPopupWindow;
import com.hihonor.notes.aigc.yoyoassistant.NoteAssistantScrollView;
import com.hihonor.notes.aigc.yoyoassistant.NoteAssistantWebView;
import com.hihonor.notes.aigc.yoyoassistant.AssistantPopupFactory;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.view.WisdomNoteHistoryViewPager;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class YoYoResultDisplayLayout extends RelativeLayout {
    private View abstractBar;
    private View summaryBar;
    private View formatBar;
    private View stopBar;
    private View webViewPlaceholder;
    /**
     * Injected through setFragment. It must be non-null, along with assistantManager, for modes 5
     * and 6 to build the history pager.
     */
    private EditWebFragment fragment;
    private AssistantManager assistantManager;
    private NoteAssistantWebView webView;
    private NoteAssistantScrollView scrollView;
    private FrameLayout webContainer;
    private LinearLayout historyView;
    private HwViewPager historyPager;
    /**
     * Target of most bar clicks. Each click handler checks it for null. The type menus and
     * showFormatPopup read getPreference from it directly, so it must be set before those menus
     * open.
     */
    private ResultCallback resultCallback;
    /**
     * Last value passed to showActionBar, stored even when cases 5 and 6 return early. The
     * more-menus read 5 and 6 as history, onStyleChosen reads 3, and showFormatPopup reads 4.
     */
    private int mode;
    /**
     * Each popup field is replaced by a new instance every time its menu is opened; only the
     * latest one is kept.
     */
    private HnListPopupWindow abstractTypePopup;
    private HnListPopupWindow summaryTypePopup;
    private View abstractChangeType;
    private View summaryChangeType;
    private View formatChangeType;
    private HnListPopupWindow formatTypePopup;
    /**
     * Created in modes 5 and 6 and kept after switching to other modes, so later more-menus and
     * getCurHistoryPos still read its position.
     */
    private WisdomNoteHistoryViewPager wisdomHistoryPager;
    /**
     * Shared by the abstract, summary and format more-menus; whichever opened last owns this
     * field.
     */
    private HnListPopupWindow morePopup;
    /**
     * Spacing between action items in dp, converted to pixels with UiUtil.dpToPx in
     * layoutActionBarItems.
     */
    private static int itemMargin = 12;

    public YoYoResultDisplayLayout(Context context) {
        super(context);
    }

    public YoYoResultDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoYoResultDisplayLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        abstractBar = findViewById(R.id.action_bar_abstract);
        bindAbstractActions();
        summaryBar = findViewById(R.id.action_bar_summary);
        bindSummaryActions();
        formatBar = findViewById(R.id.action_bar_format);
        bindFormatActions();
        stopBar = findViewById(R.id.action_bar_stop);
        setBottomPadding(abstractBar);
        setBottomPadding(summaryBar);
        setBottomPadding(formatBar);
        setBottomPadding(stopBar);
        bindStopActions();
        webView = findViewById(R.id.aigc_webview);
        scrollView = findViewById(R.id.webview_scroll_container);
        scrollView.setNeedInterceptAtTop(false);
        webContainer = findViewById(R.id.webview_total_container);
        historyView = findViewById(R.id.history_view);
        historyPager = findViewById(R.id.history_viewpager);
        webViewPlaceholder = findViewById(R.id.aigc_webview_container_placeholder);
    }

    /**
     * The change_type view is kept in a field because applyActionBarMode and
     * resetAbstractTypeState change it later. The captured get_more view lets the dismiss listener
     * clear the selected state of that same button.
     */
    private void bindAbstractActions() {
        if (abstractBar == null) {
            return;
        }
        abstractChangeType = abstractBar.findViewById(R.id.change_type);
        bindClick(abstractChangeType, v -> showAbstractTypeMenu(v));
        bindClick(abstractBar.findViewById(R.id.share), v -> onAbstractShareClick(v));
        bindClick(abstractBar.findViewById(R.id.copy), v -> onAbstractCopyClick(v));
        View getMorePopup = abstractBar.findViewById(R.id.get_more);
        bindClick(getMorePopup, v -> showAbstractMorePopup(getMorePopup, v));
        bindClick(abstractBar.findViewById(R.id.insert_to_note), v -> onAbstractInsertClick(v));
    }

    /**
     * Same wiring as the abstract bar, but routed to the summary type menu and the summary
     * more-menu, which treats mode 6 as history.
     */
    private void bindSummaryActions() {
        if (summaryBar == null) {
            return;
        }
        summaryChangeType = summaryBar.findViewById(R.id.change_type);
        bindClick(summaryChangeType, v -> showSummaryTypeMenu(v));
        bindClick(summaryBar.findViewById(R.id.share), v -> onSummaryShareClick(v));
        bindClick(summaryBar.findViewById(R.id.copy), v -> onSummaryCopyClick(v));
        View getMorePopup = summaryBar.findViewById(R.id.get_more);
        bindClick(getMorePopup, v -> showSummaryMorePopup(getMorePopup, v));
        bindClick(summaryBar.findViewById(R.id.insert_to_note), v -> onSummaryInsertClick(v));
    }

    /**
     * The format bar has a replace_note item instead of insert_to_note. Its more-menu goes to
     * assistantManager instead of resultCallback.
     */
    private void bindFormatActions() {
        if (formatBar == null) {
            return;
        }
        formatChangeType = formatBar.findViewById(R.id.change_type);
        bindClick(formatChangeType, v -> showFormatTypeMenu(v));
        bindClick(formatBar.findViewById(R.id.share), v -> onFormatShareClick(v));
        bindClick(formatBar.findViewById(R.id.copy), v -> onFormatCopyClick(v));
        bindClick(formatBar.findViewById(R.id.get_more), v -> showFormatMorePopup(v));
        bindClick(formatBar.findViewById(R.id.replace_note), v -> onReplaceNoteClick(v));
    }

    /**
     * The whole stop bar is the click target; a tap asks assistantManager to stop generation.
     */
    private void bindStopActions() {
        if (stopBar == null) {
            return;
        }
        bindClick(stopBar, v -> onStopClick(v));
    }

    /**
     * Skips null views, so a bar layout that lacks one of the item ids is left unbound instead of
     * failing.
     */
    private void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void onAbstractShareClick(View v) {
        if (resultCallback != null) {
            resultCallback.onShare();
        }
    }

    private void onAbstractCopyClick(View v) {
        if (resultCallback != null) {
            resultCallback.onCopy();
        }
    }

    /**
     * Does nothing if the factory returns null. The button stays selected while the popup is open
     * and is cleared by the dismiss listener. A stored position from getPreference(9) is
     * preselected only if it passes FlagUtils.isValidIndex with bound 2 and the popup is an
     * AssistantListPopupWindow.
     */
    private void showAbstractTypeMenu(View anchor) {
        abstractTypePopup = AssistantPopupFactory.createAbstractTypePopup(anchor, getContext(),
                this::forwardTypeChange);
        if (abstractTypePopup != null) {
            abstractTypePopup.setOnDismissListener(this::resetAbstractTypeState);
            abstractTypePopup.show();
            abstractChangeType.setSelected(true);
            int pos = resultCallback.getPreference(9);
            if (FlagUtils.isValidIndex(pos, 2) && abstractTypePopup instanceof AssistantListPopupWindow) {
                ((AssistantListPopupWindow) abstractTypePopup).setSelectedPosition(pos);
            }
        }
    }

    private void forwardTypeChange(String type) {
        if (resultCallback != null) {
            resultCallback.onTypeSelected(type);
        }
    }

    private void resetAbstractTypeState() {
        abstractChangeType.setSelected(false);
    }

    /**
     * Mode 5 marks the abstract result as a history entry. The pager position is sent when a pager
     * exists, otherwise -1. The key chosen in the menu comes back through notifyHistoryAction.
     */
    private void showAbstractMorePopup(View v, View targetView) {
        targetView.setSelected(true);
        morePopup = AssistantPopupFactory.createMorePopup(getContext());
        if (resultCallback != null && morePopup != null) {
            boolean isHistory = mode == 5;
            int position = wisdomHistoryPager != null ? wisdomHistoryPager.getCurPos() : -1;
            resultCallback.showHistoryMenu(targetView, getContext(), isHistory, position,
                    key -> notifyHistoryAction(isHistory, key), morePopup);
        }
        if (morePopup != null) {
            morePopup.setOnDismissListener(() -> resetViewSelected(v));
        }
    }

    /**
     * Mirrors showAbstractTypeMenu with preference id 11 and bound 5. noOp fills the factory's
     * second callback.
     */
    private void showSummaryTypeMenu(View anchor) {
        summaryTypePopup = AssistantPopupFactory.createSummaryTypePopup(anchor, getContext(),
                this::forwardSummaryType, YoYoResultDisplayLayout::noOp);
        if (summaryTypePopup != null) {
            summaryTypePopup.setOnDismissListener(this::resetSummaryTypeState);
            summaryTypePopup.show();
            summaryChangeType.setSelected(true);
            int pos = resultCallback.getPreference(11);
            if (FlagUtils.isValidIndex(pos, 5) && summaryTypePopup instanceof AssistantListPopupWindow) {
                ((AssistantListPopupWindow) summaryTypePopup).setSelectedPosition(pos);
            }
        }
    }

    /**
     * Empty handler handed to createSummaryTypePopup as its second callback.
     */
    private static void noOp() {
    }

    private void forwardSummaryType(String type) {
        if (resultCallback != null) {
            resultCallback.onTypeSelected(type);
        }
    }

    private void resetSummaryTypeState() {
        summaryChangeType.setSelected(false);
    }

    private void onSummaryShareClick(View v) {
        if (resultCallback != null) {
            resultCallback.onShare();
        }
    }

    private void onSummaryCopyClick(View v) {
        if (resultCallback != null) {
            resultCallback.onCopy();
        }
    }

    /**
     * Same as showAbstractMorePopup, except that mode 6 marks a summary history entry and keys go
     * to notifySummaryHistoryAction.
     */
    private void showSummaryMorePopup(View v, View targetView) {
        targetView.setSelected(true);
        morePopup = AssistantPopupFactory.createMorePopup(getContext());
        if (resultCallback != null && morePopup != null) {
            boolean isHistory = mode == 6;
            int position = wisdomHistoryPager != null ? wisdomHistoryPager.getCurPos() : -1;
            resultCallback.showHistoryMenu(targetView, getContext(), isHistory, position,
                    key -> notifySummaryHistoryAction(isHistory, key), morePopup);
        }
        if (morePopup != null) {
            morePopup.setOnDismissListener(() -> resetSummaryMoreState(v));
        }
    }

    private static void resetSummaryMoreState(View v) {
        v.setSelected(false);
    }

    /**
     * Creates the style popup but does not show it here; showFormatPopup later shows the instance
     * stored in formatTypePopup. assistantManager is told about the click between creating the
     * popup and attaching its dismiss listener.
     */
    private void showFormatTypeMenu(View anchor) {
        anchor.setSelected(true);
        formatTypePopup = AssistantPopupFactory.createFormatStylePopup(anchor, getContext(),
                style -> onStyleChosen(style));
        if (assistantManager != null) {
            assistantManager.onFormatTypeClicked();
        }
        if (formatTypePopup != null) {
            formatTypePopup.setOnDismissListener(() -> resetFormatTypeState(anchor));
        }
    }

    /**
     * Every chosen style is first reported through onStyleSelected. For example, "business" in
     * mode 3 with a web view reloads the page through loadPageWithFlow. "business" in mode 4
     * instead requests the "note-format" type. "note-format-no-summary" is forwarded as its own
     * type, and any other string stops after onStyleSelected.
     */
    private void onStyleChosen(String style) {
        if (resultCallback != null) {
            resultCallback.onStyleSelected(style);
        }
        if (isValidStyle(style) && webView != null) {
            if (mode == 3) {
                webView.loadPageWithFlow(style, true);
            } else {
                resultCallback.onTypeSelected("note-format");
            }
        } else if ("note-format-no-summary".equals(style) && resultCallback != null) {
            resultCallback.onTypeSelected("note-format-no-summary");
        }
    }

    /**
     * Accepts exactly four style names. "note-format-no-summary" is not one of them and is handled
     * by the separate branch in onStyleChosen.
     */
    private boolean isValidStyle(String style) {
        return "default".equals(style)
                || "business".equals(style)
                || "lively".equals(style)
                || "classical".equals(style);
    }

    private static void resetFormatTypeState(View anchor) {
        anchor.setSelected(false);
    }

    private void onFormatShareClick(View v) {
        if (resultCallback != null) {
            resultCallback.onShare();
        }
    }

    private void onFormatCopyClick(View v) {
        if (resultCallback != null) {
            resultCallback.onCopy();
        }
    }

    /**
     * Calls showMoreMenu with both flags false and position -1, so the format menu never refers to
     * a history entry. Chosen keys go to notifyFormatAction.
     */
    private void showFormatMorePopup(View anchor) {
        anchor.setSelected(true);
        morePopup = AssistantPopupFactory.createMorePopup(getContext());
        if (assistantManager != null && morePopup != null) {
            assistantManager.showMoreMenu(anchor, getContext(), false, false, -1,
                    key -> notifyFormatAction(key), morePopup);
        }
        if (morePopup != null) {
            morePopup.setOnDismissListener(() -> resetFormatMoreState(anchor));
        }
    }

    private static void resetFormatMoreState(View anchor) {
        anchor.setSelected(false);
    }

    /**
     * Reports the chosen option with a null messageId.
     */
    private void notifyFormatAction(String key) {
        if (resultCallback != null) {
            resultCallback.onHistoryAction(key, null);
        }
    }

    private void onReplaceNoteClick(View v) {
        if (resultCallback != null) {
            resultCallback.onReplaceNote();
        }
    }

    /**
     * Without a manager the tap is ignored.
     */
    private void onStopClick(View v) {
        if (assistantManager == null) {
            return;
        }
        assistantManager.stopGeneration();
    }

    private void onSummaryInsertClick(View v) {
        if (resultCallback != null) {
            resultCallback.onInsertToNote();
        }
    }

    private void onAbstractInsertClick(View v) {
        if (resultCallback != null) {
            resultCallback.onInsertToNote();
        }
    }

    /**
     * Attaches a messageId only when the menu was opened in history mode and the pager has a
     * current entry. For example, isHistory false gives onHistoryAction(key, null) even if a pager
     * exists.
     */
    private void notifyHistoryAction(boolean isHistory, String key) {
        if (resultCallback != null) {
            EntityChatHistory history = null;
            if (isHistory && wisdomHistoryPager != null) {
                history = wisdomHistoryPager.getCurHistory();
            }
            String messageId = history != null ? history.messageId : null;
            resultCallback.onHistoryAction(key, messageId);
        }
    }

    /**
     * Same lookup as notifyHistoryAction, used by the summary more-menu.
     */
    private void notifySummaryHistoryAction(boolean isHistory, String key) {
        if (resultCallback != null) {
            EntityChatHistory history = null;
            if (isHistory && wisdomHistoryPager != null) {
                history = wisdomHistoryPager.getCurHistory();
            }
            String messageId = history != null ? history.messageId : null;
            resultCallback.onHistoryAction(key, messageId);
        }
    }

    private static void resetViewSelected(View view) {
        view.setSelected(false);
    }

    /**
     * Modes 1 and 2 show the abstract or summary bar with its type button over the web view. Modes
     * 3 and 4 show the format bar with its type button. Modes 5 and 6 show the abstract or summary
     * bar without the type button over a new history pager. Mode 7 shows only the stop bar. Other
     * values leave every bar hidden.
     */
    public void showActionBar(int newMode, List<EntityChatHistory> list, int position) {
        Log.i("YoYoResultDisplayLayout", "showActionBar:" + newMode);
        hideAllActionBars();
        mode = newMode;
        switch (mode) {
            case 1:
                switchHistoryView(false);
                setViewVisibility(abstractBar, View.VISIBLE);
                applyActionBarMode(true, abstractBar);
                break;
            case 2:
                switchHistoryView(false);
                setViewVisibility(summaryBar, View.VISIBLE);
                applyActionBarMode(true, summaryBar);
                break;
            case 3:
            case 4:
                switchHistoryView(false);
                setViewVisibility(formatBar, View.VISIBLE);
                setFormatStyleVisibility(0);
                break;
            case 5:
                // On this return the bars are already hidden and mode already holds 5, so nothing
                // is shown.
                if (fragment == null || assistantManager == null) {
                    return;
                }
                switchHistoryView(true);
                setViewVisibility(abstractBar, View.VISIBLE);
                applyActionBarMode(false, abstractBar);
                // A fresh pager is built from the given list and starting position each time,
                // replacing any earlier one.
                wisdomHistoryPager = new WisdomNoteHistoryViewPager(getContext(), list, fragment,
                        assistantManager);
                wisdomHistoryPager.init(historyView, 3, position, null);
                break;
            case 6:
                if (fragment == null || assistantManager == null) {
                    return;
                }
                switchHistoryView(true);
                setViewVisibility(summaryBar, View.VISIBLE);
                applyActionBarMode(false, summaryBar);
                wisdomHistoryPager = new WisdomNoteHistoryViewPager(getContext(), list, fragment,
                        assistantManager);
                wisdomHistoryPager.init(historyView, 3, position, null);
                break;
            // Leaves the web and history containers as the previous mode set them.
            case 7:
                setViewVisibility(stopBar, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void hideAllActionBars() {
        setViewVisibility(abstractBar, GONE);
        setViewVisibility(summaryBar, GONE);
        setViewVisibility(formatBar, GONE);
        setViewVisibility(stopBar, GONE);
    }

    /**
     * Changes the change-type buttons of both the abstract and summary bars whichever bar is
     * passed. Their visibility must be set before layoutActionBarItems, which reads it to pick one
     * or two rows.
     */
    private void applyActionBarMode(boolean showType, View actionBar) {
        if (showType) {
            setViewVisibility(abstractChangeType, VISIBLE);
            setViewVisibility(summaryChangeType, VISIBLE);
        } else {
            setViewVisibility(abstractChangeType, GONE);
            setViewVisibility(summaryChangeType, GONE);
        }
        layoutActionBarItems(actionBar);
    }

    // Arranges the four action items in two rows when the type button is shown, otherwise in one row.
    private void layoutActionBarItems(View actionBar) {
        if (actionBar == null) {
            return;
        }
        final View mIvChangeType = actionBar.findViewById(R.id.change_type);
        final int layoutMargin = UiUtil.dpToPx(getContext(), itemMargin);
        LinearLayout mLlFirstLayout = actionBar.findViewById(R.id.first_line);
        LinearLayout mLlSecondLayout = actionBar.findViewById(R.id.second_line);
        if (UiUtil.isAnyNull(mIvChangeType, mLlFirstLayout, mLlSecondLayout)) {
            return;
        }
        // Items are collected first row then second row, so indices 0 to 3 keep the same order
        // across repeated calls.
        List<View> nowLayoutItems = new ArrayList<>();
        for (int i = 0; i < mLlFirstLayout.getChildCount(); i++) {
            nowLayoutItems.add(mLlFirstLayout.getChildAt(i));
        }
        for (int i = 0; i < mLlSecondLayout.getChildCount(); i++) {
            nowLayoutItems.add(mLlSecondLayout.getChildAt(i));
        }

        // Any count other than four leaves the bar untouched.
        if (nowLayoutItems.size() != 4) {
            return;
        }
        // Both rows are emptied first, since a view that still has a parent cannot be added to
        // another ViewGroup.
        mLlFirstLayout.removeAllViews();
        mLlSecondLayout.removeAllViews();
        if (mIvChangeType.getVisibility() == View.VISIBLE) {
            mLlFirstLayout.setVisibility(View.VISIBLE);
            mLlSecondLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                View mContainer = nowLayoutItems.get(i);
                if (mContainer == null) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
                // Items 1 and 3 get the start margin, so the second item in each row is spaced
                // from the first. For example, row one holds items 0 and 1 and row two holds items
                // 2 and 3.
                params.setMarginStart(i % 2 == 1 ? layoutMargin : 0);
                params.setMarginEnd(0);
                mContainer.setLayoutParams(params);
            }
            mLlFirstLayout.addView(nowLayoutItems.get(0));
            mLlFirstLayout.addView(nowLayoutItems.get(1));
            mLlSecondLayout.addView(nowLayoutItems.get(2));
            mLlSecondLayout.addView(nowLayoutItems.get(3));
        } else {
            // Single row: items 0, 2 and 3 get the start margin and item 1 gets none. The second
            // row is hidden.
            mLlFirstLayout.setVisibility(View.VISIBLE);
            mLlSecondLayout.setVisibility(View.GONE);
            for (int i = 0; i < 4; i++) {
                View mContainer = nowLayoutItems.get(i);
                if (mContainer != null) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
                    params.setMarginStart(i == 1 ? 0 : layoutMargin);
                    params.setMarginEnd(0);
                    mContainer.setLayoutParams(params);
                }
                mLlFirstLayout.addView(nowLayoutItems.get(i));
            }
        }
    }

    /**
     * Enables or disables the same five items in each of the abstract, summary and format bars.
     * The stop bar is not changed.
     */
    public void setActionBarEnabled(boolean enabled) {
        setItemEnabled(abstractBar.findViewById(R.id.change_type), enabled);
        setItemEnabled(abstractBar.findViewById(R.id.share), enabled);
        setItemEnabled(abstractBar.findViewById(R.id.copy), enabled);
        setItemEnabled(abstractBar.findViewById(R.id.get_more), enabled);
        setItemEnabled(abstractBar.findViewById(R.id.insert_to_note), enabled);
        setItemEnabled(summaryBar.findViewById(R.id.change_type), enabled);
        setItemEnabled(summaryBar.findViewById(R.id.share), enabled);
        setItemEnabled(summaryBar.findViewById(R.id.copy), enabled);
        setItemEnabled(summaryBar.findViewById(R.id.get_more), enabled);
        setItemEnabled(summaryBar.findViewById(R.id.insert_to_note), enabled);
        setItemEnabled(formatBar.findViewById(R.id.change_type), enabled);
        setItemEnabled(formatBar.findViewById(R.id.share), enabled);
        setItemEnabled(formatBar.findViewById(R.id.copy), enabled);
        setItemEnabled(formatBar.findViewById(R.id.get_more), enabled);
        setItemEnabled(formatBar.findViewById(R.id.replace_note), enabled);
    }

    private void setItemEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            // Disabled items are dimmed to 38% opacity.
            view.setAlpha(enabled ? 1.0f : 0.38f);
        }
    }

    private void setViewVisibility(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    /**
     * Calls setLayoutParams only when the height is not already WRAP_CONTENT, avoiding a needless
     * relayout.
     */
    public void resetWebviewHeight() {
        if (webView == null) {
            return;
        }
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(params);
        }
        Log.i("YoYoResultDisplayLayout", "resetWebviewHeight");
    }

    /**
     * Sizes the web view to fill the scroll container minus the placeholder. For example, a scroll
     * view of 1200 px and a placeholder of 200 px give 1000 px. setLayoutParams is skipped when
     * the result is negative.
     */
    public void updateWebviewHeight() {
        if (webView == null || scrollView == null) {
            return;
        }

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (webViewPlaceholder != null) {
            int scrollViewHeight = scrollView.getHeight();
            int webViewPlaceHolderHeight = webViewPlaceholder.getHeight();
            params.height = scrollViewHeight - webViewPlaceHolderHeight;
        } else {
            params.height = scrollView.getHeight();
        }
        Log.i("YoYoResultDisplayLayout", "updateWebviewHeight:" + params.height);
        if (params.height < 0) {
            return;
        }
        webView.setLayoutParams(params);
    }

    /**
     * Sets left, top and right padding to zero and the bottom padding to the activity's bottom
     * inset.
     */
    private void setBottomPadding(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(0, 0, 0, InsetUtil.getBottomInset(UiUtil.getActivity(this)));
    }

    public void setFragment(EditWebFragment fragment) {
        this.fragment = fragment;
    }

    public void setYoYoAssistantManager(AssistantManager yoYoAssistantManager) {
        this.assistantManager = yoYoAssistantManager;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Shows the popup built by the last showFormatTypeMenu and does nothing if none exists. The
     * option is enabled when refresh is not enabled or the mode is 4.
     */
    public void showFormatPopup(boolean refreshEnabled) {
        if (formatTypePopup != null) {
            formatTypePopup.show();
            int pos = resultCallback.getPreference(12);
            if (formatTypePopup instanceof AssistantListPopupWindow) {
                ((AssistantListPopupWindow) formatTypePopup).setOptionEnabled(!refreshEnabled || mode == 4);
            }
            // A stored position is preselected if it is 0, or if pos minus 3 passes
            // FlagUtils.isValidIndex with bound 4. For example, pos 5 is checked as index 2.
            if ((pos == 0 || FlagUtils.isValidIndex(pos - 3, 4)) && formatTypePopup instanceof AssistantListPopupWindow) {
                ((AssistantListPopupWindow) formatTypePopup).setSelectedPosition(pos);
            }
        }
    }

    /**
     * Called with 0, which is View.VISIBLE, so the format type button shows in modes 3 and 4.
     */
    private void setFormatStyleVisibility(int visible) {
        if (formatBar == null) {
            return;
        }
        View changeType = formatBar.findViewById(R.id.change_type);
        setViewVisibility(changeType, visible);
    }

    /**
     * The web container and the history view are never both visible after this call.
     */
    private void switchHistoryView(boolean isHistory) {
        if (isHistory) {
            setViewVisibility(webContainer, GONE);
            setViewVisibility(historyView, VISIBLE);
        } else {
            setViewVisibility(webContainer, VISIBLE);
            setViewVisibility(historyView, GONE);
        }
    }

    /**
     * Returns 0 when no pager exists, while the more-menus send -1 in the same case.
     */
    public int getCurHistoryPos() {
        if (wisdomHistoryPager == null) {
            return 0;
        }
        return wisdomHistoryPager.getCurPos();
    }

    public EditWebFragment getFragment() {
        return fragment;
    }

    /**
     * Host-side handler for result actions; this layout only forwards clicks and never acts on the
     * content itself.
     */
    public interface ResultCallback {
        void onCopy();

        void onShare();

        void onInsertToNote();

        void onHistoryAction(String option, String messageId);

        void onReplaceNote();

        void onStyleSelected(String style);

        void onTypeSelected(String type);

        /**
         * Returns a stored list position for the given id. The type and format menus use it to
         * preselect a row.
         */
        int getPreference(int actionId);

        /**
         * Receives the new morePopup and a consumer that this layout expects to be called with the
         * chosen option key.
         */
        void showHistoryMenu(View anchorView,
                             Context context,
                             boolean isHistory,
                             int position,
                             Consumer<String> callback,
                             HnListPopupWindow morePopup);
    }
}
