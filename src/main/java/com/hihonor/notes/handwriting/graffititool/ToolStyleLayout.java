/*
 * Binds a text-style panel's buttons and font-size bar to editor commands, and keeps their
 * selected state in step with the editor selection. The constructor looks up the views, wires one
 * shared click listener and a seek-bar listener, then seeds the UI from TextStyleManager's global
 * style info. A user action takes one of two paths. With a collapsed selection (end minus start is
 * 0), it only changes the pending global flag, colour or size in TextStyleManager. With a range,
 * it calls JsEditorCallBack, and those calls do nothing until setCallback supplies one.
 * updateState runs the other way: it takes new selection info, refreshes every control and writes
 * the matching values back to the global style.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.content.Context;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.helper.TextStyleManager;
import com.hihonor.notes.note.edit.webview.JsEditorCallBack;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;

import java.util.Locale;

import logging2.NotePadLog;

/**
 * Text style panel controller.
 *
 */
public class ToolStyleLayout {

    private static final String TAG = "ToolStyleLayout";

    private static final int SEEK_BAR_PROGRESS_MIN = 0;

    // Font color buttons
    private final int[] toolColorButtonIds = TextStyleManager.getToolFontColorButtonId();

    /**
     * Read in step with fontMenuColorButtonIds and toolColorButtonIds by index. Index i holds the
     * string sent to the editor, and loops are bounded by this array's length. Index 6 is the
     * fallback everywhere.
     */
    private final String[] fontMenuColorValues = TextStyleManager.getToolFontMenuColorValue();

    /**
     * Passed to Context.getColor, so the entries are colour resources. Comparing resolved colours
     * against an int is how a colour is mapped back to a button.
     */
    private final int[] fontMenuColorButtonIds = TextStyleManager.getFontMenuColorButtonId();

    private View boldView;

    private View italicView;

    private View underlineView;

    // Text indentation button
    private View leftIndentView;

    private View rightIndentView;

    // Order list button
    private View numberedStyleView;

    private View alphaStyleView;

    // Unordered list button
    private View circleStyleView;

    private View squareStyleView;

    // Font size slider
    private HwSeekBar fontSizeSeekBar;

    private FontSizeSeekListener seekBarListener;

    // Text alignment button
    private View centerGravityView;

    private View leftGravityView;

    private View rightGravityView;

    private JsEditorCallBack callback;

    /**
     * Begins as an empty info object and is replaced only by updateState. Every caret-versus-range
     * decision in this class reads it.
     */
    private TextStyleManager.SelectionContextInfo selectionInfo = new TextStyleManager.SelectionContextInfo();

    private View rootView;

    /**
     * Set to true while this class moves the seek bar itself. This makes onProgressChanged skip
     * applying and reporting the change.
     */
    private boolean ignoreProgressChange;

    private Context context;

    /**
     * The order matters. findViews (through initColorListeners) assigns the bold, italic and
     * underline views before initListeners attaches listeners to them without null checks.
     */
    public ToolStyleLayout(Context context, View root) {
        rootView = root;
        this.context = context;
        findViews();
        initListeners();
        initTextStyleUiState(context);
    }

    /**
     * Compares the int colour with each resolved colour resource and returns the button id at the
     * first match. An unmatched colour, such as -1, gives the button at index 6.
     */
    private int resolveButtonId(Context context, int color) {
        int length = fontMenuColorValues.length;
        for (int i = 0; i < length; i++) {
            if (color == context.getColor(fontMenuColorButtonIds[i])) {
                return toolColorButtonIds[i];
            }
        }
        return toolColorButtonIds[6];
    }

    /**
     * Scans the whole array and keeps the last matching index. An id that matches nothing gives 6.
     */
    private int indexOfButtonId(int id) {
        int index = 6;
        for (int i = 0, len = toolColorButtonIds.length; i < len; i++) {
            if (toolColorButtonIds[i] == id) {
                index = i;
            }
        }
        return index;
    }

    /**
     * flag is the global bit (1, 2 or 4) and changeID is the editor's bit (2, 8 or 32). At a
     * caret, the view flips and changeGlobalTextStyleFlag receives the state from before the
     * click. With a range, the change goes to the editor instead.
     */
    private void toggleStyleFlag(View styleView, int flag, int changeID) {
        if (selectionInfo == null || styleView == null) {
            return;
        }
        if (selectionInfo.getSelEnd() - selectionInfo.getSelStart() == 0) {
            boolean selected =
                (TextStyleManager.getStyleInfo().getGlobalTextStyleFlag() & flag) != 0;
            styleView.setSelected(!selected);
            TextStyleManager.getStyleInfo().changeGlobalTextStyleFlag(flag, selected);
        } else {
            applyStyleChange(changeID);
        }
    }

