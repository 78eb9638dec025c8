/*
 * Shows the cover preview: an image for the cover background and an edit box for the cover text.
 * The owner sets the background and text with setCoverBackground and setCoverContent, reads the
 * text back with getSmartCoverText, and gets each edit as trimmed text through
 * OnTabChangeListener. A watcher cuts the text to its first 40 trimmed characters.
 */
package com.hihonor.notes.aigc.wisdomcover.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import logging2.NotePadLog;

public class WisdomCoverTextEditPreviewLayout extends FrameLayout implements View.OnClickListener {

    private HwEditText coverEditText;

    /**
     * 封面页的图片
     */
    private HwImageView coverImageView;

    private OnTabChangeListener tabChangeListener;

    public WisdomCoverTextEditPreviewLayout(Context context) {
        super(context);
        initView();
    }

    public WisdomCoverTextEditPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WisdomCoverTextEditPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        NotePadLog.info("WisdomCoverTextEditPreviewLayout","initView");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Children attach directly under this layout. onFinishInflate, which Android calls only
        // when this view is inflated from XML, looks them up, so a view built in code keeps null
        // fields and the setters return early.
        inflater.inflate(R.layout.wisdom_cover_text_preview_layout, this, true);
    }

    private void applyCoverFont() {
        String fontPath = "system/fonts/HONORSansVFCN.ttf";
        Typeface.Builder builder = new Typeface.Builder(fontPath);
        // Loads the system font file with its weight axis fixed at 400.
        builder.setFontVariationSettings("'wght' 400");
        coverEditText.setTypeface(builder.build());
        coverEditText.setTextColor(getContext().getColor(R.color.custom_magic_color_primary_light));
    }


    @Override
    public void onClick(View v) {
    }

    public void setCoverBackground(int coverResourceId, int orientation) {
        if (coverImageView == null) {
            return;
        }
        // Orientation 0 selects the portrait paper; any other value selects landscape.
        if (orientation == 0) {
            coverImageView.setBackgroundResource(R.drawable.note_paper_bg);
        } else {
            coverImageView.setBackgroundResource(R.drawable.note_paper_bg_land);
        }
        coverImageView.setBackgroundColor(0);
        coverImageView.setImageResource(coverResourceId);
    }

    public void setCoverContent(int resourceId, int colorId, String text, int orientation) {
        if (coverEditText == null || coverImageView == null) {
            return;
        }
        // The text is trimmed and the cursor is placed at its end, after which BackgroundUtils
        // tints the image for the given color id.
        coverEditText.setText(text.trim());
        coverEditText.setSelection(coverEditText.getText().toString().length());
        BackgroundUtils.updateSmartCoverColor(coverImageView, resourceId, colorId, orientation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (coverEditText != null) {
            coverEditText.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImageView = findViewById(R.id.img_cover);
        coverEditText = (HwEditText) findViewById(R.id.edit_cover);
        ChangeViewColorController.updateCursorAndSelectHandleColor(coverEditText);
        applyCoverFont();
        // Returning true consumes the action for a hardware Enter key, so it is not handled any
        // further.
        coverEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Soft keyboard actions deliver no key event
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            } else {
                return false;
            }
        });
        coverEditText.setOnClickListener(this);
        coverEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Returns the text untrimmed, or "" when the edit box was never found.
     */
    public String getSmartCoverText() {
        if (coverEditText != null) {
            return coverEditText.getText().toString();
        } else {
            return "";
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        // Reports the trimmed text when it is within the 40-character limit; longer text is cut to
        // its first 40 trimmed characters. Calling setText triggers this watcher once more, and that
        // pass reports the shortened text to the listener.
        @Override
        public void afterTextChanged(Editable editable) {
            if (coverEditText != null) {
                final String trimmedText = coverEditText.getText().toString().trim();
                // Text with spaces that stays within the limit after trimming (for example "  abc
                // ") is reported as "abc", but the box keeps the spaces, since setText runs only
                // when text is cut.
                int length = 40;
                if (tabChangeListener != null && trimmedText.length() <= length) {
                    tabChangeListener.onTabTextChanged(trimmedText);
                }
                if (!TextUtils.isEmpty(trimmedText) && trimmedText.length() != 0 && trimmedText.length() > length) {
                    if (coverEditText != null) {
                        coverEditText.setText(trimmedText.substring(0, length));
                        coverEditText.setSelection(coverEditText.getText().toString().length());
                    }
                }
            }
        }
    };

    /**
     * Receives the trimmed cover text after each edit that ends within the 40-character limit.
     */
    public interface OnTabChangeListener {
        void onTabTextChanged(String text);
    }

    public void setTabChangeListener(OnTabChangeListener onTabChangeListener) {
        tabChangeListener = onTabChangeListener;
    }
}
