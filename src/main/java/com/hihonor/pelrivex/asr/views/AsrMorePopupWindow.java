/*
 * Builds and drives a drop-down menu of recording actions. The constructor creates a
 * RecordSettingAdapter from the caller's flags and installs one item-click listener. That listener
 * turns each item id into a call on the AudioLayoutCallback registered through
 * setAudioLayoutCallBack, then closes the menu. show() first goes through
 * CommonUtils2.hideKeyboard, then sizes the popup to its widest item, shows it and removes the
 * list divider on the main thread. With no callback registered, clicks still close the menu, but
 * no action reaches the caller.
 */
package com.hihonor.pelrivex.asr.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import java.util.Optional;

import app.voice.util.CommonUtils2;

import app.asr.ui.RecordSettingAdapter;
import app.asr.ui.ItemStyle;

public class AsrMorePopupWindow extends HwListPopupWindow {
    private final Context context;

    /**
     * Kept only to hand to the adapter, so it must be assigned before setupAdapter runs, as the
     * constructor's order ensures.
     */
    private ItemStyle audioMenuState;

    /**
     * Set once by setupAdapter; click handling and show() null-check it, and show() does nothing
     * while it is null.
     */
    private RecordSettingAdapter audioMenuAdapter;

    private AudioLayoutCallback audioLayoutCallback;