    /**
     * Assumes every id exists in rootView, since initListeners uses these views without checking
     * for null.
     */
    private void findViews() {
        initColorListeners();
        leftIndentView = rootView.findViewById(R.id.tool_text_left_indent);
        rightIndentView = rootView.findViewById(R.id.tool_text_right_indent);
        numberedStyleView = rootView.findViewById(R.id.tool_text_123_style);
        alphaStyleView = rootView.findViewById(R.id.tool_text_abc_style);
        circleStyleView = rootView.findViewById(R.id.tool_text_circle_style);
        squareStyleView = rootView.findViewById(R.id.tool_text_square_style);
        fontSizeSeekBar = rootView.findViewById(R.id.tool_fontstyle_seekbar);
        centerGravityView = rootView.findViewById(R.id.tool_center_gravity);
        leftGravityView = rootView.findViewById(R.id.tool_left_gravity);
        rightGravityView = rootView.findViewById(R.id.tool_right_gravity);
    }

    /**
     * One ToolClickListener serves every button and dispatches on the view id.
     */
    private void initListeners() {
        NotePadLog.d(TAG, "initListener");
        ToolClickListener clickListener = new ToolClickListener();
        leftIndentView.setOnClickListener(clickListener);
        boldView.setOnClickListener(clickListener);
        italicView.setOnClickListener(clickListener);
        underlineView.setOnClickListener(clickListener);
        rightIndentView.setOnClickListener(clickListener);
        centerGravityView.setOnClickListener(clickListener);
        rightGravityView.setOnClickListener(clickListener);
        leftGravityView.setOnClickListener(clickListener);
        numberedStyleView.setOnClickListener(clickListener);
        alphaStyleView.setOnClickListener(clickListener);
        circleStyleView.setOnClickListener(clickListener);
        squareStyleView.setOnClickListener(clickListener);

        seekBarListener = new FontSizeSeekListener();
        fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void initColorListeners() {
        boldView = rootView.findViewById(R.id.tool_bold);
        italicView = rootView.findViewById(R.id.tool_italic);
        underlineView = rootView.findViewById(R.id.tool_under_line);

        // All colour buttons in toolColorButtonIds share this single listener.
        setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The tapped view's position in toolColorButtonIds picks the entry in both
                // parallel arrays. An id that is not found falls back to 6.
                int index = indexOfButtonId(id);
                selectColorButton(index);
                // At a caret, the resolved colour int becomes the pending global colour. For a
                // range, the colour string is sent to the editor.
                if (selectionInfo != null
                    && selectionInfo.getSelEnd() - selectionInfo.getSelStart() == 0) {
                    int color = v.getContext().getColor(fontMenuColorButtonIds[index]);
                    TextStyleManager.getStyleInfo().setCurrentTextColor(color);
                } else {
                    applyTextColor(fontMenuColorValues[index]);
                }
                // Reports index plus 1, so indices 0 to 6 become values 1 to 7.
                switch (index) {
                    case 0:
                        NotePadReporter.reportStyleFontColor(context, 1);
                        break;
                    case 1:
                        NotePadReporter.reportStyleFontColor(context, 2);
                        break;
                    case 2:
                        NotePadReporter.reportStyleFontColor(context, 3);
                        break;
                    case 3:
                        NotePadReporter.reportStyleFontColor(context, 4);
                        break;
                    case 4:
                        NotePadReporter.reportStyleFontColor(context, 5);
                        break;
                    case 5:
                        NotePadReporter.reportStyleFontColor(context, 6);
                        break;
                    case 6:
                        NotePadReporter.reportStyleFontColor(context, 7);
                        break;
                    default:
                }
            }
        });
        // Marks the index-6 button as selected. initTextStyleUiState then reselects based on the
        // stored colour.
        rootView.findViewById(toolColorButtonIds[6]).setSelected(true);
    }

    /**
     * Handles three cases. First, an empty document with the caret at 0 shows the global flag.
     * Second, a caret elsewhere tests sameContextFlag. Third, a range tests diffContextFlag. The
     * global flag is then updated from the sameContextFlag bit. Example for bold (1, 2, 1): a
     * selection flag of 3 at a caret selects the view and calls changeGlobalTextStyleFlag(1,
     * false). contentBefore is read only when the caret is at 0, so it must be non-null there.
     */
    private void updateStyleButton(String contentBefore, View styleView,
        int sameContextFlag, int diffContextFlag, int globalFlag) {
        if (styleView == null) {
            return;
        }
        if (selectionInfo.getSelEnd() == selectionInfo.getSelStart()
            && selectionInfo.getSelStart() == 0 && contentBefore.isEmpty()) {
            styleView.setSelected(
                (TextStyleManager.getStyleInfo().getGlobalTextStyleFlag() & globalFlag) != 0);
            return;
        }
        if (selectionInfo.getSelEnd() - selectionInfo.getSelStart() == 0) {
            styleView.setSelected((selectionInfo.getCurrentSelectionFlag() & sameContextFlag) != 0);
        } else {
            styleView.setSelected((selectionInfo.getCurrentSelectionFlag() & diffContextFlag) != 0);
        }
        boolean currentGlobalFlag =
            (selectionInfo.getCurrentSelectionFlag() & sameContextFlag) == 0;
        TextStyleManager.getStyleInfo().changeGlobalTextStyleFlag(globalFlag, currentGlobalFlag);
    }

    /**
     * In an empty document, a stored colour of -1 selects button 6 and any other colour is mapped
     * to its button. Otherwise a caret uses the colour before it and a range uses getTextAllColor,
     * and an unknown colour lands on button 6. The pending colour is then taken from the
     * before-caret colour, with -1 replaced by the index-6 colour.
     */
    private void updateColorState(TextStyleManager.SelectionContextInfo finalInfo,
        String contentBefore) {
        if (finalInfo.getSelEnd() == finalInfo.getSelStart() && finalInfo.getSelStart() == 0
            && contentBefore.isEmpty()) {
            int currentColor = TextStyleManager.getStyleInfo().getCurrentTextColor();
            if (currentColor == -1) {
                selectColorButton(6);
            } else {
                int buttonId = colorToButtonId(currentColor);
                int index = indexOfButtonId(buttonId);
                selectColorButton(index);
            }
            return;
        }
        int buttonId = finalInfo.getSelEnd() - finalInfo.getSelStart() == 0 ?
            colorToButtonId(finalInfo.getBeforeTextColor()) : colorToButtonId(
            finalInfo.getTextAllColor());
        int index = indexOfButtonId(buttonId);
        selectColorButton(index);
        if (finalInfo.getBeforeTextColor() == -1) {
            int color = context.getColor(fontMenuColorButtonIds[6]);
            TextStyleManager.getStyleInfo().setCurrentTextColor(color);
        } else {
            TextStyleManager.getStyleInfo().setCurrentTextColor(finalInfo.getBeforeTextColor());
        }
    }

    /**
     * ignoreProgressChange is raised before any setProgress call and cleared on both exit paths.
     * Without it, the listener would push sizes back to the editor or overwrite the pending size.
     */
    private void updateFontSizeState(TextStyleManager.SelectionContextInfo finalInfo,
        String contentBefore) {
        ignoreProgressChange = true;
        if (finalInfo.getSelEnd() == finalInfo.getSelStart() && finalInfo.getSelStart() == 0
            && contentBefore.isEmpty()) {
            int progress = TextStyleManager.findSizeIndexByFontSize(
                TextStyleManager.getStyleInfo().getCurrentSize());
            fontSizeSeekBar.setProgress(progress);
            ignoreProgressChange = false;
            return;
        }
        // A caret shows the size before it, while a range shows the largest size inside the range.
        // The pending size is still set from the before-caret size in both cases.
        if (finalInfo.getSelEnd() - finalInfo.getSelStart() == 0) {
            int index = TextStyleManager.findSizeIndexByFontSize(finalInfo.getBeforeTextSize());
            fontSizeSeekBar.setProgress(index);
        } else {
            int index = TextStyleManager.findSizeIndexByFontSize(finalInfo.getMaxTextSize());
            fontSizeSeekBar.setProgress(index);
        }
        TextStyleManager.getStyleInfo().setCurrentSize(finalInfo.getBeforeTextSize());
        ignoreProgressChange = false;
    }

    private void applyFontSize(int progress) {
        if (callback == null) {
            return;
        }
        // Scales the size-list entry by 16 and rounds it. For example, an entry of 1.25 sends 20.
        // progress must be a valid index, which the seek listener checks before calling.
        float size = TextStyleManager.getSizeList()[progress] * 16.0F;
        callback.setTextSize(Math.round(size));
    }

    private void applyTextColor(String color) {
        if (callback == null) {
            return;
        }
        callback.setTextColor(color);
    }

    private void selectColorButton(int index) {
        // An out-of-range index leaves the current selection untouched. Otherwise every colour
        // button is cleared, so exactly one stays selected.
        if (index >= 0 && index < toolColorButtonIds.length) {
            for (int i = 0, len = toolColorButtonIds.length; i < len; i++) {
                rootView.findViewById(toolColorButtonIds[i]).setSelected(false);
            }
            rootView.findViewById(toolColorButtonIds[index]).setSelected(true);
        }
    }

    private void initTextStyleUiState(Context context) {
        // The global flag bits are 1 for bold, 2 for italic and 4 for underline, matching the
        // flags passed to toggleStyleFlag.
        if (boldView != null) {
            boldView.setSelected(
                (TextStyleManager.getStyleInfo().getGlobalTextStyleFlag() & 1) != 0);
        }
        if (italicView != null) {
            italicView.setSelected(
                (TextStyleManager.getStyleInfo().getGlobalTextStyleFlag() & 2) != 0);
        }
        if (underlineView != null) {
            underlineView.setSelected(
                (TextStyleManager.getStyleInfo().getGlobalTextStyleFlag() & 4) != 0);
        }
        int index =
            indexOfButtonId(resolveButtonId(context, TextStyleManager.getStyleInfo().getCurrentTextColor()));
        selectColorButton(index);
        if (fontSizeSeekBar != null) {
            int progress = TextStyleManager.findSizeIndexByFontSize(
                TextStyleManager.getStyleInfo().getCurrentSize());
            ignoreProgressChange = true;
            fontSizeSeekBar.setProgress(progress);
            ignoreProgressChange = false;
            // The talkback text carries the progress index, not a font size.
            String string = String.format(Locale.ROOT,
                context.getString(R.string.notepad_talkback_Font_size), "" + progress);
            fontSizeSeekBar.setContentDescription(string);
        }
    }

    private void applyGravity(String gravity) {
        if (callback == null) {
            return;
        }
        callback.addGravity(gravity);
    }

    private void setEvent(View.OnClickListener listener) {
        for (int i = 0, len = toolColorButtonIds.length; i < len; i++) {
            rootView.findViewById(toolColorButtonIds[i]).setOnClickListener(listener);
        }
    }

    private void increaseIndent() {
        if (callback == null) {
            return;
        }
        callback.intentText(1);
    }

    private void applyStyleChange(int changeID) {
        // Maps changeID 2, 8 and 32 to the bold, italic and underline calls. Any other value does
        // nothing.
        boolean addFlag = (selectionInfo.getCurrentSelectionFlag() & changeID) == 0;
        switch (changeID) {
            case 2:
                applyBold(addFlag);
                break;
            case 8:
                applyItalic(addFlag);
                break;
            case 32:
                applyUnderline(addFlag);
                break;
            default:
        }
    }

    private void applyBold(boolean bold) {
        if (callback == null) {
            return;
        }
        callback.changeBold();
    }

    private void applyItalic(boolean italic) {
        if (callback == null) {
            return;
        }
        callback.changeItalic();
    }

    private void applyUnderline(boolean underline) {
        if (callback == null) {
            return;
        }
        callback.changeUnderline();
    }

    private void decreaseIndent() {
        if (callback == null) {
            return;
        }
        callback.intentText(-1);
    }

    /**
     * Matches the colour the same way resolveButtonId does, but uses the stored context, and falls
     * back to button 6.
     */
    private int colorToButtonId(int color) {
        int length = fontMenuColorValues.length;
        for (int i = 0; i < length; i++) {
            if (color == context.getColor(fontMenuColorButtonIds[i])) {
                return toolColorButtonIds[i];
            }
        }
        return toolColorButtonIds[6];
    }

    /**
     * Update toolbar state when selection changes.
     *
     * @param selectionChangeInfo Current selection information
     * @param contentBeforeInput Text before input change
     */
    public void updateState(TextStyleManager.SelectionContextInfo selectionChangeInfo,
        String contentBeforeInput) {
        // Returns early on null or unchanged info. This avoids redundant refreshes, and a null can
        // never replace selectionInfo.
        if (selectionChangeInfo == null || selectionChangeInfo.isSameInfo(selectionInfo)) {
            return;
        }
        selectionInfo = selectionChangeInfo;
        // Each call passes three values: the caret bit, the range bit and the global bit. These
        // are 1/2/1 for bold, 4/8/2 for italic and 16/32/4 for underline.
        updateStyleButton(contentBeforeInput, boldView, 1, 2, 1);
        updateStyleButton(contentBeforeInput, italicView, 4, 8, 2);
        updateStyleButton(contentBeforeInput, underlineView, 16, 32, 4);
        updateFontSizeState(selectionChangeInfo, contentBeforeInput);
        updateColorState(selectionChangeInfo, contentBeforeInput);
    }

    public void setCallback(JsEditorCallBack callback) {
        this.callback = callback;
    }

    /**
     * The list-style cases report the tap first and then return if no callback is set, so the
     * report is sent even when nothing changes.
     */
    class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_split_line_style:
                    if (callback == null) {
                        return;
                    }
                    callback.addTextSplitLine("'hr'");
                    break;
                case R.id.tool_bold:
                    NotePadReporter.reportStyleFont(context, 1);
                    toggleStyleFlag(boldView, 1, 2);
                    break;
                case R.id.tool_left_gravity:
                    NotePadReporter.reportStyleAlign(context, 1);
                    applyGravity("left");
                    break;
                case R.id.tool_center_gravity:
                    NotePadReporter.reportStyleAlign(context, 2);
                    applyGravity("center");
                    break;
                case R.id.tool_right_gravity:
                    NotePadReporter.reportStyleAlign(context, 3);
                    applyGravity("right");
                    break;
                case R.id.tool_italic:
                    NotePadReporter.reportStyleFont(context, 2);
                    toggleStyleFlag(italicView, 2, 8);
                    break;
                case R.id.tool_under_line:
                    NotePadReporter.reportStyleFont(context, 3);
                    toggleStyleFlag(underlineView, 4, 32);
                    break;
                case R.id.tool_text_123_style:
                    NotePadReporter.reportStyleBullet(context, 1);
                    if (callback == null) {
                        return;
                    }
                    callback.changeNumberedList("'decimal'");
                    break;
                case R.id.tool_text_abc_style:
                    NotePadReporter.reportStyleBullet(context, 2);
                    if (callback == null) {
                        return;
                    }
                    callback.changeNumberedList("'lower-alpha'");
                    break;
                case R.id.tool_text_circle_style:
                    NotePadReporter.reportStyleBullet(context, 3);
                    if (callback == null) {
                        return;
                    }
                    callback.changeBulletedList("'disc'");
                    break;
                case R.id.tool_text_left_indent:
                    NotePadReporter.reportStylePushAndPull(context, 2);
                    decreaseIndent();
                    break;
                case R.id.tool_text_right_indent:
                    NotePadReporter.reportStylePushAndPull(context, 1);
                    increaseIndent();
                    break;
                case R.id.tool_text_square_style:
                    NotePadReporter.reportStyleBullet(context, 4);
                    if (callback == null) {
                        return;
                    }
                    callback.changeBulletedList("'square'");
                    break;
                default:
            }
        }
    }

    /**
     * lastProgress starts at -1, so the first callback always counts as a change.
     */
    class FontSizeSeekListener implements com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener {
        int lastProgress = -1;

        @Override
        public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
            boolean fromUser) {
            // Skips repeats of the last value and changes this class made itself. lastProgress and
            // the description below are still updated in those cases.
            if (lastProgress != progress && !ignoreProgressChange) {
                // Keeps progress a valid index into the size list before it is used as one.
                if (selectionInfo == null || progress < SEEK_BAR_PROGRESS_MIN
                    || progress >= TextStyleManager.getSizeList().length) {
                    return;
                }
                // At a caret only the pending size changes. A range sends the scaled pixel size to
                // the editor.
                if (selectionInfo.getSelEnd() - selectionInfo.getSelStart() == 0) {
                    TextStyleManager.getStyleInfo()
                        .setCurrentSize(TextStyleManager.getSizeList()[progress]);
                } else {
                    applyFontSize(progress);
                }
                // Reports progress plus 1 for positions 0 to 4. Any other position is not
                // reported.
                switch (progress) {
                    case 0:
                        NotePadReporter.reportStyleFontSize(context, 1);
                        break;
                    case 1:
                        NotePadReporter.reportStyleFontSize(context, 2);
                        break;
                    case 2:
                        NotePadReporter.reportStyleFontSize(context, 3);
                        break;
                    case 3:
                        NotePadReporter.reportStyleFontSize(context, 4);
                        break;
                    case 4:
                        NotePadReporter.reportStyleFontSize(context, 5);
                        break;
                    default:
                }
            }
            // Recorded even for ignored changes, so the next user move is compared against what
            // the bar actually shows.
            lastProgress = progress;
            if (fontSizeSeekBar != null) {
                String string = String.format(Locale.ROOT,
                    context.getString(R.string.notepad_talkback_Font_size), "" + lastProgress);
                fontSizeSeekBar.setContentDescription(string);
            }
        }

        @Override
        public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
            // default empty definition
        }

        @Override
        public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
            // default empty definition
        }
    }
}
