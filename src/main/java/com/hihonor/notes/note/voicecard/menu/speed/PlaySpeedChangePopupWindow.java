/*
 * Shows the speed list as a popup, reports the user's choice through a PlaySpeedChangeCallback and
 * sizes itself from its own rows. A row click sets mIsClick, reports the matching speed, then
 * calls dismiss. The dismiss override reports a no-change close only when no click came first. The
 * callback must be set before a click or dismiss for either event to reach it, and the width is
 * measured again on every show.
 */
package com.hihonor.notes.note.voicecard.menu.speed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import logging2.NotePadLog;

/**
 * 语音卡片 倍速播放弹窗
 */
public class PlaySpeedChangePopupWindow extends HwListPopupWindow {
    private static final String TAG = "PlaySpeedChangePopupWindow";

    private final Context mContext;

    private PlaySpeedChangePopupAdapter mListPopAdapter;

    /**
     * Stays null until setPlaySpeedChangeCallback is called; every use is null-checked, so events
     * before that are dropped.
     */
    private PlaySpeedChangeCallback playSpeedChangeCallback = null;

    /**
     * Never reset to false, so once a row has been clicked, later dismisses of this same instance
     * do not report onDismissWithOutChange.
     */
    private boolean mIsClick = false;

    /**
     * Extra upward shift added on top of the anchor's height by show(View).
     */
    private static final int WINDOW_TOP_MARGIN = 30;

    public PlaySpeedChangePopupWindow(Context context, float speed) {
        super(context);
        // 2: 不需要输入法
        super.setInputMethodMode(2);
        mContext = context;
        setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.menu_layout_background, null));

        // The speed only decides which row shows the check icon when the adapter is built; it
        // cannot be changed later on this instance.
        setDataAdapter(speed);
        // The id comes from the adapter's getItemId, so the cases must stay aligned with the
        // PlaySpeedItemData indices. Any other id neither dismisses nor calls back.
        setOnItemClickListener((parent, view, position, id) -> {
            switch ((int) id) {
                case PlaySpeedItemData.SPEED_0_5:
                    // Must be set before dismiss(), because the dismiss override reads it to skip
                    // the no-change callback.
                    mIsClick = true;
                    if (playSpeedChangeCallback != null) {
                        playSpeedChangeCallback.onClickChangeSpeed(0.5f);
                    }
                    dismiss();
                    break;
                case PlaySpeedItemData.SPEED_1_0:
                    mIsClick = true;
                    if (playSpeedChangeCallback != null) {
                        playSpeedChangeCallback.onClickChangeSpeed(1.0f);
                    }
                    dismiss();
                    break;
                case PlaySpeedItemData.SPEED_1_5:
                    mIsClick = true;
                    if (playSpeedChangeCallback != null) {
                        playSpeedChangeCallback.onClickChangeSpeed(1.5f);
                    }
                    dismiss();
                    break;
                case PlaySpeedItemData.SPEED_2_0:
                    mIsClick = true;
                    if (playSpeedChangeCallback != null) {
                        playSpeedChangeCallback.onClickChangeSpeed(2.0f);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        });
    }

    private void initWidth() {
        setWidth(measureIndividualMenuWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Keeps the adapter in a field because measureIndividualMenuWidth measures its rows.
     */
    private void setDataAdapter(float speed) {
        mListPopAdapter = new PlaySpeedChangePopupAdapter(mContext, speed);
        setAdapter(mListPopAdapter);
    }

    @Override
    public void dismiss() {
        // A close without a row click, such as a tap outside, reaches here with mIsClick false and
        // reports onDismissWithOutChange before the window closes.
        if (!mIsClick && playSpeedChangeCallback != null) {
            NotePadLog.info(TAG, "dismiss with onDismissWithOutChange");
            playSpeedChangeCallback.onDismissWithOutChange();
        }
        super.dismiss();
    }

    /**
     * 计算每个item尺寸
     *
     * @return 弹窗宽度
     */
    public int measureIndividualMenuWidth() {
        // The column system supplies the minimum and maximum widths that clamp the result; with no
        // adapter, the minimum alone is used.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        hwColumnSystem.setColumnType(10);
        int mainMinWidth = hwColumnSystem.getMinColumnWidth();

        if (mListPopAdapter == null) {
            return mainMinWidth;
        }

        int itemWidthMax = 0;
        View itemView = null;
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < mListPopAdapter.getCount(); i++) {
            // The previous view is passed as convertView, but the adapter ignores it and inflates
            // a new view each time; the parent is null.
            itemView = mListPopAdapter.getView(i, itemView, null);
            // 对第i条item的view进行测量
            itemView.measure(wSpec, hSpec);
            // 获取第i条item的宽度
            int itemWidth = itemView.getMeasuredWidth();
            // Together with Math.max, this keeps the widest row seen so far.
            if (itemWidth >= itemWidthMax || itemWidthMax == 0) {
                itemWidthMax = Math.max(itemWidthMax, itemWidth);
            }
        }

        int mainMaxWidth = hwColumnSystem.getMaxColumnWidth();
        // Clamps the widest row between the column bounds. With, say, a minimum of 200 and a
        // maximum of 400, rows 150 wide give 200 and rows 500 wide give 400.
        return Math.max(mainMinWidth, Math.min(mainMaxWidth, itemWidthMax));
    }

    public void setPlaySpeedChangeCallback(PlaySpeedChangeCallback playSpeedChangeCallback) {
        this.playSpeedChangeCallback = playSpeedChangeCallback;
    }

    /**
     * The anchor must already be measured, since its measured height sets how far the popup is
     * lifted. The negative horizontal offset moves the popup left by its own width, and the popup
     * is lifted by the anchor's height plus WINDOW_TOP_MARGIN.
     */
    public void show(View actionView) {
        initWidth();
        setHorizontalOffset(-measureIndividualMenuWidth());
        setVerticalOffset(-actionView.getMeasuredHeight() - WINDOW_TOP_MARGIN);
        super.show();
    }

    @Override
    public void show() {
        initWidth();
        super.show();
    }
}
