/*
 * Implements a horizontal strip of AI tools and the two-level popup of AI feature switches that
 * opens from it. Taps on a tool set the editor's layer mode or lasso paint, raise one-shot lasso
 * or image-view flags, or open aiPopup, which lists three features with their on/off text. A row
 * in aiPopup opens smartSwitchPopup below the same anchor, showing that feature's switch; the
 * pen-deletion page also has an auto-filling switch and an auto-playing animated pager. Switch
 * changes are saved to boolean prefs and sent as a local broadcast naming the key, and this view's
 * own receiver uses that broadcast to bring its switches back in line with the prefs. The owner
 * must call the editor, engine, view, uuid and fragment setters before taps arrive, and must later
 * call unregisterStatusReceiver and releaseAssistant.
 */
package com.hihonor.notes.painttoolbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import broadcast.LocalBroadcastHelper;
import screen.FoldScreenUtils2;

public class AIBox extends LinearLayout {
    private static final String TAG = "AIBox";
    /**
     * Local broadcast action; its "message" extra carries one of the four KEY_ strings below,
     * which are also the pref keys read and written here.
     */
    private static final String ACTION_STATUS_CHANGE = "ai_handwriting_notes_status_change";
    private static final String KEY_WISDOM_CORRECTS_MISTAKES = "key_wisdom_corrects_mistakes";
    private static final String KEY_SMART_ASSOCIATION = "key_smart_association";
    private static final String KEY_PEN_POTENTIAL_DELETION = "key_pen_potential_deletion";
    private static final String KEY_AUTOMATIC_FILLING = "key_automatic_filling";
    /**
     * Interval between automatic page advances of the pen-deletion pager.
     */
    private static final long AUTO_PLAY_DELAY_MS = 5000;
    /**
     * Adapter position that openAiTool clicks; TOOL_POSITION_ONE - 1 is also used as pager page 0.
     */
    private static final int TOOL_POSITION_ONE = 1;
    // 工具项的类型/视图id
    private static final int ITEM_PAINT = 10551296;
    /**
     * These values are compared both with the type passed to handleItemClick and with view.getId()
     * in the item click listener, so item views are expected to carry them as ids.
     */
    private static final int ITEM_INK_RESTORATION = 10551297;
    private static final int ITEM_BEAUTIFY = 10551298;
    private static final int ITEM_AI_NOTES = 10551299;
    private HwRecyclerView recyclerView;
    private Context context;
    private AiBoxAdapter toolAdapter;
    private AITool aiTool;
    private PdfFragment pdfFragment;
    /**
     * Mirrors the last value handled by setEnabled and starts false, so the item click listener
     * ignores every tap until setEnabled(true) has been called.
     */
    private boolean enabledState;
    private IToolBoxEditor toolBoxEditor;
    private AssociateCorrectExecutor associateExecutor;
    private IHnNoteEngine noteEngine;
    private IHnNoteView noteView;
    private String engineUuid;
    private BroadcastReceiver statusReceiver;
    /**
     * Set in showAiPopup before the posted showAsDropDown; the second-level rows open
     * smartSwitchPopup under this same view.
     */
    private View anchorView; // 记录锚点View，用于点击具体view下拉问题
    private LinearLayout masterLayout;
    private LinearLayout smartAssociationLayout;
    private LinearLayout penDeletionLayout;
    private LinearLayout wisdomLayout;
    /**
     * The one second-level layout now visible inside smartSwitchPopup, or null when none is;
     * closeSubPanel hides it and clears it.
     */
    private LinearLayout currentLayout;
    private HwPopupWindow smartSwitchPopup;
    private HwPopupWindow aiPopup;
    private HwTextView wisdomStateText;
    private HwTextView smartAssociationStateText;
    private HwTextView penDeletionStateText;
    private HwSwitch wisdomSwitch;
    private HwSwitch smartAssociationSwitch;
    private HwSwitch penDeletionSwitch;
    private HwSwitch autoFillingSwitch;
    private HwTextView autoFillingTitle;
    private HwTextView autoFillingBody;
    private HwViewPager viewPager;
    private HwDotsPageIndicator pageIndicator;
    private PenDeletionPagerAdapter pagerAdapter;
    /**
     * Current page of the pen-deletion pager, written by onPageSelected and by the pen-deletion
     * click, and read by autoPlayRunnable and closeSubPanel.
     */
    private int pageIndex = 0;
    /**
     * One-shot flags set by the beautify and ink-restoration clicks and cleared by
     * consumeLassoRequest and consumeImageViewRequest.
     */
    private boolean lassoPending = false;
    private boolean imageViewPending = false;
    private SmartHandwritingServiceManager aiAssistant;
    /**
     * Snapshot taken each time a popup is shown; onConfigurationChanged compares these three
     * values with fresh ones to decide whether to dismiss.
     */
    private int lastDisplayMode;
    private boolean lastPortrait;
    private int lastFoldMode;
    /**
     * Set to false only when a switch is moved to true to match a stored pref, so the next
     * applyWisdomCorrects or applySmartAssociation skips the toast once; both methods reset it to
     * true afterwards.
     */
    private boolean showNetErrorTip = true; // 默认提示无网络Toast
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this view.
     */
    private Handler uiHandler = new Handler();
    /**
     * Advances the pager one page and reposts itself every AUTO_PLAY_DELAY_MS, wrapping at the
     * end. For example, with three pages, pageIndex 2 gives nextPage 3, which is not below the
     * count, so it returns to 0. It is handed to pagerAdapter along with uiHandler, and
     * closeSubPanel removes it.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int nextPage = pageIndex + 1;
            if (nextPage >= pagerAdapter.getCount()) {
                // 末页返回第一页循环播放
                nextPage = 0;
            }
            viewPager.setCurrentItem(nextPage);
            uiHandler.postDelayed(this, AUTO_PLAY_DELAY_MS);
        }
    };

    /**
     * Dismisses aiPopup only when window mode, fold state or fold display mode differs from the
     * snapshot taken at show time. Dismissing it runs its dismiss listener, which also closes the
     * second-level panel. Casting context to Activity requires this view to be built with an
     * Activity context.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentDisplayMode = MultiWindowHelper.getInstance().getActivityWindowMode((Activity) context);
        boolean currentPortrait = FoldScreenUtils2.getFoldState(context) == 0
                || FoldScreenUtils2.getFoldState(context) == 2;
        int currentFoldMode = HwFoldScreenManagerEx.isFoldable()
                ? HwFoldScreenManagerEx.getDisplayMode() : 0;
        if (lastDisplayMode == currentDisplayMode && lastPortrait == currentPortrait
                && lastFoldMode == currentFoldMode) {
            return;
        }
        dismissAiPopup();
    }

    /**
     * True only when an AITool has been set and is itself selected, and the adapter reports this
     * position as selected.
     */
    public boolean isItemSelected(int position) {
        if (aiTool != null && aiTool.isSelected() && toolAdapter != null) {
            return toolAdapter.isSelected(position);
        }
        return false;
    }

