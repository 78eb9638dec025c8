/*
 * Builds the header of the note editor from an inflated layout: the title input, the folder name
 * with its drop-down spinner, the date or count text, the reminder time, and a remaining-time tip
 * for deleted notes. Title input passes through a watcher that strips line separators and caps the
 * weighted length at MAX_TITLE_COUNT before the cleaned title goes to OnEditTitleClkListener.
 * Changes to the folder text, date text, view size and reminder all lead to tagAndTimeSwitch,
 * which measures the texts and shows either a single row or the extra-big variants on separate
 * lines. showWebPopWindow builds the folder popup and setTagPopWindowLocation places it under the
 * spinner, allowing for the scale of any zoom views. Colour calls read mBackgroundId, which only
 * updateTitleDarkModeState sets, so that call should come first for the current background to
 * apply.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.List;

/**
 * NoteTitleLayout
 *
 */
public class NoteTitleLayout extends RelativeLayout {
    /**
     * Application TAG
     */
    private static final String TAG = "note_edit";

    private static final String Local_MY = "my";

    /**
     * Title number cannot exceed 100
     */
    public static final int MAX_TITLE_COUNT = 100;

    /**
     * ASCII maximum
     */
    public static final int MAX_ASCII_CODE = 127;

    /**
     * Two characters
     */
    public static final int TWO_CHARACTERS = 2;

    /**
     * Alpha values from 0 to 255 for the black tint that initHistoryFolder puts on the folder
     * spinner background; dark mode takes the stronger one.
     */
    private static final int HISTORY_BG_BLACK_ALPHA = 51;
    private static final int HISTORY_BG_LIGHT_ALPHA = 26;

    /**
     * Holds the last text given to setAppbarTitle; it goes to onSpinDownClk and becomes the
     * current folder of the popup.
     */
    protected String mFolderTitle = "";

    /**
     * Only updateTitleDarkModeState sets this; before that call it is 0, and the colour
     * controllers still receive it.
     */
    private int mBackgroundId;
    private AudioAdjustSizeEditText mTitleEditText;
    private HwTextView mTitleExtraBig;
    private HwTextView mNoteContentDateTextExtraBig;
    private HwTextView mExtendAppbarTitle;
    private ImageView mSpinnerButton;
    private View mSpinnerDown;
    private HwTextView mNoteContentDateText;
    private LinearLayout mTagTimeLayout;
    /**
     * Any of these listeners may be unset; each call site checks for null before calling.
     */
    private OnEditTitleClkListener mOnEditTitleClkListener;
    private OnNotifyLayoutChangeListener mNotifyLayoutChangeListener;
    /**
     * Non-null from the moment showWebPopWindow builds a popup until closeTagPopupWindow drops it.
     */
    private EditTagPopupWindow mEditTagPopupWindow;
    private EditTagPopupWindow.OnPopupWindowClickLister mPopupClkListener;

    private TextWatcher mTextWatcher;
    /**
     * True once the popup is shown and false again after it is dismissed; it is passed to
     * onSpinDownClk so the host can tell whether the popup is open.
     */
    private boolean mIsShowSpinner = false;
    /**
     * Together with mIsHistory this blocks spinner clicks; setReminderTime also uses it to dim and
     * disable the reminder.
     */
    private boolean mIsDeleted = false;
    private boolean mIsHistory = false;
    private boolean mIsFromCollectCenter = false;
    /**
     * Stays 0 until the first toast, then throttles the limit toast in showContentMaxToast.
     */
    private long mLastToastShowTime;
    private View mReminderTimeContainer;
    private HwTextView mReminderTimeView;
    private HwImageView mReminderIcon;

    private OnReminderTimeClickListener mOnReminderTimeClickListener;

    private HwTextView mRemainTips;

