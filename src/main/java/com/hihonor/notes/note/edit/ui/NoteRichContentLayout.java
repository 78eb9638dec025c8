/*
 * Implements the formatting toolbar of the rich-text note editor as a RelativeLayout that inflates
 * either a phone layout (label 1) or a pad layout (label 3) into its pop_layout container,
 * depending on isShowProtLayout. Every button shares one FontStyleOnClickListener, which sends
 * formatting commands such as bold, gravity, lists, indent, colors and size to a JsEditorCallBack.
 * Insert, voice and assistant actions go to OnNoteRichContentListener or
 * FunctionListAdapter.OnFunctionListAdapterListenr. Editor state comes back as JSON from
 * getCurrentStatus, is parsed into JsCurrentStatus, and drives which buttons are enabled and
 * selected. Callers must call setActivity and setJsCallback before loadResource, because
 * loadResource does nothing without a callback and isShowProtLayout returns false for a null
 * activity. Popup windows are mostly created lazily, and every recoloring call shares
 * mBackgroundId.
 */
package com.hihonor.notes.note.edit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.ScreenCompat;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.PopupStyleUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.helper.TextStyleManager;
import com.hihonor.notepad.notes.ui.RichColorPanelLayout;
import com.hihonor.notes.annotation.AnnotationBgListener;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.webview.JsCurrentStatus;
import com.hihonor.notes.note.edit.webview.JsEditorCallBack;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareSpacingDecoration;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import notes.background.BackgroundAdapter;
import notes.background.BackgroundItem;

import java.util.Arrays;
import java.util.Locale;

/**
 * Also acts as the BackgroundAdapter callback, so choosing a background tile reaches
 * changeEditorBackground. Its view fields stay null until loadResource has inflated a layout and
 * run initLayout.
 */
public class NoteRichContentLayout extends RelativeLayout implements BackgroundAdapter.OnEditorBackgroundChangeListener {
    private static final String ARABIC_LAUGUAGE = "ar";

    public static final int DELAY_MILLIS = 100;

    /**
     * Alpha for disabled toolbar buttons. setToolbarSingleEnable writes the same 0.38 value as a
     * literal.
     */
    private static final float DISABLE_ALPHA = 0.38f;

    private static final float ENABLE_ALPHA = 1f;

    /**
     * Width in dp of the font-size popup in normal mode. isNeedFunctionState also keeps it in
     * mFontPanelWidth as the phone-layout marker.
     */
    private static final float FONT_BIG_SIZE = 364f;

    /**
     * Narrower popup width in dp, used in big-font mode and when the phone layout is shown in a
     * window wider than half the screen.
     */
    private static final float FONT_SMALL_SIZE = 280f;

    /**
     * Threshold in dp for the hidden bottom area of the window. The constructor converts it to
     * pixels in mInvisibleMaxHeight.
     */
    private static final int INVISIBLE_MAX_HEIGHT = 65;

    /**
     * Largest indent level at which the right-indent button stays enabled. Right indent is allowed
     * while the smaller of min and max indent is below 10.
     */
    private static final int MAX_INTENT_COUNT = 10;

    /**
     * Left indent is enabled only when the larger indent exceeds this value, or
     * SYMBOL_INTENT_COUNT inside a list.
     */
    private static final int MIN_INTENT_COUNT = 0;

    /**
     * Value of getCheckItemStatus when the caret is not in a check list. Any other value disables
     * alignment and indent.
     */
    public static final int NOT_CHECK_LIST_STATUS = -1;

    /**
     * Window width ratio above which a landscape, non-expanded window still counts for the phone
     * layout in isShowProtLayout.
     */
    public static final float PAD_SCREEN_RADIO = 0.58f;

    /**
     * mLabel value after the pad layout (font_style_pop_pad) has been inflated.
     */
    private static final int PAD_STATE = 3;

    /**
     * mLabel value after the phone layout (font_style_pop_phone) has been inflated.
     */
    public static final int PHONE_STATE = 1;

    /**
     * Matches the 136 dp upward offset that showPopWindow applies to formatting popups.
     */
    public static final int POPWINDOW_HERGHT = 136;

    /**
     * Seek bar maximum, giving five positions 0..4 that index SIZE_LIST directly.
     */
    private static final int SEEKBAR_SIZE_MAX = 4;

    /**
     * Progress 1 maps to 16 in SIZE_LIST. It is the fallback in getFontSizeProgress,
     * getCurrentProgress and updateFontStyle.
     */
    private static final int SIZE_PROGRESS_DEFAULT = 1;

    /**
     * Font sizes indexed by seek bar progress. For example, progress 3 sends 21 to the editor and
     * progress 0 sends 14.
     */
    private static final int SIZE_LIST[] = { 14, 16, 18, 21, 23 };

    private static final int SYMBOL_INTENT_COUNT = 2;

    private static final String TAG = "NoteRichContentLayout";

    private static final int TEXT_SIZE_18 = 18;

    private static final int TEXT_SIZE_21 = 21;

    /**
     * The default size equals SIZE_LIST[1], which is why progress 1 is the default position.
     */
    public static final int TEXT_SIZE_DEFAULT = 16;

    public static final int TEXT_SIZE_MAX = 23;

    public static final int TEXT_SIZE_MIN = 14;

    /**
     * The show and dismiss animations use the same 500 ms as literals.
     */
    private static final int TRANSLATE_ANIMATOR_DURATION = 500;

    /**
     * Text colors, kept in single quotes so they can be passed straight to setTextColor. The index
     * order follows mTextStyleBtIds, and index 6 is the default color used whenever a color is not
     * found.
     */
    private static final String[] SUB_MENU_COLOR_VALUE = { "'#FA2A2D'", "'#FFBF00'", "'#47CC47'", "'#00AAEE'",
            "'#3F56EA'", "'#8A2BE2'", "'#191919'" };

    /**
     * Background colors. There are six entries against seven text colors, so a background index of
     * 6 or more has no value here and updateInputTextBgColor ignores it. An index of -1 stands for
     * transparent.
     */
    private static final String[] SUB_MENU_BGCOLOR_VALUE = { "'#FA2A2D61'", "'#FFBF0061'", "'#47CC4761'","'#00AAEE61'",
            "'#3F56EA61'", "'#8A2BE261'"};

    private LinearLayout fontStyleLayout;

    /**
     * The shared FontStyleOnClickListener. loadResource assigns a new one before initLayout and
     * initListener attach it to the buttons.
     */
    View.OnClickListener listener;

    private Activity mActivity;

    private AnnotationBgListener mAnnotationBgListener;

    private BackgroundAdapter mBackgroundAdapter;

    /**
     * Background id of the current note. Every ChangeViewColorController and
     * ChangeTextColorController call recolors against it, so it must be updated before icons are
     * refreshed.
     */
    private int mBackgroundId;

    private View mBackgroundPanel;

    private ImageView mBackgroundPanelView;

    private ImageView mBold;

    View mCancelButton;

    private ImageView mCenter;

    private ImageView mColorPanel;

    private RelativeLayout mColorPanelLayout;

    private ImageView mDeleteLine;

    private ImageView mFontPanel;

    private RelativeLayout mFontPanelLayout;

    private ImageView mFontPanelView;

    HwSeekBar mFontSizeBar;

    private FontSizeSeekBarChangeListener mFontSizeListener;

    ViewGroup mFontStyleLayout;

    private ImageView mFontStyleView;

    private LinearLayout mFunctionLayout;

    private FunctionListAdapter.OnFunctionListAdapterListenr mFunctionListAdapterListenr;

    private ImageView mGravityBottom;

    private ImageView mGravityJustify;

    private ImageView mGravityLeft;

    private ImageView mGravityRight;

    private ImageView mGravityTop;

    private HwRecyclerView mHwSubHeader;

    private UpdateHyperItemCallback mHyperItemCallback;

    /**
     * Set by setToolbarVoiceStatus. It keeps the voice button disabled in updateEnableStatus while
     * recording.
     */
    private boolean mIsRecording;

    private ImageView mItalic;

    private ImageView mIvToolbarAdd;

    private ImageView mIvToolbarBullet;

    private ImageView mIvToolbarHandwrite;

    private ImageView mIvToolbarVoice;

    private JsEditorCallBack mJsEditorCallBack;

    private View.OnLayoutChangeListener mLayoutChangeListener;

    private LinearLayout mLlFontPanelView;

    private OnNoteRichContentListener mNoteRichContentListener;

    /**
     * Container of the insert-function grid. A non-null value with VISIBLE visibility means the
     * grid is open. updateFunctionState sets it back to null.
     */
    private LinearLayout mRecycleview;

    /**
     * True from openFontStyleLayout until closeFontStyleLayout or hideFontStyleLayout. The layout
     * and measure passes read it to decide whether to reshow the font layout.
     */
    private boolean mShowFontLayout;

    private LinearLayout mSplitMenuEdit;

    ImageView mTabLeft;

    ImageView mTabRight;

    private ImageView mTextBgColorPanel;

    private ImageView mTextSplitLine;

    ImageView mText_123;

    ImageView mText_abc;

    ImageView mText_circle;

    ImageView mText_square;

    private HwTextView mToolBarBulletText;

    private HwTextView mToolbarAddText;

    private LinearLayout mToolbarBullet;

    private LinearLayout mToolbarFunctionLeft;

    private View mToolbarGallery;

    private LinearLayout mToolbarHandWrite;

    private HwTextView mToolbarHandWriteText;

    private View mToolbarStyle;

    private LinearLayout mToolbarStyleLayout;

    private LinearLayout mToolbarStyleLayoutLand;

    private HwTextView mToolbarStyleText;

    private LinearLayout mToolbarVoice;

    private HwTextView mToolbarVoiceText;

    private View mToolbarWisdomNotes;

    private ImageView mToolbarWisdomNotesImageView;

    private HwTextView mToolbarWisdomNotesTextView;

    private View mTopDivideLine;

    private ImageView mUnderLine;

    private ImageView mVerticalCenter;

    float mViewY;

    /**
     * -1 until loadResource inflates a layout, then PHONE_STATE or PAD_STATE. loadResource only
     * rebuilds the views when the computed label differs from this value.
     */
    private int mLabel = -1;

    private final int DEFAULT_PARAMETER = -1;

    private final int GRID_SPAN_COUNT = 3;

    private final int GRID_SPAN_COUNT_LAND = 4;

    /**
     * Pixel form of INVISIBLE_MAX_HEIGHT. It holds the raw 65 until the constructor converts it.
     */
    private int mInvisibleMaxHeight = INVISIBLE_MAX_HEIGHT;
    /**
     * Cleared while updateFontStyle moves the seek bar to match the editor, so onProgressChanged
     * does not send a setTextSize back.
     */
    boolean mProgressChangeAble = true;
    /**
     * Color button ids for the color popups. The two drawable arrays below are indexed in the same
     * order, so an index found here picks the icon there.
     */
    private final int[] mTextStyleBtIds = TextStyleManager.getFontMenuColorButtonId();
    private final int[] mTextStyleDrawableIds = TextStyleManager.getFontMenuColorDrawableIdId();
    private final int[] mTextStyleDrawableIdsDark = TextStyleManager.getFontMenuColorDrawableIdIdDark();
    /**
     * -1 until the first inflation. loadResource sets the initial visibility of the font style
     * layout only while it is -1.
     */
    int mOrientation = -1;
    private FunctionListAdapter functionListAdapter = null;
    private View mFontStyleGalleryView = null;
    private Handler mHandler = new Handler();
    private float mFontPanelWidth = FONT_BIG_SIZE;
    /**
     * Index into SUB_MENU_COLOR_VALUE for the current text color. It starts at 6, the default
     * color.
     */
    private int mDefaultFontColorIndex = 6;
    /**
     * Index into SUB_MENU_BGCOLOR_VALUE for the text background. -1 means transparent, and
     * showDefaultTextBgColor replaces -2 with 1.
     */
    private int mDefaultFontBgColorIndex = 1;
    private int mFontSize = TEXT_SIZE_DEFAULT;
    /**
     * The font, color and background-color popups are built once on first click and reused. The
     * background popup is rebuilt on every click of its button.
     */
    private HwPopupWindow mFontPopWindow = null;
    private HwPopupWindow mBackgroundPopWindow = null;
    private HwPopupWindow mColorPopWindow = null;
    private HwPopupWindow mColorBgPopWindow = null;
    /**
     * True only for the pad layout shown full screen. A Boolean object so it can be compared
     * against isPadFullScreen on each size change.
     */
    private Boolean mFullScreen = true;
    private HwPopupWindow functionPopWindow = null;
    /**
     * When set, the layout and measure passes skip openOrCloseFontStyleLayoutIfNeeded, and the
     * next onSizeChanged runs it once and clears the flag.
     */
    private boolean mIsOnSizeChanged = false;
    boolean mShowDetail = true;
    /**
     * False while the background-color popup is open. setFontBtnEnable then leaves the
     * background-color button disabled, and the popup's dismiss handler sets it back to true.
     */
    boolean mBgColorLabel = true;
    private float HALF_SCREEN_RADIO = 0.5f;
    /**
     * Passed to loadResource and read by isShowProtLayout, isPadFullScreen and showPopWindow. It
     * changes the layout choice and the popup x offset.
     */
    private boolean mIsNeedExpand = true;
    /**
     * Column count used for the last insert grid. onSizeChanged compares it with getGridColumns to
     * know when the grid must be closed.
     */
    private int lastGridColumns = -1;
    private boolean isSupportHandwriting = true;
    /**
     * Set by the listeners of the style-panel animations. While it is true, clicks on the style
     * toolbar button are ignored.
     */
    private boolean mStyleLayoutAnimatorRunning = false;
    /**
     * Set by the gallery slide animations. While it is true, clicks on the gallery toolbar button
     * are ignored.
     */
    private boolean mGalleryAnimatorRunning = false;
    private boolean mShowWisdomAbsPanel = false;
    private boolean mIsFromCollectCenter = false;
    int mToolbarHeight;

    /**
     * Converts the 65 dp threshold to pixels once, because getInVisibleHeight returns pixels.
     */
    public NoteRichContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInvisibleMaxHeight = CommonUtils2.dpToPx(context, 65);
        mToolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    /**
     * Reloads the persisted background-color index and redraws its toolbar icon.
     */
    private void changeDefaultFontBgColor() {
        clickToolBarStyleSetDefaultBgColor();
    }

    /**
     * Shows the icon of the current text color. Index 6 recolors layers 1 and 2 of the drawable,
     * and any other index only layer 1, the same rule updateColorSelectIcon uses.
     */
    private void changeDefaultFontColor() {
        if (mColorPanel instanceof ImageView) {
            mColorPanel.setImageResource(mTextStyleDrawableIds[mDefaultFontColorIndex]);

            if (mDefaultFontColorIndex == 6) {
                ChangeViewColorController.changeImageViewLayerResourceColor5(mColorPanel, mBackgroundId, 1, 2);
            } else {
                ChangeViewColorController.changeImageViewLayerResourceColor5(mColorPanel, mBackgroundId, 1);
            }
        }
    }

