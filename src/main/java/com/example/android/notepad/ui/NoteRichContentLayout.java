/*
 * Hosts the note editor's rich-text formatting panel inside a RelativeLayout: bold, italic and
 * underline toggles, color swatches, a font size seek bar, list-style, alignment and indent
 * buttons, and a background list, all inflated into popLayout. User actions go out through
 * FontStyleCallback and keyboard shortcuts. applyFontStyle brings the editor's selection state
 * back in and also updates the shared StyleDefaults instance that holds the values used when
 * nothing is selected. The panel is shown only while fontStyleVisible is set and the part of the
 * window hidden below the visible frame stays under keyboardThreshold; measure, layout and
 * size-change passes re-check this, and bottom padding switches between toolbarHeight and zero to
 * match. onFinishInflate must find popLayout before loadFontStyleLayout can build the panel, and
 * the panel is rebuilt on each configuration change.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.support.StyleListener;
import com.example.android.notepad.support.font.StyleDefaults;
import com.example.android.notepad.support.font.StyleDefaults.FontStyleConfig;
import com.example.android.notepad.support.stylus.AbcStyle;
import com.example.android.notepad.support.stylus.ArabicAbcStyle;
import com.example.android.notepad.support.stylus.CircleStyle;
import com.example.android.notepad.support.stylus.NumberStyle;
import com.example.android.notepad.support.stylus.SquareStyle;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.background.BackgroundAdapter;
import com.hihonor.android.notepad.background.BackgroundResources;
import com.hihonor.android.notepad.handwriting.views.HandWritingAdapter;
import com.hihonor.android.notepad.richedit.RichTextHelper;
import com.hihonor.android.notepad.richedit.style.RichTextStyle;
import com.hihonor.notepad.R;

import shared.text.util.outline.LogTextBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * NoteRichContentLayout.
 */