    public AIBox(Context context) {
        this(context, null);
    }

    public AIBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AIBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here; context must be stored before initView, which returns early
     * when it is null.
     */
    public AIBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();

    }

    /**
     * Clicks the tool at TOOL_POSITION_ONE in code, as if the user tapped it. When that row is not
     * yet bound, it scrolls there first and clicks after the next layout.
     */
    public void openAiTool() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolderForAdapterPosition =
                recyclerView.findViewHolderForAdapterPosition(TOOL_POSITION_ONE);
        if (viewHolderForAdapterPosition == null) {
            // 如果position1的ViewHolder是空的，必须先滑动到position1，滑到position1不能立即拿到viewholder，需要post
            recyclerView.scrollToPosition(TOOL_POSITION_ONE);
            // A holder does not exist right after scrollToPosition, so the click is posted until
            // after layout; clickFirstItem checks again for null.
            recyclerView.post(() -> {
                clickFirstItem();
            });
        } else {
            viewHolderForAdapterPosition.itemView.performClick();
        }
    }

    /**
     * Builds the tool list and registers the status receiver. If the inflated root is not an
     * HwRecyclerView, it returns with no adapter, no child view and no receiver.
     */
    public void initView() {
        if (context == null) {
            Logger.i(TAG, "AIBox:context == null");
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // Inflated with no parent, so the root's layout params are replaced just below.
        View root = LayoutInflater.from(context).inflate(R.layout.ai_box_layout, null);
        if (root instanceof HwRecyclerView) {
            recyclerView = (HwRecyclerView) root;
        }
        if (recyclerView == null) {
            return;
        }
        recyclerView.setClipToPadding(false);
        // With clipToPadding off, items scroll through the 16dp side padding instead of being cut
        // off at it.
        recyclerView.setPadding(CommonUtils2.dpToPx(context, 16),
                0, CommonUtils2.dpToPx(context, 16), 0);
        // 设置 RecyclerView 的尺寸为WRAP_CONTENT
        ViewGroup.LayoutParams recyclerViewLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(recyclerViewLayoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        toolAdapter = new AiBoxAdapter(context);
        AiBoxAdapter.OnItemClickListener listener = new AiBoxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position, View view) {
                // Taps are dropped while the strip is disabled, including the initial state before
                // any setEnabled(true).
                if (!enabledState) {
                    return;
                }
                boolean isSelectedStatus = false;
                // Both editor flags are cleared before one is set, so after any click at most one
                // of beautify and ink restoration is on.
                setAIBeautifyingHandwritingType(false);
                setAiInkRestorationType(false);
                if (view.getId() == ITEM_BEAUTIFY) {
                    setAIBeautifyingHandwritingType(true);
                    isSelectedStatus = true;
                } else if (view.getId() == ITEM_INK_RESTORATION) {
                    setAiInkRestorationType(true);
                    isSelectedStatus = true;
                }
                // The adapter marks the tapped position selected and rebinds every row, so the
                // previous selection is cleared.
                toolAdapter.setSelectedPosition(position);
                toolAdapter.notifyDataSetChanged();
                handleItemClick(type, view);
                if (aiTool != null) {
                    // Tips are shown only when the tapped item is beautify or ink restoration.
                    aiTool.setIsShowTips(isSelectedStatus);
                }
            }
        };
        toolAdapter.setViewHolderClickListener(listener);
        recyclerView.setAdapter(toolAdapter);
        addView(recyclerView);

        // Brings the switches back in line with the prefs when any sender broadcasts a key change,
        // including this view through sendStatusBroadcast.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action) || !ACTION_STATUS_CHANGE.equals(action)) {
                    return;
                }
                String value = intent.getStringExtra("message");
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                if (KEY_WISDOM_CORRECTS_MISTAKES.equals(value)) {
                    boolean isOpen = readBoolPref(KEY_WISDOM_CORRECTS_MISTAKES, true);
                    // The switch is only set when it differs. CompoundButton fires its change
                    // listener only on an actual change, so equal states do not loop back into
                    // checkListener and a second save and broadcast.
                    if (wisdomSwitch != null && wisdomSwitch.isChecked() != isOpen) {
                        if (isOpen) {
                            // A switch turned on because the pref changed elsewhere suppresses the
                            // no-network toast for the apply step it triggers.
                            showNetErrorTip = false;
                        }
                        wisdomSwitch.setChecked(isOpen);
                    }
                    // Runs even when the switch was unchanged or not yet inflated, so the executor
                    // always follows the stored prefs.
                    requestAiService();
                } else if (KEY_SMART_ASSOCIATION.equals(value)) {
                    boolean isOpen = readBoolPref(KEY_SMART_ASSOCIATION, true);
                    if (smartAssociationSwitch != null && smartAssociationSwitch.isChecked() != isOpen) {
                        if (isOpen) {
                            showNetErrorTip = false;
                        }
                        smartAssociationSwitch.setChecked(isOpen);
                    }
                    requestAiService();
                } else if (KEY_PEN_POTENTIAL_DELETION.equals(value)) {
                    // Pen deletion and auto filling default to false while the two AI features
                    // default to true; every read of a key in this class uses the same default.
                    boolean isOpen = readBoolPref(KEY_PEN_POTENTIAL_DELETION, false);
                    if (penDeletionSwitch != null && penDeletionSwitch.isChecked() != isOpen) {
                        penDeletionSwitch.setChecked(isOpen);
                    }
                } else if (KEY_AUTOMATIC_FILLING.equals(value)) {
                    boolean isOpen = readBoolPref(KEY_AUTOMATIC_FILLING, false);
                    if (autoFillingSwitch != null && autoFillingSwitch.isChecked() != isOpen) {
                        autoFillingSwitch.setChecked(isOpen);
                    }
                } else {
                    Log.e(TAG, "value is error!");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STATUS_CHANGE);
        // Registered once per initView call; the owner releases it with unregisterStatusReceiver.
        LocalBroadcastHelper.getInstance(context).registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * Looks up the holder at TOOL_POSITION_ONE again after the scroll has been laid out and clicks
     * it; does nothing if it is still unbound.
     */
    private void clickFirstItem() {
        RecyclerView.ViewHolder aiViewHolder = recyclerView.findViewHolderForAdapterPosition(TOOL_POSITION_ONE);
        if (aiViewHolder != null) {
            aiViewHolder.itemView.performClick();
        }
    }

    /**
     * Sends any clicked view's id into handleItemClick. Layout ids share that switch with the
     * ITEM_ constants, and ids with no case, such as the switches' own ids, fall to default.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            handleItemClick(v.getId(), v);
        }
    };

    // 收起面板
    private void closeSubPanel() {
        // Dismissing here runs smartSwitchPopup's dismiss listener, which calls closeSubPanel
        // again and finds the popup no longer showing; that inner call hides and clears
        // currentLayout, so this outer call then stops at the null check.
        if (smartSwitchPopup != null && smartSwitchPopup.isShowing()) {
            smartSwitchPopup.dismiss();
        }

        if (currentLayout == null) {
            return;
        }

        // For the pen-deletion page, the current page's animation is reset, the auto-play runnable
        // is removed and all pager animations are cancelled, so nothing keeps running while the
        // page is hidden.
        if (currentLayout == penDeletionLayout) {
            // 切换内容重置
            pagerAdapter.resetAnimation(pageIndex);
            // 关闭轮播
            uiHandler.removeCallbacks(autoPlayRunnable);
            pagerAdapter.cancelAllAnimations();
        }

        currentLayout.setVisibility(View.GONE);
        // 重置
        currentLayout = null;
    }

    /**
     * Dispatches on either an adapter item type or a clicked view id. The paint, AI-notes,
     * beautify and ink-restoration cases dereference toolBoxEditor, so it must be set first. The
     * second-level cases use the switches and layouts built in showAiPopup, which exist because
     * those rows live inside aiPopup.
     */
    private void handleItemClick(int type, View anchor) {
        switch (type) {
            case ITEM_PAINT:
                toolBoxEditor.setLayerMode(EnumEditMode.AI_NOTES);
                break;
            case ITEM_BEAUTIFY:
                // The flag is raised before the paint is applied so another component can detect
                // this request once through consumeLassoRequest.
                lassoPending = true;
                applyLassoPaint();
                break;
            case ITEM_AI_NOTES:
                toolBoxEditor.setLayerMode(EnumEditMode.AI_NOTES);
                showAiPopup(anchor);
                break;
            case R.id.wisdom_corrects_mistakes_back:
            case R.id.smart_association_back:
            case R.id.pen_potential_deletion_back:
                // 二级面板返回时不关闭一级面板
                backPressed = true;
                closeSubPanel();
                break;
            case R.id.wisdom_corrects_mistakes: {
                // The switch is synced to the pref before the panel opens; the popup is anchored
                // on anchorView, the tool that opened aiPopup, not on the tapped row.
                boolean isOpen = readBoolPref(KEY_WISDOM_CORRECTS_MISTAKES, true);
                if (wisdomSwitch.isChecked() != isOpen) {
                    if (isOpen) {
                        showNetErrorTip = false;
                    }
                    wisdomSwitch.setChecked(isOpen);
                }
                wisdomLayout.setVisibility(View.VISIBLE);
                currentLayout = wisdomLayout;
                showSmartSwitchPopup(anchorView);
                break;
            }
            case R.id.smart_association: {
                boolean isOpen = readBoolPref(KEY_SMART_ASSOCIATION, true);
                if (smartAssociationSwitch.isChecked() != isOpen) {
                    if (isOpen) {
                        showNetErrorTip = false;
                    }
                    smartAssociationSwitch.setChecked(isOpen);
                }
                smartAssociationSwitch.setChecked(isOpen);
                smartAssociationLayout.setVisibility(View.VISIBLE);
                currentLayout = smartAssociationLayout;
                showSmartSwitchPopup(anchorView);
                break;
            }
            case R.id.pen_potential_deletion: {
                // Resets the pager to page 0. Each switch is set to its pref directly, and when
                // the state differs checkListener runs, which saves the same value, broadcasts it
                // and calls notifyPdfFragment, so pdfFragment must already be set.
                pageIndex = 0;
                boolean isOpen = readBoolPref(KEY_PEN_POTENTIAL_DELETION, false);
                penDeletionSwitch.setChecked(isOpen);
                boolean autoFillingOpen = readBoolPref(KEY_AUTOMATIC_FILLING, false);
                autoFillingSwitch.setChecked(autoFillingOpen);
                // 设置切换图内容到第一页
                viewPager.setCurrentItem(pageIndex, false);
                // Page 0's animation is started before the layout becomes visible.
                pagerAdapter.playAnimation(pageIndex);
                penDeletionLayout.setVisibility(View.VISIBLE);
                // 设置切换图内容到第一页
                viewPager.setCurrentItem(TOOL_POSITION_ONE - 1, false);
                currentLayout = penDeletionLayout;
                showSmartSwitchPopup(anchorView);
                break;
            }
            case ITEM_INK_RESTORATION:
                // Raises the one-shot image-view flag and puts the editor into IMAGE_VIEW layer
                // mode.
                imageViewPending = true;
                toolBoxEditor.setLayerMode(EnumEditMode.IMAGE_VIEW);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the x offset for showAsDropDown, relative to the anchor's left edge. Popup width is
     * capped at 280dp for the edge tests, and the margin is the dimen_12dp resource in pixels. LTR
     * example: screenWidth 1080, anchor at x 900 and 100 wide, popup 600 wide. Then
     * 1080-900-50=130 is below 300, so xOff = 1080-900-600 = -420, which aligns the popup's right
     * edge with the screen. With the anchor at x 200 instead, 830 is not below 300, so the
     * centered branch gives -(300-50) = -250.
     */
    private int computePopupOffsetX(View content, View anchor) {
        int contentWidth = content.getMeasuredWidth();
        if (contentWidth > CommonUtils2.dpToPx(context, 280)) {
            // 如果弹窗宽度测量出来是大于最大宽度，需要设置到最大宽度
            contentWidth = CommonUtils2.dpToPx(context, 280);
        }
        // 得到按钮位置，获取坐标
        int[] locationXOnScreen = new int[2];
        anchor.getLocationInWindow(locationXOnScreen);
        int xOnScreen = locationXOnScreen[0];
        int offset = context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        int xOff;
        // 根据布局是 RTL 或 LTR 来决定偏移量
        if (CommonUtils2.isRtlLayout()) {
            // 如果是 RTL 布局
            if (contentWidth / 2 - anchor.getMeasuredWidth() / 2 - xOnScreen > 0) {
                // 弹窗左侧超出屏幕边界时，调整偏移量
                xOff = -xOnScreen;
                // The edge margin is added only without blur, while in the centered branches it is
                // applied only with blur.
                if (!BlurUtils.isBlurEnabled()) {
                    xOff += offset;
                }
            } else {
                // 正常情况，按钮居中
                xOff = -(content.getMeasuredWidth() / 2 - anchor.getWidth() / 2);
                if (BlurUtils.isBlurEnabled()) {
                    xOff -= offset;
                }
            }
        } else {
            // LTR 布局
            int screenWidth = CommonUtils2.getScreenWidth(context);
            if (screenWidth - xOnScreen - anchor.getMeasuredWidth() / 2 < contentWidth / 2) {
                // 弹窗右侧超出屏幕边界时，调整偏移量
                xOff = screenWidth - xOnScreen - contentWidth;
                if (!BlurUtils.isBlurEnabled()) {
                    xOff -= offset;
                }
            } else {
                // 正常情况，按钮居中
                xOff = -(content.getMeasuredWidth() / 2 - anchor.getWidth() / 2);
                if (BlurUtils.isBlurEnabled()) {
                    xOff -= offset;
                }
            }
        }
        return xOff;
    }

    /**
     * Rebuilds the associate/correct executor for engineUuid from the two stored prefs. When both
     * are off it clears the executor instead and does nothing else, so sceneType below is always
     * 1, 2 or 3.
     */
    private void requestAiService() {
        boolean isWisdomCorrects = CommonUtils2.getBoolPref(context, KEY_WISDOM_CORRECTS_MISTAKES, true);
        boolean isSmartAssociation = CommonUtils2.getBoolPref(context, KEY_SMART_ASSOCIATION, true);
        if (!isSmartAssociation && !isWisdomCorrects) {
            AssociateCorrectExecutorManager.getInstance().clearExecutor(engineUuid);
            return;
        }
        // 获取ai执行器
        associateExecutor = AssociateCorrectExecutorManager.getInstance().
                getOrCreateExecutor(engineUuid, noteEngine, noteView);
        // Returns without exec when the manager gives no executor; the field then holds null.
        if (associateExecutor == null) {
            return;
        }
        // 1: 仅智能关联 2: 仅智能纠错 3: 两者都开启
        int sceneType = 1;
        // Example: wisdom on and association off skip the first branch and take the second, giving
        // 2; wisdom off and association on keep the default 1.
        if (isWisdomCorrects && isSmartAssociation) {
            sceneType = 3;
        } else if (isWisdomCorrects) {
            sceneType = 2;
        }
        associateExecutor.setSceneType(sceneType);
        associateExecutor.exec(context);
        //重置具备ai联想修改能力的已手写笔画状态
        associateExecutor.refreshAllHandWriting();
    }

    /**
     * Sent through LocalBroadcastHelper, so this view's own statusReceiver receives it as well.
     */
    private void sendStatusBroadcast(String value) {
        Log.i(TAG, "sendBroadcast：" + value);
        Intent intent = new Intent(ACTION_STATUS_CHANGE);
        intent.putExtra("message", value);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Callers pass deletion first, but setDeleteAndFill takes filling first, so the arguments are
     * swapped here. Requires setFragment to have been called.
     */
    private void notifyPdfFragment(boolean isOpenPenPotentalDeletion, boolean isOpenAutomaticFilling) {
        pdfFragment.setDeleteAndFill(isOpenAutomaticFilling, isOpenPenPotentalDeletion);
    }

    /**
     * The default is used only when the key has never been stored.
     */
    private boolean readBoolPref(String key, boolean defaultValue) {
        return CommonUtils2.getBoolPref(context, key, defaultValue);
    }

    private void saveBoolPref(String key, boolean value) {
        CommonUtils2.putBoolean(context, key, value);
    }

    private void applyBeautifying(boolean value) {
        setAIBeautifyingHandwritingType(value);
    }

    private void applyInkRestoration(boolean value) {
        setAiInkRestorationType(value);
    }

    // 设置checked状态保存pref并发广播
    private void applyWisdomCorrects(boolean value) {
        saveBoolPref(KEY_WISDOM_CORRECTS_MISTAKES, value);
        updateStateText(wisdomStateText, value);
        if (value) {
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                if (showNetErrorTip) {
                    showNetError();
                }
            }
        }
        // 重置默认值
        showNetErrorTip = true;
        sendStatusBroadcast(KEY_WISDOM_CORRECTS_MISTAKES);
        // Reports the click with the new state as 1 or 0.
        NotePadReporter.reportClickLaserHandwrittenNote(3, value ? 1 : 0);
        requestAiService();
    }

    // 设置checked状态保存pref并发广播
    private void applySmartAssociation(boolean value) {
        // Same sequence as applyWisdomCorrects, for the smart association key.
        saveBoolPref(KEY_SMART_ASSOCIATION, value);
        updateStateText(smartAssociationStateText, value);
        if (value) {
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                if (showNetErrorTip) {
                    showNetError();
                }
            }
        }
        // 重置默认值
        showNetErrorTip = true;
        sendStatusBroadcast(KEY_SMART_ASSOCIATION);
        NotePadReporter.reportClickLaserHandwrittenNote(2, value ? 1 : 0);
        requestAiService();
    }

    // 设置checked状态保存pref并发广播
    private CompoundButton.OnCheckedChangeListener checkListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.wisdom_corrects_mistakes_switch:
                    if (isChecked && aiAssistant != null) {
                        aiAssistant.destroy();
                    }
                    if (isChecked) {
                        aiAssistant = new SmartHandwritingServiceManager((Activity) context);
                        aiAssistant.checkShServiceWithMode(this::setWisdomCorrects, 1);
                    } else {
                        applyWisdomCorrects(isChecked);
                    }
                    break;
                case R.id.smart_association_switch:
                    if (isChecked && aiAssistant != null) {
                        aiAssistant.destroy();
                    }
                    if (isChecked) {
                        aiAssistant = new SmartHandwritingServiceManager((Activity) context);
                        aiAssistant.checkShServiceWithMode(this :: setSmartAssociation, 2);
                    } else {
                        applySmartAssociation(isChecked);
                    }
                    break;
                case R.id.pen_potential_deletion_switch:
                    // Pen deletion saves and broadcasts its state, enables or disables the
                    // auto-filling controls, and passes both stored states to the PDF fragment.
                    // The stored auto-filling value is kept when deletion is turned off; only its
                    // controls are disabled.
                    saveBoolPref(KEY_PEN_POTENTIAL_DELETION, isChecked);
                    updateStateText(penDeletionStateText, isChecked);
                    sendStatusBroadcast(KEY_PEN_POTENTIAL_DELETION);
                    setAutomaticFillingEnabled(isChecked);
                    NotePadReporter.reportClickLaserHandwrittenNote(0, isChecked ? 1 : 0);
                    notifyPdfFragment(isChecked, readBoolPref(KEY_AUTOMATIC_FILLING, false));
                    break;
                case R.id.automatic_filling_switch:
                    // Auto filling is passed on together with the stored deletion state.
                    saveBoolPref(KEY_AUTOMATIC_FILLING, isChecked);
                    sendStatusBroadcast(KEY_AUTOMATIC_FILLING);
                    NotePadReporter.reportClickLaserHandwrittenNote(1, isChecked ? 1 : 0);
                    notifyPdfFragment(readBoolPref(KEY_PEN_POTENTIAL_DELETION, false), isChecked);
                    break;
                default:
                    break;
            }
        }

        // The Boolean is unboxed when passed on, so the callback must deliver a non-null value.
        private void setWisdomCorrects(Boolean isChecked) {
            applyWisdomCorrects(isChecked);
        }

        private void setSmartAssociation(Boolean isChecked) {
            applySmartAssociation(isChecked);
        }
    };

    /**
     * Every view is null-checked, so this also works before the pen-deletion page has been
     * inflated.
     */
    private void setAutomaticFillingEnabled(boolean isEnable) {
        if (autoFillingSwitch != null) {
            autoFillingSwitch.setEnabled(isEnable);
        }
        if (autoFillingTitle != null) {
            autoFillingTitle.setEnabled(isEnable);
        }
        if (autoFillingBody != null) {
            autoFillingBody.setEnabled(isEnable);
        }
    }

    /**
     * The first call builds aiPopup and its rows; later calls only refresh the on/off texts. The
     * touch interceptors keep the anchor from the call that built each popup. smartSwitchPopup is
     * built on the first call too, after aiPopup has been scheduled to show, so second-level row
     * taps always find it.
     */
    private void showAiPopup(View anchor) {
        boolean isWisdomCorrects = readBoolPref(KEY_WISDOM_CORRECTS_MISTAKES, true);
        boolean isSmartAssociation = readBoolPref(KEY_SMART_ASSOCIATION, true);
        boolean isPenPotentialDeletion = readBoolPref(KEY_PEN_POTENTIAL_DELETION, false);
        if (aiPopup == null) {
            View masterView = LayoutInflater.from(getContext()).inflate(R.layout.ai_notes_container, null, false);
            aiPopup = new HwPopupWindow(masterView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Measuring with 0 (UNSPECIFIED) gives the natural content width that
            // computePopupOffsetX reads.
            masterView.measure(0, 0);
            // Outside touch must be enabled for the interceptor to receive ACTION_OUTSIDE.
            aiPopup.setOutsideTouchable(true);
            aiPopup.setAnimationStyle(R.style.popup_animation);
            setPopInterceptorEvent(anchor);
            // Any dismissal of the first-level popup also closes the second-level panel.
            aiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closeSubPanel();
                }
            });
            masterLayout = masterView.findViewById(R.id.master_layout);
            masterView.findViewById(R.id.wisdom_corrects_mistakes).setOnClickListener(clickListener);
            wisdomStateText = masterView.findViewById(R.id.wisdom_corrects_mistakes_state);
            updateStateText(wisdomStateText, isWisdomCorrects);
            masterView.findViewById(R.id.smart_association).setOnClickListener(clickListener);
            smartAssociationStateText = masterView.findViewById(R.id.smart_association_state);
            updateStateText(smartAssociationStateText, isSmartAssociation);
            masterView.findViewById(R.id.pen_potential_deletion).setOnClickListener(clickListener);
            penDeletionStateText = masterView.findViewById(R.id.pen_potential_deletion_state);
            updateStateText(penDeletionStateText, isPenPotentialDeletion);
            // In RTL the row icons are mirrored horizontally.
            if (CommonUtils2.isRtlLayout()) {
                masterView.findViewById(R.id.wisdom_corrects_mistakes_imageview).setScaleX(-1f);
                masterView.findViewById(R.id.smart_association_imageview).setScaleX(-1f);
                masterView.findViewById(R.id.pen_potential_deletion_imageview).setScaleX(-1f);
            }
        } else {
            refreshStateTexts();
        }
        // 不支持时隐藏智能纠错和智能关联
        hideUnsupportedItems(aiPopup.getContentView());

        // Offsets, blur and the snapshot are applied only when the popup is not already showing,
        // so a repeated tap does not re-show it.
        if (!aiPopup.isShowing()) {
            lastDisplayMode = MultiWindowHelper.getInstance().getActivityWindowMode((Activity) context);
            lastPortrait = FoldScreenUtils2.getFoldState(context) == 0
                    || FoldScreenUtils2.getFoldState(context) == 2;
            lastFoldMode = HwFoldScreenManagerEx.isFoldable()
                    ? HwFoldScreenManagerEx.getDisplayMode() : 0;

            // AI主面板弹窗纵向偏移量
            int yOff = CommonUtils2.dpToPx(context, 15);
            // 开启了毛玻璃效果时改为向上偏移
            if (BlurUtils.isBlurEnabled()) {
                yOff = -CommonUtils2.dpToPx(context, 7);
            }
            // 得到水平偏移量
            int xOff = computePopupOffsetX(aiPopup.getContentView(), anchor);
            // 开启毛玻璃效果，添加毛玻璃效果
            if (BlurUtils.isBlurEnabled()) {
                BlurUtils.blurHwPopupWindow(aiPopup);
            }
            // 延迟执行 showAsDropDown，确保控件已经测量完成
            final int finalYOff = yOff;
            final int finalXOff = xOff;
            anchorView = anchor;
            // Offsets are computed now, but showAsDropDown is posted so the anchor has finished
            // layout first.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    aiPopup.showAsDropDown(anchor, finalXOff, finalYOff);
                }
            });
            // Caps the width at 280dp, or 304dp with blur, and otherwise adds 24dp with blur.
            // Example at density 3: 700px is below 840px, so blur makes it 772px.
            View contentView = aiPopup.getContentView();
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            if (width > CommonUtils2.dpToPx(context, 280)) {
                if (BlurUtils.isBlurEnabled()) {
                    // 毛玻璃适配了，多加24dp
                    width = CommonUtils2.dpToPx(context, 280 + 24);
                } else {
                    width = CommonUtils2.dpToPx(context, 280);
                }
            } else {
                if (BlurUtils.isBlurEnabled()) {
                    width += CommonUtils2.dpToPx(context, 24);
                }
            }
            aiPopup.update(0, 0, width, aiPopup.getHeight());
        }

        // A single second-level popup holds all three feature layouts; currentLayout decides which
        // one is visible.
        if (smartSwitchPopup == null) {
            View smartSwitchLayout = LayoutInflater.from(getContext()).inflate(R.layout.smart_switch_layout,
                    null, false);
            smartSwitchPopup = new HwPopupWindow(
                    smartSwitchLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false
            );
            smartSwitchLayout.measure(0, 0);
            smartSwitchPopup.setOutsideTouchable(true);
            smartSwitchPopup.setAnimationStyle(R.style.popup_animation);
            setSmartSwitchPopInterceptorEvent(anchor);
            // Closing the second level also closes aiPopup unless a back button started it;
            // backPressed is always reset here.
            smartSwitchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (aiPopup != null && aiPopup.isShowing()) {
                        if (!backPressed) {
                            // 点击返回不隐藏一级面板
                            aiPopup.dismiss();
                        }
                    }
                    backPressed = false;
                    closeSubPanel();
                }
            });
            wisdomLayout = smartSwitchLayout.findViewById(R.id.wisdom_corrects_mistakes_include);
            if (wisdomLayout != null) {
                wisdomLayout.findViewById(R.id.wisdom_corrects_mistakes_back).setOnClickListener(clickListener);
                wisdomSwitch = wisdomLayout.findViewById(R.id.wisdom_corrects_mistakes_switch);
                // The initial state is set before the listener is attached, so filling in the
                // switch does not save or broadcast.
                wisdomSwitch.setChecked(isWisdomCorrects);
                wisdomSwitch.setOnCheckedChangeListener(checkListener);
                wisdomSwitch.setOnClickListener(clickListener);
            }
            smartAssociationLayout = smartSwitchLayout.findViewById(R.id.smart_association_include);
            if (smartAssociationLayout != null) {
                smartAssociationLayout.findViewById(R.id.smart_association_back).setOnClickListener(clickListener);
                smartAssociationSwitch = smartAssociationLayout.findViewById(R.id.smart_association_switch);
                smartAssociationSwitch.setChecked(isSmartAssociation);
                smartAssociationSwitch.setOnCheckedChangeListener(checkListener);
                smartAssociationSwitch.setOnClickListener(clickListener);
            }
            penDeletionLayout = smartSwitchLayout.findViewById(R.id.pen_potential_deletion_include);
            if (penDeletionLayout != null) {
                penDeletionSwitch = penDeletionLayout.findViewById(R.id.pen_potential_deletion_switch);
                penDeletionSwitch.setChecked(isPenPotentialDeletion);
                penDeletionSwitch.setOnCheckedChangeListener(checkListener);
                penDeletionSwitch.setOnClickListener(clickListener);

                // 二级面板智叠开关
                autoFillingSwitch = penDeletionLayout.findViewById(R.id.automatic_filling_switch);
                autoFillingTitle = penDeletionLayout.findViewById(R.id.automatic_filling_title);
                autoFillingBody = penDeletionLayout.findViewById(R.id.automatic_filling_body);
                // The auto-filling controls start enabled only while pen deletion is stored as on.
                if (!isPenPotentialDeletion) {
                    setAutomaticFillingEnabled(false);
                } else {
                    setAutomaticFillingEnabled(true);
                }
                autoFillingSwitch.setChecked(readBoolPref(KEY_AUTOMATIC_FILLING, false));
                autoFillingSwitch.setOnCheckedChangeListener(checkListener);
                autoFillingSwitch.setOnClickListener(clickListener);

                pageIndicator = penDeletionLayout.findViewById(R.id.page_indicator);
                penDeletionLayout.findViewById(R.id.pen_potential_deletion_back).setOnClickListener(clickListener);
                viewPager = penDeletionLayout.findViewById(R.id.view_pager);
                pagerAdapter = new PenDeletionPagerAdapter(context);
                // 传递Handler发动态切换
                pagerAdapter.setHandler(uiHandler);
                pagerAdapter.setAutoPlayRunnable(autoPlayRunnable);
                viewPager.setAdapter(pagerAdapter);
                pageIndex = 0;
                viewPager.setOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    // Starts the new page's animation and resets the one left behind. Example:
                    // moving from 0 to 1 plays page 1, resets page 0 and stores 1.
                    @Override
                    public void onPageSelected(int position) {
                        // 每次切换内容时都重启播放
                        if (pagerAdapter != null) {
                            pagerAdapter.playAnimation(position);
                        }
                        if (pageIndex != position) {
                            // 切换内容重置
                            pagerAdapter.resetAnimation(pageIndex);
                        }
                        pageIndex = position;
                    }
                });
                // 绑定ViewPager
                pageIndicator.setViewPager(viewPager);
                // The indicator's own auto play is stopped; pages advance only through
                // autoPlayRunnable.
                pageIndicator.stopAutoPlay();
                //  动态设置 ViewPager 高度，匹配最高页高度
                viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, pagerAdapter.getMaxHeight()));
            }

        }
    }

    /**
     * Shows the open or close string resource; does nothing for a null view.
     */
    private void updateStateText(HwTextView textView, boolean isOpen) {
        if (textView == null) {
            return;
        }
        textView.setText(isOpen
                ? com.hihonor.notepad.R.string.Watermark_title_open
                : com.hihonor.notepad.R.string.Watermark_title_close);
    }

    // 一级面板显示时，显示二级开关面板
    private void showSmartSwitchPopup(View anchor) {
        if (smartSwitchPopup == null || smartSwitchPopup.isShowing()
                || aiPopup == null || !aiPopup.isShowing()) {
            return;
        }
        lastDisplayMode = MultiWindowHelper.getInstance().getActivityWindowMode((Activity) context);
        lastPortrait = FoldScreenUtils2.getFoldState(context) == 0
                || FoldScreenUtils2.getFoldState(context) == 2;
        lastFoldMode = HwFoldScreenManagerEx.isFoldable()
                ? HwFoldScreenManagerEx.getDisplayMode() : 0;
        // 智能切换面板弹窗纵向偏移量
        int yOff = CommonUtils2.dpToPx(context, 12);
        // 开启了毛玻璃效果时改为向上偏移
        if (BlurUtils.isBlurEnabled()) {
            yOff = -CommonUtils2.dpToPx(context, 10);
        }

        // 得到水平偏移量
        int xOff = computePopupOffsetX(smartSwitchPopup.getContentView(), anchor);
        // 开启毛玻璃效果，添加毛玻璃效果
        if (BlurUtils.isBlurEnabled()) {
            BlurUtils.blurHwPopupWindow(smartSwitchPopup);
        }
        smartSwitchPopup.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * When AI is not supported, the wisdom and association rows and their divider lines are
     * hidden, leaving only pen deletion.
     */
    private void hideUnsupportedItems(View root) {
        if (!CommonUtils2.isAiSupported(context.getApplicationContext())) {
            root.findViewById(R.id.wisdom_corrects_mistakes).setVisibility(View.GONE);
            root.findViewById(R.id.wisdom_corrects_mistakes_line).setVisibility(View.GONE);
            root.findViewById(R.id.smart_association).setVisibility(View.GONE);
            root.findViewById(R.id.smart_association_line).setVisibility(View.GONE);
        }
    }

    /**
     * Each text is updated only if it has been inflated, using the same defaults as elsewhere.
     */
    private void refreshStateTexts() {
        if (wisdomStateText != null) {
            boolean open = readBoolPref(KEY_WISDOM_CORRECTS_MISTAKES, true);
            updateStateText(wisdomStateText, open);
        }
        if (smartAssociationStateText != null) {
            boolean open = readBoolPref(KEY_SMART_ASSOCIATION, true);
            updateStateText(smartAssociationStateText, open);
        }
        if (penDeletionStateText != null) {
            boolean open = readBoolPref(KEY_PEN_POTENTIAL_DELETION, false);
            updateStateText(penDeletionStateText, open);
        }
    }

    // 点击在锚点View之外时关闭弹窗
    private void setPopInterceptorEvent(View anchor) {
        aiPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view == null || event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    boolean isOutside = isInsideView(anchor, x, y);
                    if (!isOutside) {
                        dismissAiPopup();
                    }
                    return isOutside;
                }
                return false;
            }

            // Builds the anchor's on-screen rectangle from its drawing rect size and screen
            // position. Example: an anchor at (100, 2000) that is 120 by 120 gives (100, 2000,
            // 220, 2120), so a raw touch at (150, 2050) is inside.
            private boolean isInsideView(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] locationOnScreen = new int[2];
                view.getLocationOnScreen(locationOnScreen);
                rect.left = locationOnScreen[0];
                rect.top = locationOnScreen[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }
        });
    }

    // 点击在锚点View之外时关闭弹窗
    private void setSmartSwitchPopInterceptorEvent(View anchor) {
        smartSwitchPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view == null || event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    boolean isOutside = isInsideView(anchor, x, y);
                    if (!isOutside) {
                        dismissAiPopup();
                    }
                    return isOutside;
                }
                return false;
            }

            private boolean isInsideView(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] locationOnScreen = new int[2];
                view.getLocationOnScreen(locationOnScreen);
                rect.left = locationOnScreen[0];
                rect.top = locationOnScreen[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }
        });
    }

    /**
     * Dismissing runs the dismiss listener, which also closes any open second-level panel.
     */
    public void dismissAiPopup() {
        if (aiPopup != null && aiPopup.isShowing()) {
            aiPopup.dismiss();
        }
    }

    /**
     * Restores the lasso mode last stored under "last_lasso_mode" (0 if none) into a new paint and
     * switches the editor to DEFAULT layer mode. Requires toolBoxEditor.
     */
    public void applyLassoPaint() {
        int lastLassoMode = CommonUtils2.getIntSetting(context, "last_lasso_mode", 0);
        PaintParams paintParams = new PaintParams(4, 5, 0, 0, 0, 0xff, lastLassoMode);
        toolBoxEditor.setPaint(paintParams);
        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);
    }

    /**
     * Forwards the value to the ink-restoration flag; has no effect before the editor is set.
     */
    public void setToggleLassoType(boolean type) {
        if (toolBoxEditor != null) {
            setAiInkRestorationType(type);
        }
    }

    /**
     * Unregister status receiver.
     */
    public void unregisterStatusReceiver() {
        // This is the only place the receiver registered in initView is released, so the owner
        // must call it.
        Log.i(TAG, "unregisterReceiver");
        if (context != null && statusReceiver != null) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(statusReceiver);
        }
    }

    /**
     * No-op when the editor is missing or Utils.checkFuntionValid reports the method unavailable;
     * the same guard is used for ink restoration.
     */
    private void setAIBeautifyingHandwritingType(boolean isCheck) {
        if (toolBoxEditor == null || !Utils.checkFuntionValid("IToolBoxEditor", "setAIBeautifyingHandwritingType")) {
            return;
        }
        toolBoxEditor.setAIBeautifyingHandwritingType(isCheck);
    }

    private void setAiInkRestorationType(boolean type) {
        if (toolBoxEditor == null || !Utils.checkFuntionValid("IToolBoxEditor", "setAiInkRestorationType")) {
            return;
        }
        toolBoxEditor.setAiInkRestorationType(type);
    }

    /**
     * AI工具选中状态变化监听
     */
    public interface UncheckListener {
        /**
         * @param isChecked 是否选中
         */
        void onUncheck(boolean isChecked);
    }

    /**
     * The first non-null tool is kept; later calls only re-attach uncheckListener to that stored
     * tool.
     */
    public void setAITool(AITool tool) {
        if (aiTool == null) {
            aiTool = tool;
        }
        if (aiTool != null) {
            aiTool.setUncheckIfAIToolListener(uncheckListener);
        }
    }

    public void setFragment(PdfFragment pdfFragment) {
        this.pdfFragment = pdfFragment;
    }

    /**
     * Returns true once per beautify click and false after that until the next one.
     */
    public boolean consumeLassoRequest() {
        if (lassoPending) {
            lassoPending = false;
            return true;
        }
        return false;
    }

    public boolean consumeImageViewRequest() {
        if (imageViewPending) {
            imageViewPending = false;
            return true;
        }
        return false;
    }

    /**
     * Set by the second-level back rows and read and cleared by smartSwitchPopup's dismiss
     * listener.
     */
    private boolean backPressed = false;

    /**
     * Only an uncheck acts: it hides tips and clears both the beautify and ink-restoration flags;
     * a check does nothing.
     */
    private UncheckListener uncheckListener = new UncheckListener() {
        @Override
        public void onUncheck(boolean isChecked) {
            if (!isChecked) {
                if (aiTool != null) {
                    aiTool.setIsShowTips(false);
                }
                applyBeautifying(false);
                applyInkRestoration(false);
            }
        }
    };

    /**
     * Position -1 clears the selection. The layer mode returns to AI_NOTES and ink restoration is
     * cleared only when an editor is set.
     */
    public void resetSelectPosition() {
        Log.i(TAG, "initSelectPosition");
        if (toolAdapter != null) {
            toolAdapter.setSelectedPosition(-1);
            if (aiTool != null) {
                aiTool.setIsShowTips(false);
            }
            if (toolBoxEditor != null) {
                toolBoxEditor.setLayerMode(EnumEditMode.AI_NOTES);
                setAiInkRestorationType(false);
            }
            toolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * super runs on every call, but the rest runs only on a real change. Because enabledState
     * starts false, a first call with false leaves the list at full alpha. Each change clears the
     * tool selection and dims the list to 0.33 when disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Log.i(TAG, "setEnabled : " + enabled);
        super.setEnabled(enabled);
        if (enabledState == enabled) {
            return;
        }
        resetSelectPosition();
        enabledState = enabled;
        recyclerView.setEnabled(enabled);
        // 设置禁用时的透明度
        recyclerView.setAlpha(enabled ? 1.0f : 0.33f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the adapter is released here; the receiver and aiAssistant are released through
        // unregisterStatusReceiver and releaseAssistant.
        super.onDetachedFromWindow();
        if (toolAdapter != null) {
            toolAdapter.release() ;
        }
    }

    /**
     * Destroys the assistant but keeps the reference; the next switch-on destroys it again before
     * replacing it.
     */
    public void releaseAssistant() {
        if (aiAssistant != null) {
            aiAssistant.destroy();
        }
    }

    private void showNetError() {
        if (context == null) {
            return;
        }
        // Uses the short toast length; skipped when context is null.
        Toast toast = Toast.makeText(context, context.getString(R.string.neterror_tips_text), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * engineUuid, noteEngine and noteView are what requestAiService passes to the executor
     * manager.
     */
    public void setEngineUuid(String engineUuid) {
        this.engineUuid = engineUuid;
    }

    public void setNoteEngine(IHnNoteEngine noteEngine) {
        this.noteEngine = noteEngine;
    }

    public void setNoteView(IHnNoteView noteView) {
        this.noteView = noteView;
    }

    /**
     * Required before tool clicks, since handleItemClick and applyLassoPaint use it without a null
     * check.
     */
    public void setToolBoxEditor(IToolBoxEditor toolBoxEditor) {
        this.toolBoxEditor = toolBoxEditor;
    }
}