    /**
     * Resizes a panel inside a LinearLayout. With isHeight the value is used as pixels; otherwise
     * it is treated as dp and converted. Nothing happens when blur is enabled, when the view is
     * null, or when its params are not LinearLayout params.
     */
    private void changeFontPanelWidth(View view,float width, boolean isHeight) {
        if (BlurUtils.isBlurEnabled()) {
            return;
        }
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams.height == width) {
                return;
            }
            if (isHeight) {
                layoutParams.height = (int) width;
            } else {
                layoutParams.width = CommonUtils2.dpToPx(getContext(), width);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads the background-color index saved by updateTextBgColorSelectedItem. A negative value
     * shows the plain bgcolor_0 icon; otherwise the index picks from the background-color
     * drawables, so it must be within that array.
     */
    private void clickToolBarStyleSetDefaultBgColor() {
        mDefaultFontBgColorIndex = PreferenceUtil2.getTextBgColorIndex(mActivity);
        int[] textStyleDrawableIds = TextStyleManager.getFontMenuBgColorDrawableId();
        if (mTextBgColorPanel instanceof ImageView) {
            if (mDefaultFontBgColorIndex < 0) {
                mTextBgColorPanel.setImageResource(R.drawable.ic_public_font_bgcolor_0);
            } else {
                mTextBgColorPanel.setImageResource(textStyleDrawableIds[mDefaultFontBgColorIndex]);
            }
            ChangeViewColorController.changeImageViewLayerResourceColor5(mTextBgColorPanel, mBackgroundId, 2);
        }
    }

    private void closeMenu() {
        JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
        if (jsEditorCallBack != null) {
            jsEditorCallBack.closeMenu();
        }
    }

    /**
     * Maps an editor background color to a popup index by adding single quotes and comparing with
     * SUB_MENU_BGCOLOR_VALUE. For example, "#FFBF0061" gives 1. "transparent" gives -1, and any
     * unknown value falls back to 1.
     */
    private int findBtIndexByBgColor(String bgColor) {
        if (TextUtils.equals(bgColor, "transparent")) {
            return -1;
        }
        int length = SUB_MENU_BGCOLOR_VALUE.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(SUB_MENU_BGCOLOR_VALUE[i], "'" + bgColor + "'")) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Same quoted match against SUB_MENU_COLOR_VALUE. For example, "#47CC47" gives 2, and an
     * unknown or differently cased value gives 6, the default color.
     */
    private int findBtIndexByColor(String color) {
        int length = SUB_MENU_COLOR_VALUE.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(SUB_MENU_COLOR_VALUE[i], "'" + color + "'")) {
                return i;
            }
        }
        return 6;
    }

    /**
     * Returns the position of viewId in mTextStyleBtIds. The loop keeps the last match, and an id
     * that is not found gives 6, so an unknown click selects the default color.
     */
    private int findIndexByViewId(int viewId) {
        int index = 6;
        int length = this.mTextStyleBtIds.length;
        for (int i = 0; i < length; i++) {
            if (this.mTextStyleBtIds[i] == viewId) {
                index = i;
            }
        }
        return index;
    }

    private static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Turns mFontSize into a seek bar position. For example, 21 gives 3. Any size outside
     * SIZE_LIST, including 0, gives 1.
     */
    private int getFontSizeProgress() {
        int length = SIZE_LIST.length;
        for (int i = 0; i < length; i++) {
            if (this.mFontSize == SIZE_LIST[i]) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Counts how many 72 dp items with 8 dp gaps fit between 24 dp side paddings. At density 1
     * with a 400 px layout, the usable 352 px gives 4 columns, with 32 px left over. Before layout
     * the width is 0 and the count is 0.
     */
    private int getGridColumns() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.dimen_72dp);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        int width = mFontStyleLayout.getWidth() - (sidePadding * 2);
        int columns = 0;
        while (width >= itemWidth) {
            columns++;
            width -= itemWidth;
            if (width < itemSpace) {
                break;
            }
            width -= itemSpace;
        }
        return columns;
    }

    /**
     * Height of whatever covers the bottom of the window, usually the soft keyboard. For example,
     * root 2400, visible bottom 1500 and padding 0 give 900. A value under mInvisibleMaxHeight is
     * treated as the keyboard being down.
     */
    private int getInVisibleHeight() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        return (getRootView().getHeight() - rect.bottom) - getPaddingBottom();
    }

    /**
     * Dispatches an insert-grid tap by the item's icon resource. Both callers check that
     * mFunctionListAdapterListenr is set, which is why most branches call it directly. Handwriting
     * goes to mNoteRichContentListener.onMenuEditGrafitti when isSupportHandwriting is false.
     */
    private void handleOnFunctionItemClick(int resId, int position, View view) {
        switch (resId) {
            case R.drawable.ic_btn_photos:
                this.mFunctionListAdapterListenr.onFunctionEditTakePhoto(position, view);
                return;
            case R.drawable.ic_gallery:
                this.mFunctionListAdapterListenr.onFunctionEditGallery();
                return;
            case R.drawable.ic_handwriting_linear:
                if (!this.isSupportHandwriting) {
                    OnNoteRichContentListener onNoteRichContentListener = this.mNoteRichContentListener;
                    if (onNoteRichContentListener != null) {
                        onNoteRichContentListener.onMenuEditGrafitti();
                        return;
                    }
                    return;
                } else if (this.mFunctionListAdapterListenr != null) {
                    this.mFunctionListAdapterListenr.onFunctionEditGraffiti();
                    return;
                } else {
                    return;
                }
            case R.drawable.ic_hnnotepad_sheet:
                this.mFunctionListAdapterListenr.onFunctionEditGrid();
                return;
            case R.drawable.ic_hnnotepad_table_get:
                if (this.mFunctionListAdapterListenr != null) {
                    this.mFunctionListAdapterListenr.onFunctionEditTableGet();
                    return;
                }
                return;
            case R.drawable.ic_note_hryer_link:
                if (this.mFunctionListAdapterListenr != null) {
                    this.mFunctionListAdapterListenr.onFunctionAddHyLink(0);
                    return;
                }
                return;
            case R.drawable.ic_pdf_black:
                this.mFunctionListAdapterListenr.onFunctionEditImport(view);
                return;
            case R.drawable.ic_public_mind_map:
                this.mFunctionListAdapterListenr.onFunctionEditMindMap();
                return;
            case R.drawable.ic_public_recording:
                this.mFunctionListAdapterListenr.onFunctionEditVideoCollect();
                return;
            case R.drawable.ic_scan_card_item_primary:
                this.mFunctionListAdapterListenr.onFunctionEditScanCard();
                return;
            case R.drawable.ic_scandocument_item_primary:
                this.mFunctionListAdapterListenr.onFunctionEditScanWord();
                return;
            default:
                return;
        }
    }

    /**
     * Hides the soft keyboard before the insert grid is shown in its place.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the background-color popup once. A tap stores the index, persists it and redraws the
     * toolbar icon, sends the color to the editor, closes the insert grid, and then dismisses. The
     * font_magic_color_0 button maps to -1, which means transparent.
     */
    private void initBgColorPopWindow() {
        if (this.mColorBgPopWindow != null) {
            return;
        }
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.font_style_panel_color_bg, null, false);
        final RichColorPanelLayout richColorPanelLayout = (RichColorPanelLayout) contentView.findViewById(R.id.rich_color_panel);
        richColorPanelLayout.initWeight(isBigFontMode());
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for width and height.
        this.mColorBgPopWindow = new HwPopupWindow(contentView, -2, -2, false);
        View.OnClickListener bgColorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                int index = findIndexByViewId(id);
                if (id == R.id.font_magic_color_0) {
                    index = -1;
                }
                mDefaultFontBgColorIndex = index;
                updateTextBgColorSelectedItem(index, contentView);
                updateInputTextBgColor(index);
                updateFunctionState();
                mColorBgPopWindow.dismiss();
            }
        };
        int length = this.mTextStyleBtIds.length;
        for (int i = 0; i < length; i++) {
            contentView.findViewById(this.mTextStyleBtIds[i]).setOnClickListener(bgColorClickListener);
        }
        contentView.findViewById(R.id.font_magic_color_0).setOnClickListener(bgColorClickListener);
        this.mColorBgPopWindow.setOutsideTouchable(true);
        // The button was disabled when the popup opened. Re-enabling it 100 ms after dismiss keeps
        // the tap that closed the popup from reopening it at once. mBgColorLabel is restored so
        // setFontBtnEnable manages the button again.
        this.mColorBgPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoteRichContentLayout.this.mTextBgColorPanel.setEnabled(true);
                        NoteRichContentLayout.this.mBgColorLabel = true;
                    }
                }, 100L);
            }
        });
        // Without blur the popup gets a fixed width of 300 or 384 dp. With blur, the panel drops
        // its own background and padding and the popup padding is set to 16 dp instead.
        if (!BlurUtils.isBlurEnabled()) {
            if (isBigFontMode()) {
                this.mColorBgPopWindow.setWidth(CommonUtils2.dpToPx(getContext(), 300.0f));
            } else {
                this.mColorBgPopWindow.setWidth(CommonUtils2.dpToPx(getContext(), 384.0f));
            }
        } else {
            richColorPanelLayout.setBackground(null);
            richColorPanelLayout.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = richColorPanelLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            richColorPanelLayout.setLayoutParams(layoutParams);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            PopupStyleUtils.setPopupPadding(this.mColorBgPopWindow, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        }
    }

    /**
     * Builds the text-color popup once. A tap maps the button id to an index, marks it selected,
     * updates the toolbar icon, sends the quoted color to the editor, and reports it before
     * dismissing.
     */
    private void initColorPopWindow() {
        if (this.mColorPopWindow != null) {
            return;
        }
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.font_style_panel_color, null, false);
        final RichColorPanelLayout richColorPanelLayout = (RichColorPanelLayout) contentView.findViewById(R.id.rich_color_panel);
        richColorPanelLayout.initWeight(isBigFontMode());
        this.mColorPopWindow = new HwPopupWindow(contentView, -2, -2, false);
        View.OnClickListener colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                int index = NoteRichContentLayout.this.findIndexByViewId(id);
                NoteRichContentLayout.this.mDefaultFontColorIndex = index;
                NoteRichContentLayout.this.updateSelectedItem(contentView, index);
                if (NoteRichContentLayout.this.mJsEditorCallBack != null) {
                    NoteRichContentLayout.this.mJsEditorCallBack.setTextColor(NoteRichContentLayout.SUB_MENU_COLOR_VALUE[index]);
                }
                NotePadReporter.reportTextColor(NoteRichContentLayout.this.mActivity, NoteRichContentLayout.SUB_MENU_COLOR_VALUE[index]);
                NoteRichContentLayout.this.mColorPopWindow.dismiss();
            }
        };
        setEvent(contentView, colorClickListener);
        this.mColorPanelLayout = (RelativeLayout) contentView.findViewById(R.id.color_panel_layout);
        this.mColorPopWindow.setOutsideTouchable(true);
        // The 100 ms delayed re-enable matches the click handler, which disables mColorPanel while
        // the popup is open.
        this.mColorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoteRichContentLayout.this.mColorPanel.setEnabled(true);
                    }
                }, 100L);
            }
        });
        if (!BlurUtils.isBlurEnabled()) {
            if (isBigFontMode()) {
                this.mColorPopWindow.setWidth(CommonUtils2.dpToPx(getContext(), 300.0f));
            } else {
                this.mColorPopWindow.setWidth(CommonUtils2.dpToPx(getContext(), 384.0f));
            }
        } else {
            richColorPanelLayout.setBackground(null);
            richColorPanelLayout.setPadding(0, 0, 0, 0);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            ViewGroup.LayoutParams layoutParams = richColorPanelLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            richColorPanelLayout.setLayoutParams(layoutParams);
            PopupStyleUtils.setPopupPadding(this.mColorPopWindow, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        }
        // Marks the current color as selected on first creation, because the popup was not there
        // when earlier status updates arrived.
        updateSelectedItem(this.mColorPopWindow.getContentView(), this.mDefaultFontColorIndex);
    }

    /**
     * Only called for the phone layout, whose toolbar labels exist. The dark-mode pass runs last
     * so the new views get colors for mBackgroundId.
     */
    private void initEditStyle() {
        this.mToolBarBulletText = (HwTextView) findViewById(R.id.toolbar_txt_bullet);
        this.mToolbarStyleText = (HwTextView) findViewById(R.id.toolbar_txt_style);
        this.mToolbarAddText = (HwTextView) findViewById(R.id.toolbar_txt_add);
        this.mToolbarVoiceText = (HwTextView) findViewById(R.id.toolbar_txt_voice);
        this.mToolbarHandWriteText = (HwTextView) findViewById(R.id.toolbar_txt_handwrite);
        setEditBarClickListener();
        updateEditMenuDarkModeState(this.mBackgroundId);
    }

    /**
     * Builds the font-size popup once. The seek bar starts at the position for mFontSize and uses
     * mFontSizeListener, so initListener must already have created that listener. Width is 280 dp
     * in big-font mode and 364 dp otherwise.
     */
    private void initFontPopWindow() {
        if (this.mFontPopWindow != null) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.font_style_pop_size, null, false);
        this.mFontPanelLayout = (RelativeLayout) contentView.findViewById(R.id.font_panel_layout);
        View maxFontView = contentView.findViewById(R.id.max_font);
        View minFontView = contentView.findViewById(R.id.min_font);
        AccessibilityUtils.setAccessibilityClassName(maxFontView, HwTextView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(minFontView, HwTextView.class.getName());
        if ((contentView.findViewById(R.id.fontstyle_seekbar) instanceof HwSeekBar)) {
            this.mFontSizeBar = (HwSeekBar) contentView.findViewById(R.id.fontstyle_seekbar);
        }
        this.mFontSizeBar.setTip(false, SEEKBAR_SIZE_MAX, false);
        this.mFontSizeBar.setMax(SEEKBAR_SIZE_MAX);
        this.mFontSizeBar.setProgress(getFontSizeProgress());
        this.mFontSizeBar.setOnSeekBarChangeListener(this.mFontSizeListener);
        this.mFontPopWindow = new HwPopupWindow(contentView, -2, -2, false);
        this.mFontPopWindow.setOutsideTouchable(true);
        // The font_panel button was swapped for mFontPanelView when the popup opened. The original
        // icon comes back 100 ms after dismiss.
        this.mFontPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoteRichContentLayout.this.mFontPanel.setVisibility(View.VISIBLE);
                        NoteRichContentLayout.this.mFontPanelView.setVisibility(View.GONE);
                        NoteRichContentLayout.this.mLlFontPanelView.setVisibility(View.GONE);
                    }
                }, 100L);
            }
        });
        // Without blur the popup height is fixed at 96 dp. With blur only horizontal 16 dp padding
        // is applied and the height stays wrap content.
        if (this.mFontPopWindow.getContentView() == null || !BlurUtils.isBlurEnabled()) {
            this.mFontPopWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.dimen_96dp));
        } else {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            PopupStyleUtils.setPopupPadding(this.mFontPopWindow, dimensionPixelSize, 0, dimensionPixelSize, 0);
        }
        if (this.isBigFontMode()) {
            this.mFontPopWindow.setWidth(CommonUtils2.dpToPx(this.getContext(), NoteRichContentLayout.FONT_SMALL_SIZE));
        } else {
            this.mFontPopWindow.setWidth(CommonUtils2.dpToPx(this.getContext(), NoteRichContentLayout.FONT_BIG_SIZE));
        }
    }

    /**
     * Rebuilds the insert-function grid that slides up in place of the keyboard. Any previous grid
     * view is removed first, and a new adapter is created with the current handwriting, background
     * and collect-center flags.
     */
    private void initGalleryView() {
        removeGalleryView();
        mFontStyleGalleryView = LayoutInflater.from(getContext()).inflate(R.layout.font_style_gallery, null);
        functionListAdapter = new FunctionListAdapter(getContext(), isSupportHandwriting, mBackgroundId, mIsFromCollectCenter);
        hideKeyboard();
        if (mFontStyleGalleryView != null) {
            mRecycleview = (LinearLayout) mFontStyleGalleryView.findViewById(R.id.function_recycleview_framelayout);
            mHwSubHeader = (HwRecyclerView) mFontStyleGalleryView.findViewById(R.id.function_recycleview);
        }
        fontStyleLayout = (LinearLayout) findViewById(R.id.font_style_all);
        int gridColumns = getGridColumns();
        // Saved so onSizeChanged can tell when the width now fits a different column count and the
        // grid must be closed.
        lastGridColumns = gridColumns;
        StaggeredGridLayoutManager wrapStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                gridColumns, 1);
        wrapStaggeredGridLayoutManager.setItemPrefetchEnabled(false);
        // Orientation 1 is vertical, and gap strategy 2 is GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS.
        // Prefetch is turned off for this grid.
        wrapStaggeredGridLayoutManager.setGapStrategy(2);
        if (mHwSubHeader != null) {
            mHwSubHeader.setLayoutManager(wrapStaggeredGridLayoutManager);
            mHwSubHeader.addItemDecoration(new PopPhotoItemDecoration(
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)));
        }
        functionListAdapter.setOnItemClickListener(new FunctionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                FunctionListAdapter.ItemTemplate item = functionListAdapter.getItem(position);
                if (item != null && !item.isHeader && mFunctionListAdapterListenr != null) {
                    handleOnFunctionItemClick(item.resId, position, view);
                } else {
                    NotePadLog.error(TAG, "listener is null or click header");
                }
            }
        });
        functionListAdapter.setGridColumns(gridColumns);
        if (mHwSubHeader != null) {
            mHwSubHeader.setAdapter(functionListAdapter);
        }
        if (mHyperItemCallback != null) {
            mHyperItemCallback.updateHyperItem();
        }
        if (mFontStyleGalleryView != null) {
            if (fontStyleLayout.indexOfChild(mFontStyleGalleryView) != -1) {
                fontStyleLayout.removeView(mFontStyleGalleryView);
                mFontStyleGalleryView = null;
            } else {
                // The new view is added hidden. setGalleryTranslateAnimation runs after the next
                // layout pass, makes it visible and slides it in.
                fontStyleLayout.addView(mFontStyleGalleryView);
                mFontStyleGalleryView.setVisibility(View.GONE);
                mFontStyleGalleryView.post(this::setGalleryTranslateAnimation);
                if (functionListAdapter != null) {
                    // On narrow or non-wide screens the grid takes the saved keyboard height when
                    // it is over 300 px and below the space left under the toolbar. For example, a
                    // keyboard of 800 px in a 2400 px decor with a 168 px toolbar and 168 px for
                    // 56 dp leaves 2064, so 800 is used.
                    if (!CommonUtils2.isWideScreen(mActivity) || CommonUtils2.isNarrowScreen(mActivity)) {
                        ViewGroup.LayoutParams layoutParams = mFontStyleGalleryView.getLayoutParams();
                        int imeHeight = PreferenceUtil2.getKeyboardHeight();
                        View hwToolbar = mActivity.findViewById(R.id.hwtoolbar_edit);
                        int realHeight = 0;
                        if (hwToolbar != null) {
                            realHeight = mActivity.getWindow().getDecorView().getMeasuredHeight() - hwToolbar
                                    .getMeasuredHeight() - mActivity.getResources()
                                    .getDimensionPixelOffset(R.dimen.dimen_56dp);
                        }
                        if (imeHeight > 300 && imeHeight < realHeight) {
                            layoutParams.height = imeHeight;
                            mFontStyleGalleryView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the background picker when the sheet is collapsed or hidden, and hides the sheet's
     * dimming cover view.
     */
    private void initHwBottomSheet(HwBottomSheet hwBottomSheet) {
        hwBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float offset) {
            }

            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                if (newState != HwBottomSheet.SheetState.COLLAPSED && newState != HwBottomSheet.SheetState.HIDDEN) {
                    return;
                }
                if (NoteRichContentLayout.this.mBackgroundPopWindow instanceof BottomSheetManager) {
                    ((BottomSheetManager) NoteRichContentLayout.this.mBackgroundPopWindow).dismiss();
                } else {
                    NoteRichContentLayout.this.mBackgroundPopWindow.dismiss();
                }
            }
        });
        hwBottomSheet.getCoverAlphaView().setVisibility(View.GONE);
    }

    /**
     * Looks up every toolbar view in the layout that loadResource just inflated. Views missing
     * from the current phone or pad layout stay null, which is why most later uses check for null.
     */
    private void initLayout() {
        NotePadLog.info(TAG, "initLayout");
        initTextStyleView();
        mCancelButton = findViewById(R.id.btn_cancel);
        this.mTabLeft = (ImageView) findViewById(R.id.text_left_indent);
        this.mTabRight = (ImageView) findViewById(R.id.text_right_indent);
        this.mText_123 = (ImageView) findViewById(R.id.text_123_style);
        this.mText_abc = (ImageView) findViewById(R.id.text_abc_style);
        this.mText_circle = (ImageView) findViewById(R.id.text_circle_style);
        this.mText_square = (ImageView) findViewById(R.id.text_square_style);
        this.mColorPanel = (ImageView) findViewById(R.id.color_panel);
        this.mBackgroundPanel = findViewById(R.id.background_panel);
        this.mBackgroundPanel.setVisibility(View.GONE);
        this.mBackgroundPanelView = (ImageView) findViewById(R.id.background_panel_view);
        this.mFontPanel = (ImageView) findViewById(R.id.font_panel);
        this.mFontPanelView = (ImageView) findViewById(R.id.font_panel_view);
        this.mLlFontPanelView = (LinearLayout) findViewById(R.id.ll_font_panel_view);
        this.mToolbarBullet = (LinearLayout) findViewById(R.id.tool_bar_bullet);
        this.mIvToolbarBullet = (ImageView) findViewById(R.id.toolbar_img_bullet);
        this.mIvToolbarAdd = (ImageView) findViewById(R.id.toolbar_img_add);
        this.mIvToolbarVoice = (ImageView) findViewById(R.id.toolbar_img_voice);
        this.mIvToolbarHandwrite = (ImageView) findViewById(R.id.toolbar_img_handwrite);
        fontStyleLayout = (LinearLayout) findViewById(R.id.font_style_all);
        mToolbarGallery = findViewById(R.id.tool_bar_gallery);
        mToolbarWisdomNotes = findViewById(R.id.tool_bar_wisdom_notes);
        mToolbarFunctionLeft = (LinearLayout) findViewById(R.id.tool_bar_function_left);
        updateWisdomAbstractState();
        mToolbarWisdomNotesImageView = (ImageView) findViewById(R.id.toolbar_img_wisdom_notes);
        this.mToolbarWisdomNotesTextView = (HwTextView) findViewById(R.id.toolbar_txt_wisdom_notes);
        this.mToolbarVoice = (LinearLayout) findViewById(R.id.tool_bar_voice);
        this.mToolbarHandWrite = (LinearLayout) findViewById(R.id.tool_bar_handwrite);
        this.mColorPanelLayout = (RelativeLayout) findViewById(R.id.color_panel_layout);
        this.mFontPanelLayout = (RelativeLayout) findViewById(R.id.font_panel_layout);
        this.mTextSplitLine = (ImageView) findViewById(R.id.text_split_line_style);
        this.mTextBgColorPanel = (ImageView) findViewById(R.id.text_bg_color_panel);
        // The style toolbar button, its sub-panel and the text labels exist only in the phone
        // layout, so they are bound and wired only here.
        if (isShowProtLayout(this.mActivity)) {
            this.mToolbarStyleLayout = (LinearLayout) findViewById(R.id.font_style_layout);
            this.mFontStyleView = (ImageView) findViewById(R.id.tool_bar_style_view);
            this.mToolbarStyle = findViewById(R.id.tool_bar_style);
            View view = this.mToolbarStyle;
            if (view != null) {
                view.setOnClickListener(this.listener);
            }
            initEditStyle();
        }
        this.mTopDivideLine = findViewById(R.id.top_divide_line);
        this.mToolbarStyleLayoutLand = (LinearLayout) findViewById(R.id.font_style_layout_land);
        this.mSplitMenuEdit = (LinearLayout) findViewById(R.id.split_menu_edit);
        DeviceUtils.updateSplitMenuLayout(this.mSplitMenuEdit);
        this.mCenter = (ImageView) findViewById(R.id.center_gravity);
        this.mGravityLeft = (ImageView) findViewById(R.id.left_gravity);
        this.mGravityRight = (ImageView) findViewById(R.id.right_gravity);
        this.mVerticalCenter = (ImageView) findViewById(R.id.vertical_center_gravity);
        this.mGravityTop = (ImageView) findViewById(R.id.top_gravity);
        this.mGravityBottom = (ImageView) findViewById(R.id.bottom_gravity);
        this.mGravityJustify = (ImageView) findViewById(R.id.justify_gravity);
        // The default background-color icon is set before the dark-mode passes so that they
        // recolor the final drawable.
        clickToolBarStyleSetDefaultBgColor();
        updateStyleDarkModeState(this.mBackgroundId);
        updateEditMenuDarkModeState(this.mBackgroundId);
        updateItemVisibleState();
    }

    /**
     * Attaches the shared listener to each toolbar button. Apart from the wisdom-notes button,
     * these views are used without null checks, so every layout must contain them. It also creates
     * the seek bar listener that initFontPopWindow needs later.
     */
    private void initListener() {
        NotePadLog.debug(TAG, "initListener");
        this.mTabLeft.setOnClickListener(this.listener);
        this.mBold.setOnClickListener(this.listener);
        this.mItalic.setOnClickListener(this.listener);
        this.mUnderLine.setOnClickListener(this.listener);
        this.mDeleteLine.setOnClickListener(this.listener);
        this.mTabRight.setOnClickListener(this.listener);
        this.mVerticalCenter.setOnClickListener(this.listener);
        this.mGravityTop.setOnClickListener(this.listener);
        this.mGravityBottom.setOnClickListener(this.listener);
        this.mCenter.setOnClickListener(this.listener);
        this.mGravityRight.setOnClickListener(this.listener);
        this.mGravityJustify.setOnClickListener(this.listener);
        this.mGravityLeft.setOnClickListener(this.listener);
        this.mText_123.setOnClickListener(this.listener);
        this.mText_abc.setOnClickListener(this.listener);
        this.mText_circle.setOnClickListener(this.listener);
        this.mText_square.setOnClickListener(this.listener);
        this.mToolbarBullet.setOnClickListener(this.listener);
        this.mToolbarGallery.setOnClickListener(this.listener);
        if (this.mToolbarWisdomNotes != null) {
            this.mToolbarWisdomNotes.setOnClickListener(this.listener);
        }
        this.mToolbarVoice.setOnClickListener(this.listener);
        this.mBackgroundPanel.setOnClickListener(this.listener);
        this.mColorPanel.setOnClickListener(this.listener);
        this.mFontPanel.setOnClickListener(this.listener);
        this.mTextSplitLine.setOnClickListener(this.listener);
        this.mTextBgColorPanel.setOnClickListener(this.listener);
        this.mFontSizeListener = new FontSizeSeekBarChangeListener();
    }

    private void initTextStyleView() {
        this.mBold = (ImageView) findViewById(R.id.bold);
        this.mItalic = (ImageView) findViewById(com.airbnb.lottie.R.id.italic);
        this.mUnderLine = (ImageView) findViewById(R.id.under_line);
        this.mDeleteLine = (ImageView) findViewById(R.id.delete_line);
    }

    /**
     * In pad full screen the function bar and its top divider are hidden; otherwise both are
     * shown. The flag is stored in mFullScreen.
     */
    private void initViewByPadFullState(boolean isFullScreen) {
        this.mFullScreen = isFullScreen;
        this.mFunctionLayout = (LinearLayout) findViewById(R.id.tool_bar_function);
        this.mTopDivideLine = findViewById(R.id.top_divide_line);
        View view = this.mFunctionLayout;
        View dividerView = this.mTopDivideLine;
        if (isFullScreen) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True for seek bar positions 0..4, the valid indices of SIZE_LIST.
     */
    private boolean isAvailableProgress(int progress) {
        return progress >= 0 && progress <= SIZE_LIST.length - 1;
    }

    /**
     * Big-font mode also covers multi-window and large display sizes, but only on phones and
     * foldables. It reads mActivity, so it needs setActivity first.
     */
    private boolean isBigFontMode() {
        return (CommonUtils2.isBigFontMode(getContext()) || mActivity.isInMultiWindowMode() || DeviceUtils.isLargeDisplaySize())
                && (CommonUtils2.isPhone(getContext()) || CommonUtils2.isFoldDevice(getContext()));
    }

    /**
     * Edit mode 2 counts as not editing, and so does a missing callback.
     */
    private boolean isEditMode() {
        JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
        boolean isEditMode = jsEditorCallBack != null && jsEditorCallBack.getEditMode() != 2;
        NotePadLog.info(TAG, "isEditMode: " + isEditMode);
        return isEditMode;
    }

    /**
     * True when the view contains a visible font_magic_color_0 button. updateFontAndBgEnableColor
     * then skips updating the selection in that view.
     */
    private boolean isFontBgColorChange(View view) {
        View defaultColorView = view.findViewById(R.id.font_magic_color_0);
        return defaultColorView != null && defaultColorView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the editor reports a "block" element type. Null status or null types give false.
     */
    private boolean isNeedDisableForYoYo(JsCurrentStatus jsCurrentStatus) {
        if (jsCurrentStatus == null) {
            return false;
        }
        String[] elementType = jsCurrentStatus.getElementType();
        if (elementType == null) {
            return false;
        }
        // Callers use this to disable bullets, insert, list symbols and the split line.
        return Arrays.asList(elementType).contains("block");
    }

    /**
     * Works out the layout label and popup width the window now needs, and returns true when they
     * or the full-screen state differ from the stored ones. It stores the new width as a side
     * effect. For example, a phone layout at width ratio 0.6 gives 280; if 364 was stored it
     * returns true and keeps 280.
     */
    private boolean isNeedFunctionState() {
        float widthRatio = DeviceUtils.getWindowWidthRatio(this.mActivity);
        float panelWidth = FONT_BIG_SIZE;
        int label = DEFAULT_PARAMETER;
        if (isShowProtLayout(this.mActivity)) {
            if (isShowProtLayout(this.mActivity) && widthRatio > HALF_SCREEN_RADIO) {
                panelWidth = FONT_SMALL_SIZE;
            }
            label = PHONE_STATE;
        } else {
            label = PAD_STATE;
            panelWidth = 0.0f;
        }
        if (this.mFullScreen.booleanValue() != isPadFullScreen()) {
            return true;
        }
        if (label == this.mLabel && panelWidth == this.mFontPanelWidth) {
            return false;
        }
        this.mFontPanelWidth = panelWidth;
        return true;
    }

    /**
     * True only for pad full screen with neither a hardware keyboard nor the soft keyboard
     * showing. In that state the font layout is made INVISIBLE rather than GONE.
     */
    private boolean isPadFullKeyBoard() {
        boolean keyboardVisible = KeyBoardUtils.isKeyboardShowing(this.mActivity);
        return !KeyBoardUtils.isHardKeyboardAvailable(getContext()) && !keyboardVisible && isPadFullScreen();
    }

    /**
     * False for foldables and when there is no activity. In freeform mode it needs both
     * mIsNeedExpand and landscape. Otherwise it needs a landscape tablet that is not in freeform
     * or multi-window mode.
     */
    private boolean isPadFullScreen() {
        if (this.mActivity == null) {
            return false;
        }
        if (CommonUtils2.isFoldDevice(getContext())) {
            return false;
        }
        if (CommonUtils2.isFreeformMode(this.mActivity)) {
            if (!this.mIsNeedExpand || !CommonUtils2.isLandscapeOrientation(this.mActivity)) {
                return false;
            }
            return true;
        } else if (!ScreenCompat.isTablet() || CommonUtils2.isFreeformMode(getContext()) || !CommonUtils2.isLandscapeOrientation(this.mActivity) || this.mActivity.isInMultiWindowMode()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides whether the phone layout is used. On an expanded fold outside multi-window, a magic
     * window without expansion gives pad, and otherwise phone unless in freeform with expansion.
     * Multi-window always gives phone. A landscape window that is not expanded and not wider than
     * 0.58 gives pad. Other cases give phone only when no expansion is wanted.
     */
    private boolean isShowProtLayout(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (CommonUtils2.isFoldExpanded() && !activity.isInMultiWindowMode()) {
            if (!CommonUtils2.isInMagicWindow(activity) || this.mIsNeedExpand) {
                return !CommonUtils2.isFreeformMode(activity) || !this.mIsNeedExpand;
            }
            return false;
        } else if (!CommonUtils2.isInMagicWindow(activity) || !ScreenCompat.isTablet() || activity.isInMultiWindowMode()) {
            if (activity.isInMultiWindowMode()) {
                return true;
            }
            if (CommonUtils2.isLandscapeOrientation(activity) && !CommonUtils2.isFoldExpanded()
                    && !(DeviceUtils.getWindowWidthRatio(activity) > PAD_SCREEN_RADIO)) {
                return false;
            } else {
                return !this.mIsNeedExpand;
            }
        } else {
            return false;
        }
    }

    private void openMenu() {
        JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
        if (jsEditorCallBack != null) {
            jsEditorCallBack.openMenu();
        }
    }

    /**
     * Runs on measure and layout. It shows the font layout again when the keyboard is down, the
     * layout was requested, and the device is not foldable. Otherwise, if the layout is still
     * visible, it only closes the editor menu.
     */
    private void openOrCloseFontStyleLayoutIfNeeded() {
        if (getInVisibleHeight() < this.mInvisibleMaxHeight && this.mShowFontLayout && !CommonUtils2.isFoldDevice(getContext())) {
            setFontStyleLayoutVisible();
        } else if (this.mFontStyleLayout != null && this.mFontStyleLayout.getVisibility() == View.VISIBLE) {
            closeMenu();
        }
    }

    /**
     * Removes the grid view only if it is still a child, then drops the reference so later
     * animations and checks see null.
     */
    private void removeGalleryView() {
        if (mFontStyleGalleryView != null && fontStyleLayout.indexOfChild(mFontStyleGalleryView) != -1) {
            fontStyleLayout.removeView(mFontStyleGalleryView);
            mFontStyleGalleryView = null;
        }
    }

    /**
     * Enables or disables the four horizontal alignment buttons. Any button missing from the
     * inflated layout is skipped.
     */
    private void setAlignButtonEnable(boolean enable) {
        ImageView imageView = this.mGravityLeft;
        if (imageView != null) {
            setToolbarSingleEnable(imageView, enable);
        }
        ImageView imageView2 = this.mCenter;
        if (imageView2 != null) {
            setToolbarSingleEnable(imageView2, enable);
        }
        ImageView imageView3 = this.mGravityRight;
        if (imageView3 != null) {
            setToolbarSingleEnable(imageView3, enable);
        }
        ImageView imageView4 = this.mGravityJustify;
        if (imageView4 != null) {
            setToolbarSingleEnable(imageView4, enable);
        }
    }

    /**
     * Lets setButtonEnable turn off justify alone after the whole alignment group has been set.
     */
    private void setAlignJustifyEnable(boolean enable) {
        ImageView imageView = this.mGravityJustify;
        if (imageView != null) {
            setToolbarSingleEnable(imageView, enable);
        }
    }

    /**
     * Derives every enable state of the style panel from one JsCurrentStatus. Nothing changes when
     * the callback or the status is null.
     */
    private void setButtonEnable(JsCurrentStatus jsCurrentStatus) {
        if (this.mJsEditorCallBack != null && jsCurrentStatus != null) {
            boolean isTableCursor = jsCurrentStatus.isTableWrapper() && jsCurrentStatus.isCursor();
            boolean isInTable = jsCurrentStatus.isTableWrapper() && jsCurrentStatus.isTable();
            boolean isTableSelected = jsCurrentStatus.isTableSelected();
            boolean isVideoText = jsCurrentStatus.isVideoTitle() || jsCurrentStatus.isVideoMark() || jsCurrentStatus.isVideoTimestampEdit() || jsCurrentStatus.isVideoVoiceText();
            boolean isVoiceCardText = jsCurrentStatus.isVoiceCardText();
            boolean isSpecialElement = jsCurrentStatus.isTableWrapper() || jsCurrentStatus.isImageWrapper() || jsCurrentStatus.isCard() || isVideoText || isVoiceCardText;
            boolean isListActive = jsCurrentStatus.getOList() != null && jsCurrentStatus.getOList().getActive() || jsCurrentStatus.getUList() != null && jsCurrentStatus.getUList().getActive();
            boolean isCheckList = jsCurrentStatus.getCheckItemStatus() != NOT_CHECK_LIST_STATUS;
            // Indent applies only to start-aligned text: not centered and not aligned to the end
            // side. In RTL layouts the end side is left.
            boolean isStartAlign = !jsCurrentStatus.isCenterAlign() && (CommonUtils2.isRtlLayout() ? !jsCurrentStatus.isLeftAlign() : !jsCurrentStatus.isRightAlign());
            boolean isCursor = jsCurrentStatus.isCursor();
            // Alignment is off in lists, check lists, at a table cursor, in voice cards, and on
            // images unless handwriting is unsupported.
            setAlignButtonEnable(!isCheckList && !isListActive && !isTableCursor
                    && (!jsCurrentStatus.isImage() && !jsCurrentStatus.isImageWrapper() || !this.isSupportHandwriting)
                    && !isVoiceCardText);
            setTableAlignButtonEnable(isInTable);
            if (isCheckList || isListActive || isSpecialElement) {
                setAlignJustifyEnable(false);
            }
            int minIndent = jsCurrentStatus.getMinIndent();
            int maxIndent = jsCurrentStatus.getMaxIndent();
            boolean canIndentEnable = isStartAlign && !isCheckList && (!isSpecialElement || !isTableSelected) && !isCursor && !isVoiceCardText;
            // Inside an active list the first two indent levels belong to the list symbol. For
            // example, min and max indent of 2 in a list disable left indent (2 > 2 is false),
            // while a plain paragraph at indent 1 allows it (1 > 0).
            boolean leftTabEnable = Math.max(minIndent, maxIndent) > (isListActive ? SYMBOL_INTENT_COUNT : MIN_INTENT_COUNT) && canIndentEnable;
            boolean rightTabEnable = Math.min(minIndent, maxIndent) < MAX_INTENT_COUNT && canIndentEnable;
            // The left and right indent buttons swap roles in RTL layouts, so each enable value
            // goes to the button on the matching side.
            if (!CommonUtils2.isRtlLayout()) {
                setTabSelect(true, leftTabEnable);
                setTabSelect(false, rightTabEnable);
            } else {
                setTabSelect(false, leftTabEnable);
                setTabSelect(true, rightTabEnable);
            }
            setSymbolButtonEnable((!isSpecialElement || !isTableSelected) && !isVoiceCardText);
            setToolbarSingleEnable(this.mTextSplitLine, !isSpecialElement);
            boolean isFontDisabled = (jsCurrentStatus.isCursor() && (jsCurrentStatus.isTableWrapper() || jsCurrentStatus.isImageWrapper() || jsCurrentStatus.isCard())) || isVideoText || isVoiceCardText;
            setFontBtnEnable(!isFontDisabled);
            updateFunctionState();
            // With font controls enabled, both color icons are rebuilt from the status and the
            // saved background index. Otherwise both show gray placeholder icons.
            if (!isFontDisabled) {
                showDefaultTextBgColor(false);
                updateFontAndBgEnableColor(jsCurrentStatus);
                clickToolBarStyleSetDefaultBgColor();
                return;
            }
            if (this.mColorPanel != null) {
                this.mColorPanel.setImageResource(R.drawable.ic_public_font_color_gray);
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mColorPanel, this.mBackgroundId, 1);
            }
            if (this.mTextBgColorPanel != null) {
                this.mTextBgColorPanel.setImageResource(R.drawable.ic_public_font_bgcolor_gray);
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mTextBgColorPanel, this.mBackgroundId, 2);
            }
        }
    }

    /**
     * In portrait it pins the toolbar labels to a fixed 9 sp size in pixels, so they ignore the
     * system font scale. Landscape keeps the layout's own sizes.
     */
    private void setEditBarClickListener() {
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            this.mToolBarBulletText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            this.mToolbarStyleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            this.mToolbarAddText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            this.mToolbarVoiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            this.mToolbarHandWriteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        }
    }

    /**
     * Gives every color button in the popup view the same click listener.
     */
    private void setEvent(View view, View.OnClickListener onClickListener) {
        int length = this.mTextStyleBtIds.length;
        for (int i = 0; i < length; i++) {
            view.findViewById(this.mTextStyleBtIds[i]).setOnClickListener(onClickListener);
        }
    }

    /**
     * Enables or disables the character style buttons, the font and color panels, and the
     * background picker button. The background-color button is skipped while its popup is open so
     * it stays disabled until dismiss.
     */
    private void setFontBtnEnable(boolean enable) {
        NotePadLog.info(TAG, "setFontBtnEnable " + enable);
        ImageView imageView = this.mBold;
        if (imageView != null) {
            setToolbarSingleEnable(imageView, enable);
        }
        ImageView imageView2 = this.mItalic;
        if (imageView2 != null) {
            setToolbarSingleEnable(imageView2, enable);
        }
        ImageView imageView3 = this.mUnderLine;
        if (imageView3 != null) {
            setToolbarSingleEnable(imageView3, enable);
        }
        ImageView imageView4 = this.mDeleteLine;
        if (imageView4 != null) {
            setToolbarSingleEnable(imageView4, enable);
        }
        ImageView imageView5 = this.mFontPanel;
        if (imageView5 != null) {
            setToolbarSingleEnable(imageView5, enable);
        }
        ImageView imageView6 = this.mColorPanel;
        if (imageView6 != null) {
            setToolbarSingleEnable(imageView6, enable);
        }
        ImageView imageView7 = this.mTextBgColorPanel;
        if (imageView7 != null && this.mBgColorLabel) {
            setToolbarSingleEnable(imageView7, enable);
        }
        View view = this.mBackgroundPanel;
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * Edit mode 3 keeps the font layout GONE; any other mode, or no callback, shows it. The editor
     * menu is closed in both cases.
     */
    private void setFontStyleLayoutVisible() {
        ViewGroup viewGroup = this.mFontStyleLayout;
        if (viewGroup != null) {
            JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
            if (jsEditorCallBack == null || jsEditorCallBack.getEditMode() != 3) {
                this.mFontStyleLayout.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
        }
        closeMenu();
    }

    /**
     * Slides the grid and the toolbar views above it up from the saved keyboard height to 0 over
     * 500 ms. For example, with a 900 px keyboard at value 0.5, each view is offset by 450 px.
     */
    private void setGalleryTranslateAnimation() {
        if (mFontStyleGalleryView == null) {
            NotePadLog.error(TAG, "setGalleryTranslateAnimation mFontStyleGalleryView null return");
            return;
        }
        mFontStyleGalleryView.setVisibility(View.VISIBLE);
        int imeHeight = PreferenceUtil2.getKeyboardHeight();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(500L);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                float translationY = imeHeight * (1.0f - animatedValue);
                if (mFontStyleGalleryView != null) {
                    mFontStyleGalleryView.setTranslationY(translationY);
                }
                if (mSplitMenuEdit != null) {
                    mSplitMenuEdit.setTranslationY(translationY);
                }
                if (mTopDivideLine != null) {
                    mTopDivideLine.setTranslationY(translationY);
                }
                if (mToolbarStyleLayoutLand != null) {
                    mToolbarStyleLayoutLand.setTranslationY(translationY);
                }
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                mGalleryAnimatorRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mGalleryAnimatorRunning = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mGalleryAnimatorRunning = true;
            }
        });
        ofFloat.setInterpolator(new DecelerateInterpolator(2.0f));
        ofFloat.start();
    }

    /**
     * Shrinks the grid from its current layout height to 0, then resets the toolbar translations,
     * hides the recycler container and removes the grid view. With a WRAP_CONTENT height of -2,
     * every frame clamps to 0.
     */
    private void setGalleryTranslateDismissAnimation() {
        if (mFontStyleGalleryView == null) {
            NotePadLog.error(TAG, "setGalleryTranslateDismissAnimation mFontStyleGalleryView null return");
            return;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f);
        ofFloat.setDuration(500L);
        ViewGroup.LayoutParams layoutParams = mFontStyleGalleryView.getLayoutParams();
        int height = layoutParams.height;
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mFontStyleGalleryView == null) {
                    NotePadLog.warn(TAG, "onAnimationUpdate: mFontStyleGalleryView is null");
                    return;
                }
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                layoutParams.height = (int) (((float) height) * floatValue);
                if (layoutParams.height < 0) {
                    layoutParams.height = 0;
                }
                if (mFontStyleGalleryView != null) {
                    mFontStyleGalleryView.setLayoutParams(layoutParams);
                }
            }
        });
        ofFloat.setInterpolator(new DecelerateInterpolator(2.0f));
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                mGalleryAnimatorRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mGalleryAnimatorRunning = false;
                if (mSplitMenuEdit != null) {
                    mSplitMenuEdit.setTranslationY(0.0f);
                }
                if (mTopDivideLine != null) {
                    mTopDivideLine.setTranslationY(0.0f);
                }
                if (mRecycleview != null) {
                    mRecycleview.setVisibility(View.GONE);
                }
                if (mToolbarStyleLayoutLand != null) {
                    mToolbarStyleLayoutLand.setTranslationY(0.0f);
                }
                removeGalleryView();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mGalleryAnimatorRunning = true;
            }
        });
        ofFloat.start();
    }

    /**
     * The four list-symbol buttons are always enabled or disabled together.
     */
    private void setSymbolButtonEnable(boolean enable) {
        setToolbarSingleEnable(this.mText_123, enable);
        setToolbarSingleEnable(this.mText_abc, enable);
        setToolbarSingleEnable(this.mText_circle, enable);
        setToolbarSingleEnable(this.mText_square, enable);
    }

    /**
     * Enables the left or right indent button, depending on isLeftTab.
     */
    private void setTabSelect(boolean isLeftTab, boolean enable) {
        NotePadLog.debug(TAG, "FontStyleOnClickListener onclick");
        if (isLeftTab) {
            ImageView imageView = this.mTabLeft;
            if (imageView != null) {
                setToolbarSingleEnable(imageView, enable);
                return;
            }
            return;
        }
        ImageView imageView2 = this.mTabRight;
        if (imageView2 != null) {
            setToolbarSingleEnable(imageView2, enable);
        }
    }

    /**
     * Vertical alignment buttons are only meaningful inside tables, which is why setButtonEnable
     * passes isInTable.
     */
    private void setTableAlignButtonEnable(boolean enable) {
        ImageView imageView = this.mGravityTop;
        if (imageView != null) {
            setToolbarSingleEnable(imageView, enable);
        }
        ImageView imageView2 = this.mVerticalCenter;
        if (imageView2 != null) {
            setToolbarSingleEnable(imageView2, enable);
        }
        ImageView imageView3 = this.mGravityBottom;
        if (imageView3 != null) {
            setToolbarSingleEnable(imageView3, enable);
        }
    }

    /**
     * Slides the view up from its own height, together with the top divider line. The alpha (v -
     * 0.5) * 2 is zero or below for the first half, so the view fades in over the second half; at
     * 0.75 the alpha is 0.5.
     */
    private void setTranslateAnimation(final View view) {
        if (view == null || this.mTopDivideLine == null) {
            NotePadLog.error(TAG, "targetView or mTopDivideLine null return");
            return;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(500L);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (view == null || mTopDivideLine == null) {
                    NotePadLog.error(TAG, "targetView or mTopDivideLine null");
                    return;
                }
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                float height = ((float) view.getHeight()) * (1.0f - floatValue);
                view.setTranslationY(height);
                mTopDivideLine.setTranslationY(height);
                view.setAlpha((floatValue - 0.5f) * 2.0f);
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                mStyleLayoutAnimatorRunning = false;
            }

            // The wisdom-panel flag is cleared only once the font layout has finished showing.
            @Override
            public void onAnimationEnd(Animator animator) {
                mStyleLayoutAnimatorRunning = false;
                if (mShowWisdomAbsPanel && mShowFontLayout) {
                    mShowWisdomAbsPanel = false;
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mStyleLayoutAnimatorRunning = true;
            }
        });
        ofFloat.setInterpolator(new DecelerateInterpolator(2.0f));
        view.setVisibility(View.VISIBLE);
        ofFloat.start();
    }

    /**
     * Collapses the view by animating its layout height from its current value to 0 and fading it
     * with the same alpha curve as the show animation.
     */
    private void setTranslateDismissAnimation(final View view) {
        if (view == null || this.mTopDivideLine == null) {
            NotePadLog.error(TAG, "targetView or mTopDivideLine null return");
            return;
        }
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int height = layoutParams.height;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f);
        ofFloat.setDuration(500L);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                if (view == null || mTopDivideLine == null) {
                    NotePadLog.error(NoteRichContentLayout.TAG, "onAnimationUpdate targetView or mTopDivideLine null return");
                    return;
                }
                layoutParams.height = (int) (((float) height) * floatValue);
                if (layoutParams.height < 0) {
                    layoutParams.height = 0;
                }
                view.setLayoutParams(layoutParams);
                view.setAlpha((floatValue - 0.5f) * 2.0f);
            }
        });
        ofFloat.setInterpolator(new DecelerateInterpolator(2.0f));
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                mStyleLayoutAnimatorRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On phone the view is hidden and its original height restored so the next show
                // starts from full size. On pad the whole font layout is hidden instead and marked
                // closed.
                if (mLabel == PHONE_STATE) {
                    mStyleLayoutAnimatorRunning = false;
                    view.setVisibility(View.GONE);
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                    mTopDivideLine.setTranslationY(0.0f);
                } else if (mLabel == PAD_STATE) {
                    mStyleLayoutAnimatorRunning = false;
                    updateFontStyleVisibilityState();
                    mShowFontLayout = false;
                } else {
                    NotePadLog.error(NoteRichContentLayout.TAG, "mLabel state -1");
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mStyleLayoutAnimatorRunning = true;
            }
        });
        ofFloat.start();
    }

    /**
     * With true, it refreshes the selection in both color popups and sends the background index to
     * the editor again, doing nothing if the background popup does not exist. With false, it
     * resets the toolbar icon and reloads the persisted index.
     */
    private void showDefaultTextBgColor(boolean isShowPanel) {
        if (isShowPanel) {
            if (this.mColorBgPopWindow == null) {
                return;
            }
            if (this.mDefaultFontBgColorIndex == -2) {
                this.mDefaultFontBgColorIndex = 1;
            }
            updateTextBgColorSelectedItem(this.mDefaultFontBgColorIndex, this.mColorBgPopWindow.getContentView());
            updateInputTextBgColor(this.mDefaultFontBgColorIndex);
            if (this.mColorPopWindow == null) {
                return;
            }
            updateSelectedItem(this.mColorPopWindow.getContentView(), this.mDefaultFontColorIndex);
            return;
        }
        if (this.mTextBgColorPanel instanceof ImageView) {
            this.mTextBgColorPanel.setImageResource(R.drawable.ic_public_font_bgcolor_0);
            ChangeViewColorController.changeImageViewLayerResourceColor5(this.mTextBgColorPanel, this.mBackgroundId, 2);
        }
        changeDefaultFontBgColor();
    }

    /**
     * Posted to the handler so that it runs after the current layout pass. The style sub-panel is
     * reopened only if it was open before.
     */
    private void showFontLayout(final boolean isToolbarStyleVisiable) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFontStyleLayout.setVisibility(View.VISIBLE);
                closeMenu();
                if (isToolbarStyleVisiable) {
                    isStylePanelVisible(true);
                }
            }
        });
    }

    /**
     * Centers the popup above the button, with offsets relative to fontStyleLayout. For example, a
     * button at x 500 of width 100 and a popup of width 800 gives x 150. The y offset is -136 dp,
     * with 56 dp more on phone and 24 dp more for the background button.
     */
    private void showPopWindow(HwPopupWindow hwPopupWindow, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetY = (-CommonUtils2.dpToPx(getContext(), 136.0f));
        if (isShowProtLayout(this.mActivity)) {
            offsetY -= CommonUtils2.dpToPx(getContext(), 56.0f);
        }
        if (view == this.mBackgroundPanel) {
            offsetY -= CommonUtils2.dpToPx(getContext(), 24.0f);
        }
        int offsetX = location[0] + (view.getWidth() / 2) - (hwPopupWindow.getWidth() / 2);
        // When not expanded, the layout's own screen x is subtracted because showAsDropDown
        // measures offsets from its anchor.
        if (!this.mIsNeedExpand) {
            int[] layoutLocation = new int[2];
            this.fontStyleLayout.getLocationOnScreen(layoutLocation);
            offsetX -= layoutLocation[0];
        }
        hwPopupWindow.showAsDropDown(this.fontStyleLayout, offsetX, offsetY);
    }

    /**
     * When HwFoldScreenManagerEx reports display mode 2 on a foldable, or the keyboard shows,
     * while the font layout and the insert grid are both open, it closes the grid and the style
     * sub-panel. It then posts a reshow of the font layout, restoring the sub-panel if it was
     * visible.
     */
    private void upateFoldState() {
        if ((HwFoldScreenManagerEx.getDisplayMode() == 2 && CommonUtils2.isFoldDevice(this.mActivity)) || KeyBoardUtils.isKeyboardShowing(this.mActivity)) {
            if (this.mShowFontLayout) {
                View view = this.mRecycleview;
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    updateFontStyleVisibilityState();
                    boolean isStyleLayoutVisible = false;
                    if (this.mToolbarStyleLayout != null) {
                        if (this.mToolbarStyleLayout.getVisibility() == View.VISIBLE) {
                            isStyleLayoutVisible = true;
                        }
                        this.mToolbarStyleLayout.setVisibility(View.GONE);
                    }
                    setStyleSelect(false, this.mFontStyleView);
                    ChangeTextColorController.changeTextPrimaryColor(this.mToolbarStyleText, this.mBackgroundId);
                    updateFunctionState();
                    showFontLayout(isStyleLayoutVisible);
                }
            }
        }
    }

    /**
     * Draws the toolbar icon for a text color index. Index 6 recolors two drawable layers and
     * other indices one, as in changeDefaultFontColor.
     */
    private void updateColorSelectIcon(int index) {
        if (this.mColorPanel != null && index <= this.mTextStyleDrawableIds.length) {
            this.mColorPanel.setImageResource(this.mTextStyleDrawableIds[index]);
            if (index == 6) {
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mColorPanel, this.mBackgroundId, 1, 2);
            } else {
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mColorPanel, this.mBackgroundId, 1);
            }
        }
    }

    /**
     * Takes the text color from the status, or 6 when it is empty. Without a popup only the
     * toolbar icon changes; otherwise the popup selection also updates the icon through
     * updateSelectedItem.
     */
    private void updateFontAndBgEnableColor(JsCurrentStatus jsCurrentStatus) {
        if (!TextUtils.isEmpty(jsCurrentStatus.getColor())) {
            this.mDefaultFontColorIndex = findBtIndexByColor(jsCurrentStatus.getColor());
            NotePadLog.info(TAG, "updateFontColorStyle  btIndex = " + this.mDefaultFontColorIndex);
        } else {
            this.mDefaultFontColorIndex = 6;
        }
        if (this.mColorPopWindow == null) {
            updateColorSelectIcon(this.mDefaultFontColorIndex);
        } else if (!isFontBgColorChange(this.mColorPopWindow.getContentView())) {
            updateSelectedItem(this.mColorPopWindow.getContentView(), this.mDefaultFontColorIndex);
        }
    }

    /**
     * Sends the background color for an index. Negative gives 'transparent', 0..5 give the quoted
     * value, and larger indices send nothing. Nothing is sent without a callback.
     */
    private void updateInputTextBgColor(int index) {
        if (this.mJsEditorCallBack != null) {
            String[] strArr = SUB_MENU_BGCOLOR_VALUE;
            if (index < strArr.length) {
                if (index < 0) {
                    this.mJsEditorCallBack.addTextBackgroundColor("'transparent'");
                } else {
                    this.mJsEditorCallBack.addTextBackgroundColor(strArr[index]);
                }
            }
        }
    }

    /**
     * Notes opened from the collect center hide the voice button, the wisdom-notes button and the
     * left function group.
     */
    private void updateItemVisibleState() {
        LinearLayout linearLayout = this.mToolbarVoice;
        if (linearLayout != null) {
            linearLayout.setVisibility(this.mIsFromCollectCenter ? View.GONE : View.VISIBLE);
        }
        if (this.mIsFromCollectCenter) {
            View view = this.mToolbarWisdomNotes;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            LinearLayout linearLayout3 = this.mToolbarFunctionLeft;
            if (linearLayout3 != null) {
                linearLayout3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the editor for its status asynchronously. The reply updates the main toolbar buttons
     * and the wisdom-notes colors, and a null reply is ignored.
     */
    private void updateMenuState() {
        if (this.mJsEditorCallBack != null) {
            this.mJsEditorCallBack.getCurrentStatus(result -> {
                if (result == null) {
                    return;
                }
                NotePadLog.info(TAG, "updateMenuState");
                JsCurrentStatus jsCurrentStatus = JsonUtils2.fromJson2(result, JsCurrentStatus.class);
                boolean isAllDisable = mJsEditorCallBack != null && mJsEditorCallBack.isAllDisable();
                updateEnableStatus(jsCurrentStatus, isAllDisable);
                updateWisdomNotesStyle();
            });
        }
    }

    /**
     * Clears every color button, then selects the one at the index and redraws the toolbar icon.
     * An index outside the button array changes nothing.
     */
    private void updateSelectedItem(View view, int index) {
        if (index >= 0 && index < this.mTextStyleBtIds.length) {
            int length = this.mTextStyleBtIds.length;
            for (int i = 0; i < length; i++) {
                view.findViewById(this.mTextStyleBtIds[i]).setSelected(false);
            }
            updateColorSelectIcon(index);
            view.findViewById(this.mTextStyleBtIds[index]).setSelected(true);
        }
    }

    /**
     * Persists the index first, even when it is out of range, so
     * clickToolBarStyleSetDefaultBgColor reads it back later. A negative index shows the
     * transparent state.
     */
    private void updateTextBgColorSelectedItem(int index, View view) {
        PreferenceUtil2.saveTextBgColorIndex(this.mActivity, index);
        if (index < 0) {
            updateTextBgDefaultColor(view);
        } else if (index < this.mTextStyleBtIds.length) {
            int length = this.mTextStyleBtIds.length;
            for (int i = 0; i < length; i++) {
                view.findViewById(this.mTextStyleBtIds[i]).setSelected(false);
            }
            int[] fontMenuBgColorDrawableId = TextStyleManager.getFontMenuBgColorDrawableId();
            if (this.mTextBgColorPanel instanceof ImageView) {
                this.mTextBgColorPanel.setImageResource(fontMenuBgColorDrawableId[index]);
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mTextBgColorPanel, this.mBackgroundId, 2);
            }
            view.findViewById(this.mTextStyleBtIds[index]).setSelected(true);
        }
    }

    /**
     * Clears every selection and shows the plain background icon used for transparent.
     */
    private void updateTextBgDefaultColor(View view) {
        int length = this.mTextStyleBtIds.length;
        for (int i = 0; i < length; i++) {
            view.findViewById(this.mTextStyleBtIds[i]).setSelected(false);
        }
        if (this.mTextBgColorPanel instanceof ImageView) {
            this.mTextBgColorPanel.setImageResource(R.drawable.ic_public_font_bgcolor_0);
            ChangeViewColorController.changeImageViewLayerResourceColor5(this.mTextBgColorPanel, this.mBackgroundId, 2);
        }
    }

    /**
     * The wisdom-notes button and left function group are visible only when the AI switch is on
     * and the screen is a phone, not a large screen, or not pad full screen. In every other case
     * both are GONE.
     */
    private void updateWisdomAbstractState() {
        if (OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            if (CommonUtils2.isPhone(getContext()) || !CommonUtils2.isLargeScreen(getContext()) || !this.mFullScreen.booleanValue()) {
                View view = this.mToolbarWisdomNotes;
                if (view != null && !this.mIsFromCollectCenter) {
                    view.setVisibility(View.VISIBLE);
                }
                LinearLayout linearLayout = this.mToolbarFunctionLeft;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            View view2 = this.mToolbarWisdomNotes;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            LinearLayout linearLayout2 = this.mToolbarFunctionLeft;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        View view3 = this.mToolbarWisdomNotes;
        if (view3 != null) {
            view3.setVisibility(View.GONE);
        }
        LinearLayout linearLayout3 = this.mToolbarFunctionLeft;
        if (linearLayout3 != null) {
            linearLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the BackgroundAdapter when a background is picked. The name goes to both the
     * editor and the annotation layer so they stay in sync.
     */
    @Override
    public void changeEditorBackground(String backgroundName) {
        JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
        if (jsEditorCallBack != null) {
            jsEditorCallBack.changeBackground(backgroundName, true);
        }
        AnnotationBgListener annotationCallBack = this.mAnnotationBgListener;
        if (annotationCallBack != null) {
            annotationCallBack.setBackgroundPath(backgroundName);
        }
    }

    /**
     * Reloads the layout when the phone/pad choice or the pad full-screen state no longer matches.
     * On pad it also restores the font panel width to 364 dp.
     */
    public void changeFunctionState() {
        int label;
        if (isShowProtLayout(this.mActivity)) {
            label = 1;
        } else {
            changeFontPanelWidth(this.mFontPanelLayout, FONT_BIG_SIZE, false);
            label = 3;
        }
        if (label != this.mLabel || this.mFullScreen.booleanValue() != isPadFullScreen()) {
            loadResource(this.mIsNeedExpand);
        }
    }

    /**
     * Same as hideFontStyleLayout, but it reopens the editor menu unless the pad is full screen.
     */
    public void closeFontStyleLayout() {
        NotePadLog.info(TAG, "closeFontStyleLayout");
        updateFontStyleVisibilityState();
        updateFunctionState();
        this.mShowFontLayout = false;
        if (!isPadFullScreen()) {
            openMenu();
        }
    }

    /**
     * Closes every formatting popup, for example after a configuration change when the anchors
     * have moved. The background picker may be a BottomSheetManager, which is dismissed through
     * its own type.
     */
    public void dismissPopwindw() {
        HwPopupWindow hwPopupWindow = this.mFontPopWindow;
        if (hwPopupWindow != null) {
            hwPopupWindow.dismiss();
        }
        HwPopupWindow hwPopupWindow2 = this.mColorPopWindow;
        if (hwPopupWindow2 != null) {
            hwPopupWindow2.dismiss();
        }
        HwPopupWindow hwPopupWindow3 = this.mBackgroundPopWindow;
        if (hwPopupWindow3 instanceof BottomSheetManager) {
            ((BottomSheetManager) hwPopupWindow3).dismiss();
        } else if (hwPopupWindow3 != null) {
            hwPopupWindow3.dismiss();
        }
        HwPopupWindow hwPopupWindow4 = this.mColorBgPopWindow;
        if (hwPopupWindow4 != null) {
            hwPopupWindow4.dismiss();
        }
    }

    public void dissmissfunctionPopWindow() {
        HwPopupWindow hwPopupWindow = this.functionPopWindow;
        if (hwPopupWindow != null) {
            hwPopupWindow.dismiss();
        }
    }

    public BackgroundAdapter getBackgroundAdapter() {
        return this.mBackgroundAdapter;
    }

    /**
     * 8 is the value of View.GONE, returned when no insert grid has been built yet.
     */
    public int getDisTakePhotoMenuIconStatus() {
        FunctionListAdapter functionListAdapter = this.functionListAdapter;
        if (functionListAdapter != null) {
            return functionListAdapter.getDisTakePhotoMenuIconStatus();
        }
        return 8;
    }

    /**
     * Reads mFontStyleLayout without a null check, so it needs onFinishInflate to have run.
     */
    public boolean getFontStyleLayoutVisibility() {
        return this.mFontStyleLayout.getVisibility() == View.VISIBLE;
    }

    public HwPopupWindow getFunctionPopWindow() {
        return this.functionPopWindow;
    }

    public int getLabel() {
        return this.mLabel;
    }

    /**
     * Maps keys to editor commands. L, E, R and J set alignment; U, I, B and 5 toggle underline,
     * italic, bold and strikethrough. Handled keys return true even with no callback set.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        int metaState = keyEvent.getMetaState();
        if (keyCode == KeyEvent.KEYCODE_L) {
            JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
            if (jsEditorCallBack != null) {
                jsEditorCallBack.addGravity("left");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_E) {
            JsEditorCallBack jsEditorCallBack2 = this.mJsEditorCallBack;
            if (jsEditorCallBack2 != null) {
                jsEditorCallBack2.addGravity("center");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_R) {
            JsEditorCallBack jsEditorCallBack3 = this.mJsEditorCallBack;
            if (jsEditorCallBack3 != null) {
                jsEditorCallBack3.addGravity("right");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_J) {
            JsEditorCallBack jsEditorCallBack4 = this.mJsEditorCallBack;
            if (jsEditorCallBack4 != null) {
                jsEditorCallBack4.addGravity("justify");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_U) {
            JsEditorCallBack jsEditorCallBack5 = this.mJsEditorCallBack;
            if (jsEditorCallBack5 != null) {
                jsEditorCallBack5.changeUnderline();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_5 && (metaState & KeyEvent.META_SHIFT_MASK) == 0) {
            JsEditorCallBack jsEditorCallBack6 = this.mJsEditorCallBack;
            if (jsEditorCallBack6 != null) {
                jsEditorCallBack6.changeDeleteLine();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_I) {
            JsEditorCallBack jsEditorCallBack7 = this.mJsEditorCallBack;
            if (jsEditorCallBack7 != null) {
                jsEditorCallBack7.changeItalic();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_B && (metaState & KeyEvent.META_SHIFT_MASK) == 0) {
            JsEditorCallBack jsEditorCallBack8 = this.mJsEditorCallBack;
            if (jsEditorCallBack8 != null) {
                jsEditorCallBack8.changeBold();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD && this.mFontSizeListener != null && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
            int currentProgress = this.mFontSizeListener.getCurrentProgress() + 1;
            if (this.mJsEditorCallBack != null && isAvailableProgress(currentProgress)) {
                this.mJsEditorCallBack.setTextSize(SIZE_LIST[currentProgress]);
            }
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_COMMA || this.mFontSizeListener == null || (metaState & KeyEvent.META_SHIFT_MASK) == 0) {
            return false;
        } else {
            int currentProgress2 = this.mFontSizeListener.getCurrentProgress() - 1;
            if (this.mJsEditorCallBack != null && isAvailableProgress(currentProgress2)) {
                this.mJsEditorCallBack.setTextSize(SIZE_LIST[currentProgress2]);
            }
            return true;
        }
    }

    /**
     * A bottom-sheet picker is closed through BottomSheetManager, and any picker is then dismissed
     * as a popup as well.
     */
    public void hideBackgroundPopupWindow() {
        HwPopupWindow hwPopupWindow = this.mBackgroundPopWindow;
        if (hwPopupWindow instanceof BottomSheetManager) {
            ((BottomSheetManager) hwPopupWindow).dismiss();
        }
        HwPopupWindow hwPopupWindow2 = this.mBackgroundPopWindow;
        if (hwPopupWindow2 != null) {
            hwPopupWindow2.dismiss();
        }
    }

    public void hideFontStyleLayout() {
        NotePadLog.info(TAG, "hideFontStyleLayout");
        updateFontStyleVisibilityState();
        updateFunctionState();
        this.mShowFontLayout = false;
    }

    /**
     * Rebuilds the background picker on every call, with the portrait or pad layout. If the layout
     * has an HwBottomSheet it is wrapped in a BottomSheetManager; otherwise a touch-modal popup is
     * used, full width in portrait and wrap content elsewhere.
     */
    public void initBackgroundPopWindow() {
        BottomSheetManager bottomSheetManager;
        boolean isPortraitMode = isPortraitMode();
        int layoutId = R.layout.font_style_panel_background_pad;
        if (isPortraitMode) {
            layoutId = R.layout.font_style_panel_background;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        View recyclerContainer = contentView.findViewById(R.id.background_src_recycler);
        HwBottomSheet hwBottomSheet = (HwBottomSheet) contentView.findViewById(R.id.hw_bottom_sheet);
        initBackgroundSrcView(recyclerContainer, 1);
        if (hwBottomSheet != null) {
            initHwBottomSheet(hwBottomSheet);
            bottomSheetManager = new BottomSheetManager(CommonUtils2.getActivity(this), contentView);
        } else {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!isPortraitMode) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.mBackgroundPopWindow = new HwPopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.mBackgroundPopWindow.setOutsideTouchable(true);
            this.mBackgroundPopWindow.setTouchModal(true);
            // Hides the background panel views 100 ms after the picker closes.
            this.mBackgroundPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBackgroundPanel != null && mBackgroundPanelView != null) {
                                mBackgroundPanel.setVisibility(View.GONE);
                                mBackgroundPanelView.setVisibility(View.GONE);
                            }
                        }
                    }, 100L);
                }
            });
            return;
        }
        this.mBackgroundPopWindow = bottomSheetManager;
    }

    /**
     * Fills the background list. openFrom 2 uses a horizontal strip with 8 backgrounds; any other
     * value uses a 4-column grid with 15 backgrounds. This layout registers itself as the adapter
     * callback.
     */
    public void initBackgroundSrcView(View view, int openFrom) {
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.background_src);
            if (openFrom == 2) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginLayoutParams.bottomMargin = -getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams.rightMargin = 0;
                    recyclerView.setLayoutParams(marginLayoutParams);
                }
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                recyclerView.addItemDecoration(new ShareSpacingDecoration(dimensionPixelSize, dimensionPixelSize2));
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            if (openFrom == 2) {
                this.mBackgroundAdapter = new BackgroundAdapter(getContext(), Arrays.asList(new BackgroundItem(1, "background_default_style"), new BackgroundItem(2, "background_sketch_style"), new BackgroundItem(3, "background_retro_style"), new BackgroundItem(4, "background_point_style"), new BackgroundItem(5, "background_texture_one"), new BackgroundItem(6, "background_texture_two"), new BackgroundItem(7, "background_texture_three"), new BackgroundItem(8, "background_texture_four")), false);
            } else {
                this.mBackgroundAdapter = new BackgroundAdapter(getContext(), Arrays.asList(new BackgroundItem(1, "background_default_style"), new BackgroundItem(2, "background_sketch_style"), new BackgroundItem(3, "background_retro_style"), new BackgroundItem(4, "background_point_style"), new BackgroundItem(5, "background_texture_one"), new BackgroundItem(6, "background_texture_two"), new BackgroundItem(7, "background_texture_three"), new BackgroundItem(8, "background_texture_four"), new BackgroundItem(9, "background_business_new_one"), new BackgroundItem(10, "background_business_new_two"), new BackgroundItem(11, "background_business_new_three"), new BackgroundItem(12, "background_business_new_four"), new BackgroundItem(13, "background_business_one"), new BackgroundItem(14, "background_business_two"), new BackgroundItem(15, "background_business_three")), isPortraitMode());
            }
            recyclerView.setAdapter(this.mBackgroundAdapter);
            this.mBackgroundAdapter.setCallback(this);
            this.mBackgroundAdapter.setOnRecyclerViewItemClickListener(new BackgroundAdapter.OnItemClickListener() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void onClick(int position) {
                    // Item ids start at 1, so position 0 selects id 1. Only the first four
                    // positions are reported, under event 474 for openFrom 2 and 461 otherwise.
                    mBackgroundAdapter.setSelectedIndex(position + 1);
                    mBackgroundAdapter.notifyDataSetChanged();
                    if (position >= 0 && position <= 3) {
                        if (openFrom == 2) {
                            NotePadReporter.reportHiEventByContext(getContext(), 474, "{EVENT_CLICK_BACKGROUND_TYPE:" + position + "}");
                            return;
                        }
                        NotePadReporter.reportHiEventByContext(getContext(), 461, "{EVENT_CLICK_BACKGROUND_TYPE:" + position + "}");
                    }
                }
            });
        }
    }

    /**
     * Shows the insert grid as a 380 dp popup under targetView on pad. The popup is rebuilt when
     * it has never been made or when mRecycleview is null, which updateFunctionState causes each
     * time the grid is closed.
     */
    public void initFunctionPopwindow(final View targetView) {
        if (targetView != null) {
            if (this.functionPopWindow == null || mRecycleview == null) {
                final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.font_style_gallery_pad, null, false);
                View backgroundView = contentView.findViewById(R.id.background);
                if (backgroundView != null) {
                    backgroundView.setBackgroundResource(ColorSelectController.getMenuInsertBackgroundDrawable(this.mBackgroundId));
                }
                this.functionListAdapter = new FunctionListAdapter(getContext(), this.isSupportHandwriting, this.mBackgroundId, this.mIsFromCollectCenter);
                this.mRecycleview = (LinearLayout) contentView.findViewById(R.id.function_recycleview_framelayout);
                this.mHwSubHeader = (HwRecyclerView) contentView.findViewById(R.id.function_recycleview);
                this.mHwSubHeader.addItemDecoration(new PopPhotoItemDecoration(this.mActivity.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)));
                this.functionListAdapter.setGridColumns(4);
                this.mHwSubHeader.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
                this.functionListAdapter.setOnItemClickListener(new FunctionListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        FunctionListAdapter.ItemTemplate item = NoteRichContentLayout.this.functionListAdapter.getItem(position);
                        if (item == null || item.isHeader || NoteRichContentLayout.this.mFunctionListAdapterListenr == null) {
                            NotePadLog.error(NoteRichContentLayout.TAG, "listener is null or click header");
                        } else {
                            NoteRichContentLayout.this.handleOnFunctionItemClick(item.resId, position, view);
                        }
                    }
                });
                this.mHwSubHeader.setAdapter(this.functionListAdapter);
                if (this.mHyperItemCallback != null) {
                    this.mHyperItemCallback.updateHyperItem();
                }
                this.functionPopWindow = new HwPopupWindow(contentView, -2, -2, false);
                this.functionPopWindow.setOutsideTouchable(true);
                this.functionPopWindow.setFocusable(true);
                this.functionPopWindow.setWidth(CommonUtils2.dpToPx(getContext(), 380.0f));
                this.functionPopWindow.setAnimationStyle(R.style.popwin_anim_style);
                // measure(0, 0) measures with UNSPECIFIED specs, so the content has a size before
                // the popup is first shown.
                contentView.measure(0, 0);
            }
            targetView.getLocationOnScreen(new int[2]);
            // The popup is shown after 100 ms. If the container reference was cleared in the
            // meantime, it is looked up again from the popup before being made visible.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NoteRichContentLayout.this.mRecycleview == null) {
                        NoteRichContentLayout noteRichContentLayout = NoteRichContentLayout.this;
                        noteRichContentLayout.mRecycleview = (LinearLayout) noteRichContentLayout.functionPopWindow.getContentView().findViewById(R.id.function_recycleview_framelayout);
                    }
                    if (NoteRichContentLayout.this.mRecycleview != null) {
                        NoteRichContentLayout.this.mRecycleview.setVisibility(View.VISIBLE);
                    }
                    NoteRichContentLayout.this.functionPopWindow.showAsDropDown(targetView);
                }
            }, 100L);
        }
    }

    /**
     * Handles both picker types. A never-built picker counts as not showing.
     */
    public boolean isBackgroundPopupWindowShowing() {
        HwPopupWindow hwPopupWindow = this.mBackgroundPopWindow;
        if (hwPopupWindow instanceof BottomSheetManager) {
            return ((BottomSheetManager) hwPopupWindow).isShowing();
        }
        if (hwPopupWindow == null || !hwPopupWindow.isShowing()) {
            return false;
        }
        return true;
    }

    public boolean isFontVisible() {
        ViewGroup viewGroup = this.mFontStyleLayout;
        return viewGroup != null && viewGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * True for an activity on a wide phone screen whose window is not wide enough for the ratio,
     * while the font layout is not requested.
     */
    public boolean isMulit(float ratio) {
        Context context = getContext();
        return (context instanceof Activity) && CommonUtils2.isPhone(context) && CommonUtils2.isWideScreen(context) && !DeviceUtils.isWindowWideEnough((Activity) context, ratio) && !this.mShowFontLayout;
    }

    /**
     * Prefers the view's own context when it is an Activity. Portrait is reported for a portrait
     * activity, an expanded wide fold not in landscape, a folded fold not in landscape, or a
     * non-tablet non-fold not in landscape.
     */
    public boolean isPortraitMode() {
        Activity activity = this.mActivity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (CommonUtils2.isPortraitMode(activity) || (CommonUtils2.isFoldDevice(getContext()) && CommonUtils2.isFoldExpanded() && CommonUtils2.isWideScreen(activity) && !CommonUtils2.isLandscapeOrientation(activity)) || ((CommonUtils2.isFoldDevice(getContext()) && !CommonUtils2.isFoldExpanded() && !CommonUtils2.isLandscapeOrientation(activity)) || (!ScreenCompat.isTablet() && !CommonUtils2.isFoldDevice(getContext()) && !CommonUtils2.isLandscapeOrientation(activity)))) {
            return true;
        }
        return false;
    }

    /**
     * Despite the name, this shows or hides the style sub-panel and sets the selected state and
     * colors of its toolbar icon to match.
     */
    public void isStylePanelVisible(boolean isVisible) {
        if (isVisible) {
            LinearLayout linearLayout = this.mToolbarStyleLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            setStyleSelect(true, this.mFontStyleView);
            return;
        }
        LinearLayout linearLayout2 = this.mToolbarStyleLayout;
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.GONE);
        }
        setStyleSelect(false, this.mFontStyleView);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarStyleText, this.mBackgroundId);
    }

    /**
     * Central setup. It does nothing until the layout exists and the editor is in a mode other
     * than 2. If the phone/pad label is unchanged it only refreshes the function state and pad
     * full-screen views; otherwise it clears the container, inflates the right layout, rebinds
     * views and listeners, and asks the editor for its status.
     */
    public void loadResource(boolean isNeedExpand) {
        if (this.mFontStyleLayout != null) {
            JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
            if (jsEditorCallBack != null && jsEditorCallBack.getEditMode() != 2) {
                this.mIsNeedExpand = isNeedExpand;
                int label = isShowProtLayout(this.mActivity) ? 1 : 3;
                // Full screen can only hold for the pad label, so phone loads always clear it.
                this.mFullScreen = Boolean.valueOf(label == 3 && isPadFullScreen());
                updateWisdomAbstractState();
                updateItemVisibleState();
                if (label == this.mLabel) {
                    NotePadLog.info(TAG, "label == mLabel  == " + label);
                    updateFunctionState();
                    if (label == 3) {
                        initViewByPadFullState(this.mFullScreen.booleanValue());
                        return;
                    }
                    return;
                }
                int orientation = getResources().getConfiguration().orientation;
                NotePadLog.info(TAG, "loadResource mOrientation = " + this.mOrientation + " orientation = " + orientation + ",editMode: " + isEditMode());
                this.mFontStyleLayout.removeAllViews();
                updateFunctionState();
                if (label == 1) {
                    this.mLabel = 1;
                    View.inflate(getContext(), R.layout.font_style_pop_phone, this.mFontStyleLayout);
                    this.mFullScreen = false;
                } else {
                    this.mLabel = 3;
                    View.inflate(getContext(), R.layout.font_style_pop_pad, this.mFontStyleLayout);
                    initViewByPadFullState(this.mFullScreen.booleanValue());
                }
                // Initial visibility is set only on the first inflation. Later reloads keep
                // whatever visibility the layout already had.
                if (this.mOrientation == -1) {
                    this.mFontStyleLayout.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
                }
                // A new listener, views and click bindings are made on every reinflation, because
                // the old views were removed with removeAllViews.
                this.listener = new FontStyleOnClickListener();
                initLayout();
                initListener();
                CommonUtils2.setViewVisibility(this.mToolbarHandWrite, View.GONE);
                this.mOrientation = orientation;
                updateMenuState();
            }
        }
    }

    /**
     * On tablets, tells the editor whenever the font layout's bounds change so it can adjust to
     * the new toolbar size. The listener is removed in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotePadLog.info(TAG, "onAttachedToWindow");
        if (this.mFontStyleLayout != null && ScreenCompat.isTablet()) {
            this.mLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mJsEditorCallBack != null && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                        mJsEditorCallBack.onFontStyleLayoutChanged();
                    }
                }
            };
            this.mFontStyleLayout.addOnLayoutChangeListener(this.mLayoutChangeListener);
        }
    }

    /**
     * Rotation or resizing can change the layout choice, so the layout is reloaded and open popups
     * are closed because their anchors have moved.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        loadResource(this.mIsNeedExpand);
        dismissPopwindw();
        DeviceUtils.updateSplitMenuLayout(this.mSplitMenuEdit);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!(this.mLayoutChangeListener == null || this.mFontStyleLayout == null)) {
            this.mFontStyleLayout.removeOnLayoutChangeListener(this.mLayoutChangeListener);
        }
        NotePadLog.info(TAG, "onDetachedFromWindow  ");
    }

    /**
     * Resets the label so the first loadResource always inflates, and finds the container that
     * every layout is inflated into.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        NotePadLog.info(TAG, "onFinishInflate");
        this.mLabel = -1;
        this.mFontStyleLayout = (ViewGroup) findViewById(R.id.pop_layout);
    }

    /**
     * Rechecks keyboard-driven visibility after each layout, unless a size change will do it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.mIsOnSizeChanged) {
            openOrCloseFontStyleLayoutIfNeeded();
        }
    }

    /**
     * The same check runs before measuring, but only inside NoteEditorActivity, so visibility
     * changes take effect in this pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ((getContext() instanceof NoteEditorActivity) && !this.mIsOnSizeChanged) {
            openOrCloseFontStyleLayoutIfNeeded();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Closes the insert grid when the column count changes or the width moves by more than one 72
     * dp item, outside full screen. It then handles fold changes, reloads the layout if needed,
     * runs any pending visibility check, and redraws both color icons.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NotePadLog.info(TAG, "onSizeChanged --> w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_72dp);
        if (!this.mFullScreen.booleanValue() && (lastGridColumns != getGridColumns() || Math.abs(w - oldw) > dimensionPixelSize)) {
            updateFunctionState();
        }
        upateFoldState();
        if (isNeedFunctionState()) {
            changeFunctionState();
        }
        if (this.mIsOnSizeChanged) {
            this.mIsOnSizeChanged = false;
            openOrCloseFontStyleLayoutIfNeeded();
        }
        changeDefaultFontBgColor();
        changeDefaultFontColor();
    }

    /**
     * Marks the font layout as requested and starts its slide-in at once; the editor status fills
     * the buttons asynchronously. With the keyboard down the layout is made visible now; otherwise
     * only the colors are refreshed and the layout passes show it later.
     */
    public void openFontStyleLayout(int backgroundId) {
        this.mBackgroundId = backgroundId;
        NotePadLog.info(TAG, "openFontStyleLayout");
        if (this.mJsEditorCallBack != null) {
            this.mJsEditorCallBack.getCurrentStatus(result -> {
                if (result == null) {
                    return;
                }
                JsCurrentStatus jsCurrentStatus = JsonUtils2.fromJson2(result, JsCurrentStatus.class);
                boolean isAllDisable = mJsEditorCallBack != null && mJsEditorCallBack.isAllDisable();
                NotePadLog.info(TAG, "updateFontStyle: " + jsCurrentStatus);
                updateFontStyle(jsCurrentStatus, isAllDisable);
                updateWisdomNotesStyle();
                if (mNoteRichContentListener != null) {
                    mNoteRichContentListener.onUpdateYoYoShowStatus();
                }
            });
        }
        this.mShowFontLayout = true;
        setTranslateAnimation(this.mFontStyleLayout);
        if (getInVisibleHeight() < this.mInvisibleMaxHeight) {
            setFontStyleLayoutVisible();
        } else {
            updateStyleDarkModeState(this.mBackgroundId);
        }
    }

    /**
     * Asks both the editor and the annotation layer to reselect the current background in their
     * pickers.
     */
    public void refreshSelectBgIndex() {
        JsEditorCallBack jsEditorCallBack = this.mJsEditorCallBack;
        if (jsEditorCallBack != null) {
            jsEditorCallBack.refreshSelectBgIndex();
        }
        AnnotationBgListener annotationCallBack = this.mAnnotationBgListener;
        if (annotationCallBack != null) {
            annotationCallBack.refreshSelectBgIndex();
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setAnnotationBgListener(AnnotationBgListener annotationCallBack) {
        this.mAnnotationBgListener = annotationCallBack;
    }

    /**
     * Color button 6 is the default color. Its accessibility label says white in dark mode and
     * black otherwise.
     */
    public void setDefaultColorContentDescription(Context context) {
        View defaultColorView = findViewById(this.mTextStyleBtIds[6]);
        if (context != null && defaultColorView != null) {
            defaultColorView.setContentDescription(CommonUtils2.isDarkMode(context) ? context.getString(R.string.notepad_talkback_color_White) : context.getString(R.string.notepad_talkback_color_Black));
        }
    }

    public void setDisTakePhotoMenuIconStatus(int status) {
        FunctionListAdapter functionListAdapter = this.functionListAdapter;
        if (functionListAdapter != null) {
            functionListAdapter.setDisTakePhotoMenuIconStatus(status);
        }
    }

    public void setHyperItemCallback(UpdateHyperItemCallback updateHyperItemCallback) {
        this.mHyperItemCallback = updateHyperItemCallback;
    }

    public void setIsFromCollectCenter(boolean isFromCollectCenter) {
        this.mIsFromCollectCenter = isFromCollectCenter;
    }

    public void setIsOnSizeChanged(boolean isOnSizeChanged) {
        this.mIsOnSizeChanged = isOnSizeChanged;
    }

    public void setJsCallback(JsEditorCallBack jsEditorCallBack) {
        this.mJsEditorCallBack = jsEditorCallBack;
    }

    /**
     * A listener that also implements OnFunctionListAdapterListenr handles insert-grid taps too.
     * Any other listener leaves the previous grid listener in place.
     */
    public void setOnNoteRichContentListener(OnNoteRichContentListener onNoteRichContentListener) {
        this.mNoteRichContentListener = onNoteRichContentListener;
        if (onNoteRichContentListener instanceof FunctionListAdapter.OnFunctionListAdapterListenr) {
            this.mFunctionListAdapterListenr = (FunctionListAdapter.OnFunctionListAdapterListenr) onNoteRichContentListener;
        }
    }

    /**
     * Sets the selected state and recolors each view, the drawable for an ImageView that has one
     * and the background otherwise. It stops at the first null view, so views after it are not
     * processed.
     */
    public void setStyleSelect(boolean isSelected, View... viewArr) {
        if (viewArr != null) {
            Context context = getContext();
            if (context != null) {
                int length = viewArr.length;
                int i = 0;
                while (i < length) {
                    View view = viewArr[i];
                    if (view == null) {
                        return;
                    }
                    view.setSelected(isSelected);
                    if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
                        ChangeViewColorController.changeViewBgSelectResourceColor(view, this.mBackgroundId);
                    } else {
                        ChangeViewColorController.changeImageViewSelectResourceColor((ImageView) view, this.mBackgroundId);
                    }
                    i++;
                }
            }
        }
    }

    public void setSupportHandwriting(boolean isSupportHandwriting) {
        this.isSupportHandwriting = isSupportHandwriting;
    }

    /**
     * Enables or disables a view, setting its alpha and recoloring it. Disabling the style toolbar
     * button also hides its sub-panel and clears its selection.
     */
    public void setToolbarSingleEnable(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            view.setAlpha(enable ? ENABLE_ALPHA : 0.38f);
            if (view instanceof ImageView) {
                ChangeViewColorController.changeImageViewEnableResourceColor((ImageView) view, this.mBackgroundId);
            } else {
                ChangeViewColorController.changeViewBgEnableResourceColor(view, this.mBackgroundId);
            }
            if (view == this.mToolbarStyle && !enable) {
                this.mToolbarStyleLayout.setVisibility(View.GONE);
                setStyleSelect(false, this.mFontStyleView);
                ChangeTextColorController.changeTextPrimaryColor(this.mToolbarStyleText, this.mBackgroundId);
            }
        }
    }

    /**
     * Nothing is stored until the voice icon has been bound by initLayout.
     */
    public void setToolbarVoiceStatus(boolean isRecording) {
        if (this.mIvToolbarVoice != null) {
            this.mIsRecording = isRecording;
            setToolbarSingleEnable(this.mToolbarVoice, !isRecording);
        }
    }

    public void setmIsNeedExpand(boolean isNeedExpand) {
        this.mIsNeedExpand = isNeedExpand;
    }

    /**
     * Portrait bottom sheets open as a sheet; every other picker drops below the view. The popup
     * width is 3 tiles of 48 dp with 2 gaps of 8 dp plus 16 dp, which is 176 dp, or 232 dp in
     * landscape with 4 tiles; the popup is centered on a point one third across the view.
     */
    public void showBackgroundPopupWindow(View view) {
        if (this.mBackgroundPopWindow != null) {
            if (!isPortraitMode() || !(this.mBackgroundPopWindow instanceof BottomSheetManager)) {
                view.getLocationOnScreen(new int[2]);
                int offsetY = CommonUtils2.dpToPx(getContext(), 0.0f);
                int popupWidth = (CommonUtils2.isLandscapeOrientation(getContext()) ? getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4 : getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 3) + (CommonUtils2.isLandscapeOrientation(getContext()) ? getResources().getDimensionPixelSize(R.dimen.dimen_8dp) * 3 : getResources().getDimensionPixelSize(R.dimen.dimen_8dp) * 2) + getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                this.mBackgroundPopWindow.showAsDropDown(view, (view.getLeft() + (view.getWidth() / 3)) - (popupWidth / 2), offsetY);
                return;
            }
            ((BottomSheetManager) this.mBackgroundPopWindow).showBottomSheet();
        }
    }

    public void updateDisTakePhotoMenuIcon(boolean isDisabled) {
        FunctionListAdapter functionListAdapter = this.functionListAdapter;
        if (functionListAdapter != null) {
            functionListAdapter.updateDisTakePhotoMenuIcon(isDisabled);
        }
    }

    public void updateEditMenuDarkModeState(int backgroundId) {
        this.mBackgroundId = backgroundId;
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mFontStyleView, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarStyleText, this.mBackgroundId);
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mIvToolbarBullet, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolBarBulletText, this.mBackgroundId);
        ChangeViewColorController.changeViewBgSelectResourceColor(this.mIvToolbarAdd, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarAddText, this.mBackgroundId);
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mIvToolbarVoice, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarVoiceText, this.mBackgroundId);
        ChangeViewColorController.changeViewBgEnableResourceColor(this.mIvToolbarHandwrite, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarHandWriteText, this.mBackgroundId);
        updateWisdomNotesStyle();
    }

    /**
     * Sets the main toolbar buttons from the editor status. With isAllDisable all four are turned
     * off. Bullets are off only when both image flags are set; insert is also off in tables, and
     * voice also while recording.
     */
    public void updateEnableStatus(JsCurrentStatus jsCurrentStatus, boolean isAllDisable) {
        if (isAllDisable) {
            setToolbarSingleEnable(this.mToolbarBullet, false);
            setToolbarSingleEnable(this.mToolbarGallery, false);
            setToolbarSingleEnable(this.mToolbarStyle, false);
            setToolbarSingleEnable(this.mToolbarVoice, false);
            return;
        }
        if (jsCurrentStatus != null) {
            boolean isImageWrapper = jsCurrentStatus.isImageWrapper();
            boolean isImage = jsCurrentStatus.isImage();
            boolean isVideoMark = jsCurrentStatus.isVideoMark();
            boolean isTable = jsCurrentStatus.isTable();
            boolean isVideoTitle = jsCurrentStatus.isVideoTitle();
            boolean isVideoTimestampEdit = jsCurrentStatus.isVideoTimestampEdit();
            boolean isVideoVoiceText = jsCurrentStatus.isVideoVoiceText();
            boolean isVoiceCardText = jsCurrentStatus.isVoiceCardText();
            boolean isPlainText = !isVideoMark && !isVideoTitle && !isVideoTimestampEdit && !isVideoVoiceText && !isVoiceCardText;
            boolean styleEnable = !isVideoMark && !isVideoTitle && !isVideoTimestampEdit && !isVideoVoiceText && !isVoiceCardText;
            boolean bulletEnable = (!isImage || !isImageWrapper) && isPlainText;
            setToolbarSingleEnable(this.mToolbarBullet, bulletEnable);
            setToolbarSingleEnable(this.mToolbarGallery, isPlainText && !isTable);
            setToolbarSingleEnable(this.mToolbarStyle, styleEnable);
            setToolbarSingleEnable(this.mToolbarVoice, isPlainText && !this.mIsRecording);
        }
        // The block check runs last, so it overrides the bullet and insert states set above.
        if (isNeedDisableForYoYo(jsCurrentStatus)) {
            setToolbarSingleEnable(this.mToolbarBullet, false);
            setToolbarSingleEnable(this.mToolbarGallery, false);
        }
    }

    /**
     * Sets the selected and enabled state of every style button from the status. With isAllDisable
     * every style button is disabled and both color icons turn gray.
     */
    public void updateFontStyle(JsCurrentStatus jsCurrentStatus, boolean isAllDisable) {
        if (isAllDisable) {
            setFontBtnEnable(false);
            setSymbolButtonEnable(false);
            setAlignButtonEnable(false);
            setTableAlignButtonEnable(false);
            setTabSelect(false, false);
            setTabSelect(true, false);
            setToolbarSingleEnable(this.mTextSplitLine, false);
            if (this.mColorPanel != null) {
                this.mColorPanel.setImageResource(R.drawable.ic_public_font_color_gray);
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mColorPanel, this.mBackgroundId, 1);
            }
            if (this.mTextBgColorPanel != null) {
                this.mTextBgColorPanel.setImageResource(R.drawable.ic_public_font_bgcolor_gray);
                ChangeViewColorController.changeImageViewLayerResourceColor5(this.mTextBgColorPanel, this.mBackgroundId, 2);
            }
            return;
        }
        NotePadLog.info(TAG, "updateFontStyle,status:" + jsCurrentStatus);
        if (jsCurrentStatus != null) {
            setStyleSelect(jsCurrentStatus.isBold(), this.mBold);
            setStyleSelect(jsCurrentStatus.isItalic(), this.mItalic);
            setStyleSelect(jsCurrentStatus.isUnderline(), this.mUnderLine);
            setStyleSelect(jsCurrentStatus.isDel(), this.mDeleteLine);
            setStyleSelect(jsCurrentStatus.isTopAlign(), this.mGravityTop);
            setStyleSelect(jsCurrentStatus.isMiddleAlign(), this.mVerticalCenter);
            setStyleSelect(jsCurrentStatus.isBottomAlign(), this.mGravityBottom);
            setStyleSelect(jsCurrentStatus.isLeftAlign(), this.mGravityLeft);
            setStyleSelect(jsCurrentStatus.isCenterAlign(), this.mCenter);
            setStyleSelect(jsCurrentStatus.isRightAlign(), this.mGravityRight);
            setStyleSelect(jsCurrentStatus.isJustifyAlign(), this.mGravityJustify);
            JsCurrentStatus.SymbolListItem oList = jsCurrentStatus.getOList();
            JsCurrentStatus.SymbolListItem uList = jsCurrentStatus.getUList();
            // All four list symbols are cleared first, so at most the one matching the list sign
            // ends up selected.
            setStyleSelect(false, this.mText_123, this.mText_abc, this.mText_circle, this.mText_square);
            if (!(this.mText_123 == null || oList == null)) {
                setStyleSelect(oList.getActive() && TextUtils.equals(jsCurrentStatus.getOList().getSign(), "decimal"), this.mText_123);
            }
            if (!(this.mText_abc == null || oList == null)) {
                setStyleSelect(oList.getActive() && TextUtils.equals(jsCurrentStatus.getOList().getSign(), "lower-alpha"), this.mText_abc);
            }
            if (!(this.mText_circle == null || uList == null)) {
                setStyleSelect(uList.getActive() && TextUtils.equals(jsCurrentStatus.getUList().getSign(), "disc"), this.mText_circle);
            }
            if (!(this.mText_square == null || uList == null)) {
                setStyleSelect(uList.getActive() && TextUtils.equals(jsCurrentStatus.getUList().getSign(), "square"), this.mText_square);
            }
            // The seek bar is moved without sending the size back to the editor. For example, 18
            // gives position 2, 16 or an unlisted size gives 1, and 0 leaves the bar alone.
            this.mFontSize = jsCurrentStatus.getFontSize();
            if (!(this.mFontSizeBar == null || jsCurrentStatus.getFontSize() == 0)) {
                this.mProgressChangeAble = false;
                int fontSize = jsCurrentStatus.getFontSize();
                if (fontSize == 14) {
                    this.mFontSizeBar.setProgress(0);
                } else if (fontSize == 18) {
                    this.mFontSizeBar.setProgress(2);
                } else if (fontSize == 21) {
                    this.mFontSizeBar.setProgress(3);
                } else if (fontSize == 23) {
                    this.mFontSizeBar.setProgress(4);
                } else {
                    this.mFontSizeBar.setProgress(1);
                }
                this.mProgressChangeAble = true;
            }
            updateFontAndBgEnableColor(jsCurrentStatus);
        }
        setButtonEnable(jsCurrentStatus);
        updateStyleDarkModeState(this.mBackgroundId);
        if (isNeedDisableForYoYo(jsCurrentStatus)) {
            setSymbolButtonEnable(false);
            setToolbarSingleEnable(this.mTextSplitLine, false);
        }
    }

    /**
     * On pad full screen without a keyboard in edit mode the layout becomes INVISIBLE so it keeps
     * its space; otherwise it becomes GONE.
     */
    public void updateFontStyleVisibilityState() {
        if (this.mFontStyleLayout != null) {
            this.mFontStyleLayout.setVisibility((isPadFullKeyBoard() && isEditMode()) ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * Closes the insert grid if it is open and resets the gallery button and its label. Most style
     * clicks call it first so only one panel is open at a time.
     */
    public void updateFunctionState() {
        View view = this.mRecycleview;
        if (view != null) {
            this.mRecycleview.setVisibility(View.GONE);
            removeGalleryView();
        }
        this.mRecycleview = null;
        setStyleSelect(false, this.mToolbarGallery);
        ChangeTextColorController.changeTextPrimaryColor(this.mToolbarAddText, this.mBackgroundId);
    }

    /**
     * Shows or hides the hyperlink entry in the insert grid. Nothing changes before a grid adapter
     * exists.
     */
    public void updateHyperItemShowStatus(boolean isShow) {
        FunctionListAdapter functionListAdapter = this.functionListAdapter;
        if (functionListAdapter != null) {
            if (isShow) {
                functionListAdapter.addHyperlinkItem();
            } else {
                functionListAdapter.removeHyperLinkItem();
            }
        }
    }

    /**
     * Recolors each style button for the background. Null views are passed through as they are, so
     * it must run after initLayout to have any effect.
     */
    public void updateStyleDarkModeState(int backgroundId) {
        this.mBackgroundId = backgroundId;
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mBold, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mItalic, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mUnderLine, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mDeleteLine, this.mBackgroundId);
        ChangeViewColorController.changeImageViewResourceColor(this.mFontPanel, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mText_square, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mText_circle, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mText_abc, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mText_123, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mVerticalCenter, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mGravityTop, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mGravityBottom, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mCenter, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mGravityLeft, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mGravityRight, this.mBackgroundId);
        ChangeViewColorController.changeImageViewSelectResourceColor(this.mGravityJustify, this.mBackgroundId);
        ChangeViewColorController.changeImageViewResourceColor(this.mTextSplitLine, this.mBackgroundId);
        ChangeViewColorController.changeImageViewResourceColor(this.mTabLeft, this.mBackgroundId);
        ChangeViewColorController.changeImageViewResourceColor(this.mTabRight, this.mBackgroundId);
        ChangeViewColorController.changeViewBgResourceColor(this.mFontPanelView, this.mBackgroundId);
    }

    /**
     * On pad the wisdom-notes icon drawable is recolored in place; on phone its background and
     * label are recolored. Before any inflation (label -1) nothing changes.
     */
    public void updateWisdomNotesStyle() {
        int label = this.mLabel;
        if (label == 3) {
            ImageView imageView = this.mToolbarWisdomNotesImageView;
            if (imageView != null) {
                imageView.setImageDrawable(ChangeViewColorController.changeDrawableEnableResourceColor(imageView.getDrawable(), this.mBackgroundId, true));
            }
        } else if (label == 1) {
            ChangeViewColorController.changeViewBgResourceColor(this.mToolbarWisdomNotesImageView, this.mBackgroundId, true);
            ChangeTextColorController.changeTextPrimaryColor(this.mToolbarWisdomNotesTextView, this.mBackgroundId, true);
        }
    }

    /**
     * The recolor is posted to the view's queue, so it runs after any pending layout and the
     * drawable is current.
     */
    public void updateYoYoButtonStatus(boolean isSelected) {
        int label = this.mLabel;
        if (label == 3) {
            if (this.mToolbarWisdomNotesImageView != null) {
                NotePadLog.error(TAG, "updateYoYoButtonStatus 000  ");
                this.mToolbarWisdomNotesImageView.post(() -> {
                    ImageView imageView = this.mToolbarWisdomNotesImageView;
                    imageView.setImageDrawable(ChangeViewColorController.changeDrawableSelectResourceColor(
                            imageView.getDrawable(), this.mBackgroundId, isSelected));
                });
            }
        } else if (label == 1) {
            if (this.mToolbarWisdomNotesImageView != null) {
                this.mToolbarWisdomNotesImageView.post(() -> ChangeViewColorController.changeViewBgResourceColorSelected(this.mToolbarWisdomNotesImageView, this.mBackgroundId, isSelected));
            }
            if (this.mToolbarWisdomNotesTextView != null) {
                this.mToolbarWisdomNotesTextView.post(() -> ChangeTextColorController.changeTextPrimaryColorSelected(this.mToolbarWisdomNotesTextView, this.mBackgroundId, isSelected));
            }
        }
    }

    /**
     * Handles every toolbar button. Most style actions first close the insert grid through
     * updateFunctionState, and then forward one command to the editor or the note listener.
     */
    class FontStyleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NotePadLog.warn(NoteRichContentLayout.TAG, "onClick: view.getId(): " + view.getId());
            switch (view.getId()) {
                // The picker is rebuilt, the editor and annotation layer reselect the current
                // background, and then it opens above the panel button.
                case R.id.background_panel:
                    updateFunctionState();
                    initBackgroundPopWindow();
                    mBackgroundPanel.setVisibility(View.GONE);
                    mBackgroundPanelView.setVisibility(View.GONE);
                    refreshSelectBgIndex();
                    showPopWindow(mBackgroundPopWindow, mBackgroundPanel);
                    return;
                case R.id.bold:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeBold();
                    }
                    return;
                case R.id.bottom_gravity:
                    updateFunctionState();
                    NotePadReporter.reportVerticalAlign(getContext(), 2);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("bottom");
                    }
                    return;
                case R.id.center_gravity:
                    updateFunctionState();
                    NotePadReporter.reportAlign(getContext(), 402);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("center");
                    }
                    return;
                // The color button stays disabled until the popup's dismiss handler re-enables it
                // 100 ms later.
                case R.id.color_panel:
                    updateFunctionState();
                    initColorPopWindow();
                    mColorPanel.setEnabled(false);
                    showPopWindow(mColorPopWindow, mColorPanel);
                    return;
                case R.id.delete_line:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeDeleteLine();
                    }
                    return;
                // The font button is swapped for its selected-state view until the popup closes.
                case R.id.font_panel:
                    updateFunctionState();
                    initFontPopWindow();
                    mFontPanel.setVisibility(View.GONE);
                    mFontPanelView.setVisibility(View.VISIBLE);
                    mLlFontPanelView.setVisibility(View.VISIBLE);
                    showPopWindow(mFontPopWindow, mFontPanel);
                    return;
                case com.airbnb.lottie.R.id.italic:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeItalic();
                    }
                    return;
                case R.id.justify_gravity:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("justify");
                    }
                    return;
                case R.id.left_gravity:
                    updateFunctionState();
                    NotePadReporter.reportAlign(getContext(), 400);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("left");
                    }
                    return;
                case R.id.right_gravity:
                    updateFunctionState();
                    NotePadReporter.reportAlign(getContext(), 401);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("right");
                    }
                    return;
                case R.id.text_123_style:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeNumberedList("'decimal'");
                    }
                    NotePadReporter.reportListStyle(getContext(), 0);
                    return;
                case R.id.text_abc_style:
                    updateFunctionState();
                    getCurrentLauguage();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeNumberedList("'lower-alpha'");
                    }
                    NotePadReporter.reportListStyle(getContext(), 1);
                    return;
                // Opens the popup and resends the current background so the editor and the
                // selection match. The button stays disabled, and is skipped by setFontBtnEnable,
                // until the dismiss handler runs.
                case R.id.text_bg_color_panel:
                    updateFunctionState();
                    initBgColorPopWindow();
                    showDefaultTextBgColor(true);
                    showPopWindow(mColorBgPopWindow, mTextBgColorPanel);
                    mBgColorLabel = false;
                    mTextBgColorPanel.setEnabled(false);
                    NotePadReporter.reportTextBgColor(getContext(), 0);
                    return;
                case R.id.text_circle_style:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeBulletedList("'disc'");
                    }
                    NotePadReporter.reportListStyle(getContext(), 2);
                    return;
                // Left indent sends -2 and right indent sends 2.
                case R.id.text_left_indent:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.intentText(-2);
                    }
                    NotePadReporter.reportIndent(getContext(), 0);
                    return;
                case R.id.text_right_indent:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.intentText(2);
                    }
                    NotePadReporter.reportIndent(getContext(), 1);
                    return;
                // Inserts the split line without closing the insert grid.
                case R.id.text_split_line_style:
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addTextSplitLine("'hr'");
                    }
                    NotePadReporter.reportSplitLine(getContext(), 0);
                    return;
                case R.id.text_square_style:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeBulletedList("'square'");
                    }
                    NotePadReporter.reportListStyle(getContext(), 3);
                    return;
                case R.id.tool_bar_bullet:
                    updateFunctionState();
                    if (mNoteRichContentListener != null) {
                        mNoteRichContentListener.onMenuEditBullet();
                    }
                    return;
                // Toggles the insert grid. It opens with the style sub-panel closed, or closes
                // with the shrink animation. Taps during either animation are ignored.
                case R.id.tool_bar_gallery:
                    if (!mGalleryAnimatorRunning) {
                        if (mRecycleview == null || mRecycleview.getVisibility() != View.VISIBLE) {
                            if (mNoteRichContentListener != null) {
                                mNoteRichContentListener.onMenuEditInsert();
                            }
                            isStylePanelVisible(false);
                            ChangeTextColorController.changeTextHighBlueColor(mToolbarAddText, NoteRichContentLayout.this.mBackgroundId);
                            setStyleSelect(true, mToolbarGallery);
                            initGalleryView();
                            return;
                        }
                        setStyleSelect(false, mToolbarGallery);
                        ChangeTextColorController.changeTextPrimaryColor(mToolbarAddText, NoteRichContentLayout.this.mBackgroundId);
                        setGalleryTranslateDismissAnimation();
                        return;
                    }
                    return;
                case R.id.tool_bar_handwrite:
                    if (mNoteRichContentListener != null) {
                        mNoteRichContentListener.onMenuEditGrafitti();
                    }
                    return;
                // Toggles the style sub-panel with its slide animations and redraws the
                // background-color icon afterwards. Taps during a running animation are ignored.
                case R.id.tool_bar_style:
                    if (mStyleLayoutAnimatorRunning) {
                        NotePadLog.error(NoteRichContentLayout.TAG, "mStyleLayoutAnimatorRunning break");
                        return;
                    }
                    if (mNoteRichContentListener != null) {
                        mNoteRichContentListener.onMenuStyle();
                    }
                    updateFunctionState();
                    if (mToolbarStyleLayout != null && mToolbarStyleLayout.getVisibility() == View.GONE) {
                        ChangeTextColorController.changeTextHighBlueColor(mToolbarStyleText, NoteRichContentLayout.this.mBackgroundId);
                        setStyleSelect(true, mFontStyleView);
                        showDefaultTextBgColor(false);
                        setTranslateAnimation(mToolbarStyleLayout);
                    } else {
                        ChangeTextColorController.changeTextPrimaryColor(mToolbarStyleText, NoteRichContentLayout.this.mBackgroundId);
                        setStyleSelect(false, mFontStyleView);
                        setTranslateDismissAnimation(mToolbarStyleLayout);
                    }
                    clickToolBarStyleSetDefaultBgColor();
                    return;
                case R.id.tool_bar_voice:
                    updateFunctionState();
                    if (mNoteRichContentListener != null) {
                        mNoteRichContentListener.onMenuEditVoice();
                    }
                    return;
                case R.id.tool_bar_wisdom_notes:
                    if (mNoteRichContentListener != null) {
                        mNoteRichContentListener.onMenuYoYoAssistant();
                    }
                    return;
                case R.id.top_gravity:
                    updateFunctionState();
                    NotePadReporter.reportVerticalAlign(getContext(), 0);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("top");
                    }
                    return;
                case R.id.under_line:
                    updateFunctionState();
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.changeUnderline();
                    }
                    return;
                case R.id.vertical_center_gravity:
                    updateFunctionState();
                    NotePadReporter.reportVerticalAlign(getContext(), 1);
                    if (mJsEditorCallBack != null) {
                        mJsEditorCallBack.addGravity("middle");
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Turns seek bar moves into editor font sizes. Its last position also feeds the Shift+period
     * and Shift+comma shortcuts.
     */
    class FontSizeSeekBarChangeListener implements com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener {
        int mProgress = -1;

        /**
         * Returns the last position, or 1 (16) before the first change.
         */
        public int getCurrentProgress() {
            int progress = this.mProgress;
            return progress < 0 ? 1 : progress;
        }

        @Override
        public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar hwSeekBar, int progress, boolean fromUser) {
            // A size is sent only when the position really changes and the change did not come
            // from updateFontStyle syncing the bar. The position is stored either way.
            if (this.mProgress != progress && mProgressChangeAble) {
                if (mJsEditorCallBack != null && isAvailableProgress(progress)) {
                    mJsEditorCallBack.setTextSize(SIZE_LIST[progress]);
                }
                NotePadReporter.reportFontSize(getContext(), progress);
            }
            this.mProgress = progress;
            if (mFontSizeBar != null) {
                mFontSizeBar.setContentDescription(String.format(Locale.ROOT, getContext().getString(R.string.notepad_talkback_Font_size), "" + this.mProgress));
            }
        }

        @Override
        public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar hwSeekBar) {
        }

        /**
         * The popup closes as soon as the user lifts their finger from the seek bar.
         */
        @Override
        public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar hwSeekBar) {
            if (mFontPopWindow != null) {
                mFontPopWindow.dismiss();
            }
        }
    }

    /**
     * Implemented by the hosting screen to run toolbar actions that this layout does not handle
     * itself.
     */
    public interface OnNoteRichContentListener {
        void onMenuEditBullet();

        void onMenuEditGallery(View view);

        void onMenuEditGrafitti();

        void onMenuEditInsert();

        void onMenuEditVoice();

        void onMenuStyle();

        void onMenuYoYoAssistant();

        void onUpdateYoYoShowStatus();
    }

    /**
     * Called after an insert-grid adapter is built, so the host can add or remove the hyperlink
     * item through updateHyperItemShowStatus.
     */
    public interface UpdateHyperItemCallback {
        void updateHyperItem();
    }
}