    /**
     * Callback of the OnEditorActionListener interface
     */
    private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {

        /**
         * Callback of the OnEditorActionListener interface
         * @param v TextView
         * @param actionId actionId
         * @param event KeyEvent
         * @return boolean
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // Only a real Enter key event is consumed, and the listener gets an empty string
            // rather than the title; a null event, as with an IME action that carries no key
            // event, returns false so default handling goes on.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (mOnEditTitleClkListener != null) {
                    mOnEditTitleClkListener.onEnterLineSeparator("");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * OnEditTitleClkListener
     *
     */
    public interface OnEditTitleClkListener {
        /**
         * onContentDataClk
         */
        void onContentDataClk();

        /**
         * Change title
         *
         * @param title    tile
         * @param hasFocus hasFocus
         */
        void afterTextChanged(String title, boolean hasFocus);

        /**
         * On-screen keyboard event for title input
         *
         * @param title title
         */
        void onEnterLineSeparator(String title);

        /**
         * onSpinDownClk
         * @param fragName String
         * @param showSpinner showSpinner
         */
        void onSpinDownClk(String fragName, boolean showSpinner);
    }

    /**
     * OnNotifyLayoutChangeListener
     *
     */
    public  interface OnNotifyLayoutChangeListener {
        /**
         * onInvalidate
         */
        void onInvalidate();
    }

    /**
     * Fired when the reminder container is clicked; the listener is set through
     * setOnReminderTimeClickListener.
     */
    public interface OnReminderTimeClickListener {
        void onReminderTimeClick();
    }

    /**
     * Re-arranges tag and time whenever their text changes
     */
    private TextWatcher mTagAndTimeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both the folder text and the date text share this watcher, so a change to either one
            // re-runs the one-line or two-line decision.
            tagAndTimeSwitch();
        }
    };

    /**
     * constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public NoteTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in both constructors, so every field found by id is set before any public method
        // can be called.
        init();
    }

    /**
     * constructor
     *
     * @param context Context
     */
    public NoteTitleLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Check if tag and date need be split to two lines.
     *
     * @param width  width of tag and date layout
     * @param hasReminder true if reminder view shows
     * @return true if need split line
     */
    private boolean checkIfNeedSplitLine(int width, boolean hasReminder) {
        // Returns false, meaning keep one line, whenever a view is missing or either text is
        // empty; otherwise it tests whether the folder text, the date text and the reminder width
        // together overflow the space. For example, a folder text of 120 px plus the width of one
        // "i", a date of 200 px and no reminder exceed 310 px, so the texts are split.
        NotePadLog.debug(TAG, "Check if need split line.");
        if (mTagTimeLayout == null || mExtendAppbarTitle == null|| mNoteContentDateText == null) {
            NotePadLog.error(TAG, "Check if need split line: the view is null.");
            return false;
        }
        if (hasReminder && mReminderTimeContainer == null) {
            NotePadLog.error(TAG, "Check if need split line: mReminderTimeContainer is null.");
            return false;
        }

        // Uses the measured width of the container, which is 0 until that container has been laid
        // out.
        float reminderWidth = 0;
        if (hasReminder) {
            reminderWidth = mReminderTimeContainer.getWidth();
        }

        String appbarTitle = mExtendAppbarTitle.getText().toString();
        String timeText = mNoteContentDateText.getText().toString();
        if (TextUtils.isEmpty(appbarTitle) || TextUtils.isEmpty(timeText)) {
            NotePadLog.error(TAG, "Check if need split line: tagName or time is empty.");
            return false;
        }

        // The measured width includes one extra "i" glyph after the folder text, which gives a
        // little slack before the overflow test.
        float width1 = mExtendAppbarTitle.getPaint().measureText(appbarTitle + "i");
        float width2 = mNoteContentDateText.getPaint().measureText(timeText);
        NotePadLog.debug(TAG, "Check if need split line:string width is " + (width1 + width2 + reminderWidth) + ", view width is " + width);
        return (width1 + width2 + reminderWidth) > width;
    }

    /**
     * Calculate character length
     *
     * @param text character
     */
    private int getCalculateLength(CharSequence text) {
        // Weighs each char as 1 unit for ASCII codes 1 to 126 and 2 units otherwise; null or empty
        // text gives 0. For example, "ab中" weighs 1 + 1 + 2 = 4, and a surrogate pair weighs 4
        // because each half counts separately.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int cnt = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0 && c < MAX_ASCII_CODE) {
                cnt++;
            } else {
                cnt = cnt + TWO_CHARACTERS;
            }
        }
        return cnt;
    }

    /**
     * Initialize components
     */
    private void init() {
        // Inflation must come first: every findViewById below reads from the views it attaches to
        // this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.note_edit_title, this);
        mRemainTips = findViewById(R.id.notes_detail_remain_time_tips);
        mTitleEditText = findViewById(R.id.note_edit_title_name);
        CommonUtils2.initEditText(mTitleEditText);
        // Sets a minimum size of 24 dp and turns off automatic resizing, so long titles wrap
        // instead of shrinking.
        mTitleEditText.setMinTextSizeDp(24.0F);
        mTitleEditText.setIsSizeAudioAdjust(false);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mTitleEditText);
        mTagTimeLayout = findViewById(R.id.tag_time);
        mNoteContentDateText = findViewById(R.id.notecontent_date_text);
        mNoteContentDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEditTitleClkListener == null) {
                    return;
                }
                mOnEditTitleClkListener.onContentDataClk();
            }
        });
        mNoteContentDateText.addTextChangedListener(mTagAndTimeWatcher);
        mNoteContentDateTextExtraBig = findViewById(R.id.notecontent_date_text_extra_big);
        mTitleExtraBig = findViewById(R.id.edit_extend_appbar_title_big);
        mNoteContentDateText.setEnabled(true);
        mExtendAppbarTitle = findViewById(R.id.edit_extend_appbar_title);
        AccessibilityUtils.setAccessibilityClassName(mExtendAppbarTitle, Button.class.getName());
        mExtendAppbarTitle.addTextChangedListener(mTagAndTimeWatcher);
        mSpinnerButton = findViewById(R.id.edit_extend_appbar_button);
        mSpinnerDown = findViewById(R.id.spinner_down);
        mSpinnerDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsDeleted && !mIsHistory && mOnEditTitleClkListener != null) {
                    mOnEditTitleClkListener.onSpinDownClk(mFolderTitle, mIsShowSpinner);
                }
            }
        });
        // Attaches the watcher only once; onDestroy removes it and sets the field back to null.
        if (mTextWatcher == null) {
            mTextWatcher = new AudioAdjustSizeEditTextTextWatcher();
            mTitleEditText.addTextChangedListener(mTextWatcher);
        }
        mTitleEditText.setOnEditorActionListener(mEditorListener);
        // Outside the China region on Android 14 or later, the title's handwriting area reaches up
        // by the title's top margin and down by the top margin of the view below it, which is the
        // extra-big date when it is visible and the tag and time row otherwise; this is worked out
        // once here and not again when tagAndTimeSwitch changes visibility.
        if (!CommonUtils2.isChinaRegion() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleEditText.getLayoutParams();
            int beginTop = layoutParams.topMargin;
            ViewGroup.MarginLayoutParams params;
            if (mNoteContentDateTextExtraBig.getVisibility() == View.VISIBLE) {
                params = (ViewGroup.MarginLayoutParams) mNoteContentDateTextExtraBig.getLayoutParams();
            } else {
                params = (ViewGroup.MarginLayoutParams) mTagTimeLayout.getLayoutParams();
            }
            int endDown = params.topMargin;
            mTitleEditText.setHandwritingBoundsOffsets(mTitleEditText.getHandwritingBoundsOffsetLeft(), beginTop, mTitleEditText.getHandwritingBoundsOffsetRight(), endDown);
        }

        if (mReminderTimeView == null) {
            mReminderTimeView = findViewById(R.id.reminder_time);
        }
        if (mReminderIcon == null) {
            mReminderIcon = findViewById(R.id.reminder_icon);
        }
        if (mReminderTimeContainer == null) {
            mReminderTimeContainer = findViewById(R.id.reminder_time_container);
        }
        // Clicks anywhere in the reminder container are passed to the reminder listener, if one is
        // set.
        mReminderTimeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnReminderTimeClickListener != null) {
                    mOnReminderTimeClickListener.onReminderTimeClick();
                }
            }
        });
    }

    /**
     * Set tag PopupWindow location
     * @param context Context
     * @param editTagPopupWindow EditTagPopupWindow
     */
    private void setTagPopWindowLocation(Context context, EditTagPopupWindow editTagPopupWindow) {
        // Does nothing if the context or the popup is null. Without the views tagged as zoom
        // views, the popup drops from the spinner at 12 dp across and 6 dp up, with START gravity
        // in RTL and END gravity otherwise.
        if (null == context || null == editTagPopupWindow) {
            return;
        }
        // get webviewlayout and navigationview
        View view = mSpinnerDown.getRootView();
        View webView = view.findViewWithTag("ZoomLayout");
        View navView = view.findViewWithTag("ZoomRecyclerView");
        Resources resources = context.getResources();
        if (webView == null || navView == null) {
            int[] iArr = new int[2];
            mTagTimeLayout.getLocationInWindow(iArr);

            if (NotesUtils.isRtlLayout()) {
                if (resources != null) {
                    editTagPopupWindow
                        .showAsDropDown(
                            mSpinnerDown,
                            resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                            -resources.getDimensionPixelSize(R.dimen.dimen_6dp),
                            Gravity.START);

                }
            } else {
                if (resources != null) {
                    editTagPopupWindow
                        .showAsDropDown(
                            mSpinnerDown,
                            resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                            -resources.getDimensionPixelSize(R.dimen.dimen_6dp),
                            Gravity.END);
                }
            }
        } else {
            // With zoom views present, the offsets grow by the anchor size times (scale − 1),
            // using the product of both X scales for both axes. For example, a spinner 40 px wide
            // and 30 px tall at a combined scale of 1.5 adds 20 px across and 15 px down; at a
            // scale of 1 this matches the unzoomed placement.
            float webScaleX = webView.getScaleX();
            float navScaleX = navView.getScaleX();
            int[] iArr = new int[2];
            mSpinnerDown.getLocationInWindow(iArr);
            int width = mSpinnerDown.getWidth();
            int height = mSpinnerDown.getHeight();
            if (!NotesUtils.isRtlLayout()) {
                if (resources != null) {
                    editTagPopupWindow
                        .showAsDropDown(
                            mSpinnerDown,
                            (int) (width * (webScaleX * navScaleX - 1)) + resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                            (int) (height * (webScaleX * navScaleX - 1)) - resources.getDimensionPixelSize(R.dimen.dimen_6dp),
                            Gravity.END);
                }
            } else {
                // In RTL only the vertical offset is scaled; the horizontal offset stays at minus
                // 12 dp.
                if (resources != null) {
                    editTagPopupWindow
                        .showAsDropDown(
                            mSpinnerDown,
                            -resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                            (int) (height * (webScaleX * navScaleX - 1)) - resources.getDimensionPixelSize(R.dimen.dimen_6dp),
                            Gravity.START);
                }
            }
        }
    }

    /**
     * Set background of AppBar
     * @param drawable Drawable
     * @param color int
     */
    public void setAppbarBackground(Drawable drawable, int color) {
        // Loads the folder icon and tints it with the RGB of the colour while dropping its alpha.
        Context context = getContext();
        Drawable spinnerDrawable =
            context.getDrawable(R.drawable.icsvg_public_folder_filled);
        if (spinnerDrawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables made from the same resource.
            spinnerDrawable.mutate();
            spinnerDrawable.setTint(Color.rgb(Color.red(color),
                Color.green(color),
                Color.blue(color)));
        }
    }

    /**
     * Set extended title of AppBar
     * @param appbarTitle String
     */
    public void setAppbarTitle(String appbarTitle) {
        // Both the normal and the extra-big folder views get the same text, so whichever one
        // tagAndTimeSwitch shows is current; setting the normal view's text also runs the tag and
        // time watcher.
        mFolderTitle = appbarTitle;
        mExtendAppbarTitle.setText(appbarTitle);
        if (mTitleExtraBig != null) {
            mTitleExtraBig.setText(appbarTitle);
        }
    }

    /**
     * Show reminder
     */
    /**
     * Shows the date of the note's content beside its tags, in the normal and the extra large
     * text views alike.
     */
    public void setNoteContentTime(String contentTime) {
        // Setting the normal date text runs the tag and time watcher, which can switch the row to
        // two lines.
        if (mNoteContentDateText != null) {
            mNoteContentDateText.setText(contentTime);
        }
        if (mNoteContentDateTextExtraBig != null) {
            mNoteContentDateTextExtraBig.setText(contentTime);
        }
    }

    /**
     * Looks up the reminder views again if any is null, then shows the container before
     * tagAndTimeSwitch runs so the reminder's space is counted. A deleted note shows its reminder
     * dimmed to 0.38 alpha and not clickable.
     */
    public void setReminderTime(String time) {
        if (mReminderTimeView == null) {
            mReminderTimeView = findViewById(R.id.reminder_time);
        }
        if (mReminderIcon == null) {
            mReminderIcon = findViewById(R.id.reminder_icon);
        }
        if (mReminderTimeContainer == null) {
            mReminderTimeContainer = findViewById(R.id.reminder_time_container);
        }
        mReminderTimeContainer.setVisibility(View.VISIBLE);
        mReminderTimeView.setText(time);
        tagAndTimeSwitch();
        if (mIsDeleted) {
            mReminderTimeContainer.setAlpha(0.38F);
            mReminderTimeContainer.setEnabled(false);
        } else {
            mReminderTimeContainer.setAlpha(1.0F);
            mReminderTimeContainer.setEnabled(true);
        }
    }

    /**
     * setNoteContentNumbers
     *
     * @param count      count
     * @param countTitle countTitle
     */
    public void setNoteContentNumbers(String count, String countTitle) {
        // Joins the parts with two spaces only when countTitle is not empty, for example "120" and
        // "words" give "120  words"; countTitle must not be null. The text is built first and then
        // posted to the main thread, so a caller on another thread can supply it.
        StringBuilder noteContentNumber = new StringBuilder(count);
        if (!countTitle.isEmpty()) {
            noteContentNumber.append("  ")
                .append(countTitle);
        }
        ThreadManager.getInstance().runOnMainThread(() -> {
            mNoteContentDateText.setText(noteContentNumber.toString());
            mNoteContentDateTextExtraBig.setText(noteContentNumber.toString());
        });
    }

    /**
     * set Folder
     *
     * @param folderId     id
     * @param appbarTitle String
     * @param isCloudNote boolean
     */
    public void initWebPullDown(String folderId, String appbarTitle, boolean isCloudNote) {
        // Sets the folder text and recolours it for the current background; the folder id and the
        // cloud flag are not read here.
        setAppbarTitle(appbarTitle);
        Context context = getContext();
        setSpinnerColor(context);
    }

    /**
     * Returns after logging if the context, the folder text view or the spinner button is null;
     * otherwise it gives both folder texts the secondary text colour for mBackgroundId.
     */
    public void setSpinnerColor(Context context) {
        if (context == null || mExtendAppbarTitle == null || mSpinnerButton == null) {
            NotePadLog.error(TAG, "Spinner view is null.");
            return;
        }

        ChangeTextColorController.changeTextSecondaryColor(mExtendAppbarTitle, mBackgroundId);
        if (null != mTitleExtraBig) {
            ChangeTextColorController.changeTextSecondaryColor(mTitleExtraBig, mBackgroundId);
        }
    }

    /**
     * set Folder and change Spinner Down button color of temp note
     *
     * @param allFolderTitle all folder title
     * @param titleCount folder title d
     */
    public void initHistoryFolder(String allFolderTitle, int titleCount) {
        // Used for history notes: it hides the spinner button, shows the combined folder title and
        // builds a black tint whose alpha depends on dark mode.
        Context context = getContext();
        mSpinnerButton.setVisibility(View.GONE);
        setAppbarTitle(allFolderTitle);
        setSpinnerColor(context);
        Drawable drawable = context.getDrawable(R.drawable.shape_edit_folder_spinner_background);
        int bgColor = context.getColor(R.color.magic_card_bg);
        // If a colour lookup throws IllegalArgumentException, the drawable stays untinted and
        // bgColor keeps the card background colour read above.
        try {
            int blackColor = context.getColor(R.color.magic_black);
            int alpha = CommonUtils2.isDarkMode(context) ? HISTORY_BG_BLACK_ALPHA : HISTORY_BG_LIGHT_ALPHA;
            bgColor = Color.argb(alpha, Color.red(blackColor), Color.green(blackColor),
                Color.blue(blackColor));
            drawable = drawable.mutate();
            drawable.setTint(bgColor);
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("note_edit", "getColorDrawable parse fail");
        }
        setAppbarBackground(drawable, bgColor);

    }

    public void initRemainTimeTips(EntityNote note) {
        // The note must not be null; its delete flag and delete time go to the overload that takes
        // values.
        initRemainTimeTips(note.deleteFlag, note.deleteTime);
    }

    /**
     * initTimer
     * @param isDeleteFlag isDeleteFlag
     */
    public void initTimer(boolean isDeleteFlag) {
        // A deleted note gets disabled colours for its title and title hint and a 0.38 alpha date;
        // any other note gets the secondary and hint colours and full alpha.
        ChangeTextColorController.changeTextSecondaryColor(mNoteContentDateText, mBackgroundId);
        if (isDeleteFlag) {
            ChangeTextColorController.changeTextDisableColor(mTitleEditText, mBackgroundId);
            ChangeTextColorController.changeTextHintDisableColor(mTitleEditText, mBackgroundId);
            if (null != mNoteContentDateText) {
                mNoteContentDateText.setAlpha(0.38F);
            }
        } else {
            ChangeTextColorController.changeTextSecondaryColor(mTitleEditText, mBackgroundId);
            ChangeTextColorController.changeTextHintColor(mTitleEditText, mBackgroundId);
            if (null != mNoteContentDateText) {
                mNoteContentDateText.setAlpha(1.0F);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NotePadLog.debug(TAG, "onSizeChanged");
        // Posting defers tagAndTimeSwitch until after the current layout pass, so the widths it
        // reads are the new sizes.
        post(new Runnable() {
            @Override
            public void run() {
                tagAndTimeSwitch();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, whether or not anything changed, and tells the host to
        // invalidate.
        if (mNotifyLayoutChangeListener != null) {
            mNotifyLayoutChangeListener.onInvalidate();
        }
    }

    /**
     * tagAndTimeSwitch
     */
    private void tagAndTimeSwitch() {
        // The space for the row is its width minus the spinner button width, minus 2 × 8 dp + 12
        // dp when a reminder is visible, minus 4 dp. For example, at a density of 1, 600 − 48 − 28
        // − 4 leaves 520 px. If the texts overflow that space, or the folder text already wraps,
        // the extra-big folder and date views replace the normal row.
        NotePadLog.debug(TAG, "Tag and time switch.");
        // While the view is detached it does nothing; the next size change or text change runs it
        // again.
        if (!isAttachedToWindow()) {
            NotePadLog.error(TAG, "Tag and time switch: the context is null.");
            return;
        }
        if (mTagTimeLayout == null || mNoteContentDateText == null || mExtendAppbarTitle == null) {
            NotePadLog.error(TAG, "Tag and time switch: the view is null.");
            return;
        }

        if (mNoteContentDateTextExtraBig == null) {
            NotePadLog.error(TAG, "Tag and time switch: the view is null.");
            return;
        }

        int layoutWidth = mTagTimeLayout.getWidth();
        int paddingWant = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        int spinnerWidth = mSpinnerButton.getWidth();
        int reminderSpace = 0;

        boolean hasReminder = false;
        if (mReminderTimeContainer != null && mReminderTimeContainer.getVisibility() == View.VISIBLE) {
            // reminder container exist
            hasReminder = true;
            reminderSpace = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp) * 2 + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        }

        if (checkIfNeedSplitLine(layoutWidth - spinnerWidth - reminderSpace - paddingWant, hasReminder)
                || mExtendAppbarTitle.getLineCount() > 1) {
            mNoteContentDateTextExtraBig.setVisibility(View.VISIBLE);
            mNoteContentDateText.setVisibility(View.GONE);
            mExtendAppbarTitle.setVisibility(View.GONE);

            // In split mode the extra-big folder view and the spinner get 4 dp of start padding
            // only when a reminder is visible, and 0 otherwise.
            int folderPadding = 0;
            int reminderPadding = 0;
            if (mReminderTimeContainer != null && mReminderTimeContainer.getVisibility() == View.VISIBLE) {
                // reminder container exist
                folderPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
                reminderPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            }

            if (mTitleExtraBig != null) {
                mTitleExtraBig.setVisibility(View.VISIBLE);
                paddingWant = reminderPadding;
                mTitleExtraBig.setPadding(paddingWant, mTitleExtraBig.getPaddingTop(), mTitleExtraBig.getPaddingEnd(), mTitleExtraBig.getPaddingBottom());
            }
            if (mSpinnerDown != null) {
                paddingWant = folderPadding;
                mSpinnerDown.setPaddingRelative(paddingWant, mSpinnerDown.getPaddingTop(), mSpinnerDown.getPaddingEnd(), mSpinnerDown.getPaddingBottom());
            }
        } else {
            mNoteContentDateTextExtraBig.setVisibility(View.GONE);
            mNoteContentDateText.setVisibility(View.VISIBLE);
            mExtendAppbarTitle.setVisibility(View.VISIBLE);

            if (mTitleExtraBig != null) {
                mTitleExtraBig.setVisibility(View.GONE);
            }
            // In single-row mode the spinner always gets 4 dp of start padding.
            paddingWant = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            if (null != mSpinnerDown) {
                mSpinnerDown.setPaddingRelative(paddingWant, mSpinnerDown.getPaddingTop(), mSpinnerDown.getPaddingEnd(), mSpinnerDown.getPaddingBottom());
            }
        }
    }

    /**
     * setOnEditTitleClkListener
     *
     * @param onEditTitleClkListener TitleClickLister
     */
    public void setOnEditTitleClkListener(OnEditTitleClkListener onEditTitleClkListener) {
        this.mOnEditTitleClkListener = onEditTitleClkListener;
    }

    /**
     * @param l NotifyListener
     */
    public void setListener(OnNotifyLayoutChangeListener l) {
        this.mNotifyLayoutChangeListener = l;
    }

    /**
     * Hides the reminder container and leaves its text and icon as they are; setReminderTime makes
     * it visible again.
     */
    public void deleteReminder() {
        if (mReminderTimeView == null) {
            mReminderTimeView = findViewById(R.id.reminder_time);
        }
        if (mReminderTimeContainer == null) {
            mReminderTimeContainer = findViewById(R.id.reminder_time_container);
        }
        mReminderTimeContainer.setVisibility(View.GONE);
    }

    /**
     * closeTagPopupWindow
     */
    public void closeTagPopupWindow() {
        // Dismisses the popup and frees its handler and animator only while it is showing, but
        // always drops the reference so the next showWebPopWindow builds a new one. Dismissing it
        // also fires the listener that clears mIsShowSpinner.
        if (mEditTagPopupWindow != null) {
            if (mEditTagPopupWindow.isShowing()) {
                mEditTagPopupWindow.dismiss();
                mEditTagPopupWindow.releaseHandler();
                mEditTagPopupWindow.cancelAnimator();
            }
            mEditTagPopupWindow = null;
        }
    }

    /**
     * showWebPopWindow
     * @param folderTitleList List<EntityFolder>
     * @param folderTitle String
     * @param heightPixels int
     * @param widthPixels int
     * @param marginStartX int
     * @param marginBottomY int
     */
    public void showWebPopWindow(List<EntityFolder> folderTitleList,
                                   String folderTitle, int heightPixels, int widthPixels,
                                   int marginStartX, int marginBottomY) {
        // Does nothing while detached or when the list is null.
        if (!this.isAttachedToWindow()) {
            return;
        }
        if (folderTitleList == null) {
            return;
        }

        // Because closeTagPopupWindow always leaves the field null, the block below runs on every
        // call that gets this far.
        closeTagPopupWindow();
        if (mEditTagPopupWindow == null) {
            if (BlurUtils.isBlurEnabled()) {
                mEditTagPopupWindow = new EditTagPopupWindow(getContext(), mFolderTitle, heightPixels, widthPixels,
                        BlurUtils.isBlurEnabled());
            } else {
                mEditTagPopupWindow = new EditTagPopupWindow(getContext(), mFolderTitle, heightPixels, widthPixels);
            }
            mEditTagPopupWindow.setFoldTitle(mFolderTitle);
            mEditTagPopupWindow.setShowCreateFolderButton(true);
            mEditTagPopupWindow.setOnPopupWindowClickLister(mPopupClkListener);
            mEditTagPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

            // The start margin is reduced by the spinner height, for example 200 − 40 = 160. The
            // list is set up with the folderTitle argument, while the popup's own folder title
            // comes from mFolderTitle.
            int spinnerHeight = mSpinnerDown.getHeight();
            int marginStartXtemp = marginStartX - spinnerHeight;

            mEditTagPopupWindow.initWebNoteTag(folderTitleList, folderTitle, true,
                marginStartXtemp, marginBottomY);

            mEditTagPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()  {

                @Override
                public void onDismiss() {
                    mIsShowSpinner = false;
                }
            });

            // The popup is configured fully, including its dismiss listener, before it is shown
            // and before the shown flag is set.
            setTagPopWindowLocation(getContext(), mEditTagPopupWindow);

            NotePadReporter.reportStartMoveNote(getContext(), 3);
            mIsShowSpinner = true;
        }
    }

    /**
     * setTagPopClkListener
     *
     * @param popClkListener OnPopupWindowClickLister
     */
    public void setTagPopClkListener(EditTagPopupWindow.OnPopupWindowClickLister popClkListener) {
        this.mPopupClkListener = popClkListener;
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // After this call, title edits are no longer filtered or reported, and popup clicks have
        // no listener to reach.
        if (null != mTextWatcher) {
            mTitleEditText.removeTextChangedListener(mTextWatcher);
            mTextWatcher = null;
        }

        mPopupClkListener = null;
    }

    public void setIsHistory(boolean isHistory) {
        mIsHistory = isHistory;
    }

    /**
     * Only hides the spinner area; passing false does not make it visible again.
     */
    public void setIsFromCollectCenter(boolean isFromCollectCenter) {
        mIsFromCollectCenter = isFromCollectCenter;
        if (mSpinnerDown != null && isFromCollectCenter) {
            mSpinnerDown.setVisibility(View.GONE);
        }
    }

    public void setDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    /**
     * AudioAdjustSizeEditTextTextWatcher
     * TextWatcher
     *
     */
    class AudioAdjustSizeEditTextTextWatcher implements TextWatcher {
        /**
         * mStart and mCount mark the range to restore the caret to or to replace. mChangeStr holds
         * the truncated insertion, and is non-null only between an over-limit onTextChanged and
         * the afterTextChanged that follows it.
         */
        private int mCount;
        private int mStart;
        private CharSequence mChangeStr;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {
            // do Nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (!isAttachedToWindow()) {
                return;
            }
            if (charSequence == null) {
                return;
            }
            // With a line separator present, this finds where the caret should land once the
            // separators are stripped. For example, pasting "ab\ncd" into an empty title gives
            // count 5, before 0 and one separator char, so mCount = 5 − 0 − 1 = 4 and the caret
            // goes to 4 in "abcd".
            if (charSequence.toString().contains(System.lineSeparator())) {
                mStart = start;
                String notContainsLineStr =
                    charSequence.toString().replace(System.lineSeparator(), "");
                mCount = count - before - (charSequence.toString().length()
                    - notContainsLineStr.length());
            } else {
                // When the weight goes over the limit, the text is split into the part before, the
                // inserted part and the part after, and the inserted part is cut to the remaining
                // budget. For example, with 98 units around the caret, pasting "中文" (4 units)
                // leaves a budget of 2 and keeps only "中". The toast appears only while the title
                // has focus.
                int totalLength = getCalculateLength(charSequence);
                if (totalLength > MAX_TITLE_COUNT) {
                    if (mTitleEditText.hasFocus()) {
                        showContentMaxToast();
                    }
                    int end = start + count;
                    // Stops if the changed range lies outside the current text, so subSequence
                    // cannot throw.
                    if (start < 0 || end > charSequence.length()) {
                        return;
                    }
                    CharSequence beforePart = charSequence.subSequence(0, start);
                    CharSequence changePart = charSequence.subSequence(start, end);
                    CharSequence nextPart = charSequence.subSequence(end, charSequence.length());
                    int beforePartLength = getCalculateLength(beforePart.toString());
                    int nextPartLength = getCalculateLength(nextPart.toString());
                    mCount = count;
                    mStart = start;
                    mChangeStr =
                        subStringByLength(changePart.toString(),
                            MAX_TITLE_COUNT - beforePartLength - nextPartLength);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isAttachedToWindow()) {
                NotePadLog.error(TAG, "mTitleEditText == null return");
                return;
            }
            // setText here runs this watcher again with the separators gone, and that nested pass
            // reports the title; this pass only puts the caret back, clamped between 0 and the new
            // length, and returns.
            if (editable.toString().contains(System.lineSeparator())) {
                mTitleEditText.setText(
                    editable.toString().replace(System.lineSeparator(), ""));
                int maxLength = mTitleEditText.getText().toString().length();
                if (mStart + mCount < 0) {
                    mTitleEditText.setSelection(0);
                } else {
                    mTitleEditText.setSelection(
                        (mStart + mCount) <= maxLength ? mStart + mCount : maxLength);
                }
                NotePadLog.error(TAG, "mTitleEditText contains lineseparator return ");
                return;
            }

            // mChangeStr is cleared before replace because replace runs the watcher again, and the
            // text it then sees is within the limit, so no second cut happens. The caret lands
            // after the part that was kept.
            if (mChangeStr != null) {
                CharSequence tempChangeStr = mChangeStr;
                mChangeStr = null;
                if (mStart >= 0 && !TextUtils.isEmpty(editable) && (mStart + mCount) <= editable.length()) {
                    editable.replace(mStart, mStart + mCount, tempChangeStr);
                    mTitleEditText.setSelection(mStart + tempChangeStr.length());
                }
            }
            if (mOnEditTitleClkListener == null) {
                return;
            }
            // The listener gets the trimmed title and whether the field has focus.
            mOnEditTitleClkListener.afterTextChanged(
                                mTitleEditText.getText().toString().trim(),
                                mTitleEditText.hasFocus());
        }
    }

    /**
     * Limit content bar Pop-up windows
     */
    private void showContentMaxToast() {
        long nowTime = System.currentTimeMillis();
        // At most one limit toast every 2000 ms; a value of 0 means no toast has been shown yet.
        if (mLastToastShowTime != 0 && nowTime - mLastToastShowTime < 2000) {
            return;
        }

        Toast.makeText(getContext(), R.string.Toast_EditNote_ContentMaximum,
                               Toast.LENGTH_LONG).show();
        mLastToastShowTime = nowTime;
    }

    /**
     * Calculate the appropriate length of the truncated string, according to the length
     *
     * @param inputStr input string
     * @param length length
     */
    private CharSequence subStringByLength(CharSequence inputStr, int length) {
        // Keeps chars while their running weight stays within length and stops at the first char
        // that would exceed it. For example, "a中b" with a length of 2 keeps only "a", because "中"
        // would bring the weight to 3. A length of zero or less gives an empty result.
        int tempLength = 0;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < inputStr.length(); i++) {
            char tempChar = inputStr.charAt(i);
            int charLength;
            if (tempChar > 0 && tempChar < MAX_ASCII_CODE) {
                charLength = 1;
            } else {
                charLength = TWO_CHARACTERS;
            }
            tempLength = tempLength + charLength;
            if (tempLength > length) {
                break;
            }
            buffer.append(inputStr.charAt(i));
        }
        return buffer;
    }

    /**
     * Stores the background id for later colour calls such as initTimer and setSpinnerColor, then
     * recolours every text, icon and the spinner background for it.
     */
    public void updateTitleDarkModeState(int bgColor) {
        mBackgroundId = bgColor;
        ChangeTextColorController.changeTextPrimaryColor(mTitleEditText, bgColor);
        ChangeTextColorController.changeTextHintColor(mTitleEditText, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mNoteContentDateTextExtraBig, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mNoteContentDateText, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mExtendAppbarTitle, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mTitleExtraBig, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mReminderTimeView, mBackgroundId);
        ChangeViewColorController.changeReminderImageViewResourceColor(mReminderIcon, mBackgroundId);
        ChangeViewColorController.changeViewBgResourceColor(mSpinnerButton, mBackgroundId);
        ChangeTextColorController.changeTextTertiaryColor(mRemainTips, mBackgroundId);
    }

    public void setOnReminderTimeClickListener(OnReminderTimeClickListener onClickListener) {
        mOnReminderTimeClickListener = onClickListener;
    }

    public void initRemainTimeTips(int isDeleted, long deleteTime) {
        // Any value other than 1 hides the tip. Index 0 of the result is used as days and index 1
        // as hours.
        if (isDeleted != 1) {
            mRemainTips.setVisibility(GONE);
            return;
        }

        int[] remainSpace = DateFormatUtils.getRemainDayAndHour(deleteTime);
        Resources resources = getResources();
        if (resources != null) {
            String day = remainSpace[0] > 0 ? resources.getQuantityString(R.plurals.remain_time_day,
                remainSpace[0], remainSpace[0]) : "";
            String hour = remainSpace[1] > 0 ? resources.getQuantityString(R.plurals.remain_time_hour,
                remainSpace[1], remainSpace[1]) : "";
            String tips = resources.getString(R.string.text_notepad_recently_deleted_note_detail, day, hour);

            // If only one of the two parts is non-empty, the single-part format is used instead,
            // so 2 days and 0 hours show only the day text. If both parts are empty, the two-part
            // format is kept with two empty parts.
            if (TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
                tips = resources.getString(R.string.text_notepad_deleted_note_detail, hour);
            } else if (!TextUtils.isEmpty(day) && TextUtils.isEmpty(hour)) {
                tips = resources.getString(R.string.text_notepad_deleted_note_detail, day);
            }
            mRemainTips.setText(tips);
        }
        mRemainTips.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the space that the whole layout or the spinner button takes up. Exchange
     * mode hides the title field, a help note removes the spinner button, and a deleted note dims
     * the spinner area to 0.38 alpha.
     */
    public void showNoteTitleLayout(Boolean isShow, boolean isDeleted, boolean isExchangeMode, boolean isHelpNote) {
        NotePadLog.debug(TAG, "showNoteTitleLayout, is exchange: " + isExchangeMode + ", is deleted: " + isDeleted);
        if (isShow) {
            setVisibility(VISIBLE);
            if (isExchangeMode) {
                mTitleEditText.setVisibility(GONE);
                mSpinnerButton.setVisibility(INVISIBLE);
            } else {
                mTitleEditText.setVisibility(VISIBLE);
                mSpinnerButton.setVisibility(isHelpNote ? GONE : VISIBLE);
            }
            if (isDeleted) {
                mSpinnerDown.setAlpha(0.38F);
            } else {
                mSpinnerDown.setAlpha(1.0F);
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * @return TEXT
     */
    public String getEditTextStr() {
        // Returns the title without leading or trailing whitespace, the same form given to
        // afterTextChanged.
        return mTitleEditText.getText().toString().trim();
    }

    public boolean getIsHasFocus() {
        // Returns false when the title field is null instead of throwing.
        return (mTitleEditText == null) ? false : mTitleEditText.hasFocus();
    }

    public AudioAdjustSizeEditText getTitleEditText() {
        return mTitleEditText;
    }
}
