/*
 * Shows a full-window popup for adjusting lasso-selected handwriting: the user picks a target font
 * from a horizontal list of preview images and a size gear from 0 to 4 on a slider. The layout is
 * either a bottom sheet or an anchored floating container, chosen from the fold and window state,
 * and refreshLayoutMode rebuilds it when that choice changes. Each font change, and each slider
 * release, goes through applyFontSettings, which passes the type and gear to the editor and skips
 * a pair equal to the last one sent. A help bubble can be opened from the about icon, and it also
 * appears on its own once, with the shown flag kept in an int preference.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.writenote.MyScrollView;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LassoHandWritingAdjustmentPopupWindow extends HwPopupWindow {
    private static final String TAG = "LassoHandWritingAdjustmentPopupWindow";
    /**
     * Preference key whose stored int stays 0 until the about tip has been shown automatically
     * once; consumeFirstTimeTip reads it and raises it to 1.
     */
    private static final String FILE_NAME = "show_hand_writing_adjustment_tips";
    private Context context;
    private ILassoEditor editor;
    private View contentView;
    /**
     * Current slider gear, 0 to 4 as labelled by updateTextLabel; it outlives layout rebuilds, so
     * setupViews can restore the slider from it.
     */
    private int textProgress;
    /**
     * Index into both fontResIds and allFontNames for the chosen font; the same number is the type
     * value handed to the editor.
     */
    private int textType;

    /**
     * 字体预览图，顺序与 allFontNames 一一对应
     */
    private final int[] fontResIds = {
            R.drawable.overseas_beautify_handwriting_target_font_one,
            R.drawable.overseas_beautify_handwriting_target_font_three,
            R.drawable.beautify_handwriting_target_font_one,
            R.drawable.beautify_handwriting_target_font_two,
            R.drawable.beautify_handwriting_target_font_three,
            R.drawable.beautify_handwriting_target_font_four,
            R.drawable.overseas_beautify_handwriting_target_font_two
    };

    private HwBottomSheet bottomSheet;
    private boolean isBottomSheetMode = false;
    private LassoHandWritingAdjustmentContainer container;

    /**
     * View the popup belongs to: touches on it do not dismiss the popup, it positions the tip
     * bubble, and findActivity starts its search from it.
     */
    private View anchorView;
    /**
     * Set by refreshLayoutMode just before its own dismiss, so a dismiss listener elsewhere can
     * tell a rebuild from a real close; only setPendingRefresh clears it.
     */
    private boolean pendingRefresh = false;

    public LassoHandWritingAdjustmentPopupWindow(Context context, int textType, int textProgress, View anchor, ILassoEditor editor) {
        this.context = context;
        this.textType = textType;
        this.textProgress = textProgress;
        this.editor = editor;
        this.fontAdjustHelper = new LassoFontHelper(this.context);
        this.anchorView = anchor;
        // The context is cast to Activity, so it must be one or the constructor throws
        // ClassCastException. Each layout fills exactly one host: the bottom-sheet layout leaves
        // container null and the floating layout leaves bottomSheet null, and later code branches
        // on whichever is non-null.
        if (CommonUtils.isFoldStateActive() || CommonUtils.shouldUseBottomSheet((Activity) context)) {
            this.isBottomSheetMode = true;
            this.contentView = LayoutInflater.from(context)
                    .inflate(R.layout.lasso_hand_writing_adjustment_popup_window_bottomsheet_layout, null, false);
            this.container = null;
            this.bottomSheet = this.contentView.findViewById(R.id.lasso_hand_writing_adjustmen_bottom_sheet);
            setOneScreenScroll(contentView, true);
        } else {
            this.isBottomSheetMode = false;
            this.contentView = LayoutInflater.from(context)
                    .inflate(R.layout.lasso_hand_writing_adjustment_popup_window_layout, null, false);
            this.bottomSheet = null;
            this.container = this.contentView.findViewById(R.id.lasso_hand_writing_container);
            setOneScreenScroll(contentView, false);
        }
        this.setContentView(this.contentView);

        // With no background and MATCH_PARENT size, the window covers the screen and the inflated
        // layout draws its own panel.
        this.setBackgroundDrawable(null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_animation);
        // setupViews runs last because it wires listeners onto the content view inflated above.
        setupTouchInterceptor(anchor);
        setupViews(contentView);
    }

    private void setupViews(View contentView) {

        // 进度条
        HwSeekBar seekBar = contentView.findViewById(R.id.media_seek_bar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(seekBar);
        seekBar.setTip(false, 4, false);
        seekBar.setProgress(this.textProgress);
        final HwTextView textView = contentView.findViewById(R.id.text_type);
        updateTextLabel(textView, textProgress);

        // cancel
        FrameLayout cancel = contentView.findViewById(R.id.lasso_text_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LassoHandWritingAdjustmentPopupWindow.this.dismiss();
            }
        });

        HwImageView about = contentView.findViewById(R.id.lasso_hand_writing_about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip(about);
            }
        });

        FrameLayout confirm = contentView.findViewById(R.id.lasso_text_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotePadLog.info(TAG, "save font adjust!");
                // Confirm sets confirmed to false before dismissing, while cancel leaves it
                // unchanged; callers read it through isConfirmed after dismissal. Neither button
                // applies a font, because fonts reach the editor while the user interacts.
                LassoHandWritingAdjustmentPopupWindow.this.confirmed = false;
                LassoHandWritingAdjustmentPopupWindow.this.dismiss();
            }
        });

        if (this.bottomSheet != null) {
            this.bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
                @Override
                public void onSheetSlide(View sheet, float slideOffset) {
                }

                @Override
                public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                    // In bottom-sheet mode the first-time tip opens when the sheet reaches
                    // EXPANDED. consumeFirstTimeTip is evaluated only for that state, so the
                    // preference is marked only when the tip is about to appear.
                    if (newState == HwBottomSheet.SheetState.EXPANDED && consumeFirstTimeTip()) {
                        showAboutTip();
                    }

                    if (oldState.equals(newState)) {
                        return;
                    }
                }
            });
        }

        if (this.container != null) {
            this.container.setOnTipsShowListener(new OnTipsShowListener() {
                @Override
                public void onTipsShow() {
                    if (container == null) {
                        return;
                    }
                    // Posted so the tip is placed after the container has laid out; the first-time
                    // check runs inside the runnable, not when the listener fires.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (consumeFirstTimeTip()) {
                                showAboutTip();
                            }
                        }
                    });
                }
            });
        }

        // 滑动监听
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                NotePadLog.info(TAG, "mTextProgress = " + LassoHandWritingAdjustmentPopupWindow.this.textProgress);
                // Dragging only updates the stored gear and the label; the editor is updated in
                // onStopTrackingTouch, so one drag from 0 to 4 ends in a single apply call.
                LassoHandWritingAdjustmentPopupWindow.this.textProgress = progress;
                updateTextLabel(textView, progress);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                applyFontSettings(LassoHandWritingAdjustmentPopupWindow.this.textType, LassoHandWritingAdjustmentPopupWindow.this.textProgress);
            }
        });

        HwRecyclerView recyclerView = contentView.findViewById(R.id.lasso_hand_writing_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        int position = 0;

        // 可显示的item
        List<Integer> supportedFontResIds = new ArrayList<>();
        // The region picks which candidate list is filtered. Each name that passes isFontAvailable
        // is mapped through its position in allFontNames to the preview at the same position in
        // fontResIds, in the candidate list's order. Example: outside China with only Comic and
        // Toshiyana available, the list holds fontResIds[1] and fontResIds[6].
        if (CommonUtils.isChinaRegion()) {
            for (int i = 0; i < domesticFontNames.length; i++) {
                String fontName = domesticFontNames[i];
                if (isFontAvailable(fontName)) {
                    int fontIndex = indexOfFontName(allFontNames, fontName);
                    if (fontIndex != -1 && fontIndex < fontResIds.length) {
                        int resId = fontResIds[fontIndex];
                        supportedFontResIds.add(resId);
                    }
                }
            }
        } else {
            for (int i = 0; i < overseasFontNames.length; i++) {
                String fontName = overseasFontNames[i];
                if (isFontAvailable(fontName)) {
                    int fontIndex = indexOfFontName(allFontNames, fontName);
                    if (fontIndex != -1 && fontIndex < fontResIds.length) {
                        int resId = fontResIds[fontIndex];
                        supportedFontResIds.add(resId);
                    }
                }
            }
        }

        // 选中的item
        final LassoHandWritingAdapter adapter = new LassoHandWritingAdapter(this.context, supportedFontResIds);
        // fontResIds[textType] needs textType between 0 and 6. If the current font's preview is
        // not listed, the first listed font is selected and textType is rewritten to its index; an
        // empty list makes get(0) throw IndexOutOfBoundsException.
        position = supportedFontResIds.indexOf(fontResIds[this.textType]);
        if (position < 0) {
            this.textType = indexOfResId(fontResIds, supportedFontResIds.get(0));
            position = 0;
        }
        adapter.setSelectedPosition(position);

        adapter.setViewHolderClickListener(new LassoHandWritingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int imageId, int pos) {

                int[] ids = LassoHandWritingAdjustmentPopupWindow.this.fontResIds;
                // The adapter reports the preview id; looking it up in fontResIds gives the font
                // type index, which is applied at once with the current gear.
                LassoHandWritingAdjustmentPopupWindow.this.textType = indexOfResId(ids, imageId);
                adapter.setSelectedPosition(pos);
                adapter.notifyDataSetChanged();
                applyFontSettings(LassoHandWritingAdjustmentPopupWindow.this.textType, LassoHandWritingAdjustmentPopupWindow.this.textProgress);
            }
        });
        recyclerView.setAdapter(adapter);
        int finalPosition = position;
        // Posted so the scroll runs after the RecyclerView has laid out with its adapter;
        // finalPosition is a copy because the inner class can capture only effectively final
        // locals.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(finalPosition);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Only ACTION_OUTSIDE events are examined. Returning true consumes the event, so PopupWindow
     * does not dismiss on it: a tap on the anchor leaves the popup open, while an outside tap
     * elsewhere closes it.
     */
    private void setupTouchInterceptor(View anchor) {
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 判断点击点是否在View内部
                    int touchX = (int) event.getRawX();
                    int touchY = (int) event.getRawY();
                    return isInside(anchor, touchX, touchY);
                }
                return false;
            }

            private boolean isInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect outRect = new Rect();
                // getDrawingRect supplies the width and height. The left and top are then replaced
                // by the on-screen position and the right and bottom shifted by it, giving screen
                // coordinates that can be compared with getRawX and getRawY.
                view.getDrawingRect(outRect);

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                outRect.left = location[0];
                outRect.top = location[1];
                outRect.right += location[0];
                outRect.bottom += location[1];

                return outRect.contains(x, y);
            }
        });
    }

    // 按档位显示字号文字
    private void updateTextLabel(HwTextView textView, int progress) {
        if (textView == null) {
            NotePadLog.error(TAG, "textView is null!");
            return;
        }
        // Gears 0 to 4 each have a string; any other value leaves the label unchanged.
        switch (progress) {
            case 0:
                textView.setText(R.string.adjust_gear_0);
                break;
            case 1:
                textView.setText(R.string.adjust_gear_1);
                break;
            case 2:
                textView.setText(R.string.adjust_gear_2);
                break;
            case 3:
                textView.setText(R.string.adjust_gear_3);
                break;
            case 4:
                textView.setText(R.string.adjust_gear_4);
                break;
            default:
                break;
        }
    }

    /**
     * Only the floating container uses an anchor rect, so in bottom-sheet mode this call does
     * nothing.
     */
    public void updateContainerRect(RectF rect) {
        if (this.container != null) {
            this.container.setAnchorRect(rect);
        }
    }

    /**
     * The scroll view may be absent from a layout, in which case nothing is set.
     */
    private void setOneScreenScroll(View contentView, boolean isOneScreenScroll) {
        MyScrollView scrollView = contentView.findViewById(R.id.lasso_hand_writing_scrollview);
        if (scrollView != null) {
            scrollView.setSupportOneScreenScroll(isOneScreenScroll);
        }
    }

    public void applyFontSettings(int textType, int textProgress) {
        // Drops a pair equal to the last one sent. Releasing the slider at gear 2 twice with the
        // same font logs and drops the second call. Both fields start at -1, so the first real
        // call always goes through.
        if (this.lastTextType == textType && this.lastTextProgress == textProgress) {
            NotePadLog.info(TAG, "textType and textProgress not change!");
            return;
        }

        // With no editor nothing is recorded, so a later call with the same values is not
        // suppressed. The font helper is dismissed before each editor update.
        if (this.editor != null) {
            dismissFontHelper();
            NotePadLog.info(TAG, "setLassoObjectFont textType = " + textType + "; textProgress = " + textProgress);
            this.lastTextType = textType;
            this.lastTextProgress = textProgress;
            this.editor.setLassoObjectFont(textType, textProgress);
        }
    }

    // 最近一次设置给编辑器的字体类型和字号
    private int lastTextType = -1;
    private int lastTextProgress = -1;
    private LassoFontHelper fontAdjustHelper;
    /**
     * Starts true; within this class only the confirm button sets it to false.
     */
    private boolean confirmed = true;

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Linear search that returns the first matching index, or -1 when absent.
     */
    private int indexOfResId(int[] list, int resId) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == resId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Master font order: a name's index here equals the index of its preview in fontResIds and the
     * textType sent to the editor.
     */
    private final static String[] allFontNames = {
            "Basileia",
            "Comic",
            "FZZJ-DHTYBKSJW",
            "FZSJ-TGYBKSJW",
            "FZSJ-YUMXS",
            "HYLeMiaoTiJ",
            "Toshiyana"
    };
    /**
     * Candidate fonts for the China region, in display order.
     */
    private String[] domesticFontNames = {
            "FZZJ-DHTYBKSJW",
            "FZSJ-TGYBKSJW",
            "FZSJ-YUMXS",
            "HYLeMiaoTiJ",
    };

    /**
     * Candidate fonts elsewhere: all seven names, with the first three ahead of the rest.
     */
    private String[] overseasFontNames = {
            "Basileia",
            "Comic",
            "Toshiyana",
            "FZZJ-DHTYBKSJW",
            "FZSJ-TGYBKSJW",
            "FZSJ-YUMXS",
            "HYLeMiaoTiJ",
    };

    private int indexOfFontName(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private HnBubblePop tipBubble;

    /**
     * Looks for strokes/<name>.hdb in the app assets, where a successful open means it exists. An
     * IOException is logged and yields false, and the stream is closed in finally on both paths. A
     * null context yields false.
     */
    private boolean hasStrokeAsset(String fontName) {
        if (this.context == null) {
            return false;
        }
        AssetManager assetManager = this.context.getAssets();
        String fontZipName = "strokes" + File.separator + fontName + ".hdb";
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fontZipName);
            return true;
        } catch (IOException e) {
            NotePadLog.error(TAG, "font check hdb error:" + fontName);
        } finally {
            IoUtils2.closeInputStream(inputStream);
        }
        return false;
    }

    /**
     * A stroke file at the fixed system path is checked first, then the bundled asset, so a font
     * counts as available if either one exists.
     */
    private boolean isFontAvailable(String fontName) {
        String fontfilePath = "/product_h/etc/HnStylusFeature/assets/font/strokes/" + fontName + ".hdb";
        File file = new File(fontfilePath);
        if (file.exists()) {
            return true;
        }
        return hasStrokeAsset(fontName);
    }

    // 显示关于
    private void showAboutTip() {
        HwImageView about = this.contentView.findViewById(R.id.lasso_hand_writing_about);
        // Returns early when a bubble is already showing, so bubbles are not stacked.
        if (this.tipBubble != null && this.tipBubble.isShowing()) {
            return;
        }
        showTip(about);
    }

    /**
     * Recomputes the mode with the constructor's test, and acts only when it flips. It sets
     * pendingRefresh, dismisses, inflates the other layout and rewires it through setupViews,
     * keeping textType and textProgress. It does not show the window again, and last-applied
     * values are kept, so re-applying the same pair is still skipped.
     */
    public void refreshLayoutMode() {
        boolean oldBottomSheetMode = this.isBottomSheetMode;
        boolean newMode;
        if (CommonUtils.isFoldStateActive() || CommonUtils.shouldUseBottomSheet((Activity) context)) {
            newMode = true;
        } else {
            newMode = false;
        }

        this.isBottomSheetMode = newMode;
        if (this.isBottomSheetMode != oldBottomSheetMode) {
            this.pendingRefresh = true;
            dismiss();
            View view;
            if (this.isBottomSheetMode) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.lasso_hand_writing_adjustment_popup_window_bottomsheet_layout, null, false);
                this.container = null;
                this.bottomSheet = view.findViewById(R.id.lasso_hand_writing_adjustmen_bottom_sheet);
                setOneScreenScroll(view, true);
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.lasso_hand_writing_adjustment_popup_window_layout, null, false);
                this.bottomSheet = null;
                this.container = view.findViewById(R.id.lasso_hand_writing_container);
                setOneScreenScroll(view, false);
            }
            this.contentView = view;
            this.setContentView(view);
            setupViews(view);
        }
    }

    // Click indicate icons show tool tips
    private void showTip(HwImageView about) {
        // The bubble needs an Activity; if none is found up the anchor's parent chain, no tip is
        // shown.
        android.app.Activity activity = findActivity(anchorView);
        if (activity == null) {
            return;
        }
        // Each call builds a new bubble and replaces the field; showAboutTip checks isShowing
        // first, but the about icon's click listener calls here directly.
        tipBubble = new HnBubblePop(activity, 258);
        tipBubble.setOnClickListener(v -> hideTip(v));
        int anchorViewWidth = this.anchorView.getMeasuredWidth();
        int halfAnchorViewWidth = Math.round(anchorViewWidth / 2.0f);
        int anchorViewHeight = this.anchorView.getMeasuredHeight();

        // 1.获取到about的view的location（x,y）
        int[] clickView = new int[2];
        about.getLocationInWindow(clickView);
        int[] anchorView = new int[2];
        this.anchorView.getLocationInWindow(anchorView);

        // 2.计算出pop的xOffSet
        int xOffSet = clickView[0] + Math.round(about.getMeasuredHeight() / 2.0f) - halfAnchorViewWidth;
        int yOffSet = about.getMeasuredHeight();
        tipBubble.setBubbleFocusable(false);
        tipBubble.setBubbleTouchable(true);
        tipBubble.setOutsideTouchable(true);
        tipBubble.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
        tipBubble.setMessage(context.getString(R.string.notepad_font_adjust_tip));
        tipBubble.setAnchorView(this.anchorView);
        // The arrow points at the about icon's centre: its window position plus the anchor's
        // window position plus half its size.
        tipBubble.setAnchorLocation(clickView[0] + anchorView[0] + Math.round(about.getMeasuredWidth() / 2.0f),
                clickView[1] + anchorView[1] + Math.round(about.getMeasuredHeight() / 2.0f));
        int bottomToolBarMaxWidth = CommonUtils.dp2px(context, 395.0f);
        // Width is capped at 395 dp and also at 8 dp less than the anchor, so on a 300 dp wide
        // anchor the cap is 292 dp.
        tipBubble.setMaxWidth(Math.min(bottomToolBarMaxWidth, anchorViewWidth - CommonUtils.dp2px(context, 8.0f)));
        // Measuring with unspecified specs gives the bubble's natural width before it is shown.
        tipBubble.measure(0, 0);
        int measuredWidth = Math.min(tipBubble.getMeasuredWidth(), bottomToolBarMaxWidth);

        // In RTL, a ratio of 1.0 is set when half the anchor plus xOffSet exceeds the bubble
        // width; in LTR, -1.0 is set when that point plus the bubble width still ends inside the
        // anchor. With the example above and a 300 px bubble, LTR gives 1220, not below 1000, so
        // the default stays; RTL gives 920 > 300, so 1.0 is set.
        if (CommonUtils.isRtlLanguage()) {
            if (anchorViewWidth / 2 + xOffSet > measuredWidth) {
                tipBubble.setArrowOffsetRatio(1.0f);
            }
        } else {
            if((anchorViewWidth / 2 + xOffSet) + measuredWidth < anchorViewWidth) {
                tipBubble.setArrowOffsetRatio(-1.0f);
            }
        }

        // 5.显示
        tipBubble.show();
    }

    /**
     * Clearing the reference means later isShowing checks see no bubble.
     */
    private void hideTip(View view) {
        if(tipBubble != null){
            tipBubble.dismiss();
            tipBubble = null;
        }
    }

    // 首次调用时记录已展示并返回true，之后返回false
    private boolean consumeFirstTimeTip() {
        // A stored 0 means the tip was never shown: the value goes to 1 and the method returns
        // true. Any other value returns false, so each caller shows the tip at most once per
        // preference store.
        int showTips = CommonUtils.getIntPreference(context, FILE_NAME, 0);
        if (showTips == 0) {
            CommonUtils.putIntPreference(context, FILE_NAME, ++showTips);
            return true;
        }
        return false;

    }

    /**
     * applyFontSettings calls this before each editor update; pauseFontHelper also ends in the
     * helper's dismiss.
     */
    public void dismissFontHelper() {
        if (this.fontAdjustHelper != null) {
            this.fontAdjustHelper.dismiss();
        }
    }

    public void pauseFontHelper() {
        if (this.fontAdjustHelper != null) {
            this.fontAdjustHelper.dismiss();
        }
    }

    /**
     * Hides the container's dialog (floating mode only) and any showing tip, then invalidates the
     * content so it redraws; notifyContainerChanged is the call that shows the container dialog
     * again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.container != null) {
            this.container.hideDialog();
        }

        if (this.tipBubble != null && this.tipBubble.isShowing()) {
            this.tipBubble.dismiss();
        }

        this.getContentView().invalidate();
    }

    public void notifyContainerChanged() {
        if (this.container != null) {
            this.container.showDialog();
        }
    }

    public int getTextProgress() {
        return this.textProgress;
    }

    public int getTextType() {
        return this.textType;
    }

    /**
     * Back to -1 so the next applyFontSettings reaches the editor even with unchanged values.
     */
    public void resetAppliedFont() {
        this.lastTextType = -1;
        this.lastTextProgress = -1;
    }

    // 提示显示监听器
    public interface OnTipsShowListener {
        /**
         * Called from the floating container; the popup answers by posting the first-time tip
         * check.
         */
        void onTipsShow();
    }

    /**
     * Climbs the parent chain until a view's context is an Activity. It returns null once a parent
     * is not a View, and the anchor must be non-null or getContext throws.
     */
    public Activity findActivity(View anchor) {
        android.app.Activity activity = null;
        View anchorView = anchor;
        do {
            if (anchorView.getContext() instanceof android.app.Activity) {
                activity = (android.app.Activity) anchorView.getContext();
                break;
            }

            if (anchorView.getParent() instanceof View) {
                anchorView = (View) anchorView.getParent();
            } else {
                activity = null;
                break;
            }
        } while (true);
        return activity;
    }

    @Override
    public void dismiss() {
        // The tip bubble is closed along with the popup so it does not outlive it;
        // refreshLayoutMode's rebuild also passes through here.
        super.dismiss();
        if(this.tipBubble != null && this.tipBubble.isShowing()){
            this.tipBubble.dismiss();
        }
    }
}
