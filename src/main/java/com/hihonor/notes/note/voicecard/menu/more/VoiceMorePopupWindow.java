/*
 * Shows the voice card's more menu as a list popup and turns row taps into calls on a listener the
 * caller registers. The constructor builds the adapter and a click listener that sorts the tapped
 * row's id into three kinds. Audio-source rows update the adapter's check marks, report a source
 * number and close the menu. The speed row reports the speed given at construction and leaves the
 * menu open. Any other row goes to the action callback and closes the menu. show sizes the popup
 * to its widest row before displaying it.
 */
package com.hihonor.notes.note.voicecard.menu.more;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import logging2.NotePadLog;

import java.util.Optional;

public class VoiceMorePopupWindow extends HwListPopupWindow {
    private static final String TAG = "VoiceMorePopupWindow";
    private final Context mContext;
    private final Handler mListViewHandler = new Handler(Looper.getMainLooper());
    private VoiceMorePopupAdapter mListPopAdapter;
    private OnVoiceMoreCallback mOnAsrShareCallback;

    public interface OnVoiceMoreCallback {
        void onAsrTextShare();

        void onAudioDelete();

        void onAudioSave();

        void onAudioShare();

        void onAudioSourceChange(int i);

        void onPlaySpeedChangeBtnClick(float f, View view);
    }

    public VoiceMorePopupWindow(Context context, boolean showAudioSource, boolean exportEnabled,
            boolean hideAudioActions, int audioSource, boolean showPlaySpeed, float playSpeed) {
        super(context);
        super.setInputMethodMode(2);
        this.mContext = context;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_layout_background, null));
        if (CurvedScreenUtils.isCurvedScreen()) {
            // Curved screens anchor the menu to the end edge, inset 12dp.
            setDropDownGravity(Gravity.END);
            setHorizontalOffset(CommonUtils2.dpToPx(context, 12.0f));
        }
        setDataAdapter(showAudioSource, exportEnabled, hideAudioActions, audioSource, showPlaySpeed);
        setOnItemClickListener((adapterView, view, position, id) -> {
            NotePadLog.info(TAG, "Click audio menu id : " + id);
            if (id == VoiceMoreItemData.SYS_ID || id == VoiceMoreItemData.MIC_ID || id == VoiceMoreItemData.MIX_ID) {
                Optional.ofNullable(this.mListPopAdapter).ifPresent(voiceMorePopupAdapter -> voiceMorePopupAdapter.updateCheckStatus(id));
                // Converts the row id back to the adapter's audioSource code: sys (1) becomes 2,
                // mic (2) becomes 1, and mixed (8) becomes 3.
                int source = id == VoiceMoreItemData.SYS_ID ? 2 : id == VoiceMoreItemData.MIC_ID ? 1 : 3;
                handleChangeAudioSource(source);
                NotePadLog.info(TAG, "Sel change audio source to : " + source);
                // Dismiss is posted so that it runs after the current click handling finishes.
                view.post(this::dismiss);
            } else if (id == VoiceMoreItemData.SPEED_ID) {
                // playSpeed is the value captured when the popup was built, not a current reading.
                handleClickPlaySpeed(playSpeed, view);
            } else {
                handleAudioCallback(id);
                view.post(this::dismiss);
            }
        });
    }

    /**
     * Each handler does nothing while no callback is set, so setAudioLayoutCallBack must run
     * before taps have any effect; ids that match no branch are ignored here.
     */
    private void handleAudioCallback(long id) {
        Optional.ofNullable(this.mOnAsrShareCallback).ifPresent(onVoiceMoreCallback -> {
            if (id == VoiceMoreItemData.EXPORT_ID) {
                onVoiceMoreCallback.onAsrTextShare();
            } else if (id == VoiceMoreItemData.SAVE_AUDIO_ID) {
                onVoiceMoreCallback.onAudioSave();
            } else if (id == VoiceMoreItemData.DELETE_AUDIO_ID) {
                onVoiceMoreCallback.onAudioDelete();
            } else if (id == VoiceMoreItemData.SHARE_AUDIO_ID) {
                onVoiceMoreCallback.onAudioShare();
            }
        });
    }

    private void handleChangeAudioSource(int source) {
        Optional.ofNullable(this.mOnAsrShareCallback).ifPresent(onVoiceMoreCallback -> onVoiceMoreCallback.onAudioSourceChange(source));
    }

    private void handleClickPlaySpeed(float playSpeed, View view) {
        Optional.ofNullable(this.mOnAsrShareCallback).ifPresent(onVoiceMoreCallback -> {
            onVoiceMoreCallback.onPlaySpeedChangeBtnClick(playSpeed, view);
        });
    }

    /**
     * Removes the list's own dividers, since rows draw theirs; getListView can return null, so the
     * call is guarded.
     */
    private void hideListDivider() {
        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(null);
        }
    }

    /**
     * Measures every row at unspecified size, keeps the widest, and clamps that to the column
     * system's bounds. With widths 180, 240 and 200 and bounds 160 to 320, the result is 240; a
     * widest row of 400 gives 320, and one of 100 gives 160.
     */
    private int measureIndividualMenuWidth(VoiceMorePopupAdapter voiceMorePopupAdapter) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this.mContext);
        hwColumnSystem.setColumnType(10);
        int minColumnWidth = hwColumnSystem.getMinColumnWidth();
        int maxColumnWidth = hwColumnSystem.getMaxColumnWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View view = null;
        for (int i = 0; i < voiceMorePopupAdapter.getCount(); i++) {
            // A null parent here means the adapter inflates and caches its special rows during
            // measurement, before the list exists.
            view = voiceMorePopupAdapter.getView(i, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = view.getMeasuredWidth();
            // The zero check lets the first row set the starting width.
            if (measuredWidth >= maxWidth || maxWidth == 0) {
                maxWidth = Math.max(0, measuredWidth);
            }
        }
        return Math.max(minColumnWidth, Math.min(maxColumnWidth, maxWidth));
    }

    private void setDataAdapter(boolean showAudioSource, boolean exportEnabled, boolean hideAudioActions,
            int audioSource, boolean showPlaySpeed) {
        VoiceMorePopupAdapter voiceMorePopupAdapter = new VoiceMorePopupAdapter(this.mContext, showAudioSource,
                exportEnabled, hideAudioActions, audioSource, showPlaySpeed);
        this.mListPopAdapter = voiceMorePopupAdapter;
        setAdapter(voiceMorePopupAdapter);
    }

    public void setAudioLayoutCallBack(OnVoiceMoreCallback onVoiceMoreCallback) {
        this.mOnAsrShareCallback = onVoiceMoreCallback;
    }

    /**
     * The content width is recomputed on every call, before super.show.
     */
    public void show() {
        Optional.ofNullable(this.mListPopAdapter).ifPresent(voiceMorePopupAdapter -> {
            setContentWidth(measureIndividualMenuWidth(voiceMorePopupAdapter));
            // The height wraps its content, so it follows the row count.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            super.show();
            // Posted to the main-looper handler so the dividers are cleared after show has created
            // the list.
            this.mListViewHandler.post(this::hideListDivider);
        });
    }
}
