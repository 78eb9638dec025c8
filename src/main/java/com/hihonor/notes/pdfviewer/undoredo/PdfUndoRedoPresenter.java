/*
 * Binds the PDF editor's top toolbar views out of a root view and forwards their clicks to a
 * PdfToolBarListener. The constructor must run bindViews before initViews, because listener wiring
 * and the save-button enable use the fields bindViews fills. Other setters then change enabled
 * state, alpha, visibility and title focus. The fullScreen flag set by setShareHidden is read
 * later by setEditAndShareVisibility, and menu padding is recomputed from the edit button's
 * visibility. The class also acts as the title layout's TopBarShowingListener, so that layout can
 * show or hide the whole bar.
 */
package com.hihonor.notes.pdfviewer.undoredo;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;

import logging2.NotePadLog;

import java.util.List;

import pdfcallback.PdfToolBarListener;

/**
 * 顶部工具栏控制器。
 *
 * <p>该类管理PDF编辑页面顶部工具栏的UI控件和交互，
 * 包括标题、撤销/重做按钮、保存按钮、分享按钮、更多按钮等。</p>
 *
 * <p>主要功能：</p>
 * <ul>
 *   <li>管理标题EditText的显示和编辑</li>
 *   <li>控制按钮的启用/禁用状态</li>
 *   <li>管理保存、分享等功能按钮</li>
 *   <li>控制不同模式下的视图可见性</li>
 *   <li>处理标题编辑相关的交互</li>
 *   <li>支持展开/全屏切换</li>
 * </ul>
 */
public class PdfUndoRedoPresenter implements PenkitNoteTitleLayout.TopBarShowingListener {
    private static final String TAG = "PdfUndoRedoPresenter";

    private final Activity activity;
    private final View rootView;

    // ==================== 顶部工具栏控件 ====================
    private RelativeLayout topToolRoot;           // 顶部工具栏根布局
    /**
     * The same view both displays the title and becomes its editor; tapping it can switch the page
     * into edit mode through onTitleClick.
     */
    private AudioAdjustSizeEditText titleEditText;    // 标题EditText（用于编辑和显示标题）
    /**
     * Three-character suffix used by setTitleText when it shortens a title that runs past two
     * lines.
     */
    private String ellipsis = "...";
    private ImageView editButton;                 // 编辑按钮
    private ImageView saveButton;                 // 保存按钮
    private ImageView shareButton;                // 分享按钮
    private ImageView moreButton;                 // 更多按钮

    // 撤销/重做按钮
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView backButton;

    // 展开控件
    private LinearLayout customRateLayout;
    private RelativeLayout customMenuLayout;
    private ImageView rateImageView;
    private FrameLayout viewerContent;
    /**
     * While this is null, every click handler and performEditClick does nothing.
     */
    PdfToolBarListener toolBarListener; // 工具栏点击监听器
    /**
     * Written only by setShareHidden; when true, setEditAndShareVisibility keeps the share button
     * GONE whatever visibility is requested.
     */
    private boolean fullScreen = false;

    /**
     * Only stored and handed back by getNoteEngine; nothing else in this class reads it.
     */
    IHnNoteEngine noteEngine;

    public void setHnNoteEngine(IHnNoteEngine hnNoteEngine) {
        noteEngine = hnNoteEngine;
    }

    /**
     * Hands the bound title field, top bar root and viewer content to the layout, so call it after
     * construction, once bindViews has filled them.
     */
    public void setTitleViewTextChangeListener(
            PenkitNoteTitleLayout recoverTitleLayout) {
        recoverTitleLayout.setTitleEditText(titleEditText, topToolRoot, viewerContent);
    }

    public void setToolBarListener(PdfToolBarListener listener) {
        toolBarListener = listener;
    }


    /**
     * Registers this presenter so the title layout can drive top bar visibility through
     * setTopBarshowing.
     */
    public void setTopBarListener(PenkitNoteTitleLayout titleLayout) {
        titleLayout.setTopBarShowingListener(this);
    }

