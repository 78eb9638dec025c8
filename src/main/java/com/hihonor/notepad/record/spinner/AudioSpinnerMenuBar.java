/*
 * A toolbar row for the recording list with share, rename, delete and select-all or deselect-all
 * actions. Each of the first three actions has an enabled view with a click listener and a
 * disabled twin with none, and updateMenuState shows exactly one of each pair. Clicks on enabled
 * buttons go through one shared handler to the MenuBarClickListener set by the host.
 */
package com.hihonor.notepad.record.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AudioSpinnerMenuBar extends LinearLayout {
    private HwTextView shareText;
    private HwTextView shareUnableText;
    private HwTextView renameText;
    private HwTextView renameUnableText;
    private HwTextView deleteText;
    private HwTextView deleteUnableText;
    private HwTextView selectAllText;
    private HwTextView deselectAllText;

    private LinearLayout shareButton;
    private LinearLayout shareUnableButton;
    private LinearLayout renameButton;
    private LinearLayout renameUnableButton;
    private LinearLayout deleteButton;
    private LinearLayout deleteUnableButton;
    private LinearLayout selectAllButton;
    private LinearLayout deselectAllButton;
    private MenuBarClickListener menuBarClickListener;

    /**
     * Dispatches by the clicked view's id. The listener is called without a null check, so
     * setOnMenuBarClkListener must run before any enabled button can be clicked. The disabled
     * views have no listener, so clicks on them do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audio_tool_bar_share:
                    menuBarClickListener.onMenuShareAudioClk();
                    break;
                case R.id.audio_tool_bar_rename:
                    menuBarClickListener.onMenuRenameAudioClk();
                    break;
                case R.id.audio_tool_bar_delete:
                    menuBarClickListener.onMenuDeleteAudioClk(v);
                    break;
                case R.id.audio_tool_bar_select_all:
                    menuBarClickListener.onMenuSelectAllAudioClk(true);
                    break;
                case R.id.audio_tool_bar_deselect_all:
                    menuBarClickListener.onMenuSelectAllAudioClk(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors inflate the same toolbar layout into this view and look up every child.
     */
    public AudioSpinnerMenuBar(Context context) {
        super(context);
        initViews();
    }

    public AudioSpinnerMenuBar(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_spinner_tool_bar,
                this);

        shareButton = findViewById(R.id.audio_tool_bar_share);
        shareButton.setOnClickListener(buttonClickListener);
        shareText = findViewById(R.id.audio_toolbar_txt_share);
        shareUnableButton = findViewById(R.id.audio_tool_bar_share_unable);
        shareUnableText = findViewById(R.id.audio_toolbar_txt_share_unable);

        renameButton = findViewById(R.id.audio_tool_bar_rename);
        renameButton.setOnClickListener(buttonClickListener);
        renameText = findViewById(R.id.audio_toolbar_txt_rename);
        renameUnableButton = findViewById(R.id.audio_tool_bar_rename_unable);
        renameUnableText = findViewById(R.id.audio_toolbar_txt_rename_unable);

        deleteButton = findViewById(R.id.audio_tool_bar_delete);
        deleteButton.setOnClickListener(buttonClickListener);
        deleteText = findViewById(R.id.audio_toolbar_txt_delete);
        deleteUnableButton = findViewById(R.id.audio_tool_bar_delete_unable);
        deleteUnableText = findViewById(R.id.audio_toolbar_txt_delete_unable);

        selectAllButton = findViewById(R.id.audio_tool_bar_select_all);
        selectAllButton.setOnClickListener(buttonClickListener);
        selectAllText = findViewById(R.id.audio_toolbar_txt_select_all);

        deselectAllButton = findViewById(R.id.audio_tool_bar_deselect_all);
        deselectAllButton.setOnClickListener(buttonClickListener);
        deselectAllText = findViewById(R.id.audio_toolbar_txt_deselect_all);

        adjustTextStyle();
    }

    /**
     * Text size is set in pixels (COMPLEX_UNIT_PX) from a fixed dimension so system font
     * scaling cannot enlarge the labels; the 0.8 multiplier tightens wrapped lines.
     */
    private void adjustTextStyle() {
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        shareUnableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        renameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        renameUnableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        deleteUnableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        selectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        deselectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_9sp_size_fixed));
        // Each view keeps its current extra line spacing, and only the multiplier changes.
        shareText.setLineSpacing(shareText.getLineSpacingExtra(), 0.8F);
        shareUnableText.setLineSpacing(shareUnableText.getLineSpacingExtra(), 0.8F);
        renameUnableText.setLineSpacing(renameUnableText.getLineSpacingExtra(), 0.8F);
        renameText.setLineSpacing(renameText.getLineSpacingExtra(), 0.8F);
        deleteText.setLineSpacing(deleteText.getLineSpacingExtra(), 0.8F);
        deleteUnableText.setLineSpacing(deleteUnableText.getLineSpacingExtra(), 0.8F);
        selectAllText.setLineSpacing(selectAllText.getLineSpacingExtra(), 0.8F);
        deselectAllText.setLineSpacing(deselectAllText.getLineSpacingExtra(), 0.8F);
    }

    /**
     * Rename is enabled only when size is exactly 1, and delete whenever size is above 0. Share
     * depends only on the flag. Deselect-all replaces select-all when size equals selected and
     * neither is 0. For example, size 0 gives rename and delete disabled with select-all shown.
     * Size 3 with selected 3 gives rename disabled, delete enabled and deselect-all shown.
     */
    public void updateMenuState(int size, int selected, boolean hasUnselectedAudioShared) {
        boolean hasItemSelected = (size > 0);
        boolean hasOnlyItemSelected = (size > 1);
        shareButton.setVisibility(hasUnselectedAudioShared ? VISIBLE : GONE);
        shareUnableButton.setVisibility(hasUnselectedAudioShared ? GONE : VISIBLE);
        renameButton.setVisibility(hasItemSelected && !hasOnlyItemSelected ? VISIBLE : GONE);
        renameUnableButton.setVisibility(
                hasItemSelected && !hasOnlyItemSelected ? GONE : VISIBLE);
        deleteButton.setVisibility(hasItemSelected ? VISIBLE : GONE);
        deleteUnableButton.setVisibility(hasItemSelected ? GONE : VISIBLE);
        boolean equalsSelected = (size == selected && selected != 0);
        deselectAllButton.setVisibility(equalsSelected ? VISIBLE : GONE);
        selectAllButton.setVisibility(equalsSelected ? GONE : VISIBLE);
    }

    public void setOnMenuBarClkListener(MenuBarClickListener listener) {
        this.menuBarClickListener = listener;
    }

    /**
     * Select-all and deselect-all share one callback, which gets true for select-all and false for
     * deselect-all. The delete callback gets the clicked view.
     */
    public interface MenuBarClickListener {
        void onMenuDeleteAudioClk(View v);
        void onMenuShareAudioClk();
        void onMenuRenameAudioClk();
        void onMenuSelectAllAudioClk(boolean isSelectAll);
    }
}