    /**
     * Bound to the main looper, so the divider removal posted from show() runs on the UI thread
     * after super.show() has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造函数
     */
    public AsrMorePopupWindow(Context context, boolean isSystemAudio, boolean isNormalAudio,
        boolean isMeetingAudio, int selIndex, int audioSize, boolean isShowMeetingSummary,
        boolean isShowAudio, boolean isShowCoherence, ItemStyle audioMenuState,
        boolean isNeedShowBottomDivider, AsrMoreStatus asrMoreStatus) {
        super(context);
        // The menu does not interact with the input method, so it can be placed without regard to
        // the soft keyboard.
        super.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.context = context;
        this.audioMenuState = audioMenuState;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_layout_background, null));
        // When the curved-side system property is set, the menu is aligned to the anchor's end
        // edge and shifted by the 12dp dimension.
        if (isCurvedSideDisplay()) {
            setDropDownGravity(Gravity.END);
            setHorizontalOffset(context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp));
        }
        // 初始化适配器
        setupAdapter(isSystemAudio, isNormalAudio, isMeetingAudio, selIndex, audioSize, isShowMeetingSummary,
                isShowAudio, isShowCoherence, isNeedShowBottomDivider, asrMoreStatus);

        // 为 ListView 列表项设置点击事件
        AdapterView.OnItemClickListener hwListPopwindowItemClickListener = (parent, view, position, id) -> {
            Log.i("AsrMorePopupWindow", "Click audio menu id : " + id);
            // Ids 9 and 10 go to summary and flag. Ids 1, 2 and 8 form the audio source group, and
            // 20 and 21 set voice enhancement. Every other id falls through to
            // handleAudioCallback.
            if (id == 9L) {
                generateSummary();
            } else if (id == 10L) {
                addFlag();
            } else if (id != 1L && id != 2L && id != 8L) {
                if (id == 20L || id == 21L) {
                    // 语音增强
                    Log.i("AsrMorePopupWindow", "VOICE_ENHANCEMENT_ID called id: " + id);
                    Optional.ofNullable(audioLayoutCallback).ifPresent(callback -> {
                            // Id 20 maps to level 1 and id 21 to level 2; a callback that keeps
                            // the interface's empty default ignores both.
                            callback.onChangeVoiceEnhancement(id == 20L ? 1 : 2);
                        });
                } else {
                    // 触发回调
                    handleAudioCallback(id);
                }
            } else {
                Optional.ofNullable(audioMenuAdapter).ifPresent(adapter -> {
                    // The adapter's check mark moves before the source callback, whether or not a
                    // callback is registered.
                    adapter.updateCheckStatus(id);
                });
                // 触发回调
                int audioSource = 3;
                if (id == 1L) {
                    audioSource = 2;
                } else if (id == 2L) {
                    audioSource = 1;
                }
                handleChangeAudioSource(audioSource);
                Log.i("AsrMorePopupWindow", "Sel change audio source to : " + audioSource);
            }
            // item点击关闭
            view.post(() -> dismiss());
        };
        setOnItemClickListener(hwListPopwindowItemClickListener);
    }

    // 触发回调
    private void handleAudioCallback(long audioMenuItemId) {
        // Ids 4, 5, 6, 7 and 13 map to text share, delete, save, audio share and coherence. Any
        // other id reaching here, such as 3, triggers nothing.
        Optional.ofNullable(audioLayoutCallback).ifPresent(callback -> {
            if (audioMenuItemId == 4L) {
                callback.onAsrTextShare();
            } else if (audioMenuItemId == 6L) {
                callback.onAudioSave();
            } else if (audioMenuItemId == 5L) {
                callback.onAudioDelete();
            } else if (audioMenuItemId == 7L) {
                callback.onAudioShare();
            } else if (audioMenuItemId == 13L) {
                callback.onCoherenceShow();
            }
        });
    }

    private void handleChangeAudioSource(int audioSource) {
        Optional.ofNullable(audioLayoutCallback).ifPresent(callback -> {
            callback.onAudioSourceChange(audioSource);
        });
    }

    private void hideListDivider() {
        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(null);
        }
    }

    private void addFlag() {
        Optional.ofNullable(audioLayoutCallback).ifPresent(AudioLayoutCallback::onAddFlag);
    }

    private void generateSummary() {
        Optional.ofNullable(audioLayoutCallback).ifPresent(AudioLayoutCallback::onGenerateSummary);
    }

    /**
     * 是否弧边手机
     *
     * @return 是否弧边模式
     */
    public static boolean isCurvedSideDisplay() {
        // True when the curved-side property holds any non-empty value; an unset property reads as
        // the empty default and gives false.
        return !TextUtils.isEmpty(SystemPropertiesEx.get("msc.config.curved_side_disp", ""));
    }

    /**
     * 计算popupWindow宽度
     *
     * @param listAdapter listAdapter
     * @return width
     */
    private int measureMenuWidth(RecordSettingAdapter listAdapter) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        // Column type 10 supplies the lower and upper bounds used to clamp the measured width.
        hwColumnSystem.setColumnType(10);
        int minWidth = hwColumnSystem.getMinColumnWidth();
        int maxWidth = hwColumnSystem.getMaxColumnWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        View view = null;
        // Each item is measured with unconstrained specs to get its natural width. The previous
        // item view is passed back as convertView so the adapter can reuse it.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = view.getMeasuredWidth();
            // Widths are never negative, so this keeps the running maximum item width.
            if (itemWidth >= contentWidth || contentWidth == 0) {
                contentWidth = Math.max(0, itemWidth);
            }
        }
        // Clamps the widest item into the column bounds. With bounds 200 and 400, items of 150 and
        // 320 give 320, a 500 item gives 400, and a lone 120 item gives 200. An empty adapter
        // gives the minimum.
        return Math.max(minWidth, Math.min(maxWidth, contentWidth));
    }

    private void setupAdapter(boolean isSystemAudio, boolean isNormalAudio, boolean isMeetingAudio, int selIndex,
            int audioSize, boolean isShowMeetingSummary, boolean isShowAudio, boolean isShowCoherence,
            boolean isNeedShowBottomDivider, AsrMoreStatus asrMoreStatus) {
        RecordSettingAdapter listAdapter = new RecordSettingAdapter(context, isSystemAudio, isNormalAudio,
                isMeetingAudio, selIndex, audioSize, isShowMeetingSummary, isShowAudio, isShowCoherence,
                audioMenuState, isNeedShowBottomDivider, asrMoreStatus);
        audioMenuAdapter = listAdapter;
        setAdapter(listAdapter);
    }

    /**
     * The click listener reads this field at click time, so it may be set before or after show().
     * Null makes every action a no-op, apart from closing the menu and moving the check mark.
     */
    public void setAudioLayoutCallBack(AudioLayoutCallback audioLayoutCallback) {
        this.audioLayoutCallback = audioLayoutCallback;
    }

    @Override
    public void show() {
        // The context must be an Activity or this cast throws. Sizing and showing happen only
        // inside the callback handed to hideKeyboard.
        CommonUtils2.hideKeyboard((Activity) context, new Handler(), result -> {
            Optional.ofNullable(audioMenuAdapter).ifPresent(adapter -> {
                setContentWidth(measureMenuWidth(adapter));
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                super.show();
                // Posted so the divider goes after super.show() returns; hideListDivider skips a
                // null list view.
                mainHandler.post(() -> {
                    hideListDivider();
                });
            });
        });
    }

    /**
     * Receives the menu's actions. Only onChangeVoiceEnhancement has a default, an empty body, so
     * implementers may leave ids 20 and 21 unhandled.
     */
    public interface AudioLayoutCallback {
        void onAudioSourceChange(int type);

        void onAsrTextShare();

        void onAudioSave();

        void onAudioDelete();

        void onAudioShare();

        void onCoherenceShow();

        default void onChangeVoiceEnhancement(int strongOrWeak) {
        }

        void onAddFlag();

        void onGenerateSummary();
    }
}
