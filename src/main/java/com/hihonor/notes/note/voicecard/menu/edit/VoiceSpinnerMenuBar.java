/*
 * Builds a bottom menu bar for voice items by inflating a layout into this LinearLayout and
 * sending taps on the share, rename, delete, select-all and deselect-all entries through one
 * dispatcher to a caller-supplied OnVoiceMenuBarClkListener. Share, rename and delete each come as
 * an active view with an inactive twin. refreshMenuEanableState shows exactly one view of each
 * pair, plus one of select-all or deselect-all, based on the selection counts. Both constructors
 * run init, which finds the views and then sets the text styling, so the views exist before any
 * refresh call.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class VoiceSpinnerMenuBar extends LinearLayout {

    private static final String TAG = "VoiceSpinnerMenuBar";

    /**
     * Line-spacing multiplier applied to every label in setTextSize: lines are drawn at 80% of
     * normal height, and each label keeps its existing extra spacing.
     */
    private static final float LINE_SPACE = 0.8f;

    private LinearLayout mToolbarShare; // 分享控件

    private HwTextView mToolBarShareText;

    /**
     * Shown in place of mToolbarShare when sharing is off. Like the other inactive twins, it gets
     * no click listener, so taps on it do nothing here.
     */
    private LinearLayout mToolbarShareUnable; // 分享不可用控件

    private HwTextView mToolBarShareTextUnable;

    private LinearLayout mToolbarRename; // 重命名控件

    private HwTextView mToolBarRenameText;

    private LinearLayout mToolbarRenameUnable; // 重命名不可用控件

    private HwTextView mToolBarRenameTextUnable;

    private LinearLayout mToolbarDelete; // 删除控件

    private HwTextView mToolBarDeleteText;

    private LinearLayout mToolbarDeleteUnable; // 删除不可用控件

    private HwTextView mToolBarDeleteTextUnable;

    private LinearLayout mToolbarSelectAll; // 全选控件

    private HwTextView mToolBarSelectAllText;

    private LinearLayout mToolbarDeSelectAll; // 取消全选控件

    private HwTextView mToolBarDeSelectAllText;

    /**
     * Receives every menu tap. It stays null until setOnVoiceMenuBarClkListener is called, and
     * onMenuClickListener calls it with no null check, so it must be set before the first tap on
     * an active entry.
     */
    private OnVoiceMenuBarClkListener mVoiceMenuBarClkListener;

    /**
     * One handler shared by the five active entries picks the callback by the clicked view's id.
     * Select-all maps to true and deselect-all to false, and only delete passes the view on. Ids
     * without a case fall to default and are ignored.
     */
    private final OnClickListener onMenuClickListener = view -> {
        int id = view.getId();
        switch (id) {
            case R.id.audio_tool_bar_delete:
                mVoiceMenuBarClkListener.onVoiceMenuDeleteAudioClk(view);
                break;
            case R.id.audio_tool_bar_deselect_all:
                mVoiceMenuBarClkListener.onVoiceMenuSelectAllAudioClk(false);
                break;
            case R.id.audio_tool_bar_rename:
                mVoiceMenuBarClkListener.onVoiceMenuRenameAudioClk();
                break;
            case R.id.audio_tool_bar_select_all:
                mVoiceMenuBarClkListener.onVoiceMenuSelectAllAudioClk(true);
                break;
            case R.id.audio_tool_bar_share:
                mVoiceMenuBarClkListener.onVoiceMenuShareAudioClk();
                break;
            default:
        }
    };

    private void init() {
        NotePadLog.info(TAG, "init");
        // Inflating with this view as root attaches the layout's children to the bar, so the
        // findViewById calls below search that inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_spinner_tool_bar, this);
        mToolbarShare = findViewById(R.id.audio_tool_bar_share);
        mToolbarShare.setOnClickListener(onMenuClickListener);
        mToolBarShareText = findViewById(R.id.audio_toolbar_txt_share);
        mToolbarShareUnable = findViewById(R.id.audio_tool_bar_share_unable);
        mToolBarShareTextUnable = findViewById(R.id.audio_toolbar_txt_share_unable);
        mToolbarRename = findViewById(R.id.audio_tool_bar_rename);
        mToolbarRename.setOnClickListener(onMenuClickListener);
        mToolBarRenameText = findViewById(R.id.audio_toolbar_txt_rename);
        mToolbarRenameUnable = findViewById(R.id.audio_tool_bar_rename_unable);
        mToolBarRenameTextUnable = findViewById(R.id.audio_toolbar_txt_rename_unable);
        mToolbarDelete = findViewById(R.id.audio_tool_bar_delete);
        mToolbarDelete.setOnClickListener(onMenuClickListener);
        mToolBarDeleteText = findViewById(R.id.audio_toolbar_txt_delete);
        mToolbarDeleteUnable = findViewById(R.id.audio_tool_bar_delete_unable);
        mToolBarDeleteTextUnable = findViewById(R.id.audio_toolbar_txt_delete_unable);
        mToolbarSelectAll = findViewById(R.id.audio_tool_bar_select_all);
        mToolbarSelectAll.setOnClickListener(onMenuClickListener);
        mToolBarSelectAllText = findViewById(R.id.audio_toolbar_txt_select_all);
        mToolbarDeSelectAll = findViewById(R.id.audio_tool_bar_deselect_all);
        mToolbarDeSelectAll.setOnClickListener(onMenuClickListener);
        mToolBarDeSelectAllText = findViewById(R.id.audio_toolbar_txt_deselect_all);
        // Runs last because it dereferences every text view found above.
        setTextSize();
    }

    private void setTextSize() {
        // getDimension returns pixels already scaled for the display, so the size is set in
        // COMPLEX_UNIT_PX to avoid a second conversion. All eight labels get the same fixed
        // dimension.
        mToolBarShareText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarShareTextUnable.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarRenameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarRenameTextUnable.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarDeleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarDeleteTextUnable.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarSelectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        mToolBarDeSelectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        // Passing the current extra spacing back leaves it unchanged, so only the multiplier
        // becomes LINE_SPACE.
        mToolBarShareText.setLineSpacing(mToolBarShareText.getLineSpacingExtra(), LINE_SPACE);
        mToolBarShareTextUnable.setLineSpacing(mToolBarShareTextUnable.getLineSpacingExtra(), LINE_SPACE);
        mToolBarRenameTextUnable.setLineSpacing(mToolBarRenameTextUnable.getLineSpacingExtra(), LINE_SPACE);
        mToolBarRenameText.setLineSpacing(mToolBarRenameText.getLineSpacingExtra(), LINE_SPACE);
        mToolBarDeleteText.setLineSpacing(mToolBarDeleteText.getLineSpacingExtra(), LINE_SPACE);
        mToolBarDeleteTextUnable.setLineSpacing(mToolBarDeleteTextUnable.getLineSpacingExtra(), LINE_SPACE);
        mToolBarSelectAllText.setLineSpacing(mToolBarSelectAllText.getLineSpacingExtra(), LINE_SPACE);
        mToolBarDeSelectAllText.setLineSpacing(mToolBarDeSelectAllText.getLineSpacingExtra(), LINE_SPACE);
    }

    public VoiceSpinnerMenuBar(Context context) {
        super(context);
        init();
    }

    public VoiceSpinnerMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 刷新底部控件的状态
     *
     * @param count          选中的item总数
     * @param audioCount     item总数
     * @param isShareDisable 分享状态是否可用
     */
    public void refreshMenuEanableState(int count, int audioCount, boolean isShareDisable) {
        // count is the number of selected items and audioCount is the total. Rename needs exactly
        // one selection and delete needs at least one. For example, 1 of 3 shows active rename,
        // active delete and select-all, while 2 of 3 swaps rename to its inactive twin.
        boolean hasSelected = count > 0;
        boolean multiSelected = count > 1;
        // A true isShareDisable shows the active share entry, and false shows the inactive one.
        mToolbarShare.setVisibility(isShareDisable ? VISIBLE : GONE);
        mToolbarShareUnable.setVisibility(isShareDisable ? GONE : VISIBLE);
        mToolbarRename.setVisibility(hasSelected && !multiSelected ? VISIBLE : GONE);
        mToolbarRenameUnable.setVisibility(hasSelected && !multiSelected ? GONE : VISIBLE);
        mToolbarDelete.setVisibility(hasSelected ? VISIBLE : GONE);
        mToolbarDeleteUnable.setVisibility(hasSelected ? GONE : VISIBLE);

        // The audioCount != 0 test keeps an empty list (0 of 0) from counting as all checked, so
        // select-all stays shown in that case. 3 of 3 shows deselect-all instead.
        boolean isAllChecked = (count == audioCount && audioCount != 0);
        mToolbarDeSelectAll.setVisibility(isAllChecked ? VISIBLE : GONE);
        mToolbarSelectAll.setVisibility(isAllChecked ? GONE : VISIBLE);
    }

    /**
     * Implemented by the owner of this bar to act on the current selection. Each method serves one
     * active entry, except that select-all and deselect-all share one method.
     */
    public interface OnVoiceMenuBarClkListener {
        /**
         * 重命名
         */
        void onVoiceMenuRenameAudioClk();

        /**
         * 全选和取消全选
         *
         * @param isSelect true:全选;false:取消全选
         */
        void onVoiceMenuSelectAllAudioClk(boolean isSelect);

        /**
         * 删除音频
         *
         * @param view view对象
         */
        void onVoiceMenuDeleteAudioClk(View view);

        /**
         * 分享音频
         */
        void onVoiceMenuShareAudioClk();
    }

    /**
     * Replaces any previous listener. onMenuClickListener reads this field at tap time, so the
     * change takes effect on the next tap.
     */
    public void setOnVoiceMenuBarClkListener(OnVoiceMenuBarClkListener voiceMenuBarClkListener) {
        mVoiceMenuBarClkListener = voiceMenuBarClkListener;
    }
}
