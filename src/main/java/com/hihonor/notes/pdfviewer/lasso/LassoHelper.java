/*
 * Coordinates the popups and dialogs shown while a lasso selection is being edited: a text sheet
 * when the selection holds text, a color picker for the selected objects, and a stroke adjustment
 * drawer with its confirm dialog. The constructor registers one listener on the ILassoEditor. The
 * editor's callbacks open or refresh the matching popup, and user actions in those popups call
 * back into the editor to apply colors, convert text or finish the lasso. The flag mLassoEditing,
 * the remembered text, color and rects, and the captured soft input mode are shared across these
 * paths, so repeated callbacks during one edit reuse the first values and exits through
 * exitLassoEdit restore the window's keyboard mode. setTopToolBar must be called before the text
 * sheet or the adjustment drawer is shown, and release dismisses every popup and detaches the
 * listener.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.expand.ILassoEditListenerEx;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.painttoolbar.AITool;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.ColorPickerPopup;
import com.hihonor.notes.painttoolbar.LassoTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import logging2.NotePadLog;

public class LassoHelper {
    private static final String TAG = "LassoHelper";
    /**
     * screen mode：1：phoneMode
     */
    private static final int PHONE_MODE = 1;
    /**
     * Set through setTopToolBar and used without a null check when the sheet and drawer are placed
     * and when the AI tips are looked up, so it must be set before either popup opens.
     */
    private TopToolBar mTopToolBar;
    private Context mContext;
    private View mAnchorView;
    private ILassoEditor mLassoEditor;
    private Handler mHandler;
    // 颜色选择器
    private ColorPickerPopup mLassoObjColorPickerPopupWindow;
    // 手写调整弹窗的RectF
    private RectF mColorPickerRectF;
    /**
     * Cleared by exitLassoEdit, onFinishLassoEdit and release, so the next text callback builds a
     * new sheet.
     */
    private LassoBottomSheetHost mLassoTextPopupWindow;
    // 圈选内容为文字时调整笔迹粗细PopupWindow
    private LassoHandWritingAdjustmentPopupWindow mHandWritingAdjustmentPopupWindow;
    /**
     * Rect from the two-argument text callback; it is applied to the sheet whenever it is not null
     * and is never cleared, so a later one-argument callback reuses the last rect.
     */
    private RectF mRectF;
    /**
     * Window soft input mode captured at construction and on the first text callback of each edit;
     * it is -1 when the context is not an Activity or has no window, and only positive values are
     * ever restored.
     */
    private int mSoftInputMode;
    // 圈选内容为文字时弹出框内文字内容
    private String mLassoText;
    /**
     * Color from the first color callback of an edit; repeated callbacks while editing reopen the
     * picker with it, and each color taken from the picker overwrites it.
     */
    private int mSelectedColor;
    /**
     * Built lazily once; while it is showing, the text callbacks do not rebuild the sheet.
     */
    private AlertDialog mLassoExitConfirmDialog;
    private AlertDialog mLassoAdjustConfirmDialog;
    // 字体调整的模式
    private int mTextProgress = 4;
    // 字体类型
    private int mTextType = 0;
    /**
     * Kept as a single instance so release can compare it with the editor's current listener and
     * unregister it only if it is still installed.
     */
    private ILassoEditListener lassoEditListener;
    // 圈选内容是否正在编辑
    private boolean mLassoEditing = false;
    // 颜色选择器弹出拾色器时为true
    private boolean mClosePopFromColorPickDismiss = false;
    /**
     * 是否点击了取消字体调整
     */
    private boolean lassoCancelFontAdjust = false;
    /**
     * 放弃字体调整时使用的字体辅助类
     */
    private LassoFontHelper mLassoFontHelper;

    /**
     * 是否显示键盘
     */
    private boolean mIsShowKeyboard = false;

    /**
     * Captures the soft input mode before any popup changes it; the editor must not be null,
     * because the listener is installed on it without a check.
     */
    public LassoHelper(Context context, View anchorView, ILassoEditor editor, Handler handler) {
        mContext = context;
        mAnchorView = anchorView;
        mLassoEditor = editor;
        mHandler = handler;
        mSoftInputMode = getSoftInputMode();
        NotePadLog.info(TAG, "mSoftInputMode = " + mSoftInputMode);
        lassoEditListener = new ILassoEditListenerEx() {
            @Override
            public void onLassoTextPopupWindowShow(String lassoText) {
                NotePadLog.info(TAG, "onLassoTextPopupWindowShow, mLassoEditing: " + mLassoEditing);
                // During an edit the incoming text is replaced by mLassoText, which holds the text
                // from the first callback or the last text passed through handleLassoTextAction.
                if (mLassoEditing) { // 编辑圈选文字过程中, 使用的是原始的文字
                    lassoText = mLassoText;
                } else { // 第一次点击圈选文字，记录当前的属性
                    mSoftInputMode = getSoftInputMode();
                    NotePadLog.info(TAG, "mSoftInputMode = " + mSoftInputMode);
                    mLassoText = lassoText;
                }

                // While the exit confirm dialog is up the sheet is not rebuilt; that dialog's
                // cancel button reopens it instead.
                if (mLassoExitConfirmDialog == null || !mLassoExitConfirmDialog.isShowing()) {
                    initLassoTextPopupWindow(mAnchorView, lassoText);
                }

                mLassoEditing = true;
            }

            @Override
            public void onLassoTextPopupWindowShow(String lassoText, RectF rectF) {
                // Same flow as the one-argument variant, but it first stores the rect that
                // positions the sheet.
                mRectF = rectF;
                NotePadLog.info(TAG, "onLassoTextPopupWindowShow, mLassoEditing: " + mLassoEditing);
                if (mLassoEditing) { // 编辑圈选文字过程中, 使用的是原始的文字
                    lassoText = mLassoText;
                } else { // 第一次点击圈选文字，记录当前的属性
                    //非编辑模式软键盘状态栏校正
                    mSoftInputMode = getSoftInputMode();
                    NotePadLog.info(TAG, "mSoftInputMode = " + mSoftInputMode);
                    mLassoText = lassoText;
                }

                if (mLassoExitConfirmDialog == null || !mLassoExitConfirmDialog.isShowing()) {
                    initLassoTextPopupWindow(mAnchorView, lassoText);
                }

                mLassoEditing = true;
            }

            @Override
            public void onFinishLassoEdit() {
                NotePadLog.info(TAG, "onFinishLassoEdit");
                mLassoEditing = false;
                // Each popup is dismissed and its field cleared, so the next callback builds fresh
                // ones; dismissing the picker still runs onColorPickerDismiss, which can end the
                // edit again.
                if (mLassoObjColorPickerPopupWindow != null) {
                    mLassoObjColorPickerPopupWindow.dismiss();
                    mLassoObjColorPickerPopupWindow = null;
                }
                if (mLassoTextPopupWindow != null) {
                    mLassoTextPopupWindow.dismiss();
                    mLassoTextPopupWindow = null;
                }

                if (mLassoExitConfirmDialog != null) {
                    mLassoExitConfirmDialog.dismiss();
                    mLassoExitConfirmDialog = null;
                }
                if (mHandWritingAdjustmentPopupWindow != null) {
                    // Clearing the confirmed flag before dismissing sends the drawer's dismiss
                    // listener, unless a refresh is pending, down the direct-close path (activate
                    // the lasso tool, finish the font lasso) instead of showing the adjust confirm
                    // dialog.
                    mHandWritingAdjustmentPopupWindow.setConfirmed(false);
                    mHandWritingAdjustmentPopupWindow.dismiss();
                }
                // If the adjust confirm dialog was showing, the drawer is closed through
                // dismissHwHandWritingAdjustPopupWindow, which ends the font lasso with false and
                // finishes the lasso edit.
                if (mLassoAdjustConfirmDialog != null) { //字体调整弹窗不进行恢复
                    if (mLassoAdjustConfirmDialog.isShowing()) {
                        dismissHwHandWritingAdjustPopupWindow();
                    }
                    mLassoAdjustConfirmDialog.dismiss();
                    mLassoAdjustConfirmDialog = null;
                }
            }

            @Override
            public void onColorPickPopupWindowShow(int color, RectF anchorRect) {
                NotePadLog.info(TAG, "onColorPickPopupWindowShow, mLassoEditing: " + mLassoEditing);
                // As with text, the first callback stores the color and repeated callbacks during
                // the edit reopen the picker with the stored color.
                if (mLassoEditing) { // 编辑过程中, 使用的是原始的颜色
                    color = mSelectedColor;
                } else {
                    mSelectedColor = color;
                }
                initColorPickerPopupWindow(mAnchorView, color, anchorRect);
                mLassoEditing = true;
            }

            @Override
            public void onHandWritingAdjustmentPopupWindowShow(RectF rectf) {
                // Kept so onFontAdjustContinue can reopen the drawer at the same rect after the
                // confirm dialog is cancelled.
                mColorPickerRectF = rectf;
                initHandWritingAdjustmentPopupWindow(mAnchorView, rectf);

                mLassoEditing = true;
            }

            @Override
            public void onFontAdjustFinished() {
                NotePadLog.info(TAG, "onFontAdjustFinished");
                if (mHandWritingAdjustmentPopupWindow != null) {
                    mHandWritingAdjustmentPopupWindow.pauseFontHelper();
                }
                //被点击了取消字体调整，则执行清理操作
                if (lassoCancelFontAdjust) {
                    // The flag is set by onFontAdjustGiveUp and is reset only when the dialog
                    // field is not null. The drawer reference is dropped so that the next
                    // adjustment callback creates a new drawer from the saved type and progress.
                    if (mLassoAdjustConfirmDialog != null) {
                        mLassoAdjustConfirmDialog.dismiss();
                        lassoCancelFontAdjust = false;
                    }
                    if (mLassoEditor != null) {
                        mLassoEditor.setFinishLassoEdit();
                    }
                    mLassoEditing = false;
                    if (mLassoFontHelper != null) {
                        mLassoFontHelper.dismiss();
                    }
                    mHandWritingAdjustmentPopupWindow = null;
                }
                // Message 1005 is sent on every font-adjust finish, whether or not the user gave
                // up the adjustment.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1005);
                }
            }
        };
        mLassoEditor.setLassoEditListener(lassoEditListener);
    }

    /**
     * A new picker is built only when none is showing; a visible picker keeps its listeners and is
     * only moved. The popup is placed right of the selection rect and centered vertically in the
     * anchor, with both offsets clamped to zero or more.
     */
    private void initColorPickerPopupWindow(View anchorView, int color, RectF anchorRect) {
        NotePadLog.info(TAG, "initColorPickerPopupWindow");
        if (mLassoObjColorPickerPopupWindow == null
            || !mLassoObjColorPickerPopupWindow.isShowing()) {
            //模态框实体弹出
            mLassoObjColorPickerPopupWindow = new ColorPickerPopup(mContext, anchorView, color, false, true);
            //设置自定义颜色修改后回调
            mLassoObjColorPickerPopupWindow.setColorChangedListener(
                (newColor, ifFromColorPicker) -> {
                    NotePadLog.info(TAG, "onColorChange, color: " + newColor);
                    // Only colors chosen in the picker are applied to the selection, with their
                    // nearest palette key, and saved as recent; other changes are ignored here.
                    if (ifFromColorPicker) {
                        if (mLassoEditor != null) {
                            mLassoEditor.setLassoObjectColor(newColor,
                                PaletteColors.findNearestKey(newColor));
                        }
                        mSelectedColor = newColor;
                        // While the full picker is open the popup reference is dropped and editing
                        // ends, so the next color callback builds a new popup and takes its color
                        // as the new original.
                        if (mLassoObjColorPickerPopupWindow.isPickingColor()) {
                            mLassoEditing = false;
                            mLassoObjColorPickerPopupWindow = null;
                        }
                        //最近使用色框更新为这个颜色
                        saveRecentColor(newColor);
                    }
                }
            );
            // A permission dialog ends the edit through setFinishLassoEdit rather than
            // finishLasso.
            mLassoObjColorPickerPopupWindow.setPermissionDialogShowListener(
                () -> exitLassoEdit(false)
            );
            mLassoObjColorPickerPopupWindow.setColorPickerDismissListener(
                new ColorPickerPopup.ColorPickerDismissListener() {
                    @Override
                    public void onPickerShow() {
                        // Marks that the full picker is up, so onColorPickerDismiss then ends the
                        // edit with setFinishLassoEdit instead of finishLasso.
                        mClosePopFromColorPickDismiss = true;
                    }

                    @Override
                    public void onPickerDismiss() {
                        mClosePopFromColorPickDismiss = false;
                        exitLassoEdit(true);
                    }
                }
            );
        }

        int xOff = (int) anchorRect.left;
        int rectRight = (int) anchorRect.right;
        final View contentView = mLassoObjColorPickerPopupWindow.getContentView();
        // Measure specs of 0 are UNSPECIFIED, so the content's own preferred size is measured;
        // below, that size is capped to the anchor's width and height.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        //anchorView不为popupWindow的内容view，这里取anchorView的长宽
        int attachedViewWidth = anchorView.getWidth();
        int attachedViewHeight = anchorView.getHeight();
        if (popupWidth > attachedViewWidth) {
            mLassoObjColorPickerPopupWindow.setWidth(attachedViewWidth);
            popupWidth = attachedViewWidth;
        }
        if (popupHeight > attachedViewHeight) {
            mLassoObjColorPickerPopupWindow.setHeight(attachedViewHeight);
            popupHeight = attachedViewHeight;
        }

        //y轴默认居中
        int drawerY = (attachedViewHeight / 2) - (popupHeight / 2);

        // popupWindow显示在anchorView左下角的(drawerX,drawerY)
        int drawerX = rectRight;
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        // Example with anchor 1000x1800, popup 400x600 and rect left 300, right 700: drawerY is
        // 900 - 300 = 600; since 700 + 400 reaches 1000, drawerX becomes 300 - 400 = -100, and
        // because the rect center 500 is at least 500 it is set to 0. Folded or split-window
        // states skip this and center the popup horizontally.
        if (CommonUtils2.isFoldStateActive() || CommonUtils2.isInSplitWindow(
            activity)) { //水平居中
            drawerX = attachedViewWidth / 2 - popupWidth / 2;
        } else if (attachedViewWidth <= (rectRight + popupWidth)) {
            //右侧超出时放在圈选区域左侧
            drawerX = xOff - popupWidth;
            if (drawerX <= 0) { //容器框宽度下还超出则对齐容器靠近侧边距
                int measuredCenter = (int) anchorRect.centerX();
                //若容器框在一半左或一半右则对齐容器右侧或者左侧
                drawerX = measuredCenter >= attachedViewWidth / 2 ? 0 : attachedViewWidth - popupWidth;
            }
        }

        //防止极端异常情况导致坐标小于0
        drawerX = Math.max(drawerX, 0);
        drawerY = Math.max(drawerY, 0);

        //监听模态框消失事件
        mLassoObjColorPickerPopupWindow.setOnDismissListener(this::onColorPickerDismiss);
        // A visible picker is moved with update, where -1 keeps its current width and height;
        // otherwise it is shown as a drop-down with the computed offsets from the anchor.
        if (mLassoObjColorPickerPopupWindow.isShowing()) {
            mLassoObjColorPickerPopupWindow.update(anchorView, drawerX, drawerY, -1, -1);
        } else {
            mLassoObjColorPickerPopupWindow.showAsDropDown(anchorView, drawerX, drawerY);
        }
    }

    /**
     * Does nothing while the adjust confirm dialog is showing or without an anchor. An existing
     * drawer is reused; otherwise one is built from the last saved type and progress. A hidden
     * drawer is shown at the anchor's width from the top toolbar, and a visible one is resized
     * only when the anchor's size changed.
     */
    private void initHandWritingAdjustmentPopupWindow(View anchorView, RectF rf) {
        NotePadLog.info(TAG, "initHandWritingAdjustmentPopupWindow");
        if ((mLassoAdjustConfirmDialog != null && mLassoAdjustConfirmDialog.isShowing())
            || anchorView == null) {
            return;
        }

        if (mHandWritingAdjustmentPopupWindow == null) {
            mHandWritingAdjustmentPopupWindow =
                new LassoHandWritingAdjustmentPopupWindow(mContext, mTextType, mTextProgress, anchorView,
                    mLassoEditor);
        }

        mHandWritingAdjustmentPopupWindow.refreshLayoutMode();
        if (rf != null) {
            mHandWritingAdjustmentPopupWindow.updateContainerRect(rf);
        }
        // Each dismissal saves type and progress for the next drawer and resets the applied font.
        // A pending refresh stops there; otherwise a confirmed drawer asks through the adjust
        // confirm dialog, and an unconfirmed one reactivates the lasso tool and ends the font
        // lasso directly.
        mHandWritingAdjustmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //每次drop框消失保存状态
                NotePadLog.info(TAG, "HandWritingAdjustmentPopupWindow dismiss!");
                if (mHandWritingAdjustmentPopupWindow != null) {
                    mTextProgress = mHandWritingAdjustmentPopupWindow.getTextProgress();
                    mTextType = mHandWritingAdjustmentPopupWindow.getTextType();
                    boolean isRefresh = mHandWritingAdjustmentPopupWindow.isPendingRefresh();
                    mHandWritingAdjustmentPopupWindow.setPendingRefresh(false);
                    //还原状态
                    mHandWritingAdjustmentPopupWindow.resetAppliedFont();
                    if (!isRefresh) {
                        //字体调整调用关闭要分为存在/不存在关闭字体service的情况
                        mHandWritingAdjustmentPopupWindow.pauseFontHelper();
                        if (mHandWritingAdjustmentPopupWindow.isConfirmed()) {
                            showDoAdjustConfirHint();
                        } else {
                            //字体调整完成后激活圈选工具
                            activateLassoTool();
                            mHandWritingAdjustmentPopupWindow.setConfirmed(true);
                            //直接消失
                            dismissHwHandWritingAdjustPopupWindow();
                        }
                    }
                }
            }
        });
        int attachedViewWidth = anchorView.getMeasuredWidth();
        int attachedViewHeight = anchorView.getMeasuredHeight();
        mHandWritingAdjustmentPopupWindow.notifyContainerChanged();

        if (!mHandWritingAdjustmentPopupWindow.isShowing()) {
            // Height is the anchor's measured height, less the bottom inset in the cases
            // computePopupHeight covers.
            int popupHeight = computePopupHeight(attachedViewHeight);
            mHandWritingAdjustmentPopupWindow.setWidth(attachedViewWidth);
            mHandWritingAdjustmentPopupWindow.setHeight(popupHeight);
            //隐藏AI tips气泡
            setAIToolTipsVisible(false);
            // Example: a 1200-wide toolbar and a 1000-wide anchor give xOff 200 in left-to-right
            // layouts and -200 in right-to-left ones.
            final int xOff = CommonUtils2.isRtlLayout()
                ? anchorView.getMeasuredWidth() - mTopToolBar.getMeasuredWidth()
                : mTopToolBar.getMeasuredWidth() - anchorView.getMeasuredWidth();
            final int yOff = 0;
            mHandWritingAdjustmentPopupWindow.showAsDropDown(mTopToolBar, xOff, yOff,
                Gravity.START | Gravity.TOP);
            // Applies the drawer's current type together with the stored progress once it is
            // showing.
            syncHandWritingAdjustOffset();
        } else if (attachedViewWidth != mHandWritingAdjustmentPopupWindow.getWidth()
            || attachedViewHeight != mHandWritingAdjustmentPopupWindow.getHeight()) {
            updatePopupSize(attachedViewWidth, attachedViewHeight);
        }
    }

    /**
     * 每次init执行数据更新
     */
    private void initLassoTextPopupWindow(View anchorView, String lassoText) {
        NotePadLog.info(TAG, "initLassoTextPopupWindow");
        // A new sheet is built when there is none or no edit is in progress; during an edit the
        // existing sheet and its action listener are reused.
        if (mLassoTextPopupWindow == null || !mLassoEditing) {
            mLassoTextPopupWindow = new LassoBottomSheetHost(mContext, anchorView, lassoText);
            mLassoTextPopupWindow.setOnLassoTextActionListener((type, text) -> {
                handleLassoTextAction(type, text);
            });
        }
        int softInputMode = Gravity.TOP;
        // Example: a saved mode of 0x12 gives 0x12 & 0xF = 0x2, then OR Gravity.TOP (0x30) gives
        // 0x32. The low four bits are the state bits of Android's soft input mode, so the saved
        // keyboard state is kept; without a positive saved mode only Gravity.TOP's value is
        // applied.
        if (mSoftInputMode > 0) { // 优先进入时PopupWindow顶部显示
            softInputMode = mSoftInputMode & 0xF | Gravity.TOP;
        }

        mLassoTextPopupWindow.refreshLayoutForOrientation();
        if (mRectF != null) {
            mLassoTextPopupWindow.setLassoLocation(mRectF);
        }

        // A keyboard listener is attached on each call in the editor activity; it feeds
        // onKeyboardChanged, which records keyboard visibility for computePopupHeight and forwards
        // it to the sheet.
        if (mContext instanceof NoteEditorActivity) {
            KeyBoardListenerHelper keyBoardListenerHelper = new KeyBoardListenerHelper((Activity) mContext, true);
            NotePadLog.info(TAG, "setOnKeyBoardChangeListener");
            keyBoardListenerHelper.setOnKeyBoardChangeListener(this::onKeyboardChanged);
        }

        applySoftInputMode(softInputMode);

        int attachedViewWidth = anchorView.getMeasuredWidth();
        int attachedViewHeight = anchorView.getMeasuredHeight();
        mLassoTextPopupWindow.resetContainer();
        if (!mLassoTextPopupWindow.isShowing()) {
            int popupHeight = computePopupHeight(attachedViewHeight);
            mLassoTextPopupWindow.setWidth(attachedViewWidth);
            mLassoTextPopupWindow.setHeight(popupHeight);
            //抽屉xoff定位，rtl场景需要用侧边距
            final int xOff = CommonUtils2.isRtlLayout()
                ? anchorView.getMeasuredWidth() - mTopToolBar.getMeasuredWidth()
                : mTopToolBar.getMeasuredWidth() - anchorView.getMeasuredWidth();
            final int yOff = 0;
            mLassoTextPopupWindow.showAsDropDown(mTopToolBar, xOff, yOff,
                Gravity.START | Gravity.TOP);
        } else if (attachedViewWidth != mLassoTextPopupWindow.getWidth()
            || attachedViewHeight != mLassoTextPopupWindow.getHeight()) {
            updatePopupSize(attachedViewWidth, attachedViewHeight);
        }
    }

    /**
     * 每次执行二次数据更新
     */
    private void syncHandWritingAdjustOffset() {
        if (mHandWritingAdjustmentPopupWindow != null) {
            mTextType = mHandWritingAdjustmentPopupWindow.getTextType();
            mHandWritingAdjustmentPopupWindow.applyFontSettings(mTextType, mTextProgress);
        }
    }

    /**
     * 颜色选择框消失的回调函数
     */
    private void onColorPickerDismiss() {
        //当前是否是颜色框继续点击
        if (!mLassoObjColorPickerPopupWindow.isPickingColor()) {
            // Nothing happens while the picker is still picking. Otherwise the edit ends, through
            // setFinishLassoEdit if the full picker was open and through finishLasso if not.
            if (mClosePopFromColorPickDismiss) {
                exitLassoEdit(false);
            } else {
                exitLassoEdit(true);
            }
        }
    }

    /**
     * 文字弹窗操作处理
     */
    private void handleLassoTextAction(int actionType, String text) {
        // Stored first so that the exit dialog's cancel button and later show callbacks reopen the
        // sheet with this text.
        mLassoText = text;
        if (actionType == 1) { // 完成编辑
            exitLassoEdit(true);
            finishLassoEdit();
        } else if (actionType == 2) { // 复制
            copyToClipboard(text);
            ToastUtil.getInstance().showToastById(mContext, R.string.lasso_text_copy_succeed);
        } else if (actionType == 3) { // 转为文本
            // Editing is cleared before conversion, so a later show callback takes its text as a
            // new original; the keyboard mode is restored and the sheet dismissed, but its field
            // is kept.
            mLassoEditing = false;
            mLassoEditor.convertToTextElement(text);
            resetSoftInputMode();
            if (mLassoTextPopupWindow != null) {
                mLassoTextPopupWindow.dismiss();
            }
        } else if (actionType == 4) { // 关闭
            // With no edit in progress or empty text the sheet exits at once; otherwise the exit
            // confirm dialog asks first.
            if (!mLassoEditing || TextUtils.isEmpty(text)) {
                exitLassoEdit(true);
                finishLassoEdit();
            } else {
                showExitConfirmDialog();
            }
        }

    }

    /**
     * Restores the keyboard mode, closes the sheet and ends the edit: true goes through
     * finishLasso, false calls setFinishLassoEdit. The sheet field is cleared last so the next
     * show builds a new sheet, and mLassoEditor must not be null.
     */
    private void exitLassoEdit(boolean finishEdit) {
        resetSoftInputMode();
        if (mLassoTextPopupWindow != null) {
            mLassoTextPopupWindow.dismiss();
        }
        mLassoEditing = false;
        if (finishEdit) {
            finishLassoEdit();
        } else {
            mLassoEditor.setFinishLassoEdit();
        }
        mLassoTextPopupWindow = null;
    }

    /**
     * If the runtime editor has no finishLasso, the NoSuchMethodError is caught and
     * setFinishLassoEdit is called instead, so the edit still ends.
     */
    private void finishLassoEdit() {
        if (mLassoEditor != null) {
            try { //适配旧版本
                mLassoEditor.finishLasso();
            } catch (NoSuchMethodError error) {
                NotePadLog.error(TAG, "NoSuchMethodException method cannot be found.");
                mLassoEditor.setFinishLassoEdit();
            }
        }
    }

    private void copyToClipboard(String text) {
        if (mContext == null) {
            return;
        }
        // Puts the text on the system clipboard as a plain-text clip labelled "simple text",
        // replacing the current primary clip.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(
            Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Discard ends the edit through finishLasso.
     */
    private void onExitConfirmPositive(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        exitLassoEdit(true);
    }

    /**
     * Cancel reopens the sheet with the last stored text.
     */
    private void onExitConfirmNegative(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        initLassoTextPopupWindow(mAnchorView, mLassoText);
    }

    /**
     * 重置输入模式
     */
    private void resetSoftInputMode() {
        NotePadLog.info(TAG, "resetSoftInputMode");
        // Only positive captured modes are restored; -1 (no activity or window) and 0 leave the
        // window unchanged.
        if (mSoftInputMode > 0) {
            applySoftInputMode(mSoftInputMode);
        }
    }

    /**
     * 设置AI tips的显示情况。
     *
     * @param showTips 是否显示
     */
    private void setAIToolTipsVisible(boolean showTips) {
        // Tips stay possible only while the AI tool is selected; an unselected AI tool always has
        // them turned off.
        BaseTopTool aiTool = mTopToolBar.getTopToolContainer().findTool(AITool.class);
        if (aiTool != null) {
            if (aiTool.isSelected()) {
                aiTool.setIsShowTips(showTips);
            } else {
                aiTool.setIsShowTips(false);
            }
        }
    }

    /**
     * 设置宿主activity的键盘输入模式
     *
     * @param softInputMode 输入模式
     */
    private void applySoftInputMode(int softInputMode) {
        NotePadLog.info(TAG, "setSoftInputMode = " + softInputMode);
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            if (window != null) {
                window.setSoftInputMode(softInputMode);
            }
        }
    }

    private int getSoftInputMode() {
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            if (window != null) {
                // Reads the mode currently set in the window's layout attributes.
                return window.getAttributes().softInputMode;
            }
        }
        return -1;
    }

    /**
     * Recent colors are read back as a '#'-separated string. With nothing stored, or no '#', the
     * list becomes the new color plus five zeros. Otherwise the new color goes first and the first
     * five stored entries shift right; a color equal to the first stored entry leaves the list
     * unchanged. Example: stored "1#2#3#4#5#6" and new 9 give 9,1,2,3,4,5.
     */
    private void saveRecentColor(int newColor) {
        String colorString = PaletteColors.getColorPref(mContext,
            "top_recent_colors");
        if (TextUtils.isEmpty(colorString) || !colorString.contains("#")) {
            int[] base = new int[]{newColor, 0, 0, 0, 0, 0};
            PaletteColors.saveColors(mContext, "top_recent_colors",
                base);
        } else {
            String[] data = colorString.split("#");
            int length = data.length;
            if (length > 0) {
                int firstColor = Integer.valueOf(data[0]);
                if (newColor != firstColor) {
                    int[] base = new int[]{newColor, 0, 0, 0, 0, 0};
                    for (int idx = 1; idx < base.length; idx++) {
                        // Shorter stored lists leave the remaining slots at zero: stored "1#2" and
                        // new 9 give 9,1,2,0,0,0.
                        if (data.length > (idx - 1)) {
                            base[idx] = Integer.valueOf(data[idx - 1]);
                        } else {
                            base[idx] = 0;
                        }
                    }
                    PaletteColors.saveColors(mContext, "top_recent_colors",
                        base);
                }
            }
        }
    }

    /**
     * Built lazily and not cancelable, so only its buttons close it; the discard button is colored
     * after show because AlertDialog creates its buttons when shown.
     */
    private void showExitConfirmDialog() {
        if (mLassoExitConfirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setMessage(R.string.lasso_text_exit_confirm);
            builder.setPositiveButton(R.string.Dialog_EditNote_DiscardChange,
                (dialogInterface, i) -> {
                    onExitConfirmPositive(dialogInterface, i);
                });
            builder.setNegativeButton(android.R.string.cancel,
                (dialogInterface, i) -> {
                    onExitConfirmNegative(dialogInterface, i);
                });

            mLassoExitConfirmDialog = builder.create();
        }
        if (!mLassoExitConfirmDialog.isShowing()) {
            mLassoExitConfirmDialog.show();
            ChangeViewColorController.updateAlertDialogNegativeButtonColor(mContext,
                mLassoExitConfirmDialog);
            mLassoExitConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                mContext.getResources().getColor(R.color.magic_functional_red));
        }
    }

    /**
     * 展示用户确认字体调整提示窗
     */
    private void showDoAdjustConfirHint() {
        // Same pattern as the exit dialog: discard gives up the adjustment, and cancel reopens the
        // drawer at the stored rect.
        if (mLassoAdjustConfirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setMessage(R.string.lasso_adjust_intensity_confirm);
            builder.setPositiveButton(R.string.Dialog_EditNote_DiscardChange,
                (dialogInterface, i) -> onFontAdjustGiveUp(dialogInterface, i));
            builder.setNegativeButton(android.R.string.cancel,
                (dialogInterface, i) -> onFontAdjustContinue(dialogInterface, i));
            mLassoAdjustConfirmDialog = builder.create();
        }
        if (!mLassoAdjustConfirmDialog.isShowing()) {
            mLassoAdjustConfirmDialog.show();
            ChangeViewColorController.updateAlertDialogNegativeButtonColor(mContext,
                mLassoAdjustConfirmDialog);
            mLassoAdjustConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                mContext.getResources().getColor(R.color.magic_functional_red));
        }
    }

    /**
     * Sets the flag that onFontAdjustFinished consumes to dismiss this dialog and finish the
     * lasso. The font helper is created lazily and dismissed, and fontLassoFinish(true) is tried
     * before falling back to the no-argument form.
     */
    private void onFontAdjustGiveUp(DialogInterface dialogInterface, int i) {
        NotePadLog.info(TAG, "give up font adjust!");
        lassoCancelFontAdjust = true;
        if (mLassoFontHelper == null) {
            mLassoFontHelper = new LassoFontHelper(mContext);
        }
        mLassoFontHelper.dismiss();
        if (mLassoEditor != null) {
            try {
                mLassoEditor.fontLassoFinish(true);
            } catch (NoSuchMethodError noSuchMethodError) {
                // may not been impl.
                mLassoEditor.fontLassoFinish();
            }
        }
        setAIToolTipsVisible(true);
    }

    /**
     * Reopens the drawer at the rect stored by the last adjustment callback.
     */
    private void onFontAdjustContinue(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        initHandWritingAdjustmentPopupWindow(mAnchorView, mColorPickerRectF);
    }

    /**
     * 窗口消失
     */
    private void dismissHwHandWritingAdjustPopupWindow() {
        // Ends the font lasso with false, using the no-argument form as a fallback, then ends
        // editing and drops the drawer so the next callback builds a new one.
        if (mHandWritingAdjustmentPopupWindow != null && mHandWritingAdjustmentPopupWindow.isShowing()) {
            mHandWritingAdjustmentPopupWindow.dismiss();
        }
        if (mLassoEditor != null) {
            try {
                mLassoEditor.fontLassoFinish(false);
            } catch (NoSuchMethodError noSuchMethodError) {
                mLassoEditor.fontLassoFinish();
            }
            mLassoEditing = false;
            mLassoEditor.setFinishLassoEdit();
        }
        mHandWritingAdjustmentPopupWindow = null;
    }

    /**
     * 判断pop是否显示
     *
     * @return 弹窗和软键盘都存在返回true
     */
    public boolean isKeyboardShowingWithPopup() {
        return mLassoTextPopupWindow != null && mLassoTextPopupWindow.isShowing() && mIsShowKeyboard;
    }

    /**
     * 处理键盘状态改变的回调。
     *
     * @param isKeyboardShowing 键盘是否显示
     * @param keyboardHeight    键盘的高度
     * @return 如果弹窗处理了键盘事件返回 true，否则返回 false。
     */
    public boolean onKeyboardChanged(boolean isKeyboardShowing, int keyboardHeight) {
        // 更新内部标识
        mIsShowKeyboard = isKeyboardShowing;
        // Keyboard visibility is recorded even without a sheet, because computePopupHeight reads
        // it; true is returned only when a showing sheet received the change.
        if (mLassoTextPopupWindow != null && mLassoTextPopupWindow.isShowing()) {
            // 将键盘状态信息传递给弹窗进行处理
            mLassoTextPopupWindow.onKeyboardStateChanged(isKeyboardShowing, keyboardHeight);
            return true;
        }
        return false;
    }

    /**
     * Dismisses and clears every popup and dialog, then detaches from the editor; after this,
     * context, anchor and editor are all null.
     */
    public void release() {
        NotePadLog.info(TAG, "release");
        if (mLassoObjColorPickerPopupWindow != null) {
            mLassoObjColorPickerPopupWindow.dismiss();
            mLassoObjColorPickerPopupWindow = null;
        }

        if (mLassoTextPopupWindow != null) {
            mLassoTextPopupWindow.dismiss();
            mLassoTextPopupWindow = null;
        }

        if (mHandWritingAdjustmentPopupWindow != null) {
            mHandWritingAdjustmentPopupWindow.dismiss();
            mHandWritingAdjustmentPopupWindow = null;
        }

        if (mLassoAdjustConfirmDialog != null) {
            mLassoAdjustConfirmDialog.dismiss();
            mLassoAdjustConfirmDialog = null;
        }

        if (mLassoExitConfirmDialog != null) {
            mLassoExitConfirmDialog.dismiss();
            mLassoExitConfirmDialog = null;
        }
        //删除lasso的监听防止内存泄漏
        if (mLassoEditor != null) {
            // Clears the editor's listener only if it is still this helper's, so a listener
            // installed by another owner stays in place.
            if (mLassoEditor.getLassoEditListener() == lassoEditListener) {
                mLassoEditor.setLassoEditListener(null);
            }
            lassoEditListener = null;
            mLassoEditor = null;
        }
        mContext = null;
        mAnchorView = null;
        mLassoEditing = false;
    }

    /**
     * 更新当前popupwindow区域大小
     *
     * @param width  更新后宽度
     * @param height 更新后高度
     */
    public void updatePopupSize(int width, int height) {
        // The height is passed through computePopupHeight before comparing, so a visible popup is
        // resized only when its width or adjusted height differs; both popups get the same size.
        int popupHeight = computePopupHeight(height);
        if (mHandWritingAdjustmentPopupWindow != null
            && mHandWritingAdjustmentPopupWindow.isShowing()
            && (width != mHandWritingAdjustmentPopupWindow.getWidth()
            || popupHeight != mHandWritingAdjustmentPopupWindow.getHeight())
        ) {
            mHandWritingAdjustmentPopupWindow.setWidth(width);
            mHandWritingAdjustmentPopupWindow.setHeight(popupHeight);
            mHandWritingAdjustmentPopupWindow.update(width, popupHeight);
        }
        if (mLassoTextPopupWindow != null && mLassoTextPopupWindow.isShowing()
            && (width != mLassoTextPopupWindow.getWidth() || popupHeight != mLassoTextPopupWindow.getHeight())) {
            mLassoTextPopupWindow.setWidth(width);
            mLassoTextPopupWindow.setHeight(popupHeight);
            mLassoTextPopupWindow.update(width, popupHeight);
        }
    }

    /**
     * 配置变化时更新弹窗
     *
     * @param newConfig 新配置
     */
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged: ");
        // The picker is dismissed rather than moved, which runs onColorPickerDismiss and may end
        // the edit; the sheet and drawer adapt to the new configuration themselves.
        if (mLassoObjColorPickerPopupWindow != null) {
            mLassoObjColorPickerPopupWindow.dismiss();
        }
        if (mLassoTextPopupWindow != null) {
            mLassoTextPopupWindow.onConfigurationChanged(newConfig);
        }
        if (mHandWritingAdjustmentPopupWindow != null) {
            mHandWritingAdjustmentPopupWindow.onConfigurationChanged(newConfig);
        }
    }

    public void setTopToolBar(TopToolBar topToolBar) {
        mTopToolBar = topToolBar;
    }

    /**
     * 计算当前PopupWindow的显示高度，抽屉的背景高度和PopupWindow的高度不一致，所以这里需要减去一个导航栏高度
     *
     * @param popupHeight anchorView的高度
     * @return 弹窗高度
     */
    private int computePopupHeight(int popupHeight) {
        // Example: in phone mode with gesture navigation, an unpinned taskbar, no freeform mode
        // and a hidden keyboard, an anchor of 2000 with a bottom inset of 120 gives 1880. Any
        // other case, including a context that is not an Activity, returns the input unchanged.
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        boolean isInModeChangeState = false;
        int mNavigateHeight = 0;
        if (activity != null) {
            isInModeChangeState =
                MultiWindowHelper.getInstance().getActivityWindowMode(activity)
                    == PHONE_MODE;
            mNavigateHeight = NotesUtils.getSystemBarsBottomInset(activity);
        }
        // A pinned taskbar overrides gesture navigation, so no inset is subtracted then.
        boolean isShowTaskbar = CommonUtils2.isGestureNavigation(mContext);
        if (CommonUtils2.isTaskbarPinned()) { // 当固定任务栏时则不显示任务栏
            isShowTaskbar = false;
        }
        // 手机形态且任务栏显示、键盘未显示时减去导航栏的高度
        if (isInModeChangeState && isShowTaskbar && !CommonUtils2.isFreeformMode(mContext)
            && !mIsShowKeyboard) {
            return popupHeight - mNavigateHeight;
        }

        return popupHeight;
    }

    /**
     * Clicks the lasso tool only when it is not selected, so an already selected tool is left as
     * is.
     */
    private void activateLassoTool() {
        if (mTopToolBar != null) {
            BaseTopTool topCaptureTool = mTopToolBar.getTopToolContainer()
                .findTool(LassoTool.class);
            if (topCaptureTool instanceof LassoTool) {
                LassoTool lassoTool = (LassoTool) topCaptureTool;
                if (!lassoTool.isSelected()) {
                    lassoTool.performClick();
                }
            }
        }
    }
}