    /**
     * Showing also forces alpha to 1, so the bar is fully opaque whatever alpha it had before;
     * hiding uses GONE, so the bar gives up its layout space.
     */
    @Override
    public void setTopBarshowing(Boolean show) {
        if (topToolRoot == null) {
            NotePadLog.error(TAG, "mTopToolRoot null return");
            return;
        }
        if (show) {
            topToolRoot.setVisibility(View.VISIBLE);
            topToolRoot.setAlpha(1f);
        } else {
            topToolRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Reports GONE when the root was never bound, so callers treat a missing bar as hidden.
     */
    public int getTopToolVisibility() {
        return topToolRoot != null ? topToolRoot.getVisibility() : View.GONE;
    }

    /**
     * 构造函数，创建顶部工具栏控制器实例。
     *
     * @param rootView 工具栏根视图，包含所有控件的父布局
     * @param activity 所属Activity
     */
    public PdfUndoRedoPresenter(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;

        // Order matters: initViews attaches listeners to, and enables, the views that bindViews
        // has just looked up.
        bindViews();
        initViews();
    }

    // 查找并初始化工具栏视图
    public void bindViews() {
        // With no root view every view field stays null.
        if (rootView == null) return;

        titleEditText = rootView.findViewById(com.airbnb.lottie.R.id.title);
        saveButton = rootView.findViewById(R.id.toolbar_save_p);
        editButton = rootView.findViewById(R.id.toolbar_edit);
        shareButton = rootView.findViewById(R.id.toolbar_share);
        moreButton = rootView.findViewById(R.id.toolbar_more);
        // Runs straight after the lookup and reads the button's layout params, so the layout must
        // contain toolbar_more.
        applyIconMargin(moreButton);
        customMenuLayout = rootView.findViewById(R.id.toolbar_custom_menu);
        undoButton = rootView.findViewById(R.id.toolbar_undo);
        redoButton = rootView.findViewById(R.id.toolbar_redo);
        backButton = rootView.findViewById(R.id.toolbar_back);
        customRateLayout = rootView.findViewById(R.id.toolbar_custom_rate_lock);
        rateImageView = rootView.findViewById(R.id.toolbar_custom_imgv_rate);
        topToolRoot = rootView.findViewById(R.id.top_tool_root);
        viewerContent = rootView.findViewById(R.id.viewer_content);
        // Audio size adjustment lets the title text size vary between 14 dp and 18 dp.
        CommonUtils2.initEditText(titleEditText);
        titleEditText.setIsSizeAudioAdjust(true);
        titleEditText.setMaxTextSizeDp(18);
        titleEditText.setMinTextSizeDp(14);
        // 撤销、重做、保存按钮初始为禁用且隐藏
        undoButton.setEnabled(false);
        undoButton.setVisibility(View.GONE);
        redoButton.setEnabled(false);
        redoButton.setVisibility(View.GONE);
        saveButton.setEnabled(false);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Sets 8 dp side margins in pixels, rounding by adding 0.5 before the int cast. At density
     * 2.75, 22 + 0.5 gives 22 px; at density 3, 24.5 gives 24 px. Layout params that are not
     * margin params are left alone.
     */
    private void applyIconMargin(ImageView moreButton) {
        ViewGroup.LayoutParams layoutParams = moreButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
            margin.leftMargin = margin.rightMargin = (int) (8 * moreButton.getContext().getResources()
                    .getDisplayMetrics().density + 0.5f);
            moreButton.setLayoutParams(margin);
        }
    }

    public void initViews() {
        bindClickListeners();
        updateMenuPadding();
        saveButton.setEnabled(true);
    }

    /**
     * Gives the custom menu an end padding taken from a theme dimension. The padding drops to zero
     * only in NoteEditorActivity on a narrow screen while the edit button is visible. Relative
     * padding puts the gap on the end side in both LTR and RTL layouts.
     */
    public void updateMenuPadding() {
        if (activity == null || customMenuLayout == null || activity == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.resourceId then names the dimension resource read on
        // the next line.
        activity.getTheme().resolveAttribute(33620169, typedValue, true);
        int closeIconRight = activity.getResources().
                getDimensionPixelSize(typedValue.resourceId);
        if (activity instanceof NoteEditorActivity && CommonUtils2.isNarrowScreen(activity) &&
                editButton != null && editButton.getVisibility() == View.VISIBLE) {
            customMenuLayout.setPaddingRelative(0, 0, 0, 0);
        } else {
            customMenuLayout.setPaddingRelative(0, 0, closeIconRight, 0);
        }

    }

    private void onUndoClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onUndo();
        }
    }

    private void onRedoClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onRedo();
        }
    }

    private void onBackClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onBack();
        }
    }

    private void onSaveClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onSave();
        }
    }

    private void onEditClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onEdit();
        }
    }

    /**
     * Acts only on the first tap: it needs an unfocused title and a visible edit button. It tells
     * the listener onTitleClick and then onEdit, in that order, and then focuses the field and
     * opens the keyboard. Taps made while the title already has focus notify nobody.
     */
    private void onTitleClick(View v) {
        // 标题未获焦点且编辑按钮可见时，通知监听器并让标题获取焦点
        if (!titleEditText.hasFocus()
                && editButton.getVisibility() == View.VISIBLE) {
            if (toolBarListener != null) {
                toolBarListener.onTitleClick();
                toolBarListener.onEdit();
            }
            titleEditText.requestFocus();
            NotesUtils.showSoftInput(titleEditText);
        }
    }

    private void onShareClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onShare();
        }
    }

    private void onMoreClick(View v) {
        if (toolBarListener != null) {
            toolBarListener.onMore();
        }
    }


    /**
     * 绑定所有按钮的点击监听器。
     */
    public void bindClickListeners() {
        // Each view is checked on its own, so a view missing from the layout simply gets no
        // listener.
        if (undoButton != null) {
            undoButton.setOnClickListener(v -> onUndoClick(v));
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(v -> onRedoClick(v));
        }
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClick(v));
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> onSaveClick(v));
        }
        if (editButton != null) {
            editButton.setOnClickListener(v -> onEditClick(v));
        }
        if (titleEditText != null) {
            titleEditText.setOnClickListener(v -> onTitleClick(v));
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(v -> onShareClick(v));
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(v -> onMoreClick(v));
        }
    }

    /**
     * 设置编辑按钮的启用状态。
     *
     * @param enabled true表示启用，false表示禁用
     */
    public void setEditEnabled(boolean enabled) {
        // A disabled button is dimmed to 0.38 alpha; enabling it restores full opacity.
        if (editButton != null) {
            editButton.setEnabled(enabled);
            editButton.setAlpha(enabled ? 1.0f : 0.38f);
        }
    }

    /**
     * 更新全屏展开/收起按钮的图标和描述。
     *
     * @param context        上下文，用于获取字符串资源
     * @param fullScreenFlag 是否为全屏模式
     */
    public void updateFullScreenIcon(Context context, boolean fullScreenFlag) {
        // Needs the rate layout, its image and a context; otherwise it does nothing. A true flag
        // shows ic_de_extend with the exit-full-screen description, and false shows ic_extend with
        // the enter description.
        if (customRateLayout != null && rateImageView != null && context != null) {
            rateImageView.setImageResource(
                    fullScreenFlag ? R.drawable.ic_de_extend : R.drawable.ic_extend);
            rateImageView.setContentDescription(
                    context.getResources().getString(
                            fullScreenFlag ? R.string.note_exit_full_screen :
                                    R.string.note_enter_full_screen));
        }
    }

    /**
     * 设置是否始终隐藏分享按钮。
     *
     * @param enabled true表示隐藏分享按钮
     */
    public void setShareHidden(boolean enabled) {
        // Only stores the flag; the share button changes at the next setEditAndShareVisibility
        // call, not now.
        this.fullScreen = enabled;
    }

    /**
     * 设置更多按钮的启用状态。
     *
     * @param enabled true表示启用，false表示禁用
     */
    public void setMoreEnabled(boolean enabled) {
        if (moreButton != null) {
            moreButton.setEnabled(enabled);
            moreButton.setAlpha(enabled ? 1.0f : 0.38f);
        }
    }

    /**
     * 设置标题文本。
     *
     * <p>当标题超过2行时，自动裁剪并添加省略号。</p>
     *
     * @param title 要设置的标题文本
     */
    public void setTitleText(String title) {
        // Null or empty becomes "", and anything else is trimmed before it is shown.
        title = TextUtils.isEmpty(title) ? "" : title.trim();
        titleEditText.setText(title);
        // Posted so the line check runs after the new text is set; measure(0, 0) passes
        // UNSPECIFIED specs before the line count is read.
        titleEditText.post(new Runnable() {
            @Override
            public void run() {
                titleEditText.measure(0, 0);
                if (titleEditText.getLineCount() > 2) {
                    String text = titleEditText.getText().toString();
                    if (text.length() > ellipsis.length()) {
                        // Cuts one character more than the ellipsis length and then appends the
                        // ellipsis. For a 10-character title: substring(0, 10 - 1 - 3) keeps 6
                        // characters, and the result has 9. The length check keeps the end index
                        // at zero or above. The result is not measured again.
                        text = text.substring(0, text.length() - 1 - ellipsis.length()) + ellipsis;
                        titleEditText.setText(text);
                    }
                }

            }
        });
    }

    /**
     * 设置标题和返回按钮的启用状态。
     *
     * @param enabled true表示启用，false表示禁用
     */
    public void setTitleAndBackEnabled(boolean enabled) {
        // Passing true for the keyboard flag means disabling also clears focus and hides the soft
        // keyboard.
        setTitleFocusable(enabled, true);
        if (titleEditText != null) {
            titleEditText.setAlpha(enabled ? 1.0f : 0.38f);
        }

        if (backButton != null) {
            backButton.setEnabled(enabled);
            backButton.setAlpha(enabled ? 1.0f : 0.38f);
        }
    }

    /**
     * 设置标题EditText的焦点状态。
     *
     * @param focusable 是否可获取焦点
     * @param needHideKeyboard 是否需要处理键盘
     */
    public void setTitleFocusable(boolean focusable, boolean needHideKeyboard) {
        // 标题为空时记录日志并返回
        if (titleEditText == null) {
            NotePadLog.info(TAG, " mTitleEditText is null");
            return;
        }
        // Making the field focusable sets both plain and touch-mode focusability; the keyboard
        // flag is ignored on this branch.
        if (focusable) {
            titleEditText.setFocusable(true);
            titleEditText.setFocusableInTouchMode(true);
        } else {
            // Focus is cleared before focusability is removed, and the keyboard is hidden only
            // when the caller asks for it.
            titleEditText.clearFocus();
            titleEditText.setFocusable(false);
            if (needHideKeyboard) {
                KeyBoardUtils.hideSoftInput(activity);
            }
        }
    }


    /**
     * 高亮显示搜索关键词。
     *
     * <p>在标题EditText中高亮显示ASR内容搜索的关键词。</p>
     *
     * @param searchTextArray 要高亮的关键词列表
     */
    public void highlightAsrSearch(List<String> searchTextArray) {
        // A null or empty list resets the title to its plain string, dropping earlier highlight
        // spans. With a list but no activity, the text is left as it is. Each term adds spans to
        // the same SpannableString, so every match of every term stays highlighted.
        if (titleEditText != null) {
            String searchedText = titleEditText.getText().toString();
            if (searchTextArray == null || searchTextArray.size() == 0) {
                titleEditText.setText(searchedText);
                return;
            }
            if (activity != null) {
                int highLightColor = activity.getColor(R.color.magic_text_highlight_notepad);
                NotePadLog.info(TAG, "setAsrContentSearchLight");
                SpannableString spannableString = new SpannableString(searchedText);
                for (String searchName : searchTextArray) {
                    NotesUtils.highlightAllOccurrences(spannableString, searchedText, searchName,
                            highLightColor, true);
                }
                titleEditText.setText(spannableString);
            }
        }
    }


    /**
     * Showing the layout makes the title focusable, and isFromHeru is then passed on but has no
     * effect there. Hiding it clears title focus and hides the keyboard only when isFromHeru is
     * true. This method reads titleEditText without a null check.
     */
    public void setTitleLayoutVisibility(PenkitNoteTitleLayout penkitLayout, int visibility, boolean isFromHeru) {
        penkitLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setTitleFocusable(true, isFromHeru);
        } else {
            titleEditText.clearFocus();
            if (isFromHeru) {
                KeyBoardUtils.hideSoftInput(activity);
            }
        }
    }

    /**
     * 设置编辑和分享按钮的可见性。
     *
     * <p>在笔记本模式下，编辑按钮始终隐藏。</p>
     *
     * @param visibility 可见性
     */
    public void setEditAndShareVisibility(int visibility) {
        // 在笔记本模式下，无论传入什么可见性，编辑按钮都隐藏
        if (editButton != null) {
            // The edit button becomes visible only when VISIBLE is requested outside single-pane
            // NotePadActivity; any other request hides it with GONE, even INVISIBLE.
            if (visibility == View.VISIBLE) {
                if (isNotePadMode()){
                editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            } else {
                editButton.setVisibility(View.GONE);
            }
        }
        // Share follows the requested visibility unless setShareHidden(true) was called earlier.
        if (shareButton != null) {
            if (fullScreen) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(visibility);
            }
        }
        // Runs last because the padding choice depends on the edit button visibility set just
        // above.
        updateMenuPadding();
    }

    /**
     * 判断当前是否在笔记本模式下。
     *
     * @return true表示在笔记本模式下，false表示不是
     */
    private boolean isNotePadMode() {
        // Notepad mode means a NotePadActivity showing a single pane.
        return activity != null
                && activity instanceof NotePadActivity
                && CommonUtils2.getPaneCount(activity) == 1;
    }

    /**
     * 设置更多按钮的可见性。
     *
     * @param visibility 可见性：
     *                   <ul>
     *                     <li>{@link View#VISIBLE} - 显示</li>
     *                     <li>{@link View#INVISIBLE} - 隐藏（保留空间）</li>
     *                     <li>{@link View#GONE} - 隐藏（不保留空间）</li>
     *                   </ul>
     */
    public void setMoreVisibility(int visibility) {
        if (moreButton != null) {
            moreButton.setVisibility(visibility);
        }
    }

    /**
     * 设置保存、重做和撤销按钮的可见性。
     *
     * @param isPptMode 为true时隐藏这些按钮
     */
    public void setUndoRedoSaveVisibility(boolean isPptMode) {

        // Only visibility changes here; the enabled state of save, redo and undo is left as it
        // was.
        if (saveButton != null) {
            if (isPptMode) {
                saveButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        if (redoButton != null) {
            if (isPptMode) {
                redoButton.setVisibility(View.GONE);
            } else {
                redoButton.setVisibility(View.VISIBLE);
            }
        }
        if (undoButton != null) {
            if (isPptMode) {
                undoButton.setVisibility(View.GONE);
            } else {
                undoButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 隐藏工具栏中的撤销、重做、保存和返回按钮。
     *
     */
    public void hideToolbarButtons() {
        // Also hides the back button, which no other method in this class makes visible again.
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        if (redoButton != null) {
            redoButton.setVisibility(View.GONE);
        }
        if (undoButton != null) {
            undoButton.setVisibility(View.GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.GONE);

        }

    }

    /**
     * 获取返回按钮。
     *
     * @return 返回按钮的ImageView
     */
    public View getBackButton() {
        return backButton;
    }

    public IHnNoteEngine getNoteEngine() {
        return noteEngine;
    }

    /**
     * 获取保存按钮。
     *
     * @return 保存按钮的ImageView
     */

    public ImageView getSaveButton() {
        return saveButton;
    }

    /**
     * 获取PenkitNoteTitle布局的可见性。
     *
     * @param penkitLayout 笔记标题布局
     * @return Title layout的可见性
     */
    public int getTitleLayoutVisibility(PenkitNoteTitleLayout penkitLayout) {
        return penkitLayout.getTitleLayoutVisibility();
    }

    /**
     * 设置展开按钮的点击监听器。
     *
     * @param listener 点击事件监听器
     */
    public void setExpandListener(View.OnClickListener listener) {
        // A null listener changes nothing. Otherwise the rate layout is shown and the click
        // listener goes on its image, not on the layout.
        if (listener != null && customRateLayout != null && rateImageView != null) {
            customRateLayout.setVisibility(View.VISIBLE);
            rateImageView.setOnClickListener(listener);
        }
    }

    /**
     * 检查保存按钮是否存在。
     *
     * @return true表示保存按钮存在，false表示不存在
     */
    public boolean hasSaveButton() {
        return saveButton != null;
    }

    /**
     * Sends the same onEdit callback as tapping the edit button, without the view.
     */
    public void performEditClick() {
        if (toolBarListener != null) {
            toolBarListener.onEdit();
        }
    }

    public void updateSaveState(boolean b) {
        hasSaveButton();
    }


}