public class NoteRichContentLayout extends RelativeLayout
        implements StyleListener, BackgroundAdapter.ItemListener, HandWritingAdapter.HandWritingListener {
    private static final String TAG = "NoteRichContentLayout";

    /**
     * Swatch view ids. colorToViewId pairs position i here with colorValues[i], so the two arrays
     * are read as parallel and this one must be at least as long. Index 6 is the default swatch:
     * it is the fallback when a color or id is not found and is preselected on each panel load.
     */
    private final int[] colorViewIds = StyleDefaults.getColorViewIds();

    /**
     * Color resource ids, resolved through getContext().getColor before being compared with an
     * ARGB text color.
     */
    final int[] colorValues = StyleDefaults.getColorResIds();

    private Activity mActivity;

    /**
     * Starts as 65 in dp and is converted to pixels once in the constructor; popup visibility
     * compares getInVisibleHeight against this pixel value.
     */
    private int keyboardThreshold = 65;

    /**
     * Vertical offset stored by setY and passed to setPaddingBottomForToolBar on each layout,
     * where shouldAdjustPadding range-checks it.
     */
    float yOffset;

    /**
     * Bottom padding in pixels, used when room for the toolbar is reserved; every other padding
     * path uses zero.
     */
    int toolbarHeight;

    /**
     * Container the font style layout is inflated into. It is looked up in onFinishInflate, so it
     * is null during the constructor, and loadFontStyleLayout returns early while it is null;
     * showFontStylePopup and closeFontStyleLayout need it to be set.
     */
    ViewGroup popLayout;

    View leftIndentView;

    View rightIndentView;

    private View centerGravityView;

    private View leftGravityView;

    private View rightGravityView;

    private View boldView;

    private View italicView;

    private View underlineView;

    View numberStyleView;

    View abcStyleView;

    View circleStyleView;

    View squareStyleView;

    View cancelView;

    /**
     * Replaced on each loadFontStyleLayout; handleShortcutKey uses it for Shift with period or
     * comma and skips those keys while it is null.
     */
    private FontSizeChangeListener fontSizeListener;

    SeekBar fontSizeSeekBar;

    BackgroundAdapter backgroundAdapter;

    HandWritingAdapter gridLineAdapter;

    /**
     * Request flag for the panel: openFontStyleLayout sets it and closeFontStyleLayout clears it.
     * While it is set but the hidden height is at or above keyboardThreshold, the panel stays
     * hidden, and the next measure or layout pass with a smaller hidden height shows it.
     */
    boolean fontStyleVisible;

    /**
     * Found in the inflated panel, so setShowDetail works only after loadFontStyleLayout has run
     * with popLayout present.
     */
    View footerView;

    FontStyleCallback callback;

    /**
     * Last state accepted by applyFontStyle. Selection start equal to end means a caret, otherwise
     * a range; the toggles and the seek bar listener branch on this.
     */
    FontStyleConfig fontStyleState = new FontStyleConfig();

    /** Set while the seek bar progress is changed from code, so the change is not applied or reported. */
    boolean suppressSeekCallback;

    /**
     * Configuration orientation recorded at the last loadFontStyleLayout, or -1 before the first
     * one. setPaddingBottomForToolBar tests it against 1, which is
     * Configuration.ORIENTATION_PORTRAIT, and it changes only when the panel is reloaded, as
     * onConfigurationChanged does.
     */
    int mOrientation = -1;

    /**
     * Set through setIsOnSizeChanged. While it is true, onMeasure and onLayout skip the popup
     * visibility check; the next onSizeChanged clears it and runs that check once.
     */
    private boolean pendingSizeChange = false;

    boolean showDetail = true;

    /**
     * While true, setPaddingBottomForToolBar and setIsRecording force the bottom padding to zero
     * whatever else holds.
     */
    private boolean mIsRecording = false;

    /**
     * Runs before children are inflated, so popLayout and callback are still null here. The first
     * padding pass therefore sees the panel as hidden and gets false from shouldAdjustPadding,
     * with mOrientation still -1.
     */
    public NoteRichContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardThreshold = AppContextHolder.dpToPx(keyboardThreshold);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        setPaddingBottomForToolBar(yOffset);
    }

    /**
     * Null-safe wrapper around callback.notifyChanged, called after each change the panel sends or
     * applies.
     */
    private void notifyCallbackUpdate() {
        if (callback == null) {
            return;
        }
        callback.notifyChanged();
    }

    /**
     * Out-of-range indexes are ignored. Clearing every swatch before selecting one leaves exactly
     * one selected; each id must resolve to a view, so the panel must already be loaded.
     */
    final void selectColorView(int index) {
        if (index < 0 || index >= colorViewIds.length) {
            return;
        }
        int length = colorViewIds.length;
        for (int i = 0;i < length;i++) {
            findViewById(colorViewIds[i]).setSelected(false);
        }
        findViewById(colorViewIds[index]).setSelected(true);
    }

    /**
     * Returns the default locale's language code; a value of "ar" makes the abc list button pick
     * ArabicAbcStyle instead of AbcStyle.
     */
    private static String getCurrentLauguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * Height of the root view below the bottom of the visible display frame, minus this view's
     * bottom padding. Example: root 2400 px, frame bottom 1500 and padding 0 give 900, well above
     * a 65 dp threshold. When the frame reaches the root's bottom the result is 0 minus the
     * padding, which can be negative and is always below the threshold.
     */
    private int getInVisibleHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return getRootView().getHeight() - r.bottom - getPaddingBottom();
    }

    /**
     * Null-tolerant setSelected for the alignment buttons, which exist only once the panel is
     * loaded.
     */
    private void setViewSelected(View view, boolean select) {
        if (view == null) {
            return;
        }
        view.setSelected(select);
    }

    /**
     * mask is the bit in the StyleDefaults style flags (1 bold, 2 italic, 4 underline) and flag is
     * the span bit (2, 8, 32). With a caret, the default bit and the button are flipped here:
     * flags 0 for bold give enabled true, the button becomes selected and setStyleFlag gets 0, the
     * same on-value that updateToggleState writes. With a range, only the callback is told the new
     * state, which is taken from the current span flags, and the button is left unchanged.
     */
    private void applyStyleToggle(View view , int mask, int flag) {
        if (fontStyleState == null || view == null) {
            return;
        }

        // Start minus end; zero means a caret rather than a selected range.
        int flagsDiff = fontStyleState.getSelectionStart() - fontStyleState.getSelectionEnd();
        if(flagsDiff == 0) {
            int currentMode = StyleDefaults.getInstance().getStyleFlags();
            boolean enabled = (currentMode & mask) == 0;
            view.setSelected(enabled);
            StyleDefaults.getInstance().setStyleFlag(mask, enabled ? 0 : 1);
        } else {
            // True when the range does not yet carry the style, so this toggle turns it on.
            boolean nextState = (fontStyleState.getSpanFlags() & flag) == 0;

            switch (flag) {
                case 32:
                    if (callback != null) {
                        callback.onUnderlineToggled(nextState);
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.onBoldToggled(nextState);
                    }
                    break;
                case 8:
                    if (callback != null) {
                        callback.onItalicToggled(nextState);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves each color resource and returns the swatch id of the first exact match; a color
     * with no match falls back to swatch 6.
     */
    private int colorToViewId(int color) {
        int length = colorValues.length;
        for (int i = 0;i < length; i++) {
            if (color == getContext().getColor(colorValues[i])) {
                return colorViewIds[i];
            }
        }
        return colorViewIds[6];
    }

    /**
     * Linear scan that returns the position of viewId in colorViewIds, or 6 when it is absent;
     * with duplicate ids the last position wins. Together with colorToViewId it turns a color into
     * a swatch index for selectColorView.
     */
    final int viewIdToIndex(int viewId) {
        int result = 6;
        int length = colorViewIds.length;
        for (int i = 0;i < length; i++) {
            if (colorViewIds[i] == viewId) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Sets the window navigation bar color from a color resource; without an activity it only logs
     * a warning.
     */
    private void setActivityNavigationBarColor(int id) {
        if (mActivity == null) {
            AppLogger.w(TAG, "setActivityNavigationBarColor error");
            return;
        }
        Window window = mActivity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(mActivity.getColor(id));
        }
    }

    /**
     * Called from onMeasure, onLayout and onSizeChanged. Shows the panel while it is requested and
     * the hidden height is below the threshold. Otherwise a visible panel is closed, which also
     * clears fontStyleVisible, so a panel closed this way stays closed until openFontStyleLayout
     * is called again; a request that has not yet been shown is kept. The navigation bar is made
     * transparent only inside NoteEditor.
     */
    private void updatePopLayoutVisibility() {
        if (getInVisibleHeight() < keyboardThreshold && fontStyleVisible) {
            showFontStylePopup();
        } else {
            if (popLayout != null && popLayout.getVisibility() == View.VISIBLE) {
                closeFontStyleLayout();
            }

            if (getContext() instanceof NoteEditor) {
                setActivityNavigationBarColor(R.color.transparent);
            }
        }
    }

    /**
     * Reached on every measure or layout pass that meets the show condition, so onShowFontStyle
     * and notifyChanged can fire repeatedly while the panel stays open. Visibility is set before
     * the padding pass because setPaddingBottomForToolBar reads it and gives zero padding while
     * the panel is visible.
     */
    private void showFontStylePopup() {
        // Multi-window tablets keep a transparent navigation bar; elsewhere it takes the panel
        // background color.
        if (DeviceUtils.isInMultiWindow(mActivity) && DeviceUtils.isTablet(mActivity)) {
            setActivityNavigationBarColor(R.color.transparent);
        } else {
            setActivityNavigationBarColor(R.color.notepad_fragment_background_color);
        }
        popLayout.setVisibility(View.VISIBLE);
        setPaddingBottomForToolBar(yOffset);
        if (callback != null) {
            callback.onShowFontStyle();
        }
        notifyCallbackUpdate();
    }

    /**
     * Registers one listener on every color swatch, so a single listener handles all of them.
     */
    private void setEvent(OnClickListener listener) {
        int length = colorViewIds.length;
        for (int i = 0;i < length; i++) {
            findViewById(colorViewIds[i]).setOnClickListener(listener);
        }
    }

    /**
     * Builds a horizontal list with seven null entries, fixed in size by Arrays.asList, and passes
     * this layout as the adapter callback; taps go to a GridLineClickListener bound to this
     * layout.
     */
    public void initGridLineAdapter(View rootView) {
        // 网格线列表
        RecyclerView recyclerView = rootView.findViewById(R.id.backline_src);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        List<String> gridDataList = Arrays.asList(new String[7]);
        gridLineAdapter = new HandWritingAdapter(mActivity, gridDataList);
        recyclerView.setAdapter(gridLineAdapter);
        gridLineAdapter.setCallback(this);
        gridLineAdapter.setOnRecyclerViewItemClickListener(new GridLineClickListener(this));
    }

    /**
     * Adapter callback that forwards the chosen position unchanged.
     */
    @Override
    public void onItemSelected(int position) {
        if (callback != null) {
            callback.onBackgroundSelected(position);
        }
    }

    /**
     * Alignment codes are 0 left, 1 center and 2 right, the same values the click listener sends
     * through onGravityChanged.
     */
    @Override
    public void updateGravitySelection() {
        setViewSelected(centerGravityView, RichTextHelper.alignmentState.isAlignmentSelected(1));
        setViewSelected(leftGravityView, RichTextHelper.alignmentState.isAlignmentSelected(0));
        setViewSelected(rightGravityView, RichTextHelper.alignmentState.isAlignmentSelected(2));
    }

    public void notifyDataChanged() {
        if (callback != null) {
            callback.notifyDataChanged();
        }
    }

    /**
     * closeFontStyleLayout
     */
    public void closeFontStyleLayout() {
        // Hides the panel before recomputing padding, because the padding pass reads popLayout
        // visibility. fontStyleVisible is cleared only after that pass and after
        // onFontStyleClosed, so both still see it set and the portrait branch of
        // setPaddingBottomForToolBar does not apply on this call; the next layout pass recomputes
        // padding with the flag cleared.
        AppLogger.d(TAG, "closeFontStyleLayout");
        popLayout.setVisibility(View.GONE);
        setPaddingBottomForToolBar(yOffset);
        if (callback != null) {
            callback.onFontStyleClosed();
        }
        fontStyleVisible = false;
    }

    /**
     * loadFontStyleLayout
     */
    public void loadFontStyleLayout() {
        // Rebuilds the panel from scratch: removes the old children, inflates the layout for the
        // current window shape, looks up every control, rewires the listeners and restores button
        // state from StyleDefaults. The field references to old views are replaced each time. The
        // listener wiring uses each view directly, so every inflated layout must contain all these
        // ids.
        if (popLayout == null) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        AppLogger.i(TAG, "loadResource" + "   mOrientation = " + mOrientation + "   orientation = " + orientation);

        popLayout.removeAllViews();
        // The ternary binds loosest, so the whole OR is its else branch. Without an activity the
        // landscape layout is used; otherwise multi-window mode, a non-tablet device or a forced
        // portrait layout selects the portrait one.
        boolean isScreenPortrait = mActivity == null ? false : mActivity.isInMultiWindowMode()
                || (!DeviceUtils.isTablet(mActivity) || DeviceUtils.isPortraitLayoutForced());
        if (isScreenPortrait) {
            RelativeLayout.inflate(getContext(), R.layout.font_style_pop, popLayout);
        } else {
            RelativeLayout.inflate(getContext(), R.layout.font_style_pop_land, popLayout);
        }
        AppLogger.i(TAG, "initLayout");
        // These lookups go through this layout's findViewById, which searches all descendants,
        // including the children just inflated into popLayout.
        boldView = findViewById(R.id.bold);
        italicView = findViewById(androidx.appcompat.R.id.italic);
        underlineView = findViewById(R.id.under_line);

        setEvent(new FontStyleOnClickListener(this));
        // Swatch 6 is preselected, then selectColorView below moves the selection to the current
        // text color.
        findViewById(colorViewIds[6]).setSelected(true);

        cancelView = findViewById(R.id.btn_cancel);
        leftIndentView = findViewById(R.id.text_left_indent);
        rightIndentView = findViewById(R.id.text_right_indent);
        numberStyleView = findViewById(R.id.text_123_style);
        abcStyleView = findViewById(R.id.text_abc_style);
        circleStyleView = findViewById(R.id.text_circle_style);
        squareStyleView = findViewById(R.id.text_square_style);
        fontSizeSeekBar = findViewById(R.id.fontstyle_seekbar);
        footerView = findViewById(R.id.footer_view);
        centerGravityView = findViewById(R.id.center_gravity);
        leftGravityView = findViewById(R.id.left_gravity);
        rightGravityView = findViewById(R.id.right_gravity);
        View backgroundRecycler = findViewById(R.id.background_src_recycler);

        initBackgroundList(backgroundRecycler, 1);

        AppLogger.d(TAG, "initListener");
        // One listener handles these buttons by id; the color swatches use
        // FontStyleOnClickListener through setEvent instead.
        FontStyleClickListener listener = new FontStyleClickListener();
        cancelView.setOnClickListener(listener);
        leftIndentView.setOnClickListener(listener);
        boldView.setOnClickListener(listener);
        italicView.setOnClickListener(listener);
        underlineView.setOnClickListener(listener);

        rightIndentView.setOnClickListener(listener);
        centerGravityView.setOnClickListener(listener);
        rightGravityView.setOnClickListener(listener);
        leftGravityView.setOnClickListener(listener);

        numberStyleView.setOnClickListener(listener);
        abcStyleView.setOnClickListener(listener);
        circleStyleView.setOnClickListener(listener);
        squareStyleView.setOnClickListener(listener);

        // The new listener starts with mProgress -1 until its first progress callback, such as the
        // one from the suppressed setProgress below.
        fontSizeListener = new FontSizeChangeListener();
        fontSizeSeekBar.setOnSeekBarChangeListener(fontSizeListener);
        mOrientation = orientation;

        // Default style bits: 1 bold, 2 italic, 4 underline.
        if (boldView != null) {
            boldView.setSelected((StyleDefaults.getInstance().getStyleFlags()
                    & 1) != 0);
        }
        if (italicView != null) {
            italicView.setSelected((StyleDefaults.getInstance().getStyleFlags()
                    & 2) != 0);
        }
        if (underlineView != null) {
            underlineView.setSelected((StyleDefaults.getInstance().getStyleFlags() & 4) != 0);
        }
        // Converts the text color to a swatch id and then to an index, with swatch 6 when the
        // color is not in the table.
        selectColorView(viewIdToIndex(colorToViewId(StyleDefaults.getInstance().getCurrentTextColor())));

        if (fontSizeSeekBar != null) {
            int index = StyleDefaults.sizeToIndex(StyleDefaults.getInstance().getFontSize());
            // The flag makes the listener record the index and update its description without
            // applying the size or reporting it.
            suppressSeekCallback = true;
            fontSizeSeekBar.setProgress(index);
            suppressSeekCallback = false;
            // The talkback description embeds the seek bar index, not a point size.
            String progressDesc = String.format(Locale.ROOT,
                    getContext().getString(R.string.notepad_talkback_Font_size), "" + index);
            fontSizeSeekBar.setContentDescription(progressDesc);
        }
    }

    /**
     * getBackgroundAdapter
     *
     * @return BackgroundAdapter
     */
    public BackgroundAdapter getBackgroundAdapter() {
        // Returns the adapter created by the latest initBackgroundList, which changes on each
        // panel reload.
        return backgroundAdapter;
    }

    public HandWritingAdapter getGridLineAdapter() {
        // Null until initGridLineAdapter has run.
        return gridLineAdapter;
    }

    /**
     * openFontStyleLayout
     */
    public void openFontStyleLayout() {
        // Marks the panel as requested first. If the hidden height is already below the threshold,
        // the panel shows at once and onFontStyleOpened fires. Otherwise the soft input is asked
        // to hide and a later measure or layout pass shows the panel, and onFontStyleOpened is not
        // called in that case.
        AppLogger.i(TAG, "openFontStyleLayout");
        fontStyleVisible = true;
        if (getInVisibleHeight() < keyboardThreshold) {
            showFontStylePopup();
            if (callback != null) {
                callback.onFontStyleOpened();
            }
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the panel so its layout matches the new orientation and window mode before the
        // callback is told.
        super.onConfigurationChanged(newConfig);
        loadFontStyleLayout();
        if (callback != null) {
            callback.onConfigChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only from this point, so popLayout is found here and the panel is built
        // for the first time.
        super.onFinishInflate();
        AppLogger.i(TAG, "onFinishInflate");
        popLayout = findViewById(R.id.pop_layout);
        loadFontStyleLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Padding is refreshed on every layout; while a size change is pending, the visibility
        // check waits for onSizeChanged.
        setPaddingBottomForToolBar(yOffset);
        if (pendingSizeChange) {
            return;
        }
        updatePopLayoutVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only inside NoteEditor, and before super.onMeasure, so visibility and padding
        // changes made by the check count in this measure pass.
        if (getContext() instanceof NoteEditor && !pendingSizeChange) {
            AppLogger.i(TAG, "openOrCloseFontStyleLayoutIfNeeded: ");
            updatePopLayoutVisibility();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLogger.i(TAG, "onSizeChanged --> w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh);
        // Consumes the pending flag set through setIsOnSizeChanged and runs the visibility check
        // that measure and layout skipped.
        if (pendingSizeChange) {
            pendingSizeChange = false;
            updatePopLayoutVisibility();
        }
    }

    /**
     * shouldAdjustPadding
     *
     * @param yOffset this is y offset
     * @return boolean
     */
    public boolean shouldAdjustPadding(float yOffset) {
        // True only when the context is an Activity, a callback is set, the window is in
        // multi-window mode, the callback reports editable, DeviceUtils accepts yOffset for that
        // activity and the panel is not requested; every other case gives false.
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            if (callback != null && DeviceUtils.isInMultiWindow(context) && callback.isEditable2()
                    && !DeviceUtils.isYOffsetOutOfRange((Activity) context, yOffset)
                    && !fontStyleVisible) {
                return true;
            }
        }
        return false;
    }

    public void setActivity(Activity activity) {
        // Until this is set, loadFontStyleLayout picks the landscape layout and navigation bar
        // changes only log a warning.
        mActivity = activity;
    }

    public void setCallback(NoteRichContentLayout.FontStyleCallback callback) {
        // Every outgoing event and several padding checks read this; while it is null they are
        // skipped or treated as false.
        this.callback = callback;
    }

    public void setDefaultColorContentDescription(Context context) {
        // Describes the default swatch as white in dark mode and black otherwise; a null context
        // or a missing swatch leaves the description unchanged.
        View view = findViewById(colorViewIds[6]);
        if (context != null && view != null) {
            String description = DeviceUtils.isDarkMode(context)
                    ? context.getString(R.string.notepad_talkback_color_White)
                    : context.getString(R.string.notepad_talkback_color_Black);
            view.setContentDescription(description);
        }
    }

    public void setFontSizeIndex(int index) {
        // Rejects indexes outside 0 to max. The suppress flag lets the listener track the new
        // index and description without applying the size or reporting an event.
        if (fontSizeSeekBar == null || index < 0 || index > fontSizeSeekBar.getMax()) {
            return;
        }
        suppressSeekCallback = true;
        fontSizeSeekBar.setProgress(index);
        suppressSeekCallback = false;
    }

    /**
     * setFontStyleSelectAll
     *
     * @param isSelected isSelected
     */
    @Override
    public void setFontStyleSelectAll(boolean isSelected) {
        // Sets or clears all four list style buttons together, along with their tint.
        LogTextBuilder.logWithValue("setFontStyleSelectAll  select = ", isSelected, TAG);
        setSelectedWithTint(isSelected,
                    numberStyleView,
                    abcStyleView,
                    circleStyleView,
                    squareStyleView);
    }

    @Override
    public void setGravityEnable(boolean isEnable) {
        // Needs the alignment views, so it must be called only after the panel has been loaded.
        centerGravityView.setEnabled(isEnable);
        leftGravityView.setEnabled(isEnable);
        rightGravityView.setEnabled(isEnable);
    }

    public void setIsOnSizeChanged(boolean sizeChanged) {
        pendingSizeChange = sizeChanged;
    }

    public void setIsRecording(boolean isRecording) {
        // Sets the padding directly: zero while recording and toolbarHeight otherwise, ignoring
        // the panel and orientation checks until the next setPaddingBottomForToolBar call.
        mIsRecording = isRecording;
        if (mIsRecording) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), toolbarHeight);
        }
    }

    /**
     * setPaddingBottomForToolBar
     *
     * @param yOffset this is y offset
     */
    public final void setPaddingBottomForToolBar(float yOffset) {
        // Chooses the bottom padding. It is zero while recording, or for a landscape tablet
        // NotePadActivity outside multi-window mode. Otherwise it is toolbarHeight when the last
        // load was portrait with no panel request, or shouldAdjustPadding holds, or the device is
        // a landscape tablet, provided the panel is hidden and the callback mode is not 3; every
        // other case gives zero. Example: a portrait phone with the panel closed and mode 0 gets
        // toolbarHeight, and opening the panel drops the padding to zero.
        final boolean isInMultiWindow = DeviceUtils.isInMultiWindow(getContext());
        boolean landPad = false;
        if (!isInMultiWindow && DeviceUtils.isTablet(getContext())
                && DeviceUtils.isLandscape(getContext())) {
            if (getContext() instanceof NotePadActivity) {
                landPad = true;
            }
        }

        if (mIsRecording || landPad) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
            return;
        }
        if (getContext() == null) {
            return;
        }

        boolean isColorPaletteVisable = popLayout != null && popLayout.getVisibility() == View.VISIBLE;
        // Callback mode 3 also removes the toolbar padding.
        boolean isAudioPlaying = callback != null && callback.getCurrentMode() == 3;
        Context context = getContext();
        boolean isPadAndLandscape = DeviceUtils.isTablet(context)
                && DeviceUtils.isLandscape(context);

        boolean isAdjust = (1 == mOrientation && !fontStyleVisible) || shouldAdjustPadding(yOffset)
                || isPadAndLandscape;
        if (isAdjust && !isColorPaletteVisable && !isAudioPlaying) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), toolbarHeight);
            return;
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }

    public void setShowDetail(boolean showDetail) {
        // footerView must already be found, so this must come after loadFontStyleLayout.
        this.showDetail = showDetail;
        if (this.showDetail) {
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * setTabEnableAll
     *
     * @param isEnable isEnable
     */
    @Override
    public void setTabEnableAll(boolean isEnable) {
        // Enables or disables both indent buttons at once; setTabEnabledState changes only one.
        LogTextBuilder.logWithValue("setTabEnableAll  enabled = ", isEnable, TAG);
        leftIndentView.setEnabled(isEnable);
        rightIndentView.setEnabled(isEnable);
    }

    public void setY(int yOffset) {
        // Stores the offset for later padding passes without moving the view. Java selects this
        // int overload for int arguments, while a float argument still reaches View.setY.
        this.yOffset = yOffset;
    }

    public void refreshToolbar() {
        if (callback != null) {
            callback.onToolbarRefresh();
        }
    }

    @Override
    public void onContentEdited(String txt) {
        if (callback != null) {
            callback.onContentChanged(txt);
        }
    }

    void changeTextColor(int color) {
        // Forwards the color to callback.setTextColor; nothing else changes here.
        if (callback != null) {
            callback.setTextColor(color);
        }
    }

    public void initBackgroundList(View rootView, int currentPosition) {
        // A null root is ignored. Four backgrounds, numbered 1 to 4, are listed by resource name.
        // currentPosition goes to the click listener, and loadFontStyleLayout passes 1. Each call
        // replaces backgroundAdapter.
        if (rootView == null) {
            return;
        }
        // 背景列表
        RecyclerView recyclerView = rootView.findViewById(R.id.background_src);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        List<BackgroundResources> backgroundList = Arrays.asList(
                new BackgroundResources(1, "background_default_style"),
                new BackgroundResources(2, "background_sketch_style"),
                new BackgroundResources(3, "background_retro_style"),
                new BackgroundResources(4, "background_point_style"));
        backgroundAdapter = new BackgroundAdapter(mActivity, backgroundList);
        recyclerView.setAdapter(backgroundAdapter);
        backgroundAdapter.setCallback(this);
        backgroundAdapter.setOnRecyclerViewItemClickListener(new BackgroundClickListener(this, currentPosition));
    }

    /**
     * setTabEnable
     *
     * @param isLeft isLeft
     * @param enabled enabled
     */
    @Override
    public void setTabEnabledState(boolean isLeft, boolean enabled) {
        // isLeft selects the left indent button; otherwise the right one changes.
        AppLogger.i(TAG, "setTabEnable" + "  isLeft = " + isLeft + "   enabled = " + enabled);
        AppLogger.d(TAG, "FontStyleOnClickListener onclick");
        if (isLeft) {
            leftIndentView.setEnabled(enabled);
        } else {
            rightIndentView.setEnabled(enabled);
        }
    }

    /**
     * 设置控件 selected、ImageView 对应的 TintList
     *
     * @param selected View selected状态
     * @param views View数组
     */
    private void setSelectedWithTint(boolean selected,  View... views) {
        // A null view ends the loop, so the views after it keep their old state. Selected image
        // views are tinted with the theme's colorAccent and the others with colorPrimary. mutate
        // gives the drawable its own state, so the tint does not spread to other drawables loaded
        // from the same resource.
        if (views == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        for (View view : views) {
            if (view == null) {
                return;
            }
            view.setSelected(selected);
            if (view instanceof ImageView) {
                if (selected) {
                    ImageView imageView = (ImageView) view;
                    Drawable mDrawable = imageView.getDrawable();
                    mDrawable.mutate();
                    mDrawable.setTint(DeviceUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
                    imageView.setImageDrawable(mDrawable);
                } else {
                    ImageView imageView = (ImageView) view;
                    Drawable mDrawable = imageView.getDrawable();
                    mDrawable.mutate();
                    mDrawable.setTint(DeviceUtils.getThemeColor(getContext(), android.R.attr.colorPrimary));
                    imageView.setImageDrawable(mDrawable);
                }
            }
        }
    }

    public boolean handleShortcutKey(int keyCode, KeyEvent event) {
        int metaState = event.getMetaState();
        switch (keyCode) {
            case KeyEvent.KEYCODE_B:
                if ((metaState & KeyEvent.META_SHIFT_MASK) == 0) {
                    // Uses the same mask and span-bit pairs as the panel buttons.
                    applyStyleToggle(boldView, 1, 2);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_I:
                applyStyleToggle(italicView, 2, 8);
                return true;
            case KeyEvent.KEYCODE_U:
                applyStyleToggle(underlineView, 4, 32);
                return true;
            case KeyEvent.KEYCODE_PERIOD:
                if (fontSizeListener != null && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    fontSizeListener.increaseFontSize();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_COMMA:
                if (fontSizeListener != null && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    fontSizeListener.decreaseFontSize();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * selectFontStyleClass
     *
     * @param clz clz
     * @param isSelected isSelected
     * @param <T> T
     */
    @Override
    public <T> void selectFontStyleClass(Class<T> clz, boolean isSelected) {
        // Maps a style class to its button, with AbcStyle and ArabicAbcStyle sharing one.
        // RichTextStyle clears all four buttons, and any other class is ignored. Selecting a style
        // clears the others first, so at most one list button is selected; deselecting touches
        // only the matching button.
        AppLogger.i(TAG, "setFontStyleSelect" + "  T = " + clz + "   select = " + isSelected);
        View styleSelectedView = null;

        if (NumberStyle.class == clz) {
            styleSelectedView = numberStyleView;
        } else if (AbcStyle.class == clz || ArabicAbcStyle.class == clz) {
            styleSelectedView = abcStyleView;
        } else if (CircleStyle.class == clz) {
            styleSelectedView = circleStyleView;
        } else if (SquareStyle.class == clz) {
            styleSelectedView = squareStyleView;
        } else {
            if (RichTextStyle.class == clz) {
                setSelectedWithTint(false, numberStyleView, abcStyleView, circleStyleView, squareStyleView);
            }
            return;
        }

        if (isSelected) {
            setSelectedWithTint(false, numberStyleView, abcStyleView, circleStyleView, squareStyleView);
            setSelectedWithTint(true, styleSelectedView);
        } else {
            setSelectedWithTint(false, styleSelectedView);
        }
    }

    /**
     * applyFontStyle
     *
     * @param state state
     * @param contentText contentText
     */
    public void applyFontStyle(FontStyleConfig state, String contentText) {
        // Ignores null or unchanged state, then mirrors the state into the buttons, seek bar and
        // swatches. An empty note with the caret at 0 shows the StyleDefaults values. Otherwise a
        // caret shows the cursor's size and color and a range shows the selection's, and
        // StyleDefaults is updated from the cursor values in both cases. contentText must not be
        // null.
        if (state == null || state.isSameAs(fontStyleState)) {
            return;
        }
        fontStyleState = state;

        // 按鈕狀態同步
        updateToggleState(contentText, boldView, 1, 2, 1);
        // Arguments are the caret mask, the range mask and the StyleDefaults bit: bold 1/2/1,
        // italic 4/8/2, underline 16/32/4.
        updateToggleState(contentText, italicView, 4, 8, 2);
        updateToggleState(contentText, underlineView, 16, 32, 4);

        // The seek bar changes below are made from code, so the listener only records the index.
        suppressSeekCallback = true;
        if (state.getSelectionStart() == state.getSelectionEnd()
                && state.getSelectionEnd() == 0 && contentText.isEmpty()) {
            int index = StyleDefaults.sizeToIndex(StyleDefaults.getInstance().getFontSize());
            fontSizeSeekBar.setProgress(index);
            suppressSeekCallback = false;
        } else {
            if (state.getSelectionStart() - state.getSelectionEnd() == 0) {
                int index = StyleDefaults.sizeToIndex(state.getCursorFontSize());
                fontSizeSeekBar.setProgress(index);
            } else {
                int index = StyleDefaults.sizeToIndex(state.getSelectionFontSize());
                fontSizeSeekBar.setProgress(index);
            }
            // The default size follows the cursor even when a range is shown.
            StyleDefaults.getInstance().setFontSize(state.getCursorFontSize());
            suppressSeekCallback = false;
        }
        if (state.getSelectionStart() == state.getSelectionEnd()
                && state.getSelectionEnd() == 0 && contentText.isEmpty()) {
            int currentTextColor = StyleDefaults.getInstance().getCurrentTextColor();
            // A value of -1 is treated as no color and shows swatch 6.
            if (currentTextColor == -1) {
                selectColorView(6);
            } else {
                int index = viewIdToIndex(colorToViewId(currentTextColor));
                selectColorView(index);
            }
        } else {
            int index = viewIdToIndex(state.getSelectionStart() - state.getSelectionEnd() == 0
                    ? colorToViewId(state.getCursorColor()) : colorToViewId(state.getSelectionColor()));
            selectColorView(index);

            // A cursor color of -1 stores the resolved color of swatch 6 as the default instead.
            if (state.getCursorColor() == -1) {
                int color = getContext().getColor(colorValues[6]);
                StyleDefaults.getInstance().setCurrentTextColor(color);
            } else {
                StyleDefaults.getInstance().setCurrentTextColor(state.getCursorColor());
            }
        }
        notifyCallbackUpdate();
    }

    // 按选区同步按钮状态和默认样式
    private void updateToggleState(String contentText, View targetView, int styleMask, int blockMask, int stateShift) {
        // With an empty note and the caret at 0, the button shows the StyleDefaults bit and
        // nothing is written. Otherwise a caret tests styleMask and a range tests blockMask
        // against the span flags, and the default bit is rewritten from styleMask: 0 when it is
        // present, 1 when absent. Example: a caret in bold text with span flags 1 selects bold and
        // calls setStyleFlag(1, 0).
        if (targetView == null) {
            return;
        }
        int ss = fontStyleState.getSelectionStart();
        int es = fontStyleState.getSelectionEnd();
        if (ss == es && fontStyleState.getSelectionEnd() == 0 && contentText.isEmpty()) {
            boolean isSelected = (StyleDefaults.getInstance().getStyleFlags() & stateShift) != 0;
            targetView.setSelected(isSelected);
            return;
        }
        if (fontStyleState.getSelectionStart() - fontStyleState.getSelectionEnd() == 0) {
            boolean isSelected = (fontStyleState.getSpanFlags() & styleMask) != 0;
            targetView.setSelected(isSelected);
        } else {
            boolean isSelected = (fontStyleState.getSpanFlags() & blockMask) != 0;
            targetView.setSelected(isSelected);
        }

        int standardizedState = ((fontStyleState.getSpanFlags() & styleMask) != 0) ? 0 : 1;
        StyleDefaults.getInstance().setStyleFlag(stateShift, standardizedState);
    }

    /**
     * Callbacks for the font style panel.
     */
    public interface FontStyleCallback {
        /**
         * onBoldToggled
         *
         * @param enabled enabled
         */
        void onBoldToggled(boolean enabled);

        /**
         * onItalicToggled
         *
         * @param enabled enabled
         */
        void onItalicToggled(boolean enabled);

        /**
         * onUnderlineToggled
         *
         * @param enabled enabled
         */
        void onUnderlineToggled(boolean enabled);

        /**
         * onLeftIndent
         */
        void onLeftIndent();

        /**
         * onRightIndent
         */
        void onRightIndent();

        /**
         * onFontSizeProgress
         *
         * @param progress progress
         */
        void onFontSizeProgress(int progress);

        /**
         * onCancelClicked
         */
        void onCancelClicked();

        /**
         * onGravityChanged
         *
         * @param gravity gravity
         */
        void onGravityChanged(int gravity);

        /**
         * onFontStyleSelected
         *
         * @param clz clz
         * @param <T> T
         */
        <T> void onFontStyleSelected(Class<T> clz);

        /**
         * onBackgroundSelected
         *
         * @param position position
         */
        void onBackgroundSelected(int position);

        /**
         * setTextColor
         *
         * @param color color
         */
        void setTextColor(int color);

        /**
         * onContentChanged
         *
         * @param text text
         */
        void onContentChanged(String text);

        /**
         * onShowFontStyle
         */
        void onShowFontStyle();

        /**
         * onFontStyleOpened
         */
        void onFontStyleOpened();

        /**
         * onFontStyleClosed
         */
        void onFontStyleClosed();

        /**
         * onConfigChanged
         */
        void onConfigChanged();

        /**
         * onToolbarRefresh
         */
        void onToolbarRefresh();

        /**
         * notifyChanged
         */
        void notifyChanged();

        /**
         * isEditable2
         *
         * @return boolean
         */
        boolean isEditable2();

        /**
         * getCurrentMode
         *
         * @return int
         */
        int getCurrentMode();

        /**
         * notifyDataChanged
         */
        void notifyDataChanged();
    }

    /**
     * Dispatches panel buttons by view id. The list style, alignment and indent buttons call the
     * callback and then notifyCallbackUpdate, skipping both when the callback is null, and each
     * also reports the click through OrientationUtils whatever the callback. Bold, italic and
     * underline go through applyStyleToggle. Cancel closes the panel first, so onFontStyleClosed
     * fires before onCancelClicked.
     */
    class FontStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.text_123_style:
                    if (callback != null) {
                        callback.onFontStyleSelected(NumberStyle.class);
                        notifyCallbackUpdate();
                    }
                    OrientationUtils.reportListStyleClick(getContext(), 0);
                    break;
                case R.id.text_abc_style:
                    // Arabic locales get ArabicAbcStyle; the reported index is 1 either way.
                    if ("ar".equals(getCurrentLauguage())) {
                        if (callback != null) {
                            callback.onFontStyleSelected(ArabicAbcStyle.class);
                            notifyCallbackUpdate();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFontStyleSelected(AbcStyle.class);
                            notifyCallbackUpdate();
                        }
                    }
                    OrientationUtils.reportListStyleClick(getContext(), 1);
                    break;
                case R.id.text_circle_style:
                    if (callback != null) {
                        callback.onFontStyleSelected(CircleStyle.class);
                        notifyCallbackUpdate();
                    }
                    OrientationUtils.reportListStyleClick(getContext(), 2);
                    break;
                case R.id.text_square_style:
                    if (callback != null) {
                        callback.onFontStyleSelected(SquareStyle.class);
                        notifyCallbackUpdate();
                    }
                    OrientationUtils.reportListStyleClick(getContext(), 3);
                    break;
                case R.id.center_gravity:
                    OrientationUtils.reportGravityClick(getContext(), 402);
                    if (callback != null) {
                        // These alignment codes match updateGravitySelection: 1 center, 2 right, 0
                        // left.
                        callback.onGravityChanged(1);
                        notifyCallbackUpdate();
                    }
                    break;
                case R.id.right_gravity:
                    OrientationUtils.reportGravityClick(getContext(), 401);
                    if (callback != null) {
                        callback.onGravityChanged(2);
                        notifyCallbackUpdate();
                    }
                    break;
                case R.id.left_gravity:
                    OrientationUtils.reportGravityClick(getContext(), 400);
                    if (callback != null) {
                        callback.onGravityChanged(0);
                        notifyCallbackUpdate();
                    }
                    break;
                case R.id.btn_cancel:
                    closeFontStyleLayout();
                    OrientationUtils.reportClickCloseFontStyleLayout(getContext());
                    if (callback != null) {
                        callback.onCancelClicked();
                    }
                    break;
                case androidx.appcompat.R.id.italic:
                    applyStyleToggle(italicView, 2, 8);
                    break;
                case R.id.under_line:
                    applyStyleToggle(underlineView, 4, 32);
                    break;
                case R.id.bold:
                    applyStyleToggle(boldView, 1, 2);
                    break;
                case R.id.text_left_indent:
                    if (callback != null) {
                        callback.onLeftIndent();
                        notifyCallbackUpdate();
                    }
                    OrientationUtils.reportIndentClick(getContext(), 0);
                    break;
                case R.id.text_right_indent:
                    if (callback != null) {
                        callback.onRightIndent();
                        notifyCallbackUpdate();
                    }
                    OrientationUtils.reportIndentClick(getContext(), 1);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Applies size changes from the seek bar and from shortcuts. mProgress holds the last index
     * seen, including indexes set from code, and a repeated value is ignored. With a caret the
     * size becomes the StyleDefaults default; with a range it goes to onFontSizeProgress. In both
     * cases a selection event is reported with the index.
     */
    class FontSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * -1 until the first progress callback; increaseFontSize and decreaseFontSize derive it
         * from StyleDefaults while it is negative.
         */
        int mProgress = -1;

        /**
         * Goes through onProgressChanged as a user change with no SeekBar, then moves the bar to
         * mProgress under suppression so the move is not applied twice. Example: index 3 becomes
         * 4, is applied, and the bar is set to 4. At the last index the step is out of range,
         * onProgressChanged returns before updating mProgress, and the bar stays where it is.
         */
        public void increaseFontSize() {
            if (mProgress < 0) {
                mProgress = StyleDefaults.sizeToIndex(StyleDefaults.getInstance().getFontSize());
            }
            onProgressChanged(null, mProgress + 1, true);

            if (fontSizeSeekBar != null) {
                suppressSeekCallback = true;
                fontSizeSeekBar.setProgress(mProgress);
                suppressSeekCallback = false;
            }
        }

        /**
         * Mirror of increaseFontSize; at index 0 the step to -1 is rejected and nothing changes.
         */
        public void decreaseFontSize() {
            if (mProgress < 0) {
                mProgress = StyleDefaults.sizeToIndex(StyleDefaults.getInstance().getFontSize());
            }
            onProgressChanged(null, mProgress - 1, true);

            if (fontSizeSeekBar != null) {
                suppressSeekCallback = true;
                fontSizeSeekBar.setProgress(mProgress);
                suppressSeekCallback = false;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skipped for repeated values and while suppressSeekCallback is set, but mProgress and
            // the description below are still updated in those cases.
            if (mProgress != progress && !suppressSeekCallback) {
                // An out-of-range index returns before mProgress is updated.
                if (fontStyleState == null || progress < 0 || progress >= StyleDefaults.getFontSizes().length) {
                    return;
                }
                // A caret changes only the StyleDefaults size; a range is sent to the callback.
                if(fontStyleState.getSelectionStart() - fontStyleState.getSelectionEnd() == 0) {
                    StyleDefaults.getInstance().setFontSize(StyleDefaults.getFontSizes()[progress]);
                } else {
                    if (callback != null) {
                        callback.onFontSizeProgress(progress);
                    }
                }

                Context context = getContext();
                if (context == null) {
                    AppLogger.w("NotePadReporter", "reportSelectFontSize error type = " + progress);
                } else {
                    LogTextBuilder.reportEvent("{EVENT_SELECT_FONTSIZE_TYPE:", progress,
                            "}", context, 162);
                }
            }
            // Reached by every in-range call, suppressed or not, so mProgress stays equal to the
            // last index seen.
            mProgress = progress;
            if (fontSizeSeekBar != null) {
                String progressDesc = String.format(Locale.ROOT,
                        getContext().getString(R.string.notepad_talkback_Font_size), "" + mProgress);
                fontSizeSeekBar.setContentDescription(progressDesc);
            }
        }

        /**
         * Drag start and end need no handling; each progress step is handled in onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
